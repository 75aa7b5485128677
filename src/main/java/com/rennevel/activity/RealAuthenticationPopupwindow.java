/*
 * Full-screen input popup for a name and a number. The constructor inflates
 * activity_real_authentication1, attaches the caller's listener to the confirm button and a
 * dismiss action to the cancel button. It then sets full size, focus and a lighter translucent
 * background than QuestPopupwindow. The caller's confirm handler can read the typed values through
 * getName and getNum.
 */
package com.rennevel.activity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.rennevel.R;

public class RealAuthenticationPopupwindow extends PopupWindow{

    private Button cancel_img;
    private EditText name_edit;
    private EditText num_edit;
    private Button sure_text;

    private View mMenuView;

    public RealAuthenticationPopupwindow(Context context, View.OnClickListener itemsOnClick) {

        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mMenuView = inflater.inflate(R.layout.activity_real_authentication1, null);

        sure_text = (Button) mMenuView.findViewById(R.id.sure_text);
        cancel_img = (Button) mMenuView.findViewById(R.id.cancel_img);
        name_edit = (EditText) mMenuView.findViewById(R.id.name_edit);
        num_edit = (EditText) mMenuView.findViewById(R.id.num_edit);
        // 设置按钮监听
        sure_text.setOnClickListener(itemsOnClick);

        cancel_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
        this.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x4c000000);
        this.setBackgroundDrawable(dw);

        // Touches not taken by a child are consumed here, so only the buttons and the two fields
        // react.
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

    }

    /**
     * Returns the field's current text as typed, untrimmed and unchecked.
     */
    public String getName(){
        return name_edit.getText().toString();
    }

    public String getNum(){
        return num_edit.getText().toString();
    }
}
