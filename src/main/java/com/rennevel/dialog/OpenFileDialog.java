/*
 * Presents a file browser as a title-less dialog fragment: a list view filtered by the file type
 * passed in the arguments, a path bar and a back control. Tapping a directory descends into it,
 * and the back control climbs to the parent. Picking a file closes the dialog first, then hands
 * the path to the listener registered with setOnSelFile.
 */
package com.rennevel.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rennevel.R;
import com.rennevel.manager.DeviceManager;

public class OpenFileDialog extends DialogFragment {

	private OnSelectFile onSele;

	/**
	 * Fragment arguments survive re-creation of the fragment, so the type is read back from them
	 * in onCreateView instead of being kept in a field.
	 */
	public static OpenFileDialog getNewObj(int type) {
		OpenFileDialog dialog = new OpenFileDialog();
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		dialog.setArguments(bundle);
		return dialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.open_file, container, false);
		final OpenFileListView fileList = (OpenFileListView) view
				.findViewById(R.id.file_list);
		final TextView tv = (TextView) view.findViewById(R.id.file_path);
		final View pathBox = view.findViewById(R.id.path_box);
		fileList.setAdapter(getArguments().getInt("type", 1), pathBox, tv);
		fileList.setEmptyView(view.findViewById(R.id.empty));
		view.findViewById(R.id.file_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// returnBack yields null once the root has no parent, and the path bar is
						// then hidden.
						String path = fileList.returnBack();
						if (path != null) {
							tv.setText(path);
						} else {
							pathBox.setVisibility(View.GONE);
						}
					}
				});
		fileList.setOnFileChoosed(new OpenFileListView.OnFileChoosed() {

			@Override
			public void onChoosed(String file) {
				dismiss();
				if (onSele != null) {
					onSele.onSelectFile(file);
				}
			}
		});

		// The dialog takes 60% of the screen width and the full height; for example, a width of
		// 1080 pixels gives 648.
		int width = (int) (DeviceManager.getScreenWidth(getActivity()) * 0.6);
		getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.MATCH_PARENT);
		return view;
	}

	public void setOnSelFile(OnSelectFile listener) {
		this.onSele = listener;
	}

	public static interface OnSelectFile {
		public void onSelectFile(String file);
	}

}
