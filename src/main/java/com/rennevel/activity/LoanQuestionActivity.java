package com.rennevel.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.rennevel.R;
import com.rennevel.engine.ComAsk;
import com.rennevel.engine.DataHandler;
import com.rennevel.entity.ReceivedMail;
import com.rennevel.manager.ListViewUtils;
import com.rennevel.manager.TitleManager;
import com.rennevel.manager.UIManager;
import com.rennevel.manager.Utils;
import com.rennevel.pulltorefresh.PullToRefreshBase;
import com.rennevel.pulltorefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.ListIterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Paged, pull-to-refresh list of loan questions (request code "140") with multi-select delete and
 * mark read or unread.
 */
@SuppressWarnings("rawtypes")
public class LoanQuestionActivity extends Activity implements PullToRefreshBase.OnRefreshListener<ListView>, View.OnClickListener,CompoundButton.OnCheckedChangeListener{

	private ImageButton edit;
	private TextView  cancel;
	private View editBar;
	private ArrayList<ReceivedMail> mData;
	private boolean refresh;
	//更多操作界面
	private Dialog action;
	private RequestQueue requen;
	private MyAdapter adp;
	private PullToRefreshListView list;
	/**
	 * Next page to request. It resets to 1 on pull-down and advances only when a response carries
	 * data.
	 */
	private int page=1;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mail_pull);
		//默认标题变成：借款提问
		TitleManager.showTitle(this, "借款提问", true);

		list = (PullToRefreshListView) findViewById(R.id.xlist);
		list.setOnRefreshListener(this);
		mData = new ArrayList<ReceivedMail>();
		adp = new MyAdapter(mData);
		ListView listView = ListViewUtils.getListView(list, true, this);
		listView.setAdapter(adp);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent it = new Intent(LoanQuestionActivity.this, LoanQueDetailActivity.class);
				// The detail screen shows getSender_name(), so it is filled from getName() before
				// the list is passed along.
				for(ReceivedMail mail : mData){
					mail.setSender_name(mail.getName());
				}
				it.putParcelableArrayListExtra("beanSouMsg", mData);
				it.putExtra("position", position);
				// 2456 must match the check in onActivityResult.
				startActivityForResult(it, 2456);
			}

		});
		editBar = findViewById(R.id.edit_bar);
		cancel = (TextView) findViewById(R.id.cancel);
		edit = (ImageButton) findViewById(R.id.edit);
		cancel.setOnClickListener(this);
		edit.setOnClickListener(this);
		CheckBox cb = (CheckBox) findViewById(R.id.checkAll);
		cb.setOnCheckedChangeListener(this);
		findViewById(R.id.delete).setOnClickListener(this);
		findViewById(R.id.flag).setOnClickListener(this);

		requen = Volley.newRequestQueue(this);
		list.doPullRefreshing(false, 0);

	}
	private void requestData(){
		Map<String, String> mp=DataHandler.getNewParameters("140");
		mp.put("user_id", ""+ComAsk.getUser(this).getId());
		mp.put("currPage", ""+page);
		DataHandler.sendListRequest(requen, mp, this,handler);
	}
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    	// Tells the handler to replace mData instead of appending to it.
    	refresh=true;
	   page =1;
	   requestData();
			
    }

	 @Override
	 public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			refresh=false;
			requestData();
		}
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 200){
				try {
					JSONObject job=(JSONObject)msg.obj;
					// totalCount is the server's total across all pages. Paging stops once the
					// adapter holds at least that many items.
					int total = job.getJSONObject("list").getInt("totalCount");
					if(refresh){
						mData.clear();
					}
					if(total>0){
						mData.addAll(JSON.parseArray(job.getJSONObject("list").getJSONArray("page").toString(), ReceivedMail.class));
						page++;
						list.setLastUpdatedLabel(Utils.getCurDate());
					}
					adp.notifyDataSetChanged();
					if(adp.getCount()>=total){
						list.setHasMoreData(false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			// The pull-down spinner is always cleared, even on failure. Pull-up is only completed
			// while more data remains, since setHasMoreData(false) already ends it.
			list.onPullDownRefreshComplete();
			if (list.hasMoreData()) {
				list.onPullUpRefreshComplete();
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edit:
			v.setVisibility(View.INVISIBLE);
			adp.showCheckBox(true);
			editBar.setVisibility(View.VISIBLE);
			cancel.setVisibility(View.VISIBLE);
			break;
		case R.id.delete:
			// 判断有无不到要删除的项目，再决定是否跳到服务器取数据
			final String id3 = adp.getCheckedIds();
			if (id3.length() > 0) {
				ComAsk.deleteMail(this, new Handler() {
					@Override
					public void handleMessage(Message msg) {
						// Local rows are removed only after the server callback, using the same
						// ids that were sent.
						String strs[] = id3.split(",");
						adp.removeByIds(strs);
						adp.notifyDataSetChanged();
					}

				}, id3);
			}

			break;
		case R.id.flag:

			View view = View.inflate(this, R.layout.mark_mail, null);
			action = UIManager.getActionSheet(this, view);
			action.show();
			break;
		case R.id.cancel:
			v.setVisibility(View.INVISIBLE);
			edit.setVisibility(View.VISIBLE);
			editBar.setVisibility(View.GONE);
			adp.showCheckBox(false);
			break;
		case R.id.action_mark_readed:
			final String ids = adp.getCheckedIds();
			if (ids.length() > 0) {
				ComAsk.setMailReaded(this, new Handler() {
					@Override
					public void handleMessage(Message msg) {
						adp.setReaded(true, ids.split(","));
						adp.notifyDataSetChanged();

					}

				}, ids);
			}
			action.dismiss();
			break;
		case R.id.action_mark_unread:
			final String ids1 = adp.getCheckedIds();
			if (ids1.length() > 0) {
				ComAsk.setMailUnRead(this, new Handler() {
					@Override
					public void handleMessage(Message msg) {
						adp.setReaded(false, ids1.split(","));
						adp.notifyDataSetChanged();

					}

				}, ids1);
			}
			action.dismiss();
			break;
		default:
			;
		}

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		adp.selectAll(isChecked);
		adp.notifyDataSetChanged();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// "removedItem" holds comma-separated ids deleted in the detail screen, e.g. "12,15". It
		// is absent on RESULT_CANCELED, hence the result check.
		if (requestCode == 2456 && resultCode == Activity.RESULT_OK) {
			String str = data.getStringExtra("removedItem");
			adp.removeByIds(str.split(","));
			adp.notifyDataSetChanged();
		}
	}

	class MyAdapter extends BaseAdapter {
		private ArrayList<ReceivedMail> data;
		private LayoutInflater lay;
		private int tvIds[];
		private boolean showCb = false;
		private SimpleDateFormat sd;
		public MyAdapter(ArrayList<ReceivedMail> list) {
			data = list;
			// The order sets the tvs indexes: 0 title, 1 user, 2 content, 3 date. Index 2 is never
			// written in getView.
			tvIds = new int[] { R.id.msg_title, R.id.msg_user, R.id.content, R.id.date };
			lay = LayoutInflater.from(LoanQuestionActivity.this);
			sd =new SimpleDateFormat("MM-dd");
		}

		/**
		 * Returns the selected ids joined by commas, e.g. "3,7", or "" when none are selected.
		 */
		public String getCheckedIds() {
			StringBuilder sb = new StringBuilder("");
			for (ReceivedMail sm : data) {
				if (sm.isInSelected()) {
					sb.append(sm.getId() + ",");
				}
			}
			if (sb.length() > 0) {
				// 删除最后一个逗号
				sb.deleteCharAt(sb.length() - 1);
			}
			return sb.toString();
		}

		public void selectAll(boolean hah) {
			for (ReceivedMail sm : data) {
				sm.setInSelected(hah);
			}
		}

		public void setReaded(boolean b, String... ids) {
			ListIterator<ReceivedMail> it;
			String s;
			if (b) {
				s = "已读";
			} else {
				s = "未读";
			}
			// Ids are compared as strings against the numeric id. Each id scans the whole list, so
			// the cost is O(ids × items).
			for (String ss : ids) {
				it = data.listIterator();
				while (it.hasNext()) {
					ReceivedMail sman = it.next();
					if (ss.equals("" + sman.getId())) {
						sman.setRead_status(s);
					}
				}
			}
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public ReceivedMail getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return getItem(position).getId();
		}

		@Override
		public View getView(int position, View vew, ViewGroup parent) {
			ViewHolder hold;
			if (vew == null) {
				vew = lay.inflate(R.layout.item_sys_msg, null);
				hold = new ViewHolder();
				hold.cb = (CheckBox) vew.findViewById(R.id.cb);
				hold.unread = (ImageView) vew.findViewById(R.id.unread);
				hold.tvs = new TextView[tvIds.length];
				for (int i = 0; i < tvIds.length; i++) {
					hold.tvs[i] = (TextView) vew.findViewById(tvIds[i]);
				}
				vew.setTag(hold);
			} else {
				hold = (ViewHolder) vew.getTag();
			}

			final ReceivedMail sm = getItem(position);
			hold.unread.setVisibility(View.GONE);
			hold.tvs[0].setText("关联标编号："+sm.getBidId());
			hold.tvs[1].setText(Html.fromHtml(sm.getContent()));
			hold.tvs[3].setText(sd.format(new java.util.Date(sm.getTime().getTime())));
			
			hold.cb.setVisibility(showCb ? View.VISIBLE : View.GONE);
			// The listener is detached before setChecked. Otherwise a recycled row's old listener
			// would copy this state onto the previous item.
			hold.cb.setOnCheckedChangeListener(null);
			hold.cb.setChecked(sm.isInSelected());
			hold.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					sm.setInSelected(isChecked);
				}
			});
			return vew;

		}

		public void showCheckBox(boolean b) {
			showCb = b;
			notifyDataSetChanged();
		}

		// 移除有着指定id的元素
		public void removeByIds(String strs[]) {
			ListIterator<ReceivedMail> it;
			for (String ss : strs) {
				// A fresh iterator is used for each id, and it.remove() is the only way to drop
				// rows while iterating without a ConcurrentModificationException.
				it = data.listIterator();
				while (it.hasNext()) {
					if (ss.equals("" + it.next().getId())) {
						it.remove();
					}
				}
			}
		}

		class ViewHolder {
			CheckBox cb;
			TextView[] tvs;
			ImageView unread;
		}
	}

}
