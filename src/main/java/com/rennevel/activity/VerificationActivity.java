/*
 * Verification screen with a titled header and a single button that moves on to SetPwdActivity.
 */
package com.rennevel.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.rennevel.R;
import com.rennevel.manager.TitleManager;
import com.rennevel.manager.UIManager;

public class VerificationActivity extends BaseActivity {
    private Button mButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_verification);
        super.onCreate(savedInstanceState);
        TitleManager.showTitle(this, null, R.string.tv_verification, true, 0, R.string.tv_back, 0);
        initView();
    }

    void initView() {
        mButton = (Button) findViewById(R.id.verify_bt);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing here drops this screen from the back stack, so pressing back on the
                // password screen does not return to it.
                UIManager.switcher(VerificationActivity.this, SetPwdActivity.class);
                finish();
            }
        });
    }
}
