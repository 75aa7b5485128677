/*
 * Loads the signed-in user's three push notification flags with request code "156", shows them on
 * the invest, bill and activity switches, and saves each later change with code "155". The flags
 * live in three int fields, 1 for on and 0 for off. Each of those switch listeners updates its own
 * field and then sends all three, so a single toggle also resends the current values of the other
 * two. The loading flag stops the switches from sending while loaded values are applied, and the
 * general push switch only shows a toast and stores nothing.
 */
package com.rennevel.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.engine.DataHandler;
import com.rennevel.manager.L;
import com.rennevel.manager.TitleManager;
import com.rennevel.manager.ToastManager;
import com.rennevel.manager.UIManager;
import com.rennevel.view.SwitchButton;

import java.util.Map;

import org.json.JSONObject;

/**
 * 系统设置
 * 
 */
public class SetingActivity extends BaseActivity implements View.OnClickListener {
	private RequestQueue requen;

	private SwitchButton sw_zhangdan;

	private SwitchButton sw_licai;

	private SwitchButton sw_huodong;

	private SwitchButton sw_pushi;

	/**
	 * These defaults apply until the load returns (activity off, invest and bill on), and a toggle
	 * made before then sends them for the other two flags.
	 */
	private int activityPush = 0;

	private int investPush = 1;

	private int billPush = 1;

	/**
	 * Rebuilt on each load or save, so each map holds only the parameters of its latest request.
	 */
	private Map<String, String> MysetMap, MysetpushMap;

	/** Set while the loaded settings are put on the switches, whose listeners then save nothing. */
	private boolean loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seting);
		TitleManager.showTitle(this, null, R.string.set_title, true, 0,
				R.string.tv_back, 0);
		// The load request is queued before initView finds the switches. Volley delivers responses
		// on the main thread after onCreate returns, so the switches exist by the time
		// successLisen sets them.
		initData();
		initView();

	}

	/**
	 * 初始化数据
	 */
	void initData() {
		requen = Volley.newRequestQueue(this);

		// 获取推送设置开关数据
		MysetMap = DataHandler.getNewParameters("156");
		// getUser_2() is dereferenced, so this screen needs a signed-in user.
		MysetMap.put("userId",
				((BaseApplication) getApplication()).getUser_2().getId());
		// When offline, only a toast is shown and no request is queued, so the fields keep their
		// defaults and the switches keep their layout state.
		if (!DataHandler.isNetworkConnected(this)) {
			ToastManager.show(this, "无法连接到网络");
		} else {
			JsonObjectRequest MysetRequest = new JsonObjectRequest(DataHandler
					.getBuildUrl(MysetMap), null, successLisen, errListen);
			requen.add(MysetRequest);
		}

	}

	/**
	 * 初始化控件
	 */
	void initView() {
		sw_pushi = (SwitchButton) findViewById(R.id.set_push);

		sw_licai = (SwitchButton) findViewById(R.id.set_licai);

		sw_zhangdan = (SwitchButton) findViewById(R.id.set_zhangdan);

		sw_huodong = (SwitchButton) findViewById(R.id.set_huodong);

		// Shows a toast for the new state only; no field changes and no request is sent.
		sw_pushi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				if (isChecked) {

					ToastManager.show(SetingActivity.this, "开启推送");

				} else {
					ToastManager.show(SetingActivity.this, "关闭推送");

				}
			}
		});
		sw_licai.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (loading) {
					return;
				}

				if (isChecked) {

					investPush = 1;

					// Sends all three current flags; for example, turning invest off while
					// activity is 0 and bill is 1 sends activityPush=0, investPush=0, billPush=1.
					setpush(activityPush, investPush, billPush);
					ToastManager.show(SetingActivity.this, "理财招标提醒开启");

				} else {
					investPush = 0;
					setpush(activityPush, investPush, billPush);
					ToastManager.show(SetingActivity.this, "理财招标提醒关闭");

				}
			}
		});
		sw_zhangdan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (loading) {
					return;
				}

				if (isChecked) {
					billPush = 1;

					setpush(activityPush, investPush, billPush);

					ToastManager.show(SetingActivity.this, "账单提现提醒开启");
				} else {
					billPush = 0;
					setpush(activityPush, investPush, billPush);
					ToastManager.show(SetingActivity.this, "账单提现提醒关闭");
				}
			}
		});
		sw_huodong.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (loading) {
					return;
				}

				if (isChecked) {
					activityPush = 1;
					setpush(activityPush, investPush, billPush);
					ToastManager.show(SetingActivity.this, "活动提醒开启");

				} else {

					activityPush = 0;
					setpush(activityPush, investPush, billPush);
					ToastManager.show(SetingActivity.this, "活动提醒关闭");
				}
			}
		});
	}

	/**
	 * 获取响应成功监听
	 */
	private Response.Listener<JSONObject> successLisen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			L.v("推送设置---opt=156" + response.toString());
			try {
				// getInt throws a JSONException on a missing key, which the catch below handles.
				// If that happens, any flag read before the missing one keeps its new value, but
				// loading is never set and no switch changes.
				if (response.getInt("error") == -1) {
					// The fields are updated before the switches are set; while loading, the
					// listeners that setChecked fires send nothing.
					activityPush = response.getInt("activityPush");
					investPush = response.getInt("investPush");
					billPush = response.getInt("billPush");
					loading = true;
					// Only exactly 1 checks a switch; any other value, such as 0 or 2, unchecks
					// it.
					if (investPush == 1) {
						sw_licai.setChecked(true);
					} else {
						sw_licai.setChecked(false);
					}
					if (billPush == 1) {
						sw_zhangdan.setChecked(true);
					} else {
						sw_zhangdan.setChecked(false);
					}
					if (activityPush == 1) {
						sw_huodong.setChecked(true);
					} else {
						sw_huodong.setChecked(false);
					}
					loading = false;
				} else if (response.getInt("error") == -2) {
					UIManager.getLoginDialog(SetingActivity.this,
							R.string.please_login_expired);
				} else {
					// Other codes are logged through errListen, then the server's msg is shown.
					errListen.onErrorResponse(new VolleyError("请求出现错误"));
					ToastManager.show(SetingActivity.this, response
							.getString("msg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 请求出现错误
	 */
	private Response.ErrorListener errListen = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			L.d("activityHHH", "error: " + error.getMessage());
		}
	};

	/**
	 * 设置推送数据
	 * 
	 */
	void setpush(int activityPush, int investPush, int billPush) {
		// Each save replaces requen with a new queue.
		requen = Volley.newRequestQueue(this);
		// 提交推送设置开关数据
		MysetpushMap = DataHandler.getNewParameters("155");
		MysetpushMap.put("userId",
				((BaseApplication) getApplication()).getUser_2().getId());
		MysetpushMap.put("activityPush", activityPush + "");
		MysetpushMap.put("investPush", investPush + "");
		MysetpushMap.put("billPush", billPush + "");
		if (!DataHandler.isNetworkConnected(this)) {
			ToastManager.show(this, "无法连接到网络");
		} else {
			JsonObjectRequest MysetpushRequest = new JsonObjectRequest(
					DataHandler.getBuildUrl(MysetpushMap), null,
					successLisen1, errListen1);
			requen.add(MysetpushRequest);
		}
	}

	/**
	 * 设置推送响应监听
	 */
	private Response.Listener<JSONObject> successLisen1 = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			L.v("推送设置---opt=156" + response.toString());
			try {
				// Success needs no update, because the switch already shows the new state and its
				// field already holds it.
				if (response.getInt("error") == -1) {

				} else if (response.getInt("error") == -2) {
					UIManager.getLoginDialog(SetingActivity.this,
							R.string.please_login_expired);
				} else {
					errListen.onErrorResponse(new VolleyError("请求出现错误"));
					ToastManager.show(SetingActivity.this, response
							.getString("msg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 请求出现错误
	 */
	private Response.ErrorListener errListen1 = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			L.d("activityHHH", "error: " + error.getMessage());
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}
}
