/*
 * Gate screen that makes the signed-in user redraw their saved gesture pattern before going on.
 * Each finished drawing reaches the pattern listener, which checks it against the application's
 * lock utilities. A match leads to startMain2, and a miss counts toward a limit of five tries.
 * Reaching the limit posts attemptLockout, which disables the pattern view and runs a
 * thirty-second countdown, then re-enables the view and resets the count. Two buttons let the user
 * leave for the login screen instead of unlocking.
 */
package com.rennevel.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.engine.ComAsk;
import com.rennevel.engine.DataHandler;
import com.rennevel.manager.ImageManager;
import com.rennevel.manager.PersonUtils;
import com.rennevel.manager.UIManager;
import com.rennevel.view.LockPatternView;

import java.util.List;
import java.util.Map;

/**
 * 解锁手势密码
 */
public class UnlockGesturePasswordActivity extends Activity implements
        View.OnClickListener {

    /*** 失败的次数 */
    private int mFailedPatternAttemptsSinceLastTimeout = 0;


    private LinearLayout gesturepwdRootLl;

    private TextView gesturepwd_unlock_name, gesturepwd_unlock_text;

    private ImageView gesturepwd_unlock_face;

    /**
     * Holds the running lockout countdown so onDestroy can cancel it. It stays null until the
     * first lockout.
     */
    private CountDownTimer mCountdownTimer = null;
    private RequestQueue requen;

    /**
     * Created while the activity is constructed on the main thread, so attemptLockout posted here
     * runs there and can touch views.
     */
    private Handler mHandler = new Handler();
    private Animation mShakeAnim;


    /**
     * Intent extra key read by startMain2 to choose between only closing this screen (value 0) and
     * restarting at the home screen.
     */
    public static final String STARTMODE = "startMode";

    /**
     * Wipes the drawn pattern. After a wrong try it is posted with a two-second delay, so the
     * wrong pattern stays visible for a moment.
     */
    private Runnable mClearPatternRunnable = new Runnable() {
        public void run() {
            mLockPatternView.clearPattern();
        }
    };

    private LockPatternView mLockPatternView;

    protected LockPatternView.OnPatternListener mChooseNewLockPatternListener = new LockPatternView.OnPatternListener() {

        @Override
        public void onPatternStart() {
            // Cancels any pending clear so a drawing begun inside the two-second window is not
            // wiped mid-stroke.
            mLockPatternView.removeCallbacks(mClearPatternRunnable);
            patternInProgress();
        }

        @Override
        public void onPatternCleared() {
            mLockPatternView.removeCallbacks(mClearPatternRunnable);
        }

        @Override
        public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {

        }

        @Override
        public void onPatternDetected(List<LockPatternView.Cell> pattern) {
            if (pattern == null)
                return;
            // On a match the pattern is marked correct and the screen leaves at once; the failure
            // count is not touched.
            if (BaseApplication.getInstance().getLockPatternUtils().checkPattern(pattern)) {
                mLockPatternView
                        .setDisplayMode(LockPatternView.DisplayMode.Correct);
                startMain2();
            } else {
                mLockPatternView
                        .setDisplayMode(LockPatternView.DisplayMode.Wrong);
                // Only patterns of four or more cells count as attempts. Shorter ones are shown as
                // wrong but never use up a try. For example, the first counted miss gives retry
                // 5-1=4, and the fifth gives 0, whose message still shows before the lockout.
                if (pattern.size() >= 4) {
                    mFailedPatternAttemptsSinceLastTimeout++;
                    int retry = 5
                            - mFailedPatternAttemptsSinceLastTimeout;
                    if (retry >= 0 ) {
                        gesturepwd_unlock_text.setText("密码错误，还可以再输入" + retry + "次");
                        gesturepwd_unlock_text.setTextColor(Color.parseColor("#FFD39B"));

                        gesturepwd_unlock_text.startAnimation(mShakeAnim);
                    }
                }

                // At five counted failures the wrong pattern stays on screen for two seconds and
                // then attemptLockout takes over. Otherwise the pattern is only cleared after the
                // same delay.
                if (mFailedPatternAttemptsSinceLastTimeout >= 5) {
                    mHandler.postDelayed(attemptLockout, 2000);
                } else {
                    mLockPatternView.postDelayed(
                            mClearPatternRunnable, 2000);
                }

            }
        }

        private void patternInProgress() {
        }

    };

    /**
     * 连续输错后禁用手势输入，倒计时结束后恢复
     */
    Runnable attemptLockout = new Runnable() {

        @Override
        public void run() {
            mLockPatternView.clearPattern();
            // Disabling the view blocks new drawings for the whole countdown; only onFinish turns
            // it back on.
            mLockPatternView.setEnabled(false);

            // Runs about thirty seconds with one-second ticks. The extra millisecond makes the
            // first tick's whole-second count come out as 30.
            mCountdownTimer = new CountDownTimer(
                    30001L, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // Subtracting one makes the display run a second ahead: about 30 s left shows
                    // 29. Once under 2 s remain the integer is 0, so the normal prompt returns in
                    // white before onFinish fires.
                    int secondsRemaining = (int) (millisUntilFinished / 1000) - 1;
                    if (secondsRemaining > 0) {
                        gesturepwd_unlock_text.setText(secondsRemaining + " 秒后重试");
                    } else {
                        gesturepwd_unlock_text.setText("请绘制手势密码");
                        gesturepwd_unlock_text.setTextColor(Color.WHITE);
                    }
                }

                @Override
                public void onFinish() {
                    mLockPatternView.setEnabled(true);
                    // Resetting the count here gives the user five fresh tries after each lockout.
                    mFailedPatternAttemptsSinceLastTimeout = 0;
                }
            }.start();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            // Makes the status bar translucent on API 19 and later so the layout draws behind it.
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.gesturepassword_unlock);
        initView();
    }

    /**
     * 初始化View
     */
    private void initView() {
        mLockPatternView = (LockPatternView) findViewById(R.id.gesturepwd_unlock_lockview);
        mLockPatternView.setOnPatternListener(mChooseNewLockPatternListener);
        mLockPatternView.setTactileFeedbackEnabled(true);

        gesturepwdRootLl = (LinearLayout) findViewById(R.id.gesturepwd_root);
        gesturepwd_unlock_name = (TextView) findViewById(R.id.gesturepwd_unlock_name);
        gesturepwd_unlock_text = (TextView) findViewById(R.id.gesturepwd_unlock_text);
        gesturepwd_unlock_face = (ImageView)findViewById(R.id.gesturepwd_unlock_face);
        mShakeAnim = AnimationUtils.loadAnimation(this,
                R.anim.shake_x);

        findViewById(R.id.gesturepwd_unlock_forget).setOnClickListener(this);
        findViewById(R.id.gesturepwd_unlock_other).setOnClickListener(this);

        requen = Volley.newRequestQueue(this);
        // The avatar and greeting come from the user object held by the application, so a user
        // must already be stored there when this screen opens.
        ImageManager.getInstance().displayImage(PersonUtils.getImgPath(BaseApplication.getInstance().getUser_2().getHeadImg()),
                gesturepwd_unlock_face,ImageManager.getNewsHeadOptions());

        gesturepwd_unlock_name.setText("欢迎回来，"+BaseApplication.getInstance().getUser_2().getUsername());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With no saved pattern there is nothing to check against, so the user is sent to create
        // one and this screen closes.
        if (!BaseApplication.getInstance().getLockPatternUtils().savedPatternExists()) {
            startActivity(new Intent(UnlockGesturePasswordActivity.this, CreateGesturePasswordActivity.class));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further ticks from updating views after the activity is gone.
        if (mCountdownTimer != null) {
            mCountdownTimer.cancel();
        }
    }

    private void startMain2() {
        Bundle bundle = getIntent().getExtras();
        BaseApplication app = BaseApplication.getInstance();
        // Bundle.getInt returns 0 for a missing key, so extras that lack STARTMODE also take this
        // branch. Only null extras or a non-zero value go to the home screen. This branch clears
        // the lock-screen flag and closes, revealing whatever lies beneath.
        if (bundle != null && bundle.getInt(STARTMODE) == 0) {
            app.setLockScreen(false);
            UnlockGesturePasswordActivity.this.finish();
        } else {
            //结束其他页面，进入首页
            for (Activity activity : app.activitys) {
                // Finishes every other tracked activity, so the home screen starts on an empty
                // back stack once this screen finishes after launching it.
                if (activity != UnlockGesturePasswordActivity.this) {
                    activity.finish();
                }
            }
            Intent intent2 = new Intent(UnlockGesturePasswordActivity.this, MainActivityChange.class);
            UnlockGesturePasswordActivity.this.startActivity(intent2);
            UnlockGesturePasswordActivity.this.finish();
        }

    }

    /**
     * Asks the user to confirm a switch to login. With clear true, the stored user info and saved
     * pattern are wiped first, so no pattern is left to unlock. Cancel only closes the dialog.
     */
    private void startLogin(String txt, final boolean clear) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage(txt);
        builder.setPositiveButton("重新登录", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (clear) {
                    BaseApplication.getInstance().clearUserInfo();
                    BaseApplication.getInstance().getLockPatternUtils().clearLock();
                }
                UIManager.switcher(UnlockGesturePasswordActivity.this, LoginActivity.class);
                UnlockGesturePasswordActivity.this.finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Forgetting the pattern goes through the wiping path of startLogin.
            case R.id.gesturepwd_unlock_forget:
                //忘记手势密码
                startLogin("忘记手势密码，需重新登录",true);
                break;
            case R.id.gesturepwd_unlock_other:
                //其他方式登陆
                Map<String,String> mp = DataHandler.getNewParameters("197");
                mp.put("id",""+ComAsk.getUser(this).getId());
                // The request is only queued; the screen switches to login without waiting for its
                // reply.
                DataHandler.sendTrueRequest(requen,mp,this,null,true);
                UIManager.switcher(this,LoginActivity.class);
                finish();
                break;
        }

    }

    /**
     * Time of the last back press. Because it starts at 0, the first press always shows the toast.
     */
    private long exitTime = 0;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Two back presses within 2000 ms exit the app, while a slower second press only
            // restarts the window. The key is consumed in both cases.
            if ((System.currentTimeMillis() - exitTime) > 2000) {

                Toast.makeText(getApplicationContext(), getString(R.string.toast_press_again_backrun), Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                BaseApplication.getInstance().exit(1);
                finish();
            }
            return true;
        }
        // Every other key goes on to the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
