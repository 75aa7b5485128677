/*
 * Lets the current user give a reason for blacklisting the person named in the launching intent.
 * The name is shown on screen. The commit button sends the user's id, the reason and the intent's
 * bid_id as a Volley JSON request whose URL DataHandler builds. The reply's message is always
 * shown, and the screen closes only when its error code is -1.
 */
package com.rennevel.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
import com.rennevel.manager.TitleManager;

import java.util.Map;

import org.json.JSONObject;

public class AddBlacklistActivity extends BaseActivity implements
		View.OnClickListener {
	private RequestQueue requen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_add_blacklist);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.add_blacklist_title, true,
				0, R.string.tv_back, 0);
		requen = Volley.newRequestQueue(this);
	}

	@Override
	protected void init() {
		super.init();
		// getExtras() is used without a null check, so the intent must carry extras; a missing
		// name shows as the text "null" through the string concatenation.
		Object name = getIntent().getExtras().get("name");
		TextView nameView = (TextView) findViewById(R.id.add_blacklist_username);
		nameView.setText("" + name);
		findViewById(R.id.add_blacklist_commit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_blacklist_commit:
			EditText editText = (EditText) findViewById(R.id.add_blacklist_reason);
			String reason = editText.getText().toString();
			// Only the trimmed text is tested for emptiness; the untrimmed reason is what gets
			// sent.
			if (TextUtils.isEmpty(reason.trim())) {
				Toast.makeText(this, "理由不能为空", Toast.LENGTH_LONG).show();
				return;
			}
			Object bid_id = getIntent().getExtras().get("bid_id");
			Map<String, String> p = DataHandler.getParameters("70");
			p.put("id", ((BaseApplication) getApplication()).getUser_2()
					.getId());
			p.put("reason", reason);
			// As with name, an absent bid_id is sent as the string "null".
			p.put("bid_id", "" + bid_id);

			// The request carries no body; all parameters travel in the URL, and failures go to
			// the listener from DataHandler.getEor.
			JsonObjectRequest request = new JsonObjectRequest(
					DataHandler.getBuildUrl(p), null, commitListen,
					DataHandler.getEor(this));
			requen.add(request);
			break;
		}
	}

	private Response.Listener<JSONObject> commitListen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jobj) {
			Toast.makeText(AddBlacklistActivity.this,
					JSONManager.getMsg(jobj), Toast.LENGTH_LONG).show();
			if (JSONManager.getError(jobj) == -1) {
				finish();
			}
		}
	};
}
