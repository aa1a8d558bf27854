package com.obtavan.gamesdk.model;

/**
 * 推送topic
 * t topic, p 包名
 */
public class PushTopicModel {
	private String t = "";
	private String p = "";
	private boolean needDel;

	public PushTopicModel() {
	}

	public String getT() {
		return t;
	}

	public void setT(String t) {
		this.t = t;
	}

	public String getP() {
		return p;
	}

	public void setP(String p) {
		this.p = p;
	}

	public boolean isNeedDel() {
		return needDel;
	}

	public void setNeedDel(boolean needDel) {
		this.needDel = needDel;
	}
}
