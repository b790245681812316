/*
 * Drives the app's idle, acc, limit and AFR settings pages, checking the text of each value row
 * and the raw bytes of the activity's ecuData image. withImage loads a fresh EcuStandIn memory
 * into that image without Bluetooth. open returns to the main menu from any page and taps a row.
 * set and at write and read single bytes directly. Tapping a value row selects it, turning it blue
 * and the previous one black, and clamps its byte; the page's minus and plus buttons then step
 * only that value. Table-driven tests reuse one app and reopen the page in every case.
 */
package com.example.myapplication5;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.Float_ECU2.R;

import ecu.EcuBluetoothDevice;
import ecu.EcuLink;
import ecu.EcuStandIn;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** The idle (with the start values), acc, limit and AFR pages: menu rows 5 to 8. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EcuBluetoothDevice.class)
public class SettingsPagesTest {
    /**
     * Positions in the main menu list that tapRow opens, one for each page tested here.
     */
    static final int IDLE = 5, ACC = 6, LIMIT = 7, AFR = 8;

    /** The app with the stand-in's image loaded as a read or a file open loads it, on the main menu. */
    static AppDriver withImage() {
        AppDriver app = new AppDriver();
        // This relies on field giving back the activity's own ecuData array, so the copy below
        // changes what the pages read. Only image.length bytes of the 4500-byte memory are copied,
        // and the copy fails if the array is longer.
        byte[] image = app.field("ecuData");
        System.arraycopy(new EcuStandIn().memory, 0, image, 0, image.length);
        // Called by reflection on the activity; it brings the value tables in line with the bytes
        // just copied, before any page opens.
        ReflectionHelpers.callInstanceMethod(app.activity, "populateValueTables");
        return app;
    }

    /** Back to the main menu (the page's nav button) and into menu row {@code row}. */
    static AppDriver open(AppDriver app, int row) {
        // No list view means a settings page is showing, so its nav button bt0001 is pressed
        // first; on the main menu that click is skipped.
        if (app.activity.findViewById(R.id.list) == null) {
            app.click(R.id.bt0001);
        }
        // Returns the driver so a caller can chain a value-row click straight after.
        return app.tapRow(R.id.list, row);
    }

    /**
     * The cast assumes the row's background is a plain ColorDrawable; tests compare the colour
     * with Color.BLUE for the selected row and Color.BLACK for the others.
     */
    static int background(AppDriver app, int id) {
        return ((ColorDrawable) app.view(id).getBackground()).getColor();
    }

    static byte[] image(AppDriver app) {
        return app.field("ecuData");
    }

    /**
     * Masks to 0..255 so high bytes compare as written: a stored 201 reads back as 201, not -55.
     */
    static int at(AppDriver app, int offset) {
        return image(app)[offset] & 0xff;
    }

    /**
     * Writes the image byte only, bypassing the page's clamps and derived bytes; values over 255
     * keep their low 8 bits.
     */
    static void set(AppDriver app, int offset, int value) {
        image(app)[offset] = (byte) value;
    }

    /**
     * Compares the inclusive range from..to against value cast to a byte, so a wrapped value such
     * as (241 + 20) & 0xff = 5 matches what the app stored; the message names the range that
     * failed.
     */
    static void assertFilled(AppDriver app, int from, int to, int value) {
        byte[] expected = new byte[to - from + 1];
        Arrays.fill(expected, (byte) value);
        assertArrayEquals("bytes " + from + ".." + to, expected, Arrays.copyOfRange(image(app), from, to + 1));
    }

    @Test
    public void idlePageShowsTheReadImageAndAStepGoesToTheEcuOnTheNextWrite() {
        // Here the ECU memory is set, not the app's image, so the page values below can only come
        // from the read the app makes over the link.
        EcuStandIn ecu = EcuLink.pair("FLOAT-ECU", "00:11:22:33:44:55");
        ecu.memory[1964] = 60;
        ecu.memory[34] = 50;
        AppDriver app = BluetoothTest.connected(ecu);
        // bta2 starts that read, and 240 ticks leave time for it to finish before any text is
        // checked.
        open(app, IDLE).click(R.id.bta2).ticks(240);
        assertEquals("Idle control: ON_2", app.text(R.id.idel_v1));
        // Idle RPM reads 1100 at raw 60 and, after one plus, 1110 at 61: 10 rpm a step.
        assertEquals("Idle RPM: 1100 rpm", app.text(R.id.idel_v2));
        assertEquals("Idle value: 300", app.text(R.id.idel_v3));
        assertEquals("Idle step: 30", app.text(R.id.idel_v4));
        // Start injection is 100 us a step: raw 50 reads 5000 us and 49 reads 4900 us.
        assertEquals("Start injection: 5000 us", app.text(R.id.start_v1));
        assertEquals("Start fuel: 10", app.text(R.id.start_v2));

        // Tapping the row selects it, and bta5 adds one step to the selected value only.
        app.click(R.id.idel_v2).click(R.id.bta5);
        assertEquals(Color.BLUE, background(app, R.id.idel_v2));
        assertEquals("Idle RPM: 1110 rpm", app.text(R.id.idel_v2));
        // Selecting another row moves the highlight (the old row turns black, the new one blue),
        // and bta4 takes one step off.
        app.click(R.id.start_v1).click(R.id.bta4);
        assertEquals(Color.BLACK, background(app, R.id.idel_v2));
        assertEquals(Color.BLUE, background(app, R.id.start_v1));
        assertEquals("Start injection: 4900 us", app.text(R.id.start_v1));

        // After the long press on bta1 and 450 ticks, the ECU's own memory holds the stepped
        // values.
        app.longClick(R.id.bta1).ticks(450);
        // The transfer carries the derived bytes too: idle rpm 61 puts 61 + 20 = 81 at 1946, 61 +
        // 15 = 76 at 1952 and 61 at 1963, the layout EcuStandIn's idleRpm uses.
        assertEquals(61, ecu.memory[1964]);
        assertEquals(81, ecu.memory[1946]);
        assertEquals(76, ecu.memory[1952]);
        assertEquals(61, ecu.memory[1963]);
        assertEquals(49, ecu.memory[34]);
    }

    @Test
    public void accPageShowsItsValuesAndStepsTheTappedOne() {
        AppDriver app = open(withImage(), ACC);
        // The values come from the image EcuStandIn builds: 20 at 38 is 2000 us and 30 at 2021 is
        // 3000 rpm (100 a step), 5 at 20 shows -5 deg, 110 at 21 shows +10 % and 55 at 171 shows
        // +5 %.
        assertEquals("Acc. injection: 2000 us", app.text(R.id.acc_v1));
        assertEquals("Acc. RPM: 3000 rpm", app.text(R.id.acc_v2));
        assertEquals("Part throttle RPM: 4000 rpm", app.text(R.id.acc_v3));
        assertEquals("Part throttle ignition: -5 deg", app.text(R.id.acc_v4));
        assertEquals("Part throttle fuel: +10 %", app.text(R.id.acc_v5));
        assertEquals("Acc. fuel: +5 %", app.text(R.id.acc_v6));
        assertEquals("Acc. temp:  6", app.text(R.id.acc_v7));
        assertEquals("Acc. mode: 3", app.text(R.id.acc_v11));
        assertEquals("Acc. delay: 250 ms", app.text(R.id.acc_v12));

        // Acc. delay is 10 ms a step, so two pluses take 25 at 56 to 27 and 270 ms.
        app.click(R.id.acc_v12).click(R.id.btd5).click(R.id.btd5);
        assertEquals("Acc. delay: 270 ms", app.text(R.id.acc_v12));
        // Part throttle ignition shows the raw byte negated, so minus takes 5 to 4 and the text to
        // -4 deg.
        app.click(R.id.acc_v4).click(R.id.btd4);
        assertEquals(Color.BLACK, background(app, R.id.acc_v12));
        assertEquals(Color.BLUE, background(app, R.id.acc_v4));
        assertEquals("Part throttle ignition: -4 deg", app.text(R.id.acc_v4));
        // Both bytes keep their changes after the selection has moved on.
        assertEquals(27, at(app, 56));
        assertEquals(4, at(app, 20));
    }

    @Test
    public void limitPageHidesTheCoilTypeUntilItsTitleIsLongPressed() {
        AppDriver app = open(withImage(), LIMIT);
        // The coil type row starts hidden even though its text is already filled in.
        assertEquals(View.INVISIBLE, app.view(R.id.lim_v6).getVisibility());
        assertEquals("RPM limit: 9500 rpm", app.text(R.id.lim_v1));
        assertEquals("Temp limit: 110 'c", app.text(R.id.lim_v2));
        assertEquals("Overheat RPM limit: 4000 rpm", app.text(R.id.lim_v3));
        // The O2 sensor shows its raw byte plus one (1 at offset 2 reads type 2), while the coil
        // type shows the raw 2 at offset 3 as it is; 55 at 180 reads +0.5 afr.
        assertEquals("O2 sensor: type 2", app.text(R.id.lim_v4));
        assertEquals("AFR offset: +0.5 afr", app.text(R.id.lim_v5));
        assertEquals("Ignition coil: type 2", app.text(R.id.lim_v6));
        assertEquals("ABS: ABS", app.text(R.id.lim_v7));
        assertEquals("Model: GDR155-ABS", app.text(R.id.lim_v8));

        // Long-pressing the page title shows the coil row so it can be selected and stepped.
        app.longClick(R.id.lim_menu_page);
        assertEquals(View.VISIBLE, app.view(R.id.lim_v6).getVisibility());
        app.click(R.id.lim_v6).click(R.id.btc5);
        assertEquals(Color.BLUE, background(app, R.id.lim_v6));
        assertEquals("Ignition coil: type 3", app.text(R.id.lim_v6));
        app.click(R.id.lim_v7).click(R.id.btc5);
        assertEquals(Color.BLACK, background(app, R.id.lim_v6));
        assertEquals("ABS: NON ABS", app.text(R.id.lim_v7));
        // Offset 3 keeps the coil type stepped from 2 to 3 after the selection moved to ABS, whose
        // byte went from 0 (ABS) to 1 (NON ABS).
        assertEquals(3, at(app, 3));

        // Each visit hides it again.
        open(app, LIMIT);
        assertEquals(View.INVISIBLE, app.view(R.id.lim_v6).getVisibility());
    }

    @Test
    public void afrPageShowsItsValuesAndStepsTheTappedOne() {
        AppDriver app = open(withImage(), AFR);
        // Closed loop is the high nibble of 77 (0 reads ON), 120 at 52 reads 70 'c, and the
        // targets are tenths of an AFR: 147 at 1389 reads 14.7 and 128 at 1481 reads 12.8.
        assertEquals("Closed loop: ON", app.text(R.id.acc_v1));
        assertEquals("Closed loop temp:  70 'c", app.text(R.id.acc_v2));
        assertEquals("Closed loop delay:  30 'sec", app.text(R.id.acc_v3));
        assertEquals("AFR value:  40", app.text(R.id.acc_v4));
        assertEquals("Target AFR 1:  14.7", app.text(R.id.acc_v5));
        assertEquals("Target AFR 2:  13.5", app.text(R.id.acc_v6));
        assertEquals("Target AFR 3:  12.8", app.text(R.id.acc_v7));

        // Plus on closed loop sets the high nibble to 1, leaving 0x10 at 77.
        app.click(R.id.acc_v1).click(R.id.btaf5);
        assertEquals("Closed loop: OFF", app.text(R.id.acc_v1));
        // Target AFR 2 is the byte at 1412, inside the 1395..1480 run that EcuStandIn fills with
        // 135, so minus leaves 134 and 13.4.
        app.click(R.id.acc_v6).click(R.id.btaf4);
        assertEquals(Color.BLACK, background(app, R.id.acc_v1));
        assertEquals(Color.BLUE, background(app, R.id.acc_v6));
        assertEquals("Target AFR 2:  13.4", app.text(R.id.acc_v6));
        assertEquals(0x10, at(app, 77));
        assertEquals(134, at(app, 1412));
    }

    @Test
    public void aLongPressOnMinusOrPlusRepeatsTheStepUntilRelease() {
        AppDriver app = withImage().fastTicks(20);
        int[][] cases = {
                // row, value, offset, minus, plus
                {IDLE, R.id.idel_v4, 45, R.id.bta4, R.id.bta5},
                {ACC, R.id.acc_v3, 19, R.id.btd4, R.id.btd5},
                {LIMIT, R.id.lim_v2, 7, R.id.btc4, R.id.btc5},
                {AFR, R.id.acc_v2, 52, R.id.btaf4, R.id.btaf5},
        };
        for (int[] c : cases) {
            // Selecting first and then setting 80 keeps the selecting tap's clamp away from the
            // start value; 80..85 lies inside every listed range (the tightest, idle step, tops
            // out at 95), so no bound cuts the counts short.
            open(app, c[0]).click(c[1]);
            set(app, c[2], 80);
            // Held through five ticks, plus steps 80 to 85; the click that ends the hold adds no
            // step of its own.
            app.longClick(c[4]).fastTicks(5).click(c[4]);
            assertEquals("plus held on row " + c[0], 85, at(app, c[2]));
            // With the button released, five more ticks leave 85 unchanged.
            app.fastTicks(5);
            assertEquals("released on row " + c[0], 85, at(app, c[2]));
            // Minus held through three ticks takes 85 to 82, and the five ticks after its release
            // add nothing.
            app.longClick(c[3]).fastTicks(3).click(c[3]).fastTicks(5);
            assertEquals("minus held on row " + c[0], 82, at(app, c[2]));
            // A plain tap still steps once afterwards, so the hold leaves no repeating behind: 82
            // becomes 83.
            app.click(c[4]);
            assertEquals("a tap after release on row " + c[0], 83, at(app, c[2]));
        }
    }

    @Test
    public void aTapClampsTheValueAsItsListenerDoes() {
        AppDriver app = withImage();
        // Each case sets a raw byte and only taps the row, with no minus or plus. The tap can
        // accept a narrower range than the buttons' bounds in the next test: at 2021 minus reaches
        // 15, yet a tap lifts 19 to 20; at 21 minus reaches 25, yet a tap turns 49 into 100.
        int[][] cases = {
                // row, value, offset, raw before the tap, raw after it
                {IDLE, R.id.start_v1, 34, 4, 5}, {IDLE, R.id.start_v1, 34, 161, 160},
                {IDLE, R.id.start_v2, 1984, 64, 65}, {IDLE, R.id.start_v2, 1984, 136, 135},
                {ACC, R.id.acc_v1, 38, 81, 80}, {ACC, R.id.acc_v2, 2021, 19, 20}, {ACC, R.id.acc_v2, 2021, 121, 120},
                {ACC, R.id.acc_v3, 19, 9, 10}, {ACC, R.id.acc_v3, 19, 151, 150}, {ACC, R.id.acc_v4, 20, 101, 100},
                {ACC, R.id.acc_v5, 21, 49, 100}, {ACC, R.id.acc_v5, 21, 176, 100}, {ACC, R.id.acc_v5, 21, 50, 50},
                {ACC, R.id.acc_v6, 171, 39, 50}, {ACC, R.id.acc_v6, 171, 66, 50},
                {ACC, R.id.acc_v7, 273, 43, 50}, {ACC, R.id.acc_v7, 273, 61, 50},
                {ACC, R.id.acc_v11, 29, 19, 18}, {ACC, R.id.acc_v12, 56, 151, 150},
                {LIMIT, R.id.lim_v1, 30, 201, 200}, {LIMIT, R.id.lim_v2, 7, 201, 200}, {LIMIT, R.id.lim_v3, 9, 201, 200},
                {LIMIT, R.id.lim_v4, 2, 13, 0}, {LIMIT, R.id.lim_v5, 180, 101, 50}, {LIMIT, R.id.lim_v6, 3, 13, 0},
                {LIMIT, R.id.lim_v7, 40, 2, 0}, {LIMIT, R.id.lim_v8, 2044, 0x13, 0x10}, {LIMIT, R.id.lim_v8, 2044, 0x12, 0x12},
                {AFR, R.id.acc_v1, 77, 0x35, 0x15}, {AFR, R.id.acc_v2, 52, 69, 70}, {AFR, R.id.acc_v2, 52, 171, 170},
                {AFR, R.id.acc_v3, 54, 251, 250}, {AFR, R.id.acc_v4, 1619, 9, 0}, {AFR, R.id.acc_v4, 1619, 101, 100},
                {AFR, R.id.acc_v5, 1389, 7, 7},
        };
        // Cases run in order on one app; reopening the page each time makes the tap below a fresh
        // selection.
        for (int[] c : cases) {
            open(app, c[0]);
            set(app, c[2], c[3]);
            app.click(c[1]);
            // Out-of-range bytes do not always land on the nearest bound: 49 and 176 at 21 both
            // become 100, 39 and 66 at 171 become 50, 101 at 180 becomes 50, 9 at 1619 becomes 0
            // while 101 becomes 100, 0x35 at 77 keeps its low nibble as 0x15, and 7 at 1389 is
            // left as it is.
            assertEquals("tap on " + c[2] + " holding " + c[3], c[4], at(app, c[2]));
        }
    }

    @Test
    public void minusAndPlusStopAtEachValuesBounds() {
        AppDriver app = withImage();
        // Each case starts one step inside a bound, steps onto it, then steps again and checks
        // that the value stays.
        int[][] cases = {
                // row, value, offset, minus, plus, lowest raw, highest raw
                {IDLE, R.id.idel_v2, 1964, R.id.bta4, R.id.bta5, 4, 251},
                {IDLE, R.id.idel_v4, 45, R.id.bta4, R.id.bta5, 0, 95},
                {IDLE, R.id.start_v1, 34, R.id.bta4, R.id.bta5, 5, 160},
                {IDLE, R.id.start_v2, 1984, R.id.bta4, R.id.bta5, 65, 135},
                {ACC, R.id.acc_v1, 38, R.id.btd4, R.id.btd5, 0, 80},
                {ACC, R.id.acc_v2, 2021, R.id.btd4, R.id.btd5, 15, 120},
                {ACC, R.id.acc_v3, 19, R.id.btd4, R.id.btd5, 10, 150},
                {ACC, R.id.acc_v4, 20, R.id.btd4, R.id.btd5, 0, 100},
                {ACC, R.id.acc_v5, 21, R.id.btd4, R.id.btd5, 25, 175},
                {ACC, R.id.acc_v6, 171, R.id.btd4, R.id.btd5, 40, 65},
                {ACC, R.id.acc_v7, 273, R.id.btd4, R.id.btd5, 44, 60},
                {ACC, R.id.acc_v11, 29, R.id.btd4, R.id.btd5, 0, 18},
                {ACC, R.id.acc_v12, 56, R.id.btd4, R.id.btd5, 5, 150},
                {LIMIT, R.id.lim_v1, 30, R.id.btc4, R.id.btc5, 30, 200},
                {LIMIT, R.id.lim_v2, 7, R.id.btc4, R.id.btc5, 1, 200},
                {LIMIT, R.id.lim_v3, 9, R.id.btc4, R.id.btc5, 5, 200},
                {LIMIT, R.id.lim_v4, 2, R.id.btc4, R.id.btc5, 0, 12},
                {LIMIT, R.id.lim_v5, 180, R.id.btc4, R.id.btc5, 0, 100},
                {LIMIT, R.id.lim_v6, 3, R.id.btc4, R.id.btc5, 0, 12},
                {LIMIT, R.id.lim_v7, 40, R.id.btc4, R.id.btc5, 0, 1},
                {LIMIT, R.id.lim_v8, 2044, R.id.btc4, R.id.btc5, 0, 2},
                {AFR, R.id.acc_v2, 52, R.id.btaf4, R.id.btaf5, 70, 170},
                {AFR, R.id.acc_v3, 54, R.id.btaf4, R.id.btaf5, 0, 250},
                {AFR, R.id.acc_v4, 1619, R.id.btaf4, R.id.btaf5, 10, 100},
        };
        for (int[] c : cases) {
            // The row is selected before its byte is set. A tap clamps some rows to a narrower
            // range than the buttons' (at 2021 it lifts 19 to 20 while minus reaches 15), so
            // setting the byte first could move it before minus runs.
            open(app, c[0]).click(c[1]);
            set(app, c[2], c[5] + 1);
            app.click(c[3]);
            assertEquals("minus to the floor of " + c[2], c[5], at(app, c[2]));
            app.click(c[3]);
            assertEquals("minus at the floor of " + c[2], c[5], at(app, c[2]));
            set(app, c[2], c[6] - 1);
            app.click(c[4]);
            assertEquals("plus to the top of " + c[2], c[6], at(app, c[2]));
            app.click(c[4]);
            assertEquals("plus at the top of " + c[2], c[6], at(app, c[2]));
        }
        // The 16-bit idle value, big-endian at 43/44, runs 4..496.
        open(app, IDLE).click(R.id.idel_v3);
        set(app, 43, 1);
        set(app, 44, 0);
        // Minus across the byte boundary borrows from the high byte: 1,0 (256) becomes 0,255,
        // which reads 255.
        app.click(R.id.bta4);
        assertEquals("Idle value: 255", app.text(R.id.idel_v3));
        assertEquals(0, at(app, 43));
        set(app, 44, 4);
        // 0,4 is the floor of 4, so minus leaves the low byte at 4.
        app.click(R.id.bta4);
        assertEquals(4, at(app, 44));
        set(app, 43, 1);
        set(app, 44, 239);
        // 1,239 is 495; the first plus carries to 1,240 (496) and the second stops there.
        app.click(R.id.bta5).click(R.id.bta5);
        assertEquals("Idle value: 496", app.text(R.id.idel_v3));
        assertEquals(240, at(app, 44));
    }

    @Test
    public void stepsWithTheirOwnRules() {
        AppDriver app = open(withImage(), IDLE);
        // Idle control: the high nibble runs OFF, ON_1..ON_5 and the low nibble stays.
        app.click(R.id.idel_v1);
        set(app, 47, 0x47);
        // 0x47 holds ON_4; the first plus gives ON_5, the second stops, and the low 7 is kept:
        // 0x57.
        app.click(R.id.bta5).click(R.id.bta5);
        assertEquals("Idle control: ON_5", app.text(R.id.idel_v1));
        assertEquals(0x57, at(app, 47));
        set(app, 47, 0x17);
        // From 0x17 (ON_1) the first minus reaches OFF and the second stays there, still keeping
        // the low 7: 0x07.
        app.click(R.id.bta4).click(R.id.bta4);
        assertEquals("Idle control: OFF", app.text(R.id.idel_v1));
        assertEquals(0x07, at(app, 47));

        // The O2 sensor type skips 8 and 9 both ways.
        open(app, LIMIT).click(R.id.lim_v4);
        set(app, 2, 7);
        // Plus from 7 goes straight to 10, shown as type 11 because the row shows the raw byte
        // plus one; minus from 10 returns to 7.
        app.click(R.id.btc5);
        assertEquals(10, at(app, 2));
        assertEquals("O2 sensor: type 11", app.text(R.id.lim_v4));
        app.click(R.id.btc4);
        assertEquals(7, at(app, 2));
        // The model is the low nibble of 2044; the high nibble stays.
        app.click(R.id.lim_v8);
        set(app, 2044, 0x31);
        // 0x31 steps to 0x32 and then stops at model 2, with the high nibble 3 unchanged.
        app.click(R.id.btc5).click(R.id.btc5);
        assertEquals(0x32, at(app, 2044));
        assertEquals("Model: GDR155-R", app.text(R.id.lim_v8));

        // Closed loop: the high nibble of 77 is 0 (ON) or 1 (OFF); the low nibble stays.
        open(app, AFR).click(R.id.acc_v1);
        set(app, 77, 0x05);
        // Only 0 and 1 are allowed in the high nibble, so the second plus keeps 0x15 and minus
        // returns to 0x05.
        app.click(R.id.btaf5).click(R.id.btaf5);
        assertEquals(0x15, at(app, 77));
        app.click(R.id.btaf4);
        assertEquals(0x05, at(app, 77));
        assertEquals("Closed loop: ON", app.text(R.id.acc_v1));
        // Target AFRs cycle OFF (0), 11.6..16.5, OFF (201).
        app.click(R.id.acc_v7);
        set(app, 1481, 0);
        // Plus from 0 (OFF) jumps to 11.6, and minus from there drops straight back to 0 rather
        // than to 11.5; a further minus keeps 0.
        app.click(R.id.btaf5);
        assertEquals("Target AFR 3:  11.6", app.text(R.id.acc_v7));
        app.click(R.id.btaf4);
        assertEquals(0, at(app, 1481));
        assertEquals("Target AFR 3: OFF", app.text(R.id.acc_v7));
        app.click(R.id.btaf4);
        assertEquals(0, at(app, 1481));
        set(app, 1481, 165);
        // Plus from 165 jumps to 201, shown as OFF, and further pluses keep it there; minus from
        // 201 gives 164, not 165.
        app.click(R.id.btaf5);
        assertEquals(201, at(app, 1481));
        assertEquals("Target AFR 3: OFF", app.text(R.id.acc_v7));
        app.click(R.id.btaf5);
        assertEquals(201, at(app, 1481));
        app.click(R.id.btaf4);
        assertEquals(164, at(app, 1481));
    }

    @Test
    public void stepsWriteTheBytesDerivedFromTheValue() {
        AppDriver app = withImage();
        assertEquals(150, at(app, 53));
        // Idle step plus writes the new 31 to 45 and copies it to 46; after two minuses, 46
        // follows down to 29.
        open(app, IDLE).click(R.id.idel_v4).click(R.id.bta5);
        assertEquals(31, at(app, 45));
        assertEquals(31, at(app, 46));
        app.click(R.id.bta4).click(R.id.bta4);
        assertEquals(29, at(app, 46));
        // The row is selected before 240 is set so the tap cannot touch it. Plus gives 241, and
        // each derived byte is 241 plus its offset cut to 8 bits: 241 + 20 = 261 is stored as 5,
        // and 241 + 15 = 256 as 0.
        app.click(R.id.idel_v2);
        set(app, 1964, 240);
        app.click(R.id.bta5);
        assertFilled(app, 1946, 1951, (241 + 20) & 0xff);
        assertEquals((241 + 15) & 0xff, at(app, 1952));
        assertEquals(241 + 3, at(app, 1956));
        assertFilled(app, 1957, 1963, 241);
        // Start fuel steps from 110 to 111, and the same 111 fills 1985..2002.
        app.click(R.id.start_v2).click(R.id.bta5);
        assertFilled(app, 1985, 2002, 111);

        // Acc rpm steps from 30 to 31, and the derived bytes follow accRpm's layout: 31 + 30 = 61
        // at 2003..2008, 31 + 25 = 56 at 2009, 31 + 5 = 36 at 2013 and 31 at 2014..2020.
        open(app, ACC).click(R.id.acc_v2).click(R.id.btd5);
        assertFilled(app, 2003, 2008, 61);
        assertEquals(56, at(app, 2009));
        assertEquals(36, at(app, 2013));
        assertFilled(app, 2014, 2020, 31);

        // Zeroing 31 and 89 first shows that a step of the rpm limit rewrites both as 200,
        // whatever they held.
        open(app, LIMIT).click(R.id.lim_v1);
        set(app, 31, 0);
        set(app, 89, 0);
        app.click(R.id.btc4);
        assertEquals(200, at(app, 31));
        assertEquals(200, at(app, 89));
        // Temp limit steps from 110 to 109, and offset 8 gets 109 - 1 = 108.
        app.click(R.id.lim_v2).click(R.id.btc4);
        assertEquals(108, at(app, 8));

        // AFR value steps from 40 to 41, filling 1620..1623 with 41 and 1624..1641 with 41 - 2 =
        // 39.
        open(app, AFR).click(R.id.acc_v4).click(R.id.btaf5);
        assertFilled(app, 1620, 1623, 41);
        assertFilled(app, 1624, 1641, 39);
        // Target AFR 1 at 1389 goes from 147 to 148 and is copied over 1390..1394.
        app.click(R.id.acc_v5).click(R.id.btaf5);
        assertFilled(app, 1390, 1394, 148);
        // Target AFR 2 at 1412 goes from 135 to 136 and is copied over 1395..1480, on both sides
        // of its own byte.
        app.click(R.id.acc_v6).click(R.id.btaf5);
        assertFilled(app, 1395, 1411, 136);
        assertFilled(app, 1413, 1480, 136);
        // Target AFR 3 at 1481 goes from 128 to 129 and is copied over 1482..1618.
        app.click(R.id.acc_v7).click(R.id.btaf5);
        assertFilled(app, 1482, 1618, 129);
    }
}
