package com.obtavan.gamesdk.activity;

import android.os.Bundle;
import android.widget.Gallery;

import com.obtavan.gamesdk.framework.BaseActivity;

/**
 * 大图浏览: 一页一张图 (extras imageUrls 图片地址, imageindex 起始页), 左右滑动翻页
 */
public class QTShowImgsActivity extends BaseActivity {

	private Gallery qt_showimgs_gallery;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		isFullActivity = true;
		isSingleActivity = true;
		super.onCreate(savedInstanceState);
		qt_showimgs_gallery = (Gallery) findViewById(getId("qt_showimgs_gallery"));
		qt_showimgs_gallery.setAdapter(new PicViewAdapter(this, this, getIntent().getStringArrayExtra("imageUrls"), null));
		qt_showimgs_gallery.setSelection(getIntent().getIntExtra("imageindex", 0));
	}
}
