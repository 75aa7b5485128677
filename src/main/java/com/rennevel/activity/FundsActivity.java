/*
 * Shows funds records filtered by type and date range. A pull-down or the search button reloads
 * the list, and a pull-up appends the next page. request builds the query from the spinner
 * position and the two date labels, and handler merges each reply into FundsAdapter and updates
 * the paging state. The date dialog writes the picked date into whichever label was tapped. page
 * and refresh are shared between the refresh callbacks and handler, so they must be set before
 * request is called.
 */
package com.rennevel.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.rennevel.entity.FundsRecords;
import com.rennevel.manager.L;
import com.rennevel.manager.ListViewUtils;
import com.rennevel.manager.TitleManager;
import com.rennevel.manager.Utils;
import com.rennevel.pulltorefresh.PullToRefreshBase;
import com.rennevel.pulltorefresh.PullToRefreshExListView;
import com.rennevel.slidingexpand.library.ActionSlideExpandableListView;
import com.rennevel.utils.T;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FundsActivity
		extends BaseActivity
		implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<ActionSlideExpandableListView>{

	/**
	 * 1-based page sent as currPage; it is reset to 1 on pull-down and advanced by handler only
	 * when a reply has rows.
	 */
	private int page = 1;
	private RequestQueue requen;
	private PullToRefreshExListView ptfex;
	private ActionSlideExpandableListView actv;
	private FundsAdapter mainAdp;
	private Spinner sp;
	private TextView time1, time2,curTv;
	private ClearDateDialog dateDialog;
	/**
	 * Year, 0-based month and day for the start label; it starts at today and is changed by
	 * dateListen through tf.
	 */
	private int[] timeField;
	/**
	 * Same as timeField, for the end label.
	 */
	private int [] timeField2;
	/**
	 * Points at timeField or timeField2, chosen in onClick, so dateListen writes into the array of
	 * the label being edited.
	 */
	private int [] tf;
	/**
	 * True for a pull-down; it tells handler to clear the adapter before adding the reply.
	 */
	private boolean refresh;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fund_record);
		TitleManager.showTitle(this, null, R.string.zjjl, true, 0,
				R.string.tv_back,0);
		requen = Volley.newRequestQueue(this);
		Calendar calen = Calendar.getInstance();
		// Calendar.MONTH is 0-based, which is the same form the date dialog takes and returns.
		timeField = new int[]{calen.get(Calendar.YEAR),calen.get(Calendar.MONTH),calen.get(Calendar.DATE)};
		L.d(timeField[0]+"  "+ timeField[1]+"  "+ timeField[2]+"");
		timeField2 = new int[]{calen.get(Calendar.YEAR),calen.get(Calendar.MONTH),calen.get(Calendar.DATE)};
		L.d(timeField[0]+"  "+ timeField[1]+"  "+ timeField[2]+"");
		initView();
		// Starts a refresh on the list so the first page loads when the screen opens.
		ptfex.doPullRefreshing(false, 0);
	}
	@SuppressLint("NewApi")
	private void initView() {
		ptfex = (PullToRefreshExListView) findViewById(R.id.funds_expand_list);
		actv = (ActionSlideExpandableListView) ListViewUtils.getExListView(
				ptfex, true, this);
		mainAdp = new FundsAdapter(this);
		actv.setAdapter(mainAdp, R.id.funds_expand_key, R.id.funds_expand_target);
		ptfex.setOnRefreshListener(this);
		time1 = (TextView) findViewById(R.id.time_one);
		time2 = (TextView) findViewById(R.id.time_two);
		time1.setOnClickListener(this);
		time2.setOnClickListener(this);
		sp = (Spinner) findViewById(R.id.funds_spinner);
		CusSpinAdapter cus = new CusSpinAdapter(this, new ArrayList<String>());
		// Spinner items come from R.array.funds_type; request sends the selected index as purpose.
		cus.addAll(getResources().getStringArray(R.array.funds_type));
		sp.setAdapter(cus);
		findViewById(R.id.search).setOnClickListener(this);
	}

	private void request() {
		Map<String, String> mp = DataHandler.getNewParameters("97");
		BaseApplication bba = (BaseApplication) getApplication();
		mp.put("id", bba.getUser_2().getId() + "");
		mp.put("currPage", page + "");
		mp.put("purpose", sp.getSelectedItemPosition() + "");
		// Dates are sent as the labels' text: yyyy-MM-dd after a pick, or empty after the dialog's
		// clear action.
		String str1 = time1.getText().toString();
		String str2 = time2.getText().toString();
		
		mp.put("startTime", str1);
		mp.put("lastTime", str2);
		DataHandler.sendListRequest(requen, mp, this, handler);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Only what == 200 is parsed; any other message just ends the refresh indicators
			// below.
			if (msg.what == 200) {
				try {
					JSONObject job = (JSONObject) msg.obj;
					int totalNum = job.getJSONObject("page").getInt("totalCount");
					// On a pull-down the old rows are removed even when the reply is empty, so an
					// empty result shows an empty list.
					if(refresh)
						mainAdp.clear();
					// page advances only when rows came back, so a later pull-up after an empty
					// reply asks for the same page again.
					if (totalNum > 0) {
						mainAdp.addAll(JSON.parseArray(job.getJSONObject("page").getJSONArray("page").toString(),FundsRecords.class));
						ptfex.setLastUpdatedLabel(Utils.getCurDate());
						page++;
					}
					mainAdp.notifyDataSetChanged();
					// Stops further pull-up once all rows are loaded. For example, with totalCount
					// 25 the flag drops when the adapter reaches 25 rows; with totalCount 0 it
					// drops at once.
					if(mainAdp.getCount()>=totalNum){
						ptfex.setHasMoreData(false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Both indicators are closed whatever the outcome, including a JSON parse error.
			ptfex.onPullDownRefreshComplete();
			ptfex.onPullUpRefreshComplete();
		};
	};

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ActionSlideExpandableListView> refreshView) {
		// The flag and page must be set before request, so handler sees them when the reply
		// arrives.
		refresh = true;
		page = 1;
		request();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ActionSlideExpandableListView> refreshView) {
		// page keeps the value handler left, which is the next page to fetch.
		refresh = false;
		request();
	}

	@Override
	public void onClick(View v) {
		/***
		 * 时间选择
		 */
		tf =timeField2;
		curTv = time2;
		L.d("********");
		switch (v.getId()) {
		case R.id.time_one:
			curTv = time1;
			tf= timeField;
		case R.id.time_two:
			// The dialog is built once with the first tapped label's stored date; later opens only
			// move it to the tapped label's stored date.
			if (dateDialog == null) {
				dateDialog = new ClearDateDialog(this, dateListen, tf[0],tf[1], tf[2]);
				dateDialog.setOnCleared(new ClearDateDialog.OnCleared() {
					/**接口回调**/
					@Override
					public void onclear() {
						// Reads curTv when clear is pressed, so it empties the label whose dialog
						// is open.
						L.d("****** clear is run");
						curTv.setText("");
					}
				});
			} else {
				dateDialog.updateDate(tf[0],tf[1], tf[2]);
			}
			dateDialog.show();
			break;
		case R.id.search:
			// Search reruns the list refresh so the current spinner and date filters apply.
			ptfex.doPullRefreshing(false, 0);
			break;
		default:
			break;
		}
	}
	/**
	 * 时间回调
	 */
	private DatePickerDialog.OnDateSetListener dateListen = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int mYear, int mMonth, int mDay) {
			// Writes into the array tf points at, so the label's next open starts at this date.
			tf[0] = mYear;
			tf[1] = mMonth;
			tf[2] = mDay;
			StringBuilder sb = new StringBuilder();
			// The month is shifted from 0-based, and month and day are zero-padded. For example,
			// month index 2 and day 7 give year-03-07.
			sb.append(mYear).append("-")
					.append(mMonth+1 < 10 ? "0" + (mMonth+1) : (mMonth+1)).append("-")
					.append(mDay < 10 ? "0" + mDay : mDay);
			curTv.setText(sb.toString());
		}
	};

	/**
	 * 数据适配器
	 */
	private class FundsAdapter extends BaseAdapter {
		/**
		 * Backing list; clear and addAll change it without notifying the list, so handler calls
		 * notifyDataSetChanged after them.
		 */
		private List<FundsRecords> data;
		private LayoutInflater layout;
		private Context context;
		/**
		 * Short date for the row header and full timestamp for the expanded details.
		 */
		private SimpleDateFormat shortFormat = new SimpleDateFormat("MM-dd");
		private SimpleDateFormat longFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		private String [] mTypes;
		public FundsAdapter(Context ct){
			context = ct;
			data = new ArrayList<FundsRecords>();
			layout = LayoutInflater.from(ct);
			// getView indexes this array by record type minus 1, so types are expected to start at
			// 1.
			mTypes = ct.getResources().getStringArray(R.array.transaction_type);
		}
		public void clear(){
			data.clear();
		}
		public void addAll(List<FundsRecords> list){
			data.addAll(list);
		}
		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public FundsRecords getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is the record's own id, not its position.
			return data.get(position).getId();
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			ViewHolder vh;
			// Each row is inflated once, and its child views are cached in a ViewHolder tag for
			// reuse.
			if(v==null){
				v = layout.inflate(R.layout.funds_record_list1, null);
				vh = new ViewHolder();
				vh.topAction = (TextView) v.findViewById(R.id.funds_action);
				vh.topNumber = (TextView) v.findViewById(R.id.funds_number);
				vh.topDate = (TextView) v.findViewById(R.id.funds_date);
				vh.arrow = (ImageView) v.findViewById(R.id.funds_arrow);
				vh.jyje = (TextView) v.findViewById(R.id.funds_jyje);
				vh.jylx = (TextView) v.findViewById(R.id.funds_jylx);
				vh.zhze = (TextView) v.findViewById(R.id.funds_zhze);
				vh.czsj = (TextView) v.findViewById(R.id.funds_czsj);
				vh.dsje = (TextView) v.findViewById(R.id.funds_dsje);
				vh.djje = (TextView) v.findViewById(R.id.funds_djje);
				vh.kyye = (TextView) v.findViewById(R.id.funds_kyye);
				v.setTag(vh);
			}else{
				vh = (ViewHolder) v.getTag();
			}
			FundsRecords fd = getItem(position);
			vh.topAction.setText(fd.getName());
			// The sign comes from the type: |type - 2.5| > 1 is false only for types 2 and 3,
			// which show "-". For example, type 1 gives 1.5 and shows "+".
			vh.topNumber.setText((Math.abs(fd.getType() - 2.5) > 1 ? "+" : "-")+"￥"+T.parseDouble(fd.getAmount()));
			// getTime().getTime() gives epoch milliseconds, which are wrapped in a new Date for
			// the formatter.
			vh.topDate.setText(shortFormat.format(new Date(fd.getTime().getTime())));
			vh.jyje.setText("￥"+T.parseDouble(fd.getAmount()));
			// A type of 0 or one above the array length throws an index error here.
			vh.jylx.setText(mTypes[fd.getType()-1]);
			vh.zhze.setText("￥"+T.parseDouble(fd.getUser_balance()));
			vh.czsj.setText(longFormat.format(new Date(fd.getTime().getTime())));
			vh.dsje.setText("￥"+T.parseDouble(fd.getRecieve_amount()));
			vh.djje.setText("￥"+T.parseDouble(fd.getFreeze()));
			vh.kyye.setText("￥"+T.parseDouble(fd.getBalance()));
			return v;
		}
		
	}
	/**
	 * Holds one row's child views so getView avoids repeated findViewById calls.
	 */
	private class ViewHolder{
		TextView topAction;
		TextView topNumber;
		TextView topDate;
		ImageView arrow;
		TextView jyje;
		TextView jylx;
		TextView zhze;
		TextView czsj;
		TextView dsje;
		TextView djje;
		TextView kyye;
	}
}
