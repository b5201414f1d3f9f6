/*
 * Runs pay, purchase restore, product info, and the pay list through JS calls against the shared
 * game server and the billing client. It checks the result codes JS receives and the server calls
 * the Recorder logged. setUp rejects consent, clears the user, starts the game, sends action 20,
 * and clears the JS output. tearDown sets BillingStandIn back to unpaid, clears the user, and
 * undoes the recording. Tests that pay log in as guest first, then read payBack() and
 * recorded.calls and answers by index, in the order the calls reached the server.
 */
package com.lannoria.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.BillingStandIn;
import com.android.billingclient.api.Purchase;
import com.google.gson.JsonObject;
import com.lannoria.channelcore.healthy.fragment.ContainerActivity;
import com.lannoria.channelcore.interactive.CustomGuideActivity;
import com.lannoria.start.GameServer;
import com.lannoria.start.GameStart;
import com.lannoria.www.agreement.PromptAgreement;
import com.lannoria.www.zgsdk.ZGSDKBase;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Pay and purchase restore, product info and pay list, guide page from the start,
 * through the server and billing stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {
    /**
     * Unlike the panel tests, the prefix stops at the class path, so each call string starts with
     * its verb: pay, zf, login, or action N.
     */
    private static final String JS = "com/lannoria/platform/LannoRiaPlatformJs ";
    /**
     * The server's purchase verification path, which several tests record or replace.
     */
    private static final String VERIFY = "pcb/googlePlay/verify";
    private static GameServer server;
    private final JobsSupport.Recorder recorded = new JobsSupport.Recorder(server);
    private GameStart game;

    @BeforeClass
    public static void server() {
        server = GameStart.startServer();
    }

    /** The game screen after consent, with no user left by an earlier test. */
    @Before
    public void setUp() {
        assertNotNull("the game server runs in this sandbox", server);
        PromptAgreement.rejectProtocol();
        ZGSDKBase.getInstance().clearUserInfo();
        game = JobsSupport.agreed();
        // Action 20 runs before every test, and its JS output is then cleared, so counts of sent
        // results cover only the test's own calls.
        game.call(JS + "action 20 {}");
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
    }

    @After
    public void tearDown() {
        // Reset after each test so that a paid setting cannot carry into the next purchase.
        BillingStandIn.setPaid(false);
        ZGSDKBase.getInstance().clearUserInfo();
        recorded.restore();
    }

    /** A call from JS, then the wait for its work; the SDK refuses a pay or login within 1 s of the one before. */
    private String run(String call) {
        // The 1000 before the call keeps pays and logins a second apart. The 200 after it lets the
        // call's posted work run before results are read.
        game.waitIdle(1000);
        String ret = game.call(JS + call);
        game.waitIdle(200);
        return ret;
    }

    private void guestLogin() throws Exception {
        // Exactly one ZGonLoginBack of type 1 counts as a logged-in guest. The output is then
        // cleared so later checks see only the pay.
        run("login true 1");
        assertEquals(Cocos2dxJavascriptJavaBridge.evaluated.toString(), 1, JobsSupport.sent("ZGonLoginBack", 1).size());
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
    }

    /**
     * For example, pay("G1", "gold_499", "4.99") gives
     * {"orderId":"G1","price":"4.99","goodsname":"Gold","goodsid":"gold_499","goodscount":"1"}.
     */
    private static String pay(String orderId, String goodsId, String price) {
        return "{\"orderId\":\"" + orderId + "\",\"price\":\"" + price + "\",\"goodsname\":\"Gold\",\"goodsid\":\""
                + goodsId + "\",\"goodscount\":\"1\"}";
    }

    /** The one pay result JS got (ZGonPayBack and ZGonZFBack alike): its code, and the request in it. */
    private static JSONObject payBack(int code) throws Exception {
        List<JSONObject> back = JobsSupport.sent("ZGonPayBack", code);
        // There must be exactly one ZGonPayBack of the code, and the first ZGonZFBack of that code
        // must match it text for text.
        assertEquals(Cocos2dxJavascriptJavaBridge.evaluated.toString(), 1, back.size());
        assertEquals(back.get(0).toString(), JobsSupport.sent("ZGonZFBack", code).get(0).toString());
        return back.get(0).getJSONObject("result");
    }

    /** The purchases the billing stand-in holds (bought, not consumed), as the store answers them. */
    private List<Purchase> held() {
        List<Purchase> out = new ArrayList<>();
        // A fresh client with an empty purchase listener. Only the query answer matters.
        BillingClient client = BillingClient.newBuilder(RuntimeEnvironment.getApplication()).setListener((r, p) -> { }).build();
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                // Queries in-app purchases only after setup finishes, and the callback fills out.
                client.queryPurchasesAsync(BillingClient.ProductType.INAPP, (r, list) -> out.addAll(list));
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
        // Lets the connection and query callbacks run. If they have not run, the list comes back
        // empty.
        game.waitIdle(0);
        return out;
    }

    @Test
    public void payEndsCancelledUnpaidThenPaidIsVerifiedConsumedAndSucceeds() throws Exception {
        guestLogin();
        // Order creation and verification are recorded, so calls are counted in the order they
        // reach the server.
        recorded.record("pay/common/getOrange");
        recorded.record(VERIFY);
        run("pay " + pay("G1", "gold_499", "4.99"));
        // the stand-in bought nothing: cancelled (1006), code 2 for JS, with the request
        assertEquals("G1", payBack(2).getString("orderId"));
        assertEquals(1, recorded.calls.size());

        // From here on, the billing flow reports a purchase instead of a cancel.
        BillingStandIn.setPaid(true);
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
        run("zf " + pay("G2", "gold_499", "4.99"));
        assertEquals("G2", payBack(1).getString("orderId"));
        // the server verified the purchase of its order, then it was consumed
        assertEquals(3, recorded.calls.size());
        String paymentId = recorded.answers.get(1).getString("paymentId");
        assertEquals(VERIFY, recorded.calls.get(2).path);
        assertEquals(paymentId, recorded.calls.get(2).param("paymentId"));
        assertEquals(0, recorded.answers.get(2).getInt("retcode"));
        assertEquals("4.99", recorded.calls.get(2).param("realNumeral"));
        // Nothing is held any more, because the purchase was consumed after verification.
        assertTrue(held().isEmpty());
    }

    @Test
    public void purchaseTheServerDidNotVerifyIsRestoredAtTheNextLogin() throws Exception {
        guestLogin();
        // Verification answers a failure with retcode 1, so the purchase is left unconsumed with
        // the store.
        recorded.record(VERIFY, call -> {
            JsonObject refused = GameServer.fail("try later");
            refused.addProperty("retcode", 1);
            return refused;
        });
        BillingStandIn.setPaid(true);
        run("action 24 " + pay("G3", "gem_199", "1.99"));
        // verification failed: code 0 for JS, the purchase stays with the store
        assertEquals("G3", payBack(0).getString("orderId"));
        assertEquals(1, recorded.calls.size());
        assertEquals(1, held().size());

        // Puts the server's own verification back. After the user is cleared, logging in again
        // makes the SDK verify the purchase still held.
        recorded.record(VERIFY, recorded.original(VERIFY));
        ZGSDKBase.getInstance().clearUserInfo();
        guestLogin();
        // The second recorded call is that verification, answered with retcode 0. After it,
        // nothing is held.
        assertEquals(2, recorded.calls.size());
        assertEquals(0, recorded.answers.get(1).getInt("retcode"));
        assertTrue(held().isEmpty());
    }

    @Test
    public void payWithoutANetworkFailsUnverified() throws Exception {
        guestLogin();
        recorded.record(VERIFY);
        BillingStandIn.setPaid(true);
        // With a null active network, the SDK sees no connection before it buys anything.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        run("pay " + pay("G7", "gold_499", "4.99"));
        // no network: 1010 "network error!", code 0 for JS, nothing bought or verified
        assertEquals("G7", payBack(0).getString("orderId"));
        // No recorded server call was made at all, verification included.
        assertTrue(recorded.calls.isEmpty());
        assertTrue(held().isEmpty());
    }

    @Test
    public void payBeforeLoginIsRefused() throws Exception {
        // Recorded only to show that no order request goes out without a user.
        recorded.record("pay/common/getBanana");
        run("pay " + pay("G4", "gold_499", "4.99"));
        assertEquals("G4", payBack(0).getString("orderId"));
        // The refusal shows the channel's no-login text as a toast.
        assertEquals(game.topActivity().getString(com.lannoria.channelcore.R.string.pay_no_login_tips),
                ShadowToast.getTextOfLatestToast());
        assertTrue(recorded.calls.isEmpty());
    }

    @Test
    public void payAboveTheServersLimitShowsThePayLimit() throws Exception {
        guestLogin();
        recorded.record("pay/common/getBanana");
        // The server's first answer to this order carries ret 5001, and its msg becomes the text
        // of the limit dialog.
        run("action 35 " + pay("G5", "chest_99900", "999"));
        assertEquals(5001, recorded.answers.get(0).getInt("ret"));
        assertEquals("G5", payBack(0).getString("orderId"));
        // The limit dialog is shown in a ContainerActivity.
        assertTrue(game.topActivity() instanceof ContainerActivity);
        assertEquals(recorded.answers.get(0).getString("msg"),
                ((TextView) game.topActivity().findViewById(com.lannoria.channelcore.R.id.zgsdk_limit_dialog_desc)).getText().toString());
    }

    @Test
    public void payTheServerGuidesOpensTheGuidePage() throws Exception {
        guestLogin();
        recorded.record("pay/common/getBanana");
        run("action 51 " + pay("G6", "vip_card_9999", "99.99"));
        // When the server answers ret 5009, a guide dialog shows the answer's content. Agreeing
        // then opens CustomGuideActivity.
        assertEquals(5009, recorded.answers.get(0).getInt("ret"));
        assertEquals("G6", payBack(0).getString("orderId"));
        TextView content = game.topWindow().findViewById(com.lannoria.channelcore.R.id.tv_custom_guide_content);
        assertEquals(recorded.answers.get(0).getString("content"), content.getText().toString());
        assertTrue(game.press("btn_custom_guide_agree"));
        assertTrue(game.topActivity() instanceof CustomGuideActivity);
    }

    @Test
    public void productInfoAnswersTheProductsAskedFor() throws Exception {
        // Runs without a login. The answer comes back as event 2042, with one entry per product
        // asked for, in the order asked.
        run("action 1137 {\"inapps\":[{\"productId\":\"gold_499\"},{\"productId\":\"gem_1999\"}]}");
        List<JSONObject> events = JobsSupport.sent("ZGonEvent", 2042);
        assertEquals(Cocos2dxJavascriptJavaBridge.evaluated.toString(), 1, events.size());
        JSONObject result = events.get(0).getJSONObject("result");
        assertEquals(1, result.getInt("ret"));
        JSONArray inapps = result.getJSONObject("data").getJSONArray("inapps");
        assertEquals(2, inapps.length());
        assertEquals("gold_499", inapps.getJSONObject(0).getString("productId"));
        // Prices come back as text, for example "4.99" for gold_499.
        assertEquals("4.99", inapps.getJSONObject(0).getString("price"));
        assertEquals("gem_1999", inapps.getJSONObject(1).getString("productId"));
        assertEquals("19.99", inapps.getJSONObject(1).getString("price"));
    }

    @Test
    public void payListIsTheLoggedInChannelsShop() throws Exception {
        guestLogin();
        // Action 85 returns the JSON-quoted shop name of the channel used to log in,
        // SHOP_GUEST_LOGIN after a guest login.
        assertEquals("\"SHOP_GUEST_LOGIN\"", run("action 85 {}"));
    }
}
