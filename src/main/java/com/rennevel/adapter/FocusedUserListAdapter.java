/*
 * Lists followed users from Myfocused items. Each row shows an avatar loaded by ImageManager, the
 * user's name, a button that opens SendMessageActivity with that name, and a button that opens a
 * confirmation dialog. Confirming sends a request, built from DataHandler parameters plus the
 * item's id, through the adapter's own Volley queue. The reply handler then removes that item from
 * data and refreshes the list. The caller shares data with this adapter and can extend it through
 * addAll.
 */
package com.rennevel.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.rennevel.R;
import com.rennevel.activity.SendMessageActivity;
import com.rennevel.engine.DataHandler;
import com.rennevel.entity.Myfocused;
import com.rennevel.manager.ImageManager;
import com.rennevel.manager.Utils;
import com.rennevel.view.CircleImageView;
import com.rennevel.view.CusAlert;

import java.util.List;
import java.util.Map;

public class FocusedUserListAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	
	private Context context;
	
	private List<Myfocused> data;
	
	/**
	 * Created once in the constructor and shared by every request this adapter sends.
	 */
	private RequestQueue requen;

	public FocusedUserListAdapter(Context context, List<Myfocused> data) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.data = data;
		requen = Volley.newRequestQueue(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Myfocused getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are the followed record's id, not the list position.
		return data.get(position).getId();
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		ViewHolder vh;
		if (v == null){
			v = inflater.inflate(R.layout.list_user, null);
			vh = new ViewHolder();
			vh.email = (ImageButton) v.findViewById(R.id.email);
			vh.focus = (Button) v.findViewById(R.id.focus);
			vh.head = (CircleImageView) v.findViewById(R.id.head);
			vh.name = (TextView) v.findViewById(R.id.name);
			v.setTag(vh);
		} else
			vh = (ViewHolder) v.getTag();
		// Both listeners are set again on every bind, capturing this row's item and position, so a
		// recycled view never acts on the user it showed before.
		final Myfocused focus = getItem(position);
		ImageManager
				.getInstance()
				.displayImage(
						Utils.getImageUrl(focus.getAttention_user_photo()),
						vh.head, ImageManager.getNewsHeadOptions());
		vh.name.setText(focus.getAttention_user_name());
		vh.email.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent(context, SendMessageActivity.class);
				it.putExtra("receiverName", focus.getAttention_user_name());
				context.startActivity(it);
			}
		});
		
		vh.focus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getDialog(position);
			}
		});
		return v;
	}
	
	private class ViewHolder {
		
		CircleImageView head;
		
		TextView name;
		
		Button focus;
		
		ImageButton email;
	}
	/**
	 * Appends to the shared list without calling notifyDataSetChanged.
	 */
	public void addAll(List<Myfocused> list) {
		data.addAll(list);
	}
	/**
	 * Builds and shows the confirmation dialog for the entry at pos. The item is captured when the
	 * dialog is built, and the message and the removal both use it.
	 */
	private Dialog getDialog(final int pos) {
		final Myfocused item = data.get(pos);
		CusAlert.Builder cb = new CusAlert.Builder(context);
		cb.setPositiveButton(R.string.shi, new DialogInterface.OnClickListener() {
				
			@Override
			public void onClick(DialogInterface dialog,
					int which) {
				// The request carries the base parameters from DataHandler.getNewParameters plus
				// the item's id under "attentionId".
				Map<String, String> mp = DataHandler.getNewParameters("150");
				mp.put("attentionId", ""+item.getId());
				DataHandler.sendTrueRequest(requen,
						mp, context,
						new Handler() {
						// handleMessage does not inspect msg; whenever DataHandler delivers a
						// message to this handler, the captured item is removed and the list
						// redrawn.
						@Override
						public void handleMessage(Message msg) {
							// Removes the item captured when the dialog was built, wherever it
							// now sits in the list.
							data.remove(item);
							notifyDataSetChanged();
						}
				}, true);
				// The dialog closes as soon as the request is queued, without waiting for the
				// reply.
				dialog.dismiss();
			}
		});
		cb.setNegativeButton(R.string.dialog_cancle, new DialogInterface.OnClickListener() {
				
			@Override
			public void onClick(DialogInterface dialog,
					int which) {
				dialog.dismiss();
			}
		});
		cb.setMessage("确定取消对" + data.get(pos).getAttention_user_name() + "的关注吗");
		return cb.show();
	}
}
