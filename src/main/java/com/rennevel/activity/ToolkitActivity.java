/*
 * Toolkit menu screen in which each of the four calculator entries opens its own calculator
 * activity through UIManager.switcher. The layout is set before the base class's onCreate, the
 * title bar is drawn by TitleManager with a back label, and closing the screen plays transition 4
 * from UIManager.
 */
package com.rennevel.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.rennevel.R;
import com.rennevel.manager.TitleManager;
import com.rennevel.manager.UIManager;

/**
 * 工具箱
 * 
 */
public class ToolkitActivity extends BaseActivity implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_toolkit);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.tv_toolkit, true, 0, R.string.tv_back, 0);
		ImageView view = (ImageView) findViewById(R.id.left_arrow);
		initView();
	}

	void initView() {
		findViewById(R.id.tv_xinyong_calc).setOnClickListener(this);
		findViewById(R.id.tv_huankuang_calc).setOnClickListener(this);
		findViewById(R.id.tv_jinzhi_calc).setOnClickListener(this);
		findViewById(R.id.tv_rate_calc).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_xinyong_calc:
			UIManager.switcher(this, CalcXinYongActivity.class);
			break;
		case R.id.tv_huankuang_calc:
			UIManager.switcher(this, CalcHuanKuangActivity.class);
			break;
		case R.id.tv_jinzhi_calc:
			UIManager.switcher(this, CalcJinZhiActivity.class);
			break;
		case R.id.tv_rate_calc:
			UIManager.switcher(this, CalcRateActivity.class);
			break;
		// Clicks from any other view are ignored.
		default:
			break;
		}
	}

	@Override
	public void finish() {
		super.finish();
		UIManager.performAnimation(this, 4);
	}

}
