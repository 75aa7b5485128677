/*
 * Lets a user pick an amount to invest in a loan or bid on a transferred claim, then sends it.
 * onPreActionBar reads the mode, onCreate fetches the limits and balance, and the response handler
 * sets up the seek bar, buttons and amount field. The seek bar and the text field drive each
 * other: progress p means amount minAmount + p. Typed values outside the limits are clamped after
 * a delay by the hand handler, unless the consumed flag shows a later valid value. The bid button
 * checks range and balance, asks for confirmation and sends the request, and handBid closes the
 * screen on success.
 */
package com.rennevel.activity;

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
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.engine.DataHandler;
import com.rennevel.entity.InvestBid;
import com.rennevel.fragment.TransferFragment;
import com.rennevel.manager.ToastManager;
import com.rennevel.manager.UIManager;
import com.rennevel.trusteeship.TrusteeshipMgr;
import com.rennevel.utils.Calculator;
import com.rennevel.utils.T;
import com.rennevel.view.CusAlert;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TenderBidActivity extends BaseActivity2 implements
		SeekBar.OnSeekBarChangeListener, View.OnClickListener, TextWatcher {

	/**
	 * Lower and upper limits of the amount; the seek bar covers maxAmount - minAmount steps above
	 * minAmount.
	 */
	private int minAmount, maxAmount;// seek要求
	private double avaibalance;
	private Dialog dialog;
	/**
	 * Step used by the decrease and increase buttons, in units of seek progress and so of whole
	 * yuan.
	 */
	private int copyBase = 1;// seek步进

	private EditText amount;
	private Button des, add, bid;
	private SeekBar seek;
	private TextView rate;
	private int type;

	/**
	 * True when the latest text is within limits; a pending clamp message checks it and does
	 * nothing if it is set.
	 */
	private boolean consumed = false;

	private InvestBid data;
	public static final int INVEST = 1;
	public static final int TRANSFER = 2;

	public static final String TYPE = "X_X";
	
	/**
	 * Runs after the bid request succeeds: returns RESULT_OK and closes the screen; in transfer
	 * mode it also asks TransferFragment to refresh.
	 */
	private Handler handBid = new Handler() {
		public void handleMessage(android.os.Message msg) {
			setResult(RESULT_OK);
			finish();
			if(type == INVEST){
				ToastManager.showShort(TenderBidActivity.this, "投标成功");
			} else {
				TransferFragment.isRefresh = true;
				ToastManager.showShort(TenderBidActivity.this, "竞拍成功");
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_bid);

		TextView floor = (TextView) findViewById(R.id.minAmount);
		TextView ceiling = (TextView) findViewById(R.id.maxAmount);
		TextView balance = (TextView) findViewById(R.id.balanceAmount);

		TextView bidDescription = (TextView) findViewById(R.id.bidDescription);

		amount = (EditText) findViewById(R.id.inputAmount);
		seek = (SeekBar) findViewById(R.id.seek);
		des = (Button) findViewById(R.id.decrease);
		add = (Button) findViewById(R.id.increase);
		bid = (Button) findViewById(R.id.toBid);
		rate = (TextView) findViewById(R.id.rate);
		
		// type is assigned only in onPreActionBar, so these branches depend on that having run
		// first.
		if(type == TRANSFER){
			findViewById(R.id.rateWrap).setVisibility(View.GONE);
			bidDescription.setText("竞拍金额");
			bid.setText("立即竞拍");
		} else {
			bidDescription.setText("投入金额");
			bid.setText("确认投标");
		}
		
		Map<String, String> map = null;

		if (type == INVEST) {
			map = DataHandler.getNewParameters("15");
			map.put("borrowId",
					getIntent().getLongExtra("borrowId", 0) + "");
		} else if (type == TRANSFER) {
			map = DataHandler.getNewParameters("33");
			map.put("creditorId",getIntent().getStringExtra("creditorId") + "");
		} 
		
		map.put("id", BaseApplication.getInstance().getUser_2().getId()+"");
		DataHandler.sendTrueRequest(requen, map,  this,
				new Handler() {
					public void handleMessage(Message msg) {
						// Listeners and the bid button are attached only here, after the limits
						// arrive, so nothing can act on zero limits before that.
						avaibalance = 0L;
						if (type == INVEST) {
							data = JSON.parseObject(msg.obj.toString(),
									InvestBid.class);
							minAmount = (int) data.getMinTenderedSum();
							// If the remaining need is below the minimum, the maximum is raised to
							// equal it; for example min 100 and need 50 give a 100..100 range.
							maxAmount = data.getNeedAmount() < minAmount ? minAmount
									: (int) data.getNeedAmount();
							avaibalance = data.getAvailableBalance();
						} else if (type == TRANSFER) {
							JSONObject job = (JSONObject) msg.obj;
							try {
								avaibalance = job.getDouble("availableBalance");
								minAmount = job.getInt("auctionBasePrice");
								maxAmount = job.getInt("principal");
							} catch (JSONException e) {
							}
						}
						
						floor.setText(minAmount + "元");
						ceiling.setText(maxAmount + "元");
						
						balance.setText(T.parseDouble(avaibalance));
						seek.setProgress(0);
						// For example min 100 and max 5000 give a seek range of 0..4900, where
						// progress 250 means 350.
						seek.setMax(maxAmount - minAmount);
						seek.setOnSeekBarChangeListener(TenderBidActivity.this);
						des.setOnClickListener(TenderBidActivity.this);
						add.setOnClickListener(TenderBidActivity.this);

						amount.addTextChangedListener(TenderBidActivity.this);
						// Setting the text fires onTextChanged, which moves the seek bar to match
						// minAmount.
						amount.setText("" + minAmount);

						bid.setEnabled(true);
						bid.setOnClickListener(TenderBidActivity.this);
						Editable etext = amount.getText();
						Selection.setSelection(etext, etext.length());
					};

				}, false);
	}

	@Override
	protected void onPreActionBar() {
		type = getIntent().getIntExtra(TYPE, 1);
		if (type == INVEST) {
			setActivityTitle("投标");
		} else{
			setActivityTitle("竞拍");
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Converts progress back to an amount; the text listener then updates the rate and the
		// seek position.
		amount.setText("" + (minAmount + progress));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.decrease:
			// Moves by copyBase only when not already at an end of the range.
			if (seek.getProgress() != 0)
				seek.setProgress(seek.getProgress() - copyBase);
			break;
		case R.id.increase:
			if (seek.getProgress() != seek.getMax())
				seek.setProgress(seek.getProgress() + copyBase);
			break;
		case R.id.toBid:
			if (!TextUtils.isEmpty(amount.getText())) {
				final int am;
				try {
					am = Integer.parseInt(amount.getText().toString());
				} catch (NumberFormatException e) {
					ToastManager.showShort(this, "请输入合适的金额");
					return;
				}
				// The range check repeats here because the field can hold an unclamped value while
				// a clamp message is still pending.
				if (am < minAmount || am > maxAmount) {
					ToastManager.showShort(this, "请输入合适的金额");
					return;
				}

				// With too little balance the user is offered recharge and no bid is sent.
				if (avaibalance < am) {
					CusAlert
							.Builder cb = new CusAlert.Builder(this)
							.setTitle("余额不足")
							.setMessage("去充值页面充值！")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									UIManager.switch2Recharge1(TenderBidActivity.this);
								}
							}).setNegativeButton("取消", null);
					cb.create().show();
					return;
				}

				CusAlert.Builder cb = new CusAlert.Builder(this).setTitle(getActivityTitle());
				String s = type == INVEST?"确定投入金额":"确认竞标金额";
				
				cb.setTitle(getActivityTitle()).setMessage(s + T.parseDouble(am) + "元?");

				cb.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Map<String, String> map=null;
								if (type == INVEST) {
									map = DataHandler.getNewParameters("16");
									map.put("borrowId",
											getIntent().getLongExtra("borrowId", 0) + "");
									map.put("userId",
											BaseApplication.getInstance().getUser_2().getId()
													+ "");
									map.put("amount", am+"");
									
									// When trusteeship is enabled, an invest bid goes through
									// TrusteeshipMgr instead of the direct request below.
									if(TrusteeshipMgr.isEnable()){
										TrusteeshipMgr.bidInvest(TenderBidActivity.this, requen, map);
										return;
									}

								} else {
									map = DataHandler.getNewParameters("34");
									map.put("creditorId",getIntent().getStringExtra("creditorId") + "");
									map.put("id",
											BaseApplication.getInstance().getUser_2().getId()
													+ "");
									map.put("amount", am+"");
								} 

								DataHandler.sendTrueRequest(requen, map,  TenderBidActivity.this,
										handBid,true);
								dialog.dismiss();
							}
						}).setNegativeButton("取消", null);
				// Kept in a field so the confirm dialog can be created and shown from this click
				// handler.
				dialog = cb.create();
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();

			}
			break;
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Text that is not a number, including empty text, is treated as 0 and so as below the
		// minimum.
		int x = 0;
		try {
			x = Integer.parseInt(s.toString());
		} catch (Exception e) {
		}

		// Only the newest out-of-range value is kept pending: earlier clamp messages are removed
		// before the new one is queued.
		if (x < minAmount || x > maxAmount) {
			hand.removeMessages(1);
			Message msg = Message.obtain();
			msg.what = 1;
			msg.obj = x;
			consumed = false;
			// Values below the minimum wait 3000 ms so a user can keep typing; for example "5"
			// with a minimum of 100 becomes "100" after three seconds unless more digits arrive.
			hand.sendMessageDelayed(msg, x < minAmount ? 3000 : 400);
		} else {
			consumed = true;
		}
		
		seek.setProgress(x - minAmount);
		// The expected return is computed only in invest mode, because data is parsed only for
		// that mode.
		if(type == INVEST){
			rate.setText(Calculator.getFormattedRate(x,
					data.getRepayType(), data.getAnnualRate(),
					data.getPeriod(), data.getUnit()));
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		// 光标移到最后
		Selection.setSelection(s, s.length());
	}

	private Handler hand = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Replaces an out-of-range value with the nearer limit: below the minimum gives
			// minAmount, otherwise maxAmount.
			if (!consumed) {
				int x = (Integer) msg.obj;
				amount.setText(x < minAmount ? minAmount + "" : maxAmount + "");
			}
		};
	};

}
