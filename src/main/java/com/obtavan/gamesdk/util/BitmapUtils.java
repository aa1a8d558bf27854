package com.obtavan.gamesdk.util;

import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

public class BitmapUtils {

	/**
	 * 背景图片横向平铺
	 */
	public static void fixBackgroundRepeatX(View view) {
		if (view == null) {
			return;
		}
		Drawable bg = view.getBackground();
		if (bg instanceof BitmapDrawable) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable) bg.mutate();
			bitmapDrawable.setTileModeX(Shader.TileMode.REPEAT);
		}
	}
}
