package com.obtavan.gamesdk.model;

import java.util.List;

/**
 * 分页信息
 */
public class PageModel {
	private List objects;
	private boolean firstPage;

	public PageModel() {
	}

	public List getObjects() {
		return objects;
	}

	public void setObjects(List objects) {
		this.objects = objects;
	}

	public boolean isFirstPage() {
		return firstPage;
	}

	public void setFirstPage(boolean firstPage) {
		this.firstPage = firstPage;
	}
}
