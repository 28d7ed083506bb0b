/*
 * Tests StartActivity's two launch paths, chosen by the launch count stored in the
 * "LanguageSetting" preferences. With no count a two-slide pager shows, whose enter button works
 * only on the last slide and opens FileShowActivity; with a count already stored a splash shows
 * and forwards to FileShowActivity after a delay. Each test builds its own controller, and
 * tearDown destroys it unless the test already did.
 */
package com.BrivaTro.asiftamal.imagetotext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /**
     * Assigned by every test; tearDown reads it, so a test that leaves it null makes tearDown
     * throw NullPointerException.
     */
    private ActivityController<StartActivity> controller;

    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences("LanguageSetting", Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() {
        // Skips a second destroy for leavingTheSplashEarlyForwardsNothing, which destroys its
        // activity itself.
        if (!controller.get().isDestroyed()) {
            controller.destroy();
        }
    }

    @Test
    public void firstLaunchShowsSlidesAndEntersFiles() {
        controller = Robolectric.buildActivity(StartActivity.class).setup();
        StartActivity activity = controller.get();
        ViewPager pager = activity.findViewById(R.id.sliderViewpager);
        LinearLayout dots = activity.findViewById(R.id.dotlayoutidforslide);
        View enter = activity.findViewById(R.id.btnEnter);
        // With no stored count the pager has two slides with one dot each, and enter starts
        // disabled on slide 0.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, dots.getChildCount());
        assertFalse(enter.isEnabled());

        activity.findViewById(R.id.btnGuest).performClick();
        // btnGuest moves to slide 1, which enables enter, and btnback returns to slide 0, which
        // disables it again.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(enter.isEnabled());

        activity.findViewById(R.id.btnback).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertFalse(enter.isEnabled());

        activity.findViewById(R.id.btnGuest).performClick();
        enter.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FileShowActivity.class.getName(), next.getComponent().getClassName());
        // Entering stores count 1 and a nonzero first-launch time.
        assertEquals(1, prefs().getInt("count", 0));
        assertTrue(prefs().getLong("date_firstlaunch", 0) > 0);
    }

    @Test
    public void laterLaunchShowsSplashThenFiles() {
        // A stored count of 1 selects the splash path; the launch must raise the count to 2 and
        // keep the stored first-launch time unchanged.
        prefs().edit().putInt("count", 1).putLong("date_firstlaunch", 1234L).apply();
        controller = Robolectric.buildActivity(StartActivity.class).setup();
        StartActivity activity = controller.get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgDef).getVisibility());
        // Nothing may start before the splash delay has passed.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        // Moving the looper clock 3 seconds runs the delayed forward, so the delay is at most that
        // long.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FileShowActivity.class.getName(), next.getComponent().getClassName());
        // The forward clears the task, so back does not return to the splash.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, next.getFlags());
        assertEquals(2, prefs().getInt("count", 0));
        assertEquals(1234L, prefs().getLong("date_firstlaunch", 0));
    }

    @Test
    public void leavingTheSplashEarlyForwardsNothing() {
        prefs().edit().putInt("count", 1).apply();
        controller = Robolectric.buildActivity(StartActivity.class).setup();
        // Destroying before the 3 seconds pass must cancel the pending forward, so advancing the
        // looper afterwards starts nothing.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(null, shadowOf(controller.get()).getNextStartedActivity());
    }
}
