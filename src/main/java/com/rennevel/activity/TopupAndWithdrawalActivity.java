/*
 * Shows the logged-in user's account balance and opens the top-up and withdrawal screens. onCreate
 * applies the layout, reads the balanceNum extra and takes the application-wide Volley queue.
 * initView wires the click handlers. Each onResume calls query, which sends request code 195 with
 * the user id, and initListen formats the returned balance into residue_account. The balance is
 * therefore fetched again each time the screen comes back to the foreground, including on return
 * from the top-up or withdrawal web views.
 */
package com.rennevel.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.engine.DataHandler;
import com.rennevel.manager.JSONManager;

import java.text.DecimalFormat;
import java.util.Map;

import org.json.JSONObject;

public class TopupAndWithdrawalActivity extends BaseActivity implements View.OnClickListener{
	private ImageView back_left;
	private TextView residue_account;
	private RequestQueue requen;
	private Button top_up_btn;
	private Button withdraw_btn;
	private TextView explain_tv;
	private TextView contact_service;
	private String nomeyNum;
	/**
	 * "##0.00" always prints two decimals and at least one integer digit: 1234.5 becomes "1234.50"
	 * and 0.5 becomes "0.50".
	 */
	private DecimalFormat df = new DecimalFormat("##0.00");
	private Map<String, Object> mData;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The translucent status bar flag is set only on API 21 and above; older devices keep the
		// default bar.
		if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			//透明状态栏
			Window window =getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		} 
		setContentView(R.layout.topup_withdrawal_activity);
		nomeyNum = this.getIntent().getStringExtra("balanceNum");
		// Takes the queue shared through BaseApplication instead of building a new one for this
		// screen.
		requen = BaseApplication.getInstance().getRequestQueue();
		initView();
	}
	 private void initView() {
		 back_left = (ImageView) findViewById(R.id.back_left);
		residue_account = (TextView) findViewById(R.id.residue_account);//余额
		top_up_btn = (Button) findViewById(R.id.top_up_btn);//充值
		withdraw_btn = (Button) findViewById(R.id.withdraw_btn);//提现
		explain_tv = (TextView) findViewById(R.id.explain_tv);//温馨提示
		contact_service = (TextView) findViewById(R.id.contact_service);//联系客服
		back_left.setOnClickListener(this);
		top_up_btn.setOnClickListener(this);
		withdraw_btn.setOnClickListener(this);
	}


	/**
	 * Querying here rather than in onCreate refreshes the balance every time the activity resumes,
	 * such as after a top-up page closes.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		 //与服务器交互获得余额
		query();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	 //与服务器进行交互----获取余额
		private void query() {
			Map<String, String> p = DataHandler.getParameters("195");
			BaseApplication ba = (BaseApplication) TopupAndWithdrawalActivity.this
					.getApplication();
			// A request is sent only for a logged-in user; otherwise residue_account keeps
			// whatever text the layout gives it.
			if (ba.getUser_2().isLogged()) {
				p.put("id", "" + BaseApplication.getInstance().getUser_2().getId());
				TopupAndWithdrawalActivity.this.getIntent().getExtras();
				JsonObjectRequest request = new JsonObjectRequest(
						DataHandler.getBuildUrl(p), null, initListen,
						DataHandler.getEor(TopupAndWithdrawalActivity.this));
				// Sets a 50000 ms timeout with one retry, and a backoff multiplier of 1.0 so the
				// retry waits the same 50 s.
				request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
				requen.add(request);
			}
		}

		  private Response.Listener<JSONObject> initListen = new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject jobj) {
					// An error code of -1 counts as success; any other code shows the server's
					// message as a short toast.
					if (JSONManager.getError(jobj) == -1) {
						// The response must carry a "balance" value that parses as a double; a
						// missing key or non-numeric text throws before the label is set. For
						// example "1234.5" is shown as 1234.50.
						mData = JSONManager.getMapForJson(jobj);
						//格式化余额
						residue_account.setText(df.format(Double.parseDouble(mData.get("balance").toString())));
					} else {
						Toast.makeText(TopupAndWithdrawalActivity.this,
								JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
					}
				}
			};

		@Override
		public void onClick(View v) {
			// Back closes the screen; each of the other two buttons starts its own web-view
			// activity with no extras.
			switch (v.getId()) {
			case R.id.back_left://返回键
				finish();
				break;
			case R.id.top_up_btn://充值
				Intent it1 = new Intent(this,WebViewActivityText01.class);
				startActivity(it1);
				break;
			case R.id.withdraw_btn://提现
				Intent it2 = new Intent(this,AcctWebViewActivity.class);
				startActivity(it2);
				break;
			default:
				break;
			}
		}
	
}
