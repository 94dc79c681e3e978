/*
 * A Robolectric runner, kept apart from the tests, that replays text calls against the plug-in.
 * For each call it resolves the class in this package, picks a public method by name and argument
 * count, converts the text arguments to the parameter types and invokes it. After each call it
 * drains the main looper and prints the result or exception. It then prints the Unity messages,
 * toast and started intents the call produced, found by comparing counts taken before the call.
 */
package com.MelriTro.PlayRivals;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Does Unity's part: launches PlayRivalsActivity, then calls the plug-in's classes by method name,
 * as AndroidJavaClass and AndroidJavaObject do, and prints what each call gave back and produced.
 * Not one of the tests: start it with mvn -q test -Dtest=UnityHost -Dcalls="Class.Method(arg, arg); ..."
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {

    /**
     * Group 1 is the class, group 2 the method, and group 3 the raw argument text, which may be
     * empty; spaces around the whole call are allowed.
     */
    static final Pattern CALL = Pattern.compile("\\s*(\\w+)\\.(\\w+)\\((.*)\\)\\s*");

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(PlayRivalsActivity.class).setup().get();
        // The advertising id is fetched in the background while the game starts.
        for (int i = 0; i < 100 && PlayRivalsActivity.getGoogleAdId() == null; i++)
            Thread.sleep(20);

        // Calls are split at every semicolon, so a quoted argument cannot contain one.
        for (String call : System.getProperty("calls", "").split(";")) {
            if (call.isBlank())
                continue;
            // These counts mark where this call's new log lines and toasts begin.
            int messages = ShadowLog.getLogsForTag("Unity").size();
            int toasts = shadowOf(activity.getApplication()).getShownToasts().size();
            try {
                System.out.println(call.trim() + " -> " + invoke(activity, call));
            } catch (InvocationTargetException e) {
                System.out.println(call.trim() + " threw " + e.getCause());
            } catch (Exception e) {
                System.out.println(call.trim() + " failed: " + e);
            }
            // Runs work the call posted to the main looper, so the messages it produces are
            // printed under this call.
            shadowOf(Looper.getMainLooper()).idle();

            List<ShadowLog.LogItem> unity = ShadowLog.getLogsForTag("Unity");
            for (ShadowLog.LogItem item : unity.subList(messages, unity.size()))
                System.out.println("  UnitySendMessage " + item.msg);
            if (shadowOf(activity.getApplication()).getShownToasts().size() > toasts)
                System.out.println("  toast " + ShadowToast.getTextOfLatestToast());
            // getNextStartedActivity removes each intent it returns, so the loop prints every
            // intent the call started.
            for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; )
                System.out.println("  started " + intent.getAction() + " " + intent.getData() + " " + intent.getExtras());
        }
    }

    static Object invoke(Activity activity, String call) throws Exception {
        Matcher m = CALL.matcher(call);
        if (!m.matches())
            throw new IllegalArgumentException("not Class.Method(args)");
        // Class names are looked up only inside com.MelriTro.PlayRivals.
        Class<?> type = Class.forName("com.MelriTro.PlayRivals." + m.group(1));
        List<String> args = new ArrayList<>();
        if (!m.group(3).isBlank())
            for (String arg : m.group(3).split(",(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)"))
                args.add(arg.trim().replaceAll("^\"|\"$", ""));

        // The first public method, inherited ones included, with the right name and argument count
        // is used. Overloads with equal counts are not told apart by type, and getMethods returns
        // methods in no set order.
        for (Method method : type.getMethods()) {
            if (!method.getName().equals(m.group(2)) || method.getParameterCount() != args.size())
                continue;
            Class<?>[] parameters = method.getParameterTypes();
            Object[] values = new Object[parameters.length];
            for (int i = 0; i < parameters.length; i++)
                values[i] = convert(parameters[i], args.get(i), activity);
            return method.invoke(Modifier.isStatic(method.getModifiers()) ? null : instance(type), values);
        }
        throw new NoSuchMethodException(m.group(1) + "." + m.group(2) + " with " + args.size() + " arguments");
    }

    static Object instance(Class<?> type) throws Exception {
        try {
            // A public static no-argument instance() supplies the shared object when the class has
            // one; otherwise a new object is built with the no-argument constructor.
            return type.getMethod("instance").invoke(null);
        } catch (NoSuchMethodException e) {
            return type.getDeclaredConstructor().newInstance();
        }
    }

    /**
     * Parses text into int, short, double or boolean; Boolean.parseBoolean gives false for
     * anything but true in any case. A parameter the activity can fill, such as Context, gets the
     * activity whatever the text says, and any other type gets the string. A malformed number
     * throws NumberFormatException, which is printed as a failure.
     */
    static Object convert(Class<?> type, String arg, Activity activity) {
        if (type == int.class)
            return Integer.parseInt(arg);
        if (type == short.class)
            return Short.parseShort(arg);
        if (type == double.class)
            return Double.parseDouble(arg);
        if (type == boolean.class)
            return Boolean.parseBoolean(arg);
        if (type.isInstance(activity))
            return activity;
        return arg;
    }
}
