/*
 * Checks under Robolectric that the ZRouter singleton, after init with the application, lists the
 * same routes as the ZRouter$$ acquirer classes present in the build, in the same order and only
 * once, and that a RouteMeta keeps the values it was built with. expectedRoutes builds the
 * reference list by letting each acquirer it can load fill one shared list.
 */
package com.lannoria.zrouter_api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.lannoria.annotation.RouteMeta;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** ZRouter collects the routes of every ZRouter$$* acquirer of the build, in the fixed module order. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ZRouterTest {

    /**
     * The order of this array sets the order of the expected list, so it must match the order of
     * the list ZRouter builds, or the string comparison fails.
     */
    static final String[] MODULES = {"AIHelp", "AppsFlyer", "Bugly", "FaceBook", "Firebase",
            "GooglePlay", "HWShare", "HW_365youSDK", "SDKPanel", "UpArpu"};

    /** the routes the acquirers of this build give, in module order */
    static List<RouteMeta> expectedRoutes() throws Exception {
        List<RouteMeta> routes = new ArrayList<>();
        for (String module : MODULES) {
            Class<?> acquirer;
            try {
                // Loaded by name so the test compiles whether or not the module's class is in the
                // build; getConstructor only finds a public no-argument constructor.
                acquirer = Class.forName("com.lannoria.zrouter.routes.ZRouter$$" + module);
            } catch (ClassNotFoundException e) {
                continue; // module not in this build
            }
            ((IRouteAcquirer) acquirer.getConstructor().newInstance()).loadPlugin(routes);
        }
        return routes;
    }

    @Test
    public void listHoldsEveryRouteOfTheBuildOnce() throws Exception {
        // The list must be non-null even before init.
        ZRouter router = ZRouter.getInstance();
        assertNotNull(router.getRouteMetaList());
        router.init(RuntimeEnvironment.getApplication());
        router.init(RuntimeEnvironment.getApplication()); // a second init adds nothing

        List<RouteMeta> expected = expectedRoutes();
        List<RouteMeta> actual = router.getRouteMetaList();
        // Comparing the two strings checks size, order and each entry's text at once; the loop
        // then checks the getters, with destination compared by identity since both sides hold a
        // Class.
        assertEquals(expected.toString(), actual.toString());
        for (int i = 0; i < expected.size(); i++) {
            RouteMeta e = expected.get(i), a = actual.get(i);
            assertSame(e.getDestination(), a.getDestination());
            assertEquals(e.getGroup(), a.getGroup());
            assertEquals(e.getName(), a.getName());
            assertEquals(e.getType(), a.getType());
            assertEquals(e.getPriority(), a.getPriority());
        }
    }

    @Test
    public void routeMetaKeepsTheAcquirerArguments() {
        RouteMeta meta = new RouteMeta(String.class, "Channel", "Google_Play", 859, 1, 30);
        assertSame(String.class, meta.getDestination());
        assertEquals("Channel", meta.getGroup());
        assertEquals("Google_Play", meta.getName());
        assertEquals(859, meta.getType());
        assertEquals(1, meta.getPriority());
        // The version argument, 30, has no getter checked here and shows only in toString.
        assertEquals("RouteMeta{destination=java.lang.String, group='Channel', name='Google_Play', type=859, priority=1, version=30}",
                meta.toString());
    }
}
