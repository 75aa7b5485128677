/*
 * Configures a title bar by looking its views up by id: the title text, two search boxes, left and
 * right containers with labels, and the right-side icons. The full showTitle does the main work
 * and the three-argument int version feeds it; the other methods work on their own. Every id
 * touched must exist in the current layout, because each lookup result is used without a null
 * check.
 */
package com.rennevel.manager;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennevel.R;
import com.rennevel.view.SearchEditText;

public class TitleManager {

    /**
     * Values for showTitle's flags array and its what argument. INVESTSEARCH and TRANSFERSEARCH
     * act only through what and fall to default in the flag loop.
     */
    public final static int USER_CENTER = 1;
    public final static int FILTRATE = 2;
    public final static int NOFILTRATE = 3;
    public final static int INVESTSEARCH = 4;
    public final static int TRANSFERSEARCH = 5;
    public final static int MESSAGE = 6;
    public final static int Screen = 7;
    public final static int HOME = 8;
    /**
     * setVisable shows one chosen id from each group and hides the rest; these static arrays are
     * shared by every call.
     */
    public static int[] leftIds = new int[] { R.id.top_left_icon1,
        R.id.top_left_icon2, R.id.top_left_tv };
    public static int[] rightIds = new int[] { R.id.top_right_icon1,
        R.id.top_right_icon2, R.id.top_right_tv };

    /**
     * With isShow true, it hides both search boxes and shows the title from str: an Integer
     * resource id above 0, or a String. Any other str, null included, leaves the title text alone.
     * With isShow false, it shows the search box picked by what and hides the title; any other
     * what changes nothing.
     */
    public static void showTitle(final Activity from, int[] flags, Object str,
            boolean isShow, int what, int iconCN, int tvCN) {
        TextView tv_title = (TextView) from.findViewById(R.id.top_title_tv);
        SearchEditText top_search_edit = (SearchEditText) from.findViewById(R.id.top_search_edit);
        SearchEditText top_transfer_search_edit = (SearchEditText) from.findViewById(R.id.top_transfer_search_edit);
        if (isShow) {
        	top_search_edit.setVisibility(View.GONE);
        	top_transfer_search_edit.setVisibility(View.GONE);
            if (str instanceof Integer) {
                int s = (Integer) str;
                if (s > 0) {
                    tv_title.setVisibility(View.VISIBLE);
                    tv_title.setText(s);
                }
            } else if (str instanceof String) {
                String s = (String) str;
                tv_title.setVisibility(View.VISIBLE);
                tv_title.setText(s);
            }
        } else {
            if (what == TitleManager.INVESTSEARCH) {
                top_search_edit.setVisibility(View.VISIBLE);
                top_transfer_search_edit.setVisibility(View.GONE);
                tv_title.setVisibility(View.GONE);
            } else if (what == TitleManager.TRANSFERSEARCH) {
            	top_transfer_search_edit.setVisibility(View.VISIBLE);
                top_search_edit.setVisibility(View.GONE);
                tv_title.setVisibility(View.GONE);
            }
        }

        // iconCN and tvCN are string resource ids, and 0 or less leaves that side untouched. Only
        // the left container gets a click handler, which finishes the activity.
        if (iconCN > 0) {
            LinearLayout ll = (LinearLayout) from
                    .findViewById(R.id.top_left_ll);
            ll.setVisibility(View.VISIBLE);
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    from.finish();
                }
            });
            TextView tv = (TextView) from.findViewById(R.id.top_left_tv);
            tv.setText(iconCN);
        }
        if (tvCN > 0) {
            LinearLayout ll = (LinearLayout) from
                    .findViewById(R.id.top_right_ll);
            ll.setVisibility(View.VISIBLE);
            TextView tv = (TextView) from.findViewById(R.id.top_right_tv);
            tv.setText(tvCN);
        }
        // With no flags, only the title and side labels set above take effect.
        if (flags == null) {
            return;
        }
        // Flags run in array order, and each case sets the right icons outright, so a later flag
        // overrides an earlier one; for example, {FILTRATE, NOFILTRATE} ends with all three
        // hidden.
        for (int flag : flags) {
            switch (flag) {
            case FILTRATE:
                from.findViewById(R.id.top_right_icon2).setVisibility(
                        View.GONE);
                from.findViewById(R.id.top_right_icon).setVisibility(
                        View.VISIBLE);
                from.findViewById(R.id.top_right_icon3).setVisibility(
                        View.GONE);
                break;
            case NOFILTRATE:
                from.findViewById(R.id.top_right_icon).setVisibility(
                        View.GONE);
                from.findViewById(R.id.top_right_icon2).setVisibility(
                        View.GONE);
                from.findViewById(R.id.top_right_icon3).setVisibility(
                        View.GONE);
                break;
            case Screen:
                from.findViewById(R.id.top_right_icon).setVisibility(
                        View.GONE);
                from.findViewById(R.id.top_right_icon2).setVisibility(
                        View.VISIBLE);
                from.findViewById(R.id.top_right_icon3).setVisibility(
                        View.GONE);
                break;
            case HOME:
                from.findViewById(R.id.top_right_icon).setVisibility(
                        View.GONE);
                from.findViewById(R.id.top_right_icon2).setVisibility(
                        View.GONE);
                from.findViewById(R.id.top_right_icon3).setVisibility(
                        View.GONE);
                break;
            case USER_CENTER:
                // Shows the left icon but, unlike the other cases, leaves top_right_icon and
                // top_right_icon2 as they were.
                ImageView img_icon = (ImageView) from
                        .findViewById(R.id.top_left_icon);
                img_icon.setVisibility(View.VISIBLE);
                from.findViewById(R.id.top_right_icon3).setVisibility(
                        View.GONE);
                break;
            case MESSAGE:
                ImageView iv = (ImageView) from
                        .findViewById(R.id.top_right_icon);
                // Swaps in the menu_collection_02 image before showing the icon.
                iv.setImageResource(R.drawable.menu_collection_02);
                iv.setVisibility(View.VISIBLE);
                from.findViewById(R.id.top_right_icon3).setVisibility(
                        View.GONE);
                break;
            default:
                break;
            }
        }
    }

    /**
     * Passes isShow false, what 0 and no side labels, so the title and search views stay as they
     * are and only the flags change the bar.
     */
    public static void showTitle(final Activity fa, int[] flags, int rscId) {
        showTitle(fa, flags, rscId, false, 0, 0, 0);
    }

    /**
     * Sets the title text like showTitle but without changing its visibility. It then shows the
     * back view with a finish handler, and also shows the edit view when isMyInvest is true.
     */
    public static void showTitle(final Activity act, Object title, boolean isMyInvest) {
        TextView tv_title = (TextView) act.findViewById(R.id.top_title_tv);
        if (title instanceof Integer) {
            int s = (Integer) title;
            if (s > 0) {
                tv_title.setText(s);
            }
        } else if (title instanceof String) {
            String s = (String) title;
            tv_title.setText(s);
        }
        act.findViewById(R.id.back).setVisibility(View.VISIBLE);
        act.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act.finish();
            }
        });
        if(isMyInvest) {
            act.findViewById(R.id.edit).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Works inside the given view rather than an activity. Either open flag, or a positive label
     * id, shows that side's container, but no click handlers are set here.
     */
    public static void showSlidFragTitle(View view, int title,
            boolean hasOpenSlidLeft, boolean hasOpenSlidRight, int iconCN,
            int tvCN) {
        if (hasOpenSlidLeft) {
            LinearLayout ll = (LinearLayout) view
                    .findViewById(R.id.top_left_ll);
            ll.setVisibility(View.VISIBLE);
        }
        if (hasOpenSlidRight) {
            LinearLayout ll = (LinearLayout) view
                    .findViewById(R.id.top_right_ll);
            ll.setVisibility(View.VISIBLE);
        }
        if (iconCN > 0) {
            LinearLayout ll = (LinearLayout) view
                    .findViewById(R.id.top_left_ll);
            ll.setVisibility(View.VISIBLE);
            TextView tv = (TextView) view.findViewById(R.id.top_left_tv);
            tv.setText(iconCN);
        }
        if (tvCN > 0) {
            LinearLayout ll = (LinearLayout) view
                    .findViewById(R.id.top_right_ll);
            ll.setVisibility(View.VISIBLE);
            TextView tv = (TextView) view.findViewById(R.id.top_right_tv);
            tv.setText(tvCN);
        }
    }

    /**
     * Applies the same title rules as showTitle's isShow branch, without touching the search
     * boxes.
     */
    public static void setTitle(final Activity from, Object str) {
        TextView tv_title = (TextView) from.findViewById(R.id.top_title_tv);
        if (str instanceof Integer) {
            int s = (Integer) str;
            if (s > 0) {
                tv_title.setVisibility(View.VISIBLE);
                tv_title.setText(s);
            }
        } else if (str instanceof String) {
            String s = (String) str;
            tv_title.setVisibility(View.VISIBLE);

            tv_title.setText(s);
        }
    }

    /**
     * Shows leftId and rightId when they are non-zero, then hides every other id in leftIds and
     * rightIds, so passing 0 hides a whole group. For example, a leftId of top_left_tv leaves only
     * that label visible on the left. return_left always finishes the activity on click.
     */
    public static void setVisable(final Activity fa, int leftId, int rightId,
            String title, boolean needNormalLeftBack) {
        TextView titleTv = (TextView) fa.findViewById(R.id.top_title_tv);
        titleTv.setText(title);
        fa.findViewById(R.id.return_left).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        fa.finish();
                    }
                });
        if (leftId != 0) {
            fa.findViewById(leftId).setVisibility(View.VISIBLE);
        }
        if (rightId != 0) {
            fa.findViewById(rightId).setVisibility(View.VISIBLE);
        }

        // Only the first left icon gets its own finish handler, and only when needNormalLeftBack
        // is true.
        if (leftId == leftIds[0] && needNormalLeftBack) {
            fa.findViewById(leftId).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    fa.finish();
                }
            });
        }
        for (int i = 0; i < leftIds.length; i++) {
            if (leftIds[i] != leftId) {
                fa.findViewById(leftIds[i]).setVisibility(View.GONE);
            }
        }
        for (int j = 0; j < rightIds.length; j++) {
            if (rightIds[j] != rightId) {
                fa.findViewById(rightIds[j]).setVisibility(View.GONE);
            }
        }
    }
}
