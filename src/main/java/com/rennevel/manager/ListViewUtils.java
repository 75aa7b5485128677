/*
 * Gives pull-to-refresh list wrappers one shared look and returns the inner list. The wrapper gets
 * the app background and pull-up loading in place of scroll loading. The inner list gets a white
 * background and an item selector, plus a divider only when setDivider is true.
 */
package com.rennevel.manager;

import android.content.Context;
import android.content.res.Resources;
import android.widget.ListView;

import com.rennevel.R;
import com.rennevel.pulltorefresh.PullToRefreshExListView;
import com.rennevel.pulltorefresh.PullToRefreshListView;
import com.rennevel.slidingexpand.library.ActionSlideExpandableListView;

public class ListViewUtils {
    public static ListView getListView(PullToRefreshListView prev,
            boolean setDivider, Context ct) {
        Resources res = ct.getResources();
        ListView list = prev.getRefreshableView();
        prev.setBackgroundColor(res.getColor(R.color.app_bg));
        prev.setScrollLoadEnabled(false);
        prev.setPullLoadEnabled(true);
        list.setBackgroundColor(res.getColor(android.R.color.white));
        list.setSelector(R.drawable.selector_lv_item);
        // Runs after the white colour, so the rounded white drawable replaces it as the
        // background; swapping these two lines would leave a plain white background.
        list.setBackgroundDrawable(ct.getResources().getDrawable(R.drawable.bg_round_white));
        if (setDivider) {
            list.setDivider(res.getDrawable(R.color.divider));
            list.setDividerHeight(res.getDimensionPixelSize(R.dimen.thinDivider));
        }
        return list;
    }
    
    public static ActionSlideExpandableListView getExListView(PullToRefreshExListView prev,
            boolean setDivider, Context ct) {
        Resources res = ct.getResources();
        ActionSlideExpandableListView list = prev.getRefreshableView();
        prev.setBackgroundColor(res.getColor(R.color.app_bg));
        prev.setScrollLoadEnabled(false);
        prev.setPullLoadEnabled(true);
        list.setBackgroundColor(res.getColor(android.R.color.white));
        list.setSelector(R.drawable.selector_lv_item);
        if (setDivider) {
            // Unlike getListView, the divider uses the app background colour and divi_height, and
            // no rounded background is set.
            list.setDivider(res.getDrawable(R.color.app_bg));
            list.setDividerHeight(res.getDimensionPixelSize(R.dimen.divi_height));
        }
        return list;
    }
}
