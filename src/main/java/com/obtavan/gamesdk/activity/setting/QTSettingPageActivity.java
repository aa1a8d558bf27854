package com.obtavan.gamesdk.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obtavan.gamesdk.activity.QTMainActivity;
import com.obtavan.gamesdk.activity.friend.QTFriendsPageActivity;

/**
 * 顶栏的设置: 在主框架里打开我的好友 (红点为新的好友请求), 同全屏页面的设置按钮
 */
public class QTSettingPageActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (QTMainActivity.getInstance() != null) {
			QTMainActivity.getInstance().startIntent("QTFriendsPageActivity", new Intent(this, QTFriendsPageActivity.class));
		}
		finish();
	}
}
