/*
 * Lists PaymentBean01 repayment records as item_payment1 rows showing the title, bid number,
 * income amount and repayment date. The flag given at construction picks one collected-state label
 * shared by every row. Each nullable field is replaced by a single space before display, and every
 * view is set on each call, so no row keeps the previous row's values.
 */
package com.rennevel.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennevel.R;
import com.rennevel.entity.PaymentBean01;
import com.rennevel.manager.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

public class PaymentAdapter1 extends BaseAdapter {
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DecimalFormat df = new DecimalFormat("##0.0");
	List<PaymentBean01> data;
	private LayoutInflater inflater;
	private Activity context;
	int flag;
	public PaymentAdapter1(Activity context,List<PaymentBean01> data,int flag) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.flag = flag;
		this.data = data;
	}
	
	@Override
	public int getCount() {
		// Null data counts as zero rows. getItem and getView index the list without checking.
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
	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_payment1, null);
			viewHolder.data_tv=(TextView)convertView.findViewById(R.id.data_tv);
			viewHolder.car_bat=(TextView)convertView.findViewById(R.id.car_bat);
			viewHolder.num_bat=(TextView)convertView.findViewById(R.id.num_bat);
			viewHolder.money_much=(TextView)convertView.findViewById(R.id.money_much);
			viewHolder.collection=(TextView)convertView.findViewById(R.id.collection);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Flag 1 labels every row as not yet received; any other value, including 0, labels it
		// received.
		if (flag == 1) {
			viewHolder.collection.setText("未收款");
		}else {
			viewHolder.collection.setText("已收款");
		}
		PaymentBean01 bean = data.get(position);
		String c_bat,n_bat,m_much;
		// Each null field falls back to a single space, so a missing amount still shows as " 元"
		// and a missing bid number as "编号： ".
		if (bean.getTitle()!=null) {
			c_bat = bean.getTitle();
		}else {
			c_bat = " ";
		}
		if (bean.getIncome_amounts()!=null) {
			m_much = bean.getIncome_amounts();
		}else {
			m_much = " ";
		}
		if (bean.getBid_no()!=null) {
			n_bat = bean.getBid_no();
		}else {
			n_bat = " ";
		}
		viewHolder.car_bat.setText(c_bat);
		viewHolder.money_much.setText(m_much+"元");
		viewHolder.num_bat.setText("编号："+n_bat);
		// Repayment_time is formatted as yyyy-MM-dd from its epoch milliseconds. The local String
		// named data hides the list field only inside this block.
		if (bean.getRepayment_time()!=null) {
			String data = Utils.getDate("yyyy-MM-dd", bean.getRepayment_time().getTime());
			viewHolder.data_tv.setText(data);
		}else {
			viewHolder.data_tv.setText(" ");
		}
		
		return convertView;
	} 
	
	/**
	 * Holds the five TextViews of a row, stored in its tag.
	 */
	public class ViewHolder {
		private TextView car_bat,num_bat,money_much,collection,data_tv;
	}
}
