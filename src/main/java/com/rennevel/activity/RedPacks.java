/*
 * Lets the user pick a single coupon from a server list and returns the choice to the caller.
 * onCreate reads the current selection and the investment amount from the launching intent and
 * binds an adapter to allList. initView then sends one request if a user is logged in. The
 * response listener turns three JSON arrays into maps tagged flag 1, 2 and 3, merges them into
 * allList and re-checks the row whose id matches the incoming rId. onItemClick toggles isCheck in
 * place and updates rId, rMoney, flag and minExpense, which finish() sends back with result code
 * 1.
 */
package com.rennevel.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.adapter.RedRackUserAdapter;
import com.rennevel.engine.DataHandler;
import com.rennevel.manager.JSONManager;
import com.rennevel.manager.TitleManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity_name:标端"使用优惠券"列表界面
 * 
 */
public class RedPacks extends BaseActivity implements AdapterView.OnItemClickListener ,View.OnClickListener{

	private ListView listView;
	private RequestQueue requen;
	public RedRackUserAdapter adapter;
	private String fvId ="";
	private String avId = "";
	private String redId = "";
	private String isUserFv = "2";
	private String isUserAv = "2";// 1以使用 2未使用
	private String isUserRed = "2";
	private String rId = "";
	/**
	 * Returned as "money": the coupon's balance for flags 1 and 3, its apr for flag 2, and "0"
	 * after a deselect.
	 */
	private String rMoney = "0";
	private String amount;
	private String period;
	private String periodUnit;
	private String flag = "";
	private String minExpense = "0" ;
	/**
	 * Parsed form of amount, compared with each row's min_expense to decide whether that row may
	 * be checked.
	 */
	private double numAmount;
	private ArrayList<HashMap<String, String>> aList;// 加息券
	private ArrayList<HashMap<String, String>> fList;// 代金券
	private ArrayList<HashMap<String, String>> rList;// 红包
	/**
	 * Backing list shared with the adapter, so the adapter sees rows added here or edited in place
	 * after notifyDataSetChanged; the order is red packets, then flag-2 rows, then flag-3 rows.
	 */
	private ArrayList<HashMap<String, String>> allList;
	private LinearLayout top_left_ll;//标题栏左按钮
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(getResources().getColor(R.color.btn_blue02));
		}
		setContentView(R.layout.red_packs);
		TitleManager.showTitle(RedPacks.this, null, "使用优惠券", true,0,R.string.tv_back,0);
		top_left_ll = (LinearLayout) findViewById(R.id.top_left_ll);
		listView = (ListView) findViewById(R.id.list_view);
		
		top_left_ll.setOnClickListener(this);
		// Extras missing from the intent leave these fields null, and finish() passes them back
		// unchanged if no row is clicked.
		rMoney = getIntent().getStringExtra("rMoney");
		rId = getIntent().getStringExtra("id");
		flag = getIntent().getStringExtra("flag");
		period = getIntent().getStringExtra("period");
		periodUnit = getIntent().getStringExtra("periodUnit");
		// A missing or empty amount becomes "0", so only coupons with no minimum, or a minimum of
		// 0, can be picked. For "5000", numAmount is 5000.0; a non-numeric string makes
		// parseDouble throw.
		if(getIntent().getStringExtra("amount") == null||getIntent().getStringExtra("amount").equals("")){
			amount = "0";
			numAmount = 0;
		}else{
			amount = getIntent().getStringExtra("amount");
			numAmount = Double.parseDouble("" + amount);
		}
		
		aList = new ArrayList<HashMap<String, String>>();
		fList = new ArrayList<HashMap<String, String>>();
		rList = new ArrayList<HashMap<String, String>>();
		allList = new ArrayList<HashMap<String, String>>();
		requen = Volley.newRequestQueue(this);
		listView.setDividerHeight(0);
		adapter = new RedRackUserAdapter(this, allList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		initView();
	}
	
	/**
	 * 初始化数据
	 */
	private void initView() {
		Map<String, String> maping = DataHandler.getNewParameters("179");
		// With no logged-in user no request is sent and the list stays empty.
		if (BaseApplication.getInstance().getUser_2().isLogged()) {
			maping.put("id", BaseApplication.getInstance().getUser_2().getId());
			maping.put("periodUnit",periodUnit);
			maping.put("period",period);
			JsonObjectRequest json = new JsonObjectRequest(DataHandler.getBuildUrl(maping),
					null, successQuanRespon, DataHandler.getEor(RedPacks.this));
			// 50 s timeout, one retry, backoff multiplier 1.
			json.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1f));
			requen.add(json);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Every row is visited, so a click also clears the other rows and at most one stays
		// checked.
		for (int i = 0; i < allList.size(); i++) {
			double minNum = 0;
			// A missing or empty min_expense counts as 0.
			if(allList.get(i).get("min_expense") == null || "".equals(allList.get(i).get("min_expense"))){
				minNum = 0;
			}else{
				minNum = Double.parseDouble(allList.get(i).get("min_expense"));
			}
				// Rows whose minimum is above the amount always end unchecked. With amount 1000
				// and min_expense "2000", clicking that row leaves it unchecked.
				if(numAmount>=minNum){
					if (position == i
							&& allList.get(i).get("isCheck").equals("true")) {
						// 点中当前还选中的
						allList.get(i).put("isCheck", "false");
						// 清空
						rMoney = "0";
						// A second tap on the checked row clears the selection that finish()
						// returns.
						flag = "";
						rId = "";
						minExpense = "0";
					} else if (position == i
							&& allList.get(i).get("isCheck").equals("false")) {
						// 点中的没选中
						allList.get(i).put("isCheck", "true");
						rId = allList.get(position).get("id");
						flag = allList.get(position).get("flag");
						// The flag picks the value field. For a flag-2 row with apr "1.5", rMoney
						// becomes "1.5"; flags 1 and 3 take balance.
						if (allList.get(position).get("flag").equals("1")) {
							rMoney = allList.get(position).get("balance");
							minExpense = allList.get(position).get("min_expense");
						} else if (allList.get(position).get("flag").equals("2")) {
							rMoney = allList.get(position).get("apr");
							minExpense = allList.get(position).get("min_expense");
						} else if (allList.get(position).get("flag").equals("3")) {
							rMoney = allList.get(position).get("balance");
							minExpense = allList.get(position).get("min_expense");
						}
					} else {
						// Eligible rows other than the clicked one are cleared, which keeps the
						// choice single.
						allList.get(i).put("isCheck", "false");
					}
				}else{
					 allList.get(i).put("isCheck", "false");
				}
		}
		// The caller parses the minimum, so a coupon without one hands back "0".
		if ("".equals(minExpense)) {
			minExpense = "0";
		}
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The back key also goes through finish(), so the current selection is returned here too.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();

		}
		return super.onKeyUp(keyCode, event);
	}
	private Response.Listener<JSONObject> successQuanRespon = new Response.Listener<JSONObject>() {
		@SuppressWarnings("rawtypes")
		@Override
		public void onResponse(JSONObject jobj) {
			try {
				// -1 fills the list, -3 is ignored silently, and any other code shows the server
				// message.
				if (JSONManager.getError(jobj) == -1) {
					// All three arrays are read before any row is built, so if one is missing a
					// JSONException is raised and no rows are added.
					JSONArray redbagList = jobj.getJSONArray("redbagList");
					JSONArray avList = jobj.getJSONArray("avList");
					JSONArray fvList = jobj.getJSONArray("fvList");

					if (redbagList.length() > 0) {
						for (int i = 0; i < redbagList.length(); i++) {
							HashMap<String, String> mapRec = new HashMap<String, String>();
							JSONObject jsonMess = redbagList.optJSONObject(i);
							mapRec.put("id", jsonMess.optString("id", ""));
							mapRec.put("balance",
									jsonMess.optString("balance", ""));
							mapRec.put("min_expense",
									jsonMess.optString("min_expense", ""));
							mapRec.put("flag", "1");// 关联"我的优惠券"接口，使用优惠券
													// 标识 ：1、红包 2、加息券 3、vip代金券
							mapRec.put("isCheck", "false");
							// Only the "time" field of the object that JSONManager builds from the
							// expire_time string is kept.
							mapRec.put("time", JSONManager
									.getJSONObject(
											jsonMess.optString("expire_time"))
									.optString("time", ""));
							// Each row carries the amount passed in to this screen.
							mapRec.put("amount", amount);
							rList.add(mapRec);
						}
					}
					if (avList.length() > 0) {
						for (int i = 0; i < avList.length(); i++) {
							HashMap<String, String> mapRec = new HashMap<String, String>();
							JSONObject jsonMess = avList.optJSONObject(i);
							mapRec.put("id", jsonMess.optString("id", ""));
							mapRec.put("apr", jsonMess.optString("apr", ""));
							mapRec.put("min_expense",
									jsonMess.optString("min_expense", ""));
							mapRec.put("flag", "2");
							mapRec.put("isCheck", "false");
							mapRec.put("expire_time", "");
							mapRec.put("time", JSONManager
									.getJSONObject(
											jsonMess.optString("expire_time"))
									.optString("time", ""));
							mapRec.put("amount", amount);
							aList.add(mapRec);

						}
					}
					if (fvList.length() > 0) {
						for (int i = 0; i < fvList.length(); i++) {
							HashMap<String, String> mapRec = new HashMap<String, String>();
							JSONObject jsonMess = fvList.optJSONObject(i);
							mapRec.put("id", jsonMess.optString("id", ""));
							mapRec.put("min_expense",
									jsonMess.optString("min_expense", ""));
							mapRec.put("balance",
									jsonMess.optString("balance", ""));
							mapRec.put("flag", "3");
							mapRec.put("isCheck", "false");
							mapRec.put("expire_time", "");
							mapRec.put("time", JSONManager
									.getJSONObject(
											jsonMess.optString("expire_time"))
									.optString("time", ""));
							mapRec.put("amount", amount);
							fList.add(mapRec);
						}
					}
					allList.addAll(rList);
					allList.addAll(aList);
					allList.addAll(fList);
					// Re-checks the row that matches the id passed in. A null rId matches nothing.
					for (int i = 0; i < allList.size(); i++) {
						if (allList.get(i).get("id").equals(rId)) {
							allList.get(i).put("isCheck", "true");
						}
					}
					adapter.notifyDataSetChanged();
				} else if (JSONManager.getError(jobj) == -3) {
					// 会话失效时不提示
				} else {
					Toast.makeText(fa, JSONManager.getMsg(jobj),
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left_ll:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Each close path ends here, so the caller always gets id, money, flag and minExpense with
	 * result code 1, not RESULT_OK.
	 */
	public void finish() {
		Intent intent = new Intent();
		intent.putExtra("id", rId);
		intent.putExtra("money", rMoney);
		intent.putExtra("flag", flag);
		intent.putExtra("minExpense", minExpense);
		setResult(1, intent);
		super.finish();
	}
	
}
