/*
 * Shows the user's withdrawal records in a pull-to-refresh expandable list, filtered by a type
 * spinner and begin/end date fields. Pulling down resets to page 1 and replaces the list; pulling
 * up asks for the next page and appends to it. request sends query "146" with the page, type and
 * the two date texts; hand parses records.totalCount and records.page into MyAdapter and turns
 * pull-up loading on only while records remain. A single ClearDateDialog serves both date fields;
 * onClick points curTv and tf at the field being edited, and dateListen writes the choice back
 * through them.
 */
package com.rennevel.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.adapter.CusSpinAdapter;
import com.rennevel.dialog.ClearDateDialog;
import com.rennevel.engine.DataHandler;
import com.rennevel.entity.WithdrawRecord;
import com.rennevel.manager.L;
import com.rennevel.manager.ListViewUtils;
import com.rennevel.manager.TitleManager;
import com.rennevel.manager.Utils;
import com.rennevel.pulltorefresh.PullToRefreshBase;
import com.rennevel.pulltorefresh.PullToRefreshExListView;
import com.rennevel.slidingexpand.library.ActionSlideExpandableListView;
import com.rennevel.trusteeship.TrusteeshipMgr;
import com.rennevel.utils.T;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现记录
 * 
 */
public class WithdrawRecordActivity extends Activity implements
		View.OnClickListener,
		PullToRefreshBase.OnRefreshListener<ActionSlideExpandableListView> {

	private PullToRefreshExListView ptfex;
	private ActionSlideExpandableListView actv;
	private MyAdapter mainAdp;
	private int page = 1;
	private RequestQueue requen;
	private ClearDateDialog dateDialog;
	private TextView time1, time2, curTv;
	private Spinner sp;
	/**
	 * timeField holds the begin date and timeField2 the end date as year, zero-based month, day;
	 * tf points at whichever array the open dialog edits.
	 */
	private int[] timeField, timeField2, tf;
	/**
	 * True when the last request came from a pull-down; hand uses it to clear the list and to pick
	 * which refresh-complete call to make.
	 */
	private boolean refresh;
	/**
	 * Labels for the status codes, used only when trusteeship is disabled.
	 */
	private Map<Integer, String> statusMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fund_record);
		TitleManager.showTitle(this, null, R.string.withraw_record, true, 0,
				R.string.back, 0);
		requen = Volley.newRequestQueue(this);
		Calendar calen = Calendar.getInstance();
		// Both dates start as today with Calendar's zero-based month, so the fifth of March is
		// stored as {year, 2, 5}.
		timeField = new int[] { calen.get(Calendar.YEAR),
				calen.get(Calendar.MONTH), calen.get(Calendar.DAY_OF_MONTH), };

		L.e(timeField[0] + "  " + timeField[1] + "  " + timeField[2]);

		timeField2 = new int[] { calen.get(Calendar.YEAR),
				calen.get(Calendar.MONTH), calen.get(Calendar.DAY_OF_MONTH), };
		L.e(timeField[0] + "  " + timeField[1] + "  " + timeField[2]);

		statusMap = new HashMap<Integer, String>();
		statusMap.put(-1, "未通过");
		statusMap.put(0, "审核中");
		statusMap.put(1, "付款中");
		statusMap.put(2, "已通过");

		initView();
		// Starts the first load through the refresh control, the same call the search button
		// makes.
		ptfex.doPullRefreshing(false, 0);

	}

	@SuppressLint("NewApi")
	private void initView() {
		ptfex = (PullToRefreshExListView) findViewById(R.id.funds_expand_list);
		// Scroll-triggered loading is off; further pages come only from pull-up, which hand
		// enables while records remain.
		ptfex.setScrollLoadEnabled(false);
		actv = ListViewUtils.getExListView(ptfex, true, this);
		mainAdp = new MyAdapter(this);
		actv.setAdapter(mainAdp, R.id.funds_expand_key,
				R.id.funds_expand_target);

		ptfex.setOnRefreshListener(this);

		time1 = (TextView) findViewById(R.id.time_one);
		time2 = (TextView) findViewById(R.id.time_two);
		time1.setOnClickListener(this);
		time2.setOnClickListener(this);

		sp = (Spinner) findViewById(R.id.funds_spinner);
		CusSpinAdapter cus = new CusSpinAdapter(this, new ArrayList<String>());
		cus.addAll(getResources().getStringArray(R.array.withdraw_type));
		sp.setAdapter(cus);

		findViewById(R.id.search).setOnClickListener(this);
	}

	private void request() {
		Map<String, String> mp = DataHandler.getNewParameters("146");
		BaseApplication bba = (BaseApplication) getApplication();
		mp.put("user_id", "" + bba.getUser_2().getId());
		mp.put("currPage", page + "");
		// The type sent is the spinner position, so the order of R.array.withdraw_type decides the
		// codes; the first entry sends "0".
		mp.put("type", sp.getSelectedItemPosition() + "");
		String str1 = time1.getText().toString();
		String str2 = time2.getText().toString();
		// Dates go out exactly as shown: "yyyy-MM-dd" after a pick, or empty after the dialog is
		// cleared.
		mp.put("beginTime", str1);
		mp.put("endTime", str2);
		L.d("******** " + DataHandler.getBuildUrl(mp));
		DataHandler.sendListRequest(requen, mp, this, hand);
	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ActionSlideExpandableListView> refreshView) {
		refresh = true;
		// Page 1 together with refresh set makes hand clear the old rows before adding the new
		// ones.
		page = 1;
		request();
	}

	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<ActionSlideExpandableListView> refreshView) {
		refresh = false;
		// The page number rises before the request, so after page 1 the first pull-up asks for
		// page 2.
		page++;
		request();
	}

	@Override
	public void onClick(View v) {
		// The end-date field is the default target; the time_one case switches to the begin date
		// and then falls through, with no break, into the dialog code.
		tf = timeField2;
		curTv = time2;
		L.d("********");
		switch (v.getId()) {
		case R.id.time_one:
			curTv = time1;
			tf = timeField;
		case R.id.time_two:
			// One dialog is reused. It is created with the first field's stored date and later
			// moved with updateDate; its clear callback empties whichever field curTv names at
			// that moment, leaving that field's array unchanged.
			if (dateDialog == null) {
				dateDialog = new ClearDateDialog(this, dateListen, tf[0],
						tf[1], tf[2]);
				dateDialog
						.setOnCleared(new ClearDateDialog.OnCleared() {

							@Override
							public void onclear() {
								curTv.setText("");

							}
						});
			} else {
				dateDialog.updateDate(tf[0], tf[1], tf[2]);
			}
			dateDialog.show();
			break;
		case R.id.search:
			ptfex.doPullRefreshing(false, 0);
			break;
		}
	}

	private DatePickerDialog.OnDateSetListener dateListen = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int mYear, int mMonth, int mDay) {
			// Saving the pick into tf makes the next opening of that field start at this date.
			tf[0] = mYear;
			tf[1] = mMonth;
			tf[2] = mDay;
			StringBuilder sb = new StringBuilder();
			// The month gets 1 added because the picker's month is zero-based, and both parts are
			// zero-padded: mMonth 2 and mDay 5 give "-03-05".
			sb.append(mYear)
					.append("-")
					.append(mMonth + 1 < 10 ? "0" + (mMonth + 1) : mMonth + 1)
					.append("-").append(mDay < 10 ? "0" + mDay : mDay);
			curTv.setText(sb.toString());
			Log.e("sb.toString", sb.toString());

		}
	};

	/**
	 * clear and addAll do not notify the list; hand calls notifyDataSetChanged after changing the
	 * data.
	 */
	private class MyAdapter extends BaseAdapter {

		/**
		 * The short form is for the audit time in the row header; the long form is for the apply
		 * and pay times.
		 */
		private SimpleDateFormat shortFormat = new SimpleDateFormat("MM-dd");
		private SimpleDateFormat longFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		private List<WithdrawRecord> data;
		private Context context;
		private LayoutInflater layout;

		public MyAdapter(Context ct) {
			context = ct;
			data = new ArrayList<WithdrawRecord>();
			layout = LayoutInflater.from(ct);
		}

		public void clear() {
			data.clear();
		}

		public void addAll(List<WithdrawRecord> list) {
			data.addAll(list);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public WithdrawRecord getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return data.get(position).getId();
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			ViewHolder vh;
			// A new row is inflated only when none is recycled; its looked-up views are kept in
			// the tag for reuse.
			if (v == null) {
				v = layout.inflate(R.layout.item_withdraw_record, null);
				vh = new ViewHolder();
				vh.arrow = (ImageView) v.findViewById(R.id.arrow);
				vh.status = (TextView) v.findViewById(R.id.withdraw_status);
				vh.topNumber = (TextView) v.findViewById(R.id.withdraw_amount);
				vh.topDate = (TextView) v.findViewById(R.id.withdraw_date);

				vh.bank = (TextView) v.findViewById(R.id.withdraw_bank);
				vh.account = (TextView) v.findViewById(R.id.withdraw_account);
				vh.apply = (TextView) v.findViewById(R.id.apply_time);
				vh.pay = (TextView) v.findViewById(R.id.pay_time);

				v.setTag(vh);
			} else {
				vh = (ViewHolder) v.getTag();
			}
			WithdrawRecord record = getItem(position);
			// With trusteeship enabled only status 2 reads "成功" and every other code "失败";
			// otherwise the label comes from statusMap, and a code missing from it shows as "null"
			// through string concatenation.
			if(TrusteeshipMgr.isEnable()){
				vh.status.setText("状态："+(record.getStatus()==2?"成功":"失败"));				
			}else{
				vh.status.setText("状态："+statusMap.get(record.getStatus()));
			}
			vh.topNumber.setText("￥"
					+ T.parseDouble(record.getAmount()));
			// A missing time shows as "--".
			String audit_time = "--";

			if (record.getAudit_time() != null) {
				audit_time = shortFormat.format(new Date(record.getAudit_time()
						.getTime()));

			}
			vh.topDate.setText(audit_time);
			vh.bank.setText("" + record.getBank_name());
			vh.account.setText("" + record.getAccount());
			vh.apply.setText(record.getTime() != null ? longFormat
					.format(new Date(record.getTime().getTime())) : "--");
			vh.pay.setText(record.getPay_time() != null ? longFormat
					.format(new Date(record.getPay_time().getTime())) : "--");
			return v;
		}
	}

	private class ViewHolder {
		TextView status, topNumber, topDate, apply, pay, bank, account;
		ImageView arrow;
	}

	private Handler hand = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try {
				JSONObject obj = (JSONObject) msg.obj;
				// Only result code 200 updates the list; other codes skip straight to finishing
				// the refresh below.
				if (msg.what == 200) {
					int totalNum = obj.getJSONObject("records").getInt(
							"totalCount");
					if (refresh) {
						mainAdp.clear();
					}
					// With a total of zero nothing is parsed, so after a pull-down clear the list
					// is left empty.
					if (totalNum > 0) {
						mainAdp.addAll(JSON.parseArray(obj
								.getJSONObject("records").getJSONArray("page")
								.toString(), WithdrawRecord.class));
						ptfex.setLastUpdatedLabel(Utils.getCurDate());
					}
					mainAdp.notifyDataSetChanged();
					// Pull-up stays on only while fewer rows are loaded than the total: with 25 in
					// total, 10 loaded keeps it on, and 25 loaded turns it off and clears
					// hasMoreData.
					ptfex.setPullLoadEnabled(mainAdp.getCount() < totalNum);
					ptfex.setHasMoreData(mainAdp.getCount() >= totalNum ? false
							: true);

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// This runs after the try, so the refresh indicator is finished even after a JSON
			// error or a non-200 code.
			if (refresh) {
				ptfex.onPullDownRefreshComplete();

			} else if (ptfex.hasMoreData()) {
				ptfex.onPullUpRefreshComplete();
			}
		};
	};
}
