/*
 * Security-question check step, shared by the recovery flow and the security-settings flows. When
 * the view is created it asks the server for the current user's three questions. Only when they
 * arrive is the verify button enabled and given this click handler. The three typed answers are
 * sent encrypted with DataHandler.encrypt3DES. On success, the VALI_TYPE passed to getNewInstance
 * picks which screen replaces this one in sliding_view. The Volley queue is made with each view
 * and stopped when that view is destroyed.
 */
package com.rennevel.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.engine.ComAsk;
import com.rennevel.engine.DataHandler;
import com.rennevel.manager.ToastManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Findtpd2Fragment extends Fragment implements View.OnClickListener {
	public static Findtpd2Fragment getNewInstance(String vali_type) {
		Findtpd2Fragment ff = new Findtpd2Fragment();
		Bundle bun = new Bundle();
		bun.putString("VALI_TYPE", vali_type);
		ff.setArguments(bun);
		return ff;
	}

	private FragmentActivity act;
	private EditText[] ans;
	private RequestQueue requen;
	public static String findTransPW = "findTransPW";
	public static String securityAns = "securityAns";
	public static String securityEmail = "securityEmail";
	public static String securityPhone = "securityPhone";

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		act = (FragmentActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_find_tpd2, container,
				false);
		TextView verify = (TextView) v.findViewById(R.id.verify_info);
		// Any type other than findTransPW swaps the info text and removes its drawables.
		if (!findTransPW.equals(getArguments().getString("VALI_TYPE"))) {
			verify.setText(R.string.aqwtxj_info);
			verify.setCompoundDrawables(null, null, null, null);
		}
		v.findViewById(R.id.tips_forget_ans).setOnClickListener(this);
		ans = new EditText[3];
		ans[0] = (EditText) v.findViewById(R.id.find_tpd_ans1);
		ans[1] = (EditText) v.findViewById(R.id.find_tpd_ans2);
		ans[2] = (EditText) v.findViewById(R.id.find_tpd_ans3);
		// The queue is tied to the view, so each rebuilt view gets a fresh queue.
		requen = Volley.newRequestQueue(act);
		// The view is passed in so the response fills the view it was requested for.
		requestQuestion(v);
		return v;
	}

	private void requestQuestion(final View v) {
		Map<String, String> mp = DataHandler.getNewParameters("101");
		BaseApplication app = (BaseApplication) getActivity().getApplication();
		// The id comes from the application's stored user and is prefixed with "" to make it a
		// string.
		mp.put("id", "" + app.getUser_2().getId());
		Response.Listener<JSONObject> resp = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					if (response.getInt("error") == -1) {
						// Fills tv1 to tv3 from question1 to question3; the index i+1 ties each
						// text view to its key.
						int[] tvs = { R.id.tv1, R.id.tv2, R.id.tv3 };
						for (int i = 0; i < tvs.length; i++) {
							((TextView) v.findViewById(tvs[i])).setText(response.getString("question"+(i+1)));
						}
						Button btn = (Button) v.findViewById(R.id.vali_button);
						// The button is made usable only here, so answers can be sent only after
						// the questions have been shown.
						btn.setEnabled(true);
						btn.setOnClickListener(Findtpd2Fragment.this);
					} else {
						ToastManager.show(getActivity(), response.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		DataHandler.sendRequest(requen, DataHandler.getBuildUrl2(mp), resp, act);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tips_forget_ans:
			ForgetDialogFragment ff=new ForgetDialogFragment();
			ff.show(act.getSupportFragmentManager(), null);
			break;
		case R.id.vali_button:
			requestAnswer();
			break;
		}
	}

	private void requestAnswer() {
		Map<String, String> mp = DataHandler.getNewParameters("102");
		// Answers are checked in order, and the first empty one aborts with a toast naming its
		// number. For example, an empty second field shows the message with 2 and focuses ans[1],
		// and nothing is sent.
		for (int i = 0; i < ans.length; i++) {
			String str = ans[i].getText().toString();
			if (str.equals("")) {
				ToastManager.showShort(act, "安全问题" + (i + 1) + "答案不能为空");
				ans[i].requestFocus();
				return;
			} else {
				// Each answer is encrypted before it goes into the parameters under answer1 to
				// answer3.
				mp.put("answer" + (i + 1), DataHandler.encrypt3DES(str));
			}
		}
		// Here the user id comes from ComAsk.getUser, not from the application as in
		// requestQuestion.
		mp.put("id",""+ ComAsk.getUser(act).getId());
		Response.Listener<JSONObject> resq = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					// error == -1 is the success case; otherwise the server's msg is shown and the
					// user stays on this step.
					if (response.getInt("error") == -1) {
						toNext();
					}else{
						ToastManager.showShort(act, response.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		DataHandler.sendRequest(requen, DataHandler.getBuildUrl2(mp), resq, act);
	}

	private void toNext() {
		String pwType = getArguments().getString("VALI_TYPE");
		FragmentTransaction ft = act.getSupportFragmentManager()
				.beginTransaction();
		// Chosen by VALI_TYPE. findTransPW leads to SetTransFragment with "reset", and securityAns
		// leads to question setup. securityEmail and securityPhone lead to the same
		// PhomailSetFragment, with "email" or "phone".
		if (findTransPW.equals(pwType)) {
			ft.replace(R.id.sliding_view,
					SetTransFragment.getNewInstance("reset"));
		} else if (securityAns.equals(pwType)) {
			ft.replace(R.id.sliding_view, SecQueSetFragment.getNewInstance(null));
		} else if (securityEmail.equals(pwType)) {
			ft.replace(R.id.sliding_view, PhomailSetFragment.getNewInstance("email"));
		} else if (securityPhone.equals(pwType)) {
			ft.replace(R.id.sliding_view, PhomailSetFragment.getNewInstance("phone"));
		}
		ft.addToBackStack(null).commit();
	}

	@Override
	public void onDestroyView() {
		Log.v("activity", "nima "+ans+"  "+ans.length);
		// Clearing each slot drops the references to the destroyed fields; the array itself is
		// kept.
		for (int i = 0; i < ans.length; i++) {
			ans[i]=null;
		}
		// Stopping the queue here matches its creation in onCreateView.
		requen.stop();
		super.onDestroyView();
	}
}
