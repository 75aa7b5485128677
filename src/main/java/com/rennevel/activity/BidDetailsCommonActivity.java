package com.rennevel.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.engine.DataHandler;
import com.rennevel.fragment.ExperienceBidDetailsFragment;
import com.rennevel.fragment.InvestDetailsFragmentFront;
import com.rennevel.fragment.InvestDetailsFragmentTail;
import com.rennevel.fragment.InvestDetailsFragmentTailCommon;
import com.rennevel.fragment.InvestDetailsFragmentTailOld;
import com.rennevel.fragment.InvestDetailsFragmentTailOldCommon;
import com.rennevel.fragment.InvestDetailsFragmentTailPrivilege;
import com.rennevel.fragment.InvestDetailsFragmentTailPrivilegeOld;
import com.rennevel.manager.JSONManager;
import com.rennevel.manager.TitleManager;
import com.rennevel.manager.UIManager;

import java.util.Map;

import org.json.JSONObject;

/**
 * Detail screen of one bid (extras borrowId, and isNewBid "1" for a new-user bid). It loads the
 * bid with request "11" and hands the reply, as JSON text, to InvestDetailsFragmentFront (the
 * figures and the invest form) and to the tab pages under it, the two pages of a DragLayout.
 */
public class BidDetailsCommonActivity extends BaseActivity {

	private Response.Listener<JSONObject> initListen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jobj) {
			if (JSONManager.getError(jobj) == -2) {
				UIManager.getLoginDialog(fa, R.string.please_login_expired);
			} else if (JSONManager.getError(jobj) == -1) {
				initView(jobj);
			} else {
				Toast.makeText(fa, JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.bid_details_common_activity);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void init() {
		TitleManager.showTitle(this, null, "", true, 0, R.string.tv_back, 0);
		Map<String, String> p = DataHandler.getParameters("11");
		p.put("borrowId", "" + getIntent().getExtras().get("borrowId"));
		p.put("userId", "" + BaseApplication.getInstance().getUser_2().getId());
		JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(p), null, initListen,
				DataHandler.getEor(this));
		request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
		BaseApplication.getInstance().getRequestQueue().add(request);
	}

	/** Shows the bid's title and, unless they are there already (a re-created screen), its two pages. */
	private void initView(JSONObject jobj) {
		Map<String, Object> mData = JSONManager.getMapForJson(jobj);
		TitleManager.showTitle(this, null, JSONManager.getMapValue(mData, "borrowTitle", ""), true, 0, 0, 0);
		if (isFinishing() || getSupportFragmentManager().findFragmentById(R.id.first) != null) {
			return;
		}
		String json = jobj.toString();
		getSupportFragmentManager().beginTransaction()
				.add(R.id.first, InvestDetailsFragmentFront.newInstance(json))
				.add(R.id.second, tail(json, mData))
				.commitAllowingStateLoss();
	}

	/**
	 * The tab pages: a new-user bid's introduction and records; otherwise the project (from request
	 * "11" when the bid has collateral data, "isData", else from the bid's own text), the audit
	 * images and the records, plus the area's introduction for a newcomers' (bidType 2) or a
	 * privilege (bidType 3) bid.
	 */
	private Fragment tail(String json, Map<String, Object> mData) {
		if ("1".equals(getIntent().getStringExtra("isNewBid"))) {
			return ExperienceBidDetailsFragment.newInstance(json);
		}
		boolean isData = "true".equals(JSONManager.getMapValue(mData, "isData", "false"));
		String bidType = JSONManager.getMapValue(mData, "bidType", "0");
		if ("2".equals(bidType)) {
			return isData ? InvestDetailsFragmentTail.newInstance(json) : InvestDetailsFragmentTailOld.newInstance(json);
		}
		if ("3".equals(bidType)) {
			return isData ? InvestDetailsFragmentTailPrivilege.newInstance(json)
					: InvestDetailsFragmentTailPrivilegeOld.newInstance(json);
		}
		return isData ? InvestDetailsFragmentTailCommon.newInstance(json)
				: InvestDetailsFragmentTailOldCommon.newInstance(json);
	}
}
