/*
 * Binds MyWelfare02 coupon records to rows of the activity_red_pack layout, with the reward type
 * choosing between a percentage coupon and an amount coupon. getView inflates a row once and keeps
 * its views in a ViewHolder set as the view's tag, reusing it for recycled rows. Within each kind,
 * the status picks the background image, whether the overlay shows and which image it holds, and
 * the gray or yellow text color. Both kinds end by writing the expiry date as yyyy-MM-dd. The
 * record's type, status, period and expiry are read without null checks.
 */
package com.rennevel.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennevel.R;
import com.rennevel.entity.MyWelfare02;
import com.rennevel.manager.Utils;

import java.text.DecimalFormat;
import java.util.List;

public class MyWelfareAdapter2 extends BaseAdapter {

    private Activity context;
    /**
     * Package-private and held by reference, so the caller's list is read directly on each count
     * and bind.
     */
    List<MyWelfare02> data;

    int flag;

    private LayoutInflater inflater;
    private DecimalFormat df = new DecimalFormat("##0.0");

    public MyWelfareAdapter2(Activity context, List<MyWelfare02> data) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change when the list is reordered.
        return position;
    }

    public void clear() {

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // Inflation and view lookup happen only when no recycled row is passed in.
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = inflater.inflate(R.layout.activity_red_pack, null);

            viewHolder.red_money_name = (TextView) convertView
                    .findViewById(R.id.red_money_name);
            viewHolder.money_red_pack = (TextView) convertView
                    .findViewById(R.id.money_red_pack);
            viewHolder.yuan_money = (TextView) convertView
                    .findViewById(R.id.yuan_money);

            viewHolder.limit_data = (TextView) convertView
                    .findViewById(R.id.limit_data);
            viewHolder.data_conditions = (TextView) convertView
                    .findViewById(R.id.data_conditions);

            viewHolder.money_limt = (TextView) convertView
                    .findViewById(R.id.money_limt);
            viewHolder.tv_money_limt = (TextView) convertView
                    .findViewById(R.id.tv_money_limt);

            viewHolder.tv_activation = (TextView) convertView
                    .findViewById(R.id.tv_activation);
            viewHolder.time_limt = (TextView) convertView
                    .findViewById(R.id.time_limt);
            viewHolder.user_overdue = (ImageView) convertView
                    .findViewById(R.id.user_overdue);
            viewHolder.bg_redpack = (ImageView) convertView
                    .findViewById(R.id.bg_redpack);
            viewHolder.meney_tv1 = (TextView) convertView
                    .findViewById(R.id.meney_tv1);
            viewHolder.meney_tv2 = (TextView) convertView
                    .findViewById(R.id.meney_tv2);

            // The holder is stored on the row so the else branch can fetch it with getTag instead
            // of repeating the findViewById lookups.
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        MyWelfare02 bean = data.get(position);

        // Each branch sets visibility on yuan_money, meney_tv1 and meney_tv2, so a recycled view
        // from the other branch is reset. Colors are not reset in every status.
        if (bean.getReward_type().equals("3")) {// 加息券
            // Type "3" shows the amount as a percentage: amount "1.5" gives 1.5% in
            // money_red_pack, 1.5 in meney_tv1 and % in meney_tv2, with yuan_money hidden.
            viewHolder.red_money_name.setText("加息券：");
            viewHolder.money_red_pack.setText(bean
                    .getAmount() + "%");
            viewHolder.yuan_money.setVisibility(View.GONE);

            viewHolder.money_limt.setText("金额限制：");
            // Minimum expense gets 元 appended here, e.g. "100" shows 100元.
            viewHolder.tv_money_limt.setText(bean.getMin_expense() + "元");

            viewHolder.tv_activation.setText("可用");
            viewHolder.meney_tv1.setVisibility(View.VISIBLE);
            viewHolder.meney_tv1.setText(bean.getAmount());
            viewHolder.meney_tv2.setVisibility(View.VISIBLE);
            viewHolder.meney_tv2.setText("%");
            // Period "0" shows the 通用 label; any other period is wrapped, e.g. "6" gives 仅限6月标.
            if (bean.getPeriod().equals("0")) {
                viewHolder.limit_data.setText("通用");
                viewHolder.data_conditions.setVisibility(View.GONE);
            } else {
                viewHolder.limit_data
                        .setText("仅限" + bean.getPeriod() + "月标");
                viewHolder.data_conditions.setVisibility(View.GONE);
            }
            // Status "1" and any status other than "1" or "2" both use the false background and
            // gray text on both amount views; they differ only in the overlay image.
            if (bean.getStatus().equals("1")) {
                viewHolder.user_overdue.setVisibility(View.VISIBLE);
                
                viewHolder.meney_tv1.setTextColor(parent.getContext()
                        .getResources().getColor(R.color.text_gray));
                viewHolder.user_overdue
                        .setImageResource(R.drawable.already_overdue_vouchers);
                viewHolder.bg_redpack
                        .setImageResource(R.drawable.add_increases_false);
        
                viewHolder.meney_tv2.setTextColor(parent.getContext()
                        .getResources().getColor(R.color.text_gray));
                
            } else if (bean.getStatus().equals("2")) {
                // Status "2" hides the overlay instead of setting an image, and switches both
                // amount views to yellow with the true background.
                viewHolder.user_overdue.setVisibility(View.GONE);
        
                viewHolder.meney_tv1.setTextColor(parent.getContext()
                        .getResources().getColor(R.color.yellow));
                viewHolder.meney_tv2.setTextColor(parent.getContext()
                        .getResources().getColor(R.color.yellow));
                viewHolder.bg_redpack
                        .setImageResource(R.drawable.add_increases_true);
                
            } else {
                viewHolder.user_overdue.setVisibility(View.VISIBLE);
                viewHolder.meney_tv1.setTextColor(parent.getContext()
                        .getResources().getColor(R.color.text_gray));
                viewHolder.meney_tv2.setTextColor(parent.getContext()
                        .getResources().getColor(R.color.text_gray));
                viewHolder.user_overdue
                        .setImageResource(R.drawable.already_data);
                viewHolder.bg_redpack
                        .setImageResource(R.drawable.add_increases_false);
            }
        } else {// 理财
            // Any type other than "3" is shown as an amount: money_red_pack gets the bare amount
            // with yuan_money visible beside it, and meney_tv2 shows the amount with 元 while
            // meney_tv1 is hidden.
            viewHolder.red_money_name.setText("理财券：");
            viewHolder.money_red_pack.setText(bean.getAmount());
            viewHolder.yuan_money.setVisibility(View.VISIBLE);

            // The label switches to the 使用规则 wording for this kind, while tv_money_limt still
            // appends 元 to the minimum expense.
            viewHolder.money_limt.setText("使用规则：");
            viewHolder.tv_money_limt.setText(bean.getMin_expense() + "元");

            viewHolder.tv_activation.setText("可用");
            viewHolder.meney_tv2.setVisibility(View.VISIBLE);
            viewHolder.meney_tv2.setText(bean.getAmount() + "元");

            viewHolder.meney_tv1.setVisibility(View.GONE);
            if (bean.getPeriod().equals("0")) {
                viewHolder.limit_data.setText("通用");
                viewHolder.data_conditions.setVisibility(View.GONE);
            } else {
                // Here a non-zero period is shown on its own, e.g. "6" gives just 6, unlike the
                // wrapped text of the percentage kind.
                viewHolder.limit_data.setText("" + bean.getPeriod());
                viewHolder.data_conditions.setVisibility(View.GONE);
            }
            // This kind uses the financial_true_false background for status "1" and for unknown
            // statuses, and financial_true for status "2".
            if (bean.getStatus().equals("1")) {
                viewHolder.meney_tv1.setTextColor(parent.getContext()
                        .getResources().getColor(R.color.text_gray));
                viewHolder.user_overdue.setVisibility(View.VISIBLE);
                viewHolder.user_overdue
                        .setImageResource(R.drawable.already_overdue_vouchers);
                viewHolder.bg_redpack
                        .setImageResource(R.drawable.financial_true_false);
                
                viewHolder.meney_tv2.setTextColor(parent.getContext()
                        .getResources().getColor(R.color.text_gray));
                
            } else if (bean.getStatus().equals("2")) {
                viewHolder.user_overdue.setVisibility(View.GONE);
                
                viewHolder.bg_redpack
                        .setImageResource(R.drawable.financial_true);

                viewHolder.meney_tv1.setTextColor(parent.getContext()
                        .getResources().getColor(R.color.yellow));
            } else {
                viewHolder.user_overdue.setVisibility(View.VISIBLE);
                viewHolder.meney_tv2.setTextColor(parent.getContext()
                        .getResources().getColor(R.color.text_gray));
                viewHolder.user_overdue
                        .setImageResource(R.drawable.already_data);
                viewHolder.bg_redpack
                        .setImageResource(R.drawable.financial_true_false);
            }
        }
        // Runs for both kinds; getExpire_time() must be non-null, and its getTime() value is
        // formatted through Utils.getDate with the yyyy-MM-dd pattern.
        viewHolder.time_limt.setText(Utils.getDate("yyyy-MM-dd", bean
                .getExpire_time().getTime()));
        return convertView;
    }

    /**
     * Caches the row's views so each bind skips findViewById; the fields are private but reachable
     * from the enclosing adapter because this is an inner class.
     */
    public class ViewHolder {
        private TextView red_money_name; // 投资红包
        private TextView money_red_pack; // 投资金额
        private TextView yuan_money;

        private TextView limit_data; // 期限限制
        private TextView data_conditions; // 满足条件

        private TextView money_limt; // 金额限制
        private TextView tv_money_limt; // 金额限制数值

        private TextView tv_activation; // #元激活
        private TextView time_limt; // 有效期限

        private ImageView user_overdue; // 已使用
        private ImageView bg_redpack; // 红包大背景

        private TextView meney_tv1; // 投资加息数值
        private TextView meney_tv2; // 的单位 元 激活  %
    }

}
