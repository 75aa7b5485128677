/*
 * Loads the user's automatic-bidding settings, fills the form with them, and sends start or stop
 * requests through a Volley queue. init queues the load request, initListen passes a successful
 * reply to initData, and initData builds the spinners, restores the saved values and attaches the
 * button click listeners. Every spinner list gets a placeholder at position 0, so spinner
 * positions are one past list indices, and onClick converts back when it builds the request.
 * stateEnabled decides whether the open button stops or starts bidding, and oneKeyComplete decides
 * whether the second button fills or clears the form.
 */
package com.rennevel.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.adapter.CusSpinAdapter;
import com.rennevel.engine.DataHandler;
import com.rennevel.engine.DataService;
import com.rennevel.entity.RobotBidEntity;
import com.rennevel.manager.JSONManager;
import com.rennevel.manager.TitleManager;
import com.rennevel.manager.UIManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自动投标
 */
public class RobotBidActivity extends BaseActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {
	private static final String TAG = "RobotBidActivity";
	private TextView robot_bid_state;// 自动投标状态
	private TextView robot_bid_balance;// 账户余额
	private TextView robot_bid_every_money;// 每期投标金额
	private TextView robot_bid_rate_scope_left;
	private TextView robot_bid_rate_scope_right;
	private TextView robot_bid_rate_money_left;
	private TextView robot_bid_rate_money_right;
	private Spinner robot_bid_validity;
	private Spinner robot_bid_deadline_left;
	private Spinner robot_bid_deadline_right;
	private Spinner robot_bid_rank_left;
	private Spinner robot_bid_rank_right;
	private List<HashMap> creditLevelList;
	private TextView robot_bid_retain_money;
	private RadioGroup robot_data_type;
	private RadioButton robot_data_type_day;
	private RadioButton robot_data_type_month;
	private CheckBox robot_bid_borrow_worth;
	private CheckBox robot_bid_borrow_inspect;
	private CheckBox robot_bid_borrow_assurance;

	private Button robot_bid_open;// 开启投标
	private Button robot_bid_complete;// 一键填写/清除

	private RobotBidEntity robotBid;
	/**
	 * True while the second button offers clearing; each tap flips it, and a fully restored load
	 * turns it from its initial false to true.
	 */
	private Boolean oneKeyComplete = false;
	/**
	 * True while bidding runs, so the open button sends a stop request instead of validating and
	 * starting; the load sets it only for status 1, and each successful start or stop reply flips
	 * it.
	 */
	private Boolean stateEnabled = false;
	private RequestQueue requen;

	/**
	 * Handles the start reply: the server message is shown for every reply, and only error code -1
	 * switches the labels to running and flips stateEnabled.
	 */
	private Response.Listener<JSONObject> openListen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jobj) {
			Log.i(TAG, jobj.toString());
			Toast.makeText(RobotBidActivity.this, JSONManager.getMsg(jobj),
					Toast.LENGTH_SHORT).show();
			if (JSONManager.getError(jobj) == -1) {
				robot_bid_state.setText(getResources().getString(
						R.string.robot_bid_state_on));
				robot_bid_open.setText(getResources().getString(
						R.string.robot_bid_close));
				stateEnabled = stateEnabled ? false : true;
			}
		}
	};

	/**
	 * Handles the stop reply: code -2 opens the login dialog instead of the message, and code -1
	 * switches the labels back to stopped and flips stateEnabled.
	 */
	private Response.Listener<JSONObject> closeListen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jobj) {
			if (JSONManager.getError(jobj) == -2) {
				// 登录信息已过期，请重新登录
				UIManager.getLoginDialog(RobotBidActivity.this,
						R.string.please_login_expired);
			} else {
				Toast.makeText(RobotBidActivity.this, JSONManager.getMsg(jobj),
						Toast.LENGTH_SHORT).show();
				if (JSONManager.getError(jobj) == -1) {
					robot_bid_state.setText(getResources().getString(
							R.string.robot_bid_state_off));
					robot_bid_open.setText(getResources().getString(
							R.string.robot_bid_open));
					stateEnabled = stateEnabled ? false : true;
				}
			}
		}
	};

	// 用途：初始化界面
	private Response.Listener<JSONObject> initListen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jobj) {
			Log.i(TAG, jobj.toString());
			// Code -2 asks for a new login, -1 fills the form, and any other code only shows the
			// server message, which leaves both buttons without click listeners.
			if (JSONManager.getError(jobj) == -2) {
				// 登录信息已过期，请重新登录
				UIManager.getLoginDialog(RobotBidActivity.this,
						R.string.please_login_expired);
			} else if (JSONManager.getError(jobj) == -1) {
				initData(jobj);
			} else {
				Toast.makeText(RobotBidActivity.this, JSONManager.getMsg(jobj),
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_robot_bid);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.robot_bid_title, true, 0,
				R.string.tv_back, 0);
	}

	@Override
	protected void findViews() {
		robot_bid_state = (TextView) findViewById(R.id.robot_bid_state);
		robot_bid_balance = (TextView) findViewById(R.id.robot_bid_balance);
		robot_bid_every_money = (TextView) findViewById(R.id.robot_bid_every_money);
		robot_bid_rate_scope_left = (TextView) findViewById(R.id.robot_bid_rate_scope_left);
		robot_bid_rate_scope_right = (TextView) findViewById(R.id.robot_bid_rate_scope_right);
		robot_bid_rate_money_left = (TextView) findViewById(R.id.robot_bid_rate_money_left);
		robot_bid_rate_money_right = (TextView) findViewById(R.id.robot_bid_rate_money_right);
		robot_bid_validity = (Spinner) findViewById(R.id.robot_bid_validity);
		robot_bid_deadline_left = (Spinner) findViewById(R.id.robot_bid_deadline_left);
		robot_bid_deadline_right = (Spinner) findViewById(R.id.robot_bid_deadline_right);
		robot_bid_rank_left = (Spinner) findViewById(R.id.robot_bid_rank_left);
		robot_bid_rank_right = (Spinner) findViewById(R.id.robot_bid_rank_right);
		robot_bid_retain_money = (TextView) findViewById(R.id.robot_bid_retain_money);
		robot_data_type = (RadioGroup) findViewById(R.id.robot_data_type);
		// The listener is attached before the day button is checked, so checking it may already
		// call refreshValidity; the validity spinner and the day button are assigned by this
		// point.
		robot_data_type.setOnCheckedChangeListener(this);
		robot_data_type_day = (RadioButton) findViewById(R.id.robot_data_type_day);
		robot_data_type_day.setChecked(true);
		robot_data_type_month = (RadioButton) findViewById(R.id.robot_data_type_month);
		robot_bid_borrow_worth = (CheckBox) findViewById(R.id.robot_bid_borrow_worth);
		robot_bid_borrow_inspect = (CheckBox) findViewById(R.id.robot_bid_borrow_inspect);
		robot_bid_borrow_assurance = (CheckBox) findViewById(R.id.robot_bid_borrow_assurance);

		robot_bid_open = (Button) findViewById(R.id.robot_bid_open);
		robot_bid_complete = (Button) findViewById(R.id.robot_bid_complete);
		// Builds the validity spinner for day mode; initData rebuilds it if the saved settings use
		// months.
		refreshValidity();
		super.findViews();
	}

	@Override
	protected void init() {
		super.init();
		// Kept in requen so that onClick can reuse the same queue for start and stop requests.
		requen = Volley.newRequestQueue(this);
		Map<String, String> p = DataHandler.getParameters("63");
		p.put("id", ((BaseApplication) getApplication()).getUser_2().getId());

		JsonObjectRequest request = new JsonObjectRequest(
				DataHandler.getBuildUrl(p), null, initListen,
				DataHandler.getEor(this));
		requen.add(request);
	}

	private void initData(final JSONObject jobj) {
		Log.i(TAG, jobj.toString());
		// Click listeners are attached only here, after a successful load, so onClick always finds
		// robotBid set and the queue created.
		robot_bid_open.setOnClickListener(this);
		robot_bid_complete.setOnClickListener(this);

		robotBid = JSON.parseObject(jobj.toString(), RobotBidEntity.class);
		RobotBidEntity.Robot robot = robotBid.getRobot();
		robot_bid_balance.setText(robotBid.getBalance()
				+ getString(R.string.YUAN));

		ArrayList<String> dDataLeft = DataService.getMonthArray(12);
		dDataLeft.add("24月");
		// setSpinnerAdapter inserts the placeholder into the list it receives, so each spinner
		// needs its own copy; one shared list would give the second spinner two placeholders.
		// Position k then stands for k months, and the last position for the appended 24-month
		// entry.
		ArrayList<String> dDataRight = (ArrayList<String>) dDataLeft.clone();

		setSpinnerAdapter(robot_bid_deadline_left, dDataLeft);
		setSpinnerAdapter(robot_bid_deadline_right, dDataRight);
		try {
			// The raw level maps are kept so that onClick can send the optionValue of the chosen
			// spinner position; their order matches the rank spinners after the placeholder.
			creditLevelList = JSON.parseArray(jobj.get("creditLevelList")
					.toString(), HashMap.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ArrayList<String> rDataLeft = new ArrayList<String>();
		for (int i = 0; i < creditLevelList.size(); i++) {
			rDataLeft.add(creditLevelList.get(i).get("optionText").toString());
		}
		ArrayList<String> rDataRight = (ArrayList<String>) rDataLeft.clone();

		setSpinnerAdapter(robot_bid_rank_left, rDataLeft);
		setSpinnerAdapter(robot_bid_rank_right, rDataRight);
		// 设置界面状态
		if (robotBid.getRobotStatus() == 0) {
			robot_bid_state.setText(getString(R.string.robot_bid_state_off));
			robot_bid_open.setText(getResources().getString(
					R.string.robot_bid_open));
		} else if (robotBid.getRobotStatus() == 1) {
			robot_bid_state.setText(getString(R.string.robot_bid_state_on));
			robot_bid_open.setText(getResources().getString(
					R.string.robot_bid_close));
			stateEnabled = true;
		} else if (robotBid.getRobotStatus() == 2) {
			// Status 2 shows its own state text but returns here, so no saved values are restored,
			// stateEnabled stays false and oneKeyComplete stays false, leaving the second button
			// in fill mode.
			robot_bid_state.setText(getString(R.string.robot_bid_state_pre_on));
			robot_bid_open.setText(getResources().getString(
					R.string.robot_bid_open));
			return;
		}
		
		// Checking the month button fires onCheckedChanged and rebuilds the validity spinner; the
		// refreshValidity call below also covers the case where the day button stays checked.
		if (robot.getValid_type() == 0) {
			robot_data_type_day.setChecked(true);
		} else {
			robot_data_type_month.setChecked(true);
		}
		refreshValidity();
		// 每期投标
		robot_bid_every_money.setText(robot.getAmount());
		// 投标额度
		robot_bid_rate_money_left.setText(robot.getMin_amount());
		robot_bid_rate_money_right.setText(robot.getMax_amount());

		// 投标有效期
		if (robot.getValid_date() <= robot_bid_validity.getCount()) {
			// The saved value is used directly as the spinner position, the same number onClick
			// sends as validDate; it has to be applied after refreshValidity, because replacing
			// the adapter discards the selection.
			robot_bid_validity.setSelection(robot.getValid_date());
		}

		// 年利率范围
		robot_bid_rate_scope_left.setText(robot.getMin_interest_rate());
		robot_bid_rate_scope_right.setText(robot.getMax_interest_rate());

		// 期限
		int period = robot.getMin_period();
		// Month counts map straight to positions, except 24, which sits at the last position after
		// the placeholder and the month entries; with twelve month entries the count is 14, so 24
		// selects position 13.
		if (period == 24)
			period = robot_bid_deadline_left.getCount() - 1;
		robot_bid_deadline_left.setSelection(period);
		period = robot.getMax_period();
		if (period == 24)
			period = robot_bid_deadline_right.getCount() - 1;
		robot_bid_deadline_right.setSelection(period);

		// 等级
		robot_bid_rank_left.setSelection(getcreditLevelIndex(Integer
				.valueOf(robot.getMin_credit_level_id())));
		// getcreditLevelIndex turns a level id into its spinner position, or 0 (the placeholder)
		// when no level matches.
		robot_bid_rank_right.setSelection(getcreditLevelIndex(Integer
				.valueOf(robot.getMax_credit_level_id())));

		// 保留金额
		robot_bid_retain_money.setText(robot.getRetention_amout());
		// 借款类型
		List loanTypeArr = null;
		try {
			loanTypeArr = JSON.parseArray(jobj.get("loanType").toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Codes 1, 2 and 3 check the three loan-type boxes, and any other code is ignored.
		for (Object loanType : loanTypeArr) {
			if (Integer.valueOf(loanType.toString()) == 1)
				robot_bid_borrow_worth.setChecked(true);
			if (Integer.valueOf(loanType.toString()) == 2)
				robot_bid_borrow_inspect.setChecked(true);
			if (Integer.valueOf(loanType.toString()) == 3)
				robot_bid_borrow_assurance.setChecked(true);
		}
		// A restored form counts as filled, so the button offers clearing, and oneKeyComplete
		// moves from its initial false to true.
		robot_bid_complete.setText(getResources().getString(
				R.string.robot_bid_clear));
		oneKeyComplete = !oneKeyComplete;
	}

	/**
	 * 一键填写内容
	 */
	private void setFillContent() {
		robot_bid_every_money.setText("200");
		robot_bid_rate_scope_left.setText("8");
		robot_bid_rate_scope_right.setText("24");
		robot_bid_rate_money_left.setText("1000");
		robot_bid_rate_money_right.setText("10000");
		robot_bid_validity.setSelection(robot_bid_validity.getCount() - 1);

		// Default ranges take position 1, the first real entry, on the left and the last position
		// on the right; the validity takes its last entry.
		robot_bid_deadline_left.setSelection(1);
		robot_bid_deadline_right
				.setSelection(robot_bid_deadline_right.getCount() - 1);
		robot_bid_rank_left.setSelection(1);
		robot_bid_rank_right.setSelection(robot_bid_rank_right.getCount() - 1);
		robot_bid_retain_money.setText("200");
		robot_bid_borrow_worth.setChecked(true);
		robot_bid_borrow_inspect.setChecked(true);
		robot_bid_borrow_assurance.setChecked(true);
	}

	/**
	 * 清除已填的内容
	 */
	private void setClearContent() {
		robot_bid_every_money.setText("");
		robot_bid_rate_scope_left.setText("");
		robot_bid_rate_scope_right.setText("");
		robot_bid_rate_money_left.setText("");
		robot_bid_rate_money_right.setText("");
		// Clearing returns every spinner to the placeholder at position 0, which the start
		// validation rejects; the day or month choice is left as it is.
		robot_bid_validity.setSelection(0);

		robot_bid_deadline_left.setSelection(0);
		robot_bid_deadline_right.setSelection(0);
		robot_bid_rank_left.setSelection(0);
		robot_bid_rank_right.setSelection(0);
		robot_bid_retain_money.setText("");
		robot_bid_borrow_worth.setChecked(false);
		robot_bid_borrow_inspect.setChecked(false);
		robot_bid_borrow_assurance.setChecked(false);
	}

	/*
	 * 按钮事件绑定
	 */
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.robot_bid_open) {
			// While bidding runs, this button only sends the stop request and returns before any
			// validation.
			if (stateEnabled) {
				// 停止投标
				Map<String, String> p = DataHandler.getParameters("64");
				p.put("robotId", robotBid.getRobot().getId());
				p.put("user_id",
						((BaseApplication) getApplication()).getUser_2().getId());
				JsonObjectRequest request = new JsonObjectRequest(
						DataHandler.getBuildUrl(p), null, closeListen,
						DataHandler.getEor(this));
				requen.add(request);
				return;
			}
			// The checks run in order, and the first failure shows one toast and sends nothing;
			// choose must equal the placeholder that setSpinnerAdapter inserts, or unselected
			// spinners would pass.
			String none = "不能为空";
			String choose = "请选择";
			if (robot_bid_validity.getSelectedItem().toString().equals(choose)) {
				Toast.makeText(
						this,
						choose
								+ getResources().getString(
										R.string.robot_bid_validity1),
						Toast.LENGTH_SHORT).show();
			} else if (robot_bid_every_money.getText().length() == 0) {// 每期投标金额为空
				Toast.makeText(
						this,
						getResources()
								.getString(R.string.robot_bid_every_money1)
								+ none, Toast.LENGTH_SHORT).show();
			} else if (robot_bid_rate_money_left.getText().length() == 0
					|| robot_bid_rate_money_right.getText().length() == 0) {// 投标额度为空
				Toast.makeText(
						this,
						getResources()
								.getString(R.string.robot_bid_rate_money1)
								+ none, Toast.LENGTH_SHORT).show();
			} else if (robot_bid_rate_scope_left.getText().length() == 0
					|| robot_bid_rate_scope_right.getText().length() == 0) {
				Toast.makeText(
						this,
						getResources().getString(
								R.string.robot_bid_rate_scope1)
								+ none, Toast.LENGTH_SHORT).show();
			} else if (robot_bid_deadline_left.getSelectedItem().toString()
					.equals(choose)
					|| robot_bid_deadline_right.getSelectedItem().toString()
							.equals(choose)) {
				Toast.makeText(
						this,
						choose
								+ getResources().getString(
										R.string.robot_bid_deadline1),
						Toast.LENGTH_SHORT).show();
			} else if (robot_bid_rank_left.getSelectedItem().toString()
					.equals(choose)
					|| robot_bid_rank_right.getSelectedItem().toString()
							.equals(choose)) {
				Toast.makeText(
						this,
						choose
								+ getResources().getString(
										R.string.robot_bid_rank1),
						Toast.LENGTH_SHORT).show();
			} else if (robot_bid_retain_money.getText().length() == 0) {
				Toast.makeText(
						this,
						getResources().getString(
								R.string.robot_bid_retain_money1)
								+ none, Toast.LENGTH_SHORT).show();
			} else if (!robot_bid_borrow_assurance.isChecked()
					&& !robot_bid_borrow_inspect.isChecked()
					&& !robot_bid_borrow_worth.isChecked()) {
				Toast.makeText(
						this,
						choose
								+ getResources().getString(
										R.string.robot_bid_borrow_type1),
						Toast.LENGTH_SHORT).show();
			} else {
				Map<String, String> p = DataHandler.getParameters("62");
				p.put("id", ((BaseApplication) getApplication()).getUser_2()
						.getId());
				p.put("bidAmount", robot_bid_every_money.getText().toString());
				p.put("rateStart", robot_bid_rate_scope_left.getText()
						.toString());
				p.put("rateEnd", robot_bid_rate_scope_right.getText()
						.toString());
				// Because of the placeholder, positions are one past list indices, so position 1
				// sends the optionValue of the first credit level; validation has already excluded
				// position 0.
				p.put("creditStart", creditLevelList.get(robot_bid_rank_left.getSelectedItemPosition() - 1)
						.get("optionValue") + "");
				p.put("creditEnd", creditLevelList.get(robot_bid_rank_right.getSelectedItemPosition() - 1)
						.get("optionValue") + "");
				p.put("remandAmount", robot_bid_retain_money.getText()
						.toString());

				// Reverses the mapping in initData: a position is sent as its month count, and the
				// last position is sent as 24.
				int period = robot_bid_deadline_left.getSelectedItemPosition();
				if (period == robot_bid_deadline_left.getCount() - 1)
					period = 24;
				p.put("deadlineStart", period + "");
				period = robot_bid_deadline_right.getSelectedItemPosition();
				if (period == robot_bid_deadline_right.getCount() - 1)
					period = 24;
				p.put("deadlineEnd", period + "");

				String borrowWayStr = "";// 借款方式
				// boo records that an earlier code was written, so commas go only between codes;
				// with worth and assurance checked the string is "1,3".
				boolean boo = false;
				if (robot_bid_borrow_worth.isChecked()) {
					borrowWayStr += "1";
					boo = true;
				}

				if (robot_bid_borrow_inspect.isChecked()) {
					if (boo)
						borrowWayStr += ",";
					borrowWayStr += "2";
					boo = true;
				}

				if (robot_bid_borrow_assurance.isChecked()) {
					if (boo)
						borrowWayStr += ",";
					borrowWayStr += "3";
				}
				p.put("borrowWay", borrowWayStr);
				// validType 0 stands for the day list and 1 for the month list, the same codes
				// initData reads from valid_type.
				if (robot_data_type_day.isChecked()) {
					p.put("validType", "0");
				} else {
					p.put("validType", "1");
				}
				p.put("minAmount", robot_bid_rate_money_left.getText()
						.toString());
				p.put("maxAmount", robot_bid_rate_money_right.getText()
						.toString());
				// The validity is sent as its spinner position, the same value initData restores
				// with setSelection.
				p.put("validDate",
						robot_bid_validity.getSelectedItemPosition() + "");

				 JsonObjectRequest request = new JsonObjectRequest(
						 DataHandler.getBuildUrl(p), null, openListen,
						 DataHandler.getEor(this)); 
				 requen.add(request);
			}
		}
		if (view.getId() == R.id.robot_bid_complete) {
			// Switches between clearing and the default fill, keeping the label on the action the
			// next tap will perform.
			if (oneKeyComplete) {
				robot_bid_complete.setText(getResources().getString(
						R.string.robot_bid_complete));
				setClearContent();
			} else {
				setFillContent();
				robot_bid_complete.setText(getResources().getString(
						R.string.robot_bid_clear));
			}
			oneKeyComplete = !oneKeyComplete;
		}
	}

	/**
	 * Modifies data by inserting the placeholder at index 0, so callers must pass a list they do
	 * not reuse; every spinner in the form is built through this method.
	 */
	public void setSpinnerAdapter(Spinner spinner, ArrayList<String> data) {
		data.add(0, "请选择");
		CusSpinAdapter adapter = new CusSpinAdapter(this,
				new ArrayList<String>());
		adapter.addAll(data);
		spinner.setAdapter(adapter);
	}

	/**
	 * Unboxes value as an Integer, so any non-zero number gives true; a null or non-Integer value
	 * throws.
	 */
	public Boolean IntegertoBoolean(Object value) {
		return ((Integer) value == 0) ? false : true;
	}

	/**
	 * Returns the list index plus one to skip the placeholder, or 0 when no level matches. The
	 * match uses equals, so the stored optionValue must be an Integer with the same value.
	 */
	private int getcreditLevelIndex(Integer index) {
		for (int i = 0; i < creditLevelList.size(); i++) {
			if (index.equals(creditLevelList.get(i).get("optionValue"))) {
				return i + 1;
			}
		}
		return 0;
	}
	
	/**
	 * Replacing the adapter discards the validity selection; day mode offers getDayArray(30) and
	 * month mode getMonthArray(12), each after the placeholder.
	 */
	public void refreshValidity() {
		ArrayList<String> validity;
		if (robot_data_type_day.isChecked()) {
			validity = DataService.getDayArray(30);
		} else { 
			validity = DataService.getMonthArray(12);
		}
		setSpinnerAdapter(robot_bid_validity, validity);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		Log.i(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>>>" + checkedId);
		// Every change of the day or month choice rebuilds the validity list and discards the
		// previous selection.
		refreshValidity();
	}
}
