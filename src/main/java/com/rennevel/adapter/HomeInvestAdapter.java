/*
 * Binds loan listings, each a map of string keys to values, to investment rows. getView reads
 * fields by key, reformats the rate to one decimal, and drives the progress bar from loan_schedule
 * truncated to an int. At exactly 100 the action button opens a detail screen; below that it
 * starts bidding through the hosting activity's fragment tagged "0". It also loads head and type
 * images through ImageManager. The context must be a FragmentActivity holding that fragment for
 * the bid click to work.
 */
package com.rennevel.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennevel.R;
import com.rennevel.activity.InvestDetailsActivity;
import com.rennevel.activity.TenderBidSeekActivity;
import com.rennevel.manager.ImageManager;
import com.rennevel.manager.Utils;
import com.rennevel.view.CircleImageView;
import com.rennevel.view.NumberProgressBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

public class HomeInvestAdapter extends BaseAdapter {
	Context c;
	List<Map<String, Object>> data;
	private LayoutInflater inflater;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * When flag is 1 the calculator icon is hidden; any other value shows it.
	 */
	int flag;

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public HomeInvestAdapter(Context context, List<Map<String, Object>> data,
			int flag) {
		this.inflater = LayoutInflater.from(context);
		this.c = context;
		this.data = data;
		this.flag = flag;
		// The pattern "##0.0" always prints one fraction digit and at least one integer digit; for
		// example 12 becomes "12.0" and 0.5 becomes "0.5".
		df = new DecimalFormat("##0.0");
	}

	final class ViewHolder {

		public TextView title;
		public TextView money;
		public TextView rate;
		public TextView date;
		public TextView img_right;
		public TextView repayType;
		public TextView iv_hot;
		public ImageView iv_clac;
		public ImageView iv_type;
		public NumberProgressBar invest_progress;
		public CircleImageView img;
		public Button toBid;
	}

	@Override
	public int getCount() {
		return this.data.size();
	}

	@Override
	public Object getItem(int position) {
		return this.data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Parses the map's "id" value. A missing id throws NullPointerException, and a non-numeric
		// one throws NumberFormatException. The bid button also uses this value as its borrowId
		// extra.
		return Long.parseLong(this.data.get(position).get("id").toString());
	}

	/**
	 * Declared here but assigned in the constructor, before any getView call can use it.
	 */
	private DecimalFormat df;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();

			view = inflater.inflate(R.layout.item_invest, null);
			holder.iv_type = (ImageView) view.findViewById(R.id.iv_type);
			holder.iv_clac = (ImageView) view.findViewById(R.id.img_clac);
			holder.img = (CircleImageView) view.findViewById(R.id.img_head);
			holder.title = (TextView) view.findViewById(R.id.tv_invest_title);
			holder.money = (TextView) view.findViewById(R.id.tv_invest_money);
			holder.date = (TextView) view.findViewById(R.id.tv_invest_date);
			holder.img_right = (TextView) view.findViewById(R.id.img_right);
			holder.invest_progress = (NumberProgressBar) view
					.findViewById(R.id.invest_progress);
			holder.rate = (TextView) view.findViewById(R.id.tv_invest_rate);
			holder.iv_hot = (TextView) view.findViewById(R.id.iv_hot);
			holder.repayType = (TextView) view.findViewById(R.id.borrowType);
			holder.toBid = (Button) view.findViewById(R.id.toBid);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) convertView.getTag();
		}

		// Both branches set visibility so a recycled row does not keep the previous flag state.
		if (this.flag == 1) {
			holder.iv_clac.setVisibility(View.GONE);
		} else {
			holder.iv_clac.setVisibility(View.VISIBLE);
		}

		Map<String, Object> child = this.data.get(position);
		Integer resid = (Integer) child.get("resid");
		String reting = child.get("creditRating") + "";
		if (reting.equals("a")) {

		} else if (reting.equals("aa")) {

		} else if (reting.equals("aaa")) {

		} else if (reting.equals("b")) {

		} else if (reting.equals("bb")) {

		} else if (reting.equals("bbb")) {

		} else if (reting.equals("c")) {

		} else if (reting.equals("bb")) {

		}
		// Each field is fetched with toString, so a missing key throws NullPointerException during
		// binding.
		holder.title.setText(child.get("title").toString());
		holder.money.setText("￥" + child.get("money").toString());
		holder.date.setText(child.get("date").toString());// 期限

		// A "%" in the rate is stripped before parsing and added back after formatting; for
		// example "12%" parses to 12.0 and is shown as "12.0%".
		String str = child.get("rate").toString();
		String rete = df.format(Double
				.parseDouble(str.replaceAll("%", "").trim()));
		holder.rate.setText(rete + "%");

		holder.iv_hot.setText("优");

		String loan_schedule = child.get("loan_schedule").toString();

		// Truncation to int means "99.9" becomes 99 and stays in the bidding branch; only a value
		// from 100 up to below 101 shows the detail button.
		float fcurrent = Float.valueOf(loan_schedule);

		int icurrent = (int) fcurrent;
		holder.invest_progress.setProgress(icurrent);
		holder.img_right.setText(icurrent + "%");

		// The borrow id is captured as a String for the detail screen's "borrowId" extra.
		if (icurrent == 100) {
			final String borrowId = child.get("id").toString();
			holder.toBid.setText("查看详情");
			holder.toBid.setBackgroundResource(R.drawable.pressed_white_button);
			// Listeners are replaced on every bind so a recycled button always acts on the item
			// now in that row.
			holder.toBid.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent it = new Intent(c, InvestDetailsActivity.class);
					it.putExtra("borrowId", borrowId);
					c.startActivity(it);
				}
			});
		} else {
			holder.toBid.setText("立即投标");
			holder.toBid.setBackgroundResource(R.drawable.selector_red_button);
			// Here "borrowId" is put as the long from getItemId, not a String. The intent is
			// started from the fragment tagged "0" so its onActivityResult receives request code
			// 170. A context that is not a FragmentActivity fails the cast, and a missing fragment
			// throws NullPointerException.
			holder.toBid.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent it = new Intent(c, TenderBidSeekActivity.class);
					it.putExtra("X_X", 1);
					it.putExtra("borrowId", getItemId(position));
					((FragmentActivity) c)
							.getSupportFragmentManager()
							.findFragmentByTag("0")
							.startActivityForResult(it,
									170);
				}
			});
		}
		holder.repayType.setText(child.get("repayment_type_name").toString());

		// The head image URL is used as stored, while the type image name is passed through
		// Utils.getImageUrl first.
		ImageManager.getInstance().displayImage(
				this.data.get(position).get("view_head").toString(), holder.img,
				ImageManager.getNewsHeadOptions());

		ImageManager.getInstance().displayImage(
				Utils.getImageUrl(child.get("small_image_filename").toString()),
				holder.iv_type, ImageManager.getNewsHeadOptions());

		return view;
	}
}
