package com.rennevel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.android.volley.toolbox.Volley;
import com.rennevel.R;
import com.rennevel.adapter.HelpAdapter;
import com.rennevel.engine.DataHandler;
import com.rennevel.entity.Help;
import com.rennevel.manager.TitleManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedList;
import java.util.Map;

/**
 * The articles of one help category (int extra "Key_id"), fetched with OPT 75; a tap opens the
 * article in HelpDesActivity, which takes the article's id under the same extra name.
 */
public class HelpListActivity extends BaseActivity {

	private final LinkedList<Help> articles = new LinkedList<Help>();
	private HelpAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_help_list);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.help_title, true, 0, R.string.tv_back, 0);
		ListView list = (ListView) findViewById(R.id.help_list);
		adapter = new HelpAdapter(this, articles);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(HelpListActivity.this, HelpDesActivity.class);
				intent.putExtra("Key_id", articles.get(position).getId());
				startActivity(intent);
			}
		});
		Map<String, String> params = DataHandler.getNewParameters("75");
		params.put("id", "" + getIntent().getIntExtra("Key_id", 0));
		DataHandler.sendTrueRequest(Volley.newRequestQueue(this), params, this, handler, false);
	}

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				articles.clear();
				articles.addAll(JSON.parseArray(((JSONObject) msg.obj).getJSONArray("list").toString(), Help.class));
				adapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
}
