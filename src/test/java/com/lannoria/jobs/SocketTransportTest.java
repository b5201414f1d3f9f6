package com.lannoria.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lannoria.start.GameServer;
import com.lannoria.start.GameStart;
import com.lannoria.www.agreement.PromptAgreement;
import com.lannoria.www.config.ZGBaseConfig;
import com.lannoria.www.library_net.NetworkDeploy;
import com.lannoria.www.library_net.NetworkManager;
import com.lannoria.www.library_net.socket.NetworkSocket;
import com.lannoria.www.library_net.socket.implement.java.NetworkClient;
import com.lannoria.www.zgsdk.ZGSDKBase;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The web-proxy socket: with the server's socket listed by api/getWProxyList (setting
 * wproxy.socket=1), a request whose hosts all fail goes through NetworkSocket to the server's socket.
 */
@RunWith(RobolectricTestRunner.class)
public class SocketTransportTest {
    private static final String JS = "com/lannoria/platform/LannoRiaPlatformJs ";
    private static final Pattern LOGIN_BACK = Pattern.compile("window\\.ZGonLoginBack\\('(\\{\"type\":1,.*\\})'\\)");
    private static GameServer server;
    private GameStart game;
    private String host;
    private final List<String> domains = new ArrayList<>();
    private final List<String> ips = new ArrayList<>();
    private GameServer.Route loginRoute;
    /** The last guest login call the server answered, and its answer. */
    private GameServer.Call login;
    private JSONObject loginAnswer;

    @BeforeClass
    public static void server() {
        server = GameStart.startServer();
    }

    @Before
    public void setUp() {
        assertNotNull("the game server runs in this sandbox", server);
        PromptAgreement.rejectProtocol();
        ZGSDKBase.getInstance().clearUserInfo();
        game = JobsSupport.agreed();
        game.call(JS + "action 20 {}");
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
        host = ZGBaseConfig.getBaseInfo().getHost();
        loginRoute = server.route("pay/guest/login");
        server.addRoute("pay/guest/login", call -> {
            Object answer = loginRoute.answer(call);
            login = call;
            loginAnswer = new JSONObject(answer.toString());
            return answer;
        });
    }

    /** Back to HTTP for the other tests: hosts, socket flags and a new NetworkSocket without a client. */
    @After
    public void tearDown() throws Exception {
        if (loginRoute == null) {
            return;
        }
        server.addRoute("pay/guest/login", loginRoute);
        ZGBaseConfig.getBaseInfo().setHost(host);
        NetworkDeploy.mDomainList.addAll(domains);
        NetworkDeploy.mIpList.addAll(ips);
        NetworkDeploy.getInstance().setCurrentHostScenes("domain");
        NetworkManager.getInstance().setForceSocket(false);
        NetworkManager.getInstance().setIsSocketAvailable(false);
        Field client = NetworkSocket.class.getDeclaredField("mClient");
        client.setAccessible(true);
        if (client.get(NetworkSocket.getInstance()) != null) {
            ((NetworkClient) client.get(NetworkSocket.getInstance())).close();
        }
        Field instance = NetworkSocket.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        ZGSDKBase.getInstance().clearUserInfo();
    }

    /** The SDK's hosts go away: the base host refuses, no other domain or IP is left to poll. */
    private void hostsDown() {
        domains.addAll(NetworkDeploy.mDomainList);
        ips.addAll(NetworkDeploy.mIpList);
        NetworkDeploy.mDomainList.clear();
        NetworkDeploy.mIpList.clear();
        ZGBaseConfig.getBaseInfo().setHost("localhost:1");
    }

    /** A guest login from JS; the user id it returned to JS. */
    private String guestLogin() throws Exception {
        game.waitIdle(1000);
        game.call(JS + "login true 1");
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            game.waitIdle(0);
            for (String js : new ArrayList<>(Cocos2dxJavascriptJavaBridge.evaluated)) {
                Matcher m = LOGIN_BACK.matcher(js);
                if (m.find()) {
                    Cocos2dxJavascriptJavaBridge.evaluated.clear();
                    return new JSONObject(m.group(1).replaceAll("\\\\(.)", "$1")).getJSONObject("result").getString("userId");
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no login back in " + Cocos2dxJavascriptJavaBridge.evaluated);
    }

    @Test
    public void aLoginWhoseHostsFailGoesOverTheSocketAndReachesJs() throws Exception {
        // the start filled the backup sockets from api/getWProxyList
        String socket = "127.0.0.1:" + server.socketServer().getPort();
        assertTrue(NetworkDeploy.mBackupSocket.toString(), NetworkDeploy.mBackupSocket.toString().contains(socket));
        hostsDown();
        int answered = server.socketServer().answered.get();

        String userId = guestLogin();
        assertTrue(server.socketServer().answered.get() > answered);
        assertEquals("socket", login.headers.getFirst("poll"));
        assertEquals("2", login.headers.getFirst("retryType"));
        assertEquals("localhost", login.headers.getFirst("pollFail"));
        assertEquals(socket, NetworkSocket.getInstance().getUseSocket());
        // the server's user for this device reached JS, as over HTTP
        assertEquals(loginAnswer.getString("userId"), userId);
    }

    @Test
    public void aDroppedConnectionSendsTheNextRequestOverHttp() throws Exception {
        // the socket takes over as when polling runs out: a login goes over it
        NetworkSocket.getInstance().socketReady();
        long end = System.currentTimeMillis() + 5000;
        while (!NetworkSocket.getInstance().socketConnect() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        int answered = server.socketServer().answered.get();
        String userId = guestLogin();
        assertTrue(server.socketServer().answered.get() > answered);

        // the server drops the connection; still forced to the socket, the next login goes over HTTP
        server.socketServer().dropConnections();
        end = System.currentTimeMillis() + 5000;
        while (NetworkSocket.getInstance().socketConnect() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertFalse(NetworkSocket.getInstance().socketConnect());
        answered = server.socketServer().answered.get();
        login = null;
        ZGSDKBase.getInstance().clearUserInfo();
        assertEquals(userId, guestLogin());
        assertNotNull(login);
        assertEquals(answered, server.socketServer().answered.get());
    }
}
