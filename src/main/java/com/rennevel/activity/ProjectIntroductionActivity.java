/*
 * Shows a project description passed as the "data" extra under the title "项目简介", with a blue
 * status bar on API 21 and later.
 */
package com.rennevel.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.rennevel.R;
import com.rennevel.manager.TitleManager;

public class ProjectIntroductionActivity extends BaseActivity{
    private TextView comtent_tv;
    private String content = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// setStatusBarColor exists only from API 21. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the
		// window paint that bar in the chosen color.
		if (Build.VERSION.SDK_INT >= 21) {
			Window window = this.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(getResources().getColor(R.color.btn_blue02));
		}
        setContentView(R.layout.activity_project_introduction);
        TitleManager.setVisable(ProjectIntroductionActivity.this, TitleManager.leftIds[0], 0, "项目简介", true);
        // Requires extras with a "data" string. Without them, getExtras() or toString() throws
        // during onCreate.
        content = getIntent().getExtras().getString("data").toString();
        initView();
        initData();

    }

    private void initView() {
        comtent_tv = (TextView) findViewById(R.id.comtent_tv);
        comtent_tv.setText(content);
    }

    private void initData() {
        comtent_tv.setText(content);
    }



}
