package com.app.cyrotia.wight;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 嵌在列表头部里的 ViewPager: 拖动和单击都用 SDK 的实现 (com.obtavan.gamesdk.widget.ChildViewPager)
 */
public class ChildViewPager extends com.obtavan.gamesdk.widget.ChildViewPager {

	public ChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
