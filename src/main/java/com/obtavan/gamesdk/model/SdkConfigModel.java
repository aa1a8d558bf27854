package com.obtavan.gamesdk.model;

/**
 * SDK配置
 * conf0..conf5 为JSON文本
 */
public class SdkConfigModel {
	private String version = "";
	private String conf0 = "";
	private String conf1 = "";
	private String conf2 = "";
	private String conf3 = "";
	private String conf4 = "";
	private String conf5 = "";

	public SdkConfigModel() {
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getConf0() {
		return conf0;
	}

	public void setConf0(String conf0) {
		this.conf0 = conf0;
	}

	public String getConf1() {
		return conf1;
	}

	public void setConf1(String conf1) {
		this.conf1 = conf1;
	}

	public String getConf2() {
		return conf2;
	}

	public void setConf2(String conf2) {
		this.conf2 = conf2;
	}

	public String getConf3() {
		return conf3;
	}

	public void setConf3(String conf3) {
		this.conf3 = conf3;
	}

	public String getConf4() {
		return conf4;
	}

	public void setConf4(String conf4) {
		this.conf4 = conf4;
	}

	public String getConf5() {
		return conf5;
	}

	public void setConf5(String conf5) {
		this.conf5 = conf5;
	}
}
