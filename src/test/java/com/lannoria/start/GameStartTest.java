package com.lannoria.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lannoria.basic.JsGameActivity;
import com.lannoria.basic.SplashActivity;
import com.lannoria.www.agreement.PromptAgreement;
import com.lannoria.www.sdkcompose.ZGSDK;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start as the program makes it: splash, privacy consent, game screen, SDK init, events to JS. */
@RunWith(RobolectricTestRunner.class)
public class GameStartTest {
    @BeforeClass
    public static void server() {
        GameStart.startServer();
    }

    @Before
    public void setUp() {
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
        // each test starts as a first run: the consent kept in memory by an earlier test of this JVM is withdrawn
        PromptAgreement.rejectProtocol();
    }

    @Test
    public void acceptedConsentOpensTheGameAndResumeReachesJs() {
        GameStart game = GameStart.launch();
        assertTrue(game.topActivity() instanceof SplashActivity);
        assertTrue(game.press("zg_upa_agree"));
        game.waitIdle(0);
        assertTrue(game.topActivity() instanceof JsGameActivity);
        assertTrue(game.sdkInitDone());
        assertEquals(game.topActivity(), ZGSDK.getInstance().getContext());

        // the game's first call lets the SDK send it events; then the game comes back to the front
        assertEquals("\"android" + android.os.Build.VERSION.SDK_INT + "\"",
                game.call("com/lannoria/platform/LannoRiaPlatformJs action 20 {}"));
        game.topController().pause().resume();
        game.waitIdle(0);
        boolean resumed = false;
        for (String js : Cocos2dxJavascriptJavaBridge.evaluated) {
            resumed |= js.contains("window.ZGonEvent('{\"type\":2004,");
        }
        assertTrue(Cocos2dxJavascriptJavaBridge.evaluated.toString(), resumed);
    }

    @Test
    public void refusingConsentThreeTimesEndsTheApp() {
        GameStart game = GameStart.launch();
        for (int i = 0; i < 2; i++) {
            assertTrue(game.press("zg_upa_refuse"));
            assertTrue(game.press("zg_upa_reconfirm_back"));
        }
        assertFalse(game.ended());
        assertTrue(game.press("zg_upa_refuse"));
        game.waitIdle(0);
        assertTrue(game.ended());
        assertNull(game.topActivity());
        assertFalse(game.started().contains(JsGameActivity.class.getName()));
    }
}
