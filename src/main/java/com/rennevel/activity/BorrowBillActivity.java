/*
 * Displays the signed-in user's loan bills as a paged, pull-to-refresh list, with rows fetched
 * through a Volley queue. The list is filtered by a repayment spinner, an overdue spinner and a
 * search box. Every request shares one parameter map for service code 87, together with the page
 * counter. The first load, search, refresh, load-more and filter changes reply to successLisen,
 * while each setRequest call routes its reply to refreshListen, which hands it to dataHandler. All
 * these paths append parsed BorrowBill rows to the list behind mAdapter, and clear it first for a
 * first-page reply. onCreate must run initView before initData, because initData and setRequest
 * use the views it looks up.
 */
package com.rennevel.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.adapter.BorrowBillAdapter;
import com.rennevel.adapter.CusSpinAdapter;
import com.rennevel.engine.DataHandler;
import com.rennevel.entity.BorrowBill;
import com.rennevel.manager.JSONManager;
import com.rennevel.manager.L;
import com.rennevel.manager.TitleManager;
import com.rennevel.manager.ToastManager;
import com.rennevel.manager.UIManager;
import com.rennevel.view.SearchEditText;
import com.rennevel.view.XListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 借款账单列表
 */
public class BorrowBillActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		XListView.IXListViewListener, AdapterView.OnItemSelectedListener
{
	private String TAG = "BorrowBillActivity";

	/**
	 * Reassigned in initData to the lv_financial_edit view once the network check passes, so from
	 * then on setRequest reads its search text from that view rather than from the one bound in
	 * initView.
	 */
	private SearchEditText top_search_edit;// 搜索内容

	private XListView mListView;

	/**
	 * Shared with mAdapter, which receives this same list in initData, so rows added here appear
	 * once notifyDataSetChanged is called.
	 */
	private LinkedList<BorrowBill> listBorrowBill;

	private BorrowBillAdapter mAdapter;

	private RequestQueue requen;

	private Spinner lv_financial_isOverdue, // 是否逾期
			lv_financial_isRepay, // 是否还款
			lv_financial_keyType;
	private String DOMAIN;

	/**
	 * Request parameters for service code 87. The map is built once in initData and then edited in
	 * place by every request path, so a value such as payType stays in effect for later requests
	 * until it is overwritten.
	 */
	private Map<String, String> BorrowBillMap;

	/**
	 * Spinner positions, where 0 is the first item. onItemSelected overwrites payType and
	 * isOverType with the current selections, while keyType stays 0 in the shown code.
	 */
	private int  payType = 0, isOverType = 0, keyType = 0;

	private String key = "";

	/**
	 * 1-based page of the list; successLisen clears the list only when this is 1.
	 */
	private int page = 1;

	private boolean isInit = false;

	protected static final int REFRESH_LIST = 0x000;

	private static final int SERVICE_ERR = 1;

	/**
	 * Its handleMessage acts on neither code. The handler serves postDelayed in onLoadMore and
	 * refreshXlistView, whose runnables run on the looper of the thread that built the activity.
	 */
	Handler hd = new Handler()
	{
		public void handleMessage(Message msg)
		{
			if (msg.what == SERVICE_ERR)
			{
			}
			else if (msg.what == REFRESH_LIST)
			{
			}
		}

	};

	// -------------------------------------------------------------------

	private Response.Listener<JSONObject> refreshListen = new Response.Listener<JSONObject>()
	{

		@Override
		public void onResponse(JSONObject jobj)
		{
			Log.i(TAG, jobj.toString());
			// On success the list is emptied and page is reset before dataHandler appends, so a
			// refresh replaces the rows instead of adding to them.
			if (JSONManager.getError(jobj) == -1)
			{
				listBorrowBill.clear();
				page = 1;
			}
			dataHandler(jobj);
			mListView.stopRefresh();
		}

	};
	private Response.Listener<JSONObject> loadMoreListen = new Response.Listener<JSONObject>()
	{

		@Override
		public void onResponse(JSONObject jobj)
		{
			if (JSONManager.getError(jobj) == -1)
			{
				// page advances only when the server reports rows, so a page that came back with
				// totalNum 0 can be asked for again.
				if (JSONManager.getInt(jobj, "totalNum") > 0)
					page++;
			}
			dataHandler(jobj);
			mListView.stopLoadMore();
		}

	};

	
	private Response.Listener<JSONObject> successLisen = new Response.Listener<JSONObject>() {
		
		@Override
		public void onResponse(JSONObject response)
		{
			L.v("借款账单---87" + response.toString());
			
			try
			{
				// error -1 means success and -2 an expired login; any other code shows the
				// server's msg.
				if(response.getInt("error")==-1){
					// A first-page reply replaces the list and later pages are appended. For
					// example, onLoadMore moves page from 1 to 2, so the reply to that request is
					// added below the existing rows.
					if (page == 1)
					{
						listBorrowBill.clear();
						mAdapter.notifyDataSetChanged();
					}
					int totalNum = response.getInt("totalNum");
					JSONObject jsonobj = response.getJSONObject("page");
					JSONArray jary = jsonobj.getJSONArray("page");
					 if (jary.length() > 0)
			            {
			         
						for (int i = 0; i < jary.length(); i++)
						{
							final JSONObject obj = jary.getJSONObject(i);
							// fastjson fills the entity from the whole row, then the five fields
							// below are set again through org.json getters. A row missing any of
							// them throws JSONException, which the catch below absorbs, so rows
							// added before it stay in the list.
							BorrowBill brrowBill = JSON.parseObject(jary
									.getJSONObject(i).toString(),
									BorrowBill.class);
							String sign = obj.getString("sign");
							String title = obj.getString("title");
							String is_overdue = obj.getString("is_overdue");
							String status = obj.getString("status");
							Double repayment_amount = obj.getDouble("repayment_amount");
							brrowBill.setIs_overdue(is_overdue);
							brrowBill.setRepayment_amount(repayment_amount);
							brrowBill.setSign(sign);
							brrowBill.setStatus(status);
							brrowBill.setTitle(title);
							listBorrowBill.add(brrowBill);
						}
						mAdapter.notifyDataSetChanged();
					}
					 else
					 {
						 // An empty page steps page back by one and turns off pull-to-load. For
						 // example, if onLoadMore raised page from 3 to 4 and page 4 came back
						 // empty, page returns to 3.
						 errListen.onErrorResponse(new VolleyError("0数据"));
						 ToastManager.show(BorrowBillActivity.this, "暂无内容");
						 page = page - 1;

						 mListView.setPullLoadEnable(false);
					 }
				}else if(response.getInt("error") == -2){
					UIManager.getLoginDialog(BorrowBillActivity.this, R.string.please_login_expired);
				}else{
					 errListen.onErrorResponse(new VolleyError("请求出现错误"));
					 ToastManager.show(BorrowBillActivity.this, response.getString("msg"));
				 }
			} catch (Exception e)
			{
				// Any exception is only printed; the list keeps whatever was added before it.
				e.printStackTrace();
			}
		}
	};

	private Response.ErrorListener errListen = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error)
		{
			L.d("activityHHH", "error: " + error.getMessage());
		}
	};

	/**
	 * 统一处理
	 * 
	 * @param jobj
	 */
	private void dataHandler(JSONObject jobj)
	{
		// 权限过期提示并且返回
		if (JSONManager.getError(jobj) == -2)
		{
			// Returns without touching the list or isInit.
			UIManager.getLoginDialog(BorrowBillActivity.this, R.string.please_login_expired);
			return;

		}
		else if (JSONManager.getError(jobj) != -1)
		{
			Toast.makeText(this, JSONManager.getMsg(jobj), Toast.LENGTH_LONG).show();

		}
		else
		{
			// totalNum decides the footer: 0 shows the empty notice and turns load-more off, 18 or
			// more turns it on, and values from 1 to 17 leave it as it was.
			int totalNum = JSONManager.getInt(jobj, "totalNum");

			if (JSONManager.getError(jobj) == -1)
			{
				if (totalNum > 0)
				{
					try
					{
						JSONObject jsonobj = jobj.getJSONObject("page");
						JSONArray jary = jsonobj.getJSONArray("page");
						 if (jary.length() > 0)
				            {
				         
							for (int i = 0; i < jary.length(); i++)
							{
								final JSONObject obj = jary.getJSONObject(i);
								BorrowBill brrowBill = JSON.parseObject(jary
										.getJSONObject(i).toString(),
										BorrowBill.class);
								String sign = obj.getString("sign");
								String title = obj.getString("title");
								String is_overdue = obj.getString("is_overdue");
								String status = obj.getString("status");
								Double repayment_amount = obj.getDouble("repayment_amount");
								brrowBill.setIs_overdue(is_overdue);
								brrowBill.setRepayment_amount(repayment_amount);
								brrowBill.setSign(sign);
								brrowBill.setStatus(status);
								brrowBill.setTitle(title);
								listBorrowBill.add(brrowBill);
							}
							mListView.setAdapter(mAdapter);
						}
						
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
			}


			mAdapter.notifyDataSetChanged();
			// 初始化提示
			if (totalNum == 0)
			{
				Toast.makeText(this, getString(R.string.tv_empty_info), Toast.LENGTH_LONG).show();
				mListView.setPullLoadEnable(false);
			}
			else if (totalNum >= 18)
			{
				mListView.setPullLoadEnable(true);
			}

			isInit = true;
		}
	}

	// -------------------------------------------------------------------

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_borrow_bill);
	TitleManager.showTitle(this, null, R.string.borrow_bill_title, true, 0, R.string.tv_back, 0);

		// initView has to run first: initData sets the adapter on mListView, and setRequest reads
		// the spinners that initView finds.
		initView();
		initData();
	}
	
	@SuppressLint("NewApi")
	void initView()
	{
		top_search_edit = (SearchEditText) findViewById(R.id.top_transfer_search_edit);
		// Enter resets to page 1 and sends the stored key, so successLisen replaces the list.
		// Returning false lets the view handle the key event as well.
		top_search_edit.setOnKeyListener(new View.OnKeyListener()
		{

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				// Checking ACTION_UP makes one key press send one request rather than one for down
				// and one for up.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP)
				{
					page = 1;
					BorrowBillMap.put("key",key+"");
					BorrowBillMap.put("currPage",page+"");
					
					JsonObjectRequest requ = new JsonObjectRequest(DataHandler.getBuildUrl(BorrowBillMap), null, successLisen,errListen);
					requen.add(requ);
					mAdapter.notifyDataSetChanged();
					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
					if (imm.isActive())
					{
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
					}
				}
				return false;
			}

		});

		

		mListView = (XListView) findViewById(R.id.lv_borrow_bill);
		mListView.setOnItemClickListener(this);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setPullRefreshEnable(true);

		
	
		  lv_financial_isRepay =(Spinner) findViewById(R.id.lv_financial_isRepay);
		  lv_financial_isOverdue =(Spinner) findViewById(R.id.lv_financial_isOverdue);
		  lv_financial_isRepay.setOnItemSelectedListener(this);
		  lv_financial_isOverdue.setOnItemSelectedListener(this);
		  
			// The positions of these array items are sent as isOverType and payType, so reordering
			// the arrays changes the filter codes that are sent.
			CusSpinAdapter adapter2=new CusSpinAdapter(this, new ArrayList<String>());
			String[] mitems2 = getResources().getStringArray(R.array.licai_type1);
			adapter2.addAll(mitems2);
			lv_financial_isOverdue.setAdapter(adapter2);
			
			CusSpinAdapter adapter3=new CusSpinAdapter(this, new ArrayList<String>());
			String[] mitems3 = getResources().getStringArray(R.array.licai_type2);
			adapter3.addAll(mitems3);
			lv_financial_isRepay.setAdapter(adapter3);
		 
	}

	void initData()
	{

		DOMAIN = DataHandler.DOMAIN;
		listBorrowBill = new LinkedList<BorrowBill>();

		mAdapter = new BorrowBillAdapter(this, listBorrowBill, null);
		mListView.setAdapter(mAdapter);

		requen = Volley.newRequestQueue(this);

		/**** 正常列表模式 ****/
		// 借款账单 发送
		BorrowBillMap = DataHandler.getNewParameters("87");
		// The id comes from the user held by BaseApplication; a null user from getUser_2 would
		// throw here.
		BorrowBillMap.put("id", ((BaseApplication) getApplication()).getUser_2().getId());
		BorrowBillMap.put("payType", payType+"");
		BorrowBillMap.put("currPage", page+"");
		BorrowBillMap.put("isOverType", isOverType+"");
		BorrowBillMap.put("keyType", keyType+"");
		BorrowBillMap.put("key", key+"");
		// Offline, a notice is shown, and both the first request and the search-box listeners
		// below are skipped.
		if (!DataHandler.isNetworkConnected(this))
		{
			ToastManager.show(this, "无法连接到网络");
		}
		else
		{
			// Online, two first-page requests go out: this one replies to successLisen, and the
			// setRequest call at the end of this block replies to refreshListen. Each reply adds
			// its rows through its own listener.
			JsonObjectRequest requ = new JsonObjectRequest(DataHandler.getBuildUrl(BorrowBillMap), null, successLisen,errListen);
			 requen.add(requ);

			top_search_edit = (SearchEditText) findViewById(R.id.lv_financial_edit);
			top_search_edit.setOnClearListener(new SearchEditText.ClearAction()
			{
				@Override
				public void onClear()
				{
					// Clearing the box reloads page 1 only when the list is empty.
					if (listBorrowBill.isEmpty())
					{
						setRequest(1, refreshListen);
					}
				}
			});
			top_search_edit.setOnKeyListener(new View.OnKeyListener()
			{

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event)
				{
					if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP)
					{
						setRequest(1, refreshListen);
						InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
						if (imm.isActive())
						{
							imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
						}
					}
					return false;
				}

			});

			top_search_edit.addTextChangedListener(new TextWatcher()
			{

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count)
				{
					// Every text change sends a new page-1 request with the current text, so
					// typing five characters sends five requests.
					setRequest(1, refreshListen);
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after)
				{
				}

				@Override
				public void afterTextChanged(Editable s)
				{
				}
			});
			setRequest(1, refreshListen);
		}
	}

	/**
	 * 向服务端发送http请求并刷新列表
	 */
	private void setRequest(int currPage, Response.Listener<JSONObject> listener)
	{
		// Reads the filters straight from the widgets rather than from payType, isOverType or key,
		// and leaves the page field unchanged.
		BorrowBillMap.put("payType",  lv_financial_isRepay.getSelectedItemPosition()+"");
		BorrowBillMap.put("isOverType", lv_financial_isOverdue.getSelectedItemPosition()+"");
		BorrowBillMap.put("currPage", currPage+"");
		BorrowBillMap.put("keyType", "0");
		BorrowBillMap.put("key",  top_search_edit.getText().toString()+"");
		BorrowBillMap.put("id", ((BaseApplication) getApplication()).getUser_2().getId());
		
		// Errors go to the listener that DataHandler.getEor builds for this activity and list, not
		// to errListen.
		JsonObjectRequest requ = new JsonObjectRequest(DataHandler.getBuildUrl(BorrowBillMap), null, listener,DataHandler.getEor(this, mListView));
		requen.add(requ);

	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// position minus one indexes listBorrowBill, so a tap at position 1 opens element 0.
		String billId = listBorrowBill.get(position - 1).getSign();
		String status = listBorrowBill.get(position - 1).getStatus();
		
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("billId", billId);
		map.put("status", status);
		UIManager.switcher(this, BorrowBillDetailActivity.class, map);

	}

	@Override
	public void onRefresh()
	{

		// Reuses the filters already stored in BorrowBillMap instead of rereading the widgets.
		page = 1;
		BorrowBillMap.put("currPage", page+"");
			JsonObjectRequest requ = new JsonObjectRequest(DataHandler.getBuildUrl(BorrowBillMap), null, successLisen,errListen);
			 requen.add(requ);
		// The refresh indicator is stopped by a one-second timer, not by the reply.
		refreshXlistView();
		mAdapter.notifyDataSetChanged();
		mListView.setPullLoadEnable(true);
	}

	@Override
	public void onLoadMore()
	{
		// page is raised before the request is sent; successLisen lowers it again when that page
		// comes back empty.
		page++;
		BorrowBillMap.put("currPage", page+"");
	
		// The request is queued after a one-second delay, and stopLoadMore runs right after
		// queueing rather than when the reply arrives.
		hd.postDelayed(new Runnable()
		{
			public void run()
			{
				JsonObjectRequest requ = new JsonObjectRequest(DataHandler.getBuildUrl(BorrowBillMap), null, successLisen,errListen);
				 requen.add(requ);
				mAdapter.notifyDataSetChanged();
				mListView.stopLoadMore();
			}
		}, 1000);
	}

	private void refreshXlistView()
	{
		hd.postDelayed(new Runnable()
		{
			public void run()
			{
				mListView.stopLoadMore();
				mListView.stopRefresh();
				// Date.toLocaleString formats the time using the device's default locale.
				mListView.setRefreshTime("最近更新于：" + new Date().toLocaleString());
			}
		}, 1000);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		// payType is read from the repay spinner and isOverType from the overdue spinner, as in
		// setRequest.
		payType = lv_financial_isRepay.getSelectedItemPosition();
	    isOverType = lv_financial_isOverdue.getSelectedItemPosition();
		BorrowBillMap.put("payType", payType+"");
		BorrowBillMap.put("isOverType", isOverType+"");
		// keyType is sent as stored, which is 0 unless changed elsewhere.
		BorrowBillMap.put("keyType", keyType+"");
		page = 1;
		BorrowBillMap.put("currPage", page+"");
		// Sends the first page, so successLisen clears the list before adding the filtered rows.
		JsonObjectRequest requ = new JsonObjectRequest(DataHandler.getBuildUrl(BorrowBillMap), null, successLisen,errListen);
		requen.add(requ);
		mAdapter.notifyDataSetChanged();
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent)
	{
		
	}

}
