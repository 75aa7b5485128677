/*
 * Shows a menu of five text rows, each opening its own screen. The activity registers itself as
 * the click listener for every row; on a click it picks the target activity by view id and hands
 * it to UIManager.switcher.
 */
package com.rennevel.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rennevel.R;
import com.rennevel.manager.TitleManager;
import com.rennevel.manager.UIManager;

public class AboutActivity extends BaseActivity implements View.OnClickListener{

    private TextView mTvProfile,mTvTeam,mTvProfessor,mJob,mTvJoin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because findViewById searches the current
        // content view and would return null for every row otherwise.
        setContentView(R.layout.activity_about_us);
        TitleManager.showTitle(this,null,R.string.about_title,true,0,R.string.tv_back,0);
        initView();
    }

    void initView(){
        mTvProfile = (TextView) findViewById(R.id.tv_profile);
        mTvProfile.setOnClickListener(this);
        mTvTeam = (TextView) findViewById(R.id.tv_team);
        mTvTeam.setOnClickListener(this);
        mTvProfessor = (TextView) findViewById(R.id.tv_professor);
        mTvProfessor.setOnClickListener(this);
        mJob = (TextView) findViewById(R.id.tv_job);
        mJob.setOnClickListener(this);
        mTvJoin = (TextView) findViewById(R.id.tv_join);
        mTvJoin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the five views registered in initView use this listener, so each id reaching here
        // matches one case.
        switch (v.getId()){
            case R.id.tv_profile://企业简介
                UIManager.switcher(this,CompanyAboutActivity.class);
                break;
            case R.id.tv_team://管理团队
                UIManager.switcher(this,ManagerTeamActivity.class);
                break;
            case R.id.tv_professor://专家学者
                UIManager.switcher(this,ProfessorActivity.class);
                break;
            case R.id.tv_job://招贤纳士
                UIManager.switcher(this,JobsActivity.class);
                break;
            case R.id.tv_join://合作加盟
                UIManager.switcher(this,PartnerActivity.class);
                break;
        }
    }
}
