/*
 * Full-screen popup that explains what the total assets figure includes. The constructor inflates
 * quest_rach_activity and keeps its two value views and a close text. It then makes the window
 * fill the parent, take focus and draw a translucent black background. setContent01 fills the two
 * value views, and the close text dismisses the window.
 */
package com.rennevel.activity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.rennevel.BaseApplication;
import com.rennevel.R;

import java.util.Map;

public class QuestPopupwindow extends PopupWindow {

    private TextView bn_text;
    private TextView pBlance;
    private TextView pFreeze;
    private View mMenuView;
    private Context mContext;
    private Map<String, Object> mData;
    private RequestQueue requen;
    public QuestPopupwindow(Context context, View.OnClickListener itemsOnClick) {

        super(context);
        mContext = context;
        // The application's shared queue, so no instance starts threads of its own.
        requen = BaseApplication.getInstance().getRequestQueue();
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mMenuView = inflater.inflate(R.layout.quest_rach_activity, null);


        pBlance = (TextView) mMenuView.findViewById(R.id.pBlance);
        pFreeze = (TextView) mMenuView.findViewById(R.id.pFreeze);
        bn_text = (TextView) mMenuView.findViewById(R.id.bn_text);
        bn_text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Width and height both fill the parent, so the content covers the whole window.
        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
        this.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x88000000);
        this.setBackgroundDrawable(dw);

        // Returning true consumes every touch that no child handles, so taps on the dimmed area do
        // nothing and the close text is the on-screen way to dismiss the popup.
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

    }

    public void setContent01(String usermoney, String freemoney) {
        pBlance.setText(usermoney);
            pFreeze.setText(freemoney);
    }

}
