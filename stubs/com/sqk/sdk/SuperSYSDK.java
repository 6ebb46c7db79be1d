package com.sqk.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.sqk.sdk.data.GameRoleInfo;
import com.sqk.sdk.data.OrderInfo;
import com.sqk.sdk.notifier.ExitNotifier;
import com.sqk.sdk.notifier.InitNotifier;
import com.sqk.sdk.notifier.LoginNotifier;
import com.sqk.sdk.notifier.LogoutNotifier;
import com.sqk.sdk.notifier.PayNotifier;
import com.sqk.sdk.notifier.SwitchAccountNotifier;

import java.util.Random;
import java.util.UUID;

/**
 * Stand-in for the channel SDK's sign-in and billing service: signs in a guest, never takes a payment.
 * Every answer is posted to the main thread.
 */
public class SuperSYSDK {
    private static final SuperSYSDK INSTANCE = new SuperSYSDK();

    final Handler main = new Handler(Looper.getMainLooper());
    String uid;
    private boolean landScape;
    private GameRoleInfo roleInfo;
    private InitNotifier initNotifier;
    private LoginNotifier loginNotifier;
    private LogoutNotifier logoutNotifier;
    private SwitchAccountNotifier switchAccountNotifier;
    private PayNotifier payNotifier;
    private ExitNotifier exitNotifier;

    public static SuperSYSDK getInstance() { return INSTANCE; }

    public void setIsLandScape(boolean landScape) { this.landScape = landScape; }

    public SuperSYSDK setInitNotifier(InitNotifier notifier) { initNotifier = notifier; return this; }
    public SuperSYSDK setLoginNotifier(LoginNotifier notifier) { loginNotifier = notifier; return this; }
    public SuperSYSDK setLogoutNotifier(LogoutNotifier notifier) { logoutNotifier = notifier; return this; }
    public SuperSYSDK setSwitchAccountNotifier(SwitchAccountNotifier notifier) { switchAccountNotifier = notifier; return this; }
    public SuperSYSDK setPayNotifier(PayNotifier notifier) { payNotifier = notifier; return this; }
    public SuperSYSDK setExitNotifier(ExitNotifier notifier) { exitNotifier = notifier; return this; }

    public void init(Activity activity, String productCode, String productKey) {
        main.post(() -> initNotifier.onSuccess());
    }

    public void login(Activity activity) {
        if (uid == null) {
            uid = "guest" + (100000 + new Random().nextInt(900000));
        }
        final String token = UUID.randomUUID().toString().replace("-", "");
        main.post(() -> loginNotifier.onSuccess(uid, token));
    }

    public void logout(Activity activity) {
        main.post(() -> logoutNotifier.onSuccess());
    }

    public void pay(Activity activity, final OrderInfo order, GameRoleInfo role) {
        final String msg = "未支付 " + order.getGoodsName() + " " + order.getAmount();
        main.post(() -> payNotifier.onFailed(order.getCpOrderID(), msg, order.getExtrasParams()));
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo role, boolean isNewRole) {
        roleInfo = role;
        Log.d("SuperSYSDK", "setGameRoleInfo: server=" + role.getServerName() + " role=" + role.getGameRoleName()
                + " level=" + role.getGameUserLevel() + " newRole=" + isNewRole);
    }

    public boolean isShowExitDialog() { return false; }

    public void exit(Activity activity) {
        main.post(() -> exitNotifier.onSuccess());
    }
}
