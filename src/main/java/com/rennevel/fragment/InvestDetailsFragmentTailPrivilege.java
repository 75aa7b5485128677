/*
 * Shows a bid's details as four swipeable child pages in a ViewPager, each paired with a radio
 * button. newInstance stores the bid's JSON string in the arguments. The first onCreateView parses
 * that string, reads borrowid, builds the four child fragments and wires the pager and buttons;
 * later calls return the same cached view. Buttons and pages stay in step because checking a
 * button moves the pager, and selecting a page checks the button at the same index. The first two
 * pages are built from borrowid alone, and the last two from the full JSON.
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

public class InvestDetailsFragmentTailPrivilege extends BaseFragment implements CompoundButton.OnCheckedChangeListener, ViewPager.OnPageChangeListener, View.OnClickListener {

    private boolean isInitOk = false;
    private ViewPager pager;

    private FragmentPagerAdapter adapter;
    private ArrayList<Fragment> fragmentList;

    private BidDetailsProjectFragment projectFragment;
    private ProjectReviewFragment reviewFragment;

    private NoviceToTintroduceFragment toTintroduceFragment;

    private InvestmentRecordFragment recordFrogment;

    /**
     * Button ids in page order, so ids[i] selects page i. This array, fragmentList and the cases
     * in onCheckedChanged must keep the same order and the same length of four.
     */
    private int[] ids = {R.id.radio_button1, R.id.radio_button2, R.id.radio_button3,R.id.radio_button4};

    private RadioGroup radioGroup;

    private RadioButton[] rbtns;

    /**
     * Root view built once and reused, so the pager and child fragments are not rebuilt when the
     * view is requested again.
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

        if (this.view == null) {
            // Requires creation through newInstance, because with no arguments set getArguments()
            // returns null.
            str = getArguments().getString("jobj");
            jobj = JSONManager.getJSONObject(str);
            data=JSON.parseObject(jobj.toString(), BidDetail.class);
            mData = JSONManager.getMapForJson(jobj);
            // If the JSON has no borrowid key, get returns null and this line throws. The id feeds
            // both the project page and the record page.
            borrowid = mData.get("borrowid").toString();
            projectFragment = BidDetailsProjectFragment.newInstance(borrowid);
            reviewFragment = ProjectReviewFragment.newInstance(str);
            recordFrogment = InvestmentRecordFragment.newInstance(borrowid);
            toTintroduceFragment = NoviceToTintroduceFragment.newInstance(str);

            // Inflated with no parent, so the container's layout params are not applied here; the
            // caller attaches the returned view.
            this.view = inflater.inflate(R.layout.invest_details_fragment_tail_privilege, null);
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
            // Uses the child fragment manager, so the page fragments belong to this fragment
            // rather than to the activity.
            pager.setAdapter(new MainFragmentPagerAdapter(getChildFragmentManager(), fragmentList));
            pager.setOnPageChangeListener(this);

            for (int i = 0; i < rbtns.length; i++) {
                rbtns[i].setOnCheckedChangeListener(this);
            }


        } else {
            // reuse the cached view: detach it from its previous parent first
            ViewGroup parent = (ViewGroup) this.view.getParent();
            // A view can have only one parent, so returning it while it is still attached
            // elsewhere would make the new container's addView fail.
            if (parent != null) {
                parent.removeView(this.view);
            }
        }


        return this.view;
    }

    public static InvestDetailsFragmentTailPrivilege newInstance(String jobj) {
        InvestDetailsFragmentTailPrivilege videoFragment = new InvestDetailsFragmentTailPrivilege();
        Bundle args = new Bundle();
        // This key must match the one onCreateView reads back.
        args.putString("jobj", jobj);
        videoFragment.setArguments(args);
        return videoFragment;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // All setup is in onCreateView; nothing extra happens here.
        super.onViewCreated(view, savedInstanceState);


    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(buttonView.getId() == R.id.radio_button1) {
            // Calls with isChecked false are ignored, so only a newly checked button moves the
            // pager. For example, checking radio_button4 shows page 3, the fourth fragment in the
            // list.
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
            if(isChecked){
                pager.setCurrentItem(3);
            }
        }
    }

    /**
     * Required by the listener interface; swipe offsets are not tracked.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        // position runs from 0 to 3, matching rbtns. The check then calls onCheckedChanged, which
        // requests the page already selected, so taps and swipes keep each other in step.
        rbtns[position].setChecked(true);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Empty, so a click passed here has no effect.
     */
    @Override
    public void onClick(View v) {

    }
}
