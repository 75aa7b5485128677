/*
 * Shows TransferAdapter rows in a pull-to-refresh list built in code, and opens
 * TransferInfoActivity when a row is tapped.
 */
package com.rennevel.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.rennevel.activity.TransferInfoActivity;
import com.rennevel.adapter.TransferAdapter;
import com.rennevel.pulltorefresh.PullToRefreshListView;

public class MyclaimFragment extends BaseFragment2 implements AdapterView.OnItemClickListener{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// The list is created in code from the base-class parent rather than inflated from a
		// layout, and it fills its container on both axes.
		PullToRefreshListView pulist = new PullToRefreshListView(parent);
		pulist.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Pull-down refresh is off and loading on scroll is on.
		pulist.setPullRefreshEnabled(false);
		pulist.setScrollLoadEnabled(true);
		// The adapter is given null as its data.
		TransferAdapter idap = new TransferAdapter(parent, null);
		ListView list = pulist.getRefreshableView();
		list.setAdapter(idap);
		// An opaque white selector takes the place of the list's default pressed highlight.
		list.setSelector(new ColorDrawable(0xff_ff_ff_ff));
		list.setOnItemClickListener(this);
		
		return pulist;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// this.parent names the base-class field, because the AdapterView parameter is also called
		// parent.
		Intent it = new Intent(this.parent, TransferInfoActivity.class);
		// Only the position is passed, under the key TransferInfoActivity reads.
		it.putExtra("id", position);
		startActivity(it);
	}
}
