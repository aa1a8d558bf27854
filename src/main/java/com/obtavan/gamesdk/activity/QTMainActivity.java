/*
 * Hosts the SDK's main window as an ActivityGroup. Embedded pages run under a
 * LocalActivityManager, and their decor views are swapped into qt_main_container, while
 * QTActivityIdManager keeps the ordered ids and intents that serve as the back stack. onCreate
 * picks a landscape or portrait layout and wires the top bar, then posts MSG_START either at once
 * or after a login callback; MSG_START builds the tab bar from the config's conf1 list and opens
 * the first tab. Pages drive the shared top bar through the setTopbar* methods after
 * resetTopbarBarUI has hidden everything at each page switch. A broadcast receiver and
 * shared-preference counters feed updateUI and the tab badge dots, and image picking chains a
 * chooser dialog, the gallery or camera, and a crop screen through onActivityResult before handing
 * the path to a QTPickImgCB.
 */
package com.obtavan.gamesdk.activity;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtavan.gamesdk.ObtaVan;
import com.obtavan.gamesdk.activity.find.QTFindPageActivity;
import com.obtavan.gamesdk.activity.friend.QTChooseFrdsPageActivity;
import com.obtavan.gamesdk.activity.home.QTHomePageActivity;
import com.obtavan.gamesdk.activity.invite.QTInvitePageActivity;
import com.obtavan.gamesdk.activity.message.QTMsgPageActivity;
import com.obtavan.gamesdk.activity.question.QTQusPageActivity;
import com.obtavan.gamesdk.activity.rank.QTRankPageActivity;
import com.obtavan.gamesdk.activity.setting.QTSettingPageActivity;
import com.obtavan.gamesdk.activity.user.QTUserInfoActivity;
import com.obtavan.gamesdk.callback.LoginCallBack;
import com.obtavan.gamesdk.callback.QTPickImgCB;
import com.obtavan.gamesdk.config.Config;
import com.obtavan.gamesdk.displayer.CircularBitmapDisplayer;
import com.obtavan.gamesdk.framework.BaseActivity;
import com.obtavan.gamesdk.framework.QTActivityIdManager;
import com.obtavan.gamesdk.model.LoginInfo;
import com.obtavan.gamesdk.model.ResponseModel;
import com.obtavan.gamesdk.model.SdkConfigModel;
import com.obtavan.gamesdk.model.UserInfo;
import com.obtavan.gamesdk.network.QTRequestExecutor;
import com.obtavan.gamesdk.network.RequestConstant;
import com.obtavan.gamesdk.network.SimpleCallback;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.obtavan.gamesdk.util.DESUtil;
import com.obtavan.gamesdk.util.ImageLoaderUtil;
import com.obtavan.gamesdk.util.JsonUtils;
import com.obtavan.gamesdk.util.LogDebugger;
import com.obtavan.gamesdk.util.ResourceUtil;
import com.obtavan.gamesdk.util.SPUtil;
import com.obtavan.gamesdk.util.StringUtils;
import com.obtavan.gamesdk.util.ToastUtil;
import com.obtavan.gamesdk.widget.QTSwitchButton;
import com.obtavan.gamesdk.widget.pickimg.CropImageActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * 主框架
 */
@SuppressWarnings({"deprecation", "rawtypes"})
public class QTMainActivity extends ActivityGroup {
    private static final String TAG = "QTMainActivity";
    // Static handle to the most recently created instance, assigned in onCreate and read through
    // getInstance; it stays null until the first onCreate runs.
    private static QTMainActivity mQTMainActivity;
    // Size of the page container, recorded by startIntent after each page is added; 200 is only
    // the starting value before any page has been shown.
    public static int containerW = 200;
    public static int containerH = 200;
    // Request codes for startActivityForResult; onActivityResult tells the picking steps (gallery,
    // camera, crop) and the setting screen apart by these values, so they must stay distinct.
    private static final int FLAG_CHOOSE_IMG = 5, FLAG_CHOOSE_PHONE = 6;
    private static final int FLAG_MODIFY_FINISH = 7, FLAG_SETTING_USER = 8;
    // Posted to start the tab bar; handled by createTab on the main thread.
    private static final int MSG_START = 2004;
    RelativeLayout qt_main_root;
    View qt_main_content;
    RelativeLayout qt_main_container;
    protected DisplayImageOptions circularOptions;// 圆形头像
    private LocalActivityManager mLocalActivityManager;

    LinearLayout qt_main_tabbar;
    LayoutInflater mLayoutInflater;
    // Raw list of inflated tab views, each tagged with one of the strings "tab1" to "tab5"; its
    // order is the left-to-right order in the tab bar and decides which entries get the edge
    // backgrounds.
    private ArrayList tabViews = new ArrayList(1);
    // Handler message codes; each is matched by a case in mHandler below, and every code must
    // differ from MSG_START.
    private final int MSG_GET_CONFIGS = 2000, MSG_UPDATE_CONFIGS = 2001, MSG_UPDATE_FACE = 2002, MSG_UPDATE_UI = 2003;
    ImageView qt_main_topbar_img_face;
    private ImageView qt_main_topbar_img_icon;
    private ImageView qt_main_topbar_img_face_flag, qt_main_topbar_img_setting_flag;
    private TextView qt_main_topbar_txt_fun;
    private TextView qt_main_topbar_title, qt_main_topbar_title2, qt_main_topbar_title2_sub;
    private TextView qt_main_topbar_txt_fun_num;
    private View qt_main_topbar_right_plate; // 右侧区域
    private ImageView qt_main_topbar_img_fun, qt_main_topbar_img_fun_setting;
    private QTSwitchButton qt_main_topbar_switch_fun;
    private ImageView qt_main_topbar_img_back;
    SdkConfigModel mSdkConfigModel;
    // Set false in onCreate and true in onStop; it is public so other classes can read it.
    public boolean isStop = true;
    Dialog dialog;
    ImageView qt_main_close;
    // Name of the camera output file, set when the camera button is pressed and read again when
    // the FLAG_CHOOSE_PHONE result comes back, so both steps must share this one instance.
    String localTempImageFileName = "";
    // currentTab starts empty so the first startTab call with any tab name passes its "not already
    // current" check; initTab comes from the launching intent's "initTab" extra and picks the tab
    // createTab opens.
    private String currentTab = "", initTab = "";
    // Set from the "error" extra in onNewIntent; while true, onResume skips
    // ObtaVan.setMIShow(false).
    private boolean error = false;
    // Main-thread handler that all UI updates pass through, so callbacks from background requests
    // and broadcasts can post here instead of touching views directly.
    public Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_UI:
                    updateUI();
                    break;
                case MSG_UPDATE_FACE: // 更新用户头像
                    // The avatar URL is only loaded while the face view is visible; a message that
                    // arrives after resetTopbarBarUI hid it is dropped.
                    if (qt_main_topbar_img_face != null && qt_main_topbar_img_face.getVisibility() == View.VISIBLE) {
                        String faceUrl = (String) msg.obj;
                        if (!StringUtils.isNull(faceUrl)) {
                            ImageLoaderUtil.getInstance(QTMainActivity.this).displayImage(faceUrl, qt_main_topbar_img_face, circularOptions);
                        }
                    }
                    break;
                case MSG_UPDATE_CONFIGS: // 更新配置信息
                    mSdkConfigModel = (SdkConfigModel) msg.obj;
                    if (mSdkConfigModel != null) {
                        // Stored configs are rewritten only when the server version is non-empty
                        // and differs from the saved one, which defaults to "1": with saved "1"
                        // and incoming "3" the JSON and "3" are stored, while a second "3" writes
                        // nothing; share settings are re-read either way.
                        String version = mSdkConfigModel.getVersion();
                        if (!StringUtils.isNull(version) && !version.equals(SPUtil.getSP(QTMainActivity.this, "KEY_SDK_CONFIGS_VERSION", "1"))) {
                            // 有更新
                            SPUtil.setSP(QTMainActivity.this, "KEY_SDK_CONFIGS", JsonUtils.getJsonStr(mSdkConfigModel));
                            SPUtil.setSP(QTMainActivity.this, "KEY_SDK_CONFIGS_VERSION", version);
                        }
                        // 再次初始化分享参数
                        initShareConfig();
                    }
                    break;
                case MSG_GET_CONFIGS: // 获取config配置
                    // Fetches the remote config; the reply comes back as MSG_UPDATE_CONFIGS.
                    getSdkConfigs();
                    break;
                case MSG_START: // 开启首页
                    // Building the tabs through the handler lets the post from onCreate run only
                    // after onCreate has finished wiring every view.
                    createTab();
                    break;
            }
        }

    };

    // Returns whatever instance onCreate last stored, or null if none has been created.
    public static QTMainActivity getInstance() {
        synchronized (QTMainActivity.class) {
            return mQTMainActivity;
        }
    }

    // Both overloads queue a message on mHandler instead of running it now, so the work happens on
    // a later turn of the main loop.
    protected final void sendMessage(int msgWhat) {
        mHandler.sendMessage(mHandler.obtainMessage(msgWhat));
    }

    protected final void sendMessage(int msgWhat, Object obj) {
        mHandler.sendMessage(mHandler.obtainMessage(msgWhat, obj));
    }

    // These helpers look up resource ids by name through ResourceUtil, so layouts, strings and
    // drawables are addressed by string name rather than generated constants.
    protected int getStringId(String name) {
        return ResourceUtil.getStringId(QTMainActivity.this, name);
    }

    protected int getDrawableId(String name) {
        return ResourceUtil.getDrawableId(QTMainActivity.this, name);
    }

    protected int getLayoutId(String name) {
        return ResourceUtil.getLayoutId(QTMainActivity.this, name);
    }

    protected int getColorId(String name) {
        return ResourceUtil.getColorId(QTMainActivity.this, name);
    }

    protected int getStyleId(String name) {
        return ResourceUtil.getStyleId(QTMainActivity.this, name);
    }

    protected int getId(String name) {
        return ResourceUtil.getId(QTMainActivity.this, name);
    }

    // Closes the whole window: sets the ObtaVan flag through setMIShow(true), destroys every
    // embedded page, empties the id stack, then finishes this activity; each step is wrapped
    // separately so a failure in teardown still lets finish run.
    public void doClose() {
        ObtaVan.setMIShow(true);
        try {
            // Clearing both the LocalActivityManager and QTActivityIdManager together keeps the
            // two records of open pages in step.
            mLocalActivityManager.removeAllActivities();
            QTActivityIdManager.getInstance().clearList();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Opens the user info screen for the logged-in user; when getIsreg returns "2", a server check
    // on the user id must succeed first, otherwise the screen opens straight away.
    public void openUserActivity() {
        if ("2".equals(ObtaVan.getLoginInfo(QTMainActivity.this).getIsreg())) {
            // Builds the request body "uid=<id>" and passes it through DESUtil.des3encrypt with
            // Config.RANDOM_KEY; if encryption throws, reStr stays empty and that empty body is
            // still sent.
            String tempStr = "uid=" + ObtaVan.getLoginInfo(QTMainActivity.this).getUserid();
            String reStr = "";
            try {
                reStr = DESUtil.des3encrypt(tempStr, Config.RANDOM_KEY);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Asynchronous request; the callback decides whether to open the screen.
            QTRequestExecutor.doAsync(new SimpleCallback(RequestConstant.getUserInfoUrl(), reStr) {
                @Override
                public void callback(boolean isDecrypt, String resultStr) {
                    if (StringUtils.isNull(resultStr)) {
                        return;
                    }
                    // isDecrypt comes from SimpleCallback and says whether the reply must be run
                    // through des3decrypt before parsing; a failed decrypt leaves the raw text in
                    // place.
                    if (isDecrypt) {
                        try {
                            resultStr = DESUtil.des3decrypt(resultStr, Config.RANDOM_KEY);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                    // An empty or unparsable reply ends here with no screen and no toast.
                    ResponseModel responModel = JsonUtils.json2Object(resultStr, ResponseModel.class);
                    if (responModel == null) {
                        return;
                    }
                    // Result "1" opens the user screen as a full activity; any other result shows
                    // the reply's data field as a toast.
                    if ("1".equals(responModel.getResult())) {
                        Intent intent = new Intent(QTMainActivity.this, QTUserInfoActivity.class);
                        intent.putExtra("uid", ObtaVan.getLoginInfo(QTMainActivity.this).getUserid());
                        startFullIntent(intent);
                    } else {
                        ToastUtil.showToast(QTMainActivity.this, responModel.getData());
                    }
                }
            });
        } else {
            String uid = ObtaVan.getLoginInfo(QTMainActivity.this).getUserid();
            Intent intent = new Intent(this, QTUserInfoActivity.class);
            intent.putExtra("uid", uid);
            startFullIntent(intent);
        }
    }

    // Shows the avatar in the top bar and makes it open the user screen; node is the image URL,
    // loaded later through MSG_UPDATE_FACE. Call this before setTopbarTitle2 if the titles should
    // also be clickable.
    public void setTopbarImgFace(final String node) {
        qt_main_topbar_img_face.setVisibility(View.VISIBLE);
        qt_main_topbar_img_face.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openUserActivity();
            }
        });
        // The small flag on the avatar appears only when getIsreg returns "2"; it is not hidden
        // here otherwise, because resetTopbarBarUI already hid it at the page switch.
        if ("2".equals(ObtaVan.getLoginInfo(QTMainActivity.this).getIsreg())) {
            qt_main_topbar_img_face_flag.setVisibility(View.VISIBLE);
        }
        // Queued rather than loaded directly, so the visibility check in the handler sees the view
        // state after this method returns.
        sendMessage(MSG_UPDATE_FACE, node);
    }

    // Shows the settings icon, which opens QTSettingPageActivity as a full activity, and shows its
    // badge when the stored "KEY_MSG_ADD_FRIENDS" count is above zero.
    public void setTopbarFunc() {
        qt_main_topbar_img_fun_setting.setVisibility(View.VISIBLE);
        qt_main_topbar_img_fun_setting.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(QTMainActivity.this, QTSettingPageActivity.class);
                startFullIntent(intent);
            }
        });
        // Missing key reads as 0, which hides the badge.
        int addfriendsCount = SPUtil.getSP(this, "KEY_MSG_ADD_FRIENDS", 0);
        if (qt_main_topbar_img_fun_setting.getVisibility() == View.VISIBLE) {
            if (addfriendsCount > 0) {
                qt_main_topbar_img_setting_flag.setVisibility(View.VISIBLE);
            } else {
                qt_main_topbar_img_setting_flag.setVisibility(View.GONE);
            }
        }
    }

    // Text button variant: the listener goes on the whole right-hand panel, not on the text view.
    public void setTopbarFunc(final String text, View.OnClickListener listener) {
        qt_main_topbar_txt_fun.setText(text);
        qt_main_topbar_right_plate.setOnClickListener(listener);
        qt_main_topbar_right_plate.setVisibility(View.VISIBLE);

    }

    // Image button variant: listener and image both go on qt_main_topbar_img_fun.
    public void setTopbarFunc(final Drawable img, View.OnClickListener listener) {
        qt_main_topbar_img_fun.setImageDrawable(img);
        qt_main_topbar_img_fun.setOnClickListener(listener);
        qt_main_topbar_img_fun.setVisibility(View.VISIBLE);

    }

    // Switch variant: the checked state is set before the listener is attached, so setting the
    // initial value does not fire the listener.
    public void setTopbarFunc(String textON, final String textOFF, CompoundButton.OnCheckedChangeListener listener, boolean flag) {
        qt_main_topbar_switch_fun.setVisibility(View.VISIBLE);
        qt_main_topbar_switch_fun.setTextOnAndOff(textON, textOFF);
        qt_main_topbar_switch_fun.setChecked(flag);
        qt_main_topbar_switch_fun.setOnCheckedChangeListener(listener);

    }

    public void setTopbarTitle(final String title) {
        qt_main_topbar_title.setText(title);
        qt_main_topbar_title.setVisibility(View.VISIBLE);
    }

    // Two-line title with a name and a status line.
    public void setTopbarTitle2(final String name, final String status) {
        qt_main_topbar_title2.setText(name);
        qt_main_topbar_title2_sub.setText(status);
        qt_main_topbar_title2.setVisibility(View.VISIBLE);
        qt_main_topbar_title2_sub.setVisibility(View.VISIBLE);
        // Both lines open the user screen only if the avatar is already visible at this moment, so
        // the calling order against setTopbarImgFace matters.
        if (qt_main_topbar_img_face != null && qt_main_topbar_img_face.getVisibility() == View.VISIBLE) {
            qt_main_topbar_title2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    openUserActivity();
                }
            });
            qt_main_topbar_title2_sub.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    openUserActivity();
                }
            });
        }
    }

    // A null drawable still shows the icon view but keeps whatever image it already had, which
    // after a reset is the qt_main_logo drawable.
    public void setTopbarImgIcon(final Drawable img) {
        qt_main_topbar_img_icon.setVisibility(View.VISIBLE);
        if (img != null) {
            qt_main_topbar_img_icon.setImageDrawable(img);
        }
    }

    public void setTopbarImgBack() {
        qt_main_topbar_img_back.setVisibility(View.VISIBLE);

    }

    // Returns the top bar to its blank state; startIntent calls it before launching a page, so
    // each page sets up its own top bar during its creation and its settings are not wiped
    // afterwards.
    public void resetTopbarBarUI() {
        // The icon becomes INVISIBLE rather than GONE so it still holds its space in the bar, and
        // its image is put back to the default logo.
        qt_main_topbar_img_icon.setVisibility(View.INVISIBLE);
        qt_main_topbar_img_icon.setImageResource(ResourceUtil.getDrawableId(this, "qt_main_logo"));
        qt_main_topbar_img_face.setVisibility(View.GONE);
        qt_main_topbar_img_face_flag.setVisibility(View.GONE);
        qt_main_topbar_img_back.setVisibility(View.GONE);
        qt_main_topbar_title.setVisibility(View.GONE);
        qt_main_topbar_title2.setVisibility(View.GONE);
        qt_main_topbar_title2_sub.setVisibility(View.GONE);
        qt_main_topbar_right_plate.setVisibility(View.GONE);
        qt_main_topbar_img_fun.setVisibility(View.GONE);
        qt_main_topbar_switch_fun.setVisibility(View.GONE);
        qt_main_topbar_img_fun_setting.setVisibility(View.GONE);
        qt_main_topbar_txt_fun_num.setVisibility(View.GONE);
        qt_main_topbar_img_setting_flag.setVisibility(View.GONE);

    }

    // Entry point for pages that need a picture: stores the callback, then opens the
    // gallery/camera chooser; the callback receives the cropped file path in onActivityResult.
    public void DoPickPic(QTPickImgCB callback) {
        this.mQTPickImgCB = callback;
        popPickPic(FLAG_CHOOSE_IMG, FLAG_CHOOSE_PHONE);
    }

    private QTPickImgCB mQTPickImgCB;

    @Override
    protected void onStart() {
        super.onStart();
        LogDebugger.info(TAG, "onStart");
        // Registered here and unregistered in onStop so broadcasts only reach updateUI between
        // start and stop; the try blocks keep a failed register or unregister from crashing the
        // lifecycle call.
        if (mUpdateUIReceiver != null) {
            try {
                IntentFilter intentFilter = new IntentFilter(
                        "qt_BROADCAST_UPDATE_UI");
                registerReceiver(mUpdateUIReceiver, intentFilter);
            } catch (final Exception e) {

                e.printStackTrace();

            }
        }
    }

    @Override
    protected void onStop() {
        // Unregistering a receiver that was never registered throws, which the catch below
        // absorbs.
        super.onStop();
        isStop = true;
        LogDebugger.info(TAG, "onStop");
        if (mUpdateUIReceiver != null) {
            try {
                unregisterReceiver(mUpdateUIReceiver);
            } catch (final Exception e) {

                e.printStackTrace();

            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result of the setting screen: OK starts the tabs, while a cancel closes the whole
        // window.
        if (requestCode == FLAG_SETTING_USER) {
            if (resultCode == RESULT_OK) {
                sendMessage(MSG_START);
            } else if (resultCode == RESULT_CANCELED) {
                doClose();
            }
        } else if (requestCode == FLAG_CHOOSE_IMG && resultCode == RESULT_OK) {
            // Gallery result: the picked image is turned into a file path and passed to
            // CropImageActivity.
            LogDebugger.println("onActivityResult FLAG_CHOOSE_IMG");
            if (data != null) {
                Uri uri = data.getData();
                // A Uri with an authority is a content Uri and is resolved to a file path through
                // MediaStore's DATA column; without one the Uri path is used as the file path
                // directly.
                String uriString = uri.getAuthority();
                if (!TextUtils.isEmpty(uriString)) {
                    // A null cursor, a missing column or an empty result all end in the "no
                    // picture" toast instead of opening the crop screen.
                    Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                    if (cursor == null) {
                        ToastUtil.showToast(QTMainActivity.this, getStringId("qt_string_no_pic"));
                    } else {
                        int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                        // index is -1 when the provider does not expose the DATA column, which is
                        // treated the same as an empty cursor.
                        String path = cursor.moveToFirst() && index >= 0 ? cursor.getString(index) : null;
                        cursor.close();
                        LogDebugger.println("path=" + path);
                        if (path == null) {
                            ToastUtil.showToast(QTMainActivity.this, getStringId("qt_string_no_pic"));
                        } else {
                            Intent intent = new Intent(QTMainActivity.this, CropImageActivity.class);
                            intent.putExtra("path", path);
                            startActivityForResult(intent, FLAG_MODIFY_FINISH);
                        }
                    }
                } else {
                    // Path-only Uri: its path is handed to the crop screen as it stands.
                    LogDebugger.println("path=" + uri.getPath());
                    Intent intent = new Intent(QTMainActivity.this, CropImageActivity.class);
                    intent.putExtra("path", uri.getPath());
                    startActivityForResult(intent, FLAG_MODIFY_FINISH);
                }
            }
        } else if (requestCode == FLAG_CHOOSE_PHONE && resultCode == RESULT_OK) {
            // Camera result: the photo was written to the file named in localTempImageFileName, so
            // this rebuilds the same path rather than reading the returned intent.
            File tempFile = new File(Config.FILE_PIC_SCREENSHOT, localTempImageFileName);
            Intent intent = new Intent(QTMainActivity.this, CropImageActivity.class);
            intent.putExtra("path", tempFile.getAbsolutePath());
            startActivityForResult(intent, FLAG_MODIFY_FINISH);
        } else if (requestCode == FLAG_MODIFY_FINISH && resultCode == RESULT_OK) {
            if (data != null) {
                // The crop screen returns the final image path in the "path" extra; without a
                // registered callback the path is discarded.
                String imagePath = data.getStringExtra("path");
                if (mQTPickImgCB != null) {
                    mQTPickImgCB.onSuccess(imagePath);
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed to doBack, which walks the embedded page stack instead of leaving the
        // activity right away.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            doBack();
        }
        return false;
    }

    // Hides all top bar items, then pops the current embedded page.
    public void doBack() {
        resetTopbarBarUI();
        removeLastActivity();
    }

    // Pops the top id; with nothing left the window closes, otherwise that page is destroyed and
    // the page now on top is started again and its view put back into the container.
    public void removeLastActivity() {
        String removeActivityId = QTActivityIdManager.getInstance().removeLast();
        if (StringUtils.isNull(removeActivityId)) {
            doClose();
        } else {
            // Destroying with finish=true ends the removed page so it cannot be reused under the
            // same id.
            mLocalActivityManager.destroyActivity(removeActivityId, true);
            // 得到当前管理的最后一个Activity
            String topActivityId = QTActivityIdManager.getInstance().getLastId();
            Intent lastIntent = QTActivityIdManager.getInstance().getLastIntent();
            // If the stack still has an id but no stored intent for it, there is nothing to show
            // and the window closes.
            if (!StringUtils.isNull(topActivityId) && lastIntent != null) {
                qt_main_container.removeAllViews();
                Window subActivity = mLocalActivityManager.startActivity(topActivityId, lastIntent);
                qt_main_container.addView(subActivity.getDecorView());
            } else {
                doClose();
            }
        }
    }

    // When clearOldActivity is true, the current top id is dropped from the id stack first, so the
    // new page replaces it and back skips over it; the old page's activity is not destroyed here.
    public void startIntent(String IntentId, Intent intent, boolean clearOldActivity) {
        String lastIntentId = QTActivityIdManager.getInstance().getLastId();
        if (clearOldActivity && !StringUtils.isNull(lastIntentId)) {
            // Only the id list changes here; the LocalActivityManager entry stays.
            QTActivityIdManager.getInstance().removeLast();
        }
        startIntent(IntentId, intent);
    }

    // Core page switch: clears the container, resets the top bar, starts or reuses the page under
    // IntentId, shows its decor view, and pushes the id and intent on the stack.
    public void startIntent(String IntentId, Intent intent) {
        if (intent != null && qt_main_container != null) {
            qt_main_container.removeAllViews();
            // Must run before startActivity so the page's own top bar calls made during creation
            // are not undone.
            resetTopbarBarUI();
            // 通过Window启动一个Activity，获取这个Activity的View
            Window subActivity = mLocalActivityManager.startActivity(IntentId, intent);
            // 获取这个窗口的顶层视图
            View localView = subActivity.getDecorView();
            // 添加到指定容器中
            qt_main_container.addView(localView);
            // Pushed after the view is added; removeLastActivity later replays this intent to show
            // the page again.
            QTActivityIdManager.getInstance().addActivity(IntentId, intent);
            // getWidth and getHeight report the container's size from its last layout pass and are
            // 0 before the first one.
            containerW = qt_main_container.getWidth();
            containerH = qt_main_container.getHeight();
        }
    }

    /**
     * 新开一个内嵌页面: 同 id 的旧页面先销毁, 当前页面留在栈里
     */
    public void startIntentAdd(String IntentId, Intent intent) {
        if (intent != null && qt_main_container != null) {
            // Destroying any page already kept under this id makes startActivity build a fresh
            // instance with the new intent instead of handing back the existing one.
            mLocalActivityManager.destroyActivity(IntentId, true);
            startIntent(IntentId, intent);
        }
    }

    // Starts a normal, non-embedded activity on top of this window; nothing is pushed on the id
    // stack.
    public void startFullIntent(Intent intent) {
        if (intent != null && qt_main_container != null) {
            startActivity(intent);
        }
    }

    // Switches tabs. With forceStart false and a different tab, every entry is first popped from
    // the id stack: tab pages are only removed from the list, while any other page is destroyed.
    // Then the matching tab page is started unless it is already current.
    public void startTab(String tab, boolean forceStart) {
        // A click on the tab that is already current skips the clearing, so pages opened inside it
        // stay on the stack.
        if (!forceStart && !tab.equals(currentTab)) {
            String removeActivityId = "";
            do {
                removeActivityId = QTActivityIdManager.getInstance().removeLast();
                if (StringUtils.isNull(removeActivityId)) {
                    break;
                } else if ("tab1".equals(removeActivityId) || "tab2".equals(removeActivityId) || "tab3".equals(removeActivityId)) {
                    // Tab ids are only dropped from the id list; their activities stay alive in
                    // the LocalActivityManager and can be shown again.
                    continue;
                } else {
                    // Non-tab pages are destroyed, so returning to them later creates them again.
                    mLocalActivityManager.destroyActivity(removeActivityId, true);
                }
            } while (true);
        }
        // currentTab is updated before startIntent; a tab name that is already current or not one
        // of the five falls through without starting anything.
        if ("tab1".equals(tab) && !"tab1".equals(currentTab)) {
            currentTab = "tab1";
            startIntent(currentTab, new Intent(QTMainActivity.this, QTHomePageActivity.class));
        } else if ("tab2".equals(tab) && !"tab2".equals(currentTab)) {
            currentTab = "tab2";
            startIntent(currentTab, new Intent(QTMainActivity.this, QTQusPageActivity.class));
        } else if ("tab3".equals(tab) && !"tab3".equals(currentTab)) {
            currentTab = "tab3";
            Intent intentTab = new Intent(QTMainActivity.this, QTRankPageActivity.class);
            try {
                // Prefers the rank page class from the skin package when it is present; a
                // ClassNotFoundException keeps the default QTRankPageActivity intent.
                Class<?> qt_rank_main_activity = Class.forName("com.obtavan.gamesdk.skin.QTSkinRankPageActivity");
                intentTab = new Intent(QTMainActivity.this, qt_rank_main_activity);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            startIntent(currentTab, intentTab);
        } else if ("tab4".equals(tab) && !"tab4".equals(currentTab)) {
            currentTab = "tab4";
            startIntent(currentTab, new Intent(QTMainActivity.this, QTMsgPageActivity.class));
        } else if ("tab5".equals(tab) && !"tab5".equals(currentTab)) {
            currentTab = "tab5";
            startIntent(currentTab, new Intent(QTMainActivity.this, QTFindPageActivity.class));
        }
        // Runs even when no page was started, so tab colours and badges always match currentTab.
        updateTabUI();
    }

    // Requests the SDK config from the server and posts the parsed model as MSG_UPDATE_CONFIGS.
    final void getSdkConfigs() {
        if (mSdkConfigModel != null) {
            sendMessage(MSG_GET_CONFIGS, 500l);
        }

        // The request body is empty; the reply may need des3decrypt depending on isDecrypt.
        QTRequestExecutor.doAsync(new SimpleCallback(RequestConstant.getSdkConfigsUrl(), "") {
            @Override
            public void callback(boolean isDecrypt, String resultStr) {
                if (StringUtils.isNull(resultStr)) {
                    return;
                }
                if (isDecrypt) {
                    try {
                        resultStr = DESUtil.des3decrypt(resultStr, Config.RANDOM_KEY);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                LogDebugger.println(resultStr);
                // A reply that fails to parse yields a null model, which the handler ignores
                // without touching stored settings.
                SdkConfigModel sdkConfigModel = JsonUtils.json2Object(resultStr, SdkConfigModel.class);
                sendMessage(MSG_UPDATE_CONFIGS, sdkConfigModel);
            }
        });
    }

    // Shows a bottom sheet with gallery, camera and cancel buttons; flag1 and flag2 become the
    // request codes for the gallery and camera results.
    public void popPickPic(final int flag1, final int flag2) {
        View view = View.inflate(this, getLayoutId("qt_dialog_select_pic"), null);
        dialog = new Dialog(this, getStyleId("qt_style_dialog_normal"));
        dialog.setContentView(view);
        dialog.show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Window offset and width come from ObtaVan's measured screen height and layout width.
        params.y = ObtaVan.screenH;
        params.width = ObtaVan.layoutW;
        dialog.getWindow().setAttributes(params);
        Button btn_pic1 = (Button) view.findViewById(getId("qt_btn_pic1"));// 相册
        btn_pic1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                Intent intentIMG = new Intent();
                if (Build.VERSION.SDK_INT < 19) {
                    intentIMG.setAction(Intent.ACTION_GET_CONTENT);
                } else {
                    intentIMG.setAction(Intent.ACTION_OPEN_DOCUMENT);
                }
                intentIMG.addCategory(Intent.CATEGORY_OPENABLE);
                intentIMG.setType("image/*");

                startActivityForResult(intentIMG, flag1);
            }
        });
        Button btn_pic2 = (Button) view.findViewById(getId("qt_btn_pic2"));// 拍照
        btn_pic2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                // The file name combines the temp prefix with the current time in milliseconds, so
                // each photo gets a new name, and it is kept in the field for the camera result.
                localTempImageFileName = Config.TEMP_SCREEN_FILE_NAME + System.currentTimeMillis()
                        + ".jpg";
                File file = new File(Config.FILE_PIC_SCREENSHOT, localTempImageFileName);
                // Creates the screenshot folder so the camera app can write the output file.
                file.getParentFile().mkdirs();
                Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes straight to this file Uri, which is why the result handler
                // rebuilds the path instead of reading the returned intent.
                intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                startActivityForResult(intentCamera, flag2);
            }
        });
        Button btn_cancel = (Button) view.findViewById(getId("qt_btn_pic_cancel"));
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    // Shows a bottom sheet with two invite choices that open embedded pages carrying the same
    // link, signature and text extras.
    public void popInviteDialog(final String content_url, final String uid,
                                final String signature, final String txt) {
        View view = View.inflate(this, getLayoutId("qt_dialog_select_invite"), null);
        dialog = new Dialog(this, getStyleId("qt_style_dialog_normal"));
        dialog.setContentView(view);
        dialog.show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.y = ObtaVan.screenH;
        params.width = ObtaVan.layoutW;
        dialog.getWindow().setAttributes(params);
        Button btn_invite1 = (Button) view.findViewById(getId("qt_btn_invite1"));// 直接邀请
        btn_invite1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                // Direct invite pushes the "invite" page on top of the current one.
                startIntent("invite", new Intent(QTMainActivity.this, QTInvitePageActivity.class)
                        .putExtra("content_url", content_url)
                        .putExtra("signature", signature).putExtra("txt", txt));
            }
        });
        Button btn_invite2 = (Button) view.findViewById(getId("qt_btn_invite2"));// 邀请好友
        btn_invite2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                // Friend invite uses clearOldActivity false, so the current page stays underneath
                // on the stack.
                startIntent("friend", new Intent(QTMainActivity.this, QTChooseFrdsPageActivity.class)
                        .putExtra("txt", txt).putExtra("uid", uid)
                        .putExtra("signature", signature).putExtra("content_url", content_url),
                        false);
            }
        });
        Button btn_cancel = (Button) view.findViewById(getId("qt_btn_invite_cancel"));
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    // Sets the badge dot on the tab views from stored counters: tab1 uses the new-activity count,
    // tab4 the sum of seven message counters, tab5 the circle count; a missing key counts as 0.
    // For example, only "KEY_MSG_ASK_NUM" at 2 makes the sum 2 and shows the tab4 dot.
    protected void updateTabFlagUI() {
        // 新活动数量
        int newactnum = SPUtil.getSP(this, "KEY_NEW_ACT_NUM", 0);
        // 小计
        int countl = SPUtil.getSP(this, "KEY_MSG_NOTICE_NUM", 0)// 系统消息包括好友申请和通知
                + SPUtil.getSP(this, "KEY_MSG_INVITE_ASK_NUM", 0)
                + SPUtil.getSP(this, "KEY_MSG_ASK_NUM", 0)
                + SPUtil.getSP(this, "KEY_MSG_UPDATE_NUM", 0)
                + SPUtil.getSP(this, "KEY_MSG_MSG_NUM", 0)
                + SPUtil.getSP(this, "KEY_MSG_INVITE_NUM", 0)
                + SPUtil.getSP(this, "KEY_MSG_PK_NUM", 0);
        // 密友圈数量
        int countc = SPUtil.getSP(this, "KEY_MSG_CC_NUM", 0);
        // Tabs with other tags (tab2, tab3) have no badge and are left as they are.
        if (tabViews != null && tabViews.size() > 0) {
            int tabsize = tabViews.size();
            for (int i = 0; i < tabsize; i++) {
                View currentView = (View) tabViews.get(i);
                // This local currentTab is the view's tag, not the field of the same name.
                String currentTab = (String) currentView.getTag();
                if ("tab1".equals(currentTab)) {
                    ImageView tabimg_flag = (ImageView) currentView
                            .findViewById(getId("qt_tab_item_img_flag"));
                    if (newactnum > 0) {
                        tabimg_flag.setVisibility(View.VISIBLE);
                    } else {
                        tabimg_flag.setVisibility(View.INVISIBLE);
                    }
                } else if ("tab4".equals(currentTab)) {
                    ImageView tabimg_flag = (ImageView) currentView
                            .findViewById(getId("qt_tab_item_img_flag"));
                    if (countl > 0) {
                        tabimg_flag.setVisibility(View.VISIBLE);
                    } else {
                        tabimg_flag.setVisibility(View.INVISIBLE);
                    }
                } else if ("tab5".equals(currentTab)) {
                    ImageView tabimg_flag = (ImageView) currentView
                            .findViewById(getId("qt_tab_item_img_flag"));
                    if (countc > 0) {
                        tabimg_flag.setVisibility(View.VISIBLE);
                    } else {
                        tabimg_flag.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }

    // Redraws every tab as selected or not, comparing each view's tag with currentTab, then
    // refreshes the badges.
    protected void updateTabUI() {
        if (tabViews != null && tabViews.size() > 0) {
            // Only the first five views are styled, matching the at-most-five views createTab puts
            // in the bar.
            int tabsize = 5;
            if (tabViews.size() <= 5) {
                tabsize = tabViews.size();
            }
            LogDebugger.info(TAG, "currentTab " + currentTab);
            LogDebugger.info(TAG, "QTScreenOrientation " + ObtaVan.QTScreenOrientation);
            for (int i = 0; i < tabsize; i++) {
                View currentView = (View) tabViews.get(i);
                ImageView tabimg = (ImageView) currentView.findViewById(getId("qt_tab_item_img"));
                TextView tabtxt = (TextView) currentView.findViewById(getId("qt_tab_item_txt"));
                String tab = (String) currentView.getTag();
                // Selected tab: skin colour if the skin defines qt_skin_tab_color_txt_c, otherwise
                // qt_color_main, and drawable level 1 for the selected icon state.
                if (currentTab.equals(tab)) {
                    int c_txt_id = getColorId("qt_skin_tab_color_txt_c");
                    if (c_txt_id != 0) {
                        tabtxt.setTextColor(getResources().getColor(c_txt_id));
                    } else {
                        tabtxt.setTextColor(getResources().getColor(getColorId("qt_color_main")));
                    }
                    // Level 1 and level 0 pick the selected and normal states, so the tab icons
                    // set in createTab must be level-aware drawables.
                    tabimg.getDrawable().setLevel(1);
                    // A qt_skin_tabbar_bg drawable means a skin package is present and supplies
                    // its own left, middle and right pieces; without it the built-in pieces are
                    // chosen by screen orientation.
                    if (getDrawableId("qt_skin_tabbar_bg") != 0) {
                        if (i == 0) {
                            currentView.setBackgroundResource(getDrawableId("qt_skin_tab_bg_l_c"));
                        } else if (i == tabsize - 1) {
                            currentView.setBackgroundResource(getDrawableId("qt_skin_tab_bg_r_c"));
                        } else {
                            currentView.setBackgroundResource(getDrawableId("qt_skin_tab_bg_m_c"));
                        }
                    } else {
                        // In landscape the tab bar is vertical, so the first tab gets the top-left
                        // piece and the last gets the left piece; portrait uses left and right
                        // pieces. With one tab, i == 0 wins and only the first-piece rule applies.
                        if (ObtaVan.QTScreenOrientation.equals("landscape")) { // 横
                            if (i == 0) {
                                currentView.setBackgroundResource(getDrawableId("qt_tab_bg_topleft_click"));
                            } else if (i == tabsize - 1) {
                                currentView.setBackgroundResource(getDrawableId("qt_tab_bg_left_click"));
                            } else {
                                currentView.setBackgroundResource(getColorId("qt_color_bg_tab_click"));
                            }
                        } else { // 竖
                            if (i == 0) {
                                currentView.setBackgroundResource(getDrawableId("qt_tab_bg_left_click"));
                            } else if (i == tabsize - 1) {
                                currentView.setBackgroundResource(getDrawableId("qt_tab_bg_right_click"));
                            } else {
                                currentView.setBackgroundResource(getColorId("qt_color_bg_tab_click"));
                            }
                        }
                    }
                } else {
                    // Unselected tab: skin text colour if present, otherwise grey, and icon level
                    // 0.
                    int c_txt_id = getColorId("qt_skin_tab_color_txt_n");
                    if (c_txt_id != 0) {
                        tabtxt.setTextColor(getResources().getColor(c_txt_id));
                    } else {
                        tabtxt.setTextColor(getResources().getColor(getColorId("qt_color_bg_grey")));// 没点击文字颜色
                    }
                    tabimg.getDrawable().setLevel(0);
                    if (getDrawableId("qt_skin_tabbar_bg") != 0) {
                        if (i == 0) {
                            currentView.setBackgroundResource(getDrawableId("qt_tab_bg_left"));
                        } else if (i == tabsize - 1) {
                            currentView.setBackgroundResource(getDrawableId("qt_tab_bg_right"));
                        } else {
                            currentView.setBackgroundResource(getDrawableId("qt_tab_bg"));
                        }
                    } else { // 横竖不一样的皮肤
                        if (ObtaVan.QTScreenOrientation.equals("landscape")) { // 横
                            if (i == 0) {
                                currentView.setBackgroundResource(getDrawableId("qt_tab_bg_topleft"));
                            } else if (i == tabsize - 1) {
                                currentView.setBackgroundResource(getDrawableId("qt_tab_bg_left"));
                            } else {
                                currentView.setBackgroundResource(getDrawableId("qt_tab_bg"));
                            }
                        } else { // 竖
                            if (i == 0) {
                                currentView.setBackgroundResource(getDrawableId("qt_tab_bg_left"));
                            } else if (i == tabsize - 1) {
                                currentView.setBackgroundResource(getDrawableId("qt_tab_bg_right"));
                            } else {
                                currentView.setBackgroundResource(getDrawableId("qt_tab_bg"));
                            }
                        }
                    }

                }
            }
            // Badges are refreshed after backgrounds so each redraw also picks up new counts.
            updateTabFlagUI();
        }
    }

    /**
     * 初始化微信分享参数
     */
    public void initShareConfig() {
        // Reads "weixin_appid" out of the JSON in conf4 and stores it under "qt_wx_appid"; an
        // empty value leaves any earlier stored id untouched.
        if (mSdkConfigModel != null) {
            String conf4 = mSdkConfigModel.getConf4();
            String weixin_appid = JsonUtils.getValue(conf4, "weixin_appid");
            if (!StringUtils.isNull(weixin_appid)) {
                SPUtil.setSP(QTMainActivity.this, "qt_wx_appid", weixin_appid);
            }
        }
    }

    // Rebuilds the tab bar from conf1 and opens the starting tab; with no config model loaded,
    // nothing is built.
    final void createTab() {
        if (mSdkConfigModel == null) {
            return;
        }
        if (tabViews == null) {
            tabViews = new ArrayList(1);
        }
        // Both the list and the bar are emptied first, so a second call rebuilds instead of
        // appending.
        tabViews.clear();
        qt_main_tabbar.removeAllViews();
        String conf1 = mSdkConfigModel.getConf1();
        // Brackets are stripped and the rest split on commas, so "[2,3,8]" gives "2", "3", "8";
        // entries must have no spaces, since " 3" matches no code.
        conf1 = conf1.replace("[", "").replace("]", "");
        String[] tabs = conf1.split(",");
        if (tabs != null && tabs.length > 0) {
            for (String tab : tabs) {
                if (!StringUtils.isNull(tab)) {
                    View tabView = mLayoutInflater.inflate(getLayoutId("qt_main_tab"), null, false);
                    // Only codes 2, 3, 8, 4 and 5 make tabs, mapped to tab1, tab2, tab3, tab4 and
                    // tab5; other codes are skipped, and repeated codes make repeated views.
                    if ("2".equals(tab) || "3".equals(tab) || "4".equals(tab) || "5".equals(tab) || "8".equals(tab)) {
                        // 2=名人堂 3=问题 8=排行 4=消息 5=新发现
                        if ("2".equals(tab)) {
                            tabView.setTag("tab1");
                            tabViews.add(tabView);
                        } else if ("3".equals(tab)) {
                            tabView.setTag("tab2");
                            tabViews.add(tabView);
                        } else if ("8".equals(tab)) {
                            tabView.setTag("tab3");
                            // The rank tab goes in at index min(2, size): for "[2,3,4,8]" the list
                            // is tab1, tab2, tab4 when 8 arrives, so tab3 goes in at 2 giving
                            // tab1, tab2, tab3, tab4; if 8 comes first, as in "[8,2]", it lands at
                            // 0 and tab1 follows it.
                            tabViews.add(Math.min(2, tabViews.size()), tabView);// 始终第三个位置
                        } else if ("4".equals(tab)) {
                            tabView.setTag("tab4");
                            tabViews.add(tabView);
                        } else if ("5".equals(tab)) {
                            tabView.setTag("tab5");
                            tabViews.add(tabView);
                        }
                    }
                }
            }
            if (tabViews.size() > 0) {
                // At most five views are added to the bar; extra views from repeated codes stay in
                // tabViews but are never shown.
                int tabsize = 5;
                if (tabViews.size() <= 5) {
                    tabsize = tabViews.size();
                }
                for (int i = 0; i < tabsize; i++) {
                    View currentView = (View) tabViews.get(i);
                    ImageView tabimg = (ImageView) currentView.findViewById(getId("qt_tab_item_img"));
                    currentView.findViewById(getId("qt_tab_item_img_flag"));
                    TextView tabtxt = (TextView) currentView.findViewById(getId("qt_tab_item_txt"));
                    String tag = (String) currentView.getTag();
                    if ("tab1".equals(tag)) {// 名人堂
                        tabtxt.setText(getStringId("qt_string_tab_1"));
                        tabimg.setImageResource(getDrawableId("qt_icon_tab_1"));
                    } else if ("tab2".equals(tag)) {// 问题
                        tabtxt.setText(getStringId("qt_string_tab_2"));
                        tabimg.setImageResource(getDrawableId("qt_icon_tab_2"));
                    } else if ("tab3".equals(tag)) {// 排行
                        tabtxt.setText(getStringId("qt_string_tab_3"));
                        tabimg.setImageResource(getDrawableId("qt_icon_tab_3"));
                    } else if ("tab4".equals(tag)) {// 消息
                        tabtxt.setText(getStringId("qt_string_tab_4"));
                        tabimg.setImageResource(getDrawableId("qt_icon_tab_4"));
                    } else if ("tab5".equals(tag)) {// 新发现
                        tabtxt.setText(getStringId("qt_string_tab_5"));
                        tabimg.setImageResource(getDrawableId("qt_icon_tab_5"));
                    }
                    // Skin package present: first, middle and last pieces as in the unselected
                    // state of updateTabUI.
                    if (getDrawableId("qt_skin_tabbar_bg") != 0) { // 皮肤包的tab
                        if (i == 0) {
                            currentView.setBackgroundResource(getDrawableId("qt_tab_bg_left"));
                        } else if (i == tabsize - 1) {
                            currentView.setBackgroundResource(getDrawableId("qt_tab_bg_right"));
                        } else {
                            currentView.setBackgroundResource(getDrawableId("qt_tab_bg"));
                        }
                    } else { // 横竖不一样的皮肤
                        // Without a skin only the first and last tabs get a background here;
                        // updateTabUI assigns every tab's background later on.
                        if (ObtaVan.QTScreenOrientation.equals("landscape")) { // 横
                            if (i == 0) {
                                currentView.setBackgroundResource(getDrawableId("qt_tab_bg_topleft"));
                            }
                            if (i == tabsize - 1) {
                                currentView.setBackgroundResource(getDrawableId("qt_tab_bg_left"));
                            }
                        } else { // 竖
                            if (i == 0) {
                                currentView.setBackgroundResource(getDrawableId("qt_tab_bg_left"));
                            }
                            if (i == tabsize - 1) {
                                currentView.setBackgroundResource(getDrawableId("qt_tab_bg_right"));
                            }
                        }
                    }
                    // 点击事件
                    currentView.setOnClickListener(tabOnClickListener);
                    // Each tab fills the bar's height and weight 1 shares its length equally among
                    // the tabs.
                    android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    params.weight = 1.0f;
                    qt_main_tabbar.addView(currentView, params);
                }
                // Opens initTab when the launching intent named one, otherwise tab1; forceStart
                // true skips the stack clearing done on a tab click.
                if (StringUtils.isNull(initTab)) {
                    startTab("tab1", true);
                } else {
                    startTab("" + initTab, true);
                }
            }
        }

    }

    // Any "qt_BROADCAST_UPDATE_UI" broadcast received while registered is turned into an
    // MSG_UPDATE_UI post.
    private BroadcastReceiver mUpdateUIReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, android.content.Intent intent) {
            sendMessage(MSG_UPDATE_UI);
        }
    };

    // Sets up the window: stores the instance, measures layout size, builds avatar display
    // options, picks the layout by orientation, sizes the content area, finds the top bar views,
    // and starts login or the tabs.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getInstance returns this from here on, until another instance is created.
        mQTMainActivity = this;
        isStop = false;
        mLayoutInflater = getLayoutInflater();
        LogDebugger.info("AppMainActivity", "onCreate");
        // Must run before the layout is chosen, since ObtaVan.layoutW, layoutH and
        // QTScreenOrientation are read below.
        ObtaVan.checkLayoutWH(this);
        ImageLoaderUtil.init(this);
        Intent intent = getIntent();
        // A missing extra leaves initTab null, which createTab treats like an empty value and
        // opens tab1.
        if (intent != null) {
            initTab = intent.getStringExtra("initTab");
        }
        // Avatar loading shows the default avatar while loading, for an empty URL and on failure,
        // caches in memory and on disk, and draws the result with CircularBitmapDisplayer.
        circularOptions = new DisplayImageOptions.Builder()
                .showStubImage(ResourceUtil.getDrawableId(this, "qt_default_avatar"))
                .showImageForEmptyUri(ResourceUtil.getDrawableId(this, "qt_default_avatar"))
                .showImageOnFail(ResourceUtil.getDrawableId(this, "qt_default_avatar")).cacheInMemory()
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisc().displayer(new CircularBitmapDisplayer()).build();
        LogDebugger.info(TAG, "onCreate width " + ObtaVan.layoutW + " height " + ObtaVan.layoutH + " "
                + ObtaVan.QTScreenOrientation);
        // Orientation is fixed to match ObtaVan's setting, and the layout resource for that
        // orientation is loaded.
        if (ObtaVan.QTScreenOrientation.equals("landscape")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            setContentView(getLayoutId("qt_main_layout_land"));
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(getLayoutId("qt_main_layout_port"));
        }
        qt_main_root = (RelativeLayout) findViewById(getId("qt_main_root"));
        qt_main_content = findViewById(getId("qt_main_content"));
        // The content area gets ObtaVan's layout width and height and is centred in the root.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ObtaVan.layoutW,
                ObtaVan.layoutH);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        qt_main_content.setLayoutParams(params);
        qt_main_container = (RelativeLayout) findViewById(getId("qt_main_container"));
        qt_main_tabbar = (LinearLayout) findViewById(getId("qt_main_tabbar"));
        // 关闭按钮
        qt_main_close = (ImageView) findViewById(getId("qt_main_close"));
        qt_main_close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                doClose();
            }
        });
        // A config saved earlier is loaded here, so createTab can build tabs without waiting for
        // the network.
        mSdkConfigModel = ObtaVan.getSdkConfig(this);
        mLocalActivityManager = getLocalActivityManager();
        // Topbar
        qt_main_topbar_img_icon = (ImageView) findViewById(getId("qt_main_topbar_img_icon"));
        qt_main_topbar_img_face = (ImageView) findViewById(getId("qt_main_topbar_img_face"));
        qt_main_topbar_img_face_flag = (ImageView) findViewById(getId("qt_main_topbar_img_face_flag"));
        qt_main_topbar_img_back = (ImageView) findViewById(getId("qt_main_topbar_img_back"));
        qt_main_topbar_img_fun = (ImageView) findViewById(getId("qt_main_topbar_img_fun"));
        qt_main_topbar_right_plate = findViewById(getId("qt_main_topbar_right_plate")); // 右侧区域
        qt_main_topbar_title = (TextView) findViewById(getId("qt_main_topbar_title"));
        qt_main_topbar_title2 = (TextView) findViewById(getId("qt_main_topbar_title2"));
        qt_main_topbar_title2_sub = (TextView) findViewById(getId("qt_main_topbar_title2_sub"));
        qt_main_topbar_txt_fun = (TextView) findViewById(getId("qt_main_topbar_txt_fun"));
        qt_main_topbar_switch_fun = (QTSwitchButton) findViewById(getId("qt_main_topbar_switch_fun"));
        qt_main_topbar_img_fun_setting = (ImageView) findViewById(getId("qt_main_topbar_img_fun_setting"));
        qt_main_topbar_img_setting_flag = (ImageView) findViewById(getId("qt_main_topbar_img_setting_flag"));
        qt_main_topbar_txt_fun_num = (TextView) findViewById(getId("qt_main_topbar_txt_fun_num"));
        // The back icon runs the same doBack path as the hardware back key.
        if (qt_main_topbar_img_back != null) {
            qt_main_topbar_img_back.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    doBack();
                }
            });
        }
        // Shows the settings icon at startup; the first page switch hides it again through
        // resetTopbarBarUI.
        setTopbarFunc();
        // Already logged in: tabs start through the handler. Otherwise the login view runs first,
        // and only success with ObtaVan.isLogin still true starts the tabs; any other outcome
        // closes the window.
        if (ObtaVan.isLogin) {
            sendMessage(MSG_START);
        } else {
            ObtaVan.qt_loginView(this, new LoginCallBack() {
                @Override
                public void callback(boolean isSuccess, LoginInfo loginInfo, UserInfo userInfo) {
                    if (isSuccess && ObtaVan.isLogin) {
                        sendMessage(MSG_START);
                    } else {
                        doClose();
                    }
                }
            });
        }
        // Resets the flag so onResume on this new instance calls setMIShow(false).
        error = false;
    }

    // A new intent carrying error=true closes the window, and the flag stays set so the following
    // onResume does not clear the ObtaVan show flag.
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogDebugger.info(TAG, "onNewIntent");
        if (intent != null) {
            error = intent.getBooleanExtra("error", false);
            if (error) {
                doClose();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogDebugger.info(TAG, "onResume");
        // Skipped after an error intent so that doClose's setMIShow(true) stands.
        if (!error) {
            ObtaVan.setMIShow(false);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    // Refreshes badge state from stored counters and login info, then asks the visible embedded
    // page to update if it is a BaseActivity; called for every MSG_UPDATE_UI.
    public void updateUI() {
        int addfriendsCount = SPUtil.getSP(this, "KEY_MSG_ADD_FRIENDS", 0);
        // The settings badge is updated only while the settings icon is shown.
        if (qt_main_topbar_img_fun_setting.getVisibility() == View.VISIBLE) {
            if (addfriendsCount > 0) {
                qt_main_topbar_img_setting_flag.setVisibility(View.VISIBLE);
            } else {
                qt_main_topbar_img_setting_flag.setVisibility(View.GONE);
            }
        }
        // This block only runs when the face flag is already visible, so here it can be hidden,
        // when getIsreg is no longer "2", but never newly shown.
        if (qt_main_topbar_img_face_flag != null
                && qt_main_topbar_img_face_flag.getVisibility() == View.VISIBLE) {
            if ("2".equals(ObtaVan.getLoginInfo(QTMainActivity.this).getIsreg())) {
                qt_main_topbar_img_face_flag.setVisibility(View.VISIBLE);
            } else {
                qt_main_topbar_img_face_flag.setVisibility(View.GONE);
            }
        }
        // Tab badges are refreshed before the embedded page so both read the same stored counts.
        updateTabFlagUI();
        // 子界面更新
        Activity subActivity = mLocalActivityManager.getCurrentActivity();
        // getCurrentActivity may be null when no page is running, and only BaseActivity pages have
        // an updateUI to call.
        if (subActivity != null) {
            if (subActivity instanceof BaseActivity) {
                ((BaseActivity) subActivity).updateUI();
            }
        }
    }

    // Shared by every tab view; the view's tag names the tab to start.
    View.OnClickListener tabOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            String tab = (String) v.getTag();
            // forceStart false: switching to another tab clears the non-tab pages from the stack
            // first.
            startTab(tab, false);
        }
    };
}
