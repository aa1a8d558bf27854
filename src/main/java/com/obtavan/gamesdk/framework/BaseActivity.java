package com.obtavan.gamesdk.framework;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtavan.gamesdk.ObtaVan;
import com.obtavan.gamesdk.activity.QTMainActivity;
import com.obtavan.gamesdk.activity.QTShowImgsActivity;
import com.obtavan.gamesdk.activity.friend.QTFriendsPageActivity;
import com.obtavan.gamesdk.activity.user.QTUserInfoActivity;
import com.obtavan.gamesdk.config.Config;
import com.obtavan.gamesdk.displayer.CircularBitmapDisplayer;
import com.obtavan.gamesdk.displayer.RectBitmapDisplayer;
import com.obtavan.gamesdk.model.PKModel;
import com.obtavan.gamesdk.model.RankConfigModel;
import com.obtavan.gamesdk.model.ShowImgModel;
import com.obtavan.gamesdk.model.UserModel;
import com.obtavan.gamesdk.network.QTPostRequest;
import com.obtavan.gamesdk.network.QTRequestExecutor;
import com.obtavan.gamesdk.network.RequestConstant;
import com.obtavan.gamesdk.share.ShareApi;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.obtavan.gamesdk.util.BroadcastUtil;
import com.obtavan.gamesdk.util.DCodeUtils;
import com.obtavan.gamesdk.util.DESUtil;
import com.obtavan.gamesdk.util.JsonUtils;
import com.obtavan.gamesdk.util.LogDebugger;
import com.obtavan.gamesdk.util.MD5Util;
import com.obtavan.gamesdk.util.ManifestUtil;
import com.obtavan.gamesdk.util.RandomUtil;
import com.obtavan.gamesdk.util.ResourceUtil;
import com.obtavan.gamesdk.util.SPUtil;
import com.obtavan.gamesdk.util.StringUtils;
import com.obtavan.gamesdk.util.ToastUtil;
import com.obtavan.gamesdk.widget.QTSwitchButton;
import com.obtavan.gamesdk.widget.pickimg.CropImageActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class BaseActivity extends Activity {
	public String TAG = getClass().getSimpleName();
	public static final int SHOW_PROGRESS = 0;
	public static final int REFRESH = 1;
	public static final int REMOVE_PROGRESS = 3;
	public static final int NETWORK_ERROR = 4;
	public static final int FLAG_CHOOSE_IMG = 5;
	public static final int FLAG_CHOOSE_PHONE = 6;
	public static final int FLAG_MODIFY_FINISH = 7;
	public static final int UPDATE_UI = 6;
	public static final int REFRESH_LIST = 5;
	public static final int REFRESH_TOPBAR = 7;
	public static final int MSG_SHOW_CARD = 9;
	public static final int PICK_IMG_SUCCESS = 10;
	public static final int UPLOAD_IMG_SUCCESS = 11;
	public static final int DATA_EMPTY = 12;
	public static final int MSG_SHOW_PK = 20;
	public static final int MSG_SHOW_PK_UPDATE = 21;
	public static final int WHAT_ERROR_TIP = 13;			// 提示 msg.obj 并关闭进度
	public static final int MSG_LOAD_DATA_SUCCESS = REMOVE_PROGRESS;
	public static final int MSG_LOAD_DATA_REFRESH = REFRESH;
	public static final int MSG_LOAD_DATA_ERROR = WHAT_ERROR_TIP;
	public static final int RESPONE_STATE_NORMAL = REMOVE_PROGRESS;
	public static final int RESPONE_STATE_REFRESH_UI = REFRESH;
	public static final int DRAWABLE_ICON = 0;
	public static final int DRAWABLE_BG = 1;
	
	private static ExecutorService mThreadPool = Executors.newFixedThreadPool(2);
	private static Resources mResources;
	private static String mError = "Error";
	
	volatile int activeThreadNum = 0;
	protected boolean startedFlag = false;
	protected boolean runningFlag = true;
	protected boolean destroyFlag = false;
	public boolean updateSomeFlag = false;
	public Handler mHandler;
	protected boolean isFullActivity = false;
	protected  boolean isSingleActivity = false;
	public String localTempImageFileName = "";
	private String mClassName;
	private int mLayoutResId;
	public LayoutInflater mLayoutInflater;
	public Dialog dialog;
	public RelativeLayout rootView;
	public DisplayImageOptions circularOptions;
	public DisplayImageOptions rectOptions;
	protected DisplayImageOptions picHeightOptions;
	ImageView mShowImg;
	RelativeLayout mShowPlant;
	TextView mShowText;
	ProgressBar mShowBar;
	public Context mContext;
	long hitime = 0;
	final long MAX_HI_TIME = 5 * 1000;
	
	private ImageView qt_main_topbar_img_back;
	private ImageView qt_main_topbar_img_face;
	private ImageView qt_main_topbar_img_fun;
	private ImageView qt_main_topbar_img_fun_setting;
	private ImageView qt_main_topbar_img_icon;
	private View qt_main_topbar_right_plate;
	private QTSwitchButton qt_main_topbar_switch_fun;
	private TextView qt_main_topbar_title;
	private TextView qt_main_topbar_title2;
	private TextView qt_main_topbar_title2_sub;
	private TextView qt_main_topbar_txt_fun;
	protected LinearLayout qt_plate_content;
	
	public View.OnClickListener mFaceClick;
	protected View.OnClickListener mShowImgClick;
	
	public BaseActivity () {
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case SHOW_PROGRESS:
					mShowPlant.setVisibility(View.VISIBLE);
					mShowBar.setVisibility(View.VISIBLE);
					mShowImg.setVisibility(View.GONE);
					break;
				case REMOVE_PROGRESS:
					mShowPlant.setVisibility(View.GONE);
					mShowBar.setVisibility(View.GONE);
					mShowImg.setVisibility(View.GONE);
					onRemoveProgress();
					break;
				case DATA_EMPTY:
					mShowPlant.setVisibility(View.VISIBLE);
					mShowBar.setVisibility(View.GONE);
					mShowImg.setVisibility(View.VISIBLE);
					mShowText.setVisibility(View.GONE);
					
					mShowImg.setBackgroundResource(getDrawableId("qt_pic_empty"));
					mShowText.setText(getStringId("qt_string_data_empty"));
					break;
				case NETWORK_ERROR:
					mShowPlant.setVisibility(View.VISIBLE);
					mShowBar.setVisibility(View.GONE);
					mShowImg.setVisibility(View.VISIBLE);
					mShowText.setVisibility(View.GONE);
					mShowImg.setBackgroundResource(getDrawableId("qt_pic_network"));
					mShowText.setText(getStringId("qt_string_update_faied"));
					break;
				case UPDATE_UI:
					updateUI();
					break;
				case REFRESH_LIST:
					onRefreshList();
					break;
				case REFRESH:
					onRefresh();
					break;
				case REFRESH_TOPBAR:
					onRefreshTopbar();
					break;
				case MSG_SHOW_CARD:
					if (!isDestroyed()) {
						popUserCard((UserModel)msg.obj);
					}
					break;
				case MSG_SHOW_PK:
					try {
						popPKDialog((String) msg.obj);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case MSG_SHOW_PK_UPDATE:
					// highlight the selected pk tab
					if (pkTabViews != null) {
						for (View tabView : pkTabViews) {
							PKModel tab = (PKModel) tabView.getTag();
							if (tab != null && tab.getRid() != null && tab.getRid().equals(pkRid)) {
								tabView.setBackgroundResource(getDrawableId("qt_rank_tab_bg"));
							}else {
								tabView.setBackgroundResource(getDrawableId("qt_rank_tab_bg_unclick"));
							}
						}
					}
					break;
				case UPLOAD_IMG_SUCCESS:
					if (msg.obj != null) {
						if (dialog != null) {
							View view = dialog.getWindow().getDecorView();
							ImageView imageView = (ImageView) view.findViewById(getId("qt_pswupdate_img_face"));
							if (imageView != null) {
								ImageLoader.getInstance().displayImage((String) msg.obj, imageView, rectOptions);
								dialog.dismiss();
								BaseActivity.this.sendMessage(REFRESH_TOPBAR);
							}
						}
					}
					if (!isDestroyed()) {
						onHandleMessage(msg);
					}
					break;
				case WHAT_ERROR_TIP:
					mShowPlant.setVisibility(View.GONE);
					onRemoveProgress();
					if (msg.obj != null && !StringUtils.isNull("" + msg.obj)) {
						ToastUtil.showToast(mContext, "" + msg.obj);
					}
					break;
				default:
					try {
						if (!isDestroyed()) {
							onHandleMessage(msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}

				super.handleMessage(msg);
			}
		};
		mFaceClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String uid = (String) v.getTag();
				if (!StringUtils.isNull(uid)) {
					if (ObtaVan.getLoginInfo(BaseActivity.this).getUserid().equals(uid) && QTMainActivity.getInstance() != null) {
						Intent intent = new Intent(BaseActivity.this, QTUserInfoActivity.class);
						intent.putExtra("uid", uid);
						QTMainActivity.getInstance().startFullIntent(intent);
					}else {
						doShowCard(uid);
					}
				}
			}
		};
		mShowImgClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 查看大图: tag 为 ShowImgModel
				if (v.getTag() instanceof ShowImgModel) {
					ShowImgModel model = (ShowImgModel) v.getTag();
					if (!StringUtils.isNull(model.getImgs())) {
						Intent intent = new Intent(BaseActivity.this, QTShowImgsActivity.class);
						intent.putExtra("imageUrls", new String[] { model.getImgs() });
						intent.putExtra("imageindex", 0);
						startFullIntent(intent, false);
					}
				}
			}
		};
	}
	
	protected void init() {
		mClassName = getClass().getSimpleName();
		LogDebugger.info(TAG, "onCreateView " + mClassName);

		//layout
		int pos = mClassName.length() - "Activity".length();
		String idName = "" + mClassName.toLowerCase(Locale.ENGLISH).substring(0, pos);
		mLayoutResId = mResources.getIdentifier(idName, "layout", getPackageName());
		mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = (RelativeLayout) mLayoutInflater.inflate(mLayoutResId, null);
		setContentView(rootView); 
		
		//showplant
		mShowPlant = (RelativeLayout) mLayoutInflater.inflate(getLayoutId("qt_showlayout"), rootView, false);
		mShowBar = (ProgressBar) mShowPlant.findViewById(getId("qt_show_bar"));
		mShowBar.setIndeterminateDrawable(getDrawableImg(getDrawableId("qt_progressbar_bg")));
		mShowImg = (ImageView) mShowPlant.findViewById(getId("qt_show_img"));
	    mShowText = (TextView) mShowPlant.findViewById(getId("qt_show_txt"));
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mShowPlant.getLayoutParams());
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		mShowPlant.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRefresh();
			}
		});
		mShowPlant.setVisibility(View.INVISIBLE);
		rootView.addView(mShowPlant, lp);
		
		//topbar
		if (isFullActivity) {
			setContentViewSize();
			qt_main_topbar_img_icon = (ImageView) findViewById(getId("qt_main_topbar_img_icon"));
			qt_main_topbar_img_face = (ImageView) findViewById(getId("qt_main_topbar_img_face"));
			qt_main_topbar_img_back = (ImageView) findViewById(getId("qt_main_topbar_img_back"));
			qt_main_topbar_img_fun = (ImageView) findViewById(getId("qt_main_topbar_img_fun"));
			qt_main_topbar_img_fun_setting = (ImageView) findViewById(getId("qt_main_topbar_img_fun_setting"));
			qt_main_topbar_right_plate = findViewById(getId("qt_main_topbar_right_plate"));
			qt_main_topbar_title = (TextView) findViewById(getId("qt_main_topbar_title"));
			qt_main_topbar_title2 = (TextView) findViewById(getId("qt_main_topbar_title2"));
			qt_main_topbar_title2_sub = (TextView) findViewById(getId("qt_main_topbar_title2_sub"));
			qt_main_topbar_txt_fun = (TextView) findViewById(getId("qt_main_topbar_txt_fun"));
			qt_main_topbar_switch_fun = (QTSwitchButton)findViewById(getId("qt_main_topbar_switch_fun"));
			if (qt_main_topbar_img_back != null) { 
				qt_main_topbar_img_back.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						doBack();
					}
				});
			}
		}
		canPk = checkPKState();
	}
	
	private void resetTopbarBarUI() {
		if (isFullActivity) {
			if (qt_main_topbar_img_icon != null) {
				qt_main_topbar_img_icon.setVisibility(View.VISIBLE);
				qt_main_topbar_img_icon.setImageResource(ResourceUtil.getDrawableId(this, "qt_main_logo"));
				qt_main_topbar_img_face.setVisibility(View.GONE);
				qt_main_topbar_img_back.setVisibility(View.GONE);
				qt_main_topbar_title.setVisibility(View.GONE);
				qt_main_topbar_title2.setVisibility(View.GONE);
				qt_main_topbar_title2_sub.setVisibility(View.GONE);
				qt_main_topbar_right_plate.setVisibility(View.GONE);
				qt_main_topbar_img_fun.setVisibility(View.GONE);
				qt_main_topbar_switch_fun.setVisibility(View.GONE);
			}
		}else {
			if (QTMainActivity.getInstance() != null) {
				QTMainActivity.getInstance().resetTopbarBarUI();
			}
		}
	}
	
	public void setTopbarFunc() {
		if (isFullActivity) {
			if (qt_main_topbar_img_fun_setting != null) {
				qt_main_topbar_img_fun_setting.setVisibility(View.VISIBLE);
				qt_main_topbar_img_fun_setting.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, QTFriendsPageActivity.class);
						if (QTMainActivity.getInstance() != null) {
							QTMainActivity.getInstance().startIntent("QTFriendsPageActivity", intent);
						}
					}
				});
			}
		}else {
			if (QTMainActivity.getInstance() != null) {
				QTMainActivity.getInstance().setTopbarFunc();
			}
		}
	}
	
	public void setTopbarFunc(Drawable drawable, View.OnClickListener listener) {
		if (isFullActivity) {
			if (qt_main_topbar_img_icon != null) {
				qt_main_topbar_img_fun.setImageDrawable(drawable);
				qt_main_topbar_img_fun.setOnClickListener(listener);
				qt_main_topbar_right_plate.setVisibility(View.GONE);
				qt_main_topbar_img_fun.setVisibility(View.VISIBLE);
				qt_main_topbar_switch_fun.setVisibility(View.GONE);
			}
		}else {
			if (QTMainActivity.getInstance() != null) {
				QTMainActivity.getInstance().setTopbarFunc(drawable, listener);
			}
		}
	}
	
	public void setTopbarFunc(String text, View.OnClickListener listener) {
		if (isFullActivity) {
			if (qt_main_topbar_img_icon != null) {
				qt_main_topbar_txt_fun.setText(text);
				qt_main_topbar_right_plate.setOnClickListener(listener);
				qt_main_topbar_right_plate.setVisibility(View.VISIBLE);
				qt_main_topbar_img_fun.setVisibility(View.GONE);
				qt_main_topbar_switch_fun.setVisibility(View.GONE);
			}
		}else {
			if (QTMainActivity.getInstance() != null) {
				QTMainActivity.getInstance().setTopbarFunc(text, listener);
			}
		}
	}
	
	public void setTopbarFunc(String textOn, String textOff, CompoundButton.OnCheckedChangeListener listener, boolean checked) {
		if (isFullActivity) {
			if (qt_main_topbar_img_icon != null) {
				qt_main_topbar_right_plate.setVisibility(View.GONE);
				qt_main_topbar_img_fun.setVisibility(View.GONE);
				qt_main_topbar_switch_fun.setVisibility(View.VISIBLE);
				qt_main_topbar_switch_fun.setTextOnAndOff(textOn, textOff);
				qt_main_topbar_switch_fun.setChecked(checked);
				qt_main_topbar_switch_fun.setOnCheckedChangeListener(listener);
			}
		}else {
			if (QTMainActivity.getInstance() != null) {
				QTMainActivity.getInstance().setTopbarFunc(textOn, textOff, listener, checked);
			}
		}
	}
	
	public void setTopbarImgBack() {
		if (isFullActivity) {
			if (qt_main_topbar_img_icon != null) {
				qt_main_topbar_img_icon.setVisibility(View.INVISIBLE);
				qt_main_topbar_img_face.setVisibility(View.GONE);
				qt_main_topbar_img_back.setVisibility(View.VISIBLE);
			}
		}else {
			if (QTMainActivity.getInstance() != null) {
				QTMainActivity.getInstance().setTopbarImgBack();
			}
		}
	}
	
	public void setTopbarImgFace(String faceUrl) {
		if (isFullActivity) {
			if (qt_main_topbar_img_icon != null) {
				qt_main_topbar_img_icon.setVisibility(View.INVISIBLE);
				qt_main_topbar_img_face.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(faceUrl, qt_main_topbar_img_face, circularOptions);
				qt_main_topbar_img_back.setVisibility(View.GONE);
			}
		}else {
			if (QTMainActivity.getInstance() != null) {
				QTMainActivity.getInstance().setTopbarImgFace(faceUrl);
			}
		}
	}
	
	public void setTopbarImgIcon(Drawable drawable) {
		if (isFullActivity) {
			if (qt_main_topbar_img_icon != null) {
				qt_main_topbar_img_icon.setVisibility(View.VISIBLE);
				if (drawable != null) {
					qt_main_topbar_img_icon.setImageDrawable(drawable);
				}
				qt_main_topbar_img_face.setVisibility(View.GONE);
				qt_main_topbar_img_back.setVisibility(View.GONE);
			}
		}else {
			if (QTMainActivity.getInstance() != null) {
				QTMainActivity.getInstance().setTopbarImgIcon(drawable);
			}
		}
	}
	
	public void setTopbarTitle(String title) {
		if (isFullActivity) {
			if (qt_main_topbar_img_icon != null) {
				qt_main_topbar_title.setText(title);
				qt_main_topbar_title.setVisibility(View.VISIBLE);
			}
		}else {
			if (QTMainActivity.getInstance() != null) {
				QTMainActivity.getInstance().setTopbarTitle(title);
			}
		}
	}
	
	public void setTopbarTitle2(String title, String subTitle) {
		if (isFullActivity) {
			if (qt_main_topbar_img_icon != null) {
				qt_main_topbar_title2.setText(title);
				qt_main_topbar_title2_sub.setText(subTitle);
				qt_main_topbar_title2.setVisibility(View.VISIBLE);
				qt_main_topbar_title2_sub.setVisibility(View.VISIBLE);
			}
		}else {
			if (QTMainActivity.getInstance() != null) {
				QTMainActivity.getInstance().setTopbarTitle2(title, subTitle);
			}
		}
	}
	
	public void doBack() {
		if (isFullActivity) {
			finish();
		}else {
			if (QTMainActivity.getInstance() != null) {
				QTMainActivity.getInstance().doBack();
			}
		}
	}
	
	public boolean checkPKState() {
		boolean result = false;
		if (ObtaVan.getSdkConfig(this) != null) {
			ArrayList<RankConfigModel> rankTabModels = (ArrayList<RankConfigModel>) JsonUtils.bindDataList(ObtaVan.getSdkConfig(this).getConf3(), RankConfigModel.class);
			if (rankTabModels != null && rankTabModels.size() > 0) {
				int size = rankTabModels.size();
				for (int i = 0; i < size; i++) {
					if (StringUtils.str2Int(rankTabModels.get(i).getPkmode(), 0) > 0) {
						result = true;
						break;
					}
				}
			}
		}
		return result;
	}
	
	//pk
	public boolean canPk = true;
	final void createPk(String pkData) {
		sendMessage(SHOW_PROGRESS);
		String data = "data=" + pkData;
		String encryptData = "";
		try {
			encryptData = DESUtil.des3encrypt(data, Config.RANDOM_KEY);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		QTRequestExecutor.doAsync(new QTPostRequest(RequestConstant.getPkCreateUrl(), encryptData) {
			
			@Override
			protected void onSuccess(Map datas) {
				sendMessage(REMOVE_PROGRESS);
				if (datas != null && datas.get("msg") != null) {
					ToastUtil.showToast(mContext, "" + datas.get("msg"));
				}else {
					ToastUtil.showToast(mContext, ResourceUtil.getStringId(mContext, "qt_string_request_success"));
				}
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				startPK();
			}
			
			@Override
			protected void onFailure(Map datas) {
				sendMessage(REMOVE_PROGRESS);
				if (datas != null && datas.get("msg") != null) {
					ToastUtil.showToast(mContext, "" + datas.get("msg"));
				}else {
					ToastUtil.showToast(mContext, 				ResourceUtil.getStringId(mContext, "qt_string_request_failure"));
				}
			}
		});
	}
	
	public void startPK() {
		if (QTMainActivity.getInstance() != null) {
			QTMainActivity.getInstance().doClose();
		}
		finish();
	}
	
	public void onPrepareData() {
		
	}
	
	public void callUpdateUI() {
		sendMessage(UPDATE_UI);
	}

	public String getFullUri(String base, String subfix) {
		if (subfix != null) {
			return base + subfix;
		} else {
			return base;
		}
	}

	public String getFullUri(String base, ArrayList<NameValuePair> list) {
		if (list != null && list.size() > 0) {
			String result = base + "?";
			for (int i = 0; i < list.size(); i++) {
				if (i != 0) {
					result += "&";
				}
				NameValuePair pair = list.get(i);
				result = result + pair.getName() + "=" + pair.getValue();
			}
			return result;
		} else {
			return base;
		}
	}

	protected int getStyleId(String name) {
		return ResourceUtil.getStyleId(this, name);
	}

	public int getLayoutId(final String name) {
		return ResourceUtil.getLayoutId(this, name);
	}
	
	protected int getColorId(String name) {
		return ResourceUtil.getColorId(this,name);
	}
	
	protected int getDrawableId(String name) {
		return ResourceUtil.getDrawableId(this,name);
	}
	
	public int getStringId(String name) {
		return ResourceUtil.getStringId(this, name);
	}

	public int getId(String name) {
		return ResourceUtil.getId(this, name);
	}

	protected Drawable getDrawableImg(int resId) {
		return mResources.getDrawable(resId);
	}

	protected String[] getStringArray(int id) {
		return mResources.getStringArray(id);
	}

	protected void onHandleMessage(Message msg) {

	}
	
	/**
	 * 进度层关闭之后 (REMOVE_PROGRESS), 列表页在这里结束下拉/上拉
	 */
	protected void onRemoveProgress() {
		
	}
	
	protected void onRefreshList() {
		
	}
	
	protected void onRefresh() {
		
	}
	
	public void onRefreshTopbar() {
		
	}
	
	protected final void removeMessages(int message) {
		mHandler.removeMessages(message);
	}
	
	public final void sendMessage(Message msg) {
		mHandler.sendMessage(msg);
	}
	
	public final void sendMessage(int message) {
		Message msg = mHandler.obtainMessage(message);
		mHandler.sendMessage(msg);
	}
	
	protected final void sendMessageDelayed(int message, long delayMils) {
		Message msg = mHandler.obtainMessage(message);
		mHandler.sendMessageDelayed(msg, delayMils);
	}
	
	public final void sendMessage(int message,int param1, int param2) {
		Message msg = mHandler.obtainMessage(message, param1, param2);
		mHandler.sendMessage(msg);
	}
	
	protected final void sendMessageDelayed(int message, int param1, int param2, long delayMils) {
		Message msg = mHandler.obtainMessage(message, param1, param2);
		mHandler.sendMessageDelayed(msg, delayMils);
	}
	
	public final void sendMessage(int message, Object obj) {
		Message msg = mHandler.obtainMessage(message, obj);
		mHandler.sendMessage(msg);
	}
	
	protected final void sendMessage(int message, int param1, int param2, Object obj) {
		Message msg = mHandler.obtainMessage(message, param1, param2, obj);
		mHandler.sendMessage(msg);
	}
	
	protected final void sendMessageDelayed(int message, Object obj, long delayMils) {
		Message msg = mHandler.obtainMessage(message, obj);
		mHandler.sendMessageDelayed(msg, delayMils);
	}

	@Override
	public void onStart() {
		super.onStart();
		runningFlag = true;
		destroyFlag = false;
		if (!startedFlag) {
			onPrepareData();
		}
		startedFlag = true;
		LogDebugger.info(TAG, "onStart " + mClassName);
	}

	@Override
	public void onStop() {
		super.onStop();
		runningFlag = false;
		LogDebugger.info(TAG, "onStop " + mClassName);
	}

	@Override
	public void onPause() {
		super.onPause();
		runningFlag = false;
		LogDebugger.info(TAG, "onPause " + mClassName);
	}

	@Override
	public void onResume() {
		super.onResume();
		LogDebugger.info(TAG, "onResume " + mClassName + " updateSomeFlag " + updateSomeFlag );
		runningFlag = true;
		if (updateSomeFlag) {
			onUpdateSomeData();
		}
		sendMessage(REFRESH_TOPBAR);
	}
	
	public void onUpdateSomeData() {
		updateSomeFlag = false;
	}
	
	public void setUpdateSome(boolean flag) {
		updateSomeFlag = flag;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		destroyFlag = true;
		LogDebugger.info(TAG, "onDestroy " + mClassName);
		
		System.gc();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == FLAG_CHOOSE_IMG && resultCode == Activity.RESULT_OK) {
			LogDebugger.println("onActivityResult FLAG_CHOOSE_IMG");
			if (data != null) {
				Uri originalUri = data.getData();
				if(!TextUtils.isEmpty(originalUri.getAuthority())) {
					String[] proj = { MediaStore.Images.Media.DATA };  
					Cursor cursor = getContentResolver().query(originalUri, proj, null, null, null);   
					if (cursor == null) {
						ToastUtil.showToast(this, getStringId("qt_string_no_pic"));
					}else {
						int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
						//最后根据索引值获取图片路径  
						String path = cursor.moveToFirst() && index >= 0 ? cursor.getString(index) : null;
						cursor.close();
						LogDebugger.println("path=" + path);
						if (path == null) {
							ToastUtil.showToast(this, getStringId("qt_string_no_pic"));
						} else {
							Intent intent = new Intent(this, CropImageActivity.class);
							intent.putExtra("path", path);
							startActivityForResult(intent, FLAG_MODIFY_FINISH);
						}
					}
					
				}else {
					LogDebugger.println("path=" + originalUri.getPath());
					Intent intent = new Intent(this, CropImageActivity.class);
					intent.putExtra("path", originalUri.getPath());
					startActivityForResult(intent, FLAG_MODIFY_FINISH);
				}
			}
        }else if (requestCode == FLAG_CHOOSE_PHONE && resultCode == Activity.RESULT_OK) {
        	File f = new File(Config.FILE_PIC_SCREENSHOT, localTempImageFileName);
			Intent intent = new Intent(this, CropImageActivity.class);
			intent.putExtra("path", f.getAbsolutePath());
			startActivityForResult(intent, FLAG_MODIFY_FINISH);
        }else if (requestCode == FLAG_MODIFY_FINISH && resultCode == Activity.RESULT_OK) {
        	if (data != null) {
				String newPic = data.getStringExtra("path");
				sendMessage(PICK_IMG_SUCCESS, newPic);
        	}
        }
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		if (mResources == null) {
			mResources = getResources();
		}
		circularOptions = new DisplayImageOptions.Builder()
				.showStubImage(getDrawableId("qt_default_avatar"))
				.showImageForEmptyUri(getDrawableId("qt_default_avatar"))
				.showImageOnFail(getDrawableId("qt_default_avatar"))
				.cacheInMemory()
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheOnDisc()
				.resetViewBeforeLoading()
				.displayer(new CircularBitmapDisplayer())
				.build(); 
		rectOptions = new DisplayImageOptions.Builder()
				.showStubImage(getDrawableId("qt_default_avatar"))
				.showImageForEmptyUri(getDrawableId("qt_default_avatar"))
				.showImageOnFail(getDrawableId("qt_default_avatar"))
				.cacheInMemory()
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheOnDisc()
				.resetViewBeforeLoading()
				.build();
		int dimenId = getResources().getDimensionPixelSize(ResourceUtil.getDimenId(this, "qt_pic_height"));
		picHeightOptions = new DisplayImageOptions.Builder()
				.showStubImage(getDrawableId("qt_default_avatar"))
				.showImageForEmptyUri(getDrawableId("qt_default_avatar"))
				.showImageOnFail(getDrawableId("qt_default_avatar"))
				.cacheInMemory()
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheOnDisc()
				.resetViewBeforeLoading()
				.displayer(new RectBitmapDisplayer(dimenId))
				.build();
		if (isFullActivity) {
			if (ObtaVan.QTScreenOrientation.equals("landscape")) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
		try {
			init();
		} catch (Exception e) {
			e.printStackTrace();
			if (!isSingleActivity) {
				ObtaVan.qt_errorLogout(this, "" + e.toString());
			}else {
				finish();
			}
		}
	}
	
	protected void setContentViewSize() {
		qt_plate_content = (LinearLayout) findViewById(getId("qt_plate_content"));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ObtaVan.layoutW, ObtaVan.layoutH);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		qt_plate_content.setLayoutParams(params);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			doBack();
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	public int convertDpToPixel(float dp) {
		Resources resources = this.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		float px = dp * (metrics.densityDpi / 160f);
		return (int) px;
	}

	/**
	 * 隐藏键盘
	 * 
	 * @param view
	 * @return void
	 */
	public void hideKeyboard(View view) {
		if (view != null) {
			InputMethodManager inputMgr = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (inputMgr != null && inputMgr.isActive()) {
				inputMgr.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		}
	}

	/**
	 * 显示输入法
	 * 
	 * @param view
	 * @return void
	 */
	public void showKeyBoard(View view) {
		if (view != null) {
			InputMethodManager inputMgr = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (inputMgr != null && inputMgr.isActive()) {
				inputMgr.showSoftInput(view, 0);
			}
		}
	}
	
	protected void doAsync(Runnable run) {
		mThreadPool.execute(run);
	}
	
	public void showAlertDialog(String title, String msg, View.OnClickListener mListener) {
		showAlertDialog(title, msg, mListener, null);
	}
	
	public void showAlertDialog(String title, String msg, final View.OnClickListener mListener, final View.OnClickListener mNegListener) {
		View view = View.inflate(this, getLayoutId("qt_dialog_normal"), null);

		dialog = new Dialog(this, getStyleId("qt_style_dialog_normal"));
		dialog.setContentView(view);
		dialog.show();

		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		if (ObtaVan.QTScreenOrientation.equals("landscape")) {
			params.width = ObtaVan.layoutW * 2 / 3;
		}else {
			params.width = ObtaVan.layoutW * 9 / 10;
		}
		params.y = 0;
		dialog.getWindow().setAttributes(params);

		TextView title_txt = (TextView) view.findViewById(getId("qt_dialog_title"));
		TextView msg_txt = (TextView) view.findViewById(getId("qt_dialog_msg"));
		title_txt.setText(title);
		msg_txt.setText(msg);

		view.findViewById(getId("qt_date_picker_action1")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mNegListener != null) {
					mNegListener.onClick(view);
				}
				dialog.dismiss();
			}
		});

		view.findViewById(getId("qt_date_picker_action2")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mListener.onClick(view);
				dialog.dismiss();
			}
		});
	}
	
	public void updateUI() {
		onRefreshTopbar();
	}
	
	protected void handleFuncClick() {
		
	}
	
	protected void uploadPic(final String path) {
		File file = new File(path);
		if (file.exists()) {
			ArrayList<File> list = new ArrayList<File>(1);
			list.add(file);
			sendMessage(SHOW_PROGRESS);
			QTRequestExecutor.doAsync(new QTPostRequest(RequestConstant.getUploadFaceUrl(), list) {
				
				@Override
				protected void onSuccess(Map datas) {
					if (datas != null && datas.get("data") != null) {
						String data = (String) datas.get("data");
						data = JsonUtils.getValue(data, "url");
						sendMessage(UPLOAD_IMG_SUCCESS, data);
					}
					sendMessage(REMOVE_PROGRESS);
					ToastUtil.showToast(mContext, getStringId("qt_string_upload_success"));
				}
				
				@Override
				protected void onFailure(Map datas) {
					if (datas != null && datas.get("msg") != null) {
						ToastUtil.showToast(mContext, "" + datas.get("msg"));
					}else {
						ToastUtil.showToast(mContext, getStringId("qt_string_upload_failure"));
					}
					sendMessage(REMOVE_PROGRESS);
				}
			});
		}
	}
	
	public void sendBroadcastUpdateUI() {
		Intent intent = new Intent("qt_BROADCAST_UPDATE_UI");
		BroadcastUtil.sendBroadcast(mContext, intent);
	}
	
	boolean isCardShowFace = true;
	String pkRid = "";
	String pkData = "";
	ArrayList<View> pkTabViews = new ArrayList<View>(1);
	
	public void popUserCard(UserModel model) {
		if (model != null) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}else {
				View view = View.inflate(this, getLayoutId("qt_dialog_usercard"), null);
				
				dialog = new Dialog(this, getStyleId("qt_style_dialog_normal"));
				dialog.setContentView(view);
				dialog.show();
				
				WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
				if (ObtaVan.QTScreenOrientation.equals("landscape")) {
					params.width = ObtaVan.layoutW * 2 / 3;
				}else {
					params.width = ObtaVan.layoutW * 9 / 10;
				}
				dialog.getWindow().setAttributes(params);
				final int dimen = (int) mContext.getResources().getDimension(ResourceUtil.getDimenId(mContext, "qt_card_img_user_size"));
				
				final ImageView closeView = (ImageView) view.findViewById(getId("qt_card_img_close"));
				final ImageView moreView = (ImageView) view.findViewById(getId("qt_card_img_more"));
				final ImageView faceView = (ImageView) view.findViewById(getId("qt_card_img_face"));
				final ImageView dcodeView = (ImageView) view.findViewById(getId("qt_card_img_dcode"));
				final TextView nameView = (TextView) view.findViewById(getId("qt_card_txt_name"));
				final TextView idView = (TextView) view.findViewById(getId("qt_card_txt_qtid"));
				final LinearLayout toolsLayout = (LinearLayout) view.findViewById(getId("qt_card_plate_tools"));
				final ImageView actionImg1 = (ImageView) view.findViewById(getId("qt_card_img_action1"));
				final ImageView actionImg2 = (ImageView) view.findViewById(getId("qt_card_img_action2"));
				final ImageView actionImg3 = (ImageView) view.findViewById(getId("qt_card_img_action3"));
				final TextView tagView1 = (TextView) view.findViewById(getId("qt_card_txt_tag1"));
				final TextView tagView2 = (TextView) view.findViewById(getId("qt_card_txt_tag2"));
				final TextView tagView3 = (TextView) view.findViewById(getId("qt_card_txt_tag3"));
				final TextView tagView4 = (TextView) view.findViewById(getId("qt_card_txt_tag4"));
				final TextView tagView5 = (TextView) view.findViewById(getId("qt_card_txt_tag5"));
				final TextView tagView6 = (TextView) view.findViewById(getId("qt_card_txt_tag6"));
				
				isCardShowFace = true;
				
				if (ObtaVan.getLoginInfo(this).getUserid().equals(model.getUserid())) {
					toolsLayout.setVisibility(View.GONE);
				}else {
					toolsLayout.setVisibility(View.VISIBLE);
				}
				actionImg3.setTag(model.getUserid());
				if ("1".equals(model.getIs_friend())) {
					actionImg3.setImageResource(getDrawableId("qt_icon_card_action4"));
					actionImg3.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (v.getTag() != null) {
								ObtaVan.qt_showC2CDialog(BaseActivity.this);
							}
						}
					});
				}else {
					actionImg3.setImageResource(getDrawableId("qt_icon_card_action3"));
					actionImg3.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							CharSequence uid = (CharSequence) v.getTag();
							if (uid != null) {
								doInviteFriend((String) uid);
							}
						}
					});
				}

				nameView.setText(model.getNickname());
				if (StringUtils.isNull(model.getPktxt())) {
					idView.setText("QTID:" + model.getUserid());
				}else {
					idView.setText(model.getPktxt());
				}
				ImageLoader.getInstance().displayImage(model.getFace_url(), faceView, circularOptions);
				try {
					String market = ManifestUtil.getMarketCode(this);
					String ucode = ManifestUtil.getUCode(mContext);
					if (!StringUtils.isNull(ucode)) {
						market = ucode;
					}
					Bitmap bitmap = DCodeUtils.Create2DCode("" + RequestConstant.getUserUrl(Config.getAPPID(this), market, model.getUserid()), dimen, dimen);
					dcodeView.setImageBitmap(bitmap);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				moreView.setTag(model.getUserid());
				closeView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				moreView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String uid = (String) v.getTag();
						if (!StringUtils.isNull(uid)) {
							dialog.dismiss();
							if (QTMainActivity.getInstance() != null) {
								Intent intent = new Intent(BaseActivity.this, QTUserInfoActivity.class);
								intent.putExtra("uid", uid);
								QTMainActivity.getInstance().startFullIntent(intent);
							}
						}
					}
				});
				View.OnClickListener changeListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (v instanceof ImageView) {
							if (isCardShowFace) {
								ShowUCardImg(false);
							}else {
								ShowUCardImg(true);
							}
							isCardShowFace = !isCardShowFace;
						}
					}
				};
				faceView.setOnClickListener(changeListener);
				dcodeView.setOnClickListener(changeListener);
				if (canPk) {
					actionImg2.setTag(model.getUserid());
					actionImg2.setImageResource(getDrawableId("qt_icon_card_action2"));
					actionImg2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (v.getTag() != null) {
								doShowPK((String) v.getTag(), "");
							}
						}
					});
				}else {
					actionImg2.setImageResource(getDrawableId("qt_icon_dcode"));
					actionImg2.setOnClickListener(changeListener);
				}
				actionImg1.setTag(model.getUserid());
				actionImg1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CharSequence uid = (CharSequence) v.getTag();
						if (uid != null) {
							doSayHello((String) uid);
						}
					}
				});
				
				String tags = model.getTags();
				try {
					JSONArray array = new JSONArray(tags);
					int size = array.length();
					for (int i = 0; i < size; i++) {
						String text = array.getString(i);
						if (!StringUtils.isNull(text)) {
							int pos = RandomUtil.getRandomNum(6) + 1;
							if (i == 0) {
								tagView1.setVisibility(View.VISIBLE);
								tagView1.setText(" " + text + " ");
								tagView1.setBackgroundResource(getDrawableId("qt_icon_tagbg" + pos));
							}else if (i == 1) {
								tagView2.setVisibility(View.VISIBLE);
								tagView2.setText(" " + text + " ");
								tagView2.setBackgroundResource(getDrawableId("qt_icon_tagbg" + pos));
							}else if (i == 2) {
								tagView3.setVisibility(View.VISIBLE);
								tagView3.setText(" " + text + " ");
								tagView3.setBackgroundResource(getDrawableId("qt_icon_tagbg" + pos));
							}else if (i == 3) {
								tagView4.setVisibility(View.VISIBLE);
								tagView4.setText(" " + text + " ");
								tagView4.setBackgroundResource(getDrawableId("qt_icon_tagbg" + pos));
							}else if (i == 4) {
								tagView5.setVisibility(View.VISIBLE);
								tagView5.setText(" " + text + " ");
								tagView5.setBackgroundResource(getDrawableId("qt_icon_tagbg" + pos));
							}else if (i == 5) {
								tagView6.setVisibility(View.VISIBLE);
								tagView6.setText(" " + text + " ");
								tagView6.setBackgroundResource(getDrawableId("qt_icon_tagbg" + pos));
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	protected void ShowUCardImg(Boolean isShowFace) {
		if (dialog != null && dialog.getWindow().getDecorView() != null) {
			View view = dialog.getWindow().getDecorView();
			ImageView faceView = (ImageView) view.findViewById(getId("qt_card_img_face"));
			ImageView dcodeView = (ImageView) view.findViewById(getId("qt_card_img_dcode"));
			if (faceView != null && dcodeView != null) {
				if (isShowFace) {
					faceView.setVisibility(View.VISIBLE);
					dcodeView.setVisibility(View.INVISIBLE);
				}else {
					faceView.setVisibility(View.INVISIBLE);
					dcodeView.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	protected void doShowPK(String uid, String rid) {
		sendMessage(SHOW_PROGRESS);
		String data = "uid=" + uid;
		if (!StringUtils.isNull(rid)) {
			data += "&rid=" + rid;
		}else {
			data += "&rid=";
		}
		String encryptData = "";
		try {
			encryptData = DESUtil.des3encrypt(data, Config.RANDOM_KEY);
		} catch (Exception e) {
			e.printStackTrace();
		}
		doAsync(new QTPostRequest(RequestConstant.getPkselectUrl(), encryptData) {
			
			@Override
			protected void onSuccess(Map datas) {
				String data = (String) datas.get("data");
				if (!StringUtils.isNull(data)) {
					String json = "";
					try {
						json = DESUtil.des3decrypt(data, Config.RANDOM_KEY);
					} catch (Exception e) {
					}
					String result = JsonUtils.getValue(json, "ranks");
					sendMessage(MSG_SHOW_PK, result);
				}
				sendMessage(REMOVE_PROGRESS);
			}
			
			@Override
			protected void onFailure(Map datas) {
				if (datas != null && datas.get("msg") != null) {
					ToastUtil.showToast(mContext, "" + datas.get("msg"));
				}else {
					ToastUtil.showToast(mContext, ResourceUtil.getStringId(mContext, "qt_string_request_failure"));
				}
				sendMessage(REMOVE_PROGRESS);
			}
		});
	}
	
	public void popPKDialog(String pkTabs) {
		if (!StringUtils.isNull(pkTabs)) {
			
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			
			View view = View.inflate(this, getLayoutId("qt_dialog_pk"), null);
			
			dialog = new Dialog(this, getStyleId("qt_style_dialog_normal"));
			dialog.setContentView(view);
			dialog.show();
			
			WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
			int margin = getResources().getDimensionPixelSize(ResourceUtil.getDimenId(this, "qt_login_margin_size"));
			params.width = ObtaVan.layoutW + margin * 2;
			params.height = ObtaVan.layoutH + margin * 2;
			dialog.getWindow().setAttributes(params);
			
			final ImageView closeView = (ImageView) view.findViewById(getId("qt_pk_close"));
			final Button pkBtn = (Button) view.findViewById(getId("qt_pk_btn"));
			final TextView ruleView = (TextView) view.findViewById(getId("qt_pk_txt_showtxt"));
			final LinearLayout tabLayout = (LinearLayout) view.findViewById(getId("qt_pk_plate_tab"));
			closeView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			pkBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!StringUtils.isNull(pkData)) {
						createPk(pkData);
					}
				}
			});
			
			ArrayList<PKModel> rankTabModels = (ArrayList<PKModel>) JsonUtils.bindDataList(pkTabs, PKModel.class);
			tabLayout.removeAllViews();
			if (pkTabViews != null) {
				pkTabViews.clear();
			}
			if (pkTabViews == null) {
				pkTabViews = new ArrayList<View>(1);
			}
			if (rankTabModels != null && rankTabModels.size() > 0) {
				int size = rankTabModels.size();
				for (int i = 0; i < size; i++) {
					View child = mLayoutInflater.inflate(getLayoutId("qt_pk_tab"), null, false);
					TextView tabView = (TextView) child.findViewById(getId("qt_pk_tab_txt_title"));
					tabView.setText(rankTabModels.get(i).getName());
					if (i == 0) {
						pkRid = rankTabModels.get(i).getRid();
						pkData = rankTabModels.get(i).getData();
						pkBtn.setTag(rankTabModels.get(i).getData());
						child.setBackgroundResource(getDrawableId("qt_rank_tab_bg"));
					}else {
						child.setBackgroundResource(getDrawableId("qt_rank_tab_bg_unclick"));
					}
					child.setTag(rankTabModels.get(i));
					child.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							PKModel tab = (PKModel) v.getTag();
							pkRid = tab.getRid();
							pkData = tab.getData();
							
							View view = dialog.getWindow().getDecorView();
							TextView ruleView = (TextView) view.findViewById(getId("qt_pk_txt_showtxt"));
							if (ruleView != null) {
								ruleView.setText(Html.fromHtml(tab.getRule()));
							}
							
							Button pkBtn = (Button) view.findViewById(getId("qt_pk_btn"));
							pkBtn.setTag(tab.getData());
							
							sendMessage(MSG_SHOW_PK_UPDATE);
						}
					});
					LinearLayout.LayoutParams temp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
					temp.weight = 1;
					tabLayout.addView(child, temp);
					pkTabViews.add(child);
				}
				ruleView.setText(Html.fromHtml(rankTabModels.get(0).getRule()));
			}
		}
	}
	
	protected void doInviteFriend(final String uid) {
		if (StringUtils.isNull(uid)) {
			ToastUtil.showToast(mContext, "fid == null");
		}else {
			String data = "fid=" + uid;
			String encryptData = "";
			try {
				encryptData = DESUtil.des3encrypt(data, Config.RANDOM_KEY);
			} catch (Exception e) {
				e.printStackTrace();
			}
			sendMessage(SHOW_PROGRESS);
			QTRequestExecutor.doAsync(new QTPostRequest(RequestConstant.getFriendRequestUrl(), encryptData) {
				
				@Override
				protected void onSuccess(Map datas) {
					if (datas != null && datas.get("msg") != null) {
						ToastUtil.showToast(mContext, "" + datas.get("msg"));
					}else {
						ToastUtil.showToast(mContext, ResourceUtil.getStringId(mContext, "qt_string_invite_success"));
					}
					sendMessage(REMOVE_PROGRESS);
				}
				
				@Override
				protected void onFailure(Map datas) {
					sendMessage(REMOVE_PROGRESS);
					if (datas != null && datas.get("msg") != null) {
						ToastUtil.showToast(mContext, "" + datas.get("msg"));
					}else {
						ToastUtil.showToast(mContext, 				ResourceUtil.getStringId(mContext, "qt_string_request_failure"));
					}
				}
			});
		}
	}
	
	public void doSayHello(final String uid) {
		long now = System.currentTimeMillis();
		if (now - hitime < MAX_HI_TIME) {
			ToastUtil.showToast(mContext, getStringId("qt_string_hi_often"));
		}else {
			hitime = now;
			if (StringUtils.isNull(uid)) {
				ToastUtil.showToast(mContext, "fid == null");
			}else {
				String data = "fid=" + uid + "&body=";
				String encryptData = "";
				try {
					encryptData = DESUtil.des3encrypt(data, Config.RANDOM_KEY);
				} catch (Exception e) {
					e.printStackTrace();
				}
				sendMessage(SHOW_PROGRESS);
				QTRequestExecutor.doAsync(new QTPostRequest(RequestConstant.getMsgSendUrl(), encryptData) {
					
					@Override
					protected void onSuccess(Map datas) {
						if (datas != null && datas.get("msg") != null) {
							ToastUtil.showToast(mContext, "" + datas.get("msg"));
						}else {
							ToastUtil.showToast(mContext, getStringId("qt_string_request_success"));
						}
						sendMessage(REMOVE_PROGRESS);
					}
					
					@Override
					protected void onFailure(Map datas) {
						sendMessage(REMOVE_PROGRESS);
						if (datas != null && datas.get("msg") != null) {
							ToastUtil.showToast(mContext, "" + datas.get("msg"));
						}else {
							ToastUtil.showToast(mContext, ResourceUtil.getStringId(mContext, "qt_string_request_failure"));
						}
					}
				});
			}
		}
	}
	
	protected void doShowCard(String uid) {
		sendMessage(SHOW_PROGRESS);
		String data = "uid=" + uid;
		String encryptData = "";
		try {
			encryptData = DESUtil.des3encrypt(data, Config.RANDOM_KEY);
		} catch (Exception e) {
			e.printStackTrace();
		}
		doAsync(new QTPostRequest(RequestConstant.getUserInfoUrl(), encryptData) {
			
			@Override
			protected void onSuccess(Map datas) {
				String data = (String) datas.get("data");
				if (!StringUtils.isNull(data)) {
					String json = "";
					try {
						json = DESUtil.des3decrypt(data, Config.RANDOM_KEY);
					} catch (Exception e) {
					}
					UserModel model = (UserModel) JsonUtils.bindData(json, UserModel.class);
					sendMessage(MSG_SHOW_CARD, model);
				}
				sendMessage(REMOVE_PROGRESS);
			}
			
			@Override
			protected void onFailure(Map datas) {
				if (datas != null && datas.get("msg") != null) {
					ToastUtil.showToast(mContext, "" + datas.get("msg"));
				}else {
					ToastUtil.showToast(mContext, ResourceUtil.getStringId(mContext, "qt_string_request_failure"));
				}
				sendMessage(REMOVE_PROGRESS);
			}
		});
	}
	
	public void popPickPic(final int cameraCode, final int pickCode) {
		View view = View.inflate(this, getLayoutId("qt_dialog_select_pic"), null);
		
		dialog = new Dialog(this, getStyleId("qt_style_dialog_normal"));
		dialog.setContentView(view);
		dialog.show();
		
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.y = ObtaVan.screenH;
		params.width = ObtaVan.layoutW;
		dialog.getWindow().setAttributes(params);
		
		final Button actionBtn1 = (Button) view.findViewById(getId("qt_btn_pic1"));
		final Button actionBtn2 = (Button) view.findViewById(getId("qt_btn_pic2"));
		final Button cancelBtn = (Button) view.findViewById(getId("qt_btn_pic_cancel"));
		
		actionBtn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				File screenDir = Config.FILE_PIC_SCREENSHOT;
				boolean bRet = true;
				if (!screenDir.exists()) {
					bRet = screenDir.mkdirs();
				}
				
				String screenPath = "";
				if (bRet) {
					localTempImageFileName = "screenshot_" + System.currentTimeMillis() + ".png";
					screenPath = new File(Config.FILE_PIC_SCREENSHOT, localTempImageFileName).getAbsolutePath();
				}
				
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(screenPath)));
				startActivityForResult(intent, cameraCode);
			}
		});
		
		actionBtn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, pickCode);
				
			}
		});
		
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
	}
	
	
	public void popSharePlate(final String title, final String content, final String path, final Bitmap bitmap, final String url) {
		View view = View.inflate(this, getLayoutId("qt_dialog_select_share"), null);
		
		dialog = new Dialog(this, getStyleId("qt_style_dialog_normal"));
		dialog.setContentView(view);
		dialog.show();
		final Dialog sheet = dialog;
		
		LogDebugger.println("share share url " + url);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.y = ObtaVan.screenH;
		params.width = ObtaVan.layoutW;
		dialog.getWindow().setAttributes(params);
		
		final Button actionBtn1 = (Button) view.findViewById(getId("qt_btn_share1"));
		final Button actionBtn2 = (Button) view.findViewById(getId("qt_btn_share2"));
		final LinearLayout plateC2C = (LinearLayout) view.findViewById(getId("qt_plate_share_c2c"));
		final ImageView imgC2C = (ImageView) view.findViewById(getId("qt_img_share_c2c"));
		final TextView txtC2C = (TextView) view.findViewById(getId("qt_txt_share_c2c"));
		final Button cancelBtn = (Button) view.findViewById(getId("qt_btn_pic_cancel"));
		
		String tui = SPUtil.getSP(this, "qt_user_istui", "0");
		if ("1".equals(tui)) {
			plateC2C.setVisibility(View.VISIBLE);
			imgC2C.setImageResource(getDrawableId("qt_icon_check_c"));
			txtC2C.setText(getStringId("qt_string_c2c_share_title1"));
			plateC2C.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ObtaVan.qt_showC2CDialog(BaseActivity.this);
				}
			});
		}else if ("2".equals(tui)) {
			plateC2C.setVisibility(View.VISIBLE);
			imgC2C.setImageResource(getDrawableId("qt_icon_check_u"));
			txtC2C.setText(getStringId("qt_string_c2c_share_title2"));
			txtC2C.getPaint().setUnderlineText(true);
			plateC2C.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ObtaVan.qt_showC2CDialog(BaseActivity.this);
					sheet.dismiss();
				}
			});
		}
		
		actionBtn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareApi wxApi = new ShareApi(mContext);
				wxApi.wxShare("" + title, "" + content, path, bitmap, url, false);
				sheet.dismiss();
			}
		});
		
		actionBtn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareApi wxApi = new ShareApi(mContext);
				wxApi.wxShare("" + title, "" + content, path, bitmap, url, true);
				sheet.dismiss();
			}
		});
		
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				sheet.dismiss();
			}
		});
	}
	
	public void popInviteDialog(final String telphone, final String title, final String content, final String shareUrl){
		View view = View.inflate(this, getLayoutId("qt_dialog_select_invite"), null);
		
		dialog = new Dialog(this, getStyleId("qt_style_dialog_normal"));
		dialog.setContentView(view);
		dialog.show();
		
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.y = ObtaVan.screenH;
		params.width = ObtaVan.layoutW;
		dialog.getWindow().setAttributes(params);
		
		Button actionBtn1 = (Button) view.findViewById(getId("qt_btn_invite1"));
		Button actionBtn2 = (Button) view.findViewById(getId("qt_btn_invite2"));
		Button cancelBtn = (Button) view.findViewById(getId("qt_btn_invite_cancel"));
		
		actionBtn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Uri smsToUri = Uri.parse("smsto:" + telphone);
				Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
				intent.putExtra("sms_body", content + shareUrl);
				startActivity(intent);
				if (!StringUtils.isNull(telphone)) {
					String data = "phone=" + MD5Util.md5(telphone);
					QTRequestExecutor.doAsync(new QTPostRequest(RequestConstant.getTrackShareUrl(), data));
				}
			}
		});
		
		actionBtn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				ShareApi wxApi = new ShareApi(BaseActivity.this);
				String finalShareUrl = StringUtils.getUrlWithShareSuffix(BaseActivity.this, shareUrl);
				wxApi.wxShare("" + title, "" + content, "", finalShareUrl, false);
				if (!StringUtils.isNull(telphone)) {
					String data = "phone=" + MD5Util.md5(telphone);
					QTRequestExecutor.doAsync(new QTPostRequest(RequestConstant.getTrackShareUrl(), data));
				}
			}
		});
		
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
	public void showAlertDialog(String title, String msg, DialogInterface.OnClickListener mListener) {
		showAlertDialog(title, msg, mListener, null);
	}
	
	public void showAlertDialog(String title, String msg, final DialogInterface.OnClickListener mListener, final DialogInterface.OnClickListener mNegListener) {
		showAlertDialog(title, msg, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
				}
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mNegListener != null) {
					mNegListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
				}
			}
		});
	}
	
	public void showAlertDialog(String title, String msg, final AlertDialogCallback callback) {
		showAlertDialog(title, msg, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.onPositive();
				}
			}
		}, null);
	}
	
	public void setTopbarFunc(String textOn, String textOff, final OnclickTyped listener, boolean checked) {
		setTopbarFunc(textOn, textOff, new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (listener != null) {
					listener.onClick(isChecked ? 2 : 1);
				}
			}
		}, checked);
	}
	
	public void setTopbarFunc(Drawable drawable, final PublicTopbarFuncClick listener) {
		setTopbarFunc(drawable, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onPublicTopbarFuncClick();
				}
			}
		});
	}
	
	/**
	 * 选图(拍照/相册) -> 裁剪 -> PICK_IMG_SUCCESS, 子类收到后 uploadPic
	 */
	public void doUploadPic() {
		popPickPic(FLAG_CHOOSE_PHONE, FLAG_CHOOSE_IMG);
	}
	
	public Intent initIntent(Class<?> cls) {
		return new Intent(this, cls);
	}
	
	/**
	 * 打开全屏页面 (在社区主页里时由主页打开)
	 */
	public void startFullIntent(Intent intent, boolean finishSelf) {
		if (QTMainActivity.getInstance() != null) {
			QTMainActivity.getInstance().startFullIntent(intent);
		} else {
			startActivity(intent);
		}
	}
	
	private static QTCache mCache;
	
	public QTCache getCache() {
		if (mCache == null) {
			mCache = new QTCache();
		}
		return mCache;
	}
	
	/**
	 * 页面数据缓存: 没有页面读它, 放入的内容不保存
	 */
	public static class QTCache {
		public void putCache(String key, String value) {
		}
	}
	
	/**
	 * 顶栏按钮: 文字按钮 type 为 0, 开关按钮 选中为 2 否则为 1
	 */
	public interface OnclickTyped extends View.OnClickListener {
		void onClick(int type);
		
		@Override
		default void onClick(View v) {
			onClick(0);
		}
	}
	
	public interface PublicTopbarFuncClick {
		void onPublicTopbarFuncClick();
	}
	
	public interface AlertDialogCallback {
		void onPositive();
	}
	
	/**
	 * post 请求, code 为 "0" 时 onSuccess(返回的 Map), 失败时提示 msg 并关闭进度
	 */
	public static class Request extends QTPostRequest {
		private Context requestContext;
		
		public Request(Context context, String url, String method, String post) {
			super(context, url, method, post);
			requestContext = context;
		}
		
		public Request(Context context, String url, String post) {
			this(context, url, QTPostRequest.POST, post);
		}
		
		@Override
		protected void onFailure(Map<String, String> data) {
			if (requestContext != null) {
				if (data != null && data.get("msg") != null) {
					ToastUtil.showToast(requestContext, "" + data.get("msg"));
				} else {
					ToastUtil.showToast(requestContext, ResourceUtil.getStringId(requestContext, "qt_string_request_failure"));
				}
			}
			if (requestContext instanceof BaseActivity) {
				((BaseActivity) requestContext).sendMessage(REMOVE_PROGRESS);
			}
		}
	}
	
	/**
	 * 列表请求: data 为 JSON 数组, 每一项交给 json2List(action, 项的JSON)。
	 * action 非空(下拉取更新的)时倒序交付, 逐项插到列表头部后仍保持原顺序。
	 * 请求失败或没有数据时 failure(msg)
	 */
	public static abstract class QTJsonGetListTask extends QTPostRequest {
		private String taskAction;
		
		public QTJsonGetListTask(Context context, String url, String method, String post, String action) {
			super(context, url, method, post);
			taskAction = action == null ? "" : action;
		}
		
		@Override
		protected void onSuccess(Map<String, String> data) {
			JSONArray array = null;
			try {
				array = new JSONArray(data.get("data"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (array == null || array.length() <= 0) {
				failure("");
				return;
			}
			int size = array.length();
			for (int i = 0; i < size; i++) {
				int index = StringUtils.isNull(taskAction) ? i : size - 1 - i;
				json2List(taskAction, array.opt(index).toString());
			}
		}
		
		@Override
		protected void onFailure(Map<String, String> data) {
			failure(data == null || data.get("msg") == null ? "" : data.get("msg"));
		}
		
		public abstract void json2List(String action, String json);
		
		public void failure(String errorMsg) {
		}
	}
	
	/**
	 * 单项请求: 成功时 jsonToModel(qid, data 的 JSON), 失败时 failure(msg)
	 */
	public static abstract class QTImpl extends QTPostRequest {
		private Context implContext;
		private String implQid;
		
		public QTImpl(Context context, String url, String post) {
			this(context, url, post, "");
		}
		
		public QTImpl(Context context, String url, String post, String qid) {
			super(context, url, QTPostRequest.POST, post);
			implContext = context;
			implQid = qid;
		}
		
		@Override
		protected void onSuccess(Map<String, String> data) {
			String json = data.get("data");
			jsonToModel(implQid, StringUtils.isNull(json) ? new JSONObject().toString() : json);
		}
		
		@Override
		protected void onFailure(Map<String, String> data) {
			failure(data == null || data.get("msg") == null ? "" : data.get("msg"));
		}
		
		public abstract void jsonToModel(String qid, String json);
		
		public void failure(String str) {
			if (implContext != null && !StringUtils.isNull(str)) {
				ToastUtil.showToast(implContext, str);
			}
		}
	}
}
