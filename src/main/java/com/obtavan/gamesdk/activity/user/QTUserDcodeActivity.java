/*
 * Shows a user's card, with avatar, nickname and a square 2D code built from a user URL, and
 * offers a share button for that same URL. init reads the UserModel from the intent and fills the
 * views. The topbar's share handler rebuilds the URL with the same ucode-or-market-code rule and
 * hands it, with a name and description, to popSharePlate.
 */
package com.obtavan.gamesdk.activity.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtavan.gamesdk.config.Config;
import com.obtavan.gamesdk.framework.BaseActivity;
import com.obtavan.gamesdk.model.UserModel;
import com.obtavan.gamesdk.network.RequestConstant;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obtavan.gamesdk.util.BitmapUtils;
import com.obtavan.gamesdk.util.DCodeUtils;
import com.obtavan.gamesdk.util.ManifestUtil;
import com.obtavan.gamesdk.util.ResourceUtil;
import com.obtavan.gamesdk.util.StringUtils;

public class QTUserDcodeActivity extends BaseActivity {
	UserModel mUserModel;
	private ImageView qt_user_img_face;
	private ImageView qt_user_img_ecode;
	private TextView qt_user_txt_name;
	private Bitmap dcodeImg;
	private ImageView qt_img_user_dcode_top_front;
	
	protected void init(){
		super.init();
		
		Intent intent = getIntent();
		if (intent != null) {
			// The extra must hold a serialized UserModel; without it mUserModel stays null and the
			// avatar, code and name are left unset.
			mUserModel = (UserModel) intent.getSerializableExtra("user");
		}
		qt_user_img_face = (ImageView) rootView.findViewById(getId("qt_user_img_face"));
		qt_user_img_ecode = (ImageView) rootView.findViewById(getId("qt_user_img_ecode"));
		qt_user_txt_name = (TextView) rootView.findViewById(getId("qt_user_txt_name"));
		
		// The dimension is read in pixels and truncated to int, then used for both width and
		// height, so the code bitmap is square.
		int img_size = (int) getResources().getDimension(
				ResourceUtil.getDimenId(mContext, "qt_card_img_size"));
		if(mUserModel!=null){
			ImageLoader.getInstance().displayImage(
					mUserModel.getFace_url(),
					qt_user_img_face,
					circularOptions);
			// The bitmap is cached in a field and only generated while it is still null.
			if (dcodeImg == null) {
				try {
					String marketcode = ManifestUtil.getMarketCode(this);
					String ucode = ManifestUtil.getUCode(this);
					// When no ucode is set, the market code takes its place in the URL.
					if(StringUtils.isNull(ucode)){
						ucode = marketcode;
					}
					String dcodeString = RequestConstant.getUserUrl(
						Config.getAPPID(this), ucode,mUserModel.getUserid());
					dcodeImg = DCodeUtils.Create2DCode(dcodeString
							+ "", img_size, img_size,true);
				} catch (Exception e) {
					// A failure here leaves dcodeImg null, so the check below skips setting the
					// image.
					e.printStackTrace();
				}
			}
			if (dcodeImg != null) {
				qt_user_img_ecode.setImageBitmap(dcodeImg);
			}
			qt_user_txt_name.setText(mUserModel.getNickname());
		}
		qt_img_user_dcode_top_front = (ImageView) rootView.findViewById(
				getId("qt_img_user_dcode_top_front"));
		BitmapUtils.fixBackgroundRepeatX(qt_img_user_dcode_top_front);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the flag is already in place while the base class runs its
		// creation steps.
		isFullActivity = true;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onHandleMessage(Message msg) {
		switch (msg.what) {

		}
	}
	
	@Override
	public void onRefresh() {

	}
	
	@Override
	public void onPrepareData() {

	}
	
	@Override
	public void onRefreshTopbar() {
		setTopbarImgBack();
		setTopbarTitle(getString(getStringId("qt_string_user_info_dcode")));
		setTopbarFunc(getDrawableImg(getDrawableId("qt_icon_share")), new View.OnClickListener() {
			public void onClick(View view) {
				String marketcode = ManifestUtil.getMarketCode(QTUserDcodeActivity.this);
				
				String ucode = ManifestUtil.getUCode(mContext);
				if(StringUtils.isNull(ucode)){
					ucode = marketcode;
				}
				String connectionString = RequestConstant.getUserUrl(Config.getAPPID(QTUserDcodeActivity.this),
						ucode, mUserModel.getUserid());
				
				String descript = mUserModel.getStxt();
				
				// An empty status text falls back to the nickname, so the share description
				// mirrors the card's name.
				if (StringUtils.isNull(descript)) {
					descript = mUserModel.getNickname();
				}
				
				popSharePlate(mUserModel.getNickname() + "", descript,
						"", null, connectionString);
			}
		});
	}
}
