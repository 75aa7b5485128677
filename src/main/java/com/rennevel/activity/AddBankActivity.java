/*
 * Collects a cardholder's name, ID number, bank and card number from four text fields and checks
 * that each is filled in. It then sends a request through DataHandler on a Volley queue made in
 * onCreate. The reply comes back on the handler. A message with code 200 carries a JSON object,
 * whose message text is shown when its error code is anything other than -1. Any other message
 * code is passed to DataHandler.getEor.
 */
package com.rennevel.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.engine.DataHandler;
import com.rennevel.manager.JSONManager;
import com.rennevel.manager.TitleManager;

import java.util.Map;

import org.json.JSONObject;

public class AddBankActivity extends BaseActivity implements View.OnClickListener {

	private EditText realName_edt;
	private EditText idNo_edt;
	private EditText bank_edt;
	private EditText cardNo_edt;
	private Button next_btn;

	private RequestQueue requen;

	/**
	 * Built with no looper argument, so it handles messages on the thread that creates the
	 * activity, here the main thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 200) {
				try {
					// If the cast or a JSON read throws, the empty catch swallows it and no toast
					// is shown.
					JSONObject jobj = (JSONObject) msg.obj;
					if (JSONManager.getError(jobj) != -1) {
						Toast.makeText(AddBankActivity.this,
								JSONManager.getMsg(jobj), 1).show();
					}
				} catch (Exception e) {

				}
			} else {
				DataHandler.getEor(AddBankActivity.this);
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivty_add_bank);
		// One queue per activity instance; doCommit hands it to DataHandler, so it is created
		// before the button listener is set.
		requen = Volley.newRequestQueue(this);

		initView();
	}

	private void initView() {
		TitleManager.setVisable(this, TitleManager.leftIds[0], 0, "添加银行卡",
				true);
		next_btn = (Button) findViewById(R.id.next_btn);
		realName_edt = (EditText) findViewById(R.id.realName_edt);
		idNo_edt = (EditText) findViewById(R.id.idNo_edt);
		bank_edt = (EditText) findViewById(R.id.bank_edt);
		cardNo_edt = (EditText) findViewById(R.id.cardNo_edt);

		next_btn.setOnClickListener(this);
	}

	private void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next_btn:
			doCommit();
			break;

		default:
			break;
		}

	}

	private void doCommit() {
		String realName = realName_edt.getText().toString().trim();
		// Checks run in screen order and stop at the first empty field, so one prompt appears per
		// tap; trimming makes whitespace-only input count as empty.
		if (realName.length() == 0) {
			Toast.makeText(this, "请输入持卡人姓名", 0).show();
			return;
		}

		String idNo = idNo_edt.getText().toString().trim();
		if (idNo.length() == 0) {
			Toast.makeText(this, "请输入身份证号码", 0).show();
			return;
		}

		String bankCode = bank_edt.getText().toString().trim();
		if (bankCode.length() == 0) {
			Toast.makeText(this, "请选择银行", 0).show();
			return;
		}

		String cardNo = cardNo_edt.getText().toString().trim();
		if (cardNo.length() == 0) {
			Toast.makeText(this, "请输入银行卡号", 0).show();
			return;
		}

		// Sends fixed type and page values plus the logged-in user's id; getUser_2 must return a
		// user or this line throws.
		Map<String, String> map = DataHandler.getNewParameters("97");
		BaseApplication ba = ((BaseApplication) getApplication());
		map.put("type", "0");
		map.put("currPage", "1");
		map.put("id", ba.getUser_2().getId());
		// No result is returned here; the outcome arrives later as a message on handler.
		DataHandler.sendRequest(requen, map, this, handler, true, true, true);

	}
}
