/*
 * Shows a bid's project introduction as one block of numbered text. The JSON string given to
 * newInstance is parsed in onCreateView into a BidDetail. onViewCreated runs after onCreateView
 * returns and writes five of its fields into the text view.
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

/**
 * 旧版本项目（项目介绍）
 */
public class OldBidDetailsProjectFragment extends BaseFragment {

    private String str;
    private View view;
    private TextView comtent_tv;
    private boolean isInitOk = false;
	private BidDetail data;
	private Map<String, Object> mData;
    JSONObject jobj;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
	Bundle savedInstanceState) {
        // The fragment must be built through newInstance so that the "str" argument is present.
        str =getArguments().getString("str");
        jobj = JSONManager.getJSONObject(str);
		// The JSONObject is turned back into text so fastjson can map its keys onto BidDetail's
		// fields.
		data = JSON.parseObject(jobj.toString(), BidDetail.class);
		mData= JSONManager.getMapForJson(jobj);
		view = inflater.inflate(R.layout.experience_bidintroduction_fragment, null);
        comtent_tv = (TextView) view.findViewById(R.id.comtent_tv);
		return view;
	}

    public static OldBidDetailsProjectFragment newInstance(String srt) {
        OldBidDetailsProjectFragment f = new OldBidDetailsProjectFragment();
        Bundle args = new Bundle();
        args.putString("str", srt);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The amount gets a yuan suffix and the rate a percent sign; a null field is concatenated
        // as the text "null".
        String contentStr = "1.融资项目简介：" + data.getBorrowDetails() + "\n\n" +
                "2.借款用途：" + data.getPurpose() + "\n\n" +
                "3.融资金额：" + data.getBorrowAmount() + "元" + "\n\n" +
                "4.年化收益：" + data.getAnnualRate() + "%" + "\n\n" +
                "5.融资期限：" + data.getDeadline();
        comtent_tv.setText(contentStr);
    }
}
