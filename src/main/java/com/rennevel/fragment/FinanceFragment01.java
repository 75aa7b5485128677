/*
 * Hosts a four-page investment list screen: a ViewPager of list fragments with a radio group as
 * its tab bar, plus an image button that shows or hides that bar. The root view is inflated once
 * and reused, and later calls detach it from any old parent first. The radio group and the pager
 * drive each other: a checked button moves the pager, and the page listener set in setListener
 * checks the matching id from ids. Page visits are reported to MobclickAgent between onResume and
 * onPause.
 */
package com.rennevel.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.rennevel.R;
import com.umeng.analytics.MobclickAgent;

public class FinanceFragment01 extends BaseFragment implements
        RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    private RadioGroup radioGroup;
    private View view;
    private int[] ids = {R.id.radio_button1, R.id.radio_button2,R.id.radio_button3,R.id.radio_button4};
    private ViewPager pager;
    private FragmentPagerAdapter adapter;
    private ImageView bid_class;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Setup runs only on the first call; afterwards the same view, adapter and listeners are
        // returned.
        if (view == null) {
            view = inflater.inflate(R.layout.finance_layout01, null);
            // The adapter takes its fragment manager through fa, not from getChildFragmentManager.
            adapter = new TabPageIndicatorAdapter(
                    this.fa.getSupportFragmentManager());
            pager = (ViewPager) view.findViewById(R.id.pager);
            pager.setAdapter(adapter);
            radioGroup = (RadioGroup) view.findViewById(R.id.radio_group);
            radioGroup.setOnCheckedChangeListener(this);
            bid_class= (ImageView) view.findViewById(R.id.bid_class);
            bid_class.setOnClickListener(this);
            RadioButton radio = (RadioButton) view.findViewById(R.id.radio_button1);
            // performClick checks the first button, which fires onCheckedChanged and selects page
            // 0, so the screen opens on the first list with its tab checked.
            radio.performClick();
        }else {
            ViewGroup viewGroup= (ViewGroup) view.getParent();
            if (viewGroup!=null) {
                //如果当前View已经被添加过了
                //讲他从当前位置remove掉
                viewGroup.removeView(view);
            }
        }
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name, so each visible period is
        // reported once.
        MobclickAgent.onPageStart("理财"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("理财");
    }

    @Override
    protected void findViews() {
        super.findViews();
    }

    @Override
    protected void setListener() {
        super.setListener();
        // Reads pager and radioGroup, so it works only after onCreateView has assigned them.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The order of ids must match the adapter's page order. Page 2, for example,
                // checks radio_button3, whose case in onCheckedChanged asks for page 2 again,
                // which the pager already shows.
                radioGroup.check(FinanceFragment01.this.ids[position]);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void init() {
        super.init();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each button maps to a fixed page index and the scroll is animated; any other id leaves
        // the pager as it is.
        switch (checkedId) {
            case R.id.radio_button1:
                pager.setCurrentItem(0, true);
                break;
            case R.id.radio_button2:
                pager.setCurrentItem(1, true);
                break;
            case R.id.radio_button3:
                pager.setCurrentItem(2, true);
                break;
            case R.id.radio_button4:
                pager.setCurrentItem(3, true);
                break;
            default:
                break;
        }
    }

    /**
     * true means the next click on bid_class shows the radio group, and false means it hides it;
     * each click flips the flag.
     */
    private boolean isSHow=true;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bid_class:
                if (isSHow) {
                    radioGroup.setVisibility(View.VISIBLE);
                    isSHow=false;
                }else {
                    radioGroup.setVisibility(View.GONE);
                    isSHow=true;
                }
                break;
        }
    }

    /**
     * Creates each page when the pager first asks for its position, one fragment type per index
     * from 0 to 3.
     */
    class TabPageIndicatorAdapter extends FragmentPagerAdapter {

        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            if (position == 0) {
                fragment = new InvestListFragment01();
            } else if (position == 1) {
                fragment = new DirectInvestListFragment();
            }else if (position == 2) {
                fragment = new HotInvestFragment();
            }else if (position == 3) {
                fragment = new PlanInvestFragment();
            }
            // Every page gets an empty argument bundle.
            Bundle args = new Bundle();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // No titles are supplied; the radio group serves as the tab bar.
            return "";
        }

        @Override
        public int getCount() {
            // Fixed at four, matching the four branches in getItem and the four entries in ids.
            return 4;
        }
    }

}
