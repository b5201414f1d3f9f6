package com.lannoria.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.jeremyliao.liveeventbus.LiveEventBus;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.FutureTask;
import java.util.concurrent.locks.LockSupport;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The start as the program makes it, for GameLauncher and the tests alike (on the main thread of a
 * Robolectric sandbox whose application, GameApp from the manifest, Robolectric has booted): starts the
 * manifest's MAIN/LAUNCHER activity, follows the activities the app starts and finishes, and runs the
 * lines of a game script. While it waits, the main looper's clock follows the real time. Script lines:
 * <pre>
 *   # a comment (blank lines are skipped too)
 *   press ID_NAME   press the shown view of that id name in the top window (dialog or activity)
 *   wait [SECONDS]  let SECONDS (default 0) pass, then wait until background work and the main looper are idle
 *   png PATH        save a PNG of the top window
 *   type ID_NAME TEXT   set TEXT into the shown view of that id name in the top window
 *   allow | deny    answer the app's last permission request as Android's dialog does
 *   result ok|cancel [FILE]   the last outside screen started for a result returns to the activity
 *                   that started it; with FILE, a screen given an output uri (MediaStore.EXTRA_OUTPUT)
 *                   has FILE's bytes written there, else the result's data is FILE's uri
 *   shake           the accelerometer reports one shake
 *   push TITLE|BODY|PROTOCOL|MSGID   Firebase delivers that message to the manifest's messaging service
 *   server http off|on   the game-server stand-in stops (resumes) answering HTTP; its socket stays
 *   CLASS METHOD [SIGNATURE] [ARG ...]   a call of the game's JS into Java, made by the engine stand-in
 *                   on its GL thread (see org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge); $NAME stands
 *                   for field NAME of the JSON the previous call returned
 * </pre>
 * The device has what every device has: an accelerometer, a microphone (it hears silence), Android's
 * share chooser, a web browser, and a media player that plays any file (for as long as its bytes last at
 * the voice recorder's 32 kbit/s).
 */
public class GameStart {
    private static final long TIMEOUT_MS = 30000;
    private static GameServer server;
    private static GameStart current;

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    private final Set<ActivityController<? extends Activity>> stopped = new HashSet<>();
    private final List<ActivityController<? extends Activity>> closed = new ArrayList<>();
    private long clock = System.currentTimeMillis();
    private final List<String> started = new ArrayList<>();
    private final List<Intent> outside = new ArrayList<>();
    /** Outside screens started for a result and not answered yet, with the activity that started each. */
    private final Map<Intent, Activity> waiting = new LinkedHashMap<>();
    private final Set<Intent> forResult = Collections.newSetFromMap(new IdentityHashMap<>());
    /** The JS value the previous call returned. */
    private String returned;
    private View shownWindow;
    private Toast shownToast;
    private boolean ended;
    private boolean sdkInit;

    /**
     * Starts the game-server stand-in on the port build_app.properties names (call it before the app
     * boots: from @BeforeClass). Null when the port is taken, e.g. by the server of another sandbox in
     * the same JVM, which then serves the app.
     */
    public static GameServer startServer() {
        if (server == null) {
            try {
                server = new GameServer().start();
            } catch (java.net.BindException e) {
                System.out.println("[start] port " + GameServer.DEFAULT_PORT + " is taken: a game server runs already");
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    /** Starts the launcher activity the manifest names, as Android does when a person opens the app. */
    public static GameStart launch() {
        if (current == null) {
            LiveEventBus.get("onAcceptPrivacyProtocol").observeForever(o ->
                    System.out.println("[start] the privacy consent is accepted (onAcceptPrivacyProtocol)"));
            LiveEventBus.get("ZGSDK_init").observeForever(o -> {
                current.sdkInit = true;
                System.out.println("[start] the SDK has run its init (ZGSDK_init)");
            });
        }
        // FileProvider keeps its paths in a static cache, which the sandbox keeps from the test before
        // (whose data dir is gone): a start begins without it, as a new process does
        try {
            Field paths = FileProvider.class.getDeclaredField("sCache");
            paths.setAccessible(true);
            ((Map<?, ?>) paths.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        GameStart game = new GameStart();
        current = game;
        System.out.println("[start] application " + game.app.getClass().getName());
        // the install grants the manifest's normal permissions; the dangerous ones are asked at run time
        shadowOf(game.app).grantPermissions(android.Manifest.permission.INTERNET,
                android.Manifest.permission.ACCESS_NETWORK_STATE, android.Manifest.permission.ACCESS_WIFI_STATE,
                android.Manifest.permission.VIBRATE, android.Manifest.permission.WAKE_LOCK);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(game.app.getPackageName());
        List<ResolveInfo> found = game.app.getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) {
            throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest");
        }
        main.setClassName(game.app, found.get(0).activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        game.device();
        game.start(main);
        game.step();
        return game;
    }

    /** What every device has: an accelerometer, a microphone, the share chooser, a browser, a player for any file. */
    private void device() {
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        ComponentName chooser = new ComponentName("android", "com.android.internal.app.ChooserActivity");
        ComponentName browser = new ComponentName("com.android.browser", "com.android.browser.BrowserActivity");
        IntentFilter choose = new IntentFilter(Intent.ACTION_CHOOSER);
        choose.addCategory(Intent.CATEGORY_DEFAULT);
        IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
        view.addCategory(Intent.CATEGORY_DEFAULT);
        view.addCategory(Intent.CATEGORY_BROWSABLE);
        view.addDataScheme("http");
        view.addDataScheme("https");
        pm.addActivityIfNotPresent(chooser);
        pm.addActivityIfNotPresent(browser);
        pm.addIntentFilterForActivity(chooser, choose);
        pm.addIntentFilterForActivity(browser, view);
        // the microphone hears silence, at the pace of the recording (parked, not asleep: a wait line goes on)
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                Arrays.fill(data, offset, offset + size, (byte) 0);
                LockSupport.parkNanos(size * 1_000_000_000L / (2L * record.getSampleRate() * record.getChannelCount()));
                return size;
            }
        });
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            try {
                Field path = DataSource.class.getDeclaredField("dataSource");
                path.setAccessible(true);
                return new ShadowMediaPlayer.MediaInfo((int) Math.max(1, new File((String) path.get(source)).length() / 4), 0);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** True once the app has killed its process. */
    public boolean ended() {
        return ended;
    }

    /** True once the game screen has run the SDK's init. */
    public boolean sdkInitDone() {
        return sdkInit;
    }

    /** The class names of the activities started so far, in order. */
    public List<String> started() {
        return started;
    }

    /** The intents for other apps' screens the app has started, in order (none of them runs here). */
    public List<Intent> outside() {
        return outside;
    }

    /** The topmost live activity, or null. */
    public Activity topActivity() {
        ActivityController<? extends Activity> c = topController();
        return c == null ? null : c.get();
    }

    public ActivityController<? extends Activity> topController() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            if (!controllers.get(i).get().isFinishing()) {
                return controllers.get(i);
            }
        }
        return null;
    }

    /** Runs a script file line by line; stops when the app has ended. */
    public void runScript(File script) throws IOException {
        try (BufferedReader in = new BufferedReader(new FileReader(script))) {
            String line;
            while ((line = in.readLine()) != null && !ended) {
                run(line);
            }
        }
        if (!ended) {
            waitIdle(0);
        }
        System.out.println("[start] script done" + (ended ? ", the app has ended" : ""));
    }

    /** Runs one script line. */
    public void run(String line) {
        String l = line.trim();
        if (l.isEmpty() || l.startsWith("#")) {
            return;
        }
        System.out.println("> " + l);
        String[] w = l.split("\\s+", 2);
        if (w[0].equals("press") && w.length == 2) {
            press(w[1]);
        } else if (w[0].equals("wait")) {
            waitIdle(w.length == 2 ? (long) (Double.parseDouble(w[1]) * 1000) : 0);
        } else if (w[0].equals("png") && w.length == 2) {
            png(w[1]);
        } else if (w[0].equals("type") && w.length == 2) {
            String[] t = w[1].split("\\s+", 2);
            type(t[0], t.length == 2 ? t[1] : "");
        } else if (l.equals("allow") || l.equals("deny")) {
            answerPermissions(l.equals("allow"));
        } else if (w[0].equals("result") && w.length == 2) {
            String[] r = w[1].split("\\s+", 2);
            result(r[0].equals("ok"), r.length == 2 ? r[1] : null);
        } else if (l.equals("shake")) {
            shake();
        } else if (w[0].equals("push") && w.length == 2) {
            push(w[1].split("\\|", -1));
        } else if (w[0].equals("server") && w.length == 2 && w[1].matches("http (on|off)")) {
            try {
                server.http(w[1].endsWith("on"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        } else {
            returned = call(withReturned(l));
        }
    }

    /** The line with each $NAME replaced by field NAME of the JSON the previous call returned. */
    private String withReturned(String line) {
        JSONObject json;
        try {
            json = new JSONObject(new JSONArray("[" + returned + "]").getString(0));
        } catch (JSONException | RuntimeException e) {
            return line;
        }
        Matcher m = Pattern.compile("\\$(\\w+)").matcher(line);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(out, Matcher.quoteReplacement(json.has(m.group(1)) ? json.optString(m.group(1)) : m.group()));
        }
        return m.appendTail(out).toString();
    }

    /** A call of the game's JS into Java, made on the engine's GL thread; returns its JS value. */
    public String call(String line) {
        if (Cocos2dxGLSurfaceView.getInstance() == null) {
            System.out.println("[start] no game screen yet: the call is not made");
            return null;
        }
        FutureTask<String> task = Cocos2dxJavascriptJavaBridge.callOnGLThread(line);
        long start = System.currentTimeMillis();
        while (!task.isDone() && System.currentTimeMillis() - start < TIMEOUT_MS) {
            step();
            pause();
        }
        step();
        try {
            return task.isDone() ? task.get() : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** Presses (clicks) the shown view of this id name in the top window; false if there is none. */
    public boolean press(String idName) {
        View top = topWindow();
        View v = top == null ? null : find(top, idName);
        if (v == null || !v.isShown() || !v.isEnabled()) {
            System.out.println("[host] no view '" + idName + "' to press in the top window");
            return false;
        }
        v.performClick();
        step();
        return true;
    }

    /** Sets text into the shown view of this id name in the top window, as a person types it. */
    public boolean type(String idName, String text) {
        View top = topWindow();
        View v = top == null ? null : find(top, idName);
        if (!(v instanceof TextView) || !v.isEnabled()) {
            System.out.println("[host] no view '" + idName + "' to type into in the top window");
            return false;
        }
        ((TextView) v).setText(text);
        step();
        return true;
    }

    /** Answers the app's last permission request as Android's dialog does: grants all or none. */
    public void answerPermissions(boolean allow) {
        Intent asked = lastWaiting(true);
        if (asked == null) {
            System.out.println("[host] no permission request to answer");
            return;
        }
        String[] names = asked.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        if (allow) {
            shadowOf(app).grantPermissions(names);
        } else {
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        answer(asked, Activity.RESULT_OK, new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    /**
     * The last outside screen started for a result returns: with a file, written to the screen's output
     * uri if it has one, else given as the result's data.
     */
    public void result(boolean ok, String file) {
        Intent screen = lastWaiting(false);
        if (screen == null) {
            System.out.println("[host] no outside screen waits for a result");
            return;
        }
        Intent data = null;
        if (file != null) {
            Uri output = screen.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            if (output == null) {
                data = new Intent().setData(Uri.fromFile(new File(file).getAbsoluteFile()));
            } else {
                try (OutputStream os = "file".equals(output.getScheme()) ? new FileOutputStream(output.getPath())
                        : app.getContentResolver().openOutputStream(output)) {
                    os.write(Files.readAllBytes(new File(file).toPath()));
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        answer(screen, ok ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
    }

    private Intent lastWaiting(boolean permission) {
        Intent last = null;
        for (Intent i : waiting.keySet()) {
            if (permission == PackageManager.ACTION_REQUEST_PERMISSIONS.equals(i.getAction())) {
                last = i;
            }
        }
        return last;
    }

    private void answer(Intent screen, int resultCode, Intent data) {
        Activity to = waiting.remove(screen);
        System.out.println("[host] " + screen.getAction() + " returns " + resultCode + " to " + to.getClass().getName());
        shadowOf(to).receiveResult(screen, resultCode, data);
        step();
    }

    /** The accelerometer reports one shake: 3 g sideways. */
    public void shake() {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        float g = SensorManager.GRAVITY_EARTH;
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[]{3 * g, 0f, g}).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
        step();
    }

    /** Firebase delivers a push (notification and data) to the messaging service the manifest names. */
    public void push(String[] message) {
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        ResolveInfo service = app.getPackageManager().resolveService(push, 0);
        push.setClassName(app, service.serviceInfo.name).putExtra("from", "fcm")
                .putExtra("notification_title", message[0]).putExtra("notification_body", message[1])
                .putExtra("protocol", message[2]).putExtra("msgId", message[3]);
        try {
            Robolectric.buildService(Class.forName(service.serviceInfo.name).asSubclass(Service.class), push)
                    .create().startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        step();
    }

    /** Lets at least millis pass, then waits until background work and the main looper are idle. */
    public void waitIdle(long millis) {
        long start = System.currentTimeMillis();
        int quiet = 0;
        while (true) {
            step();
            long spent = System.currentTimeMillis() - start;
            List<String> busy = busyThreads();
            quiet = busy.isEmpty() && shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
            if (ended || spent >= millis && quiet >= 3) {
                return;
            }
            if (spent >= millis + TIMEOUT_MS) {
                System.out.println("[host] still busy after the wait: " + busy);
                return;
            }
            pause();
        }
    }

    /** Saves a PNG of the top window (drawn as it is, no screen around it). */
    public File png(String path) {
        View top = topWindow();
        if (top == null || top.getWidth() == 0 || top.getHeight() == 0) {
            System.out.println("[host] no window to save");
            return null;
        }
        Bitmap b = Bitmap.createBitmap(top.getWidth(), top.getHeight(), Bitmap.Config.ARGB_8888);
        top.draw(new Canvas(b));
        File f = new File(path).getAbsoluteFile();
        f.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, os);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.out.println("[host] saved " + b.getWidth() + "x" + b.getHeight() + " " + describe(top) + " to " + f);
        return f;
    }

    /** Lets the main looper's clock catch up with the real time, then follows the activities. */
    public void step() {
        long now = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, now - clock)));
        clock = now;
        follow();
    }

    /** Starts the activities the app has started and closes those it has finished. */
    public void follow() {
        boolean changed = true;
        while (changed) {
            changed = false;
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                start(next);
                changed = true;
            }
            for (ActivityController<? extends Activity> c : new ArrayList<>(controllers)) {
                if (c.get().isFinishing()) {
                    boolean wasTop = c == controllers.get(controllers.size() - 1);
                    controllers.remove(c);
                    stopped.remove(c);
                    c.close();
                    closed.add(c);
                    System.out.println("[start] activity finished: " + c.get().getClass().getName());
                    ActivityController<? extends Activity> top = topController();
                    if (wasTop && top != null && top == controllers.get(controllers.size() - 1)) {
                        if (stopped.remove(top)) {
                            top.restart();
                        }
                        top.resume();
                    }
                    changed = true;
                }
            }
        }
        if (!ended && ShadowProcess.wasKilled(Process.myPid())) {
            ended = true;
            System.out.println("[start] the app has killed its process: it has ended");
            // its activities go with the process, finished or not
            for (ActivityController<? extends Activity> c : controllers) {
                c.close();
                closed.add(c);
            }
            controllers.clear();
        }
        View top = topWindow();
        if (top != shownWindow) {
            shownWindow = top;
            if (top != null) {
                System.out.println("[screen] " + describe(top) + buttons(top));
            }
        }
        Toast toast = ShadowToast.getLatestToast();
        if (toast != shownToast) {
            shownToast = toast;
            if (toast != null) {
                System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
            }
        }
    }

    private void start(Intent intent) {
        Activity by = topActivity();
        for (ShadowActivity.IntentForResult r; by != null && (r = shadowOf(by).getNextStartedActivityForResult()) != null; ) {
            if (r.requestCode >= 0) {
                forResult.add(r.intent);
            }
        }
        android.content.pm.ActivityInfo info = intent.getComponent() != null ? null
                : intent.resolveActivityInfo(app.getPackageManager(), 0);
        String pkg = info != null ? info.packageName : intent.getComponent() != null ? intent.getComponent().getPackageName() : null;
        if (!app.getPackageName().equals(pkg)) {
            // another app's screen (browser, store, settings, ...): none runs here
            outside.add(intent);
            if (forResult.remove(intent)) {
                waiting.put(intent, by);
            }
            System.out.println("[start] an outside app would open: " + intent.toUri(0));
            return;
        }
        String name = info != null ? info.name : intent.getComponent().getClassName();
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("[start] no activity class " + name);
            return;
        }
        ActivityController<? extends Activity> prev = topController();
        if (prev != null && !stopped.contains(prev)) {
            prev.pause();
        }
        System.out.println("[start] starting activity " + name);
        started.add(name);
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(c);
        if (prev != null && !stopped.contains(prev)) {
            prev.stop();
            stopped.add(prev);
        }
    }

    /**
     * The top window: the last shown dialog or popup of the top activity (an activity's own window is
     * always below them), else that activity's window.
     */
    public View topWindow() {
        Activity top = topActivity();
        List<View> views = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = views.size() - 1; i >= 0; i--) {
            View v = views.get(i);
            if (v.getVisibility() == View.VISIBLE && activityWindow(v) == null
                    && (activityOf(v.getContext()) == null || activityOf(v.getContext()) == top)) {
                return v;
            }
        }
        return top == null ? null : top.getWindow().peekDecorView();
    }

    /** The activity whose own window this is, or null. */
    private Activity activityWindow(View window) {
        List<ActivityController<? extends Activity>> all = new ArrayList<>(closed);
        all.addAll(controllers);
        for (ActivityController<? extends Activity> c : all) {
            if (c.get().getWindow().peekDecorView() == window) {
                return c.get();
            }
        }
        return null;
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private String describe(View window) {
        Activity a = activityWindow(window);
        if (a != null) {
            return "activity " + a.getClass().getName();
        }
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.getWindow() != null && d.getWindow().peekDecorView() == window) {
                return "dialog " + d.getClass().getName();
            }
        }
        return "window " + window.getClass().getName();
    }

    /** ", buttons: id (text), ..." for the shown clickable views with an id name. */
    private String buttons(View window) {
        List<String> out = new ArrayList<>();
        collect(window, out);
        return out.isEmpty() ? "" : ", buttons: " + String.join(", ", out);
    }

    private void collect(View v, List<String> out) {
        if (v.isShown() && v.isClickable() && idName(v) != null) {
            CharSequence text = v instanceof TextView ? ((TextView) v).getText() : null;
            out.add(idName(v) + (text != null && text.length() > 0 ? " (" + text + ")" : ""));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private View find(View v, String idName) {
        if (idName.equals(idName(v)) && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), idName);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    private static String idName(View v) {
        if (v.getId() == View.NO_ID) {
            return null;
        }
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    /**
     * The app's threads at work: threads of this sandbox (the JVM's and the build tool's are not) that
     * run or sleep in Thread.sleep, less this one and a server waiting for a connection.
     */
    private static List<String> busyThreads() {
        List<String> busy = new ArrayList<>();
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            Thread t = e.getKey();
            StackTraceElement[] st = e.getValue();
            boolean sleeping = st.length > 0 && st[0].getClassName().equals("java.lang.Thread")
                    && st[0].getMethodName().equals("sleep");
            if (t == Thread.currentThread() || t.getState() != Thread.State.RUNNABLE && !sleeping || st.length == 0
                    || t.getContextClassLoader() != GameStart.class.getClassLoader()) {
                continue;
            }
            boolean serving = false;
            for (StackTraceElement s : st) {
                serving |= s.getMethodName().equals("accept") || s.getClassName().endsWith("EPoll");
                // the web-proxy socket's server reading, its client's heartbeat timer sleeping
                serving |= s.getClassName().equals(ProxySocketServer.class.getName()) && st[0].getMethodName().equals("read0")
                        || s.getClassName().endsWith("NetworkClient$CheckConnection");
            }
            if (!serving) {
                busy.add(t.getName() + " at " + st[0]);
            }
        }
        return busy;
    }

    private static void pause() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
