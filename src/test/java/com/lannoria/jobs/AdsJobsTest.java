/*
 * Runs the ad flow end to end under Robolectric. Each test sends an action code through the bridge
 * string, waits for the GL-thread work to finish, and then reads the events the SDK evaluated into
 * JS. setUp calls rejectProtocol, brings the game up through JobsSupport.agreed(), and makes the
 * code-20 call and a guest login before clearing the recorded JS. That way each test sees only its
 * own events. One GameServer per class answers the HTTP routes, and the failure tests swap a
 * route, then put the original back in finally.
 */
package com.lannoria.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.banner.api.ATBannerView;
import com.google.gson.JsonParser;
import com.lannoria.start.GameServer;
import com.lannoria.start.GameStart;
import com.lannoria.www.agreement.PromptAgreement;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.junit.Assume;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Ads from the start: check 135, display 136, remove 143, through the server and TopOn stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AdsJobsTest {
    /**
     * The bridge target path and method name; act appends the code and the JSON argument, each
     * after a space.
     */
    private static final String JS = "com/lannoria/platform/LannoRiaPlatformJs action ";
    /**
     * Kept so routes can be read and swapped; the route-swapping tests skip themselves through
     * Assume when it is null.
     */
    private static GameServer server;
    private GameStart game;

    @BeforeClass
    public static void server() {
        server = GameStart.startServer();
    }

    /** The game screen after consent and a guest login, which inits the ads (ad/aggregation/init). */
    @Before
    public void setUp() {
        // The order matters: rejectProtocol runs before agreed(), the code-20 call comes before
        // login, and the evaluated log is cleared only after waitIdle, so the login's events stay
        // out of the assertions.
        PromptAgreement.rejectProtocol();
        game = JobsSupport.agreed();
        game.call(JS + "20 {}");
        game.call("com/lannoria/platform/LannoRiaPlatformJs login true 0");
        game.waitIdle(0);
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
    }

    /** The results of the events of this type sent to JS so far, in order. */
    private static List<JSONObject> events(int type) throws Exception {
        // Keeps the result object of each recorded ZGonEvent of this type; an event without a
        // result makes getJSONObject throw a JSONException.
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject event : JobsSupport.sent("ZGonEvent", type)) {
            out.add(event.getJSONObject("result"));
        }
        return out;
    }

    private List<JSONObject> act(int code, String json) throws Exception {
        // Clearing first means the returned list holds only the events this call caused.
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
        game.call(JS + code + " " + json);
        // the events reach JS on the GL thread
        game.waitIdle(300);
        // A check (135) answers with event 145; display (136) and remove (143) both answer with
        // event 146, and so does any other code.
        return events(code == 135 ? 145 : 146);
    }

    /**
     * Joins the ret fields with commas. For example, events with ret 0, 1 and 3 give "0,1,3". An
     * event without ret adds 0 through optInt, and an empty list gives "".
     */
    private static String rets(List<JSONObject> events) {
        StringBuilder sb = new StringBuilder();
        for (JSONObject e : events) {
            sb.append(sb.length() > 0 ? "," : "").append(e.optInt("ret"));
        }
        return sb.toString();
    }

    @Test
    public void rewardedVideoIsCheckedThenPlayedToItsReward() throws Exception {
        // A passed check answers ret 1 with the ad type taken from appAdTypes, here 4.
        List<JSONObject> check = act(135, "{\"placementId\":\"video_1\",\"appAdTypes\":\"4\"}");
        assertEquals(1, check.size());
        assertEquals(1, check.get(0).getInt("ret"));
        assertEquals(4, check.get(0).getInt("adType"));

        List<JSONObject> shown = act(136, "{\"placementId\":\"video_1\"}");
        // ad invoked (0), play started (1), rewarded (3): a close after the reward adds nothing
        assertEquals("0,1,3", rets(shown));
        for (JSONObject e : shown) {
            assertEquals("video_1", e.getString("placementId"));
            assertEquals(4, e.getInt("adType"));
            assertTrue(e.getString("serialNum").startsWith("video_1-"));
        }
        // the played ad is loaded again and announced to the game (2039)
        assertEquals(4, events(2039).get(0).getInt("newAdType"));
        // shown once: the next display needs a new check
        assertEquals("6", rets(act(136, "{\"placementId\":\"video_1\"}")));
    }

    @Test
    public void interstitialPlaysAndBannerIsShownAtTheRescaledRectThenRemoved() throws Exception {
        // A check of appAdTypes 2 answers adType 2, which is read from the first event.
        assertEquals(2, act(135, "{\"placementId\":\"inter_1\",\"appAdTypes\":\"2\"}").get(0).getInt("adType"));
        // shown (1), video end (3) and close (3)
        assertEquals("0,1,3,3", rets(act(136, "{\"placementId\":\"inter_1\"}")));

        // appAdTypes "1.11" still checks as adType 1.
        assertEquals(1, act(135, "{\"placementId\":\"banner_1\",\"appAdTypes\":\"1.11\"}").get(0).getInt("adType"));
        // design 1280x720 on a 1920x1080 window: x1.5, and y counted from the bottom
        assertEquals("0,1", rets(act(136, "{\"placementId\":\"banner_1\",\"designWidth\":1280,\"designHeight\":720,"
                + "\"realWidth\":1920,\"realHeight\":1080,\"rect\":{\"x\":100,\"y\":50,\"width\":400,\"height\":100}}")));
        // Scale is 1920/1280 = 1.5 (and 1080/720 = 1.5). This gives left 100*1.5 = 150, width
        // 400*1.5 = 600 and height 100*1.5 = 150. The y of 50 scales to 75 from the bottom, so top
        // = 1080 - 75 - 150 = 855.
        View banner = bannerIn(game.topActivity());
        assertNotNull(banner);
        // The margins sit on the banner's parent container, not on the banner view.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) ((View) banner.getParent()).getLayoutParams();
        assertEquals(150, lp.leftMargin);
        assertEquals(1080 - 75 - 150, lp.topMargin);
        assertEquals(600, lp.width);
        assertEquals(150, lp.height);

        List<JSONObject> removed = act(143, "{\"placementId\":\"banner_1\"}");
        assertEquals("3", rets(removed));
        // After removal, no banner view is left anywhere in the top activity's view tree.
        assertNull(bannerIn(game.topActivity()));
    }

    @Test
    public void withNoFillTheCheckAndTheDisplayFail() throws Exception {
        // the refusal is set on this JVM's server stand-in
        Assume.assumeNotNull(server);
        // The original route is kept so finally can put it back for later tests in this JVM.
        GameServer.Route fill = server.route("ad/aggregation/get");
        server.addRoute("ad/aggregation/get", call -> GameServer.fail("no fill"));
        try {
            List<JSONObject> check = act(135, "{\"placementId\":\"video_2\",\"appAdTypes\":\"4\"}");
            // A failed check answers ret 2, and its msg carries the server's failure text.
            assertEquals(2, check.get(0).getInt("ret"));
            assertTrue(check.get(0).getString("msg").contains("no fill"));
            List<JSONObject> shown = act(136, "{\"placementId\":\"video_2\"}");
            // A display after a failed check answers ret 6 with msg "failure".
            assertEquals("6", rets(shown));
            assertEquals("failure", shown.get(0).getString("msg"));
        } finally {
            server.addRoute("ad/aggregation/get", fill);
        }
    }

    @Test
    public void onTheOldInterfaceAnAdWithNoPluginFailsTheCheckAndTheDisplay() throws Exception {
        // the ad id is set on this JVM's server stand-in
        Assume.assumeNotNull(server);
        // Both the ready and get routes are saved so that both can be restored.
        GameServer.Route ready = server.route("ad/aggregation/ready");
        GameServer.Route fill = server.route("ad/aggregation/get");
        // One route answers both calls with ads id 999 and type 4.
        GameServer.Route unknown = call -> GameServer.ok(JsonParser.parseString("{\"adsId\":999,\"adType\":4}"));
        server.addRoute("ad/aggregation/ready", unknown);
        server.addRoute("ad/aggregation/get", unknown);
        try {
            // placementSubId takes the old interface
            List<JSONObject> check = act(135, "{\"placementId\":\"video_3\",\"placementSubId\":\"s1\",\"appAdTypes\":\"4\"}");
            assertEquals("2", rets(check));
            // The expected message is the id followed directly by "not found", with no space
            // between them.
            assertTrue(check.get(0).getString("msg").contains("999not found"));
            assertEquals("6", rets(act(136, "{\"placementId\":\"video_3\",\"placementSubId\":\"s1\"}")));
        } finally {
            server.addRoute("ad/aggregation/ready", ready);
            server.addRoute("ad/aggregation/get", fill);
        }
    }

    private static View bannerIn(Activity activity) {
        // Searches the whole decor view, so a banner added anywhere in the window is found.
        return find(activity.getWindow().getDecorView());
    }

    /**
     * Depth-first, pre-order search; it returns the first ATBannerView met, or null if the subtree
     * has none.
     */
    private static View find(View v) {
        if (v instanceof ATBannerView) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i));
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
