package com.rennevel.engine;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.rennevel.manager.UIManager;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads one image file as a multipart POST and hands the parsed reply to the handler set through
 * setHandler.
 */
public class UploadAsynTask extends AsyncTask<String, Void, String> {

    private Handler        hand;
    private Dialog dg = null;//进度对话框
    private Context        ct;

    public UploadAsynTask(Context ct) {
        this.ct = ct;
    }

    @Override
    protected void onPreExecute() {
        // The loading dialog is created here on the UI thread; doInBackground dismisses it
        // after the response body has been read or when the upload fails.
        dg = UIManager.getLoadingDialog(ct, "上传中...");
        dg.setCancelable(true);
        dg.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling the dialog cancels the task with interrupt, so onPostExecute is not
                // called and the handler receives nothing.
                UploadAsynTask.this.cancel(true);
            }
        });
        dg.setCanceledOnTouchOutside(false);
        dg.show();
    }

    @Override
    protected String doInBackground(String... params) {

        // params: url, image file path, type, optional userId


        StringBuilder sb = new StringBuilder();

        try {

            // params[0] is the URL, params[1] the local file path, params[2] the type and an
            // optional params[3] the userId.
            FileInputStream is = new FileInputStream(params[1]);

            HttpClient httpClient = new DefaultHttpClient();
            HttpPost postRequest = new HttpPost(params[0]);

            // The whole file is read into memory before the request is built, so the file size
            // bounds memory use.
            byte[] data = IOUtils.toByteArray(is);
            IOUtils.closeQuietly(is);
            // The file name is the text after the last slash; a path with no slash gives the whole
            // path.
            String imgName = params[1].substring(params[1].lastIndexOf("/") + 1);

            ByteArrayBody byteFile = new ByteArrayBody(data, "" + imgName);
            StringBody sb1 = new StringBody(params[2]);

            MultipartEntity multipartContent = new MultipartEntity();
            multipartContent.addPart("imgFile", byteFile);

            multipartContent.addPart("type", sb1);
            // The userId part is added only when exactly four params are passed; with more, the
            // extras are ignored.
            if (params.length == 4) {
                StringBody sb2 = new StringBody(params[3]);
                multipartContent.addPart("userId", sb2);

            }

            postRequest.setEntity(multipartContent);
            HttpResponse response = httpClient.execute(postRequest);

            BufferedReader buff = new BufferedReader(new InputStreamReader(response
                .getEntity().getContent()));

            String temp = null;
            while ((temp = buff.readLine()) != null) {
                sb.append(temp);
            }
            buff.close();
            // On any exception this is skipped; the catch dismisses the dialog and drops what
            // was read.
            dg.dismiss();
        } catch (Exception e) {
            dg.dismiss();
            e.printStackTrace();
            sb.setLength(0);
        }

        // Returns the body read; an empty string tells onPostExecute that the upload failed.
        return sb.toString();
    }

    @Override
    protected void onPostExecute(String result) {

        // A failed upload, or a reply that is not the JSON expected, reaches the handler as 400.
        if (TextUtils.isEmpty(result) && hand != null) {
            hand.sendMessage(hand.obtainMessage(400, "上传失败，请重试"));
        }
        if (!TextUtils.isEmpty(result) && hand != null) {
            try {
                Bundle b = new Bundle();
                int x = 400;
                JSONObject response = new JSONObject(result);
                // An error value of -1 means success: what is sent is 200 with the filename in the
                // data bundle; any other value sends 400 with an empty bundle.
                if (response.getInt("error") == -1) {
                    b.putString("filename", response.getString("filename"));
                    x = 200;
                }
                // The message object is the reply's msg string.
                Message m = hand.obtainMessage(x, response.getString("msg"));
                m.setData(b);
                hand.sendMessage(m);
            } catch (JSONException e) {
                e.printStackTrace();
                hand.sendMessage(hand.obtainMessage(400, "上传失败，请重试"));
            }
        }

    }

    public void setHandler(Handler handler) {
        this.hand = handler;
    }
}
