/*
 * Drives the SDK's request path without the app: send builds a ZGHttp the way RequestApi does,
 * hands it to NetworkManager and idles the main looper until a callback fills result. The three
 * tests cover an encrypted guest login and a signed user request, the switch from an unreachable
 * host to the next IP (with its retry headers and host_change event), and a non-JSON answer that
 * reaches onError. The server starts on port 0, so requests use getBaseUrl or getPort and not a
 * fixed port.
 */
package com.lannoria.www.library_net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.lifecycle.Observer;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lannoria.start.GameServer;
import com.lannoria.www.config.ZGBaseConfig;
import com.lannoria.www.config.ZGSDKBaseInfo;
import com.lannoria.www.library_net.http.ZGHttp;
import com.lannoria.www.library_net.http.strategy.v4.ZGV4HttpStrategy;
import com.lannoria.zgcommonlib.ZGCn;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The SDK's request path (NetworkManager → OkStub → ZGV4HttpStrategy / ZGV4Callback) against the
 * game-server stand-in on a free port of this machine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkLayerTest {
    /**
     * One server for the whole class; port 0 lets the OS choose a free port, and stopServer shuts
     * it down after the last test.
     */
    private static GameServer server;
    /**
     * The last callback value. send resets it to null before each request because await treats
     * null as "not answered yet".
     */
    private final AtomicReference<Object> result = new AtomicReference<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = new GameServer(0).start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        ZGV4HttpStrategy.getInstance().prepare();
    }

    @After
    public void tearDown() {
        // Undoes aFailedFirstHostIsPolledOnTheNextIp for the tests that follow: no extra IPs,
        // polling back on the domain, and the long connection marked down.
        NetworkDeploy.mIpList.clear();
        NetworkDeploy.getInstance().setCurrentHostScenes("domain");
        NetworkManager.getInstance().setIsSocketAvailable(false);
    }

    @Test
    public void v4BodyGoesToTheServerAndItsAnswerComesBack() throws Exception {
        byte[] data = "guest".getBytes(StandardCharsets.UTF_8);
        // The server's xor and the SDK's doComEnc must give the same bytes for the same key;
        // otherwise the server could not read the encrypted bodies below.
        assertArrayEquals(GameServer.xor(data, "1700"), ZGCn.doComEnc(data, "1700"));

        HashMap<String, Object> params = new HashMap<>();
        params.put("imei", "device-1");
        params.put("guest", "1");
        // A first guest login for this device; its answer supplies the userId, signkey and time
        // used further down.
        JSONObject first = (JSONObject) send(server.getBaseUrl() + "/pay/guest/login", params);
        assertEquals(first.toString(), 1, first.getInt("ret"));
        // the server read the encrypted body, on the path the strategy prefixed
        assertEquals("pay/guest/login", server.lastCall.path);
        assertEquals("device-1", server.lastCall.params.get("imei"));
        // Query values the strategy adds to the URL; PKL is 1 for this login and 2 for the user
        // request checked at the end.
        assertEquals("1", server.lastCall.query.get("PKL"));
        assertEquals("2", server.lastCall.query.get("EAN"));
        String userId = first.getString("userId");

        // same device, same guest; then a request of that user, encrypted with its sign key
        JSONObject again = (JSONObject) send(server.getBaseUrl() + "/pay/guest/login", new HashMap<>(params));
        // The same imei gets the same guest user back, not a new one.
        assertEquals(userId, again.getString("userId"));
        HashMap<String, Object> user = new HashMap<>();
        // The answer's lowercase signkey and its time become the signKey and encTime the strategy
        // encrypts this user's request with.
        user.put("signKey", first.getString("signkey"));
        user.put("encTime", first.getString("time"));
        user.put("userId", userId);
        user.put("act", "nickName");
        user.put("val", "Guest");
        JSONObject reply = (JSONObject) send(server.getBaseUrl() + "/wap/user/upUserInfo", user);
        assertEquals(1, reply.getInt("ret"));
        assertEquals("2", server.lastCall.query.get("PKL"));
        // A user request also carries the userId in the query, not only in the encrypted params.
        assertEquals(userId, server.lastCall.query.get("userId"));
        assertEquals("nickName", server.lastCall.params.get("act"));
    }

    @Test
    public void aFailedFirstHostIsPolledOnTheNextIp() throws Exception {
        // nothing listens on 127.0.0.2; the retry IP is the server's. The long connection counts as
        // up, so running out of hosts would not try the code's built-in socket address.
        NetworkDeploy.getInstance().addIpList("127.0.0.1");
        NetworkManager.getInstance().setIsSocketAvailable(true);
        AtomicReference<Object> changed = new AtomicReference<>();
        // Keeps the last value posted on host_change, so await can wait for it.
        Observer<Object> hostChange = changed::set;
        LiveEventBus.get("host_change").observeForever(hostChange);
        // an app booted earlier in this sandbox moves its hosts on host_change: put them back after
        ZGSDKBaseInfo info = ZGBaseConfig.getBaseInfo();
        // Null when no base info exists yet; the finally block then has no hosts to put back.
        String[] hosts = info == null ? null : new String[]{info.getHost(), info.getReportHost(), info.getUploadHost()};
        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("imei", "device-2");
            // The first host refuses, so the request only gets an answer if the layer retries on
            // the IP added above.
            Object reply = send("http://127.0.0.2:" + server.getPort() + "/pay/guest/login", params);
            assertTrue(String.valueOf(reply), reply instanceof JSONObject);
            assertEquals(1, ((JSONObject) reply).getInt("ret"));
            // Retry headers the server saw: poll names the kind of host used, and pollFail names
            // the host that failed.
            assertEquals("ip", server.lastCall.headers.getFirst("poll"));
            assertEquals("2", server.lastCall.headers.getFirst("retryType"));
            assertEquals("127.0.0.2", server.lastCall.headers.getFirst("pollFail"));
            // The switch sticks: the layer stays on IPs for later requests, which is why tearDown
            // resets it to domain.
            assertEquals("ip", NetworkDeploy.currentHostScenes);
            // The host_change post is delivered on the main looper, so await has to idle it before
            // changed is set.
            await(changed);
            assertEquals("127.0.0.1", changed.get());
        } finally {
            LiveEventBus.get("host_change").removeObserver(hostChange);
            // Runs anything still queued on the main looper after the observer is gone, before the
            // hosts are put back.
            shadowOf(Looper.getMainLooper()).idle();
            if (hosts != null) {
                info.setHost(hosts[0]);
                info.setReportHost(hosts[1]);
                info.setUploadHost(hosts[2]);
            }
        }
    }

    @Test
    public void anAnswerThatIsNotJsonReachesOnError() throws Exception {
        // A route whose body is plain text, not JSON.
        server.addRoute("test/broken", call -> "not json");
        Object reply = send(server.getBaseUrl() + "/test/broken", new HashMap<>());
        assertTrue(String.valueOf(reply), reply instanceof String);
        // The parse failure reaches onError as text starting with "form response body failed", not
        // as a thrown exception.
        assertTrue((String) reply, ((String) reply).startsWith("form response body failed"));
        // The parse step behind that error: byte2Map gives null for bytes that are not a JSON
        // object.
        assertNull(NetworkUtils.byte2Map("not json".getBytes(StandardCharsets.UTF_8)));
    }

    /** Sends a strategy request as RequestApi does; the JSON answer, or the onError text. */
    private Object send(String url, HashMap<String, Object> params) throws Exception {
        result.set(null);
        // zgMethod receives the params map; the callback stores whichever comes back, the JSON
        // answer or the error text.
        ZGHttp http = new ZGHttp.HttpBuilder().url(url).zgMethod(params).callback(new INetworkListener() {
            @Override
            public void onZGFinished(JSONObject respond) {
                result.set(respond);
            }

            @Override
            public void onError(String error) {
                result.set(error);
            }
        }).build();
        NetworkManager.getInstance().sendMsg(http);
        // await stops after 15 s even with no answer; the not-null check then fails with "no
        // answer".
        await(result);
        assertNotNull("no answer", result.get());
        return result.get();
    }

    private static void await(AtomicReference<Object> ref) throws InterruptedException {
        // Each loop runs the main looper's queued tasks on this thread, where callbacks are
        // delivered, then sleeps 20 ms until the reference is set or the 15 s deadline passes.
        long end = System.currentTimeMillis() + 15000;
        while (ref.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
