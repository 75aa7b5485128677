/*
 * Runs the profile screen for the signed-in user: it shows the avatar from the "imageUrl1" extra,
 * offers a camera/album action sheet from two buttons, and logs out from a third. A chosen photo
 * reaches onActivityResult, which hands it to MediaManager. MediaManager answers through handler,
 * where a what of 3 carries the cropped file's path, and that path is uploaded. uploadComplete
 * then shows the new image, stores its file name on the shared User and triggers a
 * UserRefreshManager refresh. The dialog field is shared, so a sheet must be opened before its
 * camera or album entry is clicked.
 */
package com.rennevel.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.engine.DataHandler;
import com.rennevel.entity.StuffInApply;
import com.rennevel.entity.User;
import com.rennevel.manager.ImageManager;
import com.rennevel.manager.MediaManager;
import com.rennevel.manager.PersonUtils;
import com.rennevel.manager.TitleManager;
import com.rennevel.manager.ToastManager;
import com.rennevel.manager.UIManager;
import com.rennevel.manager.UserRefreshManager;
import com.rennevel.utils.FileUtils;
import com.rennevel.view.CircleImageView;
import com.rennevel.view.LoadStatusBox;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的界面详细信息的页面
 * 
 */

public class MyInfoActivity extends BaseActivity implements
		View.OnClickListener{
	
	private User user;
	private LoadStatusBox loadbox;
	private ArrayList<StuffInApply> list;
	private List<Map<Long,String>> commit;
	/**
	 * Request code sent with the storage-and-camera permission request that both sheet-opening
	 * clicks make.
	 */
	private static final int TAKE_PHOTO_REQUEST_CODE = 4;// 权限申请请求码
	private Button okey_bt;

	private Map<String,String> MyQrMap;
	/**
	 * Server root, captured when the activity is built; a bare file name returned by the upload is
	 * appended to it to form a displayable URL.
	 */
	private String DOMAIN=DataHandler.DOMAIN;

	private Button upload_bt;
	private Dialog dialog;
	private Bitmap bm;
	private CircleImageView mHead;
	private String imghead;
	private String imageUrl;

	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_myinfo);
		//设置状态栏透明
		if (Build.VERSION.SDK_INT >= 21) {  
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
		// The avatar URL comes from the launching Intent, not from the User object, and findViews
		// passes it through PersonUtils.getImgPath before display.
		imageUrl = getIntent().getStringExtra("imageUrl1");
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this,  null,
				R.string.tv_myinfo,
				true, 0, R.string.tv_back, 0);

	}


	String SDPath = FileUtils.ROOTPATH;

	private String uploadFile = SDPath +"/hzcf6.0/a2.jpg" ;
	private String srcPath = SDPath +"/hzcf6.0/hzcf6.0_crop_20141021175745.jpg" ;
	// 上传的URL地址
	private String actionUrl = DOMAIN+"/app/uploadUserPhoto";

	private String requestURL1;
	private String userId = "";
	private String type = "1";

	@Override
	protected void findViews() {
		// Both userId here and user below come from getUser_2, so this method needs that call to
		// return a non-null User.
		userId = ((BaseApplication) getApplication()).getUser_2().getId();

		requestURL1 = DOMAIN+"/app/uploadUserPhoto";

		okey_bt = (Button) findViewById(R.id.okey_bt);
		okey_bt.setOnClickListener(this);

		upload_bt = (Button) findViewById(R.id.upload_bt);
		upload_bt.setOnClickListener(this);
		mHead = (CircleImageView) findViewById(R.id.myinfo_head_iv);
		// 得到登录用户
		BaseApplication base = (BaseApplication) getApplication();
		user = base.getUser_2();
		// A logged-in user gets the avatar from imageUrl; the printed line logs the User's own
		// head image, which is not what is displayed. Otherwise the expired-login dialog is shown
		// instead.
		if (user.isLogged()) {// 已登
			System.out.println(DOMAIN+user.getHeadImg()+"-----------头像");
			ImageManager.getInstance().displayImage(
					PersonUtils.getImgPath(imageUrl), mHead,
					ImageManager.getUserImageOptions());

		} else {
			UIManager.getLoginDialog(this,
					R.string.please_login_expired);
		}
		super.findViews();

	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Codes 0 and 1 are forwarded whatever the result code, so MediaManager decides how to
		// treat a cancel; it reports the result back through handler.
		if (requestCode == 0
				|| requestCode == 1) {// 拍照/相册
			MediaManager.onActivityResult(this, handler, requestCode,
					resultCode, data);
		}
		if (resultCode == RESULT_OK) {
			if (requestCode == 100) {
				ArrayList<StuffInApply> stuff = data.getParcelableArrayListExtra("stuff");
				list.clear();
				for(StuffInApply tp:stuff){
					for(int i =0;i<commit.size();i++){
						// A returned item counts as committed when any map in commit has its id as
						// a key, and break stops at the first match. Example: commit [{7:"a"}] and
						// returned ids 7 and 9 mark only 7.
						if(commit.get(i).keySet().contains(tp.getId())){
							tp.setCommit(true);
							break;
						}
					}
				}
				// The old contents were cleared above, so list ends up holding exactly the
				// returned items.
				list.addAll(stuff);
			}
		}
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myinfo_head_iv:// 点击头像
			/** Android 6.0以后动态申请权限 */
			if (ContextCompat.checkSelfPermission(MyInfoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
					||ActivityCompat. checkSelfPermission(MyInfoActivity.this, Manifest.permission.CAMERA) != PackageManager. PERMISSION_GRANTED) {
				// The permission request is asynchronous, so the action sheet below opens right
				// away, before the user has answered.
				ActivityCompat.requestPermissions(MyInfoActivity. this,
						new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},TAKE_PHOTO_REQUEST_CODE);
			}
			View view1 = View.inflate(MyInfoActivity.this,
					R.layout.layout_actionsheet, null);
			// Each open replaces dialog, so the camera and album cases dismiss the most recently
			// shown sheet.
			dialog = UIManager.getActionSheet(this, view1);
			dialog.show();
			break;
		case R.id.action_take:// 相机
			MediaManager.getPhotoFromCamera(this);
			dialog.dismiss();
			break;

		case R.id.upload_bt:// 点击上传按钮
			/** Android 6.0以后动态申请权限 */
			if (ContextCompat.checkSelfPermission(MyInfoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
					||ActivityCompat. checkSelfPermission(MyInfoActivity.this, Manifest.permission.CAMERA) != PackageManager. PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(MyInfoActivity. this,
						new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},TAKE_PHOTO_REQUEST_CODE);
			}
			View view2 = View.inflate(MyInfoActivity.this,
					R.layout.layout_actionsheet, null);
			dialog = UIManager.getActionSheet(this, view2);
			dialog.show();
			break;

		case R.id.action_pick:// 相册
			MediaManager.getPhotoFromAlbum(this);
			dialog.dismiss();
			break;
		case R.id.okey_bt:
			// Logout clears the stored user, broadcasts a refresh with -1 and the "已退出" text, then
			// closes this screen.
			BaseApplication app = BaseApplication.getInstance();
			app.clearUserInfo();
			UserRefreshManager.getInstance().refresh(
					-1, "已退出");
			this.finish();
		}
	}


	private final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// 裁剪完成后上传头像
			if (msg.what == 3) {
				// The cropped image's path arrives in msg.obj. It is uploaded with the fixed value
				// "1" and the current user's id, and the reply is routed to uploadComplete.
				String path = (String) msg.obj;
				BaseApplication ba = (BaseApplication)getApplication();
				DataHandler.sendUploadheadRequest(MyInfoActivity.this, false,
						uploadComplete, path,"1",ba.getUser_2().getId()+"");
			}
		}
	};
	private Handler uploadComplete = new Handler() {
		@Override
		public void handleMessage(Message message) {
			if (message.what == 200) {
				// On 200 the reply's "filename" is relative. It is shown with DOMAIN in front, but
				// stored on the User without it.
				imghead = DOMAIN +message.getData().getString("filename");
				ImageManager.getInstance().displayImage(
						imghead, mHead,
						ImageManager.getNewsHeadOptions());
				user.setHeadImg( message.getData().getString("filename"));
				UserRefreshManager.getInstance().refresh(
						-1, "");
			}
			// The toast runs for every reply, success or not, so each reply message must carry a
			// non-null obj.
			ToastManager.show(MyInfoActivity.this, message.obj
					.toString());
		}

	};

}
