/*
 * Shows the question-and-answer home screen: a header with the user's score, rank and question and
 * answer counts, a list of question categories, and an auto-scrolling pager of recommended
 * questions. onPrepareData posts to the home SNS endpoint and parses the user, categories and
 * questions into fields, then sends REFRESH and REMOVE_PROGRESS; onRefresh rebuilds the views from
 * those fields. The categories can come from the "sns" value of the SDK config read in init, which
 * replaces the server's list. Tapping a category, the ask button or a pager page opens another
 * screen, and MSG_SCROLL messages re-post themselves every DELAYED_TIME milliseconds to step the
 * pager.
 */
package com.obtavan.gamesdk.activity.question;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtavan.gamesdk.ObtaVan;
import com.obtavan.gamesdk.activity.QTMainActivity;
import com.obtavan.gamesdk.framework.BaseActivity;
import com.obtavan.gamesdk.framework.BaseActivity.Request;
import com.obtavan.gamesdk.model.LoginInfoModel;
import com.obtavan.gamesdk.model.QCategoriesModel;
import com.obtavan.gamesdk.model.QUserModel;
import com.obtavan.gamesdk.model.QuestionsModel;
import com.obtavan.gamesdk.network.RequestConstant;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.obtavan.gamesdk.util.JsonUtils;
import com.obtavan.gamesdk.util.SPUtil;
import com.obtavan.gamesdk.util.StringUtils;
import com.obtavan.gamesdk.widget.ChildViewPager;
import com.obtavan.gamesdk.widget.PageIndicator;

import java.util.ArrayList;
import java.util.Map;

/**
 * 问答主页
 */
public class QTQusPageActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Message code for the pager auto-scroll loop handled in onHandleMessage.
	 */
	protected final int MSG_SCROLL = 2000;
	TextView qt_txt_user_title_score;
	TextView qt_txt_user_title_rank;
	TextView qt_txt_user_title_sub;
	ChildViewPager qt_question_pager;
	ImageView qt_img_user_doask;
	LinearLayout qt_categories_plate;
	LinearLayout qt_plate_qus_root;
	LinearLayout qt_plate_qus_bottom;

	private PageIndicator qt_question_indicator;
	protected DisplayImageOptions faceOptions;
	/**
	 * Delay in milliseconds between auto-scroll steps, here 4 seconds.
	 */
	private Long DELAYED_TIME = 4000l;

	/**
	 * Categories in server or config order; getQuestionListIntent picks a title by catid-1, so the
	 * position in this list, not the id, decides which title is used.
	 */
	ArrayList mQCategoriesModels = new ArrayList(1);
	/**
	 * Category JSON from the SDK config's conf5 "sns" key; when non-empty it replaces the server's
	 * categories in onPrepareData.
	 */
	String confSns ="";
	ArrayList mQuestionsModels = new ArrayList(1);//推荐问题
	QUserModel mQUserModel;//首页我的信息
	private QuestionPagerAdapter adapter;
	/**
	 * Set false after the first onResume, so the initial resume does not start a second load.
	 */
	private boolean isFrist = true;

	/**
	 * Builds the intent for a category's question list. Ids "1" to "6" map to catid 1 to 6; "1"
	 * also sets quality to 1, "6" sets myqt to 1, and the rest set both to 0. An unmatched id
	 * keeps catid 1 and adds neither extra. Example: id "3" gives catid 3, myqt 0, quality 0 and
	 * the name of the third loaded category as title.
	 */
	final Intent getQuestionListIntent(String id){
		int catid = 1;
		Intent intent = new Intent(this, QTQusListActivity.class);
		if("1".endsWith(id)){
			catid = 1;
			intent.putExtra("myqt", 0);
			intent.putExtra("quality", 1);
		}else if("2".endsWith(id)){
			catid = 2;
			intent.putExtra("myqt", 0);
			intent.putExtra("quality", 0);
		}else if("3".endsWith(id)){
			catid = 3;
			intent.putExtra("myqt", 0);
			intent.putExtra("quality", 0);
		}else if("4".endsWith(id)){
			catid = 4;
			intent.putExtra("myqt", 0);
			intent.putExtra("quality", 0);
		}else if("5".endsWith(id)){
			catid = 5;
			intent.putExtra("myqt", 0);
			intent.putExtra("quality", 0);
		}else if("6".endsWith(id)){
			catid = 6;
			intent.putExtra("myqt", 1);
			intent.putExtra("quality", 0);
		}
		intent.putExtra("myfav", 0);
		intent.putExtra("solved", -1);
		intent.putExtra("catid", catid);
		// Guards the lookup when fewer categories are loaded than catid; then no title extra is
		// added.
		if(mQCategoriesModels != null && mQCategoriesModels.size() >= catid){
			QCategoriesModel model = (QCategoriesModel) mQCategoriesModels.get(catid-1);
			intent.putExtra("title", model.getName());
		}

		return intent;
	}

	@Override
	protected void init() {
		super.init();
		qt_txt_user_title_score = (TextView) rootView.findViewById(getId("qt_txt_user_title_score"));
		qt_txt_user_title_rank = (TextView) rootView.findViewById(getId("qt_txt_user_title_rank"));
		qt_txt_user_title_sub = (TextView) rootView.findViewById(getId("qt_txt_user_title_sub"));
		qt_categories_plate = (LinearLayout) rootView.findViewById(getId("qt_categories_plate"));
		qt_question_pager = (ChildViewPager) rootView.findViewById(getId("qt_question_pager"));
		qt_question_indicator = (PageIndicator) rootView.findViewById(getId("qt_question_indicator"));
		qt_img_user_doask = (ImageView) rootView.findViewById(getId("qt_img_user_doask"));
		qt_img_user_doask.setOnClickListener(this);
		qt_plate_qus_root = (LinearLayout) rootView.findViewById(getId("qt_plate_qus_root"));
		qt_plate_qus_bottom = (LinearLayout) rootView.findViewById(getId("qt_plate_qus_bottom"));

		// Read once here; onPrepareData later prefers this value over the categories from the
		// server.
		if(ObtaVan.getSdkConfig(mContext) != null){
			confSns = JsonUtils.getValue(ObtaVan.getSdkConfig(mContext).getConf5(), "sns");
		}

	}

	public void onClick(final View v) {
		int id = v.getId();
		// The ask screen opens only while runningFlag is true.
		if(getId("qt_img_user_doask")==id&&runningFlag == true){
			Intent intent = new Intent(this, QTQusAskActivity.class);
			QTMainActivity.getInstance().startFullIntent(intent);
			setUpdateSome(true);
		}
	}
	
	@Override
	protected void onHandleMessage(android.os.Message msg) {
		super.onHandleMessage(msg);
		switch (msg.what) {
		case MSG_SCROLL:
			// Rescheduled before any check, so the loop keeps ticking even while the page is not
			// running or the pager has no adapter yet.
			this.sendMessageDelayed(MSG_SCROLL, DELAYED_TIME);
			if (runningFlag == false) {
				break;
			}
			if (qt_question_pager == null || qt_question_pager.getAdapter() == null)
				break;
			if (qt_question_pager.getAdapter() == null)
				break;
			if (qt_question_pager.getAdapter().getCount() > 0) {
				final int count = qt_question_pager.getAdapter().getCount();
				int item = qt_question_pager.getCurrentItem();
				// Wraps to the first page after the last: with 3 pages and current item 2, 3 % 3
				// gives 0.
				int curItem = item + 1;
				if (count > 0) {
					qt_question_pager.setCurrentItem(curItem % count, true);
				}
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onPrepareData() {
		// The success callback reads "user", "categories" and "questions" from the "data" string;
		// each field is replaced only when its part is non-empty, so a missing part keeps the
		// earlier value.
		doAsync(new Request(this, RequestConstant.getHomeSNSUrl(), "post", "") {
			@Override
			protected void onSuccess(Map aData) {
				String result = (String) aData.get("data");
				if (!StringUtils.isNull(result)) {
					String puser = JsonUtils.getValue(result, "user");
					String pcategories = JsonUtils.getValue(result, "categories");
					String pquestions = JsonUtils.getValue(result, "questions");

					if (!StringUtils.isNull(puser)) {
						mQUserModel = (QUserModel) JsonUtils.bindData(puser, QUserModel.class);
					}

					// Config categories take priority over the server's.
					if (!StringUtils.isNull(confSns)) {
						pcategories = confSns;
					}

					if (!StringUtils.isNull(pcategories)) {
						if(mQCategoriesModels == null){
							mQCategoriesModels = new ArrayList(1);
						}
						// The old list is emptied before the field is pointed at the newly bound
						// list.
						mQCategoriesModels.clear();
						mQCategoriesModels = JsonUtils.bindDataList(pcategories, QCategoriesModel.class);
						// Stores the category JSON actually used, config or server, in shared
						// preferences under KEY_QUESTION_C_JSON.
						SPUtil.setSP(QTQusPageActivity.this, "KEY_QUESTION_C_JSON", pcategories);
					}

					if (!StringUtils.isNull(pquestions)) {
						mQuestionsModels = JsonUtils.bindDataList(pquestions, QuestionsModel.class);
					}
					// REFRESH is sent only when the response carries data; REMOVE_PROGRESS is sent
					// in every success case.
					sendMessage(REFRESH);
					
				}
				sendMessage(REMOVE_PROGRESS);
			}
		});
	}

	@Override
	protected void onRefresh() {
		// The category plate is shown once categories exist and is not hidden again here; onResume
		// reloads while it stays hidden.
		if(mQCategoriesModels != null && mQCategoriesModels.size()> 0){
			qt_plate_qus_root.setVisibility(View.VISIBLE);
		}
		
		if (mQUserModel != null) {
			qt_txt_user_title_score.setText(mQUserModel.getPoint1());
			String rank = mQUserModel.getRank();
			// An empty rank or a rank of "0" shows the qt_string_null placeholder instead.
			if (!StringUtils.isNull(rank) && !rank.equals("0")) {
				qt_txt_user_title_rank.setText(mQUserModel.getRank());
			} else {
				qt_txt_user_title_rank.setText(getStringId("qt_string_null"));
			}
			// Fills the qt_string_tip_asknum template with the question count first, then the
			// answer count.
			String numAsk = String.format(getString(getStringId("qt_string_tip_asknum")),
					mQUserModel.getQuestion(), mQUserModel.getAnswer());
			qt_txt_user_title_sub.setText(numAsk);
		}
		
		if (mQCategoriesModels != null && mQCategoriesModels.size() > 0) {
			if (qt_categories_plate != null) {
				// Rows are rebuilt from scratch on each refresh, so repeated loads do not pile up
				// duplicates.
				qt_categories_plate.removeAllViews();
				final int count = mQCategoriesModels.size();

				for (int i = 0; i < count; ++i) {
					View view = mLayoutInflater.inflate(getLayoutId("qt_list_item_normal"), null, false);
					ImageView qt_img_item_icon = (ImageView) view.findViewById(getId("qt_img_item_icon"));
					TextView qt_txt_item_title = (TextView) view.findViewById(getId("qt_txt_item_title"));
					TextView qt_txt_item_subtitle = (TextView) view.findViewById(getId("qt_txt_item_subtitle"));
					QCategoriesModel model = (QCategoriesModel) mQCategoriesModels.get(i);
					String id_str = model.getId();
					// The tag carries the category id to the click handler, which passes it to
					// getQuestionListIntent.
					view.setTag(id_str);
					// The icon is chosen by resource name built from the id, e.g. id "2" loads
					// qt_icon_qc_2.
					qt_img_item_icon.setImageResource(getDrawableId("qt_icon_qc_" + (model.getId())));
					qt_txt_item_title.setText(model.getName());
					qt_txt_item_subtitle.setText(model.getDesc());
					qt_categories_plate.addView(view);

					// A grey strip one pixel high follows each row as a divider.
					FrameLayout layout = new FrameLayout(this);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 1);
					layout.setBackgroundColor(getResources().getColor(getColorId("qt_color_bg_grey")));
					qt_categories_plate.addView(layout, params);

					view.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							String id = (String) v.getTag();
							Intent intent = getQuestionListIntent(id);
							QTMainActivity.getInstance().startIntent(QTQusListActivity.class.getName(), intent);
						}
					});
				}
			}
		}

		if (mQuestionsModels != null && mQuestionsModels.size() > 0) {
			qt_plate_qus_bottom.setVisibility(View.VISIBLE);
			// A new adapter is made on every refresh, bound to the current mQuestionsModels list.
			adapter = new QuestionPagerAdapter(this, mQuestionsModels);
			qt_question_pager.setAdapter(adapter);
			qt_question_pager.setOnSingleTouchListener(new ChildViewPager.OnSingleTouchListener() {
				public void onSingleTouch(View v) {
					// The modulo keeps the index inside the list.
					QuestionsModel model = (QuestionsModel) mQuestionsModels.get(qt_question_pager
							.getCurrentItem() % mQuestionsModels.size());
					String id = StringUtils.getStringValue(model.getTag());
					Intent intent = initIntent(QTQusInfoActivity.class);
					intent.putExtra("qid", id);
					startFullIntent(intent, false);
					ObtaVan.onQtMainGoInfo(mContext, id, model.getType());
					 setUpdateSome(true);
				}
			});
			qt_question_indicator.setViewPager(qt_question_pager);
			// Auto-scroll starts only with more than one question; removing pending MSG_SCROLL
			// first keeps repeated refreshes from running parallel loops.
			if(mQuestionsModels.size() > 1){
				removeMessages(MSG_SCROLL);
				sendMessageDelayed(MSG_SCROLL, DELAYED_TIME);
			}
		}else{
			qt_plate_qus_bottom.setVisibility(View.GONE);
		}
	}

	@Override
	public void onRefreshTopbar() {
		LoginInfoModel model = ObtaVan.getLoginInfo(mContext);
		setTopbarImgFace(model.getUserface() + "");
		setTopbarFunc();
		
		String title = getString(getStringId("qt_string_name")) + ":" + model.getUsername();
		String subTitle = getString(getStringId("qt_string_QTID")) + ":" + model.getUserid(); 
		
		// A skin string resource replaces the built title, and below the built subtitle, only when
		// it exists (id not 0) and is non-empty.
		int id = getStringId("qt_string_skin_home_title");
		title = id == 0 ||StringUtils.isNull(getString(id)) ? title:getString(id);
		
		id = getStringId("qt_string_skin_home_subtitle");
		subTitle = id == 0 || StringUtils.isNull(getString(id)) ? subTitle:getString(id);
		
		setTopbarTitle2(title, subTitle);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Later resumes reload only when the category plate is still hidden or no categories are
		// loaded.
		if(isFrist == false){
			if((qt_plate_qus_root != null && qt_plate_qus_root.getVisibility() != View.VISIBLE)
					|| mQCategoriesModels == null || mQCategoriesModels.size()<=0){
				onPrepareData();
			}
		}
		isFrist = false;
	}
	
	@Override
	public void onUpdateSomeData() {
		super.onUpdateSomeData();
		// Any update request reloads the whole page from the server.
		onPrepareData();
	}

}
