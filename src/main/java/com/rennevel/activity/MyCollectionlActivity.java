/*
 * Shows the user's saved items on two ViewPager pages, driven by a pair of radio buttons that are
 * kept in step with the pager in both directions. A long-press context menu offers delete; the
 * choice sends a request built for the current page, and the handler removes that row through the
 * adapter. The search button asks the adapter to search the current page, and the adapter was
 * handed the search field when it was built.
 */
package com.rennevel.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.adapter.CollePageAdapter;
import com.rennevel.engine.DataHandler;
import com.rennevel.manager.L;
import com.rennevel.manager.TitleManager;

import java.util.Map;

public class MyCollectionlActivity extends BaseActivity 
	implements RadioGroup.OnCheckedChangeListener , View.OnClickListener , ViewPager.OnPageChangeListener {
	
	private ViewPager vp ;
	private CollePageAdapter pagerAdp ;
	private RadioGroup group ;
	/**
	 * Radio ids in page order: index 0 is the left button for page 0 and index 1 the right one for
	 * page 1; onPageSelected indexes this array by page number.
	 */
	private int [] ids ;
	private TextView title ;
	private EditText edit ;
    private RequestQueue requen;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection);
		TitleManager.showTitle(this, null, R.string.mycollection, true, 0, R.string.tv_back, 0);
		ids = new int[]{R.id.rb_left , R.id.rb_right} ;
		
		requen = Volley.newRequestQueue(this);
		
		title = (TextView) findViewById(R.id.search_title);
		
		findViewById(R.id.bn_search).setOnClickListener(this);
		
		group = (RadioGroup) findViewById(R.id.rbutton);
		group.setOnCheckedChangeListener(this);
		
		edit = (EditText) findViewById(R.id.et_search);
		
		pagerAdp = new CollePageAdapter(this , edit);
		vp = (ViewPager) findViewById(R.id.pager) ;
		vp.setAdapter(pagerAdp);
		vp.setOnPageChangeListener(this);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Adds the single delete entry; its selection is handled in onContextItemSelected.
		menu.add(1, 1, 1, "删除");
	}

	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		Map<String, String >mp = DataHandler.getNewParameters("153");
		BaseApplication ba = (BaseApplication) getApplication();
		mp.put("userId", "" + ba.getUser_2().getId());
		// Page 0 sends the row id as bidId; the other page sets OPT to "154" and sends the id as
		// attentionDebtId.
		if( vp.getCurrentItem() == 0 )
			mp.put("bidId", "" + info.id);
		else{
			mp.put("OPT", "154");
			mp.put("attentionDebtId", info.id+"");
		}
		L.d(DataHandler.getBuildUrl(mp));
		DataHandler.sendTrueRequest(requen, mp, this, new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// On any reply message, the row at the menu's position is removed from the page
				// shown at that moment.
				pagerAdp.cancelColle(vp.getCurrentItem(), info.position);
			}
		}, true);
		return super.onContextItemSelected(item);
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch(checkedId){
		case R.id.rb_left :
			// When a swipe changed the page, onPageSelected checks the button and this call moves
			// to the page already shown, so only the title changes.
			vp.setCurrentItem(0 , true);
			title.setText("借款标题");
			break ;
		case R.id.rb_right :
			vp.setCurrentItem(1 , true);
			title.setText("债权标题");
			break ;
		}
	}

	@Override
	public void onClick(View v) {
		String key = edit.getText().toString().trim();
		// The trimmed text in key is not passed on; the adapter gets only the page index.
		pagerAdp.search(vp.getCurrentItem());
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		// Checking the button fires onCheckedChanged, which updates the search title to match the
		// swiped page.
		group.check(ids[arg0]);
	}
	
}
