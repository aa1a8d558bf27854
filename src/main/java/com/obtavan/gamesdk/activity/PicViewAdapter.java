/*
 * Shows a set of image URLs as full-size pages, each with an optional caption footer laid over its
 * bottom edge. getView either builds a page, with a PicImageView filling a RelativeLayout and a
 * footer added last, or reuses a recycled one by reading the image view from the root's tag and
 * the footer from its last child. The shared ImageLoader then fetches the URL using the activity's
 * rectOptions. getItem and getItemId both return the position itself.
 */
package com.obtavan.gamesdk.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.obtavan.gamesdk.util.StringUtils;
import com.obtavan.gamesdk.widget.PicImageView;

class PicViewAdapter extends BaseAdapter {
	
	final QTShowImgsActivity activity;
	
    private LayoutInflater mInflater;
	private String [] mImageUrl;	
	private String [] mContents;

	private Context mContext;

	public PicViewAdapter(QTShowImgsActivity activity,Context context, String [] imageUrl, String [] contents) {
		this.activity = activity;
		mContext = context;
		mImageUrl = imageUrl;
		mContents = contents;
		mInflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return mImageUrl.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final PicImageView pwv;
		LinearLayout bottom = null;
		TextView content = null;
		TextView showNum = null;
		// A recycled view is reused only when its tag holds the PicImageView stored at creation; a
		// view without a tag is rebuilt from scratch.
		if (convertView != null && convertView.getTag()!=null) {
			pwv = (PicImageView) convertView.getTag();
			// the footer was added as the last child when the view was created
			ViewGroup group = (ViewGroup) convertView;
			bottom = (LinearLayout) group.getChildAt(group.getChildCount() - 1);
			content = (TextView) bottom.findViewById(activity.getId("qt_showimg_foot_txt_content"));
			showNum = (TextView) bottom.findViewById(activity.getId("qt_showimg_foot_txt_num"));
		} else {
			// The footer must be added after the image view, because the reuse branch finds it as
			// the last child (index childCount - 1).
			convertView = mInflater.inflate(activity.getLayoutId("qt_relativelayout"), null);
			pwv = new PicImageView(mContext);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
			((ViewGroup)convertView).addView(pwv, lp);
			
			convertView.setTag(pwv);
			
			bottom = (LinearLayout) mInflater.inflate(activity.getLayoutId("qtshowimgs_foot"), null);
			content = (TextView) bottom.findViewById(activity.getId("qt_showimg_foot_txt_content"));
			showNum = (TextView) bottom.findViewById(activity.getId("qt_showimg_foot_txt_num"));
			
			RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			lp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			((ViewGroup)convertView).addView(bottom, lp2);
			
		}

		//检查文字
		if(mContents != null && position<mContents.length && !StringUtils.isNull(mContents[position])) {
			// The footer shows only when a non-empty caption exists for this position; if
			// mContents is null or shorter than mImageUrl, the extra positions get no footer.
			bottom.setVisibility(View.VISIBLE);
			if (mImageUrl.length > 1) {
				// The counter is one-based: position 0 of 3 images reads "1/3", and a single image
				// hides the counter.
				showNum.setText((position+1)+"/" + mImageUrl.length);
				showNum.setVisibility(View.VISIBLE);
			} else {
				showNum.setVisibility(View.GONE);
			}
			content.setText(mContents[position]);
		} else {
			bottom.setVisibility(View.GONE);
		}
		pwv.setTag(mImageUrl[position]);
		
		ImageLoader imageLoader= ImageLoader.getInstance();
		imageLoader.displayImage(mImageUrl[position], pwv, activity.rectOptions, new SimpleImageLoadingListener(){

			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				switch (failReason.getType()) {
				case IO_ERROR:
					break;
				case DECODING_ERROR:
					break;
				case NETWORK_DENIED:
					break;
				case OUT_OF_MEMORY:
					break;
				case UNKNOWN:
					break;
				}

			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// The bitmap's own width and height go to PicImageView's three-argument setter; a
				// null bitmap leaves the view as it was.
				if(loadedImage != null){
					((PicImageView) view).setImageBitmap(loadedImage, loadedImage.getWidth(), loadedImage.getHeight());
				}
			}
			
		});
		
		return convertView;
	}
}
