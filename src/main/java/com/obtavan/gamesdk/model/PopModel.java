/*
 * Holds seven string fields with plain getters and setters. Each starts as "", and values are
 * stored and returned unchanged, including null. The fields are package-private, so classes in the
 * same package can access them directly.
 */
package com.obtavan.gamesdk.model;

/**
 * 弹出框
 */
public class PopModel {
String id="";
String title="";
String content="";
String pic1="";
String link="";
String dtime="";
String ext="";
public String getContent() {
	return content;
}
public String getDtime() {
	return dtime;
}
public String getExt() {
	return ext;
}
public String getId() {
	return id;
}
public String getLink() {
	return link;
}
public String getPic1() {
	return pic1;
}
public String getTitle() {
	return title;
}
public void setContent(String content) {
	this.content = content;
}
public void setDtime(String dtime) {
	this.dtime = dtime;
}
public void setExt(String ext) {
	this.ext = ext;
}
public void setId(String id) {
	this.id = id;
}
public void setLink(String link) {
	this.link = link;
}
public void setPic1(String pic1) {
	this.pic1 = pic1;
}
public void setTitle(String title) {
	this.title = title;
}

}
