/*
 * Shows an invitation reward screen for the logged-in user. It builds a QR code from the user's
 * spread link, and a long press saves that image as a JPEG to external storage, asking for write
 * permission first if needed. It also fetches up to ten reward messages and cycles them through a
 * ticker. The ticker has three parts: initListen fills mList and calls updateUI; updateUI starts
 * an updateThread, which stores the shared index through updateIndex and posts message 1 every
 * three seconds; mHandler then animates user_list out and back in, showing mList.get(index).
 */
package com.rennevel.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.engine.DataHandler;
import com.rennevel.entity.WinningList;
import com.rennevel.manager.JSONManager;
import com.rennevel.manager.TitleManager;
import com.rennevel.utils.EncodingUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvitationRewardActivity extends BaseActivity implements View.OnClickListener{
    private TextView rules_tv1;
    private String recommend1;
    public List<WinningList> winList;
    protected RequestQueue requen;
    private Map<String, Object> mData;
    private Button btn_share;
    private LinearLayout ll_shre_red;
    private TextView tv_share;
    private TextView user_list;
    private LinearLayout user_ll;
    /**
     * Ticker texts, appended once per response by initListen and read both by the main-thread
     * handler and by the background updateThread.
     */
    private List<String> mList;
    private updateThread mThread;
    /**
     * Position in mList of the text being shown; updateThread writes it through updateIndex, and
     * updateUI and the animation-end callback read it on the main thread.
     */
    private int index = 0;
    private String url;
    private ImageView iv_qr_code;
    /**
     * QR image built in initView, kept so that onRequestPermissionsResult can save the same image
     * after the user grants access.
     */
    Bitmap bitmap;
    private ImageView iv_01;
    private RelativeLayout rl_onClick;
    /**
     * Request code matched in onRequestPermissionsResult to tell this permission prompt apart from
     * any other.
     */
    private static final int My_WRITE_EXTERNAL_STORAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	setContentView(R.layout.activity_invitation_reward_change);

	TitleManager.setVisable(this, TitleManager.leftIds[0], 0, "邀请奖励", true);

	mList = new ArrayList<String>();
	getIntent().getExtras();

	requen = Volley.newRequestQueue(this);

	// initData has to run before initView, because initView encodes url into the QR code.
	initData();
	initView();
	// The fetch starts after the views exist, since its listener writes to user_list and user_ll.
	request();

    }

    private void initData() {
        // The logged-in user's spread link, which becomes the content of the QR code.
        url = (String) BaseApplication.getInstance().getUser_2().getSpreadLink();
    }

    private void initView() {
	btn_share = (Button) findViewById(R.id.btn_share);
	ll_shre_red = (LinearLayout) findViewById(R.id.ll_shre_red);
	tv_share = (TextView) findViewById(R.id.tv_share);
	user_ll = (LinearLayout) findViewById(R.id.user_ll);
	btn_share.setOnClickListener(this);
	ll_shre_red.setOnClickListener(this);
	tv_share.setOnClickListener(this);
	user_list = (TextView) findViewById(R.id.user_list);
        rules_tv1 = (TextView) findViewById(R.id.rules_tv1);

        iv_01= (ImageView) findViewById(R.id.iv_01);

        //保存二维码图片到本地
        iv_qr_code = (ImageView) findViewById(R.id.iv_qr_code);
        Bitmap logoBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.newapplogo);
        // The logo bitmap goes to createQRCode along with the link, and the result is 600 by 600
        // pixels.
        bitmap = EncodingUtils.createQRCode(url,600,600,logoBitmap);
        iv_qr_code.setImageBitmap(bitmap);
        rl_onClick= (RelativeLayout) findViewById(R.id.rl_onClick);
        rl_onClick.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // 首先判断是否具有权限
                if (ContextCompat.checkSelfPermission(InvitationRewardActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // 请求权限
                    ActivityCompat.requestPermissions(InvitationRewardActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, My_WRITE_EXTERNAL_STORAGE);
                    // the save follows in onRequestPermissionsResult once it is granted
                } else {
                    saveImage(bitmap);
                }
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });

        // The rules text is replaced only when the caller passed a recomd extra; otherwise the
        // layout's own text stays.
        if(getIntent().getStringExtra("recomd")!=null){
            recommend1=getIntent().getStringExtra("recomd");
            rules_tv1.setText(recommend1);
        }


    }

    /**
     * Writes bmp as a quality-100 JPEG into an img folder at the root of external storage, named
     * after the current time in milliseconds. For example, a save at millisecond value 1234 lands
     * in img/1234.jpg, so repeated saves do not overwrite each other.
     */
    public void saveImage(Bitmap bmp) {

         File appDir = new File(Environment.getExternalStorageDirectory(), "img");
        // The result of mkdir is not checked; if the folder cannot be made, the FileOutputStream
        // below throws FileNotFoundException, which is only logged, and no toast is shown.
        if(!appDir.exists()){
             appDir.mkdir();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
             FileOutputStream fos = new FileOutputStream(file);
             bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
             fos.flush();
             fos.close();
             Toast.makeText(this, "已保存到本机目录", Toast.LENGTH_SHORT).show();
            // 最后通知图库更新
             sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        } catch (FileNotFoundException e) {
             e.printStackTrace();
        } catch (IOException e) {
             e.printStackTrace();
        }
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

	JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(params), null, initListen, DataHandler.getEor(this));

	requen.add(request);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The save runs only for this screen's request code with the first result granted; a
        // denial does nothing here.
        if (requestCode == My_WRITE_EXTERNAL_STORAGE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            saveImage(bitmap);
        }
    }

    @Override
    protected void findViews() {}

    // 获取奖劢多条数据处理函数
    private Response.Listener<JSONObject> initListen = new Response.Listener<JSONObject>() {

	@Override
	public void onResponse(JSONObject jobj) {
	    // The reply is read two ways: as a map for the isOpen flag, and as raw JSON for the list.
	    mData = JSONManager.getMapForJson(jobj);

	    // An error code of -1 is the success case here. Any other code, or an isOpen value other
	    // than "true", shows the server's message as a toast instead.
	    if (JSONManager.getError(jobj) == -1 && mData.get("isOpen").toString().equals("true")) {

		    try {
			JSONArray userList = (JSONArray) jobj.getJSONArray("list");
			int len = jobj.getJSONArray("list").length();

			if (len > 0) {
			    for (int i = 0; i < len; i++) {
				Map<String, String> userInfo = new HashMap<String, String>();
				JSONObject object = userList.optJSONObject(i);
				// A missing message field makes get throw JSONException, which is caught below;
				// entries added before it stay in mList, but updateUI is then never called.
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
		Toast.makeText(InvitationRewardActivity.this, JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
	    }

	}
    };

    @Override
    public void onClick(View view) {
	switch (view.getId()) {

	default:
	    break;
	}
    }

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
		    // The first leg slides user_list up by one row height, and the second brings it from
		    // one row below back to zero. With a 60 px row it goes 0 to -60, jumps to 60, then
		    // returns to 0, each leg taking 250 ms.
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
			    // The text is swapped when the first leg ends, while the view is out of sight, so
			    // the new text slides in.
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

	    // Each pass first stores i as the shown index through updateIndex, then sleeps; setting
	    // isStop ends the loop at its next check.
	    while (!isStop && updateIndex(i) != -1) {
		    try {
			Thread.sleep(time);
			// Advance and wrap: with three messages, i runs 0, 1, 2, 0 and so on. The next loop
			// check stores the new i right after the post, while the handler reads index only when
			// the first 250 ms leg ends.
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

}
