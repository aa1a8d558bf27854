/*
 * Stand-in for the UU pay initialisation. QTGSPayMIUtils calls init() only when the third-party
 * class com.blocks.thirdpay.AppConnect is on the class path; that library is not part of this
 * build, so init() does nothing.
 */
package com.obtavan.gamesdk.a.extend.uupay;

import android.content.Context;

public class QT_UUPayUtils {

	public static void init(Context context) {
	}

}
