/*
 * Shows a list of bank names passed in the "banks" string-list extra and returns the tapped row's
 * index. Each name is put into a map together with T.getBankIcon of that name, and a SimpleAdapter
 * binds the maps to the share_dialog row layout. A tap finishes the activity with RESULT_OK and
 * "bankPosition". MyAdapter is a separate BaseAdapter over CreditCard objects.
 */
package com.rennevel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.rennevel.R;
import com.rennevel.entity.CreditCard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseBankActivity extends BaseActivity2 implements
		AdapterView.OnItemClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_bank);
		// The caller must supply "banks"; a null list throws at banks.size(), and an empty one
		// shows an empty list.
		ArrayList<String> banks = getIntent().getStringArrayListExtra("banks");
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		ListView list = (ListView) findViewById(R.id.credit_list);
		for (int i = 0; i < banks.size(); i++) {
			Map<String, Object> mp = new HashMap<String, Object>();
			mp.put("image", com.rennevel.utils.T.getBankIcon(banks.get(i)));
			mp.put("banks", banks.get(i));
			data.add(mp);
		}
		// "image" is bound to R.id.image and "banks" to R.id.platform, in matching array order.
		SimpleAdapter adp = new SimpleAdapter(this, data,
				R.layout.share_dialog, new String[] { "image", "banks" },
				new int[] { R.id.image, R.id.platform });
		list.setAdapter(adp);
		list.setOnItemClickListener(this);
	}

	@Override
	protected void onPreActionBar() {
		setActivityTitle("选择银行");
	}

	/**
	 * position is the index in the "banks" extra, because rows are built in the same order; the
	 * caller maps it back to its own list.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent it = new Intent();
		it.putExtra("bankPosition",position);
		setResult(RESULT_OK, it);
		finish();
	}

	/**
	 * Holds CreditCard items that start empty and are filled through addAll; getItemId returns the
	 * card's own id rather than the position.
	 */
	private class MyAdapter extends BaseAdapter {
		private LayoutInflater inf;
		private List<CreditCard> data;

		public MyAdapter(Context ct) {
			inf = LayoutInflater.from(ct);
			data = new ArrayList<CreditCard>();
		}

		public void clear() {
			data.clear();
		}

		public int getCount() {
			return data.size();
		}

		public CreditCard getItem(int position) {
			return data.get(position);
		}

		public long getItemId(int position) {
			return data.get(position).getId();
		}

		public View getView(int position, View view, ViewGroup parent) {
			// A row is inflated and given a ViewHolder only when there is no recycled view;
			// recycled rows reuse the holder from their tag.
			if (view == null) {
				view = inf.inflate(R.layout.choose_bank_list, null);
				ViewHolder vh = new ViewHolder();
				vh.bankImage = (ImageView) view.findViewById(R.id.bankImage);
				vh.bank = (TextView) view.findViewById(R.id.credit_bank);
				vh.akn = (TextView) view.findViewById(R.id.credit_account);
				view.setTag(vh);
			}
			ViewHolder vh = (ViewHolder) view.getTag();
			CreditCard cd = data.get(position);
			vh.bank.setText(cd.getBankName());
			Integer imageRes = com.rennevel.utils.T.getBankIcon(cd.getBankName());
			// The icon is set only when T.getBankIcon gives non-null, so a recycled row with no
			// match keeps its previous image.
			if (imageRes != null) {
				vh.bankImage.setImageResource(imageRes);
			}
			String tp = cd.getAccount();
			// Shows the last four characters, so "6222000012345678" displays "5678"; an account
			// shorter than four characters makes substring throw.
			vh.akn.setText(tp.substring(tp.length()-4));
			return view;
		}

		public void addAll(List<CreditCard> list) {
			data.addAll(list);
		}

		private class ViewHolder {
			TextView bank;
			TextView akn;
			ImageView bankImage;
		}
	}
}
