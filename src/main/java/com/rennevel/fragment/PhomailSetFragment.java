/*
 * Form for entering a new security phone or email and saving it to the server. onCreateView adapts
 * the layout to the "TYPE" argument: email mode restricts input and hides part of the layout,
 * while phone mode wires the verification-code button and field. Saving checks the input, builds
 * the parameter map, adds the user id and sends it on the fragment's own Volley queue; a success
 * response closes the host activity.
 */
package com.rennevel.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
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
import com.rennevel.manager.ActivityUtils;
import com.rennevel.manager.L;
import com.rennevel.manager.StringManager;
import com.rennevel.manager.ToastManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PhomailSetFragment extends BaseFragment2 implements View.OnClickListener{
	private EditText content;
	private Button obtain;
	private EditText code;
	
	private String type;
	private RequestQueue requen;
	public static PhomailSetFragment getNewInstance(String type){
		PhomailSetFragment pf = new PhomailSetFragment();
		Bundle bun = new Bundle();
		bun.putString("TYPE", type);
		pf.setArguments(bun);
		return pf;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A separate request queue is built for each fragment instance from the host activity.
		requen = Volley.newRequestQueue(parent);//请求队列
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_set_phomail, container,false);
		type = getArguments().getString("TYPE");
		//初始化控件
		Button save = (Button) v.findViewById(R.id.bn_save);
		save.setOnClickListener(this);
		TextView tv = (TextView) v.findViewById(R.id.tv);
		
		content = (EditText) v.findViewById(R.id.phomail_edit);
		// In email mode obtain and code are never assigned, and the re_obtain listener is set only
		// in phone mode, so the phone-only paths in onClick and reqSavePhoneMail are reached only
		// when type is PHONE.
		if(PhomailFragment.EMAIL.equals(type)){
			content.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			// Email input is capped at 35 characters.
			content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(35)});
			tv.setText(R.string.aqyx);
			save.setText(R.string.bcbjh);
			v.findViewById(R.id.is_gone).setVisibility(View.GONE);
		} else {
			obtain = (Button) v.findViewById(R.id.re_obtain);
			obtain.setOnClickListener(this);
			code = (EditText) v.findViewById(R.id.vali_code);
			tv.setText(R.string.aqsj);
			save.setText(R.string.bn_save);
		}
		return v;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.re_obtain:
			String str = content.getText().toString();
			if(!StringManager.isMobileNO(str)){
				ToastManager.showShort(parent, "请填写正确的电话号码");
				return;
			}
			// The button is disabled before the request, and the same button is handed to
			// ComAsk.getVerifyCode along with the request.
			obtain.setText(R.string.re_obtain);
			obtain.setEnabled(false);
			ComAsk.getVerifyCode(str,parent,obtain);//获取验证码请求
			break;
		case R.id.bn_save:
			reqSavePhoneMail();
			break;
		}
		
	}
	
	//保存手机号邮箱
	private void reqSavePhoneMail()
	{
		// The type decides what is added to the map: email adds OPT "110" and emailaddress, phone
		// adds cellPhone and randomCode, and any other type adds nothing, so the request goes out
		// with only id.
		Map<String, String> mp = DataHandler.getNewParameters("7");
		String str = content.getText().toString();
		if(PhomailFragment.EMAIL.equals(type)){
			if(!StringManager.checkEmail(str)){
				ToastManager.showShort(parent, "请填写正确的邮箱地址");
				return;
			}
			mp.put("OPT", "110");
			mp.put("emailaddress", str);
		} else if(PhomailFragment.PHONE.equals(type)){
			if(!StringManager.isMobileNO(str)){
				ToastManager.showShort(parent, "请填写正确的手机号码");
				return;
			}
			mp.put("cellPhone", str);
			String cs = code.getText().toString();
			// The code must be at least four characters: "123" is refused here, "1234" is sent.
			if(cs.length()<4){
				ToastManager.showShort(parent,getString(R.string.valicode_wrong));
				return;
			}
			mp.put("randomCode",cs);
		}
		Response.Listener<JSONObject> response = new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				L.d("设置、修改 邮箱手机："+response.toString());
				try {
					// error == -1 means success; any other value only shows the server's msg, and
					// the form stays open so the user can retry.
					if(response.getInt("error") == -1){
						if(PhomailFragment.PHONE.equals(type)){
							ToastManager.showShort(parent, response.getString("msg"));
							parent.finish();
						} else {
							ToastManager.showShort(parent, response.getString("msg"));
							ActivityUtils.closeVirtualKeyboard(parent);
							// The email dialog cannot be cancelled, so the activity is finished
							// only through its OK button.
							new AlertDialog.Builder(parent)
									.setTitle("设置成功")
									.setMessage("安全邮箱设置成功，激活邮件已经发送至您输入的邮箱内，点击邮箱内的链接激活。")
									.setPositiveButton("确定",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
													parent.finish();
												}
											}).setCancelable(false)
									.show();
						}
					} else {
						ToastManager.showShort(parent, response.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		BaseApplication ba = (BaseApplication) parent.getApplication();
		// The user id is added last, after either branch, and needs a logged-in user from
		// BaseApplication.
		mp.put("id",""+ba.getUser_2().getId());
		DataHandler.sendRequest(requen, DataHandler.getBuildUrl2(mp), response, parent);
		
	}
}
