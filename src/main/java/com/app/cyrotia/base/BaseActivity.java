/*
 * Base activity that inflates a layout picked from the subclass's class name and lays a centred
 * status panel (spinner, image, text) over it. UI work goes through the main-thread mHandler,
 * keyed by the int codes below. Subclasses override the empty hooks and post codes through
 * sendMessage from tasks run on a shared two-thread pool by doAsync. Lifecycle callbacks toggle
 * runningFlag. onDestroy sets destroyFlag, after which the handler drops every message.
 * showDialogFlag makes SHOW_DIALOG skip while its dialog is open. A share sheet is also offered
 * through popSharePlate.
 */
package com.app.cyrotia.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrotia.app.R;
import com.obtavan.gamesdk.ObtaVan;
import com.obtavan.gamesdk.share.ShareApi;
import com.obtavan.gamesdk.util.LogDebugger;
import com.obtavan.gamesdk.util.ResourceUtil;

import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BaseActivity extends Activity {
	/**
	 * Message codes for mHandler, with SHOW_PROGRESS being 0. Any other code is passed to
	 * onHandleMessage.
	 */
	public static final int REFRESH = 1;
	public static final int SHOW_DIALOG = 2;
	public static final int REMOVE_PROGRESS = 3;
	public static final int NETWORK_ERROR = 4;
	public static final int REFRESH_LIST = 5;
	public static final int SHOW_PROGRESS = 0;
	/**
	 * Dialog ids for showAlertDialog, passed as arg1 of a SHOW_DIALOG message that has no obj.
	 */
	public static final int INFO = 100;
	public static final int ERROR = 200;

	public static final int DRAWABLE_ICON = 0;
	public static final int DRAWABLE_BG = 1;

	public String TAG = getClass().getSimpleName();
	/**
	 * Static, so it is set by the first activity created and reused by every later one; init
	 * resolves the layout id through it.
	 */
	private static Resources mResources;
	/**
	 * Shared by every instance of every subclass. At most two doAsync tasks run at once and the
	 * rest wait in the queue.
	 */
	private static ExecutorService mThreadPool = Executors
			.newFixedThreadPool(2);

	protected LayoutInflater mLayoutInflater;
	public android.content.Context mContext;
	public RelativeLayout rootView;

	private String mDialogTitle;
	private String mDialogMessage;
	private static String mError = "Error";

	private volatile int activeThreadNum = 0;

	/**
	 * True from onStart/onResume until onPause/onStop; subclasses can read it to tell whether the
	 * screen is in the foreground.
	 */
	protected boolean runningFlag = true;

	private boolean destroyFlag = false;
	private boolean showDialogFlag = false;

	private RelativeLayout mShowPlant;
	private ProgressBar mShowBar;
	private ImageView mShowImg;
	private TextView mShowText;
	private String mClassName;
	private int mLayoutResId;
	Dialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (mResources == null)
			mResources = getResources();

		mContext = BaseActivity.this;

		// Must run after mResources is set, because init looks up the layout id through it.
		init();
	}

	protected void handleFuncClick() {

	}

	public void onStart() {
		super.onStart();

		runningFlag = true;

		// Runs on every start, not only after creation, so a subclass's load repeats each time the
		// screen comes back.
		onPrepareData();
		LogDebugger.info(TAG, "onStart " + mClassName);
	}

	public void onResume() {
		super.onResume();

		// Cleared here so a SHOW_DIALOG still works after resume even if the earlier dialog never
		// reset the flag.
		showDialogFlag = false;
		runningFlag = true;
		LogDebugger.info(TAG, "onResume " + mClassName);
	}

	public void onPause() {
		super.onPause();

		runningFlag = false;

		LogDebugger.info(TAG, "onPause " + mClassName);
	}

	public void onStop() {
		super.onStop();

		runningFlag = false;
		LogDebugger.info(TAG, "onStop " + mClassName);
	}

	public void onDestroy() {
		super.onDestroy();

		// From here on mHandler ignores all messages, delayed ones still queued included.
		destroyFlag = true;
		LogDebugger.info(TAG, "onDestroy " + mClassName);
		System.gc();

	}

	public class DialogInfo {
		public String title;
		public String message;

		public DialogInfo(String title, String message) {
			this.title = title;
			this.message = message;
		}
	}

	/**
	 * INFO uses mDialogTitle and mDialogMessage; ERROR shows mError; any other id gives a
	 * placeholder. Every OK click or cancel clears showDialogFlag so the next SHOW_DIALOG can
	 * show.
	 */
	protected void showAlertDialog(int id) {
		switch (id) {
		case INFO:
			new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setTitle(mDialogTitle)
					.setMessage(mDialogMessage)
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							showDialogFlag = false;
						}
					})
					.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									showDialogFlag = false;
								}
							}).create().show();
			break;
		case ERROR:
			new AlertDialog.Builder(this)
					.setIcon(
							getResources().getDrawable(
									android.R.drawable.ic_dialog_alert))
					.setMessage(mError)
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							showDialogFlag = false;
						}
					})
					.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									showDialogFlag = false;
								}
							}).create().show();
			break;
		default:
			new AlertDialog.Builder(this)
					.setIcon(
							getResources().getDrawable(
									android.R.drawable.ic_dialog_alert))
					.setTitle("No Such Dialog")
					.setMessage("Oops")
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							showDialogFlag = false;
						}
					})
					.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									showDialogFlag = false;
								}
							}).create().show();
			break;
		}
	}

	protected void init() {
		mClassName = getClass().getSimpleName();
		LogDebugger.info(TAG, "onCreateView " + mClassName);
		// layout name is the lowercased class name without its "Activity" suffix
		int end = mClassName.length() - 8;
		// getIdentifier returns 0 when no layout has that name, and inflate cannot use 0.
		mLayoutResId = mResources.getIdentifier(""
				+ mClassName.toLowerCase(Locale.ENGLISH).substring(0, end),
				"layout", getPackageName());

		mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = (RelativeLayout) mLayoutInflater.inflate(mLayoutResId,
				null, false);

		setContentView(rootView);

		// rootView is passed only so the panel gets RelativeLayout params; false keeps it
		// unattached until addView below.
		mShowPlant = (RelativeLayout) mLayoutInflater.inflate(
				R.layout.showlayout, rootView, false);
		mShowBar = (ProgressBar) mShowPlant.findViewById(R.id.show_bar);
		mShowImg = (ImageView) mShowPlant.findViewById(R.id.show_img);
		mShowText = (TextView) mShowPlant.findViewById(R.id.show_txt);

		// Copies the panel's own size and adds centring, so it sits in the middle of any subclass
		// layout.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				mShowPlant.getLayoutParams());
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		mShowPlant.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap retries only in the error state set by NETWORK_ERROR, where the bar is
				// hidden; taps while the spinner shows are ignored.
				if (mShowBar.getVisibility() == View.INVISIBLE) {
					onPrepareData();
				}
			}
		});

		// Stays hidden until SHOW_PROGRESS or NETWORK_ERROR makes it visible.
		mShowPlant.setVisibility(View.INVISIBLE);
		rootView.addView(mShowPlant, layoutParams);
	}

	public void onPrepareData() {
	}

	public void onRefresh() {
	}

	protected void onRefreshList() {
	}

	protected void onHandleMessage(Message msg) {
	}

	public void onReLoad() {
	}

	public void goBack() {
	}

	/**
	 * The command runs off the main thread, so it should report to the UI through sendMessage
	 * instead of touching views.
	 */
	protected void doAsync(Runnable command) {

		mThreadPool.execute(command);
	}

	/**
	 * Every overload below goes through mHandler, so the message is handled on the main thread in
	 * its handleMessage.
	 */
	protected final void sendMessage(int what) {
		mHandler.sendMessage(mHandler.obtainMessage(what));
	}

	protected final void sendMessage(int what, int arg1, int arg2) {
		mHandler.sendMessage(mHandler.obtainMessage(what, arg1, arg2));
	}

	protected final void sendMessageDelayed(int what, long delayMillis) {
		mHandler.sendMessageDelayed(mHandler.obtainMessage(what), delayMillis);
	}

	protected final void sendMessageDelayed(int what, int arg1, int arg2,
			long delayMillis) {
		mHandler.sendMessageDelayed(
				mHandler.obtainMessage(what, arg1, arg2), delayMillis);
	}

	protected final void sendMessage(int what, Object obj) {
		mHandler.sendMessage(mHandler.obtainMessage(what, obj));
	}

	protected final void sendMessage(int what, int arg1, int arg2, Object obj) {
		mHandler.sendMessage(mHandler.obtainMessage(what, arg1, arg2, obj));
	}

	/**
	 * Also drops delayed messages of that code that have not fired yet.
	 */
	protected final void removeMessages(int what) {
		mHandler.removeMessages(what);
	}

	/**
	 * These helpers look resources up by name through ResourceUtil; the + "" turns a null name
	 * into "null".
	 */
	protected int getId(String idName) {
		return ResourceUtil.getId(this, idName + "");
	}

	protected int getLayoutId(String idName) {
		return ResourceUtil.getLayoutId(this, idName + "");
	}

	protected int getStringId(String idName) {
		return ResourceUtil.getStringId(this, idName + "");
	}

	protected int getDrawableId(String idName) {
		return ResourceUtil.getDrawableId(this, idName + "");
	}

	protected int getStyleId(String idName) {
		return ResourceUtil.getStyleId(this, idName + "");
	}

	protected int getColorId(String idName) {
		return ResourceUtil.getColorId(this, idName + "");
	}

	@SuppressWarnings("deprecation")
	public void popSharePlate(final String title, final String content,
			final String imagePath, final Bitmap b, final String url) {
		View view = View.inflate(this, getLayoutId("qt_dialog_select_share"),
				null);
		// The field is overwritten on each call, and all three listeners dismiss the dialog
		// created by this call.
		final Dialog sheet = new Dialog(this, getStyleId("qt_style_dialog_normal"));
		// The field is replaced on every call, while each listener closes the sheet made by its
		// own call.
		dialog = sheet;
		dialog.setContentView(view);
		dialog.show();

		final String _t = title;
		final String _c = content;
		final String _img = imagePath;
		final String _url = url;
		final Bitmap _b = b;

		// Places the sheet's window using the y offset and width held in ObtaVan's static fields.
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.y = ObtaVan.screenH;
		lp.width = ObtaVan.layoutW;
		dialog.getWindow().setAttributes(lp);

		Button button1 = (Button) view.findViewById(getId("qt_btn_share1"));
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Both share buttons call wxShare with the same arguments, except for the last
				// flag: false here and true on the second button. A null title or content becomes
				// "null".
				ShareApi shareApi = new ShareApi(BaseActivity.this,
						"YOUR_WX_APP_ID");
				shareApi.wxShare("" + _t, "" + _c, _img, _b, _url, false);
				sheet.dismiss();
			}
		});

		Button button2 = (Button) view.findViewById(getId("qt_btn_share2"));
		button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ShareApi shareApi = new ShareApi(BaseActivity.this,
						"YOUR_WX_APP_ID");
				shareApi.wxShare("" + _t, "" + _c, _img, _b, _url, true);
				sheet.dismiss();
			}
		});

		Button button3 = (Button) view.findViewById(getId("qt_btn_pic_cancel"));
		button3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sheet.dismiss();
			}
		});
	}


	/**
	 * Created while the activity is constructed on the main thread, so it is bound to that
	 * thread's looper.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			if (!destroyFlag) {
				switch (msg.what) {
				// Loading state: panel, spinner and wait text show and the error image hides.
				case SHOW_PROGRESS:
					if (null != mShowPlant) {
						mShowPlant.setVisibility(View.VISIBLE);
						mShowBar.setVisibility(View.VISIBLE);
						mShowImg.setVisibility(View.INVISIBLE);
						mShowText.setText(R.string.app_wait);
					}
					break;
				case REFRESH:
					onRefresh();
					break;
				case REFRESH_LIST:
					onRefreshList();
					break;
				case SHOW_DIALOG:
					// Skipped while a dialog from here is open. A DialogInfo in msg.obj gives the
					// title and text; otherwise arg1 picks a showAlertDialog id. Any other obj
					// type fails the cast.
					if (showDialogFlag == false) {
						showDialogFlag = true;
						DialogInfo info = (DialogInfo) msg.obj;
						if (info != null) {
							new AlertDialog.Builder(BaseActivity.this)
									.setIcon(android.R.drawable.ic_dialog_info)
									.setTitle(info.title)
									.setMessage(info.message)
									.setOnCancelListener(new DialogInterface.OnCancelListener() {
										public void onCancel(
												DialogInterface dialog) {
											showDialogFlag = false;
										}
									})
									.setPositiveButton(android.R.string.ok,
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int whichButton) {
													showDialogFlag = false;
												}
											}).show();
						} else {
							showAlertDialog(msg.arg1);
						}
					}
					break;
				case REMOVE_PROGRESS:
					if (null != mShowPlant) {
						// Clears a pending, possibly delayed SHOW_PROGRESS, so the panel cannot
						// pop back up after being removed.
						mHandler.removeMessages(SHOW_PROGRESS);
						mShowPlant.setVisibility(View.INVISIBLE);
						mShowBar.setVisibility(View.INVISIBLE);
					}
					if (activeThreadNum <= 0) {
						activeThreadNum = 0;
					}
					break;
				case NETWORK_ERROR:
					// Error state: the spinner hides and the image shows. A hidden bar is the
					// condition the panel's click listener checks before calling onPrepareData
					// again.
					if (null != mShowPlant) {
						mShowPlant.setVisibility(View.VISIBLE);
						mShowBar.setVisibility(View.INVISIBLE);
						mShowImg.setVisibility(View.VISIBLE);
						mShowText.setText(R.string.app_wait_error);
					}
					break;
				// Codes the base class does not handle go to the subclass hook.
				default:
					onHandleMessage(msg);
					break;
				}
			}
		}
	};

}
