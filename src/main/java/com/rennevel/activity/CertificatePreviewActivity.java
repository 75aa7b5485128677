/*
 * Loads a certificate image into a single ImageView with Universal Image Loader, started with its
 * default configuration. The image path comes from the imgpath intent extra, prefixed with
 * DataHandler.DOMAIN.
 */
package com.rennevel.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.rennevel.R;
import com.rennevel.engine.DataHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 证书预览
 */
public class CertificatePreviewActivity extends BaseActivity {

	private ImageView certificateImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_certificate_preview);
		super.onCreate(savedInstanceState);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

		// The caller must supply extras; with none, getExtras() returns null and this line throws.
		String imgpath = this.getIntent().getExtras().getString("imgpath");
		String url = DataHandler.DOMAIN + imgpath;
		certificateImage = (ImageView) findViewById(R.id.certificate_image);
		ImageLoader.getInstance().displayImage(url, certificateImage);
	}
}
