package com.obtavan.gamesdk.a.extend.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.obtavan.gamesdk.activity.QTFindFriendListActivity;
import com.obtavan.gamesdk.activity.user.QTUserInfoActivity;
import com.obtavan.gamesdk.model.InviteListModel;
import com.obtavan.gamesdk.util.StringUtils;

/**
 * 排行榜皮肤里的邀请好友: 全屏的找好友列表, 不在主框架里
 */
public class QTSkinFindFriendListActivity extends QTFindFriendListActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		isFullActivity = true;
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		position = position - getListView().getHeaderViewsCount();
		if (mObjects != null && position < mObjects.size()) {
			String uid = ((InviteListModel) mObjects.get(position)).getUserid();
			if (!StringUtils.isNull(uid)) {
				Intent intent = new Intent(mContext, QTUserInfoActivity.class);
				intent.putExtra("uid", uid);
				startFullIntent(intent, false);
			}
		}
	}
}
