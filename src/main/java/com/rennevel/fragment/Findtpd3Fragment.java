/*
 * Shows the current user's name and a password field whose visibility a checkbox toggles. A next
 * button replaces this screen in sliding_view with Findtpd4Fragment on the back stack. parent,
 * inherited from BaseFragment2, supplies both the application used for the user name and the
 * fragment manager.
 */
package com.rennevel.fragment;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.rennevel.BaseApplication;
import com.rennevel.R;

public class Findtpd3Fragment extends BaseFragment2 {
	public static Findtpd3Fragment getNewInstance(Bundle b) {
		Findtpd3Fragment ff = new Findtpd3Fragment();
		return ff;
	}

	private EditText password;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_find_tpd3, container,
				false);
		TextView name = (TextView) v.findViewById(R.id.user_name);
		BaseApplication ba = (BaseApplication) parent.getApplication();
		// Concatenating with "" turns a null username into the text "null" instead of passing null
		// to setText.
		name.setText(""+ba.getUser_2().getUsername());
		v.findViewById(R.id.find_tpd_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The next step gets no arguments and is pushed on the back stack, so the back
				// button returns here.
				parent.getSupportFragmentManager().beginTransaction()
						.replace(R.id.sliding_view, Findtpd4Fragment.getNewInstance(null))
						.addToBackStack(null).commit();
			}
		});
		password = (EditText) v.findViewById(R.id.pass_word);
		CheckBox cb = (CheckBox) v.findViewById(R.id.pw_input_lock);
		password = (EditText) v.findViewById(R.id.pass_word);
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// When checked, the typed characters are shown; when unchecked, the text class
				// with the password variation masks them again.
				if (isChecked) {
					password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}else{
					password.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		});
		return v;
	}
}
