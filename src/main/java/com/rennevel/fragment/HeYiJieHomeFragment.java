/*
 * Shows a home screen where the user picks an amount and a term from two rows of tappable text
 * views before applying. initView inflates the content into the pull-to-refresh container, puts
 * two amount views and two term views into lists, and initSelect styles them and wires their
 * clicks. Those clicks go to selectMoneyText and selectDateText, which restyle the row and store
 * howMoney or howDay. The apply button passes these two strings to the borrow activity when the
 * user is logged in and opens login otherwise, while pull-down sends the page request, whose error
 * path marks the load box failed.
 */
package com.rennevel.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.activity.AppBorrowAmallActivity;
import com.rennevel.activity.HeYiJieBorrowingRecordActivity;
import com.rennevel.activity.LoginActivity;
import com.rennevel.engine.DataHandler;
import com.rennevel.pagerindicator.AutoLoopViewPager;
import com.rennevel.pulltorefresh.PullToRefreshBase;
import com.rennevel.pulltorefresh.PullToRefreshScrollView;
import com.rennevel.view.LoadStatusBox;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 和易借首页
 * 
 * 
 */
public class HeYiJieHomeFragment extends BaseFragment implements View.OnClickListener {

	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	private int progress = 0;
	private PullToRefreshScrollView mainLayout;

	private AutoLoopViewPager loopView;
	List<Map<String, Object>> mData;
	List<Map<String, Object>> mData2;

	public boolean isManually;
	private LinearLayout mainLinearLayout;
	private TextView borrowing_record;
	private Button apply_for;
	private ImageView advertising;

	private RequestQueue requen;
	private Map<String, String> paraMap;
	private LoadStatusBox loadbox;

	private FrameLayout slider;

	private TextView num_money1;
	private TextView num_money2;
	private TextView num_money3;
	private TextView num_date1;
	private TextView num_date2;
	private TextView num_date3;
	/**
	 * A view's position in its list is its index, which the view also keeps in its tag and which
	 * the select methods map to a value.
	 */
	private ArrayList<TextView> moneyList = new ArrayList<TextView>();
	private ArrayList<TextView> dateList = new ArrayList<TextView>();
	/**
	 * The defaults match index 0, which initSelect marks as selected.
	 */
	private String howMoney = "500";
	private String howDay = "7";

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.haoyidai.refresh_index");
		// The receiver registered here is unregistered in onDetach.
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

		// initView must run first, because initData calls loading() on the box that initView looks
		// up.
		initView();
		initData();
	}

	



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
		mainLayout.setVisibility(View.GONE);
		mainLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// The indicator is closed at once instead of waiting for the network reply.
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
			View.inflate(fa, R.layout.haoyidai_home_content, mainLayout.getRefreshableView());

			mainLinearLayout = (LinearLayout) fa.findViewById(R.id.mian_layout);
			advertising = (ImageView) fa.findViewById(R.id.advertising);
			apply_for = (Button) fa.findViewById(R.id.apply_for);
			borrowing_record = (TextView) fa.findViewById(R.id.borrowing_record);
			num_money1 = (TextView) fa.findViewById(R.id.num_money1);
			num_money2 = (TextView) fa.findViewById(R.id.num_money2);
			num_date1 = (TextView) fa.findViewById(R.id.num_date1);
			num_date3 = (TextView) fa.findViewById(R.id.num_date3);
			
			// List order sets the indices: num_money1 is 0 and num_money2 is 1, num_date1 is 0 and
			// num_date3 is 1, so tapping num_date3 sets howDay to "14".
			moneyList.add(num_money1);
			moneyList.add(num_money2);
			dateList.add(num_date1);
			dateList.add(num_date3);
			
			apply_for.setOnClickListener(this);
			borrowing_record.setOnClickListener(this);
			initSelect();

			loadbox = (LoadStatusBox) fa.findViewById(R.id.loadStatusBox);
			loadbox.setOnClickListener(this);
			loadbox.success();
			mainLayout.setVisibility(View.VISIBLE);
			mainLinearLayout.invalidate();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * setTextSize takes sp, so dividing by scaledDensity gives a fixed pixel size: with
	 * scaledDensity 3.0, 60/3 = 20 sp, which is 60 px on every screen.
	 */
	private void initSelect() {
		for(int i = 0;i<moneyList.size();i++){
			// Index 0 is highlighted to match the default howMoney, but it stays at 60 px until it
			// is tapped.
			moneyList.get(0).setSelected(true);
			moneyList.get(0).setTextColor(getResources().getColor(R.color.hyj_blue));
			float fontScale = getActivity().getResources().getDisplayMetrics().scaledDensity;
			moneyList.get(i).setTextSize(60f / fontScale);
			moneyList.get(i).setText(i == 0 ? "500" : "1000");// the layout's 600/1200 are AppBorrowAmallFragment's
			// The tag holds the index that the click listener reads back.
			moneyList.get(i).setTag(Integer.valueOf(i));
			moneyList.get(i).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int index = (Integer) v.getTag();
					selectMoneyText(index);
				}
			});
		}
		for(int i = 0;i<dateList.size();i++){
			dateList.get(0).setSelected(true);
			dateList.get(0).setTextColor(getResources().getColor(R.color.hyj_blue));
			float fontScale = getActivity().getResources().getDisplayMetrics().scaledDensity;
			dateList.get(i).setTextSize(60f / fontScale);
			dateList.get(i).setTag(Integer.valueOf(i));
			dateList.get(i).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int index = (Integer) v.getTag();
					selectDateText(index);
				}
			});
		}
	}
	/**
	 * Only the view at index is enlarged to 70 px and coloured blue, and the others go back to 60
	 * px grey; then index 0 maps to "500", 1 to "1000", and any other value to "2000".
	 */
	private void selectMoneyText(int index){
		float fontScale = getActivity().getResources().getDisplayMetrics().scaledDensity;
		for(int i = 0;i<moneyList.size();i++){
			if(i == index){
				moneyList.get(i).setSelected(true);
				moneyList.get(i).setTextSize(70f / fontScale);
				moneyList.get(i).setTextColor(getResources().getColor(R.color.hyj_blue));
			}else{
				moneyList.get(i).setTextSize(60f / fontScale);
				moneyList.get(i).setSelected(false);
				moneyList.get(i).setTextColor(getResources().getColor(R.color.text_gray_light));
			}
		}
		if(index == 0){
			howMoney = "500";
		}else if(index == 1){
			howMoney = "1000";
		}else{
			howMoney = "2000";
		}
	}
	/**
	 * Works the same way for terms: index 0 maps to "7", 1 to "14", and any other value to "28".
	 */
	private void selectDateText(int index){
		float fontScale = getActivity().getResources().getDisplayMetrics().scaledDensity;
		for(int i = 0;i<dateList.size();i++){
			if(i == index){
				dateList.get(i).setSelected(true);
				dateList.get(i).setTextSize(70f / fontScale);
				dateList.get(i).setTextColor(getResources().getColor(R.color.hyj_blue));
			}else{
				dateList.get(i).setSelected(false);
				dateList.get(i).setTextSize(60f / fontScale);
				dateList.get(i).setTextColor(getResources().getColor(R.color.text_gray_light));
			}
		}
		if(index == 0){
			howDay = "7";
		}else if(index == 1){
			howDay = "14";
		}else{
			howDay = "28";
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
		// The height follows the screen width at a ratio of 614 to 1080, e.g. a 1080 px width
		// gives 614 px.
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
			// 50 s timeout with one retry; a multiplier of 1 doubles the timeout, so the retry
			// waits up to 100 s.
			request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
			requen.add(request);
		}
	}

	private Response.Listener<JSONObject> successLisen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			Log.e("首页面11=======","2345");
			try {
				int err = response.getInt("error");
				// An error value other than -1 goes through errListen, so it gets the same display
				// as a network failure.
				if (err != -1) {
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
		// For both cases, a user who is not logged in gets LoginActivity and the host activity is
		// finished.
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
		case R.id.apply_for:
			if (!BaseApplication.getInstance().getUser_2().isLogged()) {
				Intent intent = new Intent(fa, LoginActivity.class);
				startActivityForResult(intent, 1);
				getActivity().finish();
			} else {
				Intent intent_btn = new Intent(getActivity(), AppBorrowAmallActivity.class);
				// The selected amount and term go along as string extras, e.g. "1000" and "14"
				// after tapping the second view in each row.
				intent_btn.putExtra("howMoney", howMoney);
				intent_btn.putExtra("howDay", howDay);
				startActivity(intent_btn);
			}
			break;
		
		default:
			break;
		}

	}

}
