/*
 * Shows the logged-in user's name and photo on a settings screen and opens the profile screen when
 * the photo is tapped. The photo URL arrives in the "imageUrl1" extra and is passed on unchanged
 * under the same key.
 */
package com.rennevel.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.entity.User;
import com.rennevel.manager.ImageManager;
import com.rennevel.manager.PersonUtils;
import com.rennevel.manager.TitleManager;
import com.rennevel.view.CircleImageView2;

public class PersonSetActivity extends BaseActivity implements View.OnClickListener{

    private TextView userName_tv;
    private CircleImageView2 userPhoto_img;
    private String imageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // On Lollipop and later the status bar is drawn in lebo_blue; older versions keep the
            // default.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.lebo_blue));
        }
        setContentView(R.layout.activity_person_set);
        TitleManager.setVisable(this, TitleManager.leftIds[0], 0, "个人设置", true);
        imageUrl = getIntent().getStringExtra("imageUrl1");
        initView();
        initData();
    }

    private void initView() {
        userName_tv = (TextView) findViewById(R.id.userName_tv);
        userPhoto_img = (CircleImageView2) findViewById(R.id.userPhoto_img);
        userPhoto_img.setOnClickListener(this);
    }

    private void initData() {
    }

    @Override
    protected void onResume() {
        // Name and photo are reloaded each time the screen returns to the front, so a changed
        // username on the user object shows up on return. The photo still uses imageUrl from the
        // starting intent.
        super.onResume();
        User user = BaseApplication.getInstance().getUser_2();
        userName_tv.setText(user.getUsername());
        ImageManager.getInstance().displayImage(PersonUtils.getImgPath(imageUrl),
                userPhoto_img,ImageManager.getUserImageOptions());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.userPhoto_img:
                Intent it_image = new Intent(PersonSetActivity.this,MyInfoActivity.class);
                it_image.putExtra("imageUrl1",imageUrl);
                startActivity(it_image);
                break;
        }
    }

}
