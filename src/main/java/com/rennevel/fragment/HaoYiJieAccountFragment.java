/*
 * Shows the signed-in user's account page (name, avatar, binding status, balance, installed
 * version) and turns taps on its rows into screen switches, calls, clipboard copies or an update
 * check. onActivityCreated binds the views, then initData sends a Volley request whose
 * succeedRespon listener fills the views and caches user, balanceNum, imageUrl1 and
 * cooperationPlatformUrl for later clicks. setUserVisibleHint reloads on each visible transition
 * after the first, and onResume resets the header when nobody is logged in. The update row asks
 * the server for its latest version code and hands a newer one to UpdateManager, and buildUrl and
 * string2urlcode are helpers for a sorted MD5 signature and UTF-8 URL encoding.
 */
package com.rennevel.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.activity.AccountSecurityActivity;
import com.rennevel.activity.CreditSetActivity;
import com.rennevel.activity.HaoYiJieTradindDetailActivity;
import com.rennevel.activity.HeYiJieBorrowingRecordActivity;
import com.rennevel.activity.LoginActivity;
import com.rennevel.activity.OpenAccountWebViewActivity;
import com.rennevel.activity.PersonSetActivity;
import com.rennevel.activity.SystemMessage;
import com.rennevel.activity.TopupAndWithdrawalActivity;
import com.rennevel.engine.DataHandler;
import com.rennevel.engine.ServerConfig;
import com.rennevel.entity.UserAccount;
import com.rennevel.manager.ImageManager;
import com.rennevel.manager.JSONManager;
import com.rennevel.manager.PersonUtils;
import com.rennevel.manager.ToastManager;
import com.rennevel.manager.UIManager;
import com.rennevel.manager.Utils;
import com.rennevel.update.UpdateManager;
import com.rennevel.utils.BaseUrlKey;
import com.rennevel.view.CircleImageView;
import com.rennevel.webview.ContractWebViewActivity;
import com.shove.gateway.GeneralRestGateway;
import com.shove.security.Encrypt;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的(账户信息)
 */
public class HaoYiJieAccountFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Starts true so the first visible call of setUserVisibleHint only clears it instead of
     * sending another account request.
     */
    private boolean isFirst = true;
    /**
     * Installed versionCode, filled by getVersionCode; initListen01 compares the server code
     * against it, so while it is still 0 any positive server code counts as newer.
     */
    private int currentVersion = 0;//当前版本号
    private int servericeVersion = 0;//服务器版本号
    /**
     * Set by initListen01 to the server root joined with the response's "path".
     */
    private String downUrl = "";
    private int code = 0;
    private CircleImageView userImage;
    private TextView userNameText, icon_name;
    private RelativeLayout userRl;
    /**
     * Package info of this app, read by initViewHa for the version label.
     */
    PackageInfo pkg = null;
    /**
     * Map form of the latest account response, read for "enableBorrow" and "url".
     */
    private Map<String, Object> mData;
    /**
     * Balance formatted by df and handed to the top-up screen; stays null until the first
     * successful account response.
     */
    private String balanceNum;
    private LinearLayout my_account_rl, bank_rl, my_Transaction_rl, contact_rl, set_rl, check_update;
    private LinearLayout recharge_ll, wechat_ll, borrow_record, message_sys;
    private LinearLayout binding_tomitomo;
    private TextView contact_us_text, bank_statue_text, update_version, call_phone, wechat_tv, tv_website;
    private TextView band_text;
    private RequestQueue requen;
    private UserAccount user;
    /**
     * Set false while the update row is being handled and back to true on both the permission and
     * request branches.
     */
    private boolean isoncl = true;
    /**
     * Always two decimals and at least one integer digit, e.g. 1234.5 gives "1234.50" and 0.5
     * gives "0.50".
     */
    private DecimalFormat df = new DecimalFormat("##0.00");//格式化小数,不足的补0
    private LinearLayout promote_cooperation;
    private View view_promote;
    //合作平台url
    private String cooperationPlatformUrl = "";
    /**
     * Shown by readMessageCountSuccessRes when the unread count is above zero, hidden otherwise.
     */
    private ImageView unread;
    private String version;
    private String versionName;
    private int versionCode;

    //刷新账户页的广播
    public BroadcastReceiver refreshAccountFragmentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }

    };
    /**
     * Opened in ContractWebViewActivity when the user has a real name; built at the end of
     * onActivityCreated.
     */
    private String dataFlayUrl;

    /**
     * Order matters: requen must be set before initData enqueues a request, and initView must bind
     * the views before any response listener writes into them.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        requen = BaseApplication.getInstance().getRequestQueue();
        initView();
        initData();
        initViewHa();
        // The path already carries "?showin=app", so whatever BaseUrlKey.baseUrl() returns is
        // appended directly after it.
        String sinUrl = "/wechat/home/baseInfo?showin=app";
        String url2 = ServerConfig.getServerRoot();
        dataFlayUrl = url2 + sinUrl + BaseUrlKey.baseUrl();
    }

    /**
     * 首次可见时不刷新，之后每次可见时重新加载数据
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (isFirst) {
                isFirst = false;
            } else {
                initData();
            }
        }
    }

    //动态注册广播接收器
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only broadcasts carrying exactly this action string reach
        // refreshAccountFragmentReceiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.broadcasttest.RefreshAccountFragment");
        getActivity().registerReceiver(refreshAccountFragmentReceiver, intentFilter);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Undoes the registration made in onAttach with the same receiver instance; Android throws
        // IllegalArgumentException for a receiver that is not registered, so the two calls must
        // stay paired.
        getActivity().unregisterReceiver(refreshAccountFragmentReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        return view;
    }

    /**
     * Looks up every row through fa.findViewById and routes all their clicks to onClick; it relies
     * on the layout being in place, since a null lookup would make setOnClickListener throw.
     */
    private void initView() {
        userImage = (CircleImageView) fa.findViewById(R.id.userImage);
        userRl = (RelativeLayout) fa.findViewById(R.id.userRl);
        message_sys = (LinearLayout) fa.findViewById(R.id.message_sys);
        userNameText = (TextView) fa.findViewById(R.id.userNameText);
        icon_name = (TextView) fa.findViewById(R.id.icon_name);
        my_account_rl = (LinearLayout) fa.findViewById(R.id.my_account_rl);
        bank_rl = (LinearLayout) fa.findViewById(R.id.bank_rl);
        my_Transaction_rl = (LinearLayout) fa.findViewById(R.id.my_Transaction_rl);
        contact_rl = (LinearLayout) fa.findViewById(R.id.contact_rl);
        contact_rl = (LinearLayout) fa.findViewById(R.id.contact_rl);
        bank_statue_text = (TextView) fa.findViewById(R.id.bank_statue_text);
        band_text = (TextView) fa.findViewById(R.id.band_text);
        set_rl = (LinearLayout) fa.findViewById(R.id.set_rl);
        check_update = (LinearLayout) fa.findViewById(R.id.check_update);
        update_version = (TextView) fa.findViewById(R.id.update_version);
        recharge_ll = (LinearLayout) fa.findViewById(R.id.recharge_ll);
        wechat_ll = (LinearLayout) fa.findViewById(R.id.wechat_ll);
        wechat_tv = (TextView) fa.findViewById(R.id.wechat_tv);
        call_phone = (TextView) fa.findViewById(R.id.call_phone);
        contact_us_text = (TextView) fa.findViewById(R.id.contact_us_text);
        borrow_record = (LinearLayout) fa.findViewById(R.id.borrow_record);
        tv_website = (TextView) fa.findViewById(R.id.tv_website);
        promote_cooperation = (LinearLayout) fa.findViewById(R.id.promote_cooperation);
        view_promote = fa.findViewById(R.id.view_promote);
        unread = (ImageView) fa.findViewById(R.id.unread);
        promote_cooperation.setOnClickListener(this);
        userImage.setOnClickListener(this);
        userRl.setOnClickListener(this);
        message_sys.setOnClickListener(this);
        icon_name.setOnClickListener(this);
        my_account_rl.setOnClickListener(this);
        bank_rl.setOnClickListener(this);
        my_Transaction_rl.setOnClickListener(this);
        contact_rl.setOnClickListener(this);
        set_rl.setOnClickListener(this);
        check_update.setOnClickListener(this);
        recharge_ll.setOnClickListener(this);
        wechat_ll.setOnClickListener(this);
        contact_us_text.setOnClickListener(this);
        call_phone.setOnClickListener(this);
        borrow_record.setOnClickListener(this);
        tv_website.setOnClickListener(this);
    }

    /*初始化数据*/
    private void initData() {
        // Sends the request only for a logged-in user, with type "0" and the user id; when logged
        // out nothing is sent and onResume shows the logged-out header instead.
        Map<String, String> map = DataHandler.getNewParameters("175");
        BaseApplication ba = (BaseApplication) fa.getApplication();
        if (ba.getUser_2().isLogged()) {
            map.put("type", "0");
            map.put("id", ba.getUser_2().getId());
            JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(map), null, succeedRespon, error);
            // 50000 ms first timeout, one retry, multiplier 1.0: Volley grows the timeout by
            // itself on retry, so the second attempt waits 100000 ms, about 150 s in the worst
            // case.
            request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
            requen.add(request);
        }
    }

    /*请求成功*/
    private Response.Listener<JSONObject> succeedRespon = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject jobj) {
            // Parsed before the error check, so mData also reflects failed responses.
            mData = JSONManager.getMapForJson(jobj);
            // -1 means success; -3 shows a session-timeout toast and opens login, and any other
            // code shows the server message and also opens login.
            if (JSONManager.getError(jobj) == -1) {
                // fastjson maps the whole response's fields onto UserAccount.
                user = JSON.parseObject(jobj.toString(), UserAccount.class);
                userNameText.setText(user.getRealityName() == null ? "" + user.getUserName() : "" + user.getRealityName());
                balanceNum = df.format(user.getUserBalance());
                // A null real name is treated as unbound: icon_name is hidden, "未绑定" is shown, and
                // userRl later opens the account-opening web view instead of the info page.
                if (user.getRealityName() == null) {
                    icon_name.setVisibility(View.GONE);
                    bank_statue_text.setText("未绑定");
                } else {
                    icon_name.setVisibility(View.VISIBLE);
                    bank_statue_text.setText("已绑定");
                }
                // The stored photo value passes through PersonUtils.getImgPath for display, while
                // imageUrl1 keeps the raw value for PersonSetActivity.
                ImageManager.getInstance().displayImage(PersonUtils.getImgPath(user.getUserPhoto()), userImage, ImageManager.getUserImageOptions());
                imageUrl1 = user.getUserPhoto();


                if (mData.get("enableBorrow") != null) {
                    if (mData.get("enableBorrow").toString().equals("0")) {
                        promote_cooperation.setVisibility(View.GONE);
                        view_promote.setVisibility(View.GONE);
                    } else {
                        promote_cooperation.setVisibility(View.GONE);
                        view_promote.setVisibility(View.GONE);
                    }
                }
                // Only overwritten when the key is present, so a previous URL survives a response
                // without it.
                if (mData.get("url") != null) {
                    cooperationPlatformUrl = mData.get("url").toString();
                }

            } else if (JSONManager.getError(jobj) == -3) {
                Toast.makeText(fa, "登录超时，请重新登录", Toast.LENGTH_SHORT).show();
                UIManager.switcher(fa, LoginActivity.class);
            } else {
                Toast.makeText(fa, JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
                UIManager.switcher(fa, LoginActivity.class);
            }
        }
    };
    private String imageUrl1;

    /**
     * Network failures of the account request are handed to DataHandler.errorHandler.
     */
    private Response.ErrorListener error = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            DataHandler.errorHandler(fa, error);
        }
    };

    /**
     * A tap on any row while logged out opens LoginActivity and finishes the host activity,
     * whichever view was tapped.
     */
    @Override
    public void onClick(View v) {
        if (!BaseApplication.getInstance().getUser_2().isLogged()) {
            Intent intent = new Intent(fa, LoginActivity.class);
            startActivityForResult(intent, 1);
            getActivity().finish();
        } else {
            switch (v.getId()) {
                case R.id.check_update:
                    if (isoncl) {

                        isoncl = false;
                        // Without storage permission it requests it with My_WRITE_EXTERNAL_STORAGE
                        // and stops; the user has to tap again after granting to send the version
                        // request.
                        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(getActivity(),
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    My_WRITE_EXTERNAL_STORAGE);
                            Toast.makeText(getActivity(), "请设置本应用的存储权限", Toast.LENGTH_SHORT).show();

                            isoncl = true;
                        } else {
                            getActivity().getSharedPreferences("updatetime", 0);
                            // Asks with deviceType "1"; the answer goes to initListen01 and
                            // failures to DataHandler.getEor.
                            Map<String, String> map = DataHandler.getParameters("216");
                            getActivity().getIntent().getExtras();
                            map.put("deviceType", "1");
                            Log.e("打印请求更新url", "" + DataHandler.getBuildUrl(map));
                            JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(map), null, initListen01, DataHandler.getEor(getActivity()));
                            request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0F));
                            requen.add(request);
                            isoncl = true;
                        }

                    }
                    break;
                // Passes the raw photo value so PersonSetActivity can show the current avatar.
                case R.id.userImage:
                    Intent it_image = new Intent(fa, PersonSetActivity.class);
                    it_image.putExtra("imageUrl1", imageUrl1);
                    startActivity(it_image);
                    break;


                case R.id.set_rl:
                    UIManager.switcher(fa, AccountSecurityActivity.class);
                    break;
                case R.id.userRl:
                    try {
                        // user stays null until the first successful account response; the
                        // resulting NullPointerException is caught below, so a tap before data
                        // loads opens nothing.
                        if (user.getRealityName() == null) {
                            Intent edi = new Intent(fa, OpenAccountWebViewActivity.class);
                            startActivity(edi);
                        } else {
                            Intent realname = new Intent(fa, ContractWebViewActivity.class);
                            realname.putExtra("mUrl", dataFlayUrl);
                            startActivity(realname);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case R.id.recharge_ll:
                    Intent it = new Intent(fa, TopupAndWithdrawalActivity.class);
                    // balanceNum is null here if the account data has not arrived yet.
                    it.putExtra("balanceNum", balanceNum);
                    startActivity(it);
                    break;
                case R.id.bank_rl:
                    UIManager.switcher(fa, CreditSetActivity.class);
                    break;
                case R.id.borrow_record:
                    Intent borrowing = new Intent(getActivity(), HeYiJieBorrowingRecordActivity.class);
                    startActivity(borrowing);
                    break;
                case R.id.my_Transaction_rl:
                    UIManager.switcher(fa, HaoYiJieTradindDetailActivity.class);
                    break;
                case R.id.message_sys:
                    //                消息提醒
                    UIManager.switcher(fa, SystemMessage.class);
                    break;
                case R.id.contact_us_text:
                    //点击打电话
                    String phoneTwo = contact_us_text.getText().toString().trim();
                    try {
                        Utils.toCall(getActivity(), phoneTwo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.wechat_ll:
                    //微信复制
                    ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    // Copies a fixed text rather than anything read from the view, then confirms
                    // with a toast.
                    cm.setText("示例公众号");
                    Toast.makeText(getActivity(), "已复制", Toast.LENGTH_SHORT).show();
                    break;
                case R.id.tv_website:
                    //打开官方网站
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri uri = Uri.parse("http://" + tv_website.getText().toString());
                    intent.setData(uri);
                    startActivity(intent);
                    break;
                case R.id.promote_cooperation:
                    // Builds a signed URL from the server root plus cooperationPlatformUrl with
                    // the user id and promotion_id "1", only when the account response supplied a
                    // URL.
                    if (!TextUtils.isEmpty(cooperationPlatformUrl)) {
                        try {
                            Map<String, String> mapA = DataHandler.getNewParameters("222");
                            mapA.put("id", ((BaseApplication) fa.getApplication()).getUser_2().getId());
                            mapA.put("promotion_id", "1");
                            GeneralRestGateway.buildUrl(ServerConfig.getServerRoot() + cooperationPlatformUrl, ServerConfig.KEY, mapA);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only resets the header for a logged-out user; a logged-in user's data is refreshed
        // through initData instead.
        if (!BaseApplication.getInstance().getUser_2().isLogged()) {
            setExit();
        }
    }

    /**
     * Puts the header back to its logged-out look: "未登录" text, no name icon and the default avatar
     * drawable.
     */
    private void setExit() {
        userNameText.setText("未登录");
        icon_name.setVisibility(View.GONE);
        userImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_mine));
    }

    /**
     * Request code passed to requestPermissions so a permission result can be matched to the
     * update check.
     */
    private static final int My_WRITE_EXTERNAL_STORAGE = 1;

    /**
     * 显示当前版本
     */
    private void initViewHa() {
        // Reads versionName for the "当前版本" label and versionCode into the field, then sends the
        // account request and fills currentVersion.
        try {
            pkg = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            versionName = pkg.versionName;
            versionCode=pkg.versionCode;
            update_version.setText("当前版本:" + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        initData();
        getVersionCode();
    }

    private void getVersionCode() {
        PackageManager packageManager = getActivity().getPackageManager();// 获取packagemanager
        // If the package lookup fails, currentVersion keeps its 0 default.
        try {
            // getPackageName()是当前应用的包名
            PackageInfo packInfo = packageManager.getPackageInfo(getActivity().getPackageName(), 0);
            currentVersion = packInfo.versionCode;// 获得versioncode

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    //    version
    private Response.Listener<JSONObject> initListen01 = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject jobj01) {
            Log.e("关于版本已经是最新返的回参数", "" + jobj01.toString());
            /*数据的加载**/
            if (JSONManager.getError(jobj01) == -1) {
                try {
                    // downUrl joins the server root with "path", while UpdateManager below
                    // receives the raw "path" value.
                    downUrl = ServerConfig.getServerRoot() + jobj01.getString("path");
                    code = jobj01.getInt("code");
                    Log.e("下载地址和版本号=====地址和版本号", downUrl + "哈哈哈哈" + code);
                    // E.g. installed code 12: server code 13 starts UpdateManager, 12 or lower
                    // shows "已是最新版本"; a missing "path" or "code" throws JSONException, which is
                    // caught and only logged.
                    if (code > currentVersion) {
                        UpdateManager manager = new UpdateManager(getActivity(), jobj01.optString("path"));
                        manager.checkUpdate(jobj01.getInt("code"));
                    } else {
                        ToastManager.show(getActivity(), "已是最新版本");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(getActivity(), JSONManager.getMsg(jobj01), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * 按参数名排序拼接后生成签名参数
     */
    public String buildUrl(String key, Map<String, String> parameters) {
        // Example: parameters {b=2, a=1} with key K give signData "a=1&b=2" and return "&_s=" +
        // MD5("a=1&b=2K"); an empty map signs the key alone.
        ArrayList<String> parameterNames = new ArrayList(parameters.keySet());
        // Natural String order is case-sensitive, so uppercase names sort before lowercase ones.
        Collections.sort(parameterNames);
        String signData = "";

        // The bound equals the list size, and "&" goes only between pairs, never after the last.
        for (int i = 0; i < parameters.size(); ++i) {
            String _key = (String) parameterNames.get(i);
            String _value = (String) parameters.get(_key);
            signData = signData + _key + "=" + _value;
            if (i < parameters.size() - 1) {
                signData = signData + "&";
            }
        }

        // The key is appended to the joined pairs before hashing with UTF-8, and values are not
        // URL-encoded first.
        String urlBase = "&_s=" + Encrypt.MD5(signData + key, "utf-8");
        return urlBase;
    }

    /**
     * Encodes in form style, so a space becomes "+"; if encoding throws, the empty string is
     * returned.
     */
    public static String string2urlcode(String s) {
        String st = "";
        try {
            st = URLEncoder.encode(s, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return st;
    }

    /**********
     * 消息
     *********/
    private Response.Listener<JSONObject> readMessageCountSuccessRes = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject jsonObject) {
            // A null map leaves the unread dot as it was; a non-success code only logs the server
            // "msg".
            Map<String, Object> data = JSONManager.getMapForJson(jsonObject);
            if (data != null) {
                if (JSONManager.getError(jsonObject) == -1) {

                    int count = (int) data.get("count");
                    if (count > 0) {
                        unread.setVisibility(View.VISIBLE);
                    } else {
                        unread.setVisibility(View.GONE);
                    }
                } else {

                    Log.e("user_account", (String) data.get("msg"));
                }
            }
        }
    };
}
