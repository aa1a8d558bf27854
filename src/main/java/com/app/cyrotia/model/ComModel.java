package com.app.cyrotia.model;

/**
 * 跟帖 (WordPress comment)。parent 为 "0" 是一级跟帖, 否则是对 parent 的回复。
 */
public class ComModel {

	String id = "";
	String parent = "";
	String name = "";
	String date = "";// yyyy-MM-dd HH:mm:ss
	String content = "";// HTML

	public String getId() {
		return (id == null ? "" : id);
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getParent() {
		return (parent == null ? "" : parent);
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	public String getName() {
		return (name == null ? "" : name);
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDate() {
		return (date == null ? "" : date);
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getContent() {
		return (content == null ? "" : content);
	}

	public void setContent(String content) {
		this.content = content;
	}
}
