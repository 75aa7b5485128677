/*
 * Shows and edits the signed-in user's profile. onCreate asks the server for the account data
 * (request code "3"), and the handler field parses the reply into accountInfo and then runs
 * getView and updateView to fill the form. The choice fields open a shared bottom wheel dialog,
 * and the place of registration opens a two-wheel province/city dialog; both keep their choice in
 * the *Pos fields or in accountInfo. The save button in the action bar checks the form and sends
 * everything back as request "24". A tap on the avatar starts a camera or album pick, and the
 * result comes back through onActivityResult, then handImage, then upload.
 */
package com.rennevel.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.adapter.CityWheelAdapter;
import com.rennevel.adapter.NameIdWheelAdapter;
import com.rennevel.engine.DataHandler;
import com.rennevel.entity.AccountInforamtion;
import com.rennevel.entity.City;
import com.rennevel.entity.NameId;
import com.rennevel.entity.User;
import com.rennevel.manager.IdcardUtils;
import com.rennevel.manager.ImageManager;
import com.rennevel.manager.L;
import com.rennevel.manager.MediaManager;
import com.rennevel.manager.PersonUtils;
import com.rennevel.manager.StringManager;
import com.rennevel.manager.ToastManager;
import com.rennevel.manager.UIManager;
import com.rennevel.view.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * 个人信息界面
 */
public class AccountInfoActivity extends BaseActivity2 implements OnClickListener {
    /**
     * 存放 Account_Security信息的 SharedPreference 名称
     */
    public static final String accountSP = "account_security";

    /**
     * One wheel dialog serves sex, education, marriage, car and house; showSingleWheel builds it
     * on first use.
     */
    private WheelView singleWheel;
    private Dialog singleWheelPop;
    /**
     * Confirm button of the single wheel dialog; its listener is replaced on every showSingleWheel
     * call so that it writes to the field that opened the dialog.
     */
    private View sure;
    private WheelView proWheel;
    private WheelView cityWheel;
    /**
     * Adapter for the cities of the chosen province, rebuilt on each province change and read when
     * the location dialog first opens to find the saved city.
     */
    private CityWheelAdapter adpCity;
    /**
     * Cities of the province now on proWheel; the location confirm button reads names from it by
     * the city wheel index.
     */
    private List<City> citys;

    /**
     * Null until the first server reply is parsed; the save button and updateView do nothing while
     * it is null.
     */
    private AccountInforamtion accountInfo;
    private TextView spSex;
    private TextView spCar, spLocation, spEdu, spHouse, spMary;
    private EditText realName, idNo, age;

    private Dialog selectLocation, uploadPhoto;
    /**
     * Wheel indexes into the matching lists of accountInfo (sex: 0 男, 1 女); saveInfo turns them
     * back into ids.
     */
    private int sexPos, eduPos, marryPos, carPos, housePos;
    private String image;

    /**
     * Sends the profile request first and fills only the avatar and user name now; every other
     * field waits for handler to receive the reply.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_info);
        Map<String, String> map = DataHandler.getNewParameters("3");
        BaseApplication ba = (BaseApplication) getApplication();
        map.put("id", "" + ba.getUser_2().getId());
        // The reply arrives on handler, which is the only place accountInfo is set.
        DataHandler.sendTrueRequest(requen, map, this, handler, true);
        User user = BaseApplication.getInstance().getUser_2();
        CircleImageView userImage = (CircleImageView) findViewById(R.id.userImage);
        ImageManager.getInstance().displayImage(PersonUtils.getImgPath(user.getHeadImg()), userImage,
                ImageManager.getNewsHeadOptions());
        userImage.setOnClickListener(this);
        TextView userName = (TextView) findViewById(R.id.userName);
        userName.setText(user.getUsername());
        findViewById(R.id.toSecurity).setOnClickListener(this);
        findViewById(R.id.toBank).setOnClickListener(this);
        findViewById(R.id.toPromote).setOnClickListener(this);
    }

    /**
     * Sets the title and a right-hand 保存 button that starts saveInfo.
     */
    @Override
    protected void onPreActionBar() {
        setActivityTitle(R.string.account_info);
        setRightMenuMode(9);
        getRightView().setText("保存");
        getRightView().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the first reply there are no lists to map positions to ids, so the tap is
                // ignored.
                if (accountInfo != null)
                    saveInfo();
            }
        });
    }

    /**
     * Must run before updateView and saveInfo, which use these fields without checking them for
     * null.
     */
    private void getView() {
        spSex = (TextView) findViewById(R.id.account_sex);
        spCar = (TextView) findViewById(R.id.account_car);
        spLocation = (TextView) findViewById(R.id.account_location);
        spEdu = (TextView) findViewById(R.id.account_education);
        spHouse = (TextView) findViewById(R.id.account_house);
        spMary = (TextView) findViewById(R.id.account_marrige);
        realName = (EditText) findViewById(R.id.real_name);
        idNo = (EditText) findViewById(R.id.account_identity);
        age = (EditText) findViewById(R.id.age);
    }

    /**
     * Wires the choice fields and, only when base info was saved before, fills them and sets each
     * *Pos to the saved value so that the wheels open on it.
     */
    public void updateView() {
        if (accountInfo != null) {
            spCar.setOnClickListener(this);
            spHouse.setOnClickListener(this);
            spMary.setOnClickListener(this);
            spEdu.setOnClickListener(this);
            spSex.setOnClickListener(this);
            spLocation.setOnClickListener(this);
            List<NameId> educationsList = accountInfo.getEducationsList();
            List<NameId> marryList = accountInfo.getMaritalsList();
            List<NameId> carList = accountInfo.getCarList();
            List<NameId> houseList = accountInfo.getHousesList();
            // With no saved base info the fields stay empty, and the empty-text checks in saveInfo
            // make the user pick each one.
            if (accountInfo.isAddBaseInfo()) {
                realName.setText(accountInfo.getRealName());
                spSex.setText(accountInfo.getSex());
                // Any value other than 女 counts as 男 (index 0).
                sexPos = "女".equals(accountInfo.getSex()) ? 1 : 0;
                age.setText("" + accountInfo.getAge());
                // The shown ID number is masked; because handler disables this field in the same
                // case, saveInfo sends the unmasked accountInfo.getIdNo() rather than this text.
                idNo.setText(StringManager.getIdentityStar(accountInfo.getIdNo()));
                // 文化程度
                eduPos = getTargetObject(educationsList, accountInfo.getHigtestEdu());
                // An id not in the list gives index 0, so the first entry is shown instead.
                spEdu.setText(educationsList.get(eduPos).getName());
                // 婚姻情况
                marryPos = getTargetObject(marryList, accountInfo.getMaritalStatus());
                spMary.setText(marryList.get(marryPos).getName());
                // 购车情况
                carPos = getTargetObject(carList, accountInfo.getCarStatus());
                spCar.setText(carList.get(carPos).getName());
                // 购房情况
                housePos = getTargetObject(houseList, accountInfo.getHousrseStatus());
                spHouse.setText(houseList.get(housePos).getName());
                // 户口所在地
                List<NameId> provinceList = accountInfo.getProvinceList();
                int provincePos = getTargetObject(provinceList, accountInfo.getRegistedPlacePro());
                // 城市
                List<City> cityList = accountInfo.getCityList();
                // A City holding only the saved city id serves as the search key;
                // Collections.binarySearch uses City's own ordering and expects cityList sorted by
                // it.
                City thisCity = new City();
                thisCity.setId(accountInfo.getRegistedPlaceCity());
                int cityPos = Collections.binarySearch(cityList, thisCity);
                spLocation.setText(provinceList.get(provincePos).getName() + "-" + cityList.get(cityPos).getName());
            }
        }
    }

    /**
     * Linear scan that returns the index of the first entry with the given id, or 0 when none
     * matches or the list is empty, so the caller always gets a usable index for a non-empty list.
     */
    private int getTargetObject(List<NameId> group, int id) {
        for (int i = 0; i < group.size(); i++) {
            if (group.get(i).getId() == id)
                return i;
        }
        return 0;
    }

    /**
     * Fills the shared wheel with the list for the tapped field and opens it on the stored index,
     * for example eduPos 2 shows the third education entry.
     */
    private void showSingleWheel(final int id) {
        if (singleWheelPop == null)
            createSingleWheel();
        // Sex has no server list, so a two-item list is built whose indexes match sexPos.
        List<NameId> list = new ArrayList<NameId>();
        int showPosition = 0;
        switch (id) {
            case R.id.account_sex:
                list.add(new NameId("男", 0));
                list.add(new NameId("女", 1));
                showPosition = sexPos;
                break;
            case R.id.account_education:
                list = accountInfo.getEducationsList();
                showPosition = eduPos;
                break;
            case R.id.account_marrige:
                list = accountInfo.getMaritalsList();
                showPosition = marryPos;
                break;
            case R.id.account_car:
                list = accountInfo.getCarList();
                showPosition = carPos;
                break;
            case R.id.account_house:
                list = accountInfo.getHousesList();
                showPosition = housePos;
                break;
        }
        // Any id outside these cases leaves the list empty and the position 0.
        singleWheel.setViewAdapter(new NameIdWheelAdapter(this, list));
        singleWheel.setCurrentItem(showPosition);
        // The new listener captures this call's id, so confirming updates only the field that
        // opened the dialog.
        sure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wheel index is stored as is; saveInfo looks up the id at this index in the
                // same list.
                int curPos = singleWheel.getCurrentItem();
                switch (id) {
                    case R.id.account_sex:
                        sexPos = curPos;
                        spSex.setText(sexPos == 0 ? "男" : "女");
                        break;
                    case R.id.account_education:
                        eduPos = curPos;
                        spEdu.setText(accountInfo.getEducationsList().get(curPos).getName());
                        break;
                    case R.id.account_marrige:
                        marryPos = curPos;
                        spMary.setText(accountInfo.getMaritalsList().get(curPos).getName());
                        break;
                    case R.id.account_car:
                        carPos = curPos;
                        spCar.setText(accountInfo.getCarList().get(curPos).getName());
                        break;
                    case R.id.account_house:
                        housePos = curPos;
                        spHouse.setText(accountInfo.getHousesList().get(curPos).getName());
                        break;
                }
                singleWheelPop.dismiss();
            }
        });
        singleWheelPop.show();
    }

    /**
     * Builds the dialog once; later calls reuse it and only swap the adapter and the confirm
     * listener.
     */
    private void createSingleWheel() {
        View content = View.inflate(this, R.layout.single_wheel_view, null);
        singleWheel = ((WheelView) content.findViewById(R.id.wheel));
        sure = content.findViewById(R.id.sure);
        content.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                singleWheelPop.dismiss();
            }
        });
        singleWheelPop = UIManager.getBottomShowDialog(this, content);
    }

    /**
     * The location dialog is built and placed on the saved province and city only on first use;
     * later calls just show it again, so the wheels keep the user's last choice.
     */
    private void showLocationDialog() {
        if (selectLocation == null) {
            View dialogView = View.inflate(this, R.layout.select_city, null);
            selectLocation = UIManager.getBottomShowDialog(this, dialogView);
            dialogView.findViewById(R.id.sure).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The chosen ids go straight into accountInfo, which is where saveInfo reads
                    // the place of registration from.
                    accountInfo.setRegistedPlacePro(proWheel.getViewAdapter().getItemId(proWheel.getCurrentItem()));
                    accountInfo
                            .setRegistedPlaceCity((cityWheel.getViewAdapter().getItemId(cityWheel.getCurrentItem())));
                    spLocation.setText(accountInfo.getProvinceList().get(proWheel.getCurrentItem()).getName() + "-"
                            + citys.get(cityWheel.getCurrentItem()).getName());
                    selectLocation.dismiss();
                }
            });
            dialogView.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectLocation.dismiss();
                }
            });
            proWheel = (WheelView) dialogView.findViewById(R.id.province);
            // Province wheel indexes match the entries of getProvinceList, which the confirm
            // button relies on for the name.
            proWheel.setViewAdapter(new NameIdWheelAdapter(this, accountInfo.getProvinceList()));
            cityWheel = (WheelView) dialogView.findViewById(R.id.city);
            OnWheelChangedListener provinceChanged = new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    // Keeps only the cities whose province_id equals the chosen province id, in
                    // list order; for example, province id 5 keeps every city with province_id 5.
                    int proId = accountInfo.getProvinceList().get(newValue).getId();
                    citys = new ArrayList<City>();
                    for (City nd : accountInfo.getCityList()) {
                        if (proId == nd.getProvince_id())
                            citys.add(nd);
                    }
                    adpCity = new CityWheelAdapter(AccountInfoActivity.this, citys);
                    cityWheel.setViewAdapter(adpCity);
                    // Every province change resets the city wheel to its first city.
                    cityWheel.setCurrentItem(0);
                }
            };
            proWheel.addChangingListener(provinceChanged);
            int proCurPos = getTargetObject(accountInfo.getProvinceList(), accountInfo.getRegistedPlacePro());
            proWheel.setCurrentItem(proCurPos);
            // Without saved base info the province wheel starts on index 1, not on the 0 that
            // getTargetObject gave.
            if (!accountInfo.isAddBaseInfo())
                proWheel.setCurrentItem(1);
            // The wheel fires its listener only when it moves, so the city list of the province it
            // stands on is built here, also when it stays on the first one.
            provinceChanged.onChanged(proWheel, proCurPos, proWheel.getCurrentItem());
            // Moves the city wheel to the saved city id if the chosen province's list holds it;
            // otherwise it stays on the first city.
            for (int x = 0; x < adpCity.getItemsCount(); x++) {
                if (accountInfo.getRegistedPlaceCity() == adpCity.getItemId(x)) {
                    cityWheel.setCurrentItem(x);
                    break;
                }
            }
            selectLocation.show();
        } else
            selectLocation.show();
    }

    /**
     * The avatar, navigation rows, location and the two photo actions are handled here; any other
     * clicked id is taken as one of the wheel choice fields.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.userImage:
                View view = View.inflate(this, R.layout.layout_actionsheet, null);
                // The action sheet is inflated anew on each avatar tap, and uploadPhoto holds the
                // latest one so that the photo actions can close it.
                uploadPhoto = UIManager.getActionSheet(AccountInfoActivity.this, view);
                uploadPhoto.show();
                break;
            case R.id.toPromote:
                startActivity(new Intent(this, PromoteActivity.class));
                break;
            case R.id.toBank:
                startActivity(new Intent(this, CreditSetActivity.class));
                break;
            case R.id.toSecurity:
                startActivity(new Intent(this, AccountSecurityActivity.class));
                break;
            case R.id.account_location:
                showLocationDialog();
                break;
            case R.id.action_take:
                // The photo returns through onActivityResult.
                MediaManager.getPhotoFromCamera(this);
                uploadPhoto.dismiss();
                break;
            case R.id.action_pick:
                MediaManager.getPhotoFromAlbum(this);
                uploadPhoto.dismiss();
                break;
            default:
                showSingleWheel(id);
                break;
        }

    }

    /**
     * Checks the fields in form order and stops at the first empty or invalid one with a toast;
     * only when all pass is the request sent, and success closes the screen.
     */
    private void saveInfo() {
        Map<String, String> map = DataHandler.getNewParameters("24");
        String str = realName.getText().toString();
        // Only the name is trimmed, so a name of spaces is refused while the other text checks
        // accept whitespace.
        if (str.trim().equals("")) {
            ToastManager.showShort(this, "姓名不能为空");
            return;
        }
        map.put("realName", str);
        // A choice field counts as filled once its text is not empty, which is only after
        // updateView or a wheel confirm has set it.
        if (spSex.getText().toString().equals("")) {
            ToastManager.showShort(this, "请选择性别");
            return;
        }
        // sexPos is the wheel index, 0 for 男 and 1 for 女, so the value sent is 1 or 2.
        map.put("sex", "" + (sexPos + 1));
        // Age is sent as typed; only emptiness is checked here.
        str = age.getText().toString();
        if (str.equals("")) {
            ToastManager.showShort(this, "请填写年龄");
            age.requestFocus();
            return;
        }
        map.put("age", str);
        str = idNo.getText().toString();
        // An enabled field means no saved base info, so the typed number must pass
        // IdcardUtils.validateCard.
        if (idNo.isEnabled()) {
            if (str.equals("") || !IdcardUtils.validateCard(str)) {
                ToastManager.showShort(this, "请填写正确的身份证号");
                return;
            }
            map.put("idNo", str);
        } else
            map.put("idNo", accountInfo.getIdNo());
        if (spEdu.getText().toString().equals("")) {
            ToastManager.showShort(this, "请选择文化程度");
            return;
        }
        // Each choice is sent as the id of the entry at its stored wheel index, not as the shown
        // name.
        map.put("higtestEdu", "" + accountInfo.getEducationsList().get(eduPos).getId());
        if (spLocation.getText().toString().equals("")) {
            ToastManager.showShort(this, "请选择户口所在地");
            return;
        }
        // Both ids come from accountInfo, as loaded or as set by the location dialog's confirm
        // button.
        map.put("registedPlaceCity", "" + accountInfo.getRegistedPlaceCity());
        map.put("registedPlacePro", "" + accountInfo.getRegistedPlacePro());
        if (spMary.getText().toString().equals("")) {
            ToastManager.showShort(this, "请选择婚姻情况");
            return;
        }
        map.put("maritalStatus", "" + accountInfo.getMaritalsList().get(marryPos).getId());
        if (spCar.getText().toString().equals("")) {
            ToastManager.showShort(this, "请选择购车情况");
            return;
        }
        map.put("CarStatus", "" + accountInfo.getCarList().get(carPos).getId());
        if (spHouse.getText().toString().equals("")) {
            ToastManager.showShort(this, "请选择购房情况");
            return;
        }
        map.put("housrseStatus", "" + accountInfo.getHousesList().get(housePos).getId());
        BaseApplication ba = (BaseApplication) getApplication();
        map.put("id", "" + ba.getUser_2().getId());
        // The reply handler does not read the message; it shows the success toast and closes the
        // activity.
        DataHandler.sendTrueRequest(requen, map, this, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                ToastManager.showShort(AccountInfoActivity.this, "保存成功");
                finish();
            }
        }, true);
    }

    /**
     * Receives the profile reply as a JSONObject, maps it to AccountInforamtion through its JSON
     * text, and then builds the form.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONObject job = (JSONObject) msg.obj;
            accountInfo = JSON.parseObject(job.toString(), AccountInforamtion.class);
            L.d("AccountInfoActivity", "enclosing_method() " + accountInfo.toString());
            ((TextView) $(R.id.real_name))
                    .setText(StringUtils.isBlank(accountInfo.getRealName()) ? "" : accountInfo.getRealName());
            ((TextView) $(R.id.account_identity))
                    .setText(StringUtils.isBlank(accountInfo.getIdNo()) ? "" : accountInfo.getIdNo());
            // With saved base info, name and ID number are locked, so saveInfo sends the stored ID
            // number instead of the field.
            if (accountInfo.isAddBaseInfo()) {
                findViewById(R.id.real_name).setEnabled(false);
                findViewById(R.id.account_identity).setEnabled(false);
            }
            // accountInfo is set above, which updateView needs before it can fill anything.
            getView();
            updateView();
        }
    };

    /**
     * Passes every activity result to MediaManager, which reports a picked photo on handImage.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        MediaManager.onActivityResult(this, handImage, requestCode, resultCode, data);
    }

    private final Handler handImage = new Handler() {
        public void handleMessage(Message msg) {
            // what 3 carries the image path as a String in obj; that path is uploaded at once for
            // the current user, and the reply goes to upload.
            if (msg.what == 3) {
                // 上传头像
                image = (String) msg.obj;
                User user = BaseApplication.getInstance().getUser_2();
                DataHandler.sendUploadheadRequest(AccountInfoActivity.this, false, upload, image, "1", user.getId()
                        + "");
            }
        }
    };

    /**
     * Handles the upload reply; only what 200 counts, and any other code leaves the avatar as it
     * was.
     */
    private Handler upload = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 200) {
                ImageView userImage = (ImageView) findViewById(R.id.userImage);
                User user = BaseApplication.getInstance().getUser_2();
                // The new file name is stored on the shared user, so other screens reading
                // getUser_2 see the new avatar.
                user.setHeadImg(msg.getData().getString("filename"));
                // RESULT_OK tells the calling screen that the avatar changed.
                setResult(RESULT_OK);
                ImageManager.getInstance().displayImage(PersonUtils.getImgPath(user.getHeadImg()), userImage,
                        ImageManager.getUserImageOptions());
            }
        }
    };
}
