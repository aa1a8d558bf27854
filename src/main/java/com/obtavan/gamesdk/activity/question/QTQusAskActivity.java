/*
 * Lets the user post a new question: pick a category, type the text, optionally attach a picture
 * and choose a reward in points. Categories come from a JSON list cached in shared preferences
 * under KEY_QUESTION_C_JSON; only entries whose user flag is "1" get a row. currentCat holds the
 * selected id, and updateUICat redraws the tick marks. Reward steps come from the SDK config
 * through initPoint, the balance comes from UserDataRequest, and updatePoint cycles through the
 * steps. SendClick moves the text into body, clears the editor and asks for confirmation;
 * confirming runs doSend and AskRequest, while cancelling or a failed request puts body back
 * through ASK_FAILE.
 */
package com.obtavan.gamesdk.activity.question;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtavan.gamesdk.ObtaVan;
import com.obtavan.gamesdk.config.Config;
import com.obtavan.gamesdk.framework.BaseActivity;
import com.obtavan.gamesdk.model.QCategoriesModel;
import com.obtavan.gamesdk.model.SdkConfigModel;
import com.obtavan.gamesdk.model.UserDataModel;
import com.obtavan.gamesdk.network.QTPostRequest;
import com.obtavan.gamesdk.network.QTRequestExecutor;
import com.obtavan.gamesdk.network.RequestConstant;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obtavan.gamesdk.util.DESUtil;
import com.obtavan.gamesdk.util.EncoderUtil;
import com.obtavan.gamesdk.util.JsonUtils;
import com.obtavan.gamesdk.util.SPUtil;
import com.obtavan.gamesdk.util.StringUtils;
import com.obtavan.gamesdk.util.ToastUtil;

import java.util.ArrayList;
import java.util.Map;

public class QTQusAskActivity extends BaseActivity {

	/**
	 * Handler codes for this screen, handled in onHandleMessage next to the picture codes 10 and
	 * 11.
	 */
	public static final int UPDATE_UI_CAT = 1002;
	public static final int UPDATE_UI_TXT = 1003;
	public static final int ASK_SUCCESS   = 1004;
	public static final int ASK_FAILE     = 1005;

	UserDataModel mUserDataModel;
	EditText      qt_edit_q_ask_content;
	private TextView  qt_edit_q_ask_txt_num;
	private LinearLayout qt_ask_categories_plate;
	private ImageView qt_img_q_ask_img;
	private Button  qt_btn_q_ask_point;


	private String picUrl = "";
	/**
	 * 0 means no reward, a positive value is a step from points, and -1 means the whole balance
	 * plus point_qtask.
	 */
	int    point = 0;		//记录点击赏金的转变
	private int[]  points ;			//赏金List数据
	/**
	 * Untyped list of QCategoriesModel items; mQCategoriesViews holds the inflated rows, each
	 * tagged with its category id for updateUICat.
	 */
	ArrayList      mQCategoriesModels = new ArrayList(1);
	ArrayList      mQCategoriesViews = new ArrayList(1);
	String         currentCat  = "";
	private String title = "";

	/**
	 * The qtask value from the config; it is added to the balance when "all" is chosen and shown
	 * in absolute value in the confirmation text.
	 */
	int point_qtask = 0;
	/**
	 * The question text that SendClick takes out of the editor; ASK_FAILE writes it back.
	 */
	String body = "";

	private SdkConfigModel mSdkConfigModel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		isFullActivity = true;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void init() {

		super.init();
		// Fills points before any reward click can happen.
		initPoint();
		Intent intent = getIntent();
		if (intent != null) {
			currentCat = intent.getStringExtra("catid");
		}
		// A missing catid extra becomes "", so the isNull and equals checks below never see null.
		if (currentCat == null) {
			currentCat = "";
		}

		title = getString(getStringId("qt_string_ask"));

		qt_edit_q_ask_content = (EditText) rootView.findViewById(getId("qt_edit_q_ask_content"));
		qt_edit_q_ask_txt_num = (TextView) rootView.findViewById(getId("qt_edit_q_ask_txt_num"));
		qt_img_q_ask_img      = (ImageView) rootView.findViewById(getId("qt_img_q_ask_img"));
		qt_btn_q_ask_point  = (Button) rootView.findViewById(getId("qt_btn_q_ask_point"));
		qt_ask_categories_plate = (LinearLayout) rootView.findViewById(getId("qt_ask_categories_plate"));
		qt_edit_q_ask_content.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable arg0) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				sendMessage(UPDATE_UI_TXT);
			}
		});
		qt_btn_q_ask_point.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				updatePoint();
			}
		});

		qt_img_q_ask_img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doUploadPic();
			}
		});

		// Reads the cached category JSON, defaulting to "" when nothing is stored.
		String value = SPUtil.getSP(this, "KEY_QUESTION_C_JSON", "");
		mQCategoriesModels = JsonUtils.bindDataList(value, QCategoriesModel.class);
		// bindDataList may yield null or an empty list; then no rows are built and updateUICat is
		// not called.
		if (mQCategoriesModels != null && mQCategoriesModels.size() > 0) {
			int    length     = mQCategoriesModels.size();

			qt_ask_categories_plate.removeAllViews();
			if (mQCategoriesViews==null) {
				mQCategoriesViews = new ArrayList(1);
			}
			// Old rows are dropped from both the layout and the list before rebuilding, so rows
			// are not duplicated.
			mQCategoriesViews.clear();
			for (int i = 0; i < length; i++) {
				// Only categories whose user flag is "1" are offered for asking.
				if ("1".equals(((QCategoriesModel)mQCategoriesModels.get(i)).getUser())) {
					View itemView = mLayoutInflater.inflate(getLayoutId("qt_list_item_normal"), null, false);
					ImageView qt_img_item_icon = (ImageView)itemView.findViewById(getId("qt_img_item_icon"));
					TextView qt_txt_item_title = (TextView)itemView.findViewById(getId("qt_txt_item_title"));
					TextView qt_txt_item_subtitle = (TextView)itemView.findViewById(getId("qt_txt_item_subtitle"));

					final QCategoriesModel k = (QCategoriesModel)mQCategoriesModels.get(i);
					final String modelId = k.getId();
					itemView.setTag(modelId);
					// With no category passed in, the first shown category becomes the selection.
					if ( StringUtils.isNull(currentCat)) {
						currentCat = modelId;
					}
					// The icon is looked up by a drawable name built from the category id.
					qt_img_item_icon.setImageResource(getDrawableId("qt_icon_qc_" + modelId));
					
					qt_txt_item_title.setText(k.getName());
					qt_txt_item_subtitle.setText(k.getDesc());
					qt_ask_categories_plate.addView(itemView);		//添加分类

					mQCategoriesViews.add(itemView);
					// A one-pixel grey divider follows each row.
					View line = new FrameLayout(this);				//线
					LinearLayout.LayoutParams lineParams =
		    				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
					line.setBackgroundColor(getResources().getColor(getColorId("qt_color_bg_grey")));
					qt_ask_categories_plate.addView(line, lineParams);
					
					itemView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The row's tag is its category id; the click only records it and lets
							// the handler redraw the selection.
							String xid = (String)v.getTag();
							currentCat = xid;
							sendMessage(UPDATE_UI_CAT);
						}
					});

				}
			}
			// Draws the initial tick marks once all rows exist.
			updateUICat();
		}
	}

	@Override
	public void onRefreshTopbar() {
		setTopbarImgBack();
		setTopbarTitle(title);
		setTopbarFunc(getResources().getString(getStringId("qt_string_ask_send")), new SendClick(this));
	}

	@Override
	public void onPrepareData() {
		// Fetches the user's data, including point1, with an empty post body.
		doAsync(new UserDataRequest(this, this, RequestConstant.getUserDataUrl(), "post", ""));
	}

	@Override
	protected void onHandleMessage(Message msg) {
		switch (msg.what) {
		case 10:
			String path = (String)msg.obj;
			uploadPic(path);
			break;
		case 11:
			picUrl = (String)msg.obj;
			ImageLoader.getInstance().displayImage(picUrl,  qt_img_q_ask_img, picHeightOptions);
			break;
		case UPDATE_UI_TXT:
			int count = qt_edit_q_ask_content.getText().toString().length();
			// For example, "12<50"; the 50 is only displayed, and nothing here enforces it.
			qt_edit_q_ask_txt_num.setText(count + "<" + 50);
			break;
		case UPDATE_UI_CAT:
			updateUICat();
			break;
		case ASK_SUCCESS:
			doBack();
			break;
		case ASK_FAILE:
			if (qt_edit_q_ask_content!=null) {
				qt_edit_q_ask_content.setText(body);
			}
			break;
		}
	}

	final void doSend(String content) {

		sendMessage(SHOW_PROGRESS);
		String encoderContent = EncoderUtil.encode(content);

		String str = "catid=" + currentCat + "&body=" + encoderContent;

		if ( !StringUtils.isNull(picUrl)) {
			str += "&pic1=" + EncoderUtil.encode(picUrl);
		} else {
			str += "&pic1=";
		}

		String curPoint = ""+ point;
		// For "all", sends point1 plus point_qtask; for example, "30" and -5 give 25.
		// mUserDataModel is set, since doSend is reached only through SendClick's model check.
		if (point == -1) {
			int unuseUp = StringUtils.str2Int(mUserDataModel.getPoint1(), 0);
			curPoint = (unuseUp + point_qtask)+"";
		}
		str += "&point=" + curPoint;

		String encoderStr = "";
		try {
			encoderStr = DESUtil.des3encrypt(str, Config.RANDOM_KEY);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// Only the encrypted string is posted, to the ask URL.
		String reqUrl = RequestConstant.getQTAskUrl();

		QTRequestExecutor.doAsync(new AskRequest(this, reqUrl, encoderStr));
	}

	/**
	 * 赏金点击的事件
	 */
	protected void updatePoint() {
		if (mUserDataModel != null) {

			// A balance of exactly "0" only shows a toast and leaves point unchanged.
			if ("0".equals(mUserDataModel.getPoint1())) {
				ToastUtil.showToast(mContext, getString(getStringId("qt_string_point_empty")));
				return;
			}
			if (points != null && points.length > 0) {
				int     newPoint = -1;
				boolean isFlag   = false;
				// Moves to the first step larger than point; past the last step it becomes -1, and
				// from -1 it returns to the first step.
				for (int k : points) {
					if (point >= k) {
						continue;
					} else {
						newPoint = k;
						isFlag   = true;
						break;
					}
				}
				if (!isFlag) {
					newPoint = -1;
				}
				point = newPoint;
			}
			final int upMax = StringUtils.str2Int(mUserDataModel.getPoint1(), 0);
			// With a balance of 8, the step 10 becomes -1.
			if (point > upMax) {			//超过可用点数则改为全部(-1)
				point = -1;
			}
			if (point==0) {
				qt_btn_q_ask_point.setBackgroundResource(getDrawableId("qt_icon_point_0"));
				qt_btn_q_ask_point.setText("");
			} else {
				qt_btn_q_ask_point.setBackgroundResource(getDrawableId("qt_icon_point_1"));
				if (point == -1) {
					qt_btn_q_ask_point.setText("all");
				} else {
					qt_btn_q_ask_point.setText(""+point);
				}
			}
		}
	}

	/**
	 * Shows each row's right-hand icon and marks as selected only the row whose tag equals
	 * currentCat.
	 */
	protected void updateUICat() {
		if (mQCategoriesViews != null && mQCategoriesViews.size() > 0) {
			int    length     = mQCategoriesViews.size();

			for (int i = 0; i < length; i++) {
				View itemView = (View) mQCategoriesViews.get(i);
				ImageView func = (ImageView)itemView.findViewById(getId("qt_img_item_func"));
				func.setVisibility(View.VISIBLE);
				String oid = (String)itemView.getTag();
				if (currentCat.equals(oid)) {
					func.setImageResource(getDrawableId("qt_icon_selected"));
				} else {
					func.setImageResource(getDrawableId("qt_icon_unselected"));
				}
				itemView.invalidate();
			}
		}
	}

	private void initPoint() {
		mSdkConfigModel = ObtaVan.getSdkConfig(this);

		// Reads qtask and the qtreward array from the config's points object; without that object,
		// points stays null and point_qtask stays 0.
		String points1 = JsonUtils.getValue(mSdkConfigModel.getConf0(), "points");
		if (StringUtils.isNull(points1)) {
			return ;
		}
		point_qtask = StringUtils.str2Int(
				JsonUtils.getValue(points1, "qtask"),
				0);
		String pointStr = JsonUtils.getValue(points1, "qtreward");
		pointStr = pointStr.replace("[", "");
		pointStr = pointStr.replace("]", "");
		// Brackets are stripped, the text is split on commas and empty pieces are skipped, so
		// "[5,,10]" gives {5,10}.
		String    strPoint[] = (pointStr).split(",");
		if (strPoint != null && strPoint.length > 0) {
			int    length     = strPoint.length;
			if (length > 0) {
				int vPoints = 0;
				for (String k : strPoint) {
					if (!StringUtils.isNull(k)) {
						vPoints++;
					}
				}
				if (vPoints > 0) {
					points = new int[vPoints];
					vPoints = 0;
					for (String k : strPoint) {
						if (!StringUtils.isNull(k)) {
							// A piece that does not parse as a number becomes 0.
							points[vPoints] = StringUtils.str2Int(k, 0);
							vPoints++;
						}
					}
				}
			}
		}
	}

	/**
	 * Send button handler that runs the confirmation before the actual request.
	 */
	static class SendClick implements View.OnClickListener{
		final QTQusAskActivity	activity;

		SendClick(final QTQusAskActivity activity){
			this.activity = activity;
		}

		@Override
		public void onClick(View v){
			// The text is saved into body before the editor is cleared, so it can be restored
			// later.
			activity.body = activity.qt_edit_q_ask_content.getText().toString();
			if ( StringUtils.isNull(activity.body)) {
				ToastUtil.showToast(activity.mContext, activity.getStringId("qt_string_ask_content_empty"));
			} else if (activity.mUserDataModel != null) {
				activity.qt_edit_q_ask_content.setText("");
				activity.hideKeyboard(activity.qt_edit_q_ask_content);
				/** tip content **/
				String dialogTitle   = activity.getString(activity.getStringId("qt_string_info"));
				String tipContentAll = activity.getString(activity.getStringId("qt_string_ask_tip"));
				String point_eden = "" + activity.point;
				int curPoint = activity.point;
				// Format arguments are the balance, the absolute qtask value and the chosen
				// reward.
				String tipContent = String.format(tipContentAll,
						activity.mUserDataModel.getPoint1(), Math.abs(activity.point_qtask)+"",
						point_eden);
				/** tip content **/
				if (activity.point < 0) {
					int unuseUp = StringUtils.str2Int(activity.mUserDataModel.getPoint1(), 0);
					curPoint = unuseUp + activity.point_qtask;
					if (curPoint < 0) {
						curPoint = 0;
					}
					tipContent = String.format(tipContentAll,
							activity.mUserDataModel.getPoint1(), Math.abs(activity.point_qtask)+"", curPoint+"");
				}

				// The positive button sends the saved text; the negative button posts ASK_FAILE,
				// which puts the text back into the cleared editor.
				activity.showAlertDialog(dialogTitle, tipContent, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						activity.doSend(activity.body);
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						activity.sendMessage(QTQusAskActivity.ASK_FAILE);
					}
				});
			}
		}
	}

	static class UserDataRequest extends BaseActivity.Request {
		final QTQusAskActivity	activity;

		UserDataRequest(final QTQusAskActivity activity, Context context, String url, String method, String post) {
			super(context, url, method, post);
			this.activity = activity;
		}

		@Override
		protected void onSuccess(Map data) {
			// 可用积分 point1
			activity.mUserDataModel = (UserDataModel) JsonUtils.bindData((String) data.get("data"), UserDataModel.class);
			activity.sendMessage(REMOVE_PROGRESS);
		}
	}

	static class AskRequest extends QTPostRequest {
		final QTQusAskActivity	activity;

		AskRequest(final QTQusAskActivity activity, String url, String data) {
			super(url, data);
			this.activity = activity;
		}

		@Override
		protected void onSuccess(Map response) {
			if (response != null && response.get("msg") != null) {
				ToastUtil.showToast(activity.mContext, response.get("msg") + "");
			} else {
				ToastUtil.showToast(activity.mContext, activity.getStringId("qt_string_request_success"));
			}
			activity.sendMessage(REMOVE_PROGRESS);		// 关闭进度条
			// After the progress is closed, ASK_SUCCESS makes the handler call doBack.
			activity.sendMessage(QTQusAskActivity.ASK_SUCCESS);
		}

		@Override
		protected void onFailure(Map response) {
			if (response != null && response.get("msg") != null) {
				ToastUtil.showToast(activity.mContext, response.get("msg") + "");
			} else {
				ToastUtil.showToast(activity.mContext, activity.getStringId("qt_string_request_failure"));
			}
			activity.sendMessage(REMOVE_PROGRESS);		// 关闭进度条
			activity.sendMessage(QTQusAskActivity.ASK_FAILE);		// 恢复输入的问题
		}
	}
}
