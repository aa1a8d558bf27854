/*
 * Lets the user supplement an existing question with more text of at least 20 characters, a new
 * picture and, if the question had no reward yet, a reward in points. Intent extras carry the
 * question id, title, current picture URL, description and point. initPoint reads the reward steps
 * from the SDK config, onPrepareData fetches the user's available points into mUserDataModel, and
 * updatePoint steps through the rewards on each click. The topbar button checks the length and
 * calls doSend, which encrypts the query and posts it with SupplementRequest.
 */
package com.obtavan.gamesdk.activity.question;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtavan.gamesdk.ObtaVan;
import com.obtavan.gamesdk.config.Config;
import com.obtavan.gamesdk.framework.BaseActivity;
import com.obtavan.gamesdk.model.SdkConfigModel;
import com.obtavan.gamesdk.model.UserDataModel;
import com.obtavan.gamesdk.network.QTPostRequest;
import com.obtavan.gamesdk.network.QTRequestExecutor;
import com.obtavan.gamesdk.network.RequestConstant;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obtavan.gamesdk.util.DESUtil;
import com.obtavan.gamesdk.util.EncoderUtil;
import com.obtavan.gamesdk.util.JsonUtils;
import com.obtavan.gamesdk.util.StringUtils;
import com.obtavan.gamesdk.util.ToastUtil;

import java.util.Map;

public class QTQusAsk2Activity extends BaseActivity {
	public static final int UPDATE_UI_TXT = 1003;
	public static final int ASK_SUCCESS   = 1004;
	public static final int ASK_FAILE     = 1005;

	UserDataModel mUserDataModel;
	EditText      qt_edit_q_ask_content;
	private TextView  qt_edit_q_ask_txt_num;
	private LinearLayout qt_plate_q_ask_point;
	private ImageView qt_img_q_ask_img;
	private Button  qt_btn_q_ask_point;


	private String picUrl = "";
	/**
	 * The picture the question already has; doSend includes pic1 only when picUrl differs from it.
	 */
	String oldUrl = "";			//传入的图片
	private String qid = "";
	private String title = "";
	private String desc = "";
	/**
	 * A nonzero value means the question already carries a reward, and the reward picker is then
	 * hidden.
	 */
	private int oldPoint = 0;		//传入的
	/**
	 * 0 means no reward, a positive value is one of the steps in points, and -1 means the whole
	 * available balance ("all").
	 */
	int    point = 0;		//记录点击赏金的转变
	/**
	 * Reward steps in config order; updatePoint moves to the first step larger than the current
	 * point.
	 */
	private int[]  points ;			//赏金List数据

	private int point_qtask = 0;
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
		// Runs before the reward button is set up, so points is filled before the first
		// updatePoint call below.
		initPoint();

		Intent intent = getIntent();
		if (intent != null) {
			qid = intent.getStringExtra("qid");
			title = intent.getStringExtra("title");
			oldUrl = intent.getStringExtra("picUrl");		//传入的图片
			picUrl = oldUrl;		//传入的图片
			desc = intent.getStringExtra("desc");

			// A missing or unparseable point extra becomes 0.
			oldPoint = StringUtils.str2Int(intent.getStringExtra("point"), 0);
			if (oldPoint != 0) {
				point = 0;
			} else {
				point = oldPoint;
			}
		}

		qt_edit_q_ask_content = (EditText) rootView.findViewById(getId("qt_edit_q_ask_content"));
		qt_edit_q_ask_txt_num = (TextView) rootView.findViewById(getId("qt_edit_q_ask_txt_num"));
		qt_img_q_ask_img      = (ImageView) rootView.findViewById(getId("qt_img_q_ask_img"));
		qt_plate_q_ask_point  = (LinearLayout) rootView.findViewById(getId("qt_plate_q_ask_point"));
		qt_btn_q_ask_point = (Button) rootView.findViewById(getId("qt_btn_q_ask_point"));
		// The reward plate is hidden when the question already has points; otherwise the button is
		// wired up and its initial look is drawn.
		if (oldPoint != 0) {
			qt_plate_q_ask_point.setVisibility(View.INVISIBLE);
		} else {
			qt_btn_q_ask_point.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					updatePoint();
				}
			});
			// Draws the button state; this does nothing while mUserDataModel is still null.
			updatePoint();
		}

		// When the question already has a picture, the picker is hidden, so picUrl stays equal to
		// oldUrl and doSend omits pic1.
		if (!StringUtils.isNull(oldUrl)) {
			qt_img_q_ask_img.setVisibility(View.INVISIBLE);
		}

		qt_img_q_ask_img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doUploadPic();
			}
		});
		// The text watcher is attached only at the end of init, so this setText does not trigger
		// it, and the counter is refreshed here by hand.
		if (!StringUtils.isNull(desc)) {
			qt_edit_q_ask_content.setText(desc);
			sendMessage(1003);
		}
		if (!StringUtils.isNull(title)) {
			setTopbarTitle(title);
		}

		// Loads the existing picture through the same message 11 path that an uploaded picture
		// takes.
		if (!StringUtils.isNull(picUrl)) {
			sendMessage(11, picUrl);
		}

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
	}

	@Override
	public void onRefreshTopbar() {
		setTopbarImgBack();
		setTopbarFunc(getResources().getString(getStringId("qt_string_ask_send2")), new OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = qt_edit_q_ask_content.getText().toString();
				hideKeyboard(qt_edit_q_ask_content);
				// Text must have at least 20 characters; for example, 19 characters only show the
				// error toast.
				if ( StringUtils.isNull(content) || content.length()<20) {
					ToastUtil.showToast(mContext,
							 mContext.getString(getStringId("qt_string_ask_content_error_2")));
					return;
				} else {
					doSend(content);
				}
			}
		});
	}

	@Override
	public void onPrepareData() {
		// Fetches the user's data, including the available points, with an empty post body.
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
			// Shows the count against the 20-character minimum, for example "12>20".
			qt_edit_q_ask_txt_num.setText(count + ">" + 20);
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

		String str = "qid=" + qid + "&desc=" + encoderContent;

		// pic1 is sent only for a newly chosen picture, not for the one the question already had.
		if ( !StringUtils.isNull(picUrl) && !picUrl.equals(oldUrl)) {
			str += "&pic1=" + EncoderUtil.encode(picUrl);
		}
		String curPoint = ""+ point;
		// For "all", the whole balance in point1 is sent. mUserDataModel is set here because only
		// updatePoint can make point -1, and it does so only when the model is loaded.
		if (point == -1) {
			int unuseUp = StringUtils.str2Int(mUserDataModel.getPoint1(), 0);
			curPoint = unuseUp + "";
		}
		str += "&point=" + curPoint;
		
		String encoderStr = "";
		try {
			encoderStr = DESUtil.des3encrypt(str, Config.RANDOM_KEY);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		String reqUrl = RequestConstant.getQTDescUrl();

		QTRequestExecutor.doAsync(new SupplementRequest(this, reqUrl, encoderStr));
	}

	/**
	 * 赏金点击的事件
	 */
	protected void updatePoint() {
		// Clicks do nothing until the user data has been loaded.
		if (mUserDataModel != null) {

			// A balance of exactly "0" only shows a toast and leaves point unchanged.
			if ("0".equals(mUserDataModel.getPoint1())) {
				ToastUtil.showToast(mContext, getString(getStringId("qt_string_point_empty")));
				return;
			}
			if (points != null && points.length > 0) {
				int     newPoint = -1;
				boolean isFlag   = false;
				// With points {5,10,20}: 0 becomes 5, 5 becomes 10, 20 becomes -1 (no larger
				// step), and -1 becomes 5, so repeated clicks cycle through the steps.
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
			// With a balance of 8, the step 10 is replaced by -1, so the next click starts over at
			// 5.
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

	private void initPoint() {
		mSdkConfigModel = ObtaVan.getSdkConfig(this);

		// The "points" object sits in the config's conf0 JSON; without it, points stays null and
		// clicks never change point.
		String points1 = JsonUtils.getValue(mSdkConfigModel.getConf0(), "points");
		if (StringUtils.isNull(points1)) {
			return ;
		}
		point_qtask = StringUtils.str2Int(
				JsonUtils.getValue(points1, "qtask"),
				0);
		String pointStr = JsonUtils.getValue(points1, "qtreward");
		// The qtreward array text loses its brackets and is split on commas. Empty pieces are
		// counted out before sizing the array, so "[5,,10]" yields {5,10}.
		pointStr = pointStr.replace("[", "");
		pointStr = pointStr.replace("]", "");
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

	static class UserDataRequest extends BaseActivity.Request {
		final QTQusAsk2Activity	activity;

		UserDataRequest(final QTQusAsk2Activity activity, Context context, String url, String method, String post) {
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

	static class SupplementRequest extends QTPostRequest {
		final QTQusAsk2Activity	activity;

		SupplementRequest(final QTQusAsk2Activity activity, String url, String data) {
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
			activity.sendMessage(QTQusAsk2Activity.ASK_SUCCESS);
		}

		@Override
		protected void onFailure(Map response) {
			// 输入框里的补充内容没有被清空, 留给用户修改后再发
			if (response != null && response.get("msg") != null) {
				ToastUtil.showToast(activity.mContext, response.get("msg") + "");
			} else {
				ToastUtil.showToast(activity.mContext, activity.getStringId("qt_string_request_failure"));
			}
			activity.sendMessage(REMOVE_PROGRESS);		// 关闭进度条
		}
	}
}
