/*
 * Base class for the app's support-library fragments. onAttach keeps the host activity and
 * fragment manager and inflates a shared empty view. onActivityCreated then calls the findViews,
 * init and setListener hooks in that order, and subclasses override them. The class also holds
 * list, adapter and paging fields that subclasses fill in, and helpers to find and style
 * pull-to-refresh lists and to prefix relative image paths in HTML.
 */
package com.rennevel.fragment;

import android.content.Context;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ListView;

import com.rennevel.R;
import com.rennevel.adapter.NewsAdapter;
import com.rennevel.adapter.TransferAdapter;
import com.rennevel.adapter.TransferAdapter1;
import com.rennevel.pulltorefresh.PullToRefreshBase;
import com.rennevel.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BaseFragment extends Fragment {
    public static final String tag = "BaseFragment";
    /**
     * Host activity cast to FragmentActivity in onAttach; it is null until the fragment is
     * attached, and the cast throws ClassCastException for any other kind of host.
     */
    public FragmentActivity fa;
    public FragmentManager fm;

    public int cfNewsPage;
    public NewsAdapter cfNewsAdapter;
    public PullToRefreshListView mCFNewsPullRefresh;
    public PullToRefreshListView mTransferPullRefresh;
    public PullToRefreshListView mmainferPullRefresh;
    public ListView mCFNewsListView;
    public View mLvEmptyView;

    public List<Map<String, Object>> listCFNews;
    public List<Map<String, Object>> listTransfer;
    public HashMap<String, Object> cfNewsMap;
    public ListView mTransferListView;
    public TransferAdapter transferAdapter;
    public TransferAdapter1 transferAdapter1;
    public HashMap<String, Object> transferMap;
    public HashMap<String, Object> investMap;
    public int investPage;
    public int transferPage;


    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        fa = (FragmentActivity) activity;
        fm = getFragmentManager();
        // Inflated with no parent; it is not placed in any layout here.
        mLvEmptyView = View.inflate(fa, R.layout.empty_view, null);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up before init prepares state, and listeners are set last, once init
        // has run.
        findViews();
        init();
        setListener();
    }

    public PullToRefreshListView initPullRefresh(final int resId,
                                                 final PullToRefreshBase.OnRefreshListener<ListView> refreshListener) {
        // Looks the id up in the host activity's hierarchy rather than in this fragment's own
        // view, so the list must already be attached to the activity; pull-up loading is enabled
        // on every list returned.
        final PullToRefreshListView pullRefresh = (PullToRefreshListView) fa
                .findViewById(resId);
        pullRefresh.setPullLoadEnabled(true);
        pullRefresh.setOnRefreshListener(refreshListener);
        return pullRefresh;
    }

    protected void findViews() {
    }

    protected void init() {
    }

    /** The host activity; the support library of this build has no Fragment.getContext(). */
    public Context getContext() {
        return getActivity();
    }

    protected void setListener() {
    }

    public static String replaceImgSrc(String content, final String replaceHttp) {
        if (content != null) {
            final Pattern p_image = Pattern.compile("<img[^<>]*?\\ssrc=['\"]?(.*?)['\"]?\\s.*?>", Pattern.CASE_INSENSITIVE);
            final Matcher m_image = p_image.matcher(content);
            final List<String> pics = new ArrayList<String>();
            while (m_image.find()) {
                // Any src with no "http" gets the prefix. String.replace changes every copy of
                // that path in the content, so each path is handled only once; a path that appears
                // inside another path can still be prefixed more than once.
                if (m_image.group(1).indexOf("http") < 0 && !pics.contains(m_image.group(1))) {
                    pics.add(m_image.group(1));
                    content = content.replace(m_image.group(1), replaceHttp + m_image.group(1));
                }
            }
        }
        return content;
    }

    /**
     * Applies the shared list style: a 1-pixel divider in the divider colour, a black cache colour
     * hint and the common item selector, then returns the same inner ListView.
     */
    public ListView getListView(final PullToRefreshListView pv) {
        final ListView mlv = pv.getRefreshableView();
        mlv.setDivider(new ColorDrawable(getResources().getColor(R.color.divider)));
        mlv.setDividerHeight(1);
        mlv.setCacheColorHint(Color.rgb(0, 0, 0));
        mlv.setSelector(R.drawable.selector_lv_item);
        return mlv;
    }
}
