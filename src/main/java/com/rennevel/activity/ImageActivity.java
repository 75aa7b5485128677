/*
 * Shows a swipeable full-screen gallery of remote images passed in through the launching Intent,
 * with a counter and a per-image title. onCreate reads the string lists "list" (image paths) and
 * "nameList" (titles) and the start index "position", then wires a pager whose adapter loads each
 * path under DataHandler.DOMAIN. The activity itself listens for page changes to keep the
 * "n/total" counter and the title in step with the visible page. The display options built at the
 * end of onCreate are shared with the adapter, which reads them whenever it loads a page.
 */
package com.rennevel.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennevel.R;
import com.rennevel.engine.DataHandler;
import com.rennevel.view.photoview.HackyViewPager;
import com.rennevel.view.photoview.PhotoView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

/**
 * 
 * 图片浏览的类
 * 
 */
public class ImageActivity extends Activity implements View.OnClickListener, ViewPager.OnPageChangeListener

{
	private HackyViewPager mViewPager;
	private TextView num_text;

	/**
	 * Relative image paths; the adapter prefixes each one with DataHandler.DOMAIN before loading.
	 */
	private ArrayList<String> imgList;
	private DisplayImageOptions options;

	private RelativeLayout back_rl;
	/**
	 * Index of the first page to show, taken from the "position" extra and defaulting to 0.
	 */
	private int position = 0;
	private TextView name_tv;
	private TextView title_name;
	private ImageView exit_iv;
	/**
	 * Titles indexed like imgList; onPageSelected reads the entry at the selected index, so this
	 * list needs at least as many entries as imgList.
	 */
	private ArrayList<String> nameList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_image_this);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mViewPager = (HackyViewPager) findViewById(R.id.mviewpager);
		num_text = (TextView) findViewById(R.id.num_text);
		name_tv = (TextView) findViewById(R.id.name_tv);
		title_name = (TextView) findViewById(R.id.title_name);
		exit_iv = (ImageView) findViewById(R.id.exit_iv);
		exit_iv.setOnClickListener(this);
		nameList = getIntent().getStringArrayListExtra("nameList");

		imgList = getIntent().getStringArrayListExtra("list");
		position = getIntent().getIntExtra("position", 0);
		Log.e("nameList.size", "" + nameList.size());
		// The first title is shown whatever the start position is; onPageSelected updates it once
		// the page changes.
		if (nameList.size() > 0) {
			title_name.setText("" + nameList.get(0));
		}
		// Keeps two pages on each side of the current one alive, so nearby images stay loaded
		// while swiping.
		mViewPager.setOffscreenPageLimit(2);
		mViewPager.setAdapter(new SamplePagerAdapter(imgList));
		mViewPager.setOnPageChangeListener(this);
		mViewPager.setCurrentItem(position);
		// The counter is 1-based, so a start position of 2 in a list of 5 images reads "3/5".
		num_text.setText(position + 1 + "/" + imgList.size());
		// Images are cached on disk but not in memory, decoded at full ARGB_8888 quality, scaled
		// exactly to the view and faded in over 300 ms.
		options = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new FadeInBitmapDisplayer(300)).build();
	}

	@Override
	public void onClick(View v) {
		// Both ids close the gallery; only exit_iv is given this listener in onCreate.
		switch (v.getId()) {
		case R.id.top_left_ll:
			finish();
			break;
		case R.id.exit_iv:
			finish();
			break;
		default:
			break;
		}

	}

	private class SamplePagerAdapter extends PagerAdapter {
		private ArrayList<String> list;

		public SamplePagerAdapter(ArrayList<String> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			PhotoView photoView = new PhotoView(container.getContext());
			View v = LayoutInflater.from(container.getContext()).inflate(R.layout.image_item, null);
			PhotoView target = (PhotoView) v.findViewById(R.id.item_img);
			// Loads the image asynchronously into the PhotoView from the inflated layout; the
			// PhotoView created above is never attached to anything.
			ImageLoader.getInstance().displayImage(DataHandler.DOMAIN + list.get(position), target, options);

			container.addView(v, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

			// The returned page view is the key object; isViewFromObject matches it by identity,
			// and destroyItem removes that same view.
			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

	@Override
	public void onPageScrollStateChanged(int index) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int index) {
		// Refreshes the counter and title with the same 1-based rule as onCreate, e.g. index 4 of
		// 5 gives "5/5".
		num_text.setText(index + 1 + "/" + imgList.size());
		title_name.setText("" + nameList.get(index));

	}

}
