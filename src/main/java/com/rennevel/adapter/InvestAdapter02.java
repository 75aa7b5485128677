/*
 * Binds a list of Invest records to reusable rows, one row per item. getView finds or builds a
 * ViewHolder stored in the row's tag. It then sets the status badge and bars from the numeric
 * status, the rate text from apr or from rateList, the hot label by looking at the next item, and
 * the title and repayment text from bid type and plan type. It ends with the amount, the period
 * and an animated progress bar. setRateList and setAddRates only store values and never call
 * notifyDataSetChanged, so new values appear only on the next getView.
 */
package com.rennevel.adapter;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rennevel.R;
import com.rennevel.engine.ServerConfig;
import com.rennevel.entity.Invest;
import com.rennevel.manager.PersonUtils;
import com.rennevel.manager.StringManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Rows are rebuilt on every getView from the Invest at that position. The adapter keeps no per-row
 * state beyond the ViewHolder.
 */
public class InvestAdapter02 extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * The caller's list is stored by reference, so changes the caller makes to it, and clear()
     * below, act on the same list.
     */
    List<Invest> data;
    int flag;
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    private DecimalFormat df = new DecimalFormat("##0.0");
    private String progress;
    private Activity context;

    /**
     * Each map is keyed by a period string and holds comma-separated rates. For {"3": "8,1.5"}, a
     * period "3" item shows "8%" as its main rate and "+1.5%" in apr_01.
     */
    private ArrayList<HashMap<String, String>> rateList;
    /**
     * Starts false, so getView shows plain apr text until setAddRates(true) is called.
     */
    private boolean isAddRates = false;

    /**
     * Parses time1 into date1 on every getView call, using the device's default time zone.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    String time1 = "2016-09-01 00:00:00";
    private Date date1 = null;

    private String newBidUrl = ServerConfig.getServerRoot() + "/public/images/wechat/new_bid.png";
    private String saleBidUrl = ServerConfig.getServerRoot() + "/public/images/wechat/sale_bid.png";

    /**
     * The inflater keeps this Activity as its context, and getView later passes
     * inflater.getContext() to PersonUtils for the period unit text.
     */
    public InvestAdapter02(Activity context, List<Invest> data, int flag) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.data = data;
        this.flag = flag;
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        return data.get(position);
    }

    /**
     * Parses the item's id string. An id that is not a whole number throws NumberFormatException
     * here.
     */
    public long getItemId(int id) {
        return Long.parseLong(data.get(id).getId());
    }

    /**
     * Empties the shared list without notifying observers, so the list view redraws only when the
     * caller asks it to.
     */
    public void clear() {
        data.clear();
    }

    /**
     * A reused row still holds text and visibility from the item it showed before. So each step
     * below has to set every view it relies on, or that view keeps the old item's state.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Views are looked up only when a row is first inflated. Recycled rows reuse the cached
        // holder from their tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_invest02, null);
            viewHolder.bid_type = (ImageView) convertView.findViewById(R.id.bid_type);
            viewHolder.tv_invest_title = (TextView) convertView.findViewById(R.id.tv_invest_title);
            viewHolder.progress_tv = (TextView) convertView.findViewById(R.id.progress_tv);
            viewHolder.progressbar = (ProgressBar) convertView.findViewById(R.id.progressbar);
            viewHolder.tv_invest_rate = (TextView) convertView.findViewById(R.id.tv_invest_rate);
            viewHolder.apr_01 = (TextView) convertView.findViewById(R.id.apr_01);
            viewHolder.tv_invest_date = (TextView) convertView.findViewById(R.id.tv_invest_date);
            viewHolder.tv_invest_money = (TextView) convertView.findViewById(R.id.tv_invest_money);
            viewHolder.hot_text = (TextView) convertView.findViewById(R.id.hot_text);
            viewHolder.explain_tv = (TextView) convertView.findViewById(R.id.explain_tv);
            viewHolder.icon_bid_stly = (ImageView) convertView.findViewById(R.id.icon_bid_stly);
            viewHolder.progressbar1 = (ProgressBar) convertView.findViewById(R.id.progressbar1);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Invest child = data.get(position);

        // The status string must parse as an int; any other text throws NumberFormatException.
        int status = Integer.valueOf(child.getStatus());

        // Statuses 3, 4, 5 and 14 show a badge and the second bar, hiding the animated bar and its
        // percent text. Status 5 and status 14 share one badge. All other statuses, such as 0 or
        // 2, hide the badge and show the animated bar.
        if (status == 3) {
            viewHolder.icon_bid_stly.setVisibility(View.VISIBLE);
            viewHolder.icon_bid_stly.setImageResource(R.drawable.bid_full_icon);
            viewHolder.progressbar1.setVisibility(View.VISIBLE);
            viewHolder.progressbar.setVisibility(View.GONE);
            viewHolder.progress_tv.setVisibility(View.GONE);
        } else if (status == 5 || status == 14) {
            viewHolder.icon_bid_stly.setVisibility(View.VISIBLE);
            viewHolder.icon_bid_stly.setImageResource(R.drawable.bid_already_icon);
            viewHolder.progressbar1.setVisibility(View.VISIBLE);
            viewHolder.progressbar.setVisibility(View.GONE);
            viewHolder.progress_tv.setVisibility(View.GONE);
        } else if (status == 4) {
            viewHolder.icon_bid_stly.setVisibility(View.VISIBLE);
            viewHolder.icon_bid_stly.setImageResource(R.drawable.bid_also_icon);
            viewHolder.progressbar1.setVisibility(View.VISIBLE);
            viewHolder.progressbar.setVisibility(View.GONE);
            viewHolder.progress_tv.setVisibility(View.GONE);
        } else {
            viewHolder.icon_bid_stly.setVisibility(View.GONE);
            viewHolder.progressbar1.setVisibility(View.GONE);
            viewHolder.progressbar.setVisibility(View.VISIBLE);
            viewHolder.progress_tv.setVisibility(View.VISIBLE);
        }

        // date1 is reparsed on each call, so it always holds the time1 cutoff before the
        // comparison below.
        try {
            date1 = format.parse(time1);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The publish time is compared in milliseconds with a strict greater-than. A bid stamped
        // exactly at the cutoff gets plain apr text.
        Long longTime = child.getTime().getTime();
        Date date2 = new Date(longTime);

        // Extra rates only apply to bids published after time1
        if (date2.getTime() > date1.getTime()) {
            // apr_01 is hidden first. It becomes visible again only when a matching rateList entry
            // has at least two parts.
            if (isAddRates) {
                viewHolder.apr_01.setVisibility(View.GONE);
                // Items with plan type "1" go straight to the rate lookup whatever their bid type.
                // Other items with status 2 use plain apr when their bid type is "2" or "3".
                if (status == 2 || "1".equals(child.getPlanBidType())) {
                    if (!"1".equals(child.getPlanBidType())) {
                        // Unlike the null check before the title code, getBid_type() is
                        // dereferenced here without one.
                        if (child.getBid_type().equals("2") || child.getBid_type().equals("3")) {
                            viewHolder.tv_invest_rate.setText(child.getApr() + "%");
                        } else {
                            // The first map in rateList holding this period decides the text.
                            // rateList must be set before isAddRates is true, or this loop throws
                            // on null.
                            for (int i = 0; i < rateList.size(); i++) {
                                HashMap<String, String> map = rateList.get(i);
                                if (map.containsKey(child.getPeriod())) {
                                    String ratesStr = map.get(child.getPeriod());
                                    // "8" alone gives one part, so apr is shown instead. "8,1.5,2"
                                    // gives three parts, and only the first two are used.
                                    String[] rates = ratesStr.split(",");
                                    if (rates.length >= 2) {
                                        viewHolder.apr_01.setVisibility(View.VISIBLE);
                                        viewHolder.tv_invest_rate.setText(rates[0] + "%");
                                        viewHolder.apr_01.setText("+" + rates[1] + "%");
                                    } else {
                                        viewHolder.tv_invest_rate.setText(child.getApr() + "%");
                                    }
                                    break;
                                } else {
                                    // Every map before the match writes apr text, and the match
                                    // then overwrites it. With [{"1": "6,1"}, {"3": "8,1.5"}] and
                                    // period "3", the first map writes apr and the second writes
                                    // "8%" and "+1.5%". If no map matches, the apr text stays.
                                    viewHolder.tv_invest_rate.setText(child.getApr() + "%");
                                }
                            }
                        }
                    } else {
                        // The plan-bid lookup follows the same first-match rule as the loop above.
                        for (int i = 0; i < rateList.size(); i++) {
                            HashMap<String, String> map = rateList.get(i);
                            if (map.containsKey(child.getPeriod())) {
                                String ratesStr = map.get(child.getPeriod());
                                String[] rates = ratesStr.split(",");
                                if (rates.length >= 2) {
                                    viewHolder.apr_01.setVisibility(View.VISIBLE);
                                    viewHolder.tv_invest_rate.setText(rates[0] + "%");
                                    viewHolder.apr_01.setText("+" + rates[1] + "%");
                                } else {
                                    viewHolder.tv_invest_rate.setText(child.getApr() + "%");
                                }
                                break;
                            } else {
                                viewHolder.tv_invest_rate.setText(child.getApr() + "%");
                            }
                        }
                    }
                } else {
                    // This is reached when status is not 2 and plan type is not "1". Bid types "2"
                    // and "3" still skip the lookup.
                    if (child.getBid_type().equals("2") || child.getBid_type().equals("3")) {
                        viewHolder.apr_01.setVisibility(View.GONE);
                        viewHolder.tv_invest_rate.setText(child.getApr() + "%");
                    } else {
                        for (int i = 0; i < rateList.size(); i++) {
                            HashMap<String, String> map = rateList.get(i);
                            if (map.containsKey(child.getPeriod())) {
                                String ratesStr = map.get(child.getPeriod());
                                String[] rates = ratesStr.split(",");
                                if (rates.length >= 2) {
                                    viewHolder.apr_01.setVisibility(View.VISIBLE);
                                    viewHolder.tv_invest_rate.setText(rates[0] + "%");
                                    viewHolder.apr_01.setText("+" + rates[1] + "%");
                                } else {
                                    viewHolder.tv_invest_rate.setText(child.getApr() + "%");
                                }
                                break;
                            } else {
                                viewHolder.apr_01.setVisibility(View.GONE);
                                viewHolder.tv_invest_rate.setText(child.getApr() + "%");
                            }
                        }
                    }
                }
            } else {
                viewHolder.apr_01.setVisibility(View.GONE);
                viewHolder.tv_invest_rate.setText(child.getApr() + "%");
            }
        } else {
            viewHolder.apr_01.setVisibility(View.GONE);
            viewHolder.tv_invest_rate.setText(child.getApr() + "%");
        }

        // The last two rows never show the hot label. For rows before them, position + 1 is always
        // a valid index. With five items, positions 3 and 4 hide the label, and position 2 checks
        // item 3.
        if (position >= data.size() - 2) {
            viewHolder.hot_text.setVisibility(View.GONE);
        } else {
            // The label is shown only for plan type "1" followed by an item that is neither a
            // newbie bid nor has a plan type. In the other non-empty cases, hot_text keeps the
            // visibility the reused row last had.
            if (!TextUtils.isEmpty(child.getPlanBidType())) {
                if (child.getPlanBidType().equals("1")) {
                    if (!data.get(position + 1).isIs_news_bid() && TextUtils.isEmpty(data.get(position + 1).getPlanBidType())) {
                        viewHolder.hot_text.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                viewHolder.hot_text.setVisibility(View.GONE);
            }
        }

        // Bid type "1" has no icon. "2" gets the new-bid icon and "3" the privilege icon. With
        // status 0, those two also hide the status badge and show the percent text that the status
        // step may have hidden.
        if (child.getBid_type() != null) {
            if (child.getBid_type().equals("1")) {
                viewHolder.bid_type.setVisibility(View.GONE);
                viewHolder.tv_invest_title.setText(child.getTitle());
                viewHolder.explain_tv.setText(child.getRepay_name());
            } else if (child.getBid_type().equals("2") && status == 0) {
                viewHolder.icon_bid_stly.setVisibility(View.GONE);
                viewHolder.bid_type.setVisibility(View.VISIBLE);
                viewHolder.tv_invest_title.setText(child.getTitle());
                viewHolder.bid_type.setImageResource(R.drawable.new_bid_icon);
                viewHolder.explain_tv.setText(child.getRepay_name());
                viewHolder.progress_tv.setVisibility(View.VISIBLE);
            } else if (child.getBid_type().equals("2") && status != 0) {
                viewHolder.bid_type.setVisibility(View.VISIBLE);
                viewHolder.tv_invest_title.setText(child.getTitle());
                viewHolder.bid_type.setImageResource(R.drawable.new_bid_icon);
                viewHolder.explain_tv.setText(child.getRepay_name());
            } else if (child.getBid_type().equals("3") && status == 0) {
                viewHolder.progress_tv.setVisibility(View.VISIBLE);
                viewHolder.icon_bid_stly.setVisibility(View.GONE);
                viewHolder.bid_type.setVisibility(View.VISIBLE);
                viewHolder.tv_invest_title.setText(child.getTitle());
                viewHolder.bid_type.setImageResource(R.drawable.privilege_bid_icon);
                viewHolder.explain_tv.setText(child.getRepay_name());
            } else if (child.getBid_type().equals("3") && status != 0) {
                viewHolder.bid_type.setVisibility(View.VISIBLE);
                viewHolder.tv_invest_title.getPaint().setFakeBoldText(true);
                viewHolder.tv_invest_title.setText(child.getTitle());
                viewHolder.bid_type.setImageResource(R.drawable.privilege_bid_icon);
                viewHolder.explain_tv.setText(child.getRepay_name());
            } else {
                viewHolder.bid_type.setVisibility(View.GONE);
                viewHolder.tv_invest_title.setText(child.getTitle());
                viewHolder.tv_invest_title.setText(child.getTitle().length() > 10 ? child.getTitle().substring(0, 9) + "..." : child.getTitle());
                viewHolder.tv_invest_title.setText(child.getTitle());
                viewHolder.explain_tv.setText(child.getRepay_name());
            }
        } else {
            // With no bid type, the plan type decides. Any non-null plan type first gets the plain
            // title and repayment name, and only "1" goes further.
            if (child.getPlanBidType() != null) {
                if (child.isIs_news_bid()) {
                    viewHolder.bid_type.setVisibility(View.GONE);
                    viewHolder.tv_invest_title.setText(child.getTitle());
                    viewHolder.explain_tv.setText(child.getRepay_name());
                } else {
                    viewHolder.bid_type.setVisibility(View.GONE);
                    viewHolder.tv_invest_title.setText(child.getTitle());
                    viewHolder.tv_invest_title.setText(child.getTitle());
                    viewHolder.explain_tv.setText(child.getRepay_name());
                }
                // Period "1" gets a fixed title. Otherwise a title longer than two characters
                // becomes the prefix plus its first character: "ABC" gives the prefix plus "A",
                // while "AB" gives the prefix plus "AB".
                if (child.getPlanBidType().equals("1")) {
                    if (child.getPeriod().equals("1")) {
                        viewHolder.tv_invest_title.setText("新手e计划");
                    } else {
                        viewHolder.tv_invest_title.setText(child.getTitle().length() > 2 ? "e计划" + child.getTitle().substring(0, 1) : "e计划" + child.getTitle());
                    }
                    viewHolder.bid_type.setVisibility(View.VISIBLE);
                    viewHolder.bid_type.setImageResource(R.drawable.e_plan);
                    // repay_name wins when present. Otherwise repayment type ids "1" and "2" get
                    // their own fixed texts, and any other id gets the third text. If both are
                    // null, explain_tv keeps what the earlier branch set.
                    if (child.getRepay_name() != null) {
                        viewHolder.explain_tv.setText(child.getRepay_name());
                    } else if (child.getRepayment_type_id() != null) {
                        if (child.getRepayment_type_id().equals("1")) {
                            viewHolder.explain_tv.setText("按月还款、等额本息");
                        } else if (child.getRepayment_type_id().equals("2")) {
                            viewHolder.explain_tv.setText("按月付息、到期还本");
                        } else {
                            viewHolder.explain_tv.setText("一次性还款");
                        }
                    }
                }
            } else {
                if (child.isIs_news_bid()) {
                    viewHolder.bid_type.setVisibility(View.GONE);
                    viewHolder.tv_invest_title.setText(child.getTitle());
                    viewHolder.explain_tv.setText(child.getRepay_name());
                } else {
                    viewHolder.bid_type.setVisibility(View.GONE);
                    viewHolder.tv_invest_title.setText(child.getTitle());
                    viewHolder.tv_invest_title.setText(child.getTitle());
                    viewHolder.explain_tv.setText(child.getRepay_name());
                }
            }

        }

        // StringManager.parseAmount formats the amount, which is then wrapped in a currency sign
        // and unit text.
        viewHolder.tv_invest_money.setText("￥" + StringManager.parseAmount(child.getAmount()) + "元");
        // The unit text comes from PersonUtils for period_unit and is appended to the period
        // number.
        viewHolder.tv_invest_date.setText(child.getPeriod() + PersonUtils.getTimeUnit(child.getPeriod_unit(), inflater.getContext()));
        progress = child.getLoan_schedule();
        viewHolder.progress_tv.setText(progress + "%");
        // The bar animates from 0 to the parsed loan_schedule over 1000 ms, slowing toward the
        // end. A new animator starts on every getView call, including for rows recycled while
        // scrolling. A schedule that is not numeric throws NumberFormatException.
        ValueAnimator animator = ValueAnimator.ofFloat(0, Float.parseFloat(child.getLoan_schedule())).setDuration(1000);
        // viewHolder is assigned in two branches, so it is not effectively final. This copy is
        // what lets the anonymous listener capture it.
        ViewHolder finalViewHolder = viewHolder;
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float curVal = (float) valueAnimator.getAnimatedValue();
                // Each frame truncates the float. A schedule of "45.6" ends with the bar at 45,
                // while progress_tv shows "45.6%".
                finalViewHolder.progressbar.setProgress((int) curVal);
            }
        });
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();

        return convertView;
    }

    /**
     * Must be set before setAddRates(true) takes effect in getView, since the rate lookup reads
     * this list.
     */
    public void setRateList(ArrayList<HashMap<String, String>> rates) {
        this.rateList = rates;
    }

    /**
     * Takes effect only for items published after time1, and only for rows drawn after this call.
     */
    public void setAddRates(boolean isAddRates) {
        this.isAddRates = isAddRates;
    }

    /**
     * Caches each row's views after one findViewById pass, and is kept in the row's tag for reuse.
     */
    public class ViewHolder {
        private ImageView bid_type;//标的图片
        private TextView tv_invest_title; //标的标题
        private TextView progress_tv; //进度条百分比
        private ProgressBar progressbar;//进度条
        private TextView tv_invest_rate;//百分比
        private TextView apr_01;//百分比（带出）
        private TextView tv_invest_date; //期限
        private TextView tv_invest_money; //Money数字
        /**
         * Visibility is set from the plan type of this item and the next one in getView.
         */
        private TextView hot_text;
        private TextView explain_tv;//还款类型
        /**
         * Status badge image, shown for statuses 3, 4, 5 and 14 and hidden for the others.
         */
        private ImageView icon_bid_stly;
        private ProgressBar progressbar1;//进度条（满标了）
    }
}
