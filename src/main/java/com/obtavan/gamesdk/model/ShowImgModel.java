package com.obtavan.gamesdk.model;

/**
 * 查看大图数据
 */
public class ShowImgModel {
	private String imgs = "";
	private String contents = "";

	public ShowImgModel() {
	}

	public String getImgs() {
		return imgs;
	}

	public void setImgs(String imgs) {
		this.imgs = imgs;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}
}
