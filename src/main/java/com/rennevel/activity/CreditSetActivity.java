/*
 * Shows the user's bound bank cards and sends the user to a web page to bind or change a card. On
 * create and on every resume, it sends request "98" with the logged-in user's id through the
 * activity's queue requen. The reply arrives in handData, which sets isOpen and then either fills
 * MyAdapter from the userBanks array or shows the add prompt. isOpen then decides which page the
 * editor button opens and which request code it uses. onActivityResult reloads the list after a
 * successful bind.
 */
package com.rennevel.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.engine.DataHandler;
import com.rennevel.entity.CreditCard;
import com.rennevel.manager.Utils;
import com.rennevel.utils.CacheConfigUtils;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CreditSetActivity extends BaseActivity2 implements View.OnClickListener {

	public static final String type = "type";
	private TextView editor_tv;
	private Button editor_btn;

	private ListView lv;

	private LinearLayout ll_haha;

	private ImageView editCardIv;

	private MyAdapter adapter;

	/**
	 * Request codes passed to startActivityForResult, so onActivityResult can tell a return from
	 * the bind page (addAskCode) from a return from the change page (editAskCode).
	 */
	public static final int addAskCode = 2185;
	public static final int editAskCode = 2456;
	private static final String IS_FIRST_CARD = "is_first_card";

	/**
	 * Loaded from the cache in onCreate; onActivityResult stores true under IS_FIRST_CARD after a
	 * successful bind.
	 */
	private Boolean isFirstCard = false;

	// 沉浸式状态栏
	private SystemBarTintManager tintManager;
	@SuppressLint("InlinedApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 沉浸式状态栏开始
		Window window = getWindow();
		// From API 21 the window colours the status bar itself. On API 19 and 20 the bar is made
		// translucent and SystemBarTintManager tints it. Below API 19 the bar is left as the theme
		// sets it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(getResources().getColor(R.color.lebo_blue));
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.lebo_blue);//通知栏所需颜色
		}
		// 沉浸式状态栏结束
		setContentView(R.layout.activity_set_credit);
		
		// Reads the flag that onActivityResult writes after a card is bound.
		isFirstCard = CacheConfigUtils.getBoolean(getApplicationContext(), IS_FIRST_CARD);

		initView();

		// onResume calls requestData as well and runs after onCreate, so the list is fetched here
		// and again on each return to the screen.
		requestData();


	}

	private void initView() {
		findViewById(R.id.add_bank_tv).setOnClickListener(this);
		lv = (ListView) findViewById(R.id.credit_list);
		ll_haha = (LinearLayout) findViewById(R.id.ll_haha);
		editor_btn = (Button) findViewById(R.id.editor_btn);
		editor_btn.setOnClickListener(this);
		editor_tv = (TextView) findViewById(R.id.editor_tv);
		adapter = new MyAdapter(this);// 适配
		lv.setAdapter(adapter);
	
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.editor_btn:
			// isOpen is only set by handData, so until the first reply arrives it is false and the
			// button opens the bind page with addAskCode.
			if (isOpen) {
				Intent edi_car = new Intent(this, TextChangeWebViewActivity.class);
				startActivityForResult(edi_car, editAskCode);
				break;
			} else if (!isOpen) {
				Intent edi_car = new Intent(this, OpenAccountWebViewActivity.class);
				startActivityForResult(edi_car, addAskCode);
			}
			break;

		default:
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		requestData();
	}

	@Override
	protected void onPreActionBar() {
		setActivityTitle(R.string.set_credit);
		setRightMenuMode(9);
	}

	/**
	 * The reply is delivered to handData, whose handleMessage casts msg.obj to a JSONObject.
	 */
	protected void requestData() {
		Map<String, String> mp = DataHandler.getNewParameters("98");
		mp.put("id", ((BaseApplication) getApplication()).getUser_2().getId());
		DataHandler.sendTrueRequest(requen, mp, this, handData, true);
	}

	// 数据展示
	private boolean isOpen = false;// 交易密码是否开通

	/**
	 * The no-argument constructor binds this Handler to the looper of the thread that builds the
	 * activity, which is the main thread, so it may update views. An error value of -1 means the
	 * account is open; any other value shows the bind prompt. A JSON or parse failure is caught
	 * and printed, and the rest of the update is skipped.
	 */
	private Handler handData = new Handler() {
		public void handleMessage(android.os.Message msg) {

			final JSONObject jor = (JSONObject) msg.obj;

			try {
				if (jor.getInt("error") == -1) {// 报文成功

					isOpen = true;
					editor_tv.setText("更改银行卡");
					findViewById(R.id.add_bank_tv).setVisibility(View.GONE);// 开通交易密码成功后
																			// 删除提示
					List<CreditCard> temp = JSON.parseArray(jor.getJSONArray("userBanks").toString(),
							CreditCard.class);
					// Clearing before addAll replaces the rows instead of appending them, since
					// onResume and onActivityResult both reload the same list.
					adapter.clear();
					adapter.addAll(temp);
					adapter.notifyDataSetChanged();
					// Called once the adapter holds the new rows and has been notified.
					Utils.setListViewHeightBasedOnChildren(lv);// 设置布局高度
				} else {
					// 交易密码未开通
					isOpen = false;
					findViewById(R.id.add_bank_tv).setVisibility(View.VISIBLE);
					editor_tv.setText("绑定银行卡");

				}

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After a successful bind, the list is fetched again. The add prompt is hidden and the
		// list shown straight away, before the reply comes back, and the cached flag is set to
		// true.
		if (requestCode == addAskCode && resultCode == RESULT_OK) {// 处理自己界面的返回
			requestData();
			findViewById(R.id.add_bank_tv).setVisibility(View.GONE);
			ll_haha.setVisibility(View.VISIBLE);
			lv.setVisibility(View.VISIBLE);
			ll_haha.setVisibility(View.VISIBLE);
			CacheConfigUtils.putBoolean(getApplicationContext(), IS_FIRST_CARD, true);
		} else if (requestCode == editAskCode && resultCode == RESULT_OK) {// 处理自己界面的返回
			CreditCard creditCard = null;
			if (creditCard != null) {// 替换item数据
				for (int x = 0; x < adapter.getCount(); x++) {
					if (adapter.getItem(x).getId() == creditCard.getId()) {
						adapter.getItem(x).setAccount(creditCard.getAccount());
						adapter.getItem(x).setAccountName(creditCard.getAccountName());
						adapter.getItem(x).setBankName(creditCard.getBankName());
						break;
					}
				}
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Holds the cards shown in the list. clear and addAll change the data without notifying, so
	 * callers must call notifyDataSetChanged afterwards, as handData does.
	 */
	private class MyAdapter extends BaseAdapter implements View.OnClickListener {

		private List<CreditCard> data;
		private LayoutInflater inf;

		public MyAdapter(Context ct) {
			inf = LayoutInflater.from(ct);
			this.data = new ArrayList<CreditCard>();
		}

		public void clear() {
			data.clear();
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public CreditCard getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return data.get(position).getId();
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder vh;
			// A row is inflated only when the ListView passes no recycled view; the ViewHolder
			// kept in the tag avoids repeating the findViewById lookups on reuse.
			if (view == null) {
				view = inf.inflate(R.layout.credit_list, null);
				vh = new ViewHolder();
				vh.name_tv = (TextView) view.findViewById(R.id.name_tv);
				vh.bank = (TextView) view.findViewById(R.id.credit_bank);
				vh.akn = (TextView) view.findViewById(R.id.credit_account);
				vh.editCard = (ImageView) view.findViewById(R.id.edit_card);

				view.setTag(vh);
			} else {
				vh = (ViewHolder) view.getTag();
			}
			CreditCard cd = data.get(position);
			vh.bank.setText(cd.getBank_nm());

			com.rennevel.utils.T.getBankIcon(cd.getBank_nm());

			// The card is stored on the icon as the tag that the adapter's onClick reads back.
			vh.editCard.setTag(cd);
			vh.editCard.setOnClickListener(this);

			String tp = cd.getCapAcntNo();
			// Masks the account number, keeping the first 4 characters and the last 4. For a
			// 19-digit number this gives "6222 **** **** **** 1234".
			String showtp = tp.substring(0, Math.min(4, tp.length())) + " **** **** **** "
					+ tp.substring(Math.max(0, tp.length() - 4));
			vh.akn.setText(showtp);
			vh.name_tv.setText(cd.getCust_nm());

			// Runs for each row drawn, so the list and its container become visible as soon as any
			// card row is shown while isOpen is true.
			if (isOpen && !adapter.isEmpty()) {

				findViewById(R.id.add_bank_tv).setVisibility(View.GONE);
				ll_haha.setVisibility(View.VISIBLE);
				lv.setVisibility(View.VISIBLE);
				ll_haha.setVisibility(View.VISIBLE);
			}

			// Set after the adapter listener above, so it replaces it: a tap on the icon opens the
			// change page with editAskCode.
			view.findViewById(R.id.edit_card).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent it = new Intent(CreditSetActivity.this, TextChangeWebViewActivity.class);
					startActivityForResult(it, editAskCode);
				}
			});

			return view;
		}

		public void addAll(List<CreditCard> list) {
			data.addAll(list);
		}

		@Override
		public void onClick(View view) {
			CreditCard tag = (CreditCard) view.getTag();
			switch (view.getId()) {
			default:
				break;
			}
		}

		private class ViewHolder {
			TextView name_tv;
			TextView bank;
			TextView akn;
			ImageView editCard;
		}

	}

	@Override
	protected void onDestroy() {
		// Drops the tint manager reference, which is only created on API 19 and 20.
		super.onDestroy();
		// 沉浸式状态栏开始
		tintManager = null;
		// 沉浸式状态栏结束
		
	}
	
}
