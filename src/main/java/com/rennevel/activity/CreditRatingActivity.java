/*
 * Collects an over-limit borrowing application: an amount, a reason and audit materials that can
 * each get an uploaded photo. ChooseReviewActivity returns the chosen materials under request 100.
 * Camera and album results (requests 0 and 1) go to MediaManager, whose message 3 on handler
 * starts an upload that replies on uploadComplete. uploadComplete marks the current row committed
 * and records its id-to-filename pair in commit, which both the re-selection merge and sureToApply
 * read. Submitting validates the form, shows the total fee in a confirm dialog and only then sends
 * request "120".
 */
package com.rennevel.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.adapter.ReviewListAdapter;
import com.rennevel.engine.ComAsk;
import com.rennevel.engine.DataHandler;
import com.rennevel.entity.StuffInApply;
import com.rennevel.manager.MediaManager;
import com.rennevel.manager.TitleManager;
import com.rennevel.manager.ToastManager;
import com.rennevel.manager.UIManager;
import com.rennevel.view.CusAlert;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我要申请超额借款
 * 
 * 
 */
public class CreditRatingActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_cejk);

		TitleManager.showTitle(this, null, R.string.sqcejx, true, 0, R.string.tv_back,
				R.string.sqjl);
		et1 = (EditText) findViewById(R.id.amount);
		et2 = (EditText) findViewById(R.id.reson);
		list = new ArrayList<StuffInApply>();
		commit = new ArrayList<Map<Long, String>>();
		// uploadComplete is a field initializer, so it is already set when the adapter receives it
		// here.
		adp = new ReviewListAdapter(this, list, uploadComplete);
		ListView lv = (ListView) findViewById(R.id.list);
		lv.setAdapter(adp);

		findViewById(R.id.tv_choose_review).setOnClickListener(this);
		findViewById(R.id.bn_ok).setOnClickListener(this);
		findViewById(R.id.top_right_ll).setOnClickListener(this);

		requen = Volley.newRequestQueue(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 0: camera, 1: album
		if (requestCode == 0
				|| requestCode == 1)
			MediaManager.onActivityResult(this, handler, requestCode, resultCode, data);

		// Request codes 0 and 1 above are forwarded whatever the resultCode. The material
		// selection below is handled only on RESULT_OK.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 100: {
				ArrayList<StuffInApply> stuff = data
						.getParcelableArrayListExtra("stuff");
				list.clear();
				// The list is rebuilt from the returned selection, so commit flags are restored
				// from commit. For example, a material with id 7 uploaded earlier is marked
				// committed again after re-selection.
				for (StuffInApply tp : stuff) {
					for (int i = 0; i < commit.size(); i++) {
						if (commit.get(i).keySet().contains(tp.getId())) {
							tp.setCommit(true);
							break;
						}
					}
				}
				list.addAll(stuff);
				adp.notifyDataSetChanged();
				break;
			}
			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent it;
		ArrayList<Integer> lint;
		switch (v.getId()) {
		case R.id.tv_choose_review:
			it = new Intent(this, ChooseReviewActivity.class);
			lint = new ArrayList<Integer>();
			if (list.size() > 0) {
				for (StuffInApply sa : list) {
					// Current ids are narrowed to int for the integer extra, so the chooser
					// receives the materials already selected.
					lint.add((int) sa.getId());
				}
			}
			it.putIntegerArrayListExtra("stuffIds", lint);
			startActivityForResult(it, 100);
			break;
		case R.id.bn_ok:

			sureToApply();

			break;
		case R.id.action_take:
			MediaManager.getPhotoFromCamera(this);
			adp.disDialog();
			break;
		case R.id.action_pick:
			MediaManager.getPhotoFromAlbum(this);
			adp.disDialog();
			break;
		case R.id.top_right_ll:
			UIManager.switcher(this, ApplyRecordActivity.class);
			break;
		}
	}

	// 审核费用合计
	private float getTotalAuditFee() {
		// Sums the fees of the current list; an empty list gives 0. For example, fees 5 and 10
		// give 15.0 for the confirm message.
		float x = 0;
		for (StuffInApply sin : list) {
			x += sin.getFee();
		}
		return x;
	}

	private String getAuditList() {
		// Builds one line per material as name, fee and 元. A fee of 5.0 ends its line with "5.0元".
		StringBuilder sb = new StringBuilder();
		for (StuffInApply sin : list) {
			sb.append(sin.getName() + sin.getFee() + "元\n");
		}
		return sb.toString();
	}

	private void sureToApply() {
		Map<String, String> mp = DataHandler.getNewParameters("120");
		String str = et1.getText().toString();
		// Checks run in order (amount, reason, materials) and stop at the first failure. The
		// amount is checked untrimmed, so "  " passes, while the reason is trimmed.
		if (str.equals("")) {
			ToastManager.showShort(this, "请填写超额额度");
			et1.requestFocus();
		} else {
			mp.put("excessAmount", str);
			str = et2.getText().toString().trim();
			if (str.equals("")) {
				ToastManager.showShort(this, "申请原因不能为空");
				et2.requestFocus();
			} else {
				mp.put("applyReason", str);
				StringBuilder sb = new StringBuilder("[");
				if (list.isEmpty()) {
					ToastManager.showShort(this, "审核资料不能为空");
				} else {
					for (int i = 0; i < list.size(); i++) {
						JSONObject job = new JSONObject();
						long di = list.get(i).getId();
						try {
							job.put("id", "" + di);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						String fname = "";
						// commit may hold several maps for the same id, and the loop keeps the
						// last match. So uploads "a.jpg" then "b.jpg" for id 7 send "b.jpg". A
						// material never uploaded sends an empty filename.
						for (Map<Long, String> tp : commit) {
							if (tp.containsKey(di)) {
								fname = tp.get(di);
							}
						}
						try {
							job.put("filename", fname);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						sb.append(job.toString());
						// Commas go only between entries, so two materials give a bracketed array
						// of two objects with one comma between them.
						if (i < list.size() - 1)
							sb.append(",");
					}
					sb.append("]");
					mp.put("jsonAuditItems", sb.toString());
					mp.put("id", "" + ComAsk.getUser(this).getId());

					// The request is sent only from the positive button. Cancelling sends nothing
					// and keeps the form as it is.
					new CusAlert.Builder(this)
							.setTitle("扣费提示")
							.setMessage(
									"申请提交成功后，将扣取您资料审核费用"
											+ getTotalAuditFee() + "元")
							.setPositiveButton("申请",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											DataHandler.sendTrueRequest(requen, mp,
													CreditRatingActivity.this,
													new Handler() {
														public void handleMessage(
																android.os.Message msg) {
															JSONObject job = (JSONObject) msg.obj;
															try {
																ToastManager
																		.showShort(
																				CreditRatingActivity.this,
																				job.getString("msg"));
																// finish runs only if the reply has a "msg" field.
																// Otherwise the JSONException is printed and the
																// screen stays.
																finish();
															} catch (JSONException e) {
																e.printStackTrace();
															}
														}
													}, true);
										}
									}).setNegativeButton("取消", null).show();

				}
			}
		}
	}

	private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Only what 3 carries an image path here. The upload's own result arrives on
			// uploadComplete, not on this handler.
			if (msg.what == 3) {
				final String image = (String) msg.obj;
				BaseApplication ba = (BaseApplication) getApplication();
				DataHandler.sendUploadRequest(CreditRatingActivity.this, false,
						uploadComplete, image, "1", ba.getUser_2().getId() + "");
			}
		}
	};

	private RequestQueue requen;
	private EditText et1, et2;
	private ArrayList<StuffInApply> list;
	private List<Map<Long, String>> commit;
	private ReviewListAdapter adp;

	private Handler uploadComplete = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 200) { // 上传成功
				// The uploaded row is taken from the adapter's current position when the reply
				// arrives. This relies on that position still pointing at the row whose photo was
				// chosen.
				int pos = adp.getCurPositino();
				if (!list.get(pos).isCommit()) {
					list.get(pos).setCommit(true);
					adp.notifyDataSetChanged();
				}
				// Every successful upload adds a new map rather than replacing one, which is why
				// later lookups take the last match.
				Map<Long, String> mp = new HashMap<Long, String>();
				mp.put(list.get(pos).getId(), msg.getData().getString("filename"));
				commit.add(mp);
				
			}
			// msg.obj is shown as a toast for every what value, success or not.
			ToastManager.show(CreditRatingActivity.this, msg.obj.toString());
		};
	};
}
