/*
 * Demo screen that wires SDK calls to buttons. onCreate creates the floating overlay, inflates the
 * layout, registers the game and attaches a small static listener class to each control; each
 * listener holds the activity it acts on. Request results come back through QT_RequestCallback
 * classes, which read the map only when its "code" entry equals "0". The overlay is collapsed in
 * onPause and restored in onResume, and the Back key opens an exit screen.
 */
package com.obtavan.gamesdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.obtavan.gamesdk.ObtaVan;
import com.obtavan.gamesdk.a.extend.activity.QTSkinRankActivity;
import com.obtavan.gamesdk.a.extend.gs.QTGSPayMIUtils;
import com.obtavan.gamesdk.a.extend.gs.ObtaVan4GSUtils;
import com.obtavan.gamesdk.callback.QTPayCallback;
import com.obtavan.gamesdk.callback.QT_RequestCallback;
import com.obtavan.gamesdk.config.Config;
import com.obtavan.gamesdk.model.PopModel;
import com.obtavan.gamesdk.util.BroadcastUtil;
import com.obtavan.gamesdk.util.DateFormatUtils;
import com.obtavan.gamesdk.util.JsonUtils;
import com.obtavan.gamesdk.util.LogDebugger;
import com.obtavan.gamesdk.util.ResourceUtil;
import com.obtavan.gamesdk.util.StringUtils;
import com.obtavan.gamesdk.util.ToastUtil;

import java.util.ArrayList;
import java.util.Map;

public class QTDemoActivity0 extends Activity implements View.OnClickListener {

	EditText qt_edit_scroe;
	Button qt_btn_go_pay;
	int index = 0;
	int[] reslut = new int[10];
	float[] winr = new float[10];

	/**
	 * The pay button calls doPay4, not this method; results would go to ObtaVanPayCallback.
	 */
	public void doPay3(){
		 ObtaVan.qt_payProductByObtaVan(this, "order123456", "product123456", "0.01", "test", new ObtaVanPayCallback(this));

	}

	public void doPay4() {
		// The amount is passed as the string "100.00", and the outcome is reported through
		// FaFaPayCallback.
		ObtaVan.qt_payProductByObtaVanFaFa(this, "order123456", "product123456", "100.00", "test", new FaFaPayCallback(this));

	}

	@Override
	public void onResume() {
		super.onResume();
		// On the first resume after onCreate this returns without effect, because the overlay's
		// delayed show has not run yet; that message sets the width itself.
		QTGSPayMIUtils.addUI();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);

		Config.showDebugLog = true;
		QTGSPayMIUtils.initUI(this);
		// The layout must be set before the findViewById calls below, or they return null.
		this.setContentView(ResourceUtil.getLayoutId(this, "qt_demolayout0"));
		// initUI above has already read ObtaVan.QTScreenOrientation, so the overlay size uses
		// whatever value was set before this registration.
		ObtaVan.registerGame(this, "10000", "portrait", true); // 渠道注册，game_id 游戏id
		RelativeLayout layout_demo = (RelativeLayout) findViewById(ResourceUtil.getId(this, "qt_plate_demo0"));
		// 支付
		// -----------------------------------------------------------------------------
		qt_edit_scroe = (EditText) this.findViewById(ResourceUtil.getId(this, "qt_edit_scroe"));

		qt_btn_go_pay = (Button) this.findViewById(ResourceUtil.getId(this, "qt_btn_go_pay")); // 触发支付
		qt_btn_go_pay.setOnClickListener(new PayClick(this));

		findViewById(ResourceUtil.getId(this, "qt_btn_play1")).setOnClickListener(new PopGameDataClick(this));

		findViewById(ResourceUtil.getId(this, "qt_btn_play2")).setOnClickListener(new PrintTopicClick(this));

		// A tap anywhere on the container that is not taken by a child opens the skin ranking
		// screen and finishes this activity.
		layout_demo.setOnClickListener(new SkinRankClick(this));

		findViewById(ResourceUtil.getId(this, "qt_btn_up1")).setOnClickListener(new UpdateScoreClick(this));

		findViewById(ResourceUtil.getId(this, "qt_btn_up2")).setOnClickListener(new LoadGameDataClick(this));


		LogDebugger.info("time", "time " + System.currentTimeMillis());

		try {
			LogDebugger.info("qt_tab_height", "qt_tab_height" + getResources().getDimensionPixelSize(ResourceUtil.getDimenId(this, "qt_tab_height")));
		} catch (Exception e) {
		}

		findViewById(ResourceUtil.getId(this, "qt_btn_c2c")).setOnClickListener(new C2CClick(this));
		ObtaVan.qt_setGameArea("1");
	}

	public boolean onKeyDown(int i, KeyEvent keyEvent) {

		// Back opens the exit screen instead of finishing, and returning true consumes the key.
		if (i == KeyEvent.KEYCODE_BACK) {
			ObtaVan4GSUtils.showOut(this);
			return true;
		} else {
			return super.onKeyDown(i, keyEvent);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The SNS close runs after super.onDestroy, once the activity has finished its own
		// teardown.
		ObtaVan.qt_closeSNS();
	}

	@Override
	public void onClick(View v) {
		v.getId();

	}

	protected int getStyleId(String paramString) {

		return ResourceUtil.getStyleId(this, paramString);
	}

	protected int getId(String paramString) {

		return ResourceUtil.getId(this, paramString);
	}

	protected int getLayoutId(String paramString) {
		return ResourceUtil.getLayoutId(this, paramString);

	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	@Override
	public void onPause() {
		super.onPause();
		// The overlay is only collapsed to width 0 here; it stays attached to the window manager
		// until destroyUI.
		QTGSPayMIUtils.removeUI();
	}


	static class PayClick
		implements View.OnClickListener
	{
		final QTDemoActivity0 activity;

		PayClick(QTDemoActivity0 activity)
		{
			this.activity = activity;
		}

		public void onClick(View view)
		{
			activity.doPay4();
		}
	}

	static class PopGameDataClick
		implements View.OnClickListener
	{
		final QTDemoActivity0 activity;

		PopGameDataClick(QTDemoActivity0 activity)
		{
			this.activity = activity;
		}

		public void onClick(View view)
		{
			// The result is handled in PopGameDataCallback.
			ObtaVan.qt_GamePopGameData(activity, new PopGameDataCallback(this));
		}
	}

	static class PopGameDataCallback implements QT_RequestCallback
	{
		final PopGameDataClick listener;

		PopGameDataCallback(PopGameDataClick listener)
		{
			this.listener = listener;
		}

		public void callback(Map map)
		{
			// "0".equals matches only a String value of "0"; a null map, a missing code or any
			// other value skips everything.
			if ((map != null) && (map.get("code") != null) && ("0".equals(map.get("code"))))
			{
				ArrayList list = JsonUtils.bindDataList((String)map.get("data"), PopModel.class);
				if ((list != null) && (list.size() > 0))
				{
					// Logs each PopModel and, once i reaches the size, shows the count and
					// returns. For example, three items give three log lines and then the toast
					// "有3条登录公告".
					for (int i = 0;; i++)
					{
						if (i < list.size())
						{
							PopModel model = (PopModel)list.get(i);
							// The id is read but its value is discarded.
							model.getId();
							String title = model.getTitle();
							String content = model.getContent();
							String pic1 = model.getPic1();
							String link = model.getLink();
							String dtime = model.getDtime();
							String ext = model.getExt();
							LogDebugger.info("qt_GamePopLoginData", "title = " + title + " content = " + content + " pic1 = " + pic1 + " link = " + link + " dtime = " + dtime + " ext = " + ext);
							continue;
						}
						ToastUtil.showToast(this.listener.activity, "有" + list.size() + "条登录公告");
						return;
					}
				}
			}
		}
	}

	static class PrintTopicClick
		implements View.OnClickListener
	{
		final QTDemoActivity0 activity;

		PrintTopicClick(QTDemoActivity0 activity)
		{
			this.activity = activity;
		}

		public void onClick(View view)
		{
			// 游戏内消息提示
			Intent intent = new Intent("com.obtavan.gamesdk.push.intent.action.PUSH_ACTION_PRINT_TOPIC");
			// BroadcastUtil sends the intent whose action string is set on the line above.
			BroadcastUtil.sendBroadcast(activity, intent);
		}
	}

	static class SkinRankClick
		implements View.OnClickListener
	{
		final QTDemoActivity0 activity;

		SkinRankClick(QTDemoActivity0 activity)
		{
			this.activity = activity;
		}

		public void onClick(View view)
		{
			activity.startActivity(new Intent(activity, QTSkinRankActivity.class));
			// The activity finishes after starting the ranking screen, so Back from there does not
			// return here.
			activity.finish();
		}
	}

	static class UpdateScoreClick
		implements View.OnClickListener
	{
		final QTDemoActivity0 activity;

		UpdateScoreClick(QTDemoActivity0 activity)
		{
			this.activity = activity;
		}

		public void onClick(View view)
		{
			// The raw text from the input field is sent unchecked, and may be empty, along with
			// the fixed second argument "2".
			String score = activity.qt_edit_scroe.getText().toString();
			ObtaVan.qt_updateScore(activity, new UpdateScoreCallback(this), "2", score);
		}
	}

	static class UpdateScoreCallback
		implements QT_RequestCallback
	{
		final UpdateScoreClick listener;

		UpdateScoreCallback(UpdateScoreClick listener)
		{
			this.listener = listener;
		}

		/**
		 * The update result is ignored.
		 */
		public void callback(Map map) {}
	}

	static class LoadGameDataClick
		implements View.OnClickListener
	{
		final QTDemoActivity0 activity;

		LoadGameDataClick(QTDemoActivity0 activity)
		{
			this.activity = activity;
		}

		public void onClick(View view)
		{
			// The text is read and discarded; the load request takes no input from it.
			activity.qt_edit_scroe.getText().toString();
			// The result is handled in LoadGameDataCallback.
			ObtaVan.qt_GameLoadData(activity, new LoadGameDataCallback(this));
		}
	}

	static class LoadGameDataCallback
		implements QT_RequestCallback
	{
		final LoadGameDataClick listener;

		LoadGameDataCallback(LoadGameDataClick listener)
		{
			this.listener = listener;
		}

		public void callback(Map map)
		{
			if ((map != null) && (map.get("code") != null) && ("0".equals(map.get("code"))))
			{
				String gid = (String)map.get("gid");
				String uid = (String)map.get("uid");
				String data = (String)map.get("data");
				// dtime is taken as seconds and multiplied by 1000L into milliseconds; the long
				// literal keeps the product from overflowing int. A missing or unparsable dtime
				// becomes 0, and "60" becomes 60000 ms.
				String dateStr = DateFormatUtils.getDateStr("yyyy:MM:dd", 1000L * StringUtils.str2Long((String)map.get("dtime"), 0L));
				ToastUtil.showToast(this.listener.activity, "gid= " + gid + " uid= " + uid + " data= " + data + " dtime = " + dateStr);
			}
		}
	}

	static class C2CClick
		implements View.OnClickListener
	{
		final QTDemoActivity0 activity;

		C2CClick(QTDemoActivity0 activity)
		{
			this.activity = activity;
		}

		public void onClick(View view)
		{
			ObtaVan.qt_showC2CDialog(activity, true);
		}
	}

	static class ObtaVanPayCallback
		implements QTPayCallback
	{
		final QTDemoActivity0 activity;

		ObtaVanPayCallback(QTDemoActivity0 activity)
		{
			this.activity = activity;
		}

		/**
		 * Failure and success are handled the same way: both log the code, msg and order data and
		 * toast msg.
		 */
		public void onQTPayFailed(Context context, String code, String msg, String orderInfo)
		{
			LogDebugger.info("onPayFailed", "code " + code + " msg " + msg + " data " + orderInfo);
			ToastUtil.showToast(activity, msg);
		}

		public void onQTPayStart(Activity payActivity, String orderId) {}

		public void onQTPaySuccess(Context context, String code, String msg, String orderInfo)
		{
			LogDebugger.info("onPaySuccess", "code " + code + " msg " + msg + " data " + orderInfo);
			ToastUtil.showToast(activity, msg);
		}
	}

	/**
	 * Same handling as ObtaVanPayCallback; this one is passed by doPay4, which the pay button
	 * triggers.
	 */
	static class FaFaPayCallback
		implements QTPayCallback
	{
		final QTDemoActivity0 activity;

		FaFaPayCallback(QTDemoActivity0 activity)
		{
			this.activity = activity;
		}

		public void onQTPayFailed(Context context, String code, String msg, String orderInfo)
		{
			LogDebugger.info("onPayFailed", "code " + code + " msg " + msg + " data " + orderInfo);
			ToastUtil.showToast(activity, msg);
		}

		public void onQTPayStart(Activity payActivity, String orderId) {}

		public void onQTPaySuccess(Context context, String code, String msg, String orderInfo)
		{
			LogDebugger.info("onPaySuccess", "code " + code + " msg " + msg + " data " + orderInfo);
			ToastUtil.showToast(activity, msg);
		}
	}
}
