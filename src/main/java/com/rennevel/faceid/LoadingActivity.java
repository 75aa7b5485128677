/*
 * Runs an identity-check screen. Two licenses are fetched over the network on background threads,
 * first for ID-card quality checks and then for liveness detection, and the upload or liveness
 * controls appear only after both succeed. The user scans the front and back of an ID card, and
 * each returned JPEG byte array is written to the app's private files directory with its path kept
 * for upload. Uploading sends the front file, then the back file once the front succeeds, then
 * posts both returned file names to a verification request whose success opens the liveness
 * screen. Entry and exit "node" requests carrying device details are reported through Volley.
 */
package com.rennevel.faceid;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import com.rennevel.activity.BaseActivity;
import com.rennevel.engine.DataHandler;
import com.rennevel.liveness.LivenessResultActivity;
import com.rennevel.manager.JSONManager;
import com.rennevel.manager.TitleManager;
import com.megvii.idcardlib.IDCardScanActivity;
import com.megvii.idcardquality.IDCardQualityLicenseManager;
import com.megvii.idcardquality.bean.IDCardAttr;
import com.megvii.licensemanager.Manager;
import com.megvii.livenessdetection.LivenessLicenseManager;
import com.megvii.livenesslib.LivenessActivity;
import com.megvii.livenesslib.util.ConUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 进入认证的页面
 */
public class LoadingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * barLinear is the progress and error panel; while it shows, contentRel stays hidden, and
     * authState swaps them once licensing finishes.
     */
    private LinearLayout barLinear;//失败显示
    private ProgressBar WarrantyBar;//进度条
    private TextView WarrantyText;
    private Button againWarrantyBtn;//再次授权
    private Button selectBtn;
    /**
     * Defaults to false, so the toggle button starts labelled "horizontal"; the current value is
     * passed to the scanner as the "isvertical" extra.
     */
    boolean isVertical;
    private RelativeLayout contentRel;//内容

    /**
     * True means the next successful upload reply belongs to the front image; the upload button
     * resets it to true before each new upload chain.
     */
    private boolean isFront = true;
    private boolean isBack = false;

    private ImageView loading_back, loading_front;//正面、反面
    /**
     * Request codes for startActivityForResult; the result screen is launched with the literal 1,
     * which differs from all three of these.
     */
    private static final int INTO_IDCARDSCAN_PAGE = 100;
    private static final int PAGE_INTO_LIVENESS = 101;// 活体检测页面
    private static final int TAKE_PHOTO_REQUEST_CODE = 4;// 相机权限

    /**
     * Rebuilt on each upload as exactly [front path, back path]; uploadComplete reads index 1 for
     * the second upload.
     */
    private ArrayList<String> pathList;//图片集合
    private Button btn_top_up;  //上传按钮
    private Button btn_houti;  //活体按钮
    private RelativeLayout hou_ti_rl;  //隐藏的后提人脸识别

    /**
     * Passed to both license fetches, so the ID-card and liveness licenses are requested under the
     * same identifier.
     */
    private String uuid;//授权Id
    /**
     * Taken from the "faceIdStatus" extra when present. "0" shows card upload and reports an entry
     * node, "1" or "2" shows only the liveness button, and any other value shows card upload
     * without a node.
     */
    private String faceIdStatus = "0";  //人脸识别状态
    private boolean statueId = false;//判断身份证接口是否授权成功，
    private boolean statueMli = false;//判断人脸接口是否授权成功，

    private String pathIm;//图片的绝对路径
    private ImageView id_card_sucress;

    private RequestQueue requen;
    /**
     * Server-returned "filename" values from the two uploads, later sent as ocr1 and ocr2.
     */
    private String uuidFront; //正面返回的值
    private String uuidBack;
    /**
     * Set when a scan result is written with type "1" (front) or any other type (back); the upload
     * button refuses to start until both are non-empty.
     */
    private String positivePath;//正面图片的地址
    private String reversePath;//反面

    /**
     * Side extra 0 maps to front; any other value maps to back.
     */
    IDCardAttr.IDCardSide mIDCardSide;
    /**
     * Device model filled in by inTelephone and sent as device_brands in node requests.
     */
    private String mtype;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        TitleManager.showTitle(this, null, "上传身份证", true, 0, R.string.tv_back, 0);
        requen = BaseApplication.getInstance().getRequestQueue();
        mIDCardSide = getIntent().getIntExtra("side", 0) == 0 ?
                IDCardAttr.IDCardSide.IDCARD_SIDE_FRONT : IDCardAttr.IDCardSide.IDCARD_SIDE_BACK;
        if (getIntent().getStringExtra("faceIdStatus") != null) {
            faceIdStatus = getIntent().getStringExtra("faceIdStatus");
        }
        // pathList and uuid must exist before network() starts a thread that reads uuid.
        pathList = new ArrayList<String>();
        uuid = ConUtil.getUUIDString(LoadingActivity.this);
        // initCh must come first because initData and network both use views it looks up.
        initCh();
        initData();
        network();
        // Runs after network() has started its thread, but node reports are sent only from handler
        // messages. Those are processed on the main thread after onCreate returns, so imei and
        // mtype are already filled by then.
        inTelephone();
        //动态获取文件读写权限
        if (ContextCompat.checkSelfPermission(LoadingActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(LoadingActivity.this, Manifest.permission.CAMERA) !=
                PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(LoadingActivity.this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, TAKE_PHOTO_REQUEST_CODE);
        }
    }

    /**
     * Looks up views and registers this activity as the click listener, so every button is routed
     * through onClick by view id.
     */
    private void initCh() {
        contentRel = (RelativeLayout) findViewById(R.id.loading_layout_contentRel);
        barLinear = (LinearLayout) findViewById(R.id.loading_layout_barLinear);
        WarrantyText = (TextView) findViewById(R.id.loading_layout_WarrantyText);
        WarrantyBar = (ProgressBar) findViewById(R.id.loading_layout_WarrantyBar);
        againWarrantyBtn = (Button) findViewById(R.id.loading_layout_againWarrantyBtn);
        selectBtn = (Button) findViewById(R.id.loading_layout_isVerticalBtn);

        selectBtn.setOnClickListener(this);
        againWarrantyBtn.setOnClickListener(this);
        findViewById(R.id.loading_back).setOnClickListener(this);
        loading_front = (ImageView) findViewById(R.id.loading_front);
        loading_back = (ImageView) findViewById(R.id.loading_back);
        loading_front.setOnClickListener(this);
        btn_top_up = (Button) findViewById(R.id.btn_top_up);
        btn_top_up.setOnClickListener(this);
        hou_ti_rl = (RelativeLayout) findViewById(R.id.hou_ti_rl);
        btn_houti = (Button) findViewById(R.id.btn_houti);
        btn_houti.setOnClickListener(this);
    }

    /**
     * Re-run after each toggle so the label always matches isVertical.
     */
    private void initData() {
        if (isVertical) {
            selectBtn.setText("vertical");
        } else {
            selectBtn.setText("horizontal");
        }
    }


    /**
     * 网络请求，是否成功
     */
    private void network() {
        // Hides the content and shows a spinner before the blocking license calls start.
        contentRel.setVisibility(View.GONE);
        barLinear.setVisibility(View.VISIBLE);
        againWarrantyBtn.setVisibility(View.GONE);
        WarrantyText.setText("正在联网授权中...");
        WarrantyBar.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // takeLicenseFromNetwork is a blocking network call, which is why it runs on a
                // plain thread and reports back only through hanNet.
                Manager manager = new Manager(LoadingActivity.this);
                IDCardQualityLicenseManager idCardLicenseManager = new IDCardQualityLicenseManager(LoadingActivity.this);
                manager.registerLicenseManager(idCardLicenseManager);
                manager.takeLicenseFromNetwork(uuid);
                manager.getContext(uuid);
                // A positive cached-license value counts as success. Message 1 goes on to fetch
                // the liveness license; message 3 shows the failure state.
                if (idCardLicenseManager.checkCachedLicense() > 0) {
                    hanNet.sendEmptyMessage(1);
                } else {
                    hanNet.sendEmptyMessage(3);
                }
            }
        }).start();

    }

    /**
     * Second stage of licensing, started only from message 1, with the same UI reset. A valid
     * liveness license sends message 2, and anything else sends message 3.
     */
    private void network1() {
        contentRel.setVisibility(View.GONE);
        barLinear.setVisibility(View.VISIBLE);
        againWarrantyBtn.setVisibility(View.GONE);
        WarrantyText.setText("正在联网授权中...");
        WarrantyBar.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Manager manager = new Manager(LoadingActivity.this);
                LivenessLicenseManager licenseManager = new LivenessLicenseManager(LoadingActivity.this);
                manager.registerLicenseManager(licenseManager);
                manager.takeLicenseFromNetwork(uuid);
                if (licenseManager.checkCachedLicense() > 0) {
                    hanNet.sendEmptyMessage(2);
                } else {
                    hanNet.sendEmptyMessage(3);
                }
            }
        }).start();
    }

    /**
     * Created on the main thread, so handleMessage runs there and may touch views. The normal
     * sequence is 1 then 2. For example, if the ID-card license succeeds and the liveness license
     * fails, messages 1 and then 3 arrive, and the retry button restarts both stages.
     */
    private Handler hanNet = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Records that the ID-card license succeeded before starting the liveness
                    // stage.
                    statueId = true;
                    network1();
                    break;
                case 2:
                    authState(true);
                    break;
                case 3:
                    authState(false);
                    break;
                default:
                    break;
            }
        }

        ;
    };

    /**
     * Posts authState to the UI thread, for callers that are not already on it.
     */
    private void UIAuthState(final boolean isSuccess) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                authState(isSuccess);
            }
        });
    }

    /**
     * 授权成功之后，显示的UI改变
     */
    private void authState(boolean isSuccess) {
        if (isSuccess) {
            barLinear.setVisibility(View.GONE);
            WarrantyBar.setVisibility(View.GONE);
            againWarrantyBtn.setVisibility(View.GONE);
            // moduld_id is set before saveNode because saveNode copies it into module_id.
            if (faceIdStatus.equals("0")) {  //未验证进入这个方法  开始保存节点
                moduld_id = "身份证认证";
                saveNode();
                hou_ti_rl.setVisibility(View.GONE);
                contentRel.setVisibility(View.VISIBLE);
            } else if (faceIdStatus.equals("1") || faceIdStatus.equals("2")) {
                // For statuses "1" and "2" the card upload area stays hidden and only the liveness
                // entry is shown.
                hou_ti_rl.setVisibility(View.VISIBLE);
                contentRel.setVisibility(View.GONE);
            } else {
                hou_ti_rl.setVisibility(View.GONE);
                contentRel.setVisibility(View.VISIBLE);
            }
        } else {
            // The panel stays visible with the error text, and the retry button reruns network()
            // from the first stage.
            barLinear.setVisibility(View.VISIBLE);
            WarrantyBar.setVisibility(View.GONE);
            againWarrantyBtn.setVisibility(View.VISIBLE);
            contentRel.setVisibility(View.GONE);
            WarrantyText.setText("联网授权失败！请检查网络或找服务商");
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.loading_layout_isVerticalBtn:
                // Flips the orientation flag; initData refreshes the label to match.
                isVertical = isVertical ? false : true;
                initData();
                break;
            case R.id.loading_front:
                // Both storage and camera must be granted. Otherwise both are requested and the
                // scanner is not opened, so the user taps again after granting.
                if (ContextCompat.checkSelfPermission(LoadingActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                        PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(LoadingActivity.this, Manifest.permission.CAMERA) ==
                        PackageManager.PERMISSION_GRANTED) {   //拥有就直接拍摄
                    intent = new Intent(LoadingActivity.this, IDCardScanActivity.class);
                    // Side 0 asks the scanner for the front; the scanner's result carries "side"
                    // back, and onActivityResult uses it to pick which image view and path to
                    // fill.
                    intent.putExtra("side", 0);
                    intent.putExtra("isvertical", isVertical);
                    startActivityForResult(intent, INTO_IDCARDSCAN_PAGE);
                } else {
                    ActivityCompat.requestPermissions(LoadingActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, TAKE_PHOTO_REQUEST_CODE);
                }

                break;
            case R.id.loading_back:
                if (ContextCompat.checkSelfPermission(LoadingActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                        PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(LoadingActivity.this, Manifest.permission.CAMERA) ==
                        PackageManager.PERMISSION_GRANTED) {   //拥有就直接拍摄
                    intent = new Intent(LoadingActivity.this, IDCardScanActivity.class);
                    // Side 1 marks the back scan, so its result is stored under type "2" and shown
                    // in loading_back.
                    intent.putExtra("side", 1);
                    intent.putExtra("isvertical", isVertical);
                    startActivityForResult(intent, INTO_IDCARDSCAN_PAGE);
                } else {
                    ActivityCompat.requestPermissions(LoadingActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, TAKE_PHOTO_REQUEST_CODE);
                }

                break;
            case R.id.btn_top_up: //上传按钮
                if (ContextCompat.checkSelfPermission(LoadingActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                        PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(LoadingActivity.this, Manifest.permission.CAMERA) !=
                        PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(LoadingActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, TAKE_PHOTO_REQUEST_CODE);
                } else {   //有就执行方法
                    // The front is checked before the back, so a user missing both sees only the
                    // front prompt.
                    if (TextUtils.isEmpty(positivePath)) {
                        Toast.makeText(LoadingActivity.this, "请上传身份证正面", Toast.LENGTH_SHORT).show();
                    } else {
                        if (TextUtils.isEmpty(reversePath)) {
                            Toast.makeText(LoadingActivity.this, "请上传身份证反面", Toast.LENGTH_SHORT).show();
                        } else {
                            // moduld_id is set before saveOut, which reports the exit node with
                            // it.
                            moduld_id = "身份证认证";
                            saveOut();
                            // Resetting isFront and rebuilding pathList lets uploadComplete treat
                            // the first success as the front, at index 0, and the second as the
                            // back, at index 1.
                            isFront = true;
                            pathList.clear();
                            pathList.add(positivePath);
                            pathList.add(reversePath);
                            idUpdate(pathList.get(0));
                        }
                    }

                }
                break;
            case R.id.btn_houti:  //后提人脸识别
                // Opens liveness detection directly; its result comes back under
                // PAGE_INTO_LIVENESS.
                Intent intent1 = new Intent(this, LivenessActivity.class);
                startActivityForResult(intent1, PAGE_INTO_LIVENESS);
                break;
            case R.id.loading_layout_againWarrantyBtn:
                // Retry restarts licensing from the ID-card stage, even if the earlier ID-card
                // fetch had succeeded.
                network();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == INTO_IDCARDSCAN_PAGE && resultCode == RESULT_OK) {
            // The same byte array is both written to disk through byte2File, which sets
            // positivePath or reversePath, and decoded for the on-screen preview.
            if (data.getIntExtra("side", 0) == 0) {
                byte[] idfront = data.getByteArrayExtra("idcardImg");
                Bitmap bmImg = BitmapFactory.decodeByteArray(idfront, 0, idfront.length);
                byte2File(idfront, "1");
                loading_front.setImageBitmap(bmImg);
            } else {
                byte[] idback = data.getByteArrayExtra("idcardImg");
                Bitmap bmImg = BitmapFactory.decodeByteArray(idback, 0, idback.length);
                byte2File(idback, "2");
                loading_back.setImageBitmap(bmImg);
            }
            //人脸识别
        } else if (requestCode == PAGE_INTO_LIVENESS && resultCode == RESULT_OK) {
            // Liveness output (result text, image bytes and detail data) is forwarded unchanged to
            // LivenessResultActivity, and this screen then finishes.
            String result = data.getStringExtra("result");
            byte[] imageDate = data.getByteArrayExtra("imageDate");
            String detalDate = data.getStringExtra("detalDate");

            Intent iten = new Intent(LoadingActivity.this, LivenessResultActivity.class);
            iten.putExtra("result", result);
            iten.putExtra("imageDate", imageDate);
            iten.putExtra("detalDate", detalDate);
            startActivityForResult(iten, 1);
            finish();
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            finish();
        }
    }

    /**
     * 图片上传
     */
    private void idUpdate(String path) {

        // Sends the file at path with type "1" and the current user id; the reply reaches
        // uploadComplete, which chains the back upload or the verification request.
        BaseApplication ba = (BaseApplication) this.getApplication();
        DataHandler.sendUploadRequest(this, false, uploadComplete, path, "1", "" + ba.getUser_2().getId());
    }

    private Handler uploadComplete = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what 200 is handled, so a failed upload never moves the front/back state
            // forward. The first success goes to uuidFront and the second to uuidBack, and only
            // the second one calls initBorrow(). The back upload is sent only after the front
            // reply succeeds, so the replies arrive in that order.
            if (msg.what == 200) {
                String flag = msg.getData().getString("filename");
                if (isFront) {
                    isFront = false;
                    uuidFront = msg.getData().getString("filename");
                    idUpdate(pathList.get(1));
                } else {
                    uuidBack = msg.getData().getString("filename");
                    isBack = true;
                    initBorrow();
                }
            }
        }
    };

    /**
     * 身份证认证
     */
    private void initBorrow() {
        // Request code "218" carries the user id and both uploaded file names; it is sent only for
        // a logged-in user, and its reply goes to handBid.
        Map<String, String> map = DataHandler.getNewParameters("218");
        BaseApplication ba = (BaseApplication) this.getApplication();
        if (ba.getUser_2().isLogged()) {
            map.put("userId", ba.getUser_2().getId());
            map.put("ocr1", uuidFront);
            map.put("ocr2", uuidBack);
            DataHandler.sendPostRequest(requen, map, this, handBid, true, false);

        }
    }

    private Handler handBid = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // An error value of -1 is treated as success. It shows the server message, opens
            // liveness detection and switches the layout to the liveness button. Any other value
            // makes no UI change here.
            JSONObject js = (JSONObject) msg.obj;
            try {
                if (js.getInt("error") == -1) {
                    Toast.makeText(LoadingActivity.this, js.getString("msg"), Toast.LENGTH_SHORT).show();
                    //完成上传的任务后，跳转到活体检测界面
                    startActivityForResult(new Intent(LoadingActivity.this, LivenessActivity.class), PAGE_INTO_LIVENESS);
                    contentRel.setVisibility(View.GONE);
                    hou_ti_rl.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        ;
    };

    /**
     * Compresses the bitmap as JPEG at quality 100 into the private files directory. The path is
     * recorded as front for type "1" and back for any other type, and only after the write and
     * close succeed.
     */
    public void saveBitmapFile(Bitmap bitmap, String type) {
        //图片保存到应用私有目录
        String mSaveDir = getFilesDir().getAbsolutePath();
        File dir = new File(mSaveDir);
        if (!dir.exists()) {
            dir.mkdir();//创建一个文件夹
        }
        // The file name is "MT" followed by year, month, day, seconds and milliseconds, then
        // ".jpg".
        SimpleDateFormat t = new SimpleDateFormat("yyyyMMddssSSS");
        String mFilename = "MT" + t.format(new Date()) + ".jpg";
        File file = new File(mSaveDir, mFilename);
        BufferedOutputStream bos;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
            if (type.equals("1")) {
                positivePath = file.getPath();
            } else {
                reversePath = file.getPath();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 将二进制转换成图片上传
     */
    public void byte2File(byte[] buf, String type) {
        BufferedOutputStream bos = null;
        FileOutputStream fos = null;
        //图片保存到应用私有目录
        try {
            String mSaveDir = getFilesDir().getAbsolutePath();
            File dir = new File(mSaveDir);
            if (!dir.exists()) {
                dir.mkdir();//创建一个文件夹
            }
            SimpleDateFormat t = new SimpleDateFormat("yyyyMMddssSSS");
            String mFilename = "MT" + t.format(new Date()) + ".jpg";
            // Builds the same location as the File created below, from the directory plus a slash
            // plus the generated name.
            String pa = mSaveDir + "/" + mFilename;
            if (type.equals("1")) {
                positivePath = pa;
            } else {
                reversePath = pa;
            }
            File file = new File(mSaveDir, mFilename);

            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            bos.write(buf);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Streams are closed in finally so they are released even when the write throws.
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    TelephonyManager telephonyManager;
    ArrayList<String> imei;
    String serialnum = "";

    //处理os需要拿序列号
    @TargetApi(Build.VERSION_CODES.M)
    private void inTelephone() {
        imei = new ArrayList<String>();
        try {
            telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                for (int slot = 0; slot < telephonyManager.getPhoneCount(); slot++) {
                    String imeiId = telephonyManager.getDeviceId(slot);
                    imei.add(imeiId);
                }
            } else {
                String imeiId = telephonyManager.getDeviceId();
                imei.add(imeiId);
            }
            mtype = android.os.Build.MODEL; // 手机型号
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            // SystemProperties is reached by reflection to read "ro.serialno", with "unknown" as
            // the default when the property is absent.
            serialnum = (String) (get.invoke(c, "ro.serialno", "unknown"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set just before saveNode or saveOut and sent as module_id.
     */
    private String moduld_id;  //模块Id

    /**
     * 节点保存
     */
    private void saveNode() {
        // Reports entering the module as request "226" with direction "in". The imei list is sent
        // through ArrayList.toString, so two slots become "[id1, id2]", and a null mtype becomes
        // "null".
        Map<String, String> map = DataHandler.getNewParameters("226");
        BaseApplication ba = (BaseApplication) this.fa.getApplication();
        if (ba.getUser_2().isLogged()) {
            map.put("user_id", ba.getUser_2().getId());
            map.put("device_id", "" + imei);
            map.put("product_name", "好易借");
            map.put("device_brands", "" + mtype);
            map.put("module_id", "" + moduld_id);
            map.put("src_type", "2");
            map.put("direction", "in");
            // A null body makes Volley send a GET to the URL built from the parameter map.
            JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(map), null, succeedSaveNode, error);
            // 50000 ms timeout, one retry and a backoff multiplier of 1.0, so the retry waits the
            // same 50000 ms.
            request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
            requen.add(request);
        }
    }

    /**
     * Same report as saveNode but with direction "out", sent when the user starts the upload.
     */
    private void saveOut() {
        Map<String, String> map = DataHandler.getNewParameters("226");
        BaseApplication ba = (BaseApplication) this.fa.getApplication();
        if (ba.getUser_2().isLogged()) {
            map.put("user_id", ba.getUser_2().getId());
            map.put("device_id", "" + imei);
            map.put("product_name", "好易借");
            map.put("device_brands", "" + mtype);
            map.put("module_id", "" + moduld_id);
            map.put("src_type", "2");
            map.put("direction", "out");
            JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(map), null, succeedSaveNode, error);
            request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
            requen.add(request);
        }
    }

    /**
     * 保存节点接口成功与否处理
     */
    private Response.Listener<JSONObject> succeedSaveNode = new Response.Listener<JSONObject>() {
        public void onResponse(JSONObject jobj) {

            Log.e("打印226接口身份证返回值", "" + jobj.toString());
            try {
                // -1 means success and shows nothing. -3 and every other error code show the
                // server message as a toast.
                if (JSONManager.getError(jobj) != -1) {
                    if (JSONManager.getError(jobj) == -3) {
                        Toast.makeText(fa, JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        Toast.makeText(LoadingActivity.this.fa, JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
                    }
                }

            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    };
    private Response.ErrorListener error = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            // Volley failures for node reports are handed to DataHandler.errorHandler.
            DataHandler.errorHandler(fa, error);
        }
    };

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

}
