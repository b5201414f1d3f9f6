/*
 * Drives the game after consent through JS action calls and checks what each one leads to:
 * agreement pages, the privacy state, the personal-info and permission panels, the inline panel,
 * notices, the web page bridge, and the guide. setUp clears the JS output and consent. Each test
 * then calls start() and sends actions with call(), which waits for idle and unwraps the JSON
 * answer. Results are read from the top window with shown() and find(), or from the JS events with
 * event(). One game server is shared by the whole class, and the tests that change its settings or
 * routes put them back in finally blocks.
 */
package com.lannoria.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannoria.game.webview.LannoRiaWebView;
import com.lannoria.game.webview.js.DismissJavaScriptInterface;
import com.lannoria.panel.R;
import com.lannoria.start.GameServer;
import com.lannoria.start.GameStart;
import com.lannoria.www.agreement.LannoRiaWebActivity;
import com.lannoria.www.agreement.PromptAgreement;
import com.lannoria.www.utils.SPUtils;
import com.lannoria.www.zgsdk.ZGSDKBase;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Agreements, privacy state, user panel, notices, web pages, WeChat guide. */
@RunWith(RobolectricTestRunner.class)
public class PanelJobsTest {
    /**
     * call() appends the action code and its argument after this prefix, so one call reads
     * "<prefix><code> <arg>".
     */
    private static final String JS = "com/lannoria/platform/LannoRiaPlatformJs action ";
    /**
     * Set once in server() and shared by every test of the class, so settings or routes a test
     * changes stay until that test resets them.
     */
    private static GameServer server;
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Assigned by start(). Every helper that reads the screen uses it, so each test calls start()
     * before any of them.
     */
    private GameStart game;

    @BeforeClass
    public static void server() {
        server = GameStart.startServer();
    }

    @Before
    public void setUp() {
        // Cleared so that event() and JobsSupport.sent() see only what this test causes.
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
        // each test starts as a first run: no consent and no user kept in memory by an earlier test of this JVM
        PromptAgreement.rejectProtocol();
        ZGSDKBase.getInstance().clearUserInfoWithCache();
    }

    /**
     * Starts the game past the consent prompt. The game that JobsSupport.agreed() returns is the
     * one every helper here uses.
     */
    private void start() {
        game = JobsSupport.agreed();
    }

    /**
     * Sends one action, then lets its queued work run. Wrapping the answer as "[" + ret + "]" lets
     * JSONArray parse a bare string or number. For example, a ret of "{\"state\":1}" in quotes
     * comes back from getString(0) as {"state":1}.
     */
    private String call(int code, String arg) throws JSONException {
        String ret = game.call(JS + code + " " + arg);
        game.waitIdle(0);
        return new JSONArray("[" + ret + "]").getString(0);
    }

    /**
     * Searches only the top window and fails with the resource name, so the test output names the
     * view that is missing.
     */
    private <T extends View> T shown(int id) {
        T v = game.topWindow().findViewById(id);
        assertNotNull("no view " + app.getResources().getResourceEntryName(id) + " in the top window", v);
        return v;
    }

    /**
     * Depth-first search that checks v itself first, then its children in order. It returns the
     * first view of the type, or null when the tree has none.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        // The loop condition checks instanceof on every pass, so a view with no children skips the
        // loop and ends up returning null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T f = find(((ViewGroup) v).getChildAt(i), type);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    /** The result of the first event of this type sent to JS. */
    private static JSONObject event(int type) throws JSONException {
        List<JSONObject> found = JobsSupport.sent("ZGonEvent", type);
        if (found.isEmpty()) {
            throw new AssertionError("no event " + type + " in " + Cocos2dxJavascriptJavaBridge.evaluated);
        }
        return found.get(0).getJSONObject("result");
    }

    @Test
    public void anAgreementPageOpensForEachType() throws JSONException {
        start();
        int[] titles = {com.lannoria.www.sdkbase.R.string.zg_st_user_agreement, com.lannoria.www.sdkbase.R.string.zg_st_privacy_agreement,
                com.lannoria.www.sdkbase.R.string.zg_st_child_agreement, com.lannoria.www.sdkbase.R.string.zg_st_third_agreement};
        // Types 1 and 2 open through action 188, and 3 and 4 through 1803. titles[type - 1] picks
        // the expected title, so type 3 expects the child agreement title.
        for (int type = 1; type <= 4; type++) {
            call(type <= 2 ? 188 : 1803, "{\"type\":" + type + "}");
            TextView title = shown(com.lannoria.www.sdkbase.R.id.zg_uaw_title);
            assertEquals(app.getString(titles[type - 1]), title.getText().toString());
            WebView page = shown(com.lannoria.www.sdkbase.R.id.zg_uaw_webview);
            assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().contains("/micro/agreement/show?"));
            // Closing each page before the next type keeps shown() from finding the title of the
            // page before.
            assertTrue(game.press("zg_uaw_close"));
        }
        // a type out of 1-6 opens nothing
        call(188, "{\"type\":9}");
        // Only the top window is checked, so this passes when type 9 adds no page over the game.
        assertNull(game.topWindow().findViewById(com.lannoria.www.sdkbase.R.id.zg_uaw_title));
    }

    @Test
    public void privacyStateReadsBackWhat1127Set() throws JSONException {
        start();
        // 1127 writes the state and 1136 reads it back as a JSON string, which call() unwraps
        // before the compare.
        call(1127, "{\"state\":0}");
        assertEquals("{\"state\":0}", call(1136, "{}"));
        call(1127, "{\"state\":1}");
        assertEquals("{\"state\":1}", call(1136, "{}"));
        // a state other than 1 refuses; a missing one agrees
        call(1127, "{\"state\":2}");
        assertEquals("{\"state\":0}", call(1136, "{}"));
        call(1127, "{}");
        assertEquals("{\"state\":1}", call(1136, "{}"));
    }

    @Test
    public void thePanelOpensWithThePersonalInfoRowsTheServerSent() throws JSONException {
        start();
        // 1154 opens the panel, and its personal-info tab is reached by pressing the label.
        call(1154, "{}");
        assertTrue(game.press("panel_agreement_person_tv"));
        game.waitIdle(0);
        RecyclerView rows = shown(R.id.panel_person_recycler_view);
        // The expected row names, in order. The adapter count must equal their number, so an extra
        // or a missing row fails.
        String[] items = {"Device model", "System version", "Device id", "Avatar"};
        assertEquals(items.length, rows.getAdapter().getItemCount());
        for (int i = 0; i < items.length; i++) {
            TextView name = rows.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.panel_person_item_tv);
            assertEquals(items[i], name.getText().toString());
        }
        // the avatar is an image row: its detail loads the server's picture
        rows.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.panel_person_item).performClick();
        // Waits longer than the other steps, because the picture must have loaded before
        // getDrawable() is checked.
        game.waitIdle(500);
        ImageView avatar = shown(R.id.panel_person_item_content_iv);
        assertEquals(View.VISIBLE, avatar.getVisibility());
        assertEquals(View.GONE, this.<View>shown(R.id.panel_person_item_content_tv).getVisibility());
        assertNotNull(avatar.getDrawable());
    }

    @Test
    public void thePermissionListEndsWithTheExportRowThatOpensTheUserContentPage() throws Exception {
        start();
        call(1803, "{\"type\":6}");
        RecyclerView rows = shown(R.id.panel_permission_recycler_view);
        // One row per permission the manifest requests, plus a final export row. The expected
        // count therefore follows the manifest.
        String[] asked = app.getPackageManager().getPackageInfo(app.getPackageName(), android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions;
        assertEquals(asked.length + 1, rows.getAdapter().getItemCount());
        // Scrolling lays out the last row first. findViewHolderForAdapterPosition returns null for
        // a position that is not laid out.
        rows.scrollToPosition(asked.length);
        game.waitIdle(0);
        rows.findViewHolderForAdapterPosition(asked.length).itemView.findViewById(R.id.panel_permission_item).performClick();
        game.waitIdle(0);
        // The export row starts its own activity, so the page is read from that activity's window.
        assertTrue(game.topActivity() instanceof LannoRiaWebActivity);
        WebView page = shown(com.lannoria.www.sdkbase.R.id.lannoria_web_webview);
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().contains("/v4/page/userContent?"));
    }

    @Test
    public void theInlinePanelAnswersAtOnceAndSitsOverTheGameUntilTakenAway() throws JSONException {
        start();
        // State 1 with a rect places the panel and answers ret "1" straight away. State 0, below,
        // takes it away.
        JSONObject ret = new JSONObject(call(1802, "{\"state\":1,\"x\":10,\"y\":20,\"width\":300,\"height\":200}"));
        assertEquals("1", ret.getString("ret"));
        // The panel is looked up in the activity's decor view, where it sits over the game screen.
        View decor = game.topActivity().getWindow().getDecorView();
        View panel = decor.findViewById(R.id.panel_layout);
        assertNotNull(panel);
        // The width 300 from the call is set on the panel's parent, not on panel_layout itself.
        assertEquals(300, ((View) panel.getParent()).getLayoutParams().width);
        call(1802, "{\"state\":0}");
        assertNull(decor.findViewById(R.id.panel_layout));
    }

    @Test
    public void aNoticeShowsOnceAndRespectsItsShowCount() {
        // Both notices have the same value. Notice 8's saved count, written below, keeps it from
        // showing, so notice 7 is the only one shown.
        server.setSetting("notice.7", "close|1|<p>seven</p>");
        server.setSetting("notice.8", "close|1|<p>eight</p>");
        try {
            // notice 8 was shown once on an earlier run
            SPUtils.saveNoticeTimes(app, 8);
            start();
            WebView content = shown(com.lannoria.www.sdkbase.R.id.notice_content_wv);
            assertEquals("<p>seven</p>", shadowOf(content).getLastLoadDataWithBaseURL().data);
            assertTrue(game.press("notice_confirm_btn"));
            game.waitIdle(0);
            assertNull(game.topWindow().findViewById(com.lannoria.www.sdkbase.R.id.notice_content_wv));
            // Showing notice 7 raises its count to 1. Notice 8 stays at the 1 saved before
            // start(), because it was not shown again.
            assertEquals(1, SPUtils.getNoticeTimes(app, 7));
            assertEquals(1, SPUtils.getNoticeTimes(app, 8));
        } finally {
            // Cleared in finally so that later tests start with no notice, even after a failed
            // assertion.
            server.setSetting("notice.7", null);
            server.setSetting("notice.8", null);
        }
    }

    @Test
    public void aWebPageActionReachesTheActionTableAndThePageGetsItsAnswer() throws JSONException {
        start();
        // Action 2 takes a plain URL as its argument, not JSON.
        call(2, "http://localhost/activity/index.html");
        View decor = game.topActivity().getWindow().getDecorView();
        LannoRiaWebView page = find(decor, LannoRiaWebView.class);
        assertNotNull(page);
        // the page's own url, its query (base params and backFlag) sent as the SDK's encoded params
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("http://localhost/activity/index.html?sdkCom="));
        // The page's JS bridge is registered under the name "dismiss". Its methods are called
        // directly here, the way the page would call them.
        DismissJavaScriptInterface dismiss = (DismissJavaScriptInterface) shadowOf(page).getJavascriptInterface("dismiss");

        // 103 (package name) answers the page through its web callback
        dismiss.onAndroidAction(103, "{}");
        game.waitIdle(0);
        // The expected answer is {"type":103,"value":<package name>}. It is quoted as a JS string
        // inside javascript:event(...), the last URL the page loaded.
        String answer = new JSONObject().put("type", 103).put("value", app.getPackageName()).toString();
        assertEquals("javascript:event(" + JSONObject.quote(answer) + ")", shadowOf(page).getLastLoadedUrl());
        // an event goes to the game; onDismiss takes the page away
        dismiss.onAndroidEvent(2100, "{\"from\":\"page\"}");
        game.waitIdle(0);
        assertEquals("page", event(2100).getString("from"));
        dismiss.onDismiss();
        game.waitIdle(0);
        // Once onDismiss has removed the web view, find() over the same decor returns null.
        assertNull(find(decor, LannoRiaWebView.class));
    }

    @Test
    public void aWeixinLinkOfThePageOpensItsAppAndTakesThePageAway() throws Exception {
        start();
        call(2, "http://localhost/activity/index.html");
        View decor = game.topActivity().getWindow().getDecorView();
        LannoRiaWebView page = find(decor, LannoRiaWebView.class);
        // the web view asks its client on a loading thread of its own
        Uri link = Uri.parse("weixin://dl/business/?t=page");
        // A minimal request that carries only the link. The other fields are fixed values that the
        // client is not expected to need here.
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return link; }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
        // An exception on another thread would not fail the test. The handler stores it, and the
        // test asserts it is null after join().
        Throwable[] thrown = new Throwable[1];
        // The client is asked from this thread. Whatever it posts to the main thread runs in the
        // waitIdle that follows join().
        Thread loading = new Thread(() -> shadowOf(page).getWebViewClient().shouldInterceptRequest(page, request));
        loading.setUncaughtExceptionHandler((thread, e) -> thrown[0] = e);
        loading.start();
        loading.join();
        game.waitIdle(0);
        assertNull(thrown[0]);
        // game.outside() lists the intents sent out of the app. The last one must carry the weixin
        // link as its data.
        assertEquals(link, game.outside().get(game.outside().size() - 1).getData());
        assertNull(find(decor, LannoRiaWebView.class));
    }

    @Test
    public void guideStateAnswers2921() throws JSONException {
        start();
        // 1821 answers through event 2921, not through its return value.
        call(1821, "{}");
        game.waitIdle(0);
        JSONObject state = event(2921);
        assertEquals(1, state.getInt("ret"));
        assertEquals("1", state.getString("state"));

        // a refusal of the server answers ret 0 with its message
        GameServer.Route guide = server.route("uroute/pdo/getImageInfo");
        server.addRoute("uroute/pdo/getImageInfo", c -> GameServer.fail("no guide"));
        try {
            // Cleared first, because event() returns the first match and would otherwise read the
            // earlier success.
            Cocos2dxJavascriptJavaBridge.evaluated.clear();
            call(1821, "{}");
            game.waitIdle(0);
            assertEquals(0, event(2921).getInt("ret"));
            assertEquals("no guide", event(2921).getString("msg"));
        } finally {
            server.addRoute("uroute/pdo/getImageInfo", guide);
        }
    }

    @Test
    public void theGuidePanelShowsTheWordCodeAndAnswers2922() throws JSONException {
        start();
        call(1822, "{}");
        game.waitIdle(0);
        assertEquals(1, event(2922).getInt("ret"));
        TextView code = shown(R.id.tv_panel_guide_word_code);
        // The code must be LR followed by six uppercase hex digits, for example LR0A1B2C.
        assertTrue(code.getText().toString().matches("LR[0-9A-F]{6}"));
        assertTrue(game.press("iv_panel_guide_code_image"));
        game.waitIdle(0);
        assertEquals("com.lannoria.guide.CodeImageActivity", game.topActivity().getClass().getName());
        // isFinishing() returning false shows that the image activity stayed open after it
        // started.
        assertFalse(game.topActivity().isFinishing());
    }
}
