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

public class InvestDetailsFragmentTailOldCommon extends BaseFragment implements CompoundButton.OnCheckedChangeListener, ViewPager.OnPageChangeListener, View.OnClickListener {

    private boolean isInitOk = false;
    private ViewPager pager;

    private FragmentPagerAdapter adapter;
    private ArrayList<Fragment> fragmentList;
    private OldBidDetailsProjectFragment projectFragment;

    private ProjectReviewFragment reviewFragment;

    private InvestmentRecordFragment recordFrogment;

    /**
     * Button ids in page order, so ids[i] selects page i. This array, fragmentList and the cases
     * in onCheckedChanged must keep the same order and the same length of three.
     */
    private int[] ids = {R.id.radio_button1, R.id.radio_button2, R.id.radio_button3};

    private RadioGroup radioGroup;

    private RadioButton[] rbtns;

    /**
     * Root view built on the first onCreateView and kept afterwards, so the pager and child
     * fragments are created once per instance of this fragment.
     */
    private View view;

    private String str;

    private BidDetail data;

    JSONObject jobj;
    private String borrowid; //标的id
    private Map<String, Object> mData;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // A non-null view means setup has already run, so only the detach step below is needed.
        if (this.view == null) {
            // Requires creation through newInstance, because with no arguments set getArguments()
            // returns null.
            str = getArguments().getString("jobj");
            jobj = JSONManager.getJSONObject(str);
            data=JSON.parseObject(jobj.toString(), BidDetail.class);
            mData = JSONManager.getMapForJson(jobj);
            // If the JSON has no borrowid key, get returns null and this line throws. The record
            // page receives only this id, while the other two pages receive the whole JSON string.
            borrowid = mData.get("borrowid").toString();
            projectFragment = OldBidDetailsProjectFragment.newInstance(str);
            reviewFragment = ProjectReviewFragment.newInstance(str);
            recordFrogment = InvestmentRecordFragment.newInstance(borrowid);

            // Inflated with no parent, so the container's layout params are not applied here; the
            // caller attaches the returned view.
            this.view = inflater.inflate(R.layout.invest_details_fragment_tail_common, null);
            rbtns = new RadioButton[ids.length];

            for (int i = 0; i < ids.length; i++) {
                rbtns[i] = (RadioButton) this.view.findViewById(ids[i]);

            }
            pager = (ViewPager) this.view.findViewById(R.id.pager);
            fragmentList = new ArrayList<>();
            fragmentList.add(projectFragment);
            fragmentList.add(reviewFragment);
            fragmentList.add(recordFrogment);
            // Uses the child fragment manager, so this fragment, not the activity, owns the page
            // fragments.
            pager.setAdapter(new MainFragmentPagerAdapter(getChildFragmentManager(), fragmentList));
            pager.setOnPageChangeListener(this);

            for (int i = 0; i < rbtns.length; i++) {
                rbtns[i].setOnCheckedChangeListener(this);
            }


        } else {
            // reuse the cached view: detach it from its previous parent first
            ViewGroup parent = (ViewGroup) this.view.getParent();
            // A view can have only one parent, so adding it to a new container while it is still
            // attached would fail.
            if (parent != null) {
                parent.removeView(this.view);
            }
        }


        return this.view;
    }

    public static InvestDetailsFragmentTailOldCommon newInstance(String jobj) {
        InvestDetailsFragmentTailOldCommon videoFragment = new InvestDetailsFragmentTailOldCommon();
        Bundle args = new Bundle();
        // This key must match the one onCreateView reads back.
        args.putString("jobj", jobj);
        videoFragment.setArguments(args);
        return videoFragment;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Adds nothing to the base class, because all setup happens in onCreateView.
        super.onViewCreated(view, savedInstanceState);


    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(buttonView.getId() == R.id.radio_button1) {
            // Calls with isChecked false are ignored, so only a button that becomes checked moves
            // the pager. For example, checking radio_button2 shows page 1, the review fragment.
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
        }
    }

    /**
     * Required by the listener interface; scroll progress is not used.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        // position runs from 0 to 2, matching rbtns. Checking the button then calls
        // onCheckedChanged, which asks for the page already shown.
        rbtns[position].setChecked(true);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Empty, so a click passed here changes nothing.
     */
    @Override
    public void onClick(View v) {

    }
}
