/*
 * Shows the user's sent mail in a pull-to-refresh list that loads page by page, lets the user tick
 * rows and delete them, and opens a tapped mail in SendMailDetail. Pulling down resets page to 1
 * and sets refresh, while pulling up keeps both as they are. requestData then posts the query, and
 * its reply reaches handler, which either replaces or extends mData and advances page. mData is
 * shared by reference with the adapter, so every change to it must be followed by
 * notifyDataSetChanged. Rows are removed along two paths: the edit bar here, and the
 * comma-separated ids that SendMailDetail returns as its result.
 */
package com.rennevel.activity;

import android.app.Activity;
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
import com.rennevel.entity.SendedMail;
import com.rennevel.manager.L;
import com.rennevel.manager.ListViewUtils;
import com.rennevel.manager.TitleManager;
import com.rennevel.manager.Utils;
import com.rennevel.pulltorefresh.PullToRefreshBase;
import com.rennevel.pulltorefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.ListIterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SendMailBoxAct extends Activity implements PullToRefreshBase.OnRefreshListener<ListView>,
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private PullToRefreshListView list;
	private MyAdapter adp;
	private RequestQueue requen;
	/**
	 * Runs on the main thread with the reply to requestData. Only a message with what 200 carries
	 * data. Any other message still falls through to the end, which finishes both refresh
	 * indicators so the list does not stay spinning.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 200) {
				try {
					JSONObject job = (JSONObject) msg.obj;
					int total = job.getJSONObject("page").getInt("totalCount");
					// The old rows are cleared only once a reply with a readable total has
					// arrived, so a failed pull-down leaves the previous rows on screen.
					if (refresh)
						mData.clear();
					if (total > 0) {
						mData.addAll(JSON.parseArray(
								job.getJSONObject("page")
										.getJSONArray("page").toString(),
								SendedMail.class));
						// page advances only when rows arrived, so the next pull-up asks for the
						// page after the last one actually loaded.
						page++;
						list.setLastUpdatedLabel(Utils.getCurDate());
					}
					// 通知列表数据改变
					adp.notifyDataSetChanged();
					// Example: a pull-down with totalCount 0 clears the list and adds nothing, and
					// since 0 >= 0, loading more is switched off. Holding 25 rows when totalCount
					// is 25 has the same effect.
					if (adp.getCount() >= total) {
						list.setHasMoreData(false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			list.onPullDownRefreshComplete();
			// Pull-up completion is reported only while more data remains, which leaves the
			// no-more state set by setHasMoreData untouched.
			if (list.hasMoreData()) {
				list.onPullUpRefreshComplete();
			}
		};
	};
	// 下页需要
	private int page;
	/**
	 * True while the pending request is a pull-down; it tells handler to clear mData before adding
	 * the new rows.
	 */
	private boolean refresh;
	private ArrayList<SendedMail> mData;
	private View editBar;
	private TextView cancel;
	private ImageButton edit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mail_pull);
		TitleManager.showTitle(this, "发信箱", true);
		list = (PullToRefreshListView) findViewById(R.id.xlist);
		list.setOnRefreshListener(this);
		mData = new ArrayList<SendedMail>();
		adp = new MyAdapter(mData);
		ListView listView = ListViewUtils.getListView(list, true, this);
		listView.setAdapter(adp);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent it = new Intent(SendMailBoxAct.this,
						SendMailDetail.class);
				// The whole loaded list and the tapped position go to the detail screen so it can
				// step to neighbouring mails. SendedMail must be Parcelable for this extra.
				// Request code 2456 is matched again in onActivityResult.
				it.putParcelableArrayListExtra("beanSendMsg", mData);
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
		findViewById(R.id.flag).setVisibility(View.GONE);
		requen = Volley.newRequestQueue(this);
		// 首次刷新
		list.doPullRefreshing(false, 0);
	}

	/**
	 * currPage carries the page counter: 1 after a pull-down, or the next unloaded page after a
	 * pull-up. DataHandler.sendListRequest delivers the result to handler.
	 */
	private void requestData() {
		Map<String, String> mp = DataHandler.getNewParameters("134");
		mp.put("user_id", "" + ComAsk.getUser(this).getId());
		mp.put("currPage", "" + page);
		DataHandler.sendListRequest(requen, mp, this, handler);
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		refresh = true;
		page = 1;
		requestData();
	}

	/**
	 * 上拉加载更多
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// page is left as handler last set it, so this request continues from where loading
		// stopped.
		refresh = false;
		requestData();

	}

	class MyAdapter extends BaseAdapter {
		private ArrayList<SendedMail> data;
		private int[] tvIds;
		private LayoutInflater lay;
		private SimpleDateFormat sd;

		public MyAdapter(ArrayList<SendedMail> list) {
			data = list;
			tvIds = new int[] { R.id.msg_title, R.id.msg_user, R.id.date };
			lay = LayoutInflater.from(SendMailBoxAct.this);
			sd = new SimpleDateFormat("MM-dd");
		}

		/**
		 * Builds the comma-separated id list that the delete call expects. For example, ticked
		 * items 3 and 7 give "3,7," and then "3,7" once the trailing comma is dropped; with
		 * nothing ticked the result is an empty string.
		 */
		public String getCheckedIds() {
			StringBuilder sb = new StringBuilder("");
			for (SendedMail sm : data) {
				if (sm.isInSelected())
					sb.append(sm.getId() + ",");
			}
			if (sb.length() > 0)
				sb.deleteCharAt(sb.length() - 1);
			L.d(sb.toString() + " ******");
			return sb.toString();
		}

		/**
		 * Only the flags change here; the caller redraws the rows.
		 */
		public void selectAll(boolean hah) {
			for (SendedMail sm : data) {
				sm.setInSelected(hah);
			}
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public SendedMail getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is the mail's id.
			return getItem(position).getId();
		}

		@Override
		public View getView(int position, View vew, ViewGroup parent) {
			ViewHolder hold;
			if (vew == null) {
				vew = lay.inflate(R.layout.item_sys_msg2, null);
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
			final SendedMail sm = getItem(position);
			hold.unread.setVisibility(View.GONE);
			hold.tvs[0].setText(sm.getTitle());
			hold.tvs[1].setText(Html.fromHtml(sm.getContent()));
			hold.tvs[2]
					.setText(Utils.parseSendTime(sm.getTime().getTime()));

			hold.cb.setVisibility(showCb ? View.VISIBLE : View.GONE);
			// The listener is cleared before setChecked because a recycled row still holds the
			// listener of the mail it showed before. Without this, that earlier mail would receive
			// this mail's checked state.
			hold.cb.setOnCheckedChangeListener(null);
			hold.cb.setChecked(sm.isInSelected());
			hold.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					sm.setInSelected(isChecked);
				}
			});
			return vew;
		}

		/**
		 * Redraws every row so each visible checkbox picks up the new visibility.
		 */
		public void showCheckBox(boolean b) {
			showCb = b;
			notifyDataSetChanged();
		}

		/**
		 * 移除id在strs中的邮件
		 * 
		 * @param strs 邮件id
		 */
		public void removeByIds(String[] strs) {
			// Compares each id string with "" + getId(). The scan restarts for every id and
			// removes every match, and ids not in the list are ignored. The caller must call
			// notifyDataSetChanged afterwards.
			for (String ss : strs) {
				ListIterator<SendedMail> it = data.listIterator();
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

		/**
		 * Read by getView for every row; it stays false until the edit button is pressed.
		 */
		private boolean showCb = false;

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edit:
			// Enters edit mode: the edit button hides and the checkboxes, edit bar and cancel
			// appear. The cancel case reverses this.
			v.setVisibility(View.INVISIBLE);
			adp.showCheckBox(true);
			editBar.setVisibility(View.VISIBLE);
			cancel.setVisibility(View.VISIBLE);
			break;
		case R.id.delete:
			// The ids are captured before the request, so the reply removes exactly the mails that
			// were sent even if the ticks change in between. The handler ignores the message
			// content and removes the rows whenever deleteSentMail posts to it.
			final String checkedIds = adp.getCheckedIds();
			if (checkedIds.length() > 0) {
				ComAsk.deleteSentMail(this, new Handler() {
					public void handleMessage(Message msg) {
						String[] strs = checkedIds.split(",");
						adp.removeByIds(strs);
						adp.notifyDataSetChanged();
					}
				}, checkedIds);
			}
			break;
		case R.id.cancel:
			v.setVisibility(View.INVISIBLE);
			edit.setVisibility(View.VISIBLE);
			editBar.setVisibility(View.GONE);
			// Only the checkboxes are hidden; the items keep their inSelected flags for the next
			// time edit mode is entered.
			adp.showCheckBox(false);
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The select-all box rewrites the flag of every loaded item, including rows that are not
		// on screen.
		adp.selectAll(isChecked);
		adp.notifyDataSetChanged();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is RESULT_OK, which SendMailDetail sets only when at least one mail was deleted, so
		// removedItem is then a non-empty list such as "3,7".
		if (requestCode == 2456
				&& resultCode == -1) {
			String str = data.getStringExtra("removedItem");
			adp.removeByIds(str.split(","));
			adp.notifyDataSetChanged();
		}
	};

}
