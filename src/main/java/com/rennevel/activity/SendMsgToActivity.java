/*
 * Form for sending an internal message. The user types the recipient, title and content, or picks
 * the recipient from MyfocusedActivity. Sending checks the three fields in order and stops at the
 * first blank one; otherwise ComAsk.sendInnerMail receives them in that same order, and its
 * handler reports success.
 */
package com.rennevel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.rennevel.R;
import com.rennevel.engine.ComAsk;
import com.rennevel.manager.TitleManager;
import com.rennevel.manager.ToastManager;
import com.rennevel.manager.UIManager;

public class SendMsgToActivity extends Activity implements View.OnClickListener {

	private RequestQueue requen;
	private final int reqCode=86;
	/**
	 * ets, param and tips share one index order: 0 is the recipient, 1 the title, 2 the content.
	 */
	private EditText[] ets;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sendmsg_chosable);
		TitleManager.showTitle(this, "发站内信", false);
		ets = new EditText[3];
		ets[0] = (EditText) findViewById(R.id.tar_name);
		ets[1] = (EditText) findViewById(R.id.title);
		ets[2] = (EditText) findViewById(R.id.content);
		findViewById(R.id.add_tar).setOnClickListener(this);
		findViewById(R.id.bn_ok).setOnClickListener(this);
		requen = Volley.newRequestQueue(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.add_tar:
			Intent it = new Intent(this, MyfocusedActivity.class);
			// Opened as a pick action; the chosen name comes back in the choose extra, which
			// onActivityResult places in the recipient field.
			it.setAction("android.intent.action.PICK");
			startActivityForResult(it, reqCode);
			break;
		case R.id.bn_ok:
			String[] param = new String[3];
			String[] tips={"收件人","标题","内容"};
			for (int i = 0; i < param.length; i++) {
				param[i] = ets[i].getText().toString();
				// A field holding only whitespace counts as blank, yet the untrimmed text is what
				// gets sent.
				if(param[i].trim().equals("")){
					ToastManager.showShort(this, tips[i]+"不能为空");
					ets[i].requestFocus();
					return;
				}
			}
			// The fields are not cleared after sending, so the form keeps its text.
			ComAsk.sendInnerMail(requen, param, this, new Handler(){
				public void handleMessage(Message msg) {
					UIManager.showSuccess(SendMsgToActivity.this, "发送成功");
				};
			});
			break;
		}
	}
	

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==reqCode&&resultCode==RESULT_OK){
			ets[0].setText(data.getStringExtra("choose"));
		}
	};

}
