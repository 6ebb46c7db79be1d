package com.sqk.sdk.notifier;

/** Stand-in for the channel SDK: the listener that MainActivity hands it. */
public interface PayNotifier {
    void onSuccess(String orderNO, String msg, String extrasParams);

    void onFailed(String orderNO, String msg, String extrasParams);

    void onCancel(String orderNO);
}
