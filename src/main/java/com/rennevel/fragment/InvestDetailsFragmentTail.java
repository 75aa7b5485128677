/*
 * Builds a four-tab detail screen from a JSON string passed as the "jobj" argument. The string is
 * parsed, "borrowid" is read, and four child fragments are created; two get the id and two get the
 * whole string, and all four are shown in a ViewPager. Radio buttons and pages are kept in step
 * both ways: checking a button moves the pager, and selecting a page checks its button. The view
 * is built once and reattached on later calls.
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

public class InvestDetailsFragmentTail extends BaseFragment implements CompoundButton.OnCheckedChangeListener, ViewPager.OnPageChangeListener, View.OnClickListener {

    private String jobjStr;

    private BidDetail data;
    JSONObject jobj;
    private Map<String, Object> mData;
    private String borrowid;

    private BidDetailsProjectFragment projectFragment;
    private InvestmentRecordFragment recordFrogment;
    private ProjectReviewFragment reviewFragment;
    private NoviceToTintroduceFragment toTintroduceFragment;

    private View view;

    /**寫死的布局 和 数据*/
    private RadioGroup radioGroup;
    private RadioButton[] rbtns;
    private FragmentPagerAdapter adapter;
    private ViewPager pager;
    private ArrayList<Fragment> fragmentList;
    private boolean isInitOk = false;
    /**
     * ids[i] and rbtns[i] both stand for page i, in the same order as fragmentList.
     */
    private int [] ids ={R.id.radio_button1,R.id.radio_button2,
            R.id.radio_button3,R.id.radio_button4};
    @Nullable

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (view == null) {
            // Needs the argument set by newInstance. An instance created without it gets null from
            // getArguments().
            jobjStr = getArguments().getString("jobj");
            jobj = JSONManager.getJSONObject(jobjStr);
            data = JSON.parseObject(jobj.toString(), BidDetail.class);
            mData = JSONManager.getMapForJson(jobj);
            // Throws NullPointerException if the JSON has no "borrowid".
            borrowid = mData.get("borrowid").toString();


            projectFragment = BidDetailsProjectFragment.newInstance(borrowid);
            reviewFragment = ProjectReviewFragment.newInstance(jobjStr);
            recordFrogment = InvestmentRecordFragment.newInstance(borrowid);
            toTintroduceFragment = NoviceToTintroduceFragment.newInstance(jobjStr);

            view = inflater.inflate(R.layout.invest_details_fragment_tail, null);

            rbtns = new RadioButton[4];
            rbtns[0] = (RadioButton) view.findViewById(R.id.radio_button1);
            rbtns[1] = (RadioButton) view.findViewById(R.id.radio_button2);
            rbtns[2] = (RadioButton) view.findViewById(R.id.radio_button3);
            rbtns[3] = (RadioButton) view.findViewById(R.id.radio_button4);
            pager = (ViewPager) view.findViewById(R.id.pager);

            fragmentList = new ArrayList<Fragment>();
            fragmentList.add(projectFragment);
            fragmentList.add(reviewFragment);
            fragmentList.add(recordFrogment);
            fragmentList.add(toTintroduceFragment);

            // Uses the child fragment manager because the pages live inside this fragment.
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
     * Stores the JSON string under the "jobj" key that onCreateView reads.
     */
    public static InvestDetailsFragmentTail newInstance(String jobj) {
        InvestDetailsFragmentTail fragment = new InvestDetailsFragmentTail();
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
        // Only a button becoming checked moves the pager. The unchecked event from the previous
        // button is ignored.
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
        }else if(buttonView.getId()==ids[3]){
            if (isChecked){
                pager.setCurrentItem(3);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Checking the button fires onCheckedChanged, which points the pager at the page already
        // selected, so either side can change first. position must stay below 4, the length of
        // rbtns.
        rbtns[position].setChecked(true);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {

    }

}
