/*
 * Drives the SDK home screen from one request. onPrepareData posts to the home index URL, decrypts
 * the data field with DES3 and Config.RANDOM_KEY, clears the four shared model lists and fills
 * them from the news, questions, activities and cps arrays, then signals the UI thread. onRefresh
 * builds the views from those lists: a news ViewPager with indicator, an activities list or
 * flipper depending on ObtaVan.QTScreenOrientation, a questions flipper and up to six cc tiles.
 * onHandleMessage runs two self-reposting timers that rotate these views every DELAYED_TIME,
 * attaching cached rows from QtsView and ActsView one at a time. onResume reloads missing data and
 * fetches user info and cc parameters.
 */
package com.obtavan.gamesdk.activity.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtavan.gamesdk.ObtaVan;
import com.obtavan.gamesdk.activity.QTMainActivity;
import com.obtavan.gamesdk.activity.QTShowWebActivity;
import com.obtavan.gamesdk.activity.find.QTCCComListActivity;
import com.obtavan.gamesdk.config.Config;
import com.obtavan.gamesdk.framework.BaseActivity;
import com.obtavan.gamesdk.model.HomeActsModel;
import com.obtavan.gamesdk.model.HomeCpsModel;
import com.obtavan.gamesdk.model.HomeNewsModel;
import com.obtavan.gamesdk.model.HomeQtsModel;
import com.obtavan.gamesdk.model.LoginInfoModel;
import com.obtavan.gamesdk.network.QTPostRequest;
import com.obtavan.gamesdk.network.QTRequestExecutor;
import com.obtavan.gamesdk.network.RequestConstant;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obtavan.gamesdk.util.DESUtil;
import com.obtavan.gamesdk.util.JsonUtils;
import com.obtavan.gamesdk.util.LogDebugger;
import com.obtavan.gamesdk.util.ResourceUtil;
import com.obtavan.gamesdk.util.SPUtil;
import com.obtavan.gamesdk.util.StringUtils;
import com.obtavan.gamesdk.util.ToastUtil;
import com.obtavan.gamesdk.widget.ChildViewPager;
import com.obtavan.gamesdk.widget.ChildViewPager.OnSingleTouchListener;
import com.obtavan.gamesdk.widget.CirclePageIndicator;
import com.obtavan.gamesdk.widget.QTAnimRelativeLayout;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

public class QTHomePageActivity extends BaseActivity implements OnClickListener {

	// 新闻
	ArrayList mHomeNewsModels = new ArrayList(1);
	// 问qt
	ArrayList mHomeQtsModels = new ArrayList(1);
	// 活动
	ArrayList mHomeActsModels = new ArrayList(1);
	// 最CC
	ArrayList mHomeCpsModels = new ArrayList(1);

	private TextView qt_home_flipper_num;
	private RelativeLayout qt_home_plate_more;
	private TextView qt_home_txt_more;

	private LinearLayout qt_home_plate_flipper_num;
	private LinearLayout qt_home_plate_acts;
	private LinearLayout qt_home_plate_cc1;
	private LinearLayout qt_home_plate_cc2;
	private LinearLayout qt_home_plate_cc3;

	private RelativeLayout qt_home_plate_cc_sub1;
	private RelativeLayout qt_home_plate_cc_sub2;
	private RelativeLayout qt_home_plate_cc_sub3;
	private RelativeLayout qt_home_plate_cc_sub4;
	private RelativeLayout qt_home_plate_cc_sub5;
	private RelativeLayout qt_home_plate_cc_sub6;

	private QTAnimRelativeLayout qt_home_plate_anim_qus;
	private QTAnimRelativeLayout qt_home_plate_anim_acts;

	private CirclePageIndicator qt_home_indicator; // 指示点
	ChildViewPager qt_home_pager;
	private NewsPagerAdapter adapter;
	
	/**
	 * Message codes for the two rotation loops. Each case in onHandleMessage reposts its own code
	 * after DELAYED_TIME, so once started a loop keeps running until removeMessages clears it.
	 */
	protected final int MSG_SCROLL = 1000;
	protected final int MSG_SCROLL_QUTS = 1004;
	
	/**
	 * Delay in milliseconds between rotation ticks, shared by both loops.
	 */
	private Long DELAYED_TIME = 2000l;

	/**
	 * Toggles on MSG_SCROLL ticks while runningFlag holds, so the ticks alternate between flipping
	 * activities (false) and advancing the news pager (true). With 2000 ms ticks, each of the two
	 * moves about every 4000 ms.
	 */
	private boolean scrollState = false;
	private long dtime = 500;
	

	public QTHomePageActivity() {
		super();
	}

	/**
	 * Rebuilds the question flipper from mHomeQtsModels. Every question gets a row view cached in
	 * QtsView, but only the first is attached now; MSG_SCROLL_QUTS attaches the rest one per tick.
	 * With an empty list nothing changes, and the old rows and timer are left as they were.
	 */
	private void addQtsView() {
		if (mHomeQtsModels != null && mHomeQtsModels.size() > 0) {
			int size = mHomeQtsModels.size();
			if (QtsView == null) {
				QtsView = new ArrayList(1);
			}
			QtsView.clear();
			qt_home_plate_anim_qus.removeAllViews();
			for (int i = 0; i < size; i++) {
				HomeQtsModel tempModel = (HomeQtsModel) mHomeQtsModels.get(i);
				View view = mLayoutInflater.inflate(
						getLayoutId("qt_flipper_item_question"), null, false);
				ImageView qt_img_q_user_face = (ImageView) view
						.findViewById(getId("qt_img_q_user_face"));
				TextView qt_txt_q_numclick = (TextView) view
						.findViewById(getId("qt_txt_q_numclick"));
				TextView qt_txt_q_name = (TextView) view
						.findViewById(getId("qt_txt_q_name"));
				TextView qt_txt_q_title = (TextView) view
						.findViewById(getId("qt_txt_q_title"));

				// 显示信息
				ImageLoader.getInstance().displayImage(tempModel.getFace_url(),
						qt_img_q_user_face, circularOptions);
				// The uid, as a string, is what mFaceClick gets from the clicked face image's tag.
				qt_img_q_user_face.setTag("" + tempModel.getUid());
				qt_img_q_user_face.setOnClickListener(mFaceClick);

				qt_txt_q_numclick.setText(tempModel.getNumclick());
				qt_txt_q_name.setText(tempModel.getNickname());
				qt_txt_q_title.setText(tempModel.getBody());

				// The row tag holds the question id, which the click handler reads back as a
				// String and passes as the id extra.
				view.setTag(tempModel.getId());
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String taskId = (String) v.getTag();

						String id = taskId;

						Intent intent = new Intent(QTHomePageActivity.this,
								QTQuestionDetailActivity.class);
						intent.putExtra("id", id);

						QTMainActivity.getInstance().startFullIntent(intent);

					}
				});
				if (i == 0) {
					qt_home_plate_anim_qus.addView(view);
				}
				QtsView.add(view);
			}

			// The counter starts at the first row, so with 3 questions the qt_string_tip_num
			// format receives "1" and "3".
			String strTip = "" + QtsView.size();
			int[] index = new int[1];
			index[0] = 1;
			String strTip2 = String.format(
					getString(getStringId("qt_string_tip_num")),
					"" + index[0], strTip);
			qt_home_flipper_num.setText(Html.fromHtml(strTip2));

			// 问题轮播, 同新闻的 MSG_SCROLL
			removeMessages(MSG_SCROLL_QUTS);
			// Removing any pending MSG_SCROLL_QUTS first keeps a single question loop, even when
			// this runs on every refresh.
			this.sendMessageDelayed(MSG_SCROLL_QUTS, DELAYED_TIME);
		}

	}

	/**
	 * 清空各数据列表，列表为空时重新创建
	 */
	final void initData() {
		// Lists are cleared in place before each parse, so a successful response replaces the
		// previous content instead of appending to it.
		if (mHomeNewsModels == null) {
			mHomeNewsModels = new ArrayList(1);
		}
		mHomeNewsModels.clear();

		if (mHomeQtsModels == null) {
			mHomeQtsModels = new ArrayList(1);
		}
		mHomeQtsModels.clear();

		if (mHomeActsModels == null) {
			mHomeActsModels = new ArrayList(1);
		}
		mHomeActsModels.clear();

		if (mHomeCpsModels == null) {
			mHomeCpsModels = new ArrayList(1);
		}
		mHomeCpsModels.clear();

	}

	/**
	 * True until the end of the first onResume. It skips the reload check on that first call and
	 * limits the user info request to it.
	 */
	private boolean isFrist = true;

	/**
	 * Fills the activities section. An item counts as read when its id, wrapped in ###, appears in
	 * the KEY_ACT_READED_ID preference; it then shows its date, otherwise the qt_string_new label.
	 * For readIds "###12######15###", an item with id 12 shows its date and one with id 7 shows
	 * the new label. numLine caps the rows only in the portrait branch.
	 */
	public void addActsView(int numLine) {
		
		String readIds = SPUtil.getSP(QTHomePageActivity.this, "KEY_ACT_READED_ID","");
		// Any orientation value other than landscape takes the portrait list branch below.
		if (ObtaVan.QTScreenOrientation.equals("landscape")) {
			if (qt_home_plate_anim_acts != null) {
				// Landscape builds a row for every activity into ActsView but attaches only the
				// first, at full width. The MSG_SCROLL ticks attach the others and flip to them.
				int size = mHomeActsModels.size();
				if (ActsView == null) {
					ActsView = new ArrayList(1);
				}
				ActsView.clear();
				qt_home_plate_anim_acts.removeAllViews();
				for (int i = 0; i < size; i++) {

					final HomeActsModel tempModel = (HomeActsModel) mHomeActsModels
							.get(i);

					View view = mLayoutInflater.inflate(
							getLayoutId("qt_flipper_item_act"), null, false);
					TextView qt_txt_q_act_title = (TextView) view
							.findViewById(getId("qt_txt_q_act_title"));
					qt_txt_q_act_title.setText("" + tempModel.getTitle());
					
					TextView qt_txt_q_act_time = (TextView) view
							.findViewById(getId("qt_txt_q_act_time"));
					
					if(readIds.indexOf("###"+tempModel.getId()+"###")>=0){
						qt_txt_q_act_time.setText(tempModel.getDate());
					}else{
						qt_txt_q_act_time.setText(Html.fromHtml(getString(getStringId("qt_string_new"))));
					}
					
					
					// The tag holds the whole model, so the click handler reads the id from it
					// when tapped.
					view.setTag(tempModel);
					view.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {

							HomeActsModel tag = (HomeActsModel) v.getTag();

							String id = tag.getId();
							Intent intent = new Intent(
									QTHomePageActivity.this,
									QTActivityDetailActivity.class);
							intent.putExtra("id", id);
							QTMainActivity.getInstance()
									.startFullIntent(intent);

						}
					});

					// 动画

					if (i == 0) {
						LinearLayout.LayoutParams param_left_icon = new LinearLayout.LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.WRAP_CONTENT);
						qt_home_plate_anim_acts.addView(view, param_left_icon);
					}
					ActsView.add(view);

				}
			}
		} else {
			if (qt_home_plate_acts != null) {
				
				int size = mHomeActsModels.size();

				// numLine is clamped to the item count, so addActsView(2) with one activity builds
				// one row.
				if (size < numLine) {
					numLine = size;
				}

				qt_home_plate_acts.removeAllViews();
				for (int i = 0; i < numLine; i++) {

					HomeActsModel tempModel = (HomeActsModel) mHomeActsModels.get(i);
					View view = mLayoutInflater.inflate(
							getLayoutId("qt_flipper_item_act"), null, false);
					TextView qt_txt_q_act_title = (TextView) view
							.findViewById(getId("qt_txt_q_act_title"));
					qt_txt_q_act_title.setText("" + tempModel.getTitle());
					
					TextView qt_txt_q_act_time = (TextView) view
							.findViewById(getId("qt_txt_q_act_time"));
					
					if(readIds.indexOf("###"+tempModel.getId()+"###")>=0){
						qt_txt_q_act_time.setText(tempModel.getDate());
					}else{
						qt_txt_q_act_time.setText(Html.fromHtml(getString(getStringId("qt_string_new"))));
					}
					
					
					view.setTag(tempModel);
					view.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {

							HomeActsModel tag = (HomeActsModel) v.getTag();

							String id = tag.getId();
							Intent intent = new Intent(
									QTHomePageActivity.this,
									QTActivityDetailActivity.class);
							intent.putExtra("id", id);
							QTMainActivity.getInstance()
									.startFullIntent(intent);

						}
					});

					qt_home_plate_acts.addView(view);
				}

				// Sets the more/less toggle. With two or fewer items it is hidden; otherwise it
				// reads more while rows are cut off and less when all are shown. With 5
				// activities, addActsView(2) shows 2 rows and more; clicking calls addActsView(5),
				// which shows 5 rows and less; clicking again returns to 2.
				if (size <= 2) {
					qt_home_plate_more.setVisibility(View.GONE);
				} else {
					// 超过显示 行数 则显示 点击查看更多

					if (numLine < size) {
						if (qt_home_plate_more != null) {
							qt_home_plate_more.setVisibility(View.VISIBLE);
							qt_home_txt_more
									.setText(getString(getStringId("qt_string_click_more")));
							qt_home_plate_more
									.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											addActsView(mHomeActsModels.size());
										}
									});
						}
					} else {
						if (qt_home_plate_more != null) {
							qt_home_plate_more.setVisibility(View.VISIBLE);
							qt_home_txt_more
									.setText(getString(getStringId("qt_string_click_less")));
							qt_home_plate_more
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											addActsView(2);
										}
									});
						}
					}

				}
			}
		}

	}
	
	/**
	 * Places up to six cc tiles into the fixed slots qt_home_plate_cc_sub1 to sub6 by index, and
	 * stops after four in landscape. With an empty list nothing is touched, so the tiles from the
	 * last build stay.
	 */
	public void addCcsView(){
		
		if(mHomeCpsModels!=null&&mHomeCpsModels.size()>0){
			int size = mHomeCpsModels.size();
			
			// In portrait, the third row container is hidden for four or fewer items and the
			// second for two or fewer. With 3 items only cc3 is hidden.
			if(size<=4){
				if(ObtaVan.QTScreenOrientation.equals("portrait")){
					if(qt_home_plate_cc3!=null){
						qt_home_plate_cc3.setVisibility(View.GONE);
					}
				}
			}
			
			if(size<=2){
				if(ObtaVan.QTScreenOrientation.equals("portrait")){
					if(qt_home_plate_cc2!=null){
						qt_home_plate_cc2.setVisibility(View.GONE);
					}
				}
			}
			
			for(int i=0;i<size;i++){
				if(ObtaVan.QTScreenOrientation.equals("landscape")){
					if(i>=4){
						break;
					}
				}
				
				final HomeCpsModel tempModel = (HomeCpsModel)mHomeCpsModels.get(i);
				
				View view = mLayoutInflater.inflate(
						getLayoutId("qt_flipper_item_cc"), null, false);

				ImageView qt_img_q_cc_bg = (ImageView) view
						.findViewById(getId("qt_img_q_cc_bg"));
				LinearLayout qt_plate_cc_type0 = (LinearLayout) view
						.findViewById(getId("qt_plate_cc_type0"));
				TextView qt_txt_cc_title = (TextView) view
						.findViewById(getId("qt_txt_cc_title"));
				TextView qt_txt_cc_pop = (TextView) view
						.findViewById(getId("qt_txt_cc_pop"));

				LinearLayout qt_plate_cc_type1 = (LinearLayout) view
						.findViewById(getId("qt_plate_cc_type1"));
				TextView qt_txt_cc_numcomment = (TextView) view
						.findViewById(getId("qt_txt_cc_numcomment"));
				TextView qt_txt_cc_numpraise = (TextView) view
						.findViewById(getId("qt_txt_cc_numpraise"));

				// Every tile loads pic1_url with rectOptions, whatever its type.
				ImageLoader.getInstance().displayImage(tempModel.getPic1_url(),
						qt_img_q_cc_bg, rectOptions);

				// Both branches show the type0 plate and hide type1; only type "0" shows the pop
				// label.
				if ("0".equals(tempModel.getType())) {
					qt_plate_cc_type0.setVisibility(View.VISIBLE);
					qt_plate_cc_type1.setVisibility(View.GONE);
					qt_txt_cc_title.setText(tempModel.getContent());
					qt_txt_cc_pop.setVisibility(View.VISIBLE);

				} else {
					qt_plate_cc_type0.setVisibility(View.VISIBLE);
					qt_plate_cc_type1.setVisibility(View.GONE);
					qt_txt_cc_title.setText(tempModel.getContent());
					qt_txt_cc_pop.setVisibility(View.GONE);
				}
				// Slot i+1 receives item i after its old content is removed. sub5 and sub6 are
				// null-checked because a layout may lack them, and items past the sixth get a view
				// that is placed in no slot.
				if(i==0){
					qt_home_plate_cc_sub1.removeAllViews();
					qt_home_plate_cc_sub1.addView(view);
				}else if(i==1){
					qt_home_plate_cc_sub2.removeAllViews();
					qt_home_plate_cc_sub2.addView(view);
				}else if(i==2){
					qt_home_plate_cc_sub3.removeAllViews();
					qt_home_plate_cc_sub3.addView(view);
				}else if(i==3){
					qt_home_plate_cc_sub4.removeAllViews();
					qt_home_plate_cc_sub4.addView(view);
				}else if(i==4){
					if(qt_home_plate_cc_sub5!=null){
						qt_home_plate_cc_sub5.removeAllViews();
						qt_home_plate_cc_sub5.addView(view);
					}
				}else if(i==5){
					if(qt_home_plate_cc_sub6!=null){
						qt_home_plate_cc_sub6.removeAllViews();
						qt_home_plate_cc_sub6.addView(view);
					}
				}


				view.setTag(tempModel);
				view.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						HomeCpsModel tag = (HomeCpsModel) v
								.getTag();

						// Type "0" opens the link from the ext JSON in the web activity with
						// sharing on, and does nothing when no link is set. Any other type opens
						// the comment list, with author and counts read from ext by key.
						if ("0".equals(tag.getType())) {
							
							String link = JsonUtils.getValue(tag.getExt(), "link");
							if(!StringUtils.isNull(link)){
								Intent intent = new Intent(mContext,
										QTShowWebActivity.class);
								intent.putExtra("url", link);
								intent.putExtra("title", "" + tag.getContent());
								intent.putExtra("needShare", true);
								QTMainActivity.getInstance().startFullIntent(intent);
							}
							
						} else {

							String uid = JsonUtils.getValue(
									tag.getExt(), "uid");
							String nickname = JsonUtils.getValue(
									tag.getExt(), "uname");
							String face_url = JsonUtils
									.getValue(tag.getExt(), "uface");
							String numpraise = JsonUtils.getValue(
									tag.getExt(), "numpraise");
							String numcomment = JsonUtils.getValue(
									tag.getExt(), "numcomment");
							String dtime = JsonUtils.getValue(
									tag.getExt(), "dtime");

							Intent intent = new Intent(mContext,
									QTCCComListActivity.class);
							intent.putExtra("cid", tag.getId());
							intent.putExtra("face_url", face_url);
							intent.putExtra("uid", uid);
							intent.putExtra("nickname", nickname);
							intent.putExtra("body", tag.getContent());
							intent.putExtra("pic1", tag.getPic1_url());
							intent.putExtra("dtime", dtime);
							intent.putExtra("numcomment", numcomment);
							QTMainActivity.getInstance()
									.startFullIntent(intent);
						}
					}
				});
			}
		}
		
		
	}

	/**
	 * 控件整体初始化
	 * */
	@Override
	protected void init() {
		super.init();
		qt_home_pager = (ChildViewPager) rootView
				.findViewById(getId("qt_home_pager"));
		
		qt_home_indicator = (CirclePageIndicator) rootView
				.findViewById(getId("qt_home_indicator"));
		
		qt_home_flipper_num = (TextView) rootView
				.findViewById(getId("qt_home_flipper_num"));
		qt_home_plate_more = (RelativeLayout) rootView
				.findViewById(getId("qt_home_plate_more"));
		qt_home_txt_more = (TextView) rootView
				.findViewById(getId("qt_home_txt_more"));
		qt_home_plate_flipper_num = (LinearLayout) rootView
				.findViewById(getId("qt_home_plate_flipper_num"));
		qt_home_plate_acts = (LinearLayout) rootView
				.findViewById(getId("qt_home_plate_acts"));
		qt_home_plate_cc1 = (LinearLayout) rootView
				.findViewById(getId("qt_home_plate_cc1"));
		qt_home_plate_cc2 = (LinearLayout) rootView
				.findViewById(getId("qt_home_plate_cc2"));
		qt_home_plate_cc3 = (LinearLayout) rootView
				.findViewById(getId("qt_home_plate_cc3"));
		
		qt_home_plate_cc_sub1 = (RelativeLayout) rootView
				.findViewById(getId("qt_home_plate_cc_sub1"));
		qt_home_plate_cc_sub2 = (RelativeLayout) rootView
				.findViewById(getId("qt_home_plate_cc_sub2"));
		qt_home_plate_cc_sub3 = (RelativeLayout) rootView
				.findViewById(getId("qt_home_plate_cc_sub3"));
		qt_home_plate_cc_sub4 = (RelativeLayout) rootView
				.findViewById(getId("qt_home_plate_cc_sub4"));
		qt_home_plate_cc_sub5 = (RelativeLayout) rootView
				.findViewById(getId("qt_home_plate_cc_sub5"));
		qt_home_plate_cc_sub6 = (RelativeLayout) rootView
				.findViewById(getId("qt_home_plate_cc_sub6"));

		// The counter plate may be absent from a layout. When present, tapping it opens the full
		// question list.
		if (qt_home_plate_flipper_num != null) {
			qt_home_plate_flipper_num.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(QTHomePageActivity.this,
							QTQuestionListActivity.class);
					QTMainActivity.getInstance().startFullIntent(intent);
				}
			});
		}
		// These flipper containers can be null in layouts without them, which addActsView and
		// onHandleMessage check before use.
		qt_home_plate_anim_qus = (QTAnimRelativeLayout) rootView
				.findViewById(getId("qt_home_plate_anim_qus"));

		qt_home_plate_anim_acts = (QTAnimRelativeLayout) rootView
				.findViewById(getId("qt_home_plate_anim_acts"));

	}

	/**
	 * Every row built for the question and activity flippers, in list order. A flipper holds only
	 * a leading part of these as children, and each tick attaches the entry at index childCount
	 * while any remain.
	 */
	ArrayList QtsView = new ArrayList(1);
	ArrayList ActsView = new ArrayList(1);

	@Override
	protected void onRefresh() {
		LogDebugger.info("home onRefresh", "qt_home_pager "
				+ (qt_home_pager == null));

		// When all four lists are empty, DATA_EMPTY is sent after 500 ms; the sections below are
		// still built from the empty lists.
		if ((mHomeNewsModels == null || mHomeNewsModels.size() <= 0)
				&& (mHomeQtsModels == null || mHomeQtsModels.size() <= 0)
				&& (mHomeActsModels == null || mHomeActsModels.size() <= 0)
				&& (mHomeCpsModels == null || mHomeCpsModels.size() <= 0)) {
			this.sendMessageDelayed(DATA_EMPTY, 500);
		}
		if (mHomeNewsModels != null && mHomeNewsModels.size() > 0) {
			// The adapter is created only once, and its constructor copies the list, so later
			// refreshes call notifyDataSetChanged on the items captured then.
			if (adapter == null) {
				adapter = new NewsPagerAdapter(QTHomePageActivity.this,
						mHomeNewsModels);
			}
			adapter.notifyDataSetChanged();
			qt_home_pager.setAdapter(adapter);
			qt_home_indicator.setViewPager(qt_home_pager);
			qt_home_pager.setOnSingleTouchListener(new OnSingleTouchListener() {
				@Override
				public void onSingleTouch() {
					int index = qt_home_pager.getCurrentItem();
					// The guard covers a current page that lies beyond the activity's news list.
					if (mHomeNewsModels==null||index>=mHomeNewsModels.size()) {
						return;
					}
					String url = RequestConstant.getWebNewsUrl(((HomeNewsModel) mHomeNewsModels
							.get(index)).getId());
					Intent intent = new Intent(mContext,
							QTShowWebActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("title", "");
					String title = ((HomeNewsModel) mHomeNewsModels.get(index))
							.getTitle();
					// The share text keeps at most 40 characters, so a 55-character title becomes
					// its first 40.
					if (!StringUtils.isNull(title) && title.length() > 40) {
						title = title.substring(0, 40);
					}
					intent.putExtra("shareTxt", title);
					QTMainActivity.getInstance().startFullIntent(intent);
					
					String link= ((HomeNewsModel) mHomeNewsModels
							.get(index)).getLink();
					// When the item also has a link, a VIEW intent for it is started after the web
					// page. Any exception from starting it, such as no app to handle the link, is
					// only printed.
					if(!StringUtils.isNull(link)){
						try {
							Intent intentWeb = new Intent("android.intent.action.VIEW",   
									Uri.parse(link));   
							startActivity(intentWeb);  

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
			// Clearing any pending MSG_SCROLL before sending one at once keeps a single
			// news/activity loop across refreshes.
			removeMessages(MSG_SCROLL);
			this.sendMessage(MSG_SCROLL);
		}

		// Portrait activities are reset to two rows on every refresh.
		addActsView(2);
		addQtsView();
		addCcsView();

		// Sent only after all four sections are built.
		this.sendMessage(REMOVE_PROGRESS);

		this.sendBroadcastUpdateUI();

	}

	@Override
	public void onClick(View v) {

	}

	// 处理滚动的handler
	@Override
	protected void onHandleMessage(Message msg) {
		super.onHandleMessage(msg);
		switch (msg.what) {
		case MSG_SCROLL:
			// The tick is reposted before the runningFlag check, so the loop keeps running while
			// that flag is false, and such ticks do nothing.
			this.sendMessageDelayed(MSG_SCROLL, DELAYED_TIME);
			if (runningFlag) {
				if (scrollState) {
					if (qt_home_pager != null) {
						scrollState = !scrollState;
						if (qt_home_pager.getAdapter() != null
								&& qt_home_pager.getAdapter() != null
								&& qt_home_pager.getAdapter().getCount() > 0) {
							int index = qt_home_pager.getCurrentItem();
							int num = qt_home_pager.getAdapter().getCount();
							if (num > 0) {
								// Wraps to the first page after the last: at index 2 of 3 pages
								// the next is (2+1)%3 = 0.
								qt_home_pager.setCurrentItem((index + 1) % num, true);
							}
						}
					}
				} else {

					if (qt_home_plate_anim_acts != null && ActsView != null) {
						int size = ActsView.size();
						int childCount = qt_home_plate_anim_acts
								.getChildCount();
						int childIndex = qt_home_plate_anim_acts
								.getDisplayedChild();

						// While fewer rows are attached than cached, the next cached row (index
						// childCount) is added before showNext. With 3 rows and 1 child, row 1 is
						// added and then shown.
						if (size > childCount) {
							LinearLayout.LayoutParams param_left_icon = new LinearLayout.LayoutParams(
									LayoutParams.MATCH_PARENT,
									LayoutParams.WRAP_CONTENT);
							qt_home_plate_anim_acts.addView(
									(View) (ActsView.get(childCount)),
									param_left_icon);
						}
						qt_home_plate_anim_acts.showNext();
					}

					scrollState = !scrollState;
				}
			}
			break;
		case MSG_SCROLL_QUTS:
			// Unlike MSG_SCROLL, this loop does not check runningFlag.
			this.sendMessageDelayed(MSG_SCROLL_QUTS, DELAYED_TIME);

			if (qt_home_plate_anim_qus != null && QtsView != null) {
				int size = QtsView.size();
				int childCount = qt_home_plate_anim_qus.getChildCount();
				int childIndex = qt_home_plate_anim_qus.getDisplayedChild();

				if (size > childCount) {
					qt_home_plate_anim_qus.addView((View) QtsView
							.get(childCount));
				}
				qt_home_plate_anim_qus.showNext();

				// childIndex is the child shown before showNext, plus one; the displayed number is
				// that value modulo the row count, plus one. With 3 rows and child 2 shown before
				// the flip, 3%3+1 = 1, so the counter reads 1 of 3. size is at least one here,
				// because only addQtsView starts this loop, after filling QtsView.
				childIndex++;

				String strTip = "" + QtsView.size();
				int[] index = new int[1];
				index[0] = childIndex % size + 1;
				String strTip2 = String.format(
						getString(getStringId("qt_string_tip_num")), ""
								+ index[0], strTip);
				qt_home_flipper_num.setText(Html.fromHtml(strTip2));
			}

			break;
		default:
			break;
		}

	}

	// 初始化数据
	@Override
	public void onPrepareData() {

		// Posts to the home index URL with empty parameters. The UI refresh is signalled only when
		// the response's data field is non-empty.
		doAsync(new QTPostRequest(
				this, RequestConstant
						.getHomeIndexUrl(), "post", "") {
			@Override
			protected void onSuccess(Map map) {

				// 当前页面状态
				QTHomePageActivity.this.sendMessage(RESPONE_STATE_NORMAL);
				this.updateRefreshTime();
				String value = (String) map.get("data");
				// 返回的数据

				if (!StringUtils.isNull(value)) {
					try {
						value = DESUtil.des3decrypt(value, Config.RANDOM_KEY);
					} catch (Exception e) {
						e.printStackTrace();
					}

					LogDebugger.info("HomeIndex Respone ", value);

					// 最新消息
					String news = JsonUtils.getValue(value, "news");
					LogDebugger.info("News Model", "" + news);

					// 问Qt
					String questions = JsonUtils.getValue(value, "questions");
					LogDebugger.info("Questions Model", "" + questions);

					// 活动专栏
					String activities = JsonUtils.getValue(value, "activities");
					LogDebugger.info("Activities Model", "" + activities);

					// 最CC
					String cps = JsonUtils.getValue(value, "cps");
					LogDebugger.info("Cps Model", "" + cps);

					// Lists are cleared only once a non-empty response has arrived, so a failed or
					// empty response leaves the old data shown.
					initData();// 初始化数据

					if (news != null && news.length() > 0) {
						parseNews(news);
					}
					if (questions != null && questions.length() > 0) {
						parseQuestions(questions);
					}

					if (activities != null && activities.length() > 0) {
						parseActivities(activities);
					}
					if (cps != null && cps.length() > 0) {
						parseCps(cps);
					}

					// 回到ui线程，更新ui
					QTHomePageActivity.this
							.sendMessage(RESPONE_STATE_REFRESH_UI);

				}
			}

			@Override
			protected void onFailure(Map map) {
				// Shows the server's msg when the failure map carries one, otherwise the generic
				// request failure string.
				if (map != null && map.get("msg") != null) {
					ToastUtil.showToast(mContext, "" + map.get("msg"));
				} else {
					ToastUtil
							.showToast(
									mContext,
									ResourceUtil
											.getStringId(
													mContext,
													"qt_string_request_failure"));
				}
			}

			// Each parse method turns one JSON array into models appended to its list. getString
			// throws when a key is missing, and the catch then ends the whole array, keeping only
			// the items added before the failing element.
			private void parseNews(String json) {
				try {
					JSONArray jArray = new JSONArray(json);
					HomeNewsModel mHomeNewsModel = null;
					for (int i = 0; i < jArray.length(); i++) {

						mHomeNewsModel = new HomeNewsModel();

						JSONObject subObject = jArray.getJSONObject(i);
						if (subObject != null) {
							mHomeNewsModel.setId(subObject.getString("id"));
							mHomeNewsModel.setId2(subObject.getString("id2"));
							mHomeNewsModel.setTitle(subObject.getString("title"));
							mHomeNewsModel.setContent(subObject.getString("content"));
							mHomeNewsModel.setType(subObject.getString("type"));
							mHomeNewsModel.setDtime(subObject.getString("dtime"));
							mHomeNewsModel.setPic1_url(subObject.getString("pic1_url"));
							mHomeNewsModel.setPic2_url(subObject.getString("pic2_url"));
							mHomeNewsModel.setLink(subObject.getString("link"));
						}

						mHomeNewsModels.add(mHomeNewsModel);

					}

				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			private void parseQuestions(String json) {
				try {
					JSONArray jArray = new JSONArray(json);
					HomeQtsModel homeQtsModel = null;
					for (int i = 0; i < jArray.length(); i++) {

						homeQtsModel = new HomeQtsModel();

						JSONObject subObject = jArray.getJSONObject(i);
						if (subObject != null) {

							homeQtsModel.setId(subObject.getString("id"));
							homeQtsModel.setTitle(subObject.getString("title"));
							homeQtsModel.setDtime(subObject.getString("dtime"));
							homeQtsModel.setUid(subObject.getString("uid"));
							homeQtsModel.setNickname(subObject.getString("nickname"));

							homeQtsModel.setResult(subObject.getString("result"));
							homeQtsModel.setNumclick(subObject.getString("numclick"));

							homeQtsModel.setFace_url(subObject.getString("face_url"));

							homeQtsModel.setPic_url(subObject.getString("pic_url"));

							homeQtsModel.setBody(subObject.getString("body"));

						}

						mHomeQtsModels.add(homeQtsModel);

					}

				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			private void parseActivities(String json) {
				try {
					JSONArray jArray = new JSONArray(json);
					HomeActsModel homeActsModel = null;
					for (int i = 0; i < jArray.length(); i++) {

						homeActsModel = new HomeActsModel();

						JSONObject subObject = jArray.getJSONObject(i);
						if (subObject != null) {

							homeActsModel.setId(subObject.getString("id"));
							homeActsModel.setTitle(subObject.getString("title"));
							homeActsModel.setPic_url(subObject.getString("pic_url"));
							homeActsModel.setDate(subObject.getString("date"));
							homeActsModel.setPlace(subObject.getString("place"));
						}

						mHomeActsModels.add(homeActsModel);

					}

				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			private void parseCps(String json) {
				try {
					JSONArray jArray = new JSONArray(json);
					HomeCpsModel homeCpsModel = null;
					for (int i = 0; i < jArray.length(); i++) {

						homeCpsModel = new HomeCpsModel();

						JSONObject subObject = jArray.getJSONObject(i);
						if (subObject != null) {

							homeCpsModel.setId(subObject.getString("id"));
							homeCpsModel.setContent(subObject.getString("content"));
							homeCpsModel.setType(subObject.getString("type"));
							homeCpsModel.setExt(subObject.getString("ext"));
							homeCpsModel.setPic1_url(subObject.getString("pic1_url"));
							homeCpsModel.setPic2_url(subObject.getString("pic2_url"));
						}

						mHomeCpsModels.add(homeCpsModel);

					}

				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

		});

	}

	@Override
	public void onRefreshTopbar() {
		// Runs only while runningFlag holds. The defaults are qt_string_name plus a colon and the
		// username, and qt_string_QTID plus a colon and the user id. A skin string replaces each
		// default when its resource id is non-zero and its text is not empty, so title and
		// subtitle can be overridden separately.
		if (runningFlag) {
			LoginInfoModel loginInfo = ObtaVan.getLoginInfo(mContext);
			setTopbarImgFace("" + loginInfo.getUserface());
			setTopbarFunc();
			String defaultTitle = getString(getStringId("qt_string_name")) + ":"
					+ loginInfo.getUsername();
			String defaultSubtitle = getString(getStringId("qt_string_QTID")) + ":"
					+ loginInfo.getUserid();
			// 皮肤配置了标题时优先使用皮肤标题
			int skinTitleId = getStringId("qt_string_skin_home_title");
			int skinSubtitleId = getStringId("qt_string_skin_home_subtitle");
			setTopbarTitle2(
					skinTitleId != 0 && !StringUtils.isNull(getString(skinTitleId)) ? getString(skinTitleId)
							: defaultTitle,
					skinSubtitleId != 0 && !StringUtils.isNull(getString(skinSubtitleId)) ? getString(skinSubtitleId)
							: defaultSubtitle);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// After the first resume, data is requested again when the news list is empty or the pager
		// shows no pages.
		if (!isFrist
				&& (mHomeNewsModels == null || mHomeNewsModels.size() <= 0
						|| qt_home_pager.getChildCount() <= 0)) {
			onPrepareData();
		}

		if (isFrist) {
			// 获取自己的信息
			String face_url = ObtaVan.getLoginInfo(QTHomePageActivity.this).getUserface();
			// On the first resume only, the user's profile is fetched. On success, the face and
			// nickname go into preferences and into the login info, and REFRESH_TOPBAR redraws the
			// bar.
			QTRequestExecutor.doAsync(new QTPostRequest(
					RequestConstant.getUserInfoUrl(), "") {

				@Override
				protected void onSuccess(Map map) {
					String value = (String) map.get("data");
					// 返回的数据
					if (!StringUtils.isNull(value)) {
						try {
							value = DESUtil.des3decrypt(value,
									Config.RANDOM_KEY);
						} catch (Exception e) {
							e.printStackTrace();
						}

						String face_url = JsonUtils.getValue(value, "face_url");
						String sex = JsonUtils.getValue(value, "sex");
						String nickname = JsonUtils
								.getValue(value, "nickname");
						String sign = JsonUtils.getValue(value, "sign");

						SPUtil.setSP(mContext, "qt_user_face",
								face_url);
						SPUtil.setSP(mContext, "qt_user_name",
								nickname);
						// 顶栏读的是登录信息
						LoginInfoModel loginInfo = ObtaVan.getLoginInfo(mContext);
						loginInfo.setUserface(face_url);
						loginInfo.setUsername(nickname);
						sendMessage(REFRESH_TOPBAR);
					}
				}

				@Override
				protected void onFailure(Map map) {
					if (map != null && map.get("msg") != null) {
						ToastUtil.showToast(mContext, "" + map.get("msg"));
					} else {
						ToastUtil.showToast(mContext, ResourceUtil.getStringId(mContext,
								"qt_string_request_failure"));
					}
				}

			});
		}
		int msg_cc_num = SPUtil.getSP(QTHomePageActivity.this, "KEY_MSG_CC_NUM", 0);
		String msg_cc_id = SPUtil.getSP(QTHomePageActivity.this,"KEY_MSG_CC_ID", "");
		String msg_cc_user_face = SPUtil.getSP(QTHomePageActivity.this,"KEY_MSG_CC_USER_FACE", "");
		
		// When any of the cached cc count, id or face preferences is missing, the cc list is
		// requested with empty p, pact and pfrom. Non-empty values of those three in the reply are
		// stored under the KEY_CC_API_ preferences. This check runs on every resume, not only the
		// first.
		if(msg_cc_num<=0||StringUtils.isNull(msg_cc_id)||StringUtils.isNull(msg_cc_user_face)){
			//先请求一次cc列表
			String url = RequestConstant.getCCListActionUrl();
			String paramJson = "p=&pact=&pfrom=";
			QTRequestExecutor.doAsync(new QTPostRequest(
					url, paramJson) {

				@Override
				protected void onSuccess(Map map) {
					String value = (String) map.get("data");
					if (!StringUtils.isNull(value)) {

						try {
							value = DESUtil.des3decrypt(value,
									Config.RANDOM_KEY);
						} catch (Exception e) {
							e.printStackTrace();
						}

						// 请求成功
						LogDebugger.info("cc_compose test", value);

						String p = JsonUtils.getValue(value, "p");
						if(!StringUtils.isNull(p)){
							SPUtil.setSP(mContext, "KEY_CC_API_P", p);
						}
						String pact = JsonUtils.getValue(value, "pact");
						if(!StringUtils.isNull(pact)){
							SPUtil.setSP(mContext, "KEY_CC_API_PACT", pact);
						}
						String pfrom = JsonUtils.getValue(value, "pfrom");
						if(!StringUtils.isNull(pfrom)){
							SPUtil.setSP(mContext, "KEY_CC_API_PFROM", pfrom);
						}

					}
				}

				@Override
				protected void onFailure(Map map) {
					if (map != null && map.get("msg") != null) {
						ToastUtil.showToast(mContext, "" + map.get("msg"));
					} else {
						ToastUtil.showToast(mContext, ResourceUtil.getStringId(mContext,
								"qt_string_request_failure"));
					}
				}

			});
		}

		// Cleared only after both branches above have read it.
		isFrist = false;
	}
	
	
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
