/*
 * Shows a set of remote images as swipeable, zoomable pages, opening at the page index passed in
 * the intent. initView reads the "position" and "imageurl" extras and finds the views. initData
 * then builds one GestureImageView per page, asks ImageManager to load DataHandler.DOMAIN plus
 * each path into it, and hands the list to a ViewPager adapter, so initData depends on initView
 * having run first. Sliding the SildingFinishLayout closes the screen, and the back key closes it
 * with a slide-out-right animation.
 */
package com.rennevel.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.rennevel.R;
import com.rennevel.engine.DataHandler;
import com.rennevel.entity.BidDetail;
import com.rennevel.manager.ImageManager;
import com.rennevel.view.LoadStatusBox;
import com.rennevel.view.SildingFinishLayout;
import com.polites.android.GestureImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 显示图片的Activity
 */
public class SetMyImageViewActivity extends Activity implements View.OnClickListener {
	private ViewPager subjectViewPager;
	private FrameLayout rl;

	private List imageViewsList;

	private SildingFinishLayout sildingFinishLayout3;
	private int myposition;

	private Object borrowId;

	private View view1, view2, view3, view4, view5;
	private Bitmap bitmap;
	private String[] urls;

	public List<Map<String, Object>> auditData;

	private ImageView imageView;
	private Map<String, Object> mData;

	private GestureImageView certificateImage;

	private ArrayList<String> imageurl;

	private BidDetail data;
	private String imgpath;

	private RequestQueue requen;
	private LoadStatusBox loadbox;

	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_certificate_preview2);
		super.onCreate(savedInstanceState);
		// The status box starts in its loading state here and is switched to success inside the
		// image loop in initData, on every pass of that loop.
		loadbox = (LoadStatusBox) findViewById(R.id.loadStatusBox);
		loadbox.setOnClickListener(this);
		loadbox.loading();
		initView();
		initData();
	}
	/**
	 * Its length of 5 sets how many pages are built, and the adapter's getCount returns the same
	 * fixed 5.
	 */
	private int[] imageIds = new int[5];
	private ArrayList<View> viewContainter=new ArrayList<View>();
	private void initData() {
		for(int i=0;i<imageIds.length;i++){
			GestureImageView imageView=new GestureImageView(this);
            try {
                // If the url list has fewer than five entries or is null, this throws and the
                // catch below swallows it, so that page is still added but has no image requested.
                ImageManager.getInstance().displayImage(DataHandler.DOMAIN+ imageurl.get(i).toString(),imageView, ImageManager.getMyNewsHeadOptions());

            } catch (Exception e) {
                e.printStackTrace();
            }
            images.add(imageView);
            loadbox.success();
        }
		subjectViewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return 5;
			}
			@Override
			public boolean isViewFromObject(View view, Object o) {
				// Each page object is the view itself, so an identity check is enough.
				return view == o;
			}
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The same cached view for a position is added here and removed in destroyItem;
				// the adapter never creates views of its own.
				container.addView(images.get(position));
				return images.get(position);
			}
			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				container.removeView(images.get(position));
			}
		});
		// This is set after the adapter so the pager opens at the passed index; for example,
		// position 2 shows the third page.
		subjectViewPager.setCurrentItem(myposition);
	}
    /**
     * Blocking HTTP GET that decodes the body into a Bitmap only on status 200 and also stores it
     * in the bitmap field; any other status returns null, and network errors propagate to the
     * caller. Android rejects network calls on the main thread, so this must run on another
     * thread.
     */
    public Bitmap getBitmap(String path) throws Exception {
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("GET");
        if(conn.getResponseCode() == 200){
            InputStream inputStream = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            return bitmap;
        }
        return null;
    }
	private ArrayList<ImageView> images;

	private List<View> mViewList = new ArrayList<View>();


	private void initView() {
		// getExtras() is dereferenced directly, so the intent must carry extras; if the "position"
		// key is absent, getInt yields 0.
		myposition = getIntent().getExtras().getInt("position");
		imageViewsList = new ArrayList<Object>();
		images = new ArrayList<ImageView>();
		imageurl = getIntent().getStringArrayListExtra("imageurl");
		requen = Volley.newRequestQueue(this);
		subjectViewPager = (ViewPager) findViewById(R.id.viewpager2);
		imageView = (ImageView) findViewById(R.id.image);
		images = new ArrayList<ImageView>();
		certificateImage = (GestureImageView) findViewById(R.id.certificate_img);
		rl = (FrameLayout) findViewById(R.id.silding);
		sildingFinishLayout3 = (SildingFinishLayout) findViewById(R.id.sildingFinishLayout3);

		sildingFinishLayout3
				.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {

					@Override
					public void onSildingFinish() {
						finish();
					}
				});
		// Touches on the FrameLayout container drive the slide-to-close gesture.
		sildingFinishLayout3.setTouchView(rl);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// An enter animation of 0 leaves the screen underneath still while this one slides out to
		// the right.
		overridePendingTransition(0, R.anim.base_slide_right_out);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}


}
