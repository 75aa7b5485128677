/*
 * Feeds a list with one row per investment record held as a String-to-Object map, reusing row
 * views through a ViewHolder kept in each view's tag. The caller's list is read directly by
 * position, so the caller calls notifyDataSetChanged after changing it. Each row shows the masked
 * name, the investment amount with any positive redbag_amount appended, a source label built from
 * the client codes and the automatic-invest flag, and the record time as month-day hour:minute.
 */
package com.rennevel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennevel.R;
import com.rennevel.view.GifMovieView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BorrowerRecordBidAdpter extends BaseAdapter {

	private LayoutInflater inflater;
	Context c;
	/**
	 * getView requires name, is_crown, invest_amount, is_automatic_invest and client in every row,
	 * and planClient whenever is_automatic_invest is "true". time is a JSONObject holding epoch
	 * milliseconds under "time".
	 */
	List<Map<String,Object>> data;

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	public BorrowerRecordBidAdpter(Context context,List<Map<String,Object>> data) {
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
	
	/**
	 * Formats without decimals. Inputs below 1 use "0", and larger values are grouped by
	 * thousands, so "25000" gives "25,000" with comma grouping. Null or empty input returns "0".
	 */
	public static String getMoneyFont(String dou){
		String s;
		if(!TextUtils.isEmpty(dou)){
			double money = Double.parseDouble(dou);
			DecimalFormat df;
			
			if(money<1){
				 df = new DecimalFormat("0");
			}else{
				df = new DecimalFormat("###,###,###,###");
			}
			s = df.format(money);
		}else{
			 s = "0";
		}
		
		return s ;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates only when there is no recycled view to reuse. The holder set as the tag
			// saves later findViewById calls on that view.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_borrower_record_bill_redesign, null);
			
				holder.borrower_records_bill_person  = (TextView)convertView.findViewById(R.id.item_borrower_records_bill_person);
				holder.borrower_records_bill_money = (TextView)convertView.findViewById(R.id.item_borrower_records_bill_money);
				holder.borrower_records_bill_date = (TextView)convertView.findViewById(R.id.item_borrower_records_bill_date);
				holder.item_borrower_records_bill_app = (TextView)convertView.findViewById(R.id.item_borrower_records_bill_app);
				holder.network_gifimageview = (GifMovieView)convertView.findViewById(R.id.network_gifimageview);

				convertView.setTag(holder);
				
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Map<String,Object> child = data.get(position);
			// Masks the name to its first character plus one asterisk per remaining character, so
			// "Lee" becomes "L**".
			if(!TextUtils.isEmpty(child.get("name").toString())){
				String memberPhone = child.get("name").toString().substring(0, 1);
				for (int i = 0; i < child.get("name").toString().length() - 1; i++) {
					memberPhone = memberPhone + "*";
				}
				holder.borrower_records_bill_person.setText(memberPhone);
			}
			// is_crown is read with toString, so the key must be present. Only "1" shows the
			// animation, and any other non-empty value hides it.
			if(!TextUtils.isEmpty(child.get("is_crown").toString())){
				if(child.get("is_crown").toString().equals("1")){
					
					holder.network_gifimageview.setMovieResource(R.drawable.huanguang);
					holder.network_gifimageview.setVisibility(View.VISIBLE);
				}else{
					holder.network_gifimageview.setVisibility(View.GONE);
				}
			}
			
			// invest_amount is formatted through getMoneyFont, while redbag_amount is appended
			// unformatted and only when its integer value is positive. An investment of 12000 with
			// redbag 30 shows "12,000元+30元"; with redbag 0 it shows "12,000元".
			String howmoney = child.get("invest_amount").toString();
			String howmoney1;
			if(child.get("redbag_amount")!=null ){
				howmoney1 = child.get("redbag_amount").toString();
			}else{
				howmoney1 = "0";
			}
			String money1 = getMoneyFont(howmoney);
			holder.borrower_records_bill_money.setText(money1 + "元" +(Integer.parseInt(howmoney1)>0?"+"+ howmoney1+ "元":""));
			String[] clientArr = { "PC", "PC", "APP", "微信" };
			// A row counts as automatic only when is_automatic_invest is the string "true" and
			// both planClient and client are at most 3. Automatic rows get the planClient label
			// plus " e计划", and all other rows get the client label plus "手动". For example, "true"
			// with planClient 2 and client 0 yields "APP e计划".
			if (child.get("is_automatic_invest").toString().equals("true") && Integer.parseInt(child.get("planClient").toString())<=3 && Integer.parseInt(child.get("client").toString()) <= 3){
				holder.item_borrower_records_bill_app.setText(clientArr[Integer.parseInt(child.get("planClient").toString())] + " e计划");
			}else{
				holder.item_borrower_records_bill_app.setText(clientArr[Integer.parseInt(child.get("client").toString())] + "手动");
			}
			// A null time clears the date. A JSONException from a missing "time" entry is printed,
			// and the date text is left as it was.
			JSONObject time = (JSONObject)child.get("time");
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
				if(time != null){
					holder.borrower_records_bill_date.setText(sdf.format(new Date(time.getLong("time"))));
				}else{
					holder.borrower_records_bill_date.setText(null);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			return convertView;
	}
	
	final class ViewHolder {
		public TextView borrower_records_bill_person; //投资人
		public TextView borrower_records_bill_money; //投资金额
		public TextView borrower_records_bill_date;  //日期
		public TextView item_borrower_records_bill_app;//来源
		public GifMovieView network_gifimageview;//皇冠动画
	}

}
