package com.obtavan.gamesdk.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 左右抖动动画; 标志为 true 时一直抖动, 设为 false 后在下一次重复时停止
 */
public class ShakeAnimationUtil {

	private static boolean shakeFlag = false;

	public static void setShakeFalg(boolean flag) {
		shakeFlag = flag;
	}

	public static void shakeAnimation(final View view) {
		if (view == null || !shakeFlag) {
			return;
		}
		float distance = 3 * view.getResources().getDisplayMetrics().density;
		Animation animation = new TranslateAnimation(-distance, distance, 0, 0);
		animation.setDuration(80);
		animation.setRepeatMode(Animation.REVERSE);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				if (!shakeFlag) {
					view.clearAnimation();
				}
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		view.startAnimation(animation);
	}
}
