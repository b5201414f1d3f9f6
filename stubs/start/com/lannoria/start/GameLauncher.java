package com.lannoria.start;

import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Starts the game as a person would, outside a test report:
 * {@code mvn -q test-compile exec:java -Dexec.args=SCRIPT}. main() runs this Robolectric-backed class
 * through JUnitCore; Robolectric boots GameApp from the manifest, GameStart starts the launcher
 * activity, follows the activities to the game screen and runs the script (see GameStart for its
 * lines). Output goes to stdout. Its name keeps it out of surefire's test patterns.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "land")
public class GameLauncher {
    private static final String SCRIPT = "lannoria.start.script";

    public static void main(String[] args) {
        if (args.length != 1 || !new File(args[0]).isFile()) {
            System.err.println("usage: mvn -q test-compile exec:java -Dexec.args=SCRIPT (a game script file)");
            System.exit(2);
        }
        // the test class is loaded again inside the sandbox: the path goes over as a property
        System.setProperty(SCRIPT, new File(args[0]).getAbsolutePath());
        Result r = new JUnitCore().run(GameLauncher.class);
        for (Failure f : r.getFailures()) {
            System.out.println(f.getTrace());
        }
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @BeforeClass
    public static void server() {
        GameStart.startServer();
    }

    @Test
    public void start() throws Exception {
        // the Facebook user's friends the server's settings name (facebook.friends=ID:NAME,...)
        for (String friend : GameStart.startServer().setting("facebook.friends", "").split(",")) {
            String[] f = friend.split(":", 2);
            if (f.length == 2) {
                GraphRequest.FRIENDS.add(new JSONObject().put("id", f[0]).put("name", f[1]));
            }
        }
        // what the Facebook user granted the app before (facebook.granted=PERMISSION,...)
        for (String permission : GameStart.startServer().setting("facebook.granted", "").split(",")) {
            if (!permission.trim().isEmpty()) {
                LoginManager.GRANTED.add(permission.trim());
            }
        }
        GameStart.launch().runScript(new File(System.getProperty(SCRIPT)));
    }
}
