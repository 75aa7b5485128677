/*
 * Loads the user's bank card once and shows it, or shows an add prompt. onCreate builds its own
 * Volley queue and sends request "98" with the user id and a 50 second timeout; succeedResponReal
 * handles the reply. An error value of -1 shows the card layout filled from the first entry of
 * userBanks. Any other value shows the add layout and the server message. The edit icon and the
 * add text only show toasts.
 */
package com.rennevel.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.engine.DataHandler;
import com.rennevel.manager.JSONManager;
import com.rennevel.manager.TitleManager;

import java.util.Map;

import org.json.JSONObject;

/**
 * Single-card screen. It shows the fields of the first card in the userBanks array of request "98",
 * or the add prompt when the request fails.
 */
public class CreditSetActivityChange extends BaseActivity implements View.OnClickListener{
	private ImageView edit_card;
	private LinearLayout ll_addcard;
	private TextView add_bank_tv;
	private LinearLayout ll_bankcar;
	private TextView credit_bank;
	private TextView name_tv;
	private TextView credit_account;
	private ImageView delete_img;
	/**
	 * Created in onCreate before initView, which adds the request to it.
	 */
	protected RequestQueue requen;
	private Map<String, Object> mData;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bankcard01);
		//创建请求队列
		requen = Volley.newRequestQueue(CreditSetActivityChange.this);

		TitleManager.setVisable(this, TitleManager.leftIds[0], 0, "银行卡", true);
		
		ll_addcard = (LinearLayout) findViewById(R.id.ll_addcard);
		ll_bankcar = (LinearLayout) findViewById(R.id.ll_bankcar);
		add_bank_tv = (TextView) findViewById(R.id.add_bank_tv);

		credit_bank = (TextView) findViewById(R.id.credit_bank);
		name_tv = (TextView) findViewById(R.id.name_tv);
		credit_account = (TextView) findViewById(R.id.credit_account);
		delete_img = (ImageView) findViewById(R.id.delete_img);
		edit_card = (ImageView) findViewById(R.id.edit_card);
		edit_card.setOnClickListener(this);

		add_bank_tv.setOnClickListener(this);
		// initView sends the request, so the views above must be found first, because the reply
		// writes to them.
		initView();
		initData();
		
	}
	private void initView() {
		Map<String,String> mp = DataHandler.getNewParameters("98");
		BaseApplication ba = (BaseApplication) getApplication();
		// Concatenating with an empty string turns the id into the String value that the parameter
		// map takes.
		mp.put("id",""+ ba.getUser_2().getId());
		JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(mp), null, succeedResponReal,
				DataHandler.getEor(this));
		// 设置超时时间
		request.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		requen.add(request);
		
	}
	private void initData() {
		
	}
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edit_card:
			// A duration of 0 is Toast.LENGTH_SHORT.
			Toast.makeText(CreditSetActivityChange.this, "编辑银行卡", 0).show();
			break;
		case R.id.add_bank_tv:
			Toast.makeText(CreditSetActivityChange.this, "添加银行卡", 0).show();
			break;
		default:
			break;
		}
		
	}
	
	
	
 //实现请求的监听
	private Response.Listener<JSONObject> succeedResponReal = new Response.Listener<JSONObject>() {
		
		public void onResponse(JSONObject jobj) {
			if (JSONManager.getError(jobj)==-1) {
				//请求成功时隐藏添加按钮,显示银行卡信息
				ll_addcard.setVisibility(View.GONE);
				ll_bankcar.setVisibility(View.VISIBLE);
				
				// Only the first card is read. optJSONObject(0) returns null when userBanks is
				// empty, and optJSONArray returns null when the key is absent, so the call on it
				// then throws.
				mData = JSONManager.getMapForJson(jobj.optJSONArray("userBanks").optJSONObject(0));
				Log.e("打印银笔卡的值","++++++++++++++++++++");
				// Each field is read from the first card's map. A missing key throws
				// NullPointerException on toString.
				credit_bank.setText(mData.get("bank_nm").toString());
				name_tv.setText(mData.get("cust_nm").toString());
				credit_account.setText(mData.get("capAcntNo").toString());
			} else {
				// 请求失败时显示添加按钮
				ll_addcard.setVisibility(View.VISIBLE);
				// The server's message explains why no card is shown.
				ll_bankcar.setVisibility(View.GONE);
				Toast.makeText(CreditSetActivityChange.this, JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
			}
		}
	};

}
