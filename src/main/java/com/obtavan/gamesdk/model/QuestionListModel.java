package com.obtavan.gamesdk.model;

/**
 * 问题列表项
 */
public class QuestionListModel {
	private String id = "";
	private String face_url = "";
	private String body = "";
	private String numclick = "";
	private String numfavorite = "";
	private String numanswer = "";
	private String point = "";
	private String answeruid = "";
	private String answerfaceurl = "";
	private String answernumpraise = "";
	private String answer = "";
	private String answerpic1 = "";
	private String solved = "";
	private String error = "";

	public QuestionListModel() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getNumclick() {
		return numclick;
	}

	public void setNumclick(String numclick) {
		this.numclick = numclick;
	}

	public String getNumfavorite() {
		return numfavorite;
	}

	public void setNumfavorite(String numfavorite) {
		this.numfavorite = numfavorite;
	}

	public String getNumanswer() {
		return numanswer;
	}

	public void setNumanswer(String numanswer) {
		this.numanswer = numanswer;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getAnsweruid() {
		return answeruid;
	}

	public void setAnsweruid(String answeruid) {
		this.answeruid = answeruid;
	}

	public String getAnswerfaceurl() {
		return answerfaceurl;
	}

	public void setAnswerfaceurl(String answerfaceurl) {
		this.answerfaceurl = answerfaceurl;
	}

	public String getAnswernumpraise() {
		return answernumpraise;
	}

	public void setAnswernumpraise(String answernumpraise) {
		this.answernumpraise = answernumpraise;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getAnswerpic1() {
		return answerpic1;
	}

	public void setAnswerpic1(String answerpic1) {
		this.answerpic1 = answerpic1;
	}

	public String getSolved() {
		return solved;
	}

	public void setSolved(String solved) {
		this.solved = solved;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}
}
