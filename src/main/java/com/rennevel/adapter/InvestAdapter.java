/*
 * Binds Invest entities to investment rows. getView loads the bid and type images, shows a hot
 * badge, title, amount, period with unit, a one-decimal rate and progress. Its calculator icon
 * opens CalcRateActivity with the loan's fields. The action button opens details at exactly 100%
 * progress and otherwise starts bidding through the hosting FragmentActivity's fragment tagged
 * "1". The list is read live and not copied.
 */
package com.rennevel.adapter;

import android.app.Activity;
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
import com.rennevel.activity.CalcRateActivity;
import com.rennevel.activity.InvestDetailsActivity;
import com.rennevel.activity.TenderBidSeekActivity;
import com.rennevel.entity.Invest;
import com.rennevel.manager.ImageManager;
import com.rennevel.manager.PersonUtils;
import com.rennevel.manager.StringManager;
import com.rennevel.manager.UIManager;
import com.rennevel.view.CircleImageView;
import com.rennevel.view.NumberProgressBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InvestAdapter extends BaseAdapter {
	private Activity context;
	List<Invest> data;
	private LayoutInflater inflater;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	int flag;

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public InvestAdapter(Activity context, List<Invest> data, int flag) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.data = data;
		this.flag = flag;
	}

	final class ViewHolder {

		public TextView title;
		public TextView money;
		public TextView apr;
		public TextView date;
		public TextView img_right;
		public TextView repayType;
		public TextView iv_hot;
		public ImageView iv_clac;
		public ImageView iv_type;
		private NumberProgressBar probar;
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
		// The entity's id string is parsed on each call, so a non-numeric id throws
		// NumberFormatException; the bid click sends this long as "borrowId".
		return Long.parseLong(this.data.get(position).getId());
	}

	/**
	 * "##0.0" gives one fraction digit; for example an apr of "8%" is shown as "8.0%".
	 */
	private DecimalFormat df = new DecimalFormat("##0.0");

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
			holder.iv_hot = (TextView) view.findViewById(R.id.iv_hot);
			holder.img_right = (TextView) view.findViewById(R.id.img_right);
			holder.title = (TextView) view.findViewById(R.id.tv_invest_title);
			holder.money = (TextView) view.findViewById(R.id.tv_invest_money);
			holder.date = (TextView) view.findViewById(R.id.tv_invest_date);
			holder.apr = (TextView) view.findViewById(R.id.tv_invest_rate);
			holder.probar = (NumberProgressBar) view
					.findViewById(R.id.invest_progress);
			holder.repayType = (TextView) view.findViewById(R.id.borrowType);
			holder.toBid = (Button) view.findViewById(R.id.toBid);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) convertView.getTag();
		}

		// The item is read at click time from data.get(position), so the calculator gets whatever
		// sits at that index when tapped. Only amount is turned into a String; the other fields go
		// into the map as the getters return them.
		holder.iv_clac.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Invest child = InvestAdapter.this.data.get(position);
				Map<String, Object> p = new HashMap<String, Object>();
				p.put("amount", child.getAmount() + "");
				p.put("apr", child.getApr());
				p.put("periodUnit", child.getPeriod_unit());
				p.put("deadline", child.getPeriod());
				p.put("repayType", child.getRepayment_type_id());
				p.put("bonus_type", child.getBonus_type());
				p.put("bonus", child.getBonus());
				p.put("award_scale", child.getAward_scale());
				UIManager.switcher(context, CalcRateActivity.class, p);
			}
		});

		Invest child = this.data.get(position);

		ImageManager.getInstance().displayImage(
				PersonUtils.getImgPath(child.getBid_image_filename()),
				holder.img, ImageManager.getNewsHeadOptions());

		ImageManager.getInstance().displayImage(
				PersonUtils.getImgPath(child.getSmall_image_filename()),
				holder.iv_type, ImageManager.getViewsHeadOptions());

		// Both outcomes set visibility so a recycled row does not keep the previous item's badge.
		holder.iv_hot.setVisibility(child.getIs_hot() ? View.VISIBLE
				: View.GONE);
		holder.title.setText(child.getTitle());// 标题
		holder.money.setText("￥" + StringManager.parseAmount(child.getAmount()));// 金额
		// The unit text for the period code is resolved by PersonUtils using the inflater's
		// context.
		holder.date.setText(child.getPeriod()
				+ PersonUtils.getTimeUnit(child.getPeriod_unit(),
						inflater.getContext()));// 期限

		String reteData = child.getApr();
		// Any "%" is removed before parsing; a null or non-numeric apr throws during binding.
		String s = reteData.replaceAll("%", "").trim();
		String rete = df.format(Double.parseDouble(s));
		holder.apr.setText(rete + "%");

		// PersonUtils.getSchedule turns the stored schedule into the int that both the label and
		// the progress bar use.
		int icurrent = PersonUtils.getSchedule(child.getLoan_schedule());
		holder.img_right.setText(icurrent + "%");
		holder.probar.setProgress(icurrent);

		// Only exactly 100 switches to the detail button; every other value keeps the bid button.
		if (icurrent == 100) {
			final String borrowId = child.getId();
			holder.toBid.setText("查看详情");
			holder.toBid.setBackgroundResource(R.drawable.pressed_white_button);
			holder.toBid.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent it = new Intent(context, InvestDetailsActivity.class);
					it.putExtra("borrowId", borrowId);
					context.startActivity(it);
				}
			});
		} else {
			holder.toBid.setText("立即投标");
			holder.toBid.setBackgroundResource(R.drawable.selector_red_button);
			holder.toBid.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The intent is started from the fragment tagged "1" so its onActivityResult
					// sees request code 170. The context must be a FragmentActivity holding that
					// fragment, or the cast or the lookup fails.
					Intent it = new Intent(context, TenderBidSeekActivity.class);
					it.putExtra("X_X", 1);
					it.putExtra("borrowId", getItemId(position));
					((FragmentActivity) context)
							.getSupportFragmentManager()
							.findFragmentByTag("1")
							.startActivityForResult(it,
									170);
				}
			});
		}
		holder.repayType.setText(child.getRepay_name());

		return view;
	}
}
