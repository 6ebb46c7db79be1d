/*
 * Hosts the H5 game in a WebView and ties it to the SDK. onCreate checks phone-state and storage
 * permissions, then registers every SDK notifier and initializes the SDK, either right away or
 * later from onRequestPermissionsResult. It also sets up a resource cache in forced mode and
 * exposes JsOperation to page scripts. The notifiers decide what the WebView shows: a fixed user
 * on init, logout and exit, and the SDK's code and token after login or account switch. A
 * background thread compares a remote version string with the stored one and turns forced caching
 * off when it changes. Lifecycle, intent and activity-result events are forwarded to SDKManager.
 */
package com.zenvabex.qcyj;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.qcyjxiaomi.BaseCallBack;
import com.sqk.sdk.SDKExt;
import com.sqk.sdk.SDKManager;
import com.sqk.sdk.SuperSYSDK;
import com.sqk.sdk.notifier.ExitNotifier;
import com.sqk.sdk.notifier.InitNotifier;
import com.sqk.sdk.notifier.LoginNotifier;
import com.sqk.sdk.notifier.LogoutNotifier;
import com.sqk.sdk.notifier.PayNotifier;
import com.sqk.sdk.notifier.SwitchAccountNotifier;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

import ren.yale.android.cachewebviewlib.CacheType;
import ren.yale.android.cachewebviewlib.WebViewCacheInterceptor;
import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;
import ren.yale.android.cachewebviewlib.config.CacheExtensionConfig;

public class MainActivity extends Activity {

    private final String version_url = "http://game.example/version.txt" ;//版本检测地址
    private final String game_url = "https://game.example";    //游戏地址
    private final String productCode = "YOUR_PRODUCT_CODE"; //开发商编号
    private final String productKey = "YOUR_PRODUCT_KEY"; //游戏编号
    /**
     * Game page view. Nothing loads into it until an SDK notifier calls loadUrl.
     */
    private WebView mWebView;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext =getApplicationContext();
        setContentView(R.layout.activity_main);
        //设置游戏是横屏还是竖屏
        SuperSYSDK.getInstance().setIsLandScape(false);
        //SDK初始化
        try {
            // The SDK is initialized here only when both permissions are already granted.
            // Otherwise they are requested with code 1, and initialization moves to
            // onRequestPermissionsResult. Notifiers are registered before init on both paths, so
            // the init result has a listener to reach.
            if ((ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) ) {
                 //设置响应事件监听器
                 initQkNotifiers();
                 SuperSYSDK.getInstance().init(this,productCode, productKey);
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_PHONE_STATE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }

        }catch (Exception e){
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
        // Runs on every create, whether or not the SDK has been initialized yet.
        SDKManager.getInstance().onCreate(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //设置缓存
        WebViewCacheInterceptor.Builder builder = new WebViewCacheInterceptor.Builder(this);
        // In this config, json and mp3 are cacheable and html is removed from the cacheable types.
        // json and mp3 are also added to the global extension list.
        CacheExtensionConfig extensionConfig = new CacheExtensionConfig();
        extensionConfig.addExtension("json")
               .removeExtension("html");
        CacheExtensionConfig.addGlobalExtension("json");
        CacheExtensionConfig.addGlobalExtension("mp3");
        extensionConfig.addExtension("mp3");  
        // The cache lives in a freecq folder under the app cache directory and is capped at 100 *
        // 1024 * 1024 = 104,857,600 bytes. It starts in FORCE mode, which the version check below
        // can switch off with enableForce(false).
        builder.setCachePath(new File(getCacheDir(),"freecq"))
               .setCacheSize(100 * 1024 * 1024)
               .setConnectTimeoutSecond(20)
               .setReadTimeoutSecond(20)
               .setDebug(false)
               .setCacheExtensionConfig(extensionConfig) 
               .setCacheType(CacheType.FORCE);  
        // The interceptor is a shared singleton. It is initialized here, before the WebViewClient
        // below starts forwarding requests to it.
        WebViewCacheInterceptorInst.getInstance().init(builder);
	    //初始化webview
        mWebView = findViewById(R.id.web1);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // Page scripts reach JsOperation under the name cliento8yx.
        mWebView.addJavascriptInterface(new JsOperation(this), "cliento8yx");
        // Both shouldInterceptRequest overloads go through the cache interceptor. WebView uses the
        // WebResourceRequest form on API 21 and up and the String form on older versions.
        mWebView.setWebViewClient(new WebViewClient() {
           @Override
           public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
               return WebViewCacheInterceptorInst.getInstance().interceptRequest(request);
             }

           @Override
          public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
          return WebViewCacheInterceptorInst.getInstance().interceptRequest(url);
       }
       });
       // The version check does network I/O, so it runs on its own thread; Android rejects network
       // calls on the main thread.
       new  Thread(new Runnable() {
      @Override
      public void run() {
        OkHttpClient okHttpClient = new OkHttpClient();
        final Request request = new Request.Builder()
            .url(version_url)
            .build();
        String  version;
         Call call = okHttpClient.newCall(request);
         try {
            // An IOException leaves version empty, which skips all of the stored-version handling
            // below.
            version=call.execute().body().string();

         } catch (IOException e) {
            e.printStackTrace();
            version="";
         }

         if(version.length()>0){
           SharedPreferences  sharepreferences =getSharedPreferences("version",Context.MODE_PRIVATE);
           String version_old=   sharepreferences.getString("version","");

             // Example: with 1.0 stored and 1.1 fetched, forced caching is turned off for this run
             // and 1.1 is stored. On the next launch the two match, so FORCE stays as built. On
             // the first run nothing is stored yet, so the fetched version is only recorded.
             if(!version.equals(version_old)){
               Log.d("vvvvvvvvvvvv", "onCreate: "+version);
                 // 版本变化时关闭强制缓存
                 if(version_old.length()>0){
                     WebViewCacheInterceptorInst.getInstance().enableForce(false);
                 }
                 SharedPreferences.Editor editor=sharepreferences.edit();
                 editor.putString("version",version);
                 // commit blocks until the value is written; this thread is already off the UI
                 // thread.
                 editor.commit();
             }
         }
      }
  }).start();
    }
   //权限请求结果回调
   @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // requestCode is not checked, and only grantResults[0] decides, which is READ_PHONE_STATE
        // in the requested order. An empty array, as when the request is interrupted, counts as a
        // denial and ends the process.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            initQkNotifiers();
            SuperSYSDK.getInstance().init(this,productCode, productKey);
        }else {
            System.exit(0);
            finish();
        }
    }

    /**
     * Each lifecycle override calls super first, then forwards the same event to SDKManager.
     */
    @Override
    protected void onStart() {
        super.onStart();
        SDKManager.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKManager.getInstance().onRestart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKManager.getInstance().onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKManager.getInstance().onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKManager.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SDKManager.getInstance().onDestroy(this);
    }

    //游戏退出
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

               // Back is handed to exit(), which shows either the SDK's exit or a local
               // confirmation, and super.onKeyDown is skipped for it. Other keys get the default
               // handling.
               if (keyCode == KeyEvent.KEYCODE_BACK) {

                 //退出SDK，不要修改
                 exit();
                 return false;
               }
             return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKManager.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode,resultCode,result);
        // Every result is forwarded with its request code, without filtering.
        SDKManager.getInstance().onActivityResult(this,requestCode, resultCode, result);
    }

    //退出SDK，不要修改
    private void exit(){
        // If the SDK reports that it shows its own exit dialog, exit is called directly. Otherwise
        // a local dialog calls it only on the positive button, and the negative button just
        // dismisses.
        if(SuperSYSDK.getInstance().isShowExitDialog()) {
            SuperSYSDK.getInstance().exit(MainActivity.this);
        }else{
            new AlertDialog.Builder(this).setTitle("退出").setMessage("是否退出游戏?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    SuperSYSDK.getInstance().exit(MainActivity.this);
                }
            }).setNegativeButton("取消",null).show();
        }
    }

    /**
     * Registers one notifier per SDK event by chaining the setters. Both init paths call this just
     * before SuperSYSDK.init.
     */
    private void initQkNotifiers(){
        //初始化 成功 失败
         SuperSYSDK.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {

                Toast.makeText(getApplicationContext(),"初始化成功",Toast.LENGTH_LONG).show();
                // Init success loads the game with the fixed user value; a later login or
                // account-switch success reloads the page with the SDK's code and token.
                mWebView.loadUrl(game_url+"/index.php?user=aaa");
            }
            @Override
            public void onFailed(String code, String msg) {

                Toast.makeText(getApplicationContext(),"初始化失败",Toast.LENGTH_LONG).show();
            }
        })
                 //登陆 成功 失败
        .setLoginNotifier(new LoginNotifier() {
            @Override
            public void onSuccess(String code, String msg) {
                // If either value is missing there are no usable credentials, so the callback
                // returns and the page stays as it is.
                if(code == null || msg == null){
                    return;
                }
                Toast.makeText(MainActivity.this, "登陆成功", Toast.LENGTH_LONG).show();
                // Feature 105 is requested only when the SDK reports it as supported. The page
                // load below does not depend on its result.
                if(SDKExt.getInstance().isFunctionSupported(105)){
                    SDKExt.getInstance().callFunctionWithParamsCallBack(MainActivity.this, 105, new BaseCallBack() {
                        @Override
                        public void onSuccess(Object... obj) {
                            if (obj!=null&&obj.length>0){
                                JSONObject json = (JSONObject)obj[0];
                                Log.d("json","=========="+json.toString());
                                // uid, age and other are read only to require them. A missing or
                                // mistyped key throws JSONException, which is swallowed and skips
                                // the logout check.
                                try {
                                    json.getString("uid");
                                    json.getInt("age");
                                    boolean realName =  json.getBoolean("realName");
                                    boolean resumeGame =  json.getBoolean("resumeGame");
                                    json.getString("other");
                                    // The account is logged out only when both flags are false.
                                    // For example, realName false with resumeGame true keeps the
                                    // session.
                                    if(!(realName||resumeGame)){
                                        Toast.makeText(MainActivity.this, "实名认证失败", Toast.LENGTH_LONG).show();
                                        SuperSYSDK.getInstance().logout(MainActivity.this);
                                    }
                                } catch (JSONException e) {
                                }
                            }
                        }

                        @Override
                        public void onFailed(Object... obj) {

                        }
                    });
                }
                // Credentials are passed in the query string as user and token.
                mWebView.loadUrl(game_url+"/index.php?user="+code+"&token="+msg);

            }
            @Override
            public void onFailed(String code, String msg) {
                Log.d("ss", "onSuccess: 登陆失败"+code);
                Toast.makeText(getApplicationContext(), code, Toast.LENGTH_LONG).show();
                // A failed login starts a new login at once, so the user stays in the login flow
                // until it succeeds or is cancelled.
                SuperSYSDK.getInstance().login(MainActivity.this);
            }
            @Override
            public void onCancel() {
                // Cancelling login leads to the same exit flow as the Back key.
                exit();
            }
        })
                 //登出 成功 失败
         .setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onSuccess() {
                Toast.makeText(getApplicationContext(), "注销成功", Toast.LENGTH_LONG).show();
                // Logout returns the page to the same fixed-user URL that init loads.
                mWebView.loadUrl(game_url+"/index.php?user=aaa");
            }

            @Override
            public void onFailed(String code, String msg) {
                Toast.makeText(getApplicationContext(),code,Toast.LENGTH_LONG).show();
            }
        })
                 //账户切换 成功 失败
         .setSwitchAccountNotifier(new SwitchAccountNotifier() {
            @Override
            public void onSuccess(String code, String msg) {
                if(code == null || msg == null){
                    return;
                }
                Toast.makeText(getApplicationContext(), "切换成功", Toast.LENGTH_LONG).show();
                // Account switch reloads the page with the new credentials, like login but without
                // the feature 105 check.
                mWebView.loadUrl(game_url+"/index.php?user="+code+"&token="+msg);

            }

            @Override
            public void onFailed(String code, String msg) {
                Toast.makeText(getApplicationContext(),code,Toast.LENGTH_LONG).show();
            }
            @Override
            public void onCancel() {

            }
        })
                 //支付 成功 失败
         .setPayNotifier(new PayNotifier() {
            // Payment results only show toasts; nothing is reported back to the page.
            @Override
            public void onSuccess(String orderNO, String msg, String extrasParams) {

                Toast.makeText(getApplicationContext(),"支付成功",Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailed(String orderNO,String msg, String extrasParams) {
                Toast.makeText(getApplicationContext(),"支付失败:"+msg, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancel(String orderNO) {
                Toast.makeText(getApplicationContext(),"支付失败,订单号:"+orderNO, Toast.LENGTH_LONG).show();
            }
        })
                 //游戏退出 成功
         .setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {
                Toast.makeText(getApplicationContext(),"退出成功",Toast.LENGTH_LONG).show();
                // The fixed-user page is loaded just before finish closes the activity.
                mWebView.loadUrl(game_url+"/index.php?user=aaa");
                finish();
            }
            @Override
            public void onFailed(String code, String msg) {
                Toast.makeText(getApplicationContext(),"退出失败:"+code,Toast.LENGTH_LONG).show();

            }
        });
    }
}
