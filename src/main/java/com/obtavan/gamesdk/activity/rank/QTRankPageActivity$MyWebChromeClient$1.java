package com.obtavan.gamesdk.activity.rank;

import android.content.DialogInterface;
import android.webkit.JsResult;

class QTRankPageActivity$MyWebChromeClient$1 implements DialogInterface.OnClickListener
{
	final QTRankPageActivity$MyWebChromeClient client;
	private final JsResult result;

	QTRankPageActivity$MyWebChromeClient$1(QTRankPageActivity$MyWebChromeClient myWebChromeClient, JsResult result)
	{
		this.client = myWebChromeClient;
		this.result = result;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		result.confirm();
	}
}
