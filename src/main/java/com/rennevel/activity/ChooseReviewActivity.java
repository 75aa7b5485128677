/*
 * Lets the user pick audit items and returns them to the caller. onCreate sends request "123" for
 * the current user; on success, each parsed ChooseReivewSub gets a credit limit and is preselected
 * when its id is in the "stuffIds" extra. The OK button is enabled only when items arrive. Rows
 * toggle through taps or their checkboxes, both writing the same isInSelected flag that Myadapter
 * reads. Pressing OK returns the selected items as StuffInApply objects under "stuff", the key
 * CheckInfoDetailActivity reads for request code 100.
 */
package com.rennevel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.rennevel.R;
import com.rennevel.engine.ComAsk;
import com.rennevel.engine.DataHandler;
import com.rennevel.entity.ChooseReivewSub;
import com.rennevel.entity.StuffInApply;
import com.rennevel.manager.L;
import com.rennevel.manager.TitleManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择审核材料
 */
public class ChooseReviewActivity extends Activity implements View.OnClickListener {

	private Myadapter adp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_review);
		TitleManager.showTitle(this, null, R.string.xzshkm, true, 0,
				R.string.tv_back, 0);
		adp = new Myadapter(this);
		ListView lv = (ListView) findViewById(R.id.list);
		lv.setAdapter(adp);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Toggles the stored flag, then notifyDataSetChanged redraws the checkbox from it.
				adp.setChecked(position);
				adp.notifyDataSetChanged();
			}
		});

		RequestQueue requen = Volley.newRequestQueue(this);
		Map<String, String> mp = DataHandler.getNewParameters("123");
		mp.put("id", ComAsk.getUser(this).getId() + "");
		Response.Listener<JSONObject> resq = new Response.Listener<JSONObject>() {

			public void onResponse(JSONObject response) {
				L.d(response.toString());
				try {
					int error = response.getInt("error");
					if (error == -1) {
						int creditLimit = response.getInt("creditLimit");
						int totalNum = response.getInt("totalNum");
						// When totalNum is 0 or less, nothing is listed and the OK button is not
						// enabled here.
						if (totalNum > 0) {
							// The intent must carry "stuffIds"; Collections.sort on a null list
							// throws NullPointerException, which the JSONException catch does not
							// handle.
							ArrayList<Integer> l = getIntent()
									.getIntegerArrayListExtra("stuffIds");
							// Each item's limit is its creditScore times this value; for example,
							// a score of 5 with creditLimit 1000 gives 5000.
							int tp = response.getInt("creditLimit");
							List<ChooseReivewSub> list = JSON.parseArray(
									response.getJSONArray("list").toString(),
									ChooseReivewSub.class);
							Collections.sort(l);
							for (ChooseReivewSub ruin : list) {
								ruin.setCreditLimit(ruin.getCreditScore() * tp);
								// A matched id is removed from l so it is not matched again.
								// Example: stuffIds [7, 3] sorts to [3, 7]; item 3 is selected and
								// l becomes [7]; item 5 matches nothing; item 7 is selected and l
								// is empty.
								for (ListIterator<Integer> ca = l
										.listIterator(); ca.hasNext();) {
									if (ruin.getId() == ca.next()) {
										ruin.setInSelected(true);
										ca.remove();
									}
								}
							}
							findViewById(R.id.bn_ok).setEnabled(true);
							adp.addAll(list);
							adp.notifyDataSetChanged();
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		};
		DataHandler.sendRequest(requen, DataHandler.getBuildUrl2(mp), resq,
				this);

		findViewById(R.id.bn_ok).setOnClickListener(this);
	}

	/**
	 * Only bn_ok has this listener, so any click returns the current selection, which may be
	 * empty.
	 */
	public void onClick(View v) {
		Intent it = new Intent();
		it.putParcelableArrayListExtra("stuff", adp.getChecked());
		setResult(RESULT_OK, it);
		finish();
	}

	private class Myadapter extends BaseAdapter {
		private Context ct;
		private LayoutInflater layout;
		private List<ChooseReivewSub> data;

		public Myadapter(Context context) {
			this.ct = context;
			this.layout = LayoutInflater.from(context);
			data = new ArrayList<ChooseReivewSub>();
		}

		/**
		 * Positions at or beyond the item count are ignored.
		 */
		public void setChecked(int pos) {
			if (getCount() > pos) {
				data.get(pos).setInSelected(!data.get(pos).isInSelected());
			}
		}

		/**
		 * Builds new StuffInApply objects from the selected items only, copying id, name, origin
		 * type and audit fee.
		 */
		public ArrayList<StuffInApply> getChecked() {
			ArrayList<StuffInApply> list = new ArrayList<StuffInApply>();
			for (ChooseReivewSub cs : data) {
				if (cs.isInSelected()) {
					StuffInApply sa = new StuffInApply();
					sa.setId(cs.getId());
					sa.setName(cs.getName());
					sa.setType(cs.getOriginType());
					sa.setFee(cs.getAuditFee());
					list.add(sa);
				}
			}
			return list;
		}

		public int getCount() {
			return data.size();
		}

		public ChooseReivewSub getItem(int position) {
			return data.get(position);
		}

		public long getItemId(int position) {
			return data.get(position).getId();
		}

		public View getView(final int position, View v, ViewGroup parent) {
			ViewHolder vh = null;
			if (v == null) {
				v = layout.inflate(R.layout.item_choose_review, null);
				vh = new ViewHolder();
				vh.cb = (CheckBox) v.findViewById(R.id.cb);
				vh.top1 = (TextView) v.findViewById(R.id.tv_top1);
				vh.top2 = (TextView) v.findViewById(R.id.tv_top2);
				vh.bm1 = (TextView) v.findViewById(R.id.tv_bm1);
				vh.bm2 = (TextView) v.findViewById(R.id.tv_bm2);
				v.setTag(vh);
			} else {
				vh = (ViewHolder) v.getTag();
			}
			final ChooseReivewSub rank = getItem(position);
			vh.top1.setText(rank.getName());
			vh.bm1.setText(rank.getType());
			vh.top2.setText("￥" + rank.getAuditFee());
			vh.bm2.setText("信用额度：" + rank.getCreditLimit());
			// The old listener is removed before setChecked so that restoring a recycled row's
			// state does not write into the item the row showed before.
			vh.cb.setOnCheckedChangeListener(null);
			vh.cb.setChecked(rank.isInSelected());
			vh.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// position is captured per bind, so the flag is written to the item this row
					// currently shows.
					data.get(position).setInSelected(isChecked);
				}
			});

			return v;
		}

		public void addAll(List<ChooseReivewSub> items) {
			data.addAll(items);
		}

		private class ViewHolder {
			CheckBox cb;
			TextView top1, top2, bm1, bm2;
		}
	}

}
