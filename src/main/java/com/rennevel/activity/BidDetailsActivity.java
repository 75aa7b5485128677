/*
 * Shows one bid's details, takes an investment amount with optional vouchers, and submits the bid.
 * onCreate binds the views, creates one Volley queue and sends three requests: bid details (code
 * "11"), account balance ("175") and vouchers ("179"). Their listeners fill the screen, and only a
 * successful details response sets data and isInitOk, which the click handlers need. A background
 * thread ticks a countdown handler once a second, and another thread fills the progress bar. Three
 * "1"/"2" flags record which voucher is applied and change money_edt; doInvest checks the input
 * and builds request "16", whose result reaches handBid.
 */
package com.rennevel.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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
import com.rennevel.adapter.AuditSubjectAdapter;
import com.rennevel.adapter.AuditSubjectAdapter2;
import com.rennevel.engine.DataHandler;
import com.rennevel.entity.BidDetail;
import com.rennevel.entity.User;
import com.rennevel.entity.UserAccount;
import com.rennevel.manager.JSONManager;
import com.rennevel.manager.ToastManager;
import com.rennevel.manager.UIManager;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the click listener for the detail rows, the voucher buttons and the popup's
 * confirm button, and the item-click listener for the audit image grid.
 */
public class BidDetailsActivity extends BaseActivity2 implements AdapterView.OnItemClickListener, View.OnClickListener {
	private Context context;
	private String TAG = "InvestDetailsActivity";
	private TextView remainingDay;

	private TextView remainingHour;

	private TextView remainingMin;

	private TextView remainingSec;

	private ProgressBar progressbar;
	private LinearLayout contentLl;
	private LinearLayout remaintiemLl;

    private Button uninvestBtn;
    private Button investingBtn;

	private ImageView borrow_status_img;

	private TextView borrowAmount_tv;

	private TextView paymentMode_tv;

	private TextView schedules_tv;

	private TextView annualRate_tv;

	private TextView deadline_tv;

	private TextView allow_invest_tv;

	private TextView unit_tv;

	private TextView unit_invest;

	/**
	 * 投标金额
	 */
	private EditText money_edt;

	/**
	 * 账户余额
	 */
	private TextView remainder_money;

	/**
	 * 交易密码
	 */
	private EditText deal_pass_word_edt;

	/**
	 * 立即投标
	 */
	private Button invest_bt;

	/**
	 * 实名认证
	 */
	private RealAuthenticationPopupwindow realAuthenticationPopupwindow;

	/**
	 * 标的数据
	 */
	private BidDetail data;

	/**
	 * Raw map of the details response. Its "borrowId" entry is copied from the server's lowercase
	 * "borrowid" key so screens opened with it can read borrowId, and its "list" entry is parsed
	 * again when the audit images are opened.
	 */
	private Map<String, Object> mData;
	/**
	 * 是否初始化
	 */
	private boolean isInitOk = false;

	/**
	 * 最多能投的金额
	 */
	private double allowInvestMoney;

	private View sublvWrapper;
	private Button mButton;
	private Dialog mDialog;
	private float height;
	private float width;
	private LinearLayout add_ll;
	/**
	 * Id of the chosen voucher of each kind. doInvest sends it only while the matching isUser flag
	 * is "1".
	 */
	private String fvId="";//理财券id
	
	private String avId="";//加息券id
	
	private String redId = "";//红包id
	
	private String fvPersent = ""; //理财开通
	
	private String avPersent = "";//加息开通
	
	private String redPersent = "";//红包开通
	
	private RelativeLayout financial_rl;
	
	private RelativeLayout user_rl;
	
	private RelativeLayout packet_rl;
	
	private TextView financial_persent_text;//理财券
	
	private TextView cancel_text;//复选框选中时，输入框上面提示文字
	
	private TextView arrow_text;
	
	private TextView financial_text;
	
	private TextView persent_text;//加息券
	
	private TextView user_text;
	
	private TextView packet_persent_text;
	
	private TextView packet_text;
	
	private LinearLayout av_ll;
	
	private LinearLayout fv_ll;
	
	private LinearLayout red_ll;
	
	/**
	 * Voucher rows parsed from the "179" response: aList holds id and apr, fList holds id and
	 * balance, and rList holds id, balance and min_expense. A row's index here equals the tag set
	 * on its button in addView.
	 */
	private ArrayList<HashMap<String, String>> aList;
	
	private ArrayList<HashMap<String, String>> fList;
	
	private ArrayList<HashMap<String, String>> rList;
	
	/**
	 * Buttons of the inflated voucher rows, kept in the same order as aList, fList and rList so
	 * one tag indexes both. A button whose text is "取消使用" marks the row currently in use.
	 */
	private ArrayList<TextView> aTextList;
	
	private ArrayList<TextView> fTextList;
	
	private ArrayList<TextView> rTextList;
	
	/**
	 * "1" while that voucher kind is applied and "2" otherwise. onClick sets a flag to "1" only
	 * while the other two are "2", so at most one kind is active.
	 */
	private String isUserFv = "2";
	
	private String isUserAv = "2";
	
	private String isUserRed = "2";//1，开启 2，不开启，默认不开启
	
	/**
	 * Index of the row last clicked for each kind. Collapsing see_rl uses it to undo the active
	 * voucher.
	 */
	private int redPosition = 0;
	
	private int avPosition = 0;
	
	private int fvPosition = 0;
	
	private RequestQueue requen;
	
	private RelativeLayout auditSubjects_ry;
	
	private RelativeLayout detailsRl;
	
	private RelativeLayout see_rl;
	
	public List<Map<String,Object>> auditData;

	private GridView grid_view;

	private AuditSubjectAdapter2 auditAdapter;
	
	/**
	 * Optional-digit pattern with no grouping, so 50000.0 prints as "50000" and 1234.5 prints as
	 * "1234.5".
	 */
	DecimalFormat df = new DecimalFormat("############.###########");
	
	private ImageView im_photo;
	
	private UserAccount user;
	private AuditSubjectAdapter heheda;
	/**
	 * 初始化数据
	 * 
	 * @param savedInstanceState
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_invest_details1);
		super.onCreate(savedInstanceState);
		context = this;
		// findViews must run before init because it creates the lists and views that the response
		// listeners write to. init creates requen, which initDate and initQuan then add their
		// requests to.
		findViews();
		init();
		initDate();
		initQuan();
		Log.e("onCreate", "onCreate");
		// Ticks mHandler until the activity is destroyed. Before initRemainingTime runs, the
		// handler's parsing throws and the exception is caught, so the countdown stays blank.
		new TimeThread().start();
	}


	
	@Override
	protected void onPreActionBar() {
		setActivityTitle("标的详情");
	}

	protected void findViews() {
		remainingDay = (TextView) findViewById(R.id.remaining_day);
		remainingHour = (TextView) findViewById(R.id.remaining_hour);
		remainingMin = (TextView) findViewById(R.id.remaining_min);
		remainingSec = (TextView) findViewById(R.id.remaining_sec);

		uninvestBtn = (Button) findViewById(R.id.uninvest_bt);
		investingBtn = (Button) findViewById(R.id.investing_bt);

		borrow_status_img = (ImageView) findViewById(R.id.borrow_status_img);

		borrowAmount_tv = (TextView) findViewById(R.id.borrowAmount_tv);

		paymentMode_tv = (TextView) findViewById(R.id.paymentMode_tv);

		schedules_tv = (TextView) findViewById(R.id.schedules_tv);

		annualRate_tv = (TextView) findViewById(R.id.annualRate_tv);

		deadline_tv = (TextView) findViewById(R.id.deadline_tv);

		allow_invest_tv = (TextView) findViewById(R.id.allow_invest_tv);

		unit_tv = (TextView) findViewById(R.id.unit_tv);

		contentLl=(LinearLayout) findViewById(R.id.content_ll);
		remaintiemLl=(LinearLayout) findViewById(R.id.remaintiem_ll);

		progressbar = (ProgressBar) findViewById(R.id.progressbar);

		findViewById(R.id.project_introduction_ry).setOnClickListener(this);
		findViewById(R.id.auditSubjects_ry).setOnClickListener(this);
		findViewById(R.id.borrower_records_bill).setOnClickListener(this);
		auditSubjects_ry = (RelativeLayout) findViewById(R.id.auditSubjects_ry);

		money_edt = (EditText) findViewById(R.id.money_edt);
		remainder_money = (TextView) findViewById(R.id.remainder_money);
		deal_pass_word_edt = (EditText) findViewById(R.id.deal_pass_word_edt);
		invest_bt = (Button) findViewById(R.id.invest_bt);
		 // The activity is passed as the popup's listener. The sure_text case in onClick reads
		 // this popup's name and number fields.
		 realAuthenticationPopupwindow=new RealAuthenticationPopupwindow(this, this);
		cancel_text = (TextView) findViewById(R.id.cancel_text);
		see_rl = (RelativeLayout) findViewById(R.id.see_rl);
	    add_ll = (LinearLayout) findViewById(R.id.add_ll);
	    av_ll = (LinearLayout) findViewById(R.id.av_ll);
	    fv_ll = (LinearLayout) findViewById(R.id.fv_ll);
	    red_ll = (LinearLayout) findViewById(R.id.red_ll);
	    aList = new ArrayList<HashMap<String,String>>();
	    fList = new ArrayList<HashMap<String,String>>();
	    rList = new ArrayList<HashMap<String,String>>();
	    aTextList = new ArrayList<TextView>();
	    fTextList = new ArrayList<TextView>();
	    rTextList = new ArrayList<TextView>();
	    grid_view = (GridView) findViewById(R.id.grid_view);
	    auditData = new ArrayList<Map<String,Object>>();
	    im_photo = (ImageView) findViewById(R.id.im_photo);
	    arrow_text = (TextView) findViewById(R.id.arrow_text);
	    see_rl.setOnClickListener(this);
	    grid_view.setOnItemClickListener(this);
	    // The launching intent must carry extras. A value of "1" hides the audit-subject row, any
	    // other non-null value shows it, and null leaves the layout's own visibility.
	    isNewBid = getIntent().getExtras().getString("isNewBid");
	    Log.e("", "==="+isNewBid);
	    if(isNewBid != null){
	    	if(isNewBid.toString().equals("1")){
	    		auditSubjects_ry.setVisibility(View.GONE);
	    	}else{
	    		auditSubjects_ry.setVisibility(View.VISIBLE);
	    	}
	   
	   
	    }
	
	}
 
	
	
    private Object isNewBid;
	/**
	 * 标的id
	 */
	private Object borrowId;

	protected void init() {
		Log.e("init", "init");
		Bundle bundle = getIntent().getExtras();
		
		// This one queue carries every request of this screen, including the bid submit in
		// doInvest.
		requen = Volley.newRequestQueue(this);
		setRequest();

	}
	
	private boolean isUpdate;

	/**
	 * 初始化优惠券
	 */
	private void initQuan(){
		// The voucher list is requested only for a logged-in user, so a guest sees no voucher
		// rows.
		Map<String, String> map = DataHandler.getNewParameters("179");
		if (BaseApplication.getInstance().getUser_2().isLogged()) {
			map.put("id", BaseApplication.getInstance().getUser_2().getId());
			JsonObjectRequest request = new JsonObjectRequest(
					DataHandler.getBuildUrl(map), null,successQuanRespon,
					error);
			requen.add(request);
		} 
	}
	
	
	/**
	 * 初始化账户余额
	 */
	private void initDate(){
		// The balance request uses type "0" and is sent only when logged in. Its response fills
		// remainder_money.
		Map<String, String> map = DataHandler.getNewParameters("175");
		if (BaseApplication.getInstance().getUser_2().isLogged()) {
			map.put("type", "0");
			map.put("id", BaseApplication.getInstance().getUser_2().getId());
			JsonObjectRequest request = new JsonObjectRequest(
					DataHandler.getBuildUrl(map), null,succeedRespon,
					error);
			requen.add(request);
		} 
	}
	/**
	 * 获取标的详情
	 */
	public void setRequest() {
		Log.e("setRequest", "setRequest");
		Map<String, String> p = DataHandler.getParameters("11");
		Bundle bundle = getIntent().getExtras();
		// borrowId is reset and read again from the extras on each call. With no extras it stays
		// null, and string concatenation sends it as the text "null". doInvest reuses the same
		// value.
		borrowId = null;
		if (bundle != null)
			borrowId = bundle.get("borrowId");
		p.put("borrowId", borrowId + "");
		p.put("userId", BaseApplication.getInstance().getUser_2().getId() + "");

		JsonObjectRequest request = new JsonObjectRequest(
				DataHandler.getBuildUrl(p), null, initListen,
				DataHandler.getEor(this));
		requen.add(request);
	}
	
	/**
	 * doInvest hands this handler to DataHandler.sendTrueRequest, and the submit result arrives as
	 * a JSONObject in msg.obj. Error -1 sets RESULT_OK, raises DataHandler.update and closes the
	 * screen. Error -333 opens the real-name popup centred over investingBtn. Other codes get no
	 * handling here.
	 */
	private Handler handBid = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			JSONObject js = (JSONObject) msg.obj;
			Log.e("投标结果", js.toString());
			try {
				if(js.getInt("error") == -1){
					setResult(RESULT_OK);
					ToastManager.showShort(BidDetailsActivity.this, "投标成功");
					DataHandler.update = true;
					finish();
				}else if(js.getInt("error") == -333){
					Log.e("", "进入js"+js.getInt("error"));
					realAuthenticationPopupwindow.showAtLocation(investingBtn, Gravity.CENTER, 0, 0);
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
	};
	
	
	/**
	 * 实名认证
	 */
	private void realSubmit(){
		// Sends the name and ID number typed in the popup as request "178". The sure_text case
		// calls this only after both fields are non-blank.
		Map<String, String> map = DataHandler.getNewParameters("178");
			map.put("id", BaseApplication.getInstance().getUser_2().getId()+"");
			map.put("realityName",realAuthenticationPopupwindow.getName());
			map.put("idNumber",realAuthenticationPopupwindow.getNum());

		JsonObjectRequest request = new JsonObjectRequest(
				DataHandler.getBuildUrl(map), null, succeedResponReal,
				error);
		requen.add(request);

	}

	/**
	 * 监听
	 */
	private Response.Listener<JSONObject> successQuanRespon = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jobj) {
			try{
			
				if (JSONManager.getError(jobj) == -1) {
					JSONArray redbagList = jobj.getJSONArray("redbagList");//红包
					JSONArray avList = jobj.getJSONArray("avList");//加息券
					JSONArray fvList = jobj.getJSONArray("fvList");//理财券
						cancel_text.setText(JSONManager.getString(jobj, "promptMsg"));
					//红包列表
					if(redbagList.length()>0){
						for (int i = 0; i < redbagList.length(); i++) {
							HashMap<String, String> map = new HashMap<String, String>();
							// A missing field is stored as an empty string because optString is
							// given a default of "".
							JSONObject object =(JSONObject) redbagList.optJSONObject(i);
							map.put("id", object.optString("id", ""));
							map.put("balance", object.optString("balance", ""));
							map.put("min_expense", object.optString("min_expense", ""));
							rList.add(map);
						}
					}
					//加息券
					if(avList.length()>0){
						for (int i = 0; i < avList.length(); i++) {
							HashMap<String, String> map = new HashMap<String, String>();
							JSONObject object =(JSONObject) avList.optJSONObject(i);
							map.put("id", object.optString("id", ""));
							map.put("apr", object.optString("apr", ""));
							aList.add(map);
						}
					}
					//理财券
					if(fvList.length()>0){
						for (int i = 0; i < fvList.length(); i++) {
							HashMap<String, String> map = new HashMap<String, String>();
							JSONObject object =(JSONObject) fvList.optJSONObject(i);
							map.put("id", object.optString("id", ""));
							map.put("balance", object.optString("balance", ""));
							fList.add(map);
						}
					}
					addView();
				
				} else if(JSONManager.getError(jobj) == -3){
					
				}else{
					Toast.makeText(fa, JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
					}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * The whole response is mapped onto UserAccount with fastjson, and its balance is shown
	 * without formatting.
	 */
	private Response.Listener<JSONObject> succeedRespon = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jobj) {
		
			if (JSONManager.getError(jobj) == -1) {
			user = JSON.parseObject(jobj.toString(),UserAccount.class);
			remainder_money.setText(""+user.getUserBalance());
			} else if(JSONManager.getError(jobj) == -3){
			
			}else{
				Toast.makeText(fa, JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
			}
		}
	};
	/**
	 * Shared by the balance, voucher and real-name requests.
	 */
	private Response.ErrorListener error = new Response.ErrorListener() {
		 @Override
		public void onErrorResponse(VolleyError error) {
			DataHandler.errorHandler(fa, error);
		}
	};
	/**
	 * -1 confirms and closes the popup. -3 keeps the popup open so the name and ID can be
	 * corrected. Any other code shows the server message and closes it.
	 */
	private Response.Listener<JSONObject> succeedResponReal = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jobj) {
			Log.e("实名验证", jobj.toString());
			if (JSONManager.getError(jobj) == -1) {
			
				Toast.makeText(BidDetailsActivity.this, "验证成功",0).show();
				  realAuthenticationPopupwindow.dismiss();
			} else if(JSONManager.getError(jobj) == -3){
				
				Toast.makeText(BidDetailsActivity.this, "输入姓名和身份证不对",
								0).show();
			}else {
				Toast.makeText(fa, JSONManager.getMsg(jobj),0).show();
				realAuthenticationPopupwindow.dismiss();
			}
		}
	};
	/**
	 * -2 asks the user to log in again, -1 fills the screen through initData, and anything else
	 * shows the server message. Only the -1 path sets data, so the guarded clicks do nothing until
	 * details load.
	 */
	private Response.Listener<JSONObject> initListen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jobj) {
			if (JSONManager.getError(jobj) == -2) {
				UIManager.getLoginDialog(BidDetailsActivity.this,R.string.please_login_expired);
			}else if (JSONManager.getError(jobj) == -1) {
				initData(jobj);
			} else {
				Toast.makeText(BidDetailsActivity.this,JSONManager.getMsg(jobj), Toast.LENGTH_SHORT)
						.show();
			}
		}
	};
	/**
	 * Sleeps one second, posts msgKey1 to mHandler, and checks isDestroyed() after each send to
	 * decide whether to loop again.
	 */
	public class TimeThread extends Thread {
		@Override
		public void run() {
			do {
				try {
					Thread.sleep(1000);
					Message msg = new Message();
					msg.what = msgKey1;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();

				}
			} while (!isDestroyed());
		}
	}

	private static final int msgKey1 = 100;

	/**
	 * Recomputes the countdown on the main thread from remainTime and the device clock.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case msgKey1:

				try {
					// currentTime is refreshed only after initRemainingTime has set both it and
					// dateFormat.
					if (currentTime == null || dateFormat == null) {

					} else {
						currentTime = dateFormat.format(new Date());
					}

					currentDate = dateFormat.parse(currentTime);
					remainDate = dateFormat.parse(remainTime);
					currentDate = dateFormat.parse(currentTime);
					// Each unit is what remains after the larger units are removed. For example, a
					// diff of 90061000 ms is 86400000 + 3600000 + 60000 + 1000, giving days 1,
					// hours 1, minutes 1 and sec 1.
					diff = remainDate.getTime() - currentDate.getTime();
					days = diff / (1000 * 60 * 60 * 24);
					hours = (diff - days * (1000 * 60 * 60 * 24))
							/ (1000 * 60 * 60);
					minutes = (diff - days * (1000 * 60 * 60 * 24) - hours
							* (1000 * 60 * 60))
							/ (1000 * 60);
					sec = (diff - days * (1000 * 60 * 60 * 24) - hours
							* (1000 * 60 * 60) - minutes * (1000 * 60)) / 1000;
					// Long division truncates toward zero, so a diff of -500 ms still gives sec 0
					// and shows the figures. A diff of -1500 ms gives sec -1 and hides the
					// countdown row.
					if (sec < 0) {
						remaintiemLl.setVisibility(View.GONE);
					} else {
						remainingDay.setText(days + "");
						remainingHour.setText(hours + "");
						remainingMin.setText(minutes + "");
						remainingSec.setText(sec + "");

					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;

			}

		}

	};

	/**
	 * 剩余时间
	 */
	private String remainTime;

	/**
	 * 时间相减
	 */
	private long diff;
	private long daterange;
	private long days;
	private long hours;
	private long minutes;
	private long sec;

	/**
	 * 转换时间格式
	 */
	private SimpleDateFormat dateFormat;

	/**
	 * 当前时间
	 */
	private Date currentDate;

	/**
	 * 结束时间
	 */
	private Date remainDate;

	/**
	 * 当前时间
	 */
	private String currentTime;

	/**
	 * Parses the details twice: into BidDetail for typed getters and into mData for forwarding to
	 * other screens. It is the only place that sets isInitOk and data, so doInvest and the row
	 * clicks depend on a successful details response.
	 */
	protected void initData(JSONObject jobj) {
		isInitOk = true;
		data = JSON.parseObject(jobj.toString(), BidDetail.class);
		mData = JSONManager.getMapForJson(jobj);
		// Requires a "borrowid" value in the response, because toString is called on it directly.
		mData.put("borrowId",mData.get("borrowid").toString());
		List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();
		mList = JSONManager.getlistForJson(mData.get("list").toString());
		if(mList!=null){
			for (int i = 0; i < mList.size(); i++) {
				// Keeps only entries whose imgpath is non-empty and not the text "null". The grid
				// adapter and onItemClick both index this filtered list, so a grid position
				// matches its auditData entry.
				if(!TextUtils.isEmpty(mList.get(i).get("imgpath").toString())&&!mList.get(i).get("imgpath").toString().equals("null")){
					auditData.add(mList.get(i));
				}
			}
		}
		auditAdapter = new AuditSubjectAdapter2(this, auditData);
		grid_view.setAdapter(auditAdapter);
		
	
		// Printed through df, so an amount of 50000.0 shows as "50000元".
		borrowAmount_tv.setText(df.format(data.getBorrowAmount())+"元");

		paymentMode_tv.setText(data.getPaymentMode());

		// schedules is shown as a percent and also sets the bar's target in progressUpdate.
		schedules_tv.setText(data.getSchedules() + "%");

		annualRate_tv.setText(data.getAnnualRate() + "");

		deadline_tv.setText(data.getDeadline());

		// Stores remainTime and the date format before mHandler's next tick reads them.
		initRemainingTime(data);
		progressUpdate();

		findViewById(R.id.pass_word_ly).setVisibility(
				data.getIsDealPassword() ? View.VISIBLE : View.GONE);

		// Remaining room, for example a borrowAmount of 100000 minus a loanAmount of 60000 gives
		// 40000. It is shown only when a minimum amount is set, and as "0元" when it is not
		// positive.
		allowInvestMoney = data.getBorrowAmount() - data.getLoanAmount();

		if (data.getMinInvestAmount() > 0) {
			unit_tv.setText("元");
			allow_invest_tv.setText(allowInvestMoney > 0 ? df.format(allowInvestMoney) + "元"
					: "0元");
		}
		// Status 4 shows the repaying image and a disabled "还款中" button. Statuses 5 and 14 show
		// the repaid image and a disabled "已还款" button. Both cases hide the amount area and the
		// countdown, and any other status hides the image.
		int status = data.getBorrowStatus();
		switch (status) {
		case 4:
			borrow_status_img.setImageDrawable(getResources().getDrawable(
					R.drawable.invest_details_repaying_img));
			AnimationSet animationSet = new AnimationSet(true);
			// Scales from 0 to full size around the view's own centre (relative type 1, pivot 0.5)
			// over 1.5 s.
			ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, 1,
					0.5f, 1, 0.5f);
			scaleAnimation.setDuration(1500);
			animationSet.addAnimation(scaleAnimation);
			borrow_status_img.setAnimation(animationSet);
			isRunning = true;
			investingBtn.setEnabled(false);
			investingBtn.setVisibility(View.VISIBLE);
			investingBtn.setText("还款中");
			findViewById(R.id.can_invest_ly).setVisibility(View.GONE);
			remaintiemLl.setVisibility(View.GONE);
			break;
		case 5:
		case 14:
			borrow_status_img.setImageDrawable(getResources().getDrawable(
					R.drawable.invest_details_repayed_img));
			AnimationSet animationSet1 = new AnimationSet(true);
			ScaleAnimation scaleAnimation1 = new ScaleAnimation(0, 1, 0, 1, 1,
					0.5f, 1, 0.5f);
			scaleAnimation1.setDuration(1500);
			animationSet1.addAnimation(scaleAnimation1);
			borrow_status_img.setAnimation(animationSet1);
			uninvestBtn.setEnabled(false);
			uninvestBtn.setText("已还款");
			uninvestBtn.setVisibility(View.VISIBLE);
			findViewById(R.id.can_invest_ly).setVisibility(View.GONE);
			remaintiemLl.setVisibility(View.GONE);
			break;
		default:
			borrow_status_img.setVisibility(View.GONE);
			break;
		}

		// Only statuses 1 and 2 wire invest_bt to onClick and show the input area and the
		// countdown. Every other status leaves invest_bt disabled.
		switch (status) {
		case 1:
		case 2:
			invest_bt.setOnClickListener(this);
			invest_bt.setVisibility(View.VISIBLE);
			contentLl.setVisibility(View.VISIBLE);
			findViewById(R.id.can_invest_ly).setVisibility(View.VISIBLE);
			remaintiemLl.setVisibility(View.VISIBLE);
			break;
		default:
			invest_bt.setEnabled(false);
			break;
		}

	}

	/**
	 * 计算剩余时间
	 */
	private void initRemainingTime(BidDetail data) {
		// Server times must match yyyy-MM-dd HH:mm:ss. If parsing fails, the error is printed and
		// diff keeps its earlier value.
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		remainTime = data.getRemainTime();
		currentTime = dateFormat.format(new Date());
		try {
			remainDate = dateFormat.parse(remainTime);
			currentDate = dateFormat.parse(currentTime);
			diff = remainDate.getTime() - currentDate.getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * On a background thread, moves the bar from 0 to (int) schedules one point every 30 ms. For
	 * example, 75 takes 75 steps, about 2.25 s. A schedules of 0 or below leaves the bar at 0.
	 */
	private void progressUpdate() {
		progress = 0;
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (progress < (int) data.getSchedules()) {
					progress++;
					progressbar.setProgress(progress);
					try {
						Thread.sleep(30);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

			}
		}).start();
	}

	private int progress = 0;

	private void dateHandler() {
	}

	private boolean isRunning = false;

	/**
	 * Clears isUpdate, which invest_bt sets after doInvest, once DataHandler.update is also true.
	 */
	@Override
	protected void onResume() {
		if (DataHandler.update && isUpdate) {
			isUpdate = false;
		}
		super.onResume();
	}

	/**
	 * One handler for every view registered with this activity. logged is read first, but only the
	 * invest_bt case uses it.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onClick(View view) {
		User u = BaseApplication.getInstance().getUser_2();
		boolean logged = u.isLogged();
		switch (view.getId()) {
		case R.id.financial_text:
			// The tag is the row index set in addView. Applying a voucher adds its balance to the
			// typed amount and truncates to int, so 500 plus 100 gives 600; an empty amount
			// becomes the balance itself. Cancelling subtracts the balance again. A voucher can be
			// applied only while no red packet or rate voucher is active.
			fvPosition = (Integer) view.getTag();
			if(isUserFv.equals("1")){
				String money = money_edt.getText().toString().trim();
				if(fTextList.get(fvPosition).getText().toString().equals("取消使用")){
					isUserFv = "2";
					if(!TextUtils.isEmpty(money)){
						money_edt.setText((int)(Double.valueOf(money)-Double.valueOf(fList.get(fvPosition).get("balance")))+"");
					}
					cancel_text.setVisibility(View.GONE);
					fTextList.get(fvPosition).setText("使用理财券");
					fTextList.get(fvPosition).setBackgroundResource(R.drawable.invest_detail_shape);
					cancel_text.setVisibility(View.GONE);
				}
			}else{
				if(isUserRed.equals("2")&&isUserAv.equals("2")){
					isUserFv = "1";
					fvId = fList.get(fvPosition).get("id");
					String money = money_edt.getText().toString().trim();
					if(TextUtils.isEmpty(money)){
						money_edt.setText(fList.get(fvPosition).get("balance").toString().trim());
					}else  {
						money_edt.setText((int)(Double.valueOf(money)+Double.valueOf(fList.get(fvPosition).get("balance")))+"");
					}
					cancel_text.setVisibility(View.VISIBLE);
					fTextList.get(fvPosition).setText("取消使用");
					fTextList.get(fvPosition).setBackgroundResource(R.drawable.invest_detail_shape2);
					cancel_text.setVisibility(View.VISIBLE);
					cancel_text.setText("注意：体验券不能和真实金额一起投");
				}
			}
			
			break;
		case R.id.user_text:
			// A rate voucher leaves the amount unchanged. It needs a typed amount and no other
			// active voucher, and cancelling works only on the row that shows "取消使用".
			avPosition = (Integer) view.getTag();
	         if(isUserAv.equals("1")){
	        	if(aTextList.get(avPosition).getText().toString().equals("取消使用")){
	        		isUserAv="2";
	        		cancel_text.setVisibility(View.GONE);
	        		aTextList.get(avPosition).setText("使用加息券");
					aTextList.get(avPosition).setBackgroundResource(R.drawable.invest_detail_shape);
	        	}
			}else{
				String money = money_edt.getText().toString().trim();
				if(TextUtils.isEmpty(money)){
					Toast.makeText(this, "请输入投标金额", 0).show();
				}else{
					if(isUserFv.equals("2")&&isUserRed.equals("2")){
						isUserAv = "1";
						avId = aList.get(avPosition).get("id");
						cancel_text.setVisibility(View.VISIBLE);
						cancel_text.setText("注意：加息券不能和其它券一起使用！");
						aTextList.get(avPosition).setText("取消使用");
						aTextList.get(avPosition).setBackgroundResource(R.drawable.invest_detail_shape2);
					}
				}
			}
			break;
		case R.id.packet_text:
			// A red packet needs an amount of at least min_expense. With a minimum of 1000, typing
			// 800 only shows the warning. With 1000 typed and a balance of 50, the amount becomes
			// 1050 and the packet is marked active.
			redPosition = (Integer) view.getTag();
	         if(isUserRed.equals("1")){
	        	 String money = money_edt.getText().toString().trim();
	        	if(rTextList.get(redPosition).getText().toString().equals("取消使用")){
	        		isUserRed = "2";
	        		cancel_text.setVisibility(View.GONE);
       			  rTextList.get(redPosition).setText("使用投资红包");
				 rTextList.get(redPosition).setBackgroundResource(R.drawable.invest_detail_shape);
					if(!TextUtils.isEmpty(money)){
						money_edt.setText((int)(Double.valueOf(money)-Double.valueOf(rList.get(redPosition).get("balance")))+"");
					}
	        	}
			}else{
				if(isUserFv.equals("2")&&isUserAv.equals("2")){
				String money = money_edt.getText().toString().trim();
				if(TextUtils.isEmpty(money)){
					cancel_text.setVisibility(View.VISIBLE);
					cancel_text.setText("注意：使用红包投资最少投标"+rList.get(redPosition).get("min_expense")+"元");
				}else if(Double.valueOf(money)<Double.valueOf(rList.get(redPosition).get("min_expense"))){
					cancel_text.setVisibility(View.VISIBLE);
					cancel_text.setText("注意：使用红包投资最少投标"+rList.get(redPosition).get("min_expense")+"元");
				}
				else if(isUserFv.equals("2")&&isUserAv.equals("2")){
					money_edt.setText((int)(Double.valueOf(rList.get(redPosition).get("balance"))+Double.valueOf(money))+"");
					isUserRed = "1";
					redId = rList.get(redPosition).get("id");
					cancel_text.setVisibility(View.VISIBLE);
				 rTextList.get(redPosition).setText("取消使用");
				 rTextList.get(redPosition).setBackgroundResource(R.drawable.invest_detail_shape2);
					cancel_text.setVisibility(View.GONE);
				}
				}
			}
			break;
		 case R.id.borrower_records_bill:
			 	Log.e("data", data+"");
			 	Log.e("mData", mData+"");
				if ( data != null &&!data.equals("")) {
					Log.e("data.getBorrowAmou", df.format(data.getBorrowAmount()));
					// Passes the whole mData map, including the copied borrowId, to the records
					// screen.
					UIManager.switcher(this, BorrowerRecordBidActivity.class,
							mData);
				}
				break;
		case R.id.invest_audit_subjects:
            if (data == null || data.equals("")) {
                return;
            }
			boolean flag = sublvWrapper.getVisibility() == View.VISIBLE;
			sublvWrapper.setVisibility(flag ? View.GONE : View.VISIBLE);
			ImageView iv = (ImageView) findViewById(R.id.subjectIndicator);
			iv.setImageResource(flag ? R.drawable.area_down : R.drawable.area_up);

			break;

		case R.id.invest_bt:
			if (!logged) {
				UIManager.getLoginDialog(this, R.string.please_login);
				break;
			} else {
				Log.e("用户名=========", u.getUsername());
				// doInvest runs only after the details response set isInitOk. isUpdate is set even
				// when doInvest stops on a validation message.
				if (data == null || data.equals("")) {
					return;
				}
					Intent it = new Intent(this, TenderBidSeekActivity.class);
					it.putExtra("X_X", 1);
					if (isInitOk) {
						doInvest();
						isUpdate = true;
						
					}

			}
			break;
		case R.id.see_rl:
			// Collapsing the voucher panel also undoes whichever voucher is active, subtracting a
			// voucher or red-packet balance from the amount just as cancelling would. Expanding
			// the panel only clears the hint.
			if(add_ll.getVisibility()==View.VISIBLE){
				add_ll.setVisibility(View.GONE);
				cancel_text.setVisibility(View.GONE);
			   String money = money_edt.getText().toString().trim();
			   if(isUserFv.equals("1")){
					isUserFv = "2";
					if(!TextUtils.isEmpty(money)){
						money_edt.setText((int)(Double.valueOf(money)-Double.valueOf(fList.get(fvPosition).get("balance")))+"");
					}
					fTextList.get(fvPosition).setText("使用理财券");
					fTextList.get(fvPosition).setBackgroundResource(R.drawable.invest_detail_shape);
				}else if(isUserAv.equals("1")){
					isUserAv = "2";
					aTextList.get(avPosition).setText("使用加息券");
					aTextList.get(avPosition).setBackgroundResource(R.drawable.invest_detail_shape);
				}else if(isUserRed.equals("1")){
					isUserRed = "2";
					if(!TextUtils.isEmpty(money)){
						money_edt.setText((int)(Double.valueOf(money)-Double.valueOf(rList.get(redPosition).get("balance")))+"");
					}
					rTextList.get(redPosition).setText("使用投资红包");
					rTextList.get(redPosition).setBackgroundResource(R.drawable.invest_detail_shape);
				}
			   arrow_text.setBackgroundResource(R.drawable.down_shangjiao);
			}else{
				add_ll.setVisibility(View.VISIBLE);
				cancel_text.setVisibility(View.GONE);
				arrow_text.setBackgroundResource(R.drawable.up_shangjiao);
			}
			break;
		case R.id.project_introduction_ry:
			if (data == null || data.equals("")) {
				return;
			}
			Map<String, Object> map = new HashMap<String, Object>();
			// Builds the introduction text from the bid's description, purpose, amount, rate and
			// term, then opens ProjectIntroductionActivity with it under "data".
			String contentStr = "1.融资项目简介:\n"+data.getBorrowDetails()
									+"\n\n2.借款用途:\n"+data.getPurpose()
									+"\n\n3.收益说明:\n"+"融资金额"+data.getBorrowAmount()+"元"+",年化收益"+data.getAnnualRate()+"%,融资期限"+data.getDeadline()+"。";
			map.put("data",contentStr);
			UIManager.switcher(this, ProjectIntroductionActivity.class,map);
			break;
		case R.id.auditSubjects_ry:
			if (data == null || data.equals("")) {
                return;
            }
			// Parses mData's list again instead of using the auditData field, applies the same
			// imgpath filter, and keeps each image path paired with its AuditSubjectName at the
			// same index.
			List<Map<String,Object>> auditData = JSONManager.getlistForJson(mData.get("list").toString());
			ArrayList<String> selectList = new ArrayList<String>();
			ArrayList<String> nameList = new ArrayList<String>();
			for (int i = 0; i < auditData.size(); i++) {
				if(!TextUtils.isEmpty(auditData.get(i).get("imgpath").toString())&&!auditData.get(i).get("imgpath").toString().equals("null")){
					selectList.add(auditData.get(i).get("imgpath").toString());
					nameList.add(auditData.get(i).get("AuditSubjectName").toString());
				}
			}
			Intent intent = new Intent(this, ImageActivity.class);
			intent.putStringArrayListExtra("list", selectList);
			intent.putStringArrayListExtra("nameList", nameList);
			intent.putExtra("position", 0);
			startActivity(intent);
			break;
		case R.id.sure_text:
			// Fields of the real-name popup. Both must be non-blank before realSubmit sends them.
			if(TextUtils.isEmpty(realAuthenticationPopupwindow.getName().toString().trim())||TextUtils.isEmpty(realAuthenticationPopupwindow.getNum().toString().trim())){
				Toast.makeText(this, "姓名和身份证不能为空", Toast.LENGTH_SHORT).show();
			}else{
			realSubmit();
			}
			break;
		}
	}
	

	
	/**
	 * Inflates one row per voucher into av_ll, fv_ll and red_ll. Each button is tagged with its
	 * list index and given this activity as listener, so onClick can find its voucher by tag. Rows
	 * are appended to whatever the containers already hold.
	 */
	private void addView() {
		for (int i = 0; i < aList.size(); i++) {
			View view = LayoutInflater.from(this).inflate(R.layout.activity_add_quan, null);
			TextView persent_text = (TextView) view.findViewById(R.id.persent_text);
			TextView user_text  = (TextView) view.findViewById(R.id.user_text);
			aTextList.add(user_text);
			user_text.setTag(i);
			user_text.setOnClickListener(this);
			persent_text.setText(aList.get(i).get("apr")+"%");
			av_ll.addView(view);
			
		}
		for (int i = 0; i < fList.size(); i++) {
			View view = LayoutInflater.from(this).inflate(R.layout.activity_add_fv, null);
			TextView financial_persent_text = (TextView) view.findViewById(R.id.financial_persent_text);
			TextView financial_text  = (TextView) view.findViewById(R.id.financial_text);
			fTextList.add(financial_text);
			financial_text.setTag(i);
			financial_text.setOnClickListener(this);
			financial_persent_text.setText(fList.get(i).get("balance"));
			fv_ll.addView(view);
		}
		for (int i = 0; i < rList.size(); i++) {
			View view = LayoutInflater.from(this).inflate(R.layout.activity_add_red, null);
			TextView packet_persent_text = (TextView) view.findViewById(R.id.packet_persent_text);
			TextView packet_text  = (TextView) view.findViewById(R.id.packet_text);
			rTextList.add(packet_text);
			packet_text.setTag(i);
			packet_text.setOnClickListener(this);
			packet_persent_text.setText(rList.get(i).get("balance"));
			red_ll.addView(view);
		}	
			
		
	}

	/**
	 * Validates the input, then submits request "16". A bid with a financial voucher (fv) skips
	 * the amount checks. When a minimum amount is set, the amount must lie between minInvestAmount
	 * and borrowAmount minus loanAmount. Otherwise the amount is a share count from 1 to (int)
	 * allowInvestMoney divided by averageInvestAmount, so 40000 / 1000 allows 40 shares.
	 */
	private void doInvest() {
		// Stops when a trade password is required but the account has none set.
		if(!data.getUserPayPassword()&&data.getIsDealPassword()){
			Toast.makeText(this, "你还没有设置交易，请设置交易密码", 0).show();
			return;
		}
		String money = money_edt.getText().toString().trim();
		if (!isUserFv.equals("1")) {
			if (data.getMinInvestAmount() > 0) {
				if (money.length() == 0) {
					Toast.makeText(this, "请输入投标金额", 0).show();
					return;
				} else if (Double.valueOf(money) < data.getMinInvestAmount()) {
					Toast.makeText(
							this,
							"最少投标" + data.getMinInvestAmount() + "元",
							0).show();
					return;
				} else if (Double.valueOf(money) > (data.getBorrowAmount() - data
						.getLoanAmount())) {
					Toast.makeText(
							this,
							"超出剩余可投金额"
									+ (data.getBorrowAmount() - data
											.getLoanAmount()) + "元", 0)
							.show();
					return;
				}
			} else {
				if (money.length() == 0) {
					Toast.makeText(this, "请输入投标份数", 0).show();
					return;
				} else if (Double.valueOf(money) < 1) {
					Toast.makeText(this, "最低起投1份", 0).show();
					return;
				} else if (Double.valueOf(money) > ((int) allowInvestMoney / data
						.getAverageInvestAmount())) {
					Toast.makeText(this, "超出剩余可投份数", 0).show();
					return;
				}
			}
		}
		String deal_pass_word = deal_pass_word_edt.getText().toString();
		if (data.getIsDealPassword() && deal_pass_word.length() == 0) {

			Toast.makeText(this, "请输入交易密码", 0).show();
			return;
		}
		DataHandler.getNewParameters("16");
		Map<String, String> map = DataHandler.getNewParameters("16");
		// Each active voucher adds its id and sets amountOfAccountId to "0".
		if(isUserRed.equals("1")){
			map.put("redbagId", redId);
			map.put("amountOfAccountId", "0");
		}
		if(isUserFv.equals("1")){
			map.put("tfvId", fvId);
			map.put("amountOfAccountId", "0");
		}
		if(isUserAv.equals("1")){
			map.put("aprVouchersId", avId);
			map.put("amountOfAccountId", "0");
		}
		map.put("borrowId", borrowId + "");
		map.put("userId", BaseApplication.getInstance().getUser_2().getId() + "");
		
		if(!isUserFv.equals("1")){
		  if(isUserRed.equals("1")){
			  // Integer.valueOf accepts only a whole number. The red-packet click wrote the amount
			  // as an int, for example "1050".
			  money = ""+Integer.valueOf(money);
			  map.put("amount", money+"");
			  Log.e("红包=======红包", money);
		  }else{
			  map.put("amount", money+"");
		  }
		}else{
			 map.put("amount", money+"");
		}
		
		// The password, even when empty, goes through DataHandler.encrypt3DES. The submit result
		// is delivered to handBid.
		map.put("dealPwd", DataHandler.encrypt3DES(deal_pass_word));
		DataHandler.sendTrueRequest(requen, map, this, handBid, true);
		
	}
	/**
	 * A grid tap opens SetMyImageViewActivity at the tapped index over all filtered image paths. A
	 * tap from any other list opens CertificatePreviewActivity with heheda's item, but only when
	 * heheda reports that position as visible.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(parent.getId() == R.id.grid_view){
	        ArrayList<String> imageurl = new ArrayList<String>();
	        for (int i = 0; i < auditData.size(); i++) {
	        	imageurl.add(auditData.get(i).get("imgpath").toString());
			}
	        Intent intent = new Intent(getApplicationContext(),SetMyImageViewActivity.class);
	        intent.putStringArrayListExtra("imageurl", imageurl);
	        intent.putExtra("position", position);
			startActivity(intent);
		}else if(heheda.isVisible(position)){
			Class<CertificatePreviewActivity> c = CertificatePreviewActivity.class;
			Map<String, Object> mData=new HashMap<String, Object>();
			mData=heheda.getItem(position);
			UIManager.switcher(this, c, mData);
		}
	}
	
}
