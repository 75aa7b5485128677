/*
 * Shows the in-site messaging menu as a three-row list: system messages, inbox and outbox. Row
 * position picks the screen to open from the targets array. This only works because the adapter's
 * icon and label arrays and the targets array share the same order (0, 1, 2). A separate edit
 * button opens the compose screen.
 */
package com.rennevel.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rennevel.R;
import com.rennevel.manager.TitleManager;
import com.rennevel.manager.UIManager;

/**
 * 站内短信<br/>
 * 注意：在点击事件中，0系统消息 1收信箱 2发信箱
 * 
 */
public class InnerMessage extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inner_mail);
		TitleManager.showTitle(this, R.string.inner_message, true);
		Myadapter adp = new Myadapter();
		ListView list = (ListView) findViewById(R.id.list_one);
		list.setAdapter(adp);
		@SuppressWarnings("rawtypes")
		final Class[] targets = { SystemMessage.class, InMailBoxActicity.class, SendMailBoxAct.class };
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				UIManager.switcher(InnerMessage.this, targets[position]);
			}
		});
		
		findViewById(R.id.edit).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UIManager.switcher(InnerMessage.this, SendMsgToActivity.class);
				
			}
		});
	}

	class Myadapter extends BaseAdapter {
		private LayoutInflater lay;
		/**
		 * Icon resources in row order, paired by index with the labels in data.
		 */
		private int[] mageRes = { R.drawable.msg_sys, R.drawable.msg_ceiver, R.drawable.msg_send };
		private String[] data = { "系统消息", "收信箱", "发信箱" };

		public Myadapter() {
			lay = LayoutInflater.from(InnerMessage.this);
		}

		@Override
		public int getCount() {
			// The row count comes from the labels, so labels, icons and targets must keep the same
			// length.
			return data.length;
		}

		@Override
		public String getItem(int position) {
			return data[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// A new row is inflated on every call and the passed-in view is not reused; with three
			// rows, this costs little.
			view = lay.inflate(R.layout.item_inner_message, null);
			ImageView mage = (ImageView) view.findViewById(R.id.mage);
			TextView text = (TextView) view.findViewById(R.id.function);
			mage.setImageResource(mageRes[position]);
			text.setText(data[position]);
			return view;
		}
	}
}
