/*
 * Lists the users the signed-in user follows, loaded in one request with no pull-down or scroll
 * paging. onCreate sets up the list and its queue and calls requestData. handler then appends the
 * reply's "list" to the adapter when "totalNum" is above 0. When the activity was started with
 * ACTION_PICK, tapping a row returns that user's name as the "choose" extra and finishes.
 * Otherwise taps do nothing.
 */
package com.rennevel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.rennevel.R;
import com.rennevel.adapter.FocusedUserListAdapter;
import com.rennevel.engine.ComAsk;
import com.rennevel.engine.DataHandler;
import com.rennevel.entity.Myfocused;
import com.rennevel.manager.DeviceManager;
import com.rennevel.manager.TitleManager;
import com.rennevel.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyfocusedActivity extends Activity implements AdapterView.OnItemClickListener{
	private PullToRefreshListView pulist;
	private FocusedUserListAdapter fua;
	private RequestQueue requen;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_title_pullablelist);
		TitleManager.showTitle(this, null, R.string.gzyh, true, 0, R.string.tv_back, 0);
		pulist = (PullToRefreshListView) findViewById(R.id.pull_list);
		// Both pulling and scroll loading are off, so the single request from onCreate is the only
		// data this screen gets.
		pulist.setPullRefreshEnabled(false);
		pulist.setScrollLoadEnabled(false);
		ListView lv = pulist.getRefreshableView();
		lv.setDivider(getResources().getDrawable(R.color.app_bg));
		// The divider is 3 dp turned into pixels, for example 6 px at a density of 2.0.
		lv.setDividerHeight((int) (3*DeviceManager.getDensity(this)));
		lv.setSelector(getResources().getDrawable(R.drawable.selector_lv_item));
		fua = new FocusedUserListAdapter(this,new ArrayList<Myfocused>());
		lv.setAdapter(fua);
		lv.setOnItemClickListener(this);
		
		// The empty view shows until the reply adds rows.
		lv.setEmptyView(findViewById(R.id.empty));
		requen = Volley.newRequestQueue(this);
		requestData();
	}

	private void requestData() {
		Map<String,String> mp = DataHandler.getNewParameters("67");
		// The id is taken from ComAsk.getUser and prefixed with "" so it is sent as a string.
		mp.put("id", "" + ComAsk.getUser(this).getId());
		DataHandler.sendTrueRequest(requen, mp, this,handler,true);
	}
	int page = 1;
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			JSONObject response = (JSONObject) msg.obj;
			try {
				// A totalNum of 0 adds nothing, which leaves the empty view showing. A missing key
				// throws a JSONException, which is only printed.
				if(response.getInt("totalNum") > 0){
					fua.addAll(JSON.parseArray(response.getJSONArray("list").toString(), Myfocused.class));
					fua.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		};
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only a pick request returns a result. The name of the followed user at the tapped
		// position goes back under "choose" with RESULT_OK.
		if(Intent.ACTION_PICK.equals(getIntent().getAction())){
			Intent it  = new Intent();
			it.putExtra("choose", fua.getItem(position).getAttention_user_name());
			setResult(RESULT_OK,it);
			finish();
		}
	}
}
