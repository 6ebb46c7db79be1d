/*
 * Application class whose onCreate only runs SuperSYApplication's own startup.
 */
package com.zenvabex.qcyj;

import com.sqk.sdk.SuperSYApplication;

/**
 * 入口类，如果不懂，请不要修改该类
 */
public class GameApplication extends SuperSYApplication{

	@Override
	public void onCreate() {
		super.onCreate();

	}
}
