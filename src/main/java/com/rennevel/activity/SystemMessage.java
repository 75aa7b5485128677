/*
 * Lists the user's system messages page by page in a pull-to-refresh list, with a selection mode
 * for deleting several messages or marking them read or unread on the server. Pull-down resets to
 * page 1 and pull-up asks for the next page; each reply reaches the handler field, which clears or
 * extends the adapter's list and updates the has-more flag. Tapping a row marks it read and opens
 * SysMsgDetail on the adapter's whole list at that position. The ids that screen reports as
 * deleted are removed here in onActivityResult.
 */
package com.rennevel.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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
import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.engine.ComAsk;
import com.rennevel.engine.DataHandler;
import com.rennevel.entity.SysMessage;
import com.rennevel.manager.ListViewUtils;
import com.rennevel.manager.TitleManager;
import com.rennevel.manager.UIManager;
import com.rennevel.manager.Utils;
import com.rennevel.pulltorefresh.PullToRefreshBase;
import com.rennevel.pulltorefresh.PullToRefreshListView;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.json.JSONObject;

public class SystemMessage extends Activity implements PullToRefreshBase.OnRefreshListener<ListView>, View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	private RequestQueue requen;
	/**
	 * The next page to request, starting at 1. The handler raises it after each reply with a
	 * positive total.
	 */
	private int page = 1;
	private MyAdapter adp;
	private PullToRefreshListView list;
	/**
	 * Pull-down sets this so the handler clears the old rows before adding page 1; pull-up clears
	 * it so rows are appended.
	 */
	private boolean refresh;
	private ImageButton edit;
	private TextView cancel;
	private View editBar;
	private Dialog action;
	private String time_sys;
	private SystemBarTintManager tintManager;

	/**
	 * Handles list replies with what 200, which carry a JSONObject whose page object holds
	 * totalCount and a page array of messages. Example: with totalCount 25, once 25 rows are held,
	 * further pull-up loading is turned off. A JSON or cast error is printed, the rest of the
	 * handling stops, and the list is redrawn.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 200) {
				try {
					JSONObject job = (JSONObject) msg.obj;
					int total = job.getJSONObject("page").getInt("totalCount");
					if (refresh) {
						adp.clear();
					}
					if (total > 0) {
						List<SysMessage> msgList = JSON.parseArray(job
								.getJSONObject("page").getJSONArray("page")
								.toString(), SysMessage.class);
						adp.addAll(msgList);
						page++;
						list.setLastUpdatedLabel(Utils.getCurDate());
						adp.notifyDataSetChanged();
					}

					if (adp.getCount() >= total) {
						list.setHasMoreData(false);
					}
					// While more data remains, the flag is set again and the pull-up indicator is
					// finished. The pull-down indicator is finished in either case.
					if (list.hasMoreData()) {
						list.setHasMoreData(true);
						list.onPullUpRefreshComplete();
					}
					list.onPullDownRefreshComplete();
				} catch (Exception e) {
					e.printStackTrace();
				}

				adp.notifyDataSetChanged();
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		// On API 21 and up the status bar is coloured directly. On 19 and 20 it is made
		// translucent, and SystemBarTintManager paints the same colour behind it.
		if (Build.VERSION.SDK_INT >= 21) {
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			//改变成自己想要的颜色
			window.setStatusBarColor(getResources().getColor(R.color.lebo_blue));
		}
		else
		if (Build.VERSION.SDK_INT >= 19) {
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			 tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.lebo_blue);
		}
		setContentView(R.layout.activity_mail_pull);
		TitleManager.showTitle(this, "系统消息", true);
		list = (PullToRefreshListView) findViewById(R.id.xlist);
		list.setOnRefreshListener(this);
		adp = new MyAdapter();

		ListView listView = ListViewUtils.getListView(list, true, this);
		listView.setAdapter(adp);
		listView.setDividerHeight(0);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The id argument is the adapter's getItemId, which is the message id, so the
				// local mark and the server request name the same message.
				if (adp.getItem(position).getRead_status().equals("未读")) {
					adp.setReaded(true, "" + id);
					adp.notifyDataSetChanged();
					ComAsk.setMailReaded(SystemMessage.this, null, "" + id);
				}
				Intent it = new Intent(SystemMessage.this, SysMsgDetail.class);
				it.putParcelableArrayListExtra("beanSysMsg", adp.getData());
				it.putExtra("position", position);
				// onActivityResult matches request code 2456 to receive the ids deleted in the
				// detail screen.
				startActivityForResult(it, 2456);
			}
		});
		editBar = findViewById(R.id.edit_bar);
		cancel = (TextView) findViewById(R.id.cancel);
		edit = (ImageButton) findViewById(R.id.edit);
		cancel.setOnClickListener(this);
		edit.setVisibility(View.GONE);
		edit.setOnClickListener(this);
		CheckBox cb = (CheckBox) findViewById(R.id.checkAll);
		cb.setOnCheckedChangeListener(this);
		findViewById(R.id.delete).setOnClickListener(this);
		findViewById(R.id.flag).setOnClickListener(this);
		requen = BaseApplication.getInstance().getRequestQueue();
		// The first load goes through the pull-down path, so page 1 is requested with refresh set.
		list.doPullRefreshing(false, 0);
	}

	private void requestData() {
		// The parameters are the fixed code given to getNewParameters, the user's id and the page
		// number; the reply arrives in handler.
		Map<String, String> mp = DataHandler.getNewParameters("81");
		mp.put("id", BaseApplication.getInstance().getUser_2().getId());
		mp.put("currPage", "" + page);
		DataHandler.sendListRequest(requen, mp, this, handler);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		refresh = true;
		page = 1;
		requestData();
		list.onPullDownRefreshComplete();

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		refresh = false;
		requestData();
		list.onPullUpRefreshComplete();
	}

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
			// ids is comma-joined, for example "3,7", and an empty selection sends nothing. Rows
			// are removed only when the reply handler runs, by splitting the same string back into
			// ids.
			final String ids = adp.getCheckedIds();
			if (ids.length() > 0) {
				ComAsk.deleteSysMail(this, new Handler() {
					public void handleMessage(android.os.Message msg) {
						String[] strs = ids.split(",");
						adp.removeByIds(strs);
						adp.notifyDataSetChanged();
					};
				}, ids);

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
		// This case and the next dismiss the sheet held in action, so they expect flag to have
		// opened it first.
		case R.id.action_mark_readed: {
			final String ids_readed = adp.getCheckedIds();
			if (ids_readed.length() > 0) {
				ComAsk.setMailReaded(this, new Handler() {
					public void handleMessage(android.os.Message msg) {
						adp.setReaded(true, ids_readed.split(","));
						adp.notifyDataSetChanged();
					};
				}, ids_readed);

			}
			action.dismiss();
		}
			break;
		case R.id.action_mark_unread: {
			final String ids_unread = adp.getCheckedIds();
			if (ids_unread.length() > 0) {
				ComAsk.setMailUnRead(this, new Handler() {
					public void handleMessage(android.os.Message msg) {
						adp.setReaded(false, ids_unread.split(","));
						adp.notifyDataSetChanged();
					};
				}, ids_unread);

			}
			action.dismiss();
		}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checking or unchecking the select-all box sets the selection of every loaded message.
		adp.selectAll(isChecked);
		adp.notifyDataSetChanged();
	}

	/**
	 * Holds the loaded messages and the selection mode. Selection is stored on each message
	 * object, so it survives row recycling.
	 */
	class MyAdapter extends BaseAdapter {
		private SimpleDateFormat longDate = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm");
		private boolean showCb = false;
		private ArrayList<SysMessage> data;
		private int[] tvIds = { R.id.msg_title, R.id.msg_user };
		private LayoutInflater lay;

		public MyAdapter() {
			data = new ArrayList<SysMessage>();
			lay = LayoutInflater.from(SystemMessage.this);

		}

		public void addAll(List<SysMessage> list) {
			data.addAll(list);
		}

		public ArrayList<SysMessage> getData() {
			return data;
		}

		public void clear() {
			data.clear();
		}

		/**
		 * Joins the ids of selected messages with commas and drops the trailing one; with no
		 * selection the result is an empty string.
		 */
		public String getCheckedIds() {
			StringBuilder sb = new StringBuilder("");
			for (SysMessage sm : data) {
				if (sm.isInSelected()) {
					sb.append(sm.getId() + ",");
				}
			}
			if (sb.length() > 0) {
				sb.deleteCharAt(sb.length() - 1);
			}
			return sb.toString();
		}

		public void selectAll(boolean hah) {
			for (SysMessage sm : data) {
				sm.setInSelected(hah);
			}
		}

		/**
		 * Sets the read status on every loaded message whose id, as a string, equals one of ids;
		 * ids that are not loaded are ignored. The value written for false is the same string
		 * getView tests to show the unread mark.
		 */
		public void setReaded(boolean b, String... ids) {
			String s;
			if (b) {
				s = "已读";
			} else {
				s = "未读";
			}
			for (String ss : ids) {
				ListIterator<SysMessage> it = data.listIterator();
				while (it.hasNext()) {
					SysMessage sman = it.next();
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
		public SysMessage getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return getItem(position).getId();
		}

		@Override
		public View getView(int position, View vew, ViewGroup parent) {
			if (vew == null) {
				// A row is inflated only when no recycled view is given, and its views are kept in
				// a ViewHolder tag so later calls skip findViewById.
				vew = lay.inflate(R.layout.item_system_msg3, null);
				ViewHolder hold = new ViewHolder();
				hold.cb = (CheckBox) vew.findViewById(R.id.cb);
				hold.unread = (ImageView) vew.findViewById(R.id.unread);
				hold.tvs = new TextView[tvIds.length];
				hold.mytime = (TextView) vew.findViewById(R.id.mytime);
				for (int i = 0; i < tvIds.length; i++) {
					hold.tvs[i] = (TextView) vew.findViewById(tvIds[i]);
				}
				vew.setTag(hold);
			}
			ViewHolder hold = (ViewHolder) vew.getTag();
			final SysMessage sm = getItem(position);
			hold.unread.setVisibility(sm.getRead_status().equals("未读") ? View.VISIBLE
					: View.GONE);
			hold.tvs[0].setText(sm.getTitle());
			String content = "" + Html.fromHtml(sm.getContent());
		
			// A bracketed part is cut out of the preview text: the text before "[" and after "]"
			// is shown without it. A "[" with no later "]", or a bracketed part too short for the
			// date fields, leaves the text whole.
			if(content.contains("[") && content.indexOf("]") - content.indexOf("[") >= 10){
				  // Example: "Hello[2015-03-04 10:20]bye" gives the preview "Hellobye". In either
				  // branch the time column shows the message's own time as yyyy-MM-dd HH:mm.
				  String qian = content.substring(0, content.indexOf("["));
			 String zhong = content.substring(content.indexOf("["), content.indexOf("]") + 1);
			 String hou = content.substring(content.indexOf("]") + 1);
			 String mon = zhong.substring(1, 5);
			 String day = zhong.substring(6, 8);
			 String hour = zhong.substring(9, 11);
			hold.mytime.setText(longDate.format(new Date(sm.getTime().getTime())));
				hold.tvs[1].setText("　　" + qian + hou);			
			}else{
			
				hold.mytime.setText(longDate.format(new Date(sm.getTime().getTime())));
				hold.tvs[1].setText("　　" + content );
			}
		
			hold.cb.setVisibility(showCb ? View.VISIBLE : View.GONE);
			// The listener is removed before setChecked, so restoring a recycled row's state does
			// not write it into the message that row showed before.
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
		 * Shows or hides the checkboxes on all rows by redrawing the list.
		 */
		public void showCheckBox(boolean b) {
			showCb = b;
			notifyDataSetChanged();
		}

		/**
		 * Removes every loaded message whose id matches one of strs; strings that match nothing
		 * are skipped.
		 */
		public void removeByIds(String[] strs) {
			for (String ss : strs) {
				ListIterator<SysMessage> it = data.listIterator();
				while (it.hasNext()) {
					SysMessage sm = it.next();
					if (ss.equals("" + sm.getId())) {
						it.remove();
					}
				}
			}
		}

		class ViewHolder {
			TextView[] tvs;
			TextView mytime;
			ImageView unread;
			CheckBox cb;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK carries removedItem, which the detail screen sets when it has deleted at
		// least one message.
		if (requestCode == 2456 && resultCode == RESULT_OK) {
			String str = data.getStringExtra("removedItem");
			adp.removeByIds(str.split(","));
			adp.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		tintManager = null;
	}
}
