/*
 * Shows rank and points rules in a two-page pager kept in step with a two-button radio group.
 * Checking a button moves the pager, and selecting a page checks its matching button.
 */
package com.rennevel.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import com.rennevel.R;
import com.rennevel.adapter.RulePageAdapter;
import com.rennevel.manager.TitleManager;

/**
 * 积分和等级规则
 */

public class ViewRulesActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {

    private RadioGroup roup;
    private ViewPager vp;
    /**
     * Indexed by page position: 0 is rank and 1 is integral, the same mapping onCheckedChanged
     * uses. The adapter's page order must match it.
     */
    private int[] ids;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank_rule);
        TitleManager.showTitle(this, null, R.string.ckgz, true, 0, R.string.tv_back, 0);
        ids = new int[]{R.id.rank, R.id.integral,};
        roup = (RadioGroup) findViewById(R.id.rbutton);
        roup.setOnCheckedChangeListener(this);
        RulePageAdapter rpp = new RulePageAdapter(this);
        vp = (ViewPager) findViewById(R.id.pager);
        vp.setAdapter(rpp);
        // The activity serves as both the radio group listener and the pager listener, so the two
        // controls update each other.
        vp.setOnPageChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rank:
                vp.setCurrentItem(0, true);
                break;
            case R.id.integral:
                vp.setCurrentItem(1, true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int pos) {
        // Checking the button fires onCheckedChanged, which asks for the page already shown, so
        // the two listeners do not keep calling each other.
        roup.check(ids[pos]);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
