/*
 * Shows FundsRecords as transaction rows through a ViewHolder cached in each row's tag. Each row
 * has the date as month-day, a weekday character, the amount, the summary, and an icon whose text
 * and background depend on the operation code. getWeek turns the record time into a weekday by
 * formatting it as yyyy-MM-dd and parsing it back into a Calendar. getCount treats a null list as
 * empty.
 */
package com.rennevel.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennevel.R;
import com.rennevel.entity.FundsRecords;
import com.rennevel.manager.Utils;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class HaoYiJieTradindDetailAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Activity context;
	private List<FundsRecords> data;
	private DecimalFormat df = new DecimalFormat("##0.0");
	int flag;
	public HaoYiJieTradindDetailAdapter(Activity context, List<FundsRecords> data) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.data = data;
	}
	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of throwing.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder = null;
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.hyj_item_transaction_details, null);
			viewHolder.week_tv = (TextView)convertView.findViewById(R.id.week_tv);
			viewHolder.date_time = (TextView)convertView.findViewById(R.id.date_time);
			viewHolder.account_mun  = (TextView)convertView.findViewById(R.id.account_mun);
			viewHolder.content_tv = (TextView)convertView.findViewById(R.id.content_tv);
			viewHolder.detail_icon  = (TextView)convertView.findViewById(R.id.detail_icon);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		FundsRecords bean = data.get(position);
		viewHolder.date_time.setText(""+bean.getTime().getTime());
		viewHolder.account_mun.setText(bean.getAmount());
		viewHolder.content_tv.setText(bean.getSummary());
		// The operation is compared by its string form: "1" gives the red icon, "2" the blue icon,
		// and anything else the gray icon; a null operation throws.
		if(bean.getOperation().toString().equals("1")){
			viewHolder.detail_icon.setText("收");
			viewHolder.detail_icon.setBackgroundResource(R.drawable.hyj_red_icon);
		}else if(bean.getOperation().toString().equals("2")){
			viewHolder.detail_icon.setText("支");
			viewHolder.detail_icon.setBackgroundResource(R.drawable.hyj_blue_icon);
		}else{
			viewHolder.detail_icon.setText("其");
			viewHolder.detail_icon.setBackgroundResource(R.drawable.hyj_gray_icon);
		}
		// This is the date text that stays on the row: only month and day, with the weekday shown
		// separately below.
		viewHolder.date_time.setText(Utils.getDate("MM-dd", bean.getTime().getTime()));
		// The weekday is derived from the full yyyy-MM-dd form of the same timestamp, since
		// month-day alone does not fix the day of the week.
		String weekt=Utils.getDate("yyyy-MM-dd", bean.getTime().getTime());
		String weekChange = getWeek(weekt);
		viewHolder.week_tv.setText("周"+weekChange);
		return convertView;
	}
	/**
	 *	根据日期计算出当前日期的星期
	 */
	private String getWeek(String pTime) {
		// Exactly one check below adds a character, because DAY_OF_WEEK always runs from 1
		// (Sunday) to 7 (Saturday).
		String Week = "";
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		try {
			// If parsing fails, c keeps the current time from Calendar.getInstance(), so today's
			// weekday is returned.
			c.setTime(format.parse(pTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Sunday (1) maps to 天, and 2 to 7 map to 一 through 六. For example, a Wednesday gives 4,
		// so "三" is returned and the row shows 周三.
		if (c.get(Calendar.DAY_OF_WEEK) == 1) {
			Week += "天";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 2) {
			Week += "一";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 3) {
			Week += "二";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 4) {
			Week += "三";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 5) {
			Week += "四";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 6) {
			Week += "五";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 7) {
			Week += "六";
		}
		return Week;
	}
	
	/**
	 * Caches the five text views found once per inflated row.
	 */
	public class ViewHolder{
		
		private TextView week_tv;
		private TextView date_time;
		private TextView account_mun;
		private TextView content_tv;
		private TextView detail_icon;
		
	}
	
	
}
