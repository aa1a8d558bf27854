package com.app.cyrotia.wight.ptrlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 应用的下拉/上拉刷新列表: 拉动、状态、模式 (Mode) 和列表到顶/到底的判断都用 SDK 的实现
 * (com.obtavan.gamesdk.widget.pulltorefresh.PullToRefreshListView), 这里只加上应用的监听接口,
 * 回调里传的是应用自己的这个控件。
 */
public abstract class PullToRefreshBase<T extends View> extends
		com.obtavan.gamesdk.widget.pulltorefresh.PullToRefreshListView {

	/** 下拉 / 上拉 */
	public static interface OnRefreshListener2<V extends View> {
		public void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		public void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** 列表滚到了最后一项 */
	public static interface OnLastItemVisibleListener {
		public void onLastItemVisible();
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setOnRefreshListener(final OnRefreshListener2<T> listener) {
		setOnRefreshListener(new com.obtavan.gamesdk.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(com.obtavan.gamesdk.widget.pulltorefresh.PullToRefreshBase<ListView> refreshView) {
				listener.onPullDownToRefresh(PullToRefreshBase.this);
			}

			@Override
			public void onPullUpToRefresh(com.obtavan.gamesdk.widget.pulltorefresh.PullToRefreshBase<ListView> refreshView) {
				listener.onPullUpToRefresh(PullToRefreshBase.this);
			}
		});
	}
}
