/*
 * Shows one received message at a time from the beanSouMsg list in the intent, starting at the
 * position extra. The user can step back and forth, delete the shown message, or open
 * ReplyGenerMail with it. A ListIterator plus the forward flag track the current message, and
 * updateView moves that cursor and redraws the title, HTML content, formatted time and sender.
 * Deleted ids are collected in removedItem and returned as the activity result on back or after
 * the last deletion.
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

public class ReceivedMailDetail extends Activity implements View.OnClickListener {
    /**
     * 上一条
     */
    private ImageButton previous;
    /**
     * 下一条
     */
    private ImageButton next;
    /**
     * 标题
     */
    private TextView title;
    /**
     * 内容
     */
    private TextView content;
    /**
     * 时间
     */
    private TextView date;
    /**
     * 发件人
     */
    private TextView sender;
    /**
     * 日期格式化
     */
    private SimpleDateFormat df;

    /**
     * When forward is true, the current message is the one just before the cursor (previousIndex);
     * when false, it is the one just after it (nextIndex). updateView and deleteItem both rely on
     * this.
     */
    private ListIterator<ReceivedMail> iter;
    private ArrayList<ReceivedMail> list;

    private ReceivedMail curItem;

    /**
     * 要刪除的項
     */
    private StringBuilder removedItem;

    /**
     * 用于标示当前的状态，是向前查看还是向后查看，true代表向前，false代表向後 <br>
     * 当进入当前activity时处于向前的状态
     */
    private boolean forward = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_received_mail);
        TitleManager.showTitle(this, "收件箱", false);
        removedItem = new StringBuilder("");
        list = getIntent()
                .getParcelableArrayListExtra("beanSouMsg");
        // The position defaults to 0, and the iterator starts just before that message, so the
        // first updateView(true) shows it.
        int curPos = getIntent().getIntExtra("position", 0);
        if (list == null) {
            ToastManager.showShort(this, "传参错误");
            finish();
            return;
        }
        iter = list.listIterator(curPos);
        df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        previous = (ImageButton) findViewById(R.id.up);
        next = (ImageButton) findViewById(R.id.down);
        title = (TextView) findViewById(R.id.title);
        content = (TextView) findViewById(R.id.content);
        date = (TextView) findViewById(R.id.date);
        sender = (TextView) findViewById(R.id.sender);
        previous.setOnClickListener(this);
        next.setOnClickListener(this);
        findViewById(R.id.delete).setOnClickListener(this);
        findViewById(R.id.arrow_back).setOnClickListener(this);
        updateView(true);
    }

    /**
     * 更新要显示的界面
     * @param next true代表下一条，false代表上一条
     */
    private void updateView(boolean next) {
        // Switching direction first steps over the current message, so the next call lands on its
        // neighbour. Example with three messages, current index 1 and cursor at 2: pressing up
        // calls previous() to return the cursor to 1, then previous() again shows index 0. At
        // either end a dialog appears and the shown message stays the same.
        if (next) {
            if (!forward) {
                iter.next();
                forward = true;
            }
            if (!iter.hasNext()) {
                Dialog dg = new AlertDialog.Builder(this).setMessage("已经是最后一条记录了！").create();
                dg.setCanceledOnTouchOutside(true);
                dg.show();
                return;
            }
            curItem = iter.next();
        } else {
            if (forward) {
                iter.previous();
                forward = false;
            }
            if (!iter.hasPrevious()) {
                Dialog dg = new AlertDialog.Builder(this).setMessage("已经是第一条记录了！").create();
                dg.setCanceledOnTouchOutside(true);
                dg.show();
                return;
            }
            curItem = iter.previous();
        }
        title.setText(curItem.getTitle());
        content.setText(Html.fromHtml(curItem.getContent()));
        date.setText(df.format(new Date(curItem.getTime().getTime())));
        sender.setText(String.format(
                getString(R.string.sender_name), curItem.getSender_name()));
    }


    /**
     * 删除本条记录
     */
    private void deleteItem() {
        // Reads the current message's id by stepping the cursor onto it and back, leaving the
        // cursor where it was, then sends the delete request; the list changes only when the
        // handler is called.
        String ids = null;
        if (forward) {
            ids = "" + iter.previous().getId();
            iter.next();
        } else {
            ids = "" + iter.next().getId();
            iter.previous();
        }
        final String temId = ids;
        final ReceivedMail item = list.get(forward ? iter.previousIndex() : iter.nextIndex());
        ComAsk.deleteMail(this, new Handler() {
            public void handleMessage(Message msg) {
                // The user may have moved on meanwhile, so the cursor is put back on the deleted
                // mail; one already removed by an earlier reply is skipped.
                int index = list.indexOf(item);
                if (index < 0) {
                    return;
                }
                // A fresh iterator stopped just past the deleted message makes remove legal and
                // leaves the cursor where the following message starts. The view then shows that
                // message, or the preceding one when the deleted message was last; with nothing
                // left, the result is set and the screen closes.
                iter = list.listIterator(index);
                iter.next();
                iter.remove();
                removedItem.append(temId + ",");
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
                updateView(true);
                break;
            case R.id.arrow_back:
                Intent it = new Intent(this, ReplyGenerMail.class);
                it.putExtra("beanSouMsg", curItem);
                startActivity(it);
                break;
        }
    }

    /**
     * Drops the trailing comma from the collected ids, so deleting ids 5 and 9 returns 5,9 under
     * removedItem with RESULT_OK; with no deletion the result is RESULT_CANCELED.
     */
    private void setMyResult() {
        if (removedItem.length() > 0) {
            removedItem.deleteCharAt(removedItem.length() - 1);
            Intent it = new Intent();
            it.putExtra("removedItem", removedItem.toString());
            this.setResult(Activity.RESULT_OK, it);
        } else {
            this.setResult(Activity.RESULT_CANCELED);
        }
    }

    @Override
    public void onBackPressed() {
        // The result has to be set before super.onBackPressed finishes the activity, or the caller
        // would not receive it.
        setMyResult();
        super.onBackPressed();
    }
}
