/*
 * Robolectric tests of share, Facebook friend and invite, invite-parameter and in-app review
 * actions, called through the JS bridge on a game screen that has consent and a guest login. Most
 * tests send one action with act, which clears earlier JS calls and then returns the result of the
 * single ZGonEvent of the expected type. Facebook state is static: facebookUser sets the current
 * token and tests fill GraphRequest.FRIENDS, and tearDown clears both so the next test starts with
 * no Facebook user. The review test wraps one server route and restores it in a finally block.
 */
package com.lannoria.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.lannoria.start.GameServer;
import com.lannoria.start.GameStart;
import com.lannoria.www.agreement.PromptAgreement;
import com.melrevo.utils.KVCacheUtils;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Share, Facebook friends and invites, invite parameters, in-app review. */
@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest {
    private static final String JS = "com/lannoria/platform/LannoRiaPlatformJs ";
    private static GameServer server;
    private GameStart game;

    @BeforeClass
    public static void server() {
        // Started once for the class; only inAppReviewReportsItsOutcome uses it, and it checks for
        // null first.
        server = GameStart.startServer();
    }

    /** The game screen after consent and a guest login. */
    @Before
    public void setUp() {
        PromptAgreement.rejectProtocol();
        game = JobsSupport.agreed();
        game.call(JS + "action 20 {}");
        game.call(JS + "login true 0");
        game.waitIdle(0);
    }

    @After
    public void tearDown() {
        // FRIENDS is a static list that feeds the friend list, so it must be emptied between
        // tests.
        GraphRequest.FRIENDS.clear();
        AccessToken.setCurrentAccessToken(null);
    }

    /** The result of the one event of this type the call sends to JS. */
    private JSONObject act(int event, String call) throws Exception {
        // Clearing first means event only finds what this call sent; the 200 ms wait gives
        // asynchronous answers time to arrive.
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
        game.call(JS + call);
        game.waitIdle(200);
        return event(event);
    }

    private static JSONObject event(int type) throws Exception {
        List<JSONObject> out = JobsSupport.sent("ZGonEvent", type);
        // Requires exactly one event of the type; the failure message lists every evaluated call.
        assertEquals("event " + type + " in " + Cocos2dxJavascriptJavaBridge.evaluated, 1, out.size());
        return out.get(0).getJSONObject("result");
    }

    /** A Facebook user of the stand-in, as its login leaves it. */
    private static void facebookUser(long validMs, String... permissions) {
        // A negative validMs gives a token that has already expired: -1000 means it expired one
        // second ago.
        Date until = new Date(System.currentTimeMillis() + validMs);
        AccessToken.setCurrentAccessToken(new AccessToken("t-42", "42", Arrays.asList(permissions), until, until));
    }

    @Test
    public void facebookLinkShareAnswers121Flag1() throws Exception {
        facebookUser(3600000, "public_profile");
        // With a url, the Facebook share succeeds: flag 1 and platform 0.
        JSONObject shared = act(121, "action 78 {\"type\":\"fb_share\",\"way\":5,\"url\":\"https://game.example/s/1\","
                + "\"quote\":\"join me\",\"transaction\":\"tr-1\"}");
        assertEquals(1, shared.getInt("flag"));
        assertEquals(0, shared.getInt("platform"));

        // without a url the adapter fails at once: flag 0
        JSONObject empty = act(121, "action 78 {\"type\":\"fb_share\",\"way\":0,\"transaction\":\"tr-2\"}");
        assertEquals(0, empty.getInt("flag"));
        // no adapter of that name: flag 0 and why
        JSONObject none = act(121, "action 78 {\"type\":\"line_share\",\"way\":5,\"url\":\"https://game.example\"}");
        assertEquals(0, none.getInt("flag"));
        assertTrue(none.getString("desc").contains("line_share"));
    }

    @Test
    public void twitterLinkShareWithoutImageAnswers121Flag1() throws Exception {
        // No Facebook user is needed for the Twitter share; the transaction id is echoed back.
        JSONObject shared = act(121, "action 78 {\"type\":\"tw_share\",\"way\":5,\"url\":\"https://game.example/s/3\","
                + "\"transaction\":\"tr-4\"}");
        assertEquals(1, shared.getInt("flag"));
        assertEquals("tr-4", shared.getString("transaction"));
    }

    @Test
    public void systemChooserResultAnswers121() throws Exception {
        // Android's chooser, which the app's share intent goes to
        ComponentName chooser = new ComponentName("android", "com.android.internal.app.ChooserActivity");
        // Registers a chooser activity and its ACTION_CHOOSER filter, so the app's share intent
        // resolves.
        shadowOf(game.topActivity().getPackageManager()).addActivityIfNotPresent(chooser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_CHOOSER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(game.topActivity().getPackageManager()).addIntentFilterForActivity(chooser, filter);
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
        game.call(JS + "action 78 {\"type\":\"sys_share\",\"way\":5,\"url\":\"https://game.example/s/2\",\"transaction\":\"tr-3\"}");
        game.waitIdle(0);
        // The last intent the app sent out of the game; its EXTRA_INTENT carries the shared url as
        // EXTRA_TEXT.
        Intent sent = game.outside().get(game.outside().size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, sent.getAction());
        Intent send = sent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://game.example/s/2", send.getStringExtra(Intent.EXTRA_TEXT));

        // the person picks an app and comes back: the game activity gets the chooser's result
        Activity activity = game.topActivity();
        // Delivers the chooser's RESULT_OK to the game activity, which then sends event 121.
        shadowOf(activity).receiveResult(sent, Activity.RESULT_OK, null);
        game.waitIdle(200);
        JSONObject shared = event(121);
        assertEquals(1, shared.getInt("flag"));
    }

    @Test
    public void friendListReturnsTheGraphFriends() throws Exception {
        // The email field is dropped: the returned data keeps only id and name.
        GraphRequest.FRIENDS.add(new JSONObject("{\"id\":\"7\",\"name\":\"Ann\",\"email\":\"a@x\"}"));
        GraphRequest.FRIENDS.add(new JSONObject("{\"id\":\"9\",\"name\":\"Bo\"}"));
        facebookUser(3600000, "public_profile", "user_friends");
        JSONObject friends = act(2020, "action 1113 {}");
        assertEquals(1, friends.getInt("ret"));
        assertEquals("[{\"id\":\"7\",\"name\":\"Ann\"},{\"id\":\"9\",\"name\":\"Bo\"}]",
                friends.getJSONArray("data").toString());

        // the invite goes to those friends (2030); the token is still valid (2027)
        JSONObject invite = act(2030, "action 1118 {\"title\":\"Raid\",\"message\":\"Come raid\"}");
        assertEquals(1, invite.getInt("ret"));
        // The invite lists the ids of the friends fetched above.
        assertEquals("[7, 9]", invite.getJSONObject("data").getString("requestedFriend"));
        assertEquals(0, act(2027, "action 1119 {}").getInt("ret"));

        // without user_friends the list is refused; an expired token says so
        facebookUser(-1000, "public_profile");
        assertEquals(0, act(2020, "action 1113 {}").getInt("ret"));
        assertEquals(1, act(2027, "action 1119 {}").getInt("ret"));
    }

    @Test
    public void inviteParamsReturnTheInstallReferrer() throws Exception {
        Activity activity = game.topActivity();
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        // The store package is installed and set as this app's installer; the referrer path is
        // then built from that installer name with utm_medium=organic.
        shadowOf(activity.getPackageManager()).installPackage(store);
        activity.getPackageManager().setInstallerPackageName(activity.getPackageName(), "com.android.vending");
        JSONObject params = act(2024, "action 1139 {}");
        assertEquals(1, params.getInt("ret"));
        assertEquals("utm_source=com.android.vending&utm_medium=organic", params.getString("path"));
    }

    @Test
    public void inAppReviewReportsItsOutcome() throws Exception {
        // the row is cached until the report timer sends it (every 5 s): seen in the cache or by the server
        List<String> rows = new CopyOnWriteArrayList<>();
        GameServer.Route report = server == null ? null : server.route("report/commonReportZ");
        if (server != null) {
            // Records each zgBills value the app reports, then answers with the original route.
            server.addRoute("report/commonReportZ", call -> {
                rows.add(call.param("zgBills"));
                return report.answer(call);
            });
        }
        try {
            game.call(JS + "action 123 {}");
            // Polls for at most 12 s: each pass steps the game, copies all cached ZG_REPORT rows,
            // and sleeps 10 ms, until some row contains "39|39005|".
            long end = System.currentTimeMillis() + 12000;
            while (!String.join("@@@", rows).contains("39|39005|") && System.currentTimeMillis() < end) {
                game.step();
                // Rows may be added more than once; this is harmless because only a match on the
                // joined text is checked.
                for (String key : KVCacheUtils.getInstance().getKeys("ZG_REPORT")) {
                    rows.add(KVCacheUtils.getInstance().getValue("ZG_REPORT", key));
                }
                Thread.sleep(10);
            }
        } finally {
            if (server != null) {
                server.addRoute("report/commonReportZ", report);
            }
        }
        // the review prompt was launched from the game screen: 1, no data
        assertTrue(rows.toString(), String.join("@@@", rows).matches("(?s)(.*@@@)?39\\|39005\\|\\d+\\|\\d+\\|1#\\{\\}(@@@.*)?"));
    }
}
