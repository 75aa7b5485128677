/*
 * Shows a home borrowing screen inside a pull-to-refresh scroll container and sends each of its
 * three entry rows either to login or to the matching activity. On activity creation it first asks
 * the server for a logged-in user's promotion data, then inflates the content into the refreshable
 * view and prepares the parameters for the page request. A successful promotion reply stores a URL
 * path and, when the borrow flag is "0", shows an advert popup half a second later. A click on the
 * view with id hyj_adv_jump turns that stored path into a signed URL and opens it in a web view,
 * while pull-down calls requestData, whose listeners switch the load status box between success
 * and failure.
 */
package com.rennevel.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.activity.AppBorrowAmallActivity;
import com.rennevel.activity.CreditBorrowActivity;
import com.rennevel.activity.HeYiJieBorrowingRecordActivity;
import com.rennevel.activity.LoginActivity;
import com.rennevel.engine.DataHandler;
import com.rennevel.engine.ServerConfig;
import com.rennevel.manager.JSONManager;
import com.rennevel.pagerindicator.AutoLoopViewPager;
import com.rennevel.popupw.HaoYiJieAdvertsingPopuwindow;
import com.rennevel.pulltorefresh.PullToRefreshBase;
import com.rennevel.pulltorefresh.PullToRefreshScrollView;
import com.rennevel.view.LoadStatusBox;
import com.rennevel.webview.ContractWebViewActivity;
import com.shove.gateway.GeneralRestGateway;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 首页借款界面
 * 
 * 
 */
public class HaoYiJieHomeFragmentChange extends BaseFragment implements View.OnClickListener {

	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	/**
	 * requestData runs only while this is at most 0, and requestData sets it back to 0 before each
	 * request.
	 */
	private int progress = 0;
	private PullToRefreshScrollView mainLayout;

	private AutoLoopViewPager loopView;
	List<Map<String, Object>> mData;
	List<Map<String, Object>> mData2;

	/**
	 * Set true by a pull-down gesture and cleared when the page request fails or no network is
	 * found.
	 */
	public boolean isManually;
	private LinearLayout mainLinearLayout;
	private TextView borrowing_record;
	private ImageView advertising;
	private RelativeLayout consume_rl;
	private RelativeLayout small_rl;

	/**
	 * Shared Volley queue from the application; it must be set before inAdv adds its request.
	 */
	private RequestQueue requen;
	private Map<String, String> paraMap;
	private LoadStatusBox loadbox;

	private FrameLayout slider;
	/**
	 * Filled only by a successful promotion reply; while it is empty the advert jump click does
	 * nothing.
	 */
	private String cooperationPlatformUrl = "";
	private  HaoYiJieAdvertsingPopuwindow haoYiJieAdvertsing;
	/**
	 * The value "0" is the only one that shows the advert popup.
	 */
	private String enableBorrow;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The receiver registered here is unregistered in onDetach, so both calls must stay
		// paired.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.haoyidai.refresh_index");
		getActivity().registerReceiver(mRefreshReceiver, filter);
	}
	
	
	@Override
	public void onDetach() {
		super.onDetach();
		if (fa != null) {
			getActivity().unregisterReceiver(mRefreshReceiver);
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.layout_home_container, container, false);
	}

	private BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

		}
	};


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		requen = BaseApplication.getInstance().getRequestQueue();
		 // The popup must exist before inAdv, because the promotion reply shows it.
		 haoYiJieAdvertsing=new HaoYiJieAdvertsingPopuwindow(getActivity(), this);
		// Volley delivers replies on the main thread, so succeedRespon cannot run before initView
		// has set mainLayout, which the popup is anchored to.
		inAdv();
		initView();
		initData();
	}

	private Map<String,Object> mDataHyj;
	private void inAdv() {
		Map<String, String> map = DataHandler.getNewParameters("223");
		BaseApplication ba = (BaseApplication) fa.getApplication();

		// Users who are not logged in send no request, so they never see the popup and the jump
		// click stays inert.
		if (ba.getUser_2().isLogged()) {
			map.put("id", ba.getUser_2().getId());
			JsonObjectRequest request2 = new JsonObjectRequest(DataHandler.getBuildUrl(map), null, succeedRespon, error);
			// 50 s timeout with one retry; a backoff multiplier of 1 doubles the timeout, so the
			// retry waits up to 100 s.
			request2.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
			requen.add(request2);
		}

	}

	private Response.Listener<JSONObject> succeedRespon = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jobj) {
			mDataHyj = JSONManager.getMapForJson(jobj);

			int err = JSONManager.getError(jobj);
			// An error value of -1 means success; any other value only shows the server's message.
			if (err == -1) {
				cooperationPlatformUrl = mDataHyj.get("url").toString();
				enableBorrow = mDataHyj.get("enableBorrow").toString();
				if (enableBorrow.equals("0")) {
				// The Handler binds to the main looper because this reply runs on the main thread;
				// any exception from showing the popup is printed and the popup is skipped.
				Handler handler = new Handler() {
				};
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							try {
								haoYiJieAdvertsing.showAtLocation(mainLayout, Gravity.BOTTOM, 0, 0);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, 500);
				}
			} else if (err == -3) {
				Toast.makeText(fa, JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(fa, JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
			}
		}
	};



	private Response.ErrorListener error = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// Network and HTTP failures of the promotion request are all handed to DataHandler.
			DataHandler.errorHandler(fa, error);
		}
	};



	/**
	 * Ends the refresh animation, and stamps the label only when asked; every caller here passes
	 * false.
	 */
	private void resetPullDownView(boolean updateTime) {
		mainLayout.onPullDownRefreshComplete();
		if (updateTime) {
			mainLayout.setLastUpdatedLabel(mDateFormat.format(new Date()));
		}
	}

	private void initView() {
		mainLayout = (PullToRefreshScrollView) fa.findViewById(R.id.home_container);
		// The container stays hidden until the content is inflated, so an exception before the
		// later VISIBLE call leaves it hidden.
		mainLayout.setVisibility(View.GONE);
		mainLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// The refresh indicator is closed at once instead of waiting for the network
				// reply.
				mainLayout.onPullDownRefreshComplete();

				if (!isManually){
					isManually = true;
				}

				if (progress <= 0) {
					progress = 0;
					requestData();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

			}
		});

		try {
			// The content is inflated into the scroll view's child, and its views are looked up
			// through the activity, so their ids must be unique within that activity.
			View.inflate(fa, R.layout.apply_for_loan_activity, mainLayout.getRefreshableView());

			mainLinearLayout = (LinearLayout) fa.findViewById(R.id.mian_layout);
			advertising = (ImageView) fa.findViewById(R.id.advertising);
			borrowing_record = (TextView) fa.findViewById(R.id.borrowing_record);
			small_rl = (RelativeLayout) fa.findViewById(R.id.small_rl);
			consume_rl = (RelativeLayout) fa.findViewById(R.id.consume_rl);
			borrowing_record.setOnClickListener(this);
			small_rl.setOnClickListener(this);
			consume_rl.setOnClickListener(this);

			loadbox = (LoadStatusBox) fa.findViewById(R.id.loadStatusBox);
			loadbox.setOnClickListener(this);
			// initData runs next and calls loading(), so the box ends up in the loading state
			// until a request resolves.
			loadbox.success();
			mainLayout.setVisibility(View.VISIBLE);
			mainLinearLayout.invalidate();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initData() {
		try {
			// requestData builds its URL from this map, so it depends on initData having run
			// first.
			paraMap = DataHandler.getNewParameters("122");
			requen = BaseApplication.getInstance().getRequestQueue();
			loadbox.loading();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void updateAdsViewHeight() {
		slider = (FrameLayout) fa.findViewById(R.id.slider1);
		DisplayMetrics dm = new DisplayMetrics();
		fa.getWindowManager().getDefaultDisplay().getMetrics(dm);

		ViewGroup.LayoutParams params = slider.getLayoutParams();
		// The height follows the screen width at a ratio of 614 to 1080, e.g. a 720 px width gives
		// 720*614/1080 = 409 px after integer division.
		params.height = dm.widthPixels * 614 / 1080;
		slider.setLayoutParams(params);
	}

	public void requestData() {
		progress = 0;
		// Without a network no request is sent: the refresh is reset and the box shows failure.
		if (!DataHandler.isNetworkConnected(fa)) {
			isManually = false;
			resetPullDownView(false);
			try {
				loadbox.failed();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(paraMap), null, successLisen, errListen);
			request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
			requen.add(request);
		}
	}

	private Response.Listener<JSONObject> successLisen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			try {
				// getInt throws when "error" is missing; the exception is caught and the box keeps
				// its state.
				int err = response.getInt("error");
				if (err == -1) {
					loadbox.success();
				} else {
					// A reply with an error value other than -1 goes through errListen, so it gets
					// the same failure display as a network error.
					errListen.onErrorResponse(new VolleyError("请求出现错误"));
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	};

	private Response.ErrorListener errListen = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			try {
				loadbox.failed();
			} catch (Exception e) {
				e.printStackTrace();
			}
			isManually = false;
			resetPullDownView(false);
		}
	};

	@Override
	public void onClick(View v) {
		// Each of the three rows follows one rule: a user who is not logged in gets LoginActivity
		// and the host activity is finished, and a logged-in user gets that row's screen.
		switch (v.getId()) {
		//查看借款记录
		case R.id.borrowing_record:
			if (!BaseApplication.getInstance().getUser_2().isLogged()) {
				Intent intent = new Intent(fa, LoginActivity.class);
				startActivityForResult(intent, 1);
				getActivity().finish();
			} else {
				Intent borrowing = new Intent(getActivity(), HeYiJieBorrowingRecordActivity.class);
				startActivity(borrowing);
			}
			break;
		//借款进入
		case R.id.small_rl:
			if (!BaseApplication.getInstance().getUser_2().isLogged()) {
				Intent intent = new Intent(fa, LoginActivity.class);
				startActivityForResult(intent, 1);
				getActivity().finish();
			} else {
				Intent intent_btn = new Intent(getActivity(), AppBorrowAmallActivity.class);
				startActivity(intent_btn);
			}
			break;
		//账单消费进入
		case R.id.consume_rl:
			if (!BaseApplication.getInstance().getUser_2().isLogged()) {
				Intent intent = new Intent(fa, LoginActivity.class);
				startActivityForResult(intent, 1);
				getActivity().finish();
			} else {
				Intent credit = new Intent(getActivity(), CreditBorrowActivity.class);
				startActivity(credit);
			}
			break;
		case R.id.hyj_adv_jump:
		if (!TextUtils.isEmpty(cooperationPlatformUrl)) {
		try {
			Map<String, String> mapA = DataHandler.getNewParameters("222");
			mapA.put("id", ((BaseApplication) fa.getApplication()).getUser_2().getId());
			mapA.put("promotion_id", "1");
			// The server root and the stored path are joined and signed with ServerConfig.KEY plus
			// the parameters; on an encoding failure nothing opens and the popup stays.
			String urlCold = GeneralRestGateway.buildUrl(ServerConfig.getServerRoot() + cooperationPlatformUrl, ServerConfig.KEY, mapA);
			Intent opera = new Intent(fa, ContractWebViewActivity.class);
			opera.putExtra("mUrl", urlCold);
			startActivity(opera);
			// The popup is dismissed only after the web view has been started.
			haoYiJieAdvertsing.dismiss();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		}
		break;
		
		default:
			break;
		}

	}

}
