package com.rennevel.popupwindow;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.rennevel.R;
import com.rennevel.entity.ApplyBorrow;

import java.util.ArrayList;

/**
 * The list of loan reasons to choose from, the chosen one marked; a tapped row goes to the
 * OnRecyclerItemListener, which closes the window.
 */
public class MapWindow extends Dialog {

	private ListView listView;
	private ArrayAdapter<String> adapter;
	private OnRecyclerItemListener listener;

	public MapWindow(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.popup_loan_reason);
		listView = (ListView) findViewById(R.id.reason_list);
		adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice,
				new ArrayList<String>());
		listView.setAdapter(adapter);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listener != null) {
					listener.onItemClick(view, position);
				}
			}
		});
	}

	public void setOnRecyclerItemListener(OnRecyclerItemListener listener) {
		this.listener = listener;
	}

	/** Shows the reasons' names with the one at selected marked. */
	public void setList(ArrayList<ApplyBorrow> list, int selected) {
		adapter.clear();
		for (ApplyBorrow reason : list) {
			adapter.add(reason.getName());
		}
		adapter.notifyDataSetChanged();
		listView.setItemChecked(selected, true);
	}
}
