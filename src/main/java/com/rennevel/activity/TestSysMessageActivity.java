/*
 * Shows system messages in a pull-to-refresh list, fetched page by page with request code 81.
 * initView must run before initData, because it creates the Volley queue and the adapter that the
 * reply handler fills. Each reply appends a page, advances currentPage and stops paging once the
 * list holds totalCount entries. Pulling down clears the list and starts again from page 1.
 */
package com.rennevel.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.engine.DataHandler;
import com.rennevel.entity.TestSysMessage;
import com.rennevel.manager.ListViewUtils;
import com.rennevel.pulltorefresh.PullToRefreshBase;
import com.rennevel.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TestSysMessageActivity extends Activity implements PullToRefreshBase.OnRefreshListener<ListView>{
	private ListView listView;
	private TestSysAdapter adapter;
	private List<TestSysMessage> data;
	private PullToRefreshListView pullToRefreshListView;
	private RequestQueue requen;
	private Context context;
	/**
	 * Next page to request; it starts at 1 and advances only when a reply reports messages.
	 */
	private int currentPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_sys_message);
		getTheActionBar();
		initView();
		initData();
	}

	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A missing or malformed field is caught below and logged, and the list is still
			// refreshed.
			JSONObject job = (JSONObject) msg.obj;
			try {
				int total = job.getJSONObject("page").getInt("totalCount");
				// With a total of 0, nothing is appended, and 0 >= 0 then turns further paging
				// off.
				if (total > 0) {
					adapter.addAll(JSON.parseArray(job.getJSONObject("page").getJSONArray("page").toString(), TestSysMessage.class));
					++currentPage;
				}
				// For example, with a total of 25, paging stops once the appended messages reach
				// 25.
				if (adapter.getCount() >= total) {
					pullToRefreshListView.setHasMoreData(false);
				}
				if (pullToRefreshListView.hasMoreData()) {
					pullToRefreshListView.onPullUpRefreshComplete();
				}
				pullToRefreshListView.onPullDownRefreshComplete();
			} catch (Exception e) {
				e.printStackTrace();
			}
			adapter.notifyDataSetChanged();
		};
	};
	
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Requests currentPage, which the previous reply has already advanced.
		initData();
		pullToRefreshListView.onPullUpRefreshComplete();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The page is reset and the list cleared before the request, so the reply replaces the old
		// content.
		currentPage = 1;
		adapter.clear();
		initData();
		pullToRefreshListView.onPullDownRefreshComplete();
	}
	
	private void getTheActionBar() {
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.myactionbarlayout);
		
		// The back button lives in the custom action bar view and is looked up through the
		// activity.
		ImageView back = (ImageView) findViewById(R.id.button_back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TestSysMessageActivity.this.finish();
			}
		});
	}
	
	private void initData() {
		Map<String, String> map = DataHandler.getNewParameters("81");
		map.put("id", BaseApplication.getInstance().getUser_2().getId());
		map.put("currPage", currentPage + "");
		DataHandler.sendListRequest(requen, map, this, handler); 
	}
	
	private void initView() {
		context = this;
		data = new ArrayList<TestSysMessage>();
		requen = Volley.newRequestQueue(this);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_to_list);
		pullToRefreshListView.setOnRefreshListener(this);
		listView = ListViewUtils.getListView(pullToRefreshListView, true, context);
		adapter = new TestSysAdapter(context, data);
		listView.setAdapter(adapter);
	}

	/**
	 * Wraps the activity's own data list, so addAll and clear change that list; the reply handler
	 * calls notifyDataSetChanged afterwards.
	 */
	private class TestSysAdapter extends BaseAdapter{
		private Context context;
		private List<TestSysMessage> data;

		public TestSysAdapter(Context context, List<TestSysMessage> data) {
			super();
			this.context = context;
			this.data = data;
		}
		
		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public long getItemId(int position) {
			// Row ids are the message ids.
			return data.get(position).getId();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Reuses a row that carries a ViewHolder tag; otherwise it inflates a new row and
			// caches its view lookups in the tag.
			if (convertView != null && convertView.getTag() != null) {
				viewHolder = (ViewHolder) convertView.getTag();
			}else{
				convertView = LayoutInflater.from(context).inflate(R.layout.test_sys_message_item, null);
				viewHolder = new ViewHolder();
				viewHolder.title = (TextView) convertView.findViewById(R.id.msg_title);
				viewHolder.content = (TextView) convertView.findViewById(R.id.content);
				viewHolder.unread = (ImageView) convertView.findViewById(R.id.unread);
				convertView.setTag(viewHolder);
			}
			
			TestSysMessage testSysMessage = (TestSysMessage) getItem(position);
			viewHolder.title.setText(testSysMessage.getTitle());
			viewHolder.content.setText(testSysMessage.getContent());
			
			return convertView;
		}
		
		public void addAll(List<TestSysMessage> list){
			data.addAll(list);
		}
		
		public void clear(){
			data.clear();
		}
		
	}
	
	private class ViewHolder{
		TextView title,content;
		ImageView unread;
	}
}
