/*
 * Runs the game's HTTP proxy end to end: launch, accept consent, make the game's first call, then
 * have JS send action 410 for the server's game/rank path and wait for the 2032 event that carries
 * the answer. When the server runs, a wrapping route records the call it received, so the test can
 * check the path, the posted param and the encType query value. Without a server, only the event's
 * content is checked.
 */
package com.lannoria.www.library_net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lannoria.start.GameServer;
import com.lannoria.start.GameStart;
import com.lannoria.www.agreement.PromptAgreement;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The game's HTTP proxy (action 410) from the started app to the server stand-in, answer as event 2032. */
@RunWith(RobolectricTestRunner.class)
public class GameHttpProxyTest {
    /**
     * Shared by the class; if startServer returns null, the route wrapping and the checks on the
     * recorded call are skipped.
     */
    private static GameServer server;

    @BeforeClass
    public static void startServer() {
        server = GameStart.startServer();
    }

    @Before
    public void setUp() {
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
        // Withdraws any consent kept in memory, so the launch shows the consent screen and the
        // agree button can be pressed.
        PromptAgreement.rejectProtocol();
    }

    @Test
    public void gameRequestIsAnsweredThroughEvent2032() throws Exception {
        GameStart game = GameStart.launch();
        assertTrue(game.press("zg_upa_agree"));
        game.waitIdle(0);
        // Must come before action 410; the 2032 answer is delivered to JS as an event.
        game.call("com/lannoria/platform/LannoRiaPlatformJs action 20 {}");
        // the call the game's path receives (report flushes may reach the server in between)
        final GameServer.Call[] rank = new GameServer.Call[1];
        // Only with a running server can the route be wrapped and the call recorded.
        if (server != null) {
            GameServer.Route answer = server.route("game/rank");
            // Records the call, then hands it to the original route, so JS gets the server's
            // normal answer. rank is a one-slot array because the lambda can only capture
            // effectively final locals.
            server.addRoute("game/rank", call -> {
                rank[0] = call;
                return answer.answer(call);
            });
        }
        // The URL uses DEFAULT_PORT, so this relies on the server listening on that port.
        game.call("com/lannoria/platform/LannoRiaPlatformJs action 410 {\"url\":\"http://localhost:"
                + GameServer.DEFAULT_PORT + "/game/rank\",\"urlTag\":\"rank\",\"param\":{\"score\":\"7\"}}");
        JSONObject event = null;
        // Up to 50 rounds of waitIdle(100), about 5 s, before the null check fails with everything
        // JS was sent.
        for (int i = 0; i < 50 && event == null; i++) {
            game.waitIdle(100);
            for (String js : Cocos2dxJavascriptJavaBridge.evaluated) {
                if (js.contains("\"type\":2032")) {
                    // the JSON as LannoRiaPlatformJs.onEvent escaped it into a JS string
                    String text = js.substring(js.indexOf("ZGonEvent('") + 11, js.lastIndexOf("')"));
                    // Undoes the JS-string escaping: escaped quotes first, then doubled
                    // backslashes. For example, the text {\"s\":\"a\\\\b\"} reads back as
                    // {"s":"a\\b"}.
                    event = new JSONObject(text.replace("\\'", "'").replace("\\\\", "\\"));
                }
            }
        }
        assertNotNull(Cocos2dxJavascriptJavaBridge.evaluated.toString(), event);
        Object value = event.get("result");
        // The result may come as a nested object or as a JSON string; both are parsed into the
        // same object.
        JSONObject result = value instanceof JSONObject ? (JSONObject) value : new JSONObject(value.toString());
        assertEquals(result.toString(), 1, result.getInt("state"));
        assertEquals("rank", result.getString("urlTag"));
        // data is the server's answer body as a string and has to be parsed again to read ret.
        assertEquals(1, new JSONObject(result.getString("data")).getInt("ret"));
        if (server != null) {
            assertEquals("game/rank", rank[0].path);
            assertEquals("7", rank[0].params.get("score"));
            // The proxy adds encType to the query; the server saw it with the value 3.
            assertEquals("3", rank[0].query.get("encType"));
        }
    }
}
