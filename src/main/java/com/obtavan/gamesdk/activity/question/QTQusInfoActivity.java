package com.obtavan.gamesdk.activity.question;

import android.os.Bundle;

/**
 * 问题详情 (问答首页推荐问题, 参数 qid)
 * 与 QTQusAnsListActivity 相同, 只是全屏页面 (布局 qtqusinfo, 自带顶栏)
 */
public class QTQusInfoActivity extends QTQusAnsListActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		isFullActivity = true;
		super.onCreate(savedInstanceState);
	}
}
