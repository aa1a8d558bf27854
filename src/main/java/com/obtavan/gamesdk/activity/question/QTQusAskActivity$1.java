package com.obtavan.gamesdk.activity.question;

import android.content.DialogInterface;
import android.view.View;

import com.obtavan.gamesdk.util.StringUtils;
import com.obtavan.gamesdk.util.ToastUtil;

class QTQusAskActivity$1 implements View.OnClickListener{
	final QTQusAskActivity	activity;
	
	QTQusAskActivity$1(final QTQusAskActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v){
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
