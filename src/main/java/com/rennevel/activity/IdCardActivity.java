/*
 * Lets a logged-in user view and upload three identity-card images: front, back and head photo. On
 * start it requests list 213 for the user, assigns the first three returned items to the three
 * slots by position, and keeps each item's sign, name and stored image. Tapping a slot whose sign
 * is non-null records that slot in type. It also asks for storage and camera permission if needed
 * and shows an action sheet for taking a photo or picking one from the gallery. The chosen file is
 * uploaded through DataHandler, and when that finishes with what 200, request 157 sends the
 * returned file name with the slot's sign and the reply is shown as a toast.
 */
package com.rennevel.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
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
import com.rennevel.engine.DataHandler;
import com.rennevel.entity.HaoYiJieIdCardBean;
import com.rennevel.manager.ImageManager;
import com.rennevel.manager.JSONManager;
import com.rennevel.manager.L;
import com.rennevel.manager.PersonUtils;
import com.rennevel.manager.ToastManager;
import com.rennevel.manager.UIManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The type field is state shared across the whole flow: onClick sets it, onActivityResult reads it
 * to choose the ImageView, and upload reads it to choose the sign.
 */
public class IdCardActivity extends BaseActivity implements View.OnClickListener {

    private TextView finish_tv;
    private ImageView back_left, id_card_head, id_card_positive, id_card_back;

    /**
     * Request code passed with every permission request made in onClick, both from the slot taps
     * and from the take-photo entry.
     */
    private static final int TAKE_PHOTO_REQUEST_CODE = 4;

    public static File cropPhotoFile;

    public static final String SD_STORAGE_DIR_NAME = "hzcf6.0";

    private Dialog dialog;

    private Context context;

    //存储路径
    private String path;
    private ArrayList<String> picList = new ArrayList<>();
    private RequestQueue requen;
    /**
     * Holds every item from the last 213 response in order, including any beyond the third; it is
     * cleared before each refill.
     */
    public List<HaoYiJieIdCardBean> mLata;
    private HaoYiJieIdCardBean idCardBean;
    private TextView id_card_positive_tv, id_card_back_tv, id_card_head_tv;

    private String type = "1";//限制type 1: 正面；2：反面；3：头像
    private String urlOne, urlTwo, urlThree;//地址集合
    /**
     * A null sign makes a tap on that slot show a toast instead of opening the picker; a non-null
     * sign is the value sent with that slot's uploaded image.
     */
    private String positiveSign, backSign, headSign;//身份证标志
    /**
     * Sign of the slot whose upload most recently completed; upload's handler sets it just before
     * uploadComplete reads it.
     */
    private String uploadSign;

    private Map<String, Object> mData;
    private Map<String, String> ChecDeskMap;

    private String positivePath;//正面图片上传路径
    private String backPath;//反面图片上传路径
    private String headPath;//头像图片上传路径


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Colouring the status bar needs API 21, so older versions keep the default bar.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.hyj_blue));
        }
        setContentView(R.layout.hyj_id_card_activity);
        // Shared Volley queue from the application, used for both the 213 list request and the 157
        // request.
        requen = BaseApplication.getInstance().getRequestQueue();
        id_card_head = (ImageView) findViewById(R.id.id_card_head);
        id_card_positive = (ImageView) findViewById(R.id.id_card_positive);
        id_card_back = (ImageView) findViewById(R.id.id_card_back);
        back_left = (ImageView) findViewById(R.id.back_left);
        finish_tv = (TextView) findViewById(R.id.finish_tv);
        id_card_positive_tv = (TextView) findViewById(R.id.id_card_positive_tv);
        id_card_back_tv = (TextView) findViewById(R.id.id_card_back_tv);
        id_card_head_tv = (TextView) findViewById(R.id.id_card_head_tv);
        back_left.setOnClickListener(this);
        finish_tv.setOnClickListener(this);

        //照片选择器
        View view = View.inflate(this, R.layout.layout_actionsheet, null);
        // One dialog serves all three slots; which slot it is for is told apart by type, which is
        // set before show().
        dialog = UIManager.getActionSheet(this, view);

        id_card_positive.setOnClickListener(this);
        id_card_head.setOnClickListener(this);
        id_card_back.setOnClickListener(this);

        // Created before initData so that the response handler can clear and fill it.
        mLata = new ArrayList<>();
        initData();
    }


    /**
     * Builds request 213 with the user id and queues it only when the user is logged in. If not,
     * nothing loads and all three signs stay null, so every slot tap shows the toast instead of
     * the picker.
     */
    private void initData() {
        Map<String, String> map = DataHandler.getNewParameters("213");
        BaseApplication ba = (BaseApplication) fa.getApplication();
        if (ba.getUser_2().isLogged()) {
            map.put("id", ba.getUser_2().getId());

            JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(map), null, succeedRespon, error);
            // Gives a 50000 ms initial timeout and one retry; with a backoff multiplier of 1, the
            // retry's timeout doubles to 100000 ms.
            request.setRetryPolicy(new DefaultRetryPolicy(
                    50000,
                    1, 1));
            requen.add(request);
        }
    }

    /**
     * An error value of -1 is success. Both -3 and any other code only toast the server message
     * and leave the slots untouched.
     */
    private Response.Listener<org.json.JSONObject> succeedRespon = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject jobj) {
            mData = JSONManager.getMapForJson(jobj);
            if (JSONManager.getError(jobj) == -1) {
                try {
                    //  清除上一个数据
                    mLata.clear();
                    // itemMapList must be present; if it is missing, getJSONArray throws a
                    // JSONException, which is only printed.
                    int len = jobj.getJSONArray("itemMapList").length();
                    if (len > 0) {
                        for (int i = 0; i < len; i++) {
                            // The array is looked up again for each element, and fastjson parses
                            // each element from its JSON text into a bean.
                            idCardBean = JSON.parseObject(jobj.getJSONArray("itemMapList").get(i).toString(), HaoYiJieIdCardBean.class);
                            // Position decides the slot: 0 is front, 1 is back, 2 is head. For
                            // example, a list of four fills all three slots and the fourth item
                            // only goes into mLata.
                            if (i == 0) {
                                positiveSign = idCardBean.getSign();
                                // A null image name leaves the earlier url in place rather than
                                // clearing it.
                                if (idCardBean.getImageFileName() != null) {
                                    urlOne = idCardBean.getImageFileName();
                                }
                                id_card_positive_tv.setText(idCardBean.getName());
                            } else if (i == 1) {
                                backSign = idCardBean.getSign();
                                if (idCardBean.getImageFileName() != null) {
                                    urlTwo = idCardBean.getImageFileName();
                                }
                                id_card_back_tv.setText(idCardBean.getName());
                            } else if (i == 2) {
                                if (idCardBean.getImageFileName() != null) {
                                    urlThree = idCardBean.getImageFileName();
                                }
                                id_card_head_tv.setText(idCardBean.getName());
                                headSign = idCardBean.getSign();
                            }
                            mLata.add(idCardBean);
                        }

                        // Images load only after the loop, so each slot shows its final url,
                        // turned into a full address by PersonUtils.getImgPath.
                        if (urlOne != null) {
                            ImageManager.getInstance().displayImage(PersonUtils.getImgPath(urlOne), id_card_positive, ImageManager.getUserImageOptions());
                        }
                        if (urlTwo != null) {
                            ImageManager.getInstance().displayImage(PersonUtils.getImgPath(urlTwo), id_card_back, ImageManager.getUserImageOptions());
                        }
                        if (urlThree != null) {
                            ImageManager.getInstance().displayImage(PersonUtils.getImgPath(urlThree), id_card_head, ImageManager.getUserImageOptions());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (JSONManager.getError(jobj) == -3) {
                Toast.makeText(fa, JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(fa, JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
            }
        }
    };


    /**
     * Network and HTTP failures for request 213 are all handed to DataHandler.errorHandler with
     * fa.
     */
    private Response.ErrorListener error = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            DataHandler.errorHandler(fa, error);
        }
    };


    /**
     * Handles the back and finish buttons, the three slot images, and the action-sheet ids
     * action_take and action_pick.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_left:
                finish();
                break;
            case R.id.finish_tv:
                finish();
                break;
            case R.id.id_card_positive:
                // type is set before the sign check, so it changes even when the toast is shown
                // and no picker opens.
                type = "1";
                // positiveSign stays null when the list has no first item or has not loaded yet.
                if (positiveSign == null) {
                    Toast.makeText(this, "您已上传", Toast.LENGTH_SHORT).show();
                } else {
                    // The action sheet opens even while permissions are being requested. The camera
                    // itself is only started once the camera permission is granted.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                            || ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(
                                this,
                                new String[]{
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.CAMERA
                                },
                                TAKE_PHOTO_REQUEST_CODE);
                    }
                    dialog.show();

                }

                break;
            case R.id.id_card_back:
                // Same flow as the front slot, for the back image with type 2 and backSign.
                type = "2";
                if (backSign == null) {
                    Toast.makeText(this, "您已上传", Toast.LENGTH_SHORT).show();
                } else {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                            || ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(
                                this,
                                new String[]{
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.CAMERA
                                },
                                TAKE_PHOTO_REQUEST_CODE);
                    }
                    dialog.show();

                }

                break;
            case R.id.id_card_head:
                // Same flow as the front slot, for the head photo with type 3 and headSign.
                type = "3";
                if (headSign == null) {
                    Toast.makeText(this, "您已上传", Toast.LENGTH_SHORT).show();
                } else {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                            || ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(
                                this,
                                new String[]{
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.CAMERA
                                },
                                TAKE_PHOTO_REQUEST_CODE);
                    }
                    dialog.show();
                }

                break;
            case R.id.action_take: {
                // Camera permission is checked again here. If it is missing, it is requested and
                // the camera is not started on this tap, but the sheet is still dismissed below.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, TAKE_PHOTO_REQUEST_CODE);
                } else if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    // The photo is written to the root of external storage; mkdir runs only if
                    // that directory does not exist.
                    String mSaveDir = Environment.getExternalStorageDirectory().getAbsolutePath();
                    File dir = new File(mSaveDir);
                    if (!dir.exists()) {
                        dir.mkdir();
                    }
                    // The name is MT, then a timestamp made of year, month, day, seconds and
                    // milliseconds, then .jpg.
                    SimpleDateFormat t = new SimpleDateFormat("yyyyMMddssSSS");
                    String mFilename = "MT" + t.format(new Date()) + ".jpg";


                    // path is kept in a field because the camera returns no file path;
                    // onActivityResult reads it for request code 1.
                    path = mSaveDir + "/" + mFilename;
                    File file = new File(mSaveDir, mFilename);
                    Uri imageFileUri = Uri.fromFile(file);
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
                    // Request code 1 marks a camera capture; the full-size image goes to the file
                    // URI given as EXTRA_OUTPUT.
                    startActivityForResult(intent, 1);
                } else {
                    Toast.makeText(IdCardActivity.this, "sdcard不可用", Toast.LENGTH_SHORT)
                            .show();
                }

                dialog.dismiss();
            }
            break;
            case R.id.action_pick: {
                // Request code 2 is the gallery pick; onActivityResult treats any code other than
                // 1 as a pick.
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, 2);

                dialog.dismiss();
            }
            break;
            default:
                break;
        }
    }


    /**
     * Cancelled results are ignored. Both branches upload the file first, then store its path in
     * the field for the current type and show the local file in that slot's ImageView.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                // The upload starts before the slot path is recorded. The slot's sign is taken
                // from type when the upload is sent.
                upload(path);
                if (type.equals("1")) {
                    positivePath = path;
                    ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(path), id_card_positive);
                } else if (type.equals("2")) {
                    backPath = path;
                    ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(path), id_card_back);
                } else if (type.equals("3")) {
                    headPath = path;
                    ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(path), id_card_head);
                }
            } else {
                Uri selectedImage = geturi(data);
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver()
                        .query(selectedImage, filePathColumn, null, null, null);
                // Only the first row is read; its DATA column gives the image's file path, which
                // is then uploaded.
                cursor.moveToFirst();

                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String picturePath = cursor.getString(columnIndex);
                upload(picturePath);
                if (type.equals("1")) {
                    positivePath = picturePath;
                    ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(picturePath), id_card_positive);
                } else if (type.equals("2")) {
                    backPath = picturePath;
                    ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(picturePath), id_card_back);
                } else if (type.equals("3")) {
                    headPath = picturePath;
                    ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(picturePath), id_card_head);
                }
            }
        }
    }


    /*
        * 将 file:// 图片地址转换为媒体库中的 content:// 地址
        */
    private Uri geturi(android.content.Intent intent) {
        // Returns the intent's URI unchanged unless it is a file URI whose MIME type contains
        // image/; the intent must carry both data and a type.
        Uri uri = intent.getData();
        String type = intent.getType();
        if (uri.getScheme().equals("file") && (type.contains("image/"))) {
            String path = uri.getEncodedPath();
            if (path != null) {
                path = Uri.decode(path);
                ContentResolver cr = getContentResolver();
                StringBuilder buff = new StringBuilder();
                // The selection is (_data=?) with the decoded path bound as its argument, so the
                // path is never spliced into the query text.
                buff.append("(")
                        .append(MediaStore.Images.ImageColumns.DATA)
                        .append("=")
                        .append("?")
                        .append(")");
                Cursor cur = cr.query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.ImageColumns._ID},
                        buff.toString(), new String[]{path}, null);
                int index = 0;
                assert cur != null;
                cur.moveToFirst();
                // If several rows match, the last row's _ID wins; with no match, index stays 0.
                while (!cur.isAfterLast()) {
                    index = cur.getColumnIndex(MediaStore.Images.ImageColumns._ID);
                    // set _id value
                    index = cur.getInt(index);
                    cur.moveToNext();
                }
                if (index != 0) {
                    Uri uri_temp = Uri
                            .parse("content://media/external/images/media/" + index);
                    if (uri_temp != null) {
                        uri = uri_temp;
                    }
                }
                cur.close();
            }
        }
        return uri;
    }

    /**
     * Reads the sign from type now and captures it in a final local, so it stays tied to this slot
     * even if type changes before the upload finishes. For example, type 2 sends backSign. The
     * user id goes to sendUploadRequest as a string.
     */
    private void upload(String path) {
        BaseApplication ba = (BaseApplication) getApplication();
        final String sign = type.equals("1") ? positiveSign : type.equals("2") ? backSign : type.equals("3") ? headSign : "";
        DataHandler.sendUploadRequest(this, false, new Handler() {
            public void handleMessage(Message msg) {
                // uploadSign is set before forwarding, so uploadComplete reads the sign of the
                // upload whose message it is handling.
                uploadSign = sign;
                uploadComplete.handleMessage(msg);
            }
        }, path, "1", "" + ba.getUser_2().getId());
    }

    /**
     * Created on the main thread by the field initializer, so it runs there; any what value other
     * than 200 is dropped.
     */
    private Handler uploadComplete = new Handler() {
        public void handleMessage(Message msg) {

            if (msg.what == 200) {
                // The server-side file name from the message bundle is sent to request 157 as
                // items.
                String image = msg.getData().getString("filename");

                ChecDeskMap = DataHandler.getNewParameters("157");
                ChecDeskMap.put("userId", ((BaseApplication) getApplication()).getUser_2().getId());
                // The sign is the one captured for the slot when this upload was sent.
                String sign = uploadSign;
                // String concatenation turns a null sign into the text null.
                ChecDeskMap.put("sign", sign + "");//type  标记图片类型使用sign值传回
                ChecDeskMap.put("items", image);
                System.out.println("image---------" + image);
                JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(ChecDeskMap), null, successLisen1, errListen);
                requen.add(request);
            }
        }
    };

    private Response.Listener<JSONObject> successLisen1 = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            try {
                // An error value of -1 means success. Any other value goes to errListen, which
                // logs it and tells the user.
                if (response.getInt("error") == -1) {
                    ToastManager.show(IdCardActivity.this, response.getString("msg"));
                } else {
                    errListen.onErrorResponse(new VolleyError("请求出现错误"));
                }
            } catch (Exception e) {
                // A missing error or msg key, or any other exception, is reported the same way as
                // a non-success reply.
                e.printStackTrace();
                errListen.onErrorResponse(new VolleyError("请求出现错误"));
            }
        }
    };
    /**
     * Shared failure path for network errors and non-success 157 replies: it logs the message and
     * shows a retry toast.
     */
    private Response.ErrorListener errListen = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            L.d("activityHHH", "error: " + error.getMessage());
            ToastManager.show(IdCardActivity.this, "上传失败，请重试");
        }
    };
}
