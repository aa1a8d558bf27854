/*
 * Holds string fields with plain getters and setters. Each field starts as "", and values are
 * stored and returned unchanged, so a null passed to a setter comes back as null. The fields are
 * package-private, so classes in the same package can read or write them without using the
 * accessors.
 */
package com.obtavan.gamesdk.model;

public class PKResultModel { 
String pkid="";
String dtime="";
String result="";
String cscore="";
String dscore="";
String cuserface="";
String duserface="";
String pktext="";
String pkurl_wx="";
String pktime="";
String rid="";
String uid="";
String pkdesc="";
String restxt="";
/**
 * Returns the stored reference, with no null-to-empty mapping as in LoginInfoModel.
 */
public String getCscore() {
	return cscore;
}
public String getCuserface() {
	return cuserface;
}
public String getDscore() {
	return dscore;
}
public String getDtime() {
	return dtime;
}
public String getDuserface() {
	return duserface;
}
public String getPkdesc() {
	return pkdesc;
}
public String getPkid() {
	return pkid;
}
public String getPktext() {
	return pktext;
}
public String getPktime() {
	return pktime;
}
public String getPkurl_wx() {
	return pkurl_wx;
}
public String getRestxt() {
	return restxt;
}
public String getResult() {
	return result;
}
public String getRid() {
	return rid;
}
public String getUid() {
	return uid;
}
/**
 * Accepts any value, including null or non-numeric text.
 */
public void setCscore(String cscore) {
	this.cscore = cscore;
}
public void setCuserface(String cuserface) {
	this.cuserface = cuserface;
}
public void setDscore(String dscore) {
	this.dscore = dscore;
}
public void setDtime(String dtime) {
	this.dtime = dtime;
}
public void setDuserface(String duserface) {
	this.duserface = duserface;
}
public void setPkdesc(String pkdesc) {
	this.pkdesc = pkdesc;
}
public void setPkid(String pkid) {
	this.pkid = pkid;
}
public void setPktext(String pktext) {
	this.pktext = pktext;
}
public void setPktime(String pktime) {
	this.pktime = pktime;
}
public void setPkurl_wx(String pkurl_wx) {
	this.pkurl_wx = pkurl_wx;
}
public void setRestxt(String restxt) {
	this.restxt = restxt;
}
public void setResult(String result) {
	this.result = result;
}
public void setRid(String rid) {
	this.rid = rid;
}
public void setUid(String uid) {
	this.uid = uid;
}

}
