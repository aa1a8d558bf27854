package com.app.cyrotia.wight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 自动换行的布局: 子控件从左到右排, 一行放不下就换行
 */
public class FixGridLayout extends ViewGroup {

	private int mSpace;// 子控件之间的间隔

	public FixGridLayout(Context context) {
		this(context, null);
	}

	public FixGridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSpace = (int) (8 * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			width = Integer.MAX_VALUE;
		}
		int maxRight = width - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int rowH = 0;
		int usedW = 0;
		int childSpec = MeasureSpec.makeMeasureSpec(Math.max(0, maxRight - getPaddingLeft()), MeasureSpec.AT_MOST);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			child.measure(childSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int w = child.getMeasuredWidth();
			if (x > getPaddingLeft() && x + w > maxRight) {
				x = getPaddingLeft();
				y += rowH + mSpace;
				rowH = 0;
			}
			x += w + mSpace;
			usedW = Math.max(usedW, x - mSpace);
			rowH = Math.max(rowH, child.getMeasuredHeight());
		}
		int height = y + rowH + getPaddingBottom();
		int measuredW = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? width
				: Math.min(usedW + getPaddingRight(), width);
		setMeasuredDimension(measuredW, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int rowH = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			if (x > getPaddingLeft() && x + w > maxRight) {
				x = getPaddingLeft();
				y += rowH + mSpace;
				rowH = 0;
			}
			child.layout(x, y, x + w, y + h);
			x += w + mSpace;
			rowH = Math.max(rowH, h);
		}
	}
}
