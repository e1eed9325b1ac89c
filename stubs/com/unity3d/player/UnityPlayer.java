/*
 * Stand-in for the Unity engine's player view (Unity can't be had here). It takes the game's part:
 * it reads a file of bridge calls (one a line: a method name of com.privetix.UnityInteractHelper,
 * then its arguments), calls that static method with the arguments converted to its parameter
 * types, and prints each return value. The messages the app sends to the game
 * (UnitySendMessage) are printed and kept for tests.
 */
package com.unity3d.player;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.InputEvent;
import android.widget.FrameLayout;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    /** The class whose static methods the game calls. */
    public static final String BRIDGE = "com.privetix.UnityInteractHelper";
    /** Every message sent to the game, as "object method text". */
    public static final List<String> messages = Collections.synchronizedList(new ArrayList<>());

    private final IUnityPlayerLifecycleEvents lifecycleEvents;

    public UnityPlayer(Context context, IUnityPlayerLifecycleEvents lifecycleEvents) {
        super(context);
        this.lifecycleEvents = lifecycleEvents;
    }

    public static void UnitySendMessage(String gameObject, String method, String text) {
        String message = gameObject + " " + method + " " + text;
        messages.add(message);
        System.out.println("[unity] <- " + message);
    }

    public void newIntent(Intent intent) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void lowMemory() {
    }

    public void configurationChanged(Configuration newConfig) {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    /** The game takes every input event it is given. */
    public boolean injectEvent(InputEvent event) {
        return true;
    }

    /** Quitting the game: the player tells its activity it has quit. */
    public void destroy() {
        lifecycleEvents.onUnityPlayerQuitted();
    }

    /** Plays a calls file: each call, then {@code afterEachCall} (the host lets its work run). */
    public static void play(String path, Runnable afterEachCall) throws IOException {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                try {
                    call(line);
                } catch (RuntimeException e) {
                    System.out.println("[unity] " + line.split("\\s+")[0] + " threw " + (e.getCause() != null ? e.getCause() : e));
                }
                afterEachCall.run();
            }
        }
    }

    /**
     * Calls one bridge method as the game does: "name arg1 arg2 ...". Arguments are split at
     * blanks; the last parameter takes the rest of the line, and "" stands for an empty text.
     * Of the methods with that name, the one with the most parameters that the line fills is
     * taken. Returns what the method returned; what it throws comes back wrapped in a
     * RuntimeException.
     */
    public static Object call(String line) {
        System.out.println("[unity] -> " + line);
        String[] head = line.split("\\s+", 2);
        String rest = head.length > 1 ? head[1] : "";
        try {
            Method best = null;
            Object[] bestArgs = null;
            for (Method method : Class.forName(BRIDGE).getMethods()) {
                int count = method.getParameterCount();
                if (!method.getName().equals(head[0]) || !Modifier.isStatic(method.getModifiers())
                        || (best != null && count <= best.getParameterCount())) {
                    continue;
                }
                String[] parts = rest.isEmpty() ? new String[0] : rest.split("\\s+", Math.max(count, 1));
                Object[] args = count == parts.length ? convert(method.getParameterTypes(), parts) : null;
                if (args != null || (count == 0 && best == null)) {
                    best = method;
                    bestArgs = args != null ? args : new Object[0];
                }
            }
            if (best == null) {
                System.out.println("[unity] no bridge method fits: " + line);
                return null;
            }
            Object result = best.invoke(null, bestArgs);
            if (best.getReturnType() != void.class) {
                System.out.println("[unity] " + head[0] + " returned " + result);
            }
            return result;
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        } catch (ReflectiveOperationException e) {
            System.out.println("[unity] cannot call " + head[0] + ": " + e);
        }
        return null;
    }

    private static Object[] convert(Class<?>[] types, String[] parts) {
        Object[] args = new Object[types.length];
        try {
            for (int i = 0; i < types.length; i++) {
                String part = "\"\"".equals(parts[i]) ? "" : parts[i];
                Class<?> type = types[i];
                if (type == String.class) {
                    args[i] = part;
                } else if (type == int.class || type == Integer.class) {
                    args[i] = Integer.parseInt(part);
                } else if (type == long.class || type == Long.class) {
                    args[i] = Long.parseLong(part);
                } else if (type == float.class || type == Float.class) {
                    args[i] = Float.parseFloat(part);
                } else if (type == double.class || type == Double.class) {
                    args[i] = Double.parseDouble(part);
                } else if (type == boolean.class || type == Boolean.class) {
                    args[i] = Boolean.parseBoolean(part);
                } else {
                    return null;
                }
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return args;
    }
}
