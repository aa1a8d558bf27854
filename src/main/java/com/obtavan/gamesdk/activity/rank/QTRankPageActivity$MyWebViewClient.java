package com.obtavan.gamesdk.activity.rank;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obtavan.gamesdk.activity.QTMainActivity;
import com.obtavan.gamesdk.activity.QTShowWebActivity;
import com.obtavan.gamesdk.util.LogDebugger;
import com.obtavan.gamesdk.util.StringUtils;

import java.net.URLDecoder;

class QTRankPageActivity$MyWebViewClient extends WebViewClient
{
	final QTRankPageActivity activity;

	QTRankPageActivity$MyWebViewClient(QTRankPageActivity qTRankPageActivity)
	{
		this.activity = qTRankPageActivity;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon)
	{
		super.onPageStarted(view, url, favicon);
		LogDebugger.info(activity.TAG, "onPageStarted " + url);
		if (!StringUtils.isNull(url) && url.toLowerCase().endsWith(".apk"))
		{
			activity.openBrowser(url);
		} else
		{
			activity.sendMessage(0);
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
	{
		String errorHtml = "<html><head><meta content=\"text/html; charset=utf-8\" http-equiv=\"Content-Type\" />" + "</head><body style='text-align:center;line-height:300px;'>网络连接超时，请检查网络或稍候再试！</body></html>";
		activity.mWebView.loadData(errorHtml, "text/html; charset=UTF-8", "UTF-8");
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
	{
		handler.cancel();
	}

	@Override
	public void onPageFinished(WebView view, String url)
	{
		super.onPageFinished(view, url);
		activity.sendMessage(3);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		// pages outside the rank page open in a separate web activity
		if (StringUtils.isNull(activity.rankUrl) || url.startsWith(activity.rankUrl))
		{
			Uri nUri = Uri.parse(url);
			String scheme = nUri.getScheme();
			if (url.startsWith("http:") || url.startsWith("https:"))
			{
				view.loadUrl(url);
			} else
			{
				try
				{
					Intent intent = new Intent(Intent.ACTION_VIEW, nUri);
					String[] nBody = url.split("\\?body=");
					if (scheme.equalsIgnoreCase("sms") && nBody.length > 1)
					{
						Uri nSmsUri = Uri.parse(nBody[0]);
						intent = new Intent(Intent.ACTION_SENDTO, nSmsUri);
						intent.putExtra("sms_body", URLDecoder.decode(nBody[1]));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
					view.getContext().startActivity(intent);
				} catch (Exception localException)
				{
				}
			}
		} else
		{
			Intent intent = new Intent(activity.mContext, QTShowWebActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("title", "");
			intent.putExtra("needShare", true);
			QTMainActivity.getInstance().startFullIntent(intent);
		}
		return true;
	}

}
