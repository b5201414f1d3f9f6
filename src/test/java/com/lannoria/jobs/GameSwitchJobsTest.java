/*
 * Robolectric tests that drive the launched game through LannoRiaPlatformJs calls and check where
 * control goes next: an H5 game opening in ZenH5GameActivity, pay and login through ZGSDKActivity,
 * the return to the host game, and the answers for features that no channel or module provides.
 * setUp resets the agreement and the user, starts the game through JobsSupport.agreed(), saves the
 * game info and begins collecting created activities; tearDown undoes each of these. Tests that
 * need a user log in as a guest first. Results are read from activity result codes and from the
 * events Java sent to JS, which Cocos2dxJavascriptJavaBridge.evaluated collects.
 */
package com.lannoria.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;

import com.android.billingclient.api.BillingStandIn;
import com.lannoria.basic.JsGameActivity;
import com.lannoria.game.h5game.ZGSDKActivity;
import com.lannoria.game.h5game.ZenH5GameActivity;
import com.lannoria.start.GameServer;
import com.lannoria.start.GameStart;
import com.lannoria.www.agreement.PromptAgreement;
import com.lannoria.www.config.ZGBaseConfig;
import com.lannoria.www.gamecore.R;
import com.lannoria.www.zgsdk.ZGSDKBase;
import com.melrevo.security.Base64Utils;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

/**
 * Switch game and H5 game with its pay and login bridge, inline games, channel
 * extensions no channel provides, from the start through LannoRiaPlatformJs.
 */
@RunWith(RobolectricTestRunner.class)
public class GameSwitchJobsTest {
    /**
     * Prefix for game.call; the trailing space separates the class from the rest of the call, e.g.
     * JS + "action 20 {}".
     */
    private static final String JS = "com/lannoria/platform/LannoRiaPlatformJs ";
    /**
     * The page the H5 tests open, served by the local game server on its default port; test 1
     * compares the loaded URL against it once the query is removed.
     */
    private static final String H5_URL = "http://localhost:" + GameServer.DEFAULT_PORT + "/h5/tower.html";
    /**
     * Started once for the class; setUp fails every test early if the start returned null.
     */
    private static GameServer server;
    /**
     * Every activity created while this test runs, oldest first; last() searches it from the end.
     */
    private final List<Activity> created = new ArrayList<>();
    /**
     * Only onActivityCreated records anything; the other callbacks are empty because the tests
     * need only the creation order.
     */
    private final Application.ActivityLifecycleCallbacks follow = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle state) {
            created.add(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle state) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };
    /**
     * gameId and gameVersion hold the values read in setUp so that tearDown can put them back
     * after a test changes them (openH5Game sets the game id to 321).
     */
    private GameStart game;
    private int gameId;
    private int gameVersion;

    @BeforeClass
    public static void server() {
        server = GameStart.startServer();
    }

    @Before
    public void setUp() {
        assertNotNull("the game server runs in this sandbox", server);
        // Resetting the agreement brings back the terms screen, so the agree button that agreed()
        // presses is there.
        PromptAgreement.rejectProtocol();
        ZGSDKBase.getInstance().clearUserInfo();
        game = JobsSupport.agreed();
        game.call(JS + "action 20 {}");
        // Read after action 20 so that tearDown restores the values as they stand at this point,
        // not as they were at launch.
        gameId = ZGBaseConfig.getGameInfo().getGameId();
        gameVersion = ZGBaseConfig.getGameInfo().getGameVersion();
        // Registered after the start, so the launcher's own activities are not in created.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(follow);
        // Cleared so that events() sees only what Java sends during this test.
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
    }

    @After
    public void tearDown() {
        // Unregistered because the application outlives the test; otherwise a later test's
        // activities would also be added to this list.
        RuntimeEnvironment.getApplication().unregisterActivityLifecycleCallbacks(follow);
        BillingStandIn.setPaid(false);
        ZGBaseConfig.getGameInfo().setGameId(gameId);
        // Reset to 0 rather than saved, so whatever the test set is dropped.
        ZGBaseConfig.getGameInfo().setEmbdeGameId(0);
        ZGBaseConfig.getGameInfo().setGameVersion(gameVersion);
        ZGSDKBase.getInstance().clearUserInfo();
    }

    /** A call from JS, then the wait for its work; the SDK refuses a pay or login within 1 s of the one before. */
    private String run(String call) {
        game.waitIdle(1000);
        String ret = game.call(JS + call);
        // Gives the call's work 200 ms, so its events and activities exist before the caller
        // checks them.
        game.waitIdle(200);
        return ret;
    }

    private String guestLogin() {
        // Guest login (true, 0); the assert below needs a non-empty user id, and clearing
        // evaluated keeps the login's own events out of later checks.
        run("login true 0");
        String userId = ZGSDKBase.getInstance().getUserInfo().getUserId();
        assertTrue(userId, userId.length() > 0);
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
        return userId;
    }

    /** The events of this id Java sent to JS. */
    private static List<JSONObject> events(int type) throws Exception {
        // Only ZGonEvent calls count, parsed by JobsSupport.sent into {type, result}.
        return JobsSupport.sent("ZGonEvent", type);
    }

    /** The last activity of this class created since the test began. */
    private <T extends Activity> T last(Class<T> cls) {
        // Scans backwards so that the newest match wins, which matters when ZGSDKActivity is
        // started twice in one test.
        for (int i = created.size() - 1; i >= 0; i--) {
            if (cls.isInstance(created.get(i))) {
                return cls.cast(created.get(i));
            }
        }
        // The message lists every created activity, so a failure shows what opened instead.
        throw new AssertionError("no " + cls.getSimpleName() + " in " + created);
    }

    /** 120 with an H5 game: the web game opens on its URL with zgData, the common params with the user's. */
    private ZenH5GameActivity openH5Game(String userId) throws Exception {
        // Action 120 with isHost 1, gameEngine 6 and h5Type 1 for game 321; the asserts require
        // the top activity, its game_id extra and the global game id all to be 321.
        run("action 120 {\"isHost\":1,\"gameEngine\":6,\"h5Type\":1,\"gameId\":321,\"h5GameUrl\":\"" + H5_URL + "\"}");
        assertTrue(String.valueOf(game.topActivity()), game.topActivity() instanceof ZenH5GameActivity);
        ZenH5GameActivity h5 = (ZenH5GameActivity) game.topActivity();
        assertEquals(321, h5.getIntent().getIntExtra("game_id", 0));
        assertEquals(321, ZGBaseConfig.getGameInfo().getGameId());
        // user_json carries the logged-in user, so its userId must match the guest login.
        assertEquals(userId, new JSONObject(h5.getIntent().getStringExtra("user_json")).getString("userId"));
        return h5;
    }

    @Test
    public void h5GameOpensOnItsUrlWithTheUsersZgData() throws Exception {
        String userId = guestLogin();
        ZenH5GameActivity h5 = openH5Game(userId);
        // The shadow WebView behind R.id.fl_h5web keeps the last URL it loaded.
        Uri loaded = Uri.parse(shadowOf((WebView) h5.findViewById(R.id.fl_h5web)).getLastLoadedUrl());
        // Removing the query leaves the bare page, so any change to host, port or path fails here.
        assertEquals(H5_URL, loaded.buildUpon().clearQuery().build().toString());
        // zgData is Base64 of a query string; putting "?" in front lets Uri.parse read userId, key
        // and gameId as query parameters.
        Uri data = Uri.parse("?" + Base64Utils.decode(loaded.getQueryParameter("zgData"), "UTF-8"));
        assertEquals(userId, data.getQueryParameter("userId"));
        assertEquals(ZGSDKBase.getInstance().getUserInfo().getKey(), data.getQueryParameter("key"));
        assertEquals("321", data.getQueryParameter("gameId"));

        // back asks in ZenH5Dialog; its cancel stays in the game
        h5.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        // One step, so the dialog is showing before its cancel button is pressed.
        game.step();
        assertTrue(game.press("iv_exit_cancle"));
        assertTrue(game.topActivity() == h5 && !h5.isFinishing());
    }

    @Test
    public void h5PagesPayGoesThroughZgSdkActivityAndSetsItsResultCode() throws Exception {
        ZenH5GameActivity h5 = openH5Game(guestLogin());
        // The page's Java bridge is registered under the JS name "dismiss"; onAndroidAction(1,
        // product) is called by reflection as the page would call it.
        Object page = shadowOf((WebView) h5.findViewById(R.id.fl_h5web)).getJavascriptInterface("dismiss");
        Method onAndroidAction = page.getClass().getMethod("onAndroidAction", int.class, String.class);
        onAndroidAction.setAccessible(true);
        // orderId, price, goodsname, goodsid and goodscount are the product fields of the pay
        // call; only orderId changes between the two pays.
        String product = "{\"orderId\":\"H1\",\"price\":\"4.99\",\"goodsname\":\"Gold\",\"goodsid\":\"gold_499\",\"goodscount\":\"1\"}";

        // the billing stand-in bought nothing: failed (101), with the SDK's code
        onAndroidAction.invoke(page, 1, product);
        game.waitIdle(200);
        // The pay runs in its own ZGSDKActivity (work_type pay), which finishes with its result
        // while the H5 game stays on top.
        ZGSDKActivity sdk = last(ZGSDKActivity.class);
        assertEquals("pay", sdk.getIntent().getStringExtra("work_type"));
        assertTrue(sdk.isFinishing());
        assertEquals(101, shadowOf(sdk).getResultCode());
        assertTrue(shadowOf(sdk).getResultIntent().hasExtra("zen_code"));
        assertTrue(game.topActivity() == h5);

        // With setPaid(true) the purchase goes through; the 1 s wait keeps the second pay outside
        // the SDK's interval, and the new order id H2 makes it a separate order.
        BillingStandIn.setPaid(true);
        game.waitIdle(1000);
        onAndroidAction.invoke(page, 1, product.replace("H1", "H2"));
        game.waitIdle(200);
        sdk = last(ZGSDKActivity.class);
        assertEquals(100, shadowOf(sdk).getResultCode());
        // On success (100) the result carries pay_data instead of only a zen_code.
        assertNotNull(shadowOf(sdk).getResultIntent().getStringExtra("pay_data"));
    }

    @Test
    public void zgSdkActivitysLoginChecksTheGameAndAnswersTheUsersToken() throws Exception {
        String userId = guestLogin();
        // A login request as a game would send it: work_type login, the current user's JSON, and
        // the game's appId and appKey.
        Intent login = new Intent(game.topActivity(), ZGSDKActivity.class).putExtra("work_type", "login")
                .putExtra("ly_user_json", ZGSDKBase.getInstance().getUserJson().toString())
                .putExtra("appId", "321").putExtra("appKey", "k321");
        game.topActivity().startActivity(login);
        game.waitIdle(200);
        ZGSDKActivity sdk = last(ZGSDKActivity.class);
        // 100 with login_data whose userId is the guest, so the answer belongs to the logged-in
        // user.
        assertEquals(100, shadowOf(sdk).getResultCode());
        JSONObject user = new JSONObject(shadowOf(sdk).getResultIntent().getStringExtra("login_data"));
        assertEquals(userId, user.getString("userId"));

        // a game without its key is refused: failed (101), code -1
        login.removeExtra("appKey");
        // The same intent without appKey; last() then picks this second ZGSDKActivity, not the
        // first.
        game.topActivity().startActivity(login);
        game.waitIdle(200);
        sdk = last(ZGSDKActivity.class);
        assertEquals(101, shadowOf(sdk).getResultCode());
        // The expected -1 is boxed to an Integer, so this passes only when zen_code is stored as
        // an int extra.
        assertEquals(-1, shadowOf(sdk).getResultIntent().getSerializableExtra("zen_code"));
    }

    @Test
    public void switchToInlineGameZeroReturnsToTheHostGameWithEvent2901() throws Exception {
        // region is reached by reflection; it is set to "US" for this test and restored in
        // finally, so other tests see the original value.
        Field region = ZGBaseConfig.getBaseInfo().getClass().getDeclaredField("region");
        region.setAccessible(true);
        Object was = region.get(ZGBaseConfig.getBaseInfo());
        region.set(ZGBaseConfig.getBaseInfo(), "US");
        try {
            // called from the host game itself: it finishes and starts the host game (singleTask) again
            Activity host = game.topActivity();
            game.waitIdle(1000);
            // The call runs on the GL thread as it would from the game; the main looper is idled
            // every 20 ms until it is done, so work the call posts to the main thread runs while
            // the test waits.
            FutureTask<String> call = Cocos2dxJavascriptJavaBridge.callOnGLThread(JS + "action 1901 {\"game\":0}");
            while (!call.isDone()) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            // One last idle runs whatever was posted just before the call finished.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(host.isFinishing());
            // The intent the host started on its way out: JsGameActivity with return_host true.
            Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(JsGameActivity.class.getName(), back.getComponent().getClassName());
            assertTrue(back.getBooleanExtra("return_host", false));
            // Exactly one 2901 event, so the return is announced once.
            assertEquals(1, events(2901).size());
        } finally {
            region.set(ZGBaseConfig.getBaseInfo(), was);
        }
    }

    @Test
    public void inlineFunctionsAndChannelExtensionsAnswerThatNoneIsThere() throws Exception {
        // no channel of this build loads vivo mini games: 2012 ret -1
        run("action 179 {\"pkgName\":\"com.vivo.mini\"}");
        List<JSONObject> back = events(2012);
        // The message is the whole evaluated list, so a failure shows everything JS received.
        assertEquals(Cocos2dxJavascriptJavaBridge.evaluated.toString(), 1, back.size());
        assertEquals(-1, back.get(0).getJSONObject("result").getInt("ret"));
        // Action 164 answers the JSON-quoted string "0", not a bare number.
        assertEquals("\"0\"", run("action 164 {}"));

        // no inline game module in this build: starting one answers 2050 with its error
        run("action 1149 {\"code\":102,\"appId\":\"g7\"}");
        // The 2050 event carries ret 0 and echoes the appId g7 from the request in its data.
        List<JSONObject> inline = events(2050);
        assertEquals(1, inline.size());
        assertEquals(0, inline.get(0).getJSONObject("result").getInt("ret"));
        assertEquals("g7", inline.get(0).getJSONObject("result").getJSONObject("data").getString("appId"));
    }
}
