package com.obtavan.gamesdk.model;

/**
 * 问答首页我的信息
 */
public class QUserModel {
	private String point1 = "";
	private String rank = "";
	private String question = "";
	private String answer = "";

	public QUserModel() {
	}

	public String getPoint1() {
		return point1;
	}

	public void setPoint1(String point1) {
		this.point1 = point1;
	}

	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}
}
