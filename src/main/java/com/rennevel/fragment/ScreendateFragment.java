/*
 * Side-menu filter panel for debt investment, working like ScreenFragment but with a ScreendateAdp
 * and a third fixed option group for purchase progress. It needs a SlidingActivity host, captured
 * in onAttach, and creates its request queue in onViewCreated, right after the view exists. A
 * click on anything but the two buttons, such as the status box, sends request 162, and the
 * handler builds the adapter from the reply. Children are picked by tapping and cleared with the
 * clear button. OK sends the choices to a ScreenFragment.ScreenListener and closes the menu.
 */
package com.rennevel.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.rennevel.R;
import com.rennevel.adapter.ScreendateAdp;
import com.rennevel.engine.DataHandler;
import com.rennevel.entity.LoanType;
import com.rennevel.slidingmenu.lib.ui.SlidingActivity;
import com.rennevel.view.LoadStatusBox;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 债权投资--筛选的侧滑
 */
public class ScreendateFragment extends Fragment implements View.OnClickListener, ExpandableListView.OnChildClickListener {

    private ExpandableListView exlist;
    /**
     * Stays null until a reply with status 200 has been handled.
     */
    private ScreendateAdp sdapt;
    /**
     * Reuses ScreenFragment's listener type, so one callback can serve both panels.
     */
    private ScreenFragment.ScreenListener screenLis;
    private SlidingActivity slidAct;
    private LoadStatusBox loadBox;
    private RequestQueue requen;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails with ClassCastException for a host that is not a SlidingActivity.
        slidAct = (SlidingActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.sliding_screen, container, false);
        loadBox = (LoadStatusBox)v.findViewById(R.id.loadStatusBox);
        loadBox.setOnClickListener(this);
        exlist = (ExpandableListView) v.findViewById(R.id.exlist);
        exlist.setChoiceMode(ExpandableListView.CHOICE_MODE_MULTIPLE);
        exlist.setOnChildClickListener(this);
        v.findViewById(R.id.bn_clear).setOnClickListener(this);
        v.findViewById(R.id.bn_ok).setOnClickListener(this);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        requen = Volley.newRequestQueue(slidAct);
        loadBox.loading();
    }


    public String[] getScreenCriteria() {

        // Gives null before loading finishes, else the adapter's selection.
        return sdapt == null ? null : sdapt.getSelected();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bn_clear:
                if (sdapt != null) {
                    // Resets all checks locally; the listener is only told on OK.
                    sdapt.resetChecks();
                    sdapt.notifyDataSetChanged();
                }
                break;
            case R.id.bn_ok:
                if (screenLis != null) {
                    // Calls the listener only if one is registered; showContent runs regardless.
                    screenLis.onScreen(sdapt.getSelected());
                }
                slidAct.getSlidingMenu().showContent();
                break;
            default:
                Map<String, String> para = DataHandler.getNewParameters("162");
                // Reached through the status box click, so each tap there re-sends the product
                // request.
                DataHandler.sendSilenceRequest(requen, para, slidAct, handler);
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any what other than 200 is treated as a failure.
            if (msg.what == 200) {
                JSONObject job = (JSONObject) msg.obj;
                List<LoanType> loalist = null;
                try {
                    // A missing "products" array is logged, leaving loalist null for the adapter.
                    loalist = JSON.parseArray(job.getJSONArray("products").toString(), LoanType.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // screen_invest gives the group titles; interest_rate, principal and
                // purchase_progress give the fixed options.
                sdapt = new ScreendateAdp(slidAct, R.array.screen_invest, new int[]{R.array.interest_rate, R.array.principal, R.array.purchase_progress}, loalist);
                exlist.setAdapter(sdapt);
                loadBox.success();
            }else{
                loadBox.failed();
            }
        }
    };

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, final int groupPosition, int childPosition, long id) {

        // Stores the choice for that group and redraws; false keeps the list's own click handling.
        sdapt.setSelection(groupPosition, childPosition);
        sdapt.notifyDataSetChanged();
        return false;
    }

    public void setOnScreentListener(ScreenFragment.ScreenListener lis) {
        screenLis = lis;
    }

}
