/*
 * Builds a three-tab detail screen from a JSON string passed as the "jobj" argument. It reads
 * "borrowid" from the parsed JSON and creates project, review and record child fragments inside a
 * ViewPager. The project and record pages get the id, and the review page gets the whole string.
 * Checking a radio button moves the pager and selecting a page checks its button, and the view is
 * built once and reattached afterwards.
 */
package com.rennevel.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSON;
import com.rennevel.R;
import com.rennevel.adapter.MainFragmentPagerAdapter;
import com.rennevel.entity.BidDetail;
import com.rennevel.manager.JSONManager;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class InvestDetailsFragmentTailCommon extends BaseFragment implements CompoundButton.OnCheckedChangeListener, ViewPager.OnPageChangeListener, View.OnClickListener {

    private String jobjStr;

    private BidDetail data;
    JSONObject jobj;
    private Map<String, Object> mData;
    private String borrowid;

    private BidDetailsProjectFragment projectFragment;
    private InvestmentRecordFragment recordFrogment;
    private ProjectReviewFragment reviewFragment;

    private View view;

    /**寫死的布局 和 数据*/
    private RadioGroup radioGroup;
    private RadioButton[] rbtns;
    private FragmentPagerAdapter adapter;
    private ViewPager pager;
    private ArrayList<Fragment> fragmentList;
    private boolean isInitOk = false;
    /**
     * Holds three ids, each in the same order as rbtns and fragmentList, so index i means page i.
     */
    private int [] ids ={R.id.radio_button1,R.id.radio_button2,
            R.id.radio_button3};
    @Nullable

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (view == null) {
            // Needs the argument set by newInstance. Without it, getArguments() returns null.
            jobjStr = getArguments().getString("jobj");
            jobj = JSONManager.getJSONObject(jobjStr);
            data = JSON.parseObject(jobj.toString(), BidDetail.class);
            mData = JSONManager.getMapForJson(jobj);
            // Throws NullPointerException if the parsed JSON lacks "borrowid".
            borrowid = mData.get("borrowid").toString();

            projectFragment = BidDetailsProjectFragment.newInstance(borrowid);
            reviewFragment = ProjectReviewFragment.newInstance(jobjStr);
            recordFrogment = InvestmentRecordFragment.newInstance(borrowid);

            view = inflater.inflate(R.layout.invest_details_fragment_tail_common, null);

            rbtns = new RadioButton[3];
            rbtns[0] = (RadioButton) view.findViewById(R.id.radio_button1);
            rbtns[1] = (RadioButton) view.findViewById(R.id.radio_button2);
            rbtns[2] = (RadioButton) view.findViewById(R.id.radio_button3);
            pager = (ViewPager) view.findViewById(R.id.pager);

            fragmentList = new ArrayList<Fragment>();
            fragmentList.add(projectFragment);
            fragmentList.add(reviewFragment);
            fragmentList.add(recordFrogment);

            // Uses the child fragment manager because the pages are nested in this fragment.
            pager.setAdapter(new MainFragmentPagerAdapter(getChildFragmentManager(), fragmentList));
            pager.setOnPageChangeListener(this);
            for (int i = 0; i < rbtns.length; i++) {
                rbtns[i].setOnCheckedChangeListener(this);
            }
        } else {
            ViewGroup vg = (ViewGroup) view.getParent();
            if (vg != null) {
                vg.removeView(view);
            }
        }
        return view;
    }

    /**
     * Stores the JSON string under the "jobj" key read in onCreateView.
     */
    public static InvestDetailsFragmentTailCommon newInstance(String jobj) {
        InvestDetailsFragmentTailCommon fragment = new InvestDetailsFragmentTailCommon();
        Bundle args = new Bundle();
        args.putString("jobj", jobj);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);



    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only a checked event moves the pager, so the previous button's unchecked event does
        // nothing.
        if (buttonView.getId() == ids[0]) {
            if (isChecked) {
                pager.setCurrentItem(0);
            }
        } else if (buttonView.getId() == ids[1]) {
            if (isChecked) {
                pager.setCurrentItem(1);
            }
        } else if (buttonView.getId() == ids[2]) {
            if (isChecked) {
                pager.setCurrentItem(2);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // position must be below 3, the length of rbtns. Checking the button loops back through
        // onCheckedChanged to the page already shown.
        rbtns[position].setChecked(true);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {

    }

}
