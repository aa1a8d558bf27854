/*
 * Holds user fields as strings with getters and setters, each starting as an empty string. Most
 * getters turn a stored null into "", and the setters for istui, ucode, userface and username
 * store "" instead of null. getIslead and getIsreg return the stored value as it is.
 */
package com.obtavan.gamesdk.model;

/**
 * 用户信息
 */
public class LoginInfoModel {
String userid="";
String phone="";
String autokey="";
String ticket="";
String isreg="";
String username="";
String userface="";
String islead="";

String istui="";
String ucode="";

public String getAutokey() {
	return autokey==null?"":autokey;
	
}
/**
 * Unlike most getters here, this returns null if null was set.
 */
public String getIslead() {
	return islead;
}
public String getIsreg() {
	return isreg;
}
public String getIstui() {
	return istui==null?"":istui;
}
public String getPhone() {
	return phone==null?"":phone;
}
public String getTicket() {
	return ticket==null?"":ticket;
}
public String getUcode() {
	return ucode==null?"":ucode;
}
public String getUserface() {
	return userface==null?"":userface;
}
public String getUserid() {
	return userid==null?"":userid;
}
public String getUsername() {
	return username==null?"":username;
}
public void setAutokey(String autokey) {
	this.autokey = autokey;
}
public void setIslead(String islead) {
	this.islead = islead;
}
public void setIsreg(String isreg) {
	this.isreg = isreg;
}
/**
 * Null is stored as "", so getIstui never sees null through this path.
 */
public void setIstui(String istui) {
	if(istui==null) istui="";
	this.istui = istui;
}
public void setPhone(String phone) {
	this.phone = phone;
}
public void setTicket(String ticket) {
	this.ticket = ticket;
}
public void setUcode(String ucode) {
	if(ucode==null) ucode="";
	this.ucode = ucode;
}
public void setUserface(String userface) {
	if(userface==null) userface="";
	this.userface = userface;
}
public void setUserid(String userid) {
	this.userid = userid;
}
public void setUsername(String username) {
	if(username==null) username="";
	this.username = username;
}


}
