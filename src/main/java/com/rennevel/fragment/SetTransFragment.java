/*
 * Lets the user set a transaction password by collecting it twice, along with a phone number and
 * an SMS code, and sending them in one Volley request. onCreateView binds the fields, wires the
 * show-password toggle and asks ComAsk for the phone status, which fills and locks the phone
 * field. The code button requests an SMS for that number. The confirm button runs setTrans, which
 * checks the fields in order and posts only when every check passes; a success reply sets the
 * host's result and finishes it.
 */
package com.rennevel.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.rennevel.R;
import com.rennevel.engine.ComAsk;
import com.rennevel.engine.DataHandler;
import com.rennevel.manager.TitleManager;
import com.rennevel.manager.ToastManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SetTransFragment extends BaseFragment2 implements View.OnClickListener {
	private EditText old, code, neww;
	private EditText et;
	private RequestQueue requen;

	/**
	 * Stores type in the arguments bundle so it survives fragment recreation; onCreateView reads
	 * it back, and only the value "reset" changes the layout.
	 */
	public static SetTransFragment getNewInstance(String type) {
		SetTransFragment sf = new SetTransFragment();
		Bundle bun = new Bundle();
		bun.putString("type", type);
		sf.setArguments(bun);
		return sf;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_setpay, container, false);
		// With "reset", the operation tips are hidden and the title is set; any other value,
		// including null, keeps the layout as inflated.
		final String type=getArguments().getString("type");
		if ("reset".equals(type)) {
			v.findViewById(R.id.operation_tips).setVisibility(View.GONE);
			TitleManager.setTitle(parent, "设置交易密码");
		}
		old = (EditText) v.findViewById(R.id.old_pw);
		code = (EditText) v.findViewById(R.id.vali);
		neww = (EditText) v.findViewById(R.id.new_pw);
		v.findViewById(R.id.getcode).setOnClickListener(this);
		CheckBox cb = (CheckBox) v.findViewById(R.id.check_show_pw);
		// Only old and neww are toggled; the code and phone fields keep their input types.
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					old.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					neww.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					old.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					neww.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}

		});
		et = (EditText) v.findViewById(R.id.et);
		requen = Volley.newRequestQueue(parent);
		v.findViewById(R.id.bn_ok).setOnClickListener(this);
		// The Handler is created here on the UI thread, so handleMessage can write to et; once
		// filled, et is disabled so the number cannot be edited.
		ComAsk.getPhoneStatus(parent,new Handler(){
			@Override
			public void handleMessage(Message msg) {
				Bundle bundle=msg.getData();
				et.setText(bundle.getString("PhoMail"));
				et.setEnabled(false);	
				
			}
		});
		return v;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bn_ok:
			setTrans();
			break;
		case R.id.getcode:
			// An empty phone field blocks the SMS request; the pressed Button is passed on to
			// ComAsk along with the number.
			String str = et.getText().toString();
			if (str.equals("")) {
				ToastManager.showShort(parent, "请输入手机号码");
				et.requestFocus();
			} else {
				ComAsk.getVerifyCode(str, parent, (Button) v);
			}
			break;
		default:
			break;
		}
	}

	private void setTrans() {
		// Checks run in this order: old non-empty, old equals neww, phone non-empty, code
		// non-empty. The first failure shows a toast, focuses that field and returns with nothing
		// sent; since mp is local, entries put before a failure are dropped.
		final Map<String, String> mp = DataHandler.getNewParameters("103");
		mp.put("id", "" + ComAsk.getUser(parent).getId());
		String str = old.getText().toString();
		if (str.equals("")) {
			ToastManager.showShort(parent, "请填写交易密码");
			old.requestFocus();
		} else if (!str.equals(neww.getText().toString())) {
			ToastManager.showShort(parent, "两次输入的密码不一致");
			neww.requestFocus();
		} else {
			// The plain password never goes into mp; only its encrypt3DES result is sent as
			// newdealpwd.
			mp.put("newdealpwd", DataHandler.encrypt3DES(str));
			str = et.getText().toString();
			if (str.equals("")) {
				ToastManager.showShort(parent, "请输入手机号码");
				et.requestFocus();
			} else {
				mp.put("cellPhone", str);
				str = code.getText().toString();
				if (str.equals("")) {
					ToastManager.showShort(parent, "请输入短信验证码");
					code.requestFocus();
				} else {
					mp.put("randomCode", str);
					final Response.Listener<JSONObject> resq = new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							try {
								ToastManager.showShort(parent,
										response.getString("msg"));
								// An error value of -1 marks success here; -1 is
								// Activity.RESULT_OK, so the host reports success to its caller
								// before closing, while any other value only shows the server
								// message.
								if (response.getInt("error") == -1) {
									parent.setResult(-1);
									parent.finish();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					};
					DataHandler.sendRequest(requen,
							DataHandler.getBuildUrl2(mp), resq, parent);
				}
			}

		}
	}
}
