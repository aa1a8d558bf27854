package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay client SDK (billing that can't be had here). It answers every payment
 * unpaid, in the result format the pay dialog parses (resultStatus={..};memo={..};result={..}).
 * Only a test's own call to setPaidForTest makes it answer paid.
 */
public class PayTask {

	private static boolean paid = false;

	public PayTask(Activity activity) {
	}

	public static void setPaidForTest(boolean answerPaid) {
		paid = answerPaid;
	}

	public String pay(String orderInfo) {
		if (paid) {
			return "resultStatus={9000};memo={支付成功};result={" + orderInfo + "}";
		}
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
