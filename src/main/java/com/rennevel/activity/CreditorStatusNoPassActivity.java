/*
 * Shows why a transfer failed its audit. init queues request "48" with the sign extra on a new
 * Volley queue, then calls super.init, which binds the detail buttons. When the reply has an error
 * value of -1, it fills the fixed result text, the audit time and the rejection reason. Otherwise
 * the server message is shown in a long toast. The layout is set before super.onCreate so the
 * title setup finds it.
 */
package com.rennevel.activity;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.rennevel.R;
import com.rennevel.engine.DataHandler;
import com.rennevel.manager.JSONManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CreditorStatusNoPassActivity extends CreditorStatusBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_creditor_status_nopass);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void init() {
		RequestQueue requen= Volley.newRequestQueue(this);
		Map<String, String> p = DataHandler.getParameters("48");
		Object sign = getIntent().getExtras().get("sign");
		// The sign extra is passed on as text; a missing extra is sent as "null".
		p.put("sign", ""+sign);
		JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(p), 
				null, initListen, DataHandler.getEor(this));
		requen.add(request);
		super.init();
	}
	
	private Response.Listener<JSONObject> initListen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jobj) {
			initData(jobj);
		}
	};

	private void initData(JSONObject jobj) {
		if (JSONManager.getError(jobj)==-1) {
			try {
				((TextView) findViewById(R.id.creditor_status_auditResult)).setText("不通过");
				// JSONObject.get throws JSONException when auditTime is absent. The catch below
				// then skips the remaining fields, so the result text is set but the others keep
				// their layout values.
				String auditTime = jobj.get("auditTime").toString();
				((TextView) findViewById(R.id.creditor_status_auditTime)).setText(""+auditTime);
				((TextView) findViewById(R.id.creditor_status_nopassReason)).setText(""+jobj.get("nopassReason"));
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			Toast.makeText(this,JSONManager.getMsg(jobj), Toast.LENGTH_LONG).show();
		}
	}
	
}
