package com.obtavan.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.DisplayMetrics;

import com.obtavan.gamesdk.a.extend.gs.QTGSPayMIUtils;
import com.obtavan.gamesdk.activity.QTMainActivity;
import com.obtavan.gamesdk.activity.QTScoreResultActivity;
import com.obtavan.gamesdk.callback.LoginCallBack;
import com.obtavan.gamesdk.callback.LoginCallback;
import com.obtavan.gamesdk.callback.QTPayCallback;
import com.obtavan.gamesdk.callback.QT_RequestCallback;
import com.obtavan.gamesdk.config.Config;
import com.obtavan.gamesdk.dialog.QTC2CDialog;
import com.obtavan.gamesdk.dialog.QTLoginDialog;
import com.obtavan.gamesdk.dialog.QTPKDialog;
import com.obtavan.gamesdk.dialog.QTPayDialog;
import com.obtavan.gamesdk.dialog.QTUpgradeDialog;
import com.obtavan.gamesdk.model.HeadInfoModel;
import com.obtavan.gamesdk.model.LoginInfoModel;
import com.obtavan.gamesdk.model.PKResultModel;
import com.obtavan.gamesdk.model.ScoreAnimModel;
import com.obtavan.gamesdk.model.SdkConfigModel;
import com.obtavan.gamesdk.network.HttpConnecter;
import com.obtavan.gamesdk.network.QTPostRequest;
import com.obtavan.gamesdk.network.QTRequestExecutor;
import com.obtavan.gamesdk.network.RequestConstant;
import com.obtavan.gamesdk.push.QTPushConfig;
import com.obtavan.gamesdk.push.callback.QTPushIdUpdateCB;
import com.obtavan.gamesdk.util.DESUtil;
import com.obtavan.gamesdk.util.EncoderUtil;
import com.obtavan.gamesdk.util.ImageLoaderUtil;
import com.obtavan.gamesdk.util.JsonUtils;
import com.obtavan.gamesdk.util.LogDebugger;
import com.obtavan.gamesdk.util.ManifestUtil;
import com.obtavan.gamesdk.util.RandomUtil;
import com.obtavan.gamesdk.util.ResourceUtil;
import com.obtavan.gamesdk.util.SPUtil;
import com.obtavan.gamesdk.util.StringUtils;
import com.obtavan.gamesdk.util.ToastUtil;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

/**
 * SDK 入口: 游戏调用的静态方法 (注册, 登录, 支付, C2C, 分数, 游戏数据), 以及 SDK 共用的状态。
 */
public class ObtaVan {

	private static final String TAG = "ObtaVan";

	/** SDK 内容区的大小 (px); 对话框只在两者都还是 200 时计算 */
	public static int layoutW = 200;
	public static int layoutH = 200;
	public static int screenW = 0;
	public static int screenH = 0;
	public static String QTScreenOrientation = "portrait";
	public static boolean isLogin = false;

	private static LoginInfoModel mLoginInfo = null;
	private static String gameArea = "";
	private static final Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * 渠道注册。两个开关的意义游戏侧未用到, 这里保留调用形式。
	 */
	public static void registerGame(Activity act, String gameId, String orientation, boolean flag) {
		registerGame(act, gameId, orientation, flag, false);
	}

	public static void registerGame(final Activity act, String gameId, String orientation, boolean flag, boolean flag2) {
		Config.setAPPID(act, gameId);
		Config.getDeviceId(act);
		QTPushConfig.init(act.getApplicationContext(), new QTPushIdUpdateCB() {
			public void onHasUpdate(String id) {
				LogDebugger.info(TAG, "push id " + id);
			}

			public void onNoUpdate(String id) {
			}

			public void onError(String msg) {
				LogDebugger.error(TAG, "push " + msg);
			}
		});
		ManifestUtil.init(act);
		QTScreenOrientation = orientation;
		initLayoutWH(act);
		ImageLoaderUtil.init(act);
		gameArea = SPUtil.getSP(act, Config.KEY_GAME_AREA, gameArea);
		QTRequestExecutor.doAsync(new Runnable() {
			public void run() {
				if (doHandShake()) {
					doLoadConfigs(act);
					doCheckUpgrade(act);
					doActivate(act);
				}
			}
		});
	}

	// 握手: 取公钥, 用它加密本次会话的 3DES 密钥交给服务器, 换回 token 与时间
	private static synchronized boolean doHandShake() {
		try {
			Map pub = JsonUtils.bindDataToModel(HttpConnecter.post(RequestConstant.getPublickeyUrl(), ""));
			String pubkey = JsonUtils.getValue((String) pub.get("data"), "pubkey");
			String key = "";
			for (int i = 0; i < 24; i++) {
				key += "0123456789abcdefghijklmnopqrstuvwxyz".charAt(RandomUtil.getRandomNum(36));
			}
			Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			rsa.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(pubkey, Base64.NO_WRAP))));
			String secret = Base64.encodeToString(rsa.doFinal(key.getBytes("UTF-8")), Base64.NO_WRAP);
			Map shake = JsonUtils.bindDataToModel(HttpConnecter.post(RequestConstant.getHandShakeUrl(), "key=" + EncoderUtil.encode(secret)));
			if (shake == null || !"0".equals(shake.get("code"))) {
				return false;
			}
			String data = (String) shake.get("data");
			Config.RANDOM_KEY = key;
			Config.TOKEN = JsonUtils.getValue(data, "token");
			Config.TIME_STAMP = StringUtils.str2Long(JsonUtils.getValue(data, "time"), 0);
			return true;
		} catch (Exception e) {
			LogDebugger.error(TAG, "handshake " + e);
			return false;
		}
	}

	private static void doLoadConfigs(Context ctx) {
		try {
			Map map = JsonUtils.bindDataToModel(HttpConnecter.post(RequestConstant.getSdkConfigsUrl(), ""));
			if (map != null && "0".equals(map.get("code")) && !isChangeSdkConfig(ctx, (String) map.get("data"))) {
				setSdkConfig(ctx, (String) map.get("data"));
			}
		} catch (Exception e) {
			LogDebugger.error(TAG, "configs " + e);
		}
	}

	private static void doCheckUpgrade(final Activity act) {
		try {
			Map map = JsonUtils.bindDataToModel(HttpConnecter.post(RequestConstant.getUpgradeUrl(), ""));
			String data = map == null ? "" : (String) map.get("data");
			if ("1".equals(JsonUtils.getValue(data, "upgrade"))) {
				final String version = JsonUtils.getValue(data, "version");
				mHandler.post(new Runnable() {
					public void run() {
						QTUpgradeDialog dialog = new QTUpgradeDialog(act, getDialogTheme(act),
								RequestConstant.getWebUpdateUrl(act, "v" + ManifestUtil.getVersionName()), version);
						dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							public void onDismiss(DialogInterface d) {
								QTUpgradeDialog.hasShowDialog = false;
							}
						});
						dialog.show();
					}
				});
			}
		} catch (Exception e) {
			LogDebugger.error(TAG, "upgrade " + e);
		}
	}

	// 激活统计只发一次
	private static void doActivate(Context ctx) {
		if (!SPUtil.getSP(ctx, Config.KEY_ACTIVATED, false)) {
			try {
				Map map = JsonUtils.bindDataToModel(HttpConnecter.post(RequestConstant.getActivatedUrl(), ""));
				if (map != null && "0".equals(map.get("code"))) {
					SPUtil.setSP(ctx, Config.KEY_ACTIVATED, true);
				}
			} catch (Exception e) {
				LogDebugger.error(TAG, "active " + e);
			}
		}
	}

	/**
	 * 服务器认为会话密钥失效: 清掉后重新握手
	 */
	public static void resetSecureKey() {
		Config.RANDOM_KEY = "";
		Config.TOKEN = "";
		QTRequestExecutor.doAsync(new Runnable() {
			public void run() {
				doHandShake();
			}
		});
	}

	public static void initLayoutWH(Context ctx) {
		DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
		screenW = dm.widthPixels;
		screenH = dm.heightPixels;
		int shortSide = Math.min(screenW, screenH);
		int longSide = Math.max(screenW, screenH);
		if ("landscape".equals(QTScreenOrientation)) {
			layoutW = longSide;
			layoutH = shortSide;
		} else {
			layoutW = shortSide;
			layoutH = longSide;
		}
	}

	public static void checkLayoutWH(Activity act) {
		boolean land = act.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		if ((layoutW == 200 && layoutH == 200) || land != (layoutW > layoutH)) {
			initLayoutWH(act);
		}
	}

	public static void setMIShow(boolean show) {
		if (show) {
			QTGSPayMIUtils.addUI();
		} else {
			QTGSPayMIUtils.removeUI();
		}
	}

	// ---------------------------------------------------------------- 登录信息

	/**
	 * 总是同一个实例, 从不为 null; 登录请求更新的也是它。
	 */
	public static LoginInfoModel getLoginInfo(Context ctx) {
		if (mLoginInfo == null) {
			mLoginInfo = new LoginInfoModel();
			mLoginInfo.setUserid(SPUtil.getSP(ctx, Config.KEY_LOGIN_USERID, ""));
			mLoginInfo.setUsername(SPUtil.getSP(ctx, Config.KEY_LOGIN_USER_NAME, ""));
			mLoginInfo.setUserface(SPUtil.getSP(ctx, Config.KEY_LOGIN_USER_FACE, ""));
			mLoginInfo.setIsreg(SPUtil.getSP(ctx, Config.KEY_LOGIN_ISREG, ""));
			mLoginInfo.setPhone(SPUtil.getSP(ctx, Config.KEY_LOGIN_PHONE, ""));
			mLoginInfo.setTicket(SPUtil.getSP(ctx, Config.KEY_LOGIN_TICKET, ""));
			mLoginInfo.setAutokey(SPUtil.getSP(ctx, Config.KEY_LOGIN_AUTOKEY, ""));
			mLoginInfo.setIstui(SPUtil.getSP(ctx, Config.KEY_C2C_ISTUI, ""));
			mLoginInfo.setUcode(SPUtil.getSP(ctx, Config.KEY_C2C_UCODE, ""));
		}
		return mLoginInfo;
	}

	/**
	 * null 清除登录信息 (清空缓存实例的字段, 不替换它)
	 */
	public static void setLoginInfo(Context ctx, LoginInfoModel info) {
		LoginInfoModel cached = getLoginInfo(ctx);
		if (info == null) {
			info = new LoginInfoModel();
			info.setPhone(cached.getPhone());
			isLogin = false;
		}
		if (info != cached) {
			cached.setUserid(info.getUserid());
			cached.setUsername(info.getUsername());
			cached.setUserface(info.getUserface());
			cached.setIsreg(info.getIsreg());
			cached.setPhone(info.getPhone());
			cached.setTicket(info.getTicket());
			cached.setAutokey(info.getAutokey());
			cached.setIstui(info.getIstui());
			cached.setUcode(info.getUcode());
			cached.setIslead(info.getIslead());
		}
		SPUtil.setSP(ctx, Config.KEY_LOGIN_USERID, StringUtils.getStringValue(cached.getUserid()));
		SPUtil.setSP(ctx, Config.KEY_LOGIN_USER_NAME, StringUtils.getStringValue(cached.getUsername()));
		SPUtil.setSP(ctx, Config.KEY_LOGIN_USER_FACE, StringUtils.getStringValue(cached.getUserface()));
		SPUtil.setSP(ctx, Config.KEY_LOGIN_ISREG, StringUtils.getStringValue(cached.getIsreg()));
		SPUtil.setSP(ctx, Config.KEY_LOGIN_PHONE, StringUtils.getStringValue(cached.getPhone()));
		SPUtil.setSP(ctx, Config.KEY_LOGIN_TICKET, StringUtils.getStringValue(cached.getTicket()));
		SPUtil.setSP(ctx, Config.KEY_LOGIN_AUTOKEY, StringUtils.getStringValue(cached.getAutokey()));
		SPUtil.setSP(ctx, Config.KEY_C2C_ISTUI, StringUtils.getStringValue(cached.getIstui()));
		SPUtil.setSP(ctx, Config.KEY_C2C_UCODE, StringUtils.getStringValue(cached.getUcode()));
	}

	/**
	 * 注册/修改资料之后, username 为 URL 编码的昵称
	 */
	public static void setLoginInfo(Context ctx, String userid, String username, String token) {
		LoginInfoModel info = getLoginInfo(ctx);
		info.setUserid(userid);
		try {
			info.setUsername(URLDecoder.decode(username, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			info.setUsername(username);
		}
		info.setTicket(token);
		setLoginInfo(ctx, info);
	}


	public static boolean checkIfLogined(Context ctx) {
		if (isLogin && !StringUtils.isNull(getLoginInfo(ctx).getUserid())) {
			return true;
		}
		if (ctx instanceof Activity) {
			qt_loginView((Activity) ctx, null);
		}
		return false;
	}

	// ---------------------------------------------------------------- SDK 配置

	public static SdkConfigModel getSdkConfig(Context ctx) {
		return (SdkConfigModel) JsonUtils.bindData(SPUtil.getSP(ctx, Config.KEY_SDK_CONFIGS_JSON, ""), SdkConfigModel.class);
	}

	public static void setSdkConfig(Context ctx, String json) {
		SPUtil.setSP(ctx, Config.KEY_SDK_CONFIGS_JSON, json);
	}

	/**
	 * 版本变了就保存并返回 true
	 */
	public static boolean isChangeSdkConfig(Context ctx, String json) {
		String old = JsonUtils.getValue(SPUtil.getSP(ctx, Config.KEY_SDK_CONFIGS_JSON, ""), "version");
		boolean change = !StringUtils.getStringValue(old).equals(StringUtils.getStringValue(JsonUtils.getValue(json, "version")));
		if (change) {
			setSdkConfig(ctx, json);
		}
		return change;
	}

	// ---------------------------------------------------------------- 网络

	private static int getDialogTheme(Context ctx) {
		return ResourceUtil.getStyleId(ctx, "qt_style_dialog_normal");
	}

	/**
	 * POST 后在主线程回调整个返回 (失败时为 null); 1001 表示会话密钥失效
	 */
	private static void doPost(String url, String post, final QT_RequestCallback cb) {
		QTRequestExecutor.doAsync(new QTPostRequest(url, post) {
			protected void onSuccess(Map data) {
				deliver(data);
			}

			protected void onFailure(Map data) {
				if (data != null && "1001".equals(data.get("code"))) {
					resetSecureKey();
				}
				deliver(data);
			}

			private void deliver(final Map data) {
				mHandler.post(new Runnable() {
					public void run() {
						if (cb != null) {
							cb.callback(data);
						}
					}
				});
			}
		});
	}

	private static String des3(String plain) {
		try {
			return DESUtil.des3encrypt(plain, Config.RANDOM_KEY);
		} catch (Exception e) {
			return "";
		}
	}

	private static String undes3(String data) {
		try {
			return DESUtil.des3decrypt(data, Config.RANDOM_KEY);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 登录请求: 成功时把 (已解密的) data 交给 parse, 失败时回调服务器消息或超时
	 */
	private static void doLoginPost(final Context ctx, String url, String post, final boolean encrypted,
			final LoginCallback cb, final LoginParser parse) {
		doPost(url, post, new QT_RequestCallback() {
			public void callback(Map map) {
				if (map == null || map.get("code") == null) {
					cb.callback(-1, ctx.getString(ResourceUtil.getStringId(ctx, "qt_string_timeout")), new HashMap());
				} else if ("0".equals(map.get("code"))) {
					String data = encrypted ? undes3((String) map.get("data")) : (String) map.get("data");
					if (encrypted && StringUtils.isNull(data)) {
						cb.callback(-1, ctx.getString(ResourceUtil.getStringId(ctx, "qt_string_request_error")), new HashMap());
					} else {
						cb.callback(0, parse.parse(data), map);
					}
				} else {
					cb.callback(-1, "" + map.get("msg"), map);
				}
			}
		});
	}

	interface LoginParser {
		String parse(String data);
	}

	/** 登录成功的数据写进缓存的登录信息 */
	private static LoginParser loginData(final Context ctx, final String phone) {
		return new LoginParser() {
			public String parse(String data) {
				LoginInfoModel info = getLoginInfo(ctx);
				if (phone != null) {
					info.setPhone(phone);
				}
				info.setAutokey(JsonUtils.getValue(data, "autokey"));
				info.setIsreg(JsonUtils.getValue(data, "isreg"));
				info.setUserid(JsonUtils.getValue(data, "userid"));
				info.setIslead(JsonUtils.getValue(data, "islead"));
				String userdata = JsonUtils.getValue(data, "userdata");
				if (!StringUtils.isNull(userdata)) {
					info.setUsername(JsonUtils.getValue(userdata, "name"));
					info.setUserface(JsonUtils.getValue(userdata, "face"));
				}
				info.setIstui(JsonUtils.getValue(data, "istui"));
				info.setUcode(JsonUtils.getValue(data, "ucode"));
				return "";
			}
		};
	}

	private static final LoginParser AS_IS = new LoginParser() {
		public String parse(String data) {
			return data == null ? "" : data;
		}
	};

	public static void qt_autoLogin(Context ctx, LoginCallback cb, String autokey) {
		doLoginPost(ctx, RequestConstant.getAutoLoginUrl(), des3("autokey=" + autokey), false, cb, loginData(ctx, null));
	}

	public static void qt_getLoginhistory(Context ctx, LoginCallback cb) {
		doLoginPost(ctx, RequestConstant.getLoginhistoryUrl(), "", false, cb, AS_IS);
	}

	public static void qt_getCode(final Context ctx, LoginCallback cb, String phone) {
		doLoginPost(ctx, RequestConstant.getGetCodeUrl(), des3("phone=" + phone), true, cb, new LoginParser() {
			public String parse(String data) {
				return ctx.getString(ResourceUtil.getStringId(ctx, "qt_string_code_sended"));
			}
		});
	}

	public static void qt_getLoginVerify(Context ctx, LoginCallback cb, String phone, String type) {
		doLoginPost(ctx, RequestConstant.getLoginVerifyUrl(), des3("phone=" + phone + "&type=" + type), true, cb, AS_IS);
	}

	public static void qt_loginBind(Context ctx, LoginCallback cb, String phone, String code) {
		doLoginPost(ctx, RequestConstant.getLoginBindUrl(), des3("phone=" + phone + "&code=" + code), true, cb, loginData(ctx, phone));
	}

	public static void qt_loginByFriends(Context ctx, LoginCallback cb, String ids, String phone) {
		doLoginPost(ctx, RequestConstant.getLoginbyfriendUrl(), des3("fids=" + ids + "&phone=" + phone), true, cb, loginData(ctx, phone));
	}

	public static void qt_loginAutoBind(Context ctx, LoginCallback cb, String phone) {
		doLoginPost(ctx, RequestConstant.getLoginAutoBindUrl(), des3("phone=" + phone), true, cb, loginData(ctx, phone));
	}

	public static void qt_loginByLand(final Context ctx, LoginCallback cb, String contact, String status) {
		doLoginPost(ctx, RequestConstant.getLoginbylandUrl(), des3("contact=" + EncoderUtil.encode(contact) + "&status=" + status), false, cb, new LoginParser() {
			public String parse(String data) {
				// 引导步骤已完成, 不再回到联系人页
				getLoginInfo(ctx).setIslead("1");
				return "";
			}
		});
	}

	/**
	 * 登录对话框; 成功回调 true, 未登录就关闭回调 false
	 */
	public static void qt_loginView(final Activity act, final LoginCallBack cb) {
		final boolean[] done = new boolean[1];
		QTLoginDialog dialog = new QTLoginDialog(act, ResourceUtil.getStyleId(act, "qt_style_dialog_login"), new LoginCallback() {
			public void callback(int state, String message, Map infoMap) {
				if (state == 0) {
					isLogin = true;
					done[0] = true;
					if (cb != null) {
						cb.callback(true, null, null);
					}
				}
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface d) {
				if (!done[0] && cb != null) {
					cb.callback(false, null, null);
				}
			}
		});
		dialog.show();
	}

	public static void qt_logout(Activity act, LoginCallBack cb) {
		doPost(RequestConstant.getLogoutUrl(), "", null);
		setLoginInfo(act, null);
		if (cb != null) {
			cb.callback(true, null, null);
		}
	}

	/**
	 * SNS 里的页面初始化失败: 提示后关闭 SNS (QTMainActivity 收到 error 就关闭)
	 */
	public static void qt_errorLogout(Activity act, String error) {
		LogDebugger.error(TAG, error);
		ToastUtil.showToast(act, ResourceUtil.getStringId(act, "qt_string_errorandrelogin"));
		Intent intent = new Intent(act, QTMainActivity.class);
		intent.putExtra("error", true);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		act.startActivity(intent);
	}

	/**
	 * uid 失效: 提示并重新登录
	 */
	public static void showUIDError(HeadInfoModel head, Activity act) {
		ToastUtil.showToast(act, head.getMessage());
		setLoginInfo(act, null);
		qt_loginView(act, null);
	}

	/**
	 * 打开问题详情时通知游戏的钩子, 游戏侧无需处理
	 */
	public static void onQtMainGoInfo(Context ctx, String id, String type) {
		LogDebugger.info(TAG, "onQtMainGoInfo " + id + " " + type);
	}

	public static void qt_closeSNS() {
		QTMainActivity main = QTMainActivity.getInstance();
		if (main != null) {
			main.doClose();
		}
	}

	// ---------------------------------------------------------------- C2C

	public static void qt_showC2CDialog(Activity act) {
		qt_showC2CDialog(act, false);
	}

	public static void qt_showC2CDialog(Activity act, boolean needShowUrl) {
		QTC2CDialog dialog = new QTC2CDialog(act, getDialogTheme(act), needShowUrl);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface d) {
				QTC2CDialog.hasShowDialog = false;
			}
		});
		dialog.show();
	}

	public static void qt_joinC2C(Activity act, QT_RequestCallback cb) {
		doPost(RequestConstant.getC2CJoinUrl(), "", cb);
	}

	// ---------------------------------------------------------------- 支付

	public static String qt_getGameArea() {
		return gameArea;
	}

	public static void qt_setGameArea(String area) {
		gameArea = area;
	}

	private static String gdata(String orderId, String productName, String money, String ext) {
		JSONObject jo = new JSONObject();
		try {
			jo.put("orderId", orderId);
			jo.put("productName", productName);
			jo.put("money", money);
			jo.put("ext", ext);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String post = "gdata=" + jo.toString();
		if (!StringUtils.isNull(gameArea)) {
			post += "&area=" + gameArea;
		}
		return post;
	}

	private static void showPayDialog(QTPayDialog dialog) {
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface d) {
				QTPayDialog.hasShowDialog = false;
			}
		});
		dialog.show();
	}

	public static void qt_payProductByObtaVan(Activity act, String orderId, String productName, String money, String ext, QTPayCallback cb) {
		cb.onQTPayStart(act, orderId);
		showPayDialog(new QTPayDialog(act, getDialogTheme(act), gdata(orderId, productName, money, ext), cb));
	}

	public static void qt_payProductByObtaVanFaFa(Activity act, String orderId, String productName, String money, String ext, QTPayCallback cb) {
		cb.onQTPayStart(act, orderId);
		showPayDialog(new QTPayDialog(act, getDialogTheme(act), orderId, productName, money, ext, cb));
	}

	public static void qt_getAlipayMsg(Activity act, String post, QT_RequestCallback cb) {
		doPost(RequestConstant.getAlipayMsg(), post, cb);
	}

	public static void qt_getFaFaUrl(Activity act, String post, QT_RequestCallback cb) {
		doPost(RequestConstant.getFaFaUrl(), post, cb);
	}

	// ---------------------------------------------------------------- 分数与游戏数据

	/**
	 * 上传分数; 服务器带回 PK 结果时弹 PK 对话框, 带回成绩动画时打开成绩页
	 */
	public static void qt_updateScore(final Activity act, final QT_RequestCallback cb, String rid, String score) {
		doPost(RequestConstant.getUserScoreUrl(), "rid=" + rid + "&score=" + score, new QT_RequestCallback() {
			public void callback(Map map) {
				if (map != null && "0".equals(map.get("code"))) {
					String data = (String) map.get("data");
					String pk = JsonUtils.getValue(data, "pk");
					if (!StringUtils.isNull(pk)) {
						QTPKDialog dialog = new QTPKDialog(act, getDialogTheme(act), (PKResultModel) JsonUtils.bindData(pk, PKResultModel.class));
						dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							public void onDismiss(DialogInterface d) {
								QTPKDialog.hasShowDialog = false;
							}
						});
						dialog.show();
					} else if (!StringUtils.isNull(JsonUtils.getValue(data, "myscore"))) {
						Intent intent = new Intent(act, QTScoreResultActivity.class);
						intent.putExtra("model", (ScoreAnimModel) JsonUtils.bindData(data, ScoreAnimModel.class));
						act.startActivity(intent);
					}
				}
				cb.callback(map);
			}
		});
	}

	public static void qt_GameLoadData(Activity act, QT_RequestCallback cb) {
		doPost(RequestConstant.getGameLoadUrl(), "", cb);
	}

	public static void qt_GamePopGameData(Activity act, QT_RequestCallback cb) {
		doPost(RequestConstant.getGamePopUrl(), "", cb);
	}
}
