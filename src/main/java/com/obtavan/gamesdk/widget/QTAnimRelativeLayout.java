package com.obtavan.gamesdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

/**
 * 像 ViewFlipper 一样轮播子视图的 RelativeLayout: 同时只显示一个子视图,
 * showNext() 时当前项向上滑出, 下一项从下方滑入.
 */
public class QTAnimRelativeLayout extends RelativeLayout {

	private static final int ANIM_DURATION = 500;

	private int mWhichChild = 0;

	public QTAnimRelativeLayout(Context context) {
		super(context);
	}

	public QTAnimRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		// 只显示当前项, 新加的先隐藏
		child.setVisibility(getChildCount() == 1 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void removeAllViews() {
		super.removeAllViews();
		mWhichChild = 0;
	}

	public int getDisplayedChild() {
		return mWhichChild;
	}

	public void showNext() {
		int count = getChildCount();
		if (count < 2) {
			return;
		}
		View out = getChildAt(mWhichChild);
		mWhichChild = (mWhichChild + 1) % count;
		View in = getChildAt(mWhichChild);

		out.startAnimation(slide(0f, -1f));
		out.setVisibility(View.GONE);
		in.setVisibility(View.VISIBLE);
		in.startAnimation(slide(1f, 0f));
	}

	private Animation slide(float fromY, float toY) {
		Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
		anim.setDuration(ANIM_DURATION);
		return anim;
	}
}
