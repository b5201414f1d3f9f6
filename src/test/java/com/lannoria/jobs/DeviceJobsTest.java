/*
 * Checks the synchronous answers and side effects of many bridge action codes against device state
 * set through Robolectric shadows. It also checks the events the SDK pushes to JS for key presses,
 * lifecycle, audio focus and configuration changes. Each test starts by resetting three static
 * fields so earlier runs of the app in this JVM do not leak in, and userTag is reset again after
 * each test. call() returns the synchronous answer as JS reads it. events() and lastEvent() read
 * the asynchronous ZGonEvent calls recorded by the bridge, so a waitIdle must come first. Intents
 * that leave the app are read from game.outside(), where the last entry is the newest.
 */
package com.lannoria.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Insets;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.Toast;

import com.lannoria.basic.JsGameActivity;
import com.lannoria.basic.game.BuildConfig;
import com.lannoria.game.enginejni.impl.PlatEX;
import com.lannoria.start.GameStart;
import com.lannoria.www.agreement.PromptAgreement;
import com.lannoria.www.utils.NetConfigUtils;
import com.lannoria.www.utils.ZGAndroidUtils;
import com.lannoria.www.zgsdk.ZGActivityLifecycle;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Device, app and network queries, device actions, other apps, exit, game-screen events. */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {
    /**
     * Every call appends the code and argument, each after a space.
     */
    private static final String JS = "com/lannoria/platform/LannoRiaPlatformJs action ";
    private GameStart game;
    private Activity activity;

    @BeforeClass
    public static void server() {
        // The returned server is not kept, since these tests swap no routes and only need it
        // running.
        GameStart.startServer();
    }

    @Before
    public void start() throws Exception {
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
        PromptAgreement.rejectProtocol();
        // what a new process starts with, though this JVM ran the app before: no lifecycle watcher yet
        // (it then counts this app's activities), no device id, no DNS answer given
        fresh(ZGActivityLifecycle.class, "instance", null);
        fresh(ZGAndroidUtils.class, "userTag", "");
        fresh(PlatEX.class, "dnsRetryCount", 0);
        game = JobsSupport.agreed();
        activity = game.topActivity();
        assertTrue(activity instanceof JsGameActivity);
    }

    @After
    public void forgetTheDeviceId() throws Exception {
        fresh(ZGAndroidUtils.class, "userTag", ""); // the id set here is not the next test's device's
    }

    /**
     * Writes a static field only; the null receiver makes Field.set throw a NullPointerException
     * on an instance field.
     */
    private static void fresh(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** The game's call of action(code, json), answered as JS gets it. */
    private String call(int code, String json) throws Exception {
        // "undefined" becomes null. Any other answer is parsed as the single element of a JSON
        // array and read back as a string, so a quoted JSON string loses its quotes and escapes.
        String ret = game.call(JS + code + " " + json);
        return "undefined".equals(ret) ? null : new JSONArray("[" + ret + "]").getString(0);
    }

    /** The results of the events of this type sent to JS so far, in order. */
    private static List<String> events(int type) throws Exception {
        // The result is rendered with toString, so object results can be compared as compact JSON
        // text.
        List<String> found = new ArrayList<>();
        for (JSONObject event : JobsSupport.sent("ZGonEvent", type)) {
            found.add(event.get("result").toString());
        }
        return found;
    }

    private static String lastEvent(int type) throws Exception {
        List<String> found = events(type);
        // null when no event of that type has been recorded.
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    @Test
    public void deviceQueriesAnswerWhatTheDeviceSays() throws Exception {
        Context app = activity.getApplicationContext();
        // The device state is set through shadows before any query, and each call below reads one
        // part of it back.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f00a2b4c6d8e0");
        shadowOf((android.telephony.TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setNetworkOperatorName("Lannoria Mobile");
        ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
        mem.totalMem = 4_000_000_000L;
        mem.availMem = 1_500_000_000L;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mem);
        shadowOf((BatteryManager) app.getSystemService(Context.BATTERY_SERVICE))
                .setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 73);
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        ShadowBuild.setHardware("ranchu");
        File dir = app.getCacheDir();

        assertEquals("5e1f00a2b4c6d8e0", call(10, "{}"));
        assertEquals("Lannoria Mobile", call(38, "{}"));
        assertEquals(Build.MODEL, call(100, "{}"));
        // runMemory is total minus available: 4,000,000,000 - 1,500,000,000 = 2,500,000,000.
        assertEquals("{\"totalRunMemory\":4000000000,\"availRunMemory\":1500000000,\"runMemory\":2500000000}", call(84, "{}"));
        assertEquals("android" + Build.VERSION.SDK_INT, call(20, "{}"));
        long before = System.currentTimeMillis();
        // Code 8 answers the current time in milliseconds, bounded by readings taken before and
        // after the call.
        long now = Long.parseLong(call(8, "{}"));
        assertTrue(now >= before && now <= System.currentTimeMillis());
        long free = dir.getUsableSpace();
        // The free space is allowed a 1% tolerance because it can change between the two reads; a
        // missing directory answers "0".
        assertEquals(free, Long.parseLong(call(104, dir.getPath())), free / 100.0);
        assertEquals("0", call(104, new File(dir, "missing").getPath()));
        // The battery capacity set above (73) comes back under data.
        assertEquals(73, new JSONObject(call(148, "{}")).getInt("data"));
        assertEquals("0", call(82, "{}"));
        assertEquals("{\"environment\":1}", call(1162, "{}"));
        assertEquals("0", call(18, "{}"));
    }

    @Test
    public void screenQueriesMeasureTheDisplay() throws Exception {
        Display display = activity.getWindowManager().getDefaultDisplay();
        shadowOf(display).setRealWidth(1080);
        shadowOf(display).setRealHeight(2340);
        // Code 21 joins the real size with "x"; 1143 gives the same size as strings and 1144 as
        // numbers.
        assertEquals("1080x2340", call(21, "{}"));
        assertEquals("{\"width\":\"1080\",\"height\":\"2340\"}", call(1143, "{}"));
        assertEquals("{\"width\":1080,\"height\":2340}", call(1144, "{}"));
        // Code 166 answers "0" with no cutout and "1" once a cutout is set on the display.
        assertEquals("0", call(166, "{}"));
        shadowOf(display).setDisplayCutout(new DisplayCutout(Insets.of(0, 80, 0, 0), null, new Rect(500, 0, 580, 80), null, null));
        assertEquals("1", call(166, "{}"));
        float density = activity.getResources().getDisplayMetrics().density;
        // The scale reported is the display density, within 0.001.
        assertEquals(density, new JSONObject(call(157, "{}")).getDouble("scale"), 0.001);
    }

    @Test
    public void appQueriesAnswerTheBuildAndItsSettings() throws Exception {
        assertEquals(String.valueOf(BuildConfig.VERSION_CODE), call(9, "{}"));
        assertEquals(BuildConfig.VERSION_NAME, call(101, "{}"));
        assertEquals(BuildConfig.APPLICATION_ID, call(103, "{}"));
        assertEquals("300400", call(102, "{}"));
        assertEquals("0", call(40, "{}"));
        // build_app.properties: channel local, sub_channel 0, app_id 1001, no region
        assertEquals("local.0", call(11, "{}"));
        assertEquals("{\"zone\":\"CN\"}", call(1140, "{}"));
        assertEquals("{\"code\":\"\"}", call(1805, "{}"));
        assertEquals("{\"embedded\":0}", call(1902, "{}"));
        String params = call(59, "{}");
        // Only the start and the channel part of the query string are checked.
        assertTrue(params, params.startsWith("gameId=1001&") && params.contains("&channel=local.0&"));
        // An unknown code answers an empty string, not undefined, so call() returns "".
        assertEquals("", call(4242, "{}")); // no such code
    }

    @Test
    public void networkQueriesFollowTheActiveNetwork() throws Exception {
        Context app = activity.getApplicationContext();
        // The network-state permission is granted before any network query is made.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI"); // Robolectric's NetworkInfo has no name
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // RSSI -50 and link speed 54 are read back as signal level 5 and "54Mbps" in event 144.
        shadowOf(wm.getConnectionInfo()).setRssi(-50);
        shadowOf(wm.getConnectionInfo()).setLinkSpeed(54);
        NetConfigUtils.saveNetIps(app, "10.1.2.3,10.1.2.4");

        assertEquals("connected", call(13, "{}"));
        assertEquals("1", call(22, "{}"));
        assertEquals("WIFI", call(37, "{}"));
        // Codes 133 and 1124 answer through events 144 and 2028, so waitIdle must drain the queue
        // before lastEvent reads them.
        call(133, "{}");
        call(1124, "{}");
        game.waitIdle(0);
        assertEquals("{\"netType\":2,\"wifiSignalLevel\":5,\"wifiSpeed\":\"54Mbps\"}", lastEvent(144));
        assertEquals("{\"v4Ips\":[\"10.1.2.3\",\"10.1.2.4\"]}", lastEvent(2028));
        // host localhost:18080 has no dot to cut at: the whole host, less its port, is the domain
        assertEquals("[{\"domain\":\"localhost\"}]", call(142, "{}"));
    }

    @Test
    public void deviceActionsReachTheDevice() throws Exception {
        Context app = activity.getApplicationContext();
        // Code 4 shows a toast; code 155 shows one with LENGTH_LONG; both show after the main
        // looper runs.
        call(4, "Hello from the game");
        game.waitIdle(0);
        assertEquals("Hello from the game", ShadowToast.getTextOfLatestToast());
        call(155, "A longer hello");
        game.waitIdle(0);
        assertEquals("A longer hello", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        // Code 3 vibrates for the number of milliseconds given.
        call(3, "300");
        assertEquals(300, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        // With "1", code 81 sets FLAG_KEEP_SCREEN_ON on the game window.
        call(81, "1");
        game.waitIdle(0);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // "landscape" maps to the sensor-driven landscape orientation.
        call(124, "{\"orientation\":\"landscape\"}");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());

        // Code 1 puts text on the clipboard and 191 reads it back; time 0 sets no wait, and after
        // 192 the read answers an empty text.
        call(1, "gift-code-42");
        assertEquals("{\"ret\":1,\"text\":\"gift-code-42\"}", call(191, "{\"time\":0}"));
        call(192, "{}");
        assertEquals("{\"ret\":1,\"text\":\"\"}", call(191, "{\"time\":0}"));

        // Code 137 answers code 1 and opens the Wi-Fi settings screen.
        assertEquals("{\"code\":1,\"reason\":\"\"}", call(137, "{}"));
        assertEquals(Settings.ACTION_WIFI_SETTINGS, game.outside().get(game.outside().size() - 1).getAction());
    }

    @Test
    public void clipboardReadsAreRateLimitedByTheGivenSeconds() throws Exception {
        call(1, "once");
        assertEquals("{\"ret\":1,\"text\":\"once\"}", call(191, "{\"time\":0}"));
        // a read within the given seconds of the last one is refused; after them it passes
        assertEquals("{\"ret\":0}", call(191, "{\"time\":60}"));
        // After a 1.1 s wait, a read with time 1 is more than one second past both earlier reads
        // and passes.
        game.waitIdle(1100);
        assertEquals("{\"ret\":1,\"text\":\"once\"}", call(191, "{\"time\":1}"));
    }

    @Test
    public void otherAppsAreFoundOpenedAndInstalled() throws Exception {
        Context app = activity.getApplicationContext();
        String own = BuildConfig.APPLICATION_ID;
        // Code 129 answers "1" for an installed package (this app) and "2" for one that is not
        // installed.
        assertEquals("1", call(129, "{\"os\":1,\"packageName\":\"" + own + "\"}"));
        assertEquals("2", call(129, "{\"os\":1,\"packageName\":\"com.example.chat\"}"));
        assertEquals("0", call(114, "{}"));
        assertEquals("{\"ret\":1,\"data\":{\"versionName\":\"" + BuildConfig.VERSION_NAME + "\"}}",
                call(1135, "{\"packageName\":\"" + own + "\"}"));

        call(12, "https://example.org/news");
        // Code 12 opens the URL in a VIEW intent.
        Intent browser = game.outside().get(game.outside().size() - 1);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.org/news", browser.getDataString());

        // an installed app is launched after the text to paste is put on the clipboard
        ComponentName chat = new ComponentName("com.example.chat", "com.example.chat.Main");
        // The activity and its MAIN/LAUNCHER filter are registered so the package manager can find
        // a launch intent for the package.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(chat);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(chat, launcher);
        call(1116, "{\"type\":1,\"packageName\":\"com.example.chat\",\"clipText\":\"invite-7\",\"url\":\"https://example.org/app\"}");
        game.waitIdle(0);
        // Code 1116 reports through event 2022, launches the registered activity and leaves
        // clipText on the clipboard.
        assertEquals("{\"ret\":1,\"msg\":\"success\"}", lastEvent(2022));
        assertEquals(chat, game.outside().get(game.outside().size() - 1).getComponent());
        assertEquals("invite-7", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());

        // 130: the package installer is shown the downloaded APK through the app's FileProvider
        File apk = new File(app.getExternalCacheDir(), "update.apk");
        // The APK file is never created; only the install intent built for its path is checked.
        call(130, "{\"os\":1,\"path\":\"" + apk.getPath() + "\"}");
        Intent install = game.outside().get(game.outside().size() - 1);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The URI authority is the application id plus ".fileprovider", and the external cache
        // maps to zg_external_cache. Read permission is granted on the intent.
        assertEquals("content://" + own + ".fileprovider/zg_external_cache/update.apk", install.getDataString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void handleExitArmsTheWindowInWhichExitGameEndsTheApp() throws Exception {
        // Once code 71 has answered "0", a single exit call (6) ends the app with no second press.
        assertEquals("0", call(71, "{}"));
        assertFalse(game.ended());
        call(6, "0");
        game.waitIdle(0);
        assertTrue(game.ended());
    }

    @Test
    public void exitGameWantsASecondPressWithinTwoAndAHalfSeconds() throws Exception {
        call(6, "0");
        // The first press only shows the exit toast. The 2.6 s wait outlasts the 2.5 s window, so
        // the next press counts as a first press again and the one after it ends the app.
        game.waitIdle(2600);
        assertEquals(activity.getString(com.lannoria.www.gamecore.R.string.exit_key), ShadowToast.getTextOfLatestToast());
        assertFalse(game.ended());
        call(6, "0");
        assertFalse(game.ended());
        call(6, "0");
        game.waitIdle(0);
        assertTrue(game.ended());
    }

    @Test
    public void theExitAppBroadcastEndsTheApp() {
        // The broadcast goes to the receiver registered for the ExitApp action.
        activity.sendBroadcast(new Intent("ExitApp"));
        game.waitIdle(0);
        assertTrue(game.ended());
    }

    @Test
    public void loadingScreenGoesAwayOn1123() throws Exception {
        // The overlay id is looked up by name at run time and must be present before code 1123 is
        // called.
        int overlay = activity.getResources().getIdentifier("imageViewNine", "id", activity.getPackageName());
        assertNotNull(activity.getWindow().getDecorView().findViewById(overlay));
        call(1123, "{}");
        game.waitIdle(0);
        assertNull(activity.getWindow().getDecorView().findViewById(overlay));
    }

    @Test
    public void lifecycleAndDeviceStateReachTheGameAsEvents() throws Exception {
        call(20, "{}"); // the game's first call: from now on the SDK sends it events
        // Clears the log after the first call so the counts below include only the events that
        // follow.
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
        // The home-key reason on the close-system-dialogs broadcast sends one event 2007.
        activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        game.waitIdle(0);
        assertEquals(1, events(2007).size());
        // Pause then stop sends one 2005 and one 2055.
        game.topController().pause().stop();
        game.waitIdle(0);
        assertEquals(1, events(2005).size());
        assertEquals(1, events(2055).size());
        // Restart then resume sends 2006 and 2004 once each, with 2006 first in the log.
        game.topController().restart().resume();
        game.waitIdle(0);
        assertEquals(1, events(2006).size());
        assertEquals(1, events(2004).size());
        assertTrue(Cocos2dxJavascriptJavaBridge.evaluated.toString().indexOf("\"type\":2006")
                < Cocos2dxJavascriptJavaBridge.evaluated.toString().indexOf("\"type\":2004"));
        // resumed with the audio focus; then another app takes it
        assertEquals("{\"audioState\":1}", lastEvent(2044));
        AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // The listener of the last audio-focus request is driven with a focus loss, which turns
        // audioState to 2.
        shadowOf(am).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        game.waitIdle(0);
        assertEquals("{\"audioState\":2}", lastEvent(2044));

        // the screen turns and takes another size
        Display display = activity.getWindowManager().getDefaultDisplay();
        // Rotation and the real size are swapped before the configuration change so the events
        // report the new 2340x1080 size.
        shadowOf(display).setRotation(Surface.ROTATION_90);
        shadowOf(display).setRealWidth(2340);
        shadowOf(display).setRealHeight(1080);
        Configuration turned = new Configuration(activity.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        game.topController().configurationChange(turned);
        game.waitIdle(200); // 157 goes out 100 ms after the change
        // Event 2031 reports the size as strings, and 157 reports it as numbers.
        assertEquals("{\"width\":\"2340\",\"height\":\"1080\"}", lastEvent(2031));
        assertEquals("{\"width\":2340,\"height\":1080}", lastEvent(157));
    }
}
