package com.obtavan.gamesdk.a.extend;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.obtavan.gamesdk.callback.QTQuitCallback;
import com.obtavan.gamesdk.util.ResourceUtil;

/**
 * 退出页: 退出调用登记的 QTQuitCallback (没有登记时结束整个游戏), 取消/关闭回到游戏。
 */
public class QTOutActivity extends Activity implements View.OnClickListener {

	private static QTQuitCallback mQuitCallback;

	public static void setMainActivity(QTQuitCallback quitCallback) {
		mQuitCallback = quitCallback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId(this, "qtout"));
		findViewById(ResourceUtil.getId(this, "qt_gsout_action1")).setOnClickListener(this);
		findViewById(ResourceUtil.getId(this, "qt_gsout_action2")).setOnClickListener(this);
		findViewById(ResourceUtil.getId(this, "qt_gsout_close")).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceUtil.getId(this, "qt_gsout_action1")) {
			QTQuitCallback callback = mQuitCallback;
			mQuitCallback = null;
			if (callback != null) {
				callback.onStartQuit();
			} else {
				finishAffinity();
			}
		}
		finish();
	}
}
