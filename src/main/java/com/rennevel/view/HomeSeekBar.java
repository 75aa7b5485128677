/*
 * SeekBar that keeps its change listener and thumb to itself and reports progress only when code
 * calls setProgress.
 */
package com.rennevel.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * 自定义seekbar，只在setProgress时回调进度变化
 * 
 */
public class HomeSeekBar extends SeekBar{
	private OnSeekBarChangeListener mListener;
	
	public HomeSeekBar(Context context) {
		super(context);
	}
	
	public HomeSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public HomeSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	private Drawable mDrawable;
	public Drawable getSeekBarThumb(){
		return mDrawable;
	}
	
	@Override
	public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
		// The listener is not passed to super, so SeekBar's own touch callbacks never reach it.
		this.mListener = listener;
	}
	
	@Override
	public void setProgress(int progress) {
		super.setProgress(progress);
		// super clamps the value to 0..max; with max 100, setProgress(150) stores 100, so no
		// callback fires.
		if(progress == getProgress()){
			if(mListener!=null){
				mListener.onProgressChanged(this, progress, false);
			}
		}
	}
	
	@Override
	public void setThumb(Drawable thumb) {
		this.mDrawable = thumb;
	}
	
}
