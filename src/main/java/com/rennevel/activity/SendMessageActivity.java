/*
 * Form for writing a short message to one recipient, whose name arrives in the receiverName extra.
 * Pressing the send button builds request parameters from that name, the logged-in user's id and
 * the typed title and content, then sends them through Volley. The reply is shown as a toast, and
 * error code -1 closes the screen. findViews and init are hooks of BaseActivity; init writes into
 * tv_send_msg_issue, which findViews assigns, so findViews must run first.
 */
package com.rennevel.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.engine.DataHandler;
import com.rennevel.manager.JSONManager;
import com.rennevel.manager.PersonUtils;
import com.rennevel.manager.TitleManager;

import java.util.Map;

import org.json.JSONObject;

/**
 * 发送给别人简信
 */
public class SendMessageActivity extends BaseActivity implements View.OnClickListener {

	private String TAG ="SendMessageActivity";
	protected Button tv_send_msg_sure;
	private RequestQueue requen;
	protected EditText tv_send_msg_content;
	protected EditText tv_send_msg_titlename;
	protected TextView tv_send_msg_issue;
	/**
	 * Every reply's message is shown as a toast. Any error code other than -1 keeps the form open
	 * with its text, so the user can try again.
	 */
	private Response.Listener<JSONObject> reqLisen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {

			Toast.makeText(SendMessageActivity.this,
					JSONManager.getMsg(response), Toast.LENGTH_SHORT).show();

			if (JSONManager.getError(response) == -1) {
				finish();
			}
			
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_send_msg);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.tv_send_msg_title, true, 0,
				R.string.tv_back, 0);
	}

	@Override
	protected void findViews() {
		super.findViews();
		tv_send_msg_issue = (TextView) findViewById(R.id.tv_send_msg_issue);
		tv_send_msg_titlename = (EditText) findViewById(R.id.tv_send_msg_titlename);
		tv_send_msg_content = (EditText) findViewById(R.id.tv_send_msg_content);
		tv_send_msg_sure = (Button) findViewById(R.id.tv_send_msg_sure);
		tv_send_msg_sure.setOnClickListener(this);

	}

	@Override
	protected void init() {
		super.init();
		requen = Volley.newRequestQueue(this);
		String be_informer = getIntent().getExtras().getString("receiverName");//收信人 
		// The name is displayed through PersonUtils.getName, while the raw extra is the value that
		// gets sent.
		tv_send_msg_issue.setText(PersonUtils.getName(be_informer));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_send_msg_sure:
			Map<String, String> parameters = DataHandler
					.getParameters("80");

			String receiverName = getIntent().getExtras().getString("receiverName");
			parameters.put("receiverName", "" + receiverName);
			parameters.put("id", ((BaseApplication) getApplication()).getUser_2().getId());
			// Title and content are sent exactly as typed; nothing here checks them for emptiness.
			parameters.put("title", tv_send_msg_titlename.getText().toString());
			parameters.put("content", tv_send_msg_content.getText().toString());
			// With a null body, Volley's JsonObjectRequest uses GET, so all parameters travel in
			// the URL built by getBuildUrl. Errors go to DataHandler.getEor.
			JsonObjectRequest req = new JsonObjectRequest(
					DataHandler.getBuildUrl(parameters), null, reqLisen,
					DataHandler.getEor(this));

			requen.add(req);
			break;
		}

	}
}
