/*
 * Hosts the main screen: a bottom radio group picks one of four retained fragments, which go into
 * R.id.fragment1 under a tag equal to their index and are afterwards only hidden and shown. Each
 * tab change sends a refresh broadcast for its page, resets the title bar and moves the cur/last
 * pair that drives the fragment transaction. A side drawer, locked against swipes, shows either a
 * logged-in menu or login and register buttons, chosen once from the application's user. An
 * incoming ACTION_FINANCE broadcast jumps to the invest tab, and init() asks the server for an
 * update once eight hours have passed since the stored lastAppeared time.
 */
package com.rennevel.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.engine.DataHandler;
import com.rennevel.entity.User;
import com.rennevel.fragment.AccountFragmentChange;
import com.rennevel.fragment.FinanceFragment;
import com.rennevel.fragment.FoundFragmentextends;
import com.rennevel.fragment.HomeFragmentChange;
import com.rennevel.manager.ImageManager;
import com.rennevel.manager.PersonUtils;
import com.rennevel.manager.TitleManager;
import com.rennevel.manager.UIManager;
import com.rennevel.slidingmenu.lib.SlidingMenu;
import com.rennevel.update.UpdateManager;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity2 extends BaseActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {
    private static final int My_WRITE_EXTERNAL_STORAGE = 1;
    private RadioGroup bottomRg;

    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    /**
     * Indexed by cur and last; slot 4 is never filled in initView, so only indices 0 to 3 can be
     * shown.
     */
    private Fragment mFragments[];

    private String TAG = MainActivity2.class.getSimpleName();
    /**
     * Time of the last Back press that showed the exit toast; starting at 0 makes the first press
     * always show it.
     */
    private long exitTime = 0;

    private DrawerLayout mDrawerLayout;
    /**
     * cur is the fragment index picked by the latest tab change, and last is the index shown
     * before it; last stays -1 until the first switch, so that transaction hides nothing.
     */
    private int cur = 0;
    private int last = -1;
    // The tab shown now; a logged-out tap on a tab that needs a login checks it again.
    private int lastTab;

    public static final int SET_IMAGE = 110;
    private SlidingMenu sm;
    private ImageView top_left_icon;
    private RequestQueue requen;
    private int code = 0;
    private int currentVersion = 0;
    private String downUrl = "";

    private Context mContext;
    private final String mPageName = "MainActivity2";
    private mBroadcastReceiver mBroadcastReceiver;
    private RadioButton investRadio;

    /**
     * Checking investRadio fires onCheckedChanged for the invest tab, so the broadcast switches
     * pages exactly as a tap on that tab would.
     */
    public class mBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ACTION_FINANCE")) {
                investRadio.setChecked(true);
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main3);
        mContext = this;
        requen = Volley.newRequestQueue(this);

        // 注册广播
        mBroadcastReceiver = new mBroadcastReceiver();
        IntentFilter intent = new IntentFilter();
        intent.addAction("ACTION_FINANCE");
        // Paired with unregisterReceiver in onDestroy; both must stay in step so the receiver is
        // released with the activity.
        this.registerReceiver(mBroadcastReceiver, intent);

        // Initial title only; it is replaced as soon as initView checks the home tab and
        // onCheckedChanged runs.
        TitleManager.showTitle(this, new int[]{1}, R.string.name,
                true, 0, 0, 0);
        initView();

        // Debug logging is on and automatic per-activity duration tracking is off for the
        // analytics SDK.
        MobclickAgent.setDebugMode(true);
        MobclickAgent.openActivityDurationTrack(false);

        MobclickAgent.UMAnalyticsConfig config = new MobclickAgent.UMAnalyticsConfig(mContext, "YOUR_UMENG_APPKEY", "Channel ID",
                MobclickAgent.EScenarioType.E_UM_NORMAL);

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * Order matters: the fragments and top_left_icon must exist before radio.setChecked(true),
     * because that call runs onCheckedChanged at once, and that method reads mFragments[0],
     * fragmentManager and top_left_icon.
     */
    void initView() {
        top_left_icon = (ImageView) findViewById(R.id.top_left_icon);
        top_left_icon.setOnClickListener(this);
        fragmentManager = getSupportFragmentManager();
        mFragments = new Fragment[5];
        mFragments[0] = new HomeFragmentChange();
        mFragments[1] = new FinanceFragment();
        mFragments[2] = new FoundFragmentextends();
        mFragments[3] = new AccountFragmentChange();

        // 只有前四个位置有碎片
        for (int i = 0; i < mFragments.length - 1; i++) {
            // The loop stops at length - 1 because slot 4 is null, and calling setRetainInstance
            // on it would throw.
            mFragments[i].setRetainInstance(true);
        }
        bottomRg = (RadioGroup) findViewById(R.id.main_tab_group);
        bottomRg.setOnCheckedChangeListener(this);
        RadioButton radio = (RadioButton) findViewById(R.id.main_tab_home);
        investRadio = (RadioButton) findViewById(R.id.main_tab_invest);

        radio.setChecked(true);
        initNavigation();
    }

    private void initNavigation() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The drawer can then be opened only by code, through top_left_icon in onClick.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);// 禁用手势
        BaseApplication bApp = (BaseApplication) getApplication();
        User user = bApp.getUser_2();

        // The drawer content is picked once here; nothing in this class rebuilds it after a later
        // login or logout.
        if (user.isLogged()) {// 已登录
            findViewById(R.id.nav_content).setVisibility(View.VISIBLE);

            ListView listView = (ListView) findViewById(R.id.bnList);
            listView.setAdapter(new Myadapter());
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View view, int pos,
                                        long arg3) {
                    Intent mIntent = new Intent();
                    // pos indexes CLASSES directly, so entries of R.array.navigationList must line
                    // up with CLASSES one for one.
                    mIntent.setClass(MainActivity2.this, CLASSES[pos]);

                    // Only the account info page is started for a result, so onActivityResult can
                    // reload the avatar under SET_IMAGE.
                    if (CLASSES[pos].equals(AccountInfoActivity.class)) {
                        startActivityForResult(mIntent, SET_IMAGE);
                    } else {
                        UIManager.startActivity(MainActivity2.this, mIntent);
                    }
                }
            });

            ImageView userImage = (ImageView) findViewById(R.id.userImage);
            TextView userName = (TextView) findViewById(R.id.userName);
            userImage.setOnClickListener(this);
            ImageManager.getInstance().displayImage(
                    PersonUtils.getImgPath(user.getHeadImg()), userImage,
                    ImageManager.getUserImageOptions());
            // Hours 6 to 11 give the morning greeting, 12 to 18 the afternoon one, and 19 to 5 the
            // evening one; for example hour 5 fails 5 < hour and falls to the evening branch,
            // while hour 12 passes 11 < hour < 19.
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            String username = "";
            if (5 < hour && hour < 12) {
                username = "上午好";
            } else if (11 < hour && hour < 19) {
                username = "下午好";
            } else {
                username = "晚上好";
            }
            username += "! " + user.getUsername();
            userName.setText(username);
            findViewById(R.id.about).setOnClickListener(this);

        } else {
            findViewById(R.id.nav_unlogin).setVisibility(View.VISIBLE);
            findViewById(R.id.login).setOnClickListener(this);
            findViewById(R.id.register).setOnClickListener(this);
        }
        // The empty listener makes the panel consume taps so they do not fall through to views
        // underneath it.
        findViewById(R.id.nav_content).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

    }

    @Override
    protected void init() {
        // 检查更新软件
        SharedPreferences sp = getSharedPreferences("updatetime",
                Context.MODE_PRIVATE);
        // With no stored value the default 0 makes the elapsed time the whole current epoch time,
        // so a first run always checks.
        long lastAppeared = System.currentTimeMillis()
                - sp.getLong("lastAppeared", 0);
        // 28800000 ms is 8 * 60 * 60 * 1000, eight hours.
        if (lastAppeared >= 28800000L) {// 8小时检查一次更新

            final RequestQueue requen = Volley.newRequestQueue(MainActivity2.this);
            // 获取新的请求参数
            Map<String, String> mp = DataHandler.getNewParameters("127");
            mp.put("deviceType", "1");

            // The handler receives the server's JSON reply in msg.obj; its path goes to
            // UpdateManager and its integer code to checkUpdate.
            DataHandler.sendTrueRequest(requen, mp, MainActivity2.this,
                    new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            JSONObject job = (JSONObject) msg.obj;
                            UpdateManager manager = new UpdateManager(
                                    MainActivity2.this, job.optString("path"));
                            // 检查软件更新
                            try {
                                // A missing or non-integer code throws JSONException, which is
                                // only printed, so checkUpdate is skipped.
                                manager.checkUpdate(job.getInt("code"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                    }, false);

        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.userImage:
                Intent intent = new Intent(this, CapitalActivity.class);
                UIManager.startActivity(this, intent);
                break;
             case R.id.register:
                 Intent he = new Intent(this, RegisterActivity.class);
                 UIManager.startActivity(this, he, 0);
                 break;
            case R.id.login:
                Intent it = new Intent(this, LoginActivity.class);
                UIManager.startActivity(this, it, 0);
                break;
            case R.id.about:
                Intent ab = new Intent(this, MoreActivity.class);
                UIManager.startActivity(this, ab);
                break;
            case R.id.top_left_icon:
                User user = BaseApplication.getInstance().getUser_2();
                // Logged-in users get the drawer; others are sent to LoginActivity instead.
                if (user.isLogged()) {
                    mDrawerLayout.openDrawer(Gravity.START);
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK together with SET_IMAGE acts: the avatar is read again from the
        // application's user, so a head image changed on the account info page shows up here.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case SET_IMAGE:
                        ImageView imageView = (ImageView) findViewById(R.id.userImage);
                        ImageManager.getInstance().displayImage(PersonUtils.getImgPath(BaseApplication.getInstance().getUser_2().getHeadImg()),
                                imageView, ImageManager.getNewsHeadOptions());
                        break;
                }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Presses more than 2000 ms apart only show the toast and restart the window; for
            // example presses at 10000 and 11500 differ by 1500 and exit, while 10000 and 12500
            // differ by 2500 and toast again.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), getString(R.string.toast_press_again_backrun), Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                // Exit path: the application's exit(1), then the analytics SDK saves its data
                // before this process is killed.
                BaseApplication.getInstance().exit(1);
                MobclickAgent.onKillProcess(mContext);
                int pid = android.os.Process.myPid();
                android.os.Process.killProcess(pid);
                finish();

            }
        }

        // Back is handled here; every other key goes on to the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each case sets the title bar and cur; the borrow and news tabs both map to index 2.
        switch (checkedId) {
            case R.id.main_tab_home:
                // 发送刷新指数的广播
                Intent it = new Intent("com.haoyidai.refresh_index");
                sendBroadcast(it);

                // 显示指数的刷新按钮
                TitleManager.showTitle(this, new int[]{
                                1, 8
                        }, R.string.tab_home, true, 5, 0,
                        0);
                // rr_top1 and rr_top2 are toggled so that only one of the two top bars is visible
                // on each tab.
                findViewById(R.id.rr_top1).setVisibility(View.GONE);
                findViewById(R.id.rr_top2).setVisibility(View.VISIBLE);
                cur = 0;
                break;
            case R.id.main_tab_invest:
                // 发送刷新理财广播
                Intent intent = new Intent("com.example.broadcasttest.RefreshInvest");
                sendBroadcast(intent);

                // 显示理财的刷新按钮
                TitleManager.showTitle(this, new int[]{1,
                                8},
                        R.string.tab_finance, true, 5,
                        0, 0);
                findViewById(R.id.rr_top2).setVisibility(View.GONE);
                findViewById(R.id.rr_top1).setVisibility(View.VISIBLE);

                cur = 1;
                break;

            case R.id.main_tab_borrow:
                TitleManager.showTitle(this, new int[]{1,
                                3}, R.string.tab_borrow, true,
                        0, 0, 0);
                // No broadcast is sent here, and the top bars keep whatever visibility the
                // previous tab left.
                cur = 2;
                break;
            case R.id.main_tab_transfer:
                // A logged-out user is sent to login and the method returns early. cur, last and
                // the visible fragment stay unchanged, and the tab shown is checked again.
                if (!BaseApplication.getInstance().getUser_2().isLogged()) {
                    Intent it1 = new Intent(fa, LoginActivity.class);
                    startActivityForResult(it1, 1);
                    bottomRg.check(lastTab);
                    return;
                }
                // Reached only when logged in, so the account page is refreshed just before it is
                // shown.
                Intent accountFragmentIntent = new Intent("com.example.broadcasttest.RefreshAccountFragment");
                sendBroadcast(accountFragmentIntent);

                TitleManager.showTitle(this, new int[]{1,
                                3}, R.string.tab_transfer, false,
                        5, 0, 0);
                findViewById(R.id.rr_top2).setVisibility(View.GONE);
                findViewById(R.id.rr_top1).setVisibility(View.VISIBLE);
                cur = 3;


                break;
            case R.id.main_tab_news:// 信息管理

                // Same login guard as the transfer tab: go to login, check the tab shown again,
                // and return before any fragment change.
                if (!BaseApplication.getInstance().getUser_2().isLogged()) {
                    Intent it2 = new Intent(fa, LoginActivity.class);
                    startActivityForResult(it2, 1);
                    bottomRg.check(lastTab);
                    return;
                }
                Intent aboutFragmentIntent = new Intent("com.example.broadcasttest.FoundFragmentextends");
                sendBroadcast(aboutFragmentIntent);

                TitleManager.showTitle(this, new int[]{1,
                                8}, R.string.tab_about1, true,
                        5, 0, 0);
                findViewById(R.id.rr_top2).setVisibility(View.VISIBLE);
                findViewById(R.id.rr_top1).setVisibility(View.GONE);
                // Index 2 is shared with the borrow tab, so both tabs show the same fragment
                // instance.
                cur = 2;
                break;
            default:
                break;
        }

        // 当首页的刷新按钮在选择其他item的时候将其隐藏掉.
        View easyView = findViewById(R.id.top_right_icon3);
        View v = easyView.findViewById(R.id.top_right_icon3);
        // When the home fragment's isManually flag is set, the refresh icon is hidden on every
        // tab; leaving home also stops its running animation first.
        if (((HomeFragmentChange) mFragments[0]).isManually) {
            if (cur != 0) {
                v.clearAnimation();
                v.setVisibility(View.GONE);
            } else {
                v.setVisibility(View.GONE);
            }
        }

        fragmentTransaction = fragmentManager.beginTransaction();
        // Tags are the index as a string, so cur 1 looks up tag "1"; a miss means this index has
        // no fragment added under that tag yet.
        Fragment fm = fragmentManager.findFragmentByTag(Integer.toString(cur));
        if (fm == null) {
            if (last >= 0) {
                fragmentTransaction.hide(mFragments[last]);
            }
            fragmentTransaction.remove(mFragments[cur]);
            // Adding with the tag is what lets the next selection of this index take the show-only
            // branch below.
            fragmentTransaction.add(R.id.fragment1, mFragments[cur], Integer.toString(cur));

            fragmentTransaction.show(mFragments[cur]);
        } else {
            if (last >= 0) {
                fragmentTransaction.hide(mFragments[last]);
            }

            fragmentTransaction.show(mFragments[cur]);
        }
        // commitAllowingStateLoss lets the switch go through even after the activity state is
        // saved, as when the finance broadcast arrives while the screen is in the background; such
        // a change may be lost on restore.
        fragmentTransaction.commitAllowingStateLoss();

        last = cur;
        // lastTab holds the radio button id, not the fragment index, because bottomRg.check needs
        // an id.
        lastTab = checkedId;

        if (sm != null) {
            if (cur != 1) {

            } else {

                if (cur == 3) {

                }
            }
        }
        // The top area stays visible only for indices 0, 1 and 4; for 2 and 3 it is hidden.
        findViewById(R.id.top).setVisibility(
                (cur != 0) && (cur != 1) && (cur != 4) ? View.GONE
                        : View.VISIBLE);
        // top_left_icon, the drawer's only opener, is hidden after every tab change.
        top_left_icon.setVisibility(View.GONE);
    }


    private final Class[] CLASSES = new Class[]{BillActivity.class,
            DealRecordActivity.class, CreditSetActivity.class,
            CreditorActivity.class, PromoteActivity.class,
            AccountSecurityActivity.class, InnerMessage.class,
            AccountInfoActivity.class};

    private class Myadapter extends BaseAdapter {
        private LayoutInflater lay;
        /**
         * Labels come from navigationList and icons from navigationIcons at the same position;
         * getCount follows the labels, so the icon array and CLASSES need at least that many
         * entries.
         */
        private String[] data = getResources().getStringArray(
                R.array.navigationList);
        private TypedArray images = getResources().obtainTypedArray(
                R.array.navigationIcons);

        private Myadapter() {
            this.lay = LayoutInflater.from(MainActivity2.this);
        }

        @Override
        public int getCount() {
            return data.length;
        }

        @Override
        public String getItem(int position) {
            return data[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertview, ViewGroup arg2) {
            // A new row is inflated on every call; convertview is not reused.
            View view = lay.inflate(R.layout.item_navigation, null);
            ImageView mage = (ImageView) view.findViewById(R.id.image);
            TextView text = (TextView) view.findViewById(R.id.text);
            // getResourceId returns -1 when the icon array has no resource at this position.
            mage.setImageResource(images.getResourceId(position, -1));
            text.setText(data[position]);
            return view;
        }
    }

}
