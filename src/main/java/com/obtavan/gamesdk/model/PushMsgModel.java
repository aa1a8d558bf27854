package com.obtavan.gamesdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 推送聊天消息
 * pname 包名, fname 发送者名, c 内容, toid 接收者id, fromid 发送者id, time 时间, ext 绑定的topic
 */
public class PushMsgModel implements Parcelable {
	private String pname = "";
	private String fname = "";
	private String c = "";
	private String toid = "";
	private String fromid = "";
	private String time = "";
	private String ext = "";

	public PushMsgModel() {
	}

	public String getPname() {
		return pname;
	}

	public void setPname(String pname) {
		this.pname = pname;
	}

	public String getFname() {
		return fname;
	}

	public void setFname(String fname) {
		this.fname = fname;
	}

	public String getC() {
		return c;
	}

	public void setC(String c) {
		this.c = c;
	}

	public String getToid() {
		return toid;
	}

	public void setToid(String toid) {
		this.toid = toid;
	}

	public String getFromid() {
		return fromid;
	}

	public void setFromid(String fromid) {
		this.fromid = fromid;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getExt() {
		return ext;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(pname);
		dest.writeString(fname);
		dest.writeString(c);
		dest.writeString(toid);
		dest.writeString(fromid);
		dest.writeString(time);
		dest.writeString(ext);
	}

	public static final Parcelable.Creator<PushMsgModel> CREATOR = new Parcelable.Creator<PushMsgModel>() {
		public PushMsgModel createFromParcel(Parcel in) {
			PushMsgModel m = new PushMsgModel();
			m.pname = in.readString();
			m.fname = in.readString();
			m.c = in.readString();
			m.toid = in.readString();
			m.fromid = in.readString();
			m.time = in.readString();
			m.ext = in.readString();
			return m;
		}

		public PushMsgModel[] newArray(int size) {
			return new PushMsgModel[size];
		}
	};
}
