/*
 * Lists the signed-in user's funds records in a pull-to-refresh list, loading one page per
 * request. onCreate asks for page 1, pull-down clears the list and reloads from page 1, and
 * pull-up asks for the next page; replies arrive on financeHand. The handler appends the records
 * to data, a list MyAdapter holds by reference, so notifyDataSetChanged redraws them. Each row
 * shows the record's name, a signed amount, a timestamp and a label taken from its type.
 */
package com.rennevel.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.rennevel.R;
import com.rennevel.engine.ComAsk;
import com.rennevel.engine.DataHandler;
import com.rennevel.entity.FundsRecords;
import com.rennevel.manager.Utils;
import com.rennevel.pulltorefresh.PullToRefreshBase;
import com.rennevel.pulltorefresh.PullToRefreshListView;
import com.rennevel.utils.T;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的 帐单
 * 
 */
public class MyBillRecordActivity extends BaseActivity2 implements
		PullToRefreshBase.OnRefreshListener<ListView> {

	private MyAdapter adapter;
	private ArrayList<FundsRecords> data;
	public ListView mInvestListView;
	private PullToRefreshListView bill_prlv;
	private int currPage = 1;
	private Map<Integer, String> financeGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_bill_record);
		initview();
		initdata();
	}

	private void initview() {
		data = new ArrayList<FundsRecords>();
		financeGroup = new HashMap<Integer, String>();
		bill_prlv = initPullRefresh(R.id.bill_prlv, this);
		mInvestListView = getListView(bill_prlv);
		mInvestListView.setFadingEdgeLength(0);
		adapter = new MyAdapter(this, data, financeGroup);
		mInvestListView.setAdapter(adapter);
	}

	private void initdata() {
		// The request carries only the page and the user's id; the reply goes to financeHand.
		Map<String, String> mp = DataHandler.getNewParameters("97");
		mp.put("currPage", currPage + "");
		mp.put("id", ComAsk.getUser(this).getId() + "");
		DataHandler.sendListRequest(requen, mp, this, financeHand);
	}

	@Override
	protected void onPreActionBar() {
		setActivityTitle("交易记录");
	}

	public PullToRefreshListView initPullRefresh(int resId,
			PullToRefreshBase.OnRefreshListener<ListView> refreshListener) {
		PullToRefreshListView pullRefresh = (PullToRefreshListView) findViewById(resId);
		pullRefresh.setPullLoadEnabled(true);
		pullRefresh.setOnRefreshListener(refreshListener);
		return pullRefresh;
	}

	@SuppressLint("NewApi")
	public ListView getListView(PullToRefreshListView pv) {
		ListView mlv = pv.getRefreshableView();
		mlv.setDivider(new ColorDrawable(getResources().getColor(R.color.divider)));
		mlv.setDividerHeight(1);
		mlv.setCacheColorHint(Color.rgb(0, 0, 0));
		mlv.setSelector(R.drawable.selector_lv_item);
		return mlv;
	}

	private Handler financeHand = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				if (msg.what == 200) {
					JSONObject job = (JSONObject) msg.obj;
					// Records sit under page.page in the reply and the total under
					// page.totalCount; they are appended with no header rows, so data.size() is
					// the count compared with that total.
					List<FundsRecords> list = JSON.parseArray(job.getJSONObject("page").getJSONArray("page").toString(),
								FundsRecords.class);
					if (list.size() > 0) {
						data.addAll(list);
					}
					int total = job.getJSONObject("page").getInt("totalCount");
					// For example, a totalCount of 25 with 20 records shown keeps pull-up on; once
					// a later page brings the count to 25, pull-up loading is switched off.
					if (total <= data.size()) {
						bill_prlv.setHasMoreData(false);
					}
					adapter.notifyDataSetChanged();
				} else if (currPage > 1) {
					// A non-200 reply undoes the page raise made by onPullUpToRefresh.
					currPage--;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Reached after success, a non-200 reply or a JSONException, so the refresh indicators
			// stop in each case.
			bill_prlv.setLastUpdatedLabel(Utils.getCurDate());
			bill_prlv.onPullDownRefreshComplete();
			bill_prlv.onPullUpRefreshComplete();
		}
	};

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Emptying the shared list first, then redrawing, keeps old pages from sitting above the
		// reloaded page 1.
		data.clear();
		adapter.notifyDataSetChanged();
		currPage = 1;
		initdata();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		currPage++;
		initdata();
	}
	/**
	 * Draws one row per funds record from the list it was given; clear and addAll change that same
	 * list, the one the activity's handler fills.
	 */
	private class MyAdapter extends BaseAdapter{
		private SimpleDateFormat shortFormat = new SimpleDateFormat("yyyy-MM-dd");
		private SimpleDateFormat longFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		private Context context;
		private LayoutInflater layout;
		private List<FundsRecords> data;
		private Map<Integer, String> groupData;

		private String[] mTypes ;
		public MyAdapter(Context ct, List<FundsRecords> data, Map<Integer, String> group) {
			this.context = ct;
			this.data = data;
			this.groupData = group;
			layout = LayoutInflater.from(ct);
			mTypes=ct.getResources().getStringArray(R.array.transaction_type);
		}

		public void clear() {
			data.clear();
		}

		public void addAll(List<FundsRecords> list) {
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
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			// A row whose record is null cannot be clicked.
			return getItem(position) != null;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			ViewHolder vh;
			// A view with no ViewHolder tag is inflated anew; otherwise the TextViews cached in
			// its tag are reused.
			if (v == null || v.getTag() == null) {
					v = layout.inflate(R.layout.funds_record_list1, null);
					vh = new ViewHolder();
					vh.topAction = (TextView) v.findViewById(R.id.funds_action);
					vh.typeAction = (TextView) v.findViewById(R.id.type_action);
					vh.topNumber = (TextView) v.findViewById(R.id.funds_number);
					vh.topDate = (TextView) v.findViewById(R.id.funds_date);
					v.setTag(vh);
			} else {
				vh = (ViewHolder) v.getTag();
			}
			FundsRecords fd = getItem(position);
			vh.topAction.setText("" + fd.getName());
			// types 1 and 4 are shown with "+", types 2 and 3 with "-"
			vh.topNumber.setText((Math.abs(fd.getType() - 2.5) > 1 ? "+" : "-")
					+ "" + T.parseDouble(fd.getAmount()));
			// Shown with date and time down to the second.
			vh.topDate.setText(longFormat.format(new Date(fd.getTime().getTime())));
			int type = fd.getType();
			// A type other than 1 to 4 sets no label here, so typeAction keeps whatever text the
			// view already had.
			if(type==1){
				vh.typeAction.setText("收入");
			}else if(type==2){
				vh.typeAction.setText("冻结");
			}else if(type==3){
				vh.typeAction.setText("冻结");
			}else if(type==4){
				vh.typeAction.setText("解冻");
			}
			return v;
		}
	}
	/**
	 * Holds a row's TextViews as its view tag, so getView looks them up only when it inflates a
	 * new row.
	 */
	private class ViewHolder {
		TextView topAction, typeAction, topNumber, topDate;
	}

}
