/*
 * Shows the logged-in user's account summary (name, balances, accumulated income, level, welfare
 * count, photo) and sends taps on its entries to other activities. onActivityCreated sets up the
 * request queue and views, then initData sends a request whose JSON reply succeedRespon writes
 * into those views. onResume repeats initData and, when nobody is logged in, setExit resets the
 * views to placeholders. A broadcast registered in onAttach and removed in onDetach also re-runs
 * initData. Tapping query_account sends a second request through intQuest, and questListen shows
 * one of two popups depending on the reply.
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
import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.activity.AccountSecurityActivity;
import com.rennevel.activity.BorrowActivityText;
import com.rennevel.activity.CreditSetActivity;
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
import com.rennevel.activity.TopupAndWithdrawalActivity;
import com.rennevel.engine.DataHandler;
import com.rennevel.engine.ServerConfig;
import com.rennevel.entity.UserAccount;
import com.rennevel.manager.ImageManager;
import com.rennevel.manager.JSONManager;
import com.rennevel.manager.PersonUtils;
import com.rennevel.manager.UIManager;
import com.rennevel.popupw.QuestNoPopupwindow;
import com.rennevel.pulltorefresh.PullToRefreshScrollView;
import com.umeng.analytics.MobclickAgent;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.Map;

import org.json.JSONObject;

public class AccountFragmentChange01 extends BaseFragment implements
		View.OnClickListener {
	private UserAccount user;// 账户信息
	private TextView userName_tv,userBalance_tv,
			balanceSum_tv, welfare_num, query_account,vip_icon;
	private ImageView userPhoto_img,query_detailed;
	private String usermoney="",freemoney="";
	/**
	 * No grouping and always two decimals with at least one integer digit, so 5 becomes "5.00",
	 * 0.5 becomes "0.50" and 1234.567 becomes "1234.57".
	 */
	private DecimalFormat df = new DecimalFormat("##0.00");
	private RequestQueue requen;
	private Map<String, Object> mData;
	private Map<String, Object> mData01;
	private String balanceNum;
	private PullToRefreshScrollView accountLayout;
	private ImageView advertising_iv;
	private RelativeLayout rl_advertising,minute_rl,my_setup_account2;
	private TextView freezeBalance_tv;
	private String adUrl = ServerConfig.getServerRoot()+"/public/images/wechat/invest_banner.jpg";
	private String recommend,imageUrl1;
	private String accumu_earnings;
	private double accumu_double;
	private LinearLayout ll_query_detailed;
	private Activity mContext;
	private AlertDialog clearDialog;
	private Context context;
	/**
	 * Only the action added in onAttach reaches this receiver, and each such broadcast reloads the
	 * account data through initData.
	 */
	public BroadcastReceiver refreshAccountFragmentReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			initData();
		}
	};
	private QuestPopupwindow questPopupwindow;
	private QuestNoPopupwindow questNoPopupwindow;
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.example.broadcasttest.RefreshAccountFragment");
		// Registered on the host activity rather than the fragment, so onDetach must unregister
		// it; otherwise the activity keeps a reference to this receiver and keeps delivering to a
		// detached fragment.
		getActivity().registerReceiver(refreshAccountFragmentReceiver, intentFilter);
	}
	/**
	 * 脱离时解除广播注册
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		//解除籍由BroadcastReceiver来脱离监听
		getActivity().unregisterReceiver(refreshAccountFragmentReceiver);
	}
	public boolean isManually;

	// 下面方法是判断网络请求数据的回调方法
	private Response.Listener<JSONObject> succeedRespon = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jobj) {
			// The map is kept alongside the parsed UserAccount because the optional fields below
			// are read from it by key.
			mData = JSONManager.getMapForJson(jobj);
			// Only -1 fills the views; -3 and every other code both send the user to LoginActivity
			// and differ only in the toast text.
			if (JSONManager.getError(jobj) == -1) {
				user = JSON.parseObject(jobj.toString(), UserAccount.class);
				// The real name wins whenever it is non-null, even when empty; the user name is
				// used only when the real name is null.
				userName_tv.setText(user.getRealityName() == null ? ""
						+ user.getUserName() : "" + user.getRealityName());

				// Kept as a formatted string so the top-up entry in onClick can pass it on; it
				// stays null until a reply takes this branch.
				balanceNum = df.format(user.getUserBalance());
				balanceSum_tv.setText(df.format(user.getBalanceSum()));
				userBalance_tv.setText(df.format(user.getUserBalance()));
				// The app-wide cached income is shown first and then replaced below when the reply
				// carries cumIncome; if the reply lacks it, the view keeps the cached text while
				// accumu_earnings becomes "0.00".
				if(BaseApplication.getInstance().getUser_2().getCumIncome()!=null){
					freezeBalance_tv.setText(BaseApplication.getInstance().getUser_2().getCumIncome());//累计收益放到总资产下面
				}
				if (mData.get("cumIncome") != null) {
					accumu_earnings = mData.get("cumIncome").toString();
					// The value must parse as a double; for example "12.5" is shown as "12.50".
					accumu_double=Double.parseDouble(accumu_earnings);
					freezeBalance_tv.setText(df.format(accumu_double));//累计收益放到总资产下面
				}else {
					accumu_earnings="0.00";
				}
				// The level badge is only made visible here and only hidden in setExit; a
				// creditLevelId of 3 shows "V3".
				if(mData.get("creditLevelId") != null){
					vip_icon.setVisibility(View.VISIBLE);
					vip_icon.setText("V"+mData.get("creditLevelId").toString());//vip等级
				}
				if(mData.get("recommend") != null){
					recommend = mData.get("recommend").toString();
				}

				if (mData.get("welfareNumberSum") != null) {
					welfare_num.setText(mData.get("welfareNumberSum").toString());// 我的福利
				}

				// 用户统计登录账号
				MobclickAgent.onProfileSignIn("用户账号", user.getUserName());

				ImageManager
						.getInstance()
						.displayImage(
								PersonUtils.getImgPath(user.getUserPhoto()),
								userPhoto_img,
								ImageManager.getUserImageOptions());
				// Unlike the displayed image, this keeps the raw photo value without
				// PersonUtils.getImgPath, and it is what onClick passes to PersonSetActivity.
				imageUrl1=user.getUserPhoto();
			} else if (JSONManager.getError(jobj) == -3) {
				Toast.makeText(fa, "登录超时，请重新登录", Toast.LENGTH_SHORT).show();
				UIManager.switcher(fa, LoginActivity.class);
			} else {
				Toast.makeText(fa, JSONManager.getMsg(jobj), Toast.LENGTH_SHORT)
						.show();
				UIManager.switcher(fa, LoginActivity.class);
			}
		}
	};
	//下面是查询网络请求数据的回调方法
	private Response.Listener<JSONObject> questListen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jobj) {
			// mData01 is also written by succeedRespon00, so whichever reply arrives last owns it.
			mData01 = JSONManager.getMapForJson(jobj);
			// Code -233 opens the second popup with the server message plus an appended prompt;
			// its confirm button comes back to onClick as sure_bn.
			if (JSONManager.getError(jobj) == -233) {
				questNoPopupwindow.setContent02(mData01.get("msg").toString()+"，立马开通");
				questNoPopupwindow.showAtLocation(query_account, Gravity.CENTER, 0, 0);
			} else if (mData01.get("pBlance") == null || mData01.get("pFreeze") == null) {
				Toast.makeText(fa, JSONManager.getMsg(jobj), Toast.LENGTH_SHORT)
						.show();
			} else {
				usermoney=mData01.get("pBlance").toString();
				freemoney=mData01.get("pFreeze").toString();
				questPopupwindow.setContent01("可用余额 " +usermoney+"元"
						,"冻结金额 " +freemoney+"元");
				questPopupwindow.showAtLocation(query_account, Gravity.CENTER, 0, 0);
			}

		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_account_content_change02,
				container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Must be set before initData, which adds its request to this queue.
		requen = BaseApplication.getInstance().getRequestQueue();
		// initView looks views up after the layout from onCreateView exists, which is why it runs
		// here rather than in onCreateView.
		initView();
		initData();
	}

	private Response.ErrorListener error = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// Shared by all three request builders in this class, so any network failure is
			// handled the same way.
			DataHandler.errorHandler(fa, error);
		}
	};

	private void initView() {
		userPhoto_img = (ImageView) fa.findViewById(R.id.userPhoto_img);//用户头像
		userName_tv = (TextView) fa.findViewById(R.id.userName_tv);//用户名称
		userBalance_tv = (TextView) fa.findViewById(R.id.userBalance_tv);//账户余额
		freezeBalance_tv = (TextView) fa.findViewById(R.id.freezeBalance_tv);// 累计收益
		balanceSum_tv = (TextView) fa.findViewById(R.id.balanceSum_tv);//总资产
		welfare_num = (TextView) fa.findViewById(R.id.welfare_num);// 我的福利数量
		fa.findViewById(R.id.minute_rl).setOnClickListener(this);

		vip_icon = (TextView) fa.findViewById(R.id.vip_icon);//vip标识
		userPhoto_img.setOnClickListener(this);

		query_account=(TextView) fa.findViewById(R.id.query_account);
		query_account.setOnClickListener(this);
		fa.findViewById(R.id.query_detailed).setOnClickListener(this);
		fa.findViewById(R.id.top_up02).setOnClickListener(this);//充值提现
		fa.findViewById(R.id.ransaction_records02).setOnClickListener(this);
		fa.findViewById(R.id.collection_detail02).setOnClickListener(this);//收款明细
		fa.findViewById(R.id.my_investment02).setOnClickListener(this);//我的投资
		fa.findViewById(R.id.my_welfare02).setOnClickListener(this);//我的福利
		fa.findViewById(R.id.bank_card02).setOnClickListener(this);//绑定银行卡
		fa.findViewById(R.id.sign_in02).setOnClickListener(this);//我的签到
		fa.findViewById(R.id.my_setup_account1).setOnClickListener(this);//账户安全
		fa.findViewById(R.id.my_setup_account2).setOnClickListener(this);//借款管理
		// Both popups get this fragment as their click listener, so their buttons are dispatched
		// by the same onClick switch.
		questPopupwindow=new QuestPopupwindow(getActivity(),this);
		questNoPopupwindow=new QuestNoPopupwindow(getActivity(),this);


	}
	private void initData() {
		Map<String, String> map = DataHandler.getNewParameters("175");
		BaseApplication ba = (BaseApplication) fa.getApplication();
		// Nothing is sent when logged out, leaving the views unchanged until onResume calls
		// setExit.
		if (ba.getUser_2().isLogged()) {
			map.put("type", "0");
			map.put("id", ba.getUser_2().getId());
			JsonObjectRequest request = new JsonObjectRequest(
					DataHandler.getBuildUrl(map), null, succeedRespon, error);
			// 50000 ms timeout with one retry; Volley grows the retry timeout by the multiplier,
			// so the second attempt waits 50000 + 50000 × 1 = 100000 ms.
			request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1f));
			requen.add(request);
		}

	}
	/**
	 * No login check here because its only caller, onClick, reaches the switch only when a user is
	 * logged in.
	 */
	private void intQuest(){
		Map<String, String> map = DataHandler.getNewParameters("199");
		BaseApplication ba = (BaseApplication) fa.getApplication();
		map.put("id", ba.getUser_2().getId());

		JsonObjectRequest request = new JsonObjectRequest(
				DataHandler.getBuildUrl(map), null, questListen, error);
		request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1f));
		requen.add(request);
	}

	@Override
	public void onClick(View view) {
		// When logged out, every tap opens LoginActivity and finishes the host activity instead of
		// handling the view.
		if(!BaseApplication.getInstance().getUser_2().isLogged()){
			Intent intent=new Intent(fa,LoginActivity.class);
			startActivityForResult(intent, 1);
			getActivity().finish();
		}else{
		// One switch serves both the layout's entries and the popup button, keyed by view id.
		switch (view.getId()) {
			case R.id.userPhoto_img:// 个人设置
				Intent it_image = new Intent(fa, PersonSetActivity.class);
				it_image.putExtra("imageUrl1", imageUrl1);
				startActivity(it_image);
				break;
			// The account-opening page is started first and the prompt popup is closed afterwards.
			case R.id.sure_bn:
				startActivity(new Intent(fa,
						OpenAccountWebViewActivity.class));
				questNoPopupwindow.dismiss();
				break;
			case R.id.query_account:
				intQuest();
				break;
			case R.id.query_detailed:
				UIManager.switcher(fa, SystemMessage.class);
				break;
			case R.id.my_setup_account1:
				//账号安全
				UIManager.switcher(fa, AccountSecurityActivity.class);
				break;
			case R.id.top_up02:
				//充值提现
				Intent it =new Intent(fa,TopupAndWithdrawalActivity.class);
				// Passes the last formatted balance; null if no successful account reply has
				// arrived yet.
				it.putExtra("balanceNum", balanceNum);
				startActivity(it);
				break;
			case R.id.ransaction_records02:
				//交易记录
				UIManager.switcher(fa, MyMyBillRecordActivity.class);
				break;
			case R.id.collection_detail02:
				//收款明细
				UIManager.switcher(fa, PaymentDetailsActivity.class);
				break;
			case R.id.my_investment02:
				//我的投资
				UIManager.switcher(fa, MyFinancialMarkActivity.class);
				break;
			case R.id.my_welfare02:
				//我的福利
				UIManager.switcher(fa, MyWelfareActivity.class);
				break;
			case R.id.bank_card02:
				//绑定银行卡
				UIManager.switcher(fa, CreditSetActivity.class);
				break;
			case  R.id.sign_in02:
				//我的签到
				UIManager.switcher(fa, SignWebViewActivity.class);
				break;

			case  R.id.minute_rl:
				//累计收益
				Intent   accumu=new Intent(fa,QueryDetailedActivity.class);
				// Null before the first successful reply, "0.00" when the reply had no cumIncome,
				// otherwise the raw server string.
				accumu.putExtra("accumu_earnings", accumu_earnings);
				startActivity(accumu);

				break;
			case  R.id.my_setup_account2:
				//借款管理
				Intent   brow=new Intent(fa,BorrowActivityText.class);
				startActivity(brow);
				break;
		}
		}
	}
	//查询第二次网络请求2
	private Response.Listener<JSONObject> succeedRespon00 = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jobj) {
			// Only stores the reply map; nothing is written to the views.
			mData01 = JSONManager.getMapForJson(jobj);
		}
	};
	//网络请求
	private void setRequest1() {
		Map<String, String> map = DataHandler.getNewParameters("203");
		BaseApplication ba = (BaseApplication) fa.getApplication();
		map.put("id", ba.getUser_2().getId());

		JsonObjectRequest request = new JsonObjectRequest(
				DataHandler.getBuildUrl(map), null, succeedRespon00, error);
		request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1f));
		requen.add(request);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("我的账户"); // 统计页面
		// Reloads on every return to the page; on first display this follows the call already made
		// in onActivityCreated.
		initData();

		// Runs after initData, which sends nothing when logged out, so the placeholders set here
		// stay on screen.
		if(!BaseApplication.getInstance().getUser_2().isLogged()){
			setExit();
		}

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onPause() {

		super.onPause();

		// Paired with onPageStart in onResume so the analytics page duration covers only the
		// visible period.
		MobclickAgent.onPageEnd("我的账户");
	}

	private void setExit() {
		// Resets everything initData would have filled except the welfare count, which keeps its
		// last value.
		userName_tv.setText("未登录");
		vip_icon.setVisibility(View.GONE);
		balanceSum_tv.setText("0.00");
		userBalance_tv.setText("0.00");
		freezeBalance_tv.setText("0.00");
		userPhoto_img.setImageDrawable(getResources().getDrawable(R.drawable.menu_no_login_header));
	}

	/**
	 * Hashes the string's bytes in the platform default charset and returns 32 lowercase hex
	 * characters, or an empty string if the digest algorithm is unavailable.
	 */
	@NonNull
	public static String md5s(String plainText) {
		String re_md5 = new String();
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(plainText.getBytes());
			byte b[] = md.digest();

			int i;

			StringBuffer buf = new StringBuffer("");
			for (int offset = 0; offset < b.length; offset++) {
				// Bytes are signed, so -1 becomes 255 after adding 256 and is written as "ff".
				i = b[offset];
				if (i < 0)
					i += 256;
				// Pads single hex digits so every byte takes two characters, e.g. 10 becomes "0a"
				// rather than "a".
				if (i < 16)
					buf.append("0");
				buf.append(Integer.toHexString(i));
			}

			re_md5 = buf.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return re_md5;
	}

}
