/*
 * Shows a ranking list under a header that holds a background picture and a row of tabs, one tab
 * per rank category loaded from a server. onPrepareData either reuses the loaded categories or
 * calls getConfig, whose response posts MSG_GET_DATE; onHandleMessage then builds the tabs with
 * createTab and loads the first one through goTab and getListData. Pulls at either end of the list
 * go through getNewData, which allows one request at a time and drops responses that belong to a
 * tab no longer shown. Responses replace mEntries and send REFRESH-type messages. onRefresh
 * recolors the tabs to mark currentIndex, getItemView draws rows with medals for the top three,
 * and onItemClick opens a row's link.
 */
package com.obtavan.gamesdk.skin;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.cyrotia.activity.ShowWebActivity;
import com.app.cyrotia.model.AyhRankModel;
import com.app.cyrotia.model.TermsModel;
import com.app.cyrotia.network.AppRequest;
import com.obtavan.gamesdk.ObtaVan;
import com.obtavan.gamesdk.framework.BasePullToRefreshActivity;
import com.obtavan.gamesdk.model.LoginInfoModel;
import com.obtavan.gamesdk.model.SdkConfigModel;
import com.obtavan.gamesdk.network.QTRequestExecutor;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obtavan.gamesdk.util.JsonUtils;
import com.obtavan.gamesdk.util.LogDebugger;
import com.obtavan.gamesdk.util.ResourceUtil;
import com.obtavan.gamesdk.util.StringUtils;
import com.obtavan.gamesdk.util.ToastUtil;
import com.obtavan.gamesdk.widget.pulltorefresh.PullToRefreshBase;
import com.obtavan.gamesdk.widget.pulltorefresh.PullToRefreshBase.Mode;
import com.obtavan.gamesdk.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;

import java.util.ArrayList;
import java.util.Map;

public class QTSkinRankPageActivity extends BasePullToRefreshActivity implements View.OnClickListener
{

    /**
     * Inflated once in addListHeaderAndFooter and reused on later calls; holds the background
     * image and the tab strip.
     */
    private View       headerView;

    private ImageView qt_rank_img_pic; // 顶部背景图
    private LinearLayout qt_rank_plate_rank_tab;// 排行tabs

    /**
     * Filled in init from the SDK config's conf2 JSON, pic1 normally and pic2 in portrait; stays
     * empty when there is no SDK config.
     */
    private String bgPicUrl = "";

    /**
     * Holds one view per entry of mTerms, in the same order, so index i here, index i in mTerms
     * and currentIndex all refer to the same category.
     */
    private ArrayList<View> rankTabViews = new ArrayList<View>(1);
    /**
     * Index into mTerms of the category on screen; set by getListData and read by getNewData,
     * onRefresh and the tab click handler.
     */
    private int currentIndex = 0;

    private String rankTabUrl = "https://www.rankhub.example/api/taxonomy/get_taxonomy_index/?taxonomy=rank_type";
    /**
     * Query suffix put after the category slug path; the page number is appended last, and
     * count=10 asks for ten rows per page.
     */
    private String baseRankUrl = "?json=get_posts&post_type=ayh_rank&count=10&status=publish&page=";

    /**
     * Category list, replaced as a whole by getConfig's response.
     */
    private ArrayList<TermsModel> mTerms = new ArrayList<TermsModel>(1);

    /**
     * Posted when getConfig's request succeeds, even if the response had no terms.
     */
    private final int       MSG_GET_DATE = 1000;
    final int COUNT = 10;

    /**
     * True while a getNewData request is out. It is cleared on success, on failure, on a stale
     * response and in onResume.
     */
    private boolean isRequesting = false;

	@Override
	protected void onHandleMessage(Message msg) {
		super.onHandleMessage(msg);
		// When mTerms is empty, createTab returns at once and getListData skips its request
		// because its size check fails, so nothing is loaded.
		switch (msg.what) {
		case MSG_GET_DATE:
			createTab();
			goTab(0);
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		this.setNeedEmptyView(false);
		super.onCreate(savedInstanceState);
	}

	@Override
    protected void init()
    {
        // Picks the header picture before super.init runs.
        SdkConfigModel mSdkConfigModel = ObtaVan.getSdkConfig(this);
        if (mSdkConfigModel != null)
        {
            String conf2Str = mSdkConfigModel.getConf2();
            bgPicUrl = JsonUtils.getValue(conf2Str, "pic1");

            if (ObtaVan.QTScreenOrientation.equals("portrait"))
            {
                bgPicUrl = JsonUtils.getValue(conf2Str, "pic2");// 竖屏
            }
        }

        super.init();

        isRequesting = false;
        LogDebugger.info(TAG,"QTRankPageActivity init ");
        try
        {
            // BOTH lets the user pull at the top and at the bottom of the list, each handled by
            // the listener below.
            getPullToRefreshListView().setMode(Mode.BOTH);
            getPullToRefreshListView().setOnRefreshListener(new OnRefreshListener2()
            {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase refreshView)
                {
                    // Pulling down moves upPage one page back. Once it drops below 1, getNewData
                    // still asks for page 1 but reports the page as given. For example, upPage 1
                    // becomes 0, page 1 is requested, and REFRESH_DOWN_SUCCESS is sent.
                    upPage--;
                    getNewData(upPage);
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase refreshView)
                {
                    // Pulling up advances curPage. It stays put when getNewData drops the call
                    // because a request is already running.
                    if (!isRequesting)
                    {
                        curPage++;
                    }
                    getNewData(curPage);
                }

            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }
	
	/*
	 * 准备数据
	 */
	@Override
	public void onPrepareData() 
	{
		// With categories already loaded, only the first tab is reloaded; otherwise the categories
		// are fetched first and the first tab follows from MSG_GET_DATE.
		if (mTerms != null && mTerms.size() > 0)
		{
			goTab(0);
		}
		else
		{
			getConfig();
		}
	}
	
	@Override
	protected void addListHeaderAndFooter() {
		if (headerView == null) {
			// Inflated only once; later calls re-add the same view instead of building a new one.
			headerView = mLayoutInflater.inflate(getLayoutId("qtranklistheader"), null, false);

			qt_rank_img_pic = (ImageView) headerView.findViewById(getId("qt_rank_img_pic"));
			qt_rank_plate_rank_tab = (LinearLayout) headerView.findViewById(getId("qt_rank_plate_rank_tab"));
			ImageLoader.getInstance().displayImage(bgPicUrl, qt_rank_img_pic, picHeightOptions);

		}
		// Added as a non-selectable header, which shifts list positions by the header count;
		// onItemClick subtracts that count.
		getListView().addHeaderView(headerView, null, false);
	}

	// 获取配置
	protected void getConfig() 
	{
		// Shows the progress view for the category request.
		sendMessage(SHOW_PROGRESS);
		QTRequestExecutor.doAsync(new AppRequest(this, rankTabUrl, true) 
		{
			@Override
			protected void onSuccess(Map<?, ?> map)
			{
				// The "terms" value is a JSON string; if it is missing or empty, mTerms keeps its
				// old contents and MSG_GET_DATE is still sent.
				String date = (String) map.get("terms");
				if (!StringUtils.isNull(date)) 
				{
					if (mTerms != null) {
						mTerms.clear();
					}
					mTerms = (ArrayList<TermsModel>) JsonUtils.bindDataList(date, TermsModel.class);
				}
				QTSkinRankPageActivity.this.sendMessage(MSG_GET_DATE);
			}

			@Override
			protected void onFailure(Map<?, ?> map) {
				if (QTSkinRankPageActivity.this.mContext != null) {
					if (map != null && map.get("msg") != null) {
						ToastUtil.showToast(QTSkinRankPageActivity.this.mContext, map.get("msg") + "");
					} else {
						ToastUtil.showToast(QTSkinRankPageActivity.this.mContext, ResourceUtil.getStringId(QTSkinRankPageActivity.this.mContext, "qt_string_request_failure"));
					}
				}
				QTSkinRankPageActivity.this.sendMessage(NETWORK_ERROR);
			}
		});
	}
	
	@Override
	protected void onRefresh() {
		super.onRefresh();
		// Shows a toast when the list has no rows after a refresh.
		if (mObjects == null || mObjects.size() < 1) {
			ToastUtil.showToast(mContext, getString(getStringId("qt_string_listview_empty2")));
		}
		
		// 设置tab状态
		if (rankTabViews == null || currentIndex >= rankTabViews.size()) {
			return;
		}
		
		// The current tab gets the tab drawable and black title and subtitle. Every other tab gets
		// a half-transparent white background and the qt_color_text_title2 title color, and its
		// subtitle color is left unchanged.
		int size = rankTabViews.size();
		for (int i = 0; i < size; i++) {
			View tab = rankTabViews.get(i);
			if (i == currentIndex) {
				tab.setBackgroundResource(getDrawableId("qt_rank_tab_bg"));
				TextView qt_rank_tab_txt_title = (TextView) tab.findViewById(getId("qt_rank_tab_txt_title"));
				TextView qt_rank_tab_txt_subtitle = (TextView) tab.findViewById(getId("qt_rank_tab_txt_subtitle"));
				qt_rank_tab_txt_title.setTextColor(mContext.getResources().getColor(getColorId("qt_color_black")));
				qt_rank_tab_txt_subtitle.setTextColor(mContext.getResources().getColor(getColorId("qt_color_black")));
			} else {
				tab.setBackgroundColor(mContext.getResources()
						.getColor(getColorId("qt_color_bg_hlaf_transparent_white")));
				TextView qt_rank_tab_txt_title = (TextView) tab.findViewById(getId("qt_rank_tab_txt_title"));
				qt_rank_tab_txt_title.setTextColor(mContext.getResources().getColor(
						getColorId("qt_color_text_title2")));
			}
		}
	}
	
	/**
	 * 添加tabs布局
	 */
	private void createTab()
	{
		// With no categories, no tabs are built and the existing strip is kept.
		if (mTerms == null || mTerms.size() <= 0) {
			return;
		}
		
		if (rankTabViews == null) {
			rankTabViews = new ArrayList<View>(1);
		}
		rankTabViews.clear();
		
		// Clears the strip so a repeat call does not add a second set of tabs.
		qt_rank_plate_rank_tab.removeAllViews();
		int size = mTerms.size();
		for (int i = 0; i < size; i++) {
			String name = mTerms.get(i).getTitle();
			String slug = mTerms.get(i).getSlug();
			View tab = mLayoutInflater.inflate(getLayoutId("qt_rank_tab"), null, false);
			TextView qt_rank_tab_txt_title = (TextView) tab.findViewById(getId("qt_rank_tab_txt_title"));
			TextView qt_rank_tab_txt_subtitle = (TextView) tab.findViewById(getId("qt_rank_tab_txt_subtitle"));
			qt_rank_tab_txt_title.setText(name);
			// Weight 1 on every tab makes them share the strip's width equally, for example a
			// quarter each with four categories.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			lp.weight = 1;
			qt_rank_plate_rank_tab.addView(tab, lp);
			// The index is stored as a string tag and parsed back on click, with 0 as the fallback
			// if parsing fails.
			tab.setTag(i + "");
			tab.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// A click on the tab already shown does nothing; any other valid index reloads
					// from page 1.
					int index = StringUtils.str2Int((String) v.getTag(), 0);
					if (currentIndex != index && mTerms != null && mTerms.size() > index) {
						goTab(index);
					}
				}
			});
			rankTabViews.add(tab);
		}
	}
	
	/**
	 * 跳转标签
	 * 
	 * @param index
	 */
	private void goTab(int index) 
	{
		getListData(index);
	}
	
	// 获取一个对象的标识,判断是否是同一个对象
	@Override
	protected boolean isSameObj(Object obj1, Object obj2) 
	{
		// Two rows count as the same entry when their titles are equal.
		return ((AyhRankModel) obj1).getTitle().equals(((AyhRankModel) obj2).getTitle());
	}
	
	/**
	 * 获取排行数据
	 * 
	 * @param index
	 */
	private void getListData(int index) {
		// currentIndex changes even when the index is out of range; a later getNewData then only
		// sends REMOVE_PROGRESS and returns.
		currentIndex = index;
		if (mTerms != null && mTerms.size() > index) {
			// initPage runs before each new tab's load.
			initPage();
			String slug = mTerms.get(index).getSlug();
			// Always asks for page 1: for the slug weekly the path ends in rank_type/weekly, then
			// the query suffix, then &page=1.
			String postStr = "https://www.rankhub.example/rank_type/" + slug + baseRankUrl + 1;
			QTRequestExecutor.doAsync(new AppRequest(this, postStr, true) {
				@Override
				protected void onSuccess(Map<?, ?> map) {
					// The "posts" JSON replaces mEntries. REFRESH and REMOVE_PROGRESS are sent
					// even when posts is empty. This path neither checks nor sets isRequesting.
					String date = (String) map.get("posts");
					if (!StringUtils.isNull(date)) {
						if (mEntries != null) {
							mEntries.clear();
						}
						mEntries = JsonUtils.bindDataList(date, AyhRankModel.class);
					}
					QTSkinRankPageActivity.this.sendMessage(REFRESH);
					QTSkinRankPageActivity.this.sendMessage(REMOVE_PROGRESS);
				}

				@Override
				protected void onFailure(Map<?, ?> map) {
					if (QTSkinRankPageActivity.this.mContext != null) {
						if (map != null && map.get("msg") != null) {
							ToastUtil.showToast(QTSkinRankPageActivity.this.mContext, map.get("msg") + "");
						} else {
							ToastUtil.showToast(QTSkinRankPageActivity.this.mContext, ResourceUtil.getStringId(QTSkinRankPageActivity.this.mContext, "qt_string_request_failure"));
						}
					}
					QTSkinRankPageActivity.this.sendMessage(REMOVE_PROGRESS);
				}
			});
		}
	}

    private void getNewData( int page )
    {
        // No category for currentIndex: hide progress and stop.
        if (mTerms == null || currentIndex >= mTerms.size())
        {
            sendMessage(REMOVE_PROGRESS);
            return;
        }

        // Only one paging request at a time; calls made while one is running are dropped.
        if (isRequesting)
        {
            return;
        } else {
            isRequesting = true;
        }

        // The full progress view is shown only when the list is empty; otherwise the pull
        // indicator is the only cue.
        if (mObjects == null || mObjects.size() < 1) {
            sendMessage(SHOW_PROGRESS);
        }

        String slug = mTerms.get(currentIndex).getSlug();
        // Captured so that a response arriving after the user switched tabs can be recognized and
        // ignored.
        final int requestIndex = currentIndex;
        String postStr = "https://www.rankhub.example/rank_type/" + slug + baseRankUrl +page;
        // Pages 0 and below are requested as page 1, while the unclamped value is kept for
        // choosing the message on success.
        if (page < 1) {
            postStr = "https://www.rankhub.example/rank_type/" + slug + baseRankUrl + 1;
        }
        QTRequestExecutor.doAsync(new AppRequest(this, postStr, true) {
            @Override
            protected void onSuccess(Map<?, ?> map) {
                // A stale response changes no rows and sends no messages; it only releases the
                // request flag.
                if (requestIndex != currentIndex) {
                    isRequesting = false;
                    return;
                }
                String date = (String) map.get("posts");
                if (!StringUtils.isNull(date)) {
                    if (mEntries != null) {
                        mEntries.clear();
                    }
                    mEntries = JsonUtils.bindDataList(date, AyhRankModel.class);
                }
                // The page as passed, not the clamped one, picks the message: page 1 gives REFRESH,
                // page 0 or below gives REFRESH_DOWN_SUCCESS, anything else gives
                // REFRESH_UP_SUCCESS. REMOVE_PROGRESS follows in every case.
                if (page == 1) {
                    QTSkinRankPageActivity.this.sendMessage(REFRESH);
                } else if (page <= 0) {
                    QTSkinRankPageActivity.this.sendMessage(REFRESH_DOWN_SUCCESS);
                } else {
                    QTSkinRankPageActivity.this.sendMessage(REFRESH_UP_SUCCESS);
                }
                QTSkinRankPageActivity.this.sendMessage(REMOVE_PROGRESS);
                isRequesting = false;
            }

            // On failure a toast shows the server's msg if present, or a generic failure string.
            // Then progress is hidden and the flag released.
            @Override
            protected void onFailure(Map<?, ?> map) {
                if (QTSkinRankPageActivity.this.mContext != null) {
                    if (map != null && map.get("msg") != null) {
                        ToastUtil.showToast(QTSkinRankPageActivity.this.mContext, map.get("msg") + "");
                    } else {
                        ToastUtil.showToast(QTSkinRankPageActivity.this.mContext, ResourceUtil.getStringId(QTSkinRankPageActivity.this.mContext, "qt_string_request_failure"));
                    }
                }
                QTSkinRankPageActivity.this.sendMessage(REMOVE_PROGRESS);
                isRequesting = false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the flag on every resume, so a request whose callback never arrived cannot block
        // paging after the screen returns.
        isRequesting = false;
    }

    /*
     * 刷新头部
     */
    @Override
    public void onRefreshTopbar() {
        // The top bar shows the user's face and name and id labels. A skin title or subtitle
        // string replaces the label when it exists and is not empty.
        LoginInfoModel m = ObtaVan.getLoginInfo(mContext);

        this.setTopbarImgFace(m.getUserface() + "");

        this.setTopbarFunc();

        String name = getString(getStringId("qt_string_name")) + ":" + m.getUsername();
        String qtid = getString(getStringId("qt_string_QTID")) + ":" + m.getUserid();

        int titleId = getStringId("qt_string_skin_home_title");
        int subId = getStringId("qt_string_skin_home_subtitle");

        // An id of 0 means no such string resource was found.
        if (titleId != 0 && !StringUtils.isNull(getString(titleId)))
        {
            name = getString(titleId);
        }

        if (subId != 0 && !StringUtils.isNull(getString(subId)))
        {
            qtid = getString(subId);
        }

        this.setTopbarTitle2(name, qtid);
    }

	/*
	 * 列表点击回调
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions include header rows: with one header, position 1 maps to mObjects index 0.
		int headers = getListView().getHeaderViewsCount();
		if (mObjects != null && position - headers < mObjects.size()) {
			AyhRankModel obj = (AyhRankModel) mObjects.get(position - headers);
			String url = obj.getAyh_rank_go_url();
			String title = obj.getTitle();
			if (!StringUtils.isNull(url)) {
				// Backslashes are stripped, so a\/b.apk becomes a/b.apk. Only this cleaned value
				// goes to the .apk check and the browser; the web page gets the raw url.
				String openUrl = url.replace("\\", "");
				// A .apk anywhere after the first character sends the link to an external browser;
				// any other link opens in ShowWebActivity.
				if (openUrl.indexOf(".apk") > 0) {
					openBrowser(openUrl);
				} else {
					Intent intent = new Intent(mContext, ShowWebActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("title", title + "");
					// NEW_TASK is added because the activity is started from mContext.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}
			}
		}
	}

	/*
	 * 列表布局填充
	 */
	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = mLayoutInflater.inflate(getLayoutId("app_list_item_rank"), null, false);
		}

		if (mObjects != null)
		{
			if (position < mObjects.size())
			{
				AyhRankModel obj = (AyhRankModel) mObjects.get(position);
				// The divider is hidden for the top three rows and shown from the fourth row on.
				boolean divier = true;
				if (position < 3)
				{
					divier = false;
				}
				if (convertView == null)
				{
					convertView = mLayoutInflater.inflate(getLayoutId("app_list_item_rank"), null, false);
				}
				ViewHolder holder;
				// A freshly inflated row has no tag, so its child views are looked up once and
				// cached in a ViewHolder; a recycled row reuses its holder.
				if (convertView.getTag() == null)
				{
					holder = new ViewHolder();
					holder.app_rank_img_user_face = (ImageView) convertView.findViewById(getId("app_rank_img_user_face"));
					holder.app_rank_plate_user_head = (RelativeLayout) convertView.findViewById(getId("app_rank_plate_user_head"));
					holder.app_rank_img_user_head = (ImageView) convertView.findViewById(getId("app_rank_img_user_head"));
					holder.app_rank_txt_user_ranknum = (TextView) convertView.findViewById(getId("app_rank_txt_user_ranknum"));
					holder.app_rank_img_user_ranknum = (ImageView) convertView.findViewById(getId("app_rank_img_user_ranknum"));
					holder.app_txt_rank_title = (TextView) convertView.findViewById(getId("app_txt_rank_title"));
					holder.app_txt_rank_subtitle = (TextView) convertView.findViewById(getId("app_txt_rank_subtitle"));
					holder.app_txt_rank_dec = (TextView) convertView.findViewById(getId("app_txt_rank_dec"));
					holder.app_rank_item_divider = (FrameLayout) convertView.findViewById(getId("app_rank_item_divider"));

					convertView.setTag(holder);
				} else
				{
					holder = (ViewHolder) convertView.getTag();
				}

				if (obj != null)
				{
					ImageLoader.getInstance().displayImage(obj.getThumbnail(), holder.app_rank_img_user_face, circularOptions);

					// The head image is hidden on every row.
					holder.app_rank_img_user_head.setVisibility(View.GONE);
					// Positions 0 to 2 show the head plate and medal images 1 to 3. Later rows
					// hide both and show the rank as text, for example position 3 shows 4.
					if (position == 0)
					{
						holder.app_rank_plate_user_head.setVisibility(View.VISIBLE);
						holder.app_rank_img_user_ranknum.setVisibility(View.VISIBLE);
						holder.app_rank_img_user_ranknum.setImageResource(getDrawableId("qt_icon_ranknum1"));
					} else if (position == 1)
					{
						holder.app_rank_plate_user_head.setVisibility(View.VISIBLE);
						holder.app_rank_img_user_ranknum.setVisibility(View.VISIBLE);
						holder.app_rank_img_user_ranknum.setImageResource(getDrawableId("qt_icon_ranknum2"));
					} else if (position == 2)
					{
						holder.app_rank_plate_user_head.setVisibility(View.VISIBLE);
						holder.app_rank_img_user_ranknum.setVisibility(View.VISIBLE);
						holder.app_rank_img_user_ranknum.setImageResource(getDrawableId("qt_icon_ranknum3"));
					} else
					{
						holder.app_rank_plate_user_head.setVisibility(View.GONE);
						holder.app_rank_img_user_ranknum.setVisibility(View.INVISIBLE);
						holder.app_rank_txt_user_ranknum.setText((position + 1) + "");
					}
					if (divier)
					{
						holder.app_rank_item_divider.setVisibility(View.VISIBLE);
					} else
					{
						holder.app_rank_item_divider.setVisibility(View.INVISIBLE);
					}

					holder.app_txt_rank_title.setText(obj.getTitle() + "");
					holder.app_txt_rank_subtitle.setText(obj.getAyh_rank_subtitle() + "");
					holder.app_txt_rank_dec.setText(obj.getAyh_pages_counts() + "");
				}
			}
		}
		return convertView;
	}

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == getId("qt_rank_img_share"))
        {

        }
        else if (id == getId("qt_btn_rank_action"))
        {

        }
    }

    /**
     * listItem ViewHolder
     */
    private class ViewHolder
    {
        ImageView app_rank_img_user_face;
        RelativeLayout app_rank_plate_user_head;
        ImageView app_rank_img_user_head;
        TextView app_rank_txt_user_ranknum;
        ImageView app_rank_img_user_ranknum;
        TextView app_txt_rank_title;
        TextView app_txt_rank_subtitle;
        TextView app_txt_rank_dec;
        FrameLayout app_rank_item_divider;

    }

    /**
     * Opens the URL with ACTION_VIEW; any exception, such as no app able to handle it, is caught
     * and printed. It is marked as a JavaScript interface so a WebView bridge can call it as well.
     */
    @JavascriptInterface
    public void openBrowser(String url)
    {
        try
        {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        }
        catch ( Exception e)
        {
            e.printStackTrace();
        }
    }

}
