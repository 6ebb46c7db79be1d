package com.sqk.sdk;

import android.app.Activity;
import android.content.Intent;

/** Stand-in for the channel SDK: takes the game's lifecycle events; the stand-in has nothing to do with them. */
public class SDKManager {
    private static final SDKManager INSTANCE = new SDKManager();

    public static SDKManager getInstance() { return INSTANCE; }

    public void onCreate(Activity activity) {}
    public void onStart(Activity activity) {}
    public void onRestart(Activity activity) {}
    public void onPause(Activity activity) {}
    public void onResume(Activity activity) {}
    public void onStop(Activity activity) {}
    public void onDestroy(Activity activity) {}
    public void onNewIntent(Intent intent) {}
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {}
}
