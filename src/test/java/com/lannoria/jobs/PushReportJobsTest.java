/*
 * Starts the game with every analytics plugin on and notification permission granted. It then
 * drives push messages, permission requests, settings pages, game data reports, analytics events,
 * and error logging through JS calls and service intents. Results are read from the JS output
 * through event() and events(), from the server calls the Recorder logged, and from log tags,
 * toasts, and intents sent out of the app. Report tests poll the recorded calls until the report
 * timer has flushed the expected rows, up to a time limit. tearDown restores the analytics.plugins
 * setting saved in setUp, undoes the recording, and turns ZGLog file writing off.
 */
package com.lannoria.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.provider.Settings;

import com.lannoria.firebase.ZGFirebaseService;
import com.lannoria.start.GameServer;
import com.lannoria.start.GameStart;
import com.lannoria.www.agreement.PromptAgreement;
import com.lannoria.www.gamecore.R;
import com.lannoria.www.zgsdk.ZGSDKBase;
import com.melrevo.log.ZGLog;
import com.melrevo.utils.KVCacheUtils;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

/**
 * Push, runtime permissions and settings pages, reporting and analytics, crash
 * and log reporting from the start, through the server, Firebase, AppsFlyer, Facebook and
 * Bugly stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class PushReportJobsTest {
    private static final String JS = "com/lannoria/platform/LannoRiaPlatformJs ";
    private static GameServer server;
    private final JobsSupport.Recorder recorded = new JobsSupport.Recorder(server);
    /**
     * The value of analytics.plugins before the test, put back in tearDown.
     */
    private String plugins;
    private final Context app = RuntimeEnvironment.getApplication();
    private GameStart game;

    /**
     * A fresh folder for each test, used as the photo path of action 57.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void server() {
        server = GameStart.startServer();
    }

    @Before
    public void setUp() {
        assertNotNull("the game server runs in this sandbox", server);
        PromptAgreement.rejectProtocol();
        ZGSDKBase.getInstance().clearUserInfo();
        // all analytics plugins on; Firebase's asks for notifications at the start: allowed before
        plugins = server.setting("analytics.plugins", null);
        server.setSetting("analytics.plugins", null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        game = JobsSupport.agreed();
        // Action 20 and then a clear, so that events() counts only the test's own output.
        game.call(JS + "action 20 {}");
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
    }

    @After
    public void tearDown() {
        ZGSDKBase.getInstance().clearUserInfo();
        recorded.restore();
        server.setSetting("analytics.plugins", plugins);
        // File logging is switched off after every test, whatever the test turned on.
        ZGLog.setIsWrite(false);
    }

    /**
     * Unlike the pay tests, there is no wait before the call. Only guestLogin() waits a second
     * first.
     */
    private String run(String call) {
        String ret = game.call(JS + call);
        game.waitIdle(200);
        return ret;
    }

    /** The results of the events (and login backs) of this type sent to JS so far. */
    private static List<JSONObject> events(int type) throws Exception {
        // Both callback names are passed in one pattern, so events(1) also finds the login back.
        return JobsSupport.sent("ZGonEvent|ZGonLoginBack", type);
    }

    /**
     * The result of the event of this type sent to JS (as many times as the app's earlier starts in
     * this JVM have left observers of the event bus, each time the same).
     */
    private static JSONObject event(int type) throws Exception {
        List<JSONObject> sent = events(type);
        assertFalse("event " + type + " in " + Cocos2dxJavascriptJavaBridge.evaluated, sent.isEmpty());
        // Repeats must match the first one exactly. Any difference fails.
        for (JSONObject each : sent) {
            assertEquals(sent.get(0).toString(), each.toString());
        }
        return sent.get(0).getJSONObject("result");
    }

    /** A guest login from JS (the cache login, which takes the guest channel). */
    private void guestLogin() throws Exception {
        // Waits a second first, because the SDK refuses a login that follows another too soon.
        game.waitIdle(1000);
        run("login true 0");
        assertEquals(Cocos2dxJavascriptJavaBridge.evaluated.toString(), 1, events(1).size());
    }

    /** FCM delivers a message with a notification and data to the app's messaging service. */
    private void push(String title, String body, String protocol, String msgId) {
        // Extras shaped like an FCM message. The title and body become the notification, and
        // protocol and msgId reach JS as path and messageId.
        Intent message = new Intent(app, ZGFirebaseService.class)
                .putExtra("from", "fcm-sender")
                .putExtra("notification_title", title)
                .putExtra("notification_body", body)
                .putExtra("protocol", protocol)
                .putExtra("msgId", msgId);
        // startCommand(0, 1) delivers the intent to the service. waitIdle then lets the work it
        // posts reach JS.
        Robolectric.buildService(ZGFirebaseService.class, message).create().startCommand(0, 1);
        game.waitIdle(200);
    }

    /**
     * Joins every message logged under the tag, one per line, in logging order. The result is
     * empty when nothing was logged.
     */
    private static String logs(String tag) {
        StringBuilder sb = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            sb.append(item.msg).append('\n');
        }
        return sb.toString();
    }

    @Test
    public void pushAfterLoginShowsANotificationAndReachesJsAs2025() throws Exception {
        guestLogin();
        push("Gift", "Your reward is waiting", "game://lannoria/mail?id=7", "m-17");

        JSONObject msg = event(2025);
        assertEquals("Your reward is waiting", msg.getString("body"));
        assertEquals("Gift", msg.getString("title"));
        assertEquals("game://lannoria/mail?id=7", msg.getString("path"));
        assertEquals("m-17", msg.getString("messageId"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first notification posted, checked for the same title and body that JS received.
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Gift", shadowOf(shown).getContentTitle());
        assertEquals("Your reward is waiting", shadowOf(shown).getContentText());
    }

    @Test
    public void pushBeforeLoginIsHeldAndItsSdkActionRunsAfterLogin() throws Exception {
        // a link to host "sdk" names a game action (1153: the notification state, event 2053)
        push("Stay in touch", "Turn on notifications", "zg_push://sdk/action?actionId=1153", "m-18");
        // Held before login, so action 1153 has not answered yet.
        assertTrue(events(2053).isEmpty());

        guestLogin();
        // Login runs the held action, which answers 2053. The message is not also passed to JS as
        // 2025.
        assertTrue(event(2053).getBoolean("notification"));
        assertTrue(events(2025).isEmpty());
    }

    @Test
    public void withoutAPushPluginThePushCodesAnswerNoPushAndTheSettingsPageOpens() throws Exception {
        // 1151 returns a JSON string holding {"support":false,"reqPush":false}, so the JSON is
        // quoted once more as the call's return value.
        assertEquals("\"{\\\"support\\\":false,\\\"reqPush\\\":false}\"", run("action 1151 {}"));
        run("action 1152 {}");
        // 1152 adds no window, so the top window is still the activity's decor view.
        assertEquals(game.topActivity().getWindow().getDecorView(), game.topWindow());

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // With notifications off, 1153 answers notification false.
        shadowOf(nm).setNotificationsEnabled(false);
        run("action 1153 {}");
        assertFalse(event(2053).getBoolean("notification"));

        // With type notification, 1150 sends the app notification settings intent that carries the
        // package name.
        run("action 1150 {\"type\":\"notification\"}");
        Intent settings = game.outside().get(game.outside().size() - 1);
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(app.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void aGrantedPermissionOpensTheCameraAndARefusedOneToastsTheGame() throws Exception {
        String dir = tmp.newFolder("game").getPath();
        // photoType 0 asks for the camera, and the orange button makes the SDK ask Android for
        // CAMERA.
        run("action 57 {\"path\":\"" + dir + "\",\"photoType\":0,\"isUpload\":false}");
        assertTrue(game.press("zg_upad_orange_btn"));
        Activity activity = game.topActivity();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Once the permission is granted, the image capture intent goes out of the app.
        game.answerPermissions(true);
        game.waitIdle(0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, game.outside().get(game.outside().size() - 1).getAction());

        // the gallery needs storage: Android refuses it
        run("action 57 {\"path\":\"" + dir + "\",\"photoType\":1,\"isUpload\":false}");
        assertTrue(game.press("zg_upad_orange_btn"));
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        game.answerPermissions(false);
        game.waitIdle(0);
        assertEquals(app.getString(R.string.game_string_photo_tip), ShadowToast.getTextOfLatestToast());

        // refused in the SDK's own explanation: Android is not asked
        int opened = game.outside().size();
        run("action 57 {\"path\":\"" + dir + "\",\"photoType\":1,\"isUpload\":false}");
        // Reset so that the toast read next is the one this press causes.
        ShadowToast.reset();
        assertTrue(game.press("zg_upad_blue_btn"));
        assertEquals(app.getString(R.string.game_string_photo_tip), ShadowToast.getTextOfLatestToast());
        assertEquals(opened, game.outside().size());
    }

    @Test
    public void gameDataRowsAreCachedThenFlushedToTheServerLeavingTheCacheEmpty() throws Exception {
        recorded.record("report/clientReportV2");
        recorded.record("report/commonReportZ");
        // Two rows sent through action 70. The H5GC row also leads to a launch-timing row in
        // commonReportZ.
        run("action 70 H5GC|7|2|3|1001|1008");
        run("action 70 shop|buy|sword|1");

        // the report timer flushes the cache every 5 s: the rows gameId|time|data, the game's '|' as '#'
        List<String> rows = new ArrayList<>();
        List<String> launch = new ArrayList<>();
        // Polls for up to 12 s, more than two 5 s timer periods, until both game rows and a launch
        // row have arrived.
        long end = System.currentTimeMillis() + 12000;
        while ((rows.size() < 2 || launch.isEmpty()) && System.currentTimeMillis() < end) {
            game.waitIdle(200);
            rows.clear();
            launch.clear();
            for (GameServer.Call call : recorded.calls) {
                // zgBills joins its rows with @@@. Every pass rebuilds rows and launch from all
                // the calls so far, so nothing is counted twice.
                for (String row : call.param("zgBills").split("@@@")) {
                    if (call.path.equals("report/clientReportV2")) {
                        // Drops the first two |-separated fields. For example,
                        // "12|34|shop#buy#sword#1" keeps "shop#buy#sword#1".
                        rows.add(row.substring(row.indexOf('|', row.indexOf('|') + 1) + 1));
                    } else if (row.startsWith("5|5053|")) {
                        launch.add(row);
                    }
                }
            }
        }
        // Sorted so that the check does not depend on the order in which the two rows were sent.
        rows.sort(null);
        assertEquals(List.of("H5GC#7#2#3#1001#1008", "shop#buy#sword#1"), rows);
        // After the flush, the ZG_GAME_REPORT cache holds no keys.
        assertTrue(KVCacheUtils.getInstance().getKeys("ZG_GAME_REPORT").isEmpty());
        // the H5GC row 1001/1008 is the game's login request: a launch-timing event 5/5053
        assertEquals(1, launch.size());
    }

    /** The report rows the server got, as "path row", once rows with each text came (the timer sends every 5 s). */
    private List<String> reported(String... texts) {
        // Rebuilds the list from every recorded call on each pass, until each text appears in the
        // printed list or 15 s pass. On timeout it returns the rows so far, and the caller's
        // assertions fail with them.
        List<String> rows = new ArrayList<>();
        long end = System.currentTimeMillis() + 15000;
        while (!Arrays.stream(texts).allMatch(rows.toString()::contains) && System.currentTimeMillis() < end) {
            game.waitIdle(200);
            rows.clear();
            for (GameServer.Call call : recorded.calls) {
                for (String row : call.param("zgBills").split("@@@")) {
                    rows.add(call.path + " " + row);
                }
            }
        }
        return rows;
    }

    @Test
    public void theGameLoginEndRowIsReportedWithItsLaunchTiming() throws Exception {
        recorded.record("report/clientReportV2");
        recorded.record("report/commonReportZ");
        // the H5GC row 1001/1009 (no error code) ends the game's login request: a launch-timing event 5/5054
        run("action 70 H5GC|7|2|3|1001|1009");

        // Waits for the game row and for one launch row starting 5|5054|.
        List<String> rows = reported("|H5GC#7#2#3#1001#1009", "report/commonReportZ 5|5054|");
        // The recorded game row must be two numeric fields followed by the game's data, with the
        // game's '|' turned into '#'.
        assertTrue(rows.toString(), rows.stream().anyMatch(r -> r.matches("report/clientReportV2 \\d+\\|\\d+\\|H5GC#7#2#3#1001#1009")));
        assertEquals(rows.toString(), 1, rows.stream().filter(r -> r.startsWith("report/commonReportZ 5|5054|")).count());
    }

    @Test
    public void gameDataRowsOfAFailedReportAreSentToTheGameReportAgain() throws Exception {
        recorded.record("report/clientReportV2");
        recorded.record("report/commonReportZ");
        // the first game report with the row gets no JSON back: the request fails
        GameServer.Route gameReport = server.route("report/clientReportV2");
        AtomicBoolean failed = new AtomicBoolean();
        // Fails only once: the first report that holds the row gets the text "unavailable" instead
        // of JSON. Every later call goes to gameReport, the route that served clientReportV2 after
        // record().
        server.addRoute("report/clientReportV2", call -> call.param("zgBills").contains("shop#buy#shield#2")
                && !failed.getAndSet(true) ? "unavailable" : gameReport.answer(call));
        run("action 70 shop|buy|shield|2");

        List<String> rows = reported("|shop#buy#shield#2");
        assertTrue(failed.get());
        // The row must be found exactly once, and only in a clientReportV2 call: the resend after
        // the failure.
        assertEquals(rows.toString(), List.of("report/clientReportV2"), rows.stream()
                .filter(r -> r.endsWith("|shop#buy#shield#2")).map(r -> r.split(" ")[0]).collect(Collectors.toList()));
    }

    @Test
    public void gameEventsReachTheAnalyticsAndAnswer2029() throws Exception {
        guestLogin();
        // The login alone must log a login event with the user's id under
        // FirebaseAnalyticsStandIn, and af_login under AppsFlyerStandIn.
        assertTrue(logs("FirebaseAnalyticsStandIn"), logs("FirebaseAnalyticsStandIn").contains(" event login user="
                + ZGSDKBase.getInstance().getUserInfo().getUserId()));
        assertTrue(logs("AppsFlyerStandIn").contains("af_login"));

        // data is itself a JSON string that holds the parameter list. level=5 must show in each
        // analytics log below.
        String levelUp = "{\"eventName\":\"level_up\",\"data\":\"[{\\\"eventParamName\\\":\\\"level\\\",\\\"eventParamValue\\\":\\\"5\\\"}]\"}";
        run("action 1125 " + levelUp);
        assertEquals("{\"ret\":1,\"msg\":\"success\"}", event(2029).toString());
        assertTrue(logs("FirebaseAnalyticsStandIn").contains(" event level_up user="));
        assertTrue(logs("FirebaseAnalyticsStandIn").contains("level=5"));
        assertTrue(logs("FacebookAppEvents"), logs("FacebookAppEvents").contains(" level_up level=5"));
        assertTrue(logs("AppsFlyerStandIn"), logs("AppsFlyerStandIn").contains("level_up"));

        // 187 returns "1" for an argument that parses as JSON, and "0" for one that does not.
        assertEquals("\"1\"", run("action 187 " + levelUp));
        assertEquals("\"0\"", run("action 187 not json"));
        // Cleared so that event() reads the 2029 of the bad call, whose ret is 0.
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
        run("action 1125 not json");
        assertEquals(0, event(2029).getInt("ret"));
    }

    @Test
    public void aJsErrorReachesBuglyAndTheLogFileGrows() throws Exception {
        run("action 408 {\"errorType\":4,\"errorMessage\":\"hero is undefined\",\"errorStack\":\"at battle.js:12\"}");
        // An errorType of 4 is logged under category 5, with the message after the
        // ReportCocos2dxJsError prefix.
        assertTrue(logs("BuglyStandIn"), logs("BuglyStandIn").contains("category 5 ReportCocos2dxJsError: hero is undefined"));

        run("action 1157 {}");
        // 1158 returns the log file path as a JSON string. Wrapping it as {"v":...} lets
        // JSONObject unquote it.
        File log = new File(new JSONObject("{\"v\":" + run("action 1158 {}") + "}").getString("v"));
        long before = log.length();
        run("action 5 {}");
        // The deprecated action 5 writes its notice to the log file, so the file grows past its
        // earlier length.
        assertTrue(log.length() > before);
        assertTrue(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("action 5 is Deprecated"));
    }
}
