/*
 * Bid screen that loads a loan's bidding limits and lets the user choose a bid, either in yuan or
 * in shares. The choice can be made through a text field, a seek bar and plus/minus buttons, which
 * are kept in step with each other. The bid is submitted after range, password and balance checks.
 * The seek bar's progress stands for the offset from minInt, so every control ends up writing the
 * text field. onTextChanged then pushes the value back to the bar, schedules a delayed clamp for
 * out-of-range input and refreshes the expected return. Submission goes either through
 * TrusteeshipMgr or directly, with handBid taking the success reply.
 */
package com.rennevel.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.engine.DataHandler;
import com.rennevel.entity.InvestBid;
import com.rennevel.manager.ToastManager;
import com.rennevel.manager.UIManager;
import com.rennevel.trusteeship.TrusteeshipMgr;
import com.rennevel.utils.Calculator;
import com.rennevel.utils.T;
import com.rennevel.view.CusAlert;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 投标页面，按金额或按份数投标
 * 
 */
@SuppressLint("HandlerLeak")
public class TenderBidSeekActivity extends BaseActivity2 implements
		SeekBar.OnSeekBarChangeListener, View.OnClickListener, TextWatcher {
	private EditText edtAmount;
	private SeekBar seekBar;
	private TextView lastRate;
	/**
	 * Bounds of the selectable value, in shares when isFenBid is set and in yuan otherwise;
	 * investAmount holds the value being submitted, converted to yuan before the balance check.
	 */
	private int maxInt, minInt, investAmount;
	private boolean isFenBid;
	/**
	 * Loan data from the initial request, read again for each rate calculation and each bid.
	 */
	private InvestBid bidEntity; 
	/**
	 * Confirmation dialog, kept in a field so the direct submit path can dismiss it.
	 */
	private Dialog dialog;
	private EditText transpwd_edt;
	
	/**
	 * Set before leaving for password setup or recharge, so that onResume reloads limits and
	 * balance once and then clears it.
	 */
	private boolean isRefresh;	//返回页面时是否重新加载

	/**
	 * 输入在范围内时为true，跳过延迟修正
	 */
	private boolean consumed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_bid);
		edtAmount = (EditText) $(R.id.inputAmount);
		seekBar = (SeekBar) $(R.id.seek);
		lastRate = (TextView) $(R.id.rate); 
		transpwd_edt = (EditText) $(R.id.transpwd_edt);
		$(R.id.transpwdBtn).setOnClickListener(this);
		// Limits, labels and listeners are filled in only when the reply handler below runs.
		sendInitRequest();
	}

	@Override
	protected void onPreActionBar(){
		setActivityTitle("投标");
	}
	
	public void sendInitRequest() {  
		Map<String, String> map = DataHandler.getNewParameters("15");
		// borrowId falls back to 0 when the launching intent did not carry it.
		map.put("borrowId", getIntent().getLongExtra("borrowId", 0) + "");
		map.put("id", BaseApplication.getInstance().getUser_2().getId());
		DataHandler.sendTrueRequest(requen, map, fa, new Handler() {

			@Override
			public void handleMessage(Message msg) {
				bidEntity = JSON.parseObject(msg.obj.toString(),
						InvestBid.class);
				// A positive remaining share count switches to share mode, with a range of 0 to
				// needAccount and labels in shares.
				if (bidEntity.getNeedAccount() > 0) {
					minInt = 0;
					maxInt = bidEntity.getNeedAccount(); // 剩余份数
					isFenBid = true;
					((TextView) $(R.id.bidDescription)).setText("投入份额");
					((TextView) $(R.id.tvUnit)).setText("份");
				} else {
					// In amount mode maxInt is never below minInt; for example, a minimum of 100
					// with only 50 still needed gives the range 100..100 and a seek bar of length
					// 0.
					minInt = (int) bidEntity.getMinTenderedSum();
					maxInt = Math.max(minInt,
							(int) bidEntity.getNeedAmount());
				}
				((TextView) $(R.id.minAmount)).setText(minInt + (isFenBid ? "份"
						: "元"));
				((TextView) $(R.id.maxAmount)).setText(maxInt + (isFenBid ? "份"
						: "元"));
				((TextView) $(R.id.balanceAmount)).setText(T.parseDouble(bidEntity
						.getAvailableBalance())); // 可用余额

				// Progress 0 maps to minInt and full progress to maxInt; for example, the range
				// 100..5000 gives a max of 4900.
				seekBar.setMax(maxInt - minInt);
				$(R.id.toBid).setEnabled(true);
				// Listeners are attached before setText, so the initial value passes through
				// onTextChanged, which positions the bar and shows the rate.
				setListener();
				edtAmount.setText(minInt + "");
				edtAmount.setSelection(edtAmount.getText().length()); 
				// The password row appears only when the loan needs a trade password; an existing
				// password gets an input field, otherwise a button that opens account security to
				// set one.
				if (bidEntity.getIsDealPassword()) {
					findViewById(R.id.transpwd_rel).setVisibility(View.VISIBLE);
					if (bidEntity.isPayPassword()) { 
						findViewById(R.id.transpwd_edt).setVisibility(View.VISIBLE);
						findViewById(R.id.transpwdBtn).setVisibility(View.GONE);
					} else {
						findViewById(R.id.transpwd_edt).setVisibility(View.GONE);
						findViewById(R.id.transpwdBtn).setVisibility(View.VISIBLE);
					}
				}
			}
		}, false);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (isRefresh) {
			sendInitRequest();
			isRefresh = false;
		}
	}

	void setListener() {
		seekBar.setOnSeekBarChangeListener(this);
		$(R.id.decrease).setOnClickListener(this);
		$(R.id.increase).setOnClickListener(this);
		$(R.id.toBid).setOnClickListener(this);
		edtAmount.addTextChangedListener(this);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// The text change feeds onTextChanged, which sets the bar to inputInt - minInt, the same
		// progress, so the round trip settles.
		edtAmount.setText(minInt + progress + "");
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * 投标结果
	 */
	private Handler handBid = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Reports success to the caller before closing the screen.
			setResult(RESULT_OK);
			ToastManager.showShort(TenderBidSeekActivity.this, "投标成功");
			finish();
		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.decrease:
			// The buttons move one unit within the bar's bounds of 0..max; the text follows
			// through onProgressChanged.
			if (seekBar.getProgress() != 0) {
				seekBar.setProgress(seekBar.getProgress() - 1);
			}
			break;
		case R.id.increase:
			if (seekBar.getProgress() != seekBar.getMax()) {
				seekBar.setProgress(seekBar.getProgress() + 1);
			}
			break;
		case R.id.transpwdBtn: 
			//去设置交易密码
			isRefresh= true;
			UIManager.switcher(this, AccountSecurityActivity.class); 
			break;
		case R.id.toBid:
			if (!TextUtils.isEmpty(edtAmount.getText())) {
				try {
					// Text that does not fit an int, such as a very long number, ends here with a
					// toast.
					investAmount = Integer.parseInt(edtAmount.getText().toString());
				} catch (NumberFormatException e) {
					ToastManager.showShort(this, "请输入合适的金额");
					break;
				}
				// The range check uses shares or yuan as typed, before any conversion.
				if (investAmount >= minInt && investAmount <= maxInt) {
					// The password is required only outside trusteeship mode.
					if (!TrusteeshipMgr.isEnable() && bidEntity.getIsDealPassword() && StringUtils.isBlank(transpwd_edt.getText().toString())) {
						ToastManager.showShort(fa, "交易密码不能为空");
						break;
					}
					// Converts a count to yuan; for example, 3 shares at an averageInvestAmount of
					// 100 give 300. Any positive averageInvestAmount multiplies, in either mode.
					if (bidEntity.getAverageInvestAmount() > 0) {
						investAmount *= (int) bidEntity.getAverageInvestAmount();
					}
					// When the balance is short, the user is offered recharge; isRefresh makes the
					// return reload the balance.
					if (bidEntity.getAvailableBalance() < investAmount) {
						new CusAlert.Builder(this).setTitle("余额不足").setMessage("去充值页面充值！")
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										isRefresh = true;
										UIManager.switch2Recharge(fa);
									}
								}).setNegativeButton("取消", null).create().show();
						break;
					}
					CusAlert.Builder cb = new CusAlert.Builder(this).setTitle(getActivityTitle());
					cb.setTitle(getActivityTitle())
							.setMessage(
									"确定投入金额"
											+ T.parseDouble(investAmount) + "元?");
					cb.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) { 
							Map<String, String> map = DataHandler
									.getNewParameters("16");
							map.put("borrowId", getIntent().getLongExtra(
									"borrowId", 0)
									+ "");
							map.put("userId", BaseApplication.getInstance()
									.getUser_2().getId()
									+ "");
							// The password is encrypted through DataHandler.encrypt3DES before
							// sending; the field's text is sent even when no password is required.
							map.put("dealPwd", DataHandler.encrypt3DES(transpwd_edt.getText().toString()));
							// Share mode divides back to a count (300 / 100 = 3 shares); amount
							// mode sends yuan.
							map.put(
									"amount",
									isFenBid ? (investAmount / (int) bidEntity
											.getAverageInvestAmount())
											+ ""
											: investAmount + "");
							// Trusteeship hands the map to TrusteeshipMgr; otherwise the request
							// goes out directly and handBid handles the reply.
							if (TrusteeshipMgr.isEnable()) {
								TrusteeshipMgr.bidInvest(TenderBidSeekActivity.this, requen, map);
							} else {
								DataHandler.sendTrueRequest(requen, map, TenderBidSeekActivity.this, handBid, true);
								dialog.dismiss();								
							}
						}
					}).setNegativeButton("取消", null);
					dialog = cb.create();
					dialog.setCanceledOnTouchOutside(true);
					dialog.show();
				} else {
					ToastManager.showShort(this, "请输入合适的金额");
				}
			}
			break;
		}
	}

	/**
	 * Delayed clamp: a value below min is replaced by min, anything else by max, unless consumed
	 * shows the input became valid meanwhile.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (!consumed) {
				int msgInt = (Integer) msg.obj;
				if (msgInt < minInt) {
					edtAmount.setText("" + minInt);
				} else {
					edtAmount.setText("" + maxInt);
				}
			}
		}
	};

	@Override
	public void afterTextChanged(Editable s) {
		Selection.setSelection(s, s.length());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		int inputInt = 0;
		try {
			// Empty or non-numeric text leaves 0; for example, clearing the field with a min of
			// 100 schedules a clamp back to 100, while in share mode 0 is in range.
			inputInt = Integer.parseInt(s.toString());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		if (inputInt < minInt || inputInt > maxInt) {
			// Drops any earlier pending correction, so only the latest out-of-range input is
			// clamped.
			mHandler.removeMessages(1);
			Message msg = Message.obtain();
			msg.what = 1;
			msg.obj = inputInt;
			consumed = false;
			// Below-min input waits 2000 ms; with a min of 100, typing 5, 50 and then 500 reaches
			// 500 in time, consumed turns true and the pending clamp does nothing. Above-max input
			// waits only 400 ms.
			mHandler.sendMessageDelayed(msg, inputInt < minInt ? 2000 : 400);
		} else {
			consumed = true;
		}
		// Out-of-range values reach this line too; SeekBar clamps the progress to 0..max.
		seekBar.setProgress(inputInt - minInt);
		// The expected return is always computed on yuan, converting a share count first.
		int i = isFenBid ? (inputInt * (int) bidEntity.getAverageInvestAmount()) : inputInt;
		lastRate.setText(Calculator.getFormattedRate(i, bidEntity.getRepayType(), bidEntity.getAnnualRate(), bidEntity.getPeriod(), bidEntity.getUnit()));
	}

}
