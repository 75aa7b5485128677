/*
 * Shows the detail of one current-period bill: init requests it with the billId from the intent
 * and the logged-in user's id, and the reply's listener passes it to initData, which renders
 * labelled values as HTML in one TextView. A login-expired code opens the login dialog instead,
 * and any other non-success code is shown in a toast.
 */
package com.rennevel.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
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
import com.rennevel.entity.CurrentBillData;
import com.rennevel.manager.JSONManager;
import com.rennevel.manager.PersonUtils;
import com.rennevel.manager.TitleManager;
import com.rennevel.manager.UIManager;

import java.util.Map;

import org.json.JSONObject;

/**
 * 理财-理财账户-本期账单明细
 * 
 * */
public class CurrentBillActivity extends BaseActivity {

	private String TAG = "CurrentBillActivity";

	/**
	 * Looked up in initData only on the success path, so it stays null until a successful reply
	 * has been rendered.
	 */
	private TextView content;

	/**
	 * 详情数据监听
	 */
	private Response.Listener<JSONObject> initListen = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject jobj) {
			initData(jobj);
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.activity_common_detail);
		// The status-bar colour call is available only from Lollipop on, so older devices keep
		// their default bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = this.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(this.getResources().getColor(R.color.btn_blue02));
		}
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.financia_bill_detail_dueDate, true, 0, R.string.tv_back, 0);
	}

	@Override
	protected void init() {
		super.init();
		// Request type "37" selects this call; the bill and user are added to the map before
		// getBuildUrl turns it into the URL, and with a null body Volley sends it as a GET.
		Map<String, String> paraMap = DataHandler.getNewParameters("37");
		// The "" prefix means a missing billId extra is sent as the text "null" instead of failing
		// here; getExtras itself must still be non-null.
		paraMap.put("billId", "" + this.getIntent().getExtras().getString("billId"));
		paraMap.put("user_id", "" + ((BaseApplication) getApplication()).getUser_2().getId());
		JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(paraMap), null, initListen, DataHandler.getEor(this));
		RequestQueue requen = Volley.newRequestQueue(this);
		requen.add(request);
	}

	/**
	 * 初始化页面数据
	 */
	private void initData(JSONObject jobj) {
		// Dumps the raw reply at error level before any code is checked, so failure replies are
		// logged too.
		Log.e("打印本期明细详情", "++++++++++++++++++++++++++" + jobj.toString());
		// -2: 登录过期, -1: 成功
		if(JSONManager.getError(jobj) == -2) {
			UIManager.getLoginDialog(CurrentBillActivity.this, R.string.please_login_expired);
		} else if(JSONManager.getError(jobj) == -1) {
			content = (TextView) findViewById(R.id.cur_common_content);
			// fastjson maps the reply's top-level fields onto CurrentBillData by property name, so
			// the getters below read fields of the root object.
			CurrentBillData mData = JSON.parseObject(jobj.toString(), CurrentBillData.class);
			String keyColor = "#333333";
			String valueColor = "#666666";
			StringBuilder contentStr = new StringBuilder();
			// Each row is a coloured label and value pair from gethtmlText. Every label after the
			// first is prefixed with a line break so the rows stack, and the unit goes after the
			// value: a repayAmount of 1200 becomes "1200 元" and an annualRate of 8.5 becomes "8.5
			// %".
			contentStr.append("<div style=\"color:#333333\">");
			contentStr.append(PersonUtils.gethtmlText(keyColor, CurrentBillActivity.this.getString(R.string.cur_bill_detail_repayAmount), valueColor, mData.getRepayAmount() + " 元"));
			contentStr.append(PersonUtils.gethtmlText(keyColor, "<br/>" + CurrentBillActivity.this.getString(R.string.cur_bill_detail_expiryDate), valueColor, mData.getExpiryDate()));
			contentStr.append(PersonUtils.gethtmlText(keyColor, "<br/>" + CurrentBillActivity.this.getString(R.string.cur_bill_detail_repayWay), valueColor, mData.getRepayWay()));
			contentStr.append(PersonUtils.gethtmlText(keyColor, "<br/>" + CurrentBillActivity.this.getString(R.string.cur_bill_detail_repayCapital), valueColor, mData.getRepayCapital() + " 元"));
			contentStr.append(PersonUtils.gethtmlText(keyColor, "<br/>" + CurrentBillActivity.this.getString(R.string.cur_bill_detail_annualRate), valueColor, mData.getAnnualRate() + " %"));
			contentStr.append(PersonUtils.gethtmlText(keyColor, "<br/>" + CurrentBillActivity.this.getString(R.string.cur_bill_detail_interestSum), valueColor, mData.getInterestSum() + " 元"));
			contentStr.append(PersonUtils.gethtmlText(keyColor, "<br/>" + CurrentBillActivity.this.getString(R.string.cur_bill_detail_receivedAmount), valueColor, mData.getReceivedAmount() + " 元"));
			contentStr.append(PersonUtils.gethtmlText(keyColor, "<br/>" + CurrentBillActivity.this.getString(R.string.cur_bill_detail_receivedNum), valueColor, mData.getReceivedNum() + " 期"));
			contentStr.append(PersonUtils.gethtmlText(keyColor, "<br/>" + CurrentBillActivity.this.getString(R.string.cur_bill_detail_remainNum), valueColor, mData.getRemainNum() + " 期"));
			contentStr.append(PersonUtils.gethtmlText(keyColor, "<br/>" + CurrentBillActivity.this.getString(R.string.cur_bill_detail_remainAmount), valueColor, mData.getRemainAmount() + " 元"));
			contentStr.append("</div>");
			Log.i(TAG, contentStr.toString());
			content.setText(Html.fromHtml(contentStr.toString()));
		} else {
			// Other codes show the server message followed by the code, so a message M with code 3
			// appears as "M id:3".
			Toast.makeText(CurrentBillActivity.this, JSONManager.getMsg(jobj) + " id:" + JSONManager.getError(jobj), Toast.LENGTH_LONG).show();
		}
	}
}
