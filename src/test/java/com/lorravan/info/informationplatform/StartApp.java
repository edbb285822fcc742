package com.lorravan.info.informationplatform;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorravan.info.informationplatform.ui.act.SkipActivity;
import com.lorravan.info.informationplatform.ui.act.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app: launches the launcher, SkipActivity, with the app's own MyApplication, lets its requests
 * finish, follows the screens it opens and prints the one it lands on with its visible texts.
 * Run it with: mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 * It starts the backend stand-in first (stubs/server), which points the app at itself.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        System.out.println("== Backend stand-in: " + AppRun.BACKEND.getBaseUrl());
        // setup() takes the launcher through create, start and resume, as a launch would.
        Activity shown = Robolectric.buildActivity(SkipActivity.class).setup().get();
        // At most 8 screen changes, so screens that keep starting one another still end the run.
        for (int step = 0; step < 8; step++) {
            Activity next = AppRun.next(3000);
            // WelcomeActivity starts nothing on its own, so when nothing follows it, its button is
            // tapped.
            if (next == null && shown instanceof WelcomeActivity) {
                // a first start: the welcome page waits for its button, as a person taps it
                System.out.println("== Screen: WelcomeActivity (first start), tapping its button");
                shown.findViewById(R.id.btn_enter_welcome).performClick();
                next = AppRun.next(3000);
            }
            if (next == null) {
                break;
            }
            shown = next;
        }
        // Lets the last screen's requests finish before its texts are printed.
        AppRun.settle(2000);
        System.out.println("== Screen: " + shown.getClass().getSimpleName());
        print(shown.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A hidden group hides its children too, so the walk stops there.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Blank texts are left out of the listing.
            if (text != null && text.toString().trim().length() > 0) {
                System.out.println("   " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
