/*
 * Serializable holder of a category's id, slug, title and used value. Its getters turn null into
 * an empty string, and getJSONObject writes all four as string values.
 */
package com.app.cyrotia.model;

import java.io.Serializable;

import org.json.JSONObject;

public class UserCategoryModel implements Serializable {
	
	String id = "";
	String slug = "";
	String title = "";
	String used = "";
	
	
	public String getId() {
		return (id == null ? "" : id);
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getSlug() {
		return (slug == null ? "" : slug);
	}
	public void setSlug(String slug) {
		this.slug = slug;
	}
	public String getTitle() {
		return (title == null ? "" : title);
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getUsed() {
		return (used == null ? "" : used);
	}
	public void setUsed(String used) {
		this.used = used;
	}
	
	public JSONObject getJSONObject() {
		JSONObject obj = new JSONObject();
		// Put errors are caught and printed, so the returned object may hold only the fields added
		// before the failure.
		try {
			obj.put("id", ""+this.getId());
			obj.put("slug", ""+this.getSlug());
			obj.put("title", ""+this.getTitle());
			obj.put("used", ""+this.getUsed());		
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return obj;
	}
}
