/*
 * Shows a bid's details as three swipeable child pages in a ViewPager, each paired with a radio
 * button. newInstance stores the bid's JSON string in the arguments. The first onCreateView parses
 * that string, reads borrowid, builds the three child fragments and wires the pager and buttons;
 * later calls return the same cached view. Two listeners keep buttons and pages in step: checking
 * a button moves the pager, and selecting a page checks the button at the same index.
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

public class InvestDetailsFragmentTailOld extends BaseFragment implements CompoundButton.OnCheckedChangeListener, ViewPager.OnPageChangeListener, View.OnClickListener {

    private boolean isInitOk = false;
    private ViewPager pager;

    private FragmentPagerAdapter adapter;
    private ArrayList<Fragment> fragmentList;
    private OldBidDetailsProjectFragment projectFragment;

    private ProjectReviewFragment reviewFragment;
    private NoviceToTintroduceFragment toTintroduceFragment;

    private InvestmentRecordFragment recordFrogment;

    private int[] ids = {R.id.radio_button1, R.id.radio_button2, R.id.radio_button3, R.id.radio_button4};

    private RadioGroup radioGroup;

    private RadioButton[] rbtns;

    private View view;

    private String str;

    private BidDetail data;
    JSONObject jobj;
    private String borrowid; //标的id
    private Map<String, Object> mData;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if (this.view == null) {
            str = getArguments().getString("jobj");
            jobj = JSONManager.getJSONObject(str);
            data=JSON.parseObject(jobj.toString(), BidDetail.class);
            mData = JSONManager.getMapForJson(jobj);
            borrowid = mData.get("borrowid").toString();
            projectFragment = OldBidDetailsProjectFragment.newInstance(str);
            reviewFragment = ProjectReviewFragment.newInstance(str);
            recordFrogment = InvestmentRecordFragment.newInstance(borrowid);
            toTintroduceFragment = NoviceToTintroduceFragment.newInstance(str);

            this.view = inflater.inflate(R.layout.invest_details_fragment_tail, null);
            rbtns = new RadioButton[ids.length];

            for (int i = 0; i < ids.length; i++) {
                rbtns[i] = (RadioButton) this.view.findViewById(ids[i]);

            }
            pager = (ViewPager) this.view.findViewById(R.id.pager);
            fragmentList = new ArrayList<>();
            fragmentList.add(projectFragment);
            fragmentList.add(reviewFragment);
            fragmentList.add(recordFrogment);
            fragmentList.add(toTintroduceFragment);
            pager.setAdapter(new MainFragmentPagerAdapter(getChildFragmentManager(), fragmentList));
            pager.setOnPageChangeListener(this);

            for (int i = 0; i < rbtns.length; i++) {
                rbtns[i].setOnCheckedChangeListener(this);
            }


        } else {
            // reuse the cached view: detach it from its previous parent first
            ViewGroup parent = (ViewGroup) this.view.getParent();
            if (parent != null) {
                parent.removeView(this.view);
            }
        }


        return this.view;
    }

    public static InvestDetailsFragmentTailOld newInstance(String jobj) {
        InvestDetailsFragmentTailOld videoFragment = new InvestDetailsFragmentTailOld();
        Bundle args = new Bundle();
        args.putString("jobj", jobj);
        videoFragment.setArguments(args);
        return videoFragment;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(buttonView.getId() == R.id.radio_button1) {
            if(isChecked) {
                pager.setCurrentItem(0);
            }
        } else if(buttonView.getId() == R.id.radio_button2) {
            if(isChecked) {
                pager.setCurrentItem(1);
            }
        } else if(buttonView.getId() == R.id.radio_button3) {
            if(isChecked) {
                pager.setCurrentItem(2);
            }
        } else if(buttonView.getId() == R.id.radio_button4) {
            if(isChecked) {
                pager.setCurrentItem(3);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        rbtns[position].setChecked(true);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {

    }
}
