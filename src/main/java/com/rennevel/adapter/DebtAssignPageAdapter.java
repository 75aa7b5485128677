/*
 * Shows two pages of pull-to-refresh lists of creditor transfer entries, both loaded by request
 * "45", with OPT "53" added for the second page. A pull on either list reaches this adapter, which
 * sets that page's refresh flag and page number and calls requestDate. transferHand or assignHand
 * then replaces or appends the rows and advances the page counter. A tap on a row opens a status
 * screen chosen from the entry's status and passes its details as extras; the result returns to
 * the CreditorActivity that must be the context. Index 0 of listView and currPage belongs to the
 * first page, and each view's id is its index plus one.
 */
package com.rennevel.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.rennevel.activity.AssigneeStatusAuctionActivity;
import com.rennevel.activity.AssigneeStatusConfirmedActivity;
import com.rennevel.activity.AssigneeStatusFailureActivity;
import com.rennevel.activity.AssigneeStatusSuccessActivity;
import com.rennevel.activity.AssigneeStatusTransferActivity;
import com.rennevel.activity.CreditorActivity;
import com.rennevel.activity.CreditorStatusConfirmedActivity;
import com.rennevel.activity.CreditorStatusFailureActivity;
import com.rennevel.activity.CreditorStatusNoPassActivity;
import com.rennevel.activity.CreditorStatusVerifyActivity;
import com.rennevel.activity.CreditorStutusSusseceeActivity;
import com.rennevel.activity.CreditorStutusTransferActivity;
import com.rennevel.activity.FinancialBillDetailActivity;
import com.rennevel.engine.ComAsk;
import com.rennevel.engine.DataHandler;
import com.rennevel.entity.CreditorTransferEntity;
import com.rennevel.manager.ListViewUtils;
import com.rennevel.manager.UIManager;
import com.rennevel.manager.Utils;
import com.rennevel.pulltorefresh.PullToRefreshBase;
import com.rennevel.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DebtAssignPageAdapter extends PagerAdapter implements
		PullToRefreshBase.OnRefreshListener<ListView>,
		AdapterView.OnItemClickListener {
	private Context context;
	private LayoutInflater layout;
	private RequestQueue requen;
	private PullToRefreshListView[] listView;
	private List<CreditorTransferEntity> transferData;
	private List<CreditorTransferEntity> assigneeData;
	/**
	 * Next page number per page; a pull-down resets it to 1, and only a non-empty response raises
	 * it.
	 */
	private int[] currPage;
	private CreditorAdapter transferMAdapter;
	private CreditorTransferAdapter assigneeMAdapter;

	/**
	 * Set by the latest pull on the transfer list and read by its next response.
	 */
	private boolean refresh;

	/**
	 * Set by the latest pull on the assignee list and read by its next response.
	 */
	private boolean assignRefresh;

	public DebtAssignPageAdapter(Context mContext, RequestQueue requen) {
		context = mContext;
		layout = LayoutInflater.from(context);
		this.requen = requen;
		listView = new PullToRefreshListView[2];
		currPage = new int[] { 1, 1 };
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A new view, data list and adapter are made each time the pager builds this page, so
		// earlier rows are not kept.
		listView[position] = new PullToRefreshListView(context);
		PullToRefreshListView tarView = listView[position];
		tarView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		ListView list = ListViewUtils.getListView(tarView, false, context);
		if (position == 0) {
			transferData = new ArrayList<CreditorTransferEntity>();
			transferMAdapter = new CreditorAdapter(context, transferData);
			list.setAdapter(transferMAdapter);
		} else {
			assigneeData = new ArrayList<CreditorTransferEntity>();
			assigneeMAdapter = new CreditorTransferAdapter(context,
					assigneeData);
			list.setAdapter(assigneeMAdapter);
		}
		// Id 1 or 2 is read both by the pull callbacks and by onItemClick to tell which page's
		// data to use.
		list.setId(position + 1);
		// The listener is set on the inner list, so onItemClick receives that list, with its id,
		// as parent.
		list.setOnItemClickListener(this);
		tarView.setId(position + 1);
		tarView.setOnRefreshListener(this);
		container.addView(tarView, position);
		tarView.doPullRefreshing(true, 0);
		return tarView;
	}

	/**
	 * There are no header rows here, so totalNum is compared with the size directly: after
	 * responses of 10, 10 and 5 entries the size is 25, and a totalNum of 25 stops further
	 * pull-ups.
	 */
	private Handler transferHand = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				if (msg.what == 200) {
					JSONObject job = (JSONObject) msg.obj;
					// A pull-down clears the old rows first; a pull-up appends to them.
					if (refresh) {
						transferData.clear();
					}
					List<CreditorTransferEntity> list = JSON.parseArray(
							job.getJSONArray("list").toString(),
							CreditorTransferEntity.class);
					if (list.size() > 0) {
						transferData.addAll(list);
						currPage[0]++;
					}
					int total = job.getInt("totalNum");
					if (total <= transferData.size()) {
						listView[0].setHasMoreData(false);
					}
					transferMAdapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Reached after a non-200 code or a caught JSONException alike, so the list leaves its
			// refreshing state either way.
			listView[0].setLastUpdatedLabel(Utils.getCurDate());
			listView[0].onPullDownRefreshComplete();
			listView[0].onPullUpRefreshComplete();
		};
	};

	/**
	 * Same steps as transferHand for the second page, using assigneeData, assignRefresh,
	 * currPage[1] and listView[1].
	 */
	private Handler assignHand = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				if (msg.what == 200) {
					JSONObject job = (JSONObject) msg.obj;
					if (assignRefresh) {
						assigneeData.clear();
					}
					List<CreditorTransferEntity> list = JSON.parseArray(
							job.getJSONArray("list").toString(),
							CreditorTransferEntity.class);
					if (list.size() > 0) {
						assigneeData.addAll(list);
						currPage[1]++;
					}
					int total = job.getInt("totalNum");
					if (total <= assigneeData.size()) {
						listView[1].setHasMoreData(false);
					}

					assigneeMAdapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			listView[1].setLastUpdatedLabel(Utils.getCurDate());
			listView[1].onPullDownRefreshComplete();
			listView[1].onPullUpRefreshComplete();
		};
	};

	/**
	 * true uses currPage[0] and transferHand. false adds OPT "53", replaces currPage with
	 * currPage[1] and uses assignHand. Both send the current user's id.
	 */
	private void requestDate(boolean bool) {
		Map<String, String> mp = DataHandler.getNewParameters("45");
		mp.put("currPage", currPage[0] + "");
		Handler hand;
		if (bool) {
			hand = transferHand;
		} else {
			mp.put("OPT", "53");
			hand = assignHand;
			mp.put("currPage", currPage[1] + "");
		}
		mp.put("id", ComAsk.getUser(context).getId() + "");
		DataHandler.sendListRequest(requen, mp, context, hand);
	}

	/**
	 * Reloads a page from its first page as though the user pulled down; the page must already be
	 * built, because listView only holds views made by instantiateItem.
	 */
	public void refreshList(boolean isTransfer) {
		onPullDownToRefresh(listView[isTransfer ? 0 : 1]);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Id 1 is the first page; a pull-down makes its next response clear the rows and asks for
		// page 1 again.
		if (refreshView.getId() == 1) {
			refresh = true;
			currPage[0] = 1;
			requestDate(true);
		} else {
			assignRefresh = true;
			currPage[1] = 1;
			requestDate(false);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (refreshView.getId() == 1) {
			// A pull-up keeps the rows and asks for the page left by the last non-empty response.
			refresh = false;
			requestDate(true);
		} else {
			assignRefresh = false;
			requestDate(false);
		}
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return position == 0 ? "转让" : "受让";
	}

	/**
	 * The detail screen set first is kept only for a status the switch does not match, such as 5.
	 * Every matched status replaces it with a status screen.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent it = new Intent();
		Bundle extras = new Bundle();
		if (parent.getId() == 1) {
			it.setClass(context, FinancialBillDetailActivity.class);
			extras.putString("sign", transferData.get(position).getSign());
			String type = transferData.get((int) id).getType();
			switch (transferData.get(position).getStatus()) {
			case -5:
			case -3:
			case -2:
				it.setClass(context, CreditorStatusFailureActivity.class);
				break;
			case -1:
				it.setClass(context, CreditorStatusNoPassActivity.class);
				break;
			case 0:
				it.setClass(context, CreditorStatusVerifyActivity.class);
				break;
			case 1:
			case 2:
				// For status 1 or 2, type "1" opens the confirmed screen and any other type opens
				// the transfer screen; only these statuses also pass name and transfer price.
				if ("1".equals(type)) {
					it.setClass(context, CreditorStatusConfirmedActivity.class);
				} else {
					it.setClass(context, CreditorStutusTransferActivity.class);
				}
				extras.putString("name", transferData.get(position).getName());
				extras.putString("transfer_price", transferData.get(position)
						.getTransfer_price());
				break;
			case 3:
				it.setClass(context, CreditorStutusSusseceeActivity.class);
				break;
			case 4:
				it.setClass(context, CreditorStatusConfirmedActivity.class);
				break;
			}
		} else {
			// The assignee page passes all five extras whatever the status, and lets getJumpTarget
			// choose the screen.
			extras.putString("sign", assigneeData.get(position).getSign());
			extras.putString("signId", assigneeData.get(position).getSignId());
			extras.putString("name", assigneeData.get(position).getName());
			extras.putString("max_price", assigneeData.get(position)
					.getMax_price());
			extras.putString("transfer_price", assigneeData.get(position)
					.getTransfer_price());
			int status = assigneeData.get(position).getStatus();
			it.setClass(context, getJumpTarget(status));
		}
		it.putExtras(extras);
		// The cast needs the pager to be built with a CreditorActivity as its context; request
		// code 1 returns the result to that activity.
		UIManager.startActivityForResult((CreditorActivity) context, it, 1);
	}

	/**
	 * Maps an assignee status to its screen: 0 auction, 1 success, 2 transfer, 3 confirmed, and -1
	 * or any other value the failure screen.
	 */
	@SuppressWarnings("rawtypes")
	private Class getJumpTarget(int status) {
		Class cls;
		switch (status) {
		case 0:
			cls = AssigneeStatusAuctionActivity.class;
			break;
		case 1:
			cls = AssigneeStatusSuccessActivity.class;
			break;
		case 2:
			cls = AssigneeStatusTransferActivity.class;
			break;
		case 3:
			cls = AssigneeStatusConfirmedActivity.class;
			break;
		case -1:
			cls = AssigneeStatusFailureActivity.class;
			break;
		default:
			cls = AssigneeStatusFailureActivity.class;
		}
		return cls;
	}
}
