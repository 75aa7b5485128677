/*
 * Shows one system message at a time from a list passed in the intent, with buttons to step back
 * and forth and to delete the shown message on the server. A ListIterator over that list serves as
 * the cursor, and the forward flag records which side of the cursor the shown message lies on, so
 * updateView and deleteItem read and move it the same way. Ids of messages deleted here are
 * collected and returned as the activity result when back is pressed or the list runs empty.
 */
package com.rennevel.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.rennevel.R;
import com.rennevel.engine.ComAsk;
import com.rennevel.entity.SysMessage;
import com.rennevel.manager.TitleManager;
import com.rennevel.manager.ToastManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.ListIterator;

public class SysMsgDetail extends Activity implements View.OnClickListener {
	private ListIterator<SysMessage> iter;
	private ArrayList<SysMessage> list;
	private String time_sys;
	private TextView title;
	private TextView content;
	private TextView time_tv;
	private ImageButton next;
	/**
	 * True when the last move was next(), so the shown message is the one before the cursor; false
	 * after previous(), so it is the one after. It starts true because the first updateView moves
	 * forward.
	 */
	private boolean forward = true;
	private ImageButton previous;
	/**
	 * Ids of messages deleted in this screen, each followed by a comma until setMyResult trims the
	 * last one.
	 */
	private StringBuilder removedItem;

	private SimpleDateFormat longDate = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		  if (Build.VERSION.SDK_INT >= 21) {
	            Window window = getWindow();
	            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
	            window.setStatusBarColor(getResources().getColor(R.color.btn_blue02));
	        }
		setContentView(R.layout.activity_sys_msg_detail);
		TitleManager.showTitle(this, "系统消息", false);
		
		removedItem = new StringBuilder("");
		list = getIntent().getParcelableArrayListExtra(
				"beanSysMsg");
		// listIterator needs this between 0 and the list size. At the size, the first updateView
		// only shows the last-record dialog and leaves the views empty.
		int curPos = getIntent().getIntExtra("position", 0);
		if (list == null) {
			ToastManager.showShort(this, "传参错误");
			finish();
			return;
		}
		iter = list.listIterator(curPos);
		previous = (ImageButton) findViewById(R.id.up);
		next = (ImageButton) findViewById(R.id.down);
		title = (TextView) findViewById(R.id.title);
		content = (TextView) findViewById(R.id.content);

		time_tv = (TextView) findViewById(R.id.time_tv);
		previous.setOnClickListener(this);
		next.setOnClickListener(this);

		findViewById(R.id.delete).setOnClickListener(this);
		findViewById(R.id.arrow_back).setVisibility(View.GONE);
		updateView(true);
	}

	/**
	 * When the direction changes, one extra step first passes over the message already shown.
	 * Example: with [A, B, C] opened at 1, next() shows B; pressing up then calls previous()
	 * (returning B) and previous() again to show A. At either end a dialog appears, and the cursor
	 * stays after any direction step.
	 */
	private void updateView(boolean next) {
		SysMessage sm;
		if (next) {
			if (forward == false) {
				iter.next();
				forward = true;
			}
			if (!iter.hasNext()) {
				Dialog dg = new AlertDialog.Builder(this).setMessage("已经是最后一条记录了！")
						.create();
				dg.setCanceledOnTouchOutside(true);
				dg.show();
				return;
			}
			sm = iter.next();
		} else {
			if (forward) {
				iter.previous();
				forward = false;
			}
			if (!iter.hasPrevious()) {
				Dialog dg = new AlertDialog.Builder(this).setMessage("已经是第一条记录了！")
						.create();
				dg.setCanceledOnTouchOutside(true);
				dg.show();
				return;
			}
			sm = iter.previous();
		}
		int lb = sm.getContent().indexOf("[");
		int rb = sm.getContent().indexOf("]", lb);
		if(lb >= 0 && rb - lb + 1 >= 17){
		 // Takes the text from the first "[" through the next "]". Without such a "]", or with a
		 // bracketed part shorter than 17 characters, the time is left empty.
		 String zhong = sm.getContent().substring(lb, rb + 1);
		 // Characters 1 to 16 inside the brackets, e.g. "[2015-03-04 10:20]" gives "2015-03-04
		 // 10:20".
		 String newyer1 = zhong.substring(1, 17);

		 String mon = zhong.substring(1, 5);
		 String day = zhong.substring(6, 8);
		 String hour = zhong.substring(9, 11);
		time_tv.setText(newyer1);
		}else{
			time_tv.setText("");
		}
	
		title.setText("" + sm.getTitle());
		content.setText("　　" + Html.fromHtml(sm.getContent()) + "。");
	}

	/**
	 * A step toward the shown message returns it and the step back restores the cursor. The
	 * message object is also kept for the reply handler.
	 */
	private void deleteItem() {
		String ids;
		if (forward) {
			ids = "" + iter.previous().getId();
			iter.next();
		} else {
			ids = "" + iter.next().getId();
			iter.previous();
		}
		final String tpId = ids;
		final SysMessage item = list.get(forward ? iter.previousIndex() : iter.nextIndex());
		ComAsk.deleteSysMail(this, new Handler() {
			public void handleMessage(android.os.Message msg) {
				// The user may have moved on meanwhile, so the cursor is put back on the message
				// just deleted on the server; one already removed by an earlier reply is skipped.
				int index = list.indexOf(item);
				if (index < 0) {
					return;
				}
				// A fresh iterator at the item's current index: next() then remove() deletes it
				// and leaves the cursor in its place. The following message is shown if there is
				// one, otherwise the preceding one, and an empty list ends the screen.
				iter = list.listIterator(index);
				iter.next();
				iter.remove();
				removedItem.append(tpId + ",");
				if (iter.hasNext()) {
					forward = true;
					updateView(true);
				} else {
					if (iter.hasPrevious()) {
						forward = false;
						updateView(false);
					} else {
						setMyResult();
						finish();
					}
				}
			};
		}, ids);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.up:
			updateView(false);
			break;
		case R.id.down:
			updateView(true);
			break;
		case R.id.delete:
			deleteItem();
			break;
		default:
			break;
		}
	}

	/**
	 * Strips the trailing comma (for example, "12,15," becomes "12,15") and returns the ids with
	 * RESULT_OK. With no deletions the result is RESULT_CANCELED.
	 */
	private void setMyResult() {
		if (removedItem.length() > 0) {
			removedItem.deleteCharAt(removedItem.length() - 1);
			Intent it = new Intent();
			it.putExtra("removedItem", removedItem.toString());
			setResult(RESULT_OK, it);
		} else {
			setResult(RESULT_CANCELED);
		}
	}

	@Override
	public void onBackPressed() {
		setMyResult();
		super.onBackPressed();
	}
}
