/*
 * Loads and shows the details of a completed claim transfer. init queues one Volley request built
 * from parameter set "54" and the intent's "signId" extra. initListen renders the reply through
 * initData when its error code is -1, and toasts the server message otherwise. The queue lives
 * from init until onDestroy stops it.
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
import com.rennevel.entity.AssigneeStatusSuccessEntity;
import com.rennevel.manager.JSONManager;
import com.rennevel.manager.PersonUtils;
import com.rennevel.manager.StringManager;
import com.rennevel.utils.DateUtils;

import java.util.Map;

import org.json.JSONObject;

public class AssigneeStatusSuccessActivity extends AssigneeStatusBaseActivity {
	private static final String TAG = AssigneeStatusSuccessActivity.class.getSimpleName();

	private RequestQueue requen;

	private Response.Listener<JSONObject> initListen = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(final JSONObject jobj) {
        	if(JSONManager.getError(jobj) == -1){
	        	initData(jobj);
        	}else{
        		Toast.makeText(AssigneeStatusSuccessActivity.this, JSONManager.getMsg(jobj), Toast.LENGTH_LONG).show();
        	}
        }
    };
    
	private void initData(JSONObject jobj) {

		// The whole reply is mapped onto the entity with fastjson before any field is read.
		AssigneeStatusSuccessEntity mData = JSON.parseObject(jobj.toString(), AssigneeStatusSuccessEntity.class);
    	String assigneeWay = "";
    	if(mData.getAssigneeWay() == 1){//受让方式：1定向受让；2竞标受让
    		assigneeWay = getString(R.string.creditor_status_orien);
    	}else if(mData.getAssigneeWay() == 2){
    		assigneeWay = getString(R.string.creditor_status_bidding);
    	}
    	
        String titleColor = "#333333";
		String contentColor = "#666666";
		String contentColor_2 = "#e34f4f";
		
        // Each line is a title/value pair in two colours. Every line after the first starts with
        // <br/>, so joining them gives one entry per line. The money values use the red
        // contentColor_2.
        String tv_0 = PersonUtils.gethtmlText(titleColor, getString(R.string.creditor_status_transferStatus), contentColor, getString(R.string.state_yichenggong));
        String tv_1 = PersonUtils.gethtmlText(titleColor, "<br/>"+getString(R.string.creditor_status_transferType), contentColor, assigneeWay);
        String tv_2 = PersonUtils.gethtmlText(titleColor, "<br/>"+getString(R.string.creditor_transfer_transfer_er), contentColor, mData.getAssigneeName());
        // The success time goes through DateUtils.parseMicroDateStr before display.
        String tv_4 = PersonUtils.gethtmlText(titleColor, "<br/>"+getString(R.string.creditor_status_successTransferTime), contentColor, DateUtils.parseMicroDateStr(mData.getSuccessTransferTime()));
        // Capital goes through StringManager.parseDouble, while the bid amount in tv_6 is appended
        // exactly as the entity returns it.
        String tv_5 = PersonUtils.gethtmlText(titleColor, "<br/>"+getString(R.string.creditor_status_collectCapital), contentColor_2, StringManager.parseDouble(mData.getCollectCapital())+" 元");
        String tv_6 = PersonUtils.gethtmlText(titleColor, "<br/>"+getString(R.string.creditor_status_collectBid), contentColor_2,  mData.getCollectBid()+" 元");
        
        // There is no tv_3; the six strings tv_0, tv_1, tv_2, tv_4, tv_5 and tv_6 are joined in
        // that order inside a single div.
        TextView creditor_stutus_content = (TextView) findViewById(R.id.assignee_stutus_content);
        
        creditor_stutus_content.setText(Html.fromHtml("<div style=\"color:#333333\">"+tv_0+tv_1+
        		tv_2+tv_4+tv_5+tv_6+"</div>"
				));
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_assignee_status);

		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void init(){
		super.init();
		// The queue is created here rather than in onCreate; the null check in onDestroy covers
		// the case where init has not run.
		requen = Volley.newRequestQueue(this);
    	Map<String, String> params = DataHandler.getParameters("54");
    	Object signId = getIntent().getExtras().get("signId");	
    	params.put("signId", signId+"");
    	JsonObjectRequest jr = new JsonObjectRequest(DataHandler.getBuildUrl(params), null, initListen, DataHandler.getEor(this));
    	requen.add(jr);
	}

	@Override
	protected void onDestroy() {
		if (requen != null) {
			requen.stop();
		}
		super.onDestroy();
	}

}
