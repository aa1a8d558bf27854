package com.app.cyrotia.wight;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆点页码: 用 SDK 的实现 (com.obtavan.gamesdk.widget.CirclePageIndicator)
 */
public class CirclePageIndicator extends com.obtavan.gamesdk.widget.CirclePageIndicator {

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
