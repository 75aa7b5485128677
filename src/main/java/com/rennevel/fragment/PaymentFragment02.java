/*
 * Lists one kind of payment record for the current user, loaded page by page with Volley into a
 * pull-to-refresh list. setRequest builds the query for a page and passes the response to one of
 * two listeners. refreshListen replaces the whole list and resets the page counter to 2;
 * loadMoreListen appends a page and advances currPage only when rows arrived. Both listeners and
 * the adapter share the single mData list, so it is changed in place and announced with
 * notifyDataSetChanged. Tapping a row opens its bill details unless its status marks it as
 * transferred out.
 */
package com.rennevel.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.activity.FinancialBillDetailActivity;
import com.rennevel.adapter.PaymentAdapter1;
import com.rennevel.engine.DataHandler;
import com.rennevel.entity.Invest;
import com.rennevel.entity.PaymentBean01;
import com.rennevel.manager.JSONManager;
import com.rennevel.manager.ToastManager;
import com.rennevel.manager.UIManager;
import com.rennevel.pulltorefresh.PullToRefreshBase;
import com.rennevel.pulltorefresh.PullToRefreshListView;
import com.rennevel.slidingmenu.lib.SlidingMenu;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentFragment02 extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener{
	private String TAG = "PaymentFragment02";
	private View view;

	public PullToRefreshListView mInvestPullRefresh;
	public ListView mInvestListView;
	private PaymentAdapter1 paymentAdapter1;
	List<PaymentBean01> mData;

	/**
	 * Page the next pull-up asks for: 1 before any load, set to 2 by each full refresh, and raised
	 * by one for every non-empty appended page.
	 */
	private int currPage = 1;
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");

	private RequestQueue requen;
	private Map<String, String> paraMap;
    private RelativeLayout rr_text;
    private SlidingMenu sm;
    Invest invest;

	public BroadcastReceiver refreshInvestReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};


	@Override
	public void onDetach() {
		super.onDetach();
        // Pairs with the registration in onAttach, so the receiver is removed whenever the
        // fragment detaches.
        getActivity().unregisterReceiver(refreshInvestReceiver);
    }

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		IntentFilter intentFilter = new IntentFilter();
		getActivity().registerReceiver(refreshInvestReceiver, intentFilter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated once per fragment instance and returned again on later calls.
		if (view == null) {
			view = inflater.inflate(R.layout.layout_payment2, container, false);
		} else {
			// A reused view is first removed from its old parent, because adding a view that still
			// has a parent throws IllegalStateException.
			ViewGroup viewGroup = (ViewGroup) view.getParent();
			if (viewGroup != null) {
				viewGroup.removeView(view);
			}
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Starts the list's refresh from code once the activity exists, so the user does not have
		// to pull.
		mInvestPullRefresh.doPullRefreshing(true, 300);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK for request code 170 reloads from page 1; other codes are ignored.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 170:
				setRequest(1, refreshListen);
				break;
			}
		}
	}

	@Override
	protected void findViews() {
		super.findViews();
		rr_text= (RelativeLayout) view.findViewById(R.id.rr_text);
		// The list is looked up through the hosting activity fa, while rr_text comes from this
		// fragment's own view.
		mInvestPullRefresh = (PullToRefreshListView) fa.findViewById(R.id.my_pay_prlv);
		mInvestPullRefresh.setOnRefreshListener(this);
		mInvestPullRefresh.setPullLoadEnabled(true);
		mInvestListView = mInvestPullRefresh.getRefreshableView();
		mInvestListView.setDivider(new ColorDrawable(getResources().getColor(R.color.bg_gray_light)));
		mInvestListView.setDividerHeight(18);
		mInvestListView.setVerticalScrollBarEnabled(false);
		// The adapter displays this one list instance; the listeners clear and refill it rather
		// than replace it.
		mData = new ArrayList<PaymentBean01>();
		mInvestListView.setOnItemClickListener(this);
		// This tab passes 1 as the adapter's third argument; the other payment tab passes 2.
		paymentAdapter1 = new PaymentAdapter1(fa, mData, 1);
		mInvestListView.setAdapter(paymentAdapter1);

	}

	@Override
	public void init() {
		// setRequest adds every request to this queue, so it must exist before any refresh.
		requen = Volley.newRequestQueue(this.getActivity());
		super.init();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		setRequest(1, refreshListen);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		setRequest(currPage, loadMoreListen);
	}

	/**
	 * 向服务器请求数据
	 *
	 * @param listen
	 */
	private void setRequest(int currPage,Response.Listener<JSONObject> listen) {
		// The currPage parameter shadows the field, so the field is not changed here; payType 1 is
		// what separates this tab's query from the other tab's.
		paraMap = DataHandler.getNewParameters("35");
		paraMap.put("id",""+ BaseApplication.getInstance().getUser_2().getId());
		paraMap.put("isOverType","0");
		paraMap.put("payType","1");
		paraMap.put("key","");
		paraMap.put("keyType","0");
		paraMap.put("currpage",""+currPage);

		JsonObjectRequest jar = new JsonObjectRequest(
				DataHandler.getBuildUrl(paraMap), null, listen, errListen);

		// Timeout of 0 ms, one retry, backoff multiplier 1.0.
		jar.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
		requen.add(jar);

	}

	/**
	 * 数据刷新监听
	 */
	private Response.Listener<JSONObject> refreshListen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jobj) {
            Log.e("收款明细中的数据(未收款)----------", jobj.toString());
            // The pull-down indicator is stopped before the error check, so it ends whatever the
            // server answered.
            mInvestPullRefresh.onPullDownRefreshComplete();
            if (JSONManager.getError(jobj) ==-1) {
                try {
					// Page 1 is now on screen, so the next pull-up fetches page 2.
					currPage = 2;
                    JSONArray jArr = jobj.getJSONArray("list");
                    mData.clear();
                    for	(int i = 0; i < jArr.length(); i++) {
                        mData.add(JSON.parseObject(jArr.get(i).toString(), PaymentBean01.class));
                    }

					// An empty result makes the rr_text layout visible.
					if(mData.size() <= 0){
						rr_text.setVisibility(View.VISIBLE);
					}
                   paymentAdapter1.notifyDataSetChanged();
                    mInvestPullRefresh.setLastUpdatedLabel(mDateFormat.format(new Date()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    };

	/**
	 * 数据加载更多监听
	 */
	private Response.Listener<JSONObject> loadMoreListen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			mInvestPullRefresh.onPullUpRefreshComplete();
			try {
				// Rows are appended only when error is -1, totalNum is positive and the page is
				// non-empty; otherwise currPage stays the same and that page is asked for again.
				if (response.getInt("error") == -1 && response.getInt("totalNum") > 0) {
					JSONArray jary = response.getJSONArray("list");
					if (jary.length() > 0) {
						currPage++;
						for (int i = 0; i < jary.length(); i++) {
							PaymentBean01 invest = JSON.parseObject(jary.getJSONObject(i).toString(),PaymentBean01.class);
							mData.add(invest);
						}
						paymentAdapter1.notifyDataSetChanged();
						// Example with 10 rows per page and totalNum 25: refresh gives 10, a
						// load-more gives 20 with more data on and currPage 3, and the next adds 5
						// to reach 25, which turns more data off.
						if (mData.size() < response.getInt("totalNum")) {
							mInvestPullRefresh.setHasMoreData(true);
							mInvestPullRefresh.onPullUpRefreshComplete();
						} else {
							mInvestPullRefresh.setHasMoreData(false);
							mInvestPullRefresh.onPullUpRefreshComplete();
						}

					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};


	/**
	 * 数据error监听
	 */
	private Response.ErrorListener errListen = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// Serves both refresh and load-more requests, so both indicators are completed.
			DataHandler.errorHandler(fa, error);
			mInvestPullRefresh.onPullDownRefreshComplete();
			mInvestPullRefresh.onPullUpRefreshComplete();
		}
	};


	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clears the shared DataHandler.update flag without reloading the list.
		if (DataHandler.update) {
			DataHandler.update = false;
		}
	}

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent it = new Intent();
        Bundle extras = new Bundle();
        // Status -7 only shows a "已转出" toast. Other rows send their sign as billId with request
        // code 173.
        if(mData.get(position).getStatus()==-7){
            ToastManager.showShort(getActivity(),"已转出");
        }else{
            it.setClass(getActivity(),FinancialBillDetailActivity.class);
            extras.putString("billId",mData.get(position).getSign());
            it.putExtras(extras);
            UIManager.startActivityForResult(getActivity(), it, 173);
        }
    }
}
