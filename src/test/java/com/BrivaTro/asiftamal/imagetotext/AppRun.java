/*
 * Walks the app from its start screen the way a user would and prints the visible text of each
 * screen and of any showing dialog. After the start screen it follows each activity the current
 * screen starts, building it with the starting intent, until none is left or an implicit intent
 * appears. Main-looper idling between steps lets delayed work run before the next started activity
 * is read.
 */
package com.BrivaTro.asiftamal.imagetotext;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Starts the app as a user would, with Robolectric as the host: launches StartActivity, creates
 * the manifest's providers, starts each activity the app asks for and prints what each screen
 * shows. On the first launch it pages to the last slide and taps enter, as a user does.
 * Run it with: mvn -q test -Dtest=AppRun
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

    @Test
    public void run() throws Exception {
        // The Picasso provider is created by hand under its authority before any screen loads
        // images.
        Robolectric.setupContentProvider(PicassoProvider.class,
                "com.BrivaTro.asiftamal.imagetotext.com.squareup.picasso");
        Activity screen = Robolectric.buildActivity(StartActivity.class).setup().get();
        show(screen);
        View enter = screen.findViewById(R.id.btnEnter);
        // The slider shows only on a first launch; otherwise the start screen moves on by itself.
        if (screen.findViewById(R.id.sliderViewpager).isShown()) {
            System.out.println("-- taps next");
            screen.findViewById(R.id.btnGuest).performClick();
            show(screen);
            System.out.println("-- taps enter");
            enter.performClick();
        }
        // Lets work posted with delays of up to three seconds run before the started activities
        // are collected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next;
        while ((next = shadowOf(screen).getNextStartedActivity()) != null) {
            System.out.println("-> starts " + next);
            // An implicit intent has no component and cannot be built as an activity, so the walk
            // stops there.
            if (next.getComponent() == null) {
                break;
            }
            Class<? extends Activity> type =
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // Each activity is built with the intent that started it, and its own delayed work
            // then gets a second.
            screen = Robolectric.buildActivity(type, next).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            show(screen);
        }
    }

    private static void show(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + activity.getTitle());
        print(activity.getWindow().getDecorView(), "  ");
        // Only the newest dialog is printed, and only while it is showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  [dialog]");
            print(dialog.getWindow().getDecorView(), "    ");
        }
    }

    private static void print(View view, String indent) {
        // Hidden views are skipped along with their children; disabled text views are marked.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String state = view.isEnabled() ? "" : " (disabled)";
            System.out.println(indent + view.getClass().getSimpleName() + ": "
                    + ((TextView) view).getText() + state);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}
