/*
 * Shows a creditor-rights transfer that is being auctioned and lets the user raise a bid. init
 * queries operation "55" for the "signId" extra. A successful reply is parsed into
 * AssigneeStatusAuctionEntity and drawn on the page. The raise-price button opens a dialog that
 * repeats the same amounts and enables OK only once a price is typed; OK sends operation "58". A
 * successful bid broadcasts a list refresh and closes the screen. Clicks on the detail buttons
 * pass to the base class.
 */
package com.rennevel.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.rennevel.entity.AssigneeStatusAuctionEntity;
import com.rennevel.manager.JSONManager;
import com.rennevel.manager.UIManager;

import java.util.Map;

import org.json.JSONObject;

/**
 * @ClassName: AssigneeStatusAuctionActivity
 * @Description: 竞拍中界面
 * 
 */
public class AssigneeStatusAuctionActivity extends AssigneeStatusBaseActivity {
	private RequestQueue requen;
	private AssigneeStatusAuctionEntity mData;
	private Dialog warn_dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so it is already in place when the base class
		// runs its title setup.
		setContentView(R.layout.activity_assignee_status_auction);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void init() {
		super.init();
		// The queue is kept in a field because the dialog's OK handler reuses it for the bid
		// request.
		requen = Volley.newRequestQueue(this);
		Map<String, String> p = DataHandler.getParameters("55");
		Object signId = getIntent().getExtras().get("signId");
		p.put("signId", signId + "");
		JsonObjectRequest request = new JsonObjectRequest(
				DataHandler.getBuildUrl(p), null, initListen,
				DataHandler.getEor(this));
		requen.add(request);
	}

	private Response.Listener<JSONObject> initListen = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject jobj) {
			// An error code of -1 is the success case. Any other code only shows the server
			// message, which leaves the page unfilled and the raise-price button without its
			// listener, since initData attaches it.
			if (JSONManager.getError(jobj) == -1) {
				initData(jobj);
			} else {
				Toast.makeText(AssigneeStatusAuctionActivity.this,
						JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
			}
		}
	};

	private void initData(JSONObject jobj) {
		mData = JSON.parseObject(jobj.toString(),
				AssigneeStatusAuctionEntity.class);
		((TextView) findViewById(R.id.assignee_status_assigneeStatus))
				.setText(R.string.creditor_state_auctioning);
		// assigneeWay 2 shows creditor_status_bidding. Every other value, including 0, shows
		// creditor_status_orien.
		if (mData.getAssigneeWay() == 2) {
			((TextView) findViewById(R.id.assignee_status_assigneeWay))
					.setText(R.string.creditor_status_bidding);
		} else {
			((TextView) findViewById(R.id.assignee_status_assigneeWay))
					.setText(R.string.creditor_status_orien);
		}
		setAuctionContent(findViewById(R.id.assignee_status_auction));
		findViewById(R.id.assignee_status_raise_price).setOnClickListener(this);
	}

	/**
	 * Used for both the page and the dialog, since each holds a block with the same three view
	 * ids. One call fills collected capital, highest bid and the user's own offer, each followed
	 * by 元.
	 */
	private void setAuctionContent(View view) {
		((TextView) view.findViewById(R.id.assignee_status_collectCapital))
				.setText(mData.getCollectCapital() + "元");
		((TextView) view.findViewById(R.id.assignee_status_hightestBid))
				.setText(mData.getHightestBid() + "元");
		((TextView) view.findViewById(R.id.assignee_status_Mybid))
				.setText(mData.getOfferPrice() + "元");
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.assignee_status_raise_price) {
			warn_dialog = UIManager.getDownDialog(this,
					R.layout.alertdialog_auction);
			warn_dialog.findViewById(R.id.alertdialog_ok).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							warn_dialog.dismiss();
							// The bid request carries the raw text as NewBid, the "sign" extra
							// (separate from "signId") and the logged-in user's id. It reuses the
							// queue created in init.
							Map<String, String> p2 = DataHandler
									.getParameters("58");
							Object sign = getIntent().getExtras().get("sign");
							EditText edit = (EditText) warn_dialog
									.findViewById(R.id.assignee_status_new_price);
							String NewBid = edit.getText().toString();
							p2.put("NewBid", NewBid);
							p2.put("sign", sign + "");
							p2.put("id",
									((BaseApplication) getApplication())
											.getUser_2().getId() + "");
							JsonObjectRequest request = new JsonObjectRequest(
									DataHandler.getBuildUrl(p2), null,
									raisePriceListen,
									DataHandler.getEor(AssigneeStatusAuctionActivity.this));
							requen.add(request);
						}
					});
			warn_dialog.findViewById(R.id.alertdialog_cancle)
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							warn_dialog.dismiss();
						}
					});
			// The dialog repeats the current amounts from mData, so it needs initData to have run
			// first.
			setAuctionContent(warn_dialog
					.findViewById(R.id.assignee_status_auction));

			warn_dialog.show();
			EditText edit = (EditText) warn_dialog
					.findViewById(R.id.assignee_status_new_price);
			final Button button = (Button) warn_dialog
					.findViewById(R.id.alertdialog_ok);
			// The watcher keeps OK disabled while the field is empty or only spaces. So "  "
			// disables it and " 12 " enables it, and the text is sent untrimmed.
			edit.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					if (s.toString().trim().length() == 0) {
						button.setEnabled(false);
					} else {
						button.setEnabled(true);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
		}
		// The click is always passed on so the base class can handle the two detail buttons. For
		// the raise-price id, the base switch matches no case.
		super.onClick(view);
	}

	private Response.Listener<JSONObject> raisePriceListen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jobj) {
			// -2 means the login has expired, and only the login dialog is shown. Any other code
			// shows the message as a toast. -1 also broadcasts the refresh action and finishes the
			// screen.
			if (JSONManager.getError(jobj) == -2) {
				UIManager.getLoginDialog(AssigneeStatusAuctionActivity.this,
						R.string.please_login_expired);
			} else {
				Toast.makeText(AssigneeStatusAuctionActivity.this,
						JSONManager.getMsg(jobj), Toast.LENGTH_LONG).show();
				if (JSONManager.getError(jobj) == -1) {
					sendBroadcast(new Intent(
							"com.haoyidai.refresh_trans_list"));
					AssigneeStatusAuctionActivity.this.finish();
				}
			}
		}
	};
}
