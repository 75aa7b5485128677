/*
 * Lists help categories fetched from the server and opens HelpListActivity for the tapped one.
 * initData builds the request "74" parameters once and sends them through a queue this activity
 * creates. Pull-to-refresh resends the same parameters. successLisen rebuilds listHelp from the
 * "list" array and attaches the adapter. refreshXlistView stops the list's loading animations one
 * second after it is called, whether or not the response has arrived.
 */
package com.rennevel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.rennevel.R;
import com.rennevel.adapter.HelpAdapter;
import com.rennevel.engine.DataHandler;
import com.rennevel.entity.Help;
import com.rennevel.manager.L;
import com.rennevel.manager.TitleManager;
import com.rennevel.manager.ToastManager;
import com.rennevel.view.XListView;

import java.util.Date;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HelpActivity extends Activity implements XListView.IXListViewListener {
	/**
	 * Message codes for refreshHandler. Only REFRESH_LIST triggers any work.
	 */
	protected static final int REFRESH_LIST = 0;
	public XListView listView;
	private LinkedList<Help> listHelp;
	public HelpAdapter helpAdapter;
	private RequestQueue requen;
	private Map<String, String> helpMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		TitleManager.showTitle(this, null, R.string.help_title, true, 0, R.string.tv_back, 0);
		init();
		initData();
		listclick();
	}

	public void init() {
		listHelp = new LinkedList<Help>();
		helpAdapter = new HelpAdapter(this, listHelp);
		listView = (XListView) findViewById(R.id.help_prlv);
		listView.setXListViewListener(this);
		// Loading more is disabled, so onLoadMore stays empty. Only pull-to-refresh reloads the
		// data.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
	}

	void initData() {
		// A new Volley queue is created for this activity, and onRefresh reuses it.
		requen = Volley.newRequestQueue(this); 
		helpMap = DataHandler.getNewParameters("74");
		// When offline, only a toast is shown. helpMap is already built, so a later
		// pull-to-refresh can still send it.
		if (!DataHandler.isNetworkConnected(this)) {
			ToastManager.show(this, "无法连接到网络");
		} else {
			JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(helpMap), null, successLisen, errListen);
			requen.add(request);
		}
	}

	Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SERVICE_ERR:
				break;
			case REFRESH_LIST:
				refreshXlistView();
				break;
			}
		}
	};

	@Override
	public void onRefresh() {
		JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(helpMap), null, successLisen, errListen);
		requen.add(request);
		// The stop-refresh timer starts now, not when the response arrives. notifyDataSetChanged
		// redraws the current data, and new data appears when successLisen sets the adapter.
		refreshXlistView();
		helpAdapter.notifyDataSetChanged();
	}

	@Override
	public void onLoadMore() {
	}

	private void refreshXlistView() { // 网络获取数据完毕更新前端状态，停止“更新中”动画加载
		// The runnable runs on refreshHandler's thread after 1000 ms. The timestamp uses the
		// device's locale formatting.
		refreshHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				listView.stopLoadMore();
				listView.stopRefresh();
				listView.setRefreshTime("最近更新于：" + new Date().toLocaleString());
			}
		}, 1000);
	}

	// 成功
	private Response.Listener<JSONObject> successLisen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			L.v("帮助中心---"+response.toString());
			try {
				if (response.getInt("error") == -1) {
					// The old entries are cleared only after a successful reply. A failed reply
					// keeps the previous list on screen.
					listHelp.clear();
					JSONArray jary = response.getJSONArray("list");
					int hp_id;
					String hp_name;
					if (jary.length() > 0) {
						for (int i = 0; i < jary.length(); i++) {
							JSONObject obj = jary.getJSONObject(i);
							// fastjson maps the whole element, and then id and name are read again
							// with org.json and set explicitly.
							Help hp = JSON.parseObject(jary.getJSONObject(i).toString(), Help.class);
								hp_id = obj.getInt("id");
								hp_name = obj.getString("name");
								hp.setName(hp_name);
								hp.setId(hp_id);
								listHelp.add(hp);
						}
						// Setting the adapter after filling listHelp is what shows the new rows.
						listView.setAdapter(helpAdapter);
					} else {
						// An empty list only logs through errListen and then shows the "no
						// content" toast.
						errListen.onErrorResponse(new VolleyError("0数据"));
						ToastManager.show(HelpActivity.this, "暂无内容");
					}
				} else {
					errListen.onErrorResponse(new VolleyError("请求出现错误"));
					ToastManager.show(HelpActivity.this, response.getString("msg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};
	private static final int SERVICE_ERR = 1;
	// 错误
	private Response.ErrorListener errListen = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			L.d("activityHHH", "error: " + error.getMessage());
		}
	};

	private void listclick() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent = new Intent(HelpActivity.this, HelpListActivity.class);
				Bundle bundle = new Bundle();
				// The list positions are one ahead of listHelp indexes. Tapping position 1 opens
				// listHelp entry 0 and passes its id as "Key_id".
				bundle.putInt("Key_id", listHelp.get(arg2 - 1).getId());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}
}
