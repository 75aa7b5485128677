/*
 * Shows a screen from which the user confirms buying a claim at the auction price carried in the
 * launching intent's "max_price" extra. A click on the deal button opens a confirm dialog. On OK
 * it builds request parameters from the intent's "sign" extra and the current user id. When
 * trusteeship is enabled it hands them to TrusteeshipMgr.debtTradeForAuction; otherwise it queues
 * a Volley request whose reply goes to dealListen. Every dialog is stored in the one warn_dialog
 * field, so each new dialog replaces the reference that the older click handlers dismiss.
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

public class AssigneeStatusConfirmedActivity extends AssigneeStatusBaseActivity implements View.OnClickListener {

	/**
	 * Any error code other than -1 only toasts the server message and leaves the activity open.
	 * Code -1 shows a success dialog whose two buttons both dismiss it and finish the activity.
	 */
	private Response.Listener<JSONObject> dealListen = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(final JSONObject response) {
        	if(JSONManager.getError(response) != -1){
        		Toast.makeText(AssigneeStatusConfirmedActivity.this, JSONManager.getMsg(response), Toast.LENGTH_LONG).show();
	        }else{
	        	// toString throws if the "max_price" extra is absent, so the launching intent must
	        	// carry it.
	        	String max_price = getIntent().getExtras().get("max_price").toString();
				Object transfer_price = getIntent().getExtras().get("transfer_price");
				Object name = getIntent().getExtras().get("name");
				
				String content = "<font color=\"#333333\">您已成功以</font>"
					+"<font color=\"#FF0000\">"+max_price+"</font>"
					+"<font color=\"#333333\">的竞价购买了此债权</font>";
				warn_dialog = UIManager.getCommWarnDialog(AssigneeStatusConfirmedActivity.this, R.layout.alertdialog_common,
						R.string.assignee_status_sure_accept,Html.fromHtml(content),R.string.tv_ok,R.string.tv_get_close, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								warn_dialog.dismiss();
								AssigneeStatusConfirmedActivity.this.finish();
							}
						}, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								warn_dialog.dismiss();
								AssigneeStatusConfirmedActivity.this.finish();
							}
						});
				warn_dialog.show();
	        }
        }
    };
    
    private Response.Listener<JSONObject> refuseListen = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(final JSONObject response) {
        	Toast.makeText(AssigneeStatusConfirmedActivity.this, JSONManager.getMsg(response), Toast.LENGTH_LONG).show();
        	if(JSONManager.getError(response) == -1){
        		AssigneeStatusConfirmedActivity.this.finish();
        	}
        }
	};
	
	private Dialog warn_dialog;
	RequestQueue requen;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so its views already exist when the base class
		// runs its own setup.
		setContentView(R.layout.activity_assignee_status_confirmed);

		super.onCreate(savedInstanceState);
		requen = Volley.newRequestQueue(this);
	}

	@Override
	protected void findViews(){
		super.findViews();
		findViewById(R.id.assignee_status_deal).setOnClickListener(this);
	}
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.assignee_status_deal:
			String max_price = getIntent().getExtras().get("max_price").toString();
			Object transfer_price = getIntent().getExtras().get("transfer_price");
			Object name = getIntent().getExtras().get("name");
			
			String content = "<font color=\"#333333\">您确定以</font><font color=\"#FF0000\">"+max_price+"元</font>"
					+"<font color=\"#333333\">的竞价购买此债权？</font>";
			// Only the OK listener sends the purchase; cancel just closes the dialog.
			warn_dialog = UIManager.getCommWarnDialog(this, R.layout.alertdialog_common,
					R.string.assignee_status_sure_accept,Html.fromHtml(content),R.string.tv_ok, R.string.tv_cancel, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							warn_dialog.dismiss();
							
							// "51" selects the request built by DataHandler. A missing "sign"
							// extra is sent as the text "null", because obj+"" concatenates it.
							Map<String, String> params = DataHandler.getParameters("51");
        					Object obj = getIntent().getExtras().get("sign");
        					params.put("sign", obj+"");
        					params.put("userId",BaseApplication.getInstance().getUser_2().getId());
        					JsonObjectRequest jr = new JsonObjectRequest(DataHandler.getBuildUrl(params), null, dealListen, DataHandler.getEor(AssigneeStatusConfirmedActivity.this));
        					// With trusteeship enabled, the prepared jr is never queued and
        					// dealListen is not reached from this path; TrusteeshipMgr gets the
        					// parameters and the queue instead.
        					if(TrusteeshipMgr.isEnable()){
        						TrusteeshipMgr.debtTradeForAuction(fa,requen, params);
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
		
		default:
			break;
		}
		// This runs after the switch, so the base class still handles every click, including
		// clicks on assignee_status_deal.
		super.onClick(v);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 333 with result code 100 is acted on. It sends the refresh broadcast
		// and closes the screen; every other result is ignored.
		if(requestCode == 333 
				&& resultCode == 100){
			sendBroadcast(new Intent("com.haoyidai.refresh_trans_list"));
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check covers a destroy that happens before onCreate has created the queue.
		if (requen != null) {
			requen.stop();
		}
	}
	
	
}
