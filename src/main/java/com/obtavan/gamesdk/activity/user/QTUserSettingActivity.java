/*
 * Collects a user's avatar, nickname, sex and birthday, either to register a new profile (no
 * "user" extra) or to update the UserModel passed in as "user". init fills the form, and onClick
 * sends taps to the date picker dialog, the sex popup, the image picker or doComplete. doComplete
 * checks the fields, encrypts them as a query string and runs UserUpdateTask off the UI thread; on
 * success the task saves the returned uid and token and closes the screen with result 1. picUrl
 * and mCalendar are shared state: handler messages and picker listeners write them, and doComplete
 * and onHandleMessage read them. Whether mUserModel is null also picks the URL, the topbar, the
 * error toasts and the setMIShow value.
 */
package com.obtavan.gamesdk.activity.user;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obtavan.gamesdk.ObtaVan;
import com.obtavan.gamesdk.config.Config;
import com.obtavan.gamesdk.framework.BaseActivity;
import com.obtavan.gamesdk.model.UserModel;
import com.obtavan.gamesdk.network.HttpRequest;
import com.obtavan.gamesdk.network.QTAsyncTask;
import com.obtavan.gamesdk.network.QTRequestExecutor;
import com.obtavan.gamesdk.network.RequestConstant;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obtavan.gamesdk.util.DESUtil;
import com.obtavan.gamesdk.util.DateFormatUtils;
import com.obtavan.gamesdk.util.JsonUtils;
import com.obtavan.gamesdk.util.ResourceUtil;
import com.obtavan.gamesdk.util.StringUtils;
import com.obtavan.gamesdk.util.ToastUtil;
import com.obtavan.gamesdk.util.Utils;
import com.obtavan.gamesdk.widget.picker.QTDatePicker;
import com.obtavan.gamesdk.widget.picker.QTDatePicker.OnDateChangeListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;

public class QTUserSettingActivity extends
        BaseActivity implements View.OnClickListener {
    /**
     * Message codes handled in onHandleMessage: UPLOAD_DATE_UI refreshes the open date dialog's
     * title, and UPLOAD_DATE_PICKER_SUCCESS copies mCalendar into the birthday field.
     */
    public static final int UPLOAD_DATE_UI = 1002;
    public static final int UPLOAD_DATE_PICKER_SUCCESS = 1003;
    /**
     * Avatar URL; it comes from the existing UserModel or from UPLOAD_IMG_SUCCESS, and doComplete
     * refuses to submit while it is empty.
     */
    String picUrl = "";
    private String title = "";
    private EditText qt_edit_nickname;
    private TextView qt_txt_birth;
    EditText qt_edit_sex;
    private ImageView qt_img_user_face;
    private Button qt_btn_submit;
    /**
     * Null means registration mode; non-null means editing an existing profile.
     */
    UserModel mUserModel;
    PopupWindow selectPopupWindow = null;
    /**
     * Loaded in init from qt_arrays_sex; entry 0 is the default and entry 1 is the one sent as
     * sex=1.
     */
    private String[] sexArrays ;

    /**
     * Sex is 1 only when the field text equals sexArrays[1], otherwise 0. Face, nickname and
     * birthday are checked in that order and the first empty one stops the submit with a toast;
     * e.g. face "u", nickname "Ann", second sex entry gives
     * "face=u&nickname=Ann&sex=1&birthday=<field text>&sign=" before encryption.
     */
    private void doComplete() {
        String nickname = qt_edit_nickname.getText().toString();
        String strBrith = qt_txt_birth.getText().toString();
        int sex = 0;

        if (qt_edit_sex.getText().toString().equals("" + sexArrays[1])) {
            sex = 1;
        }

        if (StringUtils.isNull(picUrl)) {
            ToastUtil.showToast(mContext,
                    getStringId("qt_string_setting_face_null"));
            return;
        }

        if (StringUtils.isNull(nickname)) {
            ToastUtil.showToast(mContext,
                    getStringId("qt_string_setting_nickname_null"));
            return;
        }

        if (StringUtils.isNull(strBrith)) {
            ToastUtil.showToast(mContext,
                    getStringId("qt_string_setting_birth_null"));
            return;
        }

        String strData = "face=" + picUrl + "&nickname=" + nickname + "&sex="
                + sex + "&birthday=" + strBrith + "&sign=";
        String strDataEncry = "";
        try {
            strDataEncry = DESUtil.des3encrypt(strData, Config.RANDOM_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The progress indicator stays up until onComplete sends REFRESH, which happens whether or
        // not the request succeeded.
        sendMessage(SHOW_PROGRESS);

        // A new user is registered, an existing one is updated
        final String uploadUrl = (mUserModel == null ? RequestConstant
                .getRegisterUrl() : RequestConstant.getUserUpdateUrl());
        QTRequestExecutor.doAsync(new UserUpdateTask(uploadUrl, strDataEncry,
                nickname));
    }

    // Sends the encrypted profile and stores the returned login info
    class UserUpdateTask implements QTAsyncTask {
        private String url = "";
        private String data = "";
        private String nickname = "";
        /**
         * Set only after a result code of 1 in doBackground; onComplete reads it to decide whether
         * to close the screen.
         */
        private boolean success = false;

        UserUpdateTask(String url, String data, String nickname) {
            this.url = url;
            this.data = data;
            this.nickname = nickname;
        }

        @Override
        public void doBackground() {
            // The UTF-8 URL-encoded nickname is only used as the user name saved into login info;
            // the request itself carries the nickname inside the encrypted data.
            String strUserName = "";
            try {
                strUserName = URLEncoder.encode(nickname,"UTF-8");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            // The encrypted payload travels as a single "data" query parameter appended to the
            // register or update URL.
            String curURL = url + "?data=" + data;
            String rssult = HttpRequest.postNetData(curURL, true);

            try {
                JSONObject object = new JSONObject(rssult);
                final int responseCode = JsonUtils.getResultCode(object);
                // A result code of 1 is success; any other code, or a response that is not valid
                // JSON, goes to onUpdateError instead.
                if (responseCode == 1) {
                    int userid = JsonUtils.getData_Uid(object);
                    String token = JsonUtils.getData_Token(object);
                    // The avatar URL is written into the current login info before setLoginInfo
                    // stores the new uid, name and token.
                    ObtaVan.getLoginInfo(mContext).setUserface(picUrl);
                    ObtaVan.setLoginInfo(mContext, userid + "", strUserName, token);
                    success = true;
                } else {
                    onUpdateError();

                }
            } catch (JSONException e) {
                e.printStackTrace();
                onUpdateError();
            }
        }

        @Override
        public void onComplete() {
            sendMessage(REFRESH);
            if (!success) {
                return;
            }
            if (mUserModel == null) {
                ObtaVan.setMIShow(true);
            } else {
                ObtaVan.setMIShow(false);
            }
            setResult(1, new Intent());
            QTUserSettingActivity.this.finish();
        }

        /**
         * doBackground calls this off the UI thread, so the toast is posted through runOnUiThread;
         * the message differs between register and update mode.
         */
        private void onUpdateError() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mUserModel == null) {
                        ToastUtil.showToast(mContext,
                                getStringId("qt_string_setting_register_fail"));
                    } else {
                        ToastUtil.showToast(mContext,
                                getStringId("qt_string_setting_update_fail"));
                    }
                }
            });
        }
    }

    /**
     * Any earlier popup is dismissed, then one TextView per option is inflated into gt_pop_plate.
     * Each item's tag holds its text, and its click handler copies the tag into qt_edit_sex and
     * closes the popup.
     */
    private void initPopuWindow(String... sexStr) {
        if (selectPopupWindow != null) {
            selectPopupWindow.dismiss();
        }

        View view = mLayoutInflater.inflate(
                getLayoutId("qt_popupwindow_layout"), null, false);
        LinearLayout layout = (LinearLayout) view
                .findViewById(getId("gt_pop_plate"));

        for (int i = 0, len = sexStr.length; i < len; i++) {
            TextView item = (TextView) mLayoutInflater.inflate(
                    getLayoutId("qt_popupwindow_item2"), null, false);
            item.setText("" + sexStr[i]);
            layout.addView(item);
            item.setTag("" + sexStr[i]);
            item.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    qt_edit_sex.setText(v.getTag() + "");
                    selectPopupWindow.dismiss();

                }
            });
        }

        // getWidth is 0 before the field is laid out, so in that case the popup falls back to
        // wrap-content width instead of matching the field.
        int mWidth = (qt_edit_sex != null ? qt_edit_sex.getWidth() : 0);
        if (mWidth > 0) {
            selectPopupWindow = new PopupWindow(view, mWidth,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);

        } else {
            selectPopupWindow = new PopupWindow(view,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
        }

        // The background drawable is set together with outside-touchable so a tap outside the
        // popup dismisses it.
        selectPopupWindow.setOutsideTouchable(true);
        selectPopupWindow.setBackgroundDrawable(new BitmapDrawable());

    }

    /**
     * The popup is built lazily on first use only, then each call toggles it between hidden and
     * shown below qt_edit_sex.
     */
    private void trogglePop() {
        if (selectPopupWindow == null) {
            initPopuWindow(sexArrays);
        }

        if (selectPopupWindow != null && qt_edit_sex != null) {
            if (selectPopupWindow.isShowing()) {
                selectPopupWindow.dismiss();
            } else {
                selectPopupWindow.showAsDropDown(qt_edit_sex);
            }
        }
    }

    @Override
    protected void init() {
        super.init();
        Intent intent = getIntent();
        if (intent != null) {
            mUserModel = (UserModel) intent.getSerializableExtra("user");
        }

        if (mUserModel != null) {
            picUrl = mUserModel.getFace_url();
        }

        title = getString(getStringId("qt_string_account_setting"));
        qt_edit_nickname = (EditText) rootView
                .findViewById(getId("qt_edit_nickname"));
        qt_txt_birth = (TextView) rootView.findViewById(getId("qt_txt_birth"));
        qt_txt_birth.setOnClickListener(this);
        qt_edit_sex = (EditText) rootView.findViewById(getId("qt_edit_sex"));
        qt_edit_sex.setOnClickListener(this);

        qt_img_user_face = (ImageView) rootView
                .findViewById(getId("qt_img_user_face"));
        qt_img_user_face.setOnClickListener(this);

        qt_btn_submit = (Button) rootView.findViewById(getId("qt_btn_submit"));
        qt_btn_submit.setOnClickListener(this);

        sexArrays = getResources().getStringArray(ResourceUtil.getArrayId(this, "qt_arrays_sex"));
        qt_edit_sex.setText(sexArrays[0]);

        if (mUserModel != null) {
            picUrl = mUserModel.getFace_url();
            ImageLoader.getInstance().displayImage(picUrl, qt_img_user_face,
                    circularOptions);
            qt_edit_nickname.setText(mUserModel.getNickname());
            // Only the string "1" selects the second sex entry; any other value, null included,
            // shows the first.
            if ("1".equals(mUserModel.getSex())) {
                qt_edit_sex.setText(sexArrays[1]);
            } else {
                qt_edit_sex.setText(sexArrays[0]);
            }

            // Birthday is stored in seconds
            long birth = StringUtils.str2Long(mUserModel.getBirthday(), 0L);
            if (birth > 0) {
                mCalendar = Calendar.getInstance();
                mCalendar.setTimeInMillis(birth * 1000);
                qt_txt_birth.setText(DateFormatUtils.getDateStr(mCalendar));
            }
        } else {
            String userid = getString(getStringId("qt_string_play"))
                    + ObtaVan.getLoginInfo(mContext).getUserid();

            // New users start with today minus 18 years, so the birthday check in doComplete
            // passes without opening the picker.
            mCalendar = Calendar.getInstance();
            mCalendar.set(Calendar.YEAR, mCalendar.get(Calendar.YEAR) - 18);
            qt_txt_birth.setText(DateFormatUtils.getDateStr(mCalendar));
        }
    }

    @Override
    public void onClick(View view) {
        // View ids are resolved by resource name through getId and compared one branch at a time.
        int id = view.getId();
        if (id == getId("qt_txt_birth")) {
            popDatePicker();

        }else if (id == getId("qt_edit_sex")) {
            trogglePop();

        }else if (id == getId("qt_img_user_face")) {
            popPickPic(6, 5);

        }else if (id == getId("qt_btn_submit")) {
            doComplete();

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        isFullActivity = true;
        super.onCreate(savedInstanceState);
        // Hidden while this screen is open; it is set back to true on back or on success only in
        // registration mode.
        ObtaVan.setMIShow(false);
    }

    @Override
    protected void onHandleMessage(Message msg) {
        switch (msg.what) {
        // A picked image is passed to uploadPic; the uploaded URL then arrives as
        // UPLOAD_IMG_SUCCESS, replaces picUrl and is shown in the avatar view.
        case PICK_IMG_SUCCESS:
            uploadPic((String) msg.obj);
            break;
        case UPLOAD_IMG_SUCCESS:
            picUrl = (String) msg.obj;
            ImageLoader.getInstance().displayImage(picUrl, qt_img_user_face,
                    circularOptions);
            break;
        case UPLOAD_DATE_UI:
            // Only touches the dialog title once popDatePicker has created the dialog and the
            // title view.
            if (dialog != null && qt_date_picker_title != null
                    && mCalendar != null) {
                String dataStr = DateFormatUtils.getDateStr(mCalendar);
                qt_date_picker_title.setText(dataStr);
            }
            break;
        case UPLOAD_DATE_PICKER_SUCCESS:
            if (mCalendar != null) {
                String dataStr = DateFormatUtils.getDateStr(mCalendar);
                qt_txt_birth.setText(dataStr);
            }
            break;
            
        default:
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mUserModel == null) {
                ObtaVan.setMIShow(true);
            }

            setResult(RESULT_CANCELED, new Intent());
            finish();
        }

        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPrepareData() {

    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onRefreshTopbar() {
        setTopbarTitle(title);

        if (mUserModel != null) {
            setTopbarImgBack();
        } else {
            setTopbarFunc(getString(getStringId("qt_string_menu_logout")),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Utils.doLogout(mContext);
                        }
                    });
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }
    
    private QTDatePicker mDatePicker;
    private OnDateChangeListener mOnDateChangeListener;
    private TextView qt_date_picker_title;
    /**
     * Shared by init, the picker listeners and onHandleMessage; it holds the date shown in the
     * birthday field.
     */
    Calendar mCalendar;
    /**
     * The picker is seeded from the birthday text parsed by getString2Calendar, or from today
     * minus 18 years when the text is empty. Date changes rebuild mCalendar and refresh the title
     * through UPLOAD_DATE_UI. Both buttons dismiss and send UPLOAD_DATE_PICKER_SUCCESS, so the
     * last scrolled date is written to the field by either one. Exceptions are printed.
     */
    protected void popDatePicker() {
        try {
            View v = View.inflate(this, getLayoutId("qt_dialog_datepicker"), null);
            dialog = new Dialog(this, getStyleId("qt_style_dialog_normal"));
            dialog.setContentView(v);
            dialog.show();
            
            mDatePicker = (QTDatePicker) v.findViewById(getId("qt_datePicker"));
            qt_date_picker_title = (TextView) v.findViewById(getId("qt_date_picker_title"));
            
            String str = qt_txt_birth.getText().toString();
            if (StringUtils.isNull(str)) {
                mCalendar = Calendar.getInstance();
                mCalendar.set(Calendar.YEAR, mCalendar.get(Calendar.YEAR) - 18);
                mDatePicker.setCalendar(mCalendar);
            } else {
               mCalendar = DateFormatUtils.getString2Calendar(str);
               mDatePicker.setCalendar(mCalendar);
            }
            String dataStr = DateFormatUtils.getDateStr(mCalendar);
            qt_date_picker_title.setText(dataStr);
            mDatePicker.setOnDateChangeListener(new OnDateChangeListener() {
             
                @Override
                public void onDateChange(int newDay, int newMonth, int newYear) {
                    // The month arrives zero-based, so 1 is added: newYear Y, newMonth 0, newDay 5
                    // gives "Y-1-5".
                    String str = newYear + "-" + (newMonth + 1 ) + "-" + newDay;
                    mCalendar = DateFormatUtils.getString2Calendar(str);
                    sendMessage(UPLOAD_DATE_UI);
                    
                }
            });
            
            v.findViewById(getId("qt_date_picker_action1")).setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // This button falls back to today minus 18 years if no date was parsed; the
                    // other button relies on the null check in onHandleMessage instead.
                    if (mCalendar == null) {
                        mCalendar = Calendar.getInstance();
                        mCalendar.set(Calendar.YEAR, mCalendar.get(Calendar.YEAR) - 18);
                    }
                    sendMessage(UPLOAD_DATE_PICKER_SUCCESS);
                }
            });
            v.findViewById(getId("qt_date_picker_action2")).setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    sendMessage(UPLOAD_DATE_PICKER_SUCCESS);
                }
            });
            
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
