/*
 * Runs a multi-screen phone login dialog: on attach it either replays a stored auto-login key or
 * fetches the login history, then leads the user through phone entry, verification code, friend
 * selection or contact entry. Each screen is inflated and installed by goContentView, which calls
 * init to rebind widgets and listeners and can push the view and its tag onto parallel back stacks
 * that goBackView pops. ObtaVan requests report through LoginCallback objects that post message
 * codes, and onHandleMessage turns those into screen changes, the code countdown or login
 * completion. processingFlag keeps most requests from overlapping, and the static hasShowDialog
 * both gates show() and makes onHandleMessage ignore messages once cleared. An SMS content
 * observer is registered in onCreate and unregistered in onStop, and fills the code field from
 * incoming messages.
 */
package com.obtavan.gamesdk.dialog;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtavan.gamesdk.ObtaVan;
import com.obtavan.gamesdk.activity.QTMainActivity;
import com.obtavan.gamesdk.adapter.QTGridViewAdapter;
import com.obtavan.gamesdk.base.BaseDialog;
import com.obtavan.gamesdk.callback.LoginCallback;
import com.obtavan.gamesdk.config.Config;
import com.obtavan.gamesdk.displayer.CircularBitmapDisplayer;
import com.obtavan.gamesdk.model.LoginInfoModel;
import com.obtavan.gamesdk.model.UserModel;
import com.obtavan.gamesdk.network.AsyncRequestCallback;
import com.obtavan.gamesdk.network.QTRequestExecutor;
import com.obtavan.gamesdk.network.RequestConstant;
import com.obtavan.gamesdk.push.QTPushConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.obtavan.gamesdk.util.JsonUtils;
import com.obtavan.gamesdk.util.LogDebugger;
import com.obtavan.gamesdk.util.ResourceUtil;
import com.obtavan.gamesdk.util.StringUtils;
import com.obtavan.gamesdk.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 登录窗口
 */
public class QTLoginDialog extends BaseDialog implements View.OnClickListener
{
	/**
	 * Set true by show() and cleared by doClose and by login completion; because it is static it
	 * is shared by all instances, and while it is false onHandleMessage drops every message, so
	 * late network callbacks have no effect.
	 */
	public static boolean hasShowDialog = false;
	private static final String TAG = "QTLoginDialog ";
// 接码时间间隔
	public static final int MESSAGE_UPDATE_GETCODE = 1003;
	public static final int MESSAGE_LOGIN_SUCCESS = 1004;
	public static final int MESSAGE_AUTO_LOGIN_FAILURE = 1006;
	public static final int MESSAGE_SET_CODE = 1008;
	public static final int MESSAGE_GET_COUNTRY_CODE_SUCCESS = 1009;
	//激活
	public static final int MESSAGE_ACTIVATE = 1010;
	//获取历史登陆错误
	public static final int MESSAGE_GET_HISTORY_FAILURE = 1011;
	//获取历史登陆成功
	public static final int MESSAGE_GET_HISTORY_SUCCESS = 1012;
	//获取手机号是否已注册
	public static final int MESSAGE_GET_LOGIN_VERIFY_SUCCESS = 1013;
	/**
	 * Each failed friend login increments isCheckedTime; the third failure switches to the
	 * verification-code screen.
	 */
	public static final int MESSAGE_LOGIN_BY_FRIENDS_FAULURE = 1014;
	/**
	 * Posted with a 200 ms delay after each phone edit; pending copies are removed first, so only
	 * the last edit in a burst refreshes the enter button.
	 */
	public static final int MESSAGE_TEXT_CHANGED = 1015;
	/**
	 * Shows the create-role notice once, then re-posts MESSAGE_LOGIN_SUCCESS one second later.
	 */
	public static final int MESSAGE_SHOW_CREATEMSG = 1016;
	// bottom tips
	private TextView qt_bottom_tip;
	// btn close
	private ImageView qt_login_close;
	private View qt_topbar_right_plate;
	// top bar
	private TextView qt_topbar_txt_fun, qt_topbar_title;
	private TextView qt_topbar_right_txt;
	//回退按钮
	private ImageView qt_topbar_img,qt_topbar_img_logo;
	//input_phone
	private EditText qt_edit_login_phone;
	private Button qt_btn_enter;
	private ImageView qt_btn_login_pop;
	/**
	 * Loaded in onAttachedToWindow and written back on login success; its islead and isreg fields
	 * decide whether completion detours to other screens.
	 */
	LoginInfoModel mLoginInfo;
	/**
	 * Prefilled from the stored login info, then replaced by the first history entry or by the
	 * number accepted on the enter button; it is sent with code, bind and friend-login requests.
	 */
	String phoneNum = "";
	// input_code
	private EditText qt_edit_login_code;
	private Button qt_btn_login_get_code;
	private Button qt_btn_login;
	/**
	 * Taken from the verify response and placed first in the friend id list sent for friend login.
	 */
	private String userId = "";
	/**
	 * Countdown length in seconds, overwritten from the verify response's "countdown" field with
	 * 60 passed as the fallback value.
	 */
	private int CODE_TIME_MAX = 60;
	// select friends
	private GridView qt_login_gridview;
	QTGridViewAdapter mQTGridViewAdapter;
	private Button qt_btn_login_byfriends;
	private Button qt_btn_login_bysms;
	/**
	 * Seconds left on the get-code countdown; any value above 0 means a countdown is running and
	 * new code requests are refused.
	 */
	private int getCodeTime = 0;
	/**
	 * Reset to 0 when the friend screen is shown.
	 */
	private int isCheckedTime = 0;
	// input_land
	private EditText qt_edit_login_land;
	private Button qt_btn_land_skip, qt_btn_login_land;
	
	protected int initLayoutId = 0;

	
	protected DisplayImageOptions options;
	protected boolean autoLoginFlag = true;
	/**
	 * backLayouts and backViewTags are parallel stacks: goContentView adds to both at once, so an
	 * index refers to the same screen in each; onCreate replaces both with empty lists.
	 */
	private ArrayList backLayouts = new ArrayList();
	private ArrayList backViewTags = new ArrayList();
	//View页面状态参数
	private final String VIEW_TAG_INPUT_PHONE = "VIEW_TAG_INPUT_PHONE";
	private final String VIEW_TAG_INPUT_CODE = "VIEW_TAG_INPUT_CODE"; 
	private final String VIEW_TAG_SELECT_FRIENDS = "VIEW_TAG_SELECT_FRIENDS";
	private final String VIEW_TAG_INPUT_LAND = "VIEW_TAG_INPUT_LAND"; 
	/**
	 * Parsed from the login history; the dropdown is offered only when it holds more than one
	 * entry.
	 */
	ArrayList usedPhones = new ArrayList(1);
	/**
	 * Friend candidates from the verify response; grid taps toggle each entry's isSelected flag.
	 */
	ArrayList myFriends = new ArrayList(1);
	/**
	 * Built lazily by trogglePop and kept for reuse after being dismissed.
	 */
	PopupWindow selectPopupWindow = null;
	/**
	 * Tag of the screen on display, compared against the top of backViewTags when going back.
	 */
	private String currentViewTag;
	/**
	 * Cleared after the create-role notice is shown, so that notice appears at most once per
	 * dialog instance.
	 */
	private boolean showCreateMsg = true;
	private SmsContentObserver mSmsContentObserver;
	public QTLoginDialog(Activity act, int themeResId, LoginCallback loginCallback) {
		// Delegates with an initial layout of 0 and auto-login enabled.
		this(act, themeResId, 0, true, loginCallback);
	}
	//构造方法
	public QTLoginDialog(final Activity act, int themeResId, int initLayoutId,
			boolean autoLoginFlag, LoginCallback loginCallback) {
		super(act, themeResId);
		this.act = act;
		setOwnerActivity(act);
		this.mLoginCallback = loginCallback;
		this.autoLoginFlag = autoLoginFlag;
		// Taps outside do not dismiss, so the dialog ends only through close, back from the first
		// screen, or login completion.
		setCanceledOnTouchOutside(false);
		
		try
		{
			// new Handler() binds to the calling thread's looper; if construction throws, the
			// exception is caught and the observer stays null, which onStop checks for.
			mSmsContentObserver = new SmsContentObserver(
					act, new Handler()) ;			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		
		// Avatar loading options for the friend grid: the default avatar covers loading, empty and
		// failed images; RGB_565 stores two bytes per pixel instead of four, and the circular
		// displayer crops each avatar.
		options = new DisplayImageOptions.Builder()
				.showStubImage(getDrawableId("qt_default_avatar"))
				.showImageForEmptyUri(getDrawableId("qt_default_avatar"))
				.showImageOnFail(getDrawableId("qt_default_avatar"))
				.cacheInMemory().imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc()
				.displayer(new CircularBitmapDisplayer()).build();
		showCreateMsg = true;

	}
	
	 //自动绑定
	private void doAutoBind(){
		// Strips every "+86" substring from phoneNum before binding; nothing happens for an empty
		// number or while another request is in flight.
		if (!StringUtils.isNull(phoneNum))
		{
			phoneNum = phoneNum.replace("+86","");
			if (!processingFlag)
			{
				processingFlag = true;
				LoginCallback callback = new LoginCallback()
				{
					public void callback(int state, String message, Map infoMap)
					{
						processingFlag = false;
						if (0 == state)
						{
							Message msg = new Message();
							msg.what = MESSAGE_LOGIN_SUCCESS;
							sendMessage(msg);
						}
						else
						{
							ToastUtil.showToast(act, message);
						}
					}
				};
				sendMessage(SHOW_PROGRESS);
				ObtaVan.qt_loginAutoBind(getContext(), callback, phoneNum);
			}
		}
	}
	
	// 请求调用历史登陆记录
	private void doCheck(){
		// The history reply is classified by length: a message shorter than 2 characters means no
		// history; the handler treats both codes alike and rechecks the length. A non-zero state
		// only shows a toast, leaving the current content unchanged.
		if (!processingFlag)
		{
			processingFlag = true;
			LoginCallback callback = new LoginCallback()
			{
				public void callback(int state, String message, Map infoMap)
				{
					processingFlag = false;
					if (0 == state)
					{
						Message msg = new Message();
						if (message.length()<2)
						{
							msg.what = MESSAGE_GET_HISTORY_FAILURE;
						}else
						{
							msg.what = MESSAGE_GET_HISTORY_SUCCESS;
						}
						msg.obj = message;
						sendMessage(msg);
					}
					else
					{
						ToastUtil.showToast(act, message);
					}
				}
			};
			sendMessage(SHOW_PROGRESS);
			ObtaVan.qt_getLoginhistory(getContext(), callback);
		}
		
	}
	
	
	//获取接码
	private void doGetCode(){
		// A running countdown is only restarted: pending ticks are removed so a single tick chain
		// remains, and the immediate tick decrements once, so with 30 seconds left the button
		// shows (29) at once.
		if (getCodeTime > 0)
		{
			removeMessages(MESSAGE_UPDATE_GETCODE);
			sendMessage(MESSAGE_UPDATE_GETCODE);
		} else
		{
			// The countdown starts before the request is sent; the first tick drops 60 to 59 and
			// shows (59). On failure the callback sets it to 0, and the next tick decrements to
			// -1, resets it to 0 and re-enables the button.
			getCodeTime = CODE_TIME_MAX;
			LoginCallback callback = new LoginCallback()
			{
				public void callback(int state, String message, Map infoMap)
				{
					if (0 != state)
					{
						removeMessages(MESSAGE_UPDATE_GETCODE);
						getCodeTime = 0;
						sendMessage(MESSAGE_UPDATE_GETCODE);
					}
					ToastUtil.showToast(act, message);
				}
			};
			sendMessage(MESSAGE_UPDATE_GETCODE);
			ObtaVan.qt_getCode(getContext(), callback, phoneNum);
		}
	}

	/**
	 * Does nothing without a view or activity, or when the input method manager is inactive.
	 */
	private void hideKeyboard(View view){
		if(view != null && act != null){
			InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null && imm.isActive()) {
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		}
	}
	
	/**
	 * Re-run for every screen, so each lookup returns null for widgets the current layout lacks
	 * and most steps are null-guarded; the top bar, title and bottom tip are used without a check,
	 * so every layout passed here needs them.
	 */
	private void init(View view){
		qt_login_close = (ImageView) view.findViewById(getId("qt_login_close"));
		if (qt_login_close!=null)
		{
			qt_login_close.setOnClickListener(this);
		}
		
		int stringId = 0;
		
		String topbarText = "";
		//topbar上按钮扩展
		qt_topbar_img =  (ImageView) view.findViewById(getId("qt_topbar_img"));
		qt_topbar_img_logo =  (ImageView) view.findViewById(getId("qt_topbar_img_logo"));
		qt_topbar_right_txt = (TextView) view.findViewById(getId("qt_topbar_right_txt"));
		if (qt_topbar_right_txt != null)
		{
			qt_topbar_right_txt.setVisibility(View.GONE);
		}
		qt_topbar_title = (TextView) view.findViewById(getId("qt_topbar_title"));
		qt_topbar_txt_fun = (TextView) view.findViewById(getId("qt_topbar_txt_fun"));
		
		qt_topbar_right_plate = view.findViewById(getId("qt_topbar_right_plate"));
		if (qt_topbar_right_plate != null)
		{
			qt_topbar_right_plate.setVisibility(View.INVISIBLE);
		}
		RelativeLayout qt_plate_login_topbar = (RelativeLayout) view.findViewById(getId("qt_plate_login_topbar"));
		// The cast needs the top bar's parent to be a LinearLayout. Height is a fraction of
		// ObtaVan.layoutW: landscape uses 1/10 (1280 gives 128), any other orientation 3/20 (720
		// gives 108).
		LinearLayout.LayoutParams rl = (LinearLayout.LayoutParams) qt_plate_login_topbar.getLayoutParams();
		rl.width = LayoutParams.MATCH_PARENT;
		if (ObtaVan.QTScreenOrientation.equals("landscape"))
		{
			rl.height = ObtaVan.layoutW/10;
		}else
		{
			rl.height =ObtaVan.layoutW*3/20;
		}
		if (qt_plate_login_topbar!=null)
		{
			qt_plate_login_topbar.setLayoutParams(rl);
		}
		
		
		qt_bottom_tip = (TextView) view.findViewById(getId("qt_bottom_tip"));
	
		qt_topbar_title.setText(getStringId("qt_string_game_community"));
		// A skin string is used when its resource exists (id not 0); otherwise the default tip is
		// used.
		int stringResId = getStringId("qt_string_skin_game_tip1");
		if (stringResId != 0)
		{
			qt_bottom_tip.setText(getStringId("qt_string_skin_game_tip1"));
		}
		else
		{
			qt_bottom_tip.setText(getStringId("qt_string_game_tip1"));
		}
		
		
		//输入手机号界面
		qt_edit_login_phone = (EditText) view.findViewById(getId("qt_edit_login_phone"));
		qt_btn_enter = (Button) view.findViewById(getId("qt_btn_enter"));
		qt_btn_login_pop = (ImageView) view.findViewById(getId("qt_btn_login_pop"));
		
		
		// Phone and code screens, and the first screen before any tag is set, show the logo
		// instead of the back arrow and put the optional skin title and the right-hand text in the
		// top bar.
		if (StringUtils.isNull(currentViewTag)||VIEW_TAG_INPUT_PHONE.equals(currentViewTag)
				||VIEW_TAG_INPUT_CODE.equals(currentViewTag))
		{
			qt_topbar_img.setVisibility(View.INVISIBLE);
			qt_topbar_img_logo.setVisibility(View.VISIBLE);
			stringId = getStringId("qt_string_skin_login_top_title");
			String loginTopTitle ="";
			if (stringId != 0)
			{
				loginTopTitle = act.getString(stringId);
			}
	        if (!StringUtils.isNull(loginTopTitle))
			{
				qt_topbar_title.setText(loginTopTitle);	
				qt_topbar_title.setVisibility(View.VISIBLE);
			}else
			{
				qt_topbar_title.setVisibility(View.GONE);
			}
			
			qt_topbar_right_txt.setVisibility(View.VISIBLE);
			stringId = getStringId("qt_string_skin_login_top_fun");
			if (stringId != 0)
			{
				topbarText = act.getString(stringId);
			} else
			{
				topbarText = act.getString(getStringId("qt_string_login_top_fun"));
			}
			// The right-hand top bar text comes from a resource and is rendered as HTML.
			qt_topbar_right_txt.setText(Html.fromHtml(topbarText));
			if (qt_edit_login_phone != null)
			{
				// Each init call inflates a fresh layout, so this listener belongs to the new
				// phone field only.
				qt_edit_login_phone.addTextChangedListener(new TextWatcher()
				{
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after)
					{
					}
					public void onTextChanged(CharSequence s, int start,
							int before, int count)
					{
					}
					public void afterTextChanged(Editable s)
					{
						if(messageHander!=null){
							messageHander.removeMessages(MESSAGE_TEXT_CHANGED);
							messageHander.sendEmptyMessageDelayed(MESSAGE_TEXT_CHANGED, 200);
						}
					}
				});
			}
		}


		// With a single used phone the field is already prefilled, so the dropdown is offered only
		// for more than one.
		if (qt_btn_login_pop != null && usedPhones != null && usedPhones.size() > 1)
		{
			qt_btn_login_pop.setVisibility(View.VISIBLE);
			qt_btn_login_pop.setOnClickListener(this);
		}
		if (qt_btn_enter != null)
		{
			qt_btn_enter.setOnClickListener(this);
		}
		if (qt_edit_login_phone != null)
		{
			if (!StringUtils.isNull(phoneNum))
			{
				qt_edit_login_phone.setText(phoneNum);
			}else
			{
				qt_edit_login_phone.setText("");
			}
		}

		//输入验证码账户界面
		qt_edit_login_code = (EditText) view
				.findViewById(getId("qt_edit_login_code"));
		qt_btn_login_get_code = (Button) view
				.findViewById(getId("qt_btn_login_get_code"));
		qt_btn_login = (Button) view.findViewById(getId("qt_btn_login"));
		// The get-code button exists only on the code screen, so showing that screen immediately
		// requests a code or resumes a running countdown.
		if (qt_btn_login_get_code != null)
		{
			qt_btn_login_get_code.getPaint().setUnderlineText(true);
			qt_btn_login_get_code.setOnClickListener(this);
			doGetCode();
		}
		if (qt_btn_login != null)
		{
			qt_btn_login.setOnClickListener(this);
		}

		//选择登陆好友界面
		qt_login_gridview = (GridView) view.findViewById(getId("qt_login_gridview"));
		qt_btn_login_byfriends = (Button) view.findViewById(getId("qt_btn_login_byfriends"));
		qt_btn_login_bysms = (Button) view.findViewById(getId("qt_btn_login_bysms"));
		if (qt_btn_login_byfriends != null)
		{
			qt_btn_login_byfriends.setOnClickListener(this);
		}
		if (qt_btn_login_bysms != null)
		{
			qt_btn_login_bysms.setOnClickListener(this);
		}
		// The grid appears only on the friend screen; the adapter reads myFriends and the avatar
		// options.
		if (qt_login_gridview != null)
		{
			mQTGridViewAdapter= new QTGridViewAdapter(act, myFriends, options);
			qt_login_gridview.setAdapter(mQTGridViewAdapter);
			qt_login_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id)
				{
					// Tapping toggles the friend's selection; the checkbox is updated in place,
					// and if the item has none the adapter is replaced so the grid redraws from
					// the flags.
					CheckBox checkBox = (CheckBox) view.findViewById(getId("qt_checkbox"));
					if (myFriends != null && position < myFriends.size())
					{
						((UserModel) myFriends.get(position)).isSelected = !((UserModel) myFriends.get(position)).isSelected;
						if (checkBox != null)
						{
							checkBox.setChecked(((UserModel) myFriends.get(position)).isSelected);
						} else
						{
							((GridView) parent).setAdapter(new QTGridViewAdapter(act, myFriends, options));
						}
					}
				}
			});
			qt_bottom_tip.setText(getStringId("qt_string_game_tip2"));
			if (qt_topbar_right_plate != null)
			{
				qt_topbar_txt_fun.setText(getStringId("qt_string_change_user"));
				qt_topbar_right_plate.setVisibility(View.VISIBLE);
				// "Change user" posts MESSAGE_LOGIN_SUCCESS, which runs the same completion path
				// as a successful login.
				qt_topbar_right_plate.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View arg0)
					{
						//换号登陆 
						Message msg = new Message();
						msg.what = MESSAGE_LOGIN_SUCCESS;
						msg.arg1 = 1;
						sendMessage(msg);
					}
				});
			}
		}
		//输入联系方式界面
		qt_edit_login_land = (EditText) view
				.findViewById(getId("qt_edit_login_land"));
		qt_btn_land_skip = (Button) view.findViewById(getId("qt_btn_land_skip"));
		qt_btn_login_land = (Button) view.findViewById(getId("qt_btn_login_land"));
		if (qt_btn_land_skip != null)
		{
			qt_btn_land_skip.setOnClickListener(this);
		}
		if (qt_btn_login_land != null)
		{
			qt_btn_login_land.setOnClickListener(this);
		}
	}
	
	/**
	 * With fewer than two entries the popup is cleared and trogglePop then does nothing. Any
	 * existing popup is dismissed before a new one is built.
	 */
	private void initPopuWindow(ArrayList popuDatas)
	{
		if (popuDatas == null || popuDatas.size() < 2)
		{
			selectPopupWindow=null;
			return;
		}
		if (selectPopupWindow!=null)
		{
			selectPopupWindow.dismiss();
		}
		View popupWindow_view =factory.inflate(
				getLayoutId("qt_popupwindow_layout"), null, false);
		LinearLayout pop_plate = (LinearLayout) popupWindow_view.findViewById(getId("gt_pop_plate"));
		int size  = popuDatas.size();
		for (int i = 0; i < size; i++)
		{
			TextView view = (TextView) factory.inflate(
					getLayoutId("qt_popupwindow_item"), null, false);
			view.setText(""+((UserModel)popuDatas.get(i)).getPhone());
			pop_plate.addView(view);
			// Each row is tagged with its phone so the click handler can copy it into the phone
			// field.
			view.setTag(""+((UserModel)popuDatas.get(i)).getPhone());
			view.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					String text = (String) v.getTag();
					setPhoneNum(text);
					selectPopupWindow.dismiss();
				}
			});
		}
		int popuWidth=0;
		if (qt_edit_login_phone!=null)
		{
			popuWidth = qt_edit_login_phone.getWidth();
		}
		// The popup matches the phone field's width once the field has been laid out; before that
		// its width is 0 and the popup wraps its content.
		if (popuWidth>0)
		{
			selectPopupWindow = new PopupWindow(popupWindow_view, popuWidth, LayoutParams.WRAP_CONTENT,true);				
		}else
		{
			selectPopupWindow = new PopupWindow(popupWindow_view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,true);
		}
		
		// Outside-touchable with a background drawable, so a tap outside closes the popup.
		selectPopupWindow.setOutsideTouchable(true);
		selectPopupWindow.setBackgroundDrawable(new BitmapDrawable());
	}
	
	final void  setPhoneNum(String text){
		// An empty or null number clears the field. Only the edit text changes; phoneNum is read
		// from the field when enter is pressed.
		if (StringUtils.isNull(text))
		{
			text = "";
		}
		if (qt_edit_login_phone != null)
		{
			qt_edit_login_phone.setText(text);
		}
	}
	private void trogglePop()
	{
		// The popup is built on first use from usedPhones and then toggled between shown and
		// dismissed below the phone field.
		if (selectPopupWindow==null)
		{
			initPopuWindow(usedPhones);
		}
		if (selectPopupWindow != null && qt_edit_login_phone != null)
		{
			if (selectPopupWindow.isShowing())
			{
				selectPopupWindow.dismiss();
			}else
			{
				selectPopupWindow.showAsDropDown(qt_edit_login_phone);
			}
			
		}
	}
	@Override
	public void dismiss() {
		super.dismiss();
	}

	public void doClose() {
		act.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
			}
		});
		// Clearing the flag makes later messages ignored and lets the next show() go through; the
		// MIShow reset mirrors onCreate, which sets it false under the same condition.
		hasShowDialog = false;
		if (QTMainActivity.getInstance() == null
				|| QTMainActivity.getInstance().isStop)
		{
			ObtaVan.setMIShow(true);
		}
		dismiss();		
	}
	
	/**
	 * The toast is shown on the calling thread, while the caller's callback is run on the UI
	 * thread.
	 */
	public void doToastAndCallback(final int state, final String message,  final Map infoMap){
		ToastUtil.showToast(act, message);
		act.runOnUiThread(new Runnable()
		{
			
			@Override
			public void run()
			{
				if (mLoginCallback!=null)
				{
					mLoginCallback.callback(state, message, infoMap);
				}
				
			}
		});
	}

	/**
	 * These helpers resolve resources by name at runtime; callers treat an id of 0 as a missing
	 * resource.
	 */
	protected int getColorId(String name){
		return ResourceUtil.getColorId(act, name);
	}

	protected int getDrawableId(String name){
		return ResourceUtil.getDrawableId(act, name);
	}

	protected int getId(String name){
		return ResourceUtil.getId(act, name);
	}

	protected int getLayoutId(String name){
		return ResourceUtil.getLayoutId(act, name);
	}
	
	protected int getStringId(String name){
		return ResourceUtil.getStringId(act, name);
	}

	protected int getStyleId(String name){
		return ResourceUtil.getStyleId(act, name);
	}
	/**
	 * Example: stacks [phone, code] while on code: code matches the top and is popped, then phone
	 * is shown without being pushed again, leaving [phone]. Back again pops phone, the index falls
	 * to -1 and the dialog closes. The friend screen is never pushed, so back from it returns to
	 * the top entry without popping. Returns false only when the stacks were empty.
	 */
	public boolean goBackView()
	{
		boolean goBack = true;
		if (backLayouts != null && backLayouts.size() > 0
				&& backViewTags != null && backViewTags.size() > 0)
		{			
			View goBackView = null;
			String tagName = "";
			int index =  backLayouts.size()-1;
			if (currentViewTag.equals(backViewTags.get(index)))
			{
				backViewTags.remove(index);
				backLayouts.remove(index);
				index = index-1;
			}
			
			if (index<0)
			{
				doClose();
			}else {
				goBackView = (View) backLayouts.get(index);
				tagName = ((String) backViewTags.get(index));
				goContentView(goBackView, false, tagName);				
				
			}
			
		}else
		{
			doClose();
			goBack = false;
		}
		return goBack;
	}	

	public void goContentView(View contentView,boolean addBackView, String tagName)
	{
		// Content is set first, then the tag is recorded before init, because init reads
		// currentViewTag to configure the top bar.
		super.setContentView(contentView);
		// init layout width & height
		initWH(act);
		if (addBackView)
		{
			// Only pushed when requested and when both view and tag are present, keeping the two
			// stacks the same length.
			if (contentView != null && !StringUtils.isNull(tagName))
			{		
				backLayouts.add(contentView);
				backViewTags.add(tagName);						
			}						
		}				
		currentViewTag = tagName;
		this.init(contentView);	
		hideKeyboard(contentView);
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// An empty layout is shown while the first request runs. The stored login info must not be
		// null, since its phone and auto key are read at once.
		mLoginInfo = ObtaVan.getLoginInfo(act);
		RelativeLayout relativeLayout = new RelativeLayout(act);
		initWH(act);
		setContentView(relativeLayout);
		phoneNum = mLoginInfo.getPhone();
		String autokey = mLoginInfo.getAutokey();
		// With auto-login enabled and a stored key, that key is replayed; otherwise the login
		// history decides the first screen.
		if (autoLoginFlag && !StringUtils.isNull(autokey))
		{
			if (!processingFlag)
			{
				processingFlag = true;
				LoginCallback callback = new LoginCallback()
				{
					public void callback(int state, String message, Map infoMap)
					{
						processingFlag = false;
						if (0 == state)
						{
							Message msg = new Message();
							msg.what = MESSAGE_LOGIN_SUCCESS;
							sendMessage(msg);
						} else
						{
							sendEmptyMessage(MESSAGE_AUTO_LOGIN_FAILURE);
							ToastUtil.showToast(act, message);
						}
					}
				};
				sendMessage(SHOW_PROGRESS);
				ObtaVan.qt_autoLogin(getContext(), callback, autokey);
			}

		} else
		{
			doCheck();
		}

	}	
	@Override
	public void onClick(View v) {
		// Ids are compared against names resolved at runtime rather than compile-time constants,
		// so each branch depends on the layout defining that id.
		int id = v.getId();
		if (id == getId("qt_login_close"))
		{
			// 关闭
			doClose();
			
		} else if (id == getId("qt_btn_land_skip") ||id ==  getId("qt_btn_login_land"))
		{
			// Skip sends status "1" and may send an empty contact; submit sends "0" and requires a
			// non-empty contact.
			String status = "0";
			String friendPhone = qt_edit_login_land.getText().toString().trim();
			if (id ==  getId("qt_btn_land_skip"))
			{
				status = "1";
			}
			if ("0".equals(status) && StringUtils.isNull(friendPhone))
			{
				ToastUtil.showToast(act,getStringId("qt_string_setting_land_null") );
			} else
			{
				if (!processingFlag)
				{
					processingFlag = true;
					LoginCallback callback = new LoginCallback()
					{
						public void callback(int state, String message, Map infoMap)
						{
							processingFlag = false;
							if (0 == state)
							{
								Message msg = new Message();
								msg.what = MESSAGE_LOGIN_SUCCESS;
								sendMessage(msg);
							} else
							{
								ToastUtil.showToast(act, message);
							}
						}
					};
					sendMessage(SHOW_PROGRESS);
					ObtaVan.qt_loginByLand(getContext(), callback, friendPhone, status);
				}

			}
		} else if (id == getId("qt_btn_login_pop")){
			trogglePop();
		} else if (id == getId("qt_btn_login_bysms"))
		{//引导输入验证码
			goContentView(factory.inflate(
					getLayoutId("qt_login_input_code"), null), true, VIEW_TAG_INPUT_CODE);
			
		} else if (id == getId("qt_btn_login_byfriends"))
		{
			// 好友登录
			if (myFriends != null && 1 < myFriends.size())
			{
				int len = myFriends.size();
				int selected = 0;
				String friendId = "[";
				friendId += userId;
				for (int i = 0; i < len; i++)
				{
					if (((UserModel) myFriends.get(i)).isSelected)
					{
						++selected;
						friendId += ","
								+ ((UserModel) myFriends.get(i)).getUserid();
					}
				}
				if (selected != 2)
				{
					ToastUtil.showToast(act,getStringId("qt_string_ps_select_two") );
					
				} else
				{
					friendId += "]";
					if (!processingFlag)
					{
						processingFlag = true;
						LoginCallback callback = new LoginCallback()
						{
							public void callback(int state, String message, Map infoMap)
							{
								processingFlag = false;
								if (0 == state)
								{					
									Message msg = new Message();
									msg.what = MESSAGE_LOGIN_SUCCESS;
									sendMessage(msg);
								}else
								{
									sendEmptyMessage(MESSAGE_LOGIN_BY_FRIENDS_FAULURE);
									ToastUtil.showToast(act, message);
								}
							}
						};
						sendMessage(SHOW_PROGRESS);
						ObtaVan.qt_loginByFriends(getContext(), callback, friendId,
								phoneNum);
					}
				}
			}
		} else if (id == getId("qt_topbar_txt_fun"))
		{
			goBackView();
		} else if (id == getId("qt_btn_login"))
		{
			//引导绑定账户				
			String verificationCode = qt_edit_login_code.getText().toString()
					.trim();
			if (StringUtils.isNull(verificationCode))
			{
				ToastUtil.showToast(act, getStringId("qt_string_ps_input_code"));
			}else
			{
				// Binds phoneNum with the entered code; success completes the login.
				if (!processingFlag)
				{
					processingFlag = true;
					
					LoginCallback callback = new LoginCallback()
					{
						public void callback(int state, String message, Map infoMap)
						{
							processingFlag = false;
							if (0 == state)
							{
								Message msg = new Message();
								msg.what = MESSAGE_LOGIN_SUCCESS;
								sendMessage(msg);
								
							}
							else
							{
								ToastUtil.showToast(act, message);
							}
						}
					};
					sendMessage(SHOW_PROGRESS);
					ObtaVan.qt_loginBind(getContext(), callback, phoneNum,
							verificationCode);
				}
			}

		} else if (id == getId("qt_btn_login_get_code"))
		{
			// While the countdown runs a new request is refused with a toast.
			if (getCodeTime > 0)
			{
				ToastUtil.showToast(act,getStringId("qt_string_often_error"));
			}else
			{
				doGetCode();
			}
		} else if (id == getId("qt_btn_enter"))
		{
			//校验手机号是否已注册
			String inputPhone = qt_edit_login_phone.getText().toString();
			// Accepts exactly 11 characters. Both outcomes post MESSAGE_GET_LOGIN_VERIFY_SUCCESS;
			// on failure it carries no reply, so the handler falls through to the code screen.
			if (StringUtils.isNull(inputPhone) || inputPhone.length()!=11)
			{
				ToastUtil.showToast(act,getStringId("qt_string_ps_input_right_phone") );
			}else
			{
				phoneNum = inputPhone;
				LoginCallback callback = new LoginCallback()
				{
					public void callback(int state, String message, Map infoMap)
					{
						processingFlag = false;
						if (0 == state)
						{
							Message msg = new Message();
							msg.what = MESSAGE_GET_LOGIN_VERIFY_SUCCESS;
							msg.obj = message;
							sendMessage(msg);
						}else
						{
							sendEmptyMessage(MESSAGE_GET_LOGIN_VERIFY_SUCCESS);
							ToastUtil.showToast(act, message);
						}
						
					}
				};
				sendMessage(SHOW_PROGRESS);
				ObtaVan.qt_getLoginVerify(getContext(), callback, inputPhone, "1");
			}
			
		} else if (id == getId("qt_btn_validate"))
		{
		} else if (id == getId("qt_edit_login_phone_countrycode"))
		{
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Under the same condition doClose and login completion set it back to true.
		if (QTMainActivity.getInstance() == null
				|| QTMainActivity.getInstance().isStop)
		{
			ObtaVan.setMIShow(false);
		}
		// Fresh back stacks, so every creation starts navigation from an empty history.
		backLayouts = new ArrayList();
		backLayouts.clear();
		backViewTags = new ArrayList();
		backViewTags.clear();
		Activity visibleActivity = getOwnerActivity();
		if (visibleActivity != null)
		{
			try
			{
				
				IntentFilter inf = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
                inf.setPriority(Integer.MAX_VALUE);
				// Watches the SMS provider URI and its descendants; any failure, including a null
				// observer, is caught and the dialog works without code auto-fill.
				visibleActivity.getContentResolver().registerContentObserver(Uri.parse("content://sms/"),true, mSmsContentObserver);			
				
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
	}

	protected void onHandleMessage(Message msg) {
		if (!hasShowDialog)
		{
			return;
		}
		
		switch (msg.what)
		{
		// Ticks once per second: the button is disabled and shows (n) while n is above 0, then
		// gets its label back and becomes clickable once the count reaches 0.
		case MESSAGE_UPDATE_GETCODE:
			--getCodeTime;
			if (getCodeTime > 0)
			{
				if (qt_btn_login_get_code != null)
				{
					qt_btn_login_get_code.setClickable(false);
					qt_btn_login_get_code.setText("("+getCodeTime+")");
				}
				sendMessageDelayed(MESSAGE_UPDATE_GETCODE, 1000);
			} else
			{
				getCodeTime =0;
				if (qt_btn_login_get_code != null)
				{
					qt_btn_login_get_code.setClickable(true);
					qt_btn_login_get_code.setText(getStringId("qt_string_get_code"));
				}

			}
			break;
		case MESSAGE_SET_CODE:
			if (msg.obj != null)
			{
				String code = (String) msg.obj;
				if (qt_edit_login_code != null)
				{
					qt_edit_login_code.setText(code);
				}
				
			}
			break;
		// The progress dialog is reused to show the create-role text; clearing showCreateMsg lets
		// the delayed success skip this branch.
		case MESSAGE_SHOW_CREATEMSG:
			try
			{
				mProgressDialog.setMessage(createStr);
				mProgressDialog.show();							
			}catch (Exception e)
			{
				e.printStackTrace();
			}
			showCreateMsg = false;
			sendMessageDelayed(MESSAGE_LOGIN_SUCCESS, 1000);
			break;
		case MESSAGE_LOGIN_SUCCESS:
			
			
			if (mLoginInfo != null)
			{
				// Completion persists the login info, then may detour: islead "0" shows the
				// contact screen, and isreg "2" shows the create-role notice once before returning
				// here.
				ObtaVan.setLoginInfo(act, mLoginInfo);
			}
			
			if (mLoginInfo != null)
			{
				//判断是否是注册账宿
				if ("0".equals(mLoginInfo.getIslead()))
				{
					//引导输入联系方式
					goContentView(factory.inflate(
							getLayoutId("qt_login_input_land"), null), true, VIEW_TAG_INPUT_LAND);
					break;
				}else if ("2".equals(mLoginInfo.getIsreg()) && showCreateMsg )
				{
					//提示创建角色
					sendMessage(MESSAGE_SHOW_CREATEMSG);
					break;
				}
			}
			
			// A sign-in request is fired asynchronously and its result ignored.
			QTRequestExecutor.doAsync(new AsyncRequestCallback(RequestConstant.getSigninUrl(), "") {
				
				@Override
				public void afterRequest() {
				}
			});
			if (mLoginInfo != null)
			{
				String userid,username,userface;
				userid = mLoginInfo.getUserid();
				username = mLoginInfo.getUsername();
				userface = mLoginInfo.getUserface();
				// The caller receives state 0 with userid, username, userface and the configured
				// timestamp.
				Map map = new HashMap();
				map.put("userid", userid);
				map.put("username", username);
				map.put("userface", userface);
				map.put("time", ""+Config.TIME_STAMP);
				
				LogDebugger.info("userid",userid);
				LogDebugger.info("username",username);
				LogDebugger.info("userface",userface);
				LogDebugger.info("time",Config.TIME_STAMP+"");
				if (mLoginCallback!=null)
					mLoginCallback.callback(0, "", map);
				String userid1 = mLoginInfo.getUserid();
				// The user's push topic is added and broadcast only when QTPushConfig.fixTopic
				// returns true.
				String pushTopic = QTPushConfig.getUserTopic(act, userid1);
				if (QTPushConfig.fixTopic(act))
				{
					QTPushConfig.addPushTopic(act, pushTopic, act.getPackageName());
					QTPushConfig.BroadcastPushUpdateTopic(act);
				}
			}
			// The flag is cleared before dismissing, so messages arriving afterwards are ignored.
			hasShowDialog = false;
			if (QTMainActivity.getInstance() == null
					|| QTMainActivity.getInstance().isStop)
			{
				ObtaVan.setMIShow(true);
			}
			dismiss();
			break;
		case MESSAGE_LOGIN_BY_FRIENDS_FAULURE:
			isCheckedTime++;
			if (isCheckedTime>=3)
			{
				goContentView(factory
						.inflate(getLayoutId("qt_login_input_code"), null), true, VIEW_TAG_INPUT_CODE);
			}
			break;
		case MESSAGE_AUTO_LOGIN_FAILURE:
			// Clearing the stored info keeps a failing auto key from being replayed, then the
			// history decides the screen.
			ObtaVan.setLoginInfo(act, null);
			doCheck();
			break;
		case MESSAGE_GET_HISTORY_SUCCESS:
		case MESSAGE_GET_HISTORY_FAILURE:
			
			String message = (String) msg.obj;
			if (StringUtils.isNull(message)
					|| message.length() < 2)
			{
				//未登录过，显示输入手机页面
				goContentView(factory
						.inflate(getLayoutId("qt_login_input_phone"), null), true, VIEW_TAG_INPUT_PHONE);
			}else
			{
				// Both branches open the phone screen; with history, the first entry's phone
				// becomes the prefill.
				usedPhones = JsonUtils.bindDataList(
						message, UserModel.class);

				if (usedPhones != null && usedPhones.size() > 0)
				{
					phoneNum = ((UserModel) usedPhones.get(0)).getPhone();
				}
				goContentView(factory
						.inflate(getLayoutId("qt_login_input_phone"), null), true, VIEW_TAG_INPUT_PHONE);						
			}
			break;
		case MESSAGE_GET_LOGIN_VERIFY_SUCCESS:
			boolean hasFriend = false;
			String msg1 = (String) msg.obj;
			if (!StringUtils.isNull(msg1))
			{
				String isReg = JsonUtils.getValue(msg1, "isreg");
				// The response also sets the countdown length used by the next code request.
				CODE_TIME_MAX = StringUtils.str2Int(
						JsonUtils.getValue(msg1, "countdown"), 60);
				// Only for isreg "1" with a non-empty friend list of more than one entry, and a
				// phone already in usedPhones, is the friend screen shown; every other case goes
				// to the code screen.
				if ("1".equals(isReg))
				{
					String flist = JsonUtils.getValue(msg1, "flist");
					if (!StringUtils.isNull(flist))
					{
						if (myFriends !=null)
						{		myFriends.clear();	}
						myFriends = JsonUtils.bindDataList(
								flist, UserModel.class);
						
						userId = JsonUtils.getValue(msg1, "userid");
						if (myFriends!=null)
						{
							if (myFriends.size()>1)
							{
								if (usedPhones!=null && usedPhones.size()>0)
								{ int size = usedPhones.size();
									for(int i=0;i<size;i++){
										//新账号不提示
										if (((UserModel) usedPhones.get(i)).getPhone().equals(phoneNum) )
										{
											hasFriend = true;
											break;
										}
									}
								}
							}//else 默认提示验证码
						}
						if (hasFriend)
						{
							// 是否存在好友
							isCheckedTime = 0;
							// Shown without pushing onto the back stack, so back returns to the
							// previous screen.
							goContentView(
									factory.inflate(
											getLayoutId("qt_login_select_friends"), null),false, VIEW_TAG_SELECT_FRIENDS
									);

						} else
						{ //激活绑定
							goContentView(factory
									.inflate(getLayoutId("qt_login_input_code"), null), true, VIEW_TAG_INPUT_CODE);
						}
					} else
					{ //激活绑定
						goContentView(factory
								.inflate(getLayoutId("qt_login_input_code"), null), true, VIEW_TAG_INPUT_CODE);
					}
				} else
				{
					goContentView(factory
							.inflate(getLayoutId("qt_login_input_code"), null), true, VIEW_TAG_INPUT_CODE);
				}
			} else
			{ //激活绑定
				goContentView(factory
						.inflate(getLayoutId("qt_login_input_code"), null), true, VIEW_TAG_INPUT_CODE);
			}
			
			break;
		case MESSAGE_TEXT_CHANGED:
			if (qt_edit_login_phone!=null && qt_btn_enter!=null)
			{
				// An empty field shows the skin's inactive background or the grey default and
				// disables the button; any text restores the active background and enables it.
				if (qt_edit_login_phone.getText().length()<=0)
				{
					int btnResId = getDrawableId("qt_skin_login_btn_u");
					if (btnResId!=0)
					{
						qt_btn_enter.setBackgroundResource(btnResId);
					}else
					{
						qt_btn_enter.setBackgroundResource(getDrawableId("qt_btn_bg_grey_normal"));					
					}
					qt_btn_enter.setClickable(false);
					
				}else
				{
					int btnResId = getDrawableId("qt_skin_login_btn_bg");
					if (btnResId!=0)
					{
						qt_btn_enter.setBackgroundResource(btnResId);
					}else
					{
						qt_btn_enter.setBackgroundResource(getDrawableId("qt_btn_bg"));
					}
					qt_btn_enter.setClickable(true);
				}
			}
			break;
		default:
			break;
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean needReturn = false;
		// Back is always consumed and moves to the previous screen, or closes the dialog from the
		// first one.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{ //返回键回退
			goBackView();
			needReturn = true;
		}else 
		needReturn = super.onKeyDown(keyCode, event);
		return needReturn;
	}
	protected void onStart()
	{
		super.onStart();
	}

	protected void onStop()
	{
		super.onStop();
		// Pairs with the registration in onCreate; a null observer is skipped.
		Activity visibleActivity = getOwnerActivity();
		if (visibleActivity != null)
		{
			try
			{
				if (mSmsContentObserver!=null)
				{
					visibleActivity.getContentResolver().unregisterContentObserver(mSmsContentObserver);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	public void setCode(String code) {
		// Posted through the handler so the field is written there rather than in the caller's
		// context; empty codes are ignored.
		if (!StringUtils.isNull(code))
		{
			sendMessage(MESSAGE_SET_CODE, code);
		}
	}

	public void show() {
		LogDebugger.println("QTLoginDialog  hasShowDialog=" +hasShowDialog);
		// Because the flag is static, a second show() while any instance is flagged dismisses this
		// one instead of showing it.
		if (!hasShowDialog)
		{
			hasShowDialog  = true;
			super.show();
		}else
		{
			dismiss();
		}
		
	}

	// 短信内容观察者
	private class SmsContentObserver extends ContentObserver
	{
		/**
		 * Context whose content resolver reads the SMS provider.
		 */
		private Context context;

		public SmsContentObserver(Activity activity, Handler handler)
		{
			super(handler);
			this.context = activity;
		}

		/**
		 * Reads the newest message of type "1", sorted by date descending, and returns its body;
		 * with no rows it returns "no result!", and on an exception it logs and returns whatever
		 * was appended, possibly empty.
		 */
		public String getSmsInPhone() {
			final StringBuilder sb = new StringBuilder();
			try {
				final ContentResolver contentResolver = this.context.getContentResolver();
				final String[] array = {"_id", "address", "person", "body", "date", "type"};
				final Cursor query = contentResolver.query(Uri.parse("content://sms/"), array, "type = ?", new String[]{"1"}, "date desc");
				if (query.moveToFirst()) {
					sb.append(query.getString(query.getColumnIndex("body")));
				} else {
					sb.append("no result!");
				}
				query.close();
			} catch (Exception ex) {
				LogDebugger.error("Exception in getSmsInPhone", ex.getMessage());
			}
			return sb.toString();
		}

		public void onChange(final boolean b) {
			super.onChange(b);
			// The "no result!" reply lacks the marker, so it is ignored like any unrelated
			// message.
			final String smsInPhone = this.getSmsInPhone();
			if (!StringUtils.isNull(smsInPhone) && smsInPhone.indexOf("校验码是：") >= 0) {
				// The 6-character code follows the 5-character marker
				final int n = smsInPhone.indexOf("校验码是：") + 5;
				// Example: marker at index 10 gives n = 15, so the body must be at least 21
				// characters and characters 15 to 20 become the code.
				if (smsInPhone.length() >= n + 6) {
					setCode(smsInPhone.substring(n, n + 6));
				}
			}
		}
	}

	/**
	 * The caller's login callback, given state 0 and the user map on completion.
	 */
	LoginCallback  mLoginCallback;
	/**
	 * Owning activity, used for resources, toasts, system services and UI-thread posts.
	 */
	Activity act;
}
