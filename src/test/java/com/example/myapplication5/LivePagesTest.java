/*
 * Tests the live pages: run data, GPS speed, DTC codes, ECU info, and the status line with its
 * lamp. Some tests connect to an EcuStandIn and wait with paced ticks until a view shows the
 * expected text. Others skip Bluetooth: feed builds the answer to one poll and runs processPacket
 * on it directly, then fast ticks let the page refresh. Results are read from the run-data grid
 * cells, the DTC list and private text fields.
 */
package com.example.myapplication5;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.Float_ECU2.R;

import ecu.EcuBluetoothDevice;
import ecu.EcuLink;
import ecu.EcuStandIn;

import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = EcuBluetoothDevice.class)
public class LivePagesTest {

    /** Robolectric's LocationManager; Android's refuses the last fix without a location permission. */
    @Implements(LocationManager.class)
    public static class LocationHost extends ShadowLocationManager {
        @Implementation
        protected Location getLastKnownLocation(String provider) {
            Application application = RuntimeEnvironment.getApplication();
            int granted = PackageManager.PERMISSION_GRANTED;
            // Throws only when neither location permission is granted; otherwise Robolectric's
            // last location is returned.
            if (application.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != granted
                    && application.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != granted) {
                throw new SecurityException("no location permission");
            }
            return super.getLastKnownLocation(provider);
        }
    }

    /** The text of run-data grid cell i (row i / 2, column i % 2). */
    static String cell(AppDriver app, int i) {
        TableLayout grid = app.view(R.id.tab_01_run);
        // For example, cell 19 is row 9, column 1.
        return ((TextView) ((TableRow) grid.getChildAt(i / 2)).getChildAt(i % 2)).getText().toString();
    }

    /** Real-paced ticks until the condition holds; the app polls the ECU every 9th tick. */
    static void until(AppDriver app, BooleanSupplier condition) {
        // At most 100 paced ticks, about 4.2 s of real time. The loop stops early once the
        // condition holds, and the assert fails if it never does.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            app.ticks(1);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Hands the app the stand-in's answer to an idle poll of this step, as the tick does when one
     * arrives (blocks at 50: no transfer running, as the Bluetooth screen leaves them).
     */
    static void feed(AppDriver app, EcuStandIn ecu, int step) {
        ReflectionHelpers.setField(app.activity, "readBlock", (byte) 50);
        ReflectionHelpers.setField(app.activity, "writeBlock", (byte) 50);
        // txMode set to the step makes processPacket treat the frame as the answer to that step's
        // poll.
        ReflectionHelpers.setField(app.activity, "txMode", (byte) step);
        // The last byte is 'v' + step + 50; for step 5 that is 'v' + 55.
        byte[] frame = ecu.answer(new byte[]{'f', 't', 'v', (byte) step, 50, 0, 0, (byte) ('v' + step + 50)});
        System.arraycopy(frame, 0, (byte[]) app.field("rxBuffer"), 0, frame.length);
        // The full frame length, so the frame is not rejected as short.
        ReflectionHelpers.setField(app.activity, "rxCount", frame.length);
        ReflectionHelpers.callInstanceMethod(app.activity, "processPacket");
    }

    static int color(View view) {
        // Throws a ClassCastException if the background is anything but a plain colour.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    static String[] rows(AppDriver app) {
        // Each row of the DTC list is a String.
        ListView list = app.field("dtcList");
        String[] rows = new String[list.getAdapter().getCount()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = (String) list.getAdapter().getItem(i);
        }
        return rows;
    }

    static LocationManager gps() {
        Application application = RuntimeEnvironment.getApplication();
        return (LocationManager) application.getSystemService(Context.LOCATION_SERVICE);
    }

    static void fix(float metresPerSecond, long time) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setSpeed(metresPerSecond);
        fix.setTime(time);
        // Delivers the location to every listener that is registered at the time.
        shadowOf(gps()).simulateLocation(fix);
    }

    @Test
    public void runDataShowsTheEngineState() {
        EcuStandIn ecu = EcuLink.pair("FLOAT-ECU", "00:11:22:33:44:55");
        AppDriver app = BluetoothTest.connected(ecu);
        // Menu row 0 opens the run-data page.
        app.tapRow(R.id.list, 0);
        // steps 0, 1 and 5 carry the voltages; a refresh comes every 15 ticks
        until(app, () -> cell(app, 16).equals("Volt 6: 0.75 v") && cell(app, 15).equals("Volt 5: 2.50 v"));
        String[] expected = {"RPM: 1520", "Max RPM: 1520", "TPS:  12 %", "MAP:  45 kpa", "INJ:  2.48 ms",
                "AFR: 14.7", "IGN: 15.0 '", "Count: 3", "Engine temp:   85 'c", "Air temp:   30 'c",
                "Volt 1: 5.12 v", "Volt 2: 4.98 v", "Volt 3: 3.31 v", "Volt 4: 1.40 v", "Pump: 13.2 v",
                "Volt 5: 2.50 v", "Volt 6: 0.75 v", "INJ2: 1.20 ms", "SP: 0 km/h", "Max: 0 km/h"};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], cell(app, i));
        }
        assertEquals("AFR trim: -2", ((TextView) app.field("afrTrimText")).getText().toString());
    }

    @Test
    public void resetClearsTheHeldMaxima() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // Not paired. It only builds the frames that feed hands to the app.
        EcuStandIn ecu = new EcuStandIn();
        AppDriver app = new AppDriver();
        app.tapRow(R.id.list, 0).click(R.id.btgps);
        ecu.rpm = 3000;
        feed(app, ecu, 0);
        // 20 m/s × 3.6 = 72 km/h, and 10 m/s = 36 km/h. The maxima hold 3000 rpm and 72 km/h after
        // the lower values arrive.
        fix(20, 0);
        app.fastTicks(15);
        ecu.rpm = 1500;
        feed(app, ecu, 0);
        fix(10, 0);
        app.fastTicks(15);
        assertEquals("Max RPM: 3000", cell(app, 1));
        assertEquals("Max: 72 km/h", cell(app, 19));

        // After the reset, the next values become the new maxima: 1500 rpm and 36 km/h.
        app.click(R.id.run_button);
        feed(app, ecu, 0);
        app.fastTicks(15);
        assertEquals("Max RPM: 1500", cell(app, 1));
        assertEquals("Max: 36 km/h", cell(app, 19));
    }

    @Test
    @Config(shadows = {EcuBluetoothDevice.class, LocationHost.class})
    public void gpsSpeedFollowsTheFixesUntilTappedOff() {
        AppDriver app = new AppDriver();
        app.tapRow(R.id.list, 0).click(R.id.btgps);
        // With no permission, the first tap asks for fine location, toasts check_gps3 and
        // registers no listener.
        ShadowActivity.PermissionsRequest asked = shadowOf(app.activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
        assertEquals(app.activity.getString(R.string.check_gps3), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(gps()).getLocationUpdateListeners().isEmpty());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        app.click(R.id.btgps);
        // The same request object shows that nothing new was asked. The tap registered one
        // listener and toasted check_gps2.
        assertSame(asked, shadowOf(app.activity).getLastRequestedPermission());
        assertEquals(1, shadowOf(gps()).getLocationUpdateListeners().size());
        assertEquals(app.activity.getString(R.string.check_gps2), ShadowToast.getTextOfLatestToast());
        // 12.5 m/s × 3.6 = 45 km/h.
        fix(12.5f, 1700000000000L);
        app.fastTicks(15);
        assertEquals("SP: 45 km/h", cell(app, 18));
        // The reset button shows the location's time of day.
        assertEquals("Reset max GPS : 06:13:20", app.text(R.id.run_button));
        // the status line is rewritten on the next paced tick
        assertTrue(app.ticks(1).text(R.id.run_statu).contains(" GPS_get "));

        // 31 refreshes without a fix: the page waits and the speed drops to 0
        app.fastTicks(15 * 31);
        assertEquals("SP: 0 km/h", cell(app, 18));
        assertTrue(app.ticks(1).text(R.id.run_statu).contains(" GPS_wait "));

        // A third tap removes the listener, and the status shows GPS_OFF after the next refresh.
        app.click(R.id.btgps);
        assertTrue(shadowOf(gps()).getLocationUpdateListeners().isEmpty());
        app.fastTicks(15);
        assertTrue(app.ticks(1).text(R.id.run_statu).contains(" GPS_OFF "));
    }

    @Test
    public void dtcPageListsTheEcuCodes() {
        EcuStandIn ecu = EcuLink.pair("FLOAT-ECU", "00:11:22:33:44:55");
        AppDriver app = BluetoothTest.connected(ecu);
        // Menu row 9 opens the DTC page.
        app.tapRow(R.id.list, 9);
        until(app, () -> app.text(R.id.dtc_button).equals("DTC:3"));
        assertArrayEquals(new String[]{app.activity.getString(R.string.dtc_15), app.activity.getString(R.string.dtc_13),
                app.activity.getString(R.string.dtc_12)}, rows(app));
        until(app, () -> app.text(R.id.dtc_statu).contains(" - " + app.activity.getString(R.string.dtc_statu_now)));
    }

    @Test
    public void infoPageShowsVersionsWriteCountAndClock() {
        EcuStandIn ecu = EcuLink.pair("FLOAT-ECU", "00:11:22:33:44:55");
        AppDriver app = BluetoothTest.connected(ecu);
        // Menu row 12 opens the info page.
        app.tapRow(R.id.list, 12);
        until(app, () -> app.text(R.id.ecu_wr_count).equals("ECU write count: 9"));
        assertEquals("App version: v4.3", app.text(R.id.info_ver));
        assertEquals("ECU version: 04,012,7", app.text(R.id.ecu_ver));
        assertTrue(app.text(R.id.time_info).matches("\\d{4}_\\d\\d_\\d\\d_\\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void statusLineAndLampsFollowTheLink() {
        EcuStandIn ecu = EcuLink.pair("FLOAT-ECU", "00:11:22:33:44:55");
        AppDriver app = BluetoothTest.connected(ecu);
        View lamp = app.view(R.id.point3);
        // Collects the lamp's colours over paced ticks until three different ones have been seen.
        Set<Integer> colours = new HashSet<>();
        until(app, () -> {
            colours.add(color(lamp));
            return colours.size() == 3;
        });
        assertEquals(Set.of(Color.RED, Color.GREEN, Color.YELLOW), colours);
        assertTrue(app.text(R.id.menu_statu).startsWith(BluetoothTest.status(app, R.string.bt01)));

        app.click(R.id.bt2);
        // While reading, the status line is bt01 and bt07 followed by "5 ".
        until(app, () -> app.text(R.id.menu_statu).startsWith(BluetoothTest.status(app, R.string.bt01, R.string.bt07) + "5 "));
        // the read is cut short here (a full one takes 200 ticks) so that a write may start
        ReflectionHelpers.setField(app.activity, "readBlock", (byte) 50);
        byte[] image = app.field("ecuData");
        // A non-zero byte keeps the write from being refused as an empty image.
        image[0] = 1;
        app.longClick(R.id.bt1);
        until(app, () -> app.text(R.id.menu_statu).startsWith(BluetoothTest.status(app, R.string.bt01, R.string.bt08) + "5 "));

        until(app, () -> color(lamp) == Color.GREEN);
        ecu.silent = true;
        // Silence brings bt03 and then bt05, with the lamp yellow.
        until(app, () -> app.text(R.id.menu_statu).startsWith(BluetoothTest.status(app, R.string.bt03)));
        until(app, () -> app.text(R.id.menu_statu).startsWith(BluetoothTest.status(app, R.string.bt05)));
        assertEquals(Color.YELLOW, color(lamp));

        // Opening the Bluetooth page shows bt02 and turns the lamp red.
        app.longClick(R.id.bt0001);
        until(app, () -> app.text(R.id.bt_statu).startsWith(BluetoothTest.status(app, R.string.bt02)));
        assertEquals(Color.RED, color(lamp));
    }

    @Test
    public void wordsAreSigned16BitWithTheirOffsetsAndRpmDropsItsLastDigit() {
        EcuStandIn ecu = new EcuStandIn();
        AppDriver app = new AppDriver();
        app.tapRow(R.id.list, 0);
        ecu.rpm = 1527;
        // 1527 shows as 1520 with its last digit dropped, which becomes the held maximum.
        feed(app, ecu, 0);
        // 0xFFFE is -2 as a signed 16-bit word, so the max stays 1520. Engine temp 40 shows as
        // -60, ignition 975 as -2.5, injector 42 as 0.42 ms and trim 97 as +3.
        ecu.rpm = 0xFFFE;
        ecu.engineTempPlus100 = 40;
        ecu.airTempPlus100 = 0;
        ecu.ignitionX10Plus1000 = 975;
        ecu.injectorUs = 42;
        ecu.afrTrim = 97;
        feed(app, ecu, 0);
        app.fastTicks(15);
        assertEquals("RPM: 00", cell(app, 0));
        assertEquals("Max RPM: 1520", cell(app, 1));
        assertEquals("Engine temp: -60 'c", cell(app, 8));
        assertEquals("Air temp:     0 'c", cell(app, 9));
        assertEquals("IGN:- 2.5 '", cell(app, 6));
        assertEquals("INJ:  0.42 ms", cell(app, 4));
        assertEquals("AFR trim: +3", ((TextView) app.field("afrTrimText")).getText().toString());
        assertEquals(app.activity.getString(R.string.etc_str) + " -60 'c",
                ((TextView) app.field("mainEtc")).getText().toString());
    }

    @Test
    public void injectorDutyOfNinetyPercentTurnsTheReadoutRed() {
        EcuStandIn ecu = new EcuStandIn();
        AppDriver app = new AppDriver();
        TextView injector = app.view(R.id.menu_inj);
        // At 6000 rpm, injectorUs 18000 and 17800 turn the readout red and 17600 leaves it yellow.
        // At 5 rpm, 18000 stays yellow.
        ecu.rpm = 6000;
        ecu.injectorUs = 18000;
        feed(app, ecu, 0);
        assertEquals(Color.RED, injector.getCurrentTextColor());
        ecu.injectorUs = 17800;
        feed(app, ecu, 0);
        assertEquals(Color.RED, injector.getCurrentTextColor());
        ecu.injectorUs = 17600;
        feed(app, ecu, 0);
        assertEquals(Color.YELLOW, injector.getCurrentTextColor());
        ecu.rpm = 5;
        ecu.injectorUs = 18000;
        feed(app, ecu, 0);
        assertEquals(Color.YELLOW, injector.getCurrentTextColor());
        ecu.rpm = 6000;
        // The second injector readout follows the same rule, and 18000 at 6000 rpm turns it red.
        ecu.injector2Us = 18000;
        feed(app, ecu, 0);
        assertEquals(Color.RED, ((TextView) app.field("fuel2Inj")).getCurrentTextColor());
    }

    @Test
    public void dtcBitsMapToTheirRowsAndAllSetBitsAreCounted() {
        EcuStandIn ecu = new EcuStandIn();
        AppDriver app = new AppDriver();
        app.tapRow(R.id.list, 9);
        // 0x0060 sets bits 5 and 6. Both map to dtc_45, and DTC:2 counts both.
        ecu.dtcMask = 0x0060;
        feed(app, ecu, 5);
        String dtc45 = app.activity.getString(R.string.dtc_45);
        assertArrayEquals(new String[]{dtc45, dtc45}, rows(app));
        assertEquals("DTC:2", app.text(R.id.dtc_button));
        // 0x2500 sets bits 8, 10 and 13. They are counted as DTC:3, but none adds a row.
        ecu.dtcMask = 0x2500;
        feed(app, ecu, 5);
        assertEquals(0, rows(app).length);
        assertEquals("DTC:3", app.text(R.id.dtc_button));
        // 0x529C sets bits 2, 3, 4, 7, 9, 12 and 14: seven rows and DTC:7.
        ecu.dtcMask = 0x529C;
        feed(app, ecu, 5);
        int[] ids = {R.string.dtc_28, R.string.dtc_22, R.string.dtc_31, R.string.dtc_39, R.string.dtc_61,
                R.string.dtc_27, R.string.dtc_34};
        String[] expected = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            expected[i] = app.activity.getString(ids[i]);
        }
        assertArrayEquals(expected, rows(app));
        assertEquals("DTC:7", app.text(R.id.dtc_button));
        // A zero mask empties the list and resets the count to DTC:0.
        ecu.dtcMask = 0;
        feed(app, ecu, 5);
        assertEquals(0, rows(app).length);
        assertEquals("DTC:0", app.text(R.id.dtc_button));
    }
}
