/*
 * Shows the comments of one post, fetched from a remote API, as a two-level list, and lets the
 * user post a comment or a reply. init wires the back and send buttons and calls UpdateCom, which
 * stores the post's comment JSON in mCategoryModel. onRefresh rebuilds the list from that JSON and
 * nests replies under the view of their parent. Tapping a top-level comment runs selectCom, which
 * stores that comment as the reply target and changes the input hint, so doSend submits to it
 * instead of the post. Callbacks and selection post message codes handled in onHandleMessage
 * instead of changing views directly.
 */
package com.app.cyrotia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrotia.app.R;
import com.app.cyrotia.base.BaseActivity;
import com.app.cyrotia.model.CategoryModel;
import com.app.cyrotia.model.ComModel;
import com.app.cyrotia.network.AppRequest;
import com.obtavan.gamesdk.network.QTRequestExecutor;
import com.obtavan.gamesdk.util.EncoderUtil;
import com.obtavan.gamesdk.util.JsonUtils;
import com.obtavan.gamesdk.util.PhoneUtils;
import com.obtavan.gamesdk.util.ResourceUtil;
import com.obtavan.gamesdk.util.SPUtil;
import com.obtavan.gamesdk.util.StringUtils;
import com.obtavan.gamesdk.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Uses rootView, mLayoutInflater, mContext and sendMessage from its base class to find views,
 * inflate rows and drive progress and refresh.
 */
public class CommentsActivity extends BaseActivity {
    /**
     * The post whose comments are shown, updated in place with freshly fetched comment JSON;
     * UpdateCom and doSend both read its id, so it must be set before either runs.
     */
    CategoryModel mCategoryModel = null;
    LinearLayout app_plate_com_root;
    /**
     * Replaced by each parse in onRefresh; with no category it keeps its last value, which then
     * decides whether the empty placeholder appears.
     */
    protected ArrayList<ComModel> coms = new ArrayList<ComModel>(1);
    /**
     * Maps a top-level comment id to its view and survives across refreshes, so the same view is
     * reused and only its text and reply area are reset.
     */
    protected HashMap<String, View> plates = new HashMap<String, View>(1);
    /**
     * The comment chosen as reply target; when both are empty a reply goes to the post itself.
     */
    String id = "", name = "";
    EditText app_edit_reply;
    /**
     * Set while a submission is in flight so repeated taps on send start only one request; cleared
     * on empty input and in both callbacks.
     */
    boolean isRequesting = false;
    public static final int UPDATE_UI = 1000;
    public static final int UPDATE_COM = 1001;

    @Override
    protected void onHandleMessage(Message msg) {
        switch (msg.what) {
            case UPDATE_UI:
                // With no target selected the hint goes back to the default reply text; otherwise
                // it shows "@" plus the target's name.
                if(StringUtils.isNull(name)){
                    app_edit_reply.setHint(getString(getStringId("app_string_reply")));
                }else{
                    app_edit_reply.setHint("@" + name);
                }
                break;
            case UPDATE_COM:
                // Reloads from the server; this is posted after a successful submission.
                UpdateCom();
                break;
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            // Read before super.onCreate so the category is already set for any setup the
            // superclass runs.
            mCategoryModel = (CategoryModel) intent.getSerializableExtra("obj");
        }
        super.onCreate(savedInstanceState);
    }

    protected void init() {
        super.init();
        rootView.findViewById(R.id.app_img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        app_plate_com_root = (LinearLayout) rootView.findViewById(R.id.app_plate_com_root);
        app_edit_reply = (EditText) rootView.findViewById(R.id.app_edit_reply);
        rootView.findViewById(R.id.app_txt_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSend();
            }
        });
        // Starts the first fetch, so the list appears once that request returns.
        UpdateCom();
    }

    public void onRefresh() {
        if (app_plate_com_root != null) {
            // Empties the list, but views kept in plates are reused below rather than inflated
            // again.
            app_plate_com_root.removeAllViews();
        }

        if (mCategoryModel != null) {
            // Parses the comment JSON string held by the model; the result may be null.
            coms = JsonUtils.bindDataList(mCategoryModel.getComments(), ComModel.class);
            if (coms != null && coms.size() > 0) {
                int size = coms.size();
                // A reply is placed only if its parent's view is already in plates, so parents
                // must come before their replies in the list. Replies are never stored in plates,
                // so a reply to a reply is skipped. Every refresh inflates new reply views, so a
                // reused top-level view drops the replies it showed before.
                for (int i = 0; i < size; i++) {
                    ComModel com = coms.get(i);
                    String parent = com.getParent();
                    // This local id is the comment's own id and shadows the field that holds the
                    // selected reply target.
                    String id = com.getId();
                    View convertView = plates.get(id);
                    // "0" as parent marks a top-level comment; others are replies nested under their parent
                    if ("0".equals(parent)) {
                        if (convertView == null) {
                            convertView = mLayoutInflater.inflate(getLayoutId("app_com_item"), null, false);
                        }
                        // Clears replies left from an earlier refresh; the area stays hidden until
                        // a reply to this comment is placed.
                        LinearLayout oldSubs = (LinearLayout) convertView.findViewById(getId("app_plate_c_sub_com"));
                        oldSubs.removeAllViews();
                        oldSubs.setVisibility(View.GONE);
                        TextView app_txt_c_name = (TextView) convertView.findViewById(getId("app_txt_c_name"));
                        TextView app_txt_c_time = (TextView) convertView.findViewById(getId("app_txt_c_time"));
                        TextView app_txt_c_com = (TextView) convertView.findViewById(getId("app_txt_c_com"));
                        app_txt_c_name.setText(com.getName());
                        String time = getTime(com.getDate());
                        app_txt_c_time.setText(time);
                        // Paragraph tags are stripped and the rest is rendered as HTML; replies
                        // strip the same tags but are set as plain text, so any other markup in
                        // them shows literally.
                        app_txt_c_com.setText(Html.fromHtml(com.getContent().replace("<p>", "").replace("</p>", "")));
                        // The model is kept on the view so the click handler can pass the tapped
                        // comment to selectCom.
                        convertView.setTag(com);
                        // 点一条跟帖: 回复它 (再点一次取消)
                        convertView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                selectCom((ComModel) v.getTag());
                            }
                        });
                        plates.put(id, convertView);
                        app_plate_com_root.addView(convertView);
                    } else {
                        // Looks up the parent among the top-level views placed so far; a reply
                        // whose parent is absent is not shown.
                        View PView = plates.get(parent);
                        if (PView != null) {
                            LinearLayout app_plate_c_sub_com = (LinearLayout) PView.findViewById(getId("app_plate_c_sub_com"));
                            app_plate_c_sub_com.setVisibility(View.VISIBLE);
                            if (convertView == null) {
                                convertView = mLayoutInflater.inflate(getLayoutId("app_com_item_sub"), null, false);
                            }
                            TextView app_txt_c_sub_name = (TextView) convertView.findViewById(getId("app_txt_c_sub_name"));
                            TextView app_txt_c_sub_time = (TextView) convertView.findViewById(getId("app_txt_c_sub_time"));
                            TextView app_txt_c_sub_com = (TextView) convertView.findViewById(getId("app_txt_c_sub_com"));
                            app_txt_c_sub_name.setText(com.getName());
                            String time = getTime(com.getDate());
                            app_txt_c_sub_time.setText(time);
                            String content = com.getContent().replace("<p>", "").replace("</p>", "");
                            app_txt_c_sub_com.setText(content);
                            app_plate_c_sub_com.addView(convertView);
                        }
                    }
                }
            }
        }
        // The placeholder appears when parsing gave null or no entries.
        if (coms == null || coms.size() < 1) {
            View empty = mLayoutInflater.inflate(getLayoutId("empty_view"), null, false);
            empty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Making the box focusable in touch mode lets the focus requests take effect
                    // before the keyboard is opened on it.
                    app_edit_reply.setFocusable(true);
                    app_edit_reply.setFocusableInTouchMode(true);
                    app_edit_reply.requestFocus();
                    app_edit_reply.requestFocusFromTouch();
                    showKeyBoard(app_edit_reply);
                }
            });
            app_plate_com_root.addView(empty);
        }
    }

    /**
     * Turns a "yyyy-MM-dd HH:mm:ss" timestamp, read in the device's default time zone, into an
     * elapsed-time label in whole seconds, minutes, hours or days using integer division. Example:
     * a time 5,400 seconds ago is past 3,600 and under 86,400, so it gives 5400 / 3600 = 1 with
     * the hour suffix.
     */
    public String getTime(String time) {
        String msTime = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = sdf.parse(time);
            long t = date.getTime();
            // A time at or before the epoch leaves the label empty, as does a string that fails to
            // parse.
            if (t > 0) {
                long newT = System.currentTimeMillis();
                t = (newT - t) / 1000;
                // A time in the future gives a negative difference, which also lands in this first
                // case.
                if (t < 1) {
                    msTime = "刚刚";
                } else if (t < 60) {
                    msTime = t + "秒前";
                } else if (t < 60 * 60) {
                    msTime = (t / 60) + "分钟前";
                } else if (t < 24 * 60 * 60) {
                    msTime = (t / (60 * 60)) + "小时前";
                } else {
                    msTime = (t / (24 * 60 * 60)) + "天前";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msTime;
    }

    /**
     * Fetches the post without its body and stores only its comments JSON in mCategoryModel; if
     * the response lacks content or post, the stored comments stay as they were.
     */
    public void UpdateCom() {
        String url = "http://www.app.example/api/get_post/?id=" + mCategoryModel.getId() + "&exclude=content";
        sendMessage(SHOW_PROGRESS);
        QTRequestExecutor.doAsync(new AppRequest(this, url) {
            @Override
            protected void onSuccess(Map<?, ?> result) {
                // Holds the response body text, which is parsed as JSON for its post object.
                String date = (String) result.get("content");
                if (!StringUtils.isNull(date)) {
                    String post = JsonUtils.getValue(date, "post");
                    if (!StringUtils.isNull(post)) {
                        String comments = JsonUtils.getValue(post, "comments");
                        mCategoryModel.setComments(comments);
                    }
                }
                // Both callbacks send the same REFRESH and REMOVE_PROGRESS pair, so whatever
                // SHOW_PROGRESS began is ended on success and on failure alike.
                sendMessage(REFRESH);
                sendMessage(REMOVE_PROGRESS);
            }

            @Override
            protected void onFailure(Map<?, ?> result) {
                // Shows the server's message when present, otherwise a generic request-failure
                // string.
                if (mContext != null) {
                    if (result != null && result.get("msg") != null) {
                        ToastUtil.showToast(mContext, "" + result.get("msg"));
                    } else {
                        ToastUtil.showToast(mContext, ResourceUtil.getStringId(mContext, "qt_string_request_failure"));
                    }
                }
                sendMessage(REFRESH);
                sendMessage(REMOVE_PROGRESS);
            }
        });
    }

    /**
     * Toggles the reply target: tapping the selected comment again clears it, tapping any other
     * one switches to it; a clear needs both id and name to match.
     */
    private void selectCom(ComModel com) {
        String cId = com.getId();
        String cName = com.getName();
        if (cId.equals(id) && cName.equals(name)) {
            id = "";
            name = "";
        } else {
            id = com.getId();
            name = com.getName();
        }
        sendMessage(UPDATE_UI);
    }

    private void doSend() {
        if (!isRequesting) {
            isRequesting = true;
            String content = app_edit_reply.getText().toString().trim();
            // Empty or whitespace-only input stops here and releases the guard, so no request
            // starts.
            if (StringUtils.isNull(content)) {
                isRequesting = false;
                ToastUtil.showToast(mContext, getStringId("qt_string_content_empty"));
                return;
            }
            hideKeyboard(app_edit_reply);
            app_edit_reply.setText("");
            sendMessage(SHOW_PROGRESS);

            // Without a selected comment the post id is sent; with one, that comment's id goes in
            // post_id instead.
            String sendId = mCategoryModel.getId();
            if (!StringUtils.isNull(id)) {
                sendId = id;
            }
            // This local name is the sender's display name, not the reply target held in the field
            // of the same name.
            String name = SPUtil.getSP(this, "USER_SAVE_NAME", "");
            // On the first send a name built from the phone model is saved, so later sends reuse
            // it.
            if (StringUtils.isNull(name)) {
                name = "安友(" + PhoneUtils.getPhoneModel() + ")";
                SPUtil.setSP(this, "USER_SAVE_NAME", "" + name);
            }
            // Name and content are URL-encoded before they go into the query string.
            String sendUrl = "http://www.app.example/api/respond/submit_comment?post_id=" + sendId +
                    "&name=" + EncoderUtil.encode(name) + "&email=user@app.example&content=" + EncoderUtil.encode(content);
            QTRequestExecutor.doAsync(new AppRequest(this, sendUrl, false) {
                @Override
                protected void onSuccess(Map<?, ?> result) {
                    ToastUtil.showToast(mContext, getStringId("app_string_send_suc"));
                    sendMessage(REMOVE_PROGRESS);
                    isRequesting = false;
                    // Fetches the list again so the new comment can appear.
                    sendMessage(UPDATE_COM);
                }

                @Override
                protected void onFailure(Map<?, ?> result) {
                    sendMessage(REMOVE_PROGRESS);
                    isRequesting = false;
                    // An "error" value in the response JSON is shown as it is; otherwise a generic
                    // send-failure message is shown.
                    if (result != null) {
                        String date = (String) result.get("content");
                        if (!StringUtils.isNull(date)) {
                            String error = JsonUtils.getValue(date, "error");
                            if (!StringUtils.isNull(error, true)) {
                                ToastUtil.showToast(mContext, "" + error);
                                return;
                            }
                        }
                    }
                    ToastUtil.showToast(mContext, getStringId("app_string_send_faile"));
                }
            });
        }
    }

    /**
     * Pairs a string key with a view.
     */
    public class ViewObj {
        String key = "";
        View view;

        public ViewObj(String _k, View _v) {
            key = _k;
            view = _v;
        }
    }

    /**
     * Hides the soft keyboard using the window token of the given view; nothing happens for a null
     * view or when the input method manager reports no active view.
     */
    private void hideKeyboard(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        }
    }

    /**
     * Asks the input method to show the keyboard for the view, with the same null and active
     * checks as hideKeyboard.
     */
    protected void showKeyBoard(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                if (imm.isActive()) {
                    imm.showSoftInput(view, 0);
                }
            }
        }
    }
}
