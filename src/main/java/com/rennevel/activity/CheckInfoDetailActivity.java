/*
 * Shows the details of one audit item and lets the user resubmit it with a photo. initData reads
 * "mark" and "sign" from the intent extras and sends request "95" for the current user through the
 * shared Volley queue. successLisen fills the labels from the first element of "items" and adds
 * one image per linked product name. When the status is "3", the submit button is shown; tapping
 * it opens an action sheet for the camera or the album. The photo result comes back through
 * onActivityResult. An image path reaching handler (what 3) is uploaded, and uploadComplete (what
 * 200) then replaces ChecDeskMap with request "157" carrying "sign" and the uploaded filename,
 * whose reply goes to successLisen1.
 */
package com.rennevel.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.engine.DataHandler;
import com.rennevel.entity.CheckInfo;
import com.rennevel.entity.StuffInApply;
import com.rennevel.manager.ActivityUtils;
import com.rennevel.manager.ImageManager;
import com.rennevel.manager.L;
import com.rennevel.manager.MediaManager;
import com.rennevel.manager.TitleManager;
import com.rennevel.manager.ToastManager;
import com.rennevel.manager.UIManager;
import com.rennevel.manager.Utils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckInfoDetailActivity extends BaseActivity implements
		View.OnClickListener {
	/** 提交审核申请**/
	private Button tijiao_bt;
	/**
	 * Each label stays as the layout sets it until a successful "95" response, when successLisen
	 * writes a fixed caption followed by the parsed value.
	 */
	private TextView tv_auditItemName;
	private TextView tv_status;
	private TextView tv_period;
	private TextView tv_creditScore;
	private TextView tv_expireTime;
	private TextView tv_time;
	private TextView tv_auditTime;
	private TextView tv_auditCycle;
	private TextView tv_productNames;
	private TextView tv_suggestion;
	/**
	 * Searched in onActivityResult: a returned item counts as committed when its id is a key of
	 * any map in this list.
	 */
	private List<Map<Long, String>> commit;
	private Map<String, Object> mData;
	private LinkedList<CheckInfo> listCheckInfo;
	private RequestQueue requen;
	/**
	 * Request parameters, rebuilt from DataHandler.getNewParameters each time: "95" with id and
	 * mark in initData, then "157" with userId, sign and items once an upload completes.
	 */
	private Map<String, String> ChecDeskMap;
	private String mark;//有效卡标识
	private String auditItemName;//有效卡的名称
	private String creditScore;//信用积分
	private String auditCycle;//有效卡的审核周期
	private String period;//有效期
	private String status;//有效期状态
	private String expireTime;//有效卡失效的时间
	private String time;//提交资料的时间
	private String auditTime;//审核成功的时间
	private String productNames;//关联借款标类型imageUrl
	private String suggestion="";//失效卡的原因
	private String DOMAIN;//服务器地址
	/**
	 * Hidden for status "2" and shown for status "3"; any other status leaves its visibility as
	 * the layout set it.
	 */
	private Button mButton;
	private String sign;
	private LinearLayout ll_image;//装关联借款标的图片
	Dialog mDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the views already exist while the base
		// class's onCreate runs.
		setContentView(R.layout.activity_check_info_detail);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.tv_check_info_desc, true,
				0, R.string.tv_back, 0);
		initView();
		initData();
	}

	void initView() {
		ll_image=(LinearLayout)findViewById(R.id.ll_image);
		tv_auditItemName = (TextView) findViewById(R.id.auditItemName);
		tv_status = (TextView) findViewById(R.id.status);
		tv_period = (TextView) findViewById(R.id.period);
		tv_creditScore = (TextView) findViewById(R.id.creditScore);
		tv_expireTime = (TextView) findViewById(R.id.expireTime);
		tv_time = (TextView) findViewById(R.id.time);
		tv_auditTime = (TextView) findViewById(R.id.auditTime);
		tv_auditCycle = (TextView) findViewById(R.id.auditCycle);
		tv_productNames = (TextView) findViewById(R.id.productNames);
		tv_suggestion = (TextView) findViewById(R.id.suggestion);
		mButton = (Button) findViewById(R.id.submit_bt);
		mButton.setOnClickListener(this);
	}

	void initData() {
		DOMAIN=DataHandler.DOMAIN;
		listCheckInfo = new LinkedList<CheckInfo>();
		// getExtras() is dereferenced directly, so the launching intent must carry extras; a
		// missing "mark" becomes the text "null" when concatenated into the parameters.
		mark = getIntent().getExtras().getString("mark");
		sign = getIntent().getExtras().getString("sign");
		requen = Volley.newRequestQueue(this);
		ChecDeskMap = DataHandler.getNewParameters("95");
		ChecDeskMap.put("id",
				((BaseApplication) getApplication()).getUser_2().getId());
		ChecDeskMap.put("mark", "" + mark);
		// When offline, only a toast is shown and no request is queued, so every label keeps its
		// layout text.
		if (!DataHandler.isNetworkConnected(this)) {
			ToastManager.show(this, "无法连接到网络");
		} else {
			JsonObjectRequest request = new JsonObjectRequest(DataHandler
					.getBuildUrl(ChecDeskMap), null, successLisen, errListen);
			requen.add(request);
		}
	}

	/**
	 * error -1 is success, -2 opens the login-expired dialog, and any other value goes to
	 * errListen and then a toast of the server's "msg". Any exception, such as a missing key or an
	 * empty "items" array, is caught and printed, so the labels may be left partly filled.
	 */
	private Response.Listener<JSONObject> successLisen = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			L.v("查看审核资料详情---95" + response.toString());
			int error;
			try {
				error = response.getInt("error");
				if (error == -1) {
					/** 解析jason数据 **/
					auditItemName = response.getString("auditItemName");
					creditScore = response.getString("creditScore");
					auditCycle = response.getString("auditCycle");
					if(!response.isNull("suggestion")){
					suggestion = response.getString("suggestion");
					}else{
						suggestion="";
					}
					// Only the first element of "items" is read; period, status, dates and product
					// names all come from it.
					JSONArray jary = response.getJSONArray("items");
					period = jary.getJSONObject(0).getString("period");
					status = jary.getJSONObject(0).getString("status");
					// With no expire_time, the expiry reads "待审核" and the suggestion is cleared
					// even if the response gave one, so no review opinion shows for pending items.
					if (!jary.getJSONObject(0).isNull("expire_time")) {
						expireTime = ActivityUtils.getSimpleDate(jary
								.getJSONObject(0).getJSONObject("expire_time")
								.getLong("time"));
					} else {
						expireTime="待审核";
						suggestion="";
					}
					// With no submit time, time keeps its previous value, which is null on the
					// first response.
					if (!jary.getJSONObject(0).isNull("time")) {
					time = ActivityUtils.getSimpleDate(jary.getJSONObject(0)
							.getJSONObject("time").getLong("time"));
					}
					if (!jary.getJSONObject(0).isNull("audit_time")) {
					auditTime = ActivityUtils.getSimpleDate(jary.getJSONObject(0)
							.getJSONObject("audit_time").getLong("time"));
					}else{
						auditTime ="待审核";
					}
					tv_auditItemName.setText("审核材料科目:" + auditItemName);
					// Example: status "3" becomes "失效" and shows the submit button; "2" becomes
					// "有效" and hides it; "1" becomes "无效" and leaves the button alone.
					if (status.equals("2")) {
						status = "有效";
						mButton.setVisibility(View.GONE);
					} else if(status.equals("3")){
						mButton.setVisibility(View.VISIBLE);
						status = "失效";
						mButton.setVisibility(View.VISIBLE);
					}else{
						status="无效";
					}
					tv_status.setText("有效期状态:" + status);
					tv_period.setText("有效期:" + period + "个月");
					tv_creditScore.setText("信用积分:" + creditScore + "分");
					tv_expireTime.setText("有效到期时间:" + expireTime);
					tv_time.setText("提交资料时间:" + time);
					tv_auditTime.setText("审核通过时间:" + auditTime);
					tv_auditCycle.setText("审核周期:" + auditCycle + "天");
					tv_productNames.setText("关联借款标类型:");
					tv_suggestion.setText("审核意见："+suggestion);
					JSONArray productNames = jary.getJSONObject(0).getJSONArray(
							"productNames");
					// Each product name is turned into a URL by Utils.getImageUrl. The loop
					// creates an ImageView held between 64 and 64 pixels on each side, appends it
					// to ll_image in array order, and hands the URL to ImageManager. Views are
					// appended without clearing, so a second response would add a second set.
					for (int i = 0; i < productNames.length(); i++) {
						String image_domain=Utils.getImageUrl(productNames.get(i).toString());
						ImageView iv = new ImageView(CheckInfoDetailActivity.this);
						iv.setMaxHeight(64);
						iv.setMaxWidth(64);
						iv.setMinimumHeight(64);
						iv.setMinimumWidth(64);
						ll_image.addView(iv);
						ImageManager.getInstance().displayImage(image_domain,
								iv, ImageManager.getNewsHeadOptions());
					}
				} else {
					if (error == -2) {
						UIManager
								.getLoginDialog(CheckInfoDetailActivity.this,
										R.string.please_login_expired);
					} else {
						// errListen is called directly with a fixed message only to reach its L.d
						// call; no request is retried.
						errListen.onErrorResponse(new VolleyError("请求出现错误"));
						ToastManager.show(CheckInfoDetailActivity.this,
							response.getString("msg"));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Shared by requests "95" and "157" and by their non-success branches; it only passes the
	 * message to L.d with tag "activityHHH", so the user gets no feedback here on a network
	 * failure.
	 */
	private Response.ErrorListener errListen = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			L.d("activityHHH", "error: " + error.getMessage());
		}
	};

	@Override
	protected void onActivityResult(int request, int result, Intent it) {
		super.onActivityResult(request, result, it);
		// Request codes 0 and 1 are handed to MediaManager together with this activity's handler.
		if (request == 0 || request == 1) {
			MediaManager.onActivityResult(this, handler, request, result, it);
		}
		// Result -1 is RESULT_OK. Each returned StuffInApply is flagged committed if its id
		// appears in commit; list is then replaced with the returned items.
		if (result == -1 && request == 100) {
			ArrayList<StuffInApply> stuff = it
					.getParcelableArrayListExtra("stuff");
			list.clear();
			for (StuffInApply tp : stuff) {
				for (int i = 0; i < commit.size(); i++) {
					if (commit.get(i).keySet().contains(tp.getId())) {
						tp.setCommit(true);
						break;
					}
				}
			}
			list.addAll(stuff);
		}
	}

	/**
	 * Created by the submit_bt case of onClick and dismissed by the action_take and action_pick
	 * cases, so those cases depend on the action sheet having been opened first.
	 */
	private Dialog dialog;
	private ArrayList<StuffInApply> list;
	/**
	 * On what 200, the uploaded file name is read from the message bundle under "filename". It is
	 * sent as "items" with the intent's sign in request "157", and this replaces the "95"
	 * parameters held in ChecDeskMap.
	 */
	private Handler uploadComplete = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 200) {
				String image = msg.getData().getString("filename");
				ChecDeskMap = DataHandler.getNewParameters("157");
				ChecDeskMap.put("userId",
						((BaseApplication) getApplication()).getUser_2().getId());
				ChecDeskMap.put("sign", "" + sign);
				ChecDeskMap.put("items", image);
				System.out.println("image---------"+image);
				JsonObjectRequest request = new JsonObjectRequest(DataHandler
						.getBuildUrl(ChecDeskMap), null, successLisen1,
						errListen);
				requen.add(request);
			}
		}
	};
	/**
	 * On error -1, only the server's "msg" is shown as a toast; any other code goes only to
	 * errListen, so a failed submission shows no toast.
	 */
	private Response.Listener<JSONObject> successLisen1=new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			L.v("图片上传---157"+response.toString());
			int error;
			try {
				error = response.getInt("error");
				if (error == -1) {
					ToastManager.show(CheckInfoDetailActivity.this,
							response.getString("msg"));
				} else {
					errListen.onErrorResponse(new VolleyError("请求出现错误"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * On what 3, msg.obj must be the image path String. It is passed to
	 * DataHandler.sendUploadRequest with uploadComplete as the handler for the finished upload,
	 * the fixed argument "1", and the user id converted to a String.
	 */
	private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 3) {
				String image = (String) msg.obj;
				/** 上传图片 **/
				BaseApplication ba = (BaseApplication) getApplication();
				DataHandler.sendUploadRequest(CheckInfoDetailActivity.this, false,
						uploadComplete, image, "1", ba.getUser_2().getId()
								+ "");

			}

		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Inflates layout_actionsheet freshly on each tap and keeps the resulting dialog in the
		// shared field.
		case R.id.submit_bt:// 提交报名资料审核
			View view = LinearLayout.inflate(CheckInfoDetailActivity.this,
					R.layout.layout_actionsheet, null);
			dialog = UIManager.getActionSheet(CheckInfoDetailActivity.this, view);
			dialog.show();
			break;
		case R.id.action_take:// 照相
			MediaManager.getPhotoFromCamera(CheckInfoDetailActivity.this);
			dialog.dismiss();
			break;
		case R.id.action_pick:// 选择
			MediaManager.getPhotoFromAlbum(CheckInfoDetailActivity.this);
			dialog.dismiss();
			break;
		default:
			break;
		}
	}

}
