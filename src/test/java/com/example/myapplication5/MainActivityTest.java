/*
 * Starts MainActivity under Robolectric and checks its main menu: the list holds fourteen rows
 * with the menu_str_1 text at row 1, and tapping row 1 swaps in the page holding tab_01c, which
 * was absent before.
 */
package com.example.myapplication5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.Float_ECU2.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Builds and sets up the activity, then lets one simulated second of main-looper work run, so
     * tasks it posts at start have run before any assertion.
     */
    static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    @Test
    public void mainMenuListsFourteenRowsAndOpensTheTappedPage() {
        MainActivity activity = start();
        ListView menu = activity.findViewById(R.id.list);
        assertEquals(14, menu.getAdapter().getCount());
        assertEquals(activity.getString(R.string.menu_str_1), menu.getAdapter().getItem(1));
        assertNull(activity.findViewById(R.id.tab_01c));
        menu.performItemClick(menu.getChildAt(1), 1, 1);
        assertNotNull(activity.findViewById(R.id.tab_01c));
    }
}
