/*
 * Shows the form for changing or resetting the trade password, but only once ComAsk reports that a
 * security phone is set. When one is set, the intent's "paypass" flag picks the fragment: true
 * adds AlterPwFragment in "paypass" mode, and false adds SetTransFragment in "reset" mode. When
 * none is set, a dialog offers to open SecurityPhoneActivity or to leave, and both choices close
 * this screen.
 */
package com.rennevel.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;

import com.rennevel.R;
import com.rennevel.engine.ComAsk;
import com.rennevel.fragment.AlterPwFragment;
import com.rennevel.fragment.SetTransFragment;
import com.rennevel.manager.TitleManager;
import com.rennevel.manager.UIManager;

/**
 * 修改交易密码
 */
public class AlterTranpwActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_tpw);
		TitleManager.showTitle(this, null, R.string.alter_transpw, true, 0, R.string.tv_back, 0);

		ComAsk.getPhoneStatus(this, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle bundle = msg.getData();
				boolean boo = bundle.getBoolean("status");
				if (boo) {
					boolean status = getIntent().getBooleanExtra("paypass", false);
					FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
					if (status) {
						ft.add(R.id.sliding_view, AlterPwFragment.getNewInstance("paypass"));
					} else {
						ft.add(R.id.sliding_view, SetTransFragment.getNewInstance("reset"));
					}
					// The answer arrives asynchronously, possibly after the state has been saved,
					// so the commit allows state loss instead of throwing.
					ft.commitAllowingStateLoss();
				} else {
					AlertDialog.Builder ab = new AlertDialog.Builder(AlterTranpwActivity.this).setMessage("你还没有设置安全手机")
							.setPositiveButton("设置安全手机", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									UIManager.switcher(AlterTranpwActivity.this, SecurityPhoneActivity.class);
									finish();
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									finish();
								}
							});
					// Not cancelable, so back can't leave the screen open with no fragment; one of
					// the two buttons must be pressed.
					ab.setCancelable(false).show();
				}
			}
		});

		LinearLayout ll = (LinearLayout) findViewById(R.id.top_left_ll);
		ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
}
