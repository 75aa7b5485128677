/*
 * TextView that counts down: setCountTimer starts a CountDownTimer that ticks each second and
 * shows the remaining time formatted by getDs. Detaching cancels the timer, and reattaching
 * restarts it from the saved end time, so the countdown follows real elapsed time.
 */
package com.rennevel.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import java.util.Calendar;
import java.util.TimeZone;

public class CountingText extends TextView{
	private CountDownTimer cd;
	private long end;

	public CountingText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CountingText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CountingText(Context context) {
		super(context);
	}

	/**
	 * UTC calendar, so a duration in ms read as an epoch time yields clean fields: months past
	 * January, day of month, hour and minute.
	 */
	private Calendar cal =  Calendar.getInstance(TimeZone.getTimeZone("GMT+00"));
	/** 设置新的剩余时间 后重新开启 */
	public void  setCountTimer(long last) {
		if (cd!=null) {
			cd.cancel();
		}
		// Saved so onAttachedToWindow can work out how much time is left.
		end = SystemClock.elapsedRealtime() + last;
		cd = new CountDownTimer(last,1000) {
			
			@Override
			public void onTick(long millisUntilFinished) {
				cal.setTimeInMillis(millisUntilFinished);
				CountingText.this.setText(""+ getDs());
			}
			
			@Override
			public void onFinish() {
				CountingText.this.setText("已完成");
			}
		};
		Log.v("way", this.toString()+ "  "+ cd);
		cd.start();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (cd!=null) {
			cd.cancel();
		}
		Log.v("way", "haha");
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (cd!=null) {
			// Clamped at 0: an overdue timer starts with 0 ms and goes straight to its finished
			// text.
			setCountTimer(Math.max(0, end - SystemClock.elapsedRealtime()));
		}
	}
	
	private String getDs(){
		String s="";
		int day = cal.get(Calendar.MONTH);
		if (day>0) {
			s+= day +"月";
		}
		// DAY_OF_MONTH starts at 1; with 90000000 ms left this gives 1 day and 1 hour.
		day = cal.get(Calendar.DAY_OF_MONTH) - 1;
		if (day>0) {
			s+= day +"天";
		}
		// Example: 3,720,000 ms is 1 h 2 min, giving "1时2分"; with under one minute left the text
		// is empty.
		day = cal.get(Calendar.HOUR_OF_DAY);
		if (day>0) {
			s+= day +"时";
		}
		day = cal.get(Calendar.MINUTE);
		if (day>0) {
			s+= day +"分";
		}
		cal.get(Calendar.SECOND);
		return s;
	}
}
