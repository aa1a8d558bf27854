package com.app.cyrotia.wight;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/**
 * 首页栏目条: 左右还有没露出的栏目时显示两边的阴影
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {

	private View ll_content;// 栏目内容
	private ImageView leftImage;
	private ImageView rightImage;
	private int mScreenWitdh = 0;
	private Activity activity;

	public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setParam(Activity activity, int mScreenWitdh, View paramView1, ImageView paramView2,
			ImageView paramView3, View paramView4, View paramView5) {
		this.activity = activity;
		this.mScreenWitdh = mScreenWitdh;
		ll_content = paramView1;
		leftImage = paramView2;
		rightImage = paramView3;
		updateShade();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		updateShade();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		updateShade();
	}

	private void updateShade() {
		if (activity == null || activity.isFinishing() || ll_content == null || leftImage == null
				|| rightImage == null) {
			return;
		}
		int width = getWidth() > 0 ? getWidth() : mScreenWitdh;
		if (ll_content.getWidth() <= width) {
			// 栏目都放得下
			leftImage.setVisibility(View.GONE);
			rightImage.setVisibility(View.GONE);
			return;
		}
		leftImage.setVisibility(getScrollX() > 0 ? View.VISIBLE : View.GONE);
		rightImage.setVisibility(getScrollX() + width < ll_content.getWidth() ? View.VISIBLE : View.GONE);
	}
}
