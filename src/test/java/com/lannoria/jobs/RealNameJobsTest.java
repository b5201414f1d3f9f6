/*
 * Robolectric tests that drive the game screen through JS bridge calls and its real-name, limit,
 * teen-mode and cancellation dialogs, against one test game server shared by the whole class. Each
 * test logs in a new guest with startAndLogin, then checks what reaches the server and which
 * ZGonEvent JSON goes back to JS. Server settings changed through setting and routes wrapped by
 * watch are recorded on first change and put back in restoreServer after every test. Consent is
 * withdrawn before each test, and verify-dialog submits are spaced at least 2.1 s apart even
 * across tests.
 */
package com.lannoria.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lannoria.basic.JsGameActivity;
import com.lannoria.channelcore.R;
import com.lannoria.channelcore.healthy.fragment.ContainerActivity;
import com.lannoria.start.GameServer;
import com.lannoria.start.GameStart;
import com.lannoria.www.agreement.PromptAgreement;
import com.lannoria.www.zgsdk.ZGSDKBase;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** Real-name verification and anti-addiction, account cancellation, from the start. */
@RunWith(RobolectricTestRunner.class)
public class RealNameJobsTest {
    /**
     * Every game.call string starts with this prefix, followed by a method name and its arguments
     * separated by spaces, as in "login true 0" or "action 183 {...}".
     */
    private static final String JS = "com/lannoria/platform/LannoRiaPlatformJs ";
    private static final String ADULT_ID = "110101199003071234";
    private static final String MINOR_ID = "110101201503071234";
    /**
     * Started once in startServer and kept for all tests, so anything a test changes on it must be
     * undone in restoreServer.
     */
    private static GameServer server;
    /** the verify dialog takes one submit in 2 seconds */
    private static long lastSubmit;
    @Rule
    public final TestName name = new TestName();
    /**
     * Per setting key, the value the server held before this test's first change, so that a key
     * set twice is still restored to its first value.
     */
    private final Map<String, String> changed = new HashMap<>();
    /**
     * Per path, the route in place before this test's first watch of it; putIfAbsent keeps that
     * first route when a path is watched twice.
     */
    private final Map<String, GameServer.Route> routes = new HashMap<>();
    private GameStart game;

    @BeforeClass
    public static void startServer() {
        server = GameStart.startServer();
    }

    @Before
    public void setUp() {
        // Emptied so that lastEvent only sees events sent during this test.
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
        // a first run: the consent an earlier test gave is withdrawn
        PromptAgreement.rejectProtocol();
    }

    @After
    public void restoreServer() {
        // Puts back each changed setting so the next test finds the server's earlier
        // configuration.
        for (Map.Entry<String, String> e : changed.entrySet()) {
            server.setSetting(e.getKey(), e.getValue());
        }
        // Re-installs the original routes, which removes the recording wrappers watch added.
        for (Map.Entry<String, GameServer.Route> e : routes.entrySet()) {
            server.addRoute(e.getKey(), e.getValue());
        }
    }

    /** Keeps the calls of a path the server answers with its own route. */
    private List<GameServer.Call> watch(String path) {
        // Wraps the current route: each call is recorded and then answered by the original route,
        // so the app still gets the server's normal reply.
        GameServer.Route route = server.route(path);
        routes.putIfAbsent(path, route);
        // A CopyOnWriteArrayList, so the test can read and iterate the list while the route adds
        // calls to it.
        List<GameServer.Call> calls = new CopyOnWriteArrayList<>();
        server.addRoute(path, call -> {
            calls.add(call);
            return route.answer(call);
        });
        return calls;
    }

    private void setting(String key, String value) {
        // Only the first change records the earlier value; later changes of the same key just
        // overwrite it.
        if (!changed.containsKey(key)) {
            changed.put(key, server.setting(key, null));
        }
        server.setSetting(key, value);
    }

    /**
     * The game screen with a new player logged in, its automatic flow run: the app forgets an earlier
     * test's user and the server is asked for the guest of a device of this test's own.
     */
    private void startAndLogin() {
        game = JobsSupport.agreed();
        // Clearing the cached user makes the login below create a fresh guest rather than reuse
        // one.
        ZGSDKBase.getInstance().clearUserInfoWithCache();
        GameServer.Route guest = server.route("pay/guest/login");
        // The imei depends on the test method, for example
        // "device.RealNameJobsTest.verifyRealNameChecksTheNameThenReachesEvent2013", so each test
        // gets its own guest on the server.
        server.addRoute("pay/guest/login", call -> {
            call.params.put("imei", "device." + getClass().getSimpleName() + "." + name.getMethodName());
            return guest.answer(call);
        });
        try {
            game.waitIdle(1000); // the SDK refuses a login within 1 s of the one before (ChannelSDK)
            game.call(JS + "login true 0");
            game.waitIdle(0);
        } finally {
            server.addRoute("pay/guest/login", guest);
        }
        assertNotNull(ZGSDKBase.getInstance().getUserInfo());
    }

    private View view(int id) {
        // Asserting here turns a missing view into a failure that names its id, instead of a later
        // NullPointerException.
        View v = game.topWindow().findViewById(id);
        assertNotNull("no view " + id + " in the top window", v);
        return v;
    }

    private void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    /** Fills the shown verify dialog and submits it. */
    private void submitRealName(String name, String idNumber) {
        type(R.id.et_real_name_new, name);
        type(R.id.et_real_name_card_new, idNumber);
        // Waits out the rest of the 2 s window plus 100 ms: if lastSubmit is 10 000 and now is 11
        // 000, it waits 1 100 ms; after more than 2.1 s, Math.max gives 0 and there is no wait.
        game.waitIdle(Math.max(0, lastSubmit + 2100 - System.currentTimeMillis()));
        lastSubmit = System.currentTimeMillis();
        assertTrue(game.press("zgsdk_btn_real_name_commit_new"));
        game.waitIdle(0);
    }

    private static String lastEvent(int type) throws JSONException {
        // Returns the latest ZGonEvent of that type as a JSON string, or null if none was sent.
        List<JSONObject> found = JobsSupport.sent("ZGonEvent", type);
        return found.isEmpty() ? null : found.get(found.size() - 1).toString();
    }

    private String text(int stringId) {
        return RuntimeEnvironment.getApplication().getString(stringId);
    }

    @Test
    public void verifyRealNameChecksTheNameThenReachesEvent2013() throws Exception {
        startAndLogin();
        List<GameServer.Call> updates = watch("wap/user/upUserInfo");
        // Opens the verify dialog that the submits below fill in.
        game.call(JS + "action 183 {\"statue\":1}");
        submitRealName("", ADULT_ID);
        // the dialog's own check: no request, the dialog stays
        assertEquals(text(R.string.zg_verify_dialog_enter_real_name), ShadowToast.getTextOfLatestToast());
        assertTrue(view(R.id.zgsdk_btn_real_name_commit_new).isShown());
        assertTrue(updates.isEmpty());
        assertEquals(null, lastEvent(2013));

        // With a name, exactly one upUserInfo request (act idVerify) goes out, and event 2013
        // reports a verified adult with numeric fields.
        submitRealName("Li Lei", ADULT_ID);
        assertEquals(1, updates.size());
        assertEquals("idVerify", updates.get(0).param("act"));
        assertEquals("{\"type\":2013,\"result\":{\"ret\":1,\"isVerified\":1,\"isAdult\":1}}", lastEvent(2013));
        // The top window is the activity's own decor view, meaning no dialog is left over the
        // game.
        assertTrue(game.topWindow() == game.topActivity().getWindow().getDecorView());
    }

    @Test
    public void checkAfterAVerificationAnswersFromTheFlagItLeft() throws Exception {
        startAndLogin();
        game.call(JS + "action 183 {\"statue\":1}");
        submitRealName("Li Lei", ADULT_ID);
        assertEquals("{\"type\":2013,\"result\":{\"ret\":1,\"isVerified\":1,\"isAdult\":1}}", lastEvent(2013));

        // 184 answers from the flag the verification left, asking nothing
        List<GameServer.Call> checks = watch("uroute/realName/check");
        // The watch started above shows that no check request is sent; 2014 reports the flags as
        // strings, unlike the numbers in 2013.
        game.call(JS + "action 184 {}");
        game.waitIdle(0);
        assertEquals("{\"type\":2014,\"result\":{\"isVerified\":\"1\",\"isAdult\":\"1\"}}", lastEvent(2014));
        assertTrue(checks.isEmpty());
    }

    @Test
    public void forcedVerificationOfAMinorEndsInTheLockPageAndCheckAnswersFromTheFlag() throws Exception {
        // These two settings make the verify dialog appear at login without a close button, and
        // send a minor to the forceLock page.
        setting("realName.status", "2");
        setting("appLock.minor", "forceLock");
        startAndLogin();
        // status 2: the dialog can't be closed
        assertFalse(view(R.id.iv_real_name_close_new).isShown());
        submitRealName("Han Meimei", MINOR_ID);

        Activity top = game.topActivity();
        assertTrue(String.valueOf(top), top instanceof ContainerActivity);
        assertEquals("forceLock", ((ContainerActivity) top).getLimitedDialogTag());
        assertEquals("Play time", ((TextView) view(R.id.zgsdk_limit_dialog_title)).getText().toString());
        assertEquals("This account may not play now.", ((TextView) view(R.id.zgsdk_limit_dialog_desc)).getText().toString());
        assertEquals("Exit the game", ((TextView) view(R.id.zgsdk_limit_dialog_btn)).getText().toString());

        // 184 answers from the flag the verification left, asking nothing
        List<GameServer.Call> checks = watch("uroute/realName/check");
        game.call(JS + "action 184 {}");
        game.waitIdle(0);
        // Unlike the adult case, isAdult is "0" here, left by the minor's verification.
        assertEquals("{\"type\":2014,\"result\":{\"isVerified\":\"1\",\"isAdult\":\"0\"}}", lastEvent(2014));
        assertTrue(checks.isEmpty());
    }

    @Test
    public void unverifiedUserVerifiesFirstThenPlaysOn() {
        // With this setting, login shows the anti-addiction notice whose button leads to
        // verification.
        setting("appLock.unverified", "realName");
        startAndLogin();
        assertEquals("Verify your real name to go on playing.",
                ((TextView) view(R.id.zgsdk_anti_before_dialog_desc_tv)).getText().toString());
        // Watched before the button press, so that the first recorded appLock call is the one made
        // after verification.
        List<GameServer.Call> locks = watch("uroute/appLock");
        assertTrue(game.press("zgsdk_anti_before_dialog_btn"));
        submitRealName("Li Lei", ADULT_ID);

        assertEquals(1, ZGSDKBase.getInstance().getUserInfo().getIsVerified());
        assertEquals(1, ZGSDKBase.getInstance().getUserInfo().getIsAdult());
        // the limits are asked again, now of an adult
        assertEquals("get", locks.get(0).param("action"));
        assertTrue(game.topActivity() instanceof JsGameActivity);
        assertTrue(game.topWindow() == game.topActivity().getWindow().getDecorView());
    }

    @Test
    public void payRefusedWith5001ShowsThePayLimitPage() {
        // With pay.limit set, the pay call below, priced at 648, ends on the pay limit page
        // instead of completing.
        setting("pay.limit", "500");
        startAndLogin();
        game.call(JS + "pay {\"goodsid\":\"gem_chest\",\"goodsname\":\"Gem chest\",\"price\":\"648\"}");
        game.waitIdle(0);
        Activity top = game.topActivity();
        assertTrue(String.valueOf(top), top instanceof ContainerActivity);
        assertEquals("pay", ((ContainerActivity) top).getLimitedDialogTag());
        // the server's reason, not the page's own text
        String desc = ((TextView) view(R.id.zgsdk_limit_dialog_desc)).getText().toString();
        // The text must be neither empty nor the page's default string resource.
        assertFalse(desc.isEmpty() || desc.equals(text(R.string.zgsdk_aa_pay_limited_dialog_desc)));
        assertTrue(game.press("zgsdk_limit_dialog_btn"));
        assertTrue(game.topActivity() instanceof JsGameActivity);
    }

    @Test
    public void teenModePasswordIsSetInTheFourBoxesThenTurnedOff() {
        startAndLogin();
        List<GameServer.Call> teen = watch("uroute/youngBoy/action");
        // as the entrance page does
        game.topActivity().startActivity(new Intent(game.topActivity(), ContainerActivity.class).putExtra("FirstPage", 2));
        game.waitIdle(0);
        assertTrue(game.press("zgsdk_aa_open_btn"));
        game.waitIdle(0);
        // Digits are appended one at a time to the first password field, not set as a whole
        // string.
        for (char digit : "2468".toCharArray()) {
            ((EditText) view(R.id.set_pwd_et_1)).append(String.valueOf(digit));
        }
        assertTrue(game.press("set_pwd_next_btn_1"));
        game.waitIdle(0);
        // A mismatching confirmation only shows a toast and sends nothing, which is why a single
        // teen request is counted below.
        type(R.id.set_pwd_et_2, "2460");
        assertTrue(game.press("set_pwd_next_btn_2"));
        assertEquals(text(R.string.zg_container_password_not_equals_tips), ShadowToast.getTextOfLatestToast());
        type(R.id.set_pwd_et_2, "2468");
        assertTrue(game.press("set_pwd_next_btn_2"));
        game.waitIdle(0);
        assertEquals(1, teen.size());
        assertEquals("up", teen.get(0).param("action"));
        assertEquals("2468", teen.get(0).param("password"));
        assertEquals(1, ZGSDKBase.getInstance().getUserInfo().getmIsAwakeAntiAddiction());
        assertTrue(game.topActivity() instanceof JsGameActivity);

        // the shut-down page: closing teen mode wants the password
        game.topActivity().startActivity(new Intent(game.topActivity(), ContainerActivity.class));
        game.waitIdle(0);
        assertTrue(game.press("zgsdk_aa_close_btn"));
        game.waitIdle(0);
        type(R.id.three_model_set_pwd_et, "2468");
        assertTrue(game.press("three_model_set_pwd_next_btn"));
        game.waitIdle(0);
        // The second recorded request is the stop, sent with the password typed on the shut-down
        // page.
        assertEquals("stop", teen.get(1).param("action"));
        assertEquals(0, ZGSDKBase.getInstance().getUserInfo().getmIsAwakeAntiAddiction());
        assertTrue(game.topActivity() instanceof JsGameActivity);
    }

    @Test
    public void accountCancellationGoesFromTheRulesToTheFinishedState() {
        startAndLogin();
        String userId = ZGSDKBase.getInstance().getUserInfo().getUserId();
        List<GameServer.Call> updates = watch("wap/user/upUserInfo");
        // Pressing the confirm button before ticking the checkbox only shows the tips toast.
        game.call(JS + "action 409 {}");
        assertTrue(game.press("zg_zcrd_blue_btn"));
        assertEquals(text(R.string.zg_account_cancel_confirm_tips), ShadowToast.getTextOfLatestToast());
        assertTrue(game.press("zg_acrd_cb"));
        assertTrue(game.press("zg_zcrd_blue_btn"));
        game.waitIdle(0);
        // The second page names the account being cancelled by its user id.
        assertTrue(((TextView) view(R.id.zg_acrd_sec_desc)).getText().toString().contains(userId));
        assertTrue(game.press("zg_acrd_sf_sure"));
        game.waitIdle(0);
        // region CN: the identity check
        assertEquals(text(R.string.zg_safe_name_verify), ((TextView) view(R.id.tv_sub_title)).getText().toString());
        submitRealName("Li Lei", ADULT_ID);
        // Verification inside this flow sends upUserInfo with act cancellation, not idVerify.
        assertEquals("cancellation", updates.get(0).param("act"));

        assertTrue(view(R.id.zg_acrd_finish_area).isShown());
        // Once finished, the back arrow is hidden, and the blue button becomes the exit-game
        // action.
        assertFalse(view(R.id.zg_acrd_iv_back).isShown());
        assertEquals(text(R.string.zg_account_cancel_exit_game), ((TextView) view(R.id.zg_zcrd_blue_btn)).getText().toString());
        assertEquals("Account " + userId + " is cancelled.", ((TextView) view(R.id.tv_reconfirm_dialog_content)).getText().toString());
    }

    @Test
    public void aSecondAccountCancellationShowsItsDialogAgain() {
        startAndLogin();
        Activity gameScreen = game.topActivity();
        // First run of the flow, to the finished state, in the same process as the second run.
        game.call(JS + "action 409 {}");
        assertTrue(game.press("zg_acrd_cb"));
        assertTrue(game.press("zg_zcrd_blue_btn"));
        game.waitIdle(0);
        assertTrue(game.press("zg_acrd_sf_sure"));
        game.waitIdle(0);
        submitRealName("Li Lei", ADULT_ID);
        assertTrue(view(R.id.zg_acrd_finish_area).isShown());

        // the same process runs the flow again: a new dialog, whose confirm asks for the tips
        game.call(JS + "action 409 {}");
        // The finish area from the first run is not shown, so the dialog starts again from its
        // rules page.
        assertFalse(view(R.id.zg_acrd_finish_area).isShown());
        assertTrue(game.press("zg_acrd_cb"));
        assertTrue(game.press("zg_zcrd_blue_btn"));
        game.waitIdle(0);
        // Confirming the second time must not close the game screen, and must reach the second
        // page.
        assertFalse(gameScreen.isFinishing());
        assertTrue(view(R.id.zg_acrd_sec_desc).isShown());
    }
}
