/*
 * Shows a paged, pull-to-refresh list of score records of one kind, picked by the "INDEX" intent
 * extra. onCreate puts the adapter over a shared data list and starts one pull-down load. Each
 * refresh callback calls requestData, which sends a list request whose reply reaches the handler.
 * The handler replaces rows on pull-down or appends them on pull-up, advances page, and turns off
 * further loading once the list holds totalCount rows. The adapter draws each row according to the
 * same index.
 */
package com.rennevel.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.rennevel.R;
import com.rennevel.engine.ComAsk;
import com.rennevel.engine.DataHandler;
import com.rennevel.entity.LendIntegral;
import com.rennevel.entity.OverdueIntegral;
import com.rennevel.entity.RepayIntegral;
import com.rennevel.entity.ReviewIntegral;
import com.rennevel.entity.TenderIntegral;
import com.rennevel.manager.ListViewUtils;
import com.rennevel.manager.TitleManager;
import com.rennevel.manager.Utils;
import com.rennevel.pulltorefresh.PullToRefreshBase;
import com.rennevel.pulltorefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IntegralDetailActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView> {
	/**
	 * Entity classes in the same order as the five cases in getView; the handler parses each
	 * reply's "page" array into integrals[index], so the order here must match.
	 */
	private Class[] integrals;
	private RequestQueue requen;
	private PullToRefreshListView plist;
	/**
	 * page is the next page to ask for, starting at 1 and moving on only after a reply that has
	 * rows; index stays fixed for the screen.
	 */
	private int page = 1, index;
	/**
	 * The same list instance is handed to IntegralAdapter, so rows the handler adds or clears show
	 * up after notifyDataSetChanged.
	 */
	private List data;
	private IntegralAdapter idapter;
	/**
	 * True while a pull-down load is running and false for pull-up; it decides whether the next
	 * reply replaces the rows or appends to them.
	 */
	private boolean refresh;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only a 200 reply is parsed; any other reply still drops down to the two completion
			// calls below.
			if (msg.what == 200) {
				try {
					JSONObject list = ((JSONObject) msg.obj).getJSONObject("list");
					int totalN = list.getInt("totalCount");
					// The clear runs only after "list" and "totalCount" were read, so a reply that
					// lacks them throws JSONException first and the old rows stay.
					if (refresh) {
						data.clear();
					}
					if (totalN > 0) {
						data.addAll(JSON.parseArray(list.getJSONArray("page").toString(), integrals[index]));
						// page advances only when totalCount is positive, so an empty result asks
						// for the same page next time.
						page++;
						plist.setLastUpdatedLabel(Utils.getCurDate());
					}
					idapter.notifyDataSetChanged();
					// Once the loaded rows reach totalCount, pull-up is turned off; for example,
					// totalCount 25 with 25 rows held stops loading, and totalCount 0 with an
					// empty list stops it at once.
					if (totalN <= data.size()) {
						plist.setHasMoreData(false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Both indicators are ended for every message, whichever gesture started the load and
			// whether or not parsing worked.
			plist.onPullDownRefreshComplete();
			plist.onPullUpRefreshComplete();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Defaults to 0 when the extra is missing; it picks the title, entity class, request code
		// and row layout.
		index = getIntent().getIntExtra("INDEX", 0);
		String[] integras = getResources().getStringArray(R.array.integral_list);
		setContentView(R.layout.activity_title_pullablelist);
		TitleManager.showTitle(this, null, integras[index], true, 0, R.string.tv_back, 0);
		data = new ArrayList();
		idapter = new IntegralAdapter(this, index, data);
		plist = (PullToRefreshListView) findViewById(R.id.pull_list);
		plist.setOnRefreshListener(this);
		ListView blist = ListViewUtils.getListView(plist, true, this);
		blist.setAdapter(idapter);
		requen = Volley.newRequestQueue(this);
		// Set before the first load starts on the next line, so the handler can index it when the
		// reply arrives.
		integrals = new Class[] { ReviewIntegral.class, RepayIntegral.class, LendIntegral.class, TenderIntegral.class,
				OverdueIntegral.class };
		// Starts the first load through the pull-down path, so refresh is true and page is reset
		// to 1.
		plist.doPullRefreshing(false, 0);// 手动加载一次
	}

	private void requestData(int index) {
		// The request code is index plus 115, so index 2 sends "117".
		Map<String, String> mp = DataHandler.getNewParameters("" + (index + 115));
		mp.put("id", "" + ComAsk.getUser(this).getId());
		mp.put("currPage", "" + page);
		DataHandler.sendListRequest(requen, mp, this, handler);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		refresh = true;
		// Goes back to page 1; the rows already shown are cleared only when the reply comes in.
		page = 1;
		requestData(index);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Keeps page as the last reply with rows left it, so the next page is fetched and
		// appended.
		refresh = false;
		requestData(index);
	}

	private void getT(String s) {
		if (TextUtils.isEmpty(s)) {
			JSON.parseObject(s).getLong("time");
		}
	}

	/**
	 * Builds one row per record, casting each item to the entity class for the index passed in
	 * from the activity.
	 */
	private class IntegralAdapter extends BaseAdapter {
		private LayoutInflater layout;
		private Context context;
		private List data;
		private int index;
		private SimpleDateFormat format;

		public IntegralAdapter(Context mContext, int mIndex, List item) {
			index = mIndex;
			context = mContext;
			layout = LayoutInflater.from(context);
			data = item;
			// Only month and day are shown, so the year of a record is not visible.
			format = new SimpleDateFormat("MM-dd");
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
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder vh;
			if (view == null) {
				view = layout.inflate(R.layout.list_integral, null);
				vh = new ViewHolder();
				vh.toptext = (TextView) view.findViewById(R.id.top_text);
				vh.text1 = (TextView) view.findViewById(R.id.one);
				vh.text2 = (TextView) view.findViewById(R.id.two);
				vh.text3 = (TextView) view.findViewById(R.id.three);
				vh.date = (TextView) view.findViewById(R.id.date);
				vh.circleTop = (TextView) view.findViewById(R.id.circle1);
				vh.circleRight = (TextView) view.findViewById(R.id.circle2);
				view.setTag(vh);
			} else {
				vh = (ViewHolder) view.getTag();
			}
			// index never changes for this adapter, so every row, new or recycled, gets the same
			// visibility and label settings.
			if (index > 0) {
				vh.circleRight.setVisibility(View.VISIBLE);
				vh.text1.setText(getString(R.string.bianhao));
			}
			// text3 is shown for indexes 1, 3 and 4; cases 0 and 2 hide it again below.
			if (index != 0 && index != 2) {
				vh.text3.setVisibility(View.VISIBLE);
			}
			Object obj = data.get(position);
			String sdata = "";
			switch (index) {
			case 0:
				ReviewIntegral chi = (ReviewIntegral) obj;
				// Only review records use the top circle for the score; the other kinds use the
				// right circle.
				vh.circleTop.setVisibility(View.VISIBLE);
				vh.circleTop.setText("+" + chi.getScore());
				vh.toptext.setText(chi.getAudit_item_name());
				vh.text1.setText(R.string.shgd_m);
				vh.text2.setText(chi.getSuggestion());
				vh.text3.setVisibility(View.GONE);
				sdata = chi.getAudit_time();
				break;
			case 1:
				RepayIntegral he = (RepayIntegral) obj;
				vh.toptext.setText(he.getTitle());
				vh.text2.setText(he.getBid_no());
				vh.text3.setText(he.getPeriod());
				vh.circleRight.setText("+" + he.getScore());
				sdata = he.getAudit_time();
				break;
			case 2:
				LendIntegral piao = (LendIntegral) obj;
				vh.toptext.setText(piao.getTitle());
				vh.text2.setText(piao.getBid_no());
				vh.circleRight.setText("+" + piao.getScore());
				vh.text3.setVisibility(View.GONE);
				sdata = piao.getAudit_time();
				break;
			case 3:
				TenderIntegral du = (TenderIntegral) obj;
				vh.toptext.setText(du.getTitle());
				vh.text2.setText(du.getBid_no());
				vh.text3.setText(du.getName());
				vh.circleRight.setText("+" + du.getScore());
				sdata = du.getInvest_time();
				break;
			case 4:
				OverdueIntegral play = (OverdueIntegral) obj;
				vh.toptext.setText(play.getTitle());
				vh.text2.setText(play.getBid_no());
				vh.text3.setText(play.getPeriod());
				vh.circleRight.setBackgroundResource(R.drawable.green_cricle);
				// Overdue scores get a green circle and no "+" prefix.
				vh.circleRight.setText("" + play.getScore());
				sdata = play.getAudit_time();
				break;
			}
			// The date field must hold a JSON object whose "time" is epoch milliseconds; a null or
			// empty value shows "--".
			if (!TextUtils.isEmpty(sdata)) {
				sdata = format.format(new Date(JSON.parseObject(sdata).getLong("time")));
				vh.date.setText(sdata);
			} else {
				vh.date.setText("--");
			}
			return view;
		}

		/**
		 * Cached in the row view's tag, so findViewById runs only when a row is first inflated.
		 */
		class ViewHolder {
			TextView toptext;
			TextView text1;
			TextView text2;
			TextView text3;
			TextView date;
			TextView circleTop;
			TextView circleRight;
		}
	}
}
