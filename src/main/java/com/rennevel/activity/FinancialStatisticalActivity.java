/*
 * Shows investment statistics one month at a time over a twelve-month window ending at the current
 * month. init requests the monthly records once, and initListen sends a successful reply to
 * initData, which parses the list into mData and calls refreshData. After that no further requests
 * are made: the previous and next buttons only move indexMouth and call refreshData. refreshData
 * turns the index into a calendar month, labels the buttons with the neighbouring month numbers,
 * and fills the fields from the matching record, or with zeros when none matches.
 */
package com.rennevel.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.engine.DataHandler;
import com.rennevel.entity.FinancialStatisticalEntity;
import com.rennevel.manager.JSONManager;
import com.rennevel.manager.TitleManager;
import com.rennevel.manager.UIManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FinancialStatisticalActivity extends BaseActivity implements
		View.OnClickListener {
	private String TAG = "FinancialStatistical";
	private Button financial_sta_prev_mouth;
	private Button financial_sta_next_mouth;
	private TextView financial_sta_date;
	private TextView financial_sta_count;
	private TextView financial_sta_borrow_money;
	private TextView financial_sta_borrow_month;
	private TextView financial_sta_money;
	private TextView financial_sta_sum;
	private TextView financial_sta_repay;

	private RequestQueue requen;
	// 0..11, 11 为当前月
	private int indexMouth = 11;
	/**
	 * Filled once from the server reply and only searched afterwards. If it stays empty, every
	 * month shows zeros.
	 */
	private List<FinancialStatisticalEntity> mData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_financial_statistical);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.financial_sta_title, true,
				0, R.string.tv_back, 0);
	}

	@Override
	protected void init() {
		super.init();
		mData = new ArrayList<FinancialStatisticalEntity>();
		requen = Volley.newRequestQueue(this);
		Map<String, String> p = DataHandler.getParameters("61");
		p.put("id", ((BaseApplication) getApplication()).getUser_2().getId());
		JsonObjectRequest r = new JsonObjectRequest(DataHandler.getBuildUrl(p),
				null, initListen, DataHandler.getEor(this));
		requen.add(r);
	}

	@Override
	protected void findViews() {
		financial_sta_prev_mouth = (Button) findViewById(R.id.financial_sta_prev_mouth);
		financial_sta_next_mouth = (Button) findViewById(R.id.financial_sta_next_mouth);
		financial_sta_date = (TextView) findViewById(R.id.financial_sta_date);
		financial_sta_count = (TextView) findViewById(R.id.financial_sta_count);
		financial_sta_borrow_money = (TextView) findViewById(R.id.financial_sta_borrow_money);
		financial_sta_borrow_month = (TextView) findViewById(R.id.financial_sta_borrow_month);
		financial_sta_money = (TextView) findViewById(R.id.financial_sta_money);
		financial_sta_sum = (TextView) findViewById(R.id.financial_sta_sum);
		financial_sta_repay = (TextView) findViewById(R.id.financial_sta_repay);

		financial_sta_prev_mouth.setOnClickListener(this);
		financial_sta_next_mouth.setOnClickListener(this);

		// Starts disabled because indexMouth starts at the current month, so there is no later
		// month to show.
		financial_sta_next_mouth.setEnabled(false);
		super.findViews();
	}

	private Response.Listener<JSONObject> initListen = new Response.Listener<JSONObject>() {
		public void onResponse(JSONObject jobj) {
			// -2: 登录过期, -1: 成功
			if (JSONManager.getError(jobj) == -2) {
				UIManager.getLoginDialog(FinancialStatisticalActivity.this,
						R.string.please_login_expired);
			} else if (JSONManager.getError(jobj) == -1) {
				initData(jobj);
			} else {
				Toast.makeText(FinancialStatisticalActivity.this,
						JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
			}
		}
	};

	private void initData(JSONObject jobj) {
		Log.i(TAG, jobj.toString());
		try {
			// If list is missing, getJSONArray throws and the exception is only printed.
			// refreshData still runs on whatever was parsed, possibly nothing.
			JSONArray jarr = jobj.getJSONArray("list");
			for (int i = 0; i < jarr.length(); i++) {
				FinancialStatisticalEntity data = JSON.parseObject(jarr.get(i)
						.toString(), FinancialStatisticalEntity.class);
				mData.add(data);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		refreshData();
	}

	private void refreshData() {
		Date currDate = new Date();
		Calendar c = Calendar.getInstance();
		c.setTime(currDate);
		// Example: with indexMouth 9, two months are subtracted from today. If today falls in
		// month 2, the label shows month 12 of the previous year, because Calendar rolls the year
		// over.
		c.add(Calendar.MONTH, indexMouth - 11);
		String currentDate = c.get(Calendar.YEAR) + "年"
				+ (c.get(Calendar.MONTH) + 1) + "月";
		FinancialStatisticalEntity child = getFinancialStatisticalEntity(
				c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);
		financial_sta_date.setText(currentDate);
		// The calendar moves back one month and then forward two, so the buttons show the months
		// on either side of the displayed one; from month 12, the next button reads 1.
		c.add(Calendar.MONTH, -1);
		int prev = c.get(Calendar.MONTH) + 1;
		financial_sta_prev_mouth.setText(prev + "月");
		c.add(Calendar.MONTH, 2);
		int next = c.get(Calendar.MONTH) + 1;
		financial_sta_next_mouth.setText(next + "月");
		if (child != null) {
			financial_sta_count.setText(child.getInvest_count());
			financial_sta_borrow_money.setText("￥"
					+ child.getAverage_loan_amount());
			financial_sta_borrow_month.setText(child.getAverage_invest_month());
			financial_sta_money.setText("￥"
					+ child.getAverage_invest_amount());
			financial_sta_sum.setText("￥" + child.getInvest_amount());
			financial_sta_repay.setText(child.getInvest_fee_back() + "%");
		} else {
			financial_sta_count.setText("0");
			financial_sta_borrow_money.setText("￥0");
			financial_sta_borrow_month.setText("￥0");
			financial_sta_money.setText("￥0");
			financial_sta_sum.setText("￥0");
			financial_sta_repay.setText("0%");
		}

		if (indexMouth <= 0) {
			financial_sta_prev_mouth.setEnabled(false);
		}
		if (indexMouth >= 12) {
			financial_sta_next_mouth.setEnabled(false);
		}
	}

	/**
	 * A linear scan that returns the first record whose year and month both match, or null when
	 * none does.
	 */
	private FinancialStatisticalEntity getFinancialStatisticalEntity(int year,
			int month) {
		for (FinancialStatisticalEntity entity : mData) {
			if (entity.getYear() == year && entity.getMonth() == month) {
				return entity;
			}
		}
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.financial_sta_prev_mouth:
			indexMouth--;
			// The index is clamped to 0..11 here. Each step also re-enables the opposite button,
			// in case it was disabled at the other end.
			if (indexMouth <= 0) {
				indexMouth = 0;
				financial_sta_prev_mouth.setEnabled(false);
			}
			if (!financial_sta_next_mouth.isEnabled()) {
				financial_sta_next_mouth.setEnabled(true);
			}
			refreshData();
			break;

		case R.id.financial_sta_next_mouth:
			indexMouth++;
			if (indexMouth >= 11) {
				indexMouth = 11;
				financial_sta_next_mouth.setEnabled(false);
			}
			if (!financial_sta_prev_mouth.isEnabled()) {
				financial_sta_prev_mouth.setEnabled(true);
			}
			refreshData();

			break;

		default:
			break;
		}
	}
}
