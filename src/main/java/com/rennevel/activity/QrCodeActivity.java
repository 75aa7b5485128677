package com.rennevel.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.manager.TitleManager;
import com.rennevel.utils.EncodingUtils;

/**
 * The user's spread link as a QR code, for a friend to scan and register through.
 */
public class QrCodeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qr_code);
		TitleManager.showTitle(this, "面对面邀请", false);
		String link = BaseApplication.getInstance().getUser_2().getSpreadLink();
		((TextView) findViewById(R.id.qr_link)).setText(link);
		((ImageView) findViewById(R.id.qr_image)).setImageBitmap(EncodingUtils.createQRCode(link, 600, 600, null));
	}
}
