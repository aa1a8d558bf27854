package com.obtavan.gamesdk.activity.find;

import android.content.Intent;
import android.os.Bundle;

import com.obtavan.gamesdk.activity.QTReportActivity;

/**
 * 举报密友圈的帖子: 举报页 (QTReportActivity) 的举报对象为帖子 (targetid "2", targetvalue 为帖子 cid)
 */
public class QTCCForumReportActivity extends QTReportActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		if (intent != null) {
			intent.putExtra("targetid", "2");
			intent.putExtra("targetvalue", intent.getStringExtra("cid"));
		}
		super.onCreate(savedInstanceState);
	}
}
