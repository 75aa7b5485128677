/*
 * Shows one news category as a pull-to-refresh article list under an auto-scrolling ad banner. A
 * tap on the load status box starts loading. It uses the category's cached JSON if a fetch
 * succeeded in the last 30 minutes, and otherwise requests page 1. Pulling down reloads page 1 and
 * pulling up asks for the next page; both also fetch the banner ads again. handNews passes replies
 * to processData, which appends rows, advances page and decides hasMore. handPhoto refills the
 * shared ad list and has the owning NewsFragment refresh every page's banner. The fields page,
 * refresh, hasMore and cachedTime are the state these handlers and listeners share.
 */
package com.rennevel.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.rennevel.R;
import com.rennevel.activity.NewsDetailActivity;
import com.rennevel.adapter.NewsAdapter;
import com.rennevel.engine.DataHandler;
import com.rennevel.entity.NewsAds;
import com.rennevel.entity.NewsDetail;
import com.rennevel.manager.DeviceManager;
import com.rennevel.manager.ImageManager;
import com.rennevel.manager.L;
import com.rennevel.manager.ListViewUtils;
import com.rennevel.manager.Utils;
import com.rennevel.pagerindicator.AutoLoopViewPager;
import com.rennevel.pagerindicator.CirclePageIndicator;
import com.rennevel.pulltorefresh.PullToRefreshBase;
import com.rennevel.pulltorefresh.PullToRefreshListView;
import com.rennevel.utils.CacheUtils;
import com.rennevel.view.LoadStatusBox;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsPageFragment extends BaseFragment2 implements PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener{
	private LoadStatusBox 			box;
	private PullToRefreshListView 	pullView;
	private NewsAdapter 			newsAdp;
	private String 					categoryId;
	/**
	 * Next page to request. processData advances it after each non-empty batch, so once page 1 has
	 * loaded it holds 2.
	 */
	private int 					page;
	/**
	 * True when a reply should replace the list (first load or pull-down), false when it should be
	 * appended (pull-up). It is also passed, negated, to CacheUtils.writeJson.
	 */
	private boolean 				refresh;
	/**
	 * Becomes false once the adapter's count reaches the server total.
	 */
	private boolean 				hasMore;
	/**
	 * Time in ms of the last successful news reply. At 0 the cache check in the box click always
	 * fails.
	 */
	private long 					cachedTime;
	/**
	 * 30 minutes in ms: 30 * 60 * 1000 = 1,800,000.
	 */
	private final long				CACHETIME = 30*60*1000;
	private RequestQueue 			requen;
	private AutoLoopViewPager loopView;
	private LocalAdp photoAdp;
	private ArrayList<NewsAds> nas;
	/**
	 * Set only by getNewInstance. When it is null, handPhoto refreshes this page's banner alone.
	 */
	private NewsFragment newsFragment;
	private CirclePageIndicator indy;
	
	public static NewsPageFragment getNewInstance(Bundle bundle,NewsFragment newsFragment){
		NewsPageFragment n=new NewsPageFragment();
		n.setArguments(bundle);
		n.newsFragment=newsFragment;
		return n;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each page has its own queue, which onDestroy stops.
		requen = Volley.newRequestQueue(parent);
		Bundle args = getArguments();
		categoryId = args.getString("categoryId");
		nas=args.getParcelableArrayList("headSource");
		hasMore = true;
		cachedTime = 0;
		// Restores paging and cache time. Without saved state, page stays 0 until a load sets it
		// to 1.
		if (savedInstanceState != null) {
			page = savedInstanceState.getInt("page", 1);
			cachedTime = savedInstanceState.getLong("cachedTime");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View tarView = inflater.inflate(R.layout.news_page, container, false);

		pullView = (PullToRefreshListView) tarView.findViewById(R.id.pullView);
		ListView lv=ListViewUtils.getListView(pullView, false, parent);
		// Pull-up loading stays off until processData sees a first non-empty batch and turns
		// scroll loading on.
		pullView.setPullLoadEnabled(false);
		pullView.setScrollLoadEnabled(false);
		lv.setOnItemClickListener(this);
		View head=inflater.inflate(R.layout.news_gary, null);
		loopView = ((AutoLoopViewPager) head.findViewById(R.id.autoLoop));
		// Banner height is half the device width, e.g. 360px on a 720px-wide screen.
		loopView.getLayoutParams().height = DeviceManager.getDeviceWidth(getActivity())/2;
		photoAdp=new LocalAdp(parent, nas);
		loopView.setAdapter(photoAdp);
		loopView.setBoundaryCaching(true);
		loopView.setAutoScrollDurationFactor(10.0);
		loopView.setInterval(3000);
		indy=(CirclePageIndicator)head.findViewById(R.id.indy);
		indy.setViewPager(loopView);
		// The banner is a header row, so list positions run one ahead of adapter indexes (see
		// onItemClick).
		lv.addHeaderView(head);
		newsAdp = new NewsAdapter(parent, new ArrayList<NewsDetail>());
		lv.setAdapter(newsAdp);
		pullView.setOnRefreshListener(this);

		box = (LoadStatusBox) tarView.findViewById(R.id.loadStatusBox);
		box.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cache is used only when the last success is recent. Example: cachedTime 10
				// minutes ago gives 600,000 < 1,800,000, so the cache is read.
				if (System.currentTimeMillis() - cachedTime < CACHETIME) {
					List<String> list = CacheUtils.readJson(parent, "news" + categoryId);
					if(list.size() > 0){
						newsAdp.clear();
						page = 1;
						hasMore = true;
						// The first cached string that parses is shown. A string that throws is
						// skipped and the next one tried. If none parse, control falls through to
						// the network request.
						for(String str : list) {
							try {
								processData(new JSONObject(str));
								newsAdp.notifyDataSetChanged();
								pullView.setHasMoreData(hasMore);
								box.success();
								// Returning here skips the network request entirely.
								return;
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}
				Map<String, String> paraNews = DataHandler
						.getNewParameters("131");
				// The network path restarts at page 1 and sets refresh, so handNews clears the
				// list before adding rows.
				page = 1;
				paraNews.put("id", categoryId);
				paraNews.put("currPage", "" + page);
				L.d("http   "+DataHandler.getBuildUrl(paraNews));
				refresh = true;
				DataHandler.sendSilenceRequest(requen, paraNews, parent,
						handNews);
			}
		});
		box.loading();
		return tarView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Saves cachedTime under this category's id in the "timeCachingNews" preferences.
		SharedPreferences sp = parent.getSharedPreferences("timeCachingNews", Context.MODE_PRIVATE);
		sp.edit().putLong(categoryId, cachedTime).apply();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops this page's queue when the fragment is destroyed.
		requen.stop();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so onCreate can restore paging and cache freshness.
		outState.putInt("page", page);
		outState.putLong("cachedTime", cachedTime);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		refresh = true;
		// Back to page 1 with refresh set, so handNews clears the list first.
		page = 1;
		requestNewsData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// page is left as processData advanced it, so the next page is requested and appended.
		refresh = false;
		requestNewsData();
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		Intent it=new Intent(parent, NewsDetailActivity.class);
		it.putExtra("id", ""+id);
		// position counts the banner header view, so the adapter index is position-1. A click on
		// the header itself would give -1, so it is ignored.
		if (position < 1) {
			return;
		}
		it.putExtra("shareTitle", ""+newsAdp.getData().get(position-1).getTitle());
		it.putExtra("read_times", ""+newsAdp.getData().get(position-1).getRead_count());
		it.putExtra("categoryName", getArguments().getString("categoryName"));
		startActivity(it);
	}
	
	/**
	 * Sends two independent requests, each handled by its own handler: the news page for the
	 * current page number via sendListRequest, and a "130" request whose reply refreshes the
	 * banner ads.
	 */
	private void requestNewsData() {
		Map<String, String> paraNews = DataHandler.getNewParameters("131");
		paraNews.put("id", categoryId);
		paraNews.put("currPage", "" + page);
		L.d("http   " + DataHandler.getBuildUrl(paraNews));
		DataHandler.sendListRequest(requen, paraNews, parent, handNews);
		Map<String, String> paraPhoto = DataHandler.getNewParameters("130");
		DataHandler.sendSilenceRequest(requen, paraPhoto, parent, handPhoto);
	}

	private Handler handPhoto = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Non-200 replies are ignored and the banner keeps its old ads.
			if (msg.what == 200) {
				try {
					JSONObject response = (JSONObject) msg.obj;
					// The pages' banner adapters share this list, so it is replaced in place.
					List<NewsAds> ads = JSON.parseArray(response.getJSONArray("ads")
							.toString(), NewsAds.class);
					// Parsing happens before clear(), so a parse failure leaves the current ads
					// untouched.
					nas.clear();
					nas.addAll(ads);
					// With an owner, every registered page refreshes; without one, only this page
					// does.
					if (newsFragment != null) {
						newsFragment.notifyLoopViewPagerUpdate();
					} else {
						notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	private Handler handNews = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 200) {
				// A refresh empties the list and resets hasMore so processData can decide it again
				// from the new total.
				if (refresh) {
					newsAdp.clear();
					hasMore = true;
				}
				try {
					processData((JSONObject) msg.obj);
					newsAdp.notifyDataSetChanged();
					pullView.setLastUpdatedLabel(Utils.getDate("MM-dd HH:mm", new java.util.Date()));
					// Stores the raw reply under "news" + categoryId, the key the box's cache read
					// uses.
					CacheUtils.writeJson(parent, msg.obj.toString(),
							"news" + categoryId, !refresh);
					// Only a successfully parsed reply marks the cache as fresh.
					cachedTime = System.currentTimeMillis();
					box.success();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				box.failed();
			}
			// Both completion calls run whichever gesture started the request, and hasMore is
			// applied even after a failure.
			pullView.onPullDownRefreshComplete();
			pullView.onPullUpRefreshComplete();
			pullView.setHasMoreData(hasMore);
		}
	};
	
	/**
	 * Parses the "list" items with fastjson into NewsDetail rows, taking each row's millTime from
	 * the nested "time" object's "time" field.
	 */
	private void processData(JSONObject json) throws JSONException {
		JSONObject response = json;
		int total = response.getInt("totleNum");
		JSONArray ary = response.getJSONArray("list");
		List<NewsDetail> lews = new ArrayList<NewsDetail>();
		if(ary.length()>0){
			for (int i = 0; i < ary.length(); i++) {
				JSONObject jo = ary.getJSONObject(i);
				NewsDetail naid = JSON.parseObject(jo.toString(),NewsDetail.class);
				naid.setMillTime(jo.getJSONObject("time").getLong("time"));
				lews.add(naid);
			}
			// page advances only when rows arrived; an empty batch leaves page and scroll loading
			// unchanged.
			page++;
			if (!pullView.isScrollLoadEnabled())
				pullView.setScrollLoadEnabled(true);
		}
		newsAdp.addAll(lews);
		// Example: total 25, and after three pages of 10 the count is 30; 25 <= 30, so hasMore
		// becomes false.
		if (total <= newsAdp.getCount())
			hasMore = false;
	}
	
	/**
	 * Redraws the banner and its indicator and moves both to the first item, since the ad count
	 * may have changed.
	 */
	public void notifyDataSetChanged() {
		loopView.notifyDataSetChanged();
		indy.notifyDataSetChanged();
		loopView.setCurrentItem(0);
		indy.setCurrentItem(0);
	}
	
	/**
	 * Banner adapter that keeps views released by destroyItem in a queue and reuses them.
	 */
	private static class LocalAdp extends PagerAdapter {
		/**
		 * Next view id to assign; ids start at 100 and grow by one per newly inflated page view.
		 */
		private int count = 100;
		private Queue<View> views = new LinkedList<View>();
		private List<NewsAds> data;
		private LayoutInflater lay;
		private Context context;

		LocalAdp(Context ctx, List<NewsAds> listNews) {
			data = listNews;
			// With no ads, one placeholder with empty fields is added so the banner still has a
			// page. For a non-null empty list the placeholder goes into that same list.
			if (data==null || data.isEmpty()) {
				if (data == null) {
					data = new ArrayList<NewsAds>();
				}
				NewsAds na=new NewsAds();
				na.setId("0");
				na.setImage_filename("");
				na.setTitle("");
				na.setUrl("");
				na.setRead_count("");
				data.add(na);
			}
			lay = LayoutInflater.from(ctx);
			context = ctx;
			tempt=data.size();
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Reuses a released view and inflates a new one only when the queue is empty.
			View mage = views.poll();
			if (mage == null) {
				mage = lay.inflate(R.layout.news_gallery_page, null);
				mage.setId(count++);
			}
			ImageView iv = ((ImageView) mage.findViewById(R.id.mage));
			// The listener is replaced on every bind. It captures this position and opens the ad
			// found at that index in data at click time.
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent it=new Intent(context, NewsDetailActivity.class);
					it.putExtra("id", data.get(position).getId());
					it.putExtra("shareTitle", ""+data.get(position).getTitle());
					it.putExtra("read_times", data.get(position).getRead_count());
					context.startActivity(it);
				}
			});
			// The image URL is built by Utils.getImageUrl from the ad's file name.
			ImageManager.getInstance().displayImage(Utils.getImageUrl(data.get(position).getImage_filename()), iv, ImageManager.getViewsHeadOptions());
			TextView tv = ((TextView) mage.findViewById(R.id.news_info));
			tv.setText(data.get(position).getTitle());
			container.addView(mage);
			return mage;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View mage = (View) object;
			// The removed view is queued for the next instantiateItem.
			views.add(mage);
			container.removeView(mage);
		}
		
		private int tempt;
	}
}
