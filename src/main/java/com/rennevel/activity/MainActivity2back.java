/*
 * Main screen built on SlidingActivity: a left sliding menu holding the user center sits behind
 * the content, and a bottom radio group switches among five retained fragments in R.id.fragment1.
 * Each fragment is added on its first selection under a tag equal to its index and afterwards only
 * hidden and shown, with cur and last tracking the current and previous index. top_left_icon opens
 * or closes the menu, and Back opens an action sheet whose confirm button calls the application's
 * exit(1).
 */
package com.rennevel.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.fragment.BorrowFragment;
import com.rennevel.fragment.CenterHallFragment;
import com.rennevel.fragment.HomeFragment;
import com.rennevel.fragment.InvestFragment;
import com.rennevel.fragment.NewsFragment;
import com.rennevel.fragment.TransferFragment;
import com.rennevel.manager.DeviceManager;
import com.rennevel.manager.TitleManager;
import com.rennevel.manager.UIManager;
import com.rennevel.slidingmenu.lib.SlidingMenu;
import com.rennevel.slidingmenu.lib.ui.SlidingActivity;

public class MainActivity2back extends SlidingActivity implements
        View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private RadioGroup bottomRg;

    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    /**
     * Indexed by cur; all five slots are filled in initView, so every tab has its own fragment.
     */
    private Fragment mFragments[];

    private int cur = 0;
    /**
     * -1 until the first tab change, so the first transaction hides nothing.
     */
    private int last = -1;

    private SlidingMenu sm;
    private CenterHallFragment menu;

    private ImageView top_left_icon;
    private Dialog menuDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        TitleManager.showTitle(this, new int[]{1}, R.string.name,
                true, 0, 0, 0);
        initView();
    }

    /**
     * The fragments must exist before radio.setChecked(true), which runs onCheckedChanged at once;
     * initSlidingMenu comes last because it looks up the menu through fragmentManager.
     */
    void initView() {
        top_left_icon = (ImageView) findViewById(R.id.top_left_icon);
        top_left_icon.setOnClickListener(this);

        fragmentManager = getSupportFragmentManager();
        mFragments = new Fragment[5];
        mFragments[0] = new HomeFragment();
        mFragments[1] = new InvestFragment();
        mFragments[2] = new BorrowFragment();
        mFragments[3] = new TransferFragment();
        mFragments[4] = new NewsFragment();

        for (int i = 0; i < mFragments.length; i++) {
            mFragments[i].setRetainInstance(true);
        }
        bottomRg = (RadioGroup) findViewById(R.id.main_tab_group);
        bottomRg.setOnCheckedChangeListener(this);
        RadioButton radio = (RadioButton) findViewById(R.id.main_tab_home);
        radio.setChecked(true);
        initSlidingMenu();
    }

    @Override
    protected void init() {

    }

    void initSlidingMenu() {
        setBehindContentView(R.layout.layout_user_center);
        sm = getSlidingMenu();
        sm.setSlidingEnabled(true);
        sm.setMode(SlidingMenu.LEFT);// 向右滑动
        sm.setBehindOffsetRes(DeviceManager.getScreenWidth(this) * 1 / 8);// 设置depth窗口的移动距离
        sm.setFadeDegree(0.35f);// 设置depth窗口出现后，背景渐显渐出效果的程度
        sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);// 让触摸拉出
        sm.setShadowWidth(20);// 设置阴影宽度
        // A scale of 0 keeps the menu still while the content slides over it.
        sm.setBehindScrollScale(0.0f);

        // Found by its id in layout_user_center, so that layout must declare fragement_menu.
        menu = (CenterHallFragment) fragmentManager
                .findFragmentById(R.id.fragement_menu);

    }

    /**
     * Closes the menu when it is showing and opens it otherwise, so one icon serves for both.
     */
    private void setSlinding() {
        if (sm.isMenuShowing()) {
            toggle();
        } else {
            showMenu();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_left_icon:
                setSlinding();
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        View view = View
                .inflate(this, R.layout.layout_actionsheet_exit, null);
        menuDialog = UIManager.getActionSheet(MainActivity2back.this, view);
        menuDialog.show();
        // The button is looked up in the dialog's window, since the sheet view is not part of this
        // activity's layout.
        Button exit_ok_bt = (Button) menuDialog.getWindow().findViewById(
                R.id.exit_ok_bt);
        exit_ok_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ((BaseApplication) getApplication()).exit(1);

            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each tab maps to its own index, 0 to 4, with no login check.
        switch (checkedId) {
            case R.id.main_tab_home:
                TitleManager.showTitle(this, new int[]{1,
                                8}, R.string.tab_home, true,
                        5, 0, 0);
                cur = 0;
                break;
            case R.id.main_tab_invest:
                TitleManager.showTitle(this, new int[]{1,
                                3}, R.string.tab_invest,
                        false, 4, 0, 0);
                cur = 1;
                break;

            case R.id.main_tab_borrow:
                TitleManager.showTitle(this, new int[]{1,
                                3}, R.string.tab_borrow, true,
                        0, 0, 0);
                cur = 2;
                break;
            case R.id.main_tab_transfer:
                TitleManager.showTitle(this, new int[]{1,
                                3}, R.string.tab_transfer, false,
                        5, 0, 0);
                cur = 3;
                break;
            case R.id.main_tab_news:// 信息管理
                TitleManager.showTitle(this, new int[]{1,
                                3}, R.string.tab_news, true,
                        0, 0, 0);
                cur = 4;
                break;
            default:
                break;
        }

        // 当首页的刷新按钮在选择其他item的时候将其隐藏掉.
        View easyView = findViewById(R.id.top_right_icon3);

        View v = easyView.findViewById(R.id.top_right_icon3);
        // When the home fragment's isManually flag is set, the refresh icon is hidden on every
        // tab; leaving home also stops its running animation first.
        if ((((HomeFragment) mFragments[0]).isManually)) {
            if (cur != 0) {
                v.clearAnimation();
                v.setVisibility(View.GONE);
            } else {
                v.setVisibility(View.GONE);
            }
        }

        fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fm = fragmentManager.findFragmentByTag(Integer.toString(cur));
        if (fm == null) {
            if (last >= 0) {
                fragmentTransaction.hide(mFragments[last]);
            }
            // A newly added fragment is visible by default, so this branch needs no show call.
            fragmentTransaction.add(R.id.fragment1, mFragments[cur],
                    Integer.toString(cur));
        } else {
            // last can still be -1 here when the fragment manager kept tagged fragments across a
            // recreation.
            if (last >= 0) {
                fragmentTransaction.hide(mFragments[last]);
            }
            fragmentTransaction.show(mFragments[cur]);
        }
        // A plain commit throws if it runs after the activity state has been saved.
        fragmentTransaction.commit();

        // Set only after the commit, so the next tab change hides this fragment.
        last = cur;

        if (sm != null) {
            if (cur != 1) {

            } else {

                if (cur == 3) {

                }
            }

        }

    }
}
