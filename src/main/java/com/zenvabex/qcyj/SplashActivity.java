/*
 * Shows the GameSplashActivity splash on a white background, then opens MainActivity and finishes
 * itself so Back cannot return to the splash.
 */
package com.zenvabex.qcyj;

import android.content.Intent;
import android.graphics.Color;

import com.qcyjxiaomi.GameSplashActivity;

/**
 * App启动类
 */
public class SplashActivity extends GameSplashActivity{
    @Override
    public void onSplashStop() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
    @Override
    public int getBackgroundColor(){
       return Color.WHITE; //splash背景色,可根据游戏需要更改

    }

}
