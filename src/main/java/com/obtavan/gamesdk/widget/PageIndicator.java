package com.obtavan.gamesdk.widget;

import android.support.v4.view.ViewPager;

/**
 * ViewPager 的页码指示
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

	/** 绑定 ViewPager, 跟随它翻页 */
	void setViewPager(ViewPager view);
}
