package com.sqk.sdk;

import android.app.Activity;

import com.qcyjxiaomi.BaseCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for the channel SDK's extra functions: only 105, the real-name query, which verifies no one. */
public class SDKExt {
    private static final int REAL_NAME_QUERY = 105;
    private static final SDKExt INSTANCE = new SDKExt();

    public static SDKExt getInstance() { return INSTANCE; }

    public boolean isFunctionSupported(int functionId) { return functionId == REAL_NAME_QUERY; }

    public void callFunctionWithParamsCallBack(Activity activity, int functionId, final BaseCallBack callBack) {
        final SuperSYSDK sdk = SuperSYSDK.getInstance();
        if (functionId != REAL_NAME_QUERY) {
            sdk.main.post(() -> callBack.onFailed());
            return;
        }
        try {
            final JSONObject json = new JSONObject().put("uid", sdk.uid).put("age", 0)
                    .put("realName", false).put("resumeGame", false).put("other", "");
            sdk.main.post(() -> callBack.onSuccess(json));
        } catch (JSONException e) {
            sdk.main.post(() -> callBack.onFailed(e));
        }
    }
}
