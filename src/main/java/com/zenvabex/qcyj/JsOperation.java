/*
 * Bridges the game page's JavaScript to the SDK. MainActivity registers one instance on its
 * WebView, and page scripts call these methods, passing JSON text where data is needed. pay and
 * setUserInfo parse that text with fastjson, copy the named keys into GameRoleInfo and OrderInfo
 * objects, and hand them to SuperSYSDK together with the held activity. login forwards straight to
 * the SDK, and onCallback only shows the text as a toast and logs it. No state is kept besides the
 * activity reference.
 */
package com.zenvabex.qcyj;

import android.app.Activity;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sqk.sdk.SuperSYSDK;
import com.sqk.sdk.data.GameRoleInfo;
import com.sqk.sdk.data.OrderInfo;

import java.util.UUID;

/**
 * ================================================
 * 与H5交互的类
 */

public class JsOperation {

    /**
     * Host activity passed to every SDK call and used for toasts; it is set once by the
     * constructor.
     */
    Activity  mActivity;
    public JsOperation(Activity mActivity) {
        this.mActivity = mActivity;
    }
    @JavascriptInterface
    public void onCallback (String json){
        Toast.makeText(mActivity.getApplicationContext(),json,Toast.LENGTH_LONG).show();
        Log.d("onCallback", "onCallback: "+json);
    }

    @JavascriptInterface
    public  void login() {
          SuperSYSDK.getInstance().login(mActivity);
    }

    @JavascriptInterface
    public void pay(String jsonObj) {
                       Log.d("payddddd", "pay: "+jsonObj);
                       // getString returns null for a missing key, so any field the page leaves
                       // out reaches the SDK as null.
                       JSONObject obj = JSON.parseObject(jsonObj);
                      GameRoleInfo gameRoleInfo = new GameRoleInfo();
                      gameRoleInfo.setServerID(obj.getString("ServerID"));                         //当前服务器ID
                      gameRoleInfo.setServerName(obj.getString("ServerName"));                     //当前服务器名
                      gameRoleInfo.setGameRoleName(obj.getString("GameRoleName"));                 //当前游戏角色名
                      gameRoleInfo.setGameRoleID(obj.getString("GameRoleID"));                     //当前游戏角色ID
                      gameRoleInfo.setGameUserLevel(obj.getString("GameUserLevel"));               //当前游戏等级
                      gameRoleInfo.setVipLevel(obj.getString("VipLevel"));                         //当前VIP等级
                      gameRoleInfo.setGameBalance(obj.getString("GameBalance"));                   //当前货币余额
                      gameRoleInfo.setPartyName(obj.getString("PartyName"));                       //当前帮派名
                      // Role creation time is not read from the page for payments; a fixed value
                      // is always sent, unlike setUserInfo, which takes it from the JSON.
                      gameRoleInfo.setRoleCreateTime("1971-01-01 18:00:00");               //游戏角色创建时间
                  // 支付参数
                   OrderInfo orderInfo = new OrderInfo();
                  // Each call makes a new order ID: a random UUID with its four dashes removed,
                  // leaving 32 hex characters. A repeated call therefore creates a separate order.
                  orderInfo.setCpOrderID(UUID.randomUUID().toString().replace("-",""));                    // 订单号
                  orderInfo.setGoodsName(obj.getString("GoodsName"));                                        // 商品名称
                  orderInfo.setCount(obj.getInteger("Count"));                                               // 购买数量
                 orderInfo.setAmount(obj.getDouble("Amount"));                                             // 订单总金额
                 orderInfo.setGoodsID(obj.getString("GoodsID"));                                             // 商品id
                  orderInfo.setGoodsDesc(obj.getString("GoodsDesc"));                                      // 商品描述
                  orderInfo.setExtrasParams("");                                                          // 支付请求时的透传参数


                  SuperSYSDK.getInstance().pay(mActivity, orderInfo, gameRoleInfo);
    }
    @JavascriptInterface
    public void setUserInfo (String jsonObj){
        Log.d("setUserInfo", "setUserInfo: "+jsonObj);
        // Parses the same role keys as pay, plus the extension keys below.
        JSONObject obj = JSON.parseObject(jsonObj);
        GameRoleInfo gameRoleInfo = new GameRoleInfo();
        gameRoleInfo.setServerID(obj.getString("ServerID"));                         //当前服务器ID
        gameRoleInfo.setServerName(obj.getString("ServerName"));                     //当前服务器名
        gameRoleInfo.setGameRoleName(obj.getString("GameRoleName"));                 //当前游戏角色名
        gameRoleInfo.setGameRoleID(obj.getString("GameRoleID"));                     //当前游戏角色ID
        gameRoleInfo.setGameUserLevel(obj.getString("GameUserLevel"));               //当前游戏等级
        gameRoleInfo.setVipLevel(obj.getString("VipLevel"));                         //当前VIP等级
        gameRoleInfo.setGameBalance(obj.getString("GameBalance"));                   //当前货币余额
        gameRoleInfo.setPartyName(obj.getString("PartyName"));                       //当前帮派名
        gameRoleInfo.setRoleCreateTime(obj.getString("RoleCreateTime")); //游戏角色创建时间
        // 扩展字段
        gameRoleInfo.setPartyId(obj.getString("PartyId"));                           //帮派Id
        gameRoleInfo.setGameRoleGender(obj.getString("GameRoleGender"));             //性别
        gameRoleInfo.setGameRolePower(obj.getString("GameRolePower"));               //游戏角色的战力
        gameRoleInfo.setPartyRoleId(obj.getString("PartyRoleId"));                     //帮派角色Id
        gameRoleInfo.setPartyRoleName(obj.getString("PartyRoleName"));               //帮派角色名称
        gameRoleInfo.setProfessionId(obj.getString("ProfessionId"));                     //角色的职业Id
        gameRoleInfo.setProfession(obj.getString("Profession"));                         //角色的职业名称
        // Friend list is never taken from the page; the same fixed text is sent on every call.
        gameRoleInfo.setFriendlist("无");                                             //当前用户好友关系
        // Only a newUserRole of exactly 1 reports the role as new (true). Any other number, for
        // example 0 or 2, sends false.
        if(obj.getInteger("newUserRole")==1){
               SuperSYSDK.getInstance().setGameRoleInfo( mActivity,gameRoleInfo,true);
        }else{
               SuperSYSDK.getInstance().setGameRoleInfo(mActivity,gameRoleInfo,false);
        }

    }
}
