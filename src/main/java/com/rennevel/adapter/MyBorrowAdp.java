/*
 * Shows MyColleBorrowEnty items in mycolletion_borrow rows and reuses recycled views through a
 * ViewHolder stored as each view's tag. getView loads the credit-level and type images through
 * ImageManager. It fills the title, amount, period, rate and item counts from the entry at that
 * position.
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
import com.rennevel.entity.MyColleBorrowEnty;
import com.rennevel.manager.ImageManager;
import com.rennevel.manager.PersonUtils;
import com.rennevel.manager.StringManager;
import com.rennevel.manager.Utils;

import java.util.List;

public class MyBorrowAdp extends BaseAdapter {
	private LayoutInflater inflater;
	private Activity context;
	private List<MyColleBorrowEnty> data;
	int flag;

	/**
	 * Stores the caller's list by reference; flag is kept as given.
	 */
	public MyBorrowAdp(Activity c, List<MyColleBorrowEnty> list, int flag) {
		inflater = LayoutInflater.from(c);
		this.context = c;
		data = list;
		this.flag = flag;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public MyColleBorrowEnty getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the entity's own id rather than the position.
		return getItem(position).getId();
	}

	@Override
	public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
		final ViewHolder holder;
		// Widgets are inflated and looked up only for a new row; a recycled row already carries
		// its holder in the tag.
		if (paramView == null) {
			holder = new ViewHolder();
			paramView = inflater.inflate(R.layout.mycolletion_borrow, null);
			holder.type = (ImageView) paramView.findViewById(R.id.iv_type);
			holder.creditLevel = (ImageView) paramView
					.findViewById(R.id.credit_level);
			holder.title = (TextView) paramView
					.findViewById(R.id.tv_invest_title);
			holder.money = (TextView) paramView
					.findViewById(R.id.tv_invest_money);
			holder.date = (TextView) paramView.findViewById(R.id.tv_invest_date);
			holder.rate = (TextView) paramView.findViewById(R.id.tv_invest_rate);
			holder.stuff = (TextView) paramView
					.findViewById(R.id.tv_invest_stuff);
			paramView.setTag(holder);
		} else {
			holder = (ViewHolder) paramView.getTag();
		}
		MyColleBorrowEnty child = data.get(paramInt);
		// For a null entry, the recycled row keeps whatever it showed before.
		if (child != null) {
			
			// Both image file names go through Utils.getImageUrl to form the address passed to
			// ImageManager.
			String url =   child.getCreditLevel().getImageFilename();
			
			ImageManager.getInstance().displayImage(Utils.getImageUrl(url),
					holder.creditLevel, ImageManager.getViewsHeadOptions());
			ImageManager.getInstance().displayImage(
					Utils.getImageUrl(child.getSmall_image_filename()),
					holder.type, ImageManager.getViewsHeadOptions());
			holder.title.setText(child.getTitle());
			holder.money.setText("￥"+StringManager.parseAmount(child.getAmount()));
			holder.date.setText(child.getPeriod()
					+ PersonUtils.getTimeUnit(child.getPeriod_unit(), context));
			holder.rate.setText(child.getApr() + "%");
			// Shown as owned over required, so 3 owned of 5 required reads "3/5".
			holder.stuff.setText(child.getUser_item_count_true() + "/"
					+ child.getProduct_item_count());
		}
		return paramView;
	}

	/**
	 * Caches a row's widgets so findViewById runs only once per inflated view.
	 */
	final class ViewHolder {
		public ImageView type; // 类型图片
		public ImageView creditLevel; // 信用等级图片
		public TextView title;
		public TextView money;
		public TextView date;
		public TextView rate;
		public TextView stuff;// 已有数量/所需数量
	}
}
