package com.obtavan.gamesdk.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.obtavan.gamesdk.ObtaVan;
import com.obtavan.gamesdk.a.extend.gs.QTGSPayMIUtils;
import com.obtavan.gamesdk.a.extend.gs.ObtaVan4GSUtils;
import com.obtavan.gamesdk.config.Config;
import com.obtavan.gamesdk.util.LogDebugger;
import com.obtavan.gamesdk.util.ResourceUtil;

/**
 * Demo screen that ties SDK calls to buttons. The floating overlay is shown on resume and hidden
 * on pause.
 */
public class QTDemoActivity0 extends Activity implements View.OnClickListener {

	EditText qt_edit_scroe;
	Button qt_btn_go_pay;
	int index = 0;
	int[] reslut = new int[10];
	float[] winr = new float[10];

	public void doPay3(){
		 // Test order with fixed ids. The amount is passed as a decimal string.
		 ObtaVan.qt_payProductByObtaVan(this, "order123456", "product123456", "0.01", "test", new QTDemoActivity0$8(this));

	}

	public void doPay4() {
		ObtaVan.qt_payProductByObtaVanFaFa(this, "order123456", "product123456", "100.00", "test", new QTDemoActivity0$9(this));

	}

	@Override
	public void onResume() {
		super.onResume();
		// This has no effect until the delayed first show in initUI has completed.
		QTGSPayMIUtils.addUI();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);

		Config.showDebugLog = true;
		// Runs before setContentView. The overlay lives in the WindowManager, not in this layout.
		QTGSPayMIUtils.initUI(this);
		this.setContentView(ResourceUtil.getLayoutId(this, "qt_demolayout0"));
		// initUI above has already read ObtaVan.QTScreenOrientation, so the overlay size uses
		// whatever value was set before this registration.
		ObtaVan.registerGame(this, "10000", "portrait", true); // 渠道注册，game_id 游戏id
		RelativeLayout layout_demo = (RelativeLayout) findViewById(ResourceUtil.getId(this, "qt_plate_demo0"));
		// 支付
		// -----------------------------------------------------------------------------
		qt_edit_scroe = (EditText) this.findViewById(ResourceUtil.getId(this, "qt_edit_scroe"));

		qt_btn_go_pay = (Button) this.findViewById(ResourceUtil.getId(this, "qt_btn_go_pay")); // 触发支付
		qt_btn_go_pay.setOnClickListener(new QTDemoActivity0$1(this));

		findViewById(ResourceUtil.getId(this, "qt_btn_play1")).setOnClickListener(new QTDemoActivity0$2(this));

		findViewById(ResourceUtil.getId(this, "qt_btn_play2")).setOnClickListener(new QTDemoActivity0$3(this));

		layout_demo.setOnClickListener(new QTDemoActivity0$4(this));

		findViewById(ResourceUtil.getId(this, "qt_btn_up1")).setOnClickListener(new QTDemoActivity0$5(this));

		findViewById(ResourceUtil.getId(this, "qt_btn_up2")).setOnClickListener(new QTDemoActivity0$6(this));


		LogDebugger.info("time", "time " + System.currentTimeMillis());

		try {
			LogDebugger.info("qt_tab_height", "qt_tab_height" + getResources().getDimensionPixelSize(ResourceUtil.getDimenId(this, "qt_tab_height")));
		} catch (Exception e) {
		}

		findViewById(ResourceUtil.getId(this, "qt_btn_c2c")).setOnClickListener(new QTDemoActivity0$7(this));
		ObtaVan.qt_setGameArea("1");
	}

	public boolean onKeyDown(int i, KeyEvent keyEvent) {

		// Key code 4 is KEYCODE_BACK. Back opens the exit screen instead of finishing, and
		// returning true consumes the key.
		if ((i == 4)) {
			ObtaVan4GSUtils.showOut(this);
			return true;
		} else {
			return super.onKeyDown(i, keyEvent);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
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
		// The overlay is shrunk to width 0 while paused, and onResume restores it.
		QTGSPayMIUtils.removeUI();
	}


}
