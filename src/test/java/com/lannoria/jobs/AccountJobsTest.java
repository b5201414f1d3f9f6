package com.lannoria.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.lannoria.channelcore.LoginManager;
import com.lannoria.game.utils.GamePhotoHelper;
import com.lannoria.sdk.account.AccountHelper;
import com.lannoria.start.GameServer;
import com.lannoria.start.GameStart;
import com.lannoria.www.agreement.PromptAgreement;
import com.lannoria.www.zgsdk.ZGSDKBase;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Login, switch, logout, user info, bind, authorization code, user info and avatar
 * from the start, through the server and Facebook stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private static final String JS = "com/lannoria/platform/LannoRiaPlatformJs ";
    private static GameServer server;
    /** The calls of the recorded paths and the server's answers to them. */
    private final JobsSupport.Recorder recorded = new JobsSupport.Recorder(server);
    private GameStart game;
    /** The device id before a test changed it, as a one-element array; null when unchanged. */
    private String[] androidId;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void server() {
        server = GameStart.startServer();
    }

    /** The game screen after consent, with no user and no Facebook token left by an earlier test. */
    @Before
    public void setUp() {
        assertNotNull("the game server runs in this sandbox", server);
        PromptAgreement.rejectProtocol();
        ZGSDKBase.getInstance().clearUserInfo();
        AccessToken.setCurrentAccessToken(null);
        game = JobsSupport.agreed();
        // the game's first call lets the SDK send it events
        game.call(JS + "action 20 {}");
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
    }

    @After
    public void tearDown() {
        ZGSDKBase.getInstance().clearUserInfo();
        recorded.restore();
        if (androidId != null) {
            Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, androidId[0]);
        }
    }

    /** A JS string value as Java has it. */
    private static String unquote(String js) throws Exception {
        return new JSONObject("{\"v\":" + js + "}").getString("v");
    }

    /** What is sent to JS (see sent), waited for a while: a login may wait up to 3 s for an OAID plugin. */
    private List<JSONObject> await(String function, int type) throws Exception {
        for (int i = 0; i < 40 && JobsSupport.sent(function, type).isEmpty(); i++) {
            game.waitIdle(100);
        }
        return JobsSupport.sent(function, type);
    }

    private JSONObject event(int type) throws Exception {
        List<JSONObject> events = await("ZGonEvent", type);
        assertEquals("event " + type + " in " + Cocos2dxJavascriptJavaBridge.evaluated, 1, events.size());
        return events.get(0).getJSONObject("result");
    }

    private String run(String call) {
        String ret = game.call(JS + call);
        game.waitIdle(200);
        return ret;
    }

    /** A login call from JS; the SDK refuses a login within 1 s of the one before (ChannelSDK). */
    private void login(String call) {
        game.waitIdle(1000);
        run(call);
    }

    /** A guest login from JS; its reply to JS. */
    private JSONObject guestLogin() throws Exception {
        login("login true 1");
        List<JSONObject> back = await("ZGonLoginBack", 1);
        assertEquals(Cocos2dxJavascriptJavaBridge.evaluated.toString(), 1, back.size());
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
        return back.get(0).getJSONObject("result");
    }

    @Test
    public void guestLoginReturnsTheServersUserAndASecondSilentLoginReusesIt() throws Exception {
        recorded.record("pay/guest/login");
        JSONObject user = guestLogin();

        assertEquals(1, recorded.calls.size());
        assertEquals("1", recorded.calls.get(0).param("guest"));
        JSONObject answer = recorded.answers.get(0);
        assertEquals(answer.getString("userId"), user.getString("userId"));
        assertEquals(answer.getString("token"), user.getString("token"));
        // the user is kept, 27 answers it, and it is saved as the recent account of this device
        assertEquals(user.getString("userId"), ZGSDKBase.getInstance().getUserInfo().getUserId());
        assertEquals(user.toString(), unquote(run("action 27 {}")));
        assertEquals(user.getString("username"), AccountHelper.getInstance().getRecentAccountSp()[0]);

        // the same user again, without asking the server
        assertEquals(user.toString(), guestLogin().toString());
        assertEquals(1, recorded.calls.size());
        // once the user is cleared (logout of the Facebook channel), the recent account logs in by name
        run("action 112 {\"loginStyle\":\"FACEBOOK_LOGIN\"}");
        assertNull(ZGSDKBase.getInstance().getUserInfo());
        assertEquals(user.getString("userId"), guestLogin().getString("userId"));
        assertEquals("2", recorded.calls.get(1).param("guest"));
        assertEquals(user.getString("username"), recorded.calls.get(1).param("username"));
    }

    @Test
    public void facebookLoginThenLogoutClearsTheUser() throws Exception {
        recorded.record("pay/facebook/loginX");
        login("action 88 FACEBOOK_LOGIN");

        JSONObject back = event(131);
        assertEquals(1, back.getInt("code"));
        JSONObject user = new JSONObject(back.getString("msg"));
        AccessToken token = AccessToken.getCurrentAccessToken();
        assertEquals(token.getUserId(), recorded.calls.get(0).param("thirdUserId"));
        assertNull(recorded.calls.get(0).param("action"));
        assertEquals(recorded.answers.get(0).getString("userId"), user.getString("userId"));
        assertEquals("FACEBOOK_LOGIN", LoginManager.getInstance().getLoginBaseName());

        run("action 112 {}");
        assertNull(ZGSDKBase.getInstance().getUserInfo());
        assertNull(AccessToken.getCurrentAccessToken());
        assertEquals("\"\"", run("action 27 {}"));
    }

    @Test
    public void switchAccountIsNotSupportedByTheLoginChannels() throws Exception {
        JSONObject user = guestLogin();
        String notSupported = game.topActivity().getString(com.lannoria.www.gamecore.R.string.function_not_supported);
        // code 8: a toast, and no answer to the game, from 89 and from the old login(false) alike
        run("action 89 {}");
        assertEquals(notSupported, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        run("login false 1");
        assertEquals(notSupported, ShadowToast.getTextOfLatestToast());
        assertTrue(Cocos2dxJavascriptJavaBridge.evaluated.toString(), JobsSupport.sent("ZGonEvent", 131).isEmpty());
        assertTrue(JobsSupport.sent("ZGonLoginBack", 0).isEmpty());
        assertEquals(user.getString("userId"), ZGSDKBase.getInstance().getUserInfo().getUserId());
    }

    @Test
    public void loginTheServerRefusesReachesJsAsFailure() throws Exception {
        recorded.refuse("pay/guest/login", "this device is blocked");
        login("login true 1");

        List<JSONObject> back = await("ZGonLoginBack", 0);
        assertEquals(1, back.size());
        assertTrue(back.get(0).getString("result"), back.get(0).getString("result").contains("this device is blocked"));
        assertEquals("this device is blocked", ShadowToast.getTextOfLatestToast());
        assertNull(ZGSDKBase.getInstance().getUserInfo());
    }

    @Test
    public void bindThroughFacebookReportsBindState() throws Exception {
        JSONObject user = guestLogin();
        // a Facebook user no earlier test has bound: the Facebook stand-in makes it from the device id
        androidId = new String[]{Settings.Secure.getString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID)};
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "bind" + user.getString("userId"));
        recorded.record("pay/facebook/loginX");
        run("action 140 {\"sdkName\":\"facebook\"}");

        JSONObject bound = event(147);
        assertEquals(1, bound.getInt("bindState"));
        assertEquals("bind", recorded.calls.get(0).param("action"));
        assertEquals(user.getString("userId"), recorded.calls.get(0).param("userId"));
        assertEquals(user.getString("userId"), bound.getString("userId"));

        // refused: bindState 0
        recorded.refuse("pay/facebook/loginX", "bound to another user");
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
        run("action 140 {\"bindstyle\":\"FACEBOOK_LOGIN\"}");
        assertEquals(0, event(147).getInt("bindState"));
        // 141 is no longer supported: always ret 0
        run("action 141 {}");
        assertEquals(0, event(148).getInt("ret"));
    }

    @Test
    public void authorizationCodeIsTheUsersCode() throws Exception {
        assertEquals(0, new JSONObject(unquote(run("action 1166 {}"))).getInt("ret"));
        JSONObject user = guestLogin();

        JSONObject code = new JSONObject(unquote(run("action 1166 {}")));
        assertEquals(1, code.getInt("ret"));
        assertEquals(user.getString("priCode"), code.getString("code"));
        run("action 1164 {}");
        assertEquals(user.getString("priCode"),
                ((TextView) game.topWindow().findViewById(com.lannoria.panel.R.id.tv_panel_authorize_code)).getText().toString());
    }

    @Test
    public void modifyUserInfoAnswers2038() throws Exception {
        JSONObject user = guestLogin();
        recorded.record("wap/user/upUserInfo");
        run("action 1133 {\"act\":\"nickName\",\"val\":\"Mira\"}");

        assertEquals(1, event(2038).getInt("ret"));
        assertEquals(user.getString("userId"), recorded.calls.get(0).param("userId"));
        assertEquals("nickName", recorded.calls.get(0).param("act"));
        assertEquals("Mira", recorded.calls.get(0).param("val"));

        recorded.refuse("wap/user/upUserInfo", "name taken");
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
        run("action 1133 {\"act\":\"nickName\",\"val\":\"Mira\"}");
        assertEquals("{\"ret\":0,\"msg\":\"name taken\"}", event(2038).toString());
    }

    @Test
    public void avatarIsPickedAndCroppedThenUploaded() throws Exception {
        guestLogin();
        File gameDir = tmp.newFolder("game");
        Activity activity = game.topActivity();
        // a permission the start asked for is answered first: the system asks one at a time
        game.answerPermissions(true);
        run("action 57 {\"path\":\"" + gameDir + "\",\"photoType\":1,\"isUpload\":false}");
        // the person allows the storage permission, in the SDK's dialog and then the system's
        assertTrue(game.press("zg_upad_orange_btn"));
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[asked.length - 1]);
        game.answerPermissions(true);
        game.waitIdle(0);

        // the gallery answers a photo, then the crop app writes its 200x200 crop where it is asked
        Intent pick = game.outside().get(game.outside().size() - 1);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image(tmp.newFile("photo.jpg"), 640))));
        game.waitIdle(0);
        Intent crop = game.outside().get(game.outside().size() - 1);
        assertEquals(200, crop.getIntExtra("outputX", 0));
        image(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 200);
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent());
        game.waitIdle(0);

        JSONObject picked = event(108);
        assertEquals(1, picked.getInt("ret"));
        assertTrue(new File(picked.getString("path")).isFile());

        // 1122 uploads it: the file is stored under the url's name in the game's folder
        recorded.record("wap/user/upUserInfo");
        run("action 1122 " + picked.getString("path"));
        JSONObject uploaded = event(2026);
        assertEquals(1, uploaded.getInt("ret"));
        assertEquals("upIcon", recorded.calls.get(0).param("act"));
        String url = uploaded.getString("data");
        assertTrue(new File(gameDir, url.substring(url.lastIndexOf('/') + 1)).isFile());
        assertFalse(new File(picked.getString("path")).exists());
        assertEquals(gameDir.getPath(), GamePhotoHelper.mGameDir);
    }

    private static File image(File file, int size) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
