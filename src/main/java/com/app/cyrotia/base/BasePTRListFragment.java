/*
 * Shows a pull-to-refresh list of CategoryModel items and opens web or subject screens from them.
 * init wires both pull directions and the last-visible-item event to getListData with a page
 * number, moving upPage down for pull-down and curPage up for pull-up. getItemView binds row 0
 * into a large first layout and every other row into a compact layout, reusing child views through
 * ViewHolder tags. Taps on a row, its start image or its subject text lead to startH5Game,
 * startSubject or ShowWebActivity, and isSubject turns the subject route off so items open
 * directly.
 */
package com.app.cyrotia.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrotia.app.R;
import com.app.cyrotia.activity.ShowWebActivity;
import com.app.cyrotia.activity.SubjectActivity;
import com.app.cyrotia.model.CategoryModel;
import com.app.cyrotia.wight.ptrlist.PullToRefreshBase;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obtavan.gamesdk.util.StringUtils;

/**
 * Abstract implementation of a ListFragment that shows a
 * pull-to-refresh list containing {@link CategoryModel} items
 */
public abstract class BasePTRListFragment extends BasePullToRefreshFragment {
    protected String title = "";
    protected String url = "";

    protected boolean isRequesting = false;
    /**
     * When true, rows never show the subject link and a tap always opens ShowWebActivity, even for
     * items that have a subject name.
     */
    public boolean isSubject = false;

    /**
     * {@inheritDoc}
     */
    @Override
    protected void init() {
        super.init();
        isRequesting = false;
        if (getPullToRefreshListView() != null) {
            // Both directions start enabled; the parent's updatePullMode later narrows the mode
            // once a direction returns no data.
            getPullToRefreshListView().setMode(PullToRefreshBase.Mode.BOTH);
            getPullToRefreshListView().setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                    // upPage counts downward from 0, so the first pull-down asks for page -1 and
                    // the next for -2, separately from curPage.
                    upPage--;
                    getListData(upPage);
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                    // Pull-up moves forward from curPage, which initPage sets to 1, so the first
                    // pull-up asks for page 2.
                    curPage++;
                    getListData(curPage);
                }
            });

            getPullToRefreshListView().setOnLastItemVisibleListener(
                    new PullToRefreshBase.OnLastItemVisibleListener() {
                        @Override
                        public void onLastItemVisible() {
                            // Only auto-load the next page when the last batch had at least 10
                            // entries; a shorter batch stops paging on scroll to the bottom.
                            if (mEntries != null
                                    && mEntries.size() >= 10) {
                                curPage++;
                                getListData(curPage);
                            }
                        }
                    });
        }
    }

    /**
     * Receives the page number from each pull and scroll listener; the body here is empty, so any
     * fetch happens only where this method is overridden.
     */
    public void getListData(int curPage) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean isSameObj(Object obj1, Object obj2) {
        // Two items count as the same when their ids are equal; the parent uses this to skip
        // duplicates when merging a page, so both arguments must be CategoryModel and obj1 must
        // have a non-null id.
        CategoryModel app1 = (CategoryModel) obj1;
        CategoryModel app2 = (CategoryModel) obj2;
        return app1.getId().equals(app2.getId());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter position includes header views, so they are subtracted to index mObjects;
        // with one header, position 3 maps to item 2. Footer taps give an index past the end and
        // are ignored.
        int headers = this.getListView().getHeaderViewsCount();
        if (mObjects != null && (position - headers) < mObjects.size()) {
            CategoryModel obj = (CategoryModel) mObjects
                    .get(position - headers);
            String ayh_subject = obj.getAyh_zhuanti_name();
            // Items with a subject name open the subject screen unless this list is already a
            // subject list; all others open their url in ShowWebActivity.
            if (!StringUtils.isNull(ayh_subject) && !isSubject) {
                startSubject(obj);
            } else {
                Intent intent = new Intent(mContext, ShowWebActivity.class);
                intent.putExtra("title", obj.getTitle());
                intent.putExtra("url", obj.getUrl());
                intent.putExtra("obj", obj);
                // NEW_TASK lets the start work when mContext is not an Activity context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        }
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Child views are inflated and looked up only for a new row; a recycled row brings its
        // ViewHolder back through the tag.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(getLayoutId("app_list_item_normal"), null, false);
            holder = new ViewHolder();
            holder.app_img_item_icon = (ImageView)convertView.findViewById(getRId("app_img_item_icon"));
            holder.app_txt_item_title = (TextView)convertView.findViewById(getRId("app_txt_item_title"));
            holder.app_txt_item_subtitle = (TextView)convertView.findViewById(getRId("app_txt_item_subtitle"));
            holder.app_plate_item_plate1 = (LinearLayout)convertView.findViewById(getRId("app_plate_item_plate1"));
            holder.app_plate_item_plate2 = (LinearLayout)convertView.findViewById(getRId("app_plate_item_plate2"));
            holder.app_img_item_img = (ImageView)convertView.findViewById(getRId("app_img_item_img"));
            holder.app_txt_item_title2 = (TextView)convertView.findViewById(getRId("app_txt_item_title2"));
            holder.app_txt_item_modified = (TextView)convertView.findViewById(getRId("app_txt_item_modified"));
            holder.app_img_item_start2 = (ImageView)convertView.findViewById(getRId("app_img_item_start2"));
            holder.app_img_item_start = (ImageView)convertView.findViewById(getRId("app_img_item_start"));
            holder.app_txt_item_subject = (TextView)convertView.findViewById(getRId("app_txt_item_subject"));
            holder.app_txt_item_subject2 = (TextView)convertView.findViewById(getRId("app_txt_item_subject2"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        // Positions past the data get the row back without binding new content.
        if(mObjects == null || position >= mObjects.size()) {
            return convertView;
        }
        CategoryModel obj = (CategoryModel) mObjects.get(position);
        // The first item uses the large layout with fullurl as its image, the others the compact
        // layout with imgurl; since rows are recycled across positions, both layouts are toggled
        // on every bind.
        if (position == 0) {
            holder.app_plate_item_plate1.setVisibility(View.VISIBLE);
            holder.app_plate_item_plate2.setVisibility(View.GONE);
            String url = obj.getFullurl();
            if (!StringUtils.isNull(url)) {
                ImageLoader.getInstance()
                        .displayImage(url, holder.app_img_item_img, rectOptions);
            } else {
                holder.app_img_item_img.setImageResource(getDrawableId("icon_default"));
            }
            holder.app_txt_item_title2.setText(obj.getTitle());
            String ayh_h5_url = obj.getAyh_h5_big_start_url();
            if (!StringUtils.isNull(ayh_h5_url)) {
                holder.app_img_item_start.setVisibility(View.VISIBLE);
                // The item rides on the view's tag so the click handler opens the row's current
                // item even after the view is reused for another position.
                holder.app_img_item_start.setTag(obj);
                holder.app_img_item_start.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        CategoryModel obj = (CategoryModel) v.getTag();
                        startH5Game(obj);
                    }
                });
            } else {
                holder.app_img_item_start.setVisibility(View.GONE);
            }
            String ayh_subject = obj.getAyh_zhuanti_name();
            if (!StringUtils.isNull(ayh_subject) && !isSubject) {
                holder.app_txt_item_subject.setVisibility(View.VISIBLE);
                holder.app_txt_item_subject.setTag(obj);
                holder.app_txt_item_subject.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        CategoryModel o = (CategoryModel) v.getTag();
                        startSubject(o);
                    }
                });
            } else {
                holder.app_txt_item_subject.setVisibility(View.GONE);
            }
        } else {
            holder.app_plate_item_plate1.setVisibility(View.GONE);
            holder.app_plate_item_plate2.setVisibility(View.VISIBLE);

            // Title and excerpt are rendered as HTML, so markup in them shows as formatting.
            holder.app_txt_item_title.setText(Html.fromHtml(obj.getTitle()));

            String content = obj.getExcerpt();
            if (!StringUtils.isNull(content)) {
                // Cuts the excerpt before the link text, also dropping the character before it:
                // for "Hello <a href=x>", end is 7 and substring(0, 6) leaves "Hello ".
                int end = content.indexOf("a href");
                if (end > -1) {
                    content = content.substring(0, end - 1);
                }
                holder.app_txt_item_subtitle.setText(Html.fromHtml(content));
            } else {
                holder.app_txt_item_subtitle.setText("");
            }

            String url = obj.getImgurl();
            if (!StringUtils.isNull(url)) {
                ImageLoader.getInstance()
                        .displayImage(url, holder.app_img_item_icon, rectOptions);
            } else {
                holder.app_img_item_icon.setImageResource(R.drawable.icon_default);
            }

            // Concatenation with an empty string turns the modified value into text for setText.
            holder.app_txt_item_modified.setText(obj.getModified() + "");
            String ayh_h5_url = obj.getAyh_h5_big_start_url();
            if (!StringUtils.isNull(ayh_h5_url)) {
                holder.app_img_item_start2.setVisibility(View.VISIBLE);
                holder.app_img_item_start2.setTag(obj);
                holder.app_img_item_start2.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        CategoryModel obj = (CategoryModel) v.getTag();
                        startH5Game(obj);
                    }
                });
            } else {
                holder.app_img_item_start2.setVisibility(View.GONE);
            }

            String ayh_subject = obj.getAyh_zhuanti_name();
            if (!StringUtils.isNull(ayh_subject) && !isSubject) {
                holder.app_txt_item_subject2.setVisibility(View.VISIBLE);
                holder.app_txt_item_subject2.setTag(obj);
                holder.app_txt_item_subject2.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        CategoryModel o = (CategoryModel) v.getTag();
                        startSubject(o);
                    }
                });
            } else {
                holder.app_txt_item_subject2.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Opens the item's big start url in ShowWebActivity with needBottom false; a null item does
     * nothing.
     */
    private void startH5Game(CategoryModel obj) {
        if (obj != null) {
            Intent intent = new Intent(mContext, ShowWebActivity.class);
            intent.putExtra("title", obj.getTitle());
            intent.putExtra("url", obj.getAyh_h5_big_start_url());
            intent.putExtra("needBottom", false);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }

    /**
     * Passes the item's subject title, subject name and imgurl to SubjectActivity, started through
     * the fragment rather than mContext; o must not be null.
     */
    public void startSubject(CategoryModel o) {
        String title = o.getAyh_zhuanti_title();
        String name = o.getAyh_zhuanti_name();
        String img = o.getImgurl();
        Intent intent = new Intent(mContext, SubjectActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("title", title);
        intent.putExtra("img", img);
        startActivity(intent);
    }

    /**
     * Holds the child views of both layouts so getItemView looks them up once per inflated row,
     * since any row can switch between the two layouts.
     */
    public class ViewHolder {
        public ImageView app_img_item_icon;
        public TextView app_txt_item_subtitle;
        public TextView app_txt_item_title;
        public LinearLayout app_plate_item_plate1;
        public LinearLayout app_plate_item_plate2;
        public ImageView app_img_item_img;
        public TextView app_txt_item_title2;
        public TextView app_txt_item_modified;
        public ImageView app_img_item_start2;
        public ImageView app_img_item_start;
        public TextView app_txt_item_subject;
        public TextView app_txt_item_subject2;
    }
}
