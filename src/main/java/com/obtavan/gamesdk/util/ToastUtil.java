package com.obtavan.gamesdk.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Toast 提示, 任何线程都可调用 (统一切到主线程显示)
 */
public class ToastUtil {

	private static final long BOTTOM_TOAST_TIME = 3500L;
	private static final long AD_TOAST_TIME = 5000L;

	public static void showToast(Context context, String msg) {
		showToast(context, msg, Toast.LENGTH_SHORT);
	}

	public static void showToast(Context context, int resId) {
		showToast(context, resId, Toast.LENGTH_SHORT);
	}

	public static void showSlowToast(Context context, int resId) {
		showToast(context, resId, Toast.LENGTH_LONG);
	}

	/**
	 * @param resId 为0(资源不存在)时不提示
	 */
	public static void showToast(Context context, int resId, long duration) {
		if (context == null || resId == 0) {
			return;
		}
		showToast(context, context.getString(resId), (int) duration);
	}

	public static void showToast(final Context context, final String msg, final int duration) {
		if (context == null) {
			return;
		}
		runOnMain(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context.getApplicationContext(), msg, duration).show();
			}
		});
	}

	/**
	 * 底部提示, 点击打开 url
	 */
	public static void showBottomToast(Context context, String msg, Drawable icon, String url) {
		showCustomToast(context, null, msg, icon, BOTTOM_TOAST_TIME, url, false);
	}

	public static void showBottomToast(Context context, String title, String msg, Drawable icon, long time, String url) {
		showCustomToast(context, title, msg, icon, time, url, false);
	}

	/**
	 * 广告提示 (应用不在前台时), 显示在顶部, 点击打开 url
	 */
	public static void showADToast(Context context, String title, String msg, Drawable icon, String url) {
		showCustomToast(context, title, msg, icon, AD_TOAST_TIME, url, true);
	}

	private static void showCustomToast(final Context context, final String title, final String msg,
			final Drawable icon, final long time, final String url, final boolean isAD) {
		if (context == null) {
			return;
		}
		runOnMain(new Runnable() {
			@Override
			public void run() {
				final Context ctx = context.getApplicationContext();
				Resources res = ctx.getResources();
				final View view = LayoutInflater.from(ctx).inflate(
						ResourceUtil.getLayoutId(ctx, "qt_toast_layout"), null);
				View bgLayout = view.findViewById(ResourceUtil.getId(ctx, "qt_toast_bg_layout"));
				ImageView iconView = (ImageView) view.findViewById(ResourceUtil.getId(ctx, "qt_toast_icon"));
				TextView titleView = (TextView) view.findViewById(ResourceUtil.getId(ctx, "qt_toast_text_title"));
				TextView msgView = (TextView) view.findViewById(ResourceUtil.getId(ctx, "qt_toast_text"));
				if (icon != null) {
					iconView.setImageDrawable(icon);
				} else {
					iconView.setVisibility(View.GONE);
				}
				if (StringUtils.isNull(title)) {
					titleView.setVisibility(View.GONE);
				} else {
					titleView.setText(title);
				}
				msgView.setText(msg == null ? "" : msg);
				if (isAD) {
					bgLayout.setBackgroundColor(res.getColor(ResourceUtil.getColorId(ctx, "qt_color_toast_ad_bg")));
					titleView.setTextColor(res.getColor(ResourceUtil.getColorId(ctx, "qt_color_toast_ad_title")));
					msgView.setTextColor(res.getColor(ResourceUtil.getColorId(ctx, "qt_color_toast_ad_txt")));
				}

				final Handler handler = new Handler(Looper.getMainLooper());
				final WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
				WindowManager.LayoutParams params = new WindowManager.LayoutParams();
				params.type = WindowManager.LayoutParams.TYPE_PHONE;
				params.format = PixelFormat.TRANSLUCENT;
				params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
				params.width = WindowManager.LayoutParams.WRAP_CONTENT;
				params.height = WindowManager.LayoutParams.WRAP_CONTENT;
				params.gravity = (isAD ? Gravity.TOP : Gravity.BOTTOM) | Gravity.CENTER_HORIZONTAL;
				params.y = res.getDimensionPixelSize(ResourceUtil.getDimenId(ctx, "qt_toast_bottom"));

				final Runnable remove = new Runnable() {
					@Override
					public void run() {
						if (view.getParent() != null) {
							wm.removeView(view);
						}
					}
				};
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						handler.removeCallbacks(remove);
						remove.run();
						if (!StringUtils.isNull(url)) {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							try {
								ctx.startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
				try {
					wm.addView(view, params);
					handler.postDelayed(remove, time);
				} catch (Exception e) {
					// 没有悬浮窗权限时退回普通 Toast (不可点击)
					LogDebugger.warn("ToastUtil", "addView " + e);
					Toast toast = new Toast(ctx);
					toast.setView(view);
					toast.setGravity(params.gravity, 0, params.y);
					toast.setDuration(Toast.LENGTH_LONG);
					toast.show();
				}
			}
		});
	}

	static void runOnMain(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			new Handler(Looper.getMainLooper()).post(r);
		}
	}
}
