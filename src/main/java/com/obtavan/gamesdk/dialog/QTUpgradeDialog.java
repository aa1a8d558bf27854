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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obtavan.gamesdk.ObtaVan;
import com.obtavan.gamesdk.base.BaseDialog;
import com.obtavan.gamesdk.config.Config;
import com.obtavan.gamesdk.network.QTRequestExecutor;
import com.obtavan.gamesdk.util.FileUtil;
import com.obtavan.gamesdk.util.LogDebugger;
import com.obtavan.gamesdk.util.MD5Util;
import com.obtavan.gamesdk.util.ResourceUtil;
import com.obtavan.gamesdk.util.ToastUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class QTUpgradeDialog extends BaseDialog {
	private static final String TAG = "QTUpgradeDialog";
	public static boolean hasShowDialog = false;

	WebView mWebView;
	MyWebViewClient mMyWebViewClient;
	MyWebChromeClient mMyWebChromeClient;
	Activity act;
	private String url = "", version = "";
	private LinearLayout qt_upgrade_plate;
	private ProgressBar qt_upgrade_progress;
	private TextView qt_upgrade_size, qt_upgrade_pre, qt_upgrade_ver;
	final int MESSAGE_DISMISS = 1002;
	final int MESSAGE_LOAD_URL = 1003;
	final int MSG_DOWNLOAD_START = 1004;
	final int MSG_DOWNLOAD_SUCCESS = 1005;
	final int MSG_DOWNLOAD_ERROR = 1006;
	final int MSG_DOWNLOAD_PERCENTAGE = 1007;

	public QTUpgradeDialog(Activity act, int theme, String url, String version) {
		super(act, theme);
		this.act = act;
		this.url = url;
		this.version = version;
		this.setOwnerActivity(act);
		this.setCanceledOnTouchOutside(false);
	}

	final File getDownFile(String url) {
		return new File(Config.FILE_DOWN, MD5Util.md5(url) + ".apk");
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	protected int getColorId(String colIdName) {
		return ResourceUtil.getColorId(act, colIdName);
	}

	protected int getDrawableId(String imgIdName) {
		return ResourceUtil.getDrawableId(act, imgIdName);
	}

	protected int getId(String idName) {
		return ResourceUtil.getId(act, idName);
	}

	protected int getLayoutId(String layoutIdName) {
		return ResourceUtil.getLayoutId(act, layoutIdName);
	}

	protected int getStringId(String strIdName) {
		return ResourceUtil.getStringId(act, strIdName);
	}

	protected int getStyleId(String styleIdName) {
		return ResourceUtil.getStyleId(act, styleIdName);
	}

	@Override
	protected void initWH(Context context) {
		if (ObtaVan.layoutW == 200 && ObtaVan.layoutH == 200) {
			ObtaVan.initLayoutWH(context);
		}

		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();

		params.width = (ObtaVan.layoutW < ObtaVan.layoutH ? ObtaVan.layoutW
				: ObtaVan.layoutH);
		params.height = (ObtaVan.layoutW < ObtaVan.layoutH ? ObtaVan.layoutW
				: ObtaVan.layoutH);
		params.gravity = Gravity.CENTER;

		window.setAttributes(params);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(getLayoutId("qt_dialog_upgrade"));
		initWH(this.getContext());

		mWebView = (WebView) findViewById(getId("qt_upgrade_web"));
		mWebView.setBackgroundColor(0);
		WebSettings settings = mWebView.getSettings();
		settings.setSavePassword(false);
		settings.setSaveFormData(false);
		settings.setSupportZoom(false);
		settings.setJavaScriptEnabled(true);
		mWebView.addJavascriptInterface(new JsObject(this), "obtavan");

		mMyWebViewClient = new MyWebViewClient(this);
		mWebView.setWebViewClient(mMyWebViewClient);

		mMyWebChromeClient = new MyWebChromeClient(this);
		mWebView.setWebChromeClient(mMyWebChromeClient);

		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.setScrollbarFadingEnabled(false);

		mWebView.loadUrl(url);

		qt_upgrade_plate = (LinearLayout) findViewById(getId("qt_upgrade_plate"));
		qt_upgrade_size = (TextView) findViewById(getId("qt_upgrade_size"));
		qt_upgrade_pre = (TextView) findViewById(getId("qt_upgrade_pre"));
		qt_upgrade_progress = (ProgressBar) findViewById(getId("qt_upgrade_progress"));
		qt_upgrade_ver = (TextView) findViewById(getId("qt_upgrade_ver"));
		qt_upgrade_ver.setText(version);
		qt_upgrade_progress.setMax(100);
	}

	@Override
	protected void onHandleMessage(Message msg) {
		if (!hasShowDialog) {
			return;
		}

		switch (msg.what) {
		case MESSAGE_DISMISS: {
			sendMessage(REMOVE_PROGRESS);
			dismiss();
			break;
		}
		case MESSAGE_LOAD_URL: {
			mWebView.loadUrl(url);
			break;
		}
		case MSG_DOWNLOAD_START: {
			mWebView.setVisibility(View.INVISIBLE);
			qt_upgrade_plate.setVisibility(View.VISIBLE);
			break;
		}
		case MSG_DOWNLOAD_SUCCESS: {
			qt_upgrade_pre.setText("100%");
			qt_upgrade_progress.setProgress(100);
			mWebView.setVisibility(View.VISIBLE);
			qt_upgrade_plate.setVisibility(View.GONE);

			DownloadObj obj = (DownloadObj) msg.obj;
			File file = getDownFile(obj.url);
			if (file.exists()) {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(file),
							"application/vnd.android.package-archive");
					act.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		}
		case MSG_DOWNLOAD_ERROR: {
			ToastUtil.showToast(act, getStringId("qt_string_networkerrorinfo"));
			mWebView.setVisibility(View.VISIBLE);
			qt_upgrade_plate.setVisibility(View.GONE);
			break;
		}
		case MSG_DOWNLOAD_PERCENTAGE: {
			DownloadObj obj = (DownloadObj) msg.obj;
			qt_upgrade_size.setText(FileUtil.FormetFileSize(obj.downSize) + "/" + obj.fileSize);
			qt_upgrade_pre.setText(obj.downPer + "%");
			qt_upgrade_progress.setProgress(obj.downPer);
			break;
		}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void show() {
		LogDebugger.println(TAG + " hasShowDialog=" + hasShowDialog);
		if (hasShowDialog) {
			this.dismiss();
		} else {
			hasShowDialog = true;
			super.show();
		}

	}

	static class DownloadApk implements Runnable {
		final QTUpgradeDialog dialog;
		private File file;
		private String uri;
		private DownloadObj obj;

		public DownloadApk(QTUpgradeDialog dialog, File file, String url) {
			this.dialog = dialog;
			this.file = file;
			this.uri = url;
			this.obj = new DownloadObj(dialog);
			obj.url = url;
		}

		private boolean download(File target, String url) {
			boolean result = false;
			if (target.exists()) {
				return true;
			}
			if (target.isDirectory()) {
				return false;
			}
			File tempFile = null;
			target.getParentFile().mkdirs();
			InputStream is = null;
			BufferedOutputStream bos = null;
			HttpClient client = new DefaultHttpClient();
			try {
				HttpGet httpGet = new HttpGet(url);
				HttpResponse response = client.execute(httpGet);
				// 判断是否下载成功
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					// 初始化输入,输出流
					tempFile = new File(target.getAbsolutePath() + ".tmp");
					tempFile.createNewFile();

					is = response.getEntity().getContent();
					long total = response.getEntity().getContentLength();

					obj.fileSize = FileUtil.FormetFileSize(total);

					bos = new BufferedOutputStream(new FileOutputStream(tempFile));
					byte[] buffer = new byte[4096];
					int readLength = 0; // 读取长度
					int step = 0;
					int lastPer = 0;
					while ((readLength = is.read(buffer)) != -1) {
						bos.write(buffer, 0, readLength);
						step++;
						if (total > 0) {
							obj.downSize += readLength;
							if (obj.downSize > total) {
								obj.downSize = total;
							}
							int per = (int) (100L * obj.downSize / total);
							if (per >= 100) {
								per = 99;
							}
							if (lastPer != per && step % 10 == 0) {
								// 显示下载进度
								lastPer = per;
								obj.downPer = per;
								dialog.sendMessage(dialog.MSG_DOWNLOAD_PERCENTAGE, obj);
							}
						}

					}
					tempFile.renameTo(target);
					result = true;
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (bos != null) {
					try {
						bos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				client.getConnectionManager().shutdown();
			}
			return result;
		}

		@Override
		public void run() {
			try {
				dialog.sendMessage(dialog.MSG_DOWNLOAD_START);
				boolean res = download(file, uri);
				if (res) {
					dialog.sendMessage(dialog.MSG_DOWNLOAD_SUCCESS, obj);
				} else {
					dialog.sendMessage(dialog.MSG_DOWNLOAD_ERROR);
				}
			} catch (Exception e) {
				e.printStackTrace();
				dialog.sendMessage(dialog.MSG_DOWNLOAD_ERROR);
			}
		}

	}

	static class DownloadObj {
		final QTUpgradeDialog dialog;
		public String url;
		public long downSize;
		public String fileSize;
		public int downPer;

		DownloadObj(QTUpgradeDialog dialog) {
			this.dialog = dialog;
			this.url = "";
			downSize = 0;
			fileSize = "0";
			downPer = 0;
		}
	}

	public static class JsObject {
		final QTUpgradeDialog dialog;

		public JsObject(QTUpgradeDialog dialog) {
			this.dialog = dialog;
		}

		@JavascriptInterface
		public void startDownload(String url) {
			// only a package on the update page's own site is fetched and handed to the installer
			if (!Uri.parse(dialog.url).getHost().equals(Uri.parse(url).getHost())) {
				return;
			}
			File file = dialog.getDownFile(url);
			QTRequestExecutor.doAsync(new DownloadApk(dialog, file, url));
		}
	}

	static class MyWebChromeClient extends WebChromeClient {
		final QTUpgradeDialog dialog;

		MyWebChromeClient(QTUpgradeDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onCloseWindow(WebView webview) {
			dialog.sendMessage(dialog.MESSAGE_DISMISS);
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			if (message != null) {
				ToastUtil.showToast(dialog.act, message);
			}
			result.cancel();
			return true;
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				final JsResult result) {

			AlertDialog.Builder localBuilder = new AlertDialog.Builder(view.getContext());
			localBuilder
					.setTitle(
							ResourceUtil.getStringId(dialog.act,
									"qt_string_pls_confirm")).setMessage(message)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							result.confirm();
						}
					});
			localBuilder.setNeutralButton(android.R.string.cancel,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							result.cancel();
						}
					});
			localBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface arg0) {
					result.cancel();
				}
			});
			localBuilder.show();
			return true;
		}
	}

	static class MyWebViewClient extends WebViewClient {
		final QTUpgradeDialog dialog;

		MyWebViewClient(QTUpgradeDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			dialog.sendMessage(REMOVE_PROGRESS);

		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			LogDebugger.info(TAG, "onPageStarted " + url);
			dialog.sendMessage(SHOW_PROGRESS);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			dialog.sendMessage(REMOVE_PROGRESS);
			String errorHtml = "<html><head><meta content=\"text/html; charset=utf-8\" http-equiv=\"Content-Type\" /></head>"
					+ "<body style='text-align:center;line-height:300px;'>网络连接超时，请检查网络或稍候再试！</body></html>";
			dialog.mWebView.loadData(errorHtml, "text/html; charset=UTF-8", "UTF-8");
			return;
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			handler.cancel();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Uri uri = Uri.parse(url);
			String scheme = uri.getScheme();
			if (!url.startsWith("http:") && !url.startsWith("https:")) {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					String[] urlData = url.split("\\?body=");
					if (scheme.equalsIgnoreCase("sms") && urlData.length > 1) {
						intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(urlData[0]));
						intent.putExtra("sms_body", URLDecoder.decode(urlData[1]));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
					view.getContext().startActivity(intent);
				} catch (Exception e) {
				}
			} else {
				view.loadUrl(url);
			}
			return true;
		}

	}
}
