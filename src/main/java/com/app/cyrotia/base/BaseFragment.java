/*
 * Supplies a base fragment that loads a layout chosen from its own class name and puts a centered
 * loading panel over it. The panel shows a progress bar or a retry image, or is hidden. Background
 * work posts message codes through the send helpers to one Handler. That Handler switches the
 * panel, shows one alert dialog at a time, and calls the empty hooks init, onPrepareData,
 * onRefresh, onRefreshList and onHandleMessage, which subclasses override. Lifecycle callbacks
 * keep runningFlag, startedFlag and destroyFlag current, and once destroyFlag is set every later
 * message is dropped. It also builds image-loading options and a share sheet dialog.
 */
package com.app.cyrotia.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrotia.app.R;
import com.obtavan.gamesdk.ObtaVan;
import com.obtavan.gamesdk.network.QTRequestExecutor;
import com.obtavan.gamesdk.share.ShareApi;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.obtavan.gamesdk.util.LogDebugger;
import com.obtavan.gamesdk.util.ResourceUtil;

import java.util.Locale;

public class BaseFragment extends Fragment {
    /**
     * Title and message pair sent as msg.obj with SHOW_DIALOG; the handler shows it in an info
     * dialog instead of looking up a fixed dialog by msg.arg1.
     */
    public class DialogInfo {
        public String title;
        public String message;

        public DialogInfo(String title, String message) {
            this.title = title;
            this.message = message;
        }
    }

    public String TAG = getClass().getSimpleName();

    /**
     * Message codes read by mHandler; any other what value falls through to onHandleMessage, so
     * subclass codes that reuse 0 to 5 never reach that hook.
     */
    public static final int SHOW_PROGRESS = 0;
    public static final int REFRESH = 1;
    public static final int SHOW_DIALOG = 2;
    public static final int REMOVE_PROGRESS = 3;
    public static final int NETWORK_ERROR = 4;
    public static final int REFRESH_LIST = 5;

    public static final int DRAWABLE_ICON = 0;
    public static final int DRAWABLE_BG = 1;

    /**
     * Dialog ids passed as msg.arg1 with SHOW_DIALOG, or directly to showAlertDialog; any other id
     * shows a fallback dialog.
     */
    public static final int INFO = 100;
    public static final int ERROR = 200;

    public RelativeLayout rootView;
    protected Activity mContext;
    private String mDialogTitle, mDialogMessage;
    /**
     * Fixed text used as the message of the ERROR dialog.
     */
    private static String mError = "Error";
    private String mClassName;
    private int mLayoutResId;
    private volatile int activeThreadNum = 0;

    /**
     * Lifecycle state for subclasses: runningFlag is true from onStart or onResume until the next
     * onPause or onStop, startedFlag stays true after the first onStart, and destroyFlag is set
     * first thing in onDestroy.
     */
    protected boolean startedFlag = false;
    protected boolean runningFlag = true;
    protected boolean destroyFlag = false;
    /**
     * True while a dialog from SHOW_DIALOG is on screen, so a second SHOW_DIALOG is ignored; the
     * dialog's OK button, cancelling it, and onResume each reset it.
     */
    private boolean showDialogFlag = false;
    protected boolean downloadJobFlag = false;

    protected LayoutInflater mLayoutInflater;
    /**
     * Overlay panel added over rootView in onCreateView; the SHOW_PROGRESS, REMOVE_PROGRESS and
     * NETWORK_ERROR messages switch its bar, image and text.
     */
    protected RelativeLayout mShowPlant;
    private ProgressBar mShowBar;
    private ImageView mShowImg;
    private TextView mShowText;

    /**
     * Image-loading options built in onCreate that show the default avatar while loading, for an
     * empty URI and on failure, and cache in memory and on disk.
     */
    protected DisplayImageOptions rectOptions;
    Dialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // Decodes as RGB_565, two bytes per pixel with no alpha, and resets the target view before
        // each load so a recycled view does not keep showing the previous image.
        rectOptions = new DisplayImageOptions.Builder()
                .showStubImage(getDrawableId("qt_default_avatar")).showImageForEmptyUri(getDrawableId("qt_default_avatar"))
                .showImageOnFail(getDrawableId("qt_default_avatar")).cacheInMemory().imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc().resetViewBeforeLoading().build();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Every subclass name must end in an eight-letter suffix such as Fragment; LoginFragment
        // has 13 characters, becomes loginfragment and is cut at 13 - 8 = 5, giving the layout
        // name login.
        mClassName = this.getClass().getSimpleName();
        LogDebugger.info(TAG, "onCreateView " + mClassName);
        // layout name is the lower-cased class name without the "Fragment" suffix
        mLayoutResId = getResources().getIdentifier(
                "" + mClassName.toLowerCase(Locale.ENGLISH).substring(0, mClassName.length() - 8), "layout",
                getActivity().getPackageName());
        mLayoutInflater = inflater;
        /* Kernel layout */
        rootView = (RelativeLayout) inflater.inflate(mLayoutResId, container, false);
        // Any parent found is detached so the view can be returned from onCreateView and attached
        // by the framework.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        /* Child layout */
        mShowPlant = (RelativeLayout) inflater.inflate(R.layout.showlayout, container, false);
        mShowBar = (ProgressBar) mShowPlant.findViewById(R.id.show_bar);
        mShowImg = (ImageView) mShowPlant.findViewById(R.id.show_img);
        mShowText = (TextView) mShowPlant.findViewById(R.id.show_txt);
        // 设置中心
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mShowPlant.getLayoutParams());
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        // 设置监视器
        mShowPlant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bar is invisible only after REMOVE_PROGRESS or NETWORK_ERROR, so a tap calls
                // onPrepareData to retry only while no load is shown as running.
                if (mShowBar.getVisibility() == View.INVISIBLE) {
                    onPrepareData();
                }
            }
        });
        // 设置初始值
        mShowPlant.setVisibility(View.VISIBLE);
        rootView.addView(mShowPlant, params);

        // Runs after rootView and the overlay exist, so subclass init code can look up views in
        // rootView.
        init();
        return rootView;
    }

    protected void handleFuncClick() {
    }

    @Override
    public void onStart() {
        super.onStart();
        runningFlag = true;
        startedFlag = true;
        downloadJobFlag = false;
        LogDebugger.info(TAG, "onStart " + mClassName);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the dialog guard so a dialog left open across a pause does not block later
        // SHOW_DIALOG messages.
        showDialogFlag = false;
        runningFlag = true;
        downloadJobFlag = false;
        LogDebugger.info(TAG, "onResume " + mClassName);
    }

    @Override
    public void onPause() {
        super.onPause();
        runningFlag = false;
        LogDebugger.info(TAG, "onPause " + mClassName);
    }

    @Override
    public void onStop() {
        super.onStop();
        runningFlag = false;
        LogDebugger.info(TAG, "onStop " + mClassName);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogDebugger.info(TAG, "onDestroyView " + mClassName);
    }

    @Override
    public void onDestroy() {
        // Set before super.onDestroy so messages still queued on mHandler are dropped by
        // handleMessage from this point on.
        destroyFlag = true;
        super.onDestroy();
        LogDebugger.info(TAG, "onDestroy " + mClassName);
    }

    /**
     * INFO uses mDialogTitle and mDialogMessage, ERROR uses the fixed mError text, and any other
     * id shows a No Such Dialog box; each clears showDialogFlag when OK is pressed or it is
     * cancelled.
     */
    protected void showAlertDialog(int id) {
        switch (id) {
        case INFO:
            new AlertDialog.Builder(getActivity()).setIcon(android.R.drawable.ic_dialog_info).setTitle(mDialogTitle)
                    .setMessage(mDialogMessage).setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            showDialogFlag = false;
                        }
                    }).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            showDialogFlag = false;
                        }
                    }).create().show();
            break;

        case ERROR:
            new AlertDialog.Builder(getActivity()).setIcon(getDrawable(android.R.drawable.ic_dialog_alert))
                    .setMessage(mError).setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            showDialogFlag = false;
                        }
                    }).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            showDialogFlag = false;
                        }
                    }).create().show();
            break;

        default:
            new AlertDialog.Builder(getActivity())
                    .setIcon(getDrawable(android.R.drawable.ic_dialog_alert)).setTitle("No Such Dialog")
                    .setMessage("Oops").setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            showDialogFlag = false;
                        }
                    }).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            showDialogFlag = false;
                        }
                    }).create().show();
            break;
        }
    }

    protected void init() {
    }

    public void onPrepareData() {
    }

    protected void onRefresh() {
    }

    protected void onRefreshList() {
    }

    protected void onHandleMessage(Message msg) {
    }

    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that constructs the fragment, and every case below runs on that thread.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // After onDestroy every message, subclass codes included, is ignored.
            if (destroyFlag) {
                return;
            }
            switch (msg.what) {
            case SHOW_PROGRESS:
                if (mShowPlant != null) {
                    mShowPlant.setVisibility(View.VISIBLE);
                    mShowBar.setVisibility(View.VISIBLE);
                    mShowImg.setVisibility(View.INVISIBLE);
                    mShowText.setText(R.string.app_wait);
                }
                break;

            case REFRESH:
                onRefresh();
                break;

            case SHOW_DIALOG:
                /* msg.obj carries a DialogInfo; without it, msg.arg1 selects the dialog id */
                if (!showDialogFlag) {
                    // Set before the dialog is built, so another SHOW_DIALOG queued behind this
                    // one is skipped until the dialog closes.
                    showDialogFlag = true;
                    DialogInfo dialogInfo = (DialogInfo) msg.obj;
                    if (dialogInfo != null) {
                        new AlertDialog.Builder(getActivity()).setIcon(android.R.drawable.ic_dialog_info)
                                .setTitle(dialogInfo.title).setMessage(dialogInfo.message)
                                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        showDialogFlag = false;
                                    }
                                }).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        showDialogFlag = false;
                                    }
                                }).show();
                    } else {
                        // With no DialogInfo the id in msg.arg1 picks the dialog; for example
                        // sendMessage(SHOW_DIALOG, ERROR, 0) gives arg1 200 and shows the ERROR
                        // dialog.
                        showAlertDialog(msg.arg1);
                    }
                }
                break;

            case REMOVE_PROGRESS:
                if (mShowPlant != null) {
                    // Drops a pending, possibly delayed SHOW_PROGRESS so the panel does not
                    // reappear after this hide.
                    mHandler.removeMessages(SHOW_PROGRESS);
                    mShowPlant.setVisibility(View.INVISIBLE);
                    mShowBar.setVisibility(View.INVISIBLE);
                }
                // Clamps the counter so it is never left below zero.
                if (activeThreadNum <= 0) {
                    activeThreadNum = 0;
                }
                break;

            // Retry state: the bar is hidden and the image shown, so the next tap on the panel
            // calls onPrepareData.
            case NETWORK_ERROR:
                if (mShowPlant != null) {
                    mShowPlant.setVisibility(View.VISIBLE);
                    mShowBar.setVisibility(View.INVISIBLE);
                    mShowImg.setVisibility(View.VISIBLE);
                    mShowText.setText(R.string.app_wait_error);
                }
                break;

            case REFRESH_LIST:
                onRefreshList();
                break;

            default:
                // Codes other than 0 to 5 go to the subclass hook.
                onHandleMessage(msg);
                break;
            }

        }
    };

    protected void doAsync(Runnable command) {
        // Hands the command to the SDK executor; the send helpers below post results back to
        // mHandler.
        QTRequestExecutor.doAsync(command);
    }

    protected Drawable getDrawable(int id) {
        return getResources().getDrawable(id);
    }

    /** 返回是否处理了onBackPressed */
    public boolean goBack() {
        return false;
    }

    public void onReLoad() {
    }

    /**
     * Each send helper builds its Message with mHandler.obtainMessage, so every message reaches
     * handleMessage above and passes its destroyFlag check.
     */
    protected final void sendMessage(int what) {
        mHandler.sendMessage(mHandler.obtainMessage(what));
    }

    protected final void sendMessage(int what, int arg1, int arg2) {
        mHandler.sendMessage(mHandler.obtainMessage(what, arg1, arg2));
    }

    /**
     * A delayed SHOW_PROGRESS can still be cancelled by REMOVE_PROGRESS or removeMessages before
     * it fires.
     */
    protected final void sendMessageDelayed(int what, long delayMillis) {
        mHandler.sendMessageDelayed(mHandler.obtainMessage(what), delayMillis);
    }

    protected final void sendMessageDelayed(int what, int arg1, int arg2, long delayMillis) {
        mHandler.sendMessageDelayed(mHandler.obtainMessage(what, arg1, arg2), delayMillis);
    }

    protected final void sendMessage(int what, Object obj) {
        mHandler.sendMessage(mHandler.obtainMessage(what, obj));
    }

    protected final void sendMessage(int what, int arg1, int arg2, Object obj) {
        mHandler.sendMessage(mHandler.obtainMessage(what, arg1, arg2, obj));
    }

    /**
     * Removes only messages with this code that are still queued.
     */
    protected final void removeMessages(int what) {
        mHandler.removeMessages(what);
    }

    /*
     * get resource id
     */
    protected int getRId(String idName) {
        // Each lookup resolves a resource name at run time through ResourceUtil with the current
        // activity; the name is turned into a String first, so a null name is looked up as the
        // text null.
        return ResourceUtil.getId(getActivity(), "" + idName);
    }

    protected int getLayoutId(String idName) {
        return ResourceUtil.getLayoutId(getActivity(), "" + idName);
    }

    protected int getStringId(String idName) {
        return ResourceUtil.getStringId(getActivity(), "" + idName);
    }

    protected int getDrawableId(String idName) {
        return ResourceUtil.getDrawableId(getActivity(), "" + idName);
    }

    protected int getStyleId(String idName) {
        return ResourceUtil.getStyleId(getActivity(), "" + idName);
    }

    protected int getColorId(String idName) {
        return ResourceUtil.getColorId(getActivity(), "" + idName);
    }

    /* share dialog */
    /**
     * 弹出第三方分享界面
     */
    public void popSharePlate(String title, String content, final String imagePath, final Bitmap b, final String url) {
        // Both share buttons pass the title, content, image path, bitmap and URL to wxShare and
        // differ only in the final boolean, false for the first and true for the second; the third
        // button only closes the sheet.
        View view = View.inflate(getActivity(), getLayoutId("qt_dialog_select_share"), null);
        // The field is overwritten on every call; the listeners dismiss the dialog of this call.
        dialog = new Dialog(getActivity(), getStyleId("qt_style_dialog_normal"));
        dialog.setContentView(view);
        dialog.show();
        final Dialog sheet = dialog;

        // Final copies so the click listeners can capture the title and content.
        final String shareTitle = title;
        final String shareContent = content;

        // Attributes are changed after show() and reapplied with setAttributes. The dialog's y
        // offset becomes ObtaVan.screenH and its width ObtaVan.layoutW.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.y = ObtaVan.screenH; // 新位置Y坐标
        lp.width = ObtaVan.layoutW; // 宽度
        dialog.getWindow().setAttributes(lp); // 设置生效

        Button button1 = (Button) view.findViewById(getRId("qt_btn_share1"));
        button1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ShareApi shareApi = new ShareApi(getActivity(), "YOUR_WECHAT_APP_ID");
                // Each tap builds a new ShareApi, and the concatenation turns a null title or
                // content into the text null; the sheet closes after the call returns.
                shareApi.wxShare("" + shareTitle, "" + shareContent, imagePath, b, url, false);
                sheet.dismiss();
            }
        });

        Button button2 = (Button) view.findViewById(getRId("qt_btn_share2"));
        button2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ShareApi shareApi = new ShareApi(getActivity(), "YOUR_WECHAT_APP_ID");
                // Same call as the first button except that the last argument is true.
                shareApi.wxShare("" + shareTitle, "" + shareContent, imagePath, b, url, true);
                sheet.dismiss();
            }
        });

        Button button3 = (Button) view.findViewById(getRId("qt_btn_pic_cancel"));
        button3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sheet.dismiss();
            }
        });
    }
}
