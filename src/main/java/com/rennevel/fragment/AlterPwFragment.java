/*
 * A screen for changing either the login password or the trade password, picked by the "type"
 * argument. Building the view wires the buttons and the show-password checkbox, creates a Volley
 * queue, and asks the server for the user's bound phone, locking the phone field when one is
 * returned. The code button checks the phone number and asks for an SMS code. The OK button runs
 * requestCommit, which checks the fields in order, builds parameters with 3DES-encrypted passwords
 * and sends them on that queue. A reply with error -1 clears the stored user and opens the login
 * screen.
 */
package com.rennevel.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.activity.LoginActivity;
import com.rennevel.engine.ComAsk;
import com.rennevel.engine.DataHandler;
import com.rennevel.manager.StringManager;
import com.rennevel.manager.ToastManager;
import com.rennevel.manager.UIManager;
import com.rennevel.manager.UserRefreshManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AlterPwFragment  extends Fragment implements View.OnClickListener{

    //登录密码字段：oldloginpwd、newloginpwd;交易密码字段：currentdealpwd、newdealpwd
    private FragmentActivity act;
    private EditText cellphone,code,old,neww,newpass2;
    private Button getcode,bnOK;
    private RequestQueue requen;

    /**
     * The type is stored in the arguments, where requestCommit reads it. Any value other than
     * "login" selects the trade-password fields and request code "104".
     */
    public static AlterPwFragment getNewInstance(String type){
        AlterPwFragment ff =new AlterPwFragment();
        Bundle bun =new Bundle();
        bun.putString("type", type);
        ff.setArguments(bun);
        return ff;
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast needs the host to be a FragmentActivity. act is then used for toasts, requests
        // and finish().
        act = (FragmentActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v =inflater.inflate(R.layout.fragment_alter_pwchange, container, false);

        getcode=(Button) v.findViewById(R.id.getcode);
        bnOK=(Button) v.findViewById(R.id.bn_ok);
        old=(EditText) v.findViewById(R.id.old_pw);
        neww=(EditText) v.findViewById(R.id.et_new_pwd);
        newpass2=(EditText) v.findViewById(R.id.new_pw_re);
        cellphone =(EditText) v.findViewById(R.id.cellphone);
        code =(EditText) v.findViewById(R.id.et_code);
        CheckBox cb=(CheckBox) v.findViewById(R.id.check_show_pw);
        getcode.setOnClickListener(this);
        bnOK.setOnClickListener(this);
        // Checking shows the text in all three password fields. Unchecking masks them again, which
        // needs TYPE_CLASS_TEXT combined with the password variation.
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    old.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    neww.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    newpass2.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    old.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                            | InputType.TYPE_CLASS_TEXT);
                    neww.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                            | InputType.TYPE_CLASS_TEXT);
                    newpass2.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                            | InputType.TYPE_CLASS_TEXT);
                }
            }
        });
        // requestCommit sends on this queue, so onCreateView must run before a commit.
        requen=Volley.newRequestQueue(act);
        ComAsk.getPhoneStatus(act,new Handler(){
            public void handleMessage(Message msg) {
                String phoMail=msg.getData().getString("PhoMail");
                // The string "null" counts as no bound phone and leaves the field editable. Any
                // other value fills and locks it, so the code request and the commit use that
                // number.
                if(cellphone!=null && !"null".equals(phoMail)){
                    cellphone.setText(phoMail);
                    cellphone.setEnabled(false);
                }else{
                    cellphone.setEnabled(true);
                }
            }
        });
        return v;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.bn_ok://确认
                requestCommit();
                break;
            case R.id.getcode:
                String str=cellphone.getText().toString();
                // A code is only requested for a number that passes isMobileNO. getcode is handed
                // to ComAsk together with the number.
                if(StringManager.isMobileNO(str)){
                    ComAsk.getVerifyCode(str,act,getcode);
                }else{
                    Toast.makeText(act, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                    cellphone.requestFocus();
                }
                break;
        }
    }
    private void  requestCommit(){
        // With "login", the request uses code "105" and the keys oldloginpwd/newloginpwd.
        // Otherwise it uses code "104" and currentdealpwd/newdealpwd.
        boolean boo=getArguments().getString("type").equals("login");
        Map<String, String> mp =DataHandler.getNewParameters(boo?"105":"104");
        BaseApplication app=(BaseApplication) getActivity().getApplicationContext();

        String tar=DataHandler.encrypt3DES(old.getText().toString());
        mp.put(boo?"oldloginpwd":"currentdealpwd",tar);

        // The checks run as phone, then code, then new password. The first empty field shows a
        // toast, takes focus and returns before anything is sent.
        tar=cellphone.getText().toString();
        if(tar.equals("")){
            ToastManager.show(act, "请输入手机号码");
            cellphone.requestFocus();
            return;
        }else{
            mp.put("cellPhone",tar);
        }
        tar=code.getText().toString();
        if(tar.equals("")){
            ToastManager.show(act, "请输入短信验证码");
            code.requestFocus();
            return;
        }else{
            mp.put("randomCode",tar);
        }
        tar=neww.getText().toString();
        if(tar.equals("")){
            ToastManager.show(act, "请输入新密码");
            neww.requestFocus();
            return;
        }
        // For example, "abc12" (5 characters) is rejected here and "abc123" passes on.
        if(tar.length()<6){
            ToastManager.show(act, "请输入6~20位新密码");
            neww.requestFocus();
            return;
        }
        mp.put(boo?"newloginpwd":"newdealpwd",DataHandler.encrypt3DES(tar));

        mp.put("id", ""+ComAsk.getUser(act).getId());
        Response.Listener<JSONObject> resq=new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The server's msg is always shown. Only error -1 goes further: the user info
                    // is cleared, listeners get -1, the activity finishes and LoginActivity opens.
                    ToastManager.showShort(act, response.getString("msg"));
                    if(response.getInt("error")==-1){
                        BaseApplication.getInstance().clearUserInfo();
                        UserRefreshManager.getInstance().refresh(-1, "已退出");
                        act.finish();
                        UIManager.switcher(act, LoginActivity.class);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        // The URL is built from the full parameter map, and resq handles the reply.
        DataHandler.sendRequest(requen, DataHandler.getBuildUrl2(mp),resq ,act);

    }
}
