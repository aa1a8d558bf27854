package com.obtavan.gamesdk.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * 喇叭 (全服广播) 消息: 屏幕顶部滚动显示一段时间; 同时有多条时依次往下排
 */
public class PopTrumpetUtil {

	private static final long SHOW_TIME = 10000L;

	private static int showingCount = 0;

	public static void showTrumpet(Context context, final String msg) {
		final Context ctx = context.getApplicationContext();
		ToastUtil.runOnMain(new Runnable() {
			@Override
			public void run() {
				Resources res = ctx.getResources();
				final View view = LayoutInflater.from(ctx).inflate(
						ResourceUtil.getLayoutId(ctx, "qt_pop_trumpet_layout"), null);
				TextView scrollText = (TextView) view.findViewById(ResourceUtil.getId(ctx, "qt_pop_trumpet_scrolltext"));
				scrollText.setText(msg);
				// 跑马灯只在选中状态下滚动
				scrollText.setSelected(true);

				final WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
				WindowManager.LayoutParams params = new WindowManager.LayoutParams();
				params.type = WindowManager.LayoutParams.TYPE_PHONE;
				params.format = PixelFormat.TRANSLUCENT;
				params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
				params.width = WindowManager.LayoutParams.MATCH_PARENT;
				params.height = WindowManager.LayoutParams.WRAP_CONTENT;
				params.gravity = Gravity.TOP;
				params.y = res.getDimensionPixelSize(ResourceUtil.getDimenId(ctx, "qt_trumpet_top"))
						+ showingCount * res.getDimensionPixelSize(ResourceUtil.getDimenId(ctx, "qt_trumpet_dstep"));
				try {
					wm.addView(view, params);
				} catch (Exception e) {
					// 没有悬浮窗权限
					LogDebugger.warn("PopTrumpetUtil", "addView " + e);
					return;
				}
				showingCount++;
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						if (view.getParent() != null) {
							wm.removeView(view);
						}
						showingCount--;
					}
				}, SHOW_TIME);
			}
		});
	}
}
