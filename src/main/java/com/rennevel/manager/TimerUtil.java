/*
 * Counts a button down once per second from the public time field, disabling it and showing the
 * seconds left, then re-enables it with its original text at zero. Each tick decrements time on
 * the Timer's background thread and posts to upHandler. upHandler updates the button on the thread
 * that built the TimerUtil, so build it on the UI thread.
 */
package com.rennevel.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;

import java.util.Timer;
import java.util.TimerTask;

public class TimerUtil {
	
    public int time = 60;
	private String btnText;
	private Context mcontext;
	private Timer mTimer;
	private Button mCodeBtn;
	
	public TimerUtil(Context context,Button btn,String text){
		this.mcontext = context;
		this.mCodeBtn = btn;
		this.btnText = text;
	}
	public void runTimer() {
	    mTimer = new Timer(true);
	    TimerTask task = new TimerTask() {
            public void run() {
                time--;
                Message msg = upHandler.obtainMessage();
                msg.what = 1;
                upHandler.sendMessage(msg);

            }
        };
        // The first tick comes after 100 ms, then one every 1000 ms, on a daemon timer thread.
        mTimer.schedule(task, 100, 1000);
    }
    private final Handler upHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                // Starting from 60, the 60th tick brings time to 0, which cancels the timer and
                // restores the button.
                if (time > 0) {
                    mCodeBtn.setEnabled(false);
                    mCodeBtn.setText(time + "秒后重新发送");
                    mCodeBtn.setTextSize(10);
                } else {
                    mTimer.cancel();
                    mCodeBtn.setEnabled(true);
                    mCodeBtn.setText(btnText);
                    mCodeBtn.setTextSize(14);
                }
                break;
            default:
                break;
            }
        }
    };
}
