/*
 * Lists the user's financial bills page by page, filtered by two spinners and a search box. Every
 * reload goes through setRequest, which rewrites the shared paraMap from the current widget values
 * and the given page. It then queues a request whose reply goes to refreshListen for page 1 or to
 * loadMoreListen for the next page. Both listeners adjust currPage and the XListView's refresh
 * state around dataHandler. dataHandler checks the status code, appends parsed rows to mData and
 * decides whether pull-to-load stays enabled. Tapping a row opens FinancialBillDetailActivity with
 * that row's sign as billId.
 */
package com.rennevel.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.adapter.CusSpinAdapter;
import com.rennevel.adapter.FinancialBilAdapter;
import com.rennevel.engine.DataHandler;
import com.rennevel.entity.FinancialBilData;
import com.rennevel.manager.JSONManager;
import com.rennevel.manager.TitleManager;
import com.rennevel.manager.UIManager;
import com.rennevel.view.SearchEditText;
import com.rennevel.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FinancialBillsActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener,
		AdapterView.OnItemSelectedListener {
	private String TAG = "FinancialBillsActivity";
	private Spinner lv_financial_isRepay;
	private Spinner lv_financial_isOverdue;
	private SearchEditText top_search_edit;
	private XListView mListView;
	private FinancialBilAdapter mAdapter;
	private RequestQueue reque;
	private List<FinancialBilData> mData;
	/**
	 * Holds the last page loaded successfully. onLoadMore asks for currPage + 1, and
	 * loadMoreListen advances this only on a successful reply with a positive totalNum.
	 */
	private int currPage = 1;
	/**
	 * Built once in init and reused, so each setRequest overwrites the same keys rather than
	 * starting from fresh parameters.
	 */
	private Map<String, String> paraMap;
	/**
	 * Stays false until a reply first reaches the success branch of dataHandler. onItemSelected
	 * ignores spinner selections until then.
	 */
	private boolean isInit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_financial_bills);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.financial_bills_title,
				true, 0, R.string.tv_back, 0);
	}

	@Override
	protected void findViews() {
		super.findViews();
		mListView = (XListView) findViewById(R.id.lv_financial_list);
		mListView.setOnItemClickListener(this);
		lv_financial_isRepay = (Spinner) findViewById(R.id.lv_financial_isRepay);
		lv_financial_isOverdue = (Spinner) findViewById(R.id.lv_financial_isOverdue);
		lv_financial_isRepay.setOnItemSelectedListener(this);
		lv_financial_isOverdue.setOnItemSelectedListener(this);
	}

	@SuppressLint("NewApi")
	@Override
	protected void init() {
		super.init();
		paraMap = DataHandler.getNewParameters("35");
		reque = Volley.newRequestQueue(this);
		mData = new ArrayList<FinancialBilData>();
		mAdapter = new FinancialBilAdapter(this, mData, null);
		mListView.setAdapter(mAdapter);
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);

		CusSpinAdapter isRepay = new CusSpinAdapter(this,
				new ArrayList<String>());
		String[] repayArr = getResources().getStringArray(
				R.array.financial_isRepay);
		isRepay.addAll(repayArr);
		lv_financial_isRepay.setAdapter(isRepay);

		CusSpinAdapter isOverdue = new CusSpinAdapter(this,
				new ArrayList<String>());
		String[] OverdueArr = getResources().getStringArray(
				R.array.financial_isOverdue);
		isOverdue.addAll(OverdueArr);
		lv_financial_isOverdue.setAdapter(isOverdue);

		lv_financial_isRepay.setOnItemSelectedListener(this);
		lv_financial_isOverdue.setOnItemSelectedListener(this);

		top_search_edit = (SearchEditText) findViewById(R.id.lv_financial_edit);
		top_search_edit.setOnClearListener(new SearchEditText.ClearAction() {
			@Override
			public void onClear() {
				// Clearing the box forces a reload of page 1 only when the list is currently
				// empty.
				if (mData.isEmpty()) {
					setRequest(1, refreshListen);
				}
			}
		});
 
		top_search_edit.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter, on key release, runs the search for page 1 and hides the soft keyboard.
				// Returning false lets the EditText still handle the key itself.
				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_UP) {
					setRequest(1, refreshListen);

					InputMethodManager imm = ((InputMethodManager) v
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE));
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(
								v.getApplicationWindowToken(), 0);
					}
				}

				return false;
			}
		});

		top_search_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Every text change reloads page 1 with the new key, so typing issues one request
				// per keystroke.
				setRequest(1, refreshListen);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		setRequest(1, refreshListen);
	}

	private void setRequest(int currPage, Response.Listener<JSONObject> listen) {
		// The filters are sent as the spinners' selected positions, so the entry order in the
		// financial_isRepay and financial_isOverdue arrays defines the codes; for example, the
		// third entry sends "2".
		paraMap.put("payType", "" + lv_financial_isRepay.getSelectedItemPosition());
		paraMap.put("isOverType",
				"" + lv_financial_isOverdue.getSelectedItemPosition());
		// This parameter shadows the currPage field. The page asked for is only recorded when a
		// listener handles the reply.
		paraMap.put("currPage", "" + currPage);
		paraMap.put("keyType", "0");
		paraMap.put("key", "" + top_search_edit.getText().toString());
		paraMap.put("id", ((BaseApplication) getApplication()).getUser_2()
				.getId());
		JsonObjectRequest r = new JsonObjectRequest(
				DataHandler.getBuildUrl(paraMap), null, listen,
				DataHandler.getEor(this, mListView));
		reque.add(r);
	}

	private Response.Listener<JSONObject> refreshListen = new Response.Listener<JSONObject>() {
		public void onResponse(JSONObject jobj) {
			Log.i(TAG, jobj.toString());
			// A successful refresh empties mData before dataHandler appends, so page 1 replaces
			// the list instead of adding to it. On an error reply the old rows stay.
			if (JSONManager.getError(jobj) == -1) {
				mData.clear();
				currPage = 1;
				mListView.setRefreshTime("最近更新于："
						+ new SimpleDateFormat("MM-dd HH:mm")
								.format(new Date()));
			}
			dataHandler(jobj);
			mListView.stopRefresh();
		}
	};
	private Response.Listener<JSONObject> loadMoreListen = new Response.Listener<JSONObject>() {
		public void onResponse(JSONObject jobj) {
			if (JSONManager.getError(jobj) == -1) {
				// Example: with currPage 1, onLoadMore requests page 2. A success with totalNum
				// above 0 sets currPage to 2, while an error or a zero total leaves it at 1, so
				// the same page is asked for next time.
				if (JSONManager.getInt(jobj, "totalNum") > 0) {
					currPage++;
				}
			}
			dataHandler(jobj);
			mListView.stopLoadMore();
		}
	};

	private void dataHandler(JSONObject jobj) {
		// -2: 登录过期, -1: 成功
		if (JSONManager.getError(jobj) == -2) {
			UIManager.getLoginDialog(this, R.string.please_login_expired);
		} else if (JSONManager.getError(jobj) != -1) {
			Toast.makeText(this, JSONManager.getMsg(jobj), Toast.LENGTH_LONG)
					.show();
		} else {
			int len = 0;
			int totalNum = JSONManager.getInt(jobj, "totalNum");
			if (JSONManager.getError(jobj) == -1) {
				if (totalNum > 0) {
					try {
						// A JSONException from a missing or malformed list is only printed. Any
						// rows already added before it stay in mData.
						len = jobj.getJSONArray("list").length();
						JSONArray jArr = jobj.getJSONArray("list");
						for (int i = 0; i < jArr.length(); i++) {
							FinancialBilData dataTmp = JSON
									.parseObject(jArr.get(i).toString(),
											FinancialBilData.class);
							mData.add(dataTmp);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			mAdapter.notifyDataSetChanged();
			// Pull-to-load is switched off when totalNum is 0 and on when it is 18 or more. For 1
			// to 17 it keeps its previous state.
			if (totalNum == 0) {
				Toast.makeText(this, getString(R.string.tv_empty_info),
						Toast.LENGTH_LONG).show();
				mListView.setPullLoadEnable(false);
			} else if (totalNum >= 18) {
				mListView.setPullLoadEnable(true);
			}
			isInit = true;
		}
	}

	@Override
	public void onRefresh() {
		setRequest(1, refreshListen);
	}

	@Override
	public void onLoadMore() {
		setRequest(currPage + 1, loadMoreListen);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Map<String, Object> p = new HashMap<String, Object>();
		// The row id, cast to int, is the index into mData. The item's sign is passed under the
		// billId key that FinancialBillDetailActivity reads.
		p.put("billId", mData.get((int) id).getSign());
		UIManager.switcher(this, FinancialBillDetailActivity.class, p);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		if (isInit) {
			setRequest(1, refreshListen);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

}
