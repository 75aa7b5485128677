/*
 * Shows the repayment confirmation screen for one bill and submits the repayment. On creation,
 * request "205" is sent with the user id and the bill id from the intent. handBidView then fills
 * the amount label, the total, bank and repaymentType fields, and the mLata list that the adapter
 * displays. Pressing confirm_btn opens the repayment popup with those three fields. Its
 * confirm_btn_now click sends request "208", and handBid shows the success popup. One and a half
 * seconds later, handler dismisses it and closes the activity, so the detail response must arrive
 * before the popup has values to show.
 */
package com.rennevel.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.adapter.HeYiJieItemConfirmAdapter;
import com.rennevel.engine.DataHandler;
import com.rennevel.entity.RepaymentNext;
import com.rennevel.manager.JSONManager;
import com.rennevel.manager.TitleManager;
import com.rennevel.popupwindow.HaoYiDaiDorrowFailurePopu;
import com.rennevel.popupwindow.RepaymentPopupwindow;
import com.rennevel.popupwindow.RepaymentSuccessPopuwindow;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HeYiJieRepaymentActivity extends BaseActivity implements
		View.OnClickListener {
	private ListView list_view;
	private HeYiJieItemConfirmAdapter itemConfirmAdapter;
	/**
	 * Map form of the latest detail response. Each parse overwrites it.
	 */
	private Map<String,Object> mData;

	/**
	 * These stay null until the first successful detail response. The confirm popup reads them.
	 */
	private String total,repaymentType,bank;
	private Button confirm_btn;
	private TextView account_total;

	private RepaymentSuccessPopuwindow successPopuwindow;
	private HaoYiDaiDorrowFailurePopu daiDorrowFailurePopu;
	private RepaymentPopupwindow repaymentPopupwindow;

	/**
	 * The adapter displays this same list instance, so responses clear and refill it in place
	 * rather than replacing it.
	 */
	public List<RepaymentNext> mLata;
	private RepaymentNext repaymentNext ;
	private List<RepaymentNext> listM ;
	/**
	 * bidId comes from the "id" extra and is sent as "billId" in both the detail and the repayment
	 * request.
	 */
	private String bidId,isOverType,payType;

	private RequestQueue requen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 // setStatusBarColor exists only from API 21. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed
		 // for the window to paint the status bar colour itself.
		 if (Build.VERSION.SDK_INT >= 21) {
			 Window window = getWindow();
		        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

	            window.setStatusBarColor(getResources().getColor(R.color.hyj_blue));
	     }
		setContentView(R.layout.activity_repayment);
		TitleManager.showTitle(this, null, "还款", true, 0, R.string.tv_back, 0);
		requen = BaseApplication.getInstance().getRequestQueue();
		account_total = (TextView) findViewById(R.id.account_total);
		confirm_btn = (Button) findViewById(R.id.confirm_btn);
		list_view = (ListView) findViewById(R.id.list_view);
		// Each popup also receives this activity, which implements View.OnClickListener, alongside
		// the context.
		repaymentPopupwindow = new RepaymentPopupwindow(this, this);
		successPopuwindow = new RepaymentSuccessPopuwindow(this, this);
		daiDorrowFailurePopu = new HaoYiDaiDorrowFailurePopu(this, this);

		confirm_btn.setOnClickListener(this);

		bidId = getIntent().getStringExtra("id");
		isOverType = getIntent().getStringExtra("isOverType");
		payType = getIntent().getStringExtra("payType");
		mLata = new ArrayList<RepaymentNext>();
		listM = new ArrayList<RepaymentNext>();
		list_view.setDividerHeight(0);
		itemConfirmAdapter = new HeYiJieItemConfirmAdapter(this, mLata);
		list_view.setAdapter(itemConfirmAdapter);
		initData();
	}

	private void initData(){
		Map<String,String> map = DataHandler.getNewParameters("205");
		BaseApplication ba = (BaseApplication)fa.getApplication();
		// A user who is not logged in gets no request, and the list stays empty.
		if(ba.getUser_2().isLogged()){
			map.put("id", ba.getUser_2().getId());
			map.put("billId", bidId+"");
			// The reply reaches handBidView, which casts msg.obj to a JSONObject.
			DataHandler.sendTrueRequest(requen, map, this, handBidView,true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.confirm_btn:
				// Before the detail response arrives, total, repaymentType and bank are still
				// null, and any failure in the popup is only printed.
				try {
					repaymentPopupwindow.setContent(total,repaymentType,bank);
					repaymentPopupwindow.showAtLocation(confirm_btn,Gravity.CENTER, 0, 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Confirming inside the repayment popup starts the actual repayment request.
			case R.id.confirm_btn_now:
				initNext();
				break;
			// Either click closes the success popup and the screen, the same as the delayed
			// handler does automatically.
			case R.id.ll_all:
				successPopuwindow.dismiss();
				finish();
				break;
			case R.id.ll_pop:
				successPopuwindow.dismiss();
				finish();
				break;
			default:
				break;
		}
	}

	private void initNext() {
		Map<String, String> map = DataHandler
				.getNewParameters("208");
		BaseApplication ba = (BaseApplication) fa.getApplication();
		// Unlike initData, the request below is sent even when nobody is logged in, just without
		// id and billId.
		if (ba.getUser_2().isLogged()) {
			map.put("id", "" + ba.getUser_2().getId());
			map.put("billId", bidId);
		}
		DataHandler.sendTrueRequest(requen, map, this, handBid, true);
	}

	/**
	 * Volley listener that parses a detail response the same way handBidView does. Any error code
	 * other than -1 shows the server message in a short toast, and -3 is treated no differently.
	 */
	private Response.Listener<JSONObject> succeedRespon = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject obj) {
			mData = JSONManager.getMapForJson(obj);
			if (JSONManager.getError(obj) == -1) {
				try {
					// For repaymentAmountSum 1200.50, the label reads "￥1200.50元" and total
					// becomes "1200.50元".
					account_total.setText("￥"+ mData.get("repaymentAmountSum").toString() + "元");
					total = mData.get("repaymentAmountSum").toString() + "元";
					bank = mData.get("bank").toString();
					repaymentType = mData.get("repaymentType").toString();
					mLata.clear();
					int len = obj.getJSONArray("list").length();
					if (len > 0) {
						for (int i = 0; i < len; i++) {
							repaymentNext = JSON.parseObject(obj.getJSONArray("list").get(i).toString(), RepaymentNext.class);
							mLata.add(repaymentNext);
						}
						itemConfirmAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (JSONManager.getError(obj) == -3) {
				Toast.makeText(fa,JSONManager.getMsg(obj), 0).show();
			} else {
				Toast.makeText(fa,JSONManager.getMsg(obj), 0).show();
			}
		}
	};
	/**
	 * Passes Volley failures to DataHandler.errorHandler.
	 */
	private Response.ErrorListener error = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			DataHandler.errorHandler(fa, error);
		}
	};

	/**
	 * Receives the bill detail response. Only error == -1 updates the screen, and any other code
	 * is ignored silently.
	 */
	private Handler handBidView = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			JSONObject js = (JSONObject) msg.obj;
			// A missing key makes mData.get(...).toString() throw a NullPointerException. The
			// inner catch does not handle it, and the outer Exception catch absorbs it.
			mData = JSONManager.getMapForJson(js);
			try {
				if (js.getInt("error") == -1) {
					try {
						account_total.setText("￥"+ mData.get("repaymentAmountSum").toString() + "元");
						total = mData.get("repaymentAmountSum").toString() + "元";
						bank = mData.get("bank").toString();
						repaymentType = mData.get("repaymentType").toString();
						mLata.clear();
						int len = js.getJSONArray("list").length();
						// An empty "list" leaves mLata cleared without a further
						// notifyDataSetChanged call.
						if (len > 0) {
							for (int i = 0; i < len; i++) {
								repaymentNext = JSON.parseObject(js.getJSONArray("list").get(i).toString(), RepaymentNext.class);
								mLata.add(repaymentNext);
							}
							itemConfirmAdapter.notifyDataSetChanged();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	};
	/**
	 * Receives the repayment response. On error == -1, it shows the server's "msg" in the success
	 * popup.
	 */
	private Handler handBid = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			JSONObject js = (JSONObject) msg.obj;
			try {
				if (js.getInt("error") == -1) {
					successPopuwindow.setSuccess(js.getString("msg"));
					successPopuwindow.showAtLocation(confirm_btn,Gravity.CENTER, 0, 0);
					// Message 0 reaches handler after 1500 ms, which dismisses the popup and
					// finishes the activity.
					handler.sendEmptyMessageDelayed(0, 1500);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	};
	/**
	 * Handles any message the same way: it closes the success popup and then the activity.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			successPopuwindow.dismiss();
			finish();
		}
	};
	/**
	 * On any message, opens WebViewActivityText01 and dismisses the repayment popup.
	 */
	private Handler handlacr = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			 Intent recharge = new Intent(HeYiJieRepaymentActivity.this, WebViewActivityText01.class);
			 startActivity(recharge);
			 repaymentPopupwindow.dismiss();
		}
	};
}
