/*
 * Promotion screen that requests the user's promotion image with parameter "28" and the user id,
 * then shows it in the head view. It also lists four actions: the first two open member and income
 * screens, the third prefills an SMS, and the fourth sends an email. Both messages carry the app
 * name and spreadLink.
 */
package com.rennevel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.adapter.ButtonListAdapter;
import com.rennevel.engine.DataHandler;
import com.rennevel.engine.ServerConfig;
import com.rennevel.manager.ImageManager;
import com.rennevel.manager.UIManager;
import com.rennevel.manager.Utils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PromoteActivity extends BaseActivity2 implements AdapterView.OnItemClickListener {

	private ImageView btn_user_head;
	private String promoteImg="";
	/**
	 * Indices 0 and 1 match the first two list entries.
	 */
	private final Class<?>[] CLASSES = { PromoteMemberActivity.class, PromoteIncomeActivity.class };
	
	/**
	 * This is set only once the response handler runs. A share tapped before that inserts "null"
	 * into the message.
	 */
	private String spreadLink;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qrcode);
		initView();
	}
	
	@Override
	protected void onPreActionBar() {
		setRightMenuMode(1);
		setActivityTitle(R.string.qrcode_title);
	}

	private void initView() {

		btn_user_head = (ImageView) findViewById(R.id.btn_user_head);
		Map<String, String> mp = DataHandler.getNewParameters("28");
		mp.put("id", ""+BaseApplication.getInstance().getUser_2().getId());
		DataHandler.sendTrueRequest(requen, mp, PromoteActivity.this,
				new Handler(){
					@Override
					public void handleMessage(Message msg) {
						JSONObject response = (JSONObject) msg.obj;
						
						try {
							promoteImg = response.getString("promoteImg");
							spreadLink =response.getString("spreadLink");
						} catch (JSONException e) {
							
							e.printStackTrace();
						}
						// This replaces any server value with the server root plus
						// "/reg?recommendName=" and the username. For example, user01 gives
						// "<root>/reg?recommendName=user01".
						spreadLink = ServerConfig.getServerRoot()+"/reg?recommendName="+BaseApplication.getInstance().getUser_2().getUsername();
						// If parsing failed, promoteImg keeps its initial "" value.
						ImageManager.getInstance().displayImage(Utils.getImageUrl(promoteImg),btn_user_head,ImageManager.getNewsHeadOptions());
					}
				}
				,false);
		
		ListView listView = (ListView) findViewById(R.id.listView);
		// Labels are positional and must stay aligned with the branches in onItemClick.
		String[] strs = { "我成功推广的会员", "我的推广收入", "短信邀请", "邮件邀请" };
		listView.setAdapter(new ButtonListAdapter(this, strs, null));
		listView.setOnItemClickListener(this);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent it = new Intent();
		// For example, the result is the app name followed by "APP全新面世- " and spreadLink.
		String shareMsg =  getString(R.string.app_name)+"APP全新面世- "+spreadLink;
		
		// Positions 0 and 1 map to CLASSES, position 2 goes to SMS, and 3 or anything higher goes
		// to email.
		if (position < 2) {
			it.setClass(this, CLASSES[position]);
		} else if (position == 2) {
			it.setAction(Intent.ACTION_VIEW);
			// This MIME type makes ACTION_VIEW open the messaging app with sms_body prefilled.
			it.setType("vnd.android-dir/mms-sms");
			it.putExtra("sms_body", shareMsg);
		} else {
			it.setAction(android.content.Intent.ACTION_SEND);
			it.putExtra(android.content.Intent.EXTRA_SUBJECT, "Hi!");// 主题
			it.putExtra(android.content.Intent.EXTRA_TEXT, shareMsg);// 内容
			// The message/rfc822 type narrows ACTION_SEND to apps that handle email.
			it.setType("message/rfc822");
		}
		UIManager.startActivity(this, it);
	}

}
