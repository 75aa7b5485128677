/*
 * Lists the periods of a repayment calculation, one CalcHuanKuanEntity.ChildHuanKuan per row. Each
 * row shows the 1-based period number, the per-period payment and the remaining amount. Row views
 * are recycled through a ViewHolder stored in the view's tag, and the list is read directly by
 * position.
 */
package com.rennevel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennevel.R;
import com.rennevel.entity.CalcHuanKuanEntity;

import java.text.DecimalFormat;
import java.util.List;

public class CalcHuanKuangAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	Context c;
	List<CalcHuanKuanEntity.ChildHuanKuan> data;
	/**
	 * The pattern has no grouping and allows up to two fraction digits, with trailing zeros
	 * dropped. The trailing space in the pattern becomes a literal suffix. So 1234.5 formats as
	 * "1234.5 ", 1000 as "1000 ", and 1234.567 as "1234.57 " with the default half-even rounding.
	 */
	private DecimalFormat df = new DecimalFormat("############.## ");
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	public CalcHuanKuangAdapter(Context context,List<CalcHuanKuanEntity.ChildHuanKuan> data) {
		inflater = LayoutInflater.from(context);
		c = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates and looks up the three text views only for a new row. A recycled row gets
			// its holder back from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_calchuankuang, null);
				holder.tv_calc_order = (TextView)convertView.findViewById(R.id.tv_calc_order);
				holder.tv_calc_monPay= (TextView)convertView.findViewById(R.id.tv_calc_monPay);
				holder.tv_calc_allPay = (TextView)convertView.findViewById(R.id.tv_calc_allPay);
				convertView.setTag(holder);
				
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// The period label is derived from the list position, not from the entity, so the
			// first row shows "1" and the tenth shows "10".
			holder.tv_calc_order.setText(""+(position + 1));
			holder.tv_calc_monPay.setText(df.format(data.get(position).getMonPay()));
			holder.tv_calc_allPay.setText(df.format(data.get(position).getStillPay()));

			return convertView;
	}
	
	final class ViewHolder {
		
		public TextView tv_calc_order; //期数
		public TextView tv_calc_monPay; //每期还款
		public TextView tv_calc_allPay;  //剩余还款

	}
}
