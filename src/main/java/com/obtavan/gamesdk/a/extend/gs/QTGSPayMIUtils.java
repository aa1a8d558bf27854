/*
 * Manages one floating ImageView that is added to the WindowManager through the application
 * context and kept in static fields. initUI adds it at zero width and queues SHOW_PAY_UI on a
 * main-thread Handler. About one second later that handler sets its width and position, using x
 * and y saved in shared preferences, and marks state as inited. addUI and removeUI then show or
 * hide the view by switching its width between width and 0. Neither does anything before that
 * message has run. destroyUI removes the view, cancels a pending show and resets state, so a later
 * initUI builds it again.
 */
package com.obtavan.gamesdk.a.extend.gs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.obtavan.gamesdk.ObtaVan;
import com.obtavan.gamesdk.activity.QTMainActivity;
import com.obtavan.gamesdk.a.extend.uupay.QT_UUPayUtils;
import com.obtavan.gamesdk.util.LogDebugger;

public class QTGSPayMIUtils {
	static final String TAG = "QTGSPayMIUtils";

	static Context mContext;

	private static WindowManager wm = null;
	private static WindowManager.LayoutParams params = null;
	private static ImageView mPay = null;

	/**
	 * Stays -1 until the SHOW_PAY_UI handler succeeds; addUI and removeUI return early while it is
	 * not STATE_INITED.
	 */
	static int state = -1;
	private static final int STATE_DEFAULT = -1, STATE_INITED = 0;
	private static final int SHOW_PAY_UI = 20002;

	/**
	 * True while the overlay is collapsed to width 0 or removed; removeUI uses it to skip a second
	 * collapse.
	 */
	private static boolean isRemoved = false;

	/**
	 * These defaults of 100 are replaced in initUI by sizes taken from the screen.
	 */
	private static int width = 100, height = 100;
	private static int gravity = Gravity.LEFT|Gravity.TOP;

	private static final long SHOWTIME = 1000;
	/**
	 * Bound to the main looper, so updateViewLayout runs on the UI thread whichever thread calls
	 * sendMessage.
	 */
	private static Handler mHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(android.os.Message msg) {
			switch(msg.what) {
			case SHOW_PAY_UI:
				LogDebugger.info(TAG, "handler SHOW_PAY_UI state = "+state);
				if(params==null || wm ==null || mPay == null) {
					LogDebugger.info(TAG, "handler SHOW_PAY_UI error state = "+state);
				}else{
					try{
						params.gravity = gravity;
						// Mode 0 is Context.MODE_PRIVATE; the stored x and y default to 0 when
						// absent.
						SharedPreferences preferences = mContext.getSharedPreferences(ObtaVan4GSUtils.SAVE_KEY, 0);
						// Only gravity exactly equal to Gravity.LEFT puts the view fully past the
						// left edge at x = -width. The default LEFT|TOP does not equal LEFT, so it
						// takes the saved x, clamped to at least 0.
						if(gravity == Gravity.LEFT) {
							params.x = 0 - width;
						}else {
							params.x = preferences.getInt("x",0);
							if(params.x<0)  params.x =0;

						}

						params.y = preferences.getInt("y",0);
						if(params.y<0)  params.y =0;

						params.width = width;
						wm.updateViewLayout(mPay, params);
						state = STATE_INITED;
						isRemoved = false;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			}
		}

	};

	public static void doGSPayResult(Activity act, String out_trade_id, String paySign){}

	public static void initUI(final Context context) {

		LogDebugger.info(TAG, "initUI mPay==null" + (mPay == null));
		// The application context is stored so the overlay and its click target do not hold the
		// calling activity.
		QTGSPayMIUtils.mContext = context.getApplicationContext();
		// Only the first call builds and adds the view. Later calls just set the click listener
		// again and schedule another show.
		if (mPay == null) {
			mPay = new ImageView(QTGSPayMIUtils.mContext);

			mPay.setScaleType(ImageView.ScaleType.FIT_XY);
			mPay.setBackgroundColor(Color.parseColor("#00000000"));

			wm = (WindowManager) QTGSPayMIUtils.mContext.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics dm=new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(dm);

			int screen_width = dm.widthPixels;
			int screen_height = dm.heightPixels;
			// 按屏幕方向交换宽高
			if(ObtaVan.QTScreenOrientation.equals("landscape")) {
				if(screen_width>=screen_height) {
					int tmp = screen_width;
					screen_width = screen_height;
					screen_height = tmp;
				}
			}else {
				if(screen_height>=screen_width) {
					int tmp = screen_width;
					screen_width = screen_height;
					screen_height = tmp;
				}
			}


			// Example: in landscape, 1920x1080 becomes screen_width=1080 and screen_height=1920,
			// giving width=640 and height=180. In portrait, 1080x1920 becomes screen_width=1920
			// and screen_height=1080, giving width=360 and height=320.
			width = screen_height/3;
			height = screen_width/6;

			params = new WindowManager.LayoutParams();
			params.type = WindowManager.LayoutParams.TYPE_PHONE;
			params.format = PixelFormat.RGBA_8888;
			params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
			// The view starts at width 0 and so stays invisible until the delayed SHOW_PAY_UI sets
			// its real width.
			params.width = 0;
			params.height = height;
			params.gravity = gravity;
			params.x = 0;
			params.y = 0;
			wm.addView(mPay, params);
		}
		mPay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 悬浮图标打开 SNS
				mContext.startActivity(new Intent(mContext, QTMainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			}
		});
		sendMessageDelayed(SHOW_PAY_UI, SHOWTIME);

		//尝试优游初始化
		try {
			// Class.forName checks that the optional library is on the classpath; when it is
			// missing, the exception is swallowed and QT_UUPayUtils.init is skipped.
			Class.forName("com.blocks.thirdpay.AppConnect");
			QT_UUPayUtils.init(mContext);
		}catch(ClassNotFoundException e) {

		}
	}

	/**
	 * The gravity is stored before initUI, so it takes effect when the next SHOW_PAY_UI runs,
	 * including on repeat calls.
	 */
	public static void initUI(Context context, int gravity) {
		QTGSPayMIUtils.gravity = gravity;
		initUI(context);
	}

	public static void removeUI(){
		LogDebugger.info(TAG, "removeUI");
		if(isRemoved) return;
		if (state != STATE_INITED || wm == null || mPay == null) {
			return;
		}

		try{
			params.width = 0;
			wm.updateViewLayout(mPay, params);
			isRemoved = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void addUI(){
		LogDebugger.info(TAG, "addUI state = "+state);
		if (state != STATE_INITED || wm == null || mPay == null)
			return;

		try{
			params.width = width;
			wm.updateViewLayout(mPay, params);
			isRemoved = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void destroyUI() {
		LogDebugger.info(TAG, "destroyUI");
		// Cancelling the pending show first keeps the handler from positioning a view that is
		// about to be removed.
		mHandler.removeMessages(SHOW_PAY_UI);
		if (wm != null && mPay != null) {
			try{
				params.width = 0;
				wm.removeView(mPay);
				isRemoved = true;
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Clearing wm and mPay lets the next initUI create and add a fresh view.
			wm = null;
			mPay = null;
		}
		state = STATE_DEFAULT;
	}

	/**
	 * Only SHOW_PAY_UI is handled; messages with any other what value, and the str payloads, are
	 * ignored by the handler.
	 */
	public static void sendMessage(int what) {
		mHandler.sendMessage(mHandler.obtainMessage(what));
	}

	public static void sendMessage(int what, String str) {
		mHandler.sendMessage(mHandler.obtainMessage(what, str));
	}

	public static void sendMessageDelayed(int what, long delayMillis) {
		mHandler.sendMessageDelayed(mHandler.obtainMessage(what),delayMillis);
	}

	public static void sendMessageDelayed(int what, String str, long delayMillis) {
		mHandler.sendMessageDelayed(mHandler.obtainMessage(what, str), delayMillis);
	}

}
