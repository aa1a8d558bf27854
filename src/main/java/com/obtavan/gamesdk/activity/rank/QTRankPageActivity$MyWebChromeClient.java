package com.obtavan.gamesdk.activity.rank;

import android.app.AlertDialog;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.obtavan.gamesdk.util.ResourceUtil;
import com.obtavan.gamesdk.util.ToastUtil;

class QTRankPageActivity$MyWebChromeClient extends WebChromeClient
{
	final QTRankPageActivity activity;

	QTRankPageActivity$MyWebChromeClient(QTRankPageActivity qTRankPageActivity)
	{
		this.activity = qTRankPageActivity;
	}

	@Override
	public boolean onJsAlert(WebView view, String url, final String message, final JsResult result)
	{
		if (message != null)
		{
			ToastUtil.showToast(activity.mContext, message);
		}
		result.cancel();
		return true;
	}

	@Override
	public boolean onJsConfirm(WebView view, String url, String message, final JsResult result)
	{
		AlertDialog.Builder localBuilder = new AlertDialog.Builder(view.getContext());
		localBuilder.setTitle(ResourceUtil.getStringId(activity.mContext, "qt_string_pls_confirm")).setMessage(message)
				.setPositiveButton(android.R.string.ok, new QTRankPageActivity$MyWebChromeClient$1(this, result))
				.setNeutralButton(android.R.string.cancel, new QTRankPageActivity$MyWebChromeClient$2(this, result));

		localBuilder.setOnCancelListener(new QTRankPageActivity$MyWebChromeClient$3(this, result));
		localBuilder.show();
		return true;

	}

}
