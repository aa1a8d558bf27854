/*
 * Shows a score-result overlay in which two rank rows, the player's and another user's, swap
 * places, after which two counter-rotating shine views and two share buttons appear. onCreate
 * computes the screen-dependent geometry and reads a ScoreAnimModel from the intent, finishing
 * when none is there. It then loads the rank-unit config and calls initView, which fills both rows
 * and adds every overlay view to rootView hidden; initView depends on the rows and shine views
 * that init creates. initView posts START_ANIM after DURATION_ANIM1, which runs the swap
 * animation, and the end of the swap posts START_ANIM2, which reveals the shine and share views
 * and starts an endless rotation. onDestroy cancels that rotation and drops the shine views.
 */
package com.obtavan.gamesdk.activity;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.obtavan.gamesdk.ObtaVan;
import com.obtavan.gamesdk.config.Config;
import com.obtavan.gamesdk.framework.BaseActivity;
import com.obtavan.gamesdk.model.RankConfigModel;
import com.obtavan.gamesdk.model.ScoreAnimModel;
import com.obtavan.gamesdk.model.SdkConfigModel;
import com.obtavan.gamesdk.network.RequestConstant;
import com.obtavan.gamesdk.share.ShareApi;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obtavan.gamesdk.util.JsonUtils;
import com.obtavan.gamesdk.util.LogDebugger;
import com.obtavan.gamesdk.util.ManifestUtil;
import com.obtavan.gamesdk.util.ResourceUtil;
import com.obtavan.gamesdk.util.StringUtils;
import com.obtavan.gamesdk.util.svg.CustomShapeSquareImageView;

import java.util.ArrayList;

public class QTScoreResultActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * These are message codes handled in onHandleMessage, not delays.
	 */
	public static final int START_ANIM=1500;
	public static final int START_ANIM2=3000;

	/**
	 * DURATION_ANIM1 serves both as the delay before the swap and as the swap's length;
	 * DURATION_ANIM2 is the time for one full turn of a shine view.
	 */
	private static final long DURATION_ANIM1 = 1000;
	private static final long DURATION_ANIM2 = 3000;

	
	ScoreAnimModel model;
	/**
	 * Holds RankConfigModel elements, cast on read; onCreate replaces it only when the SDK
	 * config's conf3 is non-empty, otherwise it stays empty and scores get no unit.
	 */
	ArrayList rankConfs=new ArrayList(1);
	
	/**
	 * These defaults are overwritten with the display metrics in onCreate.
	 */
	int screenW =480;
	int screenH =800;
	
	/**
	 * Pixel geometry set in onCreate: the row size, and the two row positions (startx, starty) and
	 * (endx, endy) between which the rows swap.
	 */
	int view_w = 0;
	int view_h = 0;
	int startx = 0;
	int starty = 0;
	int endx = 0;
	int endy = 0;
	
	
	private RelativeLayout qt_plate_rank_1;
	private RelativeLayout qt_plate_rank_2;
	private ImageView qt_score_close;
	
	private ImageView share1;
	private ImageView share2;

	private CustomShapeSquareImageView shineView;
	private CustomShapeSquareImageView shineView2;
	public static AnimatorSet animation=new AnimatorSet();
	/**
	 * Each handler pass cancels the previous set before replacing it, so a repeated message does
	 * not leave two animations running on the same views.
	 */
	AnimatorSet set=new AnimatorSet();
	AnimatorSet set2=new AnimatorSet();
	
	
	
	
	@Override
	protected void init() {
		super.init();
		// Both rows come from the same layout, inflated without a parent; initView sizes them and
		// adds them to rootView.
		qt_plate_rank_1 = (RelativeLayout)mLayoutInflater.inflate(getLayoutId("qt_list_item_rank"),null,false);
		qt_plate_rank_2 = (RelativeLayout)mLayoutInflater.inflate(getLayoutId("qt_list_item_rank"),null,false);
		
		qt_score_close=(ImageView) rootView.findViewById(getId("qt_score_close"));
		qt_score_close.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		//底色背景，径向渐变
    	GradientDrawable shineD = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[] {0xffffeec3, 0x0fffd471,0x00fdc74b});
    	shineD.setGradientType(GradientDrawable.RADIAL_GRADIENT);
    	// view_w is still 0 until onCreate computes it, so the radius and bounds take whatever
    	// value it holds when init runs.
    	shineD.setGradientRadius(view_w);
    	shineD.setBounds(0, 0, view_w*2, view_w*2);
    	//初始化太阳柱图片
    	shineView = new CustomShapeSquareImageView(mContext, shineD,3, ResourceUtil.getRawId(this, "qt_shape_shine"));    	
    	//初始化太阳柱图片
    	shineView2 = new CustomShapeSquareImageView(mContext, shineD,3, ResourceUtil.getRawId(this, "qt_shape_shine"));    	
		
	}
	


	
	/**
	 * Nothing is built when model is null, so no animation message is posted either.
	 */
	protected void initView() {
		if(model!=null){
			
			//初始化自己的排行条
			ImageView qt_rank_img_user_face1 = (ImageView) qt_plate_rank_1.findViewById(getId("qt_rank_img_user_face"));
			RelativeLayout qt_rank_plate_user_head1 = (RelativeLayout) qt_plate_rank_1.findViewById(getId("qt_rank_plate_user_head"));
			ImageView qt_rank_img_user_head1 = (ImageView) qt_plate_rank_1.findViewById(getId("qt_rank_img_user_head"));
			TextView qt_rank_txt_user_ranknum1 = (TextView) qt_plate_rank_1.findViewById(getId("qt_rank_txt_user_ranknum"));
			ImageView qt_rank_img_user_ranknum1 = (ImageView) qt_plate_rank_1.findViewById(getId("qt_rank_img_user_ranknum"));
			Button qt_btn_rank_action1 = (Button) qt_plate_rank_1.findViewById(getId("qt_btn_rank_action"));
			TextView qt_txt_rank_name1 = (TextView) qt_plate_rank_1.findViewById(getId("qt_txt_rank_name"));
			TextView qt_txt_rank_score1 = (TextView) qt_plate_rank_1.findViewById(getId("qt_txt_rank_score"));
			
			FrameLayout qt_rank_item_divider1 = (FrameLayout) qt_plate_rank_1.findViewById(getId("qt_rank_item_divider"));
			
			// 设置用户头像
			String userface1 = model.getMyface();
			ImageLoader.getInstance().displayImage(userface1, qt_rank_img_user_face1, circularOptions);

			// Places "1" to "3" show a place icon, and only place 1 also shows the head image; any
			// other place hides the icons and prints the place as text. INVISIBLE keeps the icon's
			// space so the text sits where the icon would be.
			if("1".equals(model.getMyplace())){
	            qt_rank_plate_user_head1.setVisibility(View.VISIBLE);
	            qt_rank_img_user_head1.setVisibility(View.VISIBLE);
	            qt_rank_img_user_ranknum1.setVisibility(View.VISIBLE);
	            qt_rank_img_user_ranknum1.setImageResource(getDrawableId("qt_icon_ranknum1"));
				
			}else if("2".equals(model.getMyplace())){
	            qt_rank_plate_user_head1.setVisibility(View.VISIBLE);
	            qt_rank_img_user_head1.setVisibility(View.GONE);
	            qt_rank_img_user_ranknum1.setVisibility(View.VISIBLE);
	            qt_rank_img_user_ranknum1.setImageResource(getDrawableId("qt_icon_ranknum2"));
				
			}else if("3".equals(model.getMyplace())){
	            qt_rank_plate_user_head1.setVisibility(View.VISIBLE);
	            qt_rank_img_user_head1.setVisibility(View.GONE);
	            qt_rank_img_user_ranknum1.setVisibility(View.VISIBLE);
	            qt_rank_img_user_ranknum1.setImageResource(getDrawableId("qt_icon_ranknum3"));
				
			}else{
	            qt_rank_plate_user_head1.setVisibility(View.GONE);
	            qt_rank_img_user_head1.setVisibility(View.GONE);
	            qt_rank_img_user_ranknum1.setVisibility(View.INVISIBLE);
	            // String concatenation turns a null place into the text "null".
	            qt_rank_txt_user_ranknum1.setText("" + model.getMyplace());
			}
			
            qt_rank_item_divider1.setVisibility(View.INVISIBLE);
            
            qt_txt_rank_name1.setText("" + model.getMyname());
            
			// The unit comes from the first config entry whose id equals the model's rid, and
			// stays empty when none matches; the same unit prefixes both rows' scores.
			String rid=model.getRid();
			String unit="";
			if(rankConfs!=null&&rankConfs.size()>0){
				for(int i=0;i<rankConfs.size();i++){
					if(rid.equals(((RankConfigModel) rankConfs.get(i)).getId())){
						unit=((RankConfigModel) rankConfs.get(i)).getUnit();
						break;
					}
				}
			}
            
            qt_txt_rank_score1.setText(unit + model.getMyscore());
            
			
			qt_btn_rank_action1.setText("");
			// The player's row gets the "up" icon, and it ends at the upper start position after
			// the swap.
			qt_btn_rank_action1.setBackgroundResource(getDrawableId("qt_icon_rank_up"));
			
			
			//初始化对方的排行条
			ImageView qt_rank_img_user_face2 = (ImageView) qt_plate_rank_2.findViewById(getId("qt_rank_img_user_face"));
			RelativeLayout qt_rank_plate_user_head2 = (RelativeLayout) qt_plate_rank_2.findViewById(getId("qt_rank_plate_user_head"));
			ImageView qt_rank_img_user_head2 = (ImageView) qt_plate_rank_2.findViewById(getId("qt_rank_img_user_head"));
			TextView qt_rank_txt_user_ranknum2 = (TextView) qt_plate_rank_2.findViewById(getId("qt_rank_txt_user_ranknum"));
			ImageView qt_rank_img_user_ranknum2 = (ImageView) qt_plate_rank_2.findViewById(getId("qt_rank_img_user_ranknum"));
			Button qt_btn_rank_action2 = (Button) qt_plate_rank_2.findViewById(getId("qt_btn_rank_action"));
			TextView qt_txt_rank_name2 = (TextView) qt_plate_rank_2.findViewById(getId("qt_txt_rank_name"));
			TextView qt_txt_rank_score2 = (TextView) qt_plate_rank_2.findViewById(getId("qt_txt_rank_score"));
			
			FrameLayout qt_rank_item_divider2 = (FrameLayout) qt_plate_rank_2.findViewById(getId("qt_rank_item_divider"));
			
			// 设置他用户头像
			String userface2 = model.getUserface();
			ImageLoader.getInstance().displayImage(userface2, qt_rank_img_user_face2, circularOptions);

			if("1".equals(model.getUserplace())){
				qt_rank_plate_user_head2.setVisibility(View.VISIBLE);
				qt_rank_img_user_head2.setVisibility(View.VISIBLE);
				qt_rank_img_user_ranknum2.setVisibility(View.VISIBLE);
				qt_rank_img_user_ranknum2.setImageResource(getDrawableId("qt_icon_ranknum1"));
				
			}else if("2".equals(model.getUserplace())){
				qt_rank_plate_user_head2.setVisibility(View.VISIBLE);
				qt_rank_img_user_head2.setVisibility(View.GONE);
				qt_rank_img_user_ranknum2.setVisibility(View.VISIBLE);
				qt_rank_img_user_ranknum2.setImageResource(getDrawableId("qt_icon_ranknum2"));
				
			}else if("3".equals(model.getUserplace())){
				qt_rank_plate_user_head2.setVisibility(View.VISIBLE);
				qt_rank_img_user_head2.setVisibility(View.GONE);
				qt_rank_img_user_ranknum2.setVisibility(View.VISIBLE);
				qt_rank_img_user_ranknum2.setImageResource(getDrawableId("qt_icon_ranknum3"));
				
			}else{
				qt_rank_plate_user_head2.setVisibility(View.GONE);
				qt_rank_img_user_head2.setVisibility(View.GONE);
				qt_rank_img_user_ranknum2.setVisibility(View.INVISIBLE);
				qt_rank_txt_user_ranknum2.setText("" + model.getUserplace());
			}
			
			qt_rank_item_divider2.setVisibility(View.INVISIBLE);
			
			qt_txt_rank_name2.setText("" + model.getUsername());
	            
			qt_txt_rank_score2.setText(unit + model.getUserscore());
			
			
			qt_btn_rank_action2.setText("");
			// The other user's row gets the "down" icon and ends at the lower end position.
			qt_btn_rank_action2.setBackgroundResource(getDrawableId("qt_icon_rank_down"));
			
			
			// Each shine view is a 2*view_w square centred on row 1's starting centre, so half its
			// side (view_w) is subtracted on both axes. For example, view_w=300, view_h=80,
			// startx=48 and starty=266 give aniStartx=48+150-300=-102 and aniStarty=266+40-300=6.
			int aniStartx=startx+view_w/2-view_w;
			int aniStarty=starty+view_h/2-view_w;
			
			//高光柱
			RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(view_w*2, view_w*2);
			lp2.setMargins(aniStartx, aniStarty, 0, 0); 
			
			shineView.setLayoutParams(lp2);
			shineView.setVisibility(View.INVISIBLE);

			shineView2.setLayoutParams(lp2);
			shineView2.setVisibility(View.INVISIBLE);
			
			// The shine views are added before the rows, so the rows, added later, draw on top of
			// them.
			rootView.addView(shineView, lp2);
			rootView.addView(shineView2, lp2);
			
			
			// The layout params carry no rules or margins; the visible position comes from the
			// translationX/Y values that START_ANIM animates.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(view_w, view_h);
			qt_plate_rank_1.setLayoutParams(lp);
			qt_plate_rank_1.setLeft(startx);
			qt_plate_rank_1.setTop(starty);
			qt_plate_rank_1.setVisibility(View.INVISIBLE);
			
			
			RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(view_w, view_h);
			qt_plate_rank_2.setLayoutParams(lp1);
			qt_plate_rank_2.setLeft(endx);
			qt_plate_rank_2.setTop(endy);
			qt_plate_rank_2.setVisibility(View.INVISIBLE);
			
			// Row 2 is added before row 1, so the player's row draws above the other row while
			// they cross.
			rootView.addView(qt_plate_rank_2,lp1);
			rootView.addView(qt_plate_rank_1,lp);



			// The user-image dimension serves both as the side of each share button and as the
			// unit for spacing them.
			int margin=this.getResources().getDimensionPixelSize(ResourceUtil.getDimenId(this,"qt_img_user_size"));

			share1=new ImageView(this);
			share1.setImageResource(getDrawableId("qt_icon_pk_share1"));
			share1.setVisibility(ImageView.INVISIBLE);

			share2=new ImageView(this);
			share2.setImageResource(getDrawableId("qt_icon_pk_share2"));
			share2.setVisibility(ImageView.INVISIBLE);

			int share1_x,share2_x;
			int share1_y,share2_y;
			
			// In landscape both buttons sit on one line, vertically centred on the start row,
			// ending at the right edge of the end column: share2 sits at endx+view_w-margin and
			// share1 at 1.5 margins to its left. In portrait they share x=endx+view_w-margin, with
			// share1 centred on the start row and share2 half a margin below it; for example, with
			// a screen 480 wide and margin 60, view_w=300, endx=132, and x=372.
			if (ObtaVan.QTScreenOrientation.equals("landscape")) {
				share1_y=starty+view_h/2-margin/2;
				share1_x = endx+view_w-margin*5/2;
				share2_y=share1_y;
				share2_x=endx+view_w-margin;
			} else {
				share1_x = endx+view_w-margin;
				share1_y=starty+view_h/2-margin/2;
				share2_x = share1_x;
				share2_y=starty+view_h+margin/2;
			}
			
			RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(margin,margin);
			lp3.setMargins(share1_x,share1_y, 0, 0); 

			RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(margin,margin);
			lp4.setMargins(share2_x,share2_y, 0, 0); 

			rootView.addView(share1, lp3); 
			rootView.addView(share2, lp4); 
			
			
			share1.setOnClickListener(new View.OnClickListener() {  
				@Override
				public void onClick(View arg0) {
					if(model!=null){
						// The progress indicator is shown and removed around a single synchronous
						// call in the same click handler.
						sendMessage(SHOW_PROGRESS);
						
						ShareApi api=new ShareApi(QTScoreResultActivity.this);
						
						api.wxShare1("", "我来踩你呀！", "", "", true, model.getDurl());
						
						sendMessage(REMOVE_PROGRESS);
					}
					
				}  
			}); 

			share2.setOnClickListener(new View.OnClickListener() {  
				@Override
				public void onClick(View arg0) {
					if(model!=null){
						sendMessage(SHOW_PROGRESS);
						
						ShareApi api=new ShareApi(QTScoreResultActivity.this);
						
						String durl=model.getDurl();
						// When the model has no download URL, a game URL is built from the app id
						// and the ucode, falling back to the market code when the ucode is empty.
						if(StringUtils.isNull(durl)){
							String marketCode=ManifestUtil.getMarketCode(QTScoreResultActivity.this);
							String appid=Config.getAPPID(QTScoreResultActivity.this);
							
							String ucode=ManifestUtil.getUCode(QTScoreResultActivity.this);
							
							durl = RequestConstant.getGameUrl(appid, StringUtils.isNull(ucode)?marketCode:ucode);
							
						}
						
						api.wxShare("", "" + model.getStxt(), "", durl, true);
						sendMessage(REMOVE_PROGRESS);
					}
					
				}  
			}); 
			
			// This starts the chain START_ANIM → swap animation → START_ANIM2 → rotation.
			sendMessageDelayed(START_ANIM,DURATION_ANIM1);

		}
		
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// Only a view with the id qt_pk_close is handled here; the qt_score_close button uses its
		// own listener set in init.
		if(id == getId("qt_pk_close")){
			finish();
		}
	}
	
	@Override
	protected void onRefresh() {
		super.onRefresh();
	}

	@Override
	public void onPrepareData() {
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// All of these fields are set before super.onCreate runs.
		isFullActivity=true;
		isSingleActivity=true;
		
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int w = dm.widthPixels;
		int h = dm.heightPixels;
		LogDebugger.info("initLayoutWH", "widthPixels "+w+" heightPixels "+h+" "+ObtaVan.QTScreenOrientation);

		screenW=w;
		screenH=h;
		
		
		// If the display reports portrait metrics while the SDK orientation is landscape, the
		// sides are swapped so that screenW is the long side.
		if(ObtaVan.QTScreenOrientation.equals("landscape")&&screenW<screenH){
			screenW=h;
			screenH=w;
		}
						
		
		view_h=getResources().getDimensionPixelSize(ResourceUtil.getDimenId(this,"qt_item_height"));


		// In landscape, a 800x480 screen with view_h=80 gives view_w=400, startx=80, starty=120,
		// endx=320 and endy=280; endx leaves the same right gap as startx's left gap.
		if (ObtaVan.QTScreenOrientation.equals("landscape")) {
			view_w = screenW / 2;
			startx = screenW / 10;
			starty = screenH / 3 - view_h / 2;

			endx = screenW - startx - view_w;
			endy = screenH * 2 / 3 - view_h / 2;
		} else {
			// In portrait, a 480x800 screen with view_h=80 gives view_w=300, startx=48,
			// starty=266, endx=132 and endy=453, so the start row lies above the end row.
			view_w = screenW *2 / 3-20;
			startx = screenW / 10;
			starty = screenH / 3 ;

			endx = screenW - startx - view_w;
			endy = screenH * 2 / 3 - view_h ;
		}
		
		super.onCreate(savedInstanceState);
		
		Intent intent=getIntent();
		if(intent!=null){
			model=(ScoreAnimModel) intent.getSerializableExtra("model");
		}
		
		// Without a model the activity finishes and initView never runs, so no animation is
		// scheduled.
		if(model==null){
			finish();
		}else{
			
			//初始化排行榜配置
			SdkConfigModel sdkconfig = ObtaVan.getSdkConfig(this);
			if(sdkconfig != null){
				String conf = sdkconfig.getConf3();
				if(!StringUtils.isNull(conf)){
					rankConfs = JsonUtils.bindDataList(conf, RankConfigModel.class);
				}
			}
			
			initView();
			
		}			

	}
	

	@Override
	protected void onHandleMessage(Message msg) {
		super.onHandleMessage(msg);

		switch (msg.what) {
		case START_ANIM:
			
			// Both rows were added INVISIBLE in initView and only become visible now, as the swap
			// starts.
			qt_plate_rank_1.setVisibility(View.VISIBLE);
			qt_plate_rank_2.setVisibility(View.VISIBLE);
			
			if(set!=null){
				set.cancel();
			}
			
			set=new AnimatorSet();
			// The rows cross: row 2 goes from the start position to the end position while row 1
			// goes from end to start. Both run together over DURATION_ANIM1.
			set.playTogether(
					ObjectAnimator.ofFloat(qt_plate_rank_2, "translationX", startx,endx),  
					ObjectAnimator.ofFloat(qt_plate_rank_2, "translationY", starty,endy),
					
					ObjectAnimator.ofFloat(qt_plate_rank_1, "translationX", endx,startx),  
					ObjectAnimator.ofFloat(qt_plate_rank_1, "translationY", endy,starty)
			  );
			set.setDuration(DURATION_ANIM1).start();   
			set.addListener(new Animator.AnimatorListener() {
				
				@Override
				public void onAnimationStart(Animator arg0) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animator arg0) {
					
				}
				
				@Override
				public void onAnimationEnd(Animator arg0) {
					// The shine and share reveal follows the end of the swap after a short pause.
					sendMessageDelayed(START_ANIM2, 100);
				}
				
				@Override
				public void onAnimationCancel(Animator arg0) {
					
				}
			});
			set.setInterpolator(new LinearInterpolator());
			

			break;

		case START_ANIM2:
			
			// onDestroy nulls the shine views, so a START_ANIM2 that arrives later does nothing.
			if(shineView!=null&&shineView2!=null){
				
				shineView.setVisibility(View.VISIBLE);
				shineView2.setVisibility(View.VISIBLE);
				
				share1.setVisibility(ImageView.VISIBLE);
				share2.setVisibility(ImageView.VISIBLE);
				

				
				if(set2!=null){
					set2.cancel();
				}
				
				set2=new AnimatorSet();

				// shineView turns clockwise and shineView2 counter-clockwise, one turn per
				// DURATION_ANIM2, repeating until set2 is cancelled.
				ValueAnimator animatorX = ObjectAnimator.ofFloat(shineView, "rotation", 0f,(float)(360));  //Rotation  
				animatorX.setDuration(DURATION_ANIM2); 
				animatorX.setRepeatCount(ValueAnimator.INFINITE);// 动画重复  
				animatorX.setInterpolator(new LinearInterpolator());

				ValueAnimator animatorY = ObjectAnimator.ofFloat(shineView2, "rotation", 0f,(float)(-360));  //Rotation  
				animatorY.setDuration(DURATION_ANIM2); 
				animatorY.setRepeatCount(ValueAnimator.INFINITE);// 动画重复  
				animatorY.setInterpolator(new LinearInterpolator());
				set2.playTogether(
						animatorX,
						animatorY
				  );
				set2.start();   
				
				
			}
			
			break;
			
		default:
			break;
		}		
	}
	
	@Override
	protected void setContentViewSize() {
		qt_plate_content = (LinearLayout) findViewById(getId("qt_plate_content"));
		// The content panel takes two thirds of ObtaVan's layout width and height and is centered
		// in its parent.
		RelativeLayout.LayoutParams lp_content = new RelativeLayout.LayoutParams(ObtaVan.layoutW*2/3, ObtaVan.layoutH*2/3);
		lp_content.addRule(RelativeLayout.CENTER_IN_PARENT);
		qt_plate_content.setLayoutParams(lp_content);
		
	}



	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// The rotation repeats forever, so it must be cancelled here or it keeps animating after
		// the activity is gone.
		if (set2 != null) {
			set2.cancel();
		}
		
		if (shineView != null) {
			shineView.invalidate();
			shineView = null;
		}
		
		if (shineView2 != null) {
			shineView2.invalidate();
			shineView2 = null;
		}


	}
}
