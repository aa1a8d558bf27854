/*
 * Shows one answer as a fixed list header and the comments on it as list rows, with an input bar
 * for posting a comment or a reply to a commenter. init reads the answer from the intent, wires
 * the send button, pull-up loading and a scroll listener that slides the input bar in or out.
 * Comments load through getListData into the base class's mObjects. Sending, praising and the
 * input-bar animations report back as handler messages, which onHandleMessage turns into counter
 * updates, reloads and visibility changes. The reply target lives in cUName and cUId: onItemClick
 * sets it and writes its prefix into the input box, and doSend clears it when the prefix has been
 * edited away.
 */
package com.obtavan.gamesdk.activity.question;

import java.util.List;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.format.DateFormat;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtavan.gamesdk.ObtaVan;
import com.obtavan.gamesdk.activity.QTMainActivity;
import com.obtavan.gamesdk.activity.QTUsedReportActivity;
import com.obtavan.gamesdk.config.Config;
import com.obtavan.gamesdk.framework.BasePullToRefreshActivity;
import com.obtavan.gamesdk.model.AnswerListModel;
import com.obtavan.gamesdk.model.CommentListModel;
import com.obtavan.gamesdk.model.ShowImgModel;
import com.obtavan.gamesdk.network.QTAsyncHttpResponseHandler;
import com.obtavan.gamesdk.network.QTRequestExecutor;
import com.obtavan.gamesdk.network.RequestConstant;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obtavan.gamesdk.util.DESUtil;
import com.obtavan.gamesdk.util.DateFormatUtils;
import com.obtavan.gamesdk.util.EncoderUtil;
import com.obtavan.gamesdk.util.StringUtils;
import com.obtavan.gamesdk.util.ToastUtil;
import com.obtavan.gamesdk.widget.pulltorefresh.PullToRefreshBase.Mode;
import com.obtavan.gamesdk.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener;

public class QTQusAnsDetailActivity extends BasePullToRefreshActivity {
	private String title = "";

	/**
	 * Answer being shown, taken from the "answer" intent extra; the header, comment loading,
	 * sending and praising all read its id and counters.
	 */
	AnswerListModel answer;
	private View headerView;
	EditText qt_edit_input_content;
	Button qt_btn_input_send;
	LinearLayout qt_plate_input;
	private ImageView qt_q_ans_img_face;
	private TextView qt_q_ans_txt_name;
	private TextView qt_q_ans_txt_qid;
	private ImageView qt_q_ans_img_praise;
	private TextView qt_q_ans_txt_praisenum;
	private RelativeLayout qt_q_ans_plate_praise;

	private TextView qt_edit_q_ans_content;
	private ImageView qt_img_q_ans_img;
	
	private LinearLayout qt_plate_ans_numcomment;
	private TextView qt_edit_q_ans_time;
	private TextView qt_txt_ans_numcomment;
	private TextView qt_edit_q_ans_report;

	/**
	 * Handler message codes; for the show and hide codes, arg1 carries the first visible list
	 * position.
	 */
	public static final int MSG_SHOW_INPUT = 2005;
	public static final int MSG_HIDE_INPUT = 2006;
	protected static final int MSG_ANS_PRAISE_SUCCESS = 2002;
	protected static final int MSG_SEND_SUCCESS = 2003;
	/**
	 * Id and nickname of the commenter currently being replied to; "" means the comment replies to
	 * the answer itself.
	 */
	private String cUId = "";
	private String cUName = "";
	/**
	 * "1" once the answer has been praised here; updatePraiseUI reads it to pick the icon and
	 * click behaviour.
	 */
	String ispraise = "";

	@Override
    protected void addListHeaderAndFooter() {			
		// The header is inflated and filled only once, and only when an answer exists; later calls
		// reuse the same view.
		if(headerView == null && answer != null){
			headerView = mLayoutInflater.inflate(getLayoutId("qtqusansdetail_header"),null, false);			
			qt_q_ans_img_face = (ImageView) headerView
					.findViewById(getId("qt_q_ans_img_face"));
			// The answer's user id is the face's tag so the shared mFaceClick listener knows whose
			// profile to open.
			qt_q_ans_img_face.setTag(answer.getUid());
			qt_q_ans_img_face.setOnClickListener(mFaceClick); 
			qt_q_ans_txt_name = (TextView) headerView
					.findViewById(getId("qt_q_ans_txt_name"));
			qt_q_ans_txt_qid = (TextView) headerView
					.findViewById(getId("qt_q_ans_txt_qid"));
			qt_q_ans_img_praise = (ImageView) headerView
					.findViewById(getId("qt_q_ans_img_praise"));
			qt_q_ans_txt_praisenum = (TextView) headerView
					.findViewById(getId("qt_q_ans_txt_praisenum"));
			qt_q_ans_plate_praise = (RelativeLayout) headerView
					.findViewById(getId("qt_q_ans_plate_praise"));
			
			qt_edit_q_ans_report = (TextView) headerView.findViewById(getId("qt_edit_q_ans_report"));
			if(qt_edit_q_ans_report != null){
				qt_edit_q_ans_report.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Reporting requires a login; when checkIfLogined returns false, nothing
						// more happens here.
						if (!ObtaVan.checkIfLogined(mContext)) {
							return;
						}
						Intent intent = new Intent(mContext, QTUsedReportActivity.class);
						intent.putExtra("targetid", answer.getId());
						intent.putExtra("targetname", answer.getNickname());
						QTMainActivity.getInstance().startFullIntent(intent);
					}
				});
			}
			
			ImageLoader.getInstance().displayImage(
					answer.getFace_url(), qt_q_ans_img_face, circularOptions);
			qt_q_ans_txt_name.setText(answer.getNickname());
			qt_q_ans_txt_qid.setText("QTID:"+answer.getUid());
			qt_q_ans_txt_praisenum.setText(answer.getNumpraise());
			qt_q_ans_plate_praise.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					doPraise(answer.getId());
				}
			});

			qt_edit_q_ans_content = (TextView) headerView.findViewById(getId("qt_edit_q_ans_content"));
			qt_img_q_ans_img = (ImageView) headerView.findViewById(getId("qt_img_q_ans_img"));
			qt_edit_q_ans_content.setText(answer.getBody());
			
			qt_plate_ans_numcomment = (LinearLayout) headerView.findViewById(getId("qt_plate_ans_numcomment"));
			qt_edit_q_ans_time = (TextView) headerView.findViewById(getId("qt_edit_q_ans_time"));
			qt_txt_ans_numcomment = (TextView) headerView.findViewById(getId("qt_txt_ans_numcomment"));
			if(!StringUtils.isNull(answer.getDtime())){
				// dtime is read as seconds and multiplied by 1000 for milliseconds, so "86400"
				// becomes 86400000; a result of 0 or less leaves the time view unset.
				long longTime = StringUtils.str2Long(answer.getDtime(), 0L) * 1000L;
				if(longTime > 0){
			        String dateString = DateFormat.format("yyyy/MM/dd", longTime).toString();  
					qt_edit_q_ans_time.setText(dateString);			
				}
			}
			if(!StringUtils.isNull(answer.getNumcomment())){
				qt_txt_ans_numcomment.setText(answer.getNumcomment());
			}
			
			// An image is shown and made tappable only when the answer has a picture URL;
			// otherwise the view is removed from the layout.
			if(!StringUtils.isNull(answer.getPic1_url())){
				ImageLoader.getInstance().displayImage(
						answer.getPic1_url(), qt_img_q_ans_img, picHeightOptions);
				ShowImgModel showImgModel = new ShowImgModel();
				showImgModel.setImgs(answer.getPic1_url());
				showImgModel.setContents(answer.getBody());
				// The tag hands mShowImgClick both the picture URL and the answer text.
				qt_img_q_ans_img.setTag(showImgModel); 
				qt_img_q_ans_img.setOnClickListener(mShowImgClick);
			}else{
				qt_img_q_ans_img.setVisibility(View.GONE);
			}
			
			qt_plate_ans_numcomment.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
				}
			});
		}
		
		
		// Added as a non-selectable header, so taps on it never reach onItemClick.
		getListView().addHeaderView(headerView, null, false);
	}

	@Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
		QTQusAnsDetailActivity.ViewHolder holder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(getLayoutId("qt_list_item_comment"),
					null, false);
			holder = new QTQusAnsDetailActivity.ViewHolder();

			holder.qt_plate_c_item = (LinearLayout) convertView.findViewById(getId("qt_plate_c_item"));
			holder.qt_img_c_user_face = (ImageView) convertView.findViewById(getId("qt_img_c_user_face"));
			holder.qt_txt_c_name = (TextView) convertView.findViewById(getId("qt_txt_c_name"));
			holder.qt_img_c_user_sex = (ImageView) convertView.findViewById(getId("qt_img_c_user_sex"));
			holder.qt_txt_c_time = (TextView) convertView.findViewById(getId("qt_txt_c_time"));
			holder.qt_txt_c_floor = (TextView) convertView.findViewById(getId("qt_txt_c_floor"));
			holder.qt_txt_c_item_content = (TextView) convertView.findViewById(getId("qt_txt_c_item_content"));

			convertView.setTag(holder);
		} else {
			holder = (QTQusAnsDetailActivity.ViewHolder) convertView.getTag();
		}
		// Both backgrounds are set on every bind, so a recycled row never keeps the first row's
		// drawable.
		if(position == 0){
			holder.qt_plate_c_item.setBackground(getDrawableImg(getDrawableId("qt_cc_com_bg")));
		}else{
			holder.qt_plate_c_item.setBackgroundColor(mContext.getResources().getColor(getColorId("qt_color_bg_grey2")));
		}
		
		if(mObjects == null || position >= mObjects.size())
			return convertView;
		CommentListModel commentListModel = (CommentListModel) mObjects.get(position);
		ImageLoader.getInstance().displayImage(
				commentListModel.getFace_url(), holder.qt_img_c_user_face, circularOptions);
		holder.qt_img_c_user_face.setTag(commentListModel.getUid()); 
		holder.qt_img_c_user_face.setOnClickListener(mFaceClick);

		if ("1".equals(commentListModel.getSex())) {
			holder.qt_img_c_user_sex.setBackgroundResource(getDrawableId("qt_icon_sex_bg_woman"));
			holder.qt_img_c_user_sex.setImageResource(getDrawableId("qt_icon_sex_woman"));
		} else {
			holder.qt_img_c_user_sex.setBackgroundResource(getDrawableId("qt_icon_sex_bg_man"));
			holder.qt_img_c_user_sex.setImageResource(getDrawableId("qt_icon_sex_man"));
		}
		
		holder.qt_txt_c_time.setText(DateFormatUtils.getDTime(commentListModel.getDtime()));
		// Floor label is the comment's floor value followed by the localized floor word.
		holder.qt_txt_c_floor.setText(commentListModel.getF()+getString(getStringId("qt_string_floor")));
		
		
		// 评论
		String htmlstr = getComHtmlStr(commentListModel.getNickname(), commentListModel.getCnickname());
		htmlstr += commentListModel.getBody();
		// Rendered as HTML: the formatted name part from getComHtmlStr comes first, then the
		// comment body.
		holder.qt_txt_c_item_content.setText(Html.fromHtml(htmlstr));
		
		return convertView;
	}
	
	/**
	 * Builds the reply prefix placed in the input box: the localized reply word, ":", the nickname
	 * and a trailing space; an empty nickname gives "".
	 */
	protected String getPrefix(String nickname){
		String prefix = "";
		if(!StringUtils.isNull(nickname)){
			prefix = getString(getStringId("qt_string_reply")) + ":" + nickname + " ";
		}
		return prefix;
	}

	/**
	 * Uses the one-name format when there is no replied-to nickname, and the two-name format
	 * otherwise.
	 */
	private String getComHtmlStr(String uname, String cname) {
		String comString = "";
		if (StringUtils.isNull(cname)) {
			comString = String.format(getString(getStringId("qt_string_replay_format1")), uname);
		} else {
			comString = String.format(getString(getStringId("qt_string_replay_format2")), uname, cname);
		}
		return comString;

	}

    @Override
    public void onPrepareData() {
        getListData(1);
    }
    
    /**
     * seektype is sent as the p parameter and also decides how the response merges into mObjects.
     */
    final void getListData(final int seektype){
    	if(mObjects == null || mObjects.size() <= 0)
			 sendMessage(SHOW_PROGRESS);   
    	
        // This request sends the answer id in plain form, unlike doSend, which encrypts its query.
        StringBuilder sbRequest2 = new StringBuilder("aid=");
        sbRequest2.append(answer.getId()).append("&p=").append(seektype);
        
        QTRequestExecutor.doAsync(new QTAsyncHttpResponseHandler(
                RequestConstant.getCommentListUrl(),
                sbRequest2.toString(), seektype){
                    @SuppressWarnings("unchecked")
                    @Override
                    public void onSuccess(String jsonstr) {
                    	super.onSuccess(jsonstr);
						
						// SEEK_ADDTOP prepends and scrolls to index headercount - 1; other seek
						// types append, replace or load the list, and an unrecognised type changes
						// nothing.
						if(seektype == RequestConstant.SEEK_ADDTOP){
							addDataToListHead((List<CommentListModel>) datalist2, null);
							int headercount = getListView().getHeaderViewsCount();
							int listindex = headercount - 1;
							setListFirstItem(listindex);
						}else{
							if(seektype == RequestConstant.SEEK_ADDBOTTOM){
								addDataToListFoot((List<CommentListModel>) datalist2, null);
							}else if(seektype == RequestConstant.SEEK_CHANGEDATA){
								changeListDataList((List<CommentListModel>) datalist2, null);								
							}else if(seektype == RequestConstant.SEEK_RETURNDATA){
								getDataToList((List<CommentListModel>) datalist2, null);
							}		
						}	

						sendMessage(QT_FLAG_HIDELOADING);
                    }
                    @Override
                    public void onFailure(Throwable error, String content, boolean netfail) {
                        super.onFailure(error, content, netfail);
                        sendMessage(QT_FLAG_HIDELOADING);
                        if(netfail){
                        	sendMessage(QT_FLAG_SHOWNETTIP);
                        }
                    }
            });
    }

	/**
	 * The comment count shown is the larger of the stored count and the number of loaded comments:
	 * a stored "3" with 5 loaded comments becomes "5".
	 */
	@Override
	public void onRefreshList() {
		super.onRefreshList();
		if(qt_txt_ans_numcomment != null){
			int numComment = StringUtils.str2Int(answer.getNumcomment(), 0);
			if(mObjects != null && mObjects.size() > numComment){
				numComment = mObjects.size();
			}
			answer.setNumcomment(String.valueOf(numComment));
			if(!StringUtils.isNull(answer.getNumcomment())){
				qt_txt_ans_numcomment.setText(answer.getNumcomment());
			}
		}
		// Selection indices include the header, so with one header, selecting mObjects.size()
		// lands on the last comment.
		if(mObjects != null && mObjects.size() > 0){
			this.getListView().setSelection(mObjects.size());
        }
	}

	
	@Override
	protected void onHandleMessage(Message msg) {
		super.onHandleMessage(msg);
		switch (msg.what) {
		// After a post, the count goes up by one, the reply target is cleared, and the comments
		// reload with seek type 0 to pick up the new comment.
		case MSG_SEND_SUCCESS:
			if(answer != null){
				int numComment = StringUtils.str2Int(answer.getNumcomment(), 0);
				numComment++;
				answer.setNumcomment(String.valueOf(numComment));
			}
			cUName = "";
			cUId = "";
			getListData(0);
			break;
		case MSG_ANS_PRAISE_SUCCESS:
			// The praise count goes up locally, and ispraise is set so updatePraiseUI swaps the
			// icon and disables further praise taps here.
			if(answer != null){
				int praiseNum = StringUtils.str2Int(answer.getNumpraise(), 0);
				praiseNum++;
				answer.setNumpraise(String.valueOf(praiseNum));
				qt_q_ans_txt_praisenum.setText(String.valueOf(praiseNum));
				ispraise = "1";
				updatePraiseUI();
			}
			break;
		case MSG_SHOW_INPUT:
			// Show and hide requests are dropped while an animation is running; the bar's
			// visibility changes only when the slide ends.
			if(!isAniming){
				final int firstItem = msg.arg1;
				if(qt_plate_input != null && qt_plate_input.getVisibility() != View.VISIBLE){
					Animation animation = inAnimation();
					qt_plate_input.startAnimation(animation);
					animation.setAnimationListener(new AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {
							isAniming = true;					
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {				
							qt_plate_input.setVisibility(View.VISIBLE);
							oldFirstVisibleItem = firstItem;
							isAniming = false;
						}
					});
				}else{
					oldFirstVisibleItem = firstItem;
				}
			}
			break;
		case MSG_HIDE_INPUT:
			if(!isAniming){
				final int firstItem = msg.arg1;
				if(qt_plate_input != null && qt_plate_input.getVisibility() != View.GONE){
					Animation animation = outAnimation();
					qt_plate_input.startAnimation(animation);
					animation.setAnimationListener(new AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {
							isAniming = true;
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							qt_plate_input.setVisibility(View.GONE);
							oldFirstVisibleItem = firstItem;
							isAniming = false;
						}
					});
				}else{
					oldFirstVisibleItem = firstItem;
				}
			}
			break;
		}
	}

	@Override
    public void onRefreshTopbar() {
		setTopbarTitle(title);
		setTopbarImgBack();
    }
	
	/**
	 * Last first-visible position seen by the scroll listener, used to tell scroll direction.
	 */
	int oldFirstVisibleItem = 0;
	/**
	 * True while the input bar slides, blocking overlapping show and hide animations.
	 */
	boolean isAniming = false;

	/**
	 * Two comments are the same item when their ids are equal.
	 */
	@Override
	protected boolean isSameObj(Object obj, Object newobj) {
		if(((CommentListModel)obj).getId().equals(((CommentListModel)newobj).getId())){
			return true;
		}
		return false;
	}
	
	/**
	 * Tapping a comment toggles a reply to its author. With target A and input "Reply:A hi",
	 * tapping B gives "Reply:B hi", and tapping A again gives "hi". The tapped user becomes the
	 * target in either case; doSend drops it later if the prefix is gone.
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {				
		int headercount = getListView().getHeaderViewsCount();
    	if(mObjects == null || position - headercount >= mObjects.size())
			return;
		CommentListModel commentListModel = (CommentListModel) mObjects.get(position - headercount);
		String newUName = commentListModel.getNickname();
		String newUId = commentListModel.getUid();
		
		String oldPrefix = getPrefix(cUName);
		String newPrefix = getPrefix(newUName);
		String content = qt_edit_input_content.getText().toString();
		
		// An old prefix is removed only when it differs from the new one; a matching prefix is
		// handled by the toggle below.
		if(!StringUtils.isNull(oldPrefix)){
			if(!newPrefix.equals(oldPrefix) && content.startsWith(oldPrefix)){	
				content = content.substring(oldPrefix.length());				
			}
		}
		
		if(content.startsWith(newPrefix)){
			content = content.substring(newPrefix.length());				
		}else{
			content = newPrefix + content;
		}
		
		cUName = newUName;
		cUId = newUId;
		
		if(qt_plate_input.getVisibility() != View.VISIBLE){
			qt_plate_input.setVisibility(View.VISIBLE);
		}
		qt_edit_input_content.setText(content);			
		qt_edit_input_content.requestFocus();
		qt_edit_input_content.setSelection(content.length());
		
        // The bar is made visible and focused before the keyboard opens, so typing continues after
        // the prefix.
        showKeyBoard(qt_edit_input_content);
	}	
	
	/**
	 * Slides the view up from one full height below its place over 200 ms.
	 */
	protected Animation inAnimation() {
		
		TranslateAnimation inAnimation2 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1,
				Animation.RELATIVE_TO_SELF, 0);
		inAnimation2.setDuration(200);
		inAnimation2.setInterpolator(new AccelerateInterpolator());
		return inAnimation2;
	}

	/**
	 * Slides the view down by one full height over 200 ms.
	 */
	protected Animation outAnimation() {
		TranslateAnimation outAnimation2 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1);
		outAnimation2.setDuration(200);
		outAnimation2.setInterpolator(new AccelerateInterpolator());
		return outAnimation2;
	}

    @Override
    public void onRefresh() {
        super.onRefresh();
        updatePraiseUI();
    }
    
    /**
     * Once praised, the panel's click listener is replaced by an empty one, so repeat praise taps
     * send no request.
     */
    protected void updatePraiseUI(){
        if (qt_q_ans_plate_praise != null) {
            if ("1".equals(ispraise)) {
                qt_q_ans_img_praise.setImageResource(getDrawableId("qt_icon_numpraise_c"));
                qt_q_ans_plate_praise.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            } else {
                qt_q_ans_img_praise.setImageResource(getDrawableId("qt_icon_numpraise"));
                qt_q_ans_plate_praise.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doPraise(answer.getId());
                    }
                });
            }
        }
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// These flags are set before super.onCreate so any base setup inside that call sees them.
		isFullActivity = true;
		this.setNeedEmptyView(false);
		super.onCreate(savedInstanceState);
	};
	
	@Override
	protected void init() {
        // The answer is read before super.init(), so it is available if the base setup builds the
        // header; without it no header is built.
        Intent intent = this.getIntent();
		if (intent != null)
		{
			title = intent.getStringExtra("title");
            answer = (AnswerListModel) intent.getSerializableExtra("answer");
        }
		super.init();    
        
        qt_plate_input = (LinearLayout)rootView.findViewById(getId("qt_plate_input"));
        qt_edit_input_content = (EditText)rootView.findViewById(getId("qt_edit_input_content"));
        qt_btn_input_send = (Button)rootView.findViewById(getId("qt_btn_input_send"));
        qt_btn_input_send.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!ObtaVan.checkIfLogined(mContext)) {
                    return;
                }
				doSend();
			}
		});
		// Only pulling from the end is enabled, and it appends the next comments with
		// SEEK_ADDBOTTOM.
		getPullToRefreshListView().setMode(Mode.PULL_FROM_END);
		getPullToRefreshListView().setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				getListData(RequestConstant.SEEK_ADDBOTTOM);
			}
		});
		
		// Show or hide the input bar depending on the scroll direction
		mAdapterView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {			
				// When scrolling up near the end, the input bar is shown. lastItem assumes three
				// extra rows when a header exists: first 3 and visible 5 give lastItem 10, so a
				// total of 9 shows the bar.
				if(firstVisibleItem < oldFirstVisibleItem){
					
					int lastItem = headerView != null ? (firstVisibleItem + visibleItemCount + 2) : (firstVisibleItem + visibleItemCount - 1);
					if(mObjects!= null && totalItemCount < lastItem){
						sendMessage(MSG_SHOW_INPUT, firstVisibleItem, 0);			
					}
				}else if(firstVisibleItem > oldFirstVisibleItem){
					if(mObjects!= null && totalItemCount >= (firstVisibleItem + visibleItemCount)){
						sendMessage(MSG_HIDE_INPUT, firstVisibleItem, 0);
					}
				}
				// The baseline is updated on every scroll call, so direction is always judged
				// against the previous call.
				oldFirstVisibleItem = firstVisibleItem;
			}
		});
	}
	
	/**
	 * If a reply prefix is set but the input no longer starts with it, the reply target is dropped
	 * and the comment goes to the answer.
	 */
	final void doSend(){
		String cInput = qt_edit_input_content.getText().toString();
		String nameTemp = getPrefix(cUName);
		if(!StringUtils.isNull(nameTemp) && !cInput.startsWith(nameTemp)){
			cUName = "";
			cUId = "";
		}
		// 回复的人
		nameTemp = getPrefix(cUName);
		// The input must be longer than the prefix: with prefix "Reply:A " (8 characters), an
		// input of just that prefix shows the empty-content toast.
		if(!StringUtils.isNull(cInput) && cInput.length() > nameTemp.length()){
			
			hideKeyboard(qt_edit_input_content);
			// The box is cleared before the request is sent.
			qt_edit_input_content.setText("");
			
			if(nameTemp.length() > 0){
				cInput = cInput.substring(nameTemp.length());
			}

			sendMessage(SHOW_PROGRESS);
			StringBuilder sbRequest = new StringBuilder("aid=");
			sbRequest.append(answer.getId())
			.append("&body=")
			.append(EncoderUtil.encode(cInput));
			
			// cuid is the encoded replied-to user id, or "0" when there is no reply target.
			if(!StringUtils.isNull(cUId)){
				sbRequest.append("&cuid=").append(EncoderUtil.encode(cUId));
			}else{
				sbRequest.append("&cuid=").append("0");
			}
			
			String authcode = "";
			// The whole query becomes the encrypted authcode; if encryption throws, "" is sent
			// instead.
			try {
				authcode = DESUtil.des3encrypt(sbRequest.toString(), Config.RANDOM_KEY);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			QTRequestExecutor.doAsync(new QTAsyncHttpResponseHandler(
		    		RequestConstant.getCommentAddUrl(),
		    		authcode){
		    			@Override
		    			public void onSuccess(String jsonstr) {
		    				super.onSuccess(jsonstr);
		    				
		    				// The success message triggers the count update and comment reload in
		    				// onHandleMessage.
		    				sendMessage(MSG_SEND_SUCCESS);
		    			}
		    			
		    			@Override
		    			public void onFailure(Throwable error, String content, boolean netfail) {
		    				super.onFailure(error, content, netfail);
		    				
		    				sendMessage(QT_FLAG_HIDELOADING);
		    			}
		    	});
			
		}else{
			ToastUtil.showToast(mContext, getStringId("qt_string_content_empty"));
		}
	}

	/**
     * ViewHolder for listview
     */
	class ViewHolder {
		LinearLayout qt_plate_c_item;
		ImageView qt_img_c_user_face;		
		TextView qt_txt_c_name;
		ImageView qt_img_c_user_sex;
		TextView qt_txt_c_time;
		TextView qt_txt_c_floor;		
		TextView qt_txt_c_item_content;
	}
	
	/**
	 * A null or empty id sends nothing; otherwise the id is sent as the aid parameter.
	 */
	final void doPraise(final String questionid) {
		if (StringUtils.isNull(questionid)) {
			return;
		}
		sendMessage(SHOW_PROGRESS);
		StringBuilder requestSbr = new StringBuilder("aid=");
		requestSbr.append(questionid);
		
		QTRequestExecutor.doAsync(new QTAsyncHttpResponseHandler(
				RequestConstant.getAnsPraiseUrl(), requestSbr.toString(), questionid) {
			@Override
			public void onSuccess(String jsonstr) {
				super.onSuccess(jsonstr);
				// Loading is hidden before the success message, which updates the count and icon.
				sendMessage(QT_FLAG_HIDELOADING);
				sendMessage(MSG_ANS_PRAISE_SUCCESS);
			}

			@Override
			public void onFailure(Throwable error, String content, boolean netfail) {
				super.onFailure(error, content, netfail);
				sendMessage(QT_FLAG_HIDELOADING);
			}
		});
	}
}
