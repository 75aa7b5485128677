/*
 * Shows the current user's application records in a list. onCreate binds a ListView to
 * ApplyRecordAdapter, then sends request "121" with the user id and passes this activity's
 * handler. The handler takes the reply JSON from msg.obj, parses its "list" array into
 * OverApplyRecord objects and appends them to the adapter. Tapping a row opens ApplyDetailActivity
 * for that record.
 */
package com.rennevel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.rennevel.R;
import com.rennevel.adapter.ApplyRecordAdapter;
import com.rennevel.engine.ComAsk;
import com.rennevel.engine.DataHandler;
import com.rennevel.entity.OverApplyRecord;
import com.rennevel.manager.TitleManager;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请记录
 * 
 * 
 */
public class ApplyRecordActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_title_list);

		TitleManager.showTitle(this, null, R.string.sqjl, true, 0,
				R.string.tv_back, 0);

		ListView list = (ListView) findViewById(R.id.simple_list);
		adapter = new ApplyRecordAdapter(this);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		requen = Volley.newRequestQueue(this);
		Map<String, String> mp = DataHandler.getNewParameters("121");
		mp.put("id", ComAsk.getUser(this).getId() + "");
		// The reply comes back through the handler field. Field initializers run at construction,
		// before onCreate, so the field is already set here.
		DataHandler.sendTrueRequest(requen, mp, this, handler, true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent it = new Intent(this, ApplyDetailActivity.class);
		// The adapter item at the tapped position travels as the "parcel" extra, next to the row
		// id.
		it.putExtra("parcel", adapter.getItem(position));
		it.putExtra("overBorrowId", id);
		startActivity(it);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			JSONObject response = (JSONObject) msg.obj;
			try {
				// Rows are appended only when totalNum is above zero. With 0, the "list" key is
				// never read and the list stays empty. A JSONException is only printed and leaves
				// the adapter unchanged.
				if (response.getInt("totalNum") > 0) {
					JSONArray array = response.getJSONArray("list");
					List<OverApplyRecord> lor = JSON.parseArray(
							array.toString(), OverApplyRecord.class);
					// addAll appends rather than replaces, so the adapter keeps anything it
					// already held.
					adapter.addAll(lor);
					adapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		};
	};

	private RequestQueue requen;
	private ApplyRecordAdapter adapter;
}
