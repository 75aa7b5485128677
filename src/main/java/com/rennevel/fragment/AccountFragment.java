/*
 * Shows the logged-in user's account summary and routes menu taps to other screens. initData asks
 * for the current user's account only when someone is logged in. succeedRespon parses the reply
 * into a UserAccount with fastjson and fills the name, status, balances and avatar, while error
 * passes failures to DataHandler.errorHandler. Data is reloaded in onActivityCreated, in every
 * onResume and whenever the RefreshAccountFragment broadcast arrives. onClick sends a logged-out
 * user to LoginActivity whatever was tapped. setExit puts the screen back into its logged-out
 * state. initView must run before any reply arrives, because the listeners write into the views it
 * looks up.
 */
package com.rennevel.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.activity.AccountInfoActivity;
import com.rennevel.activity.AccountSecurityActivity;
import com.rennevel.activity.CreditSetActivity;
import com.rennevel.activity.LoginActivity;
import com.rennevel.activity.MoreActivity2;
import com.rennevel.activity.MyBillAct;
import com.rennevel.activity.MyBillRecordActivity;
import com.rennevel.activity.PersonSetActivity;
import com.rennevel.activity.WebViewActivity;
import com.rennevel.activity.WithdrawCashActivity;
import com.rennevel.engine.DataHandler;
import com.rennevel.entity.UserAccount;
import com.rennevel.manager.ImageManager;
import com.rennevel.manager.JSONManager;
import com.rennevel.manager.PersonUtils;
import com.rennevel.manager.UIManager;
import com.rennevel.pulltorefresh.PullToRefreshBase;
import com.rennevel.pulltorefresh.PullToRefreshScrollView;

import java.util.Map;

import org.json.JSONObject;

/**
 * 账户页面
 */
public class AccountFragment extends BaseFragment implements View.OnClickListener {

	private UserAccount user;
	/** 上下滚动的布局 */
	private PullToRefreshScrollView accountLayout;
	private RequestQueue requen;
	/**
	 * Public flag; the first pull-down sets it true, and further pulls do nothing while it stays
	 * true.
	 */
	public boolean isManually;

	/** 昵称 */
	private TextView userName_tv;
	/** 是否VIP */
	private TextView vip_tv;
	/** 帐户总额 */
	private TextView balanceSum_tv;
	/** 可用余额 */
	private TextView userBalance_tv;
	/** 头像 */
	private ImageView userPhoto_img;
	/** 退出按钮 */
	private Button exit_bt;

	/** 广播接收 刷新界面 */
	public BroadcastReceiver refreshAccountFragmentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			initData();
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// 注册广播
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.example.broadcasttest.RefreshAccountFragment");
		getActivity().registerReceiver(refreshAccountFragmentReceiver,
				intentFilter);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Removes the receiver registered in onAttach from the same activity.
		getActivity().unregisterReceiver(refreshAccountFragmentReceiver);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.account_layout, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The queue is built before initData because the request is added to it; the views are
		// found first because the reply fills them.
		requen = Volley.newRequestQueue(fa);
		initView();
		initData();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// 下拉刷新布局
		accountLayout = (PullToRefreshScrollView) fa
				.findViewById(R.id.account_container);
		accountLayout.setVisibility(View.VISIBLE);
		accountLayout.setPullRefreshEnabled(false);
		accountLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// 下拉刷新
				if (!isManually) {
					isManually = true;
					requestData();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// 上拉加载更多
			}
		});
		// The content layout is inflated into the scroll view's inner view here, so the
		// findViewById calls below can only succeed after this line.
		View.inflate(fa, R.layout.layout_account_content, accountLayout.getRefreshableView());
		userName_tv = (TextView) fa.findViewById(R.id.userName_tv);
		vip_tv = (TextView) fa.findViewById(R.id.vip_tv);
		balanceSum_tv = (TextView) fa.findViewById(R.id.balanceSum_tv);
		userBalance_tv = (TextView) fa.findViewById(R.id.userBalance_tv);
		userPhoto_img = (ImageView) fa.findViewById(R.id.userPhoto_img);
		fa.findViewById(R.id.go_recharge_tv).setOnClickListener(this);
		fa.findViewById(R.id.go_withdraw_tv).setOnClickListener(this);
		fa.findViewById(R.id.my_bill_tv).setOnClickListener(this);
		fa.findViewById(R.id.bankmanager_tv).setOnClickListener(this);
		fa.findViewById(R.id.trade_tv).setOnClickListener(this);
		fa.findViewById(R.id.safe_set_tv).setOnClickListener(this);
		fa.findViewById(R.id.accountinfo_set_tv).setOnClickListener(this);
		fa.findViewById(R.id.moreinfo_tv).setOnClickListener(this);
		userPhoto_img.setOnClickListener(this);
		exit_bt = (Button) fa.findViewById(R.id.exit_bt);
		exit_bt.setOnClickListener(this);
	}

	/**
	 * 获取数据
	 */
	private void initData() {
		Map<String, String> map = DataHandler.getNewParameters("175");
		BaseApplication ba = (BaseApplication) fa.getApplication();
		// When no one is logged in, no request is sent and the views keep whatever setExit or an
		// earlier reply left in them.
		if (ba.getUser_2().isLogged()) {
			map.put("type", "0");
			map.put("id", ba.getUser_2().getId());
			// The null body makes this a GET request, with every parameter carried in the URL that
			// getBuildUrl builds from the map.
			JsonObjectRequest request = new JsonObjectRequest(
					DataHandler.getBuildUrl(map), null, succeedRespon, error);
			requen.add(request);
		}
	}

	private Response.Listener<JSONObject> succeedRespon = new Response.Listener<JSONObject>() {
		public void onResponse(JSONObject jobj) {
			// A code of -1 is success and -3 is ignored silently; any other code shows the
			// server's message in a short toast.
			if (JSONManager.getError(jobj) == -1) {
				// 请求成功
			    user = JSON.parseObject(jobj.toString(),UserAccount.class);
				// The real name is shown when it is non-null, otherwise the user name. An empty
				// real name is still shown as is.
				userName_tv.setText(user.getRealityName() == null ? user
						.getUserName() : user.getRealityName());
				// A true status shows the regular-member label and false shows the VIP label.
				vip_tv.setText(user.getUserStatus() ? "普通会员" : "vip会员");
				// String concatenation turns the value into text, so the CharSequence overload of
				// setText is used.
				balanceSum_tv.setText(user.getBalanceSum() + "");
				userBalance_tv.setText(user.getUserBalance() + "");
				ImageManager.getInstance().displayImage(
						PersonUtils.getImgPath(user.getUserPhoto()),
						userPhoto_img, ImageManager.getUserImageOptions());
			} else if (JSONManager.getError(jobj) == -3) {

			} else {
				// 请求错误，显示错误信息
				Toast.makeText(fa, JSONManager.getMsg(jobj), Toast.LENGTH_SHORT)
						.show();
			}
		};
	};

	protected void requestData() {

	}

	/**
	 * 请求错误回调
	 */
	private Response.ErrorListener error = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			DataHandler.errorHandler(fa, error);
		}
	};

	@Override
	public void onClick(View v) {
		// The login check comes before the switch, so any tap while logged out opens LoginActivity
		// for a result with request code 1.
		if (!BaseApplication.getInstance().getUser_2().isLogged()) {
			Intent intent = new Intent(fa, LoginActivity.class);
			startActivityForResult(intent, 1);
		} else {
			switch (v.getId()) {
			case R.id.userPhoto_img:
				// 跳转到个人信息
				startActivity(new Intent(fa, PersonSetActivity.class));
				break;
			case R.id.go_recharge_tv:
				startActivity(new Intent(fa, WebViewActivity.class));
				break;
			case R.id.go_withdraw_tv:
				UIManager.switcherFor(fa, WithdrawCashActivity.class, 1);
				break;
			case R.id.my_bill_tv:
				// 跳转到我的账单
				UIManager.switcher(fa, MyBillAct.class);
				break;
			case R.id.bankmanager_tv:
				// 跳转去我的银行卡
				UIManager.switcher(fa, CreditSetActivity.class);
				break;
			case R.id.trade_tv:
				// 跳转到我的乐播币
				UIManager.switcher(fa, MyBillRecordActivity.class);
				break;
			case R.id.safe_set_tv:
				// 跳转至安全设置
				UIManager.switcher(fa, AccountSecurityActivity.class);
				break;
			case R.id.accountinfo_set_tv:
				// 跳转至帐户信息
				UIManager.switcher(fa, AccountInfoActivity.class);
				break;
			case R.id.moreinfo_tv:
				// 跳转至更多
				UIManager.switcher(fa, MoreActivity2.class);
				break;
			case R.id.exit_bt:
				// 退出登录
				BaseApplication app = BaseApplication.getInstance();
				// Clearing the stored user first means the onResume that follows also sees a
				// logged-out state and keeps the screen reset.
				app.clearUserInfo();
				setExit();				
				break;
			default:
				break;
			}
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs every time the fragment becomes visible again, so returning from any of the opened
		// screens reloads the account. The exit button is then shown or the screen reset according
		// to the current login state.
		initData();
		// 退出登录后按钮消失
		if(BaseApplication.getInstance().getUser_2().isLogged())
			exit_bt.setVisibility(View.VISIBLE);			
		else
			setExit();					
	}
	
	/**
	 * Hides the exit button and shows placeholders: empty name and status, 0.00 for both balances
	 * and the default not-logged-in avatar.
	 */
	private void setExit(){
		exit_bt.setVisibility(View.GONE);		
		userName_tv.setText("");
		vip_tv.setText("");
		balanceSum_tv.setText("0.00");
		userBalance_tv.setText("0.00");
		userPhoto_img.setImageDrawable(getResources().getDrawable(R.drawable.menu_no_login_header));		
	}
}
