package com.rennevel.manager;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * Takes a photo with the camera or picks one from the album, then hands the image's local path to
 * a handler as message 3. The camera writes into the app's cache through the FileProvider
 * "<package>.fileprovider".
 */
public class MediaManager {

	/** Request codes of the camera and the album. */
	public static final int CAMERA = 0;
	public static final int ALBUM = 1;
	/** The message that carries the image path in obj. */
	public static final int IMAGE = 3;

	public static void getPhotoFromCamera(Activity activity) {
		if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(activity, new String[] { Manifest.permission.CAMERA }, CAMERA);
			return;
		}
		Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", photoFile(activity));
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		activity.startActivityForResult(intent, CAMERA);
	}

	public static void getPhotoFromAlbum(Activity activity) {
		activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), ALBUM);
	}

	/**
	 * For a camera or album result that the user did not cancel, sends the image's path to the
	 * handler; an album image is first copied into the app's cache. Other results are ignored.
	 */
	public static void onActivityResult(Activity activity, Handler handler, int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK || (requestCode != CAMERA && requestCode != ALBUM)) {
			return;
		}
		File file = photoFile(activity);
		if (requestCode == ALBUM) {
			try {
				FileUtils.copyInputStreamToFile(activity.getContentResolver().openInputStream(data.getData()), file);
			} catch (IOException e) {
				ToastManager.showShort(activity, "无法读取所选图片");
				return;
			}
		}
		handler.obtainMessage(IMAGE, file.getAbsolutePath()).sendToTarget();
	}

	private static File photoFile(Context context) {
		return new File(context.getCacheDir(), "photo.jpg");
	}
}
