package com.app.cyrotia.model;

/**
 * 附件图片 (get_attachment_by_id 的整个返回)
 */
public class ImageModel {

	String id = "";
	String thumbnail = "";// 缩略图

	public String getId() {
		return (id == null ? "" : id);
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getThumbnail() {
		return (thumbnail == null ? "" : thumbnail);
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}
}
