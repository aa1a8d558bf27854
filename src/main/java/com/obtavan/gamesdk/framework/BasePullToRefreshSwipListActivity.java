package com.obtavan.gamesdk.framework;

import com.obtavan.gamesdk.widget.pulltorefresh.PullToRefreshListView;

/**
 * 可左滑出操作按钮的列表页: 布局里的下拉刷新列表为 qt_pull_refresh_swiplist (PullToRefreshSwipListView),
 * getListView() 为其中的 QTSwipeListView
 */
public abstract class BasePullToRefreshSwipListActivity extends BasePullToRefreshActivity {

	@Override
	protected void initListView() {
		mPullRefreshListView = (PullToRefreshListView) rootView.findViewById(getId("qt_pull_refresh_swiplist"));
		mAdapterView = mPullRefreshListView.getRefreshableView();
		setupListView();
	}
}
