/*
 * Drives the fuel, fuel temp, fuel volt and IGN map pages through AppDriver, with
 * EcuBluetoothDevice shadowed so that BluetoothTest.connected can link the app to an EcuStandIn. A
 * page gets its values either by copying EcuStandIn memory into the activity's ecuData and calling
 * populateValueTables, or by a read over the link. Cells are found by numeric view id, touched
 * with MotionEvents built at their screen centres, and read back from their text and background
 * colour, where blue marks a selected cell. Edits are checked on screen and in the ecuData bytes,
 * and after a write in the EcuStandIn memory.
 */
package com.example.myapplication5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.Float_ECU2.R;

import ecu.EcuBluetoothDevice;
import ecu.EcuLink;
import ecu.EcuStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * Fuel (menu 1), fuel temp (2), fuel volt (3) and IGN (4) pages. Cell ids: fuel 1200 + r + 10t, IGN
 * 2200 + r + 10t (r = rpm row, t = TPS column), fuel temp 3200 + k + 15b (k = temperature row, b = TPS
 * band), fuel volt 4200 + r. A phone-sized screen, so that every row of the tables is laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xxhdpi", shadows = EcuBluetoothDevice.class)
public class MapPagesTest {
    /**
     * Row numbers of the main menu list, passed to open and page as the row to tap.
     */
    static final int FUEL = 1, TEMP = 2, VOLT = 3, IGN = 4;

    /** The stand-in's image put into the app as a read or file open would, then the page opened. */
    static AppDriver page(AppDriver app, int menuRow) {
        // field returns the activity's own ecuData array, so the copy changes the image the tables
        // are built from; populateValueTables must run after the copy, or the cells keep their old
        // text.
        byte[] image = app.field("ecuData");
        System.arraycopy(new EcuStandIn().memory, 0, image, 0, EcuStandIn.IMAGE_SIZE);
        ReflectionHelpers.callInstanceMethod(app.activity, "populateValueTables");
        return open(app, menuRow);
    }

    /**
     * bt0001 goes back to the menu first, so a page can be opened from any other page; then the
     * menu row is tapped.
     */
    static AppDriver open(AppDriver app, int menuRow) {
        return app.click(R.id.bt0001).tapRow(R.id.list, menuRow);
    }

    /**
     * The event is always sent to view but placed at the centre of at in screen coordinates; for a
     * move or lift this is how a drag tells the start cell where the finger now is. Idling the
     * main looper after each event runs what the handler posted before the next event arrives.
     */
    static void touch(View view, int action, View at) {
        int[] xy = new int[2];
        at.getLocationOnScreen(xy);
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action,
                xy[0] + at.getWidth() / 2f, xy[1] + at.getHeight() / 2f, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses cell from, moves the finger to the centre of view to and lifts it there. */
    static void drag(AppDriver app, int from, int to) {
        View start = app.view(from);
        touch(start, MotionEvent.ACTION_DOWN, start);
        touch(start, MotionEvent.ACTION_MOVE, app.view(to));
        touch(start, MotionEvent.ACTION_UP, app.view(to));
    }

    static int background(AppDriver app, int id) {
        // Assumes the cell's background is a ColorDrawable; any other drawable makes the cast
        // throw.
        return ((ColorDrawable) app.view(id).getBackground()).getColor();
    }

    /** The indices (id - base) of the blue, that is selected, cells among base .. base + cells - 1. */
    static String selected(AppDriver app, int base, int cells) {
        // Example: with cells 12, 13 and 23 blue the result is "12 13 23"; with none blue it is
        // the empty string, which the tests use to check a cleared selection.
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < cells; i++) {
            if (background(app, base + i) == Color.BLUE) {
                ids.append(ids.length() == 0 ? "" : " ").append(i);
            }
        }
        return ids.toString();
    }

    /**
     * Integer division rounds the half width and half height down.
     */
    static int[] centre(View view) {
        int[] xy = new int[2];
        view.getLocationOnScreen(xy);
        return new int[]{xy[0] + view.getWidth() / 2, xy[1] + view.getHeight() / 2};
    }

    /**
     * Left and top edges count as inside, right and bottom do not, so a marker centre on an edge
     * shared by two cells belongs to one cell only.
     */
    static boolean over(AppDriver app, int marker, int cell) {
        int[] c = centre(app.view(marker));
        int[] xy = new int[2];
        View view = app.view(cell);
        view.getLocationOnScreen(xy);
        return c[0] >= xy[0] && c[0] < xy[0] + view.getWidth() && c[1] >= xy[1] && c[1] < xy[1] + view.getHeight();
    }

    static void set(AppDriver app, int id, String text) {
        ((TextView) app.view(id)).setText(text);
    }

    @Test
    public void eachPageShowsItsTableWithTheValuesReadFromTheEcu() {
        EcuStandIn ecu = EcuLink.pair("FLOAT-ECU", "00:11:22:33:44:55");
        AppDriver app = BluetoothTest.connected(ecu);
        open(app, FUEL);
        // Before any read the fuel cell shows 0; clicking btf2 and running 240 ticks brings in the
        // values read from EcuStandIn, such as 53 at cell 1223, rpm row 3 and TPS column 2.
        assertEquals("0", app.text(1223));
        app.click(R.id.btf2).ticks(240);
        assertEquals("53", app.text(1223));
        assertEquals("89", app.text(1259));
        // 1003 and 1104 are axis labels; 2003 and 2104 on the IGN page show the same 30 and 5000.
        assertEquals("30", app.text(1003));
        assertEquals("5000", app.text(1104));
        open(app, TEMP);
        assertEquals("0", app.text(3200));
        assertEquals("132", app.text(3244));
        assertEquals("80 'c", app.text(3107));
        open(app, VOLT);
        assertEquals("50", app.text(4200));
        assertEquals("0", app.text(4210));
        assertEquals("13.0 'v ", app.text(4107));
        open(app, IGN);
        assertEquals("3", app.text(2223));
        assertEquals("-20", app.text(2200));
        assertEquals("30", app.text(2003));
        assertEquals("5000", app.text(2104));
    }

    @Test
    public void tapSelectsACellDragSelectsARectangleAndTableOrRowLabelTapsClear() {
        AppDriver app = page(new AppDriver(), FUEL);
        int unselected = background(app, 1235);
        // A press and lift on the same cell selects that cell alone.
        drag(app, 1223, 1223);
        assertEquals("23", selected(app, 1200, 60));
        // 1212 to 1235 spans rpm rows 2 to 5 and TPS columns 1 to 3, so the twelve indices r + 10t
        // inside that rectangle are selected, and their text turns white.
        drag(app, 1212, 1235);
        assertEquals("12 13 14 15 22 23 24 25 32 33 34 35", selected(app, 1200, 60));
        assertEquals(Color.WHITE, ((TextView) app.view(1235)).getCurrentTextColor());
        app.click(R.id.tab_01c);
        assertEquals("", selected(app, 1200, 60));
        assertEquals(unselected, background(app, 1235));
        // Dragging from the opposite corner selects the same rectangle.
        drag(app, 1235, 1212);
        assertEquals("12 13 14 15 22 23 24 25 32 33 34 35", selected(app, 1200, 60));
        // A short tap on rpm row label 1102 clears the selection; a long press on a row label
        // selects the axis cell instead.
        app.click(1102);
        assertEquals("", selected(app, 1200, 60));
    }

    @Test
    public void plusAndMinusStepTheSelectionIntoTheImageAndTheNextWriteSendsIt() {
        EcuStandIn ecu = EcuLink.pair("FLOAT-ECU", "00:11:22:33:44:55");
        AppDriver app = page(BluetoothTest.connected(ecu), FUEL);
        byte[] image = app.field("ecuData");
        // Both cells take every step: two pluses and one minus are a net +1, so 1223 goes from 53
        // to 54 and the two image bytes checked hold 54 and 55.
        drag(app, 1223, 1224);
        app.click(R.id.btf5).click(R.id.btf5).click(R.id.btf4);
        assertEquals("54", app.text(1223));
        assertEquals(54, image[290 + 35 * 2 + 3]);
        assertEquals(55, image[290 + 35 * 2 + 4]);
        // A long click starts repeating, three fast ticks step on and the click lets go, leaving
        // 57 in all; three more ticks keep 57, so the repeat has stopped.
        app.longClick(R.id.btf5).fastTicks(3).click(R.id.btf5);
        assertEquals("57", app.text(1223));
        app.fastTicks(3);
        assertEquals("57", app.text(1223));
        // A long click on btf1 and 450 ticks send the edited image, and EcuStandIn memory then
        // holds 57 and 58 at the same offsets.
        app.longClick(R.id.btf1).ticks(450);
        assertEquals(57, ecu.memory[290 + 35 * 2 + 3]);
        assertEquals(58, ecu.memory[290 + 35 * 2 + 4]);
    }

    @Test
    public void cornerLongPressFillsDefaultsTheFillButtonsInterpolateAndARowLabelSelectsTheRpmAxis() {
        AppDriver app = page(new AppDriver(), FUEL);
        byte[] image = app.field("ecuData");
        drag(app, 1211, 1212);
        // A long press on corner 1000 fills the table with its defaults, 50 at cell 1211.
        app.longClick(1000);
        assertEquals("50", app.text(1211));
        assertEquals(50, image[290 + 35 + 2]);
        set(app, 1241, "20");
        // 1211 to 1241 is rpm row 1 across TPS columns 1 to 4; btf6 fills the cells between 50 and
        // 20 in equal steps of 10, giving 40 and 30.
        drag(app, 1211, 1241);
        app.click(R.id.btf6);
        assertEquals("40 30", app.text(1221) + " " + app.text(1231));
        assertEquals(30, image[290 + 35 * 3 + 1]);
        set(app, 1216, "100");
        // 1211 to 1216 is TPS column 1 down rpm rows 1 to 6; btf7 fills from 50 to 100 in five
        // steps of 10, giving 60, 70, 80, 90.
        drag(app, 1211, 1216);
        app.click(R.id.btf7);
        assertEquals("60 70 80 90", app.text(1212) + " " + app.text(1213) + " " + app.text(1214) + " " + app.text(1215));
        assertEquals(80, image[290 + 35 + 4]);

        // A long press on rpm label 1103 selects it, shown blue; two pluses take it to 4200, the
        // IGN page's label 2103 shows the same value, and image[760] holds 42.
        app.longClick(1103);
        assertEquals(Color.BLUE, background(app, 1103));
        app.click(R.id.btf5).click(R.id.btf5);
        assertEquals("4200", app.text(1103));
        assertEquals("4200", open(app, IGN).text(2103));
        assertEquals(42, image[760]);
    }

    @Test
    public void markersFollowTheEngineAndFuelCellsShowTheAfrAveragedThere() {
        EcuStandIn ecu = EcuLink.pair("FLOAT-ECU", "00:11:22:33:44:55");
        // With rpm 4600 and throttleX10 330 the engine's operating point falls in fuel cell 1223.
        ecu.rpm = 4600;
        ecu.throttleX10 = 330;
        AppDriver app = page(BluetoothTest.connected(ecu), FUEL).ticks(30);
        assertTrue(over(app, R.id.f_point, 1223));
        // Cells 1500 + r + 10t carry the AFR text laid over the fuel cell of the same r and t:
        // 1523 shows 14.7 over 1223, while 1522, a cell the engine never visited, stays empty.
        assertEquals("14.7", app.text(1523));
        assertTrue(over(app, 1523, 1223));
        assertEquals("", app.text(1522));
        open(app, TEMP).ticks(10);
        // On the temperature page the marker may sit on either of two neighbouring cells, so
        // either one passes.
        assertTrue(over(app, R.id.f_temp_point, 3205) || over(app, R.id.f_temp_point, 3206));
        open(app, VOLT).ticks(10);
        assertTrue(over(app, R.id.f_volt_point, 4206));
        open(app, IGN).ticks(10);
        assertTrue(over(app, R.id.d_point, 2223));
        // A long click on btf6 blanks the AFR text and a short click brings 14.7 back.
        open(app, FUEL).longClick(R.id.btf6).ticks(10);
        assertEquals("", app.text(1523));
        app.click(R.id.btf6).ticks(10);
        assertEquals("14.7", app.text(1523));
    }

    /** Holds button minus or plus down for n ticks, then lets it go. */
    static AppDriver hold(AppDriver app, int button, int n) {
        // Returns app so that calls can be chained.
        return app.longClick(button).fastTicks(n).click(button);
    }

    @Test
    public void stepsStopAtEachTablesLimitsAndGoBackWithTheirPadsAndTheRpmAxisKeepsItsOrder() {
        AppDriver app = page(new AppDriver().fastTicks(11), FUEL); // the tick repeats held buttons from tick 31
        byte[] image = app.field("ecuData");
        // 80 held steps take fuel cell 1259, rpm row 9 and TPS column 5, up to its top of 160, and
        // every image byte checked holds 160; 170 steps down stop at 0.
        drag(app, 1259, 1259);
        hold(app, R.id.btf5, 80);
        assertEquals("160", app.text(1259));
        assertEquals((byte) 160, image[290 + 35 * 5 + 9]);
        assertEquals((byte) 160, image[290 + 35 * 5 + 10]);
        assertEquals((byte) 160, image[290 + 35 * 6 + 9]);
        assertEquals((byte) 160, image[290 + 35 * 6 + 10]);
        hold(app, R.id.btf4, 170);
        assertEquals("0", app.text(1259));
        app.longClick(1103);
        // Fifteen steps up on rpm label 1103 and thirty down leave the labels around it in
        // ascending order, 5500, 5700, 6000 and then 2000, 2300, 2500.
        hold(app, R.id.btf5, 15);
        assertEquals("5500 5700 6000", app.text(1103) + " " + app.text(1104) + " " + app.text(1105));
        hold(app, R.id.btf4, 30);
        assertEquals("2000 2300 2500", app.text(1101) + " " + app.text(1102) + " " + app.text(1103));
        app.longClick(1110);
        // The last rpm label, 1110, tops out at 17000 and the first, 1101, bottoms out at 500.
        hold(app, R.id.btf5, 80);
        assertEquals("17000", app.text(1110));
        app.longClick(1101);
        hold(app, R.id.btf4, 20);
        assertEquals("500", app.text(1101));
        assertEquals((byte) 172, image[768]);
        assertEquals((byte) 220, image[792]);

        open(app, IGN);
        // Ignition cells stop at 40 and -20, and the checked bytes hold 140 and 80, each 100 above
        // the shown value.
        drag(app, 2259, 2259);
        hold(app, R.id.btg5, 10);
        assertEquals("40", app.text(2259));
        assertEquals((byte) 140, image[793 + 35 * 6 + 10]);
        hold(app, R.id.btg4, 70);
        assertEquals("-20", app.text(2259));
        assertEquals(80, image[793 + 35 * 5 + 9]);

        open(app, TEMP);
        // Temperature cells stop at 150 and -50; the shown 150 is stored as 250.
        drag(app, 3244, 3244);
        hold(app, R.id.bttf5, 20);
        assertEquals("150", app.text(3244));
        assertEquals((byte) 250, image[96 + 19 * 2 + 14]);
        assertEquals((byte) 250, image[96 + 19 * 2 + 18]);
        hold(app, R.id.bttf4, 210);
        assertEquals("-50", app.text(3244));

        open(app, VOLT);
        // Voltage cells stop at 150 and -90, stored as 250 and 10.
        drag(app, 4210, 4210);
        hold(app, R.id.btvf5, 160);
        assertEquals("150", app.text(4210));
        assertEquals((byte) 250, image[221]);
        hold(app, R.id.btvf4, 250);
        assertEquals("-90", app.text(4210));
        assertEquals(10, image[221]);
    }

    @Test
    public void dragsBackPastTheGridEdgeStopAtItsFirstRowAndColumnAndATapClearsThem() {
        AppDriver app = page(new AppDriver(), FUEL);
        // Dragging to corner 1000, off the grid, clamps the rectangle at rpm row 0 and TPS column
        // 0, selecting rows 0 to 5 across columns 0 to 3.
        drag(app, 1235, 1000);
        assertEquals("0 1 2 3 4 5 10 11 12 13 14 15 20 21 22 23 24 25 30 31 32 33 34 35", selected(app, 1200, 60));
        open(app, IGN);
        // On the other pages the same clamp applies, and tab_01d, temperature label 3101 and
        // tab_volt each clear the selection.
        drag(app, 2212, 2000);
        assertEquals("0 1 2 10 11 12", selected(app, 2200, 60));
        app.click(R.id.tab_01d);
        assertEquals("", selected(app, 2200, 60));
        open(app, TEMP);
        drag(app, 3216, 3000);
        assertEquals("0 1 15 16", selected(app, 3200, 45));
        app.click(3101);
        assertEquals("", selected(app, 3200, 45));
        open(app, VOLT);
        drag(app, 4203, 4000);
        assertEquals("0 1 2 3", selected(app, 4200, 11));
        app.click(R.id.tab_volt);
        assertEquals("", selected(app, 4200, 11));
    }

    @Test
    public void fillButtonsOfEachTableInterpolateBetweenTheEndCells() {
        AppDriver app = page(new AppDriver(), IGN);
        byte[] image = app.field("ecuData");
        set(app, 2211, "-20");
        set(app, 2241, "10");
        // -20 to 10 across TPS columns 1 to 4 fills -10 and 0, and the checked byte holds 90 for
        // -10.
        drag(app, 2211, 2241);
        app.click(R.id.btg6);
        assertEquals("-10 0", app.text(2221) + " " + app.text(2231));
        assertEquals(90, image[793 + 35 * 2 + 1]);
        set(app, 2216, "-15");
        // -20 to -15 over five steps of 1 fills -19 to -16.
        drag(app, 2211, 2216);
        app.click(R.id.btg7);
        assertEquals("-19 -18 -17 -16", app.text(2212) + " " + app.text(2213) + " " + app.text(2214) + " " + app.text(2215));

        open(app, TEMP);
        set(app, 3201, "0");
        set(app, 3231, "101");
        // 0 and 101 at the ends of a three-cell run give a middle of 50.5, shown as 50 and stored
        // as 150.
        drag(app, 3201, 3231);
        app.click(R.id.bttf6);
        assertEquals("50", app.text(3216));
        assertEquals((byte) 150, image[96 + 19 + 1]);
        set(app, 3205, "40");
        drag(app, 3201, 3205);
        app.click(R.id.bttf7);
        assertEquals("10 20 30", app.text(3202) + " " + app.text(3203) + " " + app.text(3204));

        open(app, VOLT);
        set(app, 4201, "0");
        set(app, 4205, "-40");
        // 0 to -40 over four steps fills -10, -20 and -30; the checked byte holds 90 for -10.
        drag(app, 4201, 4205);
        app.click(R.id.btvf7);
        assertEquals("-10 -20 -30", app.text(4202) + " " + app.text(4203) + " " + app.text(4204));
        assertEquals(90, image[213]);
    }

    @Test
    public void theLearnedAfrIsTheMeanOfTheLastFiveSamplesOfTheCell() {
        AppDriver app = page(new AppDriver(), FUEL);
        // Each sample is set in measuredAfr and pushed by updateCellLabels, as a live reading
        // would be, into the current cell 1200, whose text is 1500: 140 and 141 give a mean of
        // 140.5, shown as 14.0, and after five 150s the older samples have dropped out, leaving
        // 15.0.
        for (int afr : new int[]{140, 141, 150, 150, 150, 150, 150}) {
            ReflectionHelpers.setField(app.activity, "measuredAfr", afr);
            ReflectionHelpers.callInstanceMethod(app.activity, "updateCellLabels");
            if (afr == 141) {
                assertEquals("14.0", app.text(1500));
            }
        }
        assertEquals("15.0", app.text(1500));
    }
}
