/*
 * Runs MainActivity under Robolectric against a MockWebServer whose replies come from the per-test
 * files map, keyed by the last path segment. Each test builds the activity, usually through
 * startGame, which grants both permissions first. It then drives the activity through the
 * JavaScript bridge, the WebView client's request interception, the back key or the lifecycle.
 * Answers from SuperSYSDK and SDKExt are posted to the main looper, so most tests idle it before
 * they check toasts, logs, the WebView's last URL or the "version" preferences. JUnit makes a new
 * instance per test, so the server and the map never carry over between tests.
 */
package com.zenvabex.qcyj;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Okio;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The app's jobs, with http://game.example pointed at a local MockWebServer through the JVM's proxy settings. */
@RunWith(RobolectricTestRunner.class)
public class GameShellTest {
    /**
     * Plain http on purpose: only the http.proxyHost/http.proxyPort properties are set, so only
     * http URLs are routed to the mock server.
     */
    private static final String GAME = "http://game.example";
    /**
     * Only compared with the URL the WebView was last told to load; ShadowWebView records loadUrl
     * without fetching, so this https address is never requested.
     */
    private static final String GUEST_URL = "https://game.example/index.php?user=aaa";
    /**
     * Order matters: the launcher test compares this array with the requested one using
     * assertArrayEquals.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private final Application app = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();
    /** What the game's server serves, by file name; anything else is a 404. */
    private final Map<String, String> files = new ConcurrentHashMap<>();

    /**
     * Runs before every test; the server must be started here before its host and port can be read
     * for the proxy properties.
     */
    @Before
    public void pointGameAtLocalServer() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String target = request.getRequestLine().split(" ")[1];
                // The key keeps the leading slash and drops host and folders: ".../a/main.js"
                // becomes "/main.js". A query string stays attached, so "/index.php?user=u1" does
                // not match a "/index.php" key.
                String body = files.get(target.substring(target.lastIndexOf('/')));
                // An unknown file gets a bodiless 404, which is also how a missing version.txt
                // looks to the app.
                return body == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(body);
            }
        });
        server.start();
        System.setProperty("http.proxyHost", server.getHostName());
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    @After
    public void stopServer() throws IOException {
        server.shutdown();
    }

    /**
     * Grants first so the activity needs no permission request, then idles so the posted init
     * answer has run before the caller asserts.
     */
    private MainActivity startGame() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleMain();
        return game;
    }

    /**
     * Runs every main-looper task already due; delayed tasks stay queued because the clock does
     * not move.
     */
    private static void idleMain() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static WebView webView(Activity game) {
        return game.findViewById(R.id.web1);
    }

    private static String lastUrl(Activity game) {
        return shadowOf(webView(game)).getLastLoadedUrl();
    }

    /**
     * The object registered with addJavascriptInterface under "cliento8yx"; the result is null if
     * nothing was registered under that name.
     */
    private static JsOperation bridge(Activity game) {
        return (JsOperation) shadowOf(webView(game)).getJavascriptInterface("cliento8yx");
    }

    private static String fetch(Activity game, String file) throws IOException {
        WebResourceResponse response = shadowOf(webView(game)).getWebViewClient()
                .shouldInterceptRequest(webView(game), GAME + "/" + file);
        return response == null ? null : Okio.buffer(Okio.source(response.getData())).readUtf8();
    }

    /** Starts the game while the server answers version.txt with the given text; waits for the version check. */
    private MainActivity startWithVersion(String version) throws InterruptedException {
        files.put("/version.txt", version);
        // Unlike startGame, this grants no permissions and does not idle the main looper.
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecordedRequest request;
        // Waits up to 10 s per request and skips any request that came before version.txt.
        do {
            request = server.takeRequest(10, TimeUnit.SECONDS);
        } while (!request.getRequestLine().contains("/version.txt"));
        // The request has arrived, but its answer may still be handled on a background thread.
        // Every live thread running code of a MainActivity inner class is therefore joined for up
        // to 10 s, so the stored version is written before the caller reads it.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            for (StackTraceElement frame : thread.getStackTrace()) {
                if (frame.getClassName().startsWith(MainActivity.class.getName() + "$")) {
                    thread.join(10000);
                    break;
                }
            }
        }
        return game;
    }

    /** The README's start command: the manifest's launcher, its splash, then the game as a user grants it. */
    @Test
    public void launcherSplashOpensGameThatAsksPermissionsThenLoads() throws Exception {
        // The launcher intent comes from the manifest, and its class is loaded by name, so the
        // test follows whatever the manifest declares.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        ViewGroup content = splash.findViewById(android.R.id.content);
        // The splash view is expected to be opaque white (ARGB 0xFFFFFFFF).
        assertEquals(0xFFFFFFFF, ((ColorDrawable) content.getChildAt(0).getBackground()).getColor());

        // Moves the looper clock 2 s so that the onSplashStop GameSplashActivity posted with a
        // 2000 ms delay runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // No permissions are granted yet, so the activity is expected to ask for both with request
        // code 1.
        MainActivity game = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
        assertEquals(1, asked.requestCode);
        assertArrayEquals(PERMISSIONS, asked.requestedPermissions);
        // Granted in the shadow before the result callback, so any later permission check inside
        // the activity also finds them granted.
        shadowOf(app).grantPermissions(PERMISSIONS);
        game.onRequestPermissionsResult(1, PERMISSIONS,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        idleMain();
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast() + "\nWebView loaded: " + lastUrl(game));
        assertEquals("初始化成功", ShadowToast.getTextOfLatestToast());
        assertEquals(GUEST_URL, lastUrl(game));
    }

    @Test
    public void grantedGameInitsLoadsWithBridgeAndKeepsScreenOn() {
        MainActivity game = startGame();
        // Null because startGame granted both permissions beforehand.
        assertNull(shadowOf(game).getLastRequestedPermission());
        assertEquals("初始化成功", ShadowToast.getTextOfLatestToast());
        assertEquals(GUEST_URL, lastUrl(game));
        assertTrue(bridge(game) != null);
        // Only the KEEP_SCREEN_ON bit of the window flags is tested.
        assertNotEquals(0, game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void newVersionIsStoredAndAChangedOneTurnsForcedCacheOff() throws Exception {
        SharedPreferences prefs = app.getSharedPreferences("version", Context.MODE_PRIVATE);
        files.put("/main.js", "old");
        MainActivity first = startWithVersion("1");
        assertEquals("1", prefs.getString("version", null));
        // The first fetch finds nothing stored, so it goes to the server and "old" is kept in the
        // cache.
        assertEquals("old", fetch(first, "main.js"));
        files.put("/main.js", "new");
        // The server now has "new", but forced caching serves the stored copy without asking.
        assertEquals("old", fetch(first, "main.js"));

        // An empty version.txt must leave the stored "1" in place.
        startWithVersion("");
        assertEquals("1", prefs.getString("version", null));

        MainActivity second = startWithVersion("2");
        assertEquals("2", prefs.getString("version", null));
        // Version "2" differs from the stored "1", so forced caching is expected to be off and the
        // cached main.js revalidated, giving "new".
        assertEquals("new", fetch(second, "main.js"));
    }

    @Test
    public void forcedCacheServesStoredJsonAndMp3AndLeavesHtmlToWebView() throws Exception {
        files.put("/data.json", "{\"v\":1}");
        files.put("/bgm.mp3", "mp3-1");
        files.put("/index.html", "<html>");
        MainActivity game = startGame();
        assertEquals("{\"v\":1}", fetch(game, "data.json"));
        assertEquals("mp3-1", fetch(game, "bgm.mp3"));
        files.put("/data.json", "{\"v\":2}");
        files.put("/bgm.mp3", "mp3-2");
        assertEquals("{\"v\":1}", fetch(game, "data.json"));
        assertEquals("mp3-1", fetch(game, "bgm.mp3"));
        assertNull(fetch(game, "index.html"));
    }

    @Test
    public void onCallbackToastsAndLogsTheText() {
        MainActivity game = startGame();
        bridge(game).onCallback("{\"msg\":\"hi\"}");
        assertEquals("{\"msg\":\"hi\"}", ShadowToast.getTextOfLatestToast());
        // Takes the first log under this tag; ShadowLog keeps logs for the current test only.
        assertEquals("onCallback: {\"msg\":\"hi\"}", ShadowLog.getLogsForTag("onCallback").get(0).msg);
    }

    @Test
    public void loginLoadsUserThenUnverifiedRealNameLogsOutToGuest() {
        MainActivity game = startGame();
        bridge(game).login();
        // Runs a single queued task, so the logged-in state is checked before the real-name query
        // and logout that follow.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals("登陆成功", ShadowToast.getTextOfLatestToast());
        // SuperSYSDK.login builds the user as "guest" plus 100000–999999 and the token as a UUID
        // without dashes, i.e. 32 hex digits.
        assertTrue(lastUrl(game).matches("https://game\\.example/index\\.php\\?user=guest\\d+&token=[0-9a-f]{32}"));
        idleMain();
        // SDKExt answers the real-name query with realName false. showedToast finds that toast
        // anywhere in the test, while the latest toast is the logout one.
        assertTrue(ShadowToast.showedToast("实名认证失败"));
        assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
        assertEquals(GUEST_URL, lastUrl(game));
    }

    @Test
    public void payIsAnsweredUnpaidNamingGoodsAndAmount() {
        MainActivity game = startGame();
        bridge(game).pay("{\"GoodsName\":\"元宝\",\"Count\":1,\"Amount\":6,\"GoodsID\":\"g1\"}");
        idleMain();
        String toast = ShadowToast.getTextOfLatestToast();
        // The message is built with a double amount, so Amount 6 shows as "6.0".
        assertTrue(toast, toast.startsWith("支付失败:") && toast.contains("元宝") && toast.contains("6.0"));
    }

    @Test
    public void setUserInfoReportsTheRoleWithItsNewRoleFlag() {
        MainActivity game = startGame();
        String role = "{\"ServerName\":\"s1\",\"GameRoleName\":\"hero\",\"GameUserLevel\":\"10\",\"newUserRole\":";
        bridge(game).setUserInfo(role + "1}");
        bridge(game).setUserInfo(role + "0}");
        // setGameRoleInfo logs at once without posting, so the logs come in call order: flag 1
        // first, then 0.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SuperSYSDK");
        assertEquals("setGameRoleInfo: server=s1 role=hero level=10 newRole=true", logs.get(0).msg);
        assertEquals("setGameRoleInfo: server=s1 role=hero level=10 newRole=false", logs.get(1).msg);
    }

    @Test
    public void backKeyAsksFirstThenExitReloadsAndFinishes() {
        MainActivity game = startGame();
        // Loads a non-guest page so that a later switch back to GUEST_URL can be seen.
        webView(game).loadUrl(GAME + "/index.php?user=u1");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertFalse(game.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出", shadowOf(dialog).getTitle());
        assertEquals("是否退出游戏?", shadowOf(dialog).getMessage());
        // Cancelling must neither finish the activity nor change the page.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idleMain();
        assertFalse(game.isFinishing());
        assertEquals(GAME + "/index.php?user=u1", lastUrl(game));

        game.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // Confirming goes through SuperSYSDK.exit, whose answer is posted, hence the idle before
        // the checks.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleMain();
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
        assertEquals(GUEST_URL, lastUrl(game));
        assertTrue(game.isFinishing());
    }

    @Test
    public void lifecycleEventsReachTheSdkThroughToDestroy() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        // Drives the activity through every lifecycle step, including a new intent; the test only
        // checks that the whole run completes without an exception and ends destroyed.
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().pause().stop().restart().start()
                .resume().newIntent(new Intent()).pause().stop().destroy().get();
        assertTrue(game.isDestroyed());
    }
}
