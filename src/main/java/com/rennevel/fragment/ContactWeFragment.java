/*
 * Shows the app's contact and about screen: it inflates rows for the service phone, the
 * qq_exchange text, the address, sharing and update checking, and routes their taps to one click
 * handler. Once the activity exists it takes the application's shared Volley queue, reads the
 * installed version and sends request "194", whose reply fills the contact texts. Tapping the
 * update row, when storage permission is already granted, sends request "127"; the reply's version
 * code is compared with the installed one to start UpdateManager or report that the app is
 * current. The download row opens an Umeng share panel, and a successful share by a logged-in user
 * sends request "203" for that user.
 */
package com.rennevel.fragment;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.activity.ExpensesAdWebViewActivity;
import com.rennevel.activity.WechatPublicWebview;
import com.rennevel.engine.DataHandler;
import com.rennevel.engine.ServerConfig;
import com.rennevel.entity.AboutHeZhongBean;
import com.rennevel.manager.JSONManager;
import com.rennevel.manager.ToastManager;
import com.rennevel.manager.UIManager;
import com.rennevel.manager.Utils;
import com.rennevel.update.UpdateManager;
import com.rennevel.utils.ShareUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ContactWeFragment extends BaseFragment implements View.OnClickListener {

    private View view;
    private RelativeLayout charg_esthat_rl, download_rl, wechat_rl, address_rl, update_check_rl;
    private RelativeLayout contact_service_rl, contact_qq_rl;
    /**
     * The application's shared request queue, assigned in onActivityCreated. Every request in this
     * class is added to it, so no request can be sent before that callback.
     */
    private RequestQueue requen;
    private TextView address_company, address_company_new;
    private TextView time_tv, service_tv, qq_exchange;
    public boolean isManually;

    /**
     * Both are read from PackageInfo in initView. They stay null and 0 if the package lookup
     * fails, and versionName is shown in update_vt only after request "194" succeeds.
     */
    private String versionName;
    private int versionCode;

    private Map<String, Object> mData;
    private Map<String, String> paraMap;
    List<AboutHeZhongBean> aboutList;
    private ShareUtils shareUtils;

    private ShareAction mShareAction;
    private TextView update_vt;
    private String version;
    /**
     * currentVersion stays 0 if the package lookup fails, and then any positive code from the
     * update reply counts as newer.
     */
    private int currentVersion = 0, servericeVersion = 0;
    /**
     * Written by initListen01 from the update reply: downUrl is the server root joined with the
     * returned path.
     */
    private String downUrl = "";
    private int code = 0;
    PackageInfo pkg = null;

    //权限更新
    private static final int My_WRITE_EXTERNAL_STORAGE = 1;
    private boolean isoncl = true;

    /**
     * Share text sent together with the download link to the panel built in onCreateView.
     */
    private String textG = "下载示例金融 - 专注汽车金融，年化收益高达18%，高于50倍银行活期存款利息，秒杀各宝宝类理财产品，收益稳定，安全，最低100元起投！示例金融（demo-finance.example）";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so the root's layout_* attributes have no
        // parent to be resolved against.
        view = inflater.inflate(R.layout.contact_we_fragment, null);
        charg_esthat_rl = (RelativeLayout) view.findViewById(R.id.charg_esthat_rl);
        download_rl = (RelativeLayout) view.findViewById(R.id.download_rl);
        wechat_rl = (RelativeLayout) view.findViewById(R.id.wechat_rl);
        address_rl = (RelativeLayout) view.findViewById(R.id.address_rl);
        update_check_rl = (RelativeLayout) view.findViewById(R.id.update_check_rl);
        address_company = (TextView) view.findViewById(R.id.address_company);
        address_company_new = (TextView) view.findViewById(R.id.address_company_new);
        contact_qq_rl = (RelativeLayout) view.findViewById(R.id.contact_qq_rl);
        time_tv = (TextView) view.findViewById(R.id.time_tv);
        service_tv = (TextView) view.findViewById(R.id.service_tv);
        qq_exchange = (TextView) view.findViewById(R.id.qq_exchange);
        contact_service_rl = (RelativeLayout) view.findViewById(R.id.contact_service_rl);
        update_vt = (TextView) view.findViewById(R.id.update_vt);

        // address_rl is registered here, but onClick has no case for it, so its taps do nothing.
        // contact_qq_rl gets no click listener; a long-click listener is added only after contact
        // data arrives.
        charg_esthat_rl.setOnClickListener(this);
        download_rl.setOnClickListener(this);
        wechat_rl.setOnClickListener(this);
        address_rl.setOnClickListener(this);
        contact_service_rl.setOnClickListener(this);
        update_check_rl.setOnClickListener(this);

        shareUtils = new ShareUtils();

        // umShareListener is a field initializer, so it already exists when the share action is
        // built here. The shared link is the server root plus "/app/download".
        mShareAction = shareUtils.intPlatform(getActivity(), new StringBuilder().append(ServerConfig.getServerRoot()).append("/app/download").toString(), textG, umShareListener);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The queue must be set before initView, because initData adds a request to it right away.
        // The views from onCreateView already exist by this point, so the response listeners can
        // fill them.
        requen = BaseApplication.getInstance().getRequestQueue();
        initView();
    }

    /*******
     * 初始化数据
     */
    private void initView() {
        //获取当前程序版本
        try {
            pkg = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            versionName = pkg.versionName;
            versionCode = pkg.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // initData only queues the request, and the reply arrives later. getVersionCode then sets
        // currentVersion, which initListen01 compares against on an update check.
        initData();
        getVersionCode();
    }

    private void initData() {
        Map<String, String> p = DataHandler.getParameters("194");
        JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(p), null, initListen, DataHandler.getEor(getActivity()));
        // The first attempt waits 50 s and is retried once. Volley adds timeout times multiplier
        // on each retry, so with 1.0 the retry waits 100 s.
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
        requen.add(request);
    }

    /**
     * 获取现在的版本号
     */
    private void getVersionCode() {
        PackageManager packageManager = getActivity().getPackageManager();
        try {
            // If the lookup throws, currentVersion keeps its previous value, which is 0 on first
            // use.
            currentVersion = packageManager.getPackageInfo(getActivity().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.charg_esthat_rl:
                // Opens the web view activity through UIManager, with no extras.
                UIManager.switcher(fa, ExpensesAdWebViewActivity.class);
                break;
            case R.id.download_rl:
                // Opens the share panel built in onCreateView, with the download link and textG.
                mShareAction.open();
                break;
            case R.id.wechat_rl:
                /*******打开WechatPublicWebview页面*******/
                Intent intent = new Intent(getActivity(), WechatPublicWebview.class);
                startActivity(intent);
                break;
            case R.id.contact_service_rl:
                // The number is read from the screen. Until the reply to "194" fills service_tv,
                // this is whatever text the layout gives it. Any exception from the call attempt
                // is only printed.
                String phone = service_tv.getText().toString();
                try {
                    Utils.toCall(getActivity(), phone);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.update_check_rl:
                /*******外部存储权限的判断*******/
                if (isoncl) {
                    isoncl = false;
                    int permissionCheck1 = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    // If permission is missing, the request is shown with code
                    // My_WRITE_EXTERNAL_STORAGE and a toast, and this branch returns without
                    // sending the version query, so the query only runs on a tap made after the
                    // permission is granted.
                    if (permissionCheck1 != PackageManager.PERMISSION_GRANTED) {
                        // 此处为android 6.0以上动态授权的权限申请方式
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, My_WRITE_EXTERNAL_STORAGE);
                        Toast.makeText(getActivity(), "请设置本应用的存储权限", Toast.LENGTH_SHORT).show();
                        isoncl = true;
                        return;
                    }

                    SharedPreferences sp = getActivity().getSharedPreferences("updatetime", Context.MODE_PRIVATE);
                    Map<String, String> map = DataHandler.getParameters("127");
                    Bundle bless = getActivity().getIntent().getExtras();
                    // Request "127" carries deviceType "1", and its reply goes to initListen01.
                    map.put("deviceType", "1");
                    JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(map), null, initListen01, DataHandler.getEor(getActivity()));
                    request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
                    requen.add(request);
                    isoncl = true;
                }

                break;
        }
    }

    /**
     * Launches the explicit launcher component named below in a new task. If no such activity is
     * installed, the ActivityNotFoundException is turned into a long toast.
     */
    private void initWechar() {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), "检查到您手机没有安装微信，请安装后使用该功能", Toast.LENGTH_LONG).show();
        }
    }

    private Response.Listener<JSONObject> initListen = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject jobj) {
            // A reply with error code -1 is treated as success; any other code shows the server
            // message as a toast.
            if (JSONManager.getError(jobj) == -1) {
                mData = JSONManager.getMapForJson(jobj);
                // Each value is converted with toString, so these three keys must be present in a
                // successful reply.
                service_tv.setText(mData.get("customerPhone").toString());
                time_tv.setText(mData.get("workTime").toString());
                qq_exchange.setText(mData.get("QQ").toString());
                update_vt.setText("当前版本:" + versionName);

                // Only the address is optional; when it is absent a fixed placeholder is shown.
                if (mData.get("address") != null) {
                    address_company_new.setText(mData.get("address").toString());
                } else {
                    address_company_new.setText("1111");
                }
                // The long-press copy is attached only after a successful reply, so before that a
                // long-press on this row does nothing.
                contact_qq_rl.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
// 将文本内容放到系统剪贴板里。
                        cm.setText(qq_exchange.getText());
                        Toast.makeText(getActivity(), "复制成功", Toast.LENGTH_SHORT).show();
                        // Returning true consumes the long press, so no click is fired after it.
                        return true;
                    }
                });
            } else {
                Toast.makeText(getActivity(), JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
            }
        }
    };

    private Response.Listener<JSONObject> initListen01 = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject jobj01) {
            if (JSONManager.getError(jobj01) == -1) {
                try {
                    // getString and getInt throw JSONException if "path" or "code" is missing. The
                    // catch below then only prints the error, and the user sees no toast.
                    downUrl = ServerConfig.getServerRoot() + jobj01.getString("path");
                    code = jobj01.getInt("code");
                    // For example, if the reply code is 12 and currentVersion is 11, UpdateManager
                    // is created with the raw path and checkUpdate(12) runs. If the reply code is
                    // 11 or lower, "已是最新版本" is shown.
                    if (code > currentVersion) {
                        // "path" has already been read with getString above, so optString returns
                        // that same value here.
                        UpdateManager manager = new UpdateManager(getActivity(), jobj01.optString("path"));
                        // 检查软件更新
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
    private boolean onStartGetNetData = true;
    private boolean hasGotNetData = false;

    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        //分享成功时回调，已登录则请求用户信息。
        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Only onResult acts. For a logged-in user, a successful share triggers request "203";
            // start, error and cancel are ignored.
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
     * Receives the reply to request "203" and ignores its body.
     */
    private Response.Listener<JSONObject> succeedRespon00 = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject jobj) {
        }
    };

    private Response.ErrorListener error = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Volley failures of request "203" are handed to DataHandler.errorHandler with fa.
            DataHandler.errorHandler(fa, error);
        }
    };

    private void setRequest1() {
        /*******
         * 203 获取用户信息,需要传递id
         */
        Map<String, String> map = DataHandler.getNewParameters("203");
        BaseApplication application = (BaseApplication) fa.getApplication();
        map.put("id", BaseApplication.getInstance().getUser_2().getId());
        // The reply goes to succeedRespon00 and failures go to error. The retry policy matches the
        // other requests: 50 s, then one retry at 100 s.
        JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(map),
                null, succeedRespon00, error);
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
        requen.add(request);
    }
}
