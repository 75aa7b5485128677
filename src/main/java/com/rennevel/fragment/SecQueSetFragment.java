/*
 * Lets the user pick three different security questions from server-provided options and set an
 * answer for each. onCreateView builds three spinners, each with its own adapter seeded with a
 * "请选择" placeholder at position 0, then request 107 loads the options into every adapter. Choosing
 * a question in one spinner marks it used in the other two adapters and frees the one it replaced,
 * which lastSelPos tracks per spinner. On OK every spinner must be past the placeholder and every
 * answer non-empty. Request 108 then sends the user id, each question id and each answer passed
 * through encrypt3DES, and a successful reply finishes the host activity with RESULT_OK.
 */
package com.rennevel.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.adapter.SecuAnsAdapter;
import com.rennevel.engine.DataHandler;
import com.rennevel.entity.Question;
import com.rennevel.manager.ActivityUtils;
import com.rennevel.manager.L;
import com.rennevel.manager.ToastManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SecQueSetFragment extends BaseFragment2 implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    public static SecQueSetFragment getNewInstance(Bundle bund) {
        SecQueSetFragment sf = new SecQueSetFragment();
        return sf;
    }

    private Spinner[] spis;
    private int[] spIds;
    /**
     * Per spinner, the id last selected, or -1 before any selection; that id is released in the
     * other spinners on the next change.
     */
    private int[] lastSelPos;
    private EditText[] ans;
    private RequestQueue requen;
    /**
     * One adapter per spinner, so each can mark a different set of questions as used.
     */
    private SecuAnsAdapter[] dps;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_set_ques, container, false);
        v.findViewById(R.id.btn_ok).setOnClickListener(this);
        spIds = new int[]{R.id.spi_ques1, R.id.spi_ques2, R.id.spi_ques3};
        lastSelPos = new int[spIds.length];

        spis = new Spinner[spIds.length];
        dps = new SecuAnsAdapter[spis.length];
        for (int i = 0; i < spis.length; i++) {
            lastSelPos[i] = -1;
            spis[i] = (Spinner) v.findViewById(spIds[i]);
            dps[i] = new SecuAnsAdapter(parent, new ArrayList<Question>());
            // Placeholder at position 0; onClick treats position 0 as no choice, and
            // onItemSelected never marks it used.
            dps[i].add(new Question("请选择"));
            spis[i].setAdapter(dps[i]);
        }
        for (int i = 0; i < spis.length; i++) {
            spis[i].setOnItemSelectedListener(this);
        }

        ans = new EditText[3];

        ans[0] = (EditText) v.findViewById(R.id.find_tpd_ans1);
        ans[1] = (EditText) v.findViewById(R.id.find_tpd_ans2);
        ans[2] = (EditText) v.findViewById(R.id.find_tpd_ans3);

        requen = Volley.newRequestQueue(parent);
        requestContent();
        return v;
    }

    private void requestContent() {
        Map<String, String> mp = DataHandler.getNewParameters("107");
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                L.d(response.toString());
                try {
                    if (response.getInt("error") == -1) {
                        String tar = response.getJSONArray("questionArr").toString();
                        for (int i = 0; i < spis.length; i++) {
                            // Parsed anew for each spinner so the adapters share neither the list
                            // nor its Question objects.
                            List<Question> list = JSON.parseArray(tar, Question.class);
                            // Options are appended after the placeholder, so the first option sits
                            // at position 1.
                            dps[i].addAll(list);
                            dps[i].notifyDataSetChanged();
                        }
                    } else {
                        ToastManager.showShort(parent, response.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        DataHandler.sendRequest(requen, DataHandler.getBuildUrl2(mp), listener, parent);
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < spis.length; i++) {
            // Checks spinners in order and stops at the first problem, focusing the empty answer
            // field when that is the problem.
            if (spis[i].getSelectedItemPosition() == 0) {
                ToastManager.showShort(parent, "问题" + (i + 1) + "没有选择");
                return;
            } else if (TextUtils.isEmpty(ans[i].getText())) {
                ToastManager.showShort(parent, "问题" + (i + 1) + "的答案没有设置");
                ans[i].requestFocus();
                return;
            }
        }
        Map<String, String> mp = DataHandler.getNewParameters("108");
        BaseApplication app = (BaseApplication) parent.getApplication();
        mp.put("id", app.getUser_2().getId() + "");
        for (int i = 0; i < spis.length; i++) {
            // Sends the adapter's item id for the chosen row, not its position.
            mp.put("question" + (i + 1), spis[i].getSelectedItemId() + "");
            mp.put("answer" + (i + 1), DataHandler.encrypt3DES(ans[i].getText().toString()));
        }
        Response.Listener<JSONObject> lis = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The server message is shown whatever the outcome.
                    ToastManager.showShort(parent, response.getString("msg"));
                    if (response.getInt("error") == -1) {
                        // Closes the keyboard before the activity finishes.
                        ActivityUtils.closeVirtualKeyboard(parent);
                        parent.setResult(Activity.RESULT_OK);
                        parent.finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        DataHandler.sendRequest(requen, DataHandler.getBuildUrl2(mp), lis, parent);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        int pid = parent.getId();
        // Stays 0 if no spinner id matches.
        int curSpinnerIndex = 0;
        for (int i = 0; i < spis.length; i++) {
            if (pid == spIds[i]) {
                curSpinnerIndex = i;
            }
        }
        for (int i = 0; i < spis.length; i++) {
            if (pid == spIds[i]) {
                continue;
            }
            // The other spinner's listener is removed while its adapter changes and set again
            // afterwards, so this method is not re-entered for it during the update.
            spis[i].setOnItemSelectedListener(null);
            if (lastSelPos[curSpinnerIndex] != -1) {
                // Frees the question this spinner held before: if spinner 1 moves from id 4 to id
                // 7, id 4 is cleared and id 7 marked used in spinners 2 and 3.
                dps[i].setItemUsed(lastSelPos[curSpinnerIndex], false);
            }
            // Position 0 is the placeholder; choosing it only frees the previous question.
            if (position != 0) {
                dps[i].setItemUsed((int) id, true);
            }
            dps[i].notifyDataSetChanged();
            spis[i].setOnItemSelectedListener(this);
        }
        // Saved as the id to release the next time this spinner changes.
        lastSelPos[curSpinnerIndex] = (int) id;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

}
