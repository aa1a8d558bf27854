/*
 * Holds one rank entry's title, thumbnail and raw custom_fields text, and fills three more fields
 * by pulling values out of that text whenever it is set. Every field starts as an empty string.
 * The three derived fields keep their previous values when a key is missing or its value is not in
 * the expected quoted form.
 */
package com.app.cyrotia.model;

import com.obtavan.gamesdk.util.JsonUtils;
import com.obtavan.gamesdk.util.StringUtils;

public class AyhRankModel {
	
    String title = "";
    String thumbnail = ""; //缩略图
    String custom_fields  = "";
    
	String ayh_rank_go_url = ""; //前往地址 ayh_rank_go_url
	String ayh_pages_counts = ""; //页数 ayh_pages_counts
	String ayh_rank_subtitle = ""; //副标题 ayh_rank_subtitle
	

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getThumbnail() {
		return thumbnail;
	}
	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}
	public String getCustom_fields() {
		return custom_fields;
	}
	public void setCustom_fields(String custom_fields) {
		this.custom_fields = custom_fields;
		
		// Each key is read with JsonUtils.getValue and cut down to the text between its first two
		// double quotes, and a quote at index 0 is not accepted. For example, ["5"] gives start 1,
		// end 3 and the value 5.
		if(!StringUtils.isNull(custom_fields)) {
			String custom_field = JsonUtils.getValue(custom_fields, "ayh_rank_go_url");
			int start, end;
			if(!StringUtils.isNull(custom_field)) {
				start = custom_field.indexOf("\"");
				end = custom_field.indexOf("\"", start+1);
				if (start > 0 && end > start) {
					ayh_rank_go_url = custom_field.substring(start+1, end);
				}
			}
			
			
			custom_field = JsonUtils.getValue(custom_fields, "ayh_pages_counts");
			if(!StringUtils.isNull(custom_field)) {
				start = custom_field.indexOf("\"");
				end = custom_field.indexOf("\"", start+1);
				if (start > 0 && end > start) {
					ayh_pages_counts = custom_field.substring(start+1, end);
				}
			}
				

			
			custom_field = JsonUtils.getValue(custom_fields, "ayh_rank_subtitle");
			if(!StringUtils.isNull(custom_field)) {
				start = custom_field.indexOf("\"");
				end = custom_field.indexOf("\"", start+1);
				if (start > 0 && end > start) {
					ayh_rank_subtitle = custom_field.substring(start+1, end);
				}
			}
				

		}
	}
	public String getAyh_rank_go_url() {
		return ayh_rank_go_url;
	}
	public void setAyh_rank_go_url(String ayh_rank_go_url) {
		this.ayh_rank_go_url = ayh_rank_go_url;
	}
	public String getAyh_pages_counts() {
		return ayh_pages_counts;
	}
	public void setAyh_pages_counts(String ayh_pages_counts) {
		this.ayh_pages_counts = ayh_pages_counts;
	}
	public String getAyh_rank_subtitle() {
		return ayh_rank_subtitle;
	}
	public void setAyh_rank_subtitle(String ayh_rank_subtitle) {
		this.ayh_rank_subtitle = ayh_rank_subtitle;
	}
	

}
