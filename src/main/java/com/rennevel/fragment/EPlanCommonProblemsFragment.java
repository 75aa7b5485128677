/*
 * Fixed FAQ page for a plan: onCreateView reads the "bidIdPlan" argument and finds the five text
 * views, then onViewCreated fills them with constant text.
 */
package com.rennevel.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rennevel.R;

public class EPlanCommonProblemsFragment extends BaseFragment {

    private View view;
    private String bidIdPlan;
    private TextView safe_cotent,time_content,see_content,earnings_content,manage_content;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getArguments() is only non-null when the fragment was built through newInstance; a
        // fragment created any other way fails on this line.
        bidIdPlan = getArguments().getString("bidIdPlan");
        view = inflater.inflate(R.layout.e_plancommon_problems_fragment,null);
        safe_cotent = (TextView) view.findViewById(R.id.safe_cotent);
        time_content = (TextView) view.findViewById(R.id.time_content);
        see_content = (TextView) view.findViewById(R.id.see_content);
        earnings_content = (TextView) view.findViewById(R.id.earnings_content);
        manage_content = (TextView) view.findViewById(R.id.manage_content);

        return view;
    }

    /**
     * Puts the plan id in the arguments, where onCreateView reads it back.
     */
    public static EPlanCommonProblemsFragment newInstance(String bidIdPlan) {
        EPlanCommonProblemsFragment fragment = new EPlanCommonProblemsFragment();
        Bundle args = new Bundle();
        args.putString("bidIdPlan", bidIdPlan);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs after onCreateView, so all five TextView fields are already assigned when they are
     * filled here.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each text begins with two full-width spaces to indent the first line.
        safe_cotent.setText( "　　示例金融e计划理财以严谨负责的态度对每笔借款进行严格筛选。" +
                "同时，e计划所对应借款100%适用示例金融本金保障计划。");

        time_content.setText( "　　自2016年4月起，e计划发布会在每天根据现有标的的情况，不定时更新。");

        see_content.setText( "　　e计划严格按照，先有标的后产生计划的原则。在计划满额后，立即对接e的标的。并且用户可以在后台看到相对应的具体标的物。");

        earnings_content.setText( "　　e计划所投标的，严格按照日期，按时返还本金和利息到投资人账户。中途不会做任何再投资。");
        manage_content.setText( "　　e计划所投标的不收取管理费。");

    }
}
