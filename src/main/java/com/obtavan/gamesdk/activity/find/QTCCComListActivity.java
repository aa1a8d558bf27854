/*
 * Shows one forum post with its paginated comment list, and lets the user like the post or write a
 * comment, optionally as a reply to another commenter. The post's fields arrive as intent extras
 * and are drawn once into a list header, while getListData fetches comment pages and getItemView
 * renders them. Network callbacks and scroll events report back through message codes handled in
 * onHandleMessage, which reloads the list, redraws the top bar after a like, or slides the input
 * bar in or out. Reply state lives in cUName and cUId: onItemClick writes a reply prefix into the
 * input box, and doSend checks and strips that prefix before sending.
 */
package com.obtavan.gamesdk.activity.find;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.json.JSONObject;

import com.obtavan.gamesdk.ObtaVan;
import com.obtavan.gamesdk.config.Config;
import com.obtavan.gamesdk.config.Constant;
import com.obtavan.gamesdk.framework.BasePullToRefreshActivity;
import com.obtavan.gamesdk.model.CommentListModel;
import com.obtavan.gamesdk.model.ShowImgModel;
import com.obtavan.gamesdk.network.ErrorObject;
import com.obtavan.gamesdk.network.HttpErrorObject;
import com.obtavan.gamesdk.network.HttpResultObject;
import com.obtavan.gamesdk.network.QTCallbackList;
import com.obtavan.gamesdk.network.QTHttpCallBack;
import com.obtavan.gamesdk.network.QTRequestExecutor;
import com.obtavan.gamesdk.network.RequestConstant;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obtavan.gamesdk.util.DESUtil;
import com.obtavan.gamesdk.util.DateFormatUtils;
import com.obtavan.gamesdk.util.EncoderUtil;
import com.obtavan.gamesdk.util.StringUtils;
import com.obtavan.gamesdk.util.ToastUtil;
import com.obtavan.gamesdk.widget.pulltorefresh.PullToRefreshBase;

public class QTCCComListActivity extends BasePullToRefreshActivity
        implements View.OnClickListener{
    /**
     * Inflated once in addListHeaderAndFooter and reused on later calls, so the header's child
     * views are looked up only once.
     */
    private View headerView;//头部视图

    ImageView qt_cc_img_face;//头像
    TextView qt_cc_txt_name;//昵称
    TextView qt_cc_txt_content;//简介
    ImageView qt_cc_img_pic;
    TextView qt_cc_txt_time;//发帖时间
    LinearLayout qt_cc_plate_numcomment;//底部区域
    TextView qt_cc_txt_numcomment;//回帖数
    TextView qt_cc_txt_report;//举报
    LinearLayout qt_plate_input;//输入区域
    EditText qt_edit_input_content;//输入框
    Button qt_btn_input_send;//按钮

    private String myUid = "";
    /**
     * Set together by onItemClick. doSend clears both when the typed text no longer starts with
     * the matching prefix, and an empty cUId is sent as cuid=0.
     */
    private String cUId = "";//需要回复的人ID
    private String cUName = "";//需要回复的人Name

    String cid = "";
    /**
     * Changed only from onHandleMessage, after the input bar finishes sliding or is already in the
     * target state. While an animation runs, scroll events therefore compare against the index
     * from before it.
     */
    int oldFirstVisibleItem = 0;//用于判断是否要显示输入框

    String face_url = "";//头像
    String uid = "";//用户ID
    String nickname = "";//昵称
    String body = "";//简介
    String pic1 = "";//图片
    String dtime = "";//发布时间
    String numcomment = "";//回帖数

    /**
     * "1" means the post is liked. init resets it to "0", and only MSG_PRAISE_SUCCESS sets it to
     * "1".
     */
    String ispraise = "";

    /**
     * True from an animation's onAnimationStart until its onAnimationEnd. While it is set,
     * onScroll posts nothing and the show and hide cases in onHandleMessage return early.
     */
    boolean isAniming = false;

    protected int firstItem = 0;// 可视的第一个item
    /**
     * Message codes handled in onHandleMessage. The show and hide input codes carry the first
     * visible list index in arg1.
     */
    public static final int SEND_SUCCESS = 1004;//发送成功
    public static final int MSG_SHOW_INPUT = 1005;//显示输入框
    public static final int MSG_HIDE_INPUT = 1006;
    public static final int MSG_PRAISE_SUCCESS = 1007;

    @Override
    protected void init() {
        Intent intent = getIntent();
        // Missing extras leave null in these fields. A null uid stops addListHeaderAndFooter from
        // building the post header.
        if(intent != null){
            cid = intent.getStringExtra("cid");
            face_url = intent.getStringExtra("face_url");
            uid = intent.getStringExtra("uid");
            nickname = intent.getStringExtra("nickname");
            body = intent.getStringExtra("body");
            pic1 = intent.getStringExtra("pic1");
            dtime = intent.getStringExtra("dtime");
            numcomment = intent.getStringExtra("numcomment");
            // The like state is not passed in, so every opening starts as not liked and the top
            // bar shows the like button.
            ispraise = "0";
        }
        myUid = ObtaVan.getLoginInfo(this).getUserid();
        super.init();

        initPage();

        qt_plate_input = (LinearLayout) rootView.findViewById(getId("qt_plate_input"));
        qt_edit_input_content = (EditText) rootView.findViewById(getId("qt_edit_input_content"));
        qt_btn_input_send = (Button) rootView.findViewById(getId("qt_btn_input_send"));

        qt_btn_input_send.setOnClickListener(this);

        // BOTH turns on pull-down, which reloads page 1, and pull-up, which loads the next page.
        getPullToRefreshListView().setMode(PullToRefreshBase.Mode.BOTH);
        getPullToRefreshListView()
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        getListData(1);
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                        // pageSize ends up as a page count: the ceiling of totalcount over 10
                        // pages of ten. For example, totalcount 23 gives 23 % 10 = 3 > 0, so 23 /
                        // 10 + 1 = 3 pages. Without a totalcount it stays at 10.
                        int currenPage = 1;
                        int pageSize = 10;
                        if (mObjects != null && mObjects.size() > 0
                                && !StringUtils.isNull(((CommentListModel)mObjects.get(0)).getTotalcount())) {
                            pageSize = Integer.valueOf(((CommentListModel)mObjects.get(0)).getTotalcount());
                            if((pageSize%10)>0) {
                                pageSize = pageSize/10 + 1;
                            }else{
                                pageSize = pageSize/10;
                            }
                        }
                        // The next page is requested only while it is within the page count. With
                        // 3 pages and currentPage 3, page 4 exceeds it, so the pull-up spinner is
                        // only stopped.
                        currenPage = currentPage + 1;
                        if(currenPage <= pageSize) {
                            getListData(currentPage+1);
                        }else{//最后一页
                            getPullToRefreshListView().onRefreshComplete();
                        }
                    }
                });
        mAdapterView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // A rising first visible index means the list moved on toward later rows, which
                // hides the input bar. A falling index shows it again. An unchanged index, such as
                // repeated callbacks within one row, does nothing.
                firstItem = i;
                if(!isAniming){
                    if(oldFirstVisibleItem == firstItem){
                        return;
                    }
                    if (oldFirstVisibleItem < firstItem) {//下滑
                        sendMsg(MSG_HIDE_INPUT, firstItem);
                    } else {//上滑
                        sendMsg(MSG_SHOW_INPUT, firstItem);
                    }
                }
            }
        });

    }

    @Override
    protected void initObjects() {
        super.initObjects();
        // getItemView draws an entry with an empty id as the empty-state row. A list that starts
        // with such an entry is cleared so it is not mixed with real comments.
        if(mObjects != null && mObjects.size() > 0
                && (StringUtils.isNull(((CommentListModel)mObjects.get(0)).getId()))){
            mObjects.clear();
        }
    }

    @Override
    public void onCreate(Bundle  param){
        isFullActivity = true;
        setNeedEmptyView(false);
        super.onCreate(param);
    }

    @Override
    public void onPrepareData(){
        // The first load always asks for page 1.
        getListData(1);
    }

    @Override
    public void onRefresh(){
        super.onRefresh();
        onRefreshTopbar();
    }

    @Override
    public void onRefreshTopbar() {
        setTopbarImgBack();
        setTopbarTitle(getString(getStringId("qt_string_comment"))) ;

        // Once the post is liked, the top-bar button becomes a static icon whose tap only repeats
        // the success toast, so doPraise cannot be triggered again from this screen.
        Drawable btnPraise_n = getDrawableImg(getDrawableId("qt_btn_praise"));
        if("1".equals(ispraise)){
            setTopbarFunc(getDrawableImg(getDrawableId("qt_icon_praise_c")), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.showToast(mContext,
                            getStringId("qt_string_praise_success"));
                }
            });
        }else{
            setTopbarFunc(btnPraise_n, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doPraise(cid);
                }
            });
        }
    }

    /**
     * 数据回调
     */
    @Override
    protected void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        switch (msg.what) {
            case SEND_SUCCESS://发送成功
                // A newly sent comment becomes visible by reloading page 1.
                getListData(1);
                break;
            case MSG_PRAISE_SUCCESS:
                ispraise = "1";
                onRefreshTopbar();
                break;
            case MSG_SHOW_INPUT:
                if(isAniming){
                    return;
                }
                // Captured in a final local because the listener runs later. oldFirstVisibleItem
                // advances only once the bar is fully shown.
                final int i = msg.arg1;
                if (qt_plate_input != null && qt_plate_input.getVisibility() != View.VISIBLE) {
                    // The bar is made VISIBLE only in onAnimationEnd. Until then the slide plays
                    // on a bar whose visibility has not changed yet.
                    Animation animation = inAnimation();
                    qt_plate_input.startAnimation(animation);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            isAniming = true;
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                            isAniming = false;
                            qt_plate_input.setVisibility(View.VISIBLE);
                            oldFirstVisibleItem = i;
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                } else {
                    // The bar is already visible, so only the index is recorded for the next
                    // scroll comparison.
                    oldFirstVisibleItem = i;
                }
                break;
            case MSG_HIDE_INPUT:
                if (isAniming) {
                    return;
                }
                final int j = msg.arg1;
                if (qt_plate_input != null&& qt_plate_input.getVisibility() != View.GONE) {
                    // Mirror of the show case: the bar is set to GONE only when the slide-out
                    // ends, and the index is recorded then.
                    Animation animation = outAnimation();
                    qt_plate_input.startAnimation(animation);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            isAniming = true;
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                            isAniming = false;
                            qt_plate_input.setVisibility(View.GONE);
                            oldFirstVisibleItem = j;
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                } else {
                    oldFirstVisibleItem = j;
                }
                break;
            default:
                break;
        }
    }

    final void doPraise(String cid){
        // The like request sends only cid. SHOW_PROGRESS here pairs with FINISH_HTTP sent from
        // onFinish.
        sendMessage(SHOW_PROGRESS);
        String data = "cid="+cid;
        QTRequestExecutor.doAsync(new QTHttpCallBack(
                RequestConstant.getCCPraiseUrl(), data){
            @Override
            public void onLoadSuccess(HttpResultObject obj){
                try{
                    String strJson = obj.getResult();
                    JSONObject json = new JSONObject(strJson);
                    String errorcode = json.getString("errorcode");
                    // Both "0" and "-8" take the success path: a toast plus MSG_PRAISE_SUCCESS,
                    // which flips ispraise and rebuilds the top bar. Any other code shows the
                    // server's errormsg.
                    if("0".equals(errorcode) || "-8".equals(errorcode)) {
                        ToastUtil.showToast(mContext,
                                getStringId("qt_string_praise_success"));
                        sendMessage(MSG_PRAISE_SUCCESS);
                    }else {
                        String errormsg = json.getString("errormsg");
                        ToastUtil.showToast((Activity) mContext, errormsg);
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                    ToastUtil.showToast(mContext, getStringId("qt_string_request_error"));
                }
            }
            @Override
            public void onLoadFailure(HttpErrorObject errObj){
                ToastUtil.showToast((Activity) mContext, errObj.getErrorMsg());
            }
            @Override
            public void onFinish(){
                sendMessage(Constant.FINISH_HTTP);
            }
        });
    }

    private void doSend() {
        // Example trace: with cUName "Tom" the prefix is "<reply>:Tom ". If the user has edited
        // the text so it no longer starts with that prefix, the reply target is dropped and the
        // comment goes out as a plain one.
        String content = qt_edit_input_content.getText().toString();
        String prefix = getPrefix(cUName);
        if(!StringUtils.isNull(prefix) && !content.startsWith(prefix)){//内容中不包含回复的用户名
            cUName = "";
            cUId = "";
        }

        String tmp = getPrefix(cUName);
        // The text must hold more than the prefix. For instance, "<reply>:Tom " alone is rejected
        // with the empty-content toast, as is an empty box.
        if (!StringUtils.isNull(content) && content.length() > tmp.length()) {
            // The box is cleared before the request starts, so the text is not put back if sending
            // fails.
            qt_edit_input_content.setText("");
            if(tmp.length() > 0){
                // Only the text after the prefix is sent. The reply target travels separately as
                // cuid.
                content = content.substring(tmp.length());
            }
            sendMessage(SHOW_PROGRESS);
            // body and cuid are URL-style encoded through EncoderUtil. The whole query string is
            // then encrypted with des3encrypt under Config.RANDOM_KEY and sent as the request
            // data.
            String data = "cid=" + cid + "&body="
                    + EncoderUtil.encode(content);
            if (!StringUtils.isNull(cUId)) {
                data += "&cuid=" + EncoderUtil.encode(cUId);
            } else {
                data += "&cuid=0";
            }
            String dataArg = "";
            try{
                dataArg = DESUtil.des3encrypt(data, Config.RANDOM_KEY);
            }catch(Exception  ex){
                ex.printStackTrace();
            }
            QTRequestExecutor.doAsync(new QTHttpCallBack(
                    RequestConstant.getCCCommentAddUrl(), dataArg){
                @Override
                public void onLoadSuccess(HttpResultObject obj){
                    try{
                        String strJson = obj.getResult();
                        JSONObject json = new JSONObject(strJson);
                        String errorcode = json.getString("errorcode");
                        if("0".equals(errorcode)) {
                            ToastUtil.showSlowToast((Activity) mContext,
                                    getStringId("qt_string_send_success"));
                            sendMessage(SEND_SUCCESS);
                        }else {
                            String errormsg = json.getString("errormsg");
                            ToastUtil.showToast((Activity) mContext, errormsg);
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                        ToastUtil.showToast(mContext, getStringId("qt_string_request_error"));
                        // SEND_SUCCESS is also sent when the reply cannot be parsed, so the list
                        // is reloaded in case the comment was stored anyway.
                        sendMessage(SEND_SUCCESS);
                    }
                }
                @Override
                public void onLoadFailure(HttpErrorObject errObj){
                    ToastUtil.showToast((Activity) mContext, errObj.getErrorMsg());
                }
                @Override
                public void onFinish(){
                    sendMessage(Constant.FINISH_HTTP);
                }
            });
        } else {
            ToastUtil.showToast(mContext, getStringId("qt_string_content_empty"));
        }
    }

    final void getListData(int page){
        // The progress indicator appears only when nothing is listed yet. Refreshes over existing
        // rows rely on the pull-to-refresh spinner instead.
        if (mObjects == null || mObjects.size() <= 0) {
            sendMessage(SHOW_PROGRESS);
        }
        String data = "cid=" + cid+ "&p=" + page;
        // The page number is passed to the callback as well, so onGSuccess and onGFailure know
        // which page the result belongs to.
        doAsync(new QTCallbackList(this, RequestConstant.getCCCommentListUrl(), "post", data, page) {
            @Override
            public void onFinish() {
                sendMessage(Constant.FINISH_HTTP);
            }
            @Override
            public void onGSuccess(List<?> data, int page) {
                addListAndInit(data, page);
                // The refresh indicator is stopped on both success and failure, so a pull gesture
                // never stays spinning.
                getPullToRefreshListView().onRefreshComplete();
                sendMessage(Constant.DATA_SUCCESS);
            }
            @Override
            public void onGFailure(ErrorObject errObj, int page) {
                getPullToRefreshListView().onRefreshComplete();
                sendMessage(Constant.DATA_FAILURE, page);
                ToastUtil.showToast(getApplicationContext(), errObj.getErrorMsg());
            }
        });
    }

    @Override
    protected void addListHeaderAndFooter() {
        // The header is built only once and only when uid is present. It is still added to the
        // list on every call.
        if (headerView == null && uid != null) {
            headerView = mLayoutInflater.inflate(getLayoutId("qtcccomlist_header"),
                    null, false);

            qt_cc_img_face = (ImageView) headerView.findViewById(getId("qt_cc_img_face"));
            qt_cc_txt_name = (TextView) headerView.findViewById(getId("qt_cc_txt_name"));
            qt_cc_txt_content = (TextView) headerView.findViewById(getId("qt_cc_txt_content"));
            qt_cc_img_pic = (ImageView) headerView.findViewById(getId("qt_cc_img_pic"));
            qt_cc_txt_time = (TextView) headerView.findViewById(getId("qt_cc_txt_time"));
            qt_cc_plate_numcomment = (LinearLayout) headerView.findViewById(getId("qt_cc_plate_numcomment"));
            qt_cc_txt_numcomment = (TextView) headerView.findViewById(getId("qt_cc_txt_numcomment"));
            qt_cc_txt_report = (TextView)headerView.findViewById(getId("qt_cc_txt_report")) ;
            if(!StringUtils.isNull(dtime)){
                // dtime is in seconds and becomes milliseconds for DateFormat. A value that does
                // not parse falls back to 0 and leaves the time text unset.
                long dnum = StringUtils.str2Long(dtime, 0l);
                dnum = dnum * 1000;
                if(dnum > 0){
                    String txtTime = DateFormat.format("yyyy/MM/dd",dnum).toString();
                    qt_cc_txt_time.setText(txtTime);
                }
            }
            if(!StringUtils.isNull(numcomment)){
                qt_cc_txt_numcomment.setText(numcomment);
            }
            if (qt_cc_txt_report != null){
                qt_cc_txt_report.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(QTCCComListActivity.this, QTCCForumReportActivity.class);
                        intent.putExtra("cid",cid);
                        startActivity(intent);
                    }
                });
            }

            // Tapping the comment count opens the input bar even if scrolling had hidden it, then
            // focuses the box and shows the keyboard.
            qt_cc_plate_numcomment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(qt_plate_input.getVisibility() != View.VISIBLE){
                        qt_plate_input.setVisibility(View.VISIBLE);
                    }
                    qt_edit_input_content.requestFocus();//输入框得到焦点
                    showKeyBoard(qt_edit_input_content);
                }
            });

            //头像
            ImageLoader.getInstance().displayImage(face_url, qt_cc_img_face, circularOptions);
            // The uid is stored as the view's tag for the shared mFaceClick listener set next.
            qt_cc_img_face.setTag(uid);
            qt_cc_img_face.setOnClickListener(mFaceClick);

            qt_cc_txt_name.setText(nickname);
            qt_cc_txt_content.setText(body);

            if(StringUtils.isNull(pic1)){
                qt_cc_img_pic.setVisibility(View.GONE);
            }else{
                qt_cc_img_pic.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(pic1, qt_cc_img_pic, picHeightOptions);
                // The image URL and post body are packed into a ShowImgModel and attached as the
                // tag for mShowImgClick.
                ShowImgModel sim = new ShowImgModel();
                sim.setImgs(pic1);
                sim.setContents(body);
                qt_cc_img_pic.setTag(sim);
                qt_cc_img_pic.setOnClickListener(mShowImgClick);
            }
        }
        // Passing false makes the header row not selectable, so taps on it are not handled like
        // comment rows.
        getListView().addHeaderView(headerView, null, false);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                            long arg3) {
        // List positions include header rows. With one header, tapping position 3 maps to mObjects
        // index 2.
        int n = getListView().getHeaderViewsCount();

        if (mObjects == null || position - n >= mObjects.size()) {
            return;
        }
        CommentListModel clm = (CommentListModel)mObjects.get(position - n);
        if(!StringUtils.isNull(clm.getId())){
            String cuid = clm.getUid();
            String cuName = clm.getNickname();
            String oldPrefix = getPrefix(this.cUName);
            String newPrefix = getPrefix(cuName);
            String content = qt_edit_input_content.getText().toString();
            // Switching from a reply to Ann to a reply to Tom first strips "<reply>:Ann ". Tapping
            // Tom's comment again while the text starts with his prefix removes it, which works as
            // a toggle. cUName stays "Tom", but doSend then sees the missing prefix and clears the
            // reply target.
            if(!StringUtils.isNull(oldPrefix) && !newPrefix.equals(oldPrefix) && content.startsWith(oldPrefix)){//如果之前内容中有回复，则，先删除
                content = content.substring(oldPrefix.length());
            }
            if(content.startsWith(newPrefix)){//包含回复的用户名，就去除
                content = content.substring(newPrefix.length());
            }else{//否则添加
                content = newPrefix + content;
            }
            this.cUName = cuName;
            this.cUId = cuid;
            if (qt_plate_input.getVisibility() != View.VISIBLE) {
                qt_plate_input.setVisibility(View.VISIBLE);
            }
            qt_edit_input_content.setText(content);
            qt_edit_input_content.requestFocus();//输入框得到焦点
            // The caret goes to the end so the user types after the prefix.
            qt_edit_input_content.setSelection(content.length());
            showKeyBoard(qt_edit_input_content);
        }
    }

    /**
     * Returns "" when there is no name, which callers use to mean no reply target. Otherwise it
     * returns the localized reply word, a colon, the name and a trailing space, e.g. "<reply>:Tom
     * ".
     */
    protected String getPrefix(String cuName){
        String val = "";
        if(!StringUtils.isNull(cuName)){
            String strRep = getString(getStringId("qt_string_reply"));
            val = strRep + ":" + cuName + " ";
        }
        return val;
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup arg2){
        ViewHolder holder = null;
        if(convertView == null){
            convertView = mLayoutInflater.inflate(getLayoutId("qt_list_item_comment"),
                    null, false);
            holder = new ViewHolder();
            holder.qt_txt_c_item_empty = (TextView) convertView.findViewById(getId("qt_txt_c_item_empty"));
            holder.qt_plate_c_item = (LinearLayout)
                    convertView.findViewById(getId("qt_plate_c_item"));
            holder.qt_img_c_user_face = (ImageView) convertView.findViewById(
                    getId("qt_img_c_user_face"));
            holder.qt_txt_c_name = (TextView)
                    convertView.findViewById(getId("qt_txt_c_name"));
            holder.qt_img_c_user_sex = (ImageView)
                    convertView.findViewById(getId("qt_img_c_user_sex"));
            holder.qt_txt_c_time = (TextView)
                    convertView.findViewById(getId("qt_txt_c_time"));
            holder.qt_txt_c_floor = (TextView) convertView.findViewById(getId("qt_txt_c_floor"));
            holder.qt_txt_c_item_content = (TextView)
                    convertView.findViewById(getId("qt_txt_c_item_content"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if(mObjects != null && position < mObjects.size()){
            // The first comment row uses the qt_cc_com_bg drawable and the others a flat grey,
            // setting both cases each time because recycled rows may carry either background.
            if(position == 0){
                holder.qt_plate_c_item.setBackground(
                        getDrawableImg(getDrawableId("qt_cc_com_bg")));
            }else {
                holder.qt_plate_c_item.setBackgroundColor(
                        mContext.getResources().getColor(getColorId("qt_color_bg_grey2")));
            }
            CommentListModel clm = (CommentListModel)mObjects.get(position);
            // An entry without an id is drawn as the empty-state text instead of a comment.
            if(StringUtils.isNull(clm.getId())){
                holder.qt_plate_c_item.setVisibility(View.GONE);
                holder.qt_txt_c_item_empty.setVisibility(View.VISIBLE);
            }else{
                holder.qt_plate_c_item.setVisibility(View.VISIBLE);
                holder.qt_txt_c_item_empty.setVisibility(View.GONE);
                //头像
                ImageLoader.getInstance().displayImage(
                        clm.getFace_url(), holder.qt_img_c_user_face, circularOptions);
                holder.qt_img_c_user_face.setTag(clm.getUid());
                holder.qt_img_c_user_face.setOnClickListener(mFaceClick);
                //性别
                if ("1".equals(clm.getSex())) {
                    holder.qt_img_c_user_sex
                            .setBackgroundResource(getDrawableId("qt_icon_sex_bg_woman"));
                    holder.qt_img_c_user_sex
                            .setImageResource(getDrawableId("qt_icon_sex_woman"));
                } else {
                    holder.qt_img_c_user_sex
                            .setBackgroundResource(getDrawableId("qt_icon_sex_bg_man"));
                    holder.qt_img_c_user_sex
                            .setImageResource(getDrawableId("qt_icon_sex_man"));
                }
                //回帖时间
                holder.qt_txt_c_time.setText(DateFormatUtils
                        .getDTime(clm.getDtime()));
                //回帖内容
                String comStr = getComHtmlStr(clm.getNickname(), clm.getCnickname())
                        + clm.getBody();
                holder.qt_txt_c_item_content.setText(Html.fromHtml(comStr));
            }
        }
        return convertView;
    }

    /**
     * format1 takes only the commenter's name and is used when the comment replies to nobody.
     * format2 takes the commenter and the replied-to nickname, in that order.
     */
    private String getComHtmlStr(String name, String cName){
        String val = "";
        if(StringUtils.isNull(cName)){
            String strFormat = getString(getStringId("qt_string_replay_format1"));
            val = String.format(strFormat, name);
        }else {
            String strFormat = getString(getStringId("qt_string_replay_format2"));
            val = String.format(strFormat, name, cName);
        }
        return val;
    }
    @Override
    protected boolean isSameObj(Object obj1, Object obj2) {
        // Two comments count as the same when their ids are equal, whatever their other fields.
        boolean back = ((CommentListModel) obj1).getId().equals(
                ((CommentListModel) obj2).getId());
        return back;
    }
    @Override
    public void onClick(View v) {
        // The send button is matched by comparing the view id with the id looked up by resource
        // name.
        if(v.getId() == getId("qt_btn_input_send")){
            doSend();
        }
    }

    /**
     * return animation what you want, include in animation.
     */
    protected Animation inAnimation(){
        // Slides the bar up from one full own height below its place to its resting position over
        // 200 ms, speeding up as it goes.
        Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        anim.setDuration(200);
        anim.setInterpolator(new AccelerateInterpolator());
        return anim;
    }

    /**
     * return animation what you want, include out animation.
     */
    protected Animation outAnimation(){
        // Reverse of inAnimation: slides from the resting position down by its own height over 200
        // ms.
        Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        anim.setDuration(200);
        anim.setInterpolator(new AccelerateInterpolator());
        return anim;
    }

    /**
     * Caches a comment row's child views in the row's tag so recycled rows skip findViewById.
     * qt_txt_c_name and qt_txt_c_floor are looked up but not filled in getItemView.
     */
    class ViewHolder {
        TextView qt_txt_c_item_empty;
        LinearLayout qt_plate_c_item ;//有评论时的视图
        ImageView qt_img_c_user_face ;//用户头像
        ImageView qt_img_c_user_sex ;//性别
        TextView qt_txt_c_name ;//用户昵称
        TextView qt_txt_c_time ;//回帖时间
        TextView qt_txt_c_floor;//楼层
        TextView qt_txt_c_item_content;//回帖内容
    }
}
