package com.rennevel.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.rennevel.R;
import com.rennevel.engine.DataHandler;
import com.rennevel.manager.ImageManager;
import com.rennevel.manager.JSONManager;
import com.rennevel.manager.PersonUtils;
import com.rennevel.manager.StringManager;
import com.rennevel.view.LoadStatusBox;

import java.util.Map;

import org.json.JSONObject;

/**
 * The borrower's public record (借款人信息): name (masked), head image, credit level, when they
 * registered, how their loans went and what they owe. The extra "id" names the borrower; the record
 * comes from OPT 13.
 */
public class BorrowerInfoActivity extends BaseActivity2 implements View.OnClickListener {

	private LoadStatusBox loadbox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_borrower_info);
		findViewById(R.id.borrower_info_content).setVisibility(View.INVISIBLE);
		loadbox = (LoadStatusBox) findViewById(R.id.loadStatusBox);
		loadbox.setOnClickListener(this);
		loadbox.loading();
	}

	@Override
	protected void onPreActionBar() {
		setActivityTitle(R.string.borrower_info_title);
	}

	@Override
	public void onClick(View v) {
		Map<String, String> p = DataHandler.getParameters("13");
		p.put("id", getIntent().getStringExtra("id") + "");
		requen.add(new JsonObjectRequest(DataHandler.getBuildUrl(p), null, infoListen,
				DataHandler.getEor(this, loadbox)));
	}

	private Response.Listener<JSONObject> infoListen = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject jobj) {
			if (JSONManager.getError(jobj) != -1) {
				loadbox.failed();
				Toast.makeText(BorrowerInfoActivity.this, JSONManager.getMsg(jobj), Toast.LENGTH_LONG).show();
				return;
			}
			loadbox.success();
			findViewById(R.id.borrower_info_content).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.borrower_info_name)).setText(PersonUtils.getName(jobj.optString("name")));
			((ImageView) findViewById(R.id.borrower_info_rank)).setImageResource(PersonUtils.getRankIcon(jobj
					.optString("creditLevel")));
			ImageManager.getInstance().displayImage(PersonUtils.getImgPath(jobj.optString("headImg", null)),
					(ImageView) findViewById(R.id.borrower_info_head), ImageManager.getNewsHeadOptions());
			((TextView) findViewById(R.id.borrower_info_register)).setText(getString(R.string.borrower_info_register,
					jobj.optString("registrationTime")));
			((TextView) findViewById(R.id.borrower_info_borrow)).setText(Html.fromHtml(PersonUtils.getRecord(
					getString(R.string.invest_record), jobj.optInt("borrowSuccessNum"),
					getString(R.string.invest_paymentNormal), jobj.optInt("borrowFailureNum"),
					getString(R.string.invest_FailureNum))));
			((TextView) findViewById(R.id.borrower_info_repay)).setText(Html.fromHtml(PersonUtils.getRecord(
					getString(R.string.invest_paymentRecord), jobj.optInt("repaymentNormalNum"),
					getString(R.string.invest_paymentNormal), jobj.optInt("repaymentOverdueNum"),
					getString(R.string.invest_paymentlate))));
			((TextView) findViewById(R.id.borrower_info_borrowed)).setText(getString(R.string.borrower_info_borrowed,
					StringManager.parseAmount(jobj.optString("borrowingAmount"))));
			((TextView) findViewById(R.id.borrower_info_owing)).setText(getString(R.string.borrower_info_owing,
					StringManager.parseAmount(jobj.optString("reimbursementAmount"))));
		}
	};
}
