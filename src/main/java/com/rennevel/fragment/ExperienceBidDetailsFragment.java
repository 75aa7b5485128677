/*
 * Builds a two-page detail screen for one bid from a JSON string passed in its arguments. The
 * first page is the introduction, built from the same string, and the second lists investment
 * records for the bid's borrowid. The root view is inflated once and cached in a field, so later
 * onCreateView calls detach it and return it instead of rebuilding. Two radio buttons and the
 * ViewPager stay in step both ways: checking a button moves the pager, and selecting a page checks
 * the matching button. The fragment must be built through newInstance so the "jobj" argument
 * exists before onCreateView reads it.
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

public class ExperienceBidDetailsFragment extends BaseFragment
		implements CompoundButton.OnCheckedChangeListener,ViewPager.OnPageChangeListener,View.OnClickListener {
	private View view;
	private RadioGroup radioGroup;
	private RadioButton[] rbtns;
	private int[] ids = { R.id.radio_button1, R.id.radio_button2,
			R.id.radio_button3};

	private ViewPager pager;
	private ArrayList<Fragment> fragmentList;
	private FragmentPagerAdapter adapter;
	private boolean isInitOk = false;
	private Map<String, Object> mData;
	private String str;
	private BidDetail data;
    JSONObject jobj;

	private InvestmentRecordFragment recordFrogment;
	private ExperienceBidIntroductionFragment projectFragment;
	private String borrowid;
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only a null cached view triggers parsing and setup; a reused view keeps the child
        // fragments and listeners from the first pass.
        if (view==null) {
            str = getArguments().getString("jobj");// 得到传过来的json
            jobj = JSONManager.getJSONObject(str);
            data = JSON.parseObject(jobj.toString(), BidDetail.class);
            mData = JSONManager.getMapForJson(jobj);
            // borrowid must be present in the parsed map because toString is called on its value
            // directly; it is the key the records page is built from.
            borrowid = mData.get("borrowid").toString();// 标的id
            // The raw string, not the parsed object, is handed on, so the introduction page parses
            // it again on its own.
            projectFragment = ExperienceBidIntroductionFragment.newInstance(str);
            recordFrogment = InvestmentRecordFragment.newInstance(borrowid);
            view = inflater.inflate(
                    R.layout.experience_bid_fragment_tail, null);

            // Only the first two buttons are wired, and their array order matches the page indexes
            // used in onPageSelected.
            rbtns = new RadioButton[2];
            rbtns[0] = (RadioButton) view.findViewById(R.id.radio_button1);
            rbtns[1] = (RadioButton) view.findViewById(R.id.radio_button2);

            pager = (ViewPager) view.findViewById(R.id.pager);
            fragmentList = new ArrayList<Fragment>();
            fragmentList.add(projectFragment);
            fragmentList.add(recordFrogment);
            // The child fragment manager ties the two pages to this fragment's lifecycle rather
            // than to the activity's.
            pager.setAdapter(new MainFragmentPagerAdapter(
            		getChildFragmentManager(), fragmentList));
            pager.setOnPageChangeListener(this);
            for (int i = 0; i < rbtns.length; i++) {
                rbtns[i].setOnCheckedChangeListener(this);
            }
        }else {
            // A cached view may still be attached to its previous container, and returning a view
            // that already has a parent would make the framework throw when it adds it again.
            ViewGroup viewGroup= (ViewGroup) view.getParent();
            if (viewGroup!=null) {
                //如果当前View已经被添加过了
                //讲他从当前位置remove掉
               viewGroup.removeView(view);
            }
        }
		return view;
	}

	static public ExperienceBidDetailsFragment newInstance(String jobj) {
		ExperienceBidDetailsFragment fragment = new ExperienceBidDetailsFragment();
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
        if (buttonView.getId() == R.id.radio_button1) {
            // Only the newly checked button acts; the button being unchecked also fires, with
            // isChecked false, and is ignored.
            if (isChecked)
                pager.setCurrentItem(0);
        } else if (buttonView.getId() == R.id.radio_button2) {
            if (isChecked)
                pager.setCurrentItem(1);
        }
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// position indexes rbtns directly, which holds because the adapter has exactly two
		// fragments; checking a button here calls back into onCheckedChanged, which sets the same
		// page again.
		rbtns[position].setChecked(true);

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onClick(View v) {

	}
}
