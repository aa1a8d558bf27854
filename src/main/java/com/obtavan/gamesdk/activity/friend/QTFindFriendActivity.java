package com.obtavan.gamesdk.activity.friend;

import android.content.Intent;
import android.os.Bundle;

import com.obtavan.gamesdk.activity.QTFindFriendListActivity;
import com.obtavan.gamesdk.config.Config;
import com.obtavan.gamesdk.util.ResourceUtil;
import com.obtavan.gamesdk.util.SPUtil;

/**
 * 
 * 添加好友: 从通讯录找好友 (QTFindFriendListActivity), 读过通讯录时 type 0, 否则 type 1
 *
 */
public class QTFindFriendActivity extends QTFindFriendListActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		if (intent != null) {
			intent.putExtra("type", SPUtil.getSP(this, Config.KEY_READ_CONTACTS_TAG, false) ? 0 : 1);
			intent.putExtra("title", getString(ResourceUtil.getStringId(this, "qt_string_add_friend")));
		}
		super.onCreate(savedInstanceState);
	}
}
