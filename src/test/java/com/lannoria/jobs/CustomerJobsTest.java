/*
 * Drives the customer-service screens from the game bridge. Code 126 opens the centre activity,
 * whose buttons lead to the feedback form, the user's feedback list and a full-size image view.
 * Code 44 shows the dial dialog, and with the region set to US by reflection, 126 goes to a
 * logging help service instead of the centre. setUp clears the stored user info, starts the game
 * and makes a guest login, and asserts that a user exists so later steps can compare the posted
 * userId. The feedback test wraps the server's feedback route to record each call and restores it
 * in finally.
 */
package com.lannoria.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannoria.start.GameServer;
import com.lannoria.start.GameStart;
import com.lannoria.www.agreement.PromptAgreement;
import com.lannoria.www.config.ZGBaseConfig;
import com.lannoria.www.customer.v2.CustomV2Activity;
import com.lannoria.www.customer.v2.FeedbackActivity;
import com.lannoria.www.customer.v2.MyFeedbackActivity;
import com.lannoria.www.sdkbase.R;
import com.lannoria.www.zgsdk.ZGSDKBase;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;

/** Customer service centre, feedback, dial dialog, AIHelp. */
@RunWith(RobolectricTestRunner.class)
public class CustomerJobsTest {
    /**
     * Unlike the other tests, the prefix stops at the class path, so calls add "action <code>" or
     * "login" themselves.
     */
    private static final String JS = "com/lannoria/platform/LannoRiaPlatformJs ";
    private static GameServer server;
    private final Context app = RuntimeEnvironment.getApplication();
    private GameStart game;

    @BeforeClass
    public static void server() {
        server = GameStart.startServer();
    }

    @Before
    public void setUp() {
        // The JS log is cleared before the login rather than after it, so the first test can still
        // find the unread-count event (2301) that the login sends.
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
        PromptAgreement.rejectProtocol();
        ZGSDKBase.getInstance().clearUserInfoWithCache();
        game = JobsSupport.agreed();
        game.waitIdle(1000);
        game.call(JS + "login true 0");
        game.waitIdle(500);
        // Fails fast when the guest login has not produced a user, because the dial and feedback
        // checks compare its userId.
        assertNotNull("no guest login", ZGSDKBase.getInstance().getUserInfo());
    }

    /**
     * Looks only in the top window, and names the missing view's resource entry in the failure
     * message.
     */
    private <T extends View> T shown(int id) {
        T v = game.topWindow().findViewById(id);
        assertNotNull("no view " + app.getResources().getResourceEntryName(id) + " in the top window", v);
        return v;
    }

    private String userId() {
        return ZGSDKBase.getInstance().getUserInfo().getUserId();
    }

    @Test
    public void code126OpensTheCentreWithTheServersHotIssuesAndAIHelpCountsAfterLogin() {
        // AIHelp's unread count reaches the game after the login (its stand-in: 0 unread)
        assertTrue(Cocos2dxJavascriptJavaBridge.evaluated.toString(),
                Cocos2dxJavascriptJavaBridge.evaluated.toString().contains("\"type\":2301,\"result\":{\"ret\":1,\"msgCount\":0}"));
        game.call(JS + "action 126 {\"scene\":\"lobby\"}");
        game.waitIdle(500);
        assertTrue(game.topActivity() instanceof CustomV2Activity);
        // The argument JSON reaches the centre activity unchanged, as text.
        assertEquals("{\"scene\":\"lobby\"}", CustomV2Activity.cusExtra);
        RecyclerView hot = shown(R.id.rv_custom_v2_hot_content);
        assertEquals(2, hot.getAdapter().getItemCount());
        // The RecyclerView is measured and laid out by hand so it creates its item views; without
        // this, texts() would find no item text.
        hot.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        hot.layout(0, 0, 1080, 1920);
        // The expected text is the part of the server setting hotIssue.1 before its first '|'.
        // With the default "", it would look for an empty string.
        assertTrue(texts(hot).contains(server.setting("hotIssue.1", "").split("\\|")[0]));
        game.png("target/customer/centre.png");
    }

    @Test
    public void aFeedbackWithTextAndAnImageIsPostedAsMultipartAndAnEmptyOneIsRefused() throws Exception {
        // Storage permission is granted first, so the image picker can be reached without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        game.call(JS + "action 126 {}");
        game.waitIdle(300);
        assertTrue(game.press("iv_custom_v2_feedback"));
        game.waitIdle(300);
        Activity feedback = game.topActivity();
        assertTrue(feedback instanceof FeedbackActivity);
        // the types are the server's
        GridLayout types = shown(R.id.gv_feedback_type);
        // The grid holds one child per feedback type the server sends, here 2.
        assertEquals(2, types.getChildCount());
        // the feedback posts the server receives
        String path = "wap/feedback/postFeedback";
        GameServer.Route real = server.route(path);
        ArrayList<GameServer.Call> posts = new ArrayList<>();
        // Each call is recorded and then passed to the real route, so the screen still gets the
        // server's normal answer.
        server.addRoute(path, c -> {
            posts.add(c);
            return real.answer(c);
        });
        try {
            post(feedback, posts);
        } finally {
            server.addRoute(path, real);
        }
        // the user's feedback list shows it with the server's reply
        assertTrue(game.press("iv_custom_v2_my_feedback"));
        game.waitIdle(500);
        assertTrue(game.topActivity() instanceof MyFeedbackActivity);
        RecyclerView list = shown(R.id.rv_my_feedback_content_list);
        // The list's count includes the feedback just posted, and totals 2.
        assertEquals(2, list.getAdapter().getItemCount());
        game.png("target/customer/my-feedback.png");
        // its picture opens large
        assertTrue(game.press("iv_item_my_feedback_send_img"));
        game.waitIdle(500);
        assertTrue(game.topActivity() instanceof com.lannoria.www.customer.v2.ImageActivity);
        game.png("target/customer/image.png");
    }

    /**
     * Presses commit twice, first empty and then with text and an image, and checks that only the
     * second reaches the server.
     */
    private void post(Activity feedback, ArrayList<GameServer.Call> posts) throws Exception {
        // empty: the screen's own check refuses it, nothing is posted
        assertTrue(game.press("iv_feedback_commit"));
        game.waitIdle(700);
        // The empty form is stopped by the screen's toast, and no request is recorded.
        assertEquals("请先输入必填项", ShadowToast.getTextOfLatestToast());
        assertEquals(0, posts.size());
        // text and a picked picture
        EditText text = shown(R.id.et_feedback_item_text_area_edit);
        text.setText("the reels stop");
        assertTrue(game.press("iv_feedback_item_img_image"));
        game.waitIdle(300);
        // The picker intent is the newest intent started outside the app.
        Intent pick = game.outside().get(game.outside().size() - 1);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A 40x30 PNG is written to the cache and handed back to the feedback activity as the
        // picker's RESULT_OK.
        File picture = new File(app.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        game.png("target/customer/feedback.png");
        assertTrue(game.press("iv_feedback_commit"));
        // The long wait lets the multipart upload and its answer finish before the posts are read.
        game.waitIdle(1500);
        assertEquals(1, posts.size());
        GameServer.Call post = posts.get(0);
        // The text and type go as query parameters. The file parameter is recorded as
        // "<digits>_img.jpg (N bytes)" with N at least 1, for example "1700_img.jpg (812 bytes)".
        assertTrue(post.headers.getFirst("Content-Type").startsWith("multipart/form-data"));
        assertEquals("the reels stop", post.query.get("mess"));
        // Bug is the type posted, though the test selects none.
        assertEquals("Bug", post.query.get("type"));
        assertTrue(post.params.get("file"), post.params.get("file").matches("\\d+_img\\.jpg \\([1-9]\\d* bytes\\)"));
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
        // A successful post also finishes the feedback activity.
        assertTrue(feedback.isFinishing());
        assertEquals(userId(), post.query.get("userId"));
    }

    @Test
    public void code44ShowsTheDialDialogWithTheUserIdThenTheDialer() {
        game.call(JS + "action 44 4001234567");
        game.waitIdle(300);
        TextView id = shown(R.id.kefu_dial_id);
        // The label is "ID:", four spaces, then the logged-in user's id.
        assertEquals("ID:    " + userId(), id.getText().toString());
        game.png("target/customer/dial.png");
        // Pressing the layout starts a dial intent whose tel: URI is the number from code 44's
        // argument.
        assertTrue(game.press("kefu_dial_payLayout"));
        Intent dial = game.outside().get(game.outside().size() - 1);
        assertEquals("tel:4001234567", dial.getDataString());
    }

    @Test
    public void overseaCode126HandsToAIHelp() throws Exception {
        // region is a private field of the base-info object, read and written through reflection;
        // the old value is restored in finally so other tests keep it.
        Field region = ZGBaseConfig.getBaseInfo().getClass().getDeclaredField("region");
        region.setAccessible(true);
        Object was = region.get(ZGBaseConfig.getBaseInfo());
        region.set(ZGBaseConfig.getBaseInfo(), "US");
        try {
            // The log is cleared so only this call's lines are matched under the tag.
            ShadowLog.clear();
            game.call(JS + "action 126 {\"mode\":\"3\",\"welcomeMessage\":\"hi\"}");
            game.waitIdle(300);
            // With region US, the centre activity does not open, and the welcome text "hi" shows
            // up in that tag's log with "conversation".
            assertFalse(game.topActivity() instanceof CustomV2Activity);
            String log = ShadowLog.getLogsForTag("AIHelp").toString();
            assertTrue(log, log.contains("conversation") && log.contains("hi"));
        } finally {
            region.set(ZGBaseConfig.getBaseInfo(), was);
        }
    }

    /**
     * Collects text in pre-order from every TextView, including subclasses such as EditText and
     * Button.
     */
    private static ArrayList<String> texts(View v) {
        ArrayList<String> out = new ArrayList<>();
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        // The instanceof test in the loop condition makes the loop run zero times for views that
        // are not groups.
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            out.addAll(texts(((android.view.ViewGroup) v).getChildAt(i)));
        }
        return out;
    }
}
