/*
 * Renders each Invest as a freshly inflated item_invest1 row. getView reads the entry from the
 * shared data list and picks a repayment badge from its numeric status. It then chooses the rate
 * text and styles the title, logo and badge from bid_type, or from the plan bid type when bid_type
 * is null. Per-period rate strings from rateList are used only after setAddRates(true) and only
 * for items whose time is later than the cutoff in time1, so setRateList must come first. The
 * time_limit and hot_text fields are reassigned on every getView call and so refer to the row
 * built last.
 */
package com.rennevel.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennevel.R;
import com.rennevel.engine.ServerConfig;
import com.rennevel.entity.Invest;
import com.rennevel.manager.ImageManager;
import com.rennevel.manager.PersonUtils;
import com.rennevel.manager.StringManager;
import com.rennevel.view.RoundProgressBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class InvestAdapter1 extends BaseAdapter {

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private LayoutInflater inflater;
    private Activity context;
    List<Invest> data;
    int flag;
    private DecimalFormat df = new DecimalFormat("##0.0");
    /**
     * Each map's key is a period value and its value is a comma-separated pair "base,extra";
     * getView reads the first two parts.
     */
    private ArrayList<HashMap<String, String>> rateList;
    /**
     * False by default; while false, every row shows the item's own apr with no extra rate.
     */
    private boolean isAddRates = false;
    /**
     * Pattern used to parse time1 into date1 on every getView call.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private float progress;
    String time1 = "2016-09-01 00:00:00";//消除新手标的加息内容(时间之前)
    /**
     * Cutoff date, parsed again from time1 at the start of the rate logic in each getView.
     */
    private Date date1 = null;
    private TextView time_limit;//期限天数
    private TextView hot_text;
    private String newBidUrl = ServerConfig.getServerRoot() + "/public/images/wechat/new_bid.png";//新新手标图片链接
    private String saleBidUrl = ServerConfig.getServerRoot() + "/public/images/wechat/sale_bid.png";//甩卖新手标图片链接

    /**
     * Keeps the caller's list by reference, so clear() empties the caller's list as well.
     */
    public InvestAdapter1(Activity c, List<Invest> list, int flag) {
        inflater = LayoutInflater.from(c);
        this.context = c;
        this.data = list;
        this.flag = flag;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int paramInt) {
        return data.get(paramInt);
    }

    @Override
    public long getItemId(int paramInt) {
        // Invest ids are strings; parseLong throws NumberFormatException when one is not a decimal
        // number.
        return Long.parseLong(data.get(paramInt).getId());
    }

    /**
     * Empties the shared list without notifying; the list view only redraws after
     * notifyDataSetChanged.
     */
    public void clear() {
        data.clear();
    }

    @Override
    public View getView(final int position, View paramView, ViewGroup paramViewGroup) {
        // 每次重新加载布局
        View view = null;
        // A new view is built per call and paramView is ignored, so each row starts from the
        // layout's defaults, and any widget a branch leaves untouched keeps its layout state.
        view = inflater.inflate(R.layout.item_invest1, null);
        // 定义图片
        ImageView iv_type = (ImageView) view.findViewById(R.id.iv_type);//定义logo图片
        ImageView is_news_bid_img = (ImageView) view.findViewById(R.id.is_news_bid_img);//新手标图片
        ImageView status_img = (ImageView) view.findViewById(R.id.status_img);//还款状态图片
        // 定义文字字段
        TextView title = (TextView) view.findViewById(R.id.tv_invest_title);  //定义题目
        TextView money =  (TextView) view.findViewById(R.id.tv_invest_money);//定义金额
        TextView date = (TextView) view.findViewById(R.id.tv_invest_date); //定义时间
        //定义加息字段
        TextView apr = (TextView) view.findViewById(R.id.tv_invest_rate); //定义基准利率
        TextView apr01 = (TextView) view.findViewById(R.id.tv_invest_rate02);//定义额外利率
        //期限
        time_limit = (TextView) view.findViewById(R.id.time_limit);
        RoundProgressBar roundProgressBar1 = (RoundProgressBar) view.findViewById(R.id.roundProgressBar);
        hot_text = (TextView) view.findViewById(R.id.hot_text);
        final Invest child = data.get(position);//获取数据
        ImageManager.getInstance()
                .displayImage(PersonUtils.getImgPath(child.getSmall_image_filename()), iv_type,
                        ImageManager.getViewsHeadOptions());
        String status = child.getStatus();
        //统一判断放款状态
        int loan = Integer.valueOf(status);
        // Status 4 selects rapaying_img and 5 or 14 selects repayed_img; any other status hides
        // the badge.
        if (loan == 4) {
            //还款中
            status_img.setImageDrawable(context.getResources().getDrawable(R.drawable.rapaying_img));
        } else if (loan == 5 || loan == 14) {
            status_img.setImageDrawable(context.getResources().getDrawable(R.drawable.repayed_img));
        } else {
            status_img.setVisibility(View.GONE);
        }
        try {
            // Reparsed on each call; a ParseException is only printed and leaves date1 as it was.
            date1 = format.parse(time1);
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        // Copies the item's time into a Date so its millisecond value can be compared with the
        // cutoff.
        Long aLong = child.getTime().getTime();
        Date date2 = new Date(aLong);
        //判断加息逻辑显示
        if (date2.getTime() > date1.getTime()) {
            if (isAddRates) {
                if (loan == 2 || "1".equals(child.getPlanBidType())) {
                    // Scans every map: when several hold the item's period the last one wins, and
                    // when none does apr keeps its layout text. Example: period "3" mapped to
                    // "8.5,1.0" gives "8.5%" and "+1.0%".
                    for (int i = 0; i < rateList.size(); i++) {
                        HashMap<String, String> maps = rateList.get(i);
                        if (maps.containsKey(child.getPeriod())) {
                            String s = maps.get(child.getPeriod());
                            String[] splits = s.split(",");
                            // A value with fewer than two comma parts is skipped, leaving apr01 at
                            // its layout visibility.
                            if (splits.length >= 2) {
                                apr01.setVisibility(View.VISIBLE);
                                apr.setText(splits[0] + "%");
                                apr01.setText("+" + splits[1] + "%");
                            }
                        }
                    }

                } else {
                    // Same period lookup as above, for items whose status is not 2 and whose plan
                    // type is not "1".
                    for (int i = 0; i < rateList.size(); i++) {
                        HashMap<String, String> maps = rateList.get(i);
                        if (maps.containsKey(child.getPeriod())) {
                            String s = maps.get(child.getPeriod());
                            String[] splits = s.split(",");
                            if (splits.length >= 2) {
                                apr01.setVisibility(View.VISIBLE);
                                apr.setText(splits[0] + "%");
                                apr01.setText("+" + splits[1] + "%");
                            }
                        }
                    }
                }
            } else {
                // Added rates are off, so the extra field is hidden and the item's own apr is
                // shown.
                apr01.setVisibility(View.GONE);
                apr.setText(child.getApr() + "%");
            }
        } else {
            apr01.setVisibility(View.GONE);
            apr.setText(child.getApr() + "%");
        }
        // Only rows before the last two qualify, so position + 1 is always a valid index; with 5
        // items, only positions 0 to 2 are checked.
        if (position < data.size() - 2) {
            if (!TextUtils.isEmpty(child.getPlanBidType())) {
                // The hot label appears on a plan-type "1" row whose next row is neither a news
                // bid nor a plan; otherwise it keeps its layout visibility.
                if (child.getPlanBidType().equals("1") && !data.get(position + 1).isIs_news_bid() && TextUtils.isEmpty(data
                        .get(position + 1).getPlanBidType())) {
                    hot_text.setVisibility(View.VISIBLE);
                }
            } else {
                hot_text.setVisibility(View.GONE);
            }
        } else {
            hot_text.setVisibility(View.GONE);
        }
        // bid_type takes precedence; the plan bid type and the news-bid flag are consulted only
        // when it is null.
        if (child.getBid_type() != null) {
            // Type 1 gets a bold rose-red title with the logo hidden. For types 2 and 3 the badge
            // comes from newBidUrl or saleBidUrl: status 0 gives a bold new_bid_text title with
            // the logo hidden, and any other status keeps the logo with the blue title.
            if (child.getBid_type().equals("1")) {
                is_news_bid_img.setVisibility(View.VISIBLE);
                title.getPaint().setFakeBoldText(true);
                iv_type.setVisibility(View.GONE);
                title.setText(child.getTitle());
                title.setTextColor(context.getResources().getColor(R.color.rose_red_denglu));
                is_news_bid_img.setVisibility(View.VISIBLE);
            } else if (child.getBid_type().equals("2") && loan == 0) {
                is_news_bid_img.setVisibility(View.VISIBLE);
                title.getPaint().setFakeBoldText(true);
                iv_type.setVisibility(View.GONE);
                title.setText(child.getTitle());
                ImageLoader.getInstance().displayImage(newBidUrl,
                        is_news_bid_img, ImageManager.getNewsHeadOptions());
                title.setTextColor(context.getResources().getColor(R.color.new_bid_text));
                is_news_bid_img.setVisibility(View.VISIBLE);

            } else if (child.getBid_type().equals("2") && loan != 0) {
                is_news_bid_img.setVisibility(View.VISIBLE);
                iv_type.setVisibility(View.VISIBLE);
                title.setText(child.getTitle());

                ImageLoader.getInstance().displayImage(newBidUrl,
                        is_news_bid_img, ImageManager.getNewsHeadOptions());
                title.setTextColor(context.getResources().getColor(R.color.bg_blue_progressbar1));
                is_news_bid_img.setVisibility(View.VISIBLE);
            } else if (child.getBid_type().equals("3") && loan == 0) {

                is_news_bid_img.setVisibility(View.VISIBLE);
                iv_type.setVisibility(View.GONE);
                title.getPaint().setFakeBoldText(true);
                title.setText(child.getTitle());

                ImageLoader.getInstance().displayImage(saleBidUrl,
                        is_news_bid_img, ImageManager.getNewsHeadOptions());
                title.setTextColor(context.getResources().getColor(R.color.new_bid_text));
                is_news_bid_img.setVisibility(View.VISIBLE);

            } else if (child.getBid_type().equals("3") && loan != 0) {
                is_news_bid_img.setVisibility(View.VISIBLE);
                iv_type.setVisibility(View.VISIBLE);
                title.setText(child.getTitle());

                ImageLoader.getInstance().displayImage(saleBidUrl,
                        is_news_bid_img, ImageManager.getNewsHeadOptions());
                title.setTextColor(context.getResources().getColor(R.color.bg_blue_progressbar1));
                is_news_bid_img.setVisibility(View.VISIBLE);
            } else {
                // Any other bid_type hides the badge and shows the logo with the blue title.
                is_news_bid_img.setVisibility(View.GONE);
                iv_type.setVisibility(View.VISIBLE);
                title.setText(child.getTitle());
                title.setTextColor(context.getResources().getColor(R.color.bg_blue_progressbar1));
                title.setText(child.getTitle());
            }
        } else if (child.getPlanBidType() != null) {

            // Reached only when bid_type is null and the plan type is set: news bids get the bold
            // rose-red title, and other items get the diya_img logo.
            if (child.isIs_news_bid()) {
                is_news_bid_img.setVisibility(View.VISIBLE);
                title.getPaint().setFakeBoldText(true);
                iv_type.setVisibility(View.GONE);
                title.setText(child.getTitle());
                title.setTextColor(context.getResources().getColor(R.color.rose_red_denglu));
                is_news_bid_img.setVisibility(View.VISIBLE);
            } else {
                iv_type.setVisibility(View.VISIBLE);
                iv_type.setImageResource(R.drawable.diya_img);
                title.setText(child.getTitle());

                is_news_bid_img.setVisibility(View.GONE);
                title.setTextColor(context.getResources().getColor(R.color.bg_blue_progressbar1));
                title.setText(child.getTitle());
            }
            // Plan type "1" overrides the styling just set and uses recommended_icon as the badge.
            // A title longer than two characters is cut to its first character, so "ABC" becomes
            // "e计划A"; a title of one or two characters is appended whole.
            if (child.getPlanBidType().equals("1")) {
                if (child.getTitle().length() > 2) {
                    title.setText("e计划" + child.getTitle().substring(0, 1));
                } else {
                    title.setText("e计划" + child.getTitle());
                }
                iv_type.setVisibility(View.GONE);
                is_news_bid_img.setVisibility(View.VISIBLE);
                title.getPaint().setFakeBoldText(true);
                is_news_bid_img.setImageResource(R.drawable.recommended_icon);
                title.setTextColor(context.getResources().getColor(R.color.rose_red_denglu));
            }
        } else {
            // Neither bid_type nor plan type is set, so only the news-bid flag chooses between the
            // rose-red title and the diya_img logo.
            if (child.isIs_news_bid()) {
                title.getPaint().setFakeBoldText(true);
                iv_type.setVisibility(View.GONE);
                title.setText(child.getTitle());
                title.setTextColor(context.getResources().getColor(R.color.rose_red_denglu));
                is_news_bid_img.setVisibility(View.VISIBLE);
            } else {
                iv_type.setVisibility(View.VISIBLE);
                iv_type.setImageResource(R.drawable.diya_img);
                title.setText(child.getTitle());

                title.setTextColor(context.getResources().getColor(R.color.bg_blue_progressbar1));
                title.setText(child.getTitle());
            }
        }
        // StringManager.parseAmount formats the amount, which is placed between the ￥ sign and the
        // 元 suffix.
        money.setText("￥"+StringManager.parseAmount(child.getAmount()) + "元");
        // Shows the period number followed by the unit text that PersonUtils.getTimeUnit gives for
        // period_unit.
        date.setText(child.getPeriod() + PersonUtils.getTimeUnit(child.getPeriod_unit(), inflater.getContext()));
        // Double.valueOf throws on a non-numeric loan_schedule; the parsed value drives the round
        // progress bar.
        double doubleTypeProgress=Double.valueOf(child.getLoan_schedule());
        roundProgressBar1.setNewProgress(doubleTypeProgress);
        return view;
    }

    /**
     * Needed before setAddRates(true) can take effect, because the rate lookup in getView iterates
     * this list.
     */
    public void setRateList(ArrayList<HashMap<String, String>> rateList) {
        this.rateList = rateList;
    }

    /**
     * Applies to rows built from the next redraw on; rows already on screen keep their rate text.
     */
    public void setAddRates(boolean addRates) {
        isAddRates = addRates;
    }
}
