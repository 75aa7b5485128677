/*
 * Shows one ReceivedMail at a time from a list passed in the intent, stepping through it with a
 * ListIterator. The `forward` flag tracks which side of the current item the cursor sits on.
 * Delete calls ComAsk.deleteMail, and its Handler callback removes the item and records its id.
 * Leaving by back, or by deleting the last item, returns the removed ids as a comma-separated
 * result.
 */
package com.rennevel.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

import com.rennevel.R;
import com.rennevel.engine.ComAsk;
import com.rennevel.entity.ReceivedMail;
import com.rennevel.manager.TitleManager;
import com.rennevel.manager.ToastManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.ListIterator;

@SuppressWarnings("deprecation")
public class LoanQueDetailActivity extends Activity implements OnClickListener{
	private ImageButton next,previous;
	private TextView title,content,date,sender;
	private ReceivedMail curItem;
	/**
	 * True means the last move was next(), so the cursor is just after curItem; false means it is
	 * just before it.
	 */
	private boolean forward =true;
	private ListIterator<ReceivedMail> iter;
	private ArrayList<ReceivedMail> list;
	private SimpleDateFormat df ;
	private StringBuilder removedItem;
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_received_mail);
		TitleManager.showTitle(this, "借款提问", false);
		removedItem=new StringBuilder("");
		list =getIntent().getParcelableArrayListExtra("beanSouMsg");
		int curPos=getIntent().getIntExtra("position", 0);
		
		if(list==null){
			ToastManager.showShort(this, "传参错误");
			finish();
			return;
		}
		// The cursor starts before index curPos, so the first updateView(true) shows that item.
		// For example, with position 2 the call returns list element 2.
		iter= list.listIterator(curPos);

		df=new SimpleDateFormat("yyyy-MM-dd HH:mm");
		previous =(ImageButton) findViewById(R.id.up);
		next =(ImageButton) findViewById(R.id.down);
		title=(TextView) findViewById(R.id.title);
		content=(TextView) findViewById(R.id.content);
		date=(TextView) findViewById(R.id.date);
		sender=(TextView) findViewById(R.id.sender);
		previous.setOnClickListener(this);
		next.setOnClickListener(this);
		findViewById(R.id.delete).setOnClickListener(this);
		findViewById(R.id.arrow_back).setOnClickListener(this);
		updateView(true);
		
	}
	/**
	 * 判断有无操作上一条或下一条消息？，并刷新界面
	 * @param next
	 */
	private void updateView(boolean next) {
		if (next) {
			// Reversing direction first steps over curItem. For example, if curItem is index 3
			// after previous(), the cursor is at 3, so this next() returns 3 and the next call
			// returns 4.
			if(!forward){
				iter.next();
				forward=true;
			}
			// At the end, only a dialog is shown and the displayed item stays the same.
			if(!iter.hasNext()){
				Dialog dg=new AlertDialog.Builder(this).setMessage("已经是最后一条记录了！").create();
				dg.setCanceledOnTouchOutside(true);
				dg.show();
				return ;
			}
			curItem=iter.next();
		} else {
			if(forward){
				iter.previous();
				forward=false;
			}
			if(!iter.hasPrevious()){
				Dialog dg=new AlertDialog.Builder(this).setMessage("已经是第一条记录了！").create();
				dg.setCanceledOnTouchOutside(true);
				dg.show();
				return;
			}
			curItem=iter.previous();
		
		}
		
		title.setText(curItem.getTitle());
		content.setText(Html.fromHtml(curItem.getContent()));
		date.setText(df.format(new java.util.Date(curItem.getTime().getTime())));
		sender.setText(String.format(getString(R.string.sender_name), curItem.getSender_name()));
		
	}
	private void deleteItem() {
		//必须先取值然后再删除，否则就难以发现当前在向前走还是向后走
		String ids="";
		// Each branch reads curItem's id and then moves back, so the cursor ends where it started.
		if(forward){
			ids=""+iter.previous().getId();
			iter.next();
		}
		else{
			ids=""+iter.next().getId();
			iter.previous();
		}
		final String tpId=ids;
		// When forward, previousIndex() is curItem's index; for example, a cursor at 3 gives 2.
		final ReceivedMail item=list.get(forward?iter.previousIndex():iter.nextIndex());
		ComAsk.deleteMail(this,new Handler(){
			@Override
			public void handleMessage(Message msg) 
			{
				// The user may have moved on meanwhile, so the cursor is put back on the deleted
				// question; one already removed by an earlier reply is skipped.
				int index=list.indexOf(item);
				// If the item is no longer in the list, the reply is ignored.
				if(index<0){
					return;
				}
				// A fresh iterator replaces the old one. next() then remove() drops exactly this
				// element and leaves the cursor at its index.
				iter=list.listIterator(index);
				iter.next();
		    	iter.remove();
		    	removedItem.append(tpId+",");
		    	// Since `forward` already matches the call, updateView applies no correction.
		    	// next() shows the element that moved into this index, and previous() shows the
		    	// one before it.
		    	if(iter.hasNext()){
		    		forward=true;
		    		updateView(true);
		    	}
		    	else if(iter.hasPrevious()){
		    		forward=false;
		    		updateView(false);
		    	}
		    	else{
		    		setMyResult();
		    		finish();
		    	}
		    	
			}

		}, ids);
		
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
			updateView( true);
			break;
		// Opens ReplyGenerMail for the current item, then falls through to the default break.
		case R.id.arrow_back:
			Intent it =new Intent(LoanQueDetailActivity.this,ReplyGenerMail.class);
			it.putExtra("beanSouMsg", curItem);
			startActivity(it);
		default:
			break;
		}
	}
	
	private void setMyResult(){
		// Trims the trailing comma, so "12,15," becomes "12,15".
		if(removedItem.length()>0){
			//去除最后一个,
			removedItem.deleteCharAt(removedItem.length()-1);
			Intent it=new Intent();
			it.putExtra("removedItem", removedItem.toString());
			setResult(RESULT_OK, it);
		}
		
		else{
			setResult(RESULT_CANCELED);
		}
	}
	@Override
	public void onBackPressed() {
		// The result must be set before super.onBackPressed() finishes the activity.
		setMyResult();
		super.onBackPressed();
	}

}
