package com.sqk.sdk;

import android.app.Application;

/** Stand-in for the channel SDK: the Application that the game's own extends. */
public class SuperSYApplication extends Application {
}
