package com.obtavan.gamesdk.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obtavan.gamesdk.activity.QTMainActivity;
import com.obtavan.gamesdk.activity.question.QTQusAnsListActivity;

/**
 * 问题详情: 在主框架里打开问题的回答列表
 */
public class QTQuestionDetailActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(this, QTQusAnsListActivity.class);
		intent.putExtra("qid", getIntent().getStringExtra("id"));
		if (QTMainActivity.getInstance() != null) {
			QTMainActivity.getInstance().startIntent(QTQusAnsListActivity.class.getName(), intent);
		}
		finish();
	}
}
