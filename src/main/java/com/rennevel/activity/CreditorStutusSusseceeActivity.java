/*
 * Shows the summary of a completed debt transfer. init binds the detail buttons through
 * super.init, then queues request "46" with the sign extra on a new Volley queue. A reply with an
 * error value of -1 is parsed by fastjson into CreditorStatusSuccessEntity and rendered as six
 * key/value lines of HTML in the content view. Any other reply shows the server message in a
 * toast.
 */
package com.rennevel.activity;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.rennevel.R;
import com.rennevel.engine.DataHandler;
import com.rennevel.entity.CreditorStatusSuccessEntity;
import com.rennevel.manager.JSONManager;
import com.rennevel.manager.PersonUtils;
import com.rennevel.utils.DateUtils;

import java.util.Map;

import org.json.JSONObject;

public class CreditorStutusSusseceeActivity extends CreditorStatusBaseActivity {
	private static final String TAG= CreditorStutusSusseceeActivity.class.getSimpleName();
	private CreditorStatusSuccessEntity mData;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_creditor_stutus);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findViews() {
		super.findViews();
		
	}
	@Override
	protected void init() {
		super.init();
		RequestQueue requen= Volley.newRequestQueue(this);
		Map<String, String> p = DataHandler.getParameters("46");
		Object sign = getIntent().getExtras().get("sign");
		// The sign extra is sent as text; a missing extra is sent as "null".
		p.put("sign", ""+sign);
		JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(p), 
				null, initListen, DataHandler.getEor(this));
		requen.add(request);
	}
	
	private Response.Listener<JSONObject> initListen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jobj) {
			if (JSONManager.getError(jobj)==-1) {
				initData(jobj);
			}else{
				Toast.makeText(CreditorStutusSusseceeActivity.this, JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
			}
		}
	};

	private void initData(JSONObject jobj) {
		// The whole reply object is mapped onto the entity, so its field names must match the
		// reply's keys.
		mData = JSON.parseObject(jobj.toString(),CreditorStatusSuccessEntity.class);
		String transferStatus;
		// A transfer type of 2 shows the bidding label; every other value shows the other label.
		if (mData.getTransferType()==2) {
			transferStatus=getString(R.string.creditor_status_bidding);
		}else{
			transferStatus=getString(R.string.creditor_status_orien);
		}

		// Labels are dark grey, plain values lighter grey, and the two money amounts red.
		final String keyColor = "#333333";
		final String valueColor = "#666666";
		final String red ="#e34f4f";
		// The first line states the fixed success status, taken from a string resource rather than
		// the reply.
		String s = PersonUtils.gethtmlText(keyColor, getString(R.string.creditor_status_transferStatus), valueColor,getString(R.string.state_yichenggong));
		// Every line after the first begins its key with <br/>, so the six fragments join into six
		// separate lines.
		String s1 = PersonUtils.gethtmlText(keyColor,"<br/>"+ getString(R.string.creditor_status_transferType), valueColor, transferStatus);
		String s2 = PersonUtils.gethtmlText(keyColor,"<br/>"+ getString(R.string.creditor_status_assigneeName), valueColor, mData.getAssigneeName());
		String s3 = PersonUtils.gethtmlText(keyColor,"<br/>"+ getString(R.string.creditor_status_successTransferTime), valueColor, DateUtils.parseMicroDateStr(mData.getSuccessTransferTime()));
		// The amount's string form is followed by a space and the yuan sign, so a collectCapital
		// of 1000 reads "1000 元".
		String s4 = PersonUtils.gethtmlText(keyColor,"<br/>" + getString(R.string.creditor_status_collectCapital), red, mData.getCollectCapital()+" 元");
		String s5 = PersonUtils.gethtmlText(keyColor,"<br/>" + getString(R.string.creditor_status_collectBid), red, mData.getCollectBid()+" 元");
		TextView creditor_stutus_content = (TextView)findViewById(R.id.creditor_stutus_content);
		// The fragments are wrapped in a div carrying the label colour and turned into styled text
		// by Html.fromHtml.
		creditor_stutus_content.setText(Html.fromHtml("<div style=\"color:"+keyColor+"\">"+s+s1+s2+s3+s4+s5+"</div>"));
	}
	
}
