package com.obtavan.gamesdk.activity.invite;

import android.content.Intent;

import com.obtavan.gamesdk.activity.QTShowWebActivity;

/**
 * 直接邀请: 在主框架里打开邀请内容 content_url (顶栏用主框架的), 分享的文字为 txt
 */
public class QTInvitePageActivity extends QTShowWebActivity {

	@Override
	protected void init() {
		isFullActivity = false;
		Intent intent = getIntent();
		intent.putExtra("url", intent.getStringExtra("content_url"));
		intent.putExtra("shareTxt", intent.getStringExtra("txt"));
		intent.putExtra("needShare", true);
		super.init();
	}
}
