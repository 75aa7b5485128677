/*
 * Shows one bill's detail. init sends a single request carrying the billId from the launching
 * intent and the logged-in user's id, and initListen hands the JSON reply to initData. On success,
 * initData maps the whole reply into mData, fills the header text views and settles bidType; on
 * the login-expired code it opens the login dialog, and on any other code it toasts the server
 * message. onClick uses the same intent billId to open the current-bill and repayment-history
 * screens, and uses mData and bidType to open the bid detail screen, so that link only works after
 * a successful reply has arrived.
 */
package com.rennevel.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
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
import com.rennevel.entity.FinancialBillDetailData;
import com.rennevel.manager.JSONManager;
import com.rennevel.manager.TitleManager;
import com.rennevel.manager.UIManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/*
 * 账单详情
 */
public class FinancialBillDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private FinancialBillDetailData mData;
	private RequestQueue requen;
	private boolean isNewsBid;
	private String bidType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_financia_bill_detail);
		// setStatusBarColor exists only from API 21, and the window must draw system bar
		// backgrounds for the color to take effect.
		if (Build.VERSION.SDK_INT >= 21) {
			Window window = this.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(this.getResources().getColor(
					R.color.btn_blue02));
		}
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null,
				R.string.borrow_bill_detail_title, true, 0,
				R.string.tv_back, 0);
	}

	@Override
	protected void findViews() {
		super.findViews();
		findViewById(R.id.financia_bill_detail_cur_bill_detail)
						.setOnClickListener(this);
		findViewById(R.id.financia_bill_detail_dueDate).setOnClickListener(
						this);
		findViewById(R.id.financia_bill_detail_cur_bill_history)
						.setOnClickListener(this);

	}

	@Override
	protected void init() {
		super.init();
		// The queue belongs to this activity and is stopped in onDestroy.
		requen = Volley.newRequestQueue(this);
		Map<String, String> p = DataHandler.getParameters("36");
		// The billId extra is required here; onClick reads the same extra again for the screens it
		// opens.
		String billId = this.getIntent().getExtras().getString("billId");
		p.put("billId", billId);
		p.put("user_id", ((BaseApplication) getApplication()).getUser_2()
						.getId());
		JsonObjectRequest r = new JsonObjectRequest(DataHandler.getBuildUrl(p),
						null, initListen, DataHandler.getEor(this));
		requen.add(r);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping the queue's dispatchers means queued requests are no longer processed once the
		// screen is gone.
		requen.stop();
	}

	private Response.Listener<JSONObject> initListen = new Response.Listener<JSONObject>() {
		public void onResponse(JSONObject jobj) {
			initData(jobj);
		}
	};

	private void initData(JSONObject jobj) {
		isNewsBid = jobj.optBoolean("isNewsBid");
		// -2: 登录过期, -1: 成功
		if (JSONManager.getError(jobj) == -2) {
			UIManager.getLoginDialog(this, R.string.please_login_expired);
		} else if (JSONManager.getError(jobj) != -1) {
			Toast.makeText(this, JSONManager.getMsg(jobj), Toast.LENGTH_LONG)
							.show();
		} else {
			// fastjson maps the whole reply object onto FinancialBillDetailData, not a nested
			// field.
			mData = JSON.parseObject(jobj.toString(),
							FinancialBillDetailData.class);
			((TextView) (findViewById(R.id.financia_bill_detail_billTitle)))
							.setText(mData.getBillTitle());
			((TextView) (findViewById(R.id.financia_bill_detail_billNo)))
							.setText(mData.getBillNo());
			((TextView) (findViewById(R.id.financia_bill_detail_platformName)))
							.setText(mData.getPlatformName());
			((TextView) (findViewById(R.id.financia_bill_detail_hotline)))
							.setText(mData.getHotline());
			((TextView) (findViewById(R.id.financia_bill_detail_info)))
							.setText("    感谢您使用" + mData.getPlatformName()
											+ "借贷服务，我平台客服专线："
											+ mData.getHotline() + " 竭诚为您服务！");
			((TextView) (findViewById(R.id.financia_bill_detail_userName)))
							.setText("尊敬的" + mData.getUserName() + "用户");
			((TextView) (findViewById(R.id.financia_bill_detail_cur_bill_billDate)))
							.setText(mData.getBillDate());
			// bidType falls back to "2" when the reply has none. onClick maps "1" to isNewBid "1"
			// and every other value, including this default, to "2".
			if (mData.getBidType() != null) {
				bidType = mData.getBidType();
			} else {
				bidType = "2";
			}

		}
	}

	@Override
	public void onClick(View v) {
		Map<String, Object> map = new HashMap<String, Object>();
		String bill_id = this.getIntent().getExtras().getString("billId");
		map.put("billId", bill_id);
		switch (v.getId()) {
		case R.id.financia_bill_detail_cur_bill_detail:
			UIManager.switcher(this, CurrentBillActivity.class, map);
			break;
		case R.id.financia_bill_detail_dueDate:
			// mData is only set in the success branch of initData, where bidType is also assigned.
			// Until then this branch shows the no-data toast instead of opening the bid screen.
			if (mData != null && mData.getBidId() != null) {
				Map<String, Object> map1 = new HashMap<String, Object>();
				if (bidType.equals("1")) {
					map1.put("isNewBid", "1");
				} else {
					map1.put("isNewBid", "2");
				}
				map1.put("borrowId", mData.getBidId());
				UIManager.switcher(fa, BidDetailsCommonActivity.class, map1);
			} else {
				Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.financia_bill_detail_cur_bill_history:
			UIManager.switcher(this, HistoryRepaymentActivity.class, map);
			break;
		default:
			break;
		}
	}

}
