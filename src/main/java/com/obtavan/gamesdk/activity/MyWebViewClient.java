/*
 * Handles navigation events for QTShowWebActivity's WebView. Through sendMessage it drives the
 * activity's progress indicator, and it hands .apk links to an external browser. At each page
 * start it injects the activity's image-click script, and it replaces a failed load with a local
 * error page. It also decides where each clicked URL goes: HTTP and HTTPS stay in the same
 * WebView, other schemes are launched as Android intents, and sms links carrying a body become a
 * prefilled SENDTO message.
 */
package com.obtavan.gamesdk.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obtavan.gamesdk.util.LogDebugger;
import com.obtavan.gamesdk.util.StringUtils;

import java.net.URLDecoder;

class MyWebViewClient extends WebViewClient {

    final QTShowWebActivity activity;

    MyWebViewClient(QTShowWebActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // This pairs with the SHOW_PROGRESS sent in onPageStarted, so the progress display goes
        // away when the page finishes.
        activity.sendMessage(QTShowWebActivity.REMOVE_PROGRESS);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        LogDebugger.info(activity.TAG, "onPageStarted " + url);
        // The match ignores case, so a URL ending in .APK also goes to the browser; such a URL
        // gets no progress message and no script injection.
        if (!StringUtils.isNull(url) && url.toLowerCase().endsWith(".apk")) {
            activity.openBrowser(url);
        } else {
            activity.sendMessage(QTShowWebActivity.SHOW_PROGRESS);
            if(!StringUtils.isNull(activity.insertJavaScript)){
                // Loading a javascript: URL runs insertJavaScript in the new page, which sets
                // window.onload to hook every img click to the obtavan.showBigImages bridge.
                view.loadUrl(activity.insertJavaScript);
            }
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // The error page is built inline as UTF-8 HTML and loaded into the activity's WebView in
        // place of the failing page.
        String summary = "<html><head><meta content=\"text/html; charset=utf-8\" http-equiv=\"Content-Type\" /></head><body style=\'text-align:center;line-height:300px;\'>网络连接超时，请检查网络或稍候再试！</body></html>";
        String mimeType = "text/html; charset=UTF-8";
        String encoding = "UTF-8";
        activity.mWebView.loadData(summary, mimeType, encoding);
    }

    @Override
    public void onReceivedSslError(WebView wv, SslErrorHandler handler, SslError err) {
        // Cancelling the handler stops the load on any certificate error, with no prompt to
        // continue.
        handler.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        String sScheme = uri.getScheme();

        // Http，https协议系统不处理
        if (url.startsWith("http:") || url.startsWith("https:")) {
            view.loadUrl(url);
        } else {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // Example: sms:123?body=hi%20there splits into sms:123 and hi%20there, giving a
                // SENDTO intent for sms:123 with sms_body "hi there".
                String[] aryUrl = url.split("\\?body=");
                // Without a body part, or for other schemes such as tel or mailto, the plain
                // ACTION_VIEW intent built above is used.
                if (sScheme.equalsIgnoreCase("sms") && aryUrl.length > 1) {// 发短信
                    intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(aryUrl[0]));
                    intent.putExtra("sms_body", URLDecoder.decode(aryUrl[1]));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                // Failures, such as no app handling the scheme, are caught and dropped, so the
                // click then does nothing.
                view.getContext().startActivity(intent);
            } catch (Exception ignored) {

            }
        }
        return true;
    }
}
