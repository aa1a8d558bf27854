/*
 * Routes the page's browser-chrome events back into the owning QTShowWebActivity. Fullscreen
 * custom views, such as video, are swapped into the activity's fullscreen container while the
 * WebView is hidden. JavaScript alerts become toasts, confirms become a native dialog, and page
 * titles are stored for sharing. The client reads and writes the activity's package-private fields
 * mCustomView, mCustomViewCallback, mFullscreenContainer and mWebView directly, so shows and hides
 * pair up: onShowCustomView records the view and callback that onHideCustomView later removes and
 * notifies.
 */
package com.obtavan.gamesdk.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.obtavan.gamesdk.util.ResourceUtil;
import com.obtavan.gamesdk.util.ToastUtil;

class MyWebChromeClient extends WebChromeClient {

    /**
     * Owning activity, set once at construction; it holds all the fullscreen state this client
     * changes.
     */
    final QTShowWebActivity activity;

    MyWebChromeClient(QTShowWebActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onCloseWindow(WebView window) {
        // When the page closes its window, the whole activity finishes, not just the web content.
        activity.finish();
    }

    @Override
    public void onHideCustomView() {
        // With no fullscreen view there is nothing to undo, so repeated hide calls return here
        // harmlessly.
        if (activity.mCustomView == null)
            return;
        activity.mCustomView.setVisibility(View.GONE);

        try {
            activity.mFullscreenContainer.removeView(activity.mCustomView);
            // mCustomView is cleared before the callback is notified, so inCustomView reports
            // false and the back key stops being intercepted.
            activity.mCustomView = null;
            activity.mFullscreenContainer.setVisibility(View.GONE);
            activity.mCustomViewCallback.onCustomViewHidden();
            activity.mWebView.setVisibility(View.VISIBLE);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        // A null message shows no toast, but the result is still answered below.
        if (message != null) {
            ToastUtil.showToast(activity, message);
        }
        // The alert is answered with cancel at once, so the page's script goes on without waiting;
        // returning true keeps WebView from showing its own dialog.
        result.cancel();
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        AlertDialog.Builder localBuilder = new AlertDialog.Builder(view.getContext());
        // The title is a string resource looked up by name; OK confirms and the neutral Cancel
        // button cancels.
        localBuilder.setTitle(ResourceUtil.getStringId(activity, "qt_string_pls_confirm")).setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                }).setNeutralButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        result.cancel();
                    }
                });
        // Dismissing with back or an outside tap also cancels, so the page's confirm() call always
        // gets an answer.
        localBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                result.cancel();
            }
        });
        localBuilder.show();
        return true;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // The share button uses this as its share text when no shareTxt extra was passed.
        activity.htmlTitle = title;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {

        // if a view already exists then immediately terminate the new one
        activity.mWebView.setVisibility(View.GONE);
        // The refused callback is told its view is hidden, and the fullscreen view already showing
        // stays in place.
        if (activity.mCustomView != null) {
            callback.onCustomViewHidden();
            return;
        }
        try {
            // The view and callback are stored so that onHideCustomView, reached from the page or
            // the activity's back key, can undo this later.
            activity.mFullscreenContainer.addView(view);
            activity.mCustomView = view;
            activity.mCustomViewCallback = callback;
            activity.mFullscreenContainer.setVisibility(View.VISIBLE);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }
}
