/*
 * Lists application materials by name, each with a submitted or not-submitted label and a button
 * for adding that material. A tap records the row in curPosition, then either shows an action
 * sheet for type 1 or opens a file picker. The picked path is uploaded through DataHandler,
 * passing along the caller's Handler. getCurPositino tells the owner which row was tapped last,
 * and disDialog closes the action sheet.
 */
package com.rennevel.adapter;

import android.app.Dialog;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.dialog.OpenFileDialog;
import com.rennevel.engine.DataHandler;
import com.rennevel.entity.StuffInApply;
import com.rennevel.manager.L;
import com.rennevel.manager.UIManager;

import java.util.List;

public class ReviewListAdapter extends BaseAdapter{
	
	private List<StuffInApply> data;
	private LayoutInflater layout;
	private FragmentActivity context;
	private Handler handler;
	private Dialog dialog;
	/**
	 * Stays 0 until a button is tapped, then holds the most recently tapped row.
	 */
	private int curPosition;
	
	public ReviewListAdapter(FragmentActivity mContext,List<StuffInApply> list,Handler hand){
		context = mContext;
		layout = LayoutInflater.from(mContext);
		data = list;
		curPosition = 0;
		handler = hand;
		
	}
	public int getCurPositino(){
		
		return curPosition;
	}

	@Override
	public int getCount() {
		
		return data.size();
	}

	@Override
	public StuffInApply getItem(int position) {
		
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are the material's own id, taken through getItem.
		return getItem(position).getId();
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		
		ViewHolder vh;
		if(null == view){
			vh = new ViewHolder();
			view = layout.inflate(R.layout.list_review, null);
			vh.tv = (TextView) view.findViewById(R.id.tv_one);
			vh.mage = (TextView) view.findViewById(R.id.mage);
			vh.bn = (ImageButton) view.findViewById(R.id.bn);
			view.setTag(vh);
		}else{
			vh = (ViewHolder) view.getTag();
		}
		vh.tv.setText(data.get(position).getName());
		vh.mage.setText(data.get(position).isCommit() ? "已提交":"未提交");
		// A new listener is set on every bind, so a recycled row's button acts on its current
		// position rather than the row it was first created for.
		vh.bn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				curPosition = position;
				if(data.get(position).getType() == 1){
					// type 1 opens the action sheet instead of the file picker
					View view = View.inflate(context, R.layout.layout_actionsheet, null);
					dialog = UIManager.getActionSheet(context, view);
					dialog.show();
				}else{
					OpenFileDialog openFile = OpenFileDialog.getNewObj(data.get(position).getType());
					openFile.setOnSelFile(new OpenFileDialog.OnSelectFile() {
						
						@Override
						public void onSelectFile(String file) {
							L.d("*** file ****"+file);
							BaseApplication ba = (BaseApplication) context.getApplication();
							// The upload sends the chosen path, the material type and the
							// logged-in user's id, the last two as decimal strings.
							DataHandler.sendUploadRequest(context, false, handler, file, data.get(position).getType()+"", ba.getUser_2().getId()+"");
							
						}
					});
					
					openFile.show(context.getSupportFragmentManager(),null);
				}
			}
		});
		
		return view;
	}
	
	/**
	 * dialog only ever holds the type-1 action sheet, so this does not close the file picker.
	 * Before any action sheet exists, it does nothing.
	 */
	public void disDialog(){
		if(dialog != null)
			dialog.dismiss();
	}
	class ViewHolder{
		private TextView tv,mage;
		private ImageButton bn;
	}
}
