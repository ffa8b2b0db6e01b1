/*
 * Stand-in for com.hyphenate.EMCallBack of the Hyphenate chat SDK, which no registry serves.
 * The result of an EMClient call such as login or logout.
 */
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
