package com.rennevel.liveness;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennevel.R;
import com.rennevel.activity.BaseActivity;
import com.rennevel.manager.TitleManager;

/**
 * The outcome of a liveness check: the result text ("result"), the best face image ("imageDate")
 * and the detection data ("detalDate"); "完成" returns RESULT_OK.
 */
public class LivenessResultActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_liveness_result);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, "活体检测结果", true, 0, R.string.tv_back, 0);
		((TextView) findViewById(R.id.liveness_result)).setText(getIntent().getStringExtra("result"));
		byte[] image = getIntent().getByteArrayExtra("imageDate");
		if (image != null) {
			((ImageView) findViewById(R.id.liveness_image)).setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length));
		}
		findViewById(R.id.liveness_done).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		setResult(RESULT_OK);
		finish();
	}
}
