/*
 * Shows MyFinabcuak01 investment records in item_my_invest rows, with a recycled ViewHolder.
 * getView fills the name, rate, amount and period, a status text from bid_status, the formatted
 * expiry date and the period unit. A contract link appears only when the record has a PDF URL, and
 * tapping it opens ContractWebViewActivity with that URL as the "mUrl" extra.
 */
package com.rennevel.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennevel.R;
import com.rennevel.entity.MyFinabcuak01;
import com.rennevel.manager.Utils;
import com.rennevel.webview.ContractWebViewActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

public class MyFinancialMarkAdapter1 extends BaseAdapter {
	private LayoutInflater inflater;
	private Activity context;
	private List<MyFinabcuak01> data;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DecimalFormat df = new DecimalFormat("##0.0");
	int flag;
	private String rUrl;

	/**
	 * Keeps the list by reference; a null list is allowed and counts as empty in getCount.
	 */
	public MyFinancialMarkAdapter1(Activity c, List<MyFinabcuak01> list) {
		inflater = LayoutInflater.from(c);
		this.context = c;
		this.data = list;

	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int paramInt) {
		return data.get(paramInt);
	}

	@Override
	public long getItemId(int paramInt) {
		// The position doubles as the id.
		return paramInt;
	}

	public void clear() {

	}
	

	@Override
	public View getView(final int position, View paramView, ViewGroup paramViewGroup) {
		ViewHolder viewHolder;
		// Widgets are looked up once per inflated view and kept in its tag.
		if (paramView == null) {
			 viewHolder = new ViewHolder();
			paramView = inflater.inflate(R.layout.item_my_invest,null);
			viewHolder.tv_invest_rate = (TextView) paramView.findViewById(R.id.tv_invest_rate);
			viewHolder.getHas_invested_amount = (TextView) paramView.findViewById(R.id.investment_amount);
			viewHolder.tv_invest_tv = (TextView) paramView.findViewById(R.id.tv_invest_tv);
			viewHolder.date_limt = (TextView) paramView.findViewById(R.id.date_limt);
			viewHolder.date_due = (TextView) paramView.findViewById(R.id.date_due);
			viewHolder.car_name = (TextView) paramView.findViewById(R.id.car_name);
			viewHolder.car_icon = (ImageView) paramView.findViewById(R.id.car_icon);
			viewHolder.data_style = (TextView) paramView.findViewById(R.id.data_style);
			viewHolder.contract_tv= (TextView) paramView.findViewById(R.id.contract_tv);
			paramView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) paramView.getTag();
		}
		MyFinabcuak01 bean = data.get(position);
		// Whether the title is null decides all four values: a null title also blanks the rate,
		// amount and period, so the rate then reads " %".
		String title = bean.getTitle() != null ? bean.getTitle() : " ";
		String arp = bean.getTitle() != null ? bean.getApr() : " ";
		String amout = bean.getTitle() != null ? bean.getAmount() : " ";
		String period = bean.getTitle() != null ? bean.getPeriod() : " ";
		viewHolder.car_name.setText(title);
		viewHolder.tv_invest_rate.setText(arp + "%");
		viewHolder.getHas_invested_amount.setText(amout + "元");
		viewHolder.date_limt.setText(period);
		// Status "2" and "3" show fixed texts, and any other status shows the interest followed by
		// 元. A null status leaves the text from the row's previous use.
		if (bean.getBid_status() != null) {
			if ("2".equals(bean.getBid_status())) {
				viewHolder.tv_invest_tv.setText("借款中");
			} else if ("3".equals(bean.getBid_status())) {
				viewHolder.tv_invest_tv.setText("待放款");
			} else {
				viewHolder.tv_invest_tv.setText(bean.getCorrect_interest() + "元");
			}
		}
		if (bean.getReal_invest_expire_time() != null) {
			// The expiry time is formatted as yyyy-MM-dd; without one the field is blanked so a
			// recycled row shows no old date.
			viewHolder.date_due.setText(Utils.getDate("yyyy-MM-dd", bean.getReal_invest_expire_time().getTime()));
		} else {
			viewHolder.date_due.setText(" ");
		}
		// "-1" means years and "0" months, and anything else means days; the unit must not be
		// null, since equals is called on it.
		if (bean.getPeriod_unit().equals("-1")) {
			viewHolder.data_style.setText("年");
		} else if (bean.getPeriod_unit().equals("0")) {
			viewHolder.data_style.setText("个月");
		} else {
			viewHolder.data_style.setText("天");
		}
		if (bean.getContract_viewpdf_url() == null || "".equals(bean.getContract_viewpdf_url())) {
			viewHolder.contract_tv.setVisibility(View.GONE);
		}else{
			// rUrl holds the URL of the row bound last.
			rUrl =bean.getContract_viewpdf_url();
			viewHolder.contract_tv.setVisibility(View.VISIBLE);
			// Each bind replaces the listener. The new one reads the URL from data at click time,
			// using the captured position.
			viewHolder.contract_tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent =new Intent(context,ContractWebViewActivity.class);
					intent.putExtra("mUrl", data.get(position).getContract_viewpdf_url());
					context.startActivity(intent);
				}
			});
		}
		return paramView;
	}

	/**
	 * Holds the widgets of one inflated row.
	 */
	public class ViewHolder{
		private TextView tv_invest_rate,getHas_invested_amount,tv_invest_tv,date_limt,date_due,car_name;
		private ImageView car_icon;
		private TextView data_style;
		private TextView contract_tv;
	}
}
