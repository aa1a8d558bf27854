package com.obtavan.gamesdk.widget.swiplistview;

/**
 * {@link QTSwipeListView} 的回调, 需要哪个就覆盖哪个
 */
public class BaseSwipeListViewListener {

	/** 点击了某行的前景视图 (该行未打开时) */
	public void onClickFrontView(int position) {
	}
}
