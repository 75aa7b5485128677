/*
 * First step of a recovery flow, driven by a password type passed to getNewInstance. The user
 * enters a phone number and an SMS code, and the check is sent to the server. On success the next
 * step replaces this one in sliding_view on the back stack. The type decides both the screen text
 * and the next fragment: findTransPW leads to the security-question step, while transPW and
 * loginPW lead to Findtpd4Fragment. The Volley queue made in onCreate carries the code check and
 * is stopped in onDestroy.
 */
package com.rennevel.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.rennevel.R;
import com.rennevel.engine.ComAsk;
import com.rennevel.engine.DataHandler;
import com.rennevel.manager.ToastManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Findtpd1Fragment extends Fragment implements View.OnClickListener {

    /**
     * Stores the type under PW_TYPE, which both onCreateView and toNext read later, so the
     * fragment has to be built through this method.
     */
    public static Findtpd1Fragment getNewInstance(String pwType) {
        Findtpd1Fragment ff = new Findtpd1Fragment();
        Bundle arg = new Bundle();
        arg.putString("PW_TYPE", pwType);
        ff.setArguments(arg);
        return ff;
    }

    private FragmentActivity act;
    private EditText valiText;
    private RequestQueue requen;
    private CheckBox indicate;
    private TextView info;
    private EditText phone;
    /**
     * These type values are compared with equals against PW_TYPE, so callers may pass any equal
     * string.
     */
    public static String findTransPW = "findTransPW";
    public static String transPW = "transition";
    public static String loginPW = "login";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires a FragmentActivity host; act is used for toasts, the queue and the
        // support fragment manager.
        act = (FragmentActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The queue is created once per fragment instance, before any view, and lives until
        // onDestroy.
        requen = Volley.newRequestQueue(act);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle sBundle) {
        View v = inflater.inflate(R.layout.fragment_find_tpd1, container,
                false);
        v.findViewById(R.id.find_tpd_reob).setOnClickListener(this);
        v.findViewById(R.id.find_tpd_next).setOnClickListener(this);
        valiText = (EditText) v.findViewById(R.id.find_tpd_valid);
        phone = (EditText) v.findViewById(R.id.phone);
        indicate = (CheckBox) v.findViewById(R.id.iv);
        info = (TextView) v.findViewById(R.id.tv);
        String pw_type = getArguments().getString("PW_TYPE");
        // For any type other than findTransPW the checkbox is hidden and the prompt text is
        // replaced.
        if (!findTransPW.equals(pw_type)) {
            v.findViewById(R.id.iv).setVisibility(View.GONE);
            ((TextView) v.findViewById(R.id.tv))
                    .setText(R.string.qsrsjsdddxyzm);
        }
        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.find_tpd_reob:
            String str = phone.getText().toString();
            // An empty number stops here with a toast and moves focus to the phone field; no code
            // is requested.
            if (str.equals("")) {
                ToastManager.showShort(act, "请填写手机号码！");
                phone.requestFocus();
            } else {
                ComAsk.getVerifyCode(str, act, (Button) v);
            }
            break;
        case R.id.find_tpd_next:
            requestNext();
            break;
        default:
            break;
        }

    }

    private void requestNext() {
        String str = phone.getText().toString();
        if (str.equals("")) {
            ToastManager.showShort(act, "请填写手机号码！");
            phone.requestFocus();
        } else {
            // Fields are checked in order, phone first and then code, and the first empty one
            // stops the request with its own toast, so at most one message appears.
            Map<String, String> mp = DataHandler.getNewParameters("5");
            mp.put("cellPhone", str);
            str = valiText.getText().toString();
            if (str.equals("")) {
                ToastManager.showShort(act, "请填写短信验证码");
                valiText.requestFocus();
            } else {
                mp.put("randomCode", str);
                Response.Listener<JSONObject> resq = new Response.Listener<JSONObject>() {
                    public void onResponse(JSONObject response) {
                        try {
                            // The code treats error == -1 as success; any other value shows the
                            // server's msg. A missing key throws JSONException, which is only
                            // logged, so the screen stays as it is.
                            if (response.getInt("error") == -1) {
                                toNext();
                            } else {
                                ToastManager.showShort(act, response.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                };
                DataHandler.sendRequest(requen, DataHandler.getBuildUrl2(mp), resq, act);
            }
        }
    }

    private void toNext() {
        String pwType = getArguments().getString("PW_TYPE");
        FragmentTransaction ft = act.getSupportFragmentManager()
                .beginTransaction();
        if (findTransPW.equals(pwType)) {
            ft.replace(R.id.sliding_view,
                    Findtpd2Fragment.getNewInstance(Findtpd2Fragment.findTransPW));
        }
        // transPW and loginPW both lead to Findtpd4Fragment with no argument.
        if (transPW.equals(pwType)) {
            ft.replace(R.id.sliding_view, Findtpd4Fragment.getNewInstance(null));
        }
        if (loginPW.equals(pwType)) {
            ft.replace(R.id.sliding_view, Findtpd4Fragment.getNewInstance(null));
        }
        // Adding to the back stack lets the back button return to this step.
        ft.addToBackStack(null).commit();
    }

    @Override
    public void onDestroyView() {
        // Drops the reference to the code field when its view is destroyed.
        valiText = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Stopping the queue keeps pending requests from being dispatched after the fragment is
        // gone.
        if (requen != null) {
            requen.stop();
        }
        super.onDestroy();
    }
}
