package com.obtavan.gamesdk.a.extend.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.obtavan.gamesdk.activity.QTPKResultActivity;
import com.obtavan.gamesdk.activity.message.QTPKListActivity;
import com.obtavan.gamesdk.model.PKListModel;

/**
 * 排行榜皮肤里的 PK 战绩: 全屏的 PK 列表, 不在主框架里
 */
public class QTSkinPKListActivity extends QTPKListActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		isFullActivity = true;
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		int headercount = getListView().getHeaderViewsCount();
		if (mObjects == null || position - headercount >= mObjects.size())
			return;
		PKListModel pkListModel = (PKListModel) mObjects.get(position - headercount);
		Intent intent = new Intent(mContext, QTPKResultActivity.class);
		intent.putExtra("pkid", pkListModel.getPkid());
		startFullIntent(intent, false);
	}
}
