package com.obtavan.gamesdk.widget.swiplistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.obtavan.gamesdk.util.ResourceUtil;

/**
 * 可向左侧滑的 ListView: 每行的前景视图 (qt_swipelist_frontview) 左滑后露出后面的
 * qt_swipelist_backview, 打开后前景在左边留下 offsetLeft 的宽度. 同时只打开一行.
 */
public class QTSwipeListView extends ListView {

	private static final int ANIMATION_TIME = 200;

	private int mFrontId;
	private int mOffsetLeft = 0;
	private int mTouchSlop;
	private BaseSwipeListViewListener mSwipeListViewListener;

	private float mDownX, mDownY;
	private int mDownPosition = INVALID_POSITION;
	private View mDownFront;
	private boolean mSwiping = false;
	private int mOpenedPosition = INVALID_POSITION;

	private final View.OnClickListener mFrontClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int position = getPositionForView(v);
			if (position == INVALID_POSITION) {
				return;
			}
			if (position == mOpenedPosition) {
				closeOpenedItems();
			} else if (mSwipeListViewListener != null) {
				mSwipeListViewListener.onClickFrontView(position);
			}
		}
	};

	public QTSwipeListView(Context context) {
		super(context);
		init(context);
	}

	public QTSwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mFrontId = ResourceUtil.getId(context, "qt_swipelist_frontview");
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** 打开后前景视图在左侧留下的宽度 */
	public void setOffsetLeft(int offsetLeft) {
		mOffsetLeft = offsetLeft;
	}

	public void setSwipeListViewListener(BaseSwipeListViewListener listener) {
		mSwipeListViewListener = listener;
	}

	/** 关闭已打开的行 */
	public void closeOpenedItems() {
		if (mOpenedPosition == INVALID_POSITION) {
			return;
		}
		View front = getFrontView(mOpenedPosition);
		mOpenedPosition = INVALID_POSITION;
		if (front != null) {
			front.animate().translationX(0).setDuration(ANIMATION_TIME);
		}
	}

	private View getFrontView(int position) {
		if (position == INVALID_POSITION) {
			return null;
		}
		View child = getChildAt(position - getFirstVisiblePosition());
		return child == null ? null : child.findViewById(mFrontId);
	}

	private int getOpenDistance(View front) {
		return Math.max(front.getWidth() - mOffsetLeft, 0);
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		// 行视图会被复用, 按位置恢复打开/关闭的位置
		int first = getFirstVisiblePosition();
		for (int i = 0; i < getChildCount(); i++) {
			View front = getChildAt(i).findViewById(mFrontId);
			if (front == null) {
				continue;
			}
			if (mSwipeListViewListener != null) {
				front.setOnClickListener(mFrontClick);
			}
			if (front != mDownFront || !mSwiping) {
				front.setTranslationX(first + i == mOpenedPosition ? -getOpenDistance(front) : 0);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mSwiping = false;
			mDownPosition = pointToPosition((int) mDownX, (int) mDownY);
			mDownFront = getFrontView(mDownPosition);
			if (mOpenedPosition != INVALID_POSITION && mDownPosition != mOpenedPosition) {
				closeOpenedItems();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (checkSwipeStart(ev)) {
				return true;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	/** 横向移动超过 touchSlop 且大于纵向移动时开始侧滑; 先纵向移动的一次手势不再侧滑 */
	private boolean checkSwipeStart(MotionEvent ev) {
		if (mDownFront == null || mSwiping) {
			return mSwiping;
		}
		float dx = Math.abs(ev.getX() - mDownX);
		float dy = Math.abs(ev.getY() - mDownY);
		if (dx > mTouchSlop && dx > dy) {
			mSwiping = true;
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
		} else if (dy > mTouchSlop) {
			mDownFront = null;
		}
		return mSwiping;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (!mSwiping && action == MotionEvent.ACTION_MOVE && checkSwipeStart(ev)) {
			// 取消列表自己的按下/滚动状态
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
		}
		if (!mSwiping) {
			return super.onTouchEvent(ev);
		}
		float dx = ev.getX() - mDownX;
		int distance = getOpenDistance(mDownFront);
		float start = mDownPosition == mOpenedPosition ? -distance : 0;
		float x = Math.max(-distance, Math.min(0, start + dx));
		if (action == MotionEvent.ACTION_MOVE) {
			mDownFront.setTranslationX(x);
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// 过半就打开, 否则收回
			if (-x > distance / 2f) {
				if (mOpenedPosition != mDownPosition) {
					closeOpenedItems();
				}
				mOpenedPosition = mDownPosition;
				mDownFront.animate().translationX(-distance).setDuration(ANIMATION_TIME);
			} else {
				if (mOpenedPosition == mDownPosition) {
					mOpenedPosition = INVALID_POSITION;
				}
				mDownFront.animate().translationX(0).setDuration(ANIMATION_TIME);
			}
			mSwiping = false;
			mDownFront = null;
		}
		return true;
	}
}
