package com.rennevel.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.adapter.BorrowdeslistAdapter;
import com.rennevel.engine.DataHandler;
import com.rennevel.entity.Borrowdeslist;
import com.rennevel.manager.TitleManager;
import com.rennevel.manager.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedList;
import java.util.Map;

/**
 * 借款账单-还款明细: every bill of the loan that the bill billId belongs to, through the bills
 * list (OPT 87) narrowed by billId.
 */
public class BorrowdeslistActivity extends BaseActivity {

	private final LinkedList<Borrowdeslist> data = new LinkedList<Borrowdeslist>();
	private BorrowdeslistAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_bill_history);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, "还款明细", true, 0, R.string.tv_back, 0);
		adapter = new BorrowdeslistAdapter(this, data);
		((ListView) findViewById(R.id.bill_history_list)).setAdapter(adapter);
		Map<String, String> map = DataHandler.getNewParameters("87");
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
				JSONArray rows = ((JSONObject) msg.obj).getJSONObject("page").getJSONArray("page");
				for (int i = 0; i < rows.length(); i++) {
					JSONObject row = rows.getJSONObject(i);
					Borrowdeslist bill = new Borrowdeslist();
					bill.billtitle = row.getString("title");
					bill.billamount = row.getString("repayment_amount");
					bill.repaymenttime = Utils.getDate("yyyy-MM-dd",
							row.getJSONObject("repayment_time").getLong("time"));
					bill.overduemark = row.getString("is_overdue");
					bill.status = row.getString("status");
					data.add(bill);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			adapter.notifyDataSetChanged();
		}
	};
}
