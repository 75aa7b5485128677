/*
 * Shows the description text of one bid, taken from the JSON string that newInstance stores under
 * "str". onCreateView parses the string into a map and finds the text view. onViewCreated, which
 * the framework calls afterwards, fills that view from the map's borrowDetails entry.
 */
package com.rennevel.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.rennevel.R;
import com.rennevel.entity.BidDetail;
import com.rennevel.manager.JSONManager;

import java.util.Map;

import org.json.JSONObject;

public class ExperienceBidIntroductionFragment extends BaseFragment {
	private View view;
	private TextView comtent_tv;
	private boolean isInitOk=false;
    private String str;
	private BidDetail data;
	JSONObject jobj;
	private Map<String, Object> mData;
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Unlike the details screen, this view is rebuilt on every call, so the string is parsed
		// again each time.
		str = getArguments().getString("str");// 得到传过来的json
		jobj = JSONManager.getJSONObject(str);
		data = JSON.parseObject(jobj.toString(), BidDetail.class);
		mData = JSONManager.getMapForJson(jobj);
		view = inflater.inflate(R.layout.experience_bidintroduction_fragment, null);
		comtent_tv = (TextView) view.findViewById(R.id.comtent_tv);
		return view;
	}
	static public ExperienceBidIntroductionFragment newInstance(String str) {
		ExperienceBidIntroductionFragment fragment = new ExperienceBidIntroductionFragment();
		Bundle args = new Bundle();
		args.putString("str", str);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// borrowDetails must be present in the map; its value is shown as plain text through
		// toString.
		String contentStr=mData.get("borrowDetails").toString();
		comtent_tv.setText(contentStr);
	}
}
