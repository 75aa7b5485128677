/*
 * Builds a custom dialog from layout_common_dialog: Builder collects a title, a message and up to
 * two button labels with DialogInterface listeners, and create inflates the layout, fills it and
 * wires the buttons. Each button calls its listener and then dismisses the dialog, and a button
 * whose text was never set is hidden. show is create followed by Dialog.show.
 */
package com.rennevel.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rennevel.R;

/**
 * 自定义casual dialog 
 *
 */
public class CusAlert extends Dialog {
	
	public CusAlert(Context context) {
		super(context);
	}

	protected CusAlert(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public CusAlert(Context context, int theme) {
		super(context, theme);
	}
	
	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String positiveText;
		private String negativeText;
		private OnClickListener positive;
		private OnClickListener negative;
		/**
		 * Used by create when the one-argument Builder constructor is chosen.
		 */
		private int theme = R.style.dialog_float_base;
		public Builder (Context con){
			this.context = con;
		}
		/**
		 * @param resStyle 设置自定义dialog样式，可以不设置，默认有个
		 */
		public Builder (Context con,int resStyle){
			this.context = con;
			theme = resStyle;
		}
		
		/**
		 * Setters return the builder for chaining; a later call replaces the earlier value.
		 */
		public Builder setMessage(String message){
			this.message = message;
			return this;
		}
		/**
		 * Resource overloads resolve the text through the builder's Context at the moment they are
		 * called.
		 */
		public Builder setMessage(int message){
			this.message = (String) context.getText(message);
			return this;
		}
		public Builder setTitle(int title){
			this.title = (String) context.getText(title);
			return this;
		}
		public Builder setTitle(String title){
			this.title = title;
			return this;
		}
		public Builder setPositiveButton(int positiveButtonText,
				OnClickListener listener){
			this.positiveText = (String) context.getText(positiveButtonText);
			// The listener may be null; the button still shows and only dismisses the dialog.
			this.positive = listener;
			return this;
		}
		public Builder setPositiveButton(String positiveButtonText,
				OnClickListener listener){
			this.positiveText = positiveButtonText;
			this.positive = listener;
			return this;
		}
		public Builder setNegativeButton(int negativeButtonText,
				OnClickListener listener){
			this.negativeText = (String) context.getText(negativeButtonText);
			this.negative = listener;
			return this;
		}
		public Builder setNegativeButton(String negativeButtonText,
				OnClickListener listener){
			this.negativeText = negativeButtonText;
			this.negative = listener;
			return this;
		}
		public CusAlert create(){
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.layout_common_dialog, null);
			final CusAlert ca = new CusAlert(context, theme);
			ca.setContentView(view);
			//标题
			view.findViewById(R.id.title);
			//内容
			TextView content = (TextView) view.findViewById(R.id.warn_content_tv);
			Button sure = (Button) view.findViewById(R.id.warn_sure_bt);
			Button cancle = (Button) view.findViewById(R.id.warn_cancle_bt);
			// "" + message turns a null message into the text "null".
			content.setText(""+message);
			// Without a title, the layout's own dialog_title text is left as it is.
			if (!TextUtils.isEmpty(title)) {
				TextView tl = (TextView) view.findViewById(R.id.dialog_title);
				tl.setText(title);
			}
			if (positiveText!=null) {
				sure.setText(positiveText);
				sure.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(positive != null){
							// The listener receives the dialog and BUTTON_POSITIVE; dismiss
							// follows whether or not a listener is set.
							positive.onClick(ca, DialogInterface.BUTTON_POSITIVE);
						}
						ca.dismiss();
					}
				});
			}else {
				// With no positive text, the sure button is set to GONE, so it also gives up its
				// space.
				sure.setVisibility(View.GONE);
			}
			if (negativeText!=null) {
				cancle.setText(negativeText);
				cancle.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(negative != null){
							negative.onClick(ca, DialogInterface.BUTTON_NEGATIVE);
						}
						ca.dismiss();
					}
				});
			}else {
				cancle.setVisibility(View.GONE);
			}
			return ca;
		}
		
		public  CusAlert show(){
			CusAlert dialog = create();
			dialog.show();
			return dialog;
		}
	}
}
