/*
 * Checks the proxy that IAProxyHandler puts in front of an IAProxy object. proxyOver builds each
 * proxy the same way. The first test wraps null and expects every call to return the default for
 * its type without throwing. The second wraps FakeAds and expects its answers to come through,
 * except where FakeAds throws. The third checks that AdManager.instance is built this way.
 */
package com.lannoria.zgsdk.aproxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;

import com.lannoria.zgsdk.adcore.AdManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;

/** AdManager's proxy: defaults without an ad object, the ad object's answers with one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class IAProxyHandlerTest {

    /**
     * The proxy implements only IAProxy, so every interface call, and also equals, hashCode and
     * toString, goes through the handler's invoke.
     */
    private static IAProxy proxyOver(Object real) {
        // built as AdManager builds AdManager.instance
        IAProxyHandler handler = new IAProxyHandler(real);
        return (IAProxy) Proxy.newProxyInstance(handler.getClass().getClassLoader(), new Class[]{IAProxy.class}, handler);
    }

    @Test
    public void withoutAdObjectEveryCallReturnsItsDefault() {
        Context ctx = RuntimeEnvironment.getApplication();
        IAProxy ads = proxyOver(null);
        // The defaults follow the return type: false for boolean and null for String or other
        // objects.
        assertFalse(ads.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(ads.isCloseAllAdvert(ctx));
        assertFalse(ads.isAdTypeCacheSucceed(1));
        assertNull(ads.getSupportAd());
        assertNull(ads.getAdInfo(ctx, "1"));
        // void calls do nothing and do not throw
        ads.buildAdConfig("");
        ads.initApp(ctx);
        // Passing null arguments shows that calls do not throw without an ad object, even when
        // their arguments are unusable.
        ads.initAd(null);
        ads.displayAd(ctx, new JSONObject(), null);
        ads.onResume(null);
        // Object methods are answered by the proxy itself
        assertTrue(ads.equals(ads));
        // Two proxies that both wrap null are still unequal, so equals compares the proxies by
        // identity and not by the object they wrap.
        assertFalse(ads.equals(proxyOver(null)));
        assertEquals(System.identityHashCode(ads), ads.hashCode());
        // Only the prefix is fixed, so the rest of the text can vary.
        assertTrue(ads.toString().startsWith("IAProxy("));
    }

    @Test
    public void withAdObjectCallsGoToIt() {
        FakeAds real = new FakeAds();
        IAProxy ads = proxyOver(real);
        // FakeAds answers true for any context, including null, where the default would be false,
        // so true shows that the call was forwarded.
        assertTrue(ads.isCloseAllAdvert(null));
        assertEquals("1.11", ads.getSupportAd());
        ads.buildAdConfig("cfg");
        // The value stored on the real object shows that void calls reach it with their argument
        // unchanged.
        assertEquals("cfg", real.config);
        // a failing call falls back to the default instead of throwing at the caller
        assertFalse(ads.isAdTypeCacheSucceed(3));
        assertNull(ads.getAdInfo(null, "x"));
    }

    @Test
    public void adManagerInstanceIsSuchAProxy() {
        // The static field must be a generated proxy class whose handler is an IAProxyHandler.
        assertTrue(Proxy.isProxyClass(AdManager.instance.getClass()));
        assertTrue(Proxy.getInvocationHandler(AdManager.instance) instanceof IAProxyHandler);
    }

    /**
     * Every IAProxy method is implemented, and the answers differ from the defaults where they
     * need to, so forwarding can be seen in the results.
     */
    static class FakeAds implements IAProxy {
        String config;

        public String getSupportAd() { return "1.11"; }
        public void buildAdConfig(String param) { config = param; }
        public void initApp(Context context) { }
        public void initAd(Activity activity) { }
        public void displayAd(Context context, JSONObject jsonObject, IAProxyCallBack callback) { }
        public void showSplashAd(Activity activity) { }
        public void removeAd(Context context, JSONObject jsonObject, IAProxyCallBack callback) { }
        public boolean isAdTypeCacheSucceed(int adType) { throw new IllegalStateException("no cache"); }
        public void registerAdEvent(Context context, JSONObject eventJson) { }
        public String getAdInfo(Context context, String adPageStatus) { throw new IllegalStateException("no info"); }
        public void checkAdState(Context context, JSONObject jsonObject, IAProxyCallBack callback) { }
        public void clickNativeJsonAd(Context context, String id) { }
        public boolean isCloseAllAdvert(Context context) { return true; }
        public boolean onKeyDown(int keyCode, KeyEvent event) { return true; }
    }
}
