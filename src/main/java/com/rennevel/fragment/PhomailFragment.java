/*
 * Shows the account's security phone or email, masked, with a button that either asks the server
 * to send an activation email or opens the screen for changing the value. The factory's Bundle
 * supplies "TYPE" (PHONE or EMAIL), "PhoMail" (the raw phone or email) and, for email only, the
 * boolean "status"; onCreateView reads them and onClick acts on the type and activation flag it
 * stored.
 */
package com.rennevel.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.rennevel.R;
import com.rennevel.engine.ComAsk;
import com.rennevel.manager.StringManager;

public class PhomailFragment extends BaseFragment2 implements View.OnClickListener{
	public static final String PHONE = "phone";
	public static final String EMAIL = "email";
	private String type;
	private boolean activated;
	
	public static PhomailFragment getNewInstance(String type){
		PhomailFragment pf = new PhomailFragment();
		Bundle bun = new Bundle();
		bun.putString("TYPE",type);
		pf.setArguments(bun);
		return pf;
	}
	/**
	 * <p> 安全手机style
	 * PhoMail = 安全手机
	 * <p> 安全邮箱style
	 * PhoMail = 安全邮箱
	 * 	status = true：已激活、false：未激活
	 * @param bund 参数，不能为空
	 */
	public static PhomailFragment getNewInstance(Bundle bund){
		PhomailFragment pf = new PhomailFragment();
		if(bund==null)
			throw new IllegalArgumentException("Bundle 参数不能为空");
		pf.setArguments(bund);
		return pf;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_phomail_dis, container,false);
		type = getArguments().getString("TYPE");
		TextView phmtext = (TextView) v.findViewById(R.id.email_phone);//手机或邮箱
		TextView phm = (TextView) v.findViewById(R.id.email_phone2);//手机或邮箱
		TextView state = (TextView) v.findViewById(R.id.state);//状态
		Bundle bun = getArguments();
		Button bn = (Button) v.findViewById(R.id.modify);
		// type must be set, since equals is called on it; a missing "TYPE" throws here.
		if(type.equals(PHONE)){
			phmtext.setText(R.string.aqsj);
			phm.setText(StringManager.getPhoStar(bun.getString("PhoMail")));
		} else {
			phmtext.setText(R.string.aqyx);
			phm.setText(StringManager.getEmailStar(bun.getString("PhoMail")));
			// A missing "status" reads as false, so the email shows as not activated and the
			// button reads "激 活".
			activated = bun.getBoolean("status");
			state.setText(activated?"已激活":"未激活");
			if(!activated)
				bn.setText("激 活");
		}
		
		bn.setOnClickListener(this);
		return v;
	}

	@Override
	public void onClick(View v) {
		// activated is only ever set in the email branch, so a phone screen always goes to the
		// settings screen; only an inactive email sends the activation request.
		if(EMAIL.equals(type)&&!activated)
			ComAsk.getSendActEmail(parent);
		else{
			// 打开设置界面
			String s = PHONE.equals(type) ? Findtpd2Fragment.securityPhone
					: Findtpd2Fragment.securityEmail;
			parent.getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.sliding_view,
							Findtpd2Fragment.getNewInstance(s))
					.addToBackStack(null).commit();
		}
	}
}
