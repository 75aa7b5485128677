/*
 * Runs the account screen: it shows the logged-in user's name, balances, credit level and welfare
 * count, and opens the feature screens from its rows. After the host activity is created,
 * onActivityCreated builds the Volley queue, binds views and click handling, and sends the
 * account-summary request. The request is sent again on each onResume and on each broadcast of the
 * refresh action registered in onAttach. succeedRespon fills the views and keeps the parsed
 * response in mData and recommend, which later clicks read. The query_account row sends a second
 * request whose listener shows one of two popups. Logged-out users see zeroed fields from setExit,
 * and any click sends them to login.
 */
package com.rennevel.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.activity.AboutHeZhongActivity;
import com.rennevel.activity.AccountSecurityActivity;
import com.rennevel.activity.AcctWebViewActivity;
import com.rennevel.activity.CreditSetActivity;
import com.rennevel.activity.InvitationFriendsWebView;
import com.rennevel.activity.InvitationRewardsActivity;
import com.rennevel.activity.LoginActivity;
import com.rennevel.activity.MyFinancialMarkActivity;
import com.rennevel.activity.MyMyBillRecordActivity;
import com.rennevel.activity.MyWelfareActivity;
import com.rennevel.activity.OpenAccountWebViewActivity;
import com.rennevel.activity.PaymentDetailsActivity;
import com.rennevel.activity.PersonSetActivity;
import com.rennevel.activity.QueryDetailedActivity;
import com.rennevel.activity.QuestPopupwindow;
import com.rennevel.activity.SignWebViewActivity;
import com.rennevel.activity.SystemMessage;
import com.rennevel.activity.WebViewActivityText01;
import com.rennevel.engine.DataHandler;
import com.rennevel.engine.ServerConfig;
import com.rennevel.entity.UserAccount;
import com.rennevel.manager.ImageManager;
import com.rennevel.manager.JSONManager;
import com.rennevel.manager.PersonUtils;
import com.rennevel.manager.UIManager;
import com.rennevel.popupw.QuestNoPopupwindow;
import com.rennevel.pulltorefresh.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的帐户---界面
 */
public class AccountFragmentChange extends BaseFragment implements View.OnClickListener{

	private ImageView userPhoto_img;
	private RelativeLayout rl_advertising;
	private RelativeLayout my_financial1;
	private RelativeLayout go_withdraw_tv1;
	private RelativeLayout my_trading_record1;
	private RelativeLayout go_recharge_tv1;
	private RelativeLayout safe_set_tv1;
	private RelativeLayout bankmanager_tv1;
	private RelativeLayout my_welfare1;
	private RelativeLayout my_invitation_reward1;
	private RelativeLayout my_sign_in1;
	private RelativeLayout mye_coin1;
	private RelativeLayout my_setup_account1;
	private RelativeLayout my_about_hezhong1;
	private PullToRefreshScrollView accountLayout;// 刷新
	/**
	 * Filled by succeedRespon and reset to placeholders by setExit.
	 */
	private TextView userName_tv, freezeBalance_tv, balanceSum_tv, userBalance_tv, vip_icon, query_account, welfare_num, query_detailed;
	private UserAccount user;// 用户对象
	/**
	 * mData holds the last account-summary response, which onClick reads for cumIncome and
	 * inviteUrl; mData01 holds the last payment-query response.
	 */
	private Map<String, Object> mData, mData01;
	private AlertDialog clearDialog;// 确认清除提示框
	private QuestPopupwindow questPopupwindow;
	private QuestNoPopupwindow questNoPopupwindow;
	private String usermoney = "", freemoney = "";
	public boolean isManually;
	private Activity mContext;
	/**
	 * No grouping separator and exactly two decimals, e.g. 1234.5 gives "1234.50" and 0 gives
	 * "0.00".
	 */
	private DecimalFormat df = new DecimalFormat("##0.00");// 保留两位小数
	private LinearLayout ll_query_detailed;

	private RequestQueue requen;
	private ImageView advertising_iv;
	private Context context;
	/**
	 * Built once when the fragment is constructed; initView loads it into the banner image.
	 */
	private String adUrl = ServerConfig.getServerRoot() + "/public/images/wechat/invest_banner.jpg";
	/**
	 * Null until a summary response carries "recommend"; it is forwarded as an extra to both
	 * invite screens.
	 */
	private String recommend;
	/**
	 * Lets other screens force a reload of the account data by broadcasting the action registered
	 * in onAttach.
	 */
	public BroadcastReceiver refreshAccountFragmentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			initData();
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		IntentFilter intentFilter = new IntentFilter();
		// The receiver is registered on the host activity, so it only fires while the fragment is
		// attached.
		intentFilter.addAction("com.example.broadcasttest.RefreshAccountFragment");
		getActivity().registerReceiver(refreshAccountFragmentReceiver, intentFilter);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Pairs with the registration in onAttach; without it the receiver stays registered on the
		// activity after the fragment leaves.
		getActivity().unregisterReceiver(refreshAccountFragmentReceiver);
	}
	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)  {

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.layout_account_content_change, container,false);
		return view;
	}

	/*
	* 方法描叙: 当Activity中的`onCreate()`方法执行完后调用。
	* 执行顺序: onAttach()   -> onCreate() -> onCreateView() -> onActivityCreate()
	*
	* @参数: @param savedInstanceState
	*/
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The queue must exist before initData runs, since initData and intQuest both add requests
		// to it.
		requen = Volley.newRequestQueue(fa);

		// Views are bound before the first request so the response listeners have targets to write
		// into.
		initView();
		initData();


	}

	public AccountFragmentChange() {
		super();

	}
	private void initView() {
		userPhoto_img = (ImageView) fa.findViewById(R.id.userPhoto_img);
		userName_tv = (TextView) fa.findViewById(R.id.userName_tv);
		userBalance_tv = (TextView) fa.findViewById(R.id.userBalance_tv);
		freezeBalance_tv = (TextView) fa.findViewById(R.id.freezeBalance_tv);
		balanceSum_tv = (TextView) fa.findViewById(R.id.balanceSum_tv);
		advertising_iv = (ImageView)fa.findViewById(R.id.advertising_iv);
		vip_icon = (TextView) fa.findViewById(R.id.vip_icon);
		// The banner image is loaded asynchronously through Universal Image Loader, using display
		// options from ImageManager.
		ImageLoader.getInstance().displayImage(adUrl, advertising_iv, ImageManager.getNewsHeadOptions());
		advertising_iv.setOnClickListener(this);
		userPhoto_img.setOnClickListener(this);
		query_account = (TextView) fa.findViewById(R.id.query_account);
		query_account.setOnClickListener(this);
		fa.findViewById(R.id.query_detailed).setOnClickListener(this);

		fa.findViewById(R.id.my_financial1).setOnClickListener(this);
		fa.findViewById(R.id.go_withdraw_tv1).setOnClickListener(this);
		fa.findViewById(R.id.my_trading_record1).setOnClickListener(this);
		fa.findViewById(R.id.go_recharge_tv1).setOnClickListener(this);
		fa.findViewById(R.id.safe_set_tv1).setOnClickListener(this);
		fa.findViewById(R.id.go_recharge_tv1).setOnClickListener(this);
		fa.findViewById(R.id.bankmanager_tv1).setOnClickListener(this);
		fa.findViewById(R.id.my_welfare1).setOnClickListener(this);
		fa.findViewById(R.id.my_invitation_reward1).setOnClickListener(this);
		fa.findViewById(R.id.my_sign_in1).setOnClickListener(this);
		fa.findViewById(R.id.mye_coin1).setOnClickListener(this);
		fa.findViewById(R.id.my_setup_account1).setOnClickListener(this);
		fa.findViewById(R.id.my_about_hezhong1).setOnClickListener(this);

		welfare_num = (TextView) fa.findViewById(R.id.welfare_num);

		// Both popups receive this fragment as listener, so their buttons arrive in onClick.
		questPopupwindow = new QuestPopupwindow(getActivity(), this);
		questNoPopupwindow = new QuestNoPopupwindow(getActivity(), this);
		ll_query_detailed = (LinearLayout) fa.findViewById(R.id.ll_query_detailed);
		ll_query_detailed.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {

		// The login check comes before the switch, so while logged out every click opens
		// LoginActivity with request code 1 and none of the cases run.
		if (!BaseApplication.getInstance().getUser_2().isLogged())// 用户未登录时的跳转逻辑
		{
			Intent intent = new Intent(fa, LoginActivity.class);// 跳转到登录activity
			startActivityForResult(intent, 1);// 跳转之后的用户登录判断，说明传入的requestCode值
		} else {
			// 对于前台点击的按钮逻辑进行判断
			switch (arg0.getId()) {
			case R.id.userPhoto_img:// 设置有关本人的信息
				Intent intent = new Intent(fa, PersonSetActivity.class);// 跳转到设置
																		// 界面
				startActivity(intent);// 启动 账户设置 activity
				break;
			// sure_bn is not bound in initView; it reaches here through a popup that was given
			// this listener. The click opens the account-opening web view and closes the
			// no-account popup.
			case R.id.sure_bn:// 点击 开通至存管银行 button
				startActivity(new Intent(fa, OpenAccountWebViewActivity.class));
				questNoPopupwindow.dismiss();
				break;
			case R.id.query_account:// 点击查看账户明细
				intQuest();
				break;
			case R.id.query_detailed:// 点击查看系统消息
				UIManager.switcher(fa, SystemMessage.class);
				break;
			case R.id.ll_query_detailed://账户流水
				Intent detailed = new Intent(fa, QueryDetailedActivity.class);
				// Falls back to "0.00" when no summary has loaded yet or it lacks cumIncome.
				detailed.putExtra("accumu_earnings", mData != null && mData.get("cumIncome") != null ? mData.get("cumIncome").toString() : "0.00");
				startActivity(detailed);
				break;
			case R.id.advertising_iv:
				Intent it1 = new Intent(fa,InvitationFriendsWebView.class);
				// The address extra is added only when inviteUrl is present, while recomd is
				// always added and may be null.
				if (mData != null && mData.get("inviteUrl")!=null){
					it1.putExtra("addressurl",""+mData.get("inviteUrl").toString());
				}
				it1.putExtra("recomd",recommend);

				startActivity(it1);
				break;
			case R.id.go_recharge_tv1:
				startActivity(new Intent(fa, WebViewActivityText01.class));
				break;
			case R.id.go_withdraw_tv1:

				startActivity(new Intent(fa, AcctWebViewActivity.class));
				break;
			case R.id.my_trading_record1://查看交易记录
				UIManager.switcher(fa, MyMyBillRecordActivity.class);
				break;
			case R.id.safe_set_tv1:
				UIManager.switcher(fa, PaymentDetailsActivity.class);
				break;
			case R.id.my_financial1:
				UIManager.switcher(fa, MyFinancialMarkActivity.class);
				break;
			case R.id.bankmanager_tv1:
				UIManager.switcher(fa, CreditSetActivity.class);
				break;
			case R.id.my_welfare1:
				UIManager.switcher(fa, MyWelfareActivity.class);
				break;
			case R.id.my_invitation_reward1:
				// The analytics event "page" carries a map whose key and value are the same label.
				HashMap<String ,String > map = new HashMap<>();
				map.put("邀请奖励","邀请奖励");
				MobclickAgent.onEvent(getContext(),"page",map);
				Intent it = new Intent(fa,InvitationRewardsActivity.class);
				it.putExtra("recommend",recommend);
				startActivity(it);
				break;
			case R.id.my_sign_in1:
				HashMap<String ,String > map1 = new HashMap<>();
				map1.put("签到","签到");
				MobclickAgent.onEvent(getContext(),"page",map1);
				startActivity(new Intent(fa, SignWebViewActivity.class));
				break;
			case R.id.mye_coin1:
				// Shows a short notice and opens no screen.
				Toast.makeText(getContext(),"敬请期待",Toast.LENGTH_SHORT).show();
				break;
			case R.id.my_setup_account1:
				UIManager.switcher(fa, AccountSecurityActivity.class);
				break;
			case R.id.my_about_hezhong1:
				UIManager.switcher(fa, AboutHeZhongActivity.class);
				break;
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("我的账户");
		// Reloads on every return to the screen; when logged out, initData sends nothing and
		// setExit clears the previous user's figures.
		initData();
		if (!BaseApplication.getInstance().getUser_2().isLogged())
			setExit();
	}

	@Override
	public void onStart() {
		super.onStart();

	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("我的账户");
	}


	/**
	 * Parses the whole response into mData first, so that fields UserAccount may not carry
	 * (freeze, creditLevelId, recommend, welfareNumberSum) can still be read.
	 */
	private Response.Listener<JSONObject> succeedRespon = new Response.Listener<JSONObject>() {
		public void onResponse(JSONObject jobj) {
			mData = JSONManager.getMapForJson(jobj);
			// Error code -1 is the success case; -3 and every other code end on the login screen.
			if (-1 == JSONManager.getError(jobj)) {
				user = JSON.parseObject(jobj.toString(), UserAccount.class);// 创建用户对象进行数据传输

				// Shows realityName when it is set and falls back to userName otherwise.
				userName_tv.setText( user.getRealityName() == null ? "" + user.getUserName() : "" + user.getRealityName());// 用户昵称
				// Each amount goes through df, e.g. 1500 becomes "1500.00".
				balanceSum_tv.setText(df.format(user.getUserBalance()));
				userBalance_tv.setText(df.format(user.getBalanceSum()));
				// DecimalFormat.format(Object) accepts only Number values, so "freeze" must be
				// numeric here.
				freezeBalance_tv.setText(df.format(mData.get("freeze")));

				// These three fields are optional; when one is absent its view keeps whatever
				// state it had before, e.g. creditLevelId 3 shows "V3".
				if (mData.get("creditLevelId")!=null){
					vip_icon.setVisibility(View.VISIBLE);
					vip_icon.setText("V"+mData.get("creditLevelId").toString());
				}
				if (mData.get("recommend")!=null){
					recommend = mData.get("recommend").toString();
				}
				if (mData.get("welfareNumberSum") != null) {
					welfare_num.setText(mData.get("welfareNumberSum").toString());
					welfare_num.setVisibility(View.VISIBLE);
				}
				MobclickAgent.onProfileSignIn("用户账号", user.getUserName());

				// PersonUtils turns the stored photo value into a path, which is loaded
				// asynchronously into the avatar.
				ImageManager.getInstance().displayImage(PersonUtils.getImgPath(user.getUserPhoto()), userPhoto_img, ImageManager.getUserImageOptions());
			}else if(-3 == JSONManager.getError(jobj)){
				// Login timeout: after the notice the user is sent to the login screen.
				Toast.makeText(fa,
						"登录超时，请重新登录", Toast.LENGTH_SHORT).show();
				UIManager.switcher(fa, LoginActivity.class);
			} else {
				// Any other error shows the server's message and also goes to login.
				Toast.makeText(fa, JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
				UIManager.switcher(fa, LoginActivity.class);
			}
		}
	};

	private void initData() {// 初始化接口
		// Request parameters come from DataHandler for "175"; nothing is sent when the user is
		// logged out.
		Map<String, String> map = DataHandler.getNewParameters("175");
		BaseApplication ba = (BaseApplication) fa.getApplication();
		if (ba.getUser_2().isLogged()) {// 这个地方的逻辑判断 封装到BaseApplication中

			map.put("type", "0");
			map.put("id", ba.getUser_2().getId());
			JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(map), null, succeedRespon, error);
			// Timeout 50000 ms with one retry; with multiplier 1.0 the retry's timeout becomes
			// 50000 + 50000 × 1.0 = 100000 ms.
			request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
			requen.add(request);
		}
	}

	/**
	 * Makes no login check of its own and is reached only from onClick's logged-in branch.
	 */
	private void intQuest() {// 查询开通第三方支付的账户情况
		Map<String, String> map = DataHandler.getNewParameters("199");
		BaseApplication ba = (BaseApplication) fa.getApplication();
		map.put("id", ba.getUser_2().getId());
		JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(map), null, questListen, error);
		request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
		requen.add(request);
	}

	private Response.Listener<JSONObject> questListen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jobj) {
			mData01 = JSONManager.getMapForJson(jobj);
			// -233 shows the no-account popup, built from the server's msg and a prompt to open an
			// account; msg must be present in this case.
			if (-233 == JSONManager.getError(jobj)) {
				questNoPopupwindow.setContent02(mData01.get("msg").toString() + "，立马开通");
				questNoPopupwindow.showAtLocation(query_account, Gravity.CENTER, 0, 0);
			} else if (mData01.get("pBlance") == null || mData01.get("pFreeze") == null) {
				Toast.makeText(fa, JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
			} else {
				// The amounts are shown exactly as received, without passing through df.
				usermoney = mData01.get("pBlance").toString();
				freemoney = mData01.get("pFreeze").toString();

				questPopupwindow.setContent01("可用余额 " + usermoney + "元", "冻结金额 " + freemoney + "元");
				questPopupwindow.showAtLocation(query_account, Gravity.CENTER, 0, 0);

			}

		}

	};

	/**
	 * Both requests share this listener, so DataHandler.errorHandler handles network failures the
	 * same way for each.
	 */
	private Response.ErrorListener error = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			DataHandler.errorHandler(fa, error);
		}
	};

	/**
	 * Resets every summary view to its logged-out state, hides the VIP and welfare badges, and
	 * shows the default header image.
	 */
	private void setExit() {
		userName_tv.setText("未登录");
		vip_icon.setVisibility(View.GONE);
		balanceSum_tv.setText("0.00");
		userBalance_tv.setText("0.00");
		freezeBalance_tv.setText("0.00");
		welfare_num.setText("0");
		welfare_num.setVisibility(View.GONE);
		userPhoto_img.setImageDrawable(getResources().getDrawable(R.drawable.menu_no_login_header));
	}

	/**
	 * MD5加密
	 *
	 * @param str 加密字符串
	 * @return 小写十六进制字符串，算法不可用时为空串
	 */
	@NonNull
	public static String md5s(String str) {
		// Hashes str.getBytes() in the platform default charset; a null str throws before hashing.
		MessageDigest messageDigest;
		String md5Str=null;

		try {
			messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.update(str.getBytes());
			// MD5 yields 16 bytes, which the loop turns into 32 lowercase hex characters.
			byte byteData[] = messageDigest.digest();

			//进行转换  二进制转十六进制
			StringBuffer sb = new StringBuffer("");
			for (int i = 0; i < byteData.length; i++) {
				int v = byteData[i];
				// Java bytes are signed, so adding 256 maps -128..-1 into 128..255, e.g. -16
				// becomes 240, which gives "f0".
				if (v < 0) {
					v += 256;
				}
				// Pads values below 16 to two digits, e.g. 5 becomes "05", so every byte takes
				// exactly two characters.
				if (v < 16) {
					sb.append("0");
				}
				sb.append(Integer.toHexString(v));
			}
			md5Str = sb.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			// If MD5 is unavailable, the result is an empty string rather than null, which keeps
			// the @NonNull promise.
			md5Str = "";
		}

		return md5Str;
	}

}
