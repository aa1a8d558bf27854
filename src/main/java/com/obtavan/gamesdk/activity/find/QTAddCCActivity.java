package com.obtavan.gamesdk.activity.find;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtavan.gamesdk.config.Config;
import com.obtavan.gamesdk.framework.BaseActivity;
import com.obtavan.gamesdk.network.QTPostRequest;
import com.obtavan.gamesdk.network.QTRequestExecutor;
import com.obtavan.gamesdk.network.RequestConstant;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obtavan.gamesdk.util.DESUtil;
import com.obtavan.gamesdk.util.EncoderUtil;
import com.obtavan.gamesdk.util.StringUtils;
import com.obtavan.gamesdk.util.ToastUtil;

import java.util.Map;

/**
 * 密友圈发帖: 文字和一张图片 (布局 qtccask)
 */
public class QTAddCCActivity extends BaseActivity {
	public static final int UPDATE_UI_TXT = 1003;
	public static final int ADD_SUCCESS = 1004;

	private ImageView qt_img_cc_ask_img;
	private EditText qt_edit_cc_ask_content;
	private TextView qt_edit_cc_ask_txt_num;

	private String picUrl = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		isFullActivity = true;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void init() {
		super.init();
		qt_edit_cc_ask_content = (EditText) rootView.findViewById(getId("qt_edit_cc_ask_content"));
		qt_edit_cc_ask_txt_num = (TextView) rootView.findViewById(getId("qt_edit_cc_ask_txt_num"));
		qt_img_cc_ask_img = (ImageView) rootView.findViewById(getId("qt_img_cc_ask_img"));

		qt_edit_cc_ask_content.addTextChangedListener(new TextWatcher() {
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

		qt_img_cc_ask_img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doUploadPic();
			}
		});
	}

	@Override
	public void onRefreshTopbar() {
		setTopbarImgBack();
		setTopbarTitle(getString(getStringId("qt_string_cc_ask")));
		setTopbarFunc(getString(getStringId("qt_string_ask_send")), new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard(qt_edit_cc_ask_content);
				doSend();
			}
		});
	}

	@Override
	protected void onHandleMessage(Message msg) {
		switch (msg.what) {
		case PICK_IMG_SUCCESS:
			uploadPic((String) msg.obj);
			break;
		case UPLOAD_IMG_SUCCESS:
			picUrl = (String) msg.obj;
			ImageLoader.getInstance().displayImage(picUrl, qt_img_cc_ask_img, picHeightOptions);
			break;
		case UPDATE_UI_TXT:
			int count = qt_edit_cc_ask_content.getText().toString().length();
			qt_edit_cc_ask_txt_num.setText(count + "/" + 300);
			break;
		case ADD_SUCCESS:
			doBack();
			break;
		}
	}

	final void doSend() {
		String content = qt_edit_cc_ask_content.getText().toString();
		if (StringUtils.isNull(content)) {
			ToastUtil.showToast(this, getStringId("qt_string_content_empty"));
			return;
		}
		sendMessage(SHOW_PROGRESS);

		String str = "body=" + EncoderUtil.encode(content) + "&pic1=" + (StringUtils.isNull(picUrl) ? "" : EncoderUtil.encode(picUrl));
		String encoderStr = "";
		try {
			encoderStr = DESUtil.des3encrypt(str, Config.RANDOM_KEY);
		} catch (Exception e) {
			e.printStackTrace();
		}

		QTRequestExecutor.doAsync(new QTPostRequest(RequestConstant.geCCAskUrl(), encoderStr) {
			@Override
			protected void onSuccess(Map<String, String> data) {
				sendMessage(REMOVE_PROGRESS);
				ToastUtil.showToast(mContext, getStringId("qt_string_send_success"));
				sendMessage(ADD_SUCCESS);
			}

			@Override
			protected void onFailure(Map<String, String> data) {
				sendMessage(REMOVE_PROGRESS);
				if (data != null && !StringUtils.isNull(data.get("msg"))) {
					ToastUtil.showToast(mContext, data.get("msg"));
				} else {
					ToastUtil.showToast(mContext, getStringId("qt_string_request_failure"));
				}
			}
		});
	}
}
