package com.obtavan.gamesdk.share;

import android.content.Context;
import android.graphics.Bitmap;

import com.obtavan.gamesdk.util.ResourceUtil;
import com.obtavan.gamesdk.util.ToastUtil;

/**
 * 微信分享。微信 SDK 与微信客户端在这里都没有 (stand-in of the WeChat side): 每次分享都按
 * "微信未安装" 回答, 提示 qt_string_share_wx_notinstall。
 */
public class ShareApi {

	private Context mContext;

	public ShareApi(Context context) {
		mContext = context;
	}

	public ShareApi(Context context, String wxAppId) {
		mContext = context;
	}

	public void wxShare(String title, String content, String imgPath, Bitmap bmp, String url, boolean timeline) {
		ToastUtil.showToast(mContext, ResourceUtil.getStringId(mContext, "qt_string_share_wx_notinstall"));
	}

	public void wxShare(String title, String content, String imgPath, String url, boolean timeline) {
		wxShare(title, content, imgPath, null, url, timeline);
	}

	public void wxShare1(String title, String content, String imgPath, String imgUrl, boolean timeline, String url) {
		wxShare(title, content, imgPath, null, url, timeline);
	}
}
