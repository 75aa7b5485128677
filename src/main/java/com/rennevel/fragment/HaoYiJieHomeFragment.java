/*
 * Home screen fragment that shows either a loan entry panel or a list of partner platforms, and
 * logs entry to and exit from the screen on the server. onCreateView inflates the layout, wires
 * the clicks and binds mLata to the list adapter. onActivityCreated then takes the shared Volley
 * queue and, for a logged-in user, sends two requests: the reply to one arrives on handBid, which
 * picks the visible panel, and the reply to the other on handBidView, which refills mLata. It then
 * reads device identifiers, which saveNode sends with an "in" record; onDestroy sends the matching
 * "out" record.
 */
package com.rennevel.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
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
import com.rennevel.adapter.ThirdPlatFormAdapter;
import com.rennevel.engine.DataHandler;
import com.rennevel.engine.ServerConfig;
import com.rennevel.entity.ThirdPlatformBean;
import com.rennevel.manager.JSONManager;
import com.rennevel.pagerindicator.AutoLoopViewPager;
import com.rennevel.popupw.HaoYiJieAdvertsingPopuwindow;
import com.rennevel.pulltorefresh.PullToRefreshScrollView;
import com.rennevel.webview.ContractWebViewActivity;
import com.shove.gateway.GeneralRestGateway;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: HaoYiJieHomeFragment
 * @Description: 好易借首页
 */
public class HaoYiJieHomeFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	private TextView borrowing_record;
	private ImageView advertising;// 广告活动布局背景图
	List<Map<String, Object>> mData, mData2;
	/**
	 * Parsed body of the last "223" reply with error -1; its "url" and "enableBorrow" entries are
	 * copied into cooperationPlatformUrl and enableBorrow.
	 */
	private Map<String, Object> mDataHyj;
	private PullToRefreshScrollView mainLayout;
	/**
	 * Parsed body of the last "221" reply, stored before its error code is checked.
	 */
	private Map<String, Object> mDataThird;
	/**
	 * Shared Volley queue taken from the application in onActivityCreated; every request here goes
	 * through it, so it is null before that point.
	 */
	private RequestQueue requen;
	private Map<String, String> paraMap;
	private LinearLayout small_loan;
	private LinearLayout mainLinearLayout;
	private AutoLoopViewPager loopView;
	private ThirdPlatFormAdapter formAdapter;
	private ListView list_view;
	private LinearLayout third_guide;
	private RelativeLayout small_rl, consume_rl;
	private HaoYiJieAdvertsingPopuwindow haoYiJieAdvertsing;
	private ThirdPlatformBean platformBean;
	/**
	 * Backing list of the partner list adapter, created in onCreateView, refilled in place by
	 * handBidView and indexed by onItemClick, so it must stay the same instance the adapter holds.
	 */
	private List<ThirdPlatformBean> mLata;
	// SimpleDateFormat
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");

	// 获取第三方平台URL
	private String cooperationPlatformUrl = "";
	/**
	 * "0" shows the partner list and any other value shows the loan panel; set only by a "223"
	 * reply with error -1.
	 */
	private String enableBorrow;

	private String borrow_expert = "https://partner-one.example/register/login?channel=CHANNEL_ID";
	private String flash_silver = "http://partner-two.example/wep/share/simple_h5.html?version=h5&channelId=CHANNEL_ID&channelCode=CHANNEL_CODE";
	private String cash_man = "http://partner-three.example/act/light-loan-beta?invite_code=INVITE_CODE&user_from=USER_FROM&id=1";
	private String letter_rich = "https://partner-four.example/localMarket/index.html?c=&s=SOURCE&salesmanNo=SALESMAN_NO&agentNo=AGENT_NO";

	private View view;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// 注册刷新广播接收器
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.haoyidai.refresh_index");
		// Registered on the hosting activity here and unregistered in onDetach, so the two calls
		// stay paired across attach and detach.
		getActivity().registerReceiver(mRefreshReceiver, filter);
	}

	/**
	 * Skips the first time the fragment becomes visible; on later visible callbacks a logged-out
	 * user gets the loan panel instead of the partner list.
	 */
	private boolean isFirst = true;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			if (isFirst) {
				isFirst = false;
			} else {
				// Undoes a partner list chosen by an earlier handBid reply once the user is no
				// longer logged in.
				BaseApplication ba = (BaseApplication) fa.getApplication();
				if (!ba.getUser_2().isLogged()) {
					small_loan.setVisibility(View.VISIBLE);
					third_guide.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (fa != null) {
			getActivity().unregisterReceiver(mRefreshReceiver);
		}
	}

	private BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};

	//判断好易借的合作平台是否到期，如果到期显示第三方平台
	private Handler handBid = new Handler() {
		// Receives the "223" reply as a JSONObject in msg.obj; only error -1 changes the panels.
		// Example: enableBorrow "0" hides small_loan and shows third_guide, "1" does the reverse.
		// A missing key throws, and the exception is caught and printed with nothing changed.
		@Override
		public void handleMessage(Message msg) {
			JSONObject js = (JSONObject) msg.obj;
			try {
				int error = js.getInt("error");
				switch (error) {
					case -1:
						mDataHyj = JSONManager.getMapForJson(js);
						// Kept for the hyj_adv_jump click, which opens a page only when this is
						// not empty.
						cooperationPlatformUrl = mDataHyj.get("url").toString();
						// 判断是否到期	 0：到期
						enableBorrow = mDataHyj.get("enableBorrow").toString();
						if (enableBorrow.equals("0")) {
							small_loan.setVisibility(View.GONE);
							third_guide.setVisibility(View.VISIBLE);
						} else {
							small_loan.setVisibility(View.VISIBLE);
							third_guide.setVisibility(View.GONE);
						}
						break;
					default:
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	//获取第三方平台的列表信息。
	private Handler handBidView = new Handler() {
		// Receives the "221" reply; on error -1 it rebuilds mLata from the "promotions" array,
		// parsing each element into a ThirdPlatformBean with fastjson.
		@Override
		public void handleMessage(Message msg) {
			JSONObject js = (JSONObject) msg.obj;
			mDataThird = JSONManager.getMapForJson(js);
			try {
				int error = js.getInt("error");
				switch (error) {
					case -1:
						int len = js.getJSONArray("promotions").length();
						// Cleared before refilling so that a repeated reply does not duplicate
						// rows.
						mLata.clear();
						if (len > 0) {
							for (int i = 0; i < len; i++) {
								// platformBean is overwritten on each pass, so only the last
								// parsed element stays in that field.
								platformBean = JSON.parseObject(js.getJSONArray("promotions").get(i).toString(), ThirdPlatformBean.class);
								mLata.add(platformBean);
							}
							// Notifying once after the loop redraws the list for all added rows.
							formAdapter.notifyDataSetChanged();
						}
						break;
					default:
						break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The queue and the popup are set up before the calls below, which use requen; inTelephone
		// must run before saveNode, which sends the imei list and mtype that inTelephone fills.
		requen = BaseApplication.getInstance().getRequestQueue();
		haoYiJieAdvertsing = new HaoYiJieAdvertsingPopuwindow(getActivity(), this);
		// 首页活动
		inAdv();
		// 查询合作平台列表
		inView();
		// 获取用户手机的 imei
		inTelephone();
		// Sent as module_id in the entry record; onDestroy sets the same value before the exit
		// record.
		moduld_id = "首页";
		//进入节点
		saveNode();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.apply_for_loan_activity, container, false);
		mainLinearLayout = (LinearLayout) view.findViewById(R.id.mian_layout);
		advertising = (ImageView) view.findViewById(R.id.advertising);
		borrowing_record = (TextView) view.findViewById(R.id.borrowing_record);
		small_rl = (RelativeLayout) view.findViewById(R.id.small_rl);
		consume_rl = (RelativeLayout) view.findViewById(R.id.consume_rl);
		small_loan = (LinearLayout) view.findViewById(R.id.small_loan);
		// 借款记录
		borrowing_record.setOnClickListener(this);
		small_rl.setOnClickListener(this);
		consume_rl.setOnClickListener(this);
		third_guide = (LinearLayout) view.findViewById(R.id.third_guide);
		// Created here and handed to the adapter, so handBidView's in-place updates reach the
		// list.
		mLata = new ArrayList<>();
		// 合作平台列表
		list_view = (ListView) view.findViewById(R.id.list_view);
		list_view.setDividerHeight(0);
		formAdapter = new ThirdPlatFormAdapter(getActivity(), mLata);
		list_view.setAdapter(formAdapter);
		list_view.setOnItemClickListener(this);
		return view;
	}

	//请求广告活动接口
	private void inAdv() {
		// Builds parameters for action "223" and sends them with the user id only for a logged-in
		// user; without a login handBid never runs and the panels keep their layout defaults.
		Map<String, String> map = DataHandler.getNewParameters("223");
		BaseApplication ba = (BaseApplication) fa.getApplication();
		if (ba.getUser_2().isLogged()) {
			map.put("id", ba.getUser_2().getId());
			DataHandler.sendTrueRequest(requen, map, getActivity(), handBid, true);
		}
	}

	//请求合作平台列表数据
	private void inView() {
		// Same login gate as inAdv for action "221"; without a login mLata stays empty and the
		// partner list shows no rows.
		Map<String, String> map = DataHandler.getNewParameters("221");
		BaseApplication ba = (BaseApplication) fa.getApplication();
		if (ba.getUser_2().isLogged()) {
			map.put("id", ba.getUser_2().getId());
			DataHandler.sendTrueRequest(requen, map, getActivity(), handBidView, true);
		}
	}

	@Override
	public void onClick(View v) {
		// The first three ids share one rule: a logged-out user is sent to LoginActivity and the
		// hosting activity is finished, while a logged-in user opens the screen for that row.
		switch (v.getId()) {
			case R.id.borrowing_record:
				// 借款记录，未登录时先去登录
				if (!BaseApplication.getInstance().getUser_2().isLogged()) {
					Intent intent = new Intent(fa, LoginActivity.class);
					startActivityForResult(intent, 1);
					getActivity().finish();
				} else {
					Intent borrowing = new Intent(getActivity(), HeYiJieBorrowingRecordActivity.class);
					startActivity(borrowing);
				}
				break;
			case R.id.small_rl:
				// 小额贷
				if (!BaseApplication.getInstance().getUser_2().isLogged()) {
					Intent intent = new Intent(fa, LoginActivity.class);
					startActivityForResult(intent, 1);
					getActivity().finish();
				} else {
					Intent intent_btn = new Intent(getActivity(), AppBorrowAmallActivity.class);
					startActivity(intent_btn);
				}
				break;
			case R.id.consume_rl:
				// 消费金融
				if (!BaseApplication.getInstance().getUser_2().isLogged()) {
					Intent intent = new Intent(fa, LoginActivity.class);
					startActivityForResult(intent, 1);
					getActivity().finish();
				} else {
					Intent credit = new Intent(getActivity(), CreditBorrowActivity.class);
					startActivity(credit);
				}
				break;
			// Handles the jump view id; the popup created in onActivityCreated is given this
			// fragment and is dismissed after the page opens.
			case R.id.hyj_adv_jump:
				// 广告页跳转
				if (!TextUtils.isEmpty(cooperationPlatformUrl)) {
					try {
						// Action "222", the user id and promotion_id "1" are signed into a URL
						// made of the server root plus the path from the "223" reply, and that URL
						// is opened in ContractWebViewActivity; if building fails, the exception
						// is printed and the popup stays open.
						Map<String, String> mapA = DataHandler.getNewParameters("222");
						mapA.put("id", ((BaseApplication) fa.getApplication()).getUser_2().getId());
						mapA.put("promotion_id", "1");
						String urlCold = GeneralRestGateway.buildUrl(ServerConfig.getServerRoot() + cooperationPlatformUrl, ServerConfig.KEY, mapA);
						Intent opera = new Intent(fa, ContractWebViewActivity.class);
						opera.putExtra("mUrl", urlCold);
						startActivity(opera);
						haoYiJieAdvertsing.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes mLata directly because the adapter was built over the same list; the
		// bean's url is opened as given, without the signing used by the popup jump.
		String url = mLata.get(position).getUrl();
		Intent thire = new Intent(fa, ContractWebViewActivity.class);
		thire.putExtra("mUrl", url);
		startActivity(thire);
	}

	/**
	 * 保存节点的回调
	 */
	private Response.Listener<JSONObject> succeedSaveNode = new Response.Listener<JSONObject>() {
		// Shared by the entry and exit records; every error code, including -1 and -3, is ignored.
		@Override
		public void onResponse(JSONObject jobj) {
			try {
				int error = JSONManager.getError(jobj);
				switch (error) {
					case -1:
						break;
					case -3:

						break;
					default:
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	//error监听
	private Response.ErrorListener error = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// Hands a Volley failure of either node record to DataHandler.errorHandler.
			DataHandler.errorHandler(fa, error);
		}

	};

	//需要的参数声明
	ArrayList<String> imei;
	/**
	 * Set by onActivityCreated and onDestroy and read by both node records; mtype stays null if
	 * inTelephone throws before setting it, and is then sent as the string "null".
	 */
	private String moduld_id;
	private String mtype;
	TelephonyManager telephonyManager;
	String serialnum = "";

	//获取手机的IMEI,手机型号,序列号
	@TargetApi(Build.VERSION_CODES.M)
	private void inTelephone() {
		// Holds one entry per SIM slot on API 23 and later and one entry below that; a null id is
		// added as is. Any exception, such as a missing phone-state permission, stops the method
		// at that point and leaves the later values unset.
		imei = new ArrayList<>();
		try {
			telephonyManager = (TelephonyManager) getActivity().getSystemService(getActivity().TELEPHONY_SERVICE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				for (int slot = 0; slot < telephonyManager.getPhoneCount(); slot++) {
					String imeiId = telephonyManager.getDeviceId(slot);
					imei.add(imeiId);
				}
			} else {
				String imeiId = telephonyManager.getDeviceId();
				imei.add(imeiId);
			}
			mtype = Build.MODEL;
			// SystemProperties is not public SDK API, so it is reached by reflection; "unknown" is
			// returned when ro.serialno is unset.
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class, String.class);
			serialnum = (String) (get.invoke(c, "ro.serialno", "unknown"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//进入节点
	private void saveNode() {
		// Logs entry under action "226", with user id "0" for a logged-out user; device_id is the
		// list's toString, so two slots give "[id1, id2]". The request has a 50-second timeout and
		// one retry.
		Map<String, String> map = DataHandler.getNewParameters("226");
		BaseApplication ba = (BaseApplication) fa.getApplication();
		String id = "0";
		if (ba.getUser_2().isLogged()) {
			id = ba.getUser_2().getId() + "";
		}
		map.put("user_id", id + "");
		map.put("device_id", imei + "");
		map.put("product_name", "好易借");
		map.put("device_brands", mtype + "");
		map.put("module_id", moduld_id + "");
		map.put("src_type", "2");
		map.put("direction", "in");
		// 构建请求
		JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(map), null, succeedSaveNode, error);
		// 设置超时与重试
		request.setRetryPolicy(new DefaultRetryPolicy(50 * 1000, 1, 1.0f));
		requen.add(request);
	}

	//出节点
	private void saveNodeOut() {
		// Mirrors saveNode field for field, differing only in direction "out".
		Map<String, String> map = DataHandler.getNewParameters("226");
		BaseApplication ba = (BaseApplication) fa.getApplication();
		String id = "0";
		if (ba.getUser_2().isLogged()) {
			id = ba.getUser_2().getId() + "";
		}
		map.put("user_id", id + "");
		map.put("device_id", imei + "");
		map.put("product_name", "好易借");
		map.put("device_brands", mtype + "");
		map.put("module_id", moduld_id + "");
		map.put("src_type", "2");
		map.put("direction", "out");
		//构建请求
		JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(map), null, succeedSaveNode, error);
		//设置超时与重试
		request.setRetryPolicy(new DefaultRetryPolicy(50 * 1000, 1, 1.0f));
		requen.add(request);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// module_id is set again before the exit record so that it matches the value sent on
		// entry.
		moduld_id = "首页";
		saveNodeOut();
	}
}
