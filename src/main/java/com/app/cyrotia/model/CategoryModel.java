package com.app.cyrotia.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obtavan.gamesdk.util.StringUtils;

import java.io.Serializable;

/**
 * 文章 (WordPress post)。custom_fields 里的 ayh_* 值是数组 ["v"], 取第一个;
 * imgurl 取 thumbnail, fullurl 取 thumbnail_images.full.url (没有时用 thumbnail)。
 * 收藏文件用 getJSONObject 写出, 再按同样的键读回。
 */
public class CategoryModel implements Serializable {

	private static final long serialVersionUID = 1L;

	String id = "";
	String title = "";
	String url = "";
	String content = "";
	String excerpt = "";
	String modified = "";
	String comment_count = "";
	String comment_status = "";
	String comments = "";// 跟帖的JSON数组文本
	String imgurl = "";// 缩略图
	String fullurl = "";// 大图

	String ayh_h5_big_start_url = "";
	String ayh_zhuanti_name = "";
	String ayh_zhuanti_title = "";
	String ayh_app_zhuanti = "";
	String ayh_zhuanti_group_title = "";
	String ayh_zhuanti_group_display_order = "";
	String ayh_post_display_mode = "";
	String ayh_tag_select = "";
	String ayh_open_type = "";
	String ayh_open_url_app = "";
	String ayh_post_tuji_ids1 = "";
	String ayh_post_tuji_ids2 = "";
	String ayh_post_tuji_ids3 = "";
	String ayh_c_so_title = "";

	private static String nn(String s) {
		return s == null ? "" : s;
	}

	public String getId() {
		return nn(id);
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return nn(title);
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return nn(url);
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getContent() {
		return nn(content);
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getExcerpt() {
		return nn(excerpt);
	}

	public void setExcerpt(String excerpt) {
		this.excerpt = excerpt;
	}

	public String getModified() {
		return nn(modified);
	}

	public void setModified(String modified) {
		this.modified = modified;
	}

	public String getComment_count() {
		return nn(comment_count);
	}

	public void setComment_count(String comment_count) {
		this.comment_count = comment_count;
	}

	public String getComment_status() {
		return nn(comment_status);
	}

	public void setComment_status(String comment_status) {
		this.comment_status = comment_status;
	}

	public String getComments() {
		return nn(comments);
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getImgurl() {
		return nn(imgurl);
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getFullurl() {
		return nn(fullurl);
	}

	public void setFullurl(String fullurl) {
		this.fullurl = fullurl;
	}

	/** 接口的 thumbnail: 列表小图, 没有大图时也当大图 */
	public void setThumbnail(String thumbnail) {
		imgurl = thumbnail;
		if (StringUtils.isNull(fullurl)) {
			fullurl = thumbnail;
		}
	}

	/** 接口的 thumbnail_images: {"full":{"url":...},...} */
	public void setThumbnail_images(String images) {
		try {
			JSONObject full = JSON.parseObject(images).getJSONObject("full");
			if (full != null && !StringUtils.isNull(full.getString("url"))) {
				fullurl = full.getString("url");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 接口的 custom_fields: {"ayh_xxx":["v"],...} */
	public void setCustom_fields(String custom_fields) {
		JSONObject fields;
		try {
			fields = JSON.parseObject(custom_fields);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		if (fields == null) {
			return;
		}
		ayh_h5_big_start_url = field(fields, "ayh_h5_big_start_url", ayh_h5_big_start_url);
		ayh_zhuanti_name = field(fields, "ayh_zhuanti_name", ayh_zhuanti_name);
		ayh_zhuanti_title = field(fields, "ayh_zhuanti_title", ayh_zhuanti_title);
		ayh_app_zhuanti = field(fields, "ayh_app_zhuanti", ayh_app_zhuanti);
		ayh_zhuanti_group_title = field(fields, "ayh_zhuanti_group_title", ayh_zhuanti_group_title);
		ayh_zhuanti_group_display_order = field(fields, "ayh_zhuanti_group_display_order", ayh_zhuanti_group_display_order);
		ayh_post_display_mode = field(fields, "ayh_post_display_mode", ayh_post_display_mode);
		ayh_tag_select = field(fields, "ayh_tag_select", ayh_tag_select);
		ayh_open_type = field(fields, "ayh_open_type", ayh_open_type);
		ayh_open_url_app = field(fields, "ayh_open_url_app", ayh_open_url_app);
		ayh_post_tuji_ids1 = field(fields, "ayh_post_tuji_ids1", ayh_post_tuji_ids1);
		ayh_post_tuji_ids2 = field(fields, "ayh_post_tuji_ids2", ayh_post_tuji_ids2);
		ayh_post_tuji_ids3 = field(fields, "ayh_post_tuji_ids3", ayh_post_tuji_ids3);
		ayh_c_so_title = field(fields, "ayh_c_so_title", ayh_c_so_title);
	}

	// 值是数组时取第一个, 没有这个键时保留原值
	private static String field(JSONObject fields, String key, String old) {
		Object v = fields.get(key);
		if (v == null) {
			return old;
		}
		if (v instanceof JSONArray) {
			JSONArray a = (JSONArray) v;
			return a.size() > 0 && a.get(0) != null ? a.getString(0) : "";
		}
		return v.toString();
	}

	public String getAyh_h5_big_start_url() {
		return nn(ayh_h5_big_start_url);
	}

	public void setAyh_h5_big_start_url(String v) {
		ayh_h5_big_start_url = v;
	}

	public String getAyh_zhuanti_name() {
		return nn(ayh_zhuanti_name);
	}

	public void setAyh_zhuanti_name(String v) {
		ayh_zhuanti_name = v;
	}

	public String getAyh_zhuanti_title() {
		return nn(ayh_zhuanti_title);
	}

	public void setAyh_zhuanti_title(String v) {
		ayh_zhuanti_title = v;
	}

	public String getAyh_app_zhuanti() {
		return nn(ayh_app_zhuanti);
	}

	public void setAyh_app_zhuanti(String v) {
		ayh_app_zhuanti = v;
	}

	public String getAyh_zhuanti_group_title() {
		return nn(ayh_zhuanti_group_title);
	}

	public void setAyh_zhuanti_group_title(String v) {
		ayh_zhuanti_group_title = v;
	}

	public String getAyh_zhuanti_group_display_order() {
		return nn(ayh_zhuanti_group_display_order);
	}

	public void setAyh_zhuanti_group_display_order(String v) {
		ayh_zhuanti_group_display_order = v;
	}

	public String getAyh_post_display_mode() {
		return nn(ayh_post_display_mode);
	}

	public void setAyh_post_display_mode(String v) {
		ayh_post_display_mode = v;
	}

	public String getAyh_tag_select() {
		return nn(ayh_tag_select);
	}

	public void setAyh_tag_select(String v) {
		ayh_tag_select = v;
	}

	public String getAyh_open_type() {
		return nn(ayh_open_type);
	}

	public void setAyh_open_type(String v) {
		ayh_open_type = v;
	}

	public String getAyh_open_url_app() {
		return nn(ayh_open_url_app);
	}

	public void setAyh_open_url_app(String v) {
		ayh_open_url_app = v;
	}

	public String getAyh_post_tuji_ids1() {
		return nn(ayh_post_tuji_ids1);
	}

	public void setAyh_post_tuji_ids1(String v) {
		ayh_post_tuji_ids1 = v;
	}

	public String getAyh_post_tuji_ids2() {
		return nn(ayh_post_tuji_ids2);
	}

	public void setAyh_post_tuji_ids2(String v) {
		ayh_post_tuji_ids2 = v;
	}

	public String getAyh_post_tuji_ids3() {
		return nn(ayh_post_tuji_ids3);
	}

	public void setAyh_post_tuji_ids3(String v) {
		ayh_post_tuji_ids3 = v;
	}

	public String getAyh_c_so_title() {
		return nn(ayh_c_so_title);
	}

	public void setAyh_c_so_title(String v) {
		ayh_c_so_title = v;
	}

	/**
	 * 收藏文件里的一条: 每个字段都写出, 键与上面的 set 方法对应, 读回时一样绑定
	 */
	public org.json.JSONObject getJSONObject() {
		org.json.JSONObject obj = new org.json.JSONObject();
		try {
			obj.put("id", getId());
			obj.put("title", getTitle());
			obj.put("url", getUrl());
			obj.put("content", getContent());
			obj.put("excerpt", getExcerpt());
			obj.put("modified", getModified());
			obj.put("comment_count", getComment_count());
			obj.put("comment_status", getComment_status());
			obj.put("comments", getComments());
			obj.put("imgurl", getImgurl());
			obj.put("fullurl", getFullurl());
			obj.put("ayh_h5_big_start_url", getAyh_h5_big_start_url());
			obj.put("ayh_zhuanti_name", getAyh_zhuanti_name());
			obj.put("ayh_zhuanti_title", getAyh_zhuanti_title());
			obj.put("ayh_app_zhuanti", getAyh_app_zhuanti());
			obj.put("ayh_zhuanti_group_title", getAyh_zhuanti_group_title());
			obj.put("ayh_zhuanti_group_display_order", getAyh_zhuanti_group_display_order());
			obj.put("ayh_post_display_mode", getAyh_post_display_mode());
			obj.put("ayh_tag_select", getAyh_tag_select());
			obj.put("ayh_open_type", getAyh_open_type());
			obj.put("ayh_open_url_app", getAyh_open_url_app());
			obj.put("ayh_post_tuji_ids1", getAyh_post_tuji_ids1());
			obj.put("ayh_post_tuji_ids2", getAyh_post_tuji_ids2());
			obj.put("ayh_post_tuji_ids3", getAyh_post_tuji_ids3());
			obj.put("ayh_c_so_title", getAyh_c_so_title());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}
}
