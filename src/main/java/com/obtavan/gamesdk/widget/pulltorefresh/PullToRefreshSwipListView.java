package com.obtavan.gamesdk.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.obtavan.gamesdk.widget.swiplistview.QTSwipeListView;

/**
 * 内部列表为可侧滑 {@link QTSwipeListView} 的下拉刷新列表 (qt_pulllist_swip)
 */
public class PullToRefreshSwipListView extends PullToRefreshListView {

	public PullToRefreshSwipListView(Context context) {
		super(context);
	}

	public PullToRefreshSwipListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createListView(Context context, AttributeSet attrs) {
		return new QTSwipeListView(context, attrs);
	}
}
