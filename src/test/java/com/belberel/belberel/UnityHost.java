package com.belberel.belberel;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.android.vending.billing.PlayBillingStandIn;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Map;

/**
 * The start: does Unity's part and no more. Android launches the activity (Google Play's billing
 * stand-in present on the device), then each line of the calls file (-Dcalls=FILE, by default
 * unity-calls.txt) is a call as Unity's scripts make it: "<class> <method> [arguments]", the last
 * argument taking the rest of the line. Run: mvn -q test -Dtest=UnityHost
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {
    /** Launches the activity as Android does, with the billing stand-in bound as Google Play. */
    public static ActivityController<UnityPlayerNativeActivity> start() {
        UnityPlayer.messages.clear();
        bindPlayStore(new PlayBillingStandIn());
        return Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup();
    }

    /** Makes this binder the one Android hands out for Google Play's billing service intent. */
    public static void bindPlayStore(IBinder store) {
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                bind, new ComponentName("com.android.vending", "InAppBillingService"), store);
    }

    /** Lets the main thread run what was posted, waiting (5 s at most) for the app's background work. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            if (!appThreadRunning() && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
        }
    }

    static boolean appThreadRunning() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey() != Thread.currentThread() && Arrays.toString(thread.getValue()).contains("com.belberel")) {
                return true;
            }
        }
        return false;
    }

    /** Makes one call as Unity's Java bridge does and prints what a non-void method returned. */
    static void call(String line) throws Exception {
        String[] head = line.trim().split("\\s+", 3);
        Class<?> type = Class.forName(head[0]);
        for (Method method : type.getMethods()) {
            int n = method.getParameterCount();
            String[] args = head.length < 3 ? new String[0] : head[2].split("\\s+", n == 0 ? -1 : n);
            if (!method.getName().equals(head[1]) || args.length != n) {
                continue;
            }
            Object[] values = new Object[n];
            for (int i = 0; i < n; i++) {
                Class<?> p = method.getParameterTypes()[i];
                values[i] = p == int.class ? Integer.valueOf(args[i]) : p == long.class ? Long.valueOf(args[i])
                        : p == boolean.class ? Boolean.valueOf(args[i]) : args[i];
            }
            Object target = Modifier.isStatic(method.getModifiers()) ? null
                    : type.isInstance(UnityPlayer.currentActivity) ? UnityPlayer.currentActivity
                    : type.getConstructor().newInstance();
            Object value;
            try {
                value = method.invoke(target, values);
            } catch (InvocationTargetException e) {
                throw (Exception) e.getCause();
            }
            settle();
            if (method.getReturnType() != void.class) {
                System.out.println("=> " + value);
            }
            return;
        }
        throw new NoSuchMethodException(head[0] + "." + head[1]);
    }

    @Test
    public void run() throws Exception {
        ActivityController<UnityPlayerNativeActivity> controller = start();
        settle();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "unity-calls.txt")))) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            try {
                call(line);
            } catch (ClassNotFoundException | NoSuchMethodException e) {
                System.out.println("unknown: " + e.getMessage());
            } catch (Exception e) {
                System.out.println("failed: " + e);
            }
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                System.out.println("startActivity " + i.getAction() + " " + i.getData());
            }
        }
        controller.pause().stop().destroy();
    }
}
