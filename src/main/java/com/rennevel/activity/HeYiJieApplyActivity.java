package com.rennevel.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.engine.DataHandler;
import com.rennevel.manager.JSONManager;
import com.rennevel.manager.TitleManager;
import com.rennevel.manager.ToastManager;

import java.util.Map;

import org.json.JSONObject;

/**
 * The small-loan application the older loan home opens: it shows the amount ("howMoney") and the
 * term in days ("howDay") chosen there, and its button applies with them and the purpose
 * ("purposeId", 236); the loan then waits for review among the borrow records.
 */
public class HeYiJieApplyActivity extends BaseActivity implements View.OnClickListener {

	private RequestQueue requen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_heyijie_apply);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, "申请借款", true, 0, R.string.tv_back, 0);
		((TextView) findViewById(R.id.apply_money)).setText(getIntent().getStringExtra("howMoney") + "元");
		((TextView) findViewById(R.id.apply_day)).setText(getIntent().getStringExtra("howDay") + "天");
		findViewById(R.id.apply_commit).setOnClickListener(this);
		requen = BaseApplication.getInstance().getRequestQueue();
	}

	@Override
	public void onClick(View v) {
		Map<String, String> map = DataHandler.getNewParameters("236");
		map.put("user_id", BaseApplication.getInstance().getUser_2().getId());
		map.put("amount", getIntent().getStringExtra("howMoney"));
		map.put("days", getIntent().getStringExtra("howDay"));
		map.put("purpose_id", getIntent().getStringExtra("purposeId"));
		DataHandler.sendTrueRequest(requen, map, this, applyHandler, true);
	}

	private Handler applyHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ToastManager.showShort(HeYiJieApplyActivity.this, JSONManager.getMsg((JSONObject) msg.obj));
			finish();
		}
	};
}
