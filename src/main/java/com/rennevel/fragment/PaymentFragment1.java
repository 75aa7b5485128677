/*
 * Lists the user's payment records with payType 2, loaded page by page through Volley into a
 * pull-to-refresh list that refreshes each time the fragment is reported visible. setRequest sends
 * the query for a page. refreshListen rebuilds mData from the first page and sets currPage to 2;
 * loadMoreListen appends the next page and advances currPage only when it got rows. mData is the
 * list the adapter shows, so both listeners edit it in place before notifying. Row taps open bill
 * details except for rows whose status marks them as transferred out.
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

public class PaymentFragment1 extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener{
	private String TAG = "PaymentFragment1";
	private View view;

	public PullToRefreshListView mInvestPullRefresh;
	public ListView mInvestListView;
	private PaymentAdapter1 paymentAdapter1;
	List<PaymentBean01> mData;


	/**
	 * Next page for pull-up: 2 after every full refresh, plus one per non-empty appended page.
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated once and reused; a reused view is removed from its old parent
		// first, because Android refuses to add a view that already has one.
		if (view == null) {
			view = inflater.inflate(R.layout.layout_payment, container, false);

		} else {
			ViewGroup viewGroup = (ViewGroup) view.getParent();
			if (viewGroup != null) {
				viewGroup.removeView(view);
			}
		}
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		IntentFilter intentFilter = new IntentFilter();
		// Registered here and unregistered in onDetach, so the two calls stay paired. The filter
		// lists no actions and onReceive is empty.
		getActivity().registerReceiver(refreshInvestReceiver, intentFilter);
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Each time the fragment is reported visible, the list's refresh is started from code.
		if (isVisibleToUser) {
			mInvestPullRefresh.doPullRefreshing(true, 300);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
        getActivity().unregisterReceiver(refreshInvestReceiver);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 170 with RESULT_OK reloads from page 1.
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

		// The list comes from the hosting activity fa; rr_text comes from this fragment's view.
		mInvestPullRefresh = (PullToRefreshListView) fa.findViewById(R.id.my_invest_prlv);
		mInvestPullRefresh.setOnRefreshListener(this);
		mInvestPullRefresh.setPullLoadEnabled(true);
		rr_text= (RelativeLayout) view.findViewById(R.id.rr_text);
		mInvestListView = mInvestPullRefresh.getRefreshableView();
		mInvestListView.setDivider(new ColorDrawable(getResources().getColor(R.color.bg_gray_light)));
		mInvestListView.setDividerHeight(18);
		mInvestListView.setVerticalScrollBarEnabled(false);
		mData = new ArrayList<PaymentBean01>();
		mInvestListView.setOnItemClickListener(this);
		// The adapter gets 2 as its third argument here, where the other payment tab passes 1.
		// mData is the shared list both listeners modify.
		paymentAdapter1 = new PaymentAdapter1(fa, mData, 2);
		mInvestListView.setAdapter(paymentAdapter1);
	}
	@Override
	public void init() {
		// Every request is added to this queue, so it must be created before the first refresh.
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
	 * @param currPage
	 * @param listen
	 */
	private void setRequest(int currPage,Response.Listener<JSONObject> listen) {
		// The currPage parameter shadows the field. payType 2 sets this tab apart from the tab
		// that sends 1.
		paraMap = DataHandler.getNewParameters("35");
		paraMap.put("id",""+ BaseApplication.getInstance().getUser_2().getId());
		paraMap.put("isOverType","0");
		paraMap.put("payType","2");
		paraMap.put("key","");
		paraMap.put("keyType","0");
		paraMap.put("currPage",""+currPage);
		JsonObjectRequest jar = new JsonObjectRequest(
				DataHandler.getBuildUrl(paraMap), null, listen, errListen);
		
		// Timeout of 50000 ms, one retry, backoff multiplier 1.0.
		jar.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
		requen.add(jar);

	}

	/**
	 * 数据刷新监听
	 */
	private Response.Listener<JSONObject> refreshListen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jobj) {
            Log.e("收款明细中的数据（已收）----------", jobj.toString());
            // Stopped first so the indicator ends even when getError is not -1.
            mInvestPullRefresh.onPullDownRefreshComplete();
            if (JSONManager.getError(jobj) ==-1) {
                try {
					// Page 1 is now shown, so the next pull-up requests page 2.
					currPage = 2;
                    JSONArray jArr = jobj.getJSONArray("list");
                    mData.clear();
                    for	(int i = 0; i < jArr.length(); i++) {
                        mData.add(JSON.parseObject(jArr.get(i).toString(), PaymentBean01.class));
                    }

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
				// Needs error -1, a positive totalNum and a non-empty list; if any check fails,
				// currPage is unchanged and the same page is requested again.
				if (response.getInt("error") == -1 && response.getInt("totalNum") > 0) {
					JSONArray jary = response.getJSONArray("list");
					if (jary.length() > 0) {
						currPage++;
						for (int i = 0; i < jary.length(); i++) {
							PaymentBean01 invest = JSON.parseObject(jary.getJSONObject(i).toString(),PaymentBean01.class);
							mData.add(invest);
						}
						paymentAdapter1.notifyDataSetChanged();
						// Example with totalNum 12 and 5 rows per page: refresh gives 5, and a
						// load-more gives 10 with more data on and currPage 3. The next load-more
						// gives 12, which equals totalNum, so more data is switched off.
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
	private Response.ErrorListener errListen = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// Shared by both request kinds, so both the pull-down and pull-up indicators are
			// completed.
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
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent it = new Intent();
		Bundle extras = new Bundle();
		// A row with status -7 only shows a "已转出" toast. Other rows open
		// FinancialBillDetailActivity with their sign as billId and request code 173.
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
