/*
 * Builds the activity through its whole start-up and then drains the main looper after every
 * action, so handlers and anything they post have finished before a test reads views or private
 * fields. Time only moves when a test asks: ticks advances the paused looper in 50 ms steps with a
 * real sleep before each step, while fastTicks makes one jump with no sleep. Every action returns
 * the driver, so calls chain in the order a user would make them.
 */
package com.example.myapplication5;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/** Starts MainActivity under Robolectric and works its controls as a user would. */
class AppDriver {
    /**
     * Set once in the constructor. Tests reach its private state through field and
     * ReflectionHelpers.
     */
    final MainActivity activity;

    AppDriver() {
        // setup() runs create, start and resume before get() returns. The 20 paced ticks that
        // follow let the tick's start-up work finish before any test acts.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ticks(20);
    }

    /**
     * Runs the app's 50 ms tick n times. The tick sends only when more than 40 ms of wall time
     * have passed since its last send, so each tick waits that long for real.
     */
    AppDriver ticks(int n) {
        for (int i = 0; i < n; i++) {
            try {
                // 42 ms is just over the tick's 40 ms gate, so every step allows one send. The
                // real wait is n × 42 ms, so 30 ticks take about 1.3 s.
                Thread.sleep(42);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            // Moves the paused looper clock forward 50 ms and runs everything due by then,
            // including the tick's next post.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return this;
    }

    /** Runs the tick n times without waiting: no request goes out, counters and timeouts run. */
    AppDriver fastTicks(int n) {
        // One jump of 50·n ms with no sleep, so the tick's wall-clock gate never opens. For
        // example, fastTicks(500) covers 25 s of looper time almost at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50L * n));
        return this;
    }

    /** The view with this id on the page on screen. */
    <T extends View> T view(int id) {
        T view = activity.findViewById(id);
        if (view == null) {
            // Names the missing id's resource entry, so a failure shows which view the page on
            // screen lacks.
            throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id) + " on this page");
        }
        return view;
    }

    AppDriver click(int id) {
        view(id).performClick();
        // Runs whatever the click handler posted, so the next call sees the result.
        shadowOf(Looper.getMainLooper()).idle();
        return this;
    }

    AppDriver longClick(int id) {
        view(id).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        return this;
    }

    AppDriver tapRow(int listId, int position) {
        ListView list = view(listId);
        // position is used both as the child index and as the adapter position. That only agrees
        // while the list shows its rows from the top.
        list.performItemClick(list.getChildAt(position), position, list.getAdapter().getItemId(position));
        shadowOf(Looper.getMainLooper()).idle();
        return this;
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    <T> T field(String name) {
        // The result type is taken from the caller's assignment. A wrong target type fails with a
        // ClassCastException at the call site.
        return ReflectionHelpers.getField(activity, name);
    }
}
