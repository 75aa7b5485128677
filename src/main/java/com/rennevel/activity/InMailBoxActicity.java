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
import com.rennevel.manager.L;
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
 * 收信箱<br />
 * 在列表点击事件中会将未读邮件标为已读。
 * 
 */
public class InMailBoxActicity extends Activity implements PullToRefreshBase.OnRefreshListener<ListView>,
        View.OnClickListener, CompoundButton.OnCheckedChangeListener
{
	/**
	 * Paged inbox list. Pull down reloads from page 1; pull up appends the next page.
	 */
	private PullToRefreshListView list;
	private ArrayList<ReceivedMail> mData;
	private MyAdapter adp;
	private RequestQueue requen;


	private boolean refresh;
	private View editBar;
	private TextView cancel;
	private ImageButton edit;

	private int page = 1;
	private Dialog action;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mail_pull);
		TitleManager.showTitle(this, "收信箱", true);
		list = (PullToRefreshListView) findViewById(R.id.xlist);
		list.setOnRefreshListener(this);

		mData = new ArrayList<ReceivedMail>();

		adp = new MyAdapter(mData);

		ListView listView = ListViewUtils.getListView(list, true, this);
		listView.setAdapter(adp);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)

			{
				// The local row is flagged read and the list redrawn before the server call, so
				// the dot disappears even if that call fails. The adapter's item id is the mail
				// id.
				if (adp.getItem(position).getRead_status().equals("未读")) {
					adp.setReaded(true, id + "");
					adp.notifyDataSetChanged();
					ComAsk.setMailReaded(InMailBoxActicity.this, null, id + "");
				}

				Intent it = new Intent(InMailBoxActicity.this, ReceivedMailDetail.class);
				// The whole loaded list goes to the detail screen with the tapped index; code 2456
				// matches onActivityResult.
				it.putParcelableArrayListExtra("beanSouMsg", mData);
				it.putExtra("position", position);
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
		// Starts the first load through onPullDownToRefresh, which sets refresh and page 1.
		list.doPullRefreshing(false, 0);
	}


	private void requestData() {
		Map<String, String> mp = DataHandler.getNewParameters("83");
		mp.put("id", ComAsk.getUser(this).getId() + "");
		mp.put("currPage", page + "");
		// handler gets the reply; msg.what 200 means success.
		DataHandler.sendListRequest(requen, mp, this, handler);

	}
		private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 200) {
				try {
					JSONObject job = (JSONObject) msg.obj;
					int total = job.getJSONObject("page").getInt("totalCount");
					// Cleared only once the reply arrives, so old rows stay visible until new ones
					// are ready.
					if (refresh) {
						mData.clear();
					}
					if (total > 0) {
						mData.addAll(JSON.parseArray(job.getJSONObject("page").getJSONArray("page").toString(),
						        ReceivedMail.class));
						// page moves on only when the total is positive, so an empty inbox keeps
						// asking for page 1.
						page++;
						list.setLastUpdatedLabel(Utils.getCurDate());

					}

					adp.notifyDataSetChanged();
					// Loading stops once the loaded count reaches the server total, e.g. 20 rows
					// of total 20.
					if (adp.getCount() >= total) {
						list.setHasMoreData(false);
					}
				}
				catch (JSONException e) {

					e.printStackTrace();
				}

			}

			// Runs for every message, failed ones too, so the refresh spinners always stop.
			list.onPullDownRefreshComplete();
			if (list.hasMoreData()) {
				list.onPullUpRefreshComplete();
			}
		};
	};
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Both reset before the request, so the reply handler clears the list.
		refresh = true;
		page = 1;
		requestData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		refresh = false;
		requestData();
		
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.edit:
			v.setVisibility(View.INVISIBLE);
			adp.showCheckBox(true);
			editBar.setVisibility(View.VISIBLE);
			cancel.setVisibility(View.VISIBLE);
			break;
		case R.id.delete:
			final String id3 = adp.getCheckedIds();
			if (id3.length() > 0) {
				ComAsk.deleteMail(this, new Handler() {
					public void handleMessage(Message msg) {
						// Rows are removed with the ids captured when the delete was tapped, not
						// with a fresh selection.
						String[] strs = id3.split(",");
						adp.removeByIds(strs);
						adp.notifyDataSetChanged();
					};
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
			// action exists only once the flag sheet has been shown; these two cases are reached
			// from that sheet's buttons.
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
		if (requestCode == 2456 && resultCode == RESULT_OK) {
			String str = data.getStringExtra("removedItem");
			// data must carry "removedItem" whenever the result is RESULT_OK, as a comma list of
			// mail ids.
			adp.removeByIds(str.split(","));
			adp.notifyDataSetChanged();
		}
	}

	class MyAdapter extends BaseAdapter {
		private ArrayList<ReceivedMail> data;
		private int[] tvIds;
		private LayoutInflater lay;
		private boolean showCb = false;
		private SimpleDateFormat sd;

		public MyAdapter(ArrayList<ReceivedMail> list) {
			this.data = list;
			tvIds = new int[] { R.id.msg_title, R.id.msg_user, R.id.date};
			lay = LayoutInflater.from(InMailBoxActicity.this);
			sd = new SimpleDateFormat("MM-dd");
		}

		/**
		 * Builds "id,id,id" with no trailing comma; returns "" when nothing is checked, which
		 * callers use to skip the request.
		 */
		public String getCheckedIds() {
			StringBuilder sb = new StringBuilder("");
			for (ReceivedMail sm : data) {// id,id,id
				if (sm.isInSelected()) {
					sb.append(sm.getId() + ",");
				}
			}
			if (sb.length() > 0) {
				sb.deleteCharAt(sb.length() - 1);
			}
			L.d(sb.toString() + " ******");
			return sb.toString();
		}

		public void selectAll(boolean hah) {
			for (ReceivedMail sm : data) {
				sm.setInSelected(hah);
			}
		}

		/**
		 * Matching is by string compare of the id, so every row with a listed id is updated.
		 */
		public void setReaded(boolean b, String... ids) {
			String s;
			if (b) {
				s = "已读";
			} else {
				s = "未读";
			}
			for (String ss : ids) {
				ListIterator<ReceivedMail> it = data.listIterator();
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
				vew = lay.inflate(R.layout.item_sys_msg2, null);
			hold = new ViewHolder();
				hold.cb = (CheckBox)vew.findViewById(R.id.cb);
				hold.unread = (ImageView)vew.findViewById(R.id.unread);
				hold.tvs = new TextView[tvIds.length];
				for (int i = 0; i < tvIds.length; i++) {
					hold.tvs[i] = (TextView) vew.findViewById(tvIds[i]);
				}
				vew.setTag(hold);

			} else {
				hold = (ViewHolder) vew.getTag();
			}
			final ReceivedMail sm = getItem(position);
			hold.unread.setVisibility(sm.getRead_status().equals("未读") ? View.VISIBLE : View.GONE);
			hold.tvs[0].setText(sm.getTitle());
			hold.tvs[1].setText(Html.fromHtml(sm.getContent()));
			hold.tvs[2].setText(sd.format(new Date(sm.getTime().getTime())));
			hold.cb.setVisibility(showCb ? View.VISIBLE : View.GONE);
			// The listener is cleared before setChecked so a recycled row does not write its old
			// mail's selection.
			hold.cb.setOnCheckedChangeListener(null);
			hold.cb.setChecked(sm.isInSelected());
			hold.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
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

		public void removeByIds(String[] strs) {
			for (String ss : strs) {
				// The ListIterator lets rows be removed during the scan without a
				// ConcurrentModificationException.
				ListIterator<ReceivedMail> it = data.listIterator();
				while (it.hasNext()) {
					ReceivedMail sman = it.next();
					if (ss.equals("" + sman.getId())) {
						it.remove();
					}
				}
			}
		}

		class ViewHolder {
			CheckBox cb;
			ImageView unread;
			TextView[] tvs;
		}
	}
}
