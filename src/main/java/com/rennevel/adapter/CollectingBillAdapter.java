/*
 * Binds each bill still being collected to a row: a transfer-state label, the title, the amount
 * still due, the total and already-received amounts, paid periods and overdue periods. Each row's
 * plus button opens a small popup below it with a transfer entry and a blacklist entry; the
 * transfer entry is hidden when the bill's status is 1 or -1. Each entry opens its screen through
 * UIManager.switcher with fields from the bill. Tapping the row's expandable area opens
 * InvestDetailsActivity with page_type 0. Rows are recycled through ViewHolder, and the popup
 * handle is a single adapter field shared by all rows.
 */
package com.rennevel.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rennevel.R;
import com.rennevel.activity.AddBlacklistActivity;
import com.rennevel.activity.CreditorTransferActivity;
import com.rennevel.activity.InvestDetailsActivity;
import com.rennevel.entity.CollectingBillData;
import com.rennevel.manager.StringManager;
import com.rennevel.manager.UIManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectingBillAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	List<CollectingBillData> data;
	Context c;

	/**
	 * The plus button whose popup was opened last.
	 */
	private ImageButton prev_plus;

	/**
	 * The one popup the adapter keeps a handle on; each plus click that opens a popup replaces it.
	 */
	private PopupWindow popWin;

	public CollectingBillAdapter(Context context, List<CollectingBillData> data) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Only a new row is inflated and has its child views looked up; a reused row brings its
		// holder back through the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_collecting_bill, null);

			holder.collecting_bill_title = (TextView) convertView
					.findViewById(R.id.collecting_bill_title);
			holder.collecting_bill_state= (TextView) convertView
					.findViewById(R.id.collecting_bill_state);
			holder.collecting_bill_num = (TextView) convertView
					.findViewById(R.id.collecting_bill_num);
			holder.collecting_bill_total = (TextView) convertView
					.findViewById(R.id.collecting_bill_total);
			holder.collecting_bill_already = (TextView) convertView
					.findViewById(R.id.collecting_bill_already);
			holder.collecting_bid_remain = (TextView) convertView
					.findViewById(R.id.collecting_bid_remain);
			holder.collecting_bill_pro = (TextView) convertView
					.findViewById(R.id.collecting_bill_pro);
			holder.collecting_bill_overdue = (TextView) convertView
					.findViewById(R.id.collecting_bill_overdue);
			holder.collecting_expandable = convertView
					.findViewById(R.id.collecting_expandable);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final CollectingBillData child = data.get(position);
		final int status = child.getTransfer_status();
		// -1 shows the transfer label, 0 with a transfers_id of 0 shows the normal label, and 1
		// shows the in-transfer label. Any other pair sets no text here.
		if(status == -1){
			holder.collecting_bill_state.setText(inflater.getContext().getString(R.string.records_bill_status_transfer));
		}else if(status ==0 && child.getTransfers_id() == 0){
			holder.collecting_bill_state.setText(inflater.getContext().getString(R.string.records_bill_status_normal));
		}else if(status == 1){
			holder.collecting_bill_state.setText(inflater.getContext().getString(R.string.records_bill_status_transfer_ing));
		}
		holder.collecting_bill_title.setText(child.getTitle());
		// The amount due is receiving minus received: 1200 and 300 give "￥" plus
		// parseDouble(900.0). The remain field below shows the same value, while the
		// already-received field shows the raw number.
		holder.collecting_bill_num.setText("￥"
				+ StringManager.parseDouble(child.getReceiving_amount()
						- child.getHas_received_amount()));
		holder.collecting_bill_total.setText("￥"
				+ StringManager.parseDouble(child
						.getReceiving_amount()));
		holder.collecting_bill_already.setText("￥"
				+ child.getHas_received_amount());
		holder.collecting_bill_overdue.setText(child
				.getOverdue_payback_period());

		holder.collecting_bid_remain.setText("￥"
				+ StringManager.parseDouble(child.getReceiving_amount()
						- child.getHas_received_amount()));
		// A period unit of 1, or a secondary bid, counts as one period in total, so 0 paid periods
		// read 0/1; otherwise the text is paid over total, such as 3/12.
		if (child.getPeriod_unit() == 1
				|| child.getIs_sec_bid() == true) {
			holder.collecting_bill_pro.setText(child.getHas_payback_period()
					+ "/1");
		} else {
			holder.collecting_bill_pro.setText(child.getHas_payback_period()
					+ "/" + child.getPeriod());
		}
		// 加号的点击事件
		final ImageButton plus = (ImageButton) convertView
				.findViewById(R.id.collecting_bill_plus);
		plus.setOnClickListener(new View.OnClickListener() {

			// This field shadows the adapter's c, which is why the click handlers below name
			// CollectingBillAdapter.this.c.
			private Context c;

			@Override
			public void onClick(View view) {
				if (prev_plus != null)
					prev_plus = null;
				// 已有弹窗显示时，本次点击只关闭弹窗
				if (popWin != null && popWin.isShowing()) {
					popWin.dismiss();
					if (prev_plus != plus)
						return;
				}
				// Records which button the popup about to open belongs to.
				prev_plus = plus;

				LayoutInflater layoutInflater = inflater;
				View popupWindow = layoutInflater.inflate(
						R.layout.popwindow_collecting_bill, null);
				
				// Status 0 shows both entries, so the popup is twice the button's height: a 48 px
				// button gives 96. Status 1 or -1 hides the transfer entry and uses one button
				// height. Any other status leaves the height at 0.
				int popWinHeight = 0;
				if(status == 0){
					popWinHeight = plus.getHeight()*2;
				}else if(status ==1 || status ==-1){
					popupWindow.findViewById(R.id.collected_bill_transfer)
					.setVisibility(View.GONE);
					popWinHeight = plus.getHeight();
				}
				// 创建PopupWindow对象,其中：
				// 第一个参数是用于PopupWindow中的View，
				// 第二个参数是PopupWindow的宽度，
				// 第三个参数是PopupWindow的高度，
				// 第四个参数指定PopupWindow能否获得焦点
				popWin = new PopupWindow(popupWindow, plus.getWidth(),
						popWinHeight, false);
				// 获取按钮所在位置并在相应位置上显示
				// 这里的showAsDropDown()方法显示时，是以传递进来的View的左下角为参考点的
				popWin.showAsDropDown(plus);
				//投资人债权转让操作
				View transfer = popupWindow
						.findViewById(R.id.collected_bill_transfer);
				// The transfer screen gets the bill's bid_id, its id and, as collectCapital, the
				// same remaining amount shown in the row. The adapter's Context must be an
				// Activity for the cast.
				transfer.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						popWin.dismiss();
						Map<String, Object> p = new HashMap<String, Object>();
						p.put("bid_id", data.get(position).getBid_id());
						p.put("id", data.get(position).getId());
						p.put("collectCapital",
								StringManager
										.parseDouble(data.get(position)
												.getReceiving_amount()
												- data
														.get(position)
														.getHas_received_amount()));
						UIManager.switcher((Activity) CollectingBillAdapter.this.c,
								CreditorTransferActivity.class, p);
					}
				});
				TextView blacklist = (TextView) popupWindow
						.findViewById(R.id.collecting_blacklist);
				// The blacklist screen gets the bill's bid_id and name, and it also needs an
				// Activity context.
				blacklist.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						popWin.dismiss();
						Map<String, Object> p = new HashMap<String, Object>();
						p.put("bid_id", data.get(position).getBid_id());
						p.put("name", data.get(position).getName());
						UIManager.switcher((Activity) CollectingBillAdapter.this.c,
								AddBlacklistActivity.class, p);
					}
				});
			}
		});

		// findViewById on a view returns that view itself when its own id matches, so this sets
		// the listener on collecting_expandable directly. Listeners are set again on every bind so
		// each one reads the current position.
		holder.collecting_expandable.findViewById(R.id.collecting_expandable)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Map<String, Object> p = new HashMap<String, Object>();
						p.put("borrowId", data.get(position).getBid_id());
						p.put("page_type", 0);
						UIManager.switcher((Activity) c,
								InvestDetailsActivity.class, p);
					}
				});
		return convertView;
	}

	/**
	 * Caches one row's child views; only the fields filled in getView are ever set.
	 */
	final class ViewHolder {
		public ImageView collecting_bill_type;
		public TextView collecting_bill_title;
		public TextView collecting_bill_plus;
		public TextView collecting_bill_num;
		public TextView collecting_bill_total;
		public TextView collecting_bill_already;
		public ImageView collecting_bill_right_iv;
		public TextView collecting_bill_pro;
		public TextView collecting_bid_remain;
		public TextView collecting_bill_overdue;
		public TextView collecting_bill_state;
		private View collecting_expandable;
	}
}
