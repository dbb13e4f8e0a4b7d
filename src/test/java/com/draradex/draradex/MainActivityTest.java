/*
 * Checks the tab wiring. Launch shows Schedule in the container, the program and schedule tabs
 * swap the container's fragment, and the live tab starts Streaming as a new activity instead.
 */
package com.draradex.draradex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.draradex.draradex.Schedule.Schedule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launchShowsScheduleAndTabsSwitchScreens() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Fragment transactions commit on the main looper, so each tab click is followed by an
        // idle before the container is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof Schedule);

        activity.findViewById(R.id.programButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof Settings);

        activity.findViewById(R.id.scheduleButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof Schedule);

        // No idle is needed here because the started intent is recorded as soon as startActivity
        // is called.
        activity.findViewById(R.id.liveButton).performClick();
        assertEquals(Streaming.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
