/*
 * Lets the user write an answer to one question, optionally attach a picture, and post it. The
 * question id and title arrive as intent extras. Typing and picture results become handler
 * messages that onHandleMessage processes. The topbar send button runs doSend, which builds a
 * query string, encrypts it with DESUtil.des3encrypt and posts it through AnswerRequest.
 * AnswerRequest's callbacks toast the server message, close the progress indicator and, on
 * success, leave the screen.
 */
package com.obtavan.gamesdk.activity.question;

import android.content.Intent;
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

public class QTQusAnsActivity extends BaseActivity {
	/**
	 * Handler codes for this screen, handled in onHandleMessage next to the picture codes 10 and
	 * 11.
	 */
	public static final int UPDATE_UI_TXT = 1003;
	public static final int ANS_SUCCESS   = 1004;

	private ImageView qt_img_q_ans_img;
	private EditText  qt_edit_q_ans_content;
	private TextView  qt_edit_q_ans_txt_num;

	/**
	 * Stays empty until a message 11 delivers an uploaded picture URL; while it is empty doSend
	 * sends an empty pic1 value.
	 */
	private String picUrl = "";
	private String qid = "";
	private String title = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Assigned ahead of super.onCreate so the flag is already set when the base class's
		// creation runs.
		isFullActivity = true;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void init() {

		super.init();

		Intent intent = getIntent();
		if (intent != null) {
			qid = intent.getStringExtra("qid");
			title = intent.getStringExtra("title");
		}

		// The title extra is applied only when it is non-empty, so a missing extra keeps the
		// default topbar title.
		if (!StringUtils.isNull(title)) {
			setTopbarTitle(title);
		}

		qt_edit_q_ans_content = (EditText) rootView.findViewById(getId("qt_edit_q_ans_content"));
		qt_edit_q_ans_txt_num = (TextView) rootView.findViewById(getId("qt_edit_q_ans_txt_num"));
		qt_img_q_ans_img      = (ImageView) rootView.findViewById(getId("qt_img_q_ans_img"));

		// Every text change posts UPDATE_UI_TXT, so the character counter is refreshed from the
		// handler rather than inside the watcher.
		qt_edit_q_ans_content.addTextChangedListener(new TextWatcher() {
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

		qt_img_q_ans_img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doUploadPic();
			}
		});
	}

	@Override
	public void onRefreshTopbar() {
		setTopbarImgBack();
		setTopbarFunc(getResources().getString(getStringId("qt_string_send_ans")), new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard(qt_edit_q_ans_content);
				doSend();
			}
		});
	}

	@Override
	protected void onHandleMessage(Message msg) {
		switch (msg.what) {
		// Code 10 carries a local file path to upload; code 11 carries the resulting picture URL,
		// which is stored in picUrl and shown in the picture slot.
		case 10:
			String path = (String)msg.obj;
			uploadPic(path);
			break;
		case 11:
			picUrl = (String)msg.obj;
			ImageLoader.getInstance().displayImage(picUrl,  qt_img_q_ans_img, picHeightOptions);
			break;
		case UPDATE_UI_TXT:
			// For example, 45 typed characters show as "45/300"; the 300 is only displayed, and
			// nothing here enforces it.
			int count = qt_edit_q_ans_content.getText().toString().length();
			qt_edit_q_ans_txt_num.setText(count + "/" + 300);
			break;
		case ANS_SUCCESS:
			doBack();
			break;
		}
	}

	final void doSend() {

		String content = qt_edit_q_ans_content.getText().toString();
		// Empty text is rejected before SHOW_PROGRESS, so no progress indicator is opened for a
		// request that is never made.
		if ( StringUtils.isNull(content)) {
			ToastUtil.showToast(this, getStringId("qt_string_ask_content_empty"));
			return;
		}

		hideKeyboard(qt_edit_q_ans_content);

		sendMessage(SHOW_PROGRESS);

		String encoderContent = EncoderUtil.encode(content);

		// With qid "42" and no picture, the plain string is "qid=42&body=<encoded text>&pic1="
		// before encryption.
		String str = "qid=" + qid + "&body=" + encoderContent;

		if ( !StringUtils.isNull(picUrl)) {
			str += "&pic1=" + EncoderUtil.encode(picUrl);
		} else {
			str += "&pic1=";
		}

		String encoderStr = "";
		try {
			// Only the encrypted string is passed on; the plain query string stays local to this
			// method.
			encoderStr = DESUtil.des3encrypt(str, Config.RANDOM_KEY);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		String reqUrl = RequestConstant.getAnsAddUrl();

		QTRequestExecutor.doAsync(new AnswerRequest(this, reqUrl, encoderStr));
	}

	/**
	 * Static nested request that reaches the screen only through its explicit activity field for
	 * toasts and handler messages.
	 */
	static class AnswerRequest extends QTPostRequest {
		final QTQusAnsActivity	activity;

		AnswerRequest(final QTQusAnsActivity activity, String url, String data) {
			super(url, data);
			this.activity = activity;
		}

		@Override
		protected void onSuccess(Map response) {
			// Shows the server's msg field when present and otherwise falls back to the generic
			// success string.
			if (response != null && response.get("msg") != null) {
				ToastUtil.showToast(activity.mContext, response.get("msg") + "");
			} else {
				ToastUtil.showToast(activity.mContext, activity.getStringId("qt_string_request_success"));
			}
			activity.sendMessage(REMOVE_PROGRESS);		// 关闭进度条
			// Progress is removed first; ANS_SUCCESS then makes the handler call doBack and close
			// the screen.
			activity.sendMessage(QTQusAnsActivity.ANS_SUCCESS);
		}

		@Override
		protected void onFailure(Map response) {
			if (response != null && response.get("msg") != null) {
				ToastUtil.showToast(activity.mContext, response.get("msg") + "");
			} else {
				ToastUtil.showToast(activity.mContext, activity.getStringId("qt_string_request_failure"));
			}
			// On failure the screen stays open and the typed answer is kept, so the user can send
			// again.
			activity.sendMessage(REMOVE_PROGRESS);		// 关闭进度条
		}
	}
}
