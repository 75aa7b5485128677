// Stand-in for the UMeng share action (com.umeng.socialize.ShareAction): open() offers the platforms,
// sends the text to the chosen platform's app and reports its answer; onError when the app is missing.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareAction {
    /** Request code of the platform app's screen; its result must reach UMShareAPI.onActivityResult. */
    public static final int REQUEST_CODE = 0x7E01;

    private final Activity activity;
    private SHARE_MEDIA[] displayList = SHARE_MEDIA.values();
    private String title;
    private String text;
    private String targetUrl;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        this.displayList = platforms;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    /** Shows the share board; with a single platform it shares to it directly. */
    public void open() {
        if (displayList.length == 1) {
            share(displayList[0]);
            return;
        }
        String[] names = new String[displayList.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = displayList[i].getDisplayName();
        }
        new AlertDialog.Builder(activity)
                .setTitle("分享到")
                .setItems(names, (dialog, which) -> share(displayList[which]))
                .setNegativeButton("取消", null)
                .show();
    }

    private void share(SHARE_MEDIA platform) {
        if (listener != null) {
            listener.onStart(platform);
        }
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .setPackage(platform.getPackageName())
                .putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, join(title != null ? title : text, targetUrl));
        if (send.resolveActivity(activity.getPackageManager()) == null) {
            if (listener != null) {
                listener.onError(platform, new IllegalStateException(platform.getDisplayName() + "未安装"));
            }
            return;
        }
        UMShareAPI.get(activity).awaitAnswer(platform, listener);
        activity.startActivityForResult(send, REQUEST_CODE);
    }

    private static String join(String words, String url) {
        if (words == null || words.isEmpty()) {
            return url == null ? "" : url;
        }
        return url == null ? words : words + " " + url;
    }
}
