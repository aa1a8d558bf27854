package com.obtavan.gamesdk.model;

import java.io.Serializable;

/**
 * 推送消息内容
 * tid 消息id, tp 类型, p 目标包名, c 渠道号, tit 标题, msg 内容, pop 显示方式, url 链接, ext 扩展JSON
 */
public class PushPayloadModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private String tid = "";
	private String tp = "";
	private String p = "";
	private String c = "";
	private String tit = "";
	private String msg = "";
	private String pop = "";
	private String url = "";
	private String ext = "";

	public PushPayloadModel() {
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getTp() {
		return tp;
	}

	public void setTp(String tp) {
		this.tp = tp;
	}

	public String getP() {
		return p;
	}

	public void setP(String p) {
		this.p = p;
	}

	public String getC() {
		return c;
	}

	public void setC(String c) {
		this.c = c;
	}

	public String getTit() {
		return tit;
	}

	public void setTit(String tit) {
		this.tit = tit;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getPop() {
		return pop;
	}

	public void setPop(String pop) {
		this.pop = pop;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getExt() {
		return ext;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	/**
	 * 通知栏按 包名+类型 归并：同一key共用通知ID和消息数
	 */
	public String getSaveKey() {
		return p + "_" + tp;
	}
}
