/*
 * Feeds a list with one row per investment record, each held as a String-to-Object map, and fills
 * a shared row layout through a cached ViewHolder. getCount, getItem and getView all read the
 * caller's list directly by position, so the caller must call notifyDataSetChanged after changing
 * it. Each row masks the person's name, shows amount plus redbag_amount formatted by getMoneyFont,
 * picks a source label from the type code, and formats the nested time value as month-day
 * hour:minute.
 */
package com.rennevel.adapter;

import android.app.Activity;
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

public class BorrowerRecordBidAdapter01 extends BaseAdapter {

	private LayoutInflater inflater;
	Context c;
	/**
	 * getView requires realityName, amount and type in every row. amount and redbag_amount must be
	 * Integer objects, and time must be a JSONObject with a long under "time".
	 */
	List<Map<String,Object>> data;
	private Activity mActivity;
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	
	public BorrowerRecordBidAdapter01(Context context,List<Map<String,Object>> data) {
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
	 * Parses the string as a double and formats it with no decimals. Values below 1 use the plain
	 * pattern "0"; larger values get a grouping separator every three digits, so "1234567" becomes
	 * "1,234,567" in a locale that groups with commas. A null or empty input returns "0", and
	 * non-numeric text throws NumberFormatException.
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
			
			// Inflates a row only when the list has no recycled view to offer. The holder stored
			// as the tag lets a recycled view reuse its looked-up children instead of calling
			// findViewById again.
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

			Map<String,Object> child = (Map<String, Object>)data.get(position);
			// Keeps the first character and adds one asterisk for each remaining character. For
			// "Abc" the loop runs length - 1 = 2 times and gives "A**".
			if(!TextUtils.isEmpty(child.get("realityName").toString())){
				String memberPhone = child.get("realityName").toString().substring(0, 1);
				for (int i = 0; i < child.get("realityName").toString().length() - 1; i++) {
					memberPhone = memberPhone + "*";
				}
				holder.borrower_records_bill_person.setText(memberPhone);
			}
			// The crown animation is shown only when is_crown is "1". When the key is absent, the
			// view's visibility is left untouched.
			if(child.get("is_crown")!=null ){
				if(child.get("is_crown").toString().equals("1")){
					
					holder.network_gifimageview.setMovieResource(R.drawable.huanguang);
					holder.network_gifimageview.setVisibility(View.VISIBLE);
				}else{
					holder.network_gifimageview.setVisibility(View.GONE);
				}
			}
			
			// The displayed total includes redbag_amount, counted as 0 when the key is missing.
			// For example, amount 5000 and redbag_amount 50 give 5050, shown as "5,050" followed
			// by the currency suffix.
			int num1 = (Integer)child.get("amount");
			int num2;
			if(child.get("redbag_amount")!=null ){
				num2 = (Integer)child.get("redbag_amount");
			}else{
				num2 = 0;
			}
			int totalnum = num1 + num2;
			String newNomey = getMoneyFont(totalnum+"");
			holder.borrower_records_bill_money.setText(newNomey + "元");
			// Codes 0 and 1 both map to "PC", 2 maps to "APP" and 3 maps to the last label. Codes
			// above 3 fall back to index 0.
			String[] clientArr = { "PC", "PC", "APP", "微信" ,};
			if(Integer.parseInt(child.get("type").toString())<=3){
				holder.item_borrower_records_bill_app.setText(clientArr[Integer.parseInt(child.get("type").toString())]);
			}else{
				holder.item_borrower_records_bill_app.setText(clientArr[0]);
			}
			// The inner "time" entry is read as epoch milliseconds. A null object clears the date
			// text, while a missing entry throws JSONException, which is printed and leaves the
			// previous text in place.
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
	
	/**
	 * Caches the child views of one inflated row; one instance lives in each row's tag.
	 */
	final class ViewHolder {
		
		public TextView borrower_records_bill_person; //投资人
		public TextView borrower_records_bill_money; //投资金额
		public TextView borrower_records_bill_date;  //日期
		public TextView item_borrower_records_bill_app;//来源
		public GifMovieView network_gifimageview;//皇冠动画
	}

}
