/*
 * Shows a web page in a WebView, using the intent extras "url", "title", "needBottom" and "obj",
 * and sets up the page's clients. The WebViewClient records the latest http(s) address in
 * curretUrl, drives the progress bar, replaces a failed load with an inline error page and sends
 * non-http links to other apps through intents. The chrome client handles popup windows,
 * fullscreen video and JavaScript dialogs. Page scripts can call openBrowser and showBigImages
 * through the "obtavan" interface. The back key leaves fullscreen video or closes the screen, and
 * the volume keys step the music stream one level at a time.
 */
package com.app.cyrotia.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.app.cyrotia.base.BaseActivity;
import com.app.cyrotia.config.FavUtils;
import com.app.cyrotia.model.CategoryModel;
import com.obtavan.gamesdk.activity.QTShowImgsActivity;
import com.obtavan.gamesdk.network.QTRequestExecutor;
import com.obtavan.gamesdk.util.LogDebugger;
import com.obtavan.gamesdk.util.ResourceUtil;
import com.obtavan.gamesdk.util.StringUtils;
import com.obtavan.gamesdk.util.ToastUtil;

import java.lang.reflect.Method;
import java.net.URLDecoder;

public class ShowWebActivity extends BaseActivity {

	private WebView mWebView;

	/**
	 * MSG_UPDATE is only sent from doFav; onHandleMessage reacts only to MSG_SHARE.
	 */
	public static final int MSG_UPDATE = 1000;
	public static final int MSG_SHARE = 1001;

	@Override
	protected void onHandleMessage(Message msg) {
		switch (msg.what) {
		case MSG_SHARE:
			doShare();
			break;
		default:
			break;
		}
	}

	private FrameLayout mFullscreenContainer;// 全屏视频,视频全屏参数
	private View mCustomView = null;// 全屏时视频加载view
	private WebChromeClient.CustomViewCallback mCustomViewCallback;// 全屏时视频的回调

	private ProgressBar progressBar;

	/**
	 * The address from the intent; init strips its backslashes before the first load, and onReLoad
	 * falls back to it when curretUrl is empty.
	 */
	private String url = "";
	private String title = "";
	private String insertJavaScript = "";
	/**
	 * The last http or https address seen in onPageStarted; doShare and onReLoad use it in
	 * preference to url.
	 */
	private String curretUrl = "";
	private boolean needBottom = true;
	
	Bitmap shareBmp = null;
	CategoryModel cm = null;


	@Override
	public void onCreate(Bundle savedInstanceState) {

		// The extras are read before super.onCreate so the fields are already filled when the base
		// class sets up the screen.
		Intent intent = getIntent();
		if (intent != null) {
			url = intent.getStringExtra("url");
			title = intent.getStringExtra("title");
			needBottom = intent.getBooleanExtra("needBottom", true);
			curretUrl = url;
			cm = (CategoryModel)intent.getSerializableExtra("obj");
		}
		super.onCreate(savedInstanceState);

	}
	
	@Override
	public void onPause() {
		super.onPause();
		if (mWebView != null) {
			try {
				Method method;
				// onPause is called through reflection and any failure is printed rather than
				// thrown; the onResume override below does the same.
				method = mWebView.getClass().getMethod("onPause");
				method.invoke(mWebView, (Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		try {
			Method method;
			// mWebView is not null-checked here; a null view throws inside the try and is only
			// printed.
			method = mWebView.getClass().getMethod("onResume");
			method.invoke(mWebView, (Object[]) null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Clears the guard used by doFav, so a favourite request cut short by leaving the screen
		// does not block the next one.
		isRequesting = false;
	}

	AudioManager mAudioManager;
	MyWebChromeClient mMyWebChromeClient;
	MyWebViewClient mMyWebViewClient;
	private WebView mPopupWebView;

	protected void init() {
		super.init();

		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// The music volume is cached once here; onKeyDown steps this cached value and never reads
		// the stream again, so changes made elsewhere are not seen.
		currentVolume = mAudioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);

		mFullscreenContainer = (FrameLayout) rootView
				.findViewById(getId("qt_web_fullscreen"));
		mContentView = (FrameLayout) rootView
				.findViewById(getId("qt_web_custom"));

		mWebView = (WebView) rootView.findViewById(getId("qt_web_show_url"));
		WebSettings webSetting = mWebView.getSettings();

		// 加载进度条
		progressBar = (ProgressBar) rootView.findViewById(getId("app_web_bar"));
		// 默认显示
		progressBar.setVisibility(View.VISIBLE);

		webSetting.setSavePassword(false);
		webSetting.setSaveFormData(false);
		webSetting.setSupportZoom(true);
		webSetting.setJavaScriptEnabled(true);
		webSetting.setSupportMultipleWindows(true);
		webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webSetting.setLoadWithOverviewMode(true);
		webSetting.setUseWideViewPort(false);
		// Exposes this activity's @JavascriptInterface methods to page scripts under the name
		// "obtavan".
		mWebView.addJavascriptInterface(this, "obtavan");

		mMyWebViewClient = new MyWebViewClient();
		mWebView.setWebViewClient(mMyWebViewClient);

		mMyWebChromeClient = new MyWebChromeClient();
		mWebView.setWebChromeClient(mMyWebChromeClient);

		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.setScrollbarFadingEnabled(false);

		// The url extra must be present, because replace on a null url throws here.
		url = url.replace("\\", "");
		mWebView.loadUrl(url);
	}

	private void doShare() {
		String webUrl = url;
		if (mWebView != null) {
			// The title and address come from the live page when the view exists, so a link the
			// user followed is shared instead of the starting one.
			title = mWebView.getTitle();
			webUrl = curretUrl;
		}
		if (shareBmp != null) {
			popSharePlate("", "" + title, "", shareBmp,
					webUrl);
		} else {
			// Without a captured bitmap, the bundled "share_icon" drawable is decoded for each
			// share.
			Bitmap shareDefaultBmp = BitmapFactory.decodeResource(
					mContext.getResources(), getDrawableId("share_icon"));
			popSharePlate("", "" + title, "",
					shareDefaultBmp, webUrl);
		}
	}

	protected boolean isRequesting = false;
	
	private void doFav() {
		if(cm == null){
			return;
		}
		// Only one favourite request may run at a time; a second tap shows a "too fast" toast
		// until the background task resets the flag.
		if (isRequesting) {
			ToastUtil.showToast(mContext, getString(getStringId("app_string_fast")));
			return;
		}
		isRequesting = true;
		sendMessage(SHOW_PROGRESS);
		QTRequestExecutor.doAsync(new Runnable() {
			@Override
			public void run() {
				// FavUtils.favItem runs on a background thread, and the UI is updated only through
				// the messages sent afterward.
				FavUtils.favItem(mContext, cm);
				isRequesting = false;
				sendMessage(MSG_UPDATE);
				sendMessage(REMOVE_PROGRESS);
			}
		});
	}

	@JavascriptInterface
	public void openBrowser(String imgUrl) {

		Intent intent;
		try {
			// A URL that fails to parse or has no activity to open it is caught and printed.
			intent = new Intent("android.intent.action.VIEW", Uri.parse(imgUrl));
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@JavascriptInterface
	public void showBigImages(String index, String imgStrs) {
		if (!StringUtils.isNull(imgStrs)) {
			String[] imgs = imgStrs.split(",");
			int count = 0;
			for (int i = 0; i < imgs.length; i++) {
				// Entries that StringUtils.isNull rejects are skipped in both passes, so the count
				// and the array slots match.
				if (!StringUtils.isNull(imgs[i])) {
					count++;
				}
			}

			if (count > 0) {
				int imageindex = 0;
				String[] imageUrls = new String[count];
				int index1 = 0;
				for (int j = 0; j < imgs.length; j++) {
					if (!StringUtils.isNull(imgs[j])) {

						imageUrls[index1] = imgs[j];
						// If no entry matches, the viewer starts at 0; if several match, the last
						// one wins.
						if (imgs[j].equals(index)) {
							imageindex = index1;
						}
						index1++;
					}
				}
				Intent intent = new Intent(mContext, QTShowImgsActivity.class);
				intent.putExtra("imageUrls", imageUrls);
				intent.putExtra("imageindex", imageindex);
				startActivity(intent);
			}

		}

	}

	public boolean inCustomView() {
		return (mCustomView != null);
	}

	public void hideCustomView() {

		mMyWebChromeClient.onHideCustomView();
	}

	private FrameLayout mContentView;

	int currentVolume = 0;// 当前音量

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key is always consumed here; goBack decides whether to leave fullscreen video
		// or close the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {// 增大音量

			// Volume up stops at the stream maximum. For example, with a maximum of 15 and a
			// cached value of 15, nothing changes, but the key is still consumed.
			if (mAudioManager != null && currentVolume < mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)) {
				currentVolume = currentVolume + 1;

				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						currentVolume, AudioManager.FLAG_SHOW_UI);
			}
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {// 减小音量

			if (mAudioManager != null && currentVolume > 0) {

				currentVolume = currentVolume - 1;

				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						currentVolume, AudioManager.FLAG_SHOW_UI);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onReLoad() {
		// Clears the error flag so that the back key again goes through the normal path, then
		// reloads the last known address.
		if (mWebView!=null) {
			isLoadError = false;
			if (!StringUtils.isNull(curretUrl)) {
				LogDebugger.info(TAG, "onReLoad curretUrl" + curretUrl);
				mWebView.loadUrl(curretUrl);
			} else {
				LogDebugger.info(TAG, "onReLoad url " + url);
				mWebView.loadUrl(url);
			}
		}
	}

	private class MyWebViewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			LogDebugger.info(TAG, "onPageStarted " + url);
			// Only ".apk" after position 0 counts as a match; such a page is handed to an outside
			// app and is not tracked or given progress.
			if (!StringUtils.isNull(url) && url.indexOf(".apk") > 0) {

				openBrowser(url);

			} else {
				// Only http-prefixed addresses are recorded, so data or about pages never replace
				// the shareable address.
				if (!StringUtils.isNull(url) && url.toLowerCase().startsWith("http")) {
					curretUrl = url;
					curretUrl = curretUrl.replace("\\", "");
				}
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(0);
				// The script is loaded at page start only when one has been set.
				if(!StringUtils.isNull(insertJavaScript)){
					view.loadUrl(insertJavaScript);
				}
			}
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			
			progressBar.setVisibility(View.GONE);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Setting isLoadError makes goBack close the screen directly; onReLoad clears it.
			isLoadError = true;
			progressBar.setVisibility(View.GONE);
			// The error page is loaded into mWebView itself, so curretUrl still holds the failed
			// address for onReLoad.
			mWebView.loadData(
					"<html><head><meta content=\"text/html; charset=utf-8\" http-equiv=\"Content-Type\" /></head><body style='text-align:center;line-height:300px;'>网络连接超时，请检查网络或稍候再试！</body></html>", "text/html; charset=UTF-8", "UTF-8");
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			Uri query_string = Uri.parse(url);
			String query_scheme = query_string.getScheme();

			// Web links stay in this view; every other scheme goes to an intent, and true is
			// always returned so the WebView never loads the link itself.
			if (url.startsWith("http:") || url.startsWith("https:")) {
				view.loadUrl(url);
			} else {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, query_string);

					// sms 链接带 ?body= 时以短信方式发送
					String[] smsfields = url.split("\\?body=");
					// A URL without a scheme makes query_scheme null, which throws here; that
					// exception, like a missing handler, is swallowed silently.
					if (query_scheme.equalsIgnoreCase("sms")
							&& smsfields.length > 1) {
						intent = new Intent(Intent.ACTION_SENDTO,
								Uri.parse(smsfields[0]));
						intent.putExtra("sms_body",
								URLDecoder.decode(smsfields[1]));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}

					view.getContext().startActivity(intent);
				} catch (Exception e) {

				}
			}
			return true;
		}

		@Override
		public void onReceivedSslError(WebView view,
				SslErrorHandler handler, SslError error) {
			// Any certificate error stops the load.
			handler.cancel();
		}

		

	}

	private class MyWebChromeClient extends WebChromeClient {
		
		@Override
        public boolean onCreateWindow(final WebView view, boolean dialog,boolean userGesture,final Message resultMsg) {
            String getUrl = view.getUrl();

            LogDebugger.println("onCreateWindow " + getUrl);
            // Only one popup view is kept; a new popup destroys the previous one.
            if (mPopupWebView != null) {
                mPopupWebView.destroy();
            }
            WebView newWebView = new WebView(view.getContext());
            mPopupWebView = newWebView;

            // 新窗口的链接在新的页面中打开
            newWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    Intent intent = new Intent(mContext, ShowWebActivity.class);
                    intent.putExtra("url", url);
                    
                    mContext.startActivity(intent);

                    return true;
                }

            });

            // Handing the new view back through the transport and sending resultMsg completes the
            // page's window.open request.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(newWebView);
            resultMsg.sendToTarget();       
            return true;
        }


		public void onShowCustomView(View view,
				WebChromeClient.CustomViewCallback callback) {
			// The page is hidden before the fullscreen view is added; when a custom view is
			// already showing, the new one is refused at once through its callback.
			mWebView.setVisibility(View.GONE);

			if (mCustomView != null) {
				callback.onCustomViewHidden();
				return;
			}
			try {
				mFullscreenContainer.addView(view);
				mCustomView = view;
				mCustomViewCallback = callback;
				mFullscreenContainer.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		public void onHideCustomView() {

			if (mCustomView == null) {
				return;
			}
			// The view is hidden and removed before the callback runs, and only then is the page
			// shown again.
			mCustomView.setVisibility(View.GONE);
			try {
				mFullscreenContainer.removeView(mCustomView);
				mCustomView = null;
				mFullscreenContainer.setVisibility(View.GONE);
				mCustomViewCallback.onCustomViewHidden();

				mWebView.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onCloseWindow(WebView window) {
			// A script closing the popup window closes the whole activity.
			finish();
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				final JsResult result) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					view.getContext());

			// Every path out of the dialog settles the JsResult: OK confirms, and Cancel or
			// dismissing it cancels, so the page's confirm() call does not hang.
			builder.setTitle(ResourceUtil.getStringId(ShowWebActivity.this, "qt_string_pls_confirm"))
					.setMessage(message)
					.setPositiveButton(android.R.string.ok,
							new AlertDialog.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									result.confirm();
								}
							})
					.setNeutralButton(android.R.string.cancel,
							new AlertDialog.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									result.cancel();
								}
							});
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					result.cancel();
				}
			});
			builder.show();
			return true;

		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {
			if (message != null) {
				// Alerts appear as toasts, and the result is cancelled at once instead of waiting
				// for the user.
				ToastUtil.showToast(ShowWebActivity.this, message);
			}
			result.cancel();
			return true;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {

			// The value 100 is never written to the bar, because onPageFinished hides it.
			if (newProgress != 100) {
				progressBar.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);

		}
	}



	@Override
	public void onStop() {
		// Loading stops whenever the screen is no longer visible.
		stopLoad();
		super.onStop();
	}

	public void onDestroy() {

		try {
			// The popup is destroyed first; then the main view is blanked, emptied, destroyed and
			// detached. All of this sits in one try block, so a failure skips the remaining steps
			// but still reaches super.onDestroy.
			if (mPopupWebView != null) {
				mPopupWebView.destroy();
				mPopupWebView = null;
			}
			if (mWebView != null) {
				mWebView.loadUrl("about:blank");
				mWebView.removeAllViews();
				mWebView.clearView();
				mWebView.setVisibility(View.GONE);
				mWebView.destroy();
				if (rootView != null) {
					rootView.removeView(mWebView);
				}
				mWebView = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onDestroy();
	}

	private void stopLoad() {
		if (mWebView != null) {
			mWebView.stopLoading();
		}
	}

	boolean isLoadError = false;
	@Override
	public void goBack() {
		// After a load error the screen closes even if a video is fullscreen; otherwise fullscreen
		// video is exited first and only the next back press closes the screen.
		if (isLoadError) {
			stopLoad();
			finish();
		}else if (inCustomView()) {
			hideCustomView();
		} else {
			stopLoad();
			finish();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
