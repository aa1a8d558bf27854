package com.obtavan.gamesdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtavan.gamesdk.ObtaVan;
import com.obtavan.gamesdk.framework.BaseActivity;
import com.obtavan.gamesdk.model.PKResultModel;
import com.obtavan.gamesdk.network.QTPostRequest;
import com.obtavan.gamesdk.network.QTRequestExecutor;
import com.obtavan.gamesdk.network.RequestConstant;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obtavan.gamesdk.share.ShareApi;
import com.obtavan.gamesdk.util.JsonUtils;
import com.obtavan.gamesdk.util.StringUtils;

import java.util.Map;

/**
 * <p>
 * Description: 对战结果 (PK 记录里点开), 可再战和分享
 */
public class QTPKResultActivity extends BaseActivity implements View.OnClickListener {

	private String pkid = "";
	private PKResultModel model;

	private ImageView qt_pk_img_cface;// 我
	private ImageView qt_pk_img_dface;// 对手
	private TextView qt_pk_txt_result;
	private TextView qt_pk_txt_vs;
	private ImageView qt_img_pk_tag;// 胜负
	private Button qt_btn_pk_restart;
	private ImageView qt_img_pk_share1;// 微信好友
	private ImageView qt_img_pk_share2;// 微信朋友圈
	private ImageView qt_img_pk_share3;// 更多

	@Override
	public void onCreate(Bundle savedInstanceState) {
		isFullActivity = true;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void init() {
		super.init();
		Intent intent = getIntent();
		if (intent != null) {
			pkid = intent.getStringExtra("pkid");
		}
		qt_pk_img_cface = (ImageView) rootView.findViewById(getId("qt_pk_img_cface"));
		qt_pk_img_dface = (ImageView) rootView.findViewById(getId("qt_pk_img_dface"));
		qt_pk_txt_result = (TextView) rootView.findViewById(getId("qt_pk_txt_result"));
		qt_pk_txt_vs = (TextView) rootView.findViewById(getId("qt_pk_txt_vs"));
		qt_img_pk_tag = (ImageView) rootView.findViewById(getId("qt_img_pk_tag"));
		qt_btn_pk_restart = (Button) rootView.findViewById(getId("qt_btn_pk_restart"));
		qt_img_pk_share1 = (ImageView) rootView.findViewById(getId("qt_img_pk_share1"));
		qt_img_pk_share2 = (ImageView) rootView.findViewById(getId("qt_img_pk_share2"));
		qt_img_pk_share3 = (ImageView) rootView.findViewById(getId("qt_img_pk_share3"));
		qt_pk_img_cface.setOnClickListener(mFaceClick);
		qt_pk_img_dface.setOnClickListener(mFaceClick);
		qt_btn_pk_restart.setOnClickListener(this);
		qt_img_pk_share1.setOnClickListener(this);
		qt_img_pk_share2.setOnClickListener(this);
		qt_img_pk_share3.setOnClickListener(this);
	}

	@Override
	public void onPrepareData() {
		sendMessage(SHOW_PROGRESS);
		doAsync(new Request(this, RequestConstant.getPkResultUrl(), "post", "pkid=" + pkid) {
			@Override
			protected void onSuccess(Map<String, String> result) {
				String data = result.get("data");
				if (!StringUtils.isNull(data)) {
					model = (PKResultModel) JsonUtils.bindData(data, PKResultModel.class);
					sendMessage(REFRESH);
				}
				sendMessage(REMOVE_PROGRESS);
			}
		});
	}

	@Override
	protected void onRefresh() {
		if (model == null) {
			return;
		}
		ImageLoader.getInstance().displayImage(model.getCuserface(), qt_pk_img_cface, circularOptions);
		qt_pk_img_cface.setTag(ObtaVan.getLoginInfo(mContext).getUserid());
		ImageLoader.getInstance().displayImage(model.getDuserface(), qt_pk_img_dface, circularOptions);
		qt_pk_img_dface.setTag(model.getUid());
		qt_pk_txt_result.setText(Html.fromHtml("" + model.getPktext()));
		qt_pk_txt_vs.setText("" + model.getPkdesc());
		if ("0".equals(model.getResult())) {
			qt_img_pk_tag.setImageResource(getDrawableId("qt_icon_pk_fail"));
		} else {
			qt_img_pk_tag.setImageResource(getDrawableId("qt_icon_pk_win"));
		}
	}

	@Override
	public void onClick(View v) {
		if (model == null) {
			return;
		}
		int id = v.getId();
		if (id == getId("qt_btn_pk_restart")) {
			doShowPK(model.getUid(), model.getRid());
			return;
		}
		// 分享记一次, 再分享出去
		QTRequestExecutor.doAsync(new QTPostRequest(RequestConstant.getPKShareUrl(), "pkid=" + pkid));
		String title = getString(getStringId("qt_string_pk_his"));
		if (id == getId("qt_img_pk_share1")) {
			new ShareApi(this).wxShare(title, "" + model.getRestxt(), "", model.getPkurl_wx(), false);
		} else if (id == getId("qt_img_pk_share2")) {
			new ShareApi(this).wxShare(title, "" + model.getRestxt(), "", model.getPkurl_wx(), true);
		} else if (id == getId("qt_img_pk_share3")) {
			popSharePlate(title, "" + model.getRestxt(), "", null, model.getPkurl_wx());
		}
	}

	@Override
	public void onRefreshTopbar() {
		setTopbarImgBack();
		setTopbarTitle(getString(getStringId("qt_string_pk_his")));
	}
}
