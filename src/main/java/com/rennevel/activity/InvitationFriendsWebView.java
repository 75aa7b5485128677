package com.rennevel.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rennevel.R;
import com.rennevel.manager.TitleManager;

/**
 * The invite-friends page of the account tab's banner: the web page at the extra "addressurl".
 */
public class InvitationFriendsWebView extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivty_mainwebview);
		TitleManager.showTitle(this, "邀请好友", false);
		WebView web = (WebView) findViewById(R.id.mianWebview);
		web.setWebViewClient(new WebViewClient());
		web.loadUrl(getIntent().getStringExtra("addressurl"));
	}
}
