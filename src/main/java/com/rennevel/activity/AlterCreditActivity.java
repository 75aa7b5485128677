/*
 * Collects bank card details, checks them and sends them as request "99". At creation two requests
 * run. Request "167" loads a BankCreateInfo with bank names and ids, provinces and cities; the
 * bank and location buttons only get click handlers once it arrives, because both handlers read
 * it. Request "177" fills in and locks the owner name and ID fields when the account is already
 * verified. The bank comes back from ChooseBankActivity as an index into the bank lists, the city
 * comes from a province and city wheel dialog, and addCredit turns both into codes.
 */
package com.rennevel.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.engine.DataHandler;
import com.rennevel.entity.BankCreateInfo;
import com.rennevel.entity.CityInBank;
import com.rennevel.entity.CreditCard;
import com.rennevel.manager.StringManager;
import com.rennevel.manager.ToastManager;
import com.rennevel.manager.UIManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public class AlterCreditActivity extends BaseActivity2 implements View.OnClickListener {
	/**
	 * Parallel arrays: for index i, checks[i] is the field, tips[i] the toast shown when it is
	 * empty, and params[i] the request key for its text.
	 */
	private View[] checks;
	private String[] tips;
	private String[] params;

	private EditText cardOwner;
	private EditText idNo;
	private EditText cardNo;
	private EditText bankSite;
	private Button bankName;
	private Button location;

	private BankCreateInfo data;
	private int bankPosition;
	private CreditCard card;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_credit);

		cardOwner = (EditText) findViewById(R.id.cardOwner);
		idNo = (EditText) findViewById(R.id.idNo);
		cardNo = (EditText) findViewById(R.id.cardNo);
		bankSite = (EditText) findViewById(R.id.bankSite);
		bankName = (Button) findViewById(R.id.bankName);
		location = (Button) findViewById(R.id.location);

		checks = new View[] { cardOwner, idNo, cardNo, location, bankName, bankSite };
		tips = new String[] { "请填写持卡人", "请填写身份证号", "请填写银行卡号", "请选择地址", "请选择开户银行", "请填写支行" };
		params = new String[] { "addAccountName", "idNum", "addAccount", "addBankCode", "token", "addBranchBankName" };

		Map<String, String> map = DataHandler.getNewParameters("167");
		DataHandler.sendTrueRequest(requen, map, this, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				data = JSON.parseObject(msg.obj.toString(), BankCreateInfo.class);
				bankName.setOnClickListener(AlterCreditActivity.this);
				location.setOnClickListener(AlterCreditActivity.this);
			}
		}, true);

		// This local map shadows the params field, which was filled above and is left unchanged.
		Map<String, String> params = DataHandler.getNewParameters("177");// 请求是否实名认证
		params.put("id", BaseApplication.getInstance().getUser_2().getId());
		DataHandler.sendTrueRequest(requen, params, this, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				JSONObject js = (JSONObject) msg.obj;
				try {
					// error -1 counts as success here and in handAdd; any other value or a missing
					// key leaves the fields editable.
					if (js.getInt("error") == -1) {
						boolean isVerification = js.getBoolean("isVerification");
						if (isVerification) {
							cardOwner.setText(js.getString("userRealityName"));
							idNo.setText(js.getString("IdNumber"));
							cardOwner.setEnabled(false);
							idNo.setEnabled(false);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, true);

		findViewById(R.id.edit_credit_ok).setOnClickListener(this);
	}

	@Override
	protected void onPreActionBar() {
		setActivityTitle(R.string.add_credit);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// -1 is Activity.RESULT_OK and 172 is the code used when opening ChooseBankActivity;
		// without the extra, the first bank (index 0) is taken.
		if (resultCode == -1 && requestCode == 172) {
			bankPosition = intent.getIntExtra("bankPosition", 0);
			bankName.setText(data.getBankCodeNames().get(bankPosition));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bankName:
			Intent it = new Intent(this, ChooseBankActivity.class);
			it.putStringArrayListExtra("banks", (ArrayList<String>) data.getBankCodeNames());
			startActivityForResult(it, 172);
			break;
		case R.id.location:
			showLocationDialog();
			break;
		case R.id.edit_credit_ok:
			addCredit();
			break;
		case R.id.cancel:
			dialog.dismiss();
			break;
		case R.id.sure:
			dialog.dismiss();
			// The label joins the province and city names with "-"; selectedCity is kept because
			// addCredit reads its city and province codes.
			String tag = data.getProvinceNames()[proWheel.getCurrentItem()];
			selectedCity = localAdp.getItem(cityWheel.getCurrentItem());
			String tag2 = selectedCity.getName();
			String local = tag + "-" + tag2;
			location.setText(local);
			break;
		default:
			break;
		}
	}

	private void addCredit() {
		Map<String, String> mp = DataHandler.getNewParameters("99");
		// All six views are TextViews (EditText and Button extend it), so each one is checked in
		// order; the first empty one gets its tip and focus, and the submit stops.
		for (int i = 0; i < checks.length; i++) {
			if (checks[i] instanceof TextView) {
				String str = ((TextView) checks[i]).getText().toString();
				if (str.equals("")) {
					ToastManager.showShort(this, tips[i]);
					checks[i].requestFocus();
					return;
				} else {
					mp.put(params[i], str);
				}
			}
		}
		if (!StringManager.isChinese(cardOwner.getText().toString())) {
			ToastManager.showShort(this, "持卡人必须是中文");
		} else if (!StringManager.isChinese(bankSite.getText().toString())) {
			ToastManager.showShort(this, "支行地址必须是中文");
		} else {
			// Replaces the location text the loop stored under "addBankCode" with the id of the
			// chosen bank, taken at the same index as the shown name.
			mp.put("addBankCode", "" + data.getBankCodeIds().get(bankPosition));
			mp.put("addCityCode", "" + selectedCity.getCode());
			mp.put("addProviceCode", "" + selectedCity.getProvince_code());
			mp.put("id", BaseApplication.getInstance().getUser_2().getId());
			DataHandler.sendTrueRequest(requen, mp, this, handAdd, true);
		}

	}

	/**
	 * Sets RESULT_OK before parsing, toasts the server's msg and opens the verification page when
	 * error parses to -1; a missing key or a non-numeric error is caught and only printed.
	 */
	private Handler handAdd = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Intent it = new Intent();
			setResult(Activity.RESULT_OK, it);
			try {
				JSONObject jor = (JSONObject) msg.obj;
				String message = jor.getString("msg").toString();
				String error = jor.getString("error").toString();
				//修改完成，跳转到验证页面
				Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
				if (Integer.parseInt(error) == -1) {
					startActivity(new Intent(fa, WebViewVerificationActivity.class));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private Dialog dialog;
	private WheelView proWheel;
	private WheelView cityWheel;
	private MyCityAdapter localAdp;
	private CityInBank selectedCity;

	/**
	 * The dialog is built once and later only shown again, so the wheels keep their last
	 * positions.
	 */
	private void showLocationDialog() {
		if (dialog != null) {
			dialog.show();
		} else {
			View dialogView = View.inflate(this, R.layout.select_city, null);

			proWheel = (WheelView) dialogView.findViewById(R.id.province);
			proWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, data.getProvinceNames()));

			cityWheel = (WheelView) dialogView.findViewById(R.id.city);
			localAdp = new MyCityAdapter(this, new ArrayList<CityInBank>());
			cityWheel.setViewAdapter(localAdp);

			proWheel.addChangingListener(new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					// Keeps the cities whose province_code equals the id at the new province
					// index, swaps in a new adapter and moves the city wheel to its first row.
					int provinceId = data.getProvinceIds().get(newValue);
					List<CityInBank> cblist = new ArrayList<CityInBank>();
					for (CityInBank c : data.getCitylist()) {
						if (c.getProvince_code() == provinceId) {
							cblist.add(c);
						}
					}
					localAdp = new MyCityAdapter(AlterCreditActivity.this, cblist);
					cityWheel.setViewAdapter(localAdp);
					cityWheel.setCurrentItem(0);
				}
			});
			// Set after the listener is registered, so this change runs it and fills the city
			// wheel.
			proWheel.setCurrentItem(1);

			dialogView.findViewById(R.id.sure).setOnClickListener(this);
			dialogView.findViewById(R.id.cancel).setOnClickListener(this);
			dialog = UIManager.getBottomShowDialog(this, dialogView);
			dialog.show();
		}
	}

	/**
	 * Wheel adapter over one province's cities: the text in R.id.city_name is the name, getItemId
	 * gives the city code and getItem(int) gives the CityInBank.
	 */
	private class MyCityAdapter extends AbstractWheelTextAdapter {
		private List<CityInBank> data;

		protected MyCityAdapter(Context context, List<CityInBank> cities) {
			super(context, R.layout.city_holo_layout, NO_RESOURCE);
			this.setItemTextResource(R.id.city_name);
			data = cities;
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			return view;
		}

		@Override
		public int getItemsCount() {
			return data.size();
		}

		public CityInBank getItem(int pos) {
			return data.get(pos);
		}

		@Override
		protected CharSequence getItemText(int index) {
			return data.get(index).getName();
		}

		@Override
		public int getItemId(int postion) {
			return data.get(postion).getCode();
		}
	}
}
