/*
 * Shows the app version and an "about" list whose right-hand values start from a resource array
 * and are partly replaced by platform data from the server. onCreate reads the version name,
 * builds the list adapter from two string arrays and calls initData, whose reply overwrites the
 * first three values. Tapping a row acts on the value at that position: copy the account name and
 * offer to open a messaging app, dial the hotline, open the site, or log out and return to login.
 */
package com.rennevel.activity;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.adapter.ButtonListAdapter;
import com.rennevel.engine.DataHandler;
import com.rennevel.manager.ToastManager;
import com.rennevel.manager.UIManager;
import com.rennevel.manager.UserRefreshManager;
import com.rennevel.view.CusAlert;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更多页面
 */
public class MoreActivity extends BaseActivity2 implements AdapterView.OnItemClickListener {
	private TextView mversion;
	private String version;
	private String versionName;
	private int versionCode;
	private Map<String, String> paraMap;
	private String[] rightStr;
	private ButtonListAdapter adp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		// If the package lookup fails, versionName stays null.
		PackageInfo pkg = null;
		try {
			pkg = this.getPackageManager().getPackageInfo(
					getApplication().getPackageName(), 0);
			versionName = pkg.versionName;
			versionCode = pkg.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		mversion = (TextView) findViewById(R.id.version);
		mversion.setText(versionName);
		ListView listView = (ListView) findViewById(R.id.listView);
		String[] leftStr = getResources().getStringArray(R.array.aboutArray);
		// rightStr is kept as a field because initData writes indices 0 to 2 and onItemClick reads
		// them, so desArray needs at least three entries.
		rightStr= getResources().getStringArray(R.array.desArray);
		adp=new ButtonListAdapter(this, leftStr, rightStr);
		listView.setAdapter(adp);
		listView.setOnItemClickListener(this);
		initData();
	}

	@Override
	protected void onPreActionBar() {
		setActivityTitle("");
	}

	void initData(){
		// Requests the "174" parameters with deviceType "1". The handler receives the JSON reply
		// in msg.obj and maps platformName, platformTelephone and the domain to rows 0, 1 and 2.
		paraMap = DataHandler.getNewParameters("174");
		paraMap.put("deviceType", "1");
		DataHandler.sendTrueRequest(requen, paraMap, this, new Handler(){
			@Override
			public void handleMessage(Message msg) {
				JSONObject job=(JSONObject) msg.obj;
				try {
					rightStr[0]=job.getString("platformName");
					rightStr[1]=job.getString("platformTelephone");
					rightStr[2]=DataHandler.DOMAIN.replace("http://", "");
					adp.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},false);
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// pos is the tapped row index, which matches the order in aboutArray and desArray.
		switch (pos) {
		case 0:
			// Rows with an empty value ignore the tap.
			if(!TextUtils.isEmpty(rightStr[pos])){
				// The name is copied before the dialog opens so that it is already on the
				// clipboard when the user switches apps.
				ClipboardManager cm = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);  
				cm.setText(""+rightStr[pos]);  
				CusAlert.Builder cb = new CusAlert.Builder(this);
				cb.setMessage("公众号已复制到剪贴板，您可以微信-通讯录-搜索框粘贴'"
						+ rightStr[pos] + "'公众号，点击关注即可。")
						.setPositiveButton("去关注",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										Intent it = new Intent();
										PackageInfo packageInfo = null;
										try {
											// A missing package throws NameNotFoundException and
											// leaves packageInfo null. The toast is then shown
											// instead of launching the app.
											packageInfo = getPackageManager()
													.getPackageInfo(
															"com.tencent.mm", 0);
										} catch (PackageManager.NameNotFoundException e) {
											e.printStackTrace();
										}
										if (packageInfo != null) {
											it.setClassName("com.tencent.mm",
													"com.tencent.mm.ui.LauncherUI");
											startActivity(it);
										} else {
											ToastManager.showShort(
													MoreActivity.this,
													"你还没有装微信");
										}
									}

								}).setNegativeButton("取消", null).create()
						.show();
				
			} 
			break;
		case 1:
			if(!TextUtils.isEmpty(rightStr[pos])){
				CusAlert.Builder cb = new CusAlert.Builder(this);
				cb.setMessage( getString(R.string.name)+"服务热线\n\n"+rightStr[pos])
						.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										// Hyphens are removed before dialing, for example
										// "010-1234-5678" becomes "01012345678". ACTION_DIAL only
										// opens the dialer with the number filled in.
										startActivity(new Intent(Intent.ACTION_DIAL,
												Uri.parse("tel://"
														+ rightStr[1]
																.replaceAll("-", ""))));
									}
								}).setNegativeButton("取消", null).create().show();
			}
			break;
		case 2:
			// Unlike rows 0 and 1, this row has no empty check.
			Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"+rightStr[2]));
			startActivity(it);
			break;
		case 3:
			// Logout order: clear the stored user, notify refresh listeners with -1 and the
			// message, open login with CLEAR_TOP, finish every activity in the application's list,
			// then finish this one.
			BaseApplication app= BaseApplication.getInstance();
			app.clearUserInfo();
			UserRefreshManager.getInstance().refresh(-1, "已退出");
			Intent it2=new Intent(this, LoginActivity.class);
			it2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			UIManager.startActivity(this, it2);
			for (Activity cas : BaseApplication.getInstance().activitys) {
				cas.finish();
			}
			finish();
			break;
		default:
			break;
		}		
	}
}
