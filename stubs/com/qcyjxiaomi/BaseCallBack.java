package com.qcyjxiaomi;

/** Stand-in for the channel SDK: the answer to an extra function. */
public interface BaseCallBack {
    void onSuccess(Object... obj);

    void onFailed(Object... obj);
}
