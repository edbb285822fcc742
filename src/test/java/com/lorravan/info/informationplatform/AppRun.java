package com.lorravan.info.informationplatform;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorravan.info.informationplatform.stubserver.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs the app's screens against the backend stand-in: waits for requests, follows started screens. */
public final class AppRun {
    /** The one backend of this run; starting it points HttpConstant at it, before that class loads. */
    public static final BackendServer BACKEND = BackendServer.shared();

    private AppRun() {
    }

    /** Idles the main looper while requests run on OkHttp's threads. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Settles until the condition holds, or millis have passed; returns whether it holds. */
    public static boolean until(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            settle(100);
        }
        return condition.getAsBoolean();
    }

    /** Waits for a toast with this text; returns the latest toast's text (for the assertion). */
    public static String toast(String expected) {
        until(() -> expected.equals(lastToast()), 5000);
        return lastToast();
    }

    /** Waits up to millis for the app to start a screen, then builds the one it started last (null: none). */
    public static Activity next(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null
                && System.currentTimeMillis() < end) {
            settle(100);
        }
        settle(200);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent later;
        while ((later = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            next = later;
        }
        if (next == null) {
            return null;
        }
        try {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Clicks the visible view of a window that shows exactly this text. */
    public static void clickText(View root, String text) {
        View hit = find(root, text);
        if (hit == null) {
            throw new AssertionError("no view shows " + text);
        }
        hit.performClick();
    }

    public static void clickText(Dialog dialog, String text) {
        clickText(dialog.getWindow().getDecorView(), text);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View hit = find(((ViewGroup) view).getChildAt(i), text);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }
}
