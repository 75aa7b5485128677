/*
 * Lists the current user's review materials from request code 94 in a pull-to-refresh list and
 * opens one in CheckInfoDetailActivity. It also offers two buttons: quxiao_bt sends request code
 * 160, and tijiao_bt sends code 159 with the stored sign. CheckMap is shared by all requests and
 * each one replaces it, so every list request rebuilds the 94 parameters first. successLisen fills
 * listCheckInfo and shows both buttons only after a non-empty page. successLisen2 handles the
 * button replies and reloads page 1 on success.
 */
package com.rennevel.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.adapter.CheckInfoAdapter;
import com.rennevel.engine.DataHandler;
import com.rennevel.entity.CheckInfo;
import com.rennevel.manager.L;
import com.rennevel.manager.TitleManager;
import com.rennevel.manager.ToastManager;
import com.rennevel.manager.UIManager;
import com.rennevel.view.CusAlert;
import com.rennevel.view.XListView;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckInfoActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener,
		XListView.IXListViewListener {
	private LinkedList<CheckInfo> listCheckInfo;
	private  XListView mListView;
	private CheckInfoAdapter mAdapter;
	private int page = 1;
	/**
	 * Starts empty. successLisen sets it from each parsed item, so after a page it holds the last
	 * item's sign, and onItemClick overwrites it with the tapped item's sign.
	 */
	private String sign = "";
	protected static final int REFRESH_LIST = 0;
	private static final int SERVICE_ERR = 1;
	private RequestQueue requen;
	private String DOMAIN;
	/**
	 * Holds the parameters of the latest request; onClick swaps in a 160 or 159 map.
	 */
	private Map<String, String> CheckMap;
	private Button quxiao_bt;
	private Button tijiao_bt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_check_info);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.tv_check_info, true, 0, R.string.tv_back, 0);
		initView();
		initData();
	}

	/**
	 * 窗体控件初始化
	 */
	void initView() {
		quxiao_bt = (Button) findViewById(R.id.quxiaosc_bt);
		quxiao_bt.setOnClickListener(this);
		quxiao_bt.setVisibility(View.GONE);
		tijiao_bt = (Button) findViewById(R.id.tijao_bt);
		tijiao_bt.setOnClickListener(this);
		// Both buttons stay hidden until a page with at least one item arrives.
		tijiao_bt.setVisibility(View.GONE);
		mListView = (XListView) findViewById(R.id.check_info_lv);
		mListView.setOnItemClickListener(this);
		// Load-more starts disabled and is turned on by onRefresh.
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		mListView.setPullRefreshEnable(true);
	}

	/**
	 * 数据初始化
	 */
	void initData() {
		DOMAIN = DataHandler.DOMAIN;
		this.listCheckInfo = new LinkedList<CheckInfo>();
		// The adapter is attached to the list only in successLisen, after a non-empty page.
		mAdapter = new CheckInfoAdapter(this, listCheckInfo);
		requen = Volley.newRequestQueue(this);
		CheckMap = DataHandler.getNewParameters("94");
		CheckMap.put("id", ((BaseApplication) getApplication()).getUser_2().getId());
		CheckMap.put("currPage", page + "");
		// With no network, only a toast is shown and no request is queued.
		if (!DataHandler.isNetworkConnected(this)) {
			ToastManager.show(this, "无法连接到网络");
		} else {
			Log.e("打印上传的资料地址", "查看审核资料---94" + DataHandler.getBuildUrl(CheckMap));
			JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(CheckMap), null, successLisen,
					errListen);
			requen.add(request);
		}
	}

	Handler hd = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SERVICE_ERR:
				break;
			case REFRESH_LIST:

				break;

			}
		}
	};
	private Response.Listener<JSONObject> successLisen = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			Log.e("打印上传的资料", "查看审核资料---94" + response.toString());
			try {
				if (response.getInt("error") == -1) {
					// Only page 1 clears the list; later pages append to it.
					if (page == 1) {
						listCheckInfo.clear();
					}
					// totalNum is read only as a check: if the key is missing, the call throws
					// into the catch and the page is dropped.
					response.getInt("totalNum");
					JSONArray jary = response.getJSONArray("page");
					if (jary.length() > 0) {
						for (int i = 0; i < jary.length(); i++) {
							JSONObject obj = jary.getJSONObject(i);
							// fastjson fills the CheckInfo, including the id used by onItemClick,
							// and the setters below then overwrite chosen fields.
							CheckInfo checkInfo = JSON.parseObject(jary.getJSONObject(i).toString(), CheckInfo.class);
							String no = obj.getString("no");
							String name = obj.getString("name");
							int status = obj.getInt("status");
							String mark = obj.getString("mark");
							String strStatus = obj.getString("strStatus");
							sign = obj.getString("sign");
							// expire_time is optional: when it is absent or null the item keeps 0;
							// otherwise its nested time field is taken as a long.
							long expiretime = 0;
							if (!obj.isNull("expire_time")) {
								JSONObject time = obj.getJSONObject("expire_time");
								expiretime = time.getLong("time");
							}

							checkInfo.setSign(sign);
							checkInfo.setMark(mark);
							checkInfo.setNo(no);
							checkInfo.setName(name);

							checkInfo.setStatus(status);
							checkInfo.setStrStatus(strStatus);
							checkInfo.setExpiretime(expiretime);

							listCheckInfo.add(checkInfo);

						}
						// Setting the adapter again after each non-empty page redraws the list
						// from listCheckInfo.
						mListView.setAdapter(mAdapter);
						quxiao_bt.setVisibility(View.VISIBLE);
						tijiao_bt.setVisibility(View.VISIBLE);
					} else {
						errListen.onErrorResponse(new VolleyError("0数据"));
						ToastManager.show(CheckInfoActivity.this, "暂无内容");
						// An empty page undoes an increment: for example, an empty page 2 sets
						// page back to 1 and disables load-more.
						page = page - 1;
						mListView.setPullLoadEnable(false);
					}
				} else if (response.getInt("error") == -2) {
					UIManager.getLoginDialog(CheckInfoActivity.this, R.string.please_login_expired);
				} else {
					errListen.onErrorResponse(new VolleyError("请求出现错误"));
					ToastManager.show(CheckInfoActivity.this, response.getString("msg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	private Response.ErrorListener errListen = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			L.d("activityHHH", "error: " + error.getMessage());
		}
	};

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

		// The position is shifted down by one to index listCheckInfo, and the tapped item's sign
		// replaces the field, so a later tijiao_bt press sends it.
		String id = listCheckInfo.get(arg2 - 1).getId();
		String mark = listCheckInfo.get(arg2 - 1).getMark();
		this.sign = listCheckInfo.get(arg2 - 1).getSign();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("sign", sign);
		map.put("id", "" + id);
		map.put("mark", mark);
		UIManager.switcher(this, CheckInfoDetailActivity.class, map);
	}

	@Override
	public void onRefresh() {
		// The 94 map is rebuilt because CheckMap may still hold a 160 or 159 map from a button
		// press.
		CheckMap = DataHandler.getNewParameters("94");
		CheckMap.put("id", ((BaseApplication) getApplication()).getUser_2().getId());
		page = 1;
		CheckMap.put("currPage", page + "");
		JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(CheckMap), null, successLisen,
				errListen);
		requen.add(request);
		refreshXlistView();
		mAdapter.notifyDataSetChanged();
		mListView.setPullLoadEnable(true);
	}

	@Override
	public void onLoadMore() {
		page++;
		// The 94 parameters are rebuilt since onClick may have replaced CheckMap with 159 or 160 ones.
		CheckMap = DataHandler.getNewParameters("94");
		CheckMap.put("id", ((BaseApplication) getApplication()).getUser_2().getId());
		CheckMap.put("currPage", page + "");
		// The request is queued one second later, and stopLoadMore runs then, not when the reply
		// comes.
		hd.postDelayed(new Runnable() {
			@Override
			public void run() {
				JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(CheckMap), null,
						successLisen, errListen);
				requen.add(request);
				mAdapter.notifyDataSetChanged();
				mListView.stopLoadMore();
			}
		}, 1000);
	}

	/**
	 * Stops both indicators after one second and shows the current time as a locale date string.
	 */
	private void refreshXlistView() {
		hd.postDelayed(new Runnable() {
			@Override
			public void run() {
				mListView.stopLoadMore();
				mListView.stopRefresh();
				mListView.setRefreshTime("最近更新于：" + new Date().toLocaleString());
			}
		}, 1000);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.quxiaosc_bt:
			// Sends request code 160 with userId; the reply goes to successLisen2 rather than
			// successLisen.
			CheckMap = DataHandler.getNewParameters("160");
			CheckMap.put("userId", ((BaseApplication) getApplication()).getUser_2().getId());
			JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(CheckMap), null, successLisen2,
					errListen);
			requen.add(request);
			break;
		case R.id.tijao_bt:
			CheckMap = DataHandler.getNewParameters("159");
			CheckMap.put("userId", ((BaseApplication) getApplication()).getUser_2().getId());
			// The sign is the tapped item's or else the last item of the latest page; it is an
			// empty string before any load.
			CheckMap.put("sign", "" + sign);
			JsonObjectRequest request2 = new JsonObjectRequest(DataHandler.getBuildUrl(CheckMap), null, successLisen2,
					errListen);
			requen.add(request2);
			break;
		}
	}

	/**
	 * Handles replies to the 159 and 160 requests.
	 */
	private Response.Listener<JSONObject> successLisen2 = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			L.v("---159---160" + response.toString());
			try {
				if (response.getInt("error") == -1) {
					// On success the list is reloaded from page 1 with fresh 94 parameters, and
					// the server's msg is shown.
					page = 1;
					CheckMap = DataHandler.getNewParameters("94");
					CheckMap.put("id", ((BaseApplication) getApplication()).getUser_2().getId());
					CheckMap.put("currPage", page + "");
					JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(CheckMap), null,
							successLisen, errListen);
					requen.add(request);
					refreshXlistView();
					mAdapter.notifyDataSetChanged();
					ToastManager.show(CheckInfoActivity.this, response.getString("msg"));
				} else if (response.getInt("error") == -999) {
					new CusAlert.Builder(CheckInfoActivity.this).setTitle("余额不足").setMessage("去充值页面充值！")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent it = new Intent(CheckInfoActivity.this, WebViewActivity.class);
									startActivity(it);
								}
							}).setNegativeButton("取消", null).show();
				} else {
					errListen.onErrorResponse(new VolleyError("请求出现错误"));
					ToastManager.show(CheckInfoActivity.this, response.getString("msg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}
