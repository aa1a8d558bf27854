/*
 * Base list fragment that shows category posts from a web API in a pull-to-refresh list, with an
 * optional swipeable header of top posts above the rows. Pulls and reaching the last row call
 * getListData with a page counter, and getHeadData fills headObjs; both loads end by posting
 * REFRESH_LIST to the base class, and the onRefresh and onRefreshList overrides run updateHead
 * after the base refresh. getItemView picks one of three row layouts per post from its display
 * mode and reads thumbnails for the three-image layout from the imgObjs cache, which
 * getImgDataById fills asynchronously. Taps go through clickObj or startItem to a subject screen,
 * an in-app web page or an external viewer. The tapped row's post id is kept in clickId so
 * onResume can refetch that post's comment count.
 */
package com.app.cyrotia.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.cyrotia.activity.ShowWeb2Activity;
import com.app.cyrotia.activity.ShowWebActivity;
import com.app.cyrotia.activity.Subject2Activity;
import com.app.cyrotia.model.CategoryModel;
import com.app.cyrotia.model.ImageModel;
import com.app.cyrotia.network.AppRequest;
import com.app.cyrotia.wight.ChildViewPager;
import com.app.cyrotia.wight.CirclePageIndicator;
import com.app.cyrotia.wight.ptrlist.PullToRefreshBase;
import com.obtavan.gamesdk.network.QTRequestExecutor;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obtavan.gamesdk.util.JsonUtils;
import com.obtavan.gamesdk.util.LogDebugger;
import com.obtavan.gamesdk.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 列表类fragment父类
 */
public abstract class BasePTRListFragment2 extends BasePullToRefreshFragment {

    /**
     * Category slug. It is appended to the analytics page name, and the single-argument
     * constructor also appends it to both request addresses.
     */
    public String slug = "";
    /**
     * Address for the main list pages. The single-argument constructor builds it from the slug,
     * and the three-argument constructor takes it verbatim.
     */
    public String url = "";
    /**
     * Address for the header's top posts. getHeadData appends its paging query to it, and when it
     * is empty getHeadData only logs.
     */
    public String headUrl = "";

    /**
     * Guard read by the refresh and last-item listeners. While it is true, pulls and reaching the
     * last row neither change the page counters nor start a load.
     */
    protected boolean isRequesting = false;
    /**
     * Set when the list shows a subject's posts. In that case the header stays hidden, group
     * headings appear above rows, posts with a subject id open as web pages instead of another
     * subject screen, and the 专题 tag is hidden in the default row layout.
     */
    public boolean isSubject = false;
    public boolean isHead = false;


    /**
     * Attachment cache keyed by id string. getImgDataById puts an empty ImageModel here while its
     * request runs and replaces or removes it when the request ends, and the three-image rows read
     * their thumbnails from it.
     */
    protected  HashMap<String,ImageModel> imgObjs = new HashMap<String, ImageModel>(1);
    /**
     * Attachment lookup endpoint; getImgDataById appends the requested id directly as the value of
     * its id parameter.
     */
    private final String imgBaseUrl = "http://www.newsportal.example/api/get_attachment_by_id/?id=";


    /**
     * Leaves the slug and both addresses empty, so getHeadData only logs until headUrl is assigned
     * through the public field.
     */
    public BasePTRListFragment2() {
    }

    /**
     * Builds the list and header addresses by appending the slug to two category endpoints, so one
     * slug drives both loads and the analytics name.
     */
    public BasePTRListFragment2(String slug) {
        this.slug = slug;
        url = "http://www.newsportal.example/api/get_category_with_no_sticky_posts/?slug=" + slug;
        headUrl = "http://www.newsportal.example/api/get_category_top_posts/?slug=" + slug;
    }

    /**
     * Takes both addresses as given, for lists whose data does not come from the slug-based
     * category endpoints.
     */
    public BasePTRListFragment2(String slug, String url, String headUrl) {
        this.slug = slug;
        this.url = url;
        this.headUrl = headUrl;
    }


    /**
     * Runs the base setup, then wires paging. A downward pull decrements upPage and loads that
     * page. An upward pull, or reaching the last row, increments curPage and loads it. Each path
     * is skipped while isRequesting is true, so the counters are not moved during a load that set
     * the flag.
     */
    @Override
    protected void init() {
        super.init();
        // The list view can be absent. In that case no listeners are set, and neither pulling nor
        // scrolling to the end loads anything.
        if (getPullToRefreshListView() != null) {
            // 列表配置
            // 可以上下拉动
            getPullToRefreshListView().setMode(PullToRefreshBase.Mode.BOTH);
            getPullToRefreshListView().setOnRefreshListener(
                    new PullToRefreshBase.OnRefreshListener2() {
                        @Override
                        public void onPullDownToRefresh(
                                PullToRefreshBase refreshView) {
                            if (!isRequesting) {
                                // upPage and curPage are separate counters, so pulling down walks
                                // backward and pulling up walks forward. For example, if both
                                // start at 1, a pull down requests page 0 and a pull up requests
                                // page 2.
                                upPage--;
                                getListData(upPage);
                            }
                        }

                        @Override
                        public void onPullUpToRefresh(
                                PullToRefreshBase refreshView) {
                            if (!isRequesting) {
                                curPage++;
                                getListData(curPage);
                            }
                        }
                    });
            getPullToRefreshListView().setOnLastItemVisibleListener(
                    new PullToRefreshBase.OnLastItemVisibleListener() {
                        @Override
                        public void onLastItemVisible() {
                            // Auto-loading at the end only happens once mEntries holds 10 or more
                            // entries. A short first page, such as 7 posts, does not load the next
                            // page when its last row becomes visible.
                            if (mEntries != null && mEntries.size() >= 10 && !isRequesting) {
                                curPage++;
                                getListData(curPage);
                            }
                        }
                    });
        }


    }


    @Override
    public void onPause() {
        super.onPause();
        // Clearing the flag on pause lets pulls and end-of-list loads start again when the
        // fragment returns, even if a request set it and never cleared it.
        isRequesting = false;
        // Ends the analytics page session opened in onResume. The page name joins TAG and slug, so
        // each category is counted as its own page.
        MobclickAgent.onPageEnd(TAG+slug);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A non-empty clickId means a list row was tapped before leaving. updateClickObj refetches
        // that post's comment count and updates the row if it changed.
        if(!StringUtils.isNull(clickId)){
            updateClickObj();
        }

        MobclickAgent.onPageStart(TAG+slug);
    }



    /**
     * getListData
     * @param page
     */
    public void getListData(int page) {

    }

    /**
     * Fetches the first header posts from headUrl asynchronously and replaces headObjs with them.
     * When headUrl is empty nothing is requested and the current header posts stay.
     */
    public void getHeadData() {
        if (StringUtils.isNull(headUrl)) {
            LogDebugger.info(TAG, "headUrl == null");
        } else {

            // The header always asks for published posts, page 1, 5 posts. The appended query is
            // therefore &status=publish&page=1&count=5 after whatever headUrl already holds.
            String postStr = "&status=publish&page=" + 1 + "&count=" + 5;

            AppRequest request = new AppRequest(getActivity(), headUrl+postStr, true) {
                @Override
                protected void onSuccess(Map<?, ?> map) {
                    // The old list is emptied before parsing. A response whose posts field is
                    // empty therefore leaves the header with no posts rather than keeping the
                    // previous ones.
                    if (headObjs != null) {
                        headObjs.clear();
                    }
                    String posts = (String) map.get("posts");
                    if (!StringUtils.isNull(posts)) {
                        // Parsing creates a new list object, so the adapter, which reads the field
                        // on each call, sees the new posts rather than the cleared old list.
                        headObjs =  (ArrayList<CategoryModel>) JsonUtils
                                .bindDataList(posts, CategoryModel.class);
                    }
                    // If parsing yields null, an empty list takes its place, so getCount, the tap
                    // handler and the show or hide checks keep working on a non-null list.
                    if (headObjs == null) {
                        headObjs =  new ArrayList<CategoryModel>(1);
                    }
                    // Asks the base class to redraw through its message handling instead of
                    // touching views inside this callback.
                    sendMessage(REFRESH_LIST);
                }

                // A failed request changes nothing, so the header keeps the posts from the last
                // successful load.
                @Override
                protected void onFailure(Map<?, ?> map) {

                }
            };
            // The request runs through the executor, and its result arrives later in onSuccess or
            // onFailure, after getHeadData has returned.
            QTRequestExecutor.doAsync(request);

        }
    }



    // 头部
    protected ArrayList<CategoryModel> headObjs = new ArrayList<CategoryModel> (1);
    // 头部滚动控件
    private View headerView;
    /**
     * Pager inside the header; its single-touch listener opens the post on the current page.
     */
    private ChildViewPager headPager;
    private CirclePageIndicator headIndicator;
    /**
     * Adapter for headPager, created anew each time the header is added. updateHead notifies it
     * whenever headObjs may have changed.
     */
    private HeadPagerAdapter headAdapter;

    /**
     * addListHeaderAndFooter
     *
     */
    @Override
    public void addListHeaderAndFooter() {
        // Refreshes the previous adapter, if any, before a fresh header view, pager and adapter
        // are created below and replace the references.
        if (headAdapter != null)
            headAdapter.notifyDataSetChanged();

        // Inflated without a parent; the list applies its own layout parameters when the view is
        // added as a header.
        headerView = mLayoutInflater.inflate(getLayoutId("home_head"), null,
                false);
        // Added as a non-selectable header, so the list does not treat it as a clickable row. It
        // still counts in getHeaderViewsCount, which onItemClick subtracts.
        getListView().addHeaderView(headerView, null, false);

        headPager = (ChildViewPager) headerView
                .findViewById(getRId("home_pager"));
        headIndicator = (CirclePageIndicator) headerView
                .findViewById(getRId("home_indicator"));

        headAdapter = new HeadPagerAdapter();
        headPager.setAdapter(headAdapter);

        // Bind the indicator to the pager
        headIndicator.setViewPager(headPager);

        // A single tap opens the post shown on the current page, if headObjs still has an entry at
        // that index. For example, with current item 2 it opens headObjs.get(2), but if the list
        // has shrunk to 2 entries the tap is ignored.
        headPager.setOnSingleTouchListener(new ChildViewPager.OnSingleTouchListener() {
            @Override
            public void onSingleTouch() {
                int pos = headPager.getCurrentItem();
                if(headObjs!=null&&headObjs.size()>pos){
                    CategoryModel obj = headObjs.get(pos);
                    clickObj(obj);
                }
            }
        });

        // A top padding of -1000 hides the header without removing it from the list, so the header
        // count used by onItemClick stays the same.
        if (isSubject && headerView != null) {
            headerView.setPadding(0, -1000, 0, 0);
        }

        // The header is shown only outside subject lists and only when there is at least one head
        // post; every other case gets the same negative padding.
        if (!isSubject && headObjs != null && headObjs.size() > 0) {
            if (headerView != null) {
                headerView.setPadding(0, 0, 0, 0);
            }
        } else {
            if (headerView != null) {
                headerView.setPadding(0, -1000, 0, 0);
            }
        }

    }

    /**
     * Reapplies the header visibility rule from isSubject and headObjs and makes the pager rebuild
     * its pages. It changes no view until addListHeaderAndFooter has created the header and
     * adapter.
     */
    public void updateHead() {
        if (!isSubject && headObjs != null && headObjs.size() > 0) {
            if (headerView != null) {
                headerView.setPadding(0, 0, 0, 0);
            }
        } else {
            if (headerView != null) {
                headerView.setPadding(0, -1000, 0, 0);
            }
        }
        if (headAdapter != null)
            headAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // After the base refresh, keeps the header in step with headObjs, which getHeadData may
        // have replaced since the last draw.
        updateHead();
    }

    @Override
    public void onRefreshList() {
        super.onRefreshList();
        // Same header update as onRefresh, for the base class's list-refresh path.
        updateHead();
    }

    /*
    头部适配器
     */
    private class HeadPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // A null list counts as no pages, so the pager and indicator show nothing rather than
            // failing.
            return headObjs != null ? headObjs.size() : 0;
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as gone makes notifyDataSetChanged destroy and rebuild all
            // pages, so replaced headObjs contents appear at once instead of stale pages staying.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            // Each page reuses the normal list item layout and fills only its image and its second
            // title view.
            View itemLayout = mLayoutInflater.inflate(getLayoutId("app_list_item_normal"),
                    view, false);

            ImageView img = (ImageView) itemLayout
                    .findViewById(getRId("app_img_item_img"));
            TextView app_txt_item_title2 = (TextView) itemLayout
                    .findViewById(getRId("app_txt_item_title2"));
            // A position past the end of headObjs gets an empty layout that is returned without
            // being added to the pager.
            if(headObjs!=null&&position<headObjs.size()) {
                CategoryModel obj = headObjs.get(position);
                String url = obj.getFullurl();
                // Posts without a full image address show the default icon instead, so a page
                // never keeps an empty image view.
                if (!StringUtils.isNull(url)) {
                    ImageLoader.getInstance().displayImage(url, img, rectOptions);
                } else {
                    img.setImageResource(getDrawableId("icon_default"));
                }

                app_txt_item_title2.setText(obj.getTitle());
                ((ViewPager) view).addView(itemLayout, 0);
            }
            return itemLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A page belongs to an item only when it is the very view that instantiateItem
            // returned for it.
            return view.equals(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // Returning null means the pager keeps no adapter state; after a restore, pages are
            // rebuilt from headObjs.
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

    }

    @Override
    protected boolean isSameObj(Object obj1, Object obj2) {
        // Two entries count as the same when their CategoryModel ids are equal. Both must be
        // CategoryModel, and the first must have a non-null id.
        return ((CategoryModel) obj1).getId().equals(((CategoryModel) obj2).getId());
    }

    /** onConfigurationChanged. */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Adds nothing to the base class's handling of configuration changes.
        super.onConfigurationChanged(newConfig);
    }

    //id标记点击对象
    private String clickId = "";
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // List positions count header views first, so the header count is subtracted. For example,
        // with one header, position 3 maps to mObjects index 2.
        int headers = getListView().getHeaderViewsCount();
        // Positions past the last data entry, such as footer rows, are ignored.
        if (mObjects != null && position-headers < mObjects.size()) {
            CategoryModel obj = (CategoryModel) mObjects.get(position-headers);
            // Only list taps record clickId. Header pager taps go straight to clickObj, so their
            // counts are not refetched on resume.
            clickId = obj.getId();
            clickObj(obj);
        }
    }


    /**
     * Opens a post. A post carrying a subject id opens the subject screen. Inside a subject list,
     * or when there is no subject id, the post opens in ShowWeb2Activity with its title, its url
     * and the model itself.
     */
    public void clickObj(CategoryModel obj){

        if (obj != null) {
            String ayh_subject = obj.getAyh_app_zhuanti();
            if (!StringUtils.isNull(ayh_subject) && !isSubject) {
                startSubject(obj);
            } else {
                Intent intent = new Intent(mContext, ShowWeb2Activity.class);
                intent.putExtra("title", obj.getTitle());
                intent.putExtra("url", obj.getUrl());
                intent.putExtra("obj", obj);
                // NEW_TASK lets the start succeed even when mContext is not an activity context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        }
    }

    /**
     * Holds the views of all three row plates in app_list_item_normal2. Plate 1 serves display
     * mode 2, plate 3 serves mode 3, and plate 2 serves every other mode; getItemView shows one
     * plate per row and hides the other two.
     */
    public class ViewHolder {
        public TextView app_txt_item_subject;
        public LinearLayout app_plate_item_plate1;
        public ImageView app_img_item_img;
        public TextView app_txt_item_tag;
        public ImageView app_img_item_start;
        public TextView app_txt_item_title;
        public TextView app_txt_item_subtitle;

        public LinearLayout app_plate_item_plate2;
        public FrameLayout app_plate_item_img_plate2;
        public ImageView app_img_item_img2;
        public TextView app_txt_item_tag2;
        public ImageView app_img_item_start2;
        public TextView app_txt_item_title2;
        public ImageView app_img_item_title_img2;
        public TextView app_txt_item_subtitle2;

        public LinearLayout app_plate_item_plate3;
        public TextView app_txt_item_title3;
        public TextView app_txt_item_tag3;
        public ImageView app_img_item_img3_1;
        public ImageView app_img_item_img3_2;
        public ImageView app_img_item_img3_3;
        public TextView app_txt_item_subtitle3;
    }

    /**
     * getItemView
     * @param position
     * @param convertView
     * @param parent
     * @return
     */
    @Override
    protected View getItemView(int position, View convertView,
                               ViewGroup parent) {
        // Each recycled row view is set up once. The first time, the layout is inflated and its
        // views are cached in a ViewHolder stored as the view's tag; later calls read the holder
        // back instead of searching the layout again.
        ViewHolder holder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(
                    getLayoutId("app_list_item_normal2"), null, false);

            holder = new ViewHolder();

            holder.app_txt_item_subject = (TextView) convertView
                    .findViewById(getRId("app_txt_item_subject"));

            holder.app_plate_item_plate1 = (LinearLayout) convertView
                    .findViewById(getRId("app_plate_item_plate1"));
            holder.app_img_item_img = (ImageView) convertView
                    .findViewById(getRId("app_img_item_img"));
            holder.app_txt_item_tag = (TextView) convertView
                    .findViewById(getRId("app_txt_item_tag"));
            holder.app_img_item_start = (ImageView) convertView
                    .findViewById(getRId("app_img_item_start"));
            holder.app_txt_item_title = (TextView) convertView
                    .findViewById(getRId("app_txt_item_title"));
            holder.app_txt_item_subtitle = (TextView) convertView
                    .findViewById(getRId("app_txt_item_subtitle"));

            holder.app_plate_item_plate2 = (LinearLayout) convertView
                    .findViewById(getRId("app_plate_item_plate2"));
            holder.app_plate_item_img_plate2 = (FrameLayout) convertView
                    .findViewById(getRId("app_plate_item_img_plate2"));
            holder.app_img_item_img2 = (ImageView) convertView
                    .findViewById(getRId("app_img_item_img2"));
            holder.app_txt_item_tag2 = (TextView) convertView
                    .findViewById(getRId("app_txt_item_tag2"));
            holder.app_img_item_start2 = (ImageView) convertView
                    .findViewById(getRId("app_img_item_start2"));
            holder.app_txt_item_title2 = (TextView) convertView
                    .findViewById(getRId("app_txt_item_title2"));
            holder.app_img_item_title_img2 = (ImageView) convertView
                    .findViewById(getRId("app_img_item_title_img2"));
            holder.app_txt_item_subtitle2 = (TextView) convertView
                    .findViewById(getRId("app_txt_item_subtitle2"));

            holder.app_plate_item_plate3 = (LinearLayout) convertView
                    .findViewById(getRId("app_plate_item_plate3"));
            holder.app_txt_item_title3 = (TextView) convertView
                    .findViewById(getRId("app_txt_item_title3"));
            holder.app_txt_item_tag3 = (TextView) convertView
                    .findViewById(getRId("app_txt_item_tag3"));
            holder.app_img_item_img3_1 = (ImageView) convertView
                    .findViewById(getRId("app_img_item_img3_1"));
            holder.app_img_item_img3_2 = (ImageView) convertView
                    .findViewById(getRId("app_img_item_img3_2"));
            holder.app_img_item_img3_3 = (ImageView) convertView
                    .findViewById(getRId("app_img_item_img3_3"));
            holder.app_txt_item_subtitle3 = (TextView) convertView
                    .findViewById(getRId("app_txt_item_subtitle3"));

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // For positions outside mObjects the view is returned unchanged, still showing whatever it
        // held before.
        if (mObjects != null && position< mObjects.size()){
            CategoryModel obj = (CategoryModel) mObjects.get(position);

            String subjectTitle = obj.getAyh_zhuanti_group_title();
            String order = obj.getAyh_zhuanti_group_display_order();
            // In subject lists, a group heading appears above a post that has a group title and
            // starts a new group. A post starts a new group when it is the first row or its
            // display order differs from the row before. For example, orders 1, 1, 2 put headings
            // above rows 0 and 2.
            if (isSubject
                    && !StringUtils.isNull(obj.getAyh_zhuanti_group_title())
                    && (position == 0 || !order.equals(((CategoryModel) mObjects
                    .get(position - 1)).getAyh_zhuanti_group_display_order()))) {
                holder.app_txt_item_subject.setVisibility(View.VISIBLE);
                // Drops everything up to and including the first ')', so "(2)Games" shows as
                // "Games". Without a ')', indexOf returns -1, the start becomes 0, and the whole
                // title stays.
                subjectTitle = subjectTitle.substring(subjectTitle.indexOf(")") + 1);
                holder.app_txt_item_subject.setText(subjectTitle);
            } else {
                holder.app_txt_item_subject.setVisibility(View.GONE);
            }

            String ayh_post_display_mode = obj.getAyh_post_display_mode();
            String ayh_tag_select = obj.getAyh_tag_select();
            // The display mode picks the plate: "3" uses the three-image plate, "2" the
            // large-image plate, and any other value, null included, the default plate.
            if ("3".equals(ayh_post_display_mode)) {

                holder.app_plate_item_plate1.setVisibility(View.GONE);
                holder.app_plate_item_plate2.setVisibility(View.GONE);
                holder.app_plate_item_plate3.setVisibility(View.VISIBLE);

                holder.app_txt_item_title3.setText(Html.fromHtml(obj
                        .getTitle()));

                // Tag rule shared by the plates: 推广 gets the second tag style, and any other tag
                // gets the first. With no tag, the comment count followed by 跟帖 is shown only when
                // comment_status is "open" in any letter case; otherwise the tag is hidden.
                if (!StringUtils.isNull(ayh_tag_select)) {
                    if ("推广".equals(ayh_tag_select)) {
                        holder.app_txt_item_tag3.setVisibility(View.VISIBLE);
                        holder.app_txt_item_tag3
                                .setBackgroundResource(getDrawableId("app_tag_bg2"));
                        holder.app_txt_item_tag3.setTextColor(mContext
                                .getResources().getColor(
                                        getColorId("app_color_tag_2")));
                        holder.app_txt_item_tag3.setText(ayh_tag_select);
                    } else {
                        holder.app_txt_item_tag3.setVisibility(View.VISIBLE);
                        holder.app_txt_item_tag3
                                .setBackgroundResource(getDrawableId("app_tag_bg1"));
                        holder.app_txt_item_tag3.setTextColor(mContext
                                .getResources().getColor(
                                        getColorId("app_color_tag_1")));
                        holder.app_txt_item_tag3.setText(ayh_tag_select);
                    }
                } else {
                    if (!StringUtils.isNull(obj.getComment_status())
                            && "open".equals(obj.getComment_status()
                            .toLowerCase())) {
                        holder.app_txt_item_tag3.setVisibility(View.VISIBLE);
                        holder.app_txt_item_tag3
                                .setBackgroundResource(getDrawableId("icon_com_bg"));
                        holder.app_txt_item_tag3.setTextColor(mContext
                                .getResources().getColor(
                                        getColorId("app_color_txt_sub")));
                        holder.app_txt_item_tag3.setText(obj.getComment_count()
                                + "跟帖");
                    } else {
                        holder.app_txt_item_tag3.setVisibility(View.GONE);
                    }
                }

                // 复用的行换了一篇文章: 先去掉上一篇的图, 下面再按本篇的附件设置
                if (!obj.getId().equals(holder.app_plate_item_plate3.getTag())) {
                    // The plate's tag holds the id of the post it shows. Returning to the same
                    // post therefore keeps its images, and only a different post resets them.
                    holder.app_plate_item_plate3.setTag(obj.getId());
                    for (ImageView iv : new ImageView[] {holder.app_img_item_img3_1, holder.app_img_item_img3_2, holder.app_img_item_img3_3}) {
                        // Cancelling first stops a pending load for the previous post from landing
                        // in the reused image view after the reset.
                        ImageLoader.getInstance().cancelDisplayTask(iv);
                        iv.setTag(null);
                        iv.setImageResource(getDrawableId("icon_default"));
                    }
                }
                // Each image's tag holds the thumbnail address once it has been set, so the image
                // is loaded only while the tag is null. If imgObjs has no thumbnail yet, the tag
                // stays null and the next redraw after a REFRESH_LIST tries again.
                if (holder.app_img_item_img3_1.getTag() == null) {
                    String id = obj.getAyh_post_tuji_ids1();
                    if (!StringUtils.isNull(id)) {
                        ImageModel img = imgObjs.get(id);
                        if (img != null &&!StringUtils.isNull(img.getThumbnail())){
                            holder.app_img_item_img3_1.setTag(img.getThumbnail());
                            ImageLoader.getInstance().displayImage(
                                    img.getThumbnail(),
                                    holder.app_img_item_img3_1, rectOptions);
                        }

                    }
                }
                // The second and third images are hidden when the post has no id for them and
                // shown once a cached thumbnail is found. This code never changes the visibility
                // of the first image.
                if (holder.app_img_item_img3_2.getTag() == null) {
                    String id = obj.getAyh_post_tuji_ids2();
                    if (!StringUtils.isNull(id)) {
                        ImageModel img = imgObjs.get(id);
                        if (img !=null &&!StringUtils.isNull(img.getThumbnail())){
                            holder.app_img_item_img3_2.setVisibility(View.VISIBLE);
                            holder.app_img_item_img3_2.setTag(img.getThumbnail());
                            ImageLoader.getInstance().displayImage(
                                    img.getThumbnail(),
                                    holder.app_img_item_img3_2, rectOptions);
                        }

                    }else{
                        holder.app_img_item_img3_2.setVisibility(View.GONE);
                    }
                }
                if (holder.app_img_item_img3_3.getTag() == null) {
                    String id = obj.getAyh_post_tuji_ids3();
                    if (!StringUtils.isNull(id)) {
                        ImageModel img = imgObjs.get(id);
                        if (img !=null &&!StringUtils.isNull(img.getThumbnail())){
                            holder.app_img_item_img3_3.setVisibility(View.VISIBLE);
                            holder.app_img_item_img3_3.setTag(img.getThumbnail());
                            ImageLoader.getInstance().displayImage(
                                    img.getThumbnail(),
                                    holder.app_img_item_img3_3, rectOptions);

                        }

                    }else{
                        holder.app_img_item_img3_3.setVisibility(View.GONE);
                    }
                }

                // The excerpt is cut just before "a href", which also drops the character before
                // it, then shortened to 30 characters plus "...". For example, "Read more <a
                // href=..." keeps "Read more ", and a 45-character excerpt shows 33 characters.
                String content = obj.getExcerpt();
                if (!StringUtils.isNull(content)) {
                    int end = content.indexOf("a href");
                    if (end > -1) {
                        content = content.substring(0, end - 1);
                    }
                    if (content.length() > 30) {
                        content = content.substring(0, 30) + "...";
                    }
                    holder.app_txt_item_subtitle3.setText(Html.fromHtml(content));
                } else {
                    holder.app_txt_item_subtitle3.setText("");
                }


            } else if ("2".equals(ayh_post_display_mode)) {
                // Each branch sets the visibility of all three plates, because a recycled row may
                // still show the plate of the post it held before.
                holder.app_plate_item_plate1.setVisibility(View.VISIBLE);
                holder.app_plate_item_plate2.setVisibility(View.GONE);
                holder.app_plate_item_plate3.setVisibility(View.GONE);

                // The large-image plate loads the full image address; the default plate below
                // loads the item image address instead.
                String url = obj.getFullurl();
                if (!StringUtils.isNull(url)) {
                    ImageLoader.getInstance().displayImage(url,
                            holder.app_img_item_img, rectOptions);
                } else {
                    holder.app_img_item_img
                            .setImageResource(getDrawableId("icon_default"));
                }

                holder.app_txt_item_title.setText(Html.fromHtml(obj
                        .getTitle()));

                String content = obj.getExcerpt();
                if (!StringUtils.isNull(content)) {
                    int end = content.indexOf("a href");
                    if (end > -1) {
                        content = content.substring(0, end - 1);
                    }
                    if (content.length() > 30) {
                        content = content.substring(0, 30) + "...";
                    }
                    holder.app_txt_item_subtitle.setText(Html.fromHtml(content));
                } else {
                    holder.app_txt_item_subtitle.setText("");
                }

                if (!StringUtils.isNull(ayh_tag_select)) {

                    if ("推广".equals(ayh_tag_select)) {
                        holder.app_txt_item_tag.setVisibility(View.VISIBLE);
                        holder.app_txt_item_tag
                                .setBackgroundResource(getDrawableId("app_tag_bg2"));
                        holder.app_txt_item_tag.setTextColor(mContext
                                .getResources().getColor(
                                        getColorId("app_color_tag_2")));
                        holder.app_txt_item_tag.setText(ayh_tag_select);
                    } else {
                        holder.app_txt_item_tag.setVisibility(View.VISIBLE);
                        holder.app_txt_item_tag
                                .setBackgroundResource(getDrawableId("app_tag_bg1"));
                        holder.app_txt_item_tag.setTextColor(mContext
                                .getResources().getColor(
                                        getColorId("app_color_tag_1")));
                        holder.app_txt_item_tag.setText(ayh_tag_select);
                    }
                } else {
                    if (!StringUtils.isNull(obj.getComment_status())
                            && "open".equals(obj.getComment_status()
                            .toLowerCase())) {
                        holder.app_txt_item_tag.setVisibility(View.VISIBLE);
                        holder.app_txt_item_tag
                                .setBackgroundResource(getDrawableId("icon_com_bg"));
                        holder.app_txt_item_tag.setTextColor(mContext
                                .getResources().getColor(
                                        getColorId("app_color_txt_sub")));
                        holder.app_txt_item_tag.setText(obj.getComment_count()
                                + "跟帖");
                    } else {
                        holder.app_txt_item_tag.setVisibility(View.GONE);
                    }
                }

                String ayh_open_type = obj.getAyh_open_type();
                String ayh_open_url_app = obj.getAyh_open_url_app();
                // The start button appears only when the post has an open type and an open address
                // that does not contain the site's own host name. Its tag carries the post, so the
                // click handler opens the model bound to this row at click time.
                if (!StringUtils.isNull(ayh_open_type)
                        && !StringUtils.isNull(ayh_open_url_app)
                        && ayh_open_url_app.indexOf("newsportal.example") < 0) {
                    holder.app_img_item_start.setVisibility(View.VISIBLE);
                    holder.app_img_item_start.setTag(obj);
                    holder.app_img_item_start
                            .setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    CategoryModel c = (CategoryModel) v.getTag();
                                    startItem(c);
                                }
                            });
                } else {
                    holder.app_img_item_start.setVisibility(View.GONE);
                }

            } else {
                holder.app_plate_item_plate1.setVisibility(View.GONE);
                holder.app_plate_item_plate2.setVisibility(View.VISIBLE);
                holder.app_plate_item_plate3.setVisibility(View.GONE);


                if ("0".equals(ayh_post_display_mode)
                        || "4".equals(ayh_post_display_mode)) {// 0、4 隐藏头图
                    holder.app_plate_item_img_plate2.setVisibility(View.GONE);
                } else {
                    // The other modes show the item image, or the default icon when the post has
                    // no image address.
                    holder.app_plate_item_img_plate2.setVisibility(View.VISIBLE);

                    String url = obj.getImgurl();// item图片
                    if (!StringUtils.isNull(url)) {
                        ImageLoader.getInstance().displayImage(url,
                                holder.app_img_item_img2, rectOptions);
                    } else {
                        holder.app_img_item_img2
                                .setImageResource(getDrawableId("icon_default"));
                    }

                }
                holder.app_txt_item_title2.setText(Html.fromHtml(obj
                        .getTitle()));

                String content = obj.getExcerpt();
                if (!StringUtils.isNull(content)) {
                    int end = content.indexOf("a href");
                    if (end > -1) {
                        content = content.substring(0, end - 1);
                    }
                    if (content.length() > 30) {
                        content = content.substring(0, 30) + "...";
                    }
                    holder.app_txt_item_subtitle2
                            .setText(Html.fromHtml(content));
                } else {
                    holder.app_txt_item_subtitle2.setText("");
                }

                // The default plate extends the shared tag rule. Four named tags show an icon
                // instead of a text tag and still show the comment count, and 专题 is hidden in
                // subject lists. Every branch sets both the icon and the text tag, so a recycled
                // row never keeps the previous post's state.
                if (!StringUtils.isNull(ayh_tag_select)) {

                    if ("推广".equals(ayh_tag_select)) {
                        holder.app_txt_item_tag2.setVisibility(View.VISIBLE);
                        holder.app_img_item_title_img2.setVisibility(View.GONE);
                        holder.app_txt_item_tag2
                                .setBackgroundResource(getDrawableId("app_tag_bg2"));
                        holder.app_txt_item_tag2.setTextColor(mContext
                                .getResources().getColor(
                                        getColorId("app_color_tag_2")));
                        holder.app_txt_item_tag2.setText(ayh_tag_select);
                    } else if ("超好玩".equals(ayh_tag_select)
                            || "酷毙了".equals(ayh_tag_select)
                            || "美极了".equals(ayh_tag_select)
                            || "巨搞笑".equals(ayh_tag_select)) {
                        // icon_tag3 to icon_tag6 correspond, in order, to the four named tags
                        // checked above.
                        if ("超好玩".equals(ayh_tag_select)) {
                            holder.app_img_item_title_img2
                                    .setVisibility(View.VISIBLE);
                            holder.app_img_item_title_img2
                                    .setImageResource(getDrawableId("icon_tag3"));
                        } else if ("酷毙了".equals(ayh_tag_select)) {
                            holder.app_img_item_title_img2
                                    .setVisibility(View.VISIBLE);
                            holder.app_img_item_title_img2
                                    .setImageResource(getDrawableId("icon_tag4"));
                        } else if ("美极了".equals(ayh_tag_select)) {
                            holder.app_img_item_title_img2
                                    .setVisibility(View.VISIBLE);
                            holder.app_img_item_title_img2
                                    .setImageResource(getDrawableId("icon_tag5"));
                        } else if ("巨搞笑".equals(ayh_tag_select)) {
                            holder.app_img_item_title_img2
                                    .setVisibility(View.VISIBLE);
                            holder.app_img_item_title_img2
                                    .setImageResource(getDrawableId("icon_tag6"));

                        }

                        // 跟帖数
                        if (!StringUtils.isNull(obj.getComment_status())
                                && "open".equals(obj.getComment_status()
                                .toLowerCase())) {
                            holder.app_txt_item_tag2
                                    .setVisibility(View.VISIBLE);
                            holder.app_txt_item_tag2
                                    .setBackgroundResource(getDrawableId("icon_com_bg"));
                            holder.app_txt_item_tag2.setTextColor(mContext
                                    .getResources().getColor(
                                            getColorId("app_color_txt_sub")));
                            holder.app_txt_item_tag2.setText(obj
                                    .getComment_count() + "跟帖");
                        } else {
                            holder.app_txt_item_tag2.setVisibility(View.GONE);
                        }

                    } else {
                        if ("专题".equals(ayh_tag_select) && isSubject) {// 如果在专题页面去掉专题标签
                            holder.app_img_item_title_img2
                                    .setVisibility(View.GONE);
                            holder.app_txt_item_tag2.setVisibility(View.GONE);
                        } else {
                            holder.app_txt_item_tag2.setVisibility(View.VISIBLE);
                            holder.app_img_item_title_img2.setVisibility(View.GONE);
                            holder.app_txt_item_tag2
                                    .setBackgroundResource(getDrawableId("app_tag_bg1"));
                            holder.app_txt_item_tag2.setTextColor(mContext
                                    .getResources().getColor(
                                            getColorId("app_color_tag_1")));
                            holder.app_txt_item_tag2.setText(ayh_tag_select);
                        }
                    }
                } else {
                    if (!StringUtils.isNull(obj.getComment_status())
                            && "open".equals(obj.getComment_status()
                            .toLowerCase())) {
                        holder.app_img_item_title_img2.setVisibility(View.GONE);
                        holder.app_txt_item_tag2.setVisibility(View.VISIBLE);
                        holder.app_txt_item_tag2
                                .setBackgroundResource(getDrawableId("icon_com_bg"));
                        holder.app_txt_item_tag2.setTextColor(mContext
                                .getResources().getColor(
                                        getColorId("app_color_txt_sub")));
                        holder.app_txt_item_tag2.setText(obj.getComment_count()
                                + "跟帖");
                    } else {
                        holder.app_img_item_title_img2.setVisibility(View.GONE);
                        holder.app_txt_item_tag2.setVisibility(View.GONE);
                    }
                }
                // Same start-button rule as on the large-image plate, applied to this plate's own
                // button.
                String ayh_open_type = obj.getAyh_open_type();
                String ayh_open_url_app = obj.getAyh_open_url_app();
                if (!StringUtils.isNull(ayh_open_type)
                        && !StringUtils.isNull(ayh_open_url_app)
                        && ayh_open_url_app.indexOf("newsportal.example") < 0) {
                    holder.app_img_item_start2.setVisibility(View.VISIBLE);
                    holder.app_img_item_start2.setTag(obj);
                    holder.app_img_item_start2
                            .setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    CategoryModel c = (CategoryModel) v.getTag();
                                    startItem(c);
                                }
                            });
                } else {
                    holder.app_img_item_start2.setVisibility(View.GONE);
                }

            }
        }
        return convertView;
    }

    /**
     * Opens the subject screen with the post's subject id and an empty title. Unlike the other
     * starts, it goes through the fragment's own startActivity without the NEW_TASK flag.
     */
    public void startSubject(CategoryModel o) {

        String id = o.getAyh_app_zhuanti();
        Intent intent = new Intent(mContext,
                Subject2Activity.class);
        intent.putExtra("id", id);
        intent.putExtra("title", "");
        startActivity(intent);

    }


    /**
     * 通过id获取Img对象
     * @param id
     */
    public void getImgDataById(final String id){
        // The cache is recreated if it is null, so callers need not set it up first.
        if(imgObjs==null){
            imgObjs = new HashMap<String, ImageModel>(1);
        }

        // At most one request is made per id. A placeholder goes in before the request starts, so
        // repeated calls for the same id, such as one per redraw, skip the request until the
        // placeholder is removed. The "" + id concatenation turns a null id into the key "null".
        if (imgObjs.get(""+id) ==null){
            String imgurl = imgBaseUrl+id;

            imgObjs.put(""+id, new ImageModel());
            AppRequest request = new AppRequest(getActivity(), imgurl, true) {

                @Override
                protected void onSuccess(Map<?, ?> map) {
                    String content = (String) map.get("content");
                    // The parsed model is stored under the id it carries. It replaces the
                    // placeholder when that id matches the requested one.
                    if (!StringUtils.isNull(content)) {
                        ImageModel obj = (ImageModel) JsonUtils.bindData(
                                content, ImageModel.class);

                        if(imgObjs!=null) {
                            imgObjs.put("" + obj.getId(), obj);
                        }
                    } else if (imgObjs != null) {
                        // An empty response removes the placeholder, so a later call for the same
                        // id requests it again.
                        imgObjs.remove("" + id);
                    }

                    // Redraws the list so rows whose image tags are still null read the cache
                    // again.
                    sendMessage(REFRESH_LIST);
                }

                @Override
                protected void onFailure(Map<?, ?> map) {
                    // A failure also removes the placeholder, leaving the id free for a retry, but
                    // it posts no redraw.
                    if (imgObjs != null) {
                        imgObjs.remove("" + id);
                    }
                }
            };
            QTRequestExecutor.doAsync(request);
        }

    }

    /**
     * Opens a post's own target, chosen by its open type. Types 0, 1 and 2 open the address in
     * ShowWebActivity with needBottom false. Types 3 and 4 hand the address to whichever app
     * handles a VIEW intent for it. Any other type opens ShowWebActivity without the needBottom
     * extra.
     */
    public void startItem(CategoryModel obj){

        if(obj!=null){
            String type = obj.getAyh_open_type();
            String url = obj.getAyh_open_url_app();
            if ("0".equals(type)) {
                Intent intent = new Intent(mContext, ShowWebActivity.class);
                intent.putExtra("title", obj.getTitle());
                intent.putExtra("url", url);
                intent.putExtra("obj", obj);
                intent.putExtra("needBottom", false);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            } else if ("1".equals(type)) {
                Intent intent = new Intent(mContext, ShowWebActivity.class);
                intent.putExtra("title", obj.getTitle());
                intent.putExtra("url", url);
                intent.putExtra("obj", obj);
                intent.putExtra("needBottom", false);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            } else if ("2".equals(type)) {
                Intent intent = new Intent(mContext, ShowWebActivity.class);
                intent.putExtra("title", obj.getTitle());
                intent.putExtra("url", url);
                intent.putExtra("obj", obj);
                intent.putExtra("needBottom", false);

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            } else if ("3".equals(type) || "4".equals(type)) {
                // A plain VIEW intent lets the system choose the handling app from the address's
                // scheme, such as a browser for an http address.
                Intent intent = new Intent("android.intent.action.VIEW",

                        Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            } else {// 跳转到本应用的webview
                Intent intent = new Intent(mContext, ShowWebActivity.class);
                intent.putExtra("title", obj.getTitle());
                intent.putExtra("url", url);
                intent.putExtra("obj", obj);

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);

            }
        }
    }

    /**
     * Refetches the post whose id is in clickId together with its comment count. A changed,
     * non-zero count is copied onto the matching entry in mObjects, and then the list is redrawn.
     */
    void updateClickObj(){
        String updateurl = "http://www.newsportal.example/api/get_post/?id=" + clickId+"&include=comment_count" ;
        AppRequest request = new AppRequest(getActivity(), updateurl, false) {

            @Override
            protected void onSuccess(Map<? , ?> map) {
                String content = (String) map.get("content");
                content = JsonUtils.getValue(content, "post");
                if (!StringUtils.isNull(content)) {
                    String comment_count = JsonUtils.getValue(content, "comment_count");
                    // A missing count or a count of "0" leaves the row as it is, so this refetch
                    // never lowers a row's count to zero.
                    if(!StringUtils.isNull(comment_count)&&!"0".equals(comment_count)) {
                        if (mObjects != null
                                && mObjects.size()> 0) {

                            int size=mObjects.size();
                            // Stops at the first entry with the tapped id. The list is redrawn
                            // only when the count differs, for example "3" becoming "5".
                            for(int i=0;i<size;i++){

                                CategoryModel obj = (CategoryModel) mObjects.get(i);
                                if(obj!=null&&clickId.equals(obj.getId())){
                                    if (!comment_count.equals(obj.getComment_count())) {
                                        obj.setComment_count(comment_count);
                                        sendMessage(REFRESH_LIST);
                                    }
                                    break;
                                }
                            }

                        }
                    }
                }
                // Clearing clickId after either outcome means later resumes do not refetch this
                // post unless a row is tapped again.
                clickId ="";
            }

            @Override
            protected void onFailure(Map<?, ?> map) {
                clickId ="";
            }
        };
        QTRequestExecutor.doAsync(request);
    }

}
