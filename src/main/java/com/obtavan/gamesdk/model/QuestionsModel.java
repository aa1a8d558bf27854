package com.obtavan.gamesdk.model;

/**
 * 问题
 */
public class QuestionsModel {
	private String id = "";
	private String uid = "";
	private String nickname = "";
	private String face_url = "";
	private String body = "";
	private String desc = "";
	private String pic1_url = "";
	private String point = "";
	private String solved = "";
	private String bestid = "";
	private String numanswer = "";
	private String isfavorite = "";
	private String answer = "";
	private String answerfaceurl = "";
	private String answernickname = "";
	private String tag = "";
	private String type = "";

	public QuestionsModel() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getFace_url() {
		return face_url;
	}

	public void setFace_url(String face_url) {
		this.face_url = face_url;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getPic1_url() {
		return pic1_url;
	}

	public void setPic1_url(String pic1_url) {
		this.pic1_url = pic1_url;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getSolved() {
		return solved;
	}

	public void setSolved(String solved) {
		this.solved = solved;
	}

	public String getBestid() {
		return bestid;
	}

	public void setBestid(String bestid) {
		this.bestid = bestid;
	}

	public String getNumanswer() {
		return numanswer;
	}

	public void setNumanswer(String numanswer) {
		this.numanswer = numanswer;
	}

	public String getIsfavorite() {
		return isfavorite;
	}

	public void setIsfavorite(String isfavorite) {
		this.isfavorite = isfavorite;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getAnswerfaceurl() {
		return answerfaceurl;
	}

	public void setAnswerfaceurl(String answerfaceurl) {
		this.answerfaceurl = answerfaceurl;
	}

	public String getAnswernickname() {
		return answernickname;
	}

	public void setAnswernickname(String answernickname) {
		this.answernickname = answernickname;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * 服务器未返回的字段置为""，返回自身
	 */
	public QuestionsModel parseData() {
		if (id == null) {
			id = "";
		}
		if (uid == null) {
			uid = "";
		}
		if (nickname == null) {
			nickname = "";
		}
		if (face_url == null) {
			face_url = "";
		}
		if (body == null) {
			body = "";
		}
		if (desc == null) {
			desc = "";
		}
		if (pic1_url == null) {
			pic1_url = "";
		}
		if (point == null) {
			point = "";
		}
		if (solved == null) {
			solved = "";
		}
		if (bestid == null) {
			bestid = "";
		}
		if (numanswer == null) {
			numanswer = "";
		}
		if (isfavorite == null) {
			isfavorite = "";
		}
		if (answer == null) {
			answer = "";
		}
		if (answerfaceurl == null) {
			answerfaceurl = "";
		}
		if (answernickname == null) {
			answernickname = "";
		}
		if (tag == null) {
			tag = "";
		}
		if (type == null) {
			type = "";
		}
		return this;
	}
}
