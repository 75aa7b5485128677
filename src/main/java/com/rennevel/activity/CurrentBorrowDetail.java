/*
 * Shows one borrower's current borrowing detail: init sends request type "38" with the billId from
 * the intent and the user's id, and initData renders the reply as HTML label and value rows in one
 * TextView. A login-expired code opens the login dialog, and any other non-success code is shown
 * in a toast.
 */
package com.rennevel.activity;

import android.os.Bundle;
import android.text.Html;
import android.util.Log;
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
import com.rennevel.entity.CurrentBorrowDetailData;
import com.rennevel.manager.JSONManager;
import com.rennevel.manager.PersonUtils;
import com.rennevel.manager.TitleManager;
import com.rennevel.manager.UIManager;

import java.util.Map;

import org.json.JSONObject;

/**
 * 理财-借款人-本期借款详情
 * 
 * */
public class CurrentBorrowDetail extends BaseActivity {

	private String TAG = "CurrentBorrowDetail";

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
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.financia_bill_detail_cur_bill_detail, true, 0, R.string.tv_back, 0);
	}

	@Override
	protected void init() {
		super.init();
		// Type "38" picks the borrow-detail call; here the user goes under the key "id", not
		// "user_id".
		Map<String, String> paraMap = DataHandler.getNewParameters("38");
		// Because of the "" prefix, a missing billId extra is sent as the text "null".
		paraMap.put("billId", "" + this.getIntent().getExtras().getString("billId"));
		paraMap.put("id", "" + ((BaseApplication) getApplication()).getUser_2().getId());
		JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(paraMap), null, initListen, DataHandler.getEor(this));
		RequestQueue requen = Volley.newRequestQueue(this);
		requen.add(request);
	}

	/**
	 * 初始化页面数据
	 */
	private void initData(JSONObject jobj) {
		// Logs the raw reply at error level before the error code is checked.
		Log.e("打印借款详情", "==========================" + jobj.toString());
		// -2: 登录过期, -1: 成功
		if(JSONManager.getError(jobj) == -2) {
			UIManager.getLoginDialog(CurrentBorrowDetail.this, R.string.please_login_expired);
		} else if(JSONManager.getError(jobj) == -1) {
			// Looked up locally on each successful reply rather than kept in a field.
			TextView content = (TextView) findViewById(R.id.cur_common_content);
			// fastjson fills CurrentBorrowDetailData from the root object's fields by property
			// name.
			CurrentBorrowDetailData mData = JSON.parseObject(jobj.toString(), CurrentBorrowDetailData.class);
			String keyColor = "#333333";
			String valueColor = "#666666";
			StringBuilder contentStr = new StringBuilder();
			contentStr.append("<div style=\"color:#333333\">");
			// The first row, the borrow title, has no leading line break and no unit; each later
			// row puts "<br/>" before its label so the rows stack.
			contentStr.append(PersonUtils.gethtmlText(keyColor, CurrentBorrowDetail.this.getString(R.string.cur_borrow_detail_title), valueColor, mData.getBorrowTitle()));
			// Amounts get " 元", period counts get " 期" and the rate gets " %", so a borrowNum of
			// 12 shows as "12 期" and an annualRate of 10 shows as "10 %".
			contentStr.append(PersonUtils.gethtmlText(keyColor, "<br/>" + CurrentBorrowDetail.this.getString(R.string.cur_borrow_detail_borrowAmount), valueColor, mData.getBorrowAmount() + " 元"));
			contentStr.append(PersonUtils.gethtmlText(keyColor, "<br/>" + CurrentBorrowDetail.this.getString(R.string.cur_borrow_detail_interestSum), valueColor, mData.getInterestSum() + " 元"));
			contentStr.append(PersonUtils.gethtmlText(keyColor, "<br/>" + CurrentBorrowDetail.this.getString(R.string.cur_borrow_detail_borrowNum), valueColor, mData.getBorrowNum() + " 期"));
			contentStr.append(PersonUtils.gethtmlText(keyColor, "<br/>" + CurrentBorrowDetail.this.getString(R.string.cur_borrow_detail_annualRate), valueColor, mData.getAnnualRate() + " %"));
			contentStr.append(PersonUtils.gethtmlText(keyColor, "<br/>" + CurrentBorrowDetail.this.getString(R.string.cur_borrow_detail_eachPayment), valueColor, mData.getEachPayment() + " 元"));
			contentStr.append(PersonUtils.gethtmlText(keyColor, "<br/>" + CurrentBorrowDetail.this.getString(R.string.cur_borrow_detail_paidPeriods), valueColor, mData.getPaidPeriods() + " 期"));
			contentStr.append(PersonUtils.gethtmlText(keyColor, "<br/>" + CurrentBorrowDetail.this.getString(R.string.cur_borrow_detail_remainPeriods), valueColor, mData.getRemainPeriods() + " 期"));
			contentStr.append("</div>");
			Log.i(TAG, contentStr.toString());
			content.setText(Html.fromHtml(contentStr.toString()));
		} else {
			// Any code other than -1 or -2 shows the server message with " id:" and the code
			// appended.
			Toast.makeText(CurrentBorrowDetail.this, JSONManager.getMsg(jobj) + " id:" + JSONManager.getError(jobj), Toast.LENGTH_LONG).show();
		}
	}
}
