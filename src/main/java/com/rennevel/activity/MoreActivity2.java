/*
 * Shows a "more" menu screen. onCreate sets the layout and title, registers this activity as the
 * click listener for six rows, then builds a parameter map with the current user's id and
 * deviceType 1 and sends it through DataHandler on the Volley queue. The reply reaches the handler
 * field. On JSONManager error code -1 it fills the unread count, service hours, version and phone
 * views; otherwise it toasts the message. onClick routes each row id to another activity through
 * UIManager.
 */
package com.rennevel.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.engine.DataHandler;
import com.rennevel.manager.JSONManager;
import com.rennevel.manager.TitleManager;
import com.rennevel.manager.UIManager;
import com.rennevel.manager.Utils;

import java.util.Map;

import org.json.JSONObject;

public class MoreActivity2 extends BaseActivity implements View.OnClickListener{
   private RequestQueue requen;
   private TextView unreadSystemMsgCount_tv,time_tv,version_tv,platformTelephone_tv;
   
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_layout);
    	// The queue must exist before initData runs, because initData passes it to
    	// DataHandler.sendRequest.
    	requen=Volley.newRequestQueue(this);
        TitleManager.setVisable(this, TitleManager.leftIds[0], 0, "更多", true);
        initView();
        initData();
    }
    private void initView() {
    	findViewById(R.id.tranfer_ry).setOnClickListener(this);
    	findViewById(R.id.message_ry).setOnClickListener(this);
    	findViewById(R.id.tranfer_tools).setOnClickListener(this);
    	findViewById(R.id.tranfer_cache).setOnClickListener(this);
    	findViewById(R.id.tranfer_help).setOnClickListener(this);
    	findViewById(R.id.tranfer_about).setOnClickListener(this);
    	unreadSystemMsgCount_tv=(TextView) findViewById(R.id.unreadSystemMsgCount_tv);
    	time_tv=(TextView) findViewById(R.id.time_tv);
    	version_tv=(TextView) findViewById(R.id.version_tv);
    	platformTelephone_tv=(TextView) findViewById(R.id.platformTelephone_tv);
	}
    
    private void initData() {
    	Map<String, String> map=DataHandler.getNewParameters("174");
    	map.put("id",((BaseApplication)getApplication()).getUser_2().getId());
    	map.put("deviceType", "1");
    	DataHandler.sendRequest(requen, map, this, handler, true, true,true);
	}
    /**
     * A Handler built with the no-argument constructor binds to the looper of the thread that
     * creates the activity, so handleMessage runs where the text views may be updated.
     */
    private Handler handler=new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		// Only what 200 with a JSONObject in obj is parsed; any other code goes to
    		// DataHandler.getEor.
    		if(msg.what==200){
    			try {
    				JSONObject jobj = (JSONObject) msg.obj;
    				if (JSONManager.getError(jobj) == -1) {
    					unreadSystemMsgCount_tv.setText(jobj.getString("unreadSystemMsgCount"));
    					// For example, start "9:00" and end "18:00" produce "服务时间9:00-18:00".
    					time_tv.setText("服务时间"+jobj.getString("workStatrTime")+"-"+jobj.getString("workEndTime"));
    					version_tv.setText(jobj.getString("version"));
    					platformTelephone_tv.setText(jobj.getString("platformTelephone"));
    					// The phone view gets its listener only here, so taps before a successful
    					// reply reach no onClick case.
    					platformTelephone_tv.setOnClickListener(MoreActivity2.this);
    					Log.e("解析用户id正确", JSONManager.getMsg(jobj));
    				} else {
    					Toast.makeText(MoreActivity2.this,
    							JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
    					Log.e("解析用户id有误++++++", JSONManager.getMsg(jobj));
    				}
    			} catch (Exception e) {

    			}
    		}else{
    			DataHandler.getEor(MoreActivity2.this);
    		}	
    	}
    };
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tranfer_ry:
			UIManager.switcher(this, CreditorActivity.class);
			break;
		case R.id.message_ry:
			UIManager.switcher(this, InnerMessage.class);
			break;
		case R.id.tranfer_tools:
			UIManager.switcher(this, CalTranferToolsActivity.class);
			break;
		case R.id.tranfer_cache:
			Toast.makeText(this, "clear cache", Toast.LENGTH_SHORT).show();
			break;
		case R.id.tranfer_help:
			UIManager.switcher(this, HelpCenterActivity.class);
			break;
		case R.id.tranfer_about:
			UIManager.switcher(this, AboutActivity.class);
			Toast.makeText(this, "about us", Toast.LENGTH_SHORT).show();
			break;
		case R.id.platformTelephone_tv:
			// The number dialled is the platformTelephone text set from the server reply.
			String phone=platformTelephone_tv.getText().toString();
			Utils.toCall(this, phone);
			break;
		default:
			break;
		}
		
	}
	
}
