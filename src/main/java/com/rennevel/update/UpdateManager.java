package com.rennevel.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.rennevel.engine.ServerConfig;

/**
 * Offers the new version of the app when the server has one: the download opens the installer's
 * address on the server in the browser.
 */
public class UpdateManager {

	private final Context context;
	private final String path;

	/**
	 * path is the installer's address relative to the server root, as the server sends it.
	 */
	public UpdateManager(Context context, String path) {
		this.context = context;
		this.path = path;
	}

	/**
	 * Shows the download dialog when the server's version code is higher than the installed one.
	 */
	public void checkUpdate(int serverVersionCode) {
		if (serverVersionCode > getVersionCode()) {
			new AlertDialog.Builder(context)
					.setTitle("发现新版本")
					.setMessage("有新版本可以下载，是否现在更新？")
					.setPositiveButton("立即下载", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							context.startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse(ServerConfig.getServerRoot() + path)));
						}
					})
					.setNegativeButton("以后再说", null)
					.show();
		}
	}

	private int getVersionCode() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
