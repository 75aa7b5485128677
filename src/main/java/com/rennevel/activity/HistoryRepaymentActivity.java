package com.rennevel.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.adapter.HistoryRepaymentAdpter;
import com.rennevel.engine.DataHandler;
import com.rennevel.entity.HistoryRepaymentData;
import com.rennevel.manager.TitleManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 理财账单-历史收款情况: every instalment of the investment that the bill billId belongs to,
 * through the collections list (OPT 35) narrowed by billId.
 */
public class HistoryRepaymentActivity extends BaseActivity {

	private final List<HistoryRepaymentData> data = new ArrayList<HistoryRepaymentData>();
	private HistoryRepaymentAdpter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_bill_history);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, "历史收款情况", true, 0, R.string.tv_back, 0);
		adapter = new HistoryRepaymentAdpter(this, data);
		((ListView) findViewById(R.id.bill_history_list)).setAdapter(adapter);
		Map<String, String> map = DataHandler.getNewParameters("35");
		map.put("id", ((BaseApplication) getApplication()).getUser_2().getId());
		map.put("billId", "" + getIntent().getStringExtra("billId"));
		map.put("payType", "0");
		map.put("isOverType", "0");
		map.put("currPage", "1");
		map.put("pageSize", "100");
		DataHandler.sendTrueRequest(BaseApplication.getInstance().getRequestQueue(), map, this, handler, true);
	}

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				JSONArray rows = ((JSONObject) msg.obj).getJSONArray("list");
				for (int i = 0; i < rows.length(); i++) {
					JSONObject row = rows.getJSONObject(i);
					HistoryRepaymentData item = new HistoryRepaymentData();
					item.setBorrowTitle(row.getString("title"));
					item.setRepayAmount(row.getString("income_amounts"));
					item.setIsRepay(row.getInt("status"));
					data.add(item);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			adapter.notifyDataSetChanged();
		}
	};
}
