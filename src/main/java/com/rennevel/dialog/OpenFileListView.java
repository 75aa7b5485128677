/*
 * A list view that browses the file system, starting from external storage or from the system root
 * when storage is not mounted. It lists directories before files and keeps only the files that
 * pass FileUtils.isCommonFile for the chosen type. The shared list backs the adapter:
 * refreshFileList refills it from the current root, and each navigation step then notifies the
 * adapter. setAdapter must run before any click or back action, because it supplies the adapter,
 * path label and control view those paths use.
 */
package com.rennevel.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rennevel.R;
import com.rennevel.utils.FileUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OpenFileListView extends ListView implements AdapterView.OnItemClickListener {
	private File root;
	private List<Map<String, Object>> list;
	private Context ct;
	private Myadapter sadp;
	private View controlView;
	private TextView showPath;
	private OnFileChoosed fileChoosed;
	private int fileType;
	/**
	 * Static, so every instance's localInit rebuilds it, and the static adapter class reads it to
	 * turn the codes 1 to 5 into 2305 to 2309.
	 */
	private static Map<Integer, Integer> typeMap;

	public OpenFileListView(Context context) {
		super(context);
		localInit(context);
	}

	public OpenFileListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		localInit(context);
	}

	public OpenFileListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		localInit(context);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Reveals the path bar on the first navigation; the dialog's back action hides it again at
		// the top of the tree.
		if (controlView.getVisibility() != View.VISIBLE) {
			controlView.setVisibility(View.VISIBLE);
		}
		// Each entry's "name" is an absolute path, so the File is rebuilt from it.
		File file = new File(list.get(position).get("name").toString());
		if (file.isDirectory()) {
			showPath.setText(file.getAbsolutePath());
			this.root = file;
			refreshFileList();
			sadp.notifyDataSetChanged();
		} else {
			fileChoosed.onChoosed(file.getAbsolutePath());
		}
	}

	public void setOnFileChoosed(OnFileChoosed onChoose) {
		this.fileChoosed = onChoose;
	}

	private void localInit(Context context) {
		this.ct = context;
		typeMap = new HashMap<Integer, Integer>();
		typeMap.put(1, 2305);
		typeMap.put(2, 2306);
		typeMap.put(3, 2307);
		typeMap.put(4, 2308);
		typeMap.put(5, 2309);
		
		setOnItemClickListener(this);
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			this.root = Environment.getExternalStorageDirectory();
		} else {
			this.root = Environment.getRootDirectory();
		}
		list = new ArrayList<Map<String, Object>>();
		refreshFileList();
	}

	private static class Myadapter extends BaseAdapter {
		private List<Map<String, Object>> data;
		private LayoutInflater lay;
		private Bitmap[] bits;
		private int kind;

		public Myadapter(Context context, List<Map<String, Object>> maps,
				int type) {
			// Codes below 2305 are looked up first, so 3 becomes 2307 and files show the video
			// icon; codes from 2305 up are used unchanged.
			if (type < 2305) {
				kind = typeMap.get(type);
			} else {
				kind = type;
			}
			Map<Integer, Integer> photoMap = new HashMap<Integer, Integer>();
			photoMap.put(2305, R.drawable.photo);
			photoMap.put(2306, R.drawable.email_dark);
			photoMap.put(2307, R.drawable.video);
			photoMap.put(2308, R.drawable.audio);
			photoMap.put(2309, R.drawable.table);
			
			this.data = maps;
			this.lay = LayoutInflater.from(context);
			// Two icons are decoded once and shared by all rows: the empty drawable for
			// directories and the type icon for files.
			bits = new Bitmap[2];
			bits[0] = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.empty);
			bits[1] = BitmapFactory.decodeResource(context.getResources(),
					photoMap.get(kind));
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Map<String, Object> getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHome vhome;
			// Rows are recycled: a new view is inflated only when none is passed in, and its child
			// views are cached in the tag holder.
			if (view == null) {
				view = lay.inflate(R.layout.item_file_list, null);
				vhome = new ViewHome();
				vhome.mage = (ImageView) view.findViewById(R.id.file_image);
				vhome.text = (TextView) view.findViewById(R.id.file_name);
				view.setTag(vhome);
			} else {
				vhome = (ViewHome) view.getTag();
			}
			File tp = new File(getItem(position).get("name").toString());
			vhome.text.setText(tp.getName());
			boolean bul = (Boolean) getItem(position).get("dir");
			vhome.mage.setImageBitmap(bul ? bits[0] : bits[1]);
			return view;
		}

		private static class ViewHome {
			ImageView mage;
			TextView text;
		}
	}

	public void setAdapter(int type, View view, TextView tv) {
		sadp = new Myadapter(ct, list, type);
		super.setAdapter(sadp);
		controlView = view;
		showPath = tv;
		showPath.setText(root.getAbsolutePath());
		// The listing made in localInit is refiltered here with the new fileType.
		fileType = type < 2305 ? typeMap.get(type) : type;
		refreshFileList();
		sadp.notifyDataSetChanged();
	}

	/**
	 * Refills the list in place instead of replacing it, because the adapter holds this same list
	 * object.
	 */
	private void refreshFileList() {
		list.clear();
		List<Map<String, Object>> temp = new ArrayList<Map<String, Object>>();
		File[] children = root.listFiles(new FileFilter() {

			@Override
			public boolean accept(File pathname) {
				return pathname.isDirectory() ? true : FileUtils
						.isCommonFile(fileType, pathname.getName());
			}
		});
		// listFiles returns null when the root cannot be read, which leaves the list empty so the
		// empty view shows.
		if (children != null) {
			Map<String, Object> mp;
			for (int i = 0; i < children.length; i++) {
				mp = new HashMap<String, Object>();
				mp.put("name", children[i].getAbsolutePath());
				mp.put("dir", children[i].isDirectory());
				// Directories go straight into the list while files wait in temp, so all
				// directories come before all files, each group in listFiles order.
				if ((children[i].isDirectory())) {
					list.add(mp);
				} else {
					temp.add(mp);
				}
			}
			list.addAll(temp);
		}
	}

	/**
	 * Moves the root up one level and returns the parent path, or returns null at the top of the
	 * tree, where the root stays unchanged.
	 */
	public String returnBack() {
		String file = root.getParent();
		if (file != null) {
			root = root.getParentFile();
			refreshFileList();
			sadp.notifyDataSetChanged();
		}
		return file;
	}

	public interface OnFileChoosed {
		public void onChoosed(String file);
	}
}
