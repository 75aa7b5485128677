/*
 * Bare recharge screen that inflates activity_recharge_layout and sets the title row to 充值 through
 * TitleManager, with no further behavior.
 */
package com.rennevel.activity;

import android.os.Bundle;

import com.rennevel.R;
import com.rennevel.manager.TitleManager;

public class RechargeActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_layout);
        TitleManager.setVisable(this, TitleManager.leftIds[0], 0, "充值", true);


    }
}
