package com.sqk.sdk.notifier;

/** Stand-in for the channel SDK: the listener that MainActivity hands it. */
public interface LoginNotifier {
    void onSuccess(String code, String msg);

    void onFailed(String code, String msg);

    void onCancel();
}
