package com.obtavan.gamesdk.activity.find;

import android.content.Intent;
import android.os.Bundle;

import com.obtavan.gamesdk.activity.QTReportActivity;

/**
 * 举报密友圈的帖子: 举报页 (QTReportActivity) 的举报对象为帖子 (targetid "3", targetvalue 为帖子 cid; 问题为 "1", 回答为 "2")
 */
public class QTCCForumReportActivity extends QTReportActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		if (intent != null) {
			intent.putExtra("targetid", "3");
			intent.putExtra("targetvalue", intent.getStringExtra("cid"));
		}
		super.onCreate(savedInstanceState);
	}
}
