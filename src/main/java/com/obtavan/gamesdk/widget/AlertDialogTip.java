package com.obtavan.gamesdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obtavan.gamesdk.util.ResourceUtil;

/**
 * 公告详情对话框 (qt_dialog_normal): 标题, 正文为时间、摘要和内容(HTML), 左右两个按钮.
 * 两个按钮都关闭对话框 (唯一的调用方不给监听).
 */
public class AlertDialogTip {

	private static AlertDialogTip instance;

	private Dialog dialog;

	public static AlertDialogTip getInstance() {
		if (instance == null) {
			instance = new AlertDialogTip();
		}
		return instance;
	}

	public AlertDialogTip setData(Context context, String title, String time, String desc, String body,
			String leftBtn, String rightBtn, View.OnClickListener leftListener,
			View.OnClickListener rightListener) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		View view = View.inflate(context, ResourceUtil.getLayoutId(context, "qt_dialog_normal"), null);
		final Dialog d = new Dialog(context, ResourceUtil.getStyleId(context, "qt_style_dialog_normal"));
		d.setContentView(view);
		dialog = d;

		TextView titleTxt = (TextView) view.findViewById(ResourceUtil.getId(context, "qt_dialog_title"));
		TextView msgTxt = (TextView) view.findViewById(ResourceUtil.getId(context, "qt_dialog_msg"));
		TextView leftTxt = (TextView) view.findViewById(ResourceUtil.getId(context, "qt_date_picker_action1"));
		TextView rightTxt = (TextView) view.findViewById(ResourceUtil.getId(context, "qt_date_picker_action2"));

		titleTxt.setText(title);
		StringBuilder msg = new StringBuilder();
		for (String part : new String[] { time, desc, body }) {
			if (!TextUtils.isEmpty(part)) {
				if (msg.length() > 0) {
					msg.append("<br/><br/>");
				}
				msg.append(part);
			}
		}
		msgTxt.setText(Html.fromHtml(msg.toString()));
		leftTxt.setText(leftBtn);
		rightTxt.setText(rightBtn);

		View.OnClickListener dismiss = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				d.dismiss();
			}
		};
		leftTxt.setOnClickListener(dismiss);
		rightTxt.setOnClickListener(dismiss);
		return this;
	}

	public void show() {
		if (dialog != null) {
			dialog.show();
		}
	}
}
