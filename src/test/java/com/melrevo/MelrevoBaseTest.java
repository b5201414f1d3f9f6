/*
 * Exercises under Robolectric the round trips that the melrevo helpers promise their callers: each
 * encrypt or encode call is undone by its counterpart, and bad input gives null or an empty object
 * rather than an exception. The tests share no state beyond the Robolectric application, so they
 * can run in any order.
 */
package com.melrevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lannoria.www.utils.LocalFileHelper;
import com.melrevo.security.AESUtils;
import com.melrevo.security.Base64Utils;
import com.melrevo.utils.CommonUtils;
import com.melrevo.utils.FileUtils;
import com.melrevo.utils.NPUtils;
import com.melrevo.utils.ThreadUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URLDecoder;

/** Rules the jobs rest on in the com.melrevo base classes, checked through their callers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MelrevoBaseTest {

    @Test
    public void npUtilsRoundTripsAndEncParamsDecodeBack() throws Exception {
        // Non-ASCII text and characters with meaning in query strings check that nothing is lost
        // in the cipher or in its URL encoding.
        String params = "userId=42&token=a+b/c=&name=测试";
        String enc = NPUtils.ZGEncrypt(params);
        assertNotNull(enc);
        assertNotEquals(params, enc);
        assertEquals(params, NPUtils.ZGDecrypt(enc));

        // the server side takes sdkCom=<urlencoded cipher> back to the plain params
        String sdkCom = CommonUtils.generateEncParams(params);
        assertTrue(sdkCom.startsWith("sdkCom="));
        // Strips the prefix and URL-decodes, as the server side does; a cipher put in the
        // parameter without URL encoding could decode to other text here, for example a '+'
        // turning into a space.
        String cipher = URLDecoder.decode(sdkCom.substring("sdkCom=".length()), "UTF-8");
        assertEquals(params, NPUtils.ZGDecrypt(cipher));
    }

    @Test
    public void passwordKeyedByUserNameRoundTripsAndFailsSoftly() {
        // AccountHelper keys by the user name, whatever its length
        String enc = AESUtils.encrypt("secret-pwd", "bob");
        assertEquals("secret-pwd", AESUtils.decrypt(enc, "bob"));
        // A different user name as key must not give back the password; either other text or null
        // passes.
        assertNotEquals("secret-pwd", AESUtils.decrypt(enc, "alice"));
        // NetConfigUtils hands in absent preferences and keys that are not 16 bytes long
        assertNull(AESUtils.decryptByKey(null, "AES_KEY_PLACEHOLDER"));
        // Text that is not Base64 gives null instead of an exception.
        assertNull(AESUtils.decryptByKey("not base64 !!", "AES_KEY_PLACEHOLDER"));
        String ips = AESUtils.encryptByKey("10.0.0.1,10.0.0.2", "AES_KEY_PLACEHOLDER");
        assertEquals("10.0.0.1,10.0.0.2", AESUtils.decryptByKey(ips, "AES_KEY_PLACEHOLDER"));
    }

    @Test
    public void base64HasNoLineBreaksAndLocalCacheRoundTrips() {
        StringBuilder sb = new StringBuilder();
        // The 200 entries make 2,690 UTF-8 bytes, or 3,588 Base64 characters, far past the
        // 76-character lines that Android's Base64.DEFAULT would break into.
        for (int i = 0; i < 200; i++) {
            sb.append("{\"k").append(i).append("\":\"值\"}");
        }
        String json = sb.toString();
        String b64 = Base64Utils.encode(json);
        assertFalse(b64.contains("\n"));
        // The non-ASCII character makes this fail if decoding uses a different charset from the
        // one encode used.
        assertEquals(json, Base64Utils.decode(b64, "UTF-8"));

        Application app = RuntimeEnvironment.getApplication();
        // The file name is the only link between the write and the read that follows.
        LocalFileHelper.localizationOfJsonInfo(app, json, "melrevo_cache.json");
        assertEquals(json, LocalFileHelper.getLocalCacheJsonInfo(app, "melrevo_cache.json"));
    }

    @Test
    public void missingAssetGivesEmptyJson() {
        JSONObject json = FileUtils.getJSONObjectForFile(RuntimeEnvironment.getApplication(), "no_such_asset.properties");
        assertNotNull(json);
        // Length 0 means no keys: a missing asset gives an empty object, not null.
        assertEquals(0, json.length());
    }

    @Test
    public void mainThreadCallRunsInlineOnMainThread() {
        // PlatEX.dismissOriginalLoadingDialog returns the value set inside the runnable
        final String[] rst = {null};
        ThreadUtils.runOnMainThread(() -> rst[0] = "done");
        // Under Robolectric the test thread is the main thread, so this holds when runOnMainThread
        // runs the task inline there.
        assertEquals("done", rst[0]);
    }
}
