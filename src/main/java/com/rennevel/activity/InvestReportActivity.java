/*
 * Lets the current user report a bid's borrower, on an invest page or on a transfer page. init
 * shows the reporter's username and the borrower name from the extras. onClick requires a reason
 * and builds the request with bidIdSign or sign, depending on the pageType extra, then sends it.
 * The response handler shows the server's message and closes the screen.
 */
package com.rennevel.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.engine.DataHandler;
import com.rennevel.manager.JSONManager;
import com.rennevel.manager.L;
import com.rennevel.manager.PersonUtils;
import com.rennevel.manager.TitleManager;
import com.rennevel.manager.ToastManager;

import java.util.Map;

import org.json.JSONObject;

/**
 * 投资标 举报页面
 * 
 * 两种功能： 1、对借款端举报
 * 	2、对转让标借款端举报
 * 
 */
public class InvestReportActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Extras key whose value is PAGETYPE_INVEST or PAGETYPE_TRANSFER.
	 */
	public static final String PAGETYPE = "pageType";
	public static final int PAGETYPE_INVEST = 1; // 投资页面
	public static final int PAGETYPE_TRANSFER = 2; // 转让页面

	private TextView tv_report_informer; // 举报人 --- 当前用户的用户名
	private TextView tv_report_be_informer; // 被举报人 --- 标的用户名（借款人）
	private TextView tv_report_desc; // 举报描述
	private Button tv_report_commit; // 提交按钮
	private RequestQueue requen; // 创建请求队列

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_invest_details_report);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.tv_report_title, true, 0, R.string.tv_back, 0);
	}

	@Override
	protected void findViews() {
		super.findViews();
		tv_report_informer = (TextView) findViewById(R.id.tv_report_informer);
		tv_report_be_informer = (TextView) findViewById(R.id.tv_report_be_informer);
		tv_report_desc = (TextView) findViewById(R.id.tv_report_desc);
		tv_report_commit = (Button) findViewById(R.id.tv_report_commit);
		tv_report_commit.setOnClickListener(this);
	}

	@Override
	protected void init() {
		super.init();
		requen = Volley.newRequestQueue(this);
		tv_report_informer.setText(((BaseApplication) getApplication()).getUser_2().getUsername());
		String be_informer = getIntent().getExtras().getString("borrowername");
		// The name from the "borrowername" extra is passed through PersonUtils.getName before it
		// is shown.
		tv_report_be_informer.setText(PersonUtils.getName(be_informer));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_report_commit:
			String reportReason = tv_report_desc.getText().toString().trim();
			// The reason is trimmed first, so text made only of spaces is rejected.
			if (reportReason.length() < 1) {
				ToastManager.showShort(this, "举报原因不能为空");
				return;
			}
			Map<String, String> parameters = DataHandler.getParameters("69");// -- 投资详情借款者举报接口
			parameters.put("bidUserIdSign", getIntent().getExtras().getString("bidUserIdSign"));
			parameters.put("id", ((BaseApplication) getApplication()).getUser_2().getId());
			
			// 根据页面类型判断传参方式
			int type = getIntent().getExtras().getInt(PAGETYPE);
			// Transfer pages send the "sign" extra with an empty bidIdSign. Any other type,
			// including a missing one that getInt reads as 0, sends bidIdSign with an empty sign.
			if (PAGETYPE_TRANSFER == type) {
				parameters.put("bidIdSign", "");
				parameters.put("sign", getIntent().getExtras().getString("sign"));
			} else {
				String bidIdSign = getIntent().getExtras().getString("bidIdSign");
				parameters.put("bidIdSign", bidIdSign);
				parameters.put("sign", "");
			}
			parameters.put("reason", reportReason);
			DataHandler.sendTrueRequest(requen, parameters, this, response, false);
			break;

		default:
			break;
		}
	}

	/**
	 * The screen closes after every reply, success or not, once the server message has been shown.
	 */
	private Handler response = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			L.d(msg.obj.toString());
			Toast.makeText(InvestReportActivity.this, JSONManager.getMsg((JSONObject) msg.obj), 0).show();
			InvestReportActivity.this.finish();
		}
	};
}
