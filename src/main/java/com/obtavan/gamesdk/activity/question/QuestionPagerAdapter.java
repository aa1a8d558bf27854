/*
 * Pager adapter that builds one page per recommended question, showing the asker's avatar and
 * question text and, when an answerer exists, the answer, the answerer's avatar and nickname, and
 * the answer count. It takes the inflater, layout and view ids, strings and circularOptions from
 * the owning QTQusPageActivity. Each page's root view serves as its key, added to the pager in
 * instantiateItem and removed in destroyItem.
 */
package com.obtavan.gamesdk.activity.question;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtavan.gamesdk.model.QuestionsModel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obtavan.gamesdk.util.StringUtils;

import java.util.List;

class QuestionPagerAdapter extends PagerAdapter{
	final QTQusPageActivity activity;
	/**
	 * The list handed over by the activity; page count and page content both come from it.
	 */
	private List objs;

	QuestionPagerAdapter(QTQusPageActivity activity,List arr) {
		super();
		this.activity = activity;
		this.objs = arr;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		 ((ViewPager) container).removeView((View)object);
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public int getCount() {
		return objs.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Inflated without attaching; it is added to the pager below only for a valid position.
		final View view = activity.mLayoutInflater.inflate(activity.getLayoutId("qt_viewpager_item_question"), container, false);

		LinearLayout qt_plate_ans = (LinearLayout) view.findViewById(activity.getId("qt_plate_ans"));
		
		ImageView qt_img_quser_face = (ImageView) view.findViewById(activity.getId("qt_img_quser_face"));
		TextView qt_txt_question = (TextView) view.findViewById(activity.getId("qt_txt_question"));
		
		TextView qt_txt_ans = (TextView) view.findViewById(activity.getId("qt_txt_ans"));
		ImageView qt_img_ans_face = (ImageView) view.findViewById(activity.getId("qt_img_ans_face"));
		TextView qt_txt_ans_id = (TextView) view.findViewById(activity.getId("qt_txt_ans_id"));
		TextView qt_txt_ans_num = (TextView) view.findViewById(activity.getId("qt_txt_ans_num"));
		
		// For a position past the end of the list, the view is returned without being added to the
		// container.
		if (objs != null && position < objs.size()) {
			QuestionsModel model = (QuestionsModel) objs.get(position);

			ImageLoader.getInstance().displayImage(model.getFace_url(),
					qt_img_quser_face, activity.circularOptions);
			qt_txt_question.setText(model.getBody());
			
			// With no answerer nickname the answer plate becomes INVISIBLE, keeping its space, and
			// the answer text shows the empty-answer string.
			if(StringUtils.isNull(model.getAnswernickname())){
				qt_plate_ans.setVisibility(View.INVISIBLE);
				qt_txt_ans.setText(activity.getStringId("qt_string_qus_ask_empty"));
			}else {
				qt_txt_ans.setText(model.getAnswer());
				ImageLoader.getInstance().displayImage(model.getAnswerfaceurl(),
						qt_img_ans_face, activity.circularOptions);
				qt_txt_ans_id.setText(model.getAnswernickname());
				qt_txt_ans_num.setText(model.getNumanswer());
			}
			((ViewPager) container).addView(view, 0);
		}
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Matches because instantiateItem returns the page view itself as the key.
		return view.equals(object);
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		// No page state is saved, so restoreState has nothing to restore.
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}
}
