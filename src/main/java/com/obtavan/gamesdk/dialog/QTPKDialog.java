/*
 * Shows a PK result dialog with the user's avatar, the user's score and the other score labelled
 * with a unit, and a formatted PK time, then dismisses itself after three seconds. The constructor
 * finds the unit by matching the result's rid against the RankConfigModel list parsed from the SDK
 * config's conf3 field. onCreate fills the views and posts MESSAGE_DISMISS with a delay.
 * onHandleMessage acts on it only while the class-wide hasShowDialog flag is set.
 */
package com.obtavan.gamesdk.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtavan.gamesdk.ObtaVan;
import com.obtavan.gamesdk.base.BaseDialog;
import com.obtavan.gamesdk.displayer.CircularBitmapDisplayer;
import com.obtavan.gamesdk.model.PKResultModel;
import com.obtavan.gamesdk.model.RankConfigModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.obtavan.gamesdk.util.JsonUtils;
import com.obtavan.gamesdk.util.LogDebugger;
import com.obtavan.gamesdk.util.ResourceUtil;
import com.obtavan.gamesdk.util.StringUtils;

import java.util.ArrayList;

public class QTPKDialog extends BaseDialog {

	public static boolean hasShowDialog = false;

	private TextView qt_pk_txt_cscore;

	private TextView qt_pk_txt_dscore;

	private TextView qt_pk_txt_pktime;

	private ImageView qt_pk_img_face;

	protected DisplayImageOptions options;

	public static final int MESSAGE_DISMISS = 1000;

	private Activity act;

	/**
	 * Both default to "", so the score labels start with a bare ":" when no config entry matches
	 * rid.
	 */
	private String rid = "";
	private String unit = "";

	private final long TIME_DISMISS = 3000;
	private static final String TAG = "QTPKDialog ";

	private PKResultModel pkrm;

	/**
	 * pkrm must be non-null, because getRid is called on it straight away.
	 */
	public QTPKDialog(Activity context, int theme, PKResultModel pkrm) {
		super(context, theme);
		this.act = context;
		setOwnerActivity(context);
		this.pkrm = pkrm;
		rid = pkrm.getRid();
		
		if (!StringUtils.isNull(rid)) {
			if (ObtaVan.getSdkConfig(context)!=null) {
				ArrayList<RankConfigModel> deltaScoreList = (ArrayList<RankConfigModel>) JsonUtils
						.bindDataList(
								ObtaVan.getSdkConfig(
										context).getConf3(),
								RankConfigModel.class);
				if (deltaScoreList != null) {
					
					// The first entry whose id equals rid supplies the unit; later duplicates are
					// ignored.
					for (int i = 0; i < deltaScoreList.size(); i++) {
						if (rid.equals(deltaScoreList.get(i).getId())) {
							unit=deltaScoreList.get(i).getUnit();
							break;
						}
					}
				}
			}
		}

	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	protected int getColorId(String resourceId) {
		return ResourceUtil.getColorId(act, resourceId);
	}

	protected int getDrawableId(String resourceId) {

		return ResourceUtil.getDrawableId(act, resourceId);
	}

	protected int getId(String resourceId) {

		return ResourceUtil.getId(act, resourceId);
	}

	protected int getLayoutId(String resourceId) {

		return ResourceUtil.getLayoutId(act, resourceId);
	}

	protected int getStringId(String resourceId) {

		return ResourceUtil.getStringId(act, resourceId);
	}

	protected int getStyleId(String resourceId) {

		return ResourceUtil.getStyleId(act, resourceId);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId(act, "qt_dialog_pking"));
		
		// The default avatar stands in while the image loads, when the URL is empty and when
		// loading fails; images are cached in memory and on disk, decoded as RGB_565 and drawn
		// through CircularBitmapDisplayer.
		options = new DisplayImageOptions.Builder()
				.showStubImage(getDrawableId("qt_default_avatar"))
				.showImageForEmptyUri(getDrawableId("qt_default_avatar"))
				.showImageOnFail(getDrawableId("qt_default_avatar"))
				.cacheInMemory()
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc()
				.displayer(new CircularBitmapDisplayer()).build();

		qt_pk_img_face = (ImageView) findViewById(ResourceUtil.getId(act,
				"qt_pk_img_face"));

		qt_pk_txt_cscore = (TextView) findViewById(ResourceUtil.getId(act,
				"qt_pk_txt_cscore"));
		qt_pk_txt_dscore = (TextView) findViewById(ResourceUtil.getId(act,
				"qt_pk_txt_dscore"));
		qt_pk_txt_pktime = (TextView) findViewById(ResourceUtil.getId(act,
				"qt_pk_txt_pktime"));

		// Views are only filled when pkrm and act are both non-null; otherwise the layout keeps
		// its default content.
		if (pkrm != null && act != null) {
			String url = ObtaVan.getLoginInfo(act).getUserface();
			String cscore = pkrm.getCscore();
			String strDscore = act.getString(getStringId("qt_string_pk_dscore"));
			// Label, unit and score are joined directly; with unit "m" and dscore "12" this gives
			// the label followed by "m:12".
			String dscore = strDscore +unit+":"+ pkrm.getDscore();
			// The "qt_string_pktime" resource is used as a format with pktime as its only
			// argument, and the result is parsed as HTML on display.
			String pktime = String.format(
					act.getString(getStringId("qt_string_pktime")),
					pkrm.getPktime());

			ImageLoader.getInstance().displayImage(url, qt_pk_img_face,
					options);
			qt_pk_txt_cscore.setText(unit+":"+cscore);
			qt_pk_txt_dscore.setText(dscore);
			qt_pk_txt_pktime.setText(Html.fromHtml(pktime));
		}
		// Posted even when the views were not filled, so the dialog still closes itself after
		// TIME_DISMISS milliseconds.
		sendMessageDelayed(MESSAGE_DISMISS, TIME_DISMISS);

	}

	@Override
	protected void onHandleMessage(Message msg) {
		// This static flag is separate from QTC2CDialog's, so the two dialogs block repeat
		// showings independently.
		if (!hasShowDialog)
			return;
		switch (msg.what) {
		case MESSAGE_DISMISS:
			dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	public void show() {
		LogDebugger.println(TAG + " hasShowDialog=" + hasShowDialog);
		// Only the first show() call on any instance displays a dialog; while the flag stays set,
		// later calls dismiss their dialog instead.
		if (!hasShowDialog) {
			hasShowDialog = true;
			super.show();
		} else {
			dismiss();
		}
	}
}
