package com.obtavan.gamesdk.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obtavan.gamesdk.activity.QTShowWebActivity;
import com.obtavan.gamesdk.config.Config;
import com.obtavan.gamesdk.util.ResourceUtil;
import com.obtavan.gamesdk.util.SPUtil;

/**
 * 活动详情: 记为已读 (名人堂里不再标"新"), 再用网页打开活动页
 */
public class QTActivityDetailActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String id = getIntent().getStringExtra("id");
		String readIds = SPUtil.getSP(this, Config.KEY_ACT_READED_ID, "");
		if (readIds.indexOf("###" + id + "###") < 0) {
			SPUtil.setSP(this, Config.KEY_ACT_READED_ID, readIds + "###" + id + "###");
			int newNum = SPUtil.getSP(this, Config.KEY_ACT_NEW_NUM, 0);
			if (newNum > 0) {
				SPUtil.setSP(this, Config.KEY_ACT_NEW_NUM, newNum - 1);
			}
		}
		Intent intent = new Intent(this, QTShowWebActivity.class);
		intent.putExtra("url", Config.WEB_DOMAIN + "/web/act/a/" + id);
		intent.putExtra("title", getString(ResourceUtil.getStringId(this, "qt_string_act_detail")));
		startActivity(intent);
		finish();
	}
}
