/*
 * Shows the current user's three security questions and lets the user go on to change the answers.
 * onCreateView sends request 101 with the logged-in user's id and returns the view at once. The
 * reply later fills the three question fields and wires up the change button. Pressing that button
 * puts a Findtpd2Fragment in securityAns mode into sliding_view, on the back stack so Back returns
 * here.
 */
package com.rennevel.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.engine.DataHandler;
import com.rennevel.manager.ToastManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Becomes the change button's click listener only after a successful reply, so earlier clicks do
 * not reach onClick.
 */
public class SecQueDisplayFragment extends Fragment implements View.OnClickListener {

    private RequestQueue requen;
    /**
     * Filled in reply order, question1 through question3.
     */
    private List<String> questions;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_ans_display, container, false);
        requen = Volley.newRequestQueue(getActivity());
        Map<String, String> mp = DataHandler.getNewParameters("101");
        BaseApplication app = (BaseApplication) getActivity().getApplication();
        // Requires a logged-in user, since getUser_2 is dereferenced directly.
        mp.put("id", app.getUser_2().getId() + "");
        Response.Listener<JSONObject> resp = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // An error of -1 marks success; otherwise the server's msg is shown as a
                    // toast.
                    if (response.getInt("error") == -1) {
                        int[] tvs = {R.id.tv1, R.id.tv2, R.id.tv3};
                        int[] ets = {R.id.que1, R.id.que2, R.id.que3};
                        questions = new ArrayList<String>();
                        questions.add(response.getString("question1"));
                        questions.add(response.getString("question2"));
                        questions.add(response.getString("question3"));
                        // ets and tvs are index-aligned: question i goes into its que view, and
                        // the matching tv view gets a fixed string resource.
                        for (int i = 0; i < tvs.length; i++) {
                            ((TextView) v.findViewById(ets[i])).setText(questions.get(i));
                            ((TextView) v.findViewById(tvs[i])).setText(R.string.xxx);
                        }
                        Button btn = (Button) v.findViewById(R.id.btn_alter_ans);
                        btn.setEnabled(true);
                        btn.setOnClickListener(SecQueDisplayFragment.this);
                    } else {
                        ToastManager.show(getActivity(), response.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        // Sent asynchronously; the view is returned before any reply, which is why v is final for
        // use in the callback.
        DataHandler.sendRequest(requen, DataHandler.getBuildUrl2(mp), resp, getActivity());
        return v;
    }

    @Override
    public void onClick(View v) {
        // addToBackStack(null) lets Back bring this display back after the answer screen.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.sliding_view, Findtpd2Fragment.getNewInstance(Findtpd2Fragment.securityAns)).addToBackStack(null).commit();
    }
}
