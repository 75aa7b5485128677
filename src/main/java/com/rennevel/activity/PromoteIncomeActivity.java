/*
 * Fetches a user's monthly promotion income records once at startup, caches them, and shows one
 * month at a time. Prev/next buttons step back up to eleven months from the current month.
 * initData sends the request; the success listener parses each record into mData and calls
 * refreshData. refreshData works out the month from indexMouth and looks up the matching record by
 * year and month. indexMouth and mData are the state shared by the listeners, onClick and
 * refreshData, and btn_income opens PromoteMemberActivity.
 */
package com.rennevel.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.engine.DataHandler;
import com.rennevel.entity.PromoteIncome;
import com.rennevel.manager.L;
import com.rennevel.manager.TitleManager;
import com.rennevel.manager.ToastManager;
import com.rennevel.manager.UIManager;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PromoteIncomeActivity extends BaseActivity implements View.OnClickListener{
	private Button promote_sta_prev_mouth;
	private Button promote_sta_next_mouth;
	private TextView promote_sta_date;
	private TextView promote_spread_user_account;
	private TextView promote_effective_user_account;
	private TextView promote_invalid_user_account;
	private TextView promote_cps_reward;

	private Button mButton;
	// Month offset: 11 is the current month, each step down goes one month back
	private int indexMouth = 11;

	private RequestQueue requen;
	private Map<String, String> myQrMap;
	/**
	 * Filled only by the first response and then read by getFinancialStatisticalEntity on every
	 * month change; it is never cleared.
	 */
	private LinkedList<PromoteIncome> mData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_promote_incode);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.income_title, true, 0, R.string.tv_back, 0);
		initView();
		initData();
	}
	
	void initView() {
		promote_sta_prev_mouth = (Button) findViewById(R.id.promote_sta_prev_mouth);
		promote_sta_next_mouth = (Button) findViewById(R.id.promote_sta_next_mouth);
		promote_sta_date = (TextView) findViewById(R.id.promote_sta_date);
		promote_spread_user_account = (TextView) findViewById(R.id.promote_spread_user_account);
		promote_effective_user_account = (TextView) findViewById(R.id.promote_effective_user_account);
		promote_invalid_user_account = (TextView) findViewById(R.id.promote_invalid_user_account);
		promote_cps_reward = (TextView) findViewById(R.id.promote_cps_reward);
		mButton = (Button) findViewById(R.id.btn_income);
		mButton.setOnClickListener(this);
	}

	void initData() {
		mData = new LinkedList<PromoteIncome>();
		requen = Volley.newRequestQueue(this);
		myQrMap = DataHandler.getNewParameters("96");
		// The request is keyed by the current user's id, read from the application object.
		myQrMap.put("id", ((BaseApplication) this.getApplication()).getUser_2().getId());
		// When offline no request is sent, so refreshData never runs and the month buttons never
		// get click listeners.
		if (!DataHandler.isNetworkConnected(this)) {
			ToastManager.show(this, "无法连接到网络");
		} else {
			JsonObjectRequest jor = new JsonObjectRequest(DataHandler.getBuildUrl(myQrMap), null, successLisen, errListen);
			requen.add(jor);
		}
	}

	private Response.Listener<JSONObject> successLisen = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			L.v("我推广的收入---" + response.toString());
			try {
				if (response.getInt("error") == -1) {
					// The month buttons are wired only when records exist, so with zero records
					// they ignore clicks.
					if (response.getInt("totalNum") > 0) {
						JSONArray jary = response.getJSONObject("page").getJSONArray("page");
						for (int i = 0; i < jary.length(); i++) {
							PromoteIncome pro = JSON.parseObject(jary.getJSONObject(i).toString(), PromoteIncome.class);
							mData.add(pro);
						}
						promote_sta_prev_mouth.setOnClickListener(PromoteIncomeActivity.this);
						promote_sta_next_mouth.setOnClickListener(PromoteIncomeActivity.this);
					} else {
						// The error listener only logs, so the toast is what the user sees.
						errListen.onErrorResponse(new VolleyError("0数据"));
						ToastManager.show(PromoteIncomeActivity.this, "暂无内容");
					}
					// Runs for an empty result too, so the current month is still shown with all
					// counts at zero.
					refreshData();
				} else {
					errListen.onErrorResponse(new VolleyError("请求出现错误"));
					ToastManager.show(PromoteIncomeActivity.this, response.getString("msg"));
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

	private void refreshData() {
		Date currDate = new Date();
		Calendar c = Calendar.getInstance();
		c.setTime(currDate);
		// Shifts now by indexMouth - 11 months, e.g. indexMouth 10 in January gives December of
		// the prior year, since Calendar.add carries into YEAR.
		c.add(Calendar.MONTH, indexMouth - 11);
		// Calendar.MONTH is zero-based, hence the +1; records are matched on this 1-12 value.
		String currentDate = c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月";

		PromoteIncome child = getFinancialStatisticalEntity(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);
		promote_sta_date.setText(currentDate);
		// The same Calendar is reused: back one month for the prev label, then forward two (net
		// +1) for the next label, e.g. shown month January gives labels 12 and 2.
		c.add(Calendar.MONTH, -1);
		int prev = c.get(Calendar.MONTH) + 1;
		promote_sta_prev_mouth.setText(prev + "月");
		c.add(Calendar.MONTH, 2);
		int next = c.get(Calendar.MONTH) + 1;
		promote_sta_next_mouth.setText(next + "月");
		if (child != null) {
			promote_spread_user_account.setText(child.getSpread_user_account());
			promote_effective_user_account.setText(child.getEffective_user_account());
			promote_invalid_user_account.setText(child.getInvalid_user_account());
			promote_cps_reward.setText("￥" + child.getCps_reward());
		} else {
			promote_spread_user_account.setText("0");
			promote_effective_user_account.setText("0");
			promote_invalid_user_account.setText("0");
			promote_cps_reward.setText("￥0");
		}

		// Also runs on the first render, where indexMouth is 11, so next starts disabled.
		if (indexMouth <= 0) {
			promote_sta_prev_mouth.setEnabled(false);
		}
		if (indexMouth >= 11) {
			promote_sta_next_mouth.setEnabled(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.promote_sta_prev_mouth:
				// Clamped at 0, the oldest of the twelve months; moving back always re-enables
				// next.
				indexMouth--;
				if (indexMouth <= 0) {
					indexMouth = 0;
					promote_sta_prev_mouth.setEnabled(false);
				}
				if (promote_sta_next_mouth.isEnabled() == false) {
					promote_sta_next_mouth.setEnabled(true);
				}
				refreshData();
				break;
			case R.id.promote_sta_next_mouth:
				// Clamped at 11, the current month; moving forward always re-enables prev.
				indexMouth++;
				if (indexMouth >= 11) {
					indexMouth = 11;
					promote_sta_next_mouth.setEnabled(false);
				}
				if (promote_sta_prev_mouth.isEnabled() == false) {
					promote_sta_prev_mouth.setEnabled(true);
				}
				refreshData();
				break;
			case R.id.btn_income:
				UIManager.switcher(this, PromoteMemberActivity.class);
				break;
			default:
				break;
		}
	}

	/**
	 * Linear scan returning the first record whose year and month both match, or null when none
	 * does; refreshData then shows zeros.
	 */
	private PromoteIncome getFinancialStatisticalEntity(int year, int month) {
		Iterator<PromoteIncome> iterator = mData.iterator();
		PromoteIncome income;
		while (iterator.hasNext()) {
			income = iterator.next();
			if (income.getYear() == year && income.getMonth() == month) {
				return income;
			}
		}
		return null;
	}
}
