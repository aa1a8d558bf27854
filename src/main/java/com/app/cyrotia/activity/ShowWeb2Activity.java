/*
 * Shows a web page or article in a WebView, with a bottom bar for going back, reloading, sharing,
 * rotating, opening in an outside browser, saving as a favourite and replying, all set up from
 * extras on the starting Intent. onCreate stores the url, title, bottom-bar flag and the optional
 * CategoryModel, then init wires the views, configures the WebView and loads the url; without a
 * CategoryModel the favourite, comment and start controls stay hidden. Background work (comment
 * count, favouriting, sending a reply, loading the share image) reports back through sendMessage,
 * and onHandleMessage turns those codes into view updates. MyWebViewClient tracks the current http
 * address in curretUrl, injects an image-click script and hands other schemes to outside apps,
 * while MyWebChromeClient handles popups, full-screen video, script dialogs and progress.
 */
package com.app.cyrotia.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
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
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.cyrotia.base.BaseActivity;
import com.app.cyrotia.config.FavUtils;
import com.app.cyrotia.model.CategoryModel;
import com.app.cyrotia.network.AppRequest;
import com.obtavan.gamesdk.activity.QTShowImgsActivity;
import com.obtavan.gamesdk.network.QTRequestExecutor;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.obtavan.gamesdk.util.EncoderUtil;
import com.obtavan.gamesdk.util.JsonUtils;
import com.obtavan.gamesdk.util.LogDebugger;
import com.obtavan.gamesdk.util.RandomUtil;
import com.obtavan.gamesdk.util.ResourceUtil;
import com.obtavan.gamesdk.util.SPUtil;
import com.obtavan.gamesdk.util.StringUtils;
import com.obtavan.gamesdk.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.net.URLDecoder;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ShowWeb2Activity extends BaseActivity {

	/**
	 * Handler code that redraws the favourite icon from FavUtils after favouriting finishes;
	 * MSG_SHARE is 1001 and MSG_UPDATE_COM is 1002.
	 */
	public static final int MSG_UPDATE = 1000;

	public static final int MSG_SHARE = MSG_UPDATE + 1;

	public static final int MSG_UPDATE_COM = MSG_SHARE + 1;

	/**
	 * Full-screen view handed over by the page through onShowCustomView; non-null exactly while
	 * that view is shown, which goBack checks through inCustomView.
	 */
	private View mCustomView = null;
	private WebChromeClient.CustomViewCallback mCustomViewCallback;
	
	RelativeLayout web_plate_back;
	RelativeLayout web_plate_refresh;
	RelativeLayout web_plate_share;
	RelativeLayout web_plate_rotate;
	RelativeLayout web_plate_openbrowser;
	RelativeLayout web_plate_start;

	LinearLayout web_plate_reply;

	LinearLayout web_plate_action;
	LinearLayout web_plate_send;
	ImageView web_img_send_back;
	TextView web_txt_send;
	EditText web_edit_reply;

	RelativeLayout web_plate_fav;
	ImageView web_img_fav;
	
	TextView app_top_txt_func;

	private RelativeLayout app_web_bottom;

	private WebView mWebView;

	private FrameLayout mFullscreenContainer;

	/**
	 * Address from the Intent; onReLoad falls back to it when curretUrl is empty, and doShare uses
	 * it only when the WebView is gone.
	 */
	private String url = "";
	private String title = "";
	
	/**
	 * Last http or https address seen in onPageStarted, with backslashes removed; used for reload,
	 * share and open-in-browser so they follow the page the user navigated to.
	 */
	private String curretUrl = "";

	private FrameLayout mContentView;

	/**
	 * False hides the whole bottom bar; startItem passes false for its open types 0, 1 and 2.
	 */
	private boolean needBottom = true;
	
	/**
	 * Small image for the share dialog, filled by the share button's image load; null makes
	 * doShare use the packaged share_icon drawable.
	 */
	Bitmap shareBmp = null;

	/**
	 * Article passed in as the "obj" extra; pages opened from a popup window have none, so every
	 * use is guarded by a null check.
	 */
	CategoryModel cm = null;

	/**
	 * Set by onReceivedError and cleared by onReLoad; while set, goBack closes the activity
	 * instead of stepping back through history.
	 */
	boolean isLoadError = false;

	/**
	 * HTML head with a device-width viewport and article styles, ending inside an open div of
	 * class ayh_yd that article markup would be appended to.
	 */
	String addStr = "<html lang=\"zh_CN\"><head><meta http-equiv=\"content-type\" content=\"text/html;charset=utf-8\" /><meta http-equiv=\"content-language\" content=\"zh_CN\" /><meta http-equiv=\"content-style-type\" content=\"text/css\" /><meta http-equiv=\"content-script-type\" content=\"text/javascript\" /><meta name=\"viewport\" content=\"width=device-width,minimum-scale=1.0,maximum-scale=1.0,user-scalable=no,initial-scale=1\"/><meta name=\"robots\" content=\"index,follow,noodp,noydir\" /><meta name=\"Keywords\" content=\"\" /><meta name=\"Description\" content=\"\" /><meta name=\"copyright\" content=\"\" /><title></title><style>*{margin:0;padding:0;list-style-type:none;}a,img{border:0;text-decoration:none;}p,strong,img{margin:0;padding:0;list-style-type:none;}body{background:#fff;font:12px/20px Helvetica, Arial, sans-serif;}.ayh_yd{ font-size:13px; margin:0 10px}.ayh_yd p{ line-height:170%; color:#3e3c3d}.ayh_yd p strong{ padding-top:7px; display:inline-block}.ayh_yd p img{ max-width:100%; margin:10px 0; height:auto}.disclaimer-byline{ margin:0 10px; text-align:left}.disclaimer-byline img{max-width:100%; line-height:170%}.post-views{ display:none}.postmetadata{ margin-top:20px; color:#CCC}.postmetadata a{ color:#24bb50}</style></head><body><div class=\"ayh_yd\">";
	String startStr = "<p align=\"center\">";

	/**
	 * Shared by doFav and doSend so only one of them runs at a time; a second tap while set shows
	 * a toast (favourite) or is ignored (reply).
	 */
	protected boolean isRequesting = false;

	@Override
	protected void onHandleMessage(Message msg) {
		super.onHandleMessage(msg);
		// Background callbacks only post these codes, and the view changes are all made here.
		switch (msg.what) {
		case MSG_UPDATE:
			if(cm!=null){
				boolean isfav = FavUtils.isFav(cm);
				if (isfav) {
					web_img_fav.setImageResource(ResourceUtil.getDrawableId(mContext, "icon_fav_c"));
				} else {
					web_img_fav.setImageResource(ResourceUtil.getDrawableId(mContext, "icon_fav_n"));
				}
			}
			break;
		case MSG_SHARE:
			doShare();
			break;
		case MSG_UPDATE_COM:
			// Shows the count updated by updateClickObj followed by the reply label suffix.
			app_top_txt_func.setText(cm.getComment_count()+"跟帖");
			break;
		}
	}
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The extras are stored before super.onCreate runs, so any setup it triggers already sees
		// url, needBottom and cm.
		Intent intent = getIntent();
		if (intent != null) {
			this.url = intent.getStringExtra("url");
			this.title = intent.getStringExtra("title");
			this.needBottom = intent.getBooleanExtra("needBottom", true);
			// Until the first page starts, the current address is the one that was requested.
			this.curretUrl = this.url;
			
			cm = (CategoryModel)intent.getSerializableExtra("obj");
		}
		super.onCreate(savedInstanceState);
		updateClickObj();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mWebView != null) {
			try {
				// Pauses the WebView through reflection; any failure is caught and printed so the
				// activity pause itself still completes.
				mWebView.getClass().getMethod("onPause").invoke(mWebView, (Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		MobclickAgent.onPause(this);
	}
	
	
	
	@Override
	public void onResume() {
		super.onResume();
		try {
			// Resumes the WebView the same way; if mWebView is null the resulting exception also
			// lands in the catch.
			mWebView.getClass().getMethod("onResume").invoke(mWebView, (Object[]) null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Clears a guard that may have been left set while the activity was in the background, so
		// the favourite and reply buttons work again.
		isRequesting = false;
		
		// Set when the comment list was opened, so the count is refetched when the user returns
		// from it.
		if(needUpateCom){
			updateClickObj();
		}
		
		MobclickAgent.onResume(this);
	}

	/**
	 * True from the tap on the comment count until the next count request ends, whether that
	 * request succeeds or fails.
	 */
	boolean needUpateCom = false;
	/**
	 * Asks the server for the post's comment_count and, when it changed, stores it in cm and posts
	 * MSG_UPDATE_COM. A value of "0" or an empty value is ignored, so a stored "5" is never
	 * replaced by "0"; a returned "7" replaces "5" and the label is redrawn.
	 */
	void updateClickObj() {
		// 没有文章对象时（如新窗口打开的页面）不更新跟帖数
		if (cm == null) {
			return;
		}
		String updateUrl = "http://www.news-app.example/api/get_post/?id=" + cm.getId() + "&include=comment_count";
		QTRequestExecutor.doAsync(new AppRequest(this, updateUrl, false) {
			@Override
			protected void onSuccess(Map<?, ?> map) {
				String post = JsonUtils.getValue((String) map.get("content"), "post");
				if (!StringUtils.isNull(post)) {					
					String comment_count = JsonUtils.getValue(post, "comment_count");
					if (!StringUtils.isNull(comment_count) && !"0".equals(comment_count) && !comment_count.equals(cm.getComment_count())) {
						cm.setComment_count(comment_count);
						sendMessage(MSG_UPDATE_COM);						
					}
				}
				// Cleared even when nothing changed, so the next onResume does not fetch again.
				needUpateCom = false;
			}
			@Override
			protected void onFailure(Map<?, ?> map) {
				needUpateCom = false;
			}
		});
	}
	
	@Override
	protected void init() {
		super.init();

		rootView.findViewById(getId("app_img_back")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		app_top_txt_func = (TextView) rootView.findViewById(getId("app_txt_func"));
		
		// The comment count is shown and clickable only when the article's comment_status is
		// "open", compared case-insensitively.
		if(cm!=null && !StringUtils.isNull(cm.getComment_status()) && "open".equals(cm.getComment_status().toLowerCase())){
			app_top_txt_func.setText(cm.getComment_count()+"跟帖");
			app_top_txt_func.setVisibility(View.VISIBLE);
			app_top_txt_func.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Marks that the count should be refreshed in onResume once CommentsActivity
					// returns.
					needUpateCom = true;
					
					Intent intent = new Intent(mContext, CommentsActivity.class);
					intent.putExtra("obj", cm);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}
			});
		}else{
			app_top_txt_func.setVisibility(View.GONE);
		}

		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Volume is read once here; onKeyDown then steps from this cached value rather than
		// re-reading the stream.
		currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

		mFullscreenContainer = (FrameLayout) rootView.findViewById(getId("qt_web_fullscreen"));
		mContentView = (FrameLayout) rootView.findViewById(getId("qt_web_custom"));

		mWebView = (WebView) rootView.findViewById(getId("qt_web_show_url"));
		WebSettings webSetting = mWebView.getSettings();

		progressBar = (ProgressBar) rootView.findViewById(getId("app_web_bar"));
		progressBar.setVisibility(View.VISIBLE);

		app_web_bottom = (RelativeLayout) rootView.findViewById(getId("app_web_bottom"));

		if (!needBottom) {
			app_web_bottom.setVisibility(View.GONE);
		} else {
			app_web_bottom.setVisibility(View.VISIBLE);
		}

		// The WebView keeps no passwords or form data and runs page scripts; popup windows are
		// allowed so that onCreateWindow is called.
		webSetting.setSavePassword(false);
		webSetting.setSaveFormData(false);
		webSetting.setSupportZoom(true);
		webSetting.setJavaScriptEnabled(true);

		webSetting.setSupportMultipleWindows(true);
		webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);

		webSetting.setLoadWithOverviewMode(true);
		webSetting.setUseWideViewPort(false);

		// Exposes this activity's @JavascriptInterface methods, openBrowser and showBigImages, to
		// page scripts under the name obtavan, which the injected script calls.
		mWebView.addJavascriptInterface(this, "obtavan");

		mMyWebViewClient = new MyWebViewClient();
		mWebView.setWebViewClient(mMyWebViewClient);
		mMyWebChromeClient = new MyWebChromeClient();
		mWebView.setWebChromeClient(mMyWebChromeClient);

		// 滚动条的样式和显示
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.setScrollbarFadingEnabled(false);

		// The page loads before the bottom-bar controls below are found, so callbacks can arrive
		// while the rest of init is still running.
		mWebView.loadUrl(url);

		web_plate_reply = (LinearLayout) rootView.findViewById(getId("web_plate_reply"));
		web_plate_back = (RelativeLayout) rootView.findViewById(getId("web_plate_back"));
		web_plate_refresh = (RelativeLayout) rootView.findViewById(getId("web_plate_refresh"));
		web_plate_share = (RelativeLayout) rootView.findViewById(getId("web_plate_share"));
		web_plate_start = (RelativeLayout) rootView.findViewById(getId("web_plate_start"));
				
		String ayh_open_type = cm != null ? cm.getAyh_open_type() : null;
		String ayh_open_url_app = cm != null ? cm.getAyh_open_url_app() : null;
		// The start button is hidden when the article has no open type or no app address, or when
		// that address contains the same host the API requests here use.
		if(StringUtils.isNull(ayh_open_type) || StringUtils.isNull(ayh_open_url_app) || ayh_open_url_app.indexOf("news-app.example")>=0){
			web_plate_start.setVisibility(View.GONE);
		}else{
			web_plate_start.setVisibility(View.VISIBLE);
			web_plate_start.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CategoryModel tag = (CategoryModel)v.getTag();
					// Opens the article itself through startItem, which picks the target from its
					// open type.
					startItem(cm);
				}
			});
		}

		web_plate_action = (LinearLayout) rootView.findViewById(getId("web_plate_action"));
		web_txt_send = (TextView) rootView.findViewById(getId("web_txt_send"));
		web_edit_reply = (EditText) rootView.findViewById(getId("web_edit_reply"));
		web_img_send_back = (ImageView) rootView.findViewById(getId("web_img_send_back"));
		web_plate_send = (LinearLayout) rootView.findViewById(getId("web_plate_send"));

		web_plate_fav = (RelativeLayout) rootView.findViewById(getId("web_plate_fav"));
		web_img_fav = (ImageView) rootView.findViewById(getId("web_img_fav"));
		
		web_txt_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doSend();
			}
		});

		// Without an article there is nothing to favourite, so the favourite button is hidden.
		if (cm == null) {
			web_plate_fav.setVisibility(View.GONE);
		} else {
			web_plate_fav.setVisibility(View.VISIBLE);
			web_plate_fav.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					doFav();
				}
			});
			if (cm != null) {
				boolean isfav = FavUtils.isFav(cm);
				if (isfav) {
					web_img_fav.setImageResource(ResourceUtil.getDrawableId(mContext, "icon_fav_c"));
				} else {
					web_img_fav.setImageResource(ResourceUtil.getDrawableId(mContext, "icon_fav_n"));
				}
			}
		}

		web_img_send_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaves reply mode: the action row comes back and the send row is hidden.
				web_plate_action.setVisibility(View.VISIBLE);
				web_plate_send.setVisibility(View.GONE);
			}
		});

		// Reply works only for articles with comment_status "open"; otherwise the reply button is
		// hidden.
		if (cm != null && !StringUtils.isNull(cm.getComment_status()) && "open".equals(cm.getComment_status().toLowerCase())) {
			web_plate_reply.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					web_plate_action.setVisibility(View.GONE);
					web_plate_send.setVisibility(View.VISIBLE);
				}
			});
		} else {
			web_plate_reply.setVisibility(View.GONE);
		}

		web_plate_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		web_plate_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onReLoad();
			}
		});
		web_plate_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(cm!=null){
					String img = cm.getImgurl();
					// Loads the article image at 60 by 60 for the share dialog; success and
					// failure both post 1001 (MSG_SHARE), so sharing goes ahead with or without
					// the image.
					ImageLoader.getInstance().loadImage(img, new ImageSize(60, 60), new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String arg0, View arg1) {}

						@Override
						public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
							sendMessage(1001);
						}

						@Override
						public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
							shareBmp = arg2;
							sendMessage(1001);
						}

						@Override
						public void onLoadingCancelled(String arg0, View arg1) {}
					});
				}else{
					// Without an article there is no image to load, so doShare falls back to the
					// packaged icon.
					sendMessage(1001);
				}
			}
		});

		web_plate_rotate = (RelativeLayout) rootView.findViewById(getId("web_plate_rotate"));
		web_plate_rotate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips between portrait and landscape and reloads the current address; any other
				// orientation value leaves the screen unchanged.
				if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					onReLoad();
				} else if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					onReLoad();
				}
			}
		});

		web_plate_openbrowser = (RelativeLayout) rootView.findViewById(getId("web_plate_openbrowser"));
		web_plate_openbrowser.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mWebView != null && !StringUtils.isNull(curretUrl)) {
					// curretUrl is already stripped of backslashes in onPageStarted, but a value
					// set elsewhere is stripped again here before being handed to openBrowser.
					String u = curretUrl.replace("\\", "");
					openBrowser(u);
				}
			}
		});
		
	}

	@Override
	public void onRefresh() {
		if (mWebView != null && cm!=null) {
			// Shows the article's stored HTML content directly, without fetching the page address.
			mWebView.loadData(cm.getContent(), "text/html; charset=UTF-8", "UTF-8");			
		}
	}

	/**
	 * Parses the HTML with Jsoup, copies each img's data-src into src and sets width to 100%, then
	 * drops every script element. Jsoup returns an empty string for a missing attribute, so an img
	 * without data-src ends up with an empty src.
	 */
	private String filter(String content) {
		Document doc = Jsoup.parse(content);
		Elements imgs = doc.getElementsByTag("img");
		for(Element img : imgs){
			String src = img.attr("data-src");
			img.attr("src", src);
			img.attr("width", "100%");
			LogDebugger.println("img data-src " + src);
			LogDebugger.println("img " + img.text());
		}
		
		Elements scripts = doc.getElementsByTag("script");
		for(Element script : scripts){
			script.remove();
		}
		String res = doc.toString();
		LogDebugger.println("filter " + res);
		
		
		return res;
	}
	
	/**
	 * Takes the title and address from the WebView when it exists, so the dialog shares the page
	 * currently shown rather than the one first requested.
	 */
	private void doShare() {
		// 分享
		String webUrl = url;
		if (mWebView != null) {
			title = mWebView.getTitle();
			webUrl = curretUrl;
		}
		if(shareBmp!=null){
			popSharePlate("", "" + title, "", shareBmp, webUrl);	
		}else{
			Bitmap b = BitmapFactory.decodeResource(mContext.getResources(), getDrawableId("share_icon"));
			popSharePlate("", "" + title, "", b, webUrl);	
		}		
	}

	/**
	 * Favouriting runs off the main thread; when it finishes the guard is cleared, MSG_UPDATE
	 * redraws the icon from FavUtils and the progress indicator is removed.
	 */
	private void doFav() {
		if (cm != null) {
			if (isRequesting) {
				ToastUtil.showToast(mContext, getString(getStringId("app_string_fast")));				
			} else {
				isRequesting = true;
				sendMessage(SHOW_PROGRESS);

				// 收藏
				QTRequestExecutor.doAsync(new Runnable() {
					@Override
					public void run() {
						FavUtils.favItem(mContext, cm);
						isRequesting = false;
						sendMessage(MSG_UPDATE);
						sendMessage(REMOVE_PROGRESS);
					}
				});
			}
		}
	}

	/**
	 * Sends the typed reply as a comment on the article. The guard is set before the empty check
	 * and cleared on the early return, so an empty reply leaves the buttons usable.
	 */
	private void doSend() {
		if (isRequesting) {
			return;
		}

		isRequesting = true;
		String content = web_edit_reply.getText().toString().trim();
		if (StringUtils.isNull(content)) {
			isRequesting = false;
			ToastUtil.showToast(mContext, getStringId("qt_string_content_empty"));
			return;
		}
		// The input is cleared before the request, so a failed send does not restore the text.
		hideKeyboard(web_edit_reply);
		web_edit_reply.setText("");
		sendMessage(SHOW_PROGRESS);

		String sendId = cm.getId();

		// Reuses one stored user name per install, creating "ayh_" plus a random number on first
		// use and saving it; the same name also builds the email value in the request.
		String name = SPUtil.getSP(this, "USER_SAVE_NAME", "");
		if (StringUtils.isNull(name)) {
			name = "ayh_" + RandomUtil.getRandomNum(100000);
			SPUtil.setSP(this, "USER_SAVE_NAME", name + "");
		}

		// Name, email and content are each URL-encoded before being put in the query string.
		String sendUrl = "http://www.news-app.example/api/respond/submit_comment?post_id=" + sendId + "&name=" + EncoderUtil.encode(name) + "&email=" + EncoderUtil.encode(name) + "@news-app.example&content=" + EncoderUtil.encode(content);

		QTRequestExecutor.doAsync(new AppRequest(this, sendUrl, false) {
			@Override
			protected void onSuccess(Map<?, ?> map) {
				ToastUtil.showToast(mContext, getStringId("app_string_send_suc"));
				sendMessage(REMOVE_PROGRESS);
				isRequesting = false;
			}

			@Override
			protected void onFailure(Map<?, ?> map) {
				sendMessage(REMOVE_PROGRESS);
				isRequesting = false;
				// A server-supplied error field is shown as is; only when there is none does the
				// generic failure message appear.
				if (map != null) {
					String date = (String) map.get("content");
					if (!StringUtils.isNull(date)) {
						String error = JsonUtils.getValue(date, "error");
						if (!StringUtils.isNull(error, true)) {
							ToastUtil.showToast(mContext, error + "");
							return;
						}
					}
				}
				ToastUtil.showToast(mContext, getStringId("app_string_send_faile"));
			}
		});

	}

	private void hideKeyboard(View view) {

		if (view != null) {
			InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hides the keyboard only when the input method service exists and is active.
			if (imm != null && imm.isActive()) {
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		}
	}

	/**
	 * Callable from page scripts as obtavan.openBrowser and from this class. Only http and https
	 * addresses are opened in an outside browsing app; any other scheme returns quietly, and
	 * errors such as no app to handle the address are caught and printed.
	 */
	@JavascriptInterface
	public void openBrowser(final String url) {
		try {
			Uri uri = Uri.parse(url);
			String scheme = uri.getScheme();
			if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
				return;
			}
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@JavascriptInterface
	public void showBigImages(String imageUrl, String imageUrls) {
		if (StringUtils.isNull(imageUrls)) {
			return;
		}
		String[] imgs = imageUrls.split(",");
		int size = 0;
		for (String item : imgs) {
			if (!StringUtils.isNull(item)) {
				size++;
			}
		}
		if (size <= 0) {
			return;
		}

		int index = 0;
		int p = 0;
		String[] pics = new String[size];
		for (String item : imgs) {
			if (!StringUtils.isNull(item)) {
				pics[p] = item;
				if (item.equals(imageUrl)) {
					index = p;
				}
				p++;
			}
		}

		Intent intent = new Intent(mContext, QTShowImgsActivity.class);
		intent.putExtra("imageUrls", pics);
		intent.putExtra("imageindex", index);
		startActivity(intent);
	}

	public boolean inCustomView() {
		return (mCustomView != null);
	}

	/**
	 * Goes through the chrome client so the WebView and fullscreen container are restored the same
	 * way as when the page ends full screen itself.
	 */
	public void hideCustomView() {
		mMyWebChromeClient.onHideCustomView();
	}

	AudioManager mAudioManager;
	int currentVolume = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			// Volume up raises the cached level by one up to the stream maximum and shows the
			// system volume UI. For example, at 15 of 15 nothing changes, but the key is still
			// consumed.
			if (mAudioManager != null && currentVolume < mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)) {
				currentVolume++;
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, AudioManager.FLAG_SHOW_UI);
			}
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			// Volume down stops at 0; both volume keys return true, so the system never applies
			// its own volume change here.
			if (mAudioManager != null && currentVolume > 0) {
				currentVolume--;
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, AudioManager.FLAG_SHOW_UI);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Clears the error state and loads curretUrl, or the original url when no http page has
	 * started yet.
	 */
	@Override
	public void onReLoad() {
		if (mWebView != null) {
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

	@Override
	public void onStop() {
		// Stops any page still loading when the activity is no longer visible.
		stopLoad();
		super.onStop();
	}

	@Override
	public void onDestroy() {
		// 销毁WebView
		try {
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

	@Override
	public void goBack() {
		if (isLoadError) {
			stopLoad();
			finish();
		} else {
			if (inCustomView()) {
				hideCustomView();
			} else {
				if (mWebView != null && mWebView.canGoBack()) {
					mWebView.goBack();
				} else {
					stopLoad();
					finish();
				}
			}
		}
	}

	private ProgressBar progressBar;
	MyWebViewClient mMyWebViewClient;
	MyWebChromeClient mMyWebChromeClient;
	private WebView mPopupWebView;

	// 插入JS方法，注入后调用qtplay.showBigImages(src,imgUrls) 方法，图片资源是data-src属性 而不是src
	private String insertJavaScript = "javascript:window.onload=function(){"
			+ "var imgs = document.getElementsByTagName('img');var imgUrls = '';for(var i=0; i<imgs.length; i++) { "
			+ "var src = imgs[i].getAttribute('data-src');if(!src){imgUrls += imgs[i].getAttribute('src').replace('small/','')"
			+ " + (i+1 == imgs.length ? '' : ','); }else{imgUrls += imgs[i].getAttribute('data-src').replace('small/',''"
			+ ") + (i+1 == imgs.length ? '' : ','); };imgs[i].onclick = function() {showBig(this);};}"
			+ "function showBig(obj){obtavan.showBigImages(obj.getAttribute('src').replace('small/',''),imgUrls);};}";

	private class MyWebViewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			LogDebugger.info(TAG, "onPageStarted " + url);
			// The indexOf checks use "> 0", so a match must come after the first character. An
			// .apk address goes to openBrowser, and an address containing .jpg or .png is not
			// tracked and gets no progress bar or script.
			if (!StringUtils.isNull(url) && url.indexOf(".apk") > 0) {
				openBrowser(url);
			} else if (!StringUtils.isNull(url) && (url.indexOf(".jpg") > 0 || url.indexOf(".png") > 0)) {

			} else {
				// Only http or https addresses update curretUrl, so data pages such as the error
				// page do not replace it.
				if (!StringUtils.isNull(url) && url.toLowerCase().startsWith("http")) {
					curretUrl = url;
					curretUrl = curretUrl.replace("\\", "");					
				}

				progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(0);

				// Injects the image-click script at the start of each tracked page.
				if (!StringUtils.isNull(insertJavaScript)) {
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
			// The bar is hidden here, which is why onProgressChanged skips the value 100.
			progressBar.setVisibility(View.GONE);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Replaces the page with a short network-timeout message and sets isLoadError, so the
			// next back press closes the activity.
			isLoadError = true;
			progressBar.setVisibility(View.GONE);
			mWebView.loadData("<html><head><meta content=\"text/html; charset=utf-8\" http-equiv=\"Content-Type\" /></head><body style='text-align:center;line-height:300px;'>网络连接超时，请检查网络或稍候再试！</body></html>", "text/html; charset=UTF-8", "UTF-8");
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true for every address means the WebView never navigates on its own. Image
			// addresses are dropped, http and https load in this same view, and other schemes go
			// to an outside app.
			if (!StringUtils.isNull(url) && (url.indexOf(".jpg") > 0 || url.indexOf(".png") > 0)) {

			} else {
				Uri query_string = Uri.parse(url);
				String query_scheme = query_string.getScheme();

				if (url.startsWith("http:") || url.startsWith("https:")) {
					view.loadUrl(url);
				} else {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW, query_string);
						// An sms address with a body becomes a send-to intent carrying the decoded
						// text. For example, "sms:123?body=hi%20there" targets "sms:123" with the
						// body "hi there". Exceptions, including a missing handling app, are
						// swallowed.
						String[] body = url.split("\\?body=");
						if (query_scheme.equalsIgnoreCase("sms") && body.length > 1) {
							intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(body[0]));
							intent.putExtra("sms_body", URLDecoder.decode(body[1]));
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						}
						view.getContext().startActivity(intent);
					} catch (Exception e) {

					}
				}
			}
			return true;
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Any certificate error cancels the load, so such pages stay blank.
			handler.cancel();
		}
	}

	// WebChromeClient主要帮助WebView处理Javascript的对话框,网站图标,网站title,加载进度等
	private class MyWebChromeClient extends WebChromeClient {

		@Override
		public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
			String getUrl = view.getUrl();
			LogDebugger.println("onCreateWindow " + getUrl);
			if (mPopupWebView != null) {
				mPopupWebView.destroy();
			}
			WebView newWebView = new WebView(view.getContext());
			mPopupWebView = newWebView;
			newWebView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					Intent intent = new Intent(mContext, ShowWeb2Activity.class);
					intent.putExtra("url", url);
					ShowWeb2Activity.this.mContext.startActivity(intent);
					return true;
				}
			});
			WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
			transport.setWebView(newWebView);
			resultMsg.sendToTarget();
			return true;
		}

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// The main WebView is hidden before the check, so it is also hidden when a second
			// full-screen request is refused.
			mWebView.setVisibility(View.GONE);
			// 如果一个视图已经存在，那么立刻终止
			if (mCustomView != null) {
				// Only one full-screen view is kept; a second request is told at once that it is
				// hidden.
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

		@Override
		public void onHideCustomView() {
			// Does nothing unless a full-screen view is showing, so goBack and the page may both
			// call it safely.
			if (mCustomView == null) {
				return;
			}
			// Hide the custom view.
			mCustomView.setVisibility(View.GONE);
			// Remove the custom view from its container.
			try {
				mFullscreenContainer.removeView(mCustomView);
				mCustomView = null;
				mFullscreenContainer.setVisibility(View.GONE);
				// The page is told its view was hidden only after it has been removed and
				// mCustomView cleared.
				mCustomViewCallback.onCustomViewHidden();
				// Show the content view.
				mWebView.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onCloseWindow(WebView window) {
			// A page closing its window ends the whole activity.
			finish();
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
			AlertDialog.Builder b2 = new AlertDialog.Builder(view.getContext());
			b2.setTitle(ResourceUtil.getStringId(ShowWeb2Activity.this, "qt_string_pls_confirm")).setMessage(message).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					result.confirm();
				}
			}).setNeutralButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					result.cancel();
				}
			});
			b2.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					result.cancel();
				}
			});
			b2.show();
			return true;
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			if (message != null) {
				ToastUtil.showToast(ShowWeb2Activity.this, message);
			}
			result.cancel();
			return true;
		}

		// 加载进度变化时更新进度条
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if (newProgress != 100) {
				progressBar.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}

	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
	}

	/**
	 * Open types "0", "1" and "2" all start ShowWebActivity with no bottom bar; "3" and "4" hand
	 * the address to an outside app; any other value starts ShowWebActivity with the bottom bar.
	 * NEW_TASK is added because the intent is started through mContext. A null article does
	 * nothing.
	 */
	public void startItem(CategoryModel obj) {
		if (obj != null) {
			String type = obj.getAyh_open_type();
			String url = obj.getAyh_open_url_app();
			if ("0".equals(type)) {
				Intent intent = new Intent(mContext, ShowWebActivity.class);
				intent.putExtra("title", obj.getTitle());
				intent.putExtra("url", url);
				intent.putExtra("obj", obj);
				intent.putExtra("needBottom", false);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			} else if ("1".equals(type)) {
				Intent intent = new Intent(mContext, ShowWebActivity.class);
				intent.putExtra("title", obj.getTitle());
				intent.putExtra("url", url);
				intent.putExtra("obj", obj);
				intent.putExtra("needBottom", false);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			} else if ("2".equals(type)) {
				Intent intent = new Intent(mContext, ShowWebActivity.class);
				intent.putExtra("title", obj.getTitle());
				intent.putExtra("url", url);
				intent.putExtra("obj", obj);
				intent.putExtra("needBottom", false);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			} else if ("3".equals(type) || "4".equals(type)) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			} else {
				Intent intent = new Intent(mContext, ShowWebActivity.class);
				intent.putExtra("title", obj.getTitle());
				intent.putExtra("url", url);
				intent.putExtra("obj", obj);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		}
	}

}
