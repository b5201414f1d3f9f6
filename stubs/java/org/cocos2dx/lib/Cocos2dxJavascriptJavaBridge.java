// Stand-in for the Cocos2d-x engine's bridge between the game's JS and Java
// (org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge and the engine side of jsb.reflection).
package org.cocos2dx.lib;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.FutureTask;

/**
 * No JS engine runs: evalString prints what Java evaluates into JS and keeps it in
 * {@link #evaluated}; the game's calls into Java come from a script, one call per line, as
 * jsb.reflection.callStaticMethod makes them:
 * <pre>
 *   CLASS METHOD [SIGNATURE] [ARG ...]
 *   com/lannoria/platform/LannoRiaPlatformJs action 9 {}
 *   com/lannoria/platform/LannoRiaPlatformJs action (ILjava/lang/String;)Ljava/lang/String; 84 {"a": 1}
 *   com/lannoria/platform/LannoRiaPlatformJs login true 0
 * </pre>
 * CLASS is written with '/' as in JS. The JNI SIGNATURE may be left out when the class has one public
 * static METHOD of that name (else the one taking as many arguments as are written). Arguments are
 * parted by blanks and the last one is the rest of the line as written (so JSON may hold blanks; an
 * empty rest is ""). I, J, F, D and Z arguments are read as numbers and true/false. Each call prints
 * its return value as JS gets it (a quoted string, a number, true/false, or undefined).
 */
public class Cocos2dxJavascriptJavaBridge {
    /** What Java has evaluated into JS, in order. */
    public static final List<String> evaluated = Collections.synchronizedList(new ArrayList<>());

    public static int evalString(String value) {
        evaluated.add(value);
        System.out.println("[js] eval: " + value);
        return 1;
    }

    /** Runs one script line on the GL thread, as the game's JS would; the task gives the printed value. */
    public static FutureTask<String> callOnGLThread(final String line) {
        FutureTask<String> task = new FutureTask<>(() -> callStaticMethod(line));
        Cocos2dxGLSurfaceView.getInstance().queueEvent(task);
        return task;
    }

    /** Makes the call one script line names, on this thread, and prints and returns its JS value. */
    public static String callStaticMethod(String line) {
        String[] head = line.trim().split("\\s+", 3);
        String rest = head.length > 2 ? head[2] : "";
        String signature = null;
        if (rest.startsWith("(")) {
            String[] sig = rest.split("\\s+", 2);
            signature = sig[0];
            rest = sig.length > 1 ? sig[1] : "";
        }
        String ret;
        try {
            if (head.length < 2) {
                throw new IllegalArgumentException("a call needs a class and a method");
            }
            Class<?> cls = Class.forName(head[0].replace('/', '.'), true, Cocos2dxJavascriptJavaBridge.class.getClassLoader());
            Method m = signature != null ? cls.getMethod(head[1], parseSignature(signature)) : findMethod(cls, head[1], rest);
            Class<?>[] types = m.getParameterTypes();
            String[] words = types.length == 0 ? new String[0] : rest.split("\\s+", types.length);
            if (types.length == 0 && !rest.isEmpty() || words.length < types.length - 1) {
                throw new IllegalArgumentException(m.getName() + " takes " + types.length + " arguments");
            }
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                args[i] = toJava(types[i], i < words.length ? words[i] : "");
            }
            System.out.println("[js] call " + head[0] + "." + head[1] + toJs(args));
            Object value = m.invoke(null, args);
            ret = m.getReturnType() == void.class || value == null ? "undefined"
                    : value instanceof String ? JSONObject.quote((String) value) : String.valueOf(value);
        } catch (java.lang.reflect.InvocationTargetException e) {
            System.out.println("[js] call failed: " + e.getCause());
            e.getCause().printStackTrace(System.out);
            ret = "undefined";
        } catch (Exception e) {
            System.out.println("[js] cannot call " + line.trim() + ": " + e);
            ret = "undefined";
        }
        System.out.println("[js] returned " + ret);
        return ret;
    }

    private static Method findMethod(Class<?> cls, String name, String rest) throws NoSuchMethodException {
        int written = rest.isEmpty() ? 0 : rest.split("\\s+").length;
        List<Method> found = new ArrayList<>();
        for (Method m : cls.getMethods()) {
            if (m.getName().equals(name) && Modifier.isStatic(m.getModifiers())) {
                found.add(m);
            }
        }
        if (found.isEmpty()) {
            throw new NoSuchMethodException("no public static " + cls.getName() + "." + name);
        }
        if (found.size() > 1) {
            found.removeIf(m -> m.getParameterTypes().length != written);
        }
        if (found.size() != 1) {
            throw new NoSuchMethodException(cls.getName() + "." + name + " is overloaded: give the signature");
        }
        return found.get(0);
    }

    private static Class<?>[] parseSignature(String signature) {
        List<Class<?>> types = new ArrayList<>();
        String params = signature.substring(1, signature.indexOf(')'));
        for (int i = 0; i < params.length(); i++) {
            char c = params.charAt(i);
            if (c == 'L') {
                int end = params.indexOf(';', i);
                if (!params.substring(i, end).equals("Ljava/lang/String")) {
                    throw new IllegalArgumentException("unsupported type " + params.substring(i, end + 1));
                }
                types.add(String.class);
                i = end;
            } else {
                types.add(c == 'I' ? int.class : c == 'J' ? long.class : c == 'F' ? float.class
                        : c == 'D' ? double.class : c == 'Z' ? boolean.class : null);
                if (types.get(types.size() - 1) == null) {
                    throw new IllegalArgumentException("unsupported type " + c);
                }
            }
        }
        return types.toArray(new Class<?>[0]);
    }

    private static Object toJava(Class<?> type, String word) {
        if (type == int.class) return Integer.parseInt(word);
        if (type == long.class) return Long.parseLong(word);
        if (type == float.class) return Float.parseFloat(word);
        if (type == double.class) return Double.parseDouble(word);
        if (type == boolean.class) return Boolean.parseBoolean(word);
        if (type == String.class) return word;
        throw new IllegalArgumentException("unsupported type " + type.getName());
    }

    private static String toJs(Object[] args) {
        StringBuilder sb = new StringBuilder("(");
        for (int i = 0; i < args.length; i++) {
            sb.append(i > 0 ? ", " : "").append(args[i] instanceof String ? JSONObject.quote((String) args[i]) : args[i]);
        }
        return sb.append(")").toString();
    }
}
