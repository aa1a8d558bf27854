package com.obtavan.gamesdk.activity.question;

/**
 * 在问题列表里提问 (QTQusListActivity 顶栏的"提问")
 * 与 QTQusAskActivity 相同, 只是嵌在 QTMainActivity 里 (布局 qtaddquestion, 顶栏由主框架代管)
 */
public class QTAddQuestionActivity extends QTQusAskActivity {

	@Override
	protected void init() {
		// QTQusAskActivity.onCreate 把它设成了全屏页面
		isFullActivity = false;
		super.init();
	}
}
