/*
 * Shows the project details of one loan, identified by the borrowid argument that newInstance
 * stores. Once the view exists, onViewCreated reads the argument and sends one Volley request with
 * the borrow id and the current user's id on the application-wide queue from BaseApplication.
 * initListen checks that the fragment is still attached and routes on the error code. On success,
 * initData fills the text fields from the response and adds one thumbnail per audit image to the
 * flow layout.
 */
package com.rennevel.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.engine.DataHandler;
import com.rennevel.entity.BidDetail;
import com.rennevel.manager.ImageManager;
import com.rennevel.manager.JSONManager;
import com.rennevel.manager.UIManager;
import com.rennevel.view.FlowLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BidDetailsProjectFragment extends BaseFragment {
	private RequestQueue requen;
	private View view;
	private TextView user_id;
	private TextView capital_uses;
	private TextView monthly_income;
	private TextView sex_person;
	private TextView location;
	private TextView job;
	private TextView success_count;
	private TextView repay_count;
	private TextView out_repay_count;
	private TextView car_brand;
	private TextView car_number;
	private TextView vin_number;
	private TextView car_what;
	private TextView mileage;
	private TextView text_shenhe;
	private TextView buy_car_price;
	private TextView car_assess_price;
	private TextView borrow_money;
	private LinearLayout ll_mark;
	private FlowLayout flow_layout;
	private TextView phone_person;
	private TextView review_person;
	private TextView interview_person;
	private BidDetail data;
	private Map<String, Object> mData;
	private String borrowid;
	/**
	 * Set once a successful response has been applied; nothing in this class reads it.
	 */
	private boolean isInitOk = false;


	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Every view is looked up here, before onViewCreated sends the request, so the fields are
		// set by the time initData runs.
		view = inflater.inflate(R.layout.bid_details_project_fragment, null);
		user_id = (TextView) view.findViewById(R.id.user_id);
		capital_uses = (TextView) view.findViewById(R.id.capital_uses);
		monthly_income = (TextView) view.findViewById(R.id.monthly_income);
		sex_person = (TextView) view.findViewById(R.id.sex_person);
		location = (TextView) view.findViewById(R.id.location);
		job = (TextView) view.findViewById(R.id.job);
		success_count = (TextView) view.findViewById(R.id.success_count);
		repay_count = (TextView) view.findViewById(R.id.repay_count);
		out_repay_count = (TextView) view.findViewById(R.id.out_repay_count);
		car_brand = (TextView) view.findViewById(R.id.car_brand);
		car_number = (TextView) view.findViewById(R.id.car_number);
		vin_number = (TextView) view.findViewById(R.id.vin_number);
		car_what = (TextView) view.findViewById(R.id.car_what);
		mileage = (TextView) view.findViewById(R.id.mileage);
		buy_car_price = (TextView) view.findViewById(R.id.buy_car_price);
		car_assess_price = (TextView) view.findViewById(R.id.car_assess_price);
		borrow_money = (TextView) view.findViewById(R.id.borrow_money);
		text_shenhe = (TextView) view.findViewById(R.id.text_shenhe);
		ll_mark = (LinearLayout) view.findViewById(R.id.ll_mark);
		flow_layout = (FlowLayout) view.findViewById(R.id.flow_layout);
		phone_person = (TextView) view.findViewById(R.id.phone_person);
		interview_person = (TextView) view.findViewById(R.id.interview_person);
		review_person = (TextView) view.findViewById(R.id.review_person);


		return view;
	}
	/**
	 * The only place the borrowid argument is set; onViewCreated reads it from getArguments(), so
	 * a fragment created any other way has no arguments to read.
	 */
	public static BidDetailsProjectFragment newInstance(String borrowid) {
		BidDetailsProjectFragment fragment = new BidDetailsProjectFragment();
		Bundle args = new Bundle();
		args.putString("borrowid", borrowid);

		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The request is sent from onViewCreated, so each newly created view triggers a fresh
		// load.
		requen = BaseApplication.getInstance().getRequestQueue();
		borrowid = getArguments().getString("borrowid");
		initDate();
	}

	private void initDate() {
		setRequest();
	}


	private void setRequest() {
		Map<String, String> p = DataHandler
				.getParameters("11");
		// userId comes from the logged-in user held by BaseApplication.
		p.put("borrowId", borrowid + "");
		p.put("userId", BaseApplication.getInstance().getUser_2().getId()
				+ "");
		JsonObjectRequest request = new JsonObjectRequest(DataHandler
				.getBuildUrl(p), null, initListen, DataHandler
				.getEor(getActivity()));
		// 50 000 ms initial timeout with at most one retry.
		request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
		requen.add(request);
	}

	private Response.Listener<JSONObject> initListen = new Response.Listener<JSONObject>() {

		public void onResponse(JSONObject jobj) {
			// The response can arrive after the fragment is detached; returning early keeps the
			// dialog, the toast and the view updates from running without an activity.
			if (getActivity() == null) {
				return;
			}
			// -2 means the session expired and shows the login dialog, -1 means success, and any
			// other code shows the server's message in a toast.
			if (JSONManager.getError(jobj) == -2) {
				UIManager.getLoginDialog(getActivity(),
						R.string.please_login_expired);
			} else if (JSONManager.getError(jobj) == -1) {
				BidDetailsProjectFragment.this.initData(jobj);
			} else {
				Toast.makeText(getActivity(), JSONManager.getMsg(jobj),
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	protected void initData(JSONObject jobj) {
		isInitOk = true;
		// The whole response is also bound to BidDetail in data, while the text fields below read
		// from the map form.
		data = JSON.parseObject(jobj.toString(),
				BidDetail.class);
		mData = JSONManager.getMapForJson(jobj);
		// Each key read below must be present with a non-null value, because toString is called on
		// it directly and this part runs outside the try block.
		user_id.setText(mData.get("realityName").toString());
		capital_uses.setText(mData.get("purpose").toString());
		// Income and the count fields show the raw value with a unit suffix appended.
		monthly_income.setText(mData.get("income").toString()+"元");
		sex_person.setText(mData.get("sex").toString());
		location.setText(mData.get("local").toString());
		job.setText(mData.get("job").toString());
		success_count.setText(mData.get("borrowSuccessNum").toString()+"次");
		repay_count.setText(mData.get("repaymentNormalNum").toString()+"次");
		out_repay_count.setText(mData.get("overdueFrequency").toString()+"次");
		car_brand.setText(mData.get("brand").toString());
		car_number.setText(mData.get("carNum").toString());
		vin_number.setText(mData.get("VIN").toString());
		car_what.setText(mData.get("style").toString());
		mileage.setText(mData.get("Mileage").toString());
		text_shenhe.setText(">>>审核资料<<<");
		buy_car_price.setText(mData.get("price").toString());
		car_assess_price.setText(mData.get("Valuation").toString());
		// Shown in units of ten thousand: a borrowAmount of "150000" gives 15.0 and the label
		// "15.0万"; Double.valueOf throws NumberFormatException on a non-numeric string.
		String num1 = mData.get("borrowAmount").toString();
		double num2 = Double.valueOf(num1);
		double num4 = num2/10000;
		borrow_money.setText(num4 + "万");
		phone_person.setText(mData.get("phoneCheck").toString());
		review_person.setText(mData.get("appraiser").toString());
		interview_person.setText(mData.get("faceCheck").toString());
		ArrayList<String> list = new ArrayList<>();
		try {
			// The image list arrives as a JSON array string, and each entry is a path that gets
			// DataHandler.DOMAIN prepended before loading.
			JSONArray jsonArray = new JSONArray(mData.get("dataAuditImgList").toString());
			for (int i=0;i<jsonArray.length();i++){
				list.add(jsonArray.getString(i));
			}
			if (list != null){
				for (int j = 0; j<list.size() ;j++) {
					// One car_picture_mark view per image is appended to flow_layout, which is not
					// cleared first, so a second successful response adds its images after the
					// first set.
					View view1 = View.inflate(getActivity(),R.layout.car_picture_mark,null);
					ImageView mark_iv = (ImageView) view1.findViewById(R.id.mark_iv);
					ImageLoader.getInstance().displayImage(DataHandler.DOMAIN+list.get(j).toString(), mark_iv, ImageManager.getNewsHeadOptions());
					flow_layout.addView(view1);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
