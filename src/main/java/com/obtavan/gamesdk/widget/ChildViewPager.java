package com.obtavan.gamesdk.widget;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 放在可滚动的父控件(列表、外层 ViewPager)里的 ViewPager: 横向拖动留给自己, 竖向拖动交还父控件,
 * 没有移动的点击通过 {@link OnSingleTouchListener} 通知.
 */
public class ChildViewPager extends ViewPager {

	/**
	 * 调用方有 onSingleTouch() 和 onSingleTouch(View) 两种写法, 所以都给默认实现
	 */
	public interface OnSingleTouchListener {
		default void onSingleTouch() {
		}

		default void onSingleTouch(View v) {
			onSingleTouch();
		}
	}

	private OnSingleTouchListener onSingleTouchListener;
	private final PointF downP = new PointF();
	private int mTouchSlop;

	public ChildViewPager(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public ChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener) {
		this.onSingleTouchListener = onSingleTouchListener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downP.set(ev.getX(), ev.getY());
			// 先不让父控件拦截
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE: {
			float dx = Math.abs(ev.getX() - downP.x);
			float dy = Math.abs(ev.getY() - downP.y);
			// 竖向拖动交给父控件
			if (dy > mTouchSlop && dy > dx && getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			break;
		}
		case MotionEvent.ACTION_UP: {
			float dx = Math.abs(ev.getX() - downP.x);
			float dy = Math.abs(ev.getY() - downP.y);
			if (dx < mTouchSlop && dy < mTouchSlop && onSingleTouchListener != null) {
				onSingleTouchListener.onSingleTouch(this);
			}
			break;
		}
		}
		return super.dispatchTouchEvent(ev);
	}
}
