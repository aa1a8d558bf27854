package com.obtavan.gamesdk.activity.friend;

import android.view.View;
import android.view.ViewGroup;

import com.obtavan.gamesdk.activity.QTMainActivity;
import com.obtavan.gamesdk.activity.user.QTUserInfoActivity;

/**
 * 
 * 好友详情: 好友的资料页 (QTUserInfoActivity, Constant.KEY_USERID 为 uid), 嵌在主框架里
 *
 */
public class QTFriendDetailActivity extends QTUserInfoActivity {

	@Override
	protected void init() {
		// 嵌在主框架里: 顶栏和返回用主框架的, 资料页自己的顶栏不显示
		isFullActivity = false;
		super.init();
		View back = rootView.findViewById(getId("qt_main_topbar_img_back"));
		ViewGroup content = (ViewGroup) rootView.findViewById(getId("qt_plate_content"));
		for (int i = 0; back != null && content != null && i < content.getChildCount(); i++) {
			if (content.getChildAt(i).findViewById(getId("qt_main_topbar_img_back")) == back) {
				content.getChildAt(i).setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void finish() {
		// 删除好友后关闭资料页: 回到主框架里的上一页, 主框架不关
		if (isChild() && QTMainActivity.getInstance() != null) {
			QTMainActivity.getInstance().doBack();
		} else {
			super.finish();
		}
	}
}
