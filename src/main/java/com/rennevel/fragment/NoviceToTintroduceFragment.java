/*
 * Shows an introduction text for a bid whose JSON arrives as the "str" argument set by
 * newInstance. onCreateView parses the string into a JSONObject, a BidDetail and a map, then
 * inflates the layout. onViewCreated picks the text from the map according to "bidType".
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

public class NoviceToTintroduceFragment extends BaseFragment {

    private View view;
    private Map<String,Object> mData;
    private String str;
    private TextView vip_tv;
    private BidDetail data;
    JSONObject jobj;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Needs arguments, so the fragment must be built through newInstance.
        str=getArguments().getString("str");
        jobj=JSONManager.getJSONObject(str);
        data= JSON.parseObject(jobj.toString(),BidDetail.class);
        mData=JSONManager.getMapForJson(jobj);
        // Inflated with a null parent, so the root view's layout params are not applied.
        view=inflater.inflate(R.layout.novice_tintroduce_fragment,null);
        vip_tv= (TextView) view.findViewById(R.id.vip_tv);
        return view;
    }

    public static NoviceToTintroduceFragment newInstance(String str){
        NoviceToTintroduceFragment fragment=new NoviceToTintroduceFragment();
        Bundle args=new Bundle();
        args.putString("str",str);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bidType "2" shows newBidIntroduce and "3" shows specialBidIntroduce; any other value
        // leaves the layout's own text. bidType must be present, since toString is called on it.
        if(mData.get("bidType").toString().equals("2")){
            vip_tv.setText(""+mData.get("newBidIntroduce").toString());
        }else if(mData.get("bidType").toString().equals("3")){
            vip_tv.setText(""+mData.get("specialBidIntroduce").toString());
        }
    }
}
