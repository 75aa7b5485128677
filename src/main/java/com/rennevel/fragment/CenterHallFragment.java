/*
 * Shows a header that depends on login state, with the user's balance, credit details and shortcut
 * buttons, plus a grid of shortcuts whose contents are saved to a file. On the first onStart,
 * initView finds the views in the host activity and registers with UserRefreshManager. Every
 * onStart then reloads the grid list from the file, or writes the default items when the file
 * can't be read. A long press on a grid item removes it and rewrites the file, and a tap past the
 * last item opens AddFeaturesActivity, whose result replaces the list. The refresh button asks
 * UserRefreshManager to verify the login, and the refresh callback redraws the header and reports
 * the outcome.
 */
package com.rennevel.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.activity.ActivitysActivity;
import com.rennevel.activity.AddFeaturesActivity;
import com.rennevel.activity.CreditRatingActivity;
import com.rennevel.activity.LoginActivity;
import com.rennevel.activity.MoreActivity;
import com.rennevel.activity.MyInfoActivity;
import com.rennevel.activity.PromoteActivity;
import com.rennevel.activity.ToolkitActivity;
import com.rennevel.activity.WebViewActivity;
import com.rennevel.activity.WithdrawCashActivity;
import com.rennevel.adapter.GridAdapter;
import com.rennevel.engine.DataService;
import com.rennevel.entity.GridEntity;
import com.rennevel.entity.User;
import com.rennevel.manager.ImageManager;
import com.rennevel.manager.PersonUtils;
import com.rennevel.manager.ToastManager;
import com.rennevel.manager.UIManager;
import com.rennevel.manager.UserRefreshManager;
import com.rennevel.utils.FileUtils;
import com.rennevel.view.CircleImageView;

import java.io.File;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class CenterHallFragment extends Fragment implements AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener,View.OnClickListener,UserRefreshManager.Refresh{

	private static final String TAG = "SlidingMenuFragment";
	/**
	 * File holding the serialised grid item list; read in each onStart and rewritten after each
	 * deletion.
	 */
	public static final String griddata = FileUtils.ROOTPATH+"/hzcf/griddata.bat";
	
	public FragmentActivity fa;
	public FragmentManager fm;
	private GridView gridview;
	private GridAdapter adapter;
	private ArrayList<GridEntity> data =null;
	private TextView btn_user_login;
	private ImageView ic_calculator,ic_information;
	
	
	/**
	 * Guards initView so the views are looked up and the refresh listener is registered only on
	 * the first onStart.
	 */
	private boolean isInit;
	private CircleImageView mHeadImageView;	
	private ImageView ic_qrcode,ic_creditRating,tv_refresh;
	private ImageView ic_vip_img;
	private TextView ic_recharge,ic_advance;
	private ImageView ic_creditLimit_apply;
	/**
	 * Views shown only while a user is logged in; initData shows or hides all of them together.
	 */
	private List<View> uiSwitchList;
	/**
	 * Set when the refresh button starts a verification and cleared in refresh, so a second tap
	 * during a pending check does nothing and only manual refreshes give feedback.
	 */
	private boolean isManually;//是否手动刷新
	private User user;
	@Override
	public void onAttach(Activity activity) {
		Log.d(TAG, "#########onAttach##########");
		// Stored before super.onAttach; initView finds every view through this activity rather
		// than through the fragment's own view.
		fa = (FragmentActivity) activity;
		fm = getFragmentManager();	
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "########onCreateView###########");
		return inflater.inflate(R.layout.layout_menu, container, false);
	}
	@Override
	public void onStart() {
		Log.d(TAG, "########onStart###########");
		super.onStart();
		// initView must run first because it creates data; without it the addAll calls below would
		// act on a null list.
		if(!isInit){
			isInit = true;
			initView();
		}
		if(data!=null)
			data.clear();
		ArrayList<GridEntity> local_data = (ArrayList<GridEntity>)FileUtils.readObjectFile(griddata);
		// A missing or unreadable file gives null: the file is deleted, the defaults from
		// DataService are saved in its place and shown.
		if(local_data==null){
			new File(griddata).delete();
			ArrayList<GridEntity> default_data = DataService.getGridItemData_2();
			FileUtils.saveFile(default_data, griddata);
			data.addAll(default_data);
		}else{
			data.addAll(local_data);
		}
		if(adapter!=null)
			adapter.notifyDataSetChanged();
	}
	
	
	private void initView() {
		ic_qrcode = (ImageView)fa.findViewById(R.id.ic_qrcode);
		ic_qrcode.setOnClickListener(this);
		ic_calculator = (ImageView)fa.findViewById(R.id.ic_calculator);
		ic_calculator.setOnClickListener(this);
		ic_information = (ImageView)fa.findViewById(R.id.ic_information);
		ic_information.setOnClickListener(this);
		
		mHeadImageView = (CircleImageView) fa.findViewById(R.id.btn_user_head);
		mHeadImageView.setOnClickListener(this);
		btn_user_login = (TextView)fa.findViewById(R.id.btn_user_login);
		ic_creditRating = (ImageView)fa.findViewById(R.id.ic_creditRating);
		fa.findViewById(R.id.ic_activitys).setOnClickListener(this);
		tv_refresh = (ImageView)fa.findViewById(R.id.tv_refresh);
		tv_refresh.setOnClickListener(this);
		tv_refresh.clearAnimation();
		ic_vip_img = (ImageView) fa.findViewById(R.id.ic_vip_img);
		ic_vip_img.setOnClickListener(this);
		
		ic_recharge = (TextView)fa.findViewById(R.id.ic_recharge);
		ic_recharge.setOnClickListener(this);
		ic_advance = (TextView)fa.findViewById(R.id.ic_advance);
		ic_advance.setOnClickListener(this);
		ic_creditLimit_apply = (ImageView)fa.findViewById(R.id.ic_creditLimit_apply);
		ic_creditLimit_apply.setOnClickListener(this);
		
		uiSwitchList = new LinkedList<View>();
		uiSwitchList.add(ic_creditRating);
		uiSwitchList.add(tv_refresh);
		uiSwitchList.add(ic_vip_img);
		uiSwitchList.add(fa.findViewById(R.id.chargeWrap));
		
		TextView ic_activitys_title = (TextView)fa.findViewById(R.id.ic_activitys_title);
		ic_activitys_title.setText(Html.fromHtml("<font color=#Fe8c19><u>"+"咨询公告"+"</u></font>"));
		// data is created once and shared with the adapter, so later code changes it in place
		// instead of reassigning it.
		data = new ArrayList<GridEntity>();
		gridview = (GridView) fa.findViewById(R.id.gridview);
		adapter = new GridAdapter(fa, data);
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(this);
		gridview.setOnItemLongClickListener(this);
		
		initData();
		
		UserRefreshManager.getInstance().addView(this);
	}

	void initData() {
		//获取用户 信息
		BaseApplication base = (BaseApplication) fa.getApplication();
		user = base.getUser_2();
		
		if(user.isLogged()){
			for(View view : uiSwitchList){
				view.setVisibility(View.VISIBLE);
			}
			btn_user_login.setText(PersonUtils.getGreeting()+"！"+user.getUsername());
			ic_vip_img.setImageResource(PersonUtils.getIsVipIcon(user.getVipStatus()));
			ImageManager.getInstance().displayImage(PersonUtils.getImgPath(user.getHeadImg()),mHeadImageView,ImageManager.getNewsHeadOptions());
			((TextView)fa.findViewById(R.id.ic_amount)).setText(Html.fromHtml(getAmountFromat(user.getAvailableBalance())));
			ImageManager.getInstance().displayImage(PersonUtils.getImgPath(user.getCreditRating()),ic_creditRating,ImageManager.getNewsHeadOptions());
			((TextView)fa.findViewById(R.id.ic_creditLimit)).setText(user.getCreditLimit());
		}else{
			// The logged-out state resets the greeting and avatar to their defaults, clears both
			// amounts and hides the switchable views.
			btn_user_login.setText(fa.getString(R.string.tv_menu_head));
			mHeadImageView.setImageResource(R.drawable.menu_no_login_header);
			((TextView)fa.findViewById(R.id.ic_creditLimit)).setText("");
			((TextView)fa.findViewById(R.id.ic_amount)).setText("");
			for(View view : uiSwitchList){
				view.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Formats with at most two decimals, no grouping and rounding toward negative infinity, and
	 * scales large values. 123456789 is at least 100000000, so 1.23456789 becomes "1.23亿". 56789
	 * becomes 5.6789 and "5.67万". 9999.999 stays below 10000 and prints "9999.99".
	 */
	public String getAmountFromat(double amount){
		DecimalFormat df = new DecimalFormat("###########0.00"); 
		df.setMaximumFractionDigits(2);
		df.setGroupingSize(0); 
		df.setRoundingMode(RoundingMode.FLOOR);
		return amount>=100000000 
				? df.format(amount*0.00000001)+"亿"
				: amount>=10000
					? df.format(amount/10000)+"万"
					: df.format(amount);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
		// Only positions inside data are deleted; returning false reports the long press as not
		// consumed.
		if (position <= data.size() - 1 && data.size()>0) {
			showItemLongClick(position);
		}
		return false;
	}

	void showItemLongClick(final int position) {
		ToastManager.showShort(getActivity(), "长按删除");
		clickDeleteItem(position);
	}

	/**
	 * Removes the item, refreshes the grid and saves the shorter list, so the deletion survives
	 * the reload in the next onStart.
	 */
	void clickDeleteItem(int position) {
		if(data!=null){
			data.remove(position);
			adapter.notifyDataSetChanged();
			FileUtils.saveFile(data, griddata);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions past the last data item open AddFeaturesActivity with the current list under
		// request code 1001. Any other position looks up its target class in DataService.classes
		// by the item's group_id and cls_id.
		if (position <= data.size() - 1) {// 跳转方法
			UIManager.switcher(fa, DataService.classes[data.get(position).group_id][data.get(position).cls_id]);
		} else {
			Intent intent = new Intent(fa, AddFeaturesActivity.class);
			intent.putExtra("data", data);
			startActivityForResult(intent, 1001);
		}
	}
	@Override
    public void onActivityResult( int requestCode, int resultCode, Intent intent )
    {
		
        
		// Only result code 1002 is handled: the list under the "data" extra replaces the grid
		// contents.
		if(resultCode==1002){
			if(intent!=null){
				Bundle bundle = intent.getExtras();
				if(bundle!=null){
					data.clear();
					data.addAll((ArrayList<GridEntity>)bundle.get("data"));
					adapter.notifyDataSetChanged();
				}
			}
			Log.d(null, "##############result--data="+data);
		}
		Log.d(null, "##############result--data="+data+";;resultCode="+resultCode);
        super.onActivityResult( requestCode, resultCode, intent );
    }
	 @Override
	public void onClick(View v) {
		 if(v.getId()==R.id.ic_activitys){
			 UIManager.switcher(fa, ActivitysActivity.class);
		 }else{
			 switch (v.getId()) {
			case R.id.btn_user_head:
				// Login state is read fresh from the application here, not from the cached user
				// field.
				if(!((BaseApplication) fa.getApplication()).getUser_2().isLogged()){
					UIManager.switcher(fa, LoginActivity.class);
				}else{
					startActivity(new Intent(getActivity(), MyInfoActivity.class));	
				}
				break;
			case R.id.ic_qrcode:
				UIManager.startActivity(fa, new Intent(getActivity(), PromoteActivity.class),1);
				break;
			case R.id.tv_refresh:
				// Starts a login verification and a spinning animation on the refresh icon, with a
				// linear interpolator for a steady rotation; the result arrives later through
				// refresh.
				if(!isManually){
					isManually = true;
					UserRefreshManager.getInstance().loginVerify();
					Animation operatingAnim = AnimationUtils.loadAnimation(fa, R.anim.update_loading_progressbar_anim);
					LinearInterpolator lir = new LinearInterpolator();
					operatingAnim.setInterpolator(lir);
					tv_refresh.startAnimation(operatingAnim);
				}				
				break;
			case R.id.ic_calculator:
				UIManager.startActivity(fa, new Intent(getActivity(), ToolkitActivity.class),3);
				break;
				case R.id.ic_information:
					UIManager.startActivity(fa, new Intent(getActivity(), MoreActivity.class),3);
				break;
				
			case R.id.ic_recharge:
				startActivity(new Intent(getActivity(), WebViewActivity.class));
				break;
				
			case R.id.ic_advance:
				startActivity(new Intent(getActivity(), WithdrawCashActivity.class));
				break;
				
			case R.id.ic_creditLimit_apply:
				startActivity(new Intent(getActivity(), CreditRatingActivity.class));
				break;
			default:
				break;
		} 
		 }
	}

	@Override
	public void refresh(int error,String msg) {
		// An error of -1 means the user data was updated, so the header is redrawn whether or not
		// the refresh was manual.
		if(error==-1)
			initData();
		// Feedback is given only for manual refreshes: a success toast for -1, a login-expired
		// dialog for -2 or -4, and otherwise the message supplied by the manager.
		if(isManually){
			isManually = false;
			if(error==-1)
				Toast.makeText(fa, "已更新至最新数据", Toast.LENGTH_SHORT).show();
			else{
				if(error==-2||error==-4){
					UIManager.getLoginDialog(fa, R.string.please_login_expired);
				}else
					Toast.makeText(fa, msg, Toast.LENGTH_SHORT).show();
			}
		}
	}


}
