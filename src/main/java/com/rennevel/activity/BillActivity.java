/*
 * Shows the user's bills as swipeable tabs, with a BillPageAdapter on a ViewPager linked to a
 * TabPageIndicator and the inherited request queue passed to the adapter. A result of RESULT_OK
 * with request code 173 refreshes the adapter's borrow page.
 */
package com.rennevel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.rennevel.R;
import com.rennevel.adapter.BillPageAdapter;
import com.rennevel.pagerindicator.TabPageIndicator;

public class BillActivity extends BaseActivity2{
    private BillPageAdapter billpage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.underline_tab_vpi);
        final ViewPager mPager = (ViewPager) findViewById(R.id.pager);
        billpage = new BillPageAdapter(this,requen);
        mPager.setAdapter(billpage);
        final TabPageIndicator tab = (TabPageIndicator) findViewById(R.id.indicator);
        tab.setViewPager(mPager);
    }

    @Override
    protected void onPreActionBar() {
        setActivityTitle("我的账单");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, and any result other than RESULT_OK, are ignored after the base
        // class handles them.
        if(resultCode == RESULT_OK){
            if(requestCode == 173){
                billpage.refreshBorrowPage();
            }
        }
    }
}
