/*
 * Shows a list of loan types in an expandable list and opens a detail screen for the tapped item.
 * A tap on the load status box builds the request parameters and sends a list request through
 * DataHandler using the Volley queue made in onActivityCreated. The reply comes back as a Message
 * on the handler, which fills mData, refreshes the adapter and switches the box to success or
 * failure.
 */
package com.rennevel.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.rennevel.R;
import com.rennevel.activity.BorrowInfoActivity;
import com.rennevel.adapter.BorrowAdapter;
import com.rennevel.engine.DataHandler;
import com.rennevel.entity.LoanType;
import com.rennevel.manager.L;
import com.rennevel.slidingexpand.library.ActionSlideExpandableListView;
import com.rennevel.view.LoadStatusBox;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 借款
 *
 */
public class BorrowFragment extends BaseFragment2 implements View.OnClickListener {


	private LoadStatusBox loadbox;
	private BorrowAdapter mBorrowAdapter;
	/**
	 * Backing list shared with the adapter; it is only appended to in place, so the adapter shows
	 * new items once notifyDataSetChanged is called.
	 */
	private List<LoanType> mData;

	private RequestQueue requen;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_borrow, container, false);
		ActionSlideExpandableListView expandableList1 = (ActionSlideExpandableListView) view.findViewById(R.id.list);
		mData = new ArrayList<LoanType>();
		
		mBorrowAdapter = new BorrowAdapter(parent, mData);
		expandableList1.setAdapter(mBorrowAdapter);

		// The click position is used directly as an index into mData; the detail screen receives
		// the item's id and its name turned into a string title.
		expandableList1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				Intent intent = new Intent(parent, BorrowInfoActivity.class);
				intent.putExtra("id", mData.get(i).getId());
				intent.putExtra("title", mData.get(i).getName()+"");
				L.d("pos "+i+" "+mData.get(i).getId()+" ");
				startActivity(intent);
			}
		});

		loadbox = (LoadStatusBox) view.findViewById(R.id.loadStatusBox);
		loadbox.setOnClickListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// requestData sends through this queue, so it has to exist before a tap on the status box
		// can start a request.
		requen = Volley.newRequestQueue(parent);
		loadbox.loading();
	}

	/**
	 * A what of 200 carries the reply JSONObject in obj; any other code is handled as a network
	 * failure.
	 */
	private Handler hand = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 200) {
				JSONObject json = (JSONObject) msg.obj;

				try {
					// A totalNum of zero or less counts as an empty result and shows a no-items
					// message in the status box instead of the list.
					if (json.getInt("totalNum") > 0) {

						// The list array is turned back into a string and parsed by fastjson into
						// LoanType objects, which are appended to mData.
						mData.addAll(JSON.parseArray(json.getJSONArray("list").toString(),LoanType.class));
						loadbox.success();
						mBorrowAdapter.notifyDataSetChanged();
					} else {
						((TextView) loadbox.findViewById(R.id.loadErrorText)).setText("暂时没有借款项");
						loadbox.failed();
					}
				} catch (JSONException e) {
					Toast.makeText(parent, "数据异常", Toast.LENGTH_SHORT).show();
					loadbox.failed();
					e.printStackTrace();
				}

			} else {
				((TextView) loadbox.findViewById(R.id.loadErrorText)).setText(R.string.msg_bad_net);
				loadbox.failed();
			}
		}
	};
	private void requestData() {
		// Builds the parameter map from the fixed key "18"; DataHandler posts the outcome to hand.
		Map<String, String> param = DataHandler.getNewParameters("18");
		DataHandler.sendListRequest(requen, param, parent, hand);
	}

	@Override
	public void onClick(View v) {
		requestData();
	}

}
