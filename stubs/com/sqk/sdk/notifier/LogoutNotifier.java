package com.sqk.sdk.notifier;

/** Stand-in for the channel SDK: the listener that MainActivity hands it. */
public interface LogoutNotifier {
    void onSuccess();

    void onFailed(String code, String msg);
}
