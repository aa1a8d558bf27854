package com.obtavan.gamesdk.activity.rank;

import android.content.DialogInterface;
import android.webkit.JsResult;

class QTRankPageActivity$MyWebChromeClient$3 implements DialogInterface.OnCancelListener
{
	final QTRankPageActivity$MyWebChromeClient client;
	private final JsResult result;

	QTRankPageActivity$MyWebChromeClient$3(QTRankPageActivity$MyWebChromeClient myWebChromeClient, JsResult result)
	{
		this.client = myWebChromeClient;
		this.result = result;
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		result.cancel();
	}
}
