/*
 * Checks the consumers of ZRouter's route list, each of which is loaded and called by reflection.
 * Before each test, setUp initialises ZRouter and reads its routes. A test attaches a consumer's
 * singleton the way the application does, reads the consumer's list through a named getter, and
 * compares it with the routes whose destination has the consumer's plugin type, in priority order.
 * attach skips the test when the consumer class is absent, and call finds any public method by its
 * name and argument count.
 */
package com.lannoria.zrouter_api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeNoException;

import android.content.Context;

import com.lannoria.annotation.RouteMeta;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Each consumer of ZRouter's list keeps its own kind of plugin, in priority order, and finds it by
 * name or group. The consumers are reached by name: a consumer that is not in this build is
 * skipped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RouteConsumersTest {
    private Context ctx;
    private List<RouteMeta> routes;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        ZRouter.getInstance().init(ctx);
        // The list is read after init, so the expected lists come from the same routes the
        // consumers receive.
        routes = ZRouter.getInstance().getRouteMetaList();
    }

    @Test
    public void channelSdkKeepsTheChannelAdapters() throws Exception {
        // The arguments are the consumer class, its list getter, the plugin type and the one group
        // allowed.
        checkFoundByName("com.lannoria.channelcore.ChannelSDK", "getChannelOwnList", "com.lannoria.channelcore.ibase.IChannelAdapter", "Channel");
    }

    @Test
    public void shareSdkKeepsTheShareAdapters() throws Exception {
        checkFoundByName("com.lannoria.sharecore.ShareSDK", "getShareOwnList", "com.lannoria.sharecore.ibase.IShareAdapter", "Share");
    }

    @Test
    public void functionExtKeepsTheFunctionAdapters() throws Exception {
        Object sdk = attach("com.lannoria.fecore.FunctionExt");
        // FunctionExt plugins may belong to either of two groups.
        List<?> owns = checkOwns(sdk, "getFunctionExtOwnList", "com.lannoria.fecore.ibase.BaseFunctionExtAdapter", "Function", "Analytic");
        for (Object own : owns) {
            // A group can hold several plugins, so the check is that the plugin's own group
            // contains it, not that the group returns only it.
            assertTrue(((List<?>) call(sdk, "functionRoute", meta(own).getGroup())).contains(own));
        }
    }

    @Test
    public void adManagerKeepsTheAdsRoutes() throws Exception {
        Object ads = attach("com.lannoria.zgsdk.adcore.AdManager");
        List<RouteMeta> expected = new ArrayList<>();
        for (RouteMeta route : routes) {
            // Ads routes are chosen by group, not by destination type as checkOwns does.
            if ("Ads".equals(route.getGroup())) {
                expected.add(route);
            }
        }
        // each attachBaseContext appends again (once per process in the app; here once per app boot of this JVM)
        assertEquals(expected, new ArrayList<>(new LinkedHashSet<>((List<?>) call(ads, "getAdsList"))));
        // isEmptyPlugin must be true exactly when there are no Ads routes.
        assertEquals(expected.isEmpty(), call(ads, "isEmptyPlugin"));
    }

    /** ChannelSDK and ShareSDK look their plugins up by route name with getChannelOwn */
    private void checkFoundByName(String className, String listGetter, String kindName, String group) throws Exception {
        Object sdk = attach(className);
        for (Object own : checkOwns(sdk, listGetter, kindName, group)) {
            // The lookup by name must return the very object held in the list.
            assertSame(own, call(sdk, "getChannelOwn", meta(own).getName()));
        }
    }

    /** the consumer's singleton after attachBaseContext, as InitApplication does it */
    private Object attach(String className) throws Exception {
        Class<?> consumer = null;
        try {
            consumer = Class.forName(className);
        } catch (ClassNotFoundException e) {
            // assumeNoException marks the test as skipped and stops it here, so a null consumer
            // never reaches the calls below.
            assumeNoException(e);
        }
        // getInstance is static, so it is invoked with a null target.
        Object sdk = consumer.getMethod("getInstance").invoke(null);
        consumer.getMethod("attachBaseContext", Context.class).invoke(sdk, ctx);
        return sdk;
    }

    /** the consumer's list holds exactly the routes whose plugin is of its kind, by priority */
    private List<?> checkOwns(Object sdk, String listGetter, String kindName, String... groups) throws Exception {
        Class<?> kind = Class.forName(kindName);
        List<RouteMeta> expected = new ArrayList<>();
        for (RouteMeta route : routes) {
            // isAssignableFrom accepts any destination that implements or extends the plugin type.
            if (kind.isAssignableFrom(route.getDestination())) {
                expected.add(route);
            }
        }
        // The sort is ascending and stable, so priorities 2, 1, 2 become 1, 2, 2, with the two 2s
        // kept in ZRouter's order.
        expected.sort(Comparator.comparingInt(RouteMeta::getPriority));
        List<?> owns = (List<?>) call(sdk, listGetter);
        // Checking the size first keeps the loop below from reading past the end of expected.
        assertEquals(expected.size(), owns.size());
        for (int i = 0; i < owns.size(); i++) {
            RouteMeta meta = meta(owns.get(i));
            // The consumer must hold ZRouter's own RouteMeta object, not an equal copy.
            assertSame(expected.get(i), meta);
            // The group is the failure message, so a wrong group is shown.
            assertTrue(meta.getGroup(), Arrays.asList(groups).contains(meta.getGroup()));
            // The adapter's class must be exactly the destination, not a subclass of it.
            assertSame(meta.getDestination(), call(owns.get(i), "getAdapter").getClass());
        }
        return owns;
    }

    private static RouteMeta meta(Object own) throws Exception {
        return (RouteMeta) call(own, "getMeta");
    }

    private static Object call(Object target, String name, Object... args) throws Exception {
        for (java.lang.reflect.Method m : target.getClass().getMethods()) {
            // Parameter types are not compared, so among overloads with the same count, the first
            // one getMethods lists is used.
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                return m.invoke(target, args);
            }
        }
        // This is reached only when no public method matches, and it fails the test.
        throw new NoSuchMethodException(name);
    }
}
