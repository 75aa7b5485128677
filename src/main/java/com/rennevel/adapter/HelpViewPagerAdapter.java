package com.rennevel.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** The help centre's pages: one fixed text per topic, each titled for the tab row. */
public class HelpViewPagerAdapter extends PagerAdapter {

	private static final String[] TITLES = { "新手指南", "投资理财", "借款须知", "账户安全" };
	private static final String[] TEXTS = {
			"注册并登录后，完成实名认证、绑定银行卡即可开始投资或借款。",
			"选择心仪的项目，输入投资金额并确认，资金在项目满标后开始计息。",
			"提交借款申请并完成资料审核，审核通过后借款将发放到您绑定的银行卡。",
			"请设置交易密码和安全问题，不要向任何人透露您的密码和验证码。" };

	@Override
	public int getCount() {
		return TITLES.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return TITLES[position];
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		TextView page = new TextView(container.getContext());
		int padding = (int) (16 * container.getResources().getDisplayMetrics().density);
		page.setPadding(padding, padding, padding, padding);
		page.setText(TEXTS[position]);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
