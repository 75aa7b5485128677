// Stand-in for the BQS risk SDK's result listener (com.bqs.risk.df.android.OnBqsDFListener).
package com.bqs.risk.df.android;

public interface OnBqsDFListener {
    void onSuccess(String tokenKey);

    void onFailure(String code, String message);
}
