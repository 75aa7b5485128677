/*
 * Shows an invitation rewards screen with a header image, the user's invite code with long-press
 * copy, a rules popup, two share buttons and a ticker of reward messages. onCreate colors the
 * status bar on API 21 and up, prepares the share text and links, then builds the views and
 * fetches up to ten messages. The ticker works in three parts: initListen fills mList, updateUI
 * starts an updateThread that stores a shared index and posts message 1 every three seconds, and
 * mHandler animates and swaps the text. A successful share by a logged-in user sends a follow-up
 * request with code 203; its reply is ignored and its errors go to DataHandler.errorHandler.
 */
package com.rennevel.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.engine.DataHandler;
import com.rennevel.engine.ServerConfig;
import com.rennevel.manager.ImageManager;
import com.rennevel.manager.JSONManager;
import com.rennevel.manager.TitleManager;
import com.rennevel.popupwindow.RulesPopuwindow;
import com.rennevel.utils.ShareUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvitationRewardsActivity extends BaseActivity implements View.OnClickListener {

    protected RequestQueue requen;
    private Map<String, Object> mData;
    private ShareAction mShareAction;
    private updateThread mThread;
    /**
     * Position in mList of the text being shown; updateThread writes it through updateIndex, and
     * the UI thread reads it.
     */
    private int index = 0;
    private LinearLayout user_ll;
    /**
     * Ticker texts, appended by initListen and read both by the main-thread handler and by the
     * background updateThread.
     */
    private List<String> mList;
    private TextView user_list;
    private ImageView iv_qr_code;
    private String spreadCode;
    private TextView share_code;
    private String url;
    private TextView text_2;
    private String recommend1;
    private RulesPopuwindow rulesPopuwindow;
    private TextView instructions_tv;
    private TextView text_1;
    private TextView text_3;
    private Button btn_share1;
    private Button btn_share2;
    private ShareUtils shareUtils;
    private String title2;
    private String shareUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStatusBarColor exists only from API 21, and the flag is what lets the window paint
        // the bar itself; older devices keep the default bar.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.btn_blue02));
        }
        setContentView(R.layout.invitation_rewards);

        TitleManager.setVisable(this, TitleManager.leftIds[0], 0, "邀请奖励", true);
        shareUtils = new ShareUtils();
        // Share text passed, together with the spread link, when the share panel opens.
        title2 = "年化收益高达18%，高于50倍银行活期存款利息，秒杀各宝宝类理财产品，收益稳定，安全，最低100元起投！示例金融（finance.example）"
                + "，旨在为中小企业和个人打造一个规范，安全，诚信，专注汽车抵押的金融理财产品。";
        // This header image, loaded from the server root, is what initView shows in iv_qr_code.
        url = ServerConfig.getServerRoot()+"/public/images/wechat/share-header.png";
        // The link that the share panel sends.
        shareUrl = (String) BaseApplication.getInstance().getUser_2().getSpreadLink();


        getIntent().getExtras();

        // Requests go through the application-wide queue instead of one made for this screen.
        requen = BaseApplication.getInstance().getRequestQueue();

        mList = new ArrayList<String>();

        if (getIntent().getStringExtra("recommend") != null) {
            recommend1 = getIntent().getStringExtra("recommend");
        }
        // The popup is built once and reused for each tap on text_2.
        rulesPopuwindow = new RulesPopuwindow(this, InvitationRewardsActivity.this);

        initView();
        request();
    }

    private void initView() {
        instructions_tv = (TextView) findViewById(R.id.instructions_tv);
        share_code = (TextView) findViewById(R.id.share_code);
        text_1 = (TextView) findViewById(R.id.text_1);
        text_2 = (TextView) findViewById(R.id.text_2);
        text_2.setOnClickListener(this);
        text_3 = (TextView) findViewById(R.id.text_3);
        iv_qr_code = (ImageView) findViewById(R.id.iv_qr_code);
        btn_share1 = (Button) findViewById(R.id.btn_share1);
        btn_share2 = (Button) findViewById(R.id.btn_share2);
        btn_share1.setOnClickListener(this);
        btn_share2.setOnClickListener(this);
        user_ll = (LinearLayout) findViewById(R.id.user_ll);
        user_list = (TextView) findViewById(R.id.user_list);

        // The image loads asynchronously, with display options from ImageManager.
        ImageLoader.getInstance().displayImage(url, iv_qr_code, ImageManager.getNewsHeadOptions());

        text_1.setText(">>>");
        text_3.setText("<<<");

        // 复制粘贴
        if (BaseApplication.getInstance().getUser_2().getSpreadCode() != null) {

            // The invite code row is shown only when the user has a code. Otherwise it is set to
            // GONE, so the long-press handler below cannot be reached.
            spreadCode = (String) BaseApplication.getInstance().getUser_2().getSpreadCode();
            share_code.setVisibility(View.VISIBLE);
            share_code.setText("长按复制邀请码:" + spreadCode);

        } else {
            share_code.setVisibility(View.GONE);
        }

        share_code.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View arg0) {
                // setText on android.content.ClipboardManager puts the code on the clipboard as
                // plain text.
                ClipboardManager cbm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cbm.setText(spreadCode);
                Toast.makeText(InvitationRewardsActivity.this, "复制成功", Toast.LENGTH_LONG).show();
                return true;
            }
        });

    }

    /**
     * Asks the server, with action code 198, for the user's reward messages at ten per page. The
     * reply goes to initListen and failures go to the listener from DataHandler.getEor.
     */
    private void request() {
        Map<String, String> params = DataHandler.getParameters("198");
        getIntent().getExtras();

        params.put("id", BaseApplication.getInstance().getUser_2().getId());

        params.put("pageSize", "10");

        JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(params), null, initListen, DataHandler
                .getEor(this));

        requen.add(request);
    }

    @Override
    protected void onDestroy() {
    	if (mThread != null) {
    		// The ticker thread leaves at its next loop check, which can come after one more sleep
    		// and post.
    		mThread.isStop = true;
    	}
    	super.onDestroy();
    }

    public void updateUI() {
        if (mList.size() >= 1) {

            user_list.setText(mList.get(index));

            // A previous ticker thread is told to stop before a new one starts, so the older one
            // leaves at its next check.
            if (mThread != null) {
                mThread.isStop = true;
            }

            mThread = new updateThread();
            new Thread(mThread).start();
        }
    }

    /**
     * Stores index as the shown position and returns it; -1 is returned without touching the
     * field, and only -1 makes the ticker loop end this way.
     */
    public long updateIndex(int index) {

        if (index == -1) {
            return -1;
        }

        this.index = index;
        return this.index;
    }

    // 获取奖劢多条数据处理函数
    private Response.Listener<JSONObject> initListen = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject jobj) {
            mData = JSONManager.getMapForJson(jobj);

            // An error code of -1 is the success case. Any other code, or an isOpen value other
            // than "true", shows the server's message as a toast instead.
            if (JSONManager.getError(jobj) == -1 && mData.get("isOpen").toString().equals("true")) {

                    try {
                        JSONArray userList = (JSONArray) jobj.getJSONArray("list");
                        int len = jobj.getJSONArray("list").length();

                        if (len > 0) {
                            for (int i = 0; i < len; i++) {
                                Map<String, String> userInfo = new HashMap<String, String>();
                                JSONObject object = userList.optJSONObject(i);
                                // A missing message field makes get throw JSONException, which is
                                // caught below; entries added before it stay in mList, but
                                // updateUI is then never called.
                                String userPhone = "" + object.get("message");
                                mList.add(userPhone);
                            }

                            updateUI();

                        } else {
                            // An empty list hides the whole ticker row.
                            user_ll.setVisibility(View.GONE);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

            } else {
                Toast.makeText(InvitationRewardsActivity.this, JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
            }

        }
    };

    /**
     * The Handler is created with the activity on its thread, so message 1 from updateThread is
     * handled on the UI thread, where views may be touched.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (mList != null && mList.size() > 0) {
                        // The first leg slides user_list up by one row height, and the second
                        // brings it from one row below back to zero. With a 60 px row it goes 0 to
                        // -60, jumps to 60, then returns to 0, each leg taking 250 ms.
                        ObjectAnimator a = ObjectAnimator.ofFloat(user_list, "translationY", 0.0F, -user_ll.getHeight());
                        ObjectAnimator a1 = ObjectAnimator.ofFloat(user_list, "translationY", user_ll.getHeight(), 0.0F);

                        a1.setDuration(250);
                        a.setDuration(250);
                        AnimatorSet as = new AnimatorSet();
                        // play(a).before(a1) runs the two legs one after the other, not together.
                        as.play(a).before(a1);
                        as.start();
                        a.addListener(new Animator.AnimatorListener() {

                            @Override
                            public void onAnimationStart(Animator arg0) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator arg0) {

                            }

                            @Override
                            public void onAnimationEnd(Animator arg0) {
                                // The text is swapped when the first leg ends, while the view is
                                // out of sight, so the new text slides in.
                                user_list.setText(mList.get(index));
                            }

                            @Override
                            public void onAnimationCancel(Animator arg0) {

                            }

                        });
                    }

                    break;

                default:
                    break;
            }
        }

    };

    // 每隔几秒切换到下一条消息
    class updateThread implements Runnable {
        long time = 1000 * 3;
        int i = 0;
        boolean isStop = false;

        @Override
        public void run() {

            // Each pass first stores i as the shown index through updateIndex, then sleeps;
            // setting isStop ends the loop at its next check.
            while (!isStop && updateIndex(i) != -1) {
                    try {
                        Thread.sleep(time);
                        // Advance and wrap: with three messages, i runs 0, 1, 2, 0 and so on. The
                        // next loop check stores the new i right after the post, before the first
                        // 250 ms leg ends and the handler reads index.
                        i++;
                        if (i == mList.size()) {
                            i = 0;
                        }
                        mHandler.sendEmptyMessage(1);

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

            }

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btn_share1:
                Intent intent = new Intent(InvitationRewardsActivity.this, QrCodeActivity.class);
                startActivity(intent);
                break;

            case R.id.btn_share2:
                // A new ShareAction is built on each tap with the spread link, the share text and
                // umShareListener, so share results come back to this screen.
                mShareAction = shareUtils.intPlatform(InvitationRewardsActivity.this, shareUrl, "" + title2, umShareListener);
                mShareAction.open();
                break;

            case R.id.text_2:
                // When no recommend extra was passed, recommend1 is null and the "" +
                // concatenation makes the popup show the text "null".
                rulesPopuwindow.setContent("" + recommend1);
                rulesPopuwindow.showAtLocation(text_2, Gravity.CENTER, 0, 0);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result on to the share SDK so it can finish platform callbacks that return
        // through this activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private UMShareListener umShareListener = new UMShareListener() {

        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            // Only a successful share by a logged-in user is reported back to the server.
            if (BaseApplication.getInstance().getUser_2().isLogged()) {
                setRequest1();
            }

        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {

        }
    };

    /**
     * Sends action code 203 with the user's id, built with getNewParameters. The retry policy
     * gives a 50000 ms first try and one retry, whose timeout grows by 50000 × 1.0 to 100000 ms.
     */
    private void setRequest1() {
        Map<String, String> map = DataHandler.getNewParameters("203");
        map.put("id", ((BaseApplication) fa.getApplication()).getUser_2().getId());
        JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(map), null, succeedRespon00, error);
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
        requen.add(request);
    }

    /**
     * The success body is not read; the request only informs the server.
     */
    private Response.Listener<JSONObject> succeedRespon00 = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject s) {
        }
    };

    private Response.ErrorListener error = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError arg0) {
            // Failures of the code 203 request are handed to DataHandler.errorHandler.
            DataHandler.errorHandler(fa, arg0);
        }
    };
}
