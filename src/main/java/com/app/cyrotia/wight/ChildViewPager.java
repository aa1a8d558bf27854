package com.app.cyrotia.wight;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 嵌在列表头部里的 ViewPager: 横向拖动时不让外层列表抢事件, 没有拖动的点击回调 onSingleTouch
 */
public class ChildViewPager extends ViewPager {

	/** 单击 (没有拖动) */
	public interface OnSingleTouchListener {
		public void onSingleTouch();
	}

	private OnSingleTouchListener onSingleTouchListener;
	private float downX, downY;
	private int touchSlop;

	public ChildViewPager(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public ChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnSingleTouchListener(OnSingleTouchListener listener) {
		onSingleTouchListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 页面里没有可点的控件, 事件都由这里处理
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// 横向为主的拖动归自己, 竖向的交还给列表
			float dx = Math.abs(ev.getX() - downX);
			float dy = Math.abs(ev.getY() - downY);
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(dx > dy);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (Math.abs(ev.getX() - downX) < touchSlop && Math.abs(ev.getY() - downY) < touchSlop) {
				if (onSingleTouchListener != null) {
					onSingleTouchListener.onSingleTouch();
				}
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}
}
