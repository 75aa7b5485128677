/*
 * Shows one sent mail at a time from the list handed over by SendMailBoxAct, steps to the previous
 * or next mail with a ListIterator, and deletes the shown mail on the server and from the local
 * list. The iterator cursor sits between elements, and forward records whether curItem was
 * returned by next() or by previous(). Both updateView and deleteItem rely on that flag to find
 * curItem again. The ids of deleted mails collect in removedItem and go back as the activity
 * result.
 */
package com.rennevel.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.rennevel.R;
import com.rennevel.engine.ComAsk;
import com.rennevel.entity.SendedMail;
import com.rennevel.manager.TitleManager;
import com.rennevel.manager.ToastManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.ListIterator;

public class SendMailDetail extends Activity implements View.OnClickListener {
	private ImageButton previous;
	private ImageButton next;
	private TextView title;
	private TextView content;
	private TextView date;
	private TextView sender;
	private ArrayList<SendedMail> list;
	private ListIterator<SendedMail> iter;
	private SendedMail curItem;
	private StringBuilder removedItem;
	/**
	 * True when curItem lies just before the cursor (it was returned by next()); false when it
	 * lies just after the cursor.
	 */
	private boolean forward = true;
	private SimpleDateFormat df;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_received_mail);
		TitleManager.showTitle(this, "发件箱", false);
		removedItem = new StringBuilder("");
		list = getIntent().getParcelableArrayListExtra(
				"beanSendMsg");
		int curPos = getIntent().getIntExtra("position", 0);
		if (list == null) {
			ToastManager.showShort(this, "传参错误");
			finish();
			return;
		}
		// Places the cursor before the tapped mail, so the first updateView(true) returns that
		// mail.
		iter = list.listIterator(curPos);
		df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		previous = (ImageButton) findViewById(R.id.up);
		next = (ImageButton) findViewById(R.id.down);
		title = (TextView) findViewById(R.id.title);
		content = (TextView) findViewById(R.id.content);
		content.setMovementMethod(ScrollingMovementMethod.getInstance()); 
		date = (TextView) findViewById(R.id.date);
		sender = (TextView) findViewById(R.id.sender);
		previous.setOnClickListener(this);
		next.setOnClickListener(this);
		findViewById(R.id.delete).setOnClickListener(this);
		findViewById(R.id.arrow_back).setVisibility(View.GONE);
		updateView(true);
	}

	private void updateView(boolean next) {
		if (next) {
			// A change of direction first steps over curItem itself. Example with [A,B,C] showing
			// B after next(): pressing up calls previous() to land back on B, and the second
			// previous() then returns A.
			if (!forward) {
				iter.next();
				forward = true;
			}
			// At either end a dialog is shown, and both curItem and the meaning of the cursor stay
			// as they were.
			if (iter.hasNext())
				curItem = iter.next();
			else {
				AlertDialog dg = new AlertDialog.Builder(this).setMessage(
						"已经是最后一条记录了！").create();
				dg.setCanceledOnTouchOutside(true);
				dg.show();
				return;
			}
		} else {
			if (forward) {
				iter.previous();
				forward = false;
			}
			if (iter.hasPrevious())
				curItem = iter.previous();
			else {
				AlertDialog dg = new AlertDialog.Builder(this).setMessage(
						"已经是第一条记录了！").create();
				dg.setCanceledOnTouchOutside(true);
				dg.show();
				return;
			}
		}
		title.setText(curItem.getTitle());
		content.setText(Html.fromHtml(curItem.getContent()));

		date.setText(df.format(new Date(curItem.getTime().getTime())));
		sender.setText(String.format(getString(R.string.sender_name),
				curItem.getReceiver_name()));
	}

	private void deleteItem() {
		String s = null;
		if (forward) {
			// Reads curItem's id by stepping onto it and back again, which leaves the cursor where
			// it was.
			s = "" + iter.previous().getId();
			iter.next();
		} else {
			s = "" + iter.next().getId();
			iter.previous();
		}
		final String tpId = s;
		final SendedMail item = list.get(forward ? iter.previousIndex() : iter.nextIndex());
		ComAsk.deleteSentMail(this, new Handler() {
			public void handleMessage(Message msg) {
				// The user may have moved on meanwhile, so the cursor is put back on the deleted
				// mail; one already removed by an earlier reply is skipped.
				int index = list.indexOf(item);
				if (index < 0)
					return;
				iter = list.listIterator(index);
				iter.next();
				iter.remove();
				removedItem.append(tpId + ",");
				// After remove, the cursor sits where the deleted mail was. The mail after it is
				// shown next, or the one before it if the deleted mail was last; once the list is
				// empty, the screen closes with the result.
				if (iter.hasNext()) {
					forward = true;
					updateView(true);
				} else if (iter.hasPrevious()) {
					forward = false;
					updateView(false);
				} else {
					setMyResult();
					finish();
				}
			}
		}, s);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.up:
			updateView(false);
			break;
		case R.id.delete:
			deleteItem();
			break;
		case R.id.down:
			updateView(true);
			break;
		}
	}

	private void setMyResult() {
		if (removedItem.length() > 0) {
			// Drops the trailing comma, so "3,7," becomes "3,7", and returns RESULT_OK with that
			// list. If nothing was deleted, the result is RESULT_CANCELED.
			removedItem.deleteCharAt(removedItem.length() - 1);
			Intent it = new Intent();
			it.putExtra("removedItem", removedItem.toString());
			setResult(-1, it);
		} else {
			setResult(0);
		}
	}

	@Override
	public void onBackPressed() {
		// The result must be set before super.onBackPressed finishes the activity.
		setMyResult();
		super.onBackPressed();
	}
}
