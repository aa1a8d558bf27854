/*
 * Runs one payment inside a dialog, either straight from a prepared request string (state 0) or by
 * first loading a web page that starts the payment later (state 1). onAttachedToWindow picks the
 * flow. doPay asks ObtaVan.qt_getAlipayMsg for order info, runs PayTask.pay on a worker thread and
 * reports the outcome to QTPayCallback. doPrepare asks ObtaVan.qt_getFaFaUrl for a page URL and
 * loads it into the WebView built in onCreate. The page calls back through the "obtavan"
 * JavaScript object, whose startpay fills pStr and enters doPay; processingFlag blocks overlapping
 * requests, and each ending path sends MESSAGE_DISMISS.
 */
package com.obtavan.gamesdk.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.alipay.sdk.app.PayTask;
import com.obtavan.gamesdk.ObtaVan;
import com.obtavan.gamesdk.base.BaseDialog;
import com.obtavan.gamesdk.callback.QTPayCallback;
import com.obtavan.gamesdk.callback.QT_RequestCallback;
import com.obtavan.gamesdk.util.EncoderUtil;
import com.obtavan.gamesdk.util.JsonUtils;
import com.obtavan.gamesdk.util.LogDebugger;
import com.obtavan.gamesdk.util.ResourceUtil;
import com.obtavan.gamesdk.util.StringUtils;
import com.obtavan.gamesdk.util.ToastUtil;

import org.json.JSONObject;

import java.util.Map;

public class QTPayDialog extends BaseDialog {
	private static final String TAG = "QTPayDialog ";
	WebView mWebView;
	MyWebViewClient mMyWebViewClient;
	MyWebChromeClient mMyWebChromeClient;
	/**
	 * Static, so every instance shares it: once any dialog has been shown it stays true in this
	 * code, later show calls dismiss instead, and onHandleMessage acts only while it is true.
	 */
	public static boolean hasShowDialog = false;
	Activity act;
	/**
	 * Request string that doPay sends; set by the first constructor, or rebuilt by
	 * JsObject.startpay in the web flow.
	 */
	String pStr = "";
	/**
	 * 0 means pay directly with pStr and 1 means load the prepare page first; the constructor used
	 * fixes it, and onCreate and onAttachedToWindow read it.
	 */
	private int state = 0;
	String orderId = "";
	String pName = "";
	String money = "";
	String extInfo = "";
	/**
	 * Message codes that worker threads and the JavaScript bridge send, so that dismissing and URL
	 * loading happen in onHandleMessage.
	 */
	final int MESSAGE_DISMISS = 1002;
	final int MESSAGE_LOAD_URL = 1003;
	QTPayCallback mQTPayCallback;

	/**
	 * Direct-pay constructor: pStr must already be a complete request string, and the order fields
	 * are cleared because doPay reads only pStr.
	 */
	public QTPayDialog(Activity act, int themeId, String pStr, QTPayCallback mQTPayCallback) {
		super(act, themeId);
		this.act = act;
		state = 0;
		this.pStr = pStr;
		orderId = "";
		pName = "";
		money = "";
		extInfo = "";
		setOwnerActivity(act);
		this.mQTPayCallback = mQTPayCallback;
	}

	/**
	 * Web-flow constructor: keeps the order fields for doPrepare and JsObject.startpay, while pStr
	 * starts empty until startpay builds it.
	 */
	public QTPayDialog(Activity act, int themeId, String orderId, String pName, String money,
			String extInfo, QTPayCallback mQTPayCallback) {
		super(act, themeId);
		this.act = act;
		this.orderId = orderId;
		this.pName = pName;
		this.money = money;
		this.extInfo = extInfo;
		pStr = "";
		state = 1;
		setOwnerActivity(act);
		this.mQTPayCallback = mQTPayCallback;
	}

	public void dismiss() {
		super.dismiss();
	}

	public void doPay() {
		// The flag is set before the request and doPay never clears it, so a second call while a
		// payment is pending, or after one ended, does nothing.
		if (!processingFlag) {
			processingFlag = true;
			sendMessage(SHOW_PROGRESS);
			ObtaVan.qt_getAlipayMsg(act, pStr, new QT_RequestCallback() {
				@Override
				public void callback(Map resultMap) {
					// A missing map or code means the request itself failed, so the generic
					// wait-error string is reported and the dialog closes.
					if (resultMap == null || resultMap.get("code") == null) {
						String error_str = act.getString(ResourceUtil.getStringId(act,
								"qt_string_wait_error"));
						mQTPayCallback.onQTPayFailed(act, "-1", error_str, "");
						sendMessage(MESSAGE_DISMISS);
					} else {
						String code = (String) resultMap.get("code");
						// Any code other than "0" is a refusal; its msg is reported when present,
						// otherwise a text with the code, so code "3" gives "getPayMsg error 3".
						if (StringUtils.isNull(code) || !"0".equals(code)) {
							String msg = (String) resultMap.get("msg");
							if (StringUtils.isNull(msg)) {
								mQTPayCallback.onQTPayFailed(act, "-1", "getPayMsg error "+code, "");
							} else {
								mQTPayCallback.onQTPayFailed(act, "-1", msg, "");
							}
							sendMessage(MESSAGE_DISMISS);
						} else {
							String data = (String) resultMap.get("data");
							// Success needs a data JSON with a non-empty orderInfo, the string
							// handed to PayTask; orderData is passed to the callback.
							if (StringUtils.isNull(data) || StringUtils.isNull(JsonUtils.getValue(data, "orderInfo"))){
								String error_str = act.getString(ResourceUtil.getStringId(act, "qt_string_wait_error"));
								mQTPayCallback.onQTPayFailed(act, "-1", error_str, "");
								sendMessage(MESSAGE_DISMISS);
								return;
							}
							final String orderInfo = JsonUtils.getValue(data, "orderInfo");
							final String orderData = JsonUtils.getValue(data, "orderData");
							LogDebugger.info("doPay", "orderInfo "+orderInfo);
							LogDebugger.info("doPay", "orderData "+orderData);
							// PayTask.pay blocks until the payment screen returns, so it runs on
							// its own thread, and the callback is invoked from that thread.
							Thread thread = new Thread(){
								@Override
								public void run() {
									try{
										// 构造PayTask 对象
										PayTask alipay = new PayTask(act);
										// 调用支付接口，获取支付结果
										String result = alipay.pay(orderInfo);
										LogDebugger.info("doPay", "result " + result);
										
										// Each field is the text between "key={" and the next "}".
										// For "resultStatus={9000};memo={ok}" the key sits at 0,
										// so s1 = 14, e1 = 18 and resultStatus = "9000". A missing
										// key gives indexOf -1, so s1 = 13 and the s1>=14 test
										// leaves the field empty; empty braces give e1 == s1 and
										// also leave it empty.
										int s1 = result.indexOf("resultStatus={")+14;
										int e1 =  result.indexOf("}", s1-14);
										String resultStatus = "";
										String memo = "";
										String res = "";
										if(s1>=14 && e1>s1){
											resultStatus = result.substring(s1, e1);
										}
										// Same scheme with the six-character "memo={" prefix; memo
										// becomes the message passed to the callback.
										int s2 = result.indexOf("memo={")+6;
										int e2 =  result.indexOf("}", s2-6);
										if(s2>=6 && e2>s2){
											memo = result.substring(s2, e2);
										}
										// res is read only for the log line below.
										int s3 = result.indexOf("result={")+8;
										int e3 =  result.indexOf("}", s3-8);
										if(s3>=8 && e3>s3){
											res = result.substring(s3, e3);
										}
										LogDebugger.info("doPay", "resultStatus "+resultStatus+" memo "+memo+" res "+res);
										// 判断resultStatus 为“9000”则代表支付成功
										if (TextUtils.equals(resultStatus, "9000")) {
											// 支付成功
											mQTPayCallback.onQTPaySuccess(act, "0", memo, orderData+"");
										} else {
											// 判断resultStatus 为非“9000”则代表可能支付失败
											mQTPayCallback.onQTPayFailed(act, "-1", memo, orderData+"");
										}
									}catch(Exception e){
										// Any exception, including a null result from pay, is
										// reported with the timeout string.
										e.printStackTrace();
										String error_str = act.getString(ResourceUtil.getStringId(act, "qt_string_timeout"));
										mQTPayCallback.onQTPayFailed(act, "-1", error_str, orderData+"");
									}
									// Reached after success, failure and exception alike, so the
									// dialog closes once the payment attempt ends.
									sendMessage(MESSAGE_DISMISS);
								}
							};
							thread.start();
						}
					}
				}
			});
		}
	}
	public void doPrepare() {
		if (!processingFlag) {
			processingFlag = true;
			sendMessage(SHOW_PROGRESS);
			// Builds the order JSON with nulls replaced by empty strings; if building fails, jo
			// becomes null and no request is sent.
			JSONObject jo = new JSONObject();
			try {
				jo.put("orderId", orderId==null?"":orderId);
				jo.put("productName", pName==null?"":pName);
				jo.put("money", money==null?"":money);
				jo.put("ext", extInfo==null?"":extInfo);
			} catch (Exception e) {
				e.printStackTrace();
				jo = null;
			}
			if(jo != null){
				// With area "s1" the body is "gdata=<encoded JSON>&area=s1"; with no area the
				// &area part is left off.
				String gdata = "gdata=" + EncoderUtil.encode(jo.toString());
				String area = ObtaVan.qt_getGameArea();
				if(!StringUtils.isNull(area)){
					gdata += "&area="+area;
				}
				ObtaVan.qt_getFaFaUrl(act, gdata, new QT_RequestCallback(){
					@Override
					public void callback(Map resultMap) {
						if(resultMap==null||resultMap.get("code")==null){
							String error_str = act.getString(ResourceUtil.getStringId(act,
									"qt_string_wait_error"));
							mQTPayCallback.onQTPayFailed(act, "-1", error_str, "");
							sendMessage(MESSAGE_DISMISS);
						}else{
							String code = (String) resultMap.get("code");
							// Unlike doPay, any code other than "0" reports only the generic
							// wait-error string and ignores the server msg.
							if(StringUtils.isNull(code) || !"0".equals(code)){
								String error_str = act.getString(ResourceUtil.getStringId(act,
										"qt_string_wait_error"));
								mQTPayCallback.onQTPayFailed(act, "-1", error_str, "");
								sendMessage(MESSAGE_DISMISS);
							}else{
								String data = (String) resultMap.get("data");
								if(StringUtils.isNull(data)||StringUtils.isNull(JsonUtils.getValue(data, "url"))){
									String error_str = act.getString(ResourceUtil.getStringId(act,
											"qt_string_wait_error"));
									mQTPayCallback.onQTPayFailed(act, "-1", error_str, "");
									sendMessage(MESSAGE_DISMISS);
								}else{
									// 页面的 obtavan.startpay 要调用 doPay
									processingFlag = false;
									fafaUrl = JsonUtils.getValue(data, "url");
									sendMessage(MESSAGE_LOAD_URL);
								}
							}
						}
					}
				});
			}
		}
	}
	/**
	 * Page URL from the prepare response, set just before MESSAGE_LOAD_URL is sent.
	 */
	String fafaUrl = "";

	protected int getColorId(String name) {
		return ResourceUtil.getColorId(act, name);
	}

	protected int getDrawableId(String name) {
		return ResourceUtil.getDrawableId(act, name);
	}

	protected int getId(String name) {
		return ResourceUtil.getId(act, name);
	}

	protected int getLayoutId(String name) {
		return ResourceUtil.getLayoutId(act, name);
	}

	protected int getStringId(String name) {
		return ResourceUtil.getStringId(act, name);
	}

	protected int getStyleId(String name) {
		return ResourceUtil.getStyleId(act, name);
	}

	protected void initWH(Context c) {
		// Layout size is filled in lazily: while both dimensions are still 200, initLayoutWH runs
		// before they are used.
		if (ObtaVan.layoutW==200 && ObtaVan.layoutH==200) {
			ObtaVan.initLayoutWH(c);
		}
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Width comes from the shared layout width, and height wraps the content, so the dialog
		// follows the WebView's height.
		lp.width = ObtaVan.layoutW;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		LogDebugger.info("initWH", "w " + ObtaVan.layoutW + "h " + ObtaVan.layoutH);
		lp.gravity = Gravity.CENTER; // 窗口居中
		dialogWindow.setAttributes(lp);
	}

	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The request starts only once the window is attached, after onCreate has built the
		// WebView that MESSAGE_LOAD_URL needs in state 1.
		if (state == 0) {
			doPay();
		} else {
			doPrepare();
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RelativeLayout rl = new RelativeLayout(getContext());
		// Only the web flow gets a WebView; in state 0 the layout stays empty.
		if (state == 1) {
			mWebView = new WebView(getContext());
			WebSettings webSettings = mWebView.getSettings();
			webSettings.setSavePassword(false);
			webSettings.setSaveFormData(false);
			webSettings.setSupportZoom(false);
			webSettings.setJavaScriptEnabled(true);
			// Exposes JsObject to page scripts as window.obtavan, which gives the page close() and
			// startpay().
			mWebView.addJavascriptInterface(new JsObject(this), "obtavan");

			mMyWebViewClient = new MyWebViewClient(this);
			mWebView.setWebViewClient(mMyWebViewClient);

			mMyWebChromeClient = new MyWebChromeClient(this);
			mWebView.setWebChromeClient(mMyWebChromeClient);
			mWebView.setHorizontalScrollBarEnabled(false);
			mWebView.setVerticalScrollBarEnabled(false);
			mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
			mWebView.setScrollbarFadingEnabled(false);
			if (ObtaVan.layoutW==200 && ObtaVan.layoutH==200) {
				ObtaVan.initLayoutWH(getContext());
			}
            rl.addView(mWebView, 
            		new RelativeLayout.LayoutParams(ObtaVan.layoutW, RelativeLayout.LayoutParams.WRAP_CONTENT));
		
		}
		initWH(getContext());
		setContentView(rl);
	}

	protected void onHandleMessage(Message msg) {
		// Messages that arrive while hasShowDialog is false are ignored; other codes, such as 0
		// and 1 from MyWebViewClient, fall to default in this switch.
		if(hasShowDialog){
			switch (msg.what) {
			case MESSAGE_DISMISS:
				sendMessage(REMOVE_PROGRESS);
				dismiss();
				break;
			case MESSAGE_LOAD_URL:
				mWebView.loadUrl(fafaUrl);
				break;
			default:
				break;
			}
		}
	}

	public void show() {
		LogDebugger.println(TAG + " hasShowDialog=" + hasShowDialog);
		// Only the first dialog shown across all instances is displayed; any later instance
		// dismisses itself without showing.
		if (!hasShowDialog) {
			hasShowDialog = true;
			super.show();
		} else {
			dismiss();
		}
	}

	public static class JsObject {
		final QTPayDialog owner;
		public JsObject(QTPayDialog dialog){
			owner = dialog;
		}
		/**
		 * JavascriptInterface methods run on a WebView background thread, so close only sends
		 * MESSAGE_DISMISS.
		 */
		@JavascriptInterface
		public void close() {
			owner.sendMessage(owner.MESSAGE_DISMISS);
		}
		@JavascriptInterface
		public void startpay(String pre_order) {
			JSONObject jo = new JSONObject();
			try {
				jo.put("orderId", owner.orderId==null?"":owner.orderId);
				jo.put("productName", owner.pName==null?"":owner.pName);
				jo.put("money", owner.money==null?"":owner.money);
				jo.put("ext", owner.extInfo==null?"":owner.extInfo);
			} catch (Exception e) {
				e.printStackTrace();
				jo = null;
			}
			if(jo != null){
				owner.pStr = "gdata=" + jo.toString();
				String area = ObtaVan.qt_getGameArea();
				if(!StringUtils.isNull(area)){
					owner.pStr += "&area="+area;
				}
				owner.pStr += "&pre_order="+(pre_order==null?"":pre_order);
				owner.doPay();
			}
		}
	}

	static class MyWebChromeClient extends WebChromeClient {
	
		final QTPayDialog owner;
		MyWebChromeClient(QTPayDialog dialog){
			owner = dialog;
		}
        @Override
        public void onCloseWindow(WebView window) {
        	owner.sendMessage(owner.MESSAGE_DISMISS);
        }
        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                JsResult result) {
            // Alerts become toasts, and result.cancel() releases the page script, which otherwise
            // waits for the alert to end.
            if (message != null) {
                ToastUtil.showToast(owner.act, message);
            }
            result.cancel();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                final JsResult result) {
            // Each exit from the native dialog (OK, Cancel or backing out) ends the JsResult, so
            // the page's confirm() returns, true only for OK.
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    view.getContext());
            builder.setTitle(ResourceUtil.getStringId(owner.act, "qt_string_pls_confirm")).setMessage(message)
            .setPositiveButton(android.R.string.ok,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                int which) {
                            result.confirm();
                        }
                    })
            .setNeutralButton(android.R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                int which) {
                            result.cancel();
                        }
                    });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            result.cancel();
                        }
                    });
            builder.show();
            return true;
        }
    }

	static class MyWebViewClient extends WebViewClient {
		final QTPayDialog owner;
		MyWebViewClient(QTPayDialog dialog){
			owner = dialog;
		}
        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Codes 1 here and 0 in onPageStarted are not this class's own message constants.
            owner.sendMessage(1);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            LogDebugger.info(TAG, "onPageStarted "+url);
            owner.sendMessage(0);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                String description, String failingUrl) {
        	// On a load error the page is replaced with a local HTML page telling the user the
        	// network timed out.
        	owner.sendMessage(1);
        	owner.mWebView.loadData("<html><head><meta content=\"text/html; charset=utf-8\" http-equiv=\"Content-Type\" /></head><body style='text-align:center;line-height:300px;'>网络连接超时，请检查网络或稍候再试！</body></html>", "text/html; charset=UTF-8", "UTF-8");
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                SslError error) {
            // Cancelling the handler stops loading any page whose certificate check fails.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            // Non-web schemes go to whatever app handles the URI. Failures such as no matching app
            // or a null scheme are swallowed, and true is still returned, so the WebView never
            // loads them itself.
            if (!url.startsWith("http:") && !url.startsWith("https:")) {

                try {
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    // For sms links the text after "?body=" becomes the message body:
                    // "sms:123?body=a%20b" opens a send-to intent for "sms:123" with body "a b".
                    // Without ?body= the plain view intent is used.
                    String[] smbody = url.split("\\?body=");
                    if (scheme.equalsIgnoreCase("sms")) {
                        if (smbody.length > 1) {
                            it = new Intent(Intent.ACTION_SENDTO,
                                    Uri.parse(smbody[0]));
                            it.putExtra("sms_body",
                                    java.net.URLDecoder.decode(smbody[1]));
                            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                    }
                    view.getContext().startActivity(it);
                } catch (Exception e) {

                }
                return true;
            }
            // http and https URLs stay inside this WebView.
            view.loadUrl(url);
            return true;
        }

    }
}
