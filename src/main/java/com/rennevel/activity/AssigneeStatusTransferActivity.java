/*
 * Lets the user accept or refuse a directed claim transfer described by the launching intent's
 * extras. Both buttons open a confirm dialog held in the shared warn_dialog field. OK on accept
 * sends parameter set "59" with the "sign" extra and the user id. It goes through
 * TrusteeshipMgr.debtTradeForDirect when trusteeship is enabled, and otherwise as a Volley request
 * answered by acceptListen. OK on refuse always queues set "60" directly, answered by
 * refuseListen. Successful replies and a 333/100 activity result close the screen.
 */
package com.rennevel.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.engine.DataHandler;
import com.rennevel.manager.JSONManager;
import com.rennevel.manager.UIManager;
import com.rennevel.trusteeship.TrusteeshipMgr;

import java.util.Map;

import org.json.JSONObject;

public class AssigneeStatusTransferActivity extends AssigneeStatusBaseActivity {

	/**
	 * Error codes other than -1 only toast the message. Code -1 opens a dialog whose two buttons
	 * both close it and finish the activity. Unlike the refuse path, no list-refresh broadcast is
	 * sent here.
	 */
	private Response.Listener<JSONObject> acceptListen = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(final JSONObject response) {
        	if(JSONManager.getError(response) != -1){
        		Toast.makeText(AssigneeStatusTransferActivity.this, JSONManager.getMsg(response), Toast.LENGTH_LONG).show();
	        }else{
	        	String max_price = getIntent().getExtras().get("max_price").toString();
				Object transfer_price = getIntent().getExtras().get("transfer_price");
				Object name = getIntent().getExtras().get("name");
				
				String content = "<font color=\"#333333\">您已成功购买此债权</font>";
				warn_dialog = UIManager.getCommWarnDialog(AssigneeStatusTransferActivity.this, R.layout.alertdialog_common,
						R.string.assignee_status_sure_accept,Html.fromHtml(content),R.string.tv_ok,R.string.tv_get_close, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								warn_dialog.dismiss();
								AssigneeStatusTransferActivity.this.finish();
							}
						}, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								warn_dialog.dismiss();
								AssigneeStatusTransferActivity.this.finish();
							}
						});
				warn_dialog.show();
	        }
        }
    };
    
    /**
     * The server message is toasted for every reply. Only error code -1 also broadcasts the
     * refresh action and closes the screen.
     */
    private Response.Listener<JSONObject> refuseListen = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(final JSONObject response) {
        	Toast.makeText(AssigneeStatusTransferActivity.this, JSONManager.getMsg(response), Toast.LENGTH_LONG).show();
        	if(JSONManager.getError(response) == -1){
        		sendBroadcast(new Intent("com.haoyidai.refresh_trans_list"));
        		AssigneeStatusTransferActivity.this.finish();
        	}
        }
	};
	
	private Dialog warn_dialog;
	RequestQueue requen;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView comes before super.onCreate, so the accept and refuse buttons exist when
		// the view lookups run.
		setContentView(R.layout.activity_assignee_status_transfer);

		super.onCreate(savedInstanceState);
		requen = Volley.newRequestQueue(this);
	}

	@Override
	protected void findViews(){
		super.findViews();
		// Passing this compiles only because the base class implements View.OnClickListener; both
		// buttons route to the onClick below.
		findViewById(R.id.assignee_status_accept).setOnClickListener(this);
		findViewById(R.id.assignee_status_refuse).setOnClickListener(this);
	}
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.assignee_status_accept:
			// The accept prompt shows max_price in red followed by a currency unit. A missing
			// "max_price" extra makes toString throw.
			String max_price = getIntent().getExtras().get("max_price").toString();
			Object transfer_price = getIntent().getExtras().get("transfer_price");
			Object name = getIntent().getExtras().get("name");
			
			String content = "<font color=\"#333333\">您确定以</font><font color=\"#FF0000\">"+max_price+"元</font>"
					+"<font color=\"#333333\">的竞价购买此债权？</font>";
			warn_dialog = UIManager.getCommWarnDialog(this, R.layout.alertdialog_common,
					R.string.assignee_status_sure_accept,Html.fromHtml(content),R.string.tv_ok, R.string.tv_cancel, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							warn_dialog.dismiss();
							
							Map<String, String> params = DataHandler.getParameters("59");
        					Object obj = getIntent().getExtras().get("sign");
        					params.put("sign", obj+"");
        					params.put("userId",BaseApplication.getInstance().getUser_2().getId());
        					JsonObjectRequest jr = new JsonObjectRequest(DataHandler.getBuildUrl(params), null, acceptListen, DataHandler.getEor(fa));
        					// When trusteeship is enabled, jr is built but never queued, so
        					// acceptListen is not reached from this path.
        					if(TrusteeshipMgr.isEnable()){
        						TrusteeshipMgr.debtTradeForDirect(fa,requen, params);
        					}else{
        						requen.add(jr);
        					}
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							warn_dialog.dismiss();
						}
					});
			warn_dialog.show();
			break;
		// Refusal has no trusteeship branch: its request always goes straight onto the Volley
		// queue.
		case R.id.assignee_status_refuse:
			Object name_refuse = getIntent().getExtras().get("name");
			
			String content_refuse = "<font color=\"#333333\">您确定拒绝此定向转让吗？</font>";
			warn_dialog = UIManager.getCommWarnDialog(this, R.layout.alertdialog_common,
					R.string.assignee_status_sure_accept,Html.fromHtml(content_refuse),
					R.string.tv_ok, R.string.tv_cancel,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							warn_dialog.dismiss();
							
							// "60" selects the refuse request. "sign" is sent as the text "null"
							// if the extra is absent, because of the string concatenation.
							Map<String, String> params = DataHandler.getParameters("60");
        					Object obj = getIntent().getExtras().get("sign");
        					params.put("sign", obj+"");
        					params.put("userId",BaseApplication.getInstance().getUser_2().getId());
        					JsonObjectRequest jr = new JsonObjectRequest(DataHandler.getBuildUrl(params), null, refuseListen, DataHandler.getEor(AssigneeStatusTransferActivity.this));
        					requen.add(jr);
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							warn_dialog.dismiss();
						}
					});
			warn_dialog.show();
			
			
			break;
		default:
			break;
		}
		// This is called after the switch, so the base class still sees every click, including
		// accept and refuse.
		super.onClick(v);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 333 with result code 100 broadcasts the list refresh and finishes the
		// activity; other results are ignored.
		if(requestCode == 333 
				&& resultCode == 100){
			sendBroadcast(new Intent("com.haoyidai.refresh_trans_list"));
			finish();
		}
	}
	
}
