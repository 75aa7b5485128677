/*
 * Shows the details of a single plan passed in as a JSON string. newInstance stores the string,
 * onViewCreated parses it into a map, and initView copies its fields into text views that
 * onCreateView looked up earlier. Two fields fall back to fixed text when absent; every other
 * field read here must be present.
 */
package com.rennevel.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rennevel.R;
import com.rennevel.entity.BidDetail;
import com.rennevel.manager.JSONManager;

import java.util.Map;

import org.json.JSONObject;

public class EPlanDetailsFragment extends BaseFragment {

    private String str;
    private View view;
    private Map<String,Object> mData;
    JSONObject jobj;

    private TextView bid_title;
    private TextView advantage;
    private TextView begin_time;
    private TextView end_time;
    private TextView apr;
    private TextView limit_time;
    private TextView safe;
    private TextView join_in;
    private TextView range;
    private TextView exit;
    private BidDetail data;
    private boolean isInitOk = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.e_plandetails_fragment,null);

        bid_title = (TextView) view.findViewById(R.id.bid_title);

        advantage = (TextView) view.findViewById(R.id.advantage);

        begin_time = (TextView) view.findViewById(R.id.begin_time);

        end_time = (TextView) view.findViewById(R.id.end_time);

        apr = (TextView) view.findViewById(R.id.apr);

        limit_time = (TextView) view.findViewById(R.id.limit_time);

        safe = (TextView) view.findViewById(R.id.safe);

        join_in = (TextView) view.findViewById(R.id.join_in);

        range = (TextView) view.findViewById(R.id.range);

        exit = (TextView) view.findViewById(R.id.exit);


        return view;
    }

    public static EPlanDetailsFragment newInstance(String str) {
        EPlanDetailsFragment fragment = new EPlanDetailsFragment();
        Bundle args = new Bundle();
        args.putString("str", str);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read here rather than in onCreateView; it needs the arguments set by newInstance.
        str = getArguments().getString("str");
        jobj = JSONManager.getJSONObject(str);
        mData= JSONManager.getMapForJson(jobj);

        initView();
    }

    private void initView() {

        // A period of exactly "1" gets a fixed title; any other value, "01" included, gets the
        // plan prefix plus the title field.
        if (mData.get("period").toString().equals("1")){
            bid_title.setText("新手e计划");

        }else {
            bid_title.setText("e计划"+mData.get("title").toString());
        }

        // These keys are dereferenced directly, so a missing key or a null value throws here.
        advantage.setText(mData.get("optimalPlan").toString());

        begin_time.setText(mData.get("workTime").toString());

        end_time.setText(mData.get("repaymentTime").toString());

        // Suffixes are appended to the raw values: an apr of "12" displays as "12%", and a period
        // of "3" as "3个月".
        apr.setText(mData.get("apr").toString()+"%");

        limit_time.setText(mData.get("period").toString()+"个月");

        join_in.setText(mData.get("joinCondition").toString());

        range.setText(mData.get("investmentRange").toString());

        // security and exitPlan are optional; when absent, the fixed texts below are shown
        // instead.
        if (mData.get("security") != null){
            safe.setText(mData.get("security").toString());
        }else {
            safe.setText("100%适用于示例金融本金保障计划");
        }

        if (mData.get("exitPlan") != null){
            exit.setText(mData.get("exitPlan").toString());
        }else {
            exit.setText("加入e计划后及投资期内，资金不能提现：加入后5日未匹配标的，平台将返还用户投资资金并退出e计划，平台将以T加1照常计算利息（支付4天利息）给用户。");
        }



    }
}
