package com.obtavan.gamesdk.activity;

import android.content.Intent;
import android.os.Bundle;

import com.obtavan.gamesdk.util.StringUtils;

/**
 * 举报用户的回答 (回答详情页, 参数 targetid 回答id, targetname 回答者昵称)
 * 与 QTReportActivity 相同; QTReportActivity 的 targetid 是举报对象的类型, targetvalue 是对象id
 */
public class QTUsedReportActivity extends QTReportActivity {

	/** 举报对象类型: 回答 (问题为 "1") */
	static final String TARGET_ANSWER = "2";

	private String targetname = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		if (intent != null) {
			targetname = intent.getStringExtra("targetname");
			if (!intent.hasExtra("targetvalue")) {
				intent.putExtra("targetvalue", intent.getStringExtra("targetid"));
				intent.putExtra("targetid", TARGET_ANSWER);
			}
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onRefreshTopbar() {
		super.onRefreshTopbar();
		if (!StringUtils.isNull(targetname)) {
			setTopbarTitle(getString(getStringId("qt_string_report")) + ":" + targetname);
		}
	}
}
