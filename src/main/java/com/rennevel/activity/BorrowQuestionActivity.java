package com.rennevel.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.adapter.BorrowQuestionAdpter;
import com.rennevel.engine.DataHandler;
import com.rennevel.manager.JSONManager;
import com.rennevel.manager.TitleManager;
import com.rennevel.manager.ToastManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Questions to a bid's borrower, opened from the bid's profile with the bid's data as extras
 * (borrowId): lists the bid's questions with their answers (141) and puts the user's question to
 * the borrower (142).
 */
public class BorrowQuestionActivity extends BaseActivity implements View.OnClickListener {

	private List<Map<String, Object>> data;
	private BorrowQuestionAdpter adp;
	private EditText content;
	private RequestQueue requen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_borrow_question);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, "向借款人提问", true, 0, R.string.tv_back, 0);
	}

	@Override
	protected void findViews() {
		super.findViews();
		content = (EditText) findViewById(R.id.borrow_question_content);
		findViewById(R.id.borrow_question_send).setOnClickListener(this);
	}

	@Override
	protected void init() {
		super.init();
		data = new ArrayList<Map<String, Object>>();
		adp = new BorrowQuestionAdpter(this, data);
		((ListView) findViewById(R.id.borrow_question_list)).setAdapter(adp);
		requen = Volley.newRequestQueue(this);
		requestData();
	}

	private void requestData() {
		Map<String, String> mp = DataHandler.getNewParameters("141");
		mp.put("borrowId", getIntent().getExtras().getString("borrowId"));
		DataHandler.sendTrueRequest(requen, mp, this, listHandler, false);
	}

	private Handler listHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				List<Map<String, Object>> list = JSONManager.getlistForJson(((JSONObject) msg.obj).getJSONArray("list"));
				data.clear();
				data.addAll(list);
				adp.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public void onClick(View v) {
		String question = content.getText().toString().trim();
		if (question.equals("")) {
			ToastManager.showShort(this, "提问内容不能为空");
			content.requestFocus();
			return;
		}
		Map<String, String> mp = DataHandler.getNewParameters("142");
		mp.put("id", BaseApplication.getInstance().getUser_2().getId());
		mp.put("borrowId", getIntent().getExtras().getString("borrowId"));
		mp.put("content", question);
		DataHandler.sendTrueRequest(requen, mp, this, new Handler() {
			public void handleMessage(Message msg) {
				ToastManager.showShort(BorrowQuestionActivity.this, JSONManager.getMsg((JSONObject) msg.obj));
				content.setText("");
				requestData();
			}
		}, true);
	}
}
