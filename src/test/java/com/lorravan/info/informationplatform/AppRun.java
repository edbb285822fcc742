package com.lorravan.info.informationplatform;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lorravan.info.informationplatform.stubserver.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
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
        // Requests answer on OkHttp's threads, so the main looper is idled in 100 ms steps, with
        // real 20 ms sleeps that let those threads post. Each idleFor also moves the looper's
        // clock 100 ms on, so delayed posts come due sooner than in real time.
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
        // Checked again after the loop, so false means it still fails after the time is up.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            settle(100);
        }
        return condition.getAsBoolean();
    }

    /** Waits for a toast with this text; returns the latest toast's text (for the assertion). */
    public static String toast(String expected) {
        // Returns the latest text even when it never matched, so the caller's assertEquals shows
        // what did appear.
        until(() -> expected.equals(lastToast()), 5000);
        return lastToast();
    }

    /** Waits up to millis for the app to start a screen, then builds the one it started last (null: none). */
    public static Activity next(long millis) {
        long end = System.currentTimeMillis() + millis;
        // peek leaves the intent queued; this loop only waits for one.
        while (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null
                && System.currentTimeMillis() < end) {
            settle(100);
        }
        // An extra 200 ms, so screens started just after the first are queued too.
        settle(200);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent later;
        // Drains the queue, keeps only the last intent and leaves the queue empty for the next
        // call.
        while ((later = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            next = later;
        }
        if (next == null) {
            return null;
        }
        try {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // Built from the intent so its extras reach the screen; setup() takes it through
            // create, start and resume.
            return Robolectric.buildActivity(type, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * A finger's pull on a pull-to-refresh view from the end it pulls at: down refreshes, up
     * loads the next page. The list or scroll view is scrolled to that end first; the requests
     * then get half a second.
     */
    public static void pull(View ptr, boolean down) {
        View inner = ((PullToRefreshBase<?>) ptr).getRefreshableView();
        // At most 50 steps of 500 px; direction -1 asks whether it can still scroll towards the
        // top.
        for (int i = 0; i < 50 && inner.canScrollVertically(down ? -1 : 1); i++) {
            if (inner instanceof AbsListView) {
                ((AbsListView) inner).scrollListBy(down ? -500 : 500);
            } else {
                inner.scrollBy(0, down ? -500 : 500);
            }
        }
        long t = SystemClock.uptimeMillis();
        // The finger moves 800 px either way, 800 to 1600 or 800 to 0, in 8 moves of 100 px 10 ms
        // apart, and lifts at 100 ms.
        float from = 800;
        float to = down ? 1600 : 0;
        ptr.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
        for (int i = 1; i <= 8; i++) {
            ptr.onTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, from + (to - from) * i / 8, 0));
        }
        ptr.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, to, 0));
        settle(500);
    }

    /** The rows of a table of the stand-in that belong to the user of that phone ("customer_id"). */
    public static JSONArray rowsOf(String table, String phone) {
        // Rows belong to the user when their "customer_id" equals that user's profile "id".
        int id = BACKEND.profile(phone).getIntValue("id");
        JSONArray own = new JSONArray();
        for (Object o : BACKEND.rows(table)) {
            if (((JSONObject) o).getIntValue("customer_id") == id) {
                own.add(o);
            }
        }
        return own;
    }

    /**
     * The body of a web page of the stand-in as a WebView asks for it (with the token, when not
     * null); fails unless the URL is the stand-in's and answers 200.
     */
    public static String page(String url, String token) {
        // Other URLs are refused, so this never fetches from any host but BACKEND.
        if (!url.startsWith(BACKEND.getBaseUrl())) {
            throw new AssertionError(url + " is not the stand-in's");
        }
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            if (token != null) {
                // The token is sent unchanged, under the header name "Authentication".
                c.setRequestProperty("Authentication", token);
            }
            if (c.getResponseCode() != 200) {
                throw new AssertionError(url + " answered " + c.getResponseCode());
            }
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new AssertionError(e);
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
        // Matches the whole text exactly, depth first; the first hit in child order wins, and
        // buttons match too as TextViews.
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
