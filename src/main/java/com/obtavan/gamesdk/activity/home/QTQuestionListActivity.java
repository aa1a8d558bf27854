package com.obtavan.gamesdk.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obtavan.gamesdk.activity.QTMainActivity;
import com.obtavan.gamesdk.activity.question.QTQusListActivity;
import com.obtavan.gamesdk.util.ResourceUtil;

/**
 * 问题列表: 在主框架里打开精华问答 (同问答页的第一个分类)
 */
public class QTQuestionListActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(this, QTQusListActivity.class);
		intent.putExtra("myqt", 0);
		intent.putExtra("myfav", 0);
		intent.putExtra("quality", 1);
		intent.putExtra("solved", -1);
		intent.putExtra("catid", 1);
		intent.putExtra("title", getString(ResourceUtil.getStringId(this, "qt_string_tab_2")));
		if (QTMainActivity.getInstance() != null) {
			QTMainActivity.getInstance().startIntent(QTQusListActivity.class.getName(), intent);
		}
		finish();
	}
}
