/*
 * Shows a tabbed news screen: a row of radio buttons over a ViewPager, with one tab and one
 * NewsPageFragment page per news category fetched from the server. A click on the load status box
 * sends the title request. Its reply, handled by handTitle, builds the radio buttons, parses the
 * banner ads and installs the pager adapter. Tab checks and page swipes drive each other: checking
 * a radio moves the pager and slides the indicator image, and selecting a page checks the matching
 * radio. Each page the adapter builds registers itself, so notifyLoopViewPagerUpdate can refresh
 * the banner on every page.
 */
package com.rennevel.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.rennevel.R;
import com.rennevel.engine.DataHandler;
import com.rennevel.entity.NewsAds;
import com.rennevel.entity.NewsType;
import com.rennevel.view.LoadStatusBox;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsFragment extends BaseFragment2 implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, ViewPager.OnPageChangeListener {
	private ViewPager 				vpage;
	private List<NewsType>     		newsTypes;
	private RadioGroup 				mRadioGroup;
	private ImageView 				mImageView;
	/**
	 * Base for radio ids. The button at index i gets RadioStartId + i, so subtracting this value
	 * in onCheckedChanged gives back the page index.
	 */
	private final int 				RadioStartId = 572160;
	/**
	 * Index of the checked tab; it stays 0 until the first check arrives.
	 */
	private int 					curPos;
	/**
	 * Pixel offset where the indicator image currently rests, used as the start point of the next
	 * slide animation.
	 */
	private float 					mCurrentCheckedRadioLeft;
	private HorizontalScrollView 	mHorizontalScrollView;// 上面的水平滚动控件

	private RequestQueue 			requen;
	private LoadStatusBox 			loabox;
	private boolean         		firstAccess;
	/**
	 * Banner ads parsed from the title reply; the adapter hands this same list to every page it
	 * creates.
	 */
	private ArrayList<NewsAds> 		newsAds;
	
	@SuppressLint("NewApi") @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_news, container, false);
		loabox = ((LoadStatusBox) view.findViewById(R.id.loadStatusBox));
		loabox.setOnClickListener(this);
		vpage = (ViewPager) view.findViewById(R.id.news_pager);
		mRadioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
		mImageView = (ImageView) view.findViewById(R.id.img1);
		mHorizontalScrollView = (HorizontalScrollView) view
				.findViewById(R.id.horizontalScrollView);
		getResources().getConfiguration();
		return view;
	}
		
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// This calls super.onCreate rather than super.onActivityCreated. loabox.loading() below
		// runs onClick, which requests the titles.
		super.onCreate(savedInstanceState);
		firstAccess=true;
		// One queue for this fragment, used by loadNewsTitle for the title request.
		requen = Volley.newRequestQueue(parent);
		loabox.loading();
		// 当前所选的RadioButton的左外边距
		mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft();
	}

	/**
	 * Builds the parameter set for "130" and sends it; the reply is handled by handTitle.
	 */
	private void loadNewsTitle(){
		Map<String, String> para=DataHandler.getNewParameters("130");
		DataHandler.sendSilenceRequest(requen, para, parent, handTitle);
	}

	 private Handler handTitle=new Handler(){
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				// 200 counts as success. Any other code marks the box failed, and tapping the box
				// then runs onClick, which requests the titles again.
				if(msg.what==200){
					try {
						JSONObject response=(JSONObject) msg.obj;
						newsTypes=(JSON.parseArray(response.getJSONArray("types").toString(), NewsType.class));
						RadioButton rub;
						// Inserting at index pos keeps child order equal to page order, which
						// onPageSelected relies on when it calls getChildAt(pos).
						for(int pos=0;pos<newsTypes.size();pos++){
						    rub = (RadioButton) View.inflate(parent, R.layout.news_radio_button, null);
						    rub.setText(""+newsTypes.get(pos).getName());
						    rub.setId(RadioStartId + pos);
						    // Every button gets the fixed width rdo_width, the same dimension used
						    // to compute indicator offsets.
						    mRadioGroup.addView(rub, pos, new RadioGroup.LayoutParams(getResources()
									.getDimensionPixelSize(R.dimen.rdo_width),
									RadioGroup.LayoutParams.FILL_PARENT));
						}
						newsAds=(ArrayList<NewsAds>) (JSON.parseArray(response.getJSONArray("ads").toString(), NewsAds.class));
						MyPageAdp pageAdp = new MyPageAdp(newsTypes.size(), parent,newsAds);
						vpage.setAdapter(pageAdp);
						// Listeners are attached only after the buttons and adapter exist, so the
						// setChecked call below reaches onCheckedChanged with a working pager.
						mRadioGroup.setOnCheckedChangeListener(NewsFragment.this);
						vpage.setOnPageChangeListener(NewsFragment.this);
						((RadioButton) mRadioGroup.getChildAt(0)).setChecked(true);
						loabox.success();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else {
					loabox.failed();
				}
			}
		};

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Example: the third button has id RadioStartId + 2, so curPos becomes 2.
		curPos=checkedId-RadioStartId;
		vpage.setCurrentItem(curPos, false);

		// 移到当前位置
		AnimationSet animationSet = new AnimationSet(true);
		TranslateAnimation translateAnimation;
		// Slides from the previous offset to rdo_width * curPos. If rdo_width were 80px, moving
		// from tab 1 to tab 3 would slide from 80 to 240.
		translateAnimation = new TranslateAnimation(mCurrentCheckedRadioLeft,
				getResources().getDimension(R.dimen.rdo_width) * curPos, 0f, 0f);
		animationSet.addAnimation(translateAnimation);
		animationSet.setFillBefore(false);
		// The animation does not move the view's layout, so fillAfter keeps the image drawn at the
		// end point until the next slide starts from the saved offset.
		animationSet.setFillAfter(true);
		animationSet.setDuration(100);

		mImageView.startAnimation(animationSet);// 开始上面横条图片的动画切换
		// Recomputed after the animation is built, so it records the new tab's offset for the next
		// change.
		mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft();

		// 滚动到当前选中的标题
		mHorizontalScrollView.smoothScrollTo((int) mCurrentCheckedRadioLeft
				- (int) getResources().getDimension(R.dimen.rdo2), 0);
	}
	
	/**
	 * Offset equals rdo_width * curPos because every button has that width.
	 */
	private float getCurrentCheckedRadioLeft() {
		return getResources().getDimension(R.dimen.rdo_width) * curPos;
	}

	@Override
	public void onClick(View view) {
		// Only the load status box has this listener, so a click on it (re)loads the titles.
		switch(view.getId()){
		case R.id.loadStatusBox:
			loadNewsTitle();
			break;
		}
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}
	
	@Override
	public void onPageSelected(int pos) {
		((RadioButton) mRadioGroup.getChildAt(pos)).setChecked(true);
	}
	
	/**
	 * Pages created in getItem. notifyLoopViewPagerUpdate walks this list.
	 */
	private List<NewsPageFragment> autoLoopViews=new ArrayList<NewsPageFragment>();
	public void registerAutoLoopView(NewsPageFragment pager){
		autoLoopViews.add(pager);
	}
	public void unRegisterAutoLoopView(NewsPageFragment pager){
		autoLoopViews.remove(pager);
	}
	/**
	 * Called from a page after the shared ad list changes, so every registered page refreshes its
	 * banner, not only the caller.
	 */
	public void notifyLoopViewPagerUpdate(){
		for (NewsPageFragment pager : autoLoopViews) {
			pager.notifyDataSetChanged();
		}
	}

	/**
	 * Creates one NewsPageFragment per news type, using the fields of newsTypes at the same index.
	 */
	private class MyPageAdp extends FragmentPagerAdapter {
		private int count;
		private ArrayList<NewsAds> headData;
		public MyPageAdp(int count, FragmentActivity context,ArrayList<NewsAds> head) {
			// Uses the activity's support fragment manager to hold the pages.
			super(context.getSupportFragmentManager());
			this.count = count;
			headData=head;
		}
		@Override
		public Fragment getItem(int position) {
			Bundle bun = new Bundle();
			bun.putString("categoryId", "" + newsTypes.get(position).getId());
			bun.putString("categoryName", newsTypes.get(position).getName());
			bun.putParcelableArrayList("headSource", headData);
			NewsPageFragment npft = NewsPageFragment.getNewInstance(bun,NewsFragment.this);
			registerAutoLoopView(npft);
			return npft;
		}
		@Override
		public int getCount() {
			return count;
		}
	}
}
