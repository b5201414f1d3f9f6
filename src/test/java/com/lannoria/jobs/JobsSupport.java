package com.lannoria.jobs;

import com.lannoria.start.GameServer;
import com.lannoria.start.GameStart;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertTrue;

/**
 * What the job tests share: the start to the game screen, the results Java sent to JS, and server routes
 * that record their calls.
 */
final class JobsSupport {
    private static final Pattern BACK = Pattern.compile("window\\.(ZGon\\w+)\\('(\\{\"type\":(-?\\d+),.*\\})'\\)");

    private JobsSupport() {
    }

    /** The launcher's start, on to the game screen: the person agrees to the terms that a first run shows. */
    static GameStart agreed() {
        GameStart game = GameStart.launch();
        assertTrue(game.press("zg_upa_agree"));
        game.waitIdle(0);
        return game;
    }

    /**
     * What Java sent to JS so far, in order, through the window functions this pattern names (e.g.
     * "ZGonEvent", "ZGonEvent|ZGonLoginBack") with this type (event id, login or pay code): {type, result}.
     */
    static List<JSONObject> sent(String functions, int type) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (String js : new ArrayList<>(Cocos2dxJavascriptJavaBridge.evaluated)) {
            Matcher m = BACK.matcher(js);
            if (m.find() && m.group(1).matches(functions) && Integer.parseInt(m.group(3)) == type) {
                // undo the JS string escapes of LannoRiaPlatformJs
                out.add(new JSONObject(m.group(2).replaceAll("\\\\(.)", "$1")));
            }
        }
        return out;
    }

    /** Routes of the game server that keep their calls and answers while a test runs; restore() puts them back. */
    static final class Recorder {
        final List<GameServer.Call> calls = new CopyOnWriteArrayList<>();
        final List<JSONObject> answers = new CopyOnWriteArrayList<>();
        private final GameServer server;
        private final Map<String, GameServer.Route> originals = new HashMap<>();

        Recorder(GameServer server) {
            this.server = server;
        }

        /** Keeps the calls of this path and the answers of the route while it answers them. */
        void record(String path, GameServer.Route route) {
            originals.putIfAbsent(path, server.route(path));
            server.addRoute(path, call -> {
                Object answer = route.answer(call);
                calls.add(call);
                answers.add(new JSONObject(answer.toString()));
                return answer;
            });
        }

        void record(String path) {
            record(path, server.route(path));
        }

        /** The path's calls are recorded and refused with this message. */
        void refuse(String path, String msg) {
            record(path, call -> GameServer.fail(msg));
        }

        /** The route the path had before the test recorded it. */
        GameServer.Route original(String path) {
            return originals.get(path);
        }

        void restore() {
            originals.forEach(server::addRoute);
        }
    }
}
