/*
 * Shows a C2C join dialog, and may also send the join request itself as soon as the window is
 * attached. onAttachedToWindow reads the stored "qt_user_istui" flag and the C2C user URL. If the
 * flag is "1" and the URL is empty, it calls doJoin directly; otherwise showTxt lays out a prompt
 * whose second button calls doJoin. doJoin's callback decrypts the response and stores ucode and
 * istui in shared preferences. It then either opens the returned URL in QTShowWebActivity or shows
 * a toast and broadcasts a UI update, and dismisses the dialog in both cases.
 */
package com.obtavan.gamesdk.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtavan.gamesdk.ObtaVan;
import com.obtavan.gamesdk.activity.QTShowWebActivity;
import com.obtavan.gamesdk.base.BaseDialog;
import com.obtavan.gamesdk.callback.QT_RequestCallback;
import com.obtavan.gamesdk.config.Config;
import com.obtavan.gamesdk.network.RequestConstant;
import com.obtavan.gamesdk.util.BroadcastUtil;
import com.obtavan.gamesdk.util.DESUtil;
import com.obtavan.gamesdk.util.JsonUtils;
import com.obtavan.gamesdk.util.LogDebugger;
import com.obtavan.gamesdk.util.ResourceUtil;
import com.obtavan.gamesdk.util.SPUtil;
import com.obtavan.gamesdk.util.StringUtils;
import com.obtavan.gamesdk.util.ToastUtil;

import java.util.Map;

/**
 * 如果C2C信息没有正确获取出来,就从APP请求流程开始请求一遍C2C数据
 */
public class QTC2CDialog extends BaseDialog {
	
	private TextView qt_dialog_title;

	private TextView qt_dialog_msg;

	private TextView qt_date_picker_action1;

	private TextView qt_date_picker_action2;

	Activity act;

	public static final int MESSAGE_DISMISS = 1000;

	private final long TIME_DISMISS = 3000;
	
	private static final String TAG = "QTC2CDialog ";
	
	/**
	 * Static, so it is shared by every QTC2CDialog; once the first show() sets it, any later
	 * show() dismisses instead of displaying, and onHandleMessage ignores messages while it is
	 * false.
	 */
	public static boolean hasShowDialog = false;

	/**
	 * Holds the istui value read from preferences at attach time; the join callback decides with
	 * this earlier value, not the one it has just saved.
	 */
	String c2cIsTui="";
	
	/**
	 * When true, a successful join always opens the returned URL, whatever the stored istui flag
	 * says.
	 */
	public boolean needShowUrl = false;

	/**
	 * Defaults needShowUrl to false, so the URL is opened only when the stored istui flag is "1".
	 */
	public QTC2CDialog(Activity context, int theme) {
		this(context, theme, false);
	}
	
	public QTC2CDialog(Activity context, int theme, boolean needShowUrl) {
		super(context, theme);
		this.act = context;
		setOwnerActivity(context);
		this.needShowUrl = needShowUrl;
	}
	
	/**
	 * Replaces the empty layout set in onAttachedToWindow with the prompt layout; the first action
	 * button only closes the dialog and the second starts the join request.
	 */
	private void showTxt() {
		setContentView(ResourceUtil.getLayoutId(act, "qt_dialog_normal"));
		qt_dialog_title = (TextView) findViewById(ResourceUtil.getId(act,
				"qt_dialog_title"));
		qt_dialog_msg = (TextView) findViewById(ResourceUtil.getId(act,
				"qt_dialog_msg"));
		qt_date_picker_action1 = (TextView) findViewById(ResourceUtil
				.getId(act, "qt_date_picker_action1"));
		qt_date_picker_action2 = (TextView) findViewById(ResourceUtil
				.getId(act, "qt_date_picker_action2"));

		qt_dialog_title.setText(getStringId("qt_string_c2c_title"));
		String content = act.getString(getStringId("qt_string_c2c_content"));
		qt_dialog_msg.setText(content);

		qt_date_picker_action1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		qt_date_picker_action2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doJoin();
			}
		});
	}
	
	@Override
	public void dismiss() {		
		super.dismiss();
	}
	
	public void doJoin() {
		// processingFlag blocks a second request while one is in flight; the callback clears it
		// before handling the result.
		if (processingFlag) {
			return;
		}
		processingFlag = true;
		
		QT_RequestCallback joinCallback = new QT_RequestCallback() {
			
			@Override
			public void callback(Map requestMap) {
				// Sent on every callback, success or failure, so it always pairs with the
				// sendMessage(SHOW_PROGRESS) made before the request.
				sendMessage(REMOVE_PROGRESS);
				processingFlag = false;
				// Success needs a non-null map whose "code" is exactly the string "0"; any other
				// code, or a null map, goes to the error branch below.
				if (requestMap != null&&!StringUtils.isNull((String) requestMap.get("code"))&&"0".equals((String) requestMap.get("code"))) {	
					String data = (String) requestMap.get("data");
					String ret = "";
					try {
						ret = DESUtil.des3decrypt(data,
								Config.RANDOM_KEY);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// An empty result covers both a failed decryption, since ret stays "", and an
					// empty payload; either way the user gets the generic error toast.
					if (StringUtils.isNull(ret)) {
						if (act != null) {
							ToastUtil.showToast(act,
									"" + act.getString(getStringId("qt_string_request_error")));
						}
					}else {
						String ucode = JsonUtils.getValue(ret, "ucode");
						String url  = JsonUtils.getValue(ret, "url");
						String toast  = JsonUtils.getValue(ret, "toast");
						String istui  = JsonUtils.getValue(ret, "istui");
						// Both values are saved before branching, so the next attach reads the
						// istui value the server just returned.
						SPUtil.setSP(act, "qt_user_ucode",ucode);
						SPUtil.setSP(act, "qt_user_istui",istui);
						if ("1".equals(c2cIsTui)||needShowUrl) {
							// Dismissed before the web activity starts; a failure to start it is
							// only logged, and the dialog stays closed.
							QTC2CDialog.this.dismiss();
							try {
								Intent intent = new Intent(act, QTShowWebActivity.class);
								intent.putExtra("url", url);
								act.startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();
							}
							
						}else {
							// A non-empty server toast is shown in preference to the local success
							// string.
							if (!StringUtils.isNull(toast)) {
								ToastUtil.showToast(act,
										toast);
							}else {
								ToastUtil.showToast(act,
										"" + act.getString(getStringId("qt_string_request_success")));
							}
							
							sendBroadcastUpdateUI();
							QTC2CDialog.this.dismiss();
						}
					
					}
				} else {
					// The server's "msg" is preferred when the map has one, and the generic error
					// string is used otherwise.
					if (act != null) {
						if (requestMap != null&&!StringUtils.isNull((String) requestMap.get("msg"))) {
							ToastUtil.showToast(act,
									"" + (String) requestMap.get("msg"));
						}else {
							ToastUtil.showToast(act,
									"" + act.getString(getStringId("qt_string_request_error")));
						}
					}
				}
			}
		};
		sendMessage(SHOW_PROGRESS);
		
		ObtaVan.qt_joinC2C(act,
				joinCallback);
	}

	protected int getColorId(String resourceId) {
		return ResourceUtil.getColorId(act, resourceId);
	}

	protected int getDrawableId(String resourceId) {

		return ResourceUtil.getDrawableId(act, resourceId);
	}

	protected int getId(String resourceId) {

		return ResourceUtil.getId(act, resourceId);
	}

	protected int getLayoutId(String resourceId) {

		return ResourceUtil.getLayoutId(act, resourceId);
	}

	protected int getStringId(String resourceId) {

		return ResourceUtil.getStringId(act, resourceId);
	}

	protected int getStyleId(String resourceId) {

		return ResourceUtil.getStyleId(act, resourceId);
	}
	
	@Override
	protected void initWH(Context context) {
		
		// A 200 by 200 size means the layout size has not been computed yet, so it is computed
		// before being used for the dialog width.
		if (ObtaVan.layoutW==200&&ObtaVan.layoutH==200) {
			ObtaVan.initLayoutWH(context);
		}

		final Window dialogWindow = this.getWindow();

		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = ObtaVan.layoutW;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		LogDebugger.info("initWH", "w "+ObtaVan.layoutW+"h "+ObtaVan.layoutH);
		lp.gravity = Gravity.CENTER;
		dialogWindow.setAttributes(lp);
	}
	

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// An empty layout is installed first, so the window has content even when doJoin runs
		// directly and showTxt is never called.
		RelativeLayout rl = new RelativeLayout(act);
		initWH(act);
		setContentView(rl);
		
		// A missing preference reads as "0", so the automatic request needs an explicit stored "1"
		// together with an empty C2C user URL.
		c2cIsTui=SPUtil.getSP(act, "qt_user_istui","0");
		String c2cUserUrl = RequestConstant.getC2CUserUrl();
		if ("1".equals(c2cIsTui)&&StringUtils.isNull(c2cUserUrl)) {
			
			doJoin();
		}else {
			
			showTxt();
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	@Override
	public void show() {
		LogDebugger.println(TAG +" hasShowDialog="+hasShowDialog);
		if (!hasShowDialog) {
			hasShowDialog = true;
			super.show();
		}else {
			dismiss();
		}
	}


	@Override
	protected void onHandleMessage(Message msg) {
		// Messages arriving while the shared flag is false are dropped, so MESSAGE_DISMISS only
		// acts after show() has set it.
		if (!hasShowDialog) return;
		switch (msg.what) {
		case MESSAGE_DISMISS:
			dismiss();
			break;
		default:
			break;
		}
	}
	
	public void sendBroadcastUpdateUI() {
		// Sent after a successful join that does not open a URL, so other screens can refresh.
		Intent broadcastIntent = new Intent("qt_BROADCAST_UPDATE_UI");
		BroadcastUtil.sendBroadcast(act, broadcastIntent);
	}

}
