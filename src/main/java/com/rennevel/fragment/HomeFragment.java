/*
 * Shows the home screen: it requests one JSON summary through Volley, formats two platform totals,
 * fills a single featured bid card with a progress arc and an invest button, and builds an
 * auto-scrolling ad carousel. A refresh can start from onResume, a pull-down, a broadcast, a
 * result for request code 170 or a tap on the load box. Every trigger except the tap first passes
 * the same progress/delta check. onActivityCreated must run initView before initData, because
 * initData uses the load box that initView looks up. A successful response reveals the content,
 * while a missing network, a Volley error or a non -1 error field marks the load box failed.
 */
package com.rennevel.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.rennevel.R;
import com.rennevel.activity.AdWebViewActivity;
import com.rennevel.activity.BidDetailsActivityText;
import com.rennevel.activity.BidDetailsOptimization;
import com.rennevel.adapter.HomeInvestAdapter;
import com.rennevel.engine.DataHandler;
import com.rennevel.entity.Invest;
import com.rennevel.entity.NewsAds;
import com.rennevel.entity.NewsBid;
import com.rennevel.manager.DeviceManager;
import com.rennevel.manager.ImageManager;
import com.rennevel.manager.UIManager;
import com.rennevel.manager.Utils;
import com.rennevel.pagerindicator.AutoLoopViewPager;
import com.rennevel.pagerindicator.CirclePageIndicator;
import com.rennevel.pulltorefresh.PullToRefreshBase;
import com.rennevel.pulltorefresh.PullToRefreshScrollView;
import com.rennevel.view.ArcProgressBar;
import com.rennevel.view.LoadStatusBox;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import org.json.JSONObject;

/**
 * Home tab fragment that also acts as the click listener for its own load status box.
 */
@SuppressLint({ "HandlerLeak", "SimpleDateFormat" })
public class HomeFragment extends BaseFragment implements View.OnClickListener {
    private ImageView iv_new_bar1;
    // 弧形进度条
    private ArcProgressBar arcProgressBar;
    private PullToRefreshScrollView mainLayout;
    private LinearLayout mainLinearLayout;
    private TextView deadline;
    private TextView min_invest_amount;
    private LoadStatusBox loadbox;
    private ArrayList<NewsAds> newsAds;
    private TextView spare_money;
    private TextView transaction_amount;
    private NewsBid newsBid;
    // Built once in initData and reused to build the URL of every request.
    private Map<String, String> paraMap;
    // Formats the pull-down "last updated" label as month-day hour:minute.
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
    private RequestQueue requen;
    private AutoLoopViewPager loopView;
    private LocalAdp adpGallery;
    private HomeInvestAdapter mAdapter;
    List<Map<String, Object>> mData;
    List<Map<String, Object>> mData2;
    private FrameLayout slider;
    String rate;
    // progress and delta drive the refresh check: data is requested only when progress is at most
    // 0 or at least delta, and both requestData and each checked caller reset progress to 0.
    private int progress = 0;
    // Integer part of the featured bid's loan schedule, set in progressUpdate; it stays 0 until a
    // bid has arrived.
    int delta;
    // Set to true by a pull-down and cleared to false when a request fails.
    public boolean isManually;
    public Invest invest;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The receiver registered here is released in onDetach, so a refresh broadcast reaches the
        // fragment only while it is attached.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.haoyidai.refresh_index");
        getActivity().registerReceiver(mRefreshReceiver, filter);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The receiver is unregistered only when fa is non-null.
        if (null != fa) {
            getActivity().unregisterReceiver(mRefreshReceiver);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_home_container, container, false);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // initView must run first: it inflates the content and finds loadbox, which initData then
        // switches to its loading state.
        initView();
        initData();
        super.onActivityCreated(savedInstanceState);
        // Runs after the views exist, so the slider lookup in updateAdsViewHeight finds its frame.
        updateAdsViewHeight();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 170 returning RESULT_OK triggers a reload; other results are ignored.
        if (requestCode == 170 && resultCode == Activity.RESULT_OK) {
            if (progress <= 0 || progress >= delta) {
                progress = 0;
                requestData();
            }
        }
    }

    /**
     * 重新计算图片的大小。
     */
    private void updateAdsViewHeight() {
        slider = (FrameLayout) fa.findViewById(R.id.slider1);
        DisplayMetrics dm = new DisplayMetrics();
        fa.getWindowManager().getDefaultDisplay().getMetrics(dm); // 获取宽度大小
        ViewGroup.LayoutParams params = slider.getLayoutParams();
        // The height keeps a 400:1080 ratio to the screen width, for example 1080 px wide gives
        // 400 and 720 px gives 288000 / 1080 = 266 after integer division.
        params.height = dm.widthPixels * 400 / 1080;
        slider.setLayoutParams(params);

    }

    private void resetPullDownView(boolean updateTime) {
        // The pull-down animation always ends here, but the timestamp label changes only on
        // success.
        mainLayout.onPullDownRefreshComplete();
        if (updateTime) {
            mainLayout.setLastUpdatedLabel(mDateFormat.format(new Date()));
        }
    }

    void initView() {
        mainLayout = (PullToRefreshScrollView) fa.findViewById(R.id.home_container);
        // Stays invisible until the first successful response sets it VISIBLE.
        mainLayout.setVisibility(View.INVISIBLE);
        mainLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Ends the pull animation at once; the request runs in the background and
                // resetPullDownView ends it again when the response arrives.
                mainLayout.onPullDownRefreshComplete();
                if (false == isManually) {
                    isManually = true;
                }
                if (progress <= 0 || progress >= delta) {
                    progress = 0;
                    requestData();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            }

        });

        // The content layout goes into the scroll view's refreshable child, and it must be
        // inflated before the lookups below because those views live in it.
        View.inflate(fa, R.layout.layout_home_content, mainLayout.getRefreshableView());

        mainLinearLayout = (LinearLayout) fa.findViewById(R.id.mian_layout);
        deadline = (TextView) fa.findViewById(R.id.deadline);
        min_invest_amount = (TextView) fa.findViewById(R.id.min_invest_amount);
        arcProgressBar = (ArcProgressBar) fa.findViewById(R.id.arcProgressBar);
        spare_money = (TextView) fa.findViewById(R.id.spare_money);
        transaction_amount = (TextView) fa.findViewById(R.id.transaction_amount);
        iv_new_bar1 = (ImageView) fa.findViewById(R.id.iv_new_bar1);

        loadbox = (LoadStatusBox) fa.findViewById(R.id.loadStatusBox);
        // A tap on the load box retries the request through onClick.
        loadbox.setOnClickListener(this);
        mainLinearLayout.invalidate();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (progress <= 0 || progress >= delta) {
            progress = 0;
            requestData();
        }
    }

    private void initData() {
        newsAds = new ArrayList<NewsAds>();
        paraMap = DataHandler.getNewParameters("122");
        // The queue must exist before requestData runs, which is first reached from onResume after
        // onActivityCreated.
        requen = Volley.newRequestQueue(fa);
        loadbox.loading();
    }

    private void progressUpdate() {
        // The schedule is truncated, for example 67.8 becomes 67, and the arc draws that value
        // with the rate string.
        delta = (int) newsBid.getLoan_schedule();
        rate = newsBid.getApr();
        arcProgressBar.setDelta(delta, rate);
    }

    public void requestData() {
        progress = 0;
        // Without a network connection it fails at once, without queuing a request.
        if (!DataHandler.isNetworkConnected(fa)) {
            isManually = false;
            resetPullDownView(false);
            loadbox.failed();
            return;
        }
        JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(paraMap), null, successLisen, errListen);
        // Allows 50000 ms per attempt and keeps Volley's default retry count and backoff
        // multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requen.add(request);
    }

    private Response.Listener<JSONObject> successLisen = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            try {
                // An error field of -1 marks success; any other value goes to errListen.
                if (response.getInt("error") == -1) {
                    newsAds.clear();
                    long reserveamount = response.getLong("reserveamount");
                    long totalamount = response.getLong("totalamount");
                    // Values from 10000 up to, but not including, 100000000 are shown in 万 (ten
                    // thousand) rounded to a whole number; for example 123456 gives 12.3456, shown
                    // as "12 万".
                    if (totalamount >= 10000 && totalamount < 100000000) {
                        double usermoney1 = (double) totalamount / 10000;
                        BigDecimal bd1 = new BigDecimal(usermoney1);
                        bd1 = bd1.setScale(0, BigDecimal.ROUND_HALF_UP);
                        transaction_amount.setText(bd1 + " 万");
                    } else if (totalamount >= 100000000) {
                        double usermoney1 = (double) totalamount / 100000000;
                        BigDecimal bd1 = new BigDecimal(usermoney1);
                        bd1 = bd1.setScale(2, BigDecimal.ROUND_HALF_UP);
                        transaction_amount.setText(bd1 + " 亿");
                    } else {
                        double usermoney3 = totalamount;
                        transaction_amount.setText(usermoney3 + " ");
                    }
                    // The reserve amount follows the same three ranges as the total above.
                    if (reserveamount >= 10000 && reserveamount < 100000000) {
                        double usermoney1 = (double) reserveamount / 10000;
                        BigDecimal bd1 = new BigDecimal(usermoney1);
                        bd1 = bd1.setScale(0, BigDecimal.ROUND_HALF_UP);
                        spare_money.setText(bd1 + " 万");
                    } else if (reserveamount >= 100000000) {
                        double usermoney1 = (double) reserveamount / 100000000;
                        BigDecimal bd1 = new BigDecimal(usermoney1);
                        bd1 = bd1.setScale(2, BigDecimal.ROUND_HALF_UP);
                        spare_money.setText(bd1 + " 亿");
                    } else {
                        double usermoney3 = reserveamount;
                        spare_money.setText(usermoney3 + " ");
                    }
                    // Only the first bid is used; if the array is empty, the card and button keep
                    // their previous contents.
                    if (response.getJSONArray("newsBids").length() > 0) {
                        newsBid = JSON.parseObject(response.getJSONArray("newsBids").getJSONObject(0).toString(), NewsBid.class);
                        if (newsBid.getMin_invest_amount() > 0.00) {
                            // The amount is truncated, not rounded, so 25000 becomes 2.5 and then
                            // "2万元".
                            if (newsBid.getMin_invest_amount() >= 10000) {
                                double numqi1 = (double) newsBid.getMin_invest_amount() / 10000;
                                int numqi2 = (int) numqi1;
                                min_invest_amount.setText(numqi2 + "万元");
                            } else {
                                double numqi3 = newsBid.getMin_invest_amount();
                                int numqi4 = (int) numqi3;
                                min_invest_amount.setText(numqi4 + "元");
                            }
                        } else {
                            // A minimum of zero or less falls back to the average investment
                            // amount, also truncated to whole yuan.
                            double numamount = newsBid.getAverage_invest_amount();
                            int numamount1 = (int) numamount;
                            min_invest_amount.setText(numamount1 + "元");
                        }
                        deadline.setText(newsBid.getPeriod() + Utils.getPeriodUnit(newsBid.getPeriod_unit()));
                        progressUpdate();
                        if (newsBid.isIs_news_bid()) {
                            iv_new_bar1.setImageResource(R.drawable.app_icon02);
                        } else {
                            iv_new_bar1.setImageResource(R.drawable.app_icon02);
                        }
                        // The listener reads the newsBid field when clicked, so it always opens
                        // the most recently parsed bid.
                        fa.findViewById(R.id.go_invest_btn).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put("borrowId", newsBid.getId() + "");
                                if (!TextUtils.isEmpty(newsBid.getPlanBidType())) {
                                    // A plan bid opens BidDetailsOptimization. A non-empty
                                    // plan type other than "1" opens nothing.
                                    if (newsBid.getPlanBidType().equals("1")) {
                                        map.put("planBidId", newsBid.getPlanBidId());
                                        UIManager.switcher(fa, BidDetailsOptimization.class, map);
                                    }
                                } else {
                                    // Ordinary bids pass isNewBid as "1" for a new-user bid or "2"
                                    // otherwise.
                                    if (newsBid.isIs_news_bid()) {
                                        map.put("isNewBid", "1");
                                    } else {
                                        map.put("isNewBid", "2");
                                    }
                                    UIManager.switcher(fa, BidDetailsActivityText.class, map);
                                }

                            }
                        });
                    }

                    // Each response replaces the ad list and builds a fresh adapter, so view
                    // recycling restarts from empty.
                    newsAds = (ArrayList<NewsAds>) JSON.parseArray(response.getJSONArray("homeAds").toString(), NewsAds.class);
                    loopView = (AutoLoopViewPager) fa.findViewById(R.id.autoLoop);
                    // Uses the same 400:1080 width ratio as the slider frame.
                    loopView.getLayoutParams().height = DeviceManager.getDeviceWidth(fa) * 400 / 1080;
                    adpGallery = new LocalAdp(fa, newsAds);
                    loopView.setAdapter(adpGallery);
                    loopView.setBoundaryCaching(true);
                    loopView.setAutoScrollDurationFactor(10);
                    // 滚动频率
                    loopView.setInterval(3000);
                    // 滚动效果
                    loopView.startAutoScroll();
                    CirclePageIndicator indy = (CirclePageIndicator) fa.findViewById(R.id.indy);
                    indy.setCentered(true);
                    // The dot indicator follows the pager bound here, so it must be set after the
                    // adapter.
                    indy.setViewPager(loopView);
                    loadbox.success();
                    mainLayout.setVisibility(View.VISIBLE);
                    resetPullDownView(true);
                    if (isManually) {
                        isManually = true;
                    }
                } else {
                    // A non -1 error field reuses the network-failure handling.
                    errListen.onErrorResponse(new VolleyError("请求出现错误"));
                }
            } catch (Exception e) {
                // A parse or JSON exception is only printed, so the load box and pull-down stay as
                // they were.
                e.printStackTrace();
            }

        }
    };
    private Response.ErrorListener errListen = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Marks the load box failed, clears the manual flag and ends the pull-down without
            // changing the timestamp.
            loadbox.failed();
            isManually = false;
            resetPullDownView(false);
        }
    };

    @Override
    public void onClick(View view) {
        // Only the load status box id is handled; other views do nothing.
        switch (view.getId()) {
        case R.id.loadStatusBox:
            requestData();
            break;
        }
    }

    /**
     * 刷新首页数据
     */
    private BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Uses the same progress/delta check as onResume before reloading.
            if (progress <= 0 || progress >= delta) {
                progress = 0;
                requestData();
            }
        }
    };



    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The adapter and pager are set only by a successful response, so scrolling is toggled
        // only once at least one ad has been shown.
        if (adpGallery != null && adpGallery.getCount() >= 1) {
            if (hidden) {
                loopView.stopAutoScroll();
            } else {
                loopView.startAutoScroll();
            }
        }
    }

    /**
     * ViewPager片段适配器
     *
     */
    private static class LocalAdp extends PagerAdapter {
        /**
         * Holds the list passed to the constructor; positions index straight into it.
         */
        private List<NewsAds> data;
        private Context context;

        public LocalAdp(Context ct, List<NewsAds> listNews) {
            data = listNews;
            context = ct;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        /**
         * New ImageViews take ids counting up from 100 for each adapter instance.
         */
        private int count = 100;
        // 存储视图对象
        private Queue<ImageView> views = new LinkedList<ImageView>();

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Reuses an ImageView returned by destroyItem when one is queued, and creates one only
            // when the queue is empty.
            ImageView mage = views.poll();
            if (mage == null) {
                mage = new ImageView(context);
                mage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                mage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                mage.setId(count++);
            }
            // The position is stored in the tag and the listener is reset, so a reused view opens
            // the ad for its current position.
            mage.setTag(position);
            mage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (Integer) v.getTag();
                    String url = data.get(index).getUrl();
                    // Ads with a null or empty URL do nothing when tapped.
                    if (!TextUtils.isEmpty(url)) {
                        Intent intent = new Intent(context, AdWebViewActivity.class);
                        intent.putExtra("url", url);
                        context.startActivity(intent);
                    }
                }
            });
            ImageManager.getInstance().displayImage(Utils.getImageUrl(data.get(position).getImage_filename()), mage, ImageManager.getNewsHeadOptions());

            // The pager compares pages by identity in isViewFromObject, so the view itself is
            // returned as the page key.
            container.addView(mage);
            return mage;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ImageView mage = (ImageView) object;
            // The removed view is queued for the next instantiateItem call.
            views.add(mage);
            container.removeView(mage);
        }
    }

}
