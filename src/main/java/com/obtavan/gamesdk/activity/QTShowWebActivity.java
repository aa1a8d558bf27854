/*
 * Shows a URL from the launching intent in a full-screen WebView and links it to the SDK's top
 * bar, share panel and image viewer. init reads the intent extras and sets up the WebView. It
 * registers the activity itself as the JavaScript object obtavan, installs MyWebViewClient and
 * MyWebChromeClient, and starts loading. The two clients call back into the package-private fields
 * below, so the fullscreen video state, page title and injected script live here and are shared
 * with them. Pages call back through the JavascriptInterface methods, and lifecycle callbacks
 * pause, resume, stop and tear down the WebView.
 */
package com.obtavan.gamesdk.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.obtavan.gamesdk.framework.BaseActivity;
import com.obtavan.gamesdk.util.LogDebugger;
import com.obtavan.gamesdk.util.PhoneUtils;
import com.obtavan.gamesdk.util.StringUtils;

import java.lang.reflect.Method;

public class QTShowWebActivity extends BaseActivity {

    /**
     * Holds a fullscreen custom view; it is visible only while one is shown.
     */
    FrameLayout mFullscreenContainer;

    WebView mWebView;

    /**
     * Callback from the latest onShowCustomView, notified when that view is hidden.
     */
    WebChromeClient.CustomViewCallback mCustomViewCallback;

    /**
     * 视频全屏参数
     */
    MyWebChromeClient mMyWebChromeClient;

    MyWebViewClient mMyWebViewClient;

    /**
     * Set while a fullscreen view is shown and cleared when it is hidden; inCustomView and the
     * back key depend on it.
     */
    View mCustomView = null;

    /**
     * 显示的界面地址
     */
    String url = "";

    /**
     * 分享的文字
     */
    String shareTxt = "";

    /**
     * 是否需要分享
     */
    private boolean needShare = false;

    /**
     * 保存从网页<title>中取得的参数
     */
    String htmlTitle = "";

    private String title = "";

    private FrameLayout mContentView;
    /**
     * The message code that onHandleMessage answers by reloading url.
     */
    final int MSG_START_LOAD = 1000;

    /**
     * 拦截网页中图片的点击，交给showBigImages显示大图<br>
     * JS:imgs[i].getAttribute('src').replace('small/', '')
     */
    String insertJavaScript = "javascript:window.onload=function(){var imgs = document.getElementsByTagName('img');var imgUrls = '';for(var i=0; i<imgs.length; i++) { imgUrls += imgs[i].getAttribute('src').replace('small/','') + (i+1 == imgs.length ? '' : ','); imgs[i].onclick = function() {showBig(this);};}function showBig(obj){obtavan.showBigImages(obj.getAttribute('src').replace('small/',''),imgUrls);};}";

    /**
     * Returns the app's label from the package manager; it is the share title when the page
     * supplies none.
     */
    public String getApplicationName() {
        ApplicationInfo applicationInfo = null;
        PackageManager packageManager = null;
        try {
            packageManager = getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        String applicationName = (String) packageManager.getApplicationLabel(applicationInfo);
        return applicationName;
    }

    /**
     * Delegates to the chrome client, so the back key and the page share one hide path.
     */
    public void hideCustomView() {
        mMyWebChromeClient.onHideCustomView();
    }

    public boolean inCustomView() {
        return (mCustomView != null);
    }

    @Override
    protected void init() {
        super.init();
        Intent intent = getIntent();
        if (intent != null) {
            // If the intent is null, these fields keep their empty defaults and an empty url is
            // loaded.
            url = intent.getStringExtra("url");
            title = intent.getStringExtra("title");
            shareTxt = intent.getStringExtra("shareTxt");
            needShare = intent.getBooleanExtra("needShare", false);
            url = StringUtils.getUrlWithSuffix(this, url);
        }
        mFullscreenContainer = (FrameLayout) rootView.findViewById(getId("qt_web_fullscreen"));
        mContentView = (FrameLayout) rootView.findViewById(getId("qt_web_custom"));
        mWebView = (WebView) rootView.findViewById(getId("qt_web_show_url"));

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        webSettings.setSupportZoom(false);
        // JavaScript must be on for the injected image script and the obtavan bridge.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);

        // Exposes every @JavascriptInterface method of this activity to pages as window.obtavan;
        // the injected script calls obtavan.showBigImages.
        mWebView.addJavascriptInterface(this, "obtavan");

        mMyWebViewClient = new MyWebViewClient(this);
        mWebView.setWebViewClient(mMyWebViewClient);

        mMyWebChromeClient = new MyWebChromeClient(this);
        mWebView.setWebChromeClient(mMyWebChromeClient);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setScrollbarFadingEnabled(false);
        // Loading starts here; onRefreshTopbar then sets the title and, where sharing applies, the
        // share button.
        mWebView.loadUrl(url);
        onRefreshTopbar();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This is set before super.onCreate, so it is in place while the base class's creation
        // runs.
        isFullActivity = true;
        super.onCreate(savedInstanceState);
        if (PhoneUtils.getPhoneAndroidSDK() >= 14) {
            getWindow().setFlags(0x1000000, 0x1000000);
        }
    }

    @Override
    public void onDestroy() {
        try {
            if (mWebView != null) {
                // Loading about:blank first stops the current page before the WebView is detached
                // and destroyed; mWebView is then nulled, so the null-guarded code in onPause,
                // onStop and onHandleMessage skips it.
                mWebView.loadUrl("about:blank");
                mWebView.removeAllViews();
                mWebView.clearView();
                mWebView.setVisibility(View.GONE);
                mWebView.destroy();
                if(rootView != null){
                    rootView.removeView(mWebView);
                }
                mWebView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleMessage(Message message) {
        super.onHandleMessage(message);
        switch (message.what) {
        case MSG_START_LOAD:
            if (mWebView != null) {
                mWebView.loadUrl(url);
            }
            break;
        default:
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While a fullscreen view is shown, back closes it instead of leaving the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && inCustomView()) {
            hideCustomView();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mWebView != null) {
            try {
                // The WebView's onPause is looked up and invoked by reflection; any failure is
                // only printed.
                Method onPause = mWebView.getClass().getMethod("onPause");
                onPause.invoke(mWebView, (Object[]) null);
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }
    }

    @Override
    public void onRefreshTopbar() {
        setTopbarImgBack();
        setTopbarTitle(title);
        // The share button appears when shareTxt is non-empty or needShare is true.
        if (!StringUtils.isNull(shareTxt) || needShare) {
            setTopbarFunc(getDrawableImg(getDrawableId("qt_icon_share")), new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String sTitle = getApplicationName();
                    String sUrl = StringUtils.getUrlWithShare(QTShowWebActivity.this, url);
                    // The share text falls back from shareTxt to the page title and then to the
                    // share URL. Example: with shareTxt empty and htmlTitle "News", the text is
                    // "News" with sUrl as the link.
                    String sTxt = sUrl;
                    if (!StringUtils.isNull(shareTxt)) {
                        sTxt = shareTxt;
                    } else if (!StringUtils.isNull(htmlTitle)) {
                        sTxt = htmlTitle;
                    }
                    popSharePlate(sTitle, sTxt, "", null, sUrl);
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Mirrors onPause, invoking the WebView's onResume by reflection and printing any
            // failure.
            Method onResume = mWebView.getClass().getMethod("onResume");
            onResume.invoke(mWebView, (Object[]) null);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        if (mWebView != null) {
            // Any page still loading is stopped when the activity leaves view.
            mWebView.stopLoading();
        }
        super.onStop();
    }

    @JavascriptInterface
    public void openBrowser(String sUrl) {
        try {
            Intent send = new Intent("android.intent.action.VIEW", Uri.parse(sUrl));
            startActivity(send);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    @JavascriptInterface
    public void shareUrl(String sTitle, String sTxt, String sUrl) {
        try {
            LogDebugger.println("shareUrl sTitle " + sTitle + " sTxt " + sTxt + " sUrl " + sUrl);
            // A title the page leaves empty is replaced with the app name.
            popSharePlate(StringUtils.isNull(sTitle) ? getApplicationName() : sTitle, sTxt, "", null, sUrl);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    @JavascriptInterface
    public void showBigImages(String url, String jaImgUrls) {
        // jaImgUrls is the comma-joined list built by insertJavaScript. Empty entries are dropped
        // in two passes: the first counts the kept entries to size the array, the second copies
        // them.
        if (!StringUtils.isNull(jaImgUrls)) {
            String[] aryImgUrl = jaImgUrls.split(",");
            int len = aryImgUrl.length;
            int allLen = 0;
            for (int i = 0; i < len; i++) {
                if (!StringUtils.isNull(aryImgUrl[i])) {
                    allLen++;
                }
            }
            if (allLen > 0) {
                String[] realImgUrl = new String[allLen];
                allLen = 0;
                int imageindex = 0;
                for (int i = 0; i < len; i++) {
                    if (!StringUtils.isNull(aryImgUrl[i])) {
                        realImgUrl[allLen] = aryImgUrl[i];
                        // imageindex is the clicked url's position among the kept entries, 0 when
                        // it is not found, and the last match when there are duplicates. Example:
                        // "a,,b,c" with url "b" gives realImgUrl [a,b,c] and imageindex 1.
                        if (aryImgUrl[i].equals(url)) {
                            imageindex = allLen;
                        }
                        allLen++;
                    }
                }
                Intent i = new Intent(mContext, QTShowImgsActivity.class);
                i.putExtra("imageUrls", realImgUrl);
                i.putExtra("imageindex", imageindex);
                // Started through QTMainActivity's startFullIntent when an instance exists,
                // otherwise straight from this activity.
                if (QTMainActivity.getInstance() != null) {
                    QTMainActivity.getInstance().startFullIntent(i);
                } else {
                    startActivity(i);
                }
            }
        }
    }

}
