/*
 * Binds MyWelfare01 records to rows of the activity_red_pack layout, showing each record as one of
 * two kinds of red packet. getView inflates a row and caches its views in a ViewHolder kept as the
 * view's tag, then fills them from the record at that position. The reward type picks the kind
 * label and the pair of background images. The status picks the overlay image, its visibility and
 * the amount color. Period, minimum expense and expiry date are filled the same way for both
 * kinds, and none of the record's fields are checked for null.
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
import com.rennevel.entity.MyWelfare01;
import com.rennevel.manager.Utils;

import java.text.DecimalFormat;
import java.util.List;

public class MyWelfareAdapter1 extends BaseAdapter {

	private Activity context;
	/**
	 * Package-private and held by reference, so the caller's list is what each count and row
	 * reads.
	 */
	List<MyWelfare01> data;

	int flag;

	private LayoutInflater inflater;
	private DecimalFormat df = new DecimalFormat("##0.0");

	public MyWelfareAdapter1(Activity context, List<MyWelfare01> data) {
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
		return position;
	}

	public void clear() {

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		// Views are inflated and looked up only when no recycled row is passed in; the holder then
		// travels with the view through setTag and getTag.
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

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		MyWelfare01 bean = data.get(position);

		// Reward type "1" selects the first kind; every other value, including an unexpected one,
		// falls to the else branch.
		if (bean.getReward_type().equals("1")) {//投资红包
			viewHolder.red_money_name.setText("投资红包：");
			// Every status branch sets user_overdue visibility, the meney_tv1 color and the
			// bg_redpack image, so these three never carry over from a recycled row; statuses
			// other than 1, 2 and 4 share the last branch.
			if (bean.getStatus().equals("1")) {
				viewHolder.user_overdue.setVisibility(View.VISIBLE);
				viewHolder.meney_tv1.setTextColor(parent.getContext()
						.getResources().getColor(R.color.text_gray));
				viewHolder.user_overdue
						.setImageResource(R.drawable.already_overdue_vouchers);
				viewHolder.bg_redpack
						.setImageResource(R.drawable.investment_red_false);
			} else if (bean.getStatus().equals("2")) {
				viewHolder.user_overdue.setVisibility(View.GONE);

				viewHolder.meney_tv1.setTextColor(parent.getContext()
						.getResources().getColor(R.color.yellow));
				viewHolder.bg_redpack
						.setImageResource(R.drawable.investment_red_true);
			} else if (bean.getStatus().equals("4")) {
				viewHolder.user_overdue.setVisibility(View.VISIBLE);
				viewHolder.bg_redpack
						.setImageResource(R.drawable.investment_red_true);
				viewHolder.meney_tv1.setTextColor(parent.getContext()
						.getResources().getColor(R.color.yellow));
				viewHolder.user_overdue
						.setImageResource(R.drawable.usrer_process);
			} else {
				viewHolder.user_overdue.setVisibility(View.VISIBLE);
				viewHolder.meney_tv1.setTextColor(parent.getContext()
						.getResources().getColor(R.color.text_gray));
				viewHolder.user_overdue.setImageResource(R.drawable.already_data);
				viewHolder.bg_redpack
						.setImageResource(R.drawable.investment_red_false);
			}
		} else {//现金红包
			viewHolder.red_money_name.setText("现金红包：");
			if (bean.getStatus().equals("1")) {
				viewHolder.meney_tv1.setTextColor(parent.getContext()
						.getResources().getColor(R.color.text_gray));
				viewHolder.user_overdue.setVisibility(View.VISIBLE);
				viewHolder.user_overdue
						.setImageResource(R.drawable.already_overdue_vouchers);
				viewHolder.bg_redpack
						.setImageResource(R.drawable.cash_red_false);
			} else if (bean.getStatus().equals("2")) {
				viewHolder.user_overdue.setVisibility(View.GONE);
				viewHolder.bg_redpack
						.setImageResource(R.drawable.cash_red_true);

				viewHolder.meney_tv1.setTextColor(parent.getContext()
						.getResources().getColor(R.color.yellow));
			} else if (bean.getStatus().equals("4")) {
				viewHolder.user_overdue.setVisibility(View.VISIBLE);
				viewHolder.bg_redpack
						.setImageResource(R.drawable.cash_red_true);

				viewHolder.meney_tv1.setTextColor(parent.getContext()
						.getResources().getColor(R.color.yellow));
				viewHolder.user_overdue
						.setImageResource(R.drawable.usrer_process);
			} else {
				viewHolder.user_overdue.setVisibility(View.VISIBLE);
				viewHolder.meney_tv1.setTextColor(parent.getContext()
						.getResources().getColor(R.color.text_gray));
				viewHolder.user_overdue.setImageResource(R.drawable.already_data);
				viewHolder.bg_redpack
						.setImageResource(R.drawable.cash_red_false);
			}
		}

		// The bare amount goes here, and it appears again with 元 in meney_tv1 below.
		viewHolder.money_red_pack.setText(bean.getAmount() );
		// Period "0" shows the 通用 label; otherwise the period is wrapped, e.g. "3" gives 仅限3月标.
		if (bean.getPeriod().equals("0")) {
			viewHolder.limit_data.setText("通用");
			viewHolder.data_conditions.setVisibility(View.GONE);
		} else {
			viewHolder.limit_data.setText("仅限" + bean.getPeriod() + "月标");
			viewHolder.data_conditions.setVisibility(View.GONE);
		}
		
		// Minimum expense is shown without a unit, and tv_activation supplies 元激活 after it, e.g.
		// "100" reads as 100 then 元激活.
		viewHolder.tv_money_limt.setText(bean.getMin_expense());
		viewHolder.tv_activation.setText("元激活");
		// getExpire_time() must be non-null; its getTime() value is formatted through
		// Utils.getDate with the yyyy-MM-dd pattern.
		viewHolder.time_limt.setText(Utils.getDate("yyyy-MM-dd", bean
				.getExpire_time().getTime()));
		// meney_tv1 is made visible and meney_tv2 hidden on every bind, so this adapter shows the
		// amount with 元 in a single view.
		viewHolder.meney_tv1.setVisibility(View.VISIBLE);
		viewHolder.meney_tv1.setText(bean.getAmount()+"元");
		viewHolder.meney_tv2.setVisibility(View.GONE);
		return convertView;
	}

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
