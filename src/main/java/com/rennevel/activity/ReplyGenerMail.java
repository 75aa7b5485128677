package com.rennevel.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rennevel.R;
import com.rennevel.engine.ComAsk;
import com.rennevel.entity.ReceivedMail;
import com.rennevel.manager.TitleManager;
import com.rennevel.manager.ToastManager;
import com.rennevel.manager.UIManager;

/**
 * Reply to a received mail (extra "beanSouMsg"): to its sender, titled "回复：" and the mail's
 * title, sent with OPT 80.
 */
public class ReplyGenerMail extends Activity implements View.OnClickListener {

	private ReceivedMail mail;
	private EditText title;
	private EditText content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reply_mail);
		TitleManager.showTitle(this, "回复站内信", false);
		mail = getIntent().getParcelableExtra("beanSouMsg");
		if (mail == null) {
			ToastManager.showShort(this, "传参错误");
			finish();
			return;
		}
		((TextView) findViewById(R.id.tar_name)).setText(mail.getSender_name());
		title = (EditText) findViewById(R.id.title);
		content = (EditText) findViewById(R.id.content);
		title.setText("回复：" + mail.getTitle());
		findViewById(R.id.bn_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String[] param = { mail.getSender_name(), title.getText().toString(), content.getText().toString() };
		if (param[1].trim().isEmpty() || param[2].trim().isEmpty()) {
			ToastManager.showShort(this, param[1].trim().isEmpty() ? "标题不能为空" : "内容不能为空");
			return;
		}
		ComAsk.sendInnerMail(null, param, this, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				UIManager.showSuccess(ReplyGenerMail.this, "发送成功");
			}
		});
	}
}
