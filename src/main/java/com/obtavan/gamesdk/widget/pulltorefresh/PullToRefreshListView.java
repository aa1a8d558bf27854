package com.obtavan.gamesdk.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 可下拉/上拉刷新的 ListView. 布局里的属性(分割线等)同时交给内部的 ListView
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected final ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView lv = createListView(context, attrs);
		// 与外层不能用同一个id
		lv.setId(android.R.id.list);
		return lv;
	}

	protected ListView createListView(Context context, AttributeSet attrs) {
		return new ListView(context, attrs);
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView lv = getRefreshableView();
		if (lv.getChildCount() == 0) {
			return true;
		}
		if (lv.getFirstVisiblePosition() == 0) {
			View first = lv.getChildAt(0);
			return first.getTop() >= lv.getPaddingTop();
		}
		return false;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView lv = getRefreshableView();
		if (lv.getChildCount() == 0) {
			return true;
		}
		int lastVisible = lv.getLastVisiblePosition();
		if (lastVisible >= lv.getCount() - 1) {
			View last = lv.getChildAt(lastVisible - lv.getFirstVisiblePosition());
			return last != null && last.getBottom() <= lv.getHeight() - lv.getPaddingBottom();
		}
		return false;
	}
}
