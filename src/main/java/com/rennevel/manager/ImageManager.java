/*
 * Hands out the shared image loader and four display option sets. Each set is built lazily on its
 * first request and reused from its static field on every later call. The sets differ in
 * placeholders, caching and decoding, so choose the getter by how the image should look while
 * loading and after a failure.
 */
package com.rennevel.manager;

import android.graphics.Bitmap;

import com.rennevel.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class ImageManager {
	private static DisplayImageOptions newsHeadOptions;
	private static DisplayImageOptions mynewsHeadOptions;
	private static DisplayImageOptions viewsHeadOptions;
	private static DisplayImageOptions userImageOptions;

	public static ImageLoader getInstance() {
		return ImageLoader.getInstance();
	}
	/**
	 * Shows gallery_default while loading, for an empty URI and on failure, and caches both in
	 * memory and on disk.
	 */
	public static DisplayImageOptions getNewsHeadOptions() {
		if (newsHeadOptions == null) {
			newsHeadOptions = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.gallery_default)
					.showImageOnFail(R.drawable.gallery_default)
					.showImageOnLoading(R.drawable.gallery_default)
					.cacheInMemory(true).cacheOnDisc(true).build();
		}
		return newsHeadOptions;
	}
	public static DisplayImageOptions getMyNewsHeadOptions() {
		if (mynewsHeadOptions == null) {
			// Uses builder defaults only, with no placeholder and no explicit caching.
			mynewsHeadOptions = new DisplayImageOptions.Builder().build();
		}
		return mynewsHeadOptions;
	}
	public static DisplayImageOptions getViewsHeadOptions() {
		if (viewsHeadOptions == null) {
			// Scales exactly to the target and decodes as RGB_565, which takes two bytes per pixel
			// instead of four. It also follows EXIF orientation and fades in over 100 ms.
			viewsHeadOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.gallery_default)
					.showImageForEmptyUri(R.drawable.gallery_default)
					.showImageOnFail(R.drawable.gallery_default)
					.resetViewBeforeLoading(false).cacheOnDisc(true)
					.cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)

					.displayer(new FadeInBitmapDisplayer(100)).build();
		}
		return viewsHeadOptions;
	}
	public static DisplayImageOptions getUserImageOptions() {
		if (userImageOptions == null) {
			// Same as the news head set but without a loading placeholder.
			userImageOptions = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.gallery_default)
					.showImageOnFail(R.drawable.gallery_default)
					.cacheInMemory(true).cacheOnDisc(true).build();
		}
		return userImageOptions;
	}
}
