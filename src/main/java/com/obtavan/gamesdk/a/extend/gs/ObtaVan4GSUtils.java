/*
 * Holds static helpers for an exit screen and a two-step process shutdown; showOut starts
 * QTOutActivity, and destroy needs two calls before it ends the process.
 */
package com.obtavan.gamesdk.a.extend.gs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.obtavan.gamesdk.a.extend.QTOutActivity;
import com.obtavan.gamesdk.a.extend.QTPayModel;
import com.obtavan.gamesdk.util.LogDebugger;

import java.io.File;

public class ObtaVan4GSUtils {
	static final String SAVE_KEY = "ObtaVan4GS_SAVE_KEY";
	static final String TAG = "QTPlay4GSUtils";
	public static boolean isDestroy = false;
	static Dialog dialog;

	public static void showOut(final Activity activity){
		activity.startActivity(new Intent(activity, QTOutActivity.class));
	}

	/**
	 * The first call only sets isDestroy; the second call clears it and calls System.exit(0). Four
	 * calls therefore end the process twice in turn, on the second and fourth.
	 */
	public static void destroy() {
		LogDebugger.info(TAG,"destroy "+isDestroy);
		if(isDestroy) {
			try{
				isDestroy = false;
				System.exit(0);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}else {
			isDestroy = true;
		}

	}

	public static void cleanFile(Context context) {
	}

	private static void deleteFilesByDirectory(File directory) {
		if (directory != null && directory.exists() && directory.isDirectory()) {
			// Only direct children are deleted; File.delete returns false rather than throwing on
			// a non-empty subdirectory, so such entries stay.
			for (File item : directory.listFiles()) {
			try{
			   item.delete();
			}catch (Exception e) {
				e.printStackTrace();
			}
			}
		}
	}

	public static void paySuccess(Activity activity,QTPayModel m){

	}

	public static void qt_updateScore(Activity activity) {

	}
}
