package com.app.cyrotia.fragment;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.app.cyrotia.base.BaseFragment;
import com.obtavan.gamesdk.util.StringUtils;

/**
 * 栏目里的网页 (如游戏中心): 第一次 onPrepareData 时才加载
 */
public class ShowWebViewFragment extends BaseFragment {

	private String url = "";
	private WebView mWebView;
	private ProgressBar progressBar;
	private boolean needLoad = false;// 已要求加载, 等界面建好
	private boolean loaded = false;

	public ShowWebViewFragment() {
	}

	public ShowWebViewFragment(String url) {
		this.url = url;
	}

	@Override
	protected void init() {
		super.init();
		progressBar = (ProgressBar) rootView.findViewById(getRId("app_web_bar"));
		mWebView = (WebView) rootView.findViewById(getRId("qt_web_show_url"));
		WebSettings webSetting = mWebView.getSettings();
		webSetting.setJavaScriptEnabled(true);
		webSetting.setSupportZoom(true);
		webSetting.setLoadWithOverviewMode(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 页面里的链接留在本页打开
				view.loadUrl(url);
				return true;
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				super.onProgressChanged(view, newProgress);
			}
		});
		loaded = false;
		if (needLoad) {
			load();
		}
	}

	@Override
	public void onPrepareData() {
		needLoad = true;
		if (mWebView != null && !loaded) {
			load();
		}
	}

	private void load() {
		if (!StringUtils.isNull(url)) {
			loaded = true;
			mWebView.loadUrl(url);
		}
		sendMessage(REMOVE_PROGRESS);
	}

	@Override
	public void onReLoad() {
		if (mWebView != null) {
			mWebView.reload();
		}
	}
}
