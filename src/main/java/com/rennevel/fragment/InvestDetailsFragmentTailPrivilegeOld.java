/*
 * Shows a bid's details as four swipeable child pages in a ViewPager, each tied to a radio button.
 * newInstance stores the bid's JSON string in the arguments. The first onCreateView parses that
 * string, reads borrowid, builds the child fragments, inflates the layout and links pager and
 * buttons; any later call reuses the cached view. Two listeners keep buttons and pages in step,
 * one mapping a checked button to its page and the other checking the button for the page shown.
 * Only the record page is built from borrowid; the other three pages get the whole JSON string.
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

public class InvestDetailsFragmentTailPrivilegeOld extends BaseFragment implements CompoundButton.OnCheckedChangeListener, ViewPager.OnPageChangeListener, View.OnClickListener {

    private boolean isInitOk = false;
    private ViewPager pager;

    private FragmentPagerAdapter adapter;
    private ArrayList<Fragment> fragmentList;
    private OldBidDetailsProjectFragment projectFragment;

    private ProjectReviewFragment reviewFragment;

    private NoviceToTintroduceFragment toTintroduceFragment;

    private InvestmentRecordFragment recordFrogment;

    /**
     * Button ids in page order, so ids[i] selects page i. This array, fragmentList and the cases
     * in onCheckedChanged must agree in order and in length, which is four.
     */
    private int[] ids = {R.id.radio_button1, R.id.radio_button2, R.id.radio_button3,R.id.radio_button4};

    private RadioGroup radioGroup;

    private RadioButton[] rbtns;

    /**
     * Cached root view; once it is set, onCreateView skips parsing and setup, so each child
     * fragment is created only once.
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
            // If the JSON lacks a borrowid key, get returns null and toString throws.
            borrowid = mData.get("borrowid").toString();
            projectFragment = OldBidDetailsProjectFragment.newInstance(str);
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
            // Uses the child fragment manager, so the four pages are nested under this fragment
            // rather than the activity.
            pager.setAdapter(new MainFragmentPagerAdapter(getChildFragmentManager(), fragmentList));
            pager.setOnPageChangeListener(this);

            for (int i = 0; i < rbtns.length; i++) {
                rbtns[i].setOnCheckedChangeListener(this);
            }


        } else {
            // reuse the cached view: detach it from its previous parent first
            ViewGroup parent = (ViewGroup) this.view.getParent();
            // A view can have only one parent, so it must be removed from the old container before
            // the caller adds it to a new one.
            if (parent != null) {
                parent.removeView(this.view);
            }
        }


        return this.view;
    }

    public static InvestDetailsFragmentTailPrivilegeOld newInstance(String jobj) {
        InvestDetailsFragmentTailPrivilegeOld videoFragment = new InvestDetailsFragmentTailPrivilegeOld();
        Bundle args = new Bundle();
        // This key must match the one onCreateView reads back.
        args.putString("jobj", jobj);
        videoFragment.setArguments(args);
        return videoFragment;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Adds nothing beyond the base class, because setup lives in onCreateView.
        super.onViewCreated(view, savedInstanceState);


    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(buttonView.getId() == R.id.radio_button1) {
            // Calls with isChecked false are ignored, so only the button being checked moves the
            // pager. For example, tapping radio_button3 calls setCurrentItem(2), the record
            // fragment.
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
     * Required by the listener interface; scroll progress is not used.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        // position stays within 0 to 3, the bounds of rbtns. The check triggers onCheckedChanged,
        // which asks for the page already shown, so the two listeners settle at once.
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
