/*
 * Runs a two-page pager, and each page is a pull-to-refresh list. Page 0 lists MyColleBorrowEnty
 * rows and opens InvestDetailsActivity on a tap. Page 1 lists MyDebtRight rows and opens
 * TransferInfoActivity on a tap. A pull on either list calls requestDate with that page's counter,
 * the keyword from tov and the user id. The reply goes to investHand or debtHand, which replace or
 * extend the rows, advance the page counter and end the refresh animation. Both lists and both
 * refresh views carry id 1 or 2, and the shared callbacks use that id to tell the pages apart.
 */
package com.rennevel.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.rennevel.activity.InvestDetailsActivity;
import com.rennevel.activity.TransferInfoActivity;
import com.rennevel.engine.ComAsk;
import com.rennevel.engine.DataHandler;
import com.rennevel.entity.MyColleBorrowEnty;
import com.rennevel.entity.MyDebtRight;
import com.rennevel.manager.ListViewUtils;
import com.rennevel.manager.Utils;
import com.rennevel.pulltorefresh.PullToRefreshBase;
import com.rennevel.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CollePageAdapter extends PagerAdapter implements
		PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener {

	/**
	 * pullist hosts page 0 and pullist1 hosts page 1; each exists only after instantiateItem has
	 * built its page.
	 */
	private PullToRefreshListView pullist, pullist1;
	private List<MyColleBorrowEnty> investData;
	private Activity context;
	private RequestQueue requen;
	/**
	 * Holds the next page number to request: index 0 for the invest list, index 1 for the debt
	 * list. Each starts at 1, is reset to 1 on pull-down, and advances only when a reply brings
	 * rows.
	 */
	private int[] currPage;
	/**
	 * Set true on pull-down and false on pull-up; the matching handler reads it to decide whether
	 * the reply replaces the list or is appended to it.
	 */
	private boolean refresh, debtRefresh;
	private MyBorrowAdp investAdapter;
	private TextView tov;
	private LinkedList<MyDebtRight> debtData;
	private MyDebtAdp transferAdapter;

	public CollePageAdapter(Activity mContext, TextView tv) {
		context = mContext;
		layout = LayoutInflater.from(context);
		requen = Volley.newRequestQueue(context);
		// 当前加载到的页数索引
		currPage = new int[] { 1, 1 };
		// The text of this view is read again on every request as the search keyword.
		tov = tv;
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the page view itself as the key, so an identity check is the
		// match.
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Position 0 builds the invest page and any other position builds the debt page, so
		// getCount must stay at 2.
		if (position == 0) {
			pullist = new PullToRefreshListView(context);
			pullist.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			ListView list = ListViewUtils.getListView(pullist, false, context);
			investData = new ArrayList<MyColleBorrowEnty>();
			investAdapter = new MyBorrowAdp(context, investData, 2);
			list.setAdapter(investAdapter);
			list.setId(1);
			list.setOnItemClickListener(this);
			pullist.setId(1);
			pullist.setOnRefreshListener(this);
			container.addView(pullist, position);
			// Triggers a pull refresh as soon as the page is built; search() uses the same call to
			// reload a page later.
			pullist.doPullRefreshing(false, 0);
			context.registerForContextMenu(list);
			return pullist;
		} else {
			pullist1 = new PullToRefreshListView(context);
			pullist1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			ListView list = ListViewUtils.getListView(pullist1, false, context);
			debtData = new LinkedList<MyDebtRight>();
			transferAdapter = new MyDebtAdp(context, debtData);
			list.setAdapter(transferAdapter);
			list.setId(2);
			list.setOnItemClickListener(this);
			pullist1.setId(2);
			pullist1.setOnRefreshListener(this);
			container.addView(pullist1, position);
			pullist1.doPullRefreshing(false, 0);
			context.registerForContextMenu(list);
			return pullist1;
		}
	}

	/**
	 * true selects the invest list: it sends currPage[0] and replies to investHand. false
	 * overrides OPT with 65, replaces currPage with currPage[1] and replies to debtHand. In both
	 * cases a non-blank trimmed keyword and the current user's id are added before the request is
	 * sent.
	 */
	private void requestDate(boolean bool) {
		Map<String, String> mp = DataHandler.getNewParameters("66");
		mp.put("currPage", currPage[0] + "");
		Handler hand;
		if (bool) {
			hand = investHand;
		} else {
			mp.put("OPT", "65");
			hand = debtHand;
			mp.put("currPage", currPage[1] + "");
		}
		String key = tov.getText().toString().trim();
		if (!key.equals("")) {
			mp.put("keywords", key);
		}
		mp.put("id", ComAsk.getUser(context).getId() + "");
		DataHandler.sendListRequest(requen, mp, context, hand);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The list's flag tells its handler to clear the old rows before adding the reply.
		if (refreshView.getId() == 1) {// 这是投资列表时
			refresh = true;
			currPage[0] = 1;
			requestDate(true);
		} else {// 这是债权转让哪边
			debtRefresh = true;
			currPage[1] = 1;
			requestDate(false);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (refreshView.getId() == 1) {// 这是投资列表时
			// Pull-up keeps the page counter, so the next page is fetched and appended to the
			// existing rows.
			refresh = false;
			requestDate(true);
		} else {// 这是债权转让哪边
			debtRefresh = false;
			requestDate(false);
		}
	}

	/**
	 * pos 0 reloads the invest page and any other value reloads the debt page; that page must
	 * already be instantiated.
	 */
	public void search(int pos) {
		if (pos == 0) {// 确定用哪一个
			pullist.doPullRefreshing(false, 0);
		} else {
			pullist1.doPullRefreshing(false, 0);
		}
	}

	// 当前适配器通用的
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent it = new Intent();
		// The row position indexes straight into the backing list. An invest row passes its id as
		// borrowId; a debt row passes its transfer id and its maximum offer price.
		if (parent.getId() == 1) {// 投资列表
			it.setClass(context, InvestDetailsActivity.class);
			it.putExtra("borrowId", investData.get(position).getId() + "");
		} else {
			it.setClass(context, TransferInfoActivity.class);
			it.putExtra("id", debtData.get(position).getInvest_transfer_id()
					+ "");
			it.putExtra("max_price", debtData.get(position)
					.getMax_offer_price() + "");
		}
		context.startActivity(it);
	}

	private Handler investHand = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				// Only a reply whose what is 200 changes the data. Any other code, or a
				// JSONException, still falls through to the lines below that end both refresh
				// animations.
				if (msg.what == 200) {
					JSONObject job = (JSONObject) msg.obj;
					if (refresh) {
						investData.clear(); // 清除原来的数据
					}
					List<MyColleBorrowEnty> list = JSON.parseArray(
							job.getJSONArray("list").toString(),
							MyColleBorrowEnty.class);
					if (list.size() > 0) {
						investData.addAll(list); // 添加新获取的数据
						currPage[0]++; // 获取成功才累加

					}
					int total = job.getInt("totalNum"); // 总数不足此数不加载
					// Example: totalNum 25 with 20 rows loaded keeps paging; once the next reply
					// brings the count to 25, loading more is switched off.
					if (total <= investData.size()) { // 总数不足
						pullist.setHasMoreData(false);
					}
					investAdapter.notifyDataSetChanged(); // 适配器更新
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			pullist.setLastUpdatedLabel(Utils.getCurDate());// 记录时间
			pullist.onPullDownRefreshComplete(); // 下拉完成
			pullist.onPullUpRefreshComplete(); // 上拉完成
		}
	};
	private LayoutInflater layout;

	private Handler debtHand = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				// Follows the same flow as investHand, driven by debtRefresh, currPage[1],
				// debtData and pullist1.
				if (msg.what == 200) {
					JSONObject job = (JSONObject) msg.obj;
					if (debtRefresh) {
						debtData.clear(); // 清除原来的数据
					}
					List<MyDebtRight> list = JSON.parseArray(
							job.getJSONArray("list").toString(),
							MyDebtRight.class);
					if (list.size() > 0) {
						debtData.addAll(list); // 添加新获取的数据
						currPage[1]++; // 获取成功才累加

					}
					int total = job.getInt("totalNum"); // 总数不足此数不加载
					if (total <= debtData.size()) { // 总数不足
						pullist1.setHasMoreData(false);
					}
					transferAdapter.notifyDataSetChanged(); // 适配器更新
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			pullist1.setLastUpdatedLabel(Utils.getCurDate());// 记录时间
			pullist1.onPullDownRefreshComplete(); // 下拉完成
			pullist1.onPullUpRefreshComplete(); // 上拉完成
		}
	};

	/**
	 * x 0 removes the row from the invest list and any other value removes it from the debt list;
	 * pos must be a valid index in that list.
	 */
	public void cancelColle(int x, int pos) {
		if (x == 0) {
			investData.remove(pos);
			investAdapter.notifyDataSetChanged();
		} else {
			debtData.remove(pos);
			transferAdapter.notifyDataSetChanged();
		}
	}

}
