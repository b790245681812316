/*
 * Covers moving between MainActivity's screens and its system interactions: the language dialog
 * and the one restart it causes, the back key and the buttons that return to the menu, the exit
 * question, the instructions view, the Bluetooth enable request and the start-up permission
 * dialogs. The static helpers send a back key, press a button of the latest AlertDialog or launch
 * the activity from an intent, each idling the main looper so queued work has run before the
 * assertions. EcuLink.lastSocket shows whether the app has closed its link.
 */
package com.example.myapplication5;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.Float_ECU2.R;

import ecu.EcuBluetoothDevice;
import ecu.EcuLink;
import ecu.EcuStandIn;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = EcuBluetoothDevice.class)
public class NavigationTest {
    /**
     * A full press, down then up, as a real key gives; idling then runs whatever the handler
     * posted.
     */
    static void backKey(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Acts on the most recent AlertDialog only, so it must come after the dialog it answers is
     * shown.
     */
    static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity as Android would for this intent and runs its ticks past the language check. */
    static MainActivity launch(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    /**
     * Text of menu row 1, which tells which language the resources are in.
     */
    static Object menuRow1(Activity activity) {
        return ((ListView) activity.findViewById(R.id.list)).getAdapter().getItem(1);
    }

    @Test
    public void languageChoiceClosesTheLinkAndRestartsOnceInThatLanguageWhichHoldsAtTheNextLaunch() {
        AppDriver app = BluetoothTest.connected(EcuLink.pair("FLOAT-ECU", "00:11:22:33:44:55"));
        BluetoothSocket socket = EcuLink.lastSocket;
        assertTrue(socket.isConnected());
        // Menu row 11 lists two languages; choosing item 1 closes the socket, stores 1 under
        // "Language", and starts MainActivity again with FLAG_ACTIVITY_CLEAR_TOP as its only flag.
        app.tapRow(R.id.list, 11);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertArrayEquals(new CharSequence[]{"English", "中文"}, shadowOf(dialog).getItems());
        shadowOf(dialog).clickOnItem(1);
        assertFalse(socket.isConnected());
        assertEquals(1, app.activity.getSharedPreferences("Language", Activity.MODE_PRIVATE).getInt("Language", 0));

        Intent restart = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, restart.getFlags());
        // Launched from that intent, row 1 is in the chosen language and no further activity
        // starts, so the restart happens just once.
        MainActivity restarted = launch(restart);
        assertEquals("供油表", menuRow1(restarted));
        assertNull(shadowOf(restarted).getNextStartedActivity());

        // the next launch is a new process: its resources start in the device's language again
        RuntimeEnvironment.setQualifiers("en");
        MainActivity next = launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // Even with resources back in English, the stored choice brings the chosen language back
        // without another restart.
        assertEquals("供油表", menuRow1(next));
        assertNull(shadowOf(next).getNextStartedActivity());
    }

    @Test
    public void backKeyNavButtonAndRpmLabelStepBackAndTheMenuAsksBeforeExiting() {
        AppDriver app = BluetoothTest.connected(EcuLink.pair("FLOAT-ECU", "00:11:22:33:44:55"));
        BluetoothSocket socket = EcuLink.lastSocket;
        // Row 10 opens a page whose open_web button shows a web view; each back key steps up one
        // level: web view, that page, then the menu.
        app.tapRow(R.id.list, 10).click(R.id.open_web);
        assertNotNull(app.activity.findViewById(R.id.webview));
        backKey(app.activity);
        assertNotNull(app.activity.findViewById(R.id.open_web));
        backKey(app.activity);
        assertNotNull(app.activity.findViewById(R.id.list));

        // From the fuel page both bt0001 and menu_rpm_lab return to the menu.
        app.tapRow(R.id.list, 1).click(R.id.bt0001);
        assertNotNull(app.activity.findViewById(R.id.list));
        app.tapRow(R.id.list, 1).click(R.id.menu_rpm_lab);
        assertNotNull(app.activity.findViewById(R.id.list));

        // Back on the menu asks first: No keeps the activity and its link, Yes finishes it and
        // closes the socket.
        backKey(app.activity);
        assertEquals("Do you want to exit?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        press(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(app.activity.isFinishing());
        assertTrue(socket.isConnected());
        backKey(app.activity);
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(app.activity.isFinishing());
        assertFalse(socket.isConnected());
    }

    @Test
    public void instructionsShowTheirPageAndBackReturnsToTheMenu() {
        AppDriver app = new AppDriver();
        // Row 13 makes instructionsView the first child of the content view.
        app.tapRow(R.id.list, 13);
        ViewGroup content = app.activity.findViewById(android.R.id.content);
        assertSame(app.field("instructionsView"), content.getChildAt(0));
        backKey(app.activity);
        assertNotNull(app.activity.findViewById(R.id.list));
    }

    @Test
    public void bluetoothScreenAsksToTurnBluetoothOnAndTheAnswerResetsTheTransfer() {
        AppDriver app = new AppDriver();
        // With Bluetooth off, a long click on bt0001 asks to enable it with request code 0.
        app.longClick(R.id.bt0001);
        ShadowActivity.IntentForResult request = shadowOf(app.activity).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.intent.getAction());
        assertEquals(0, request.requestCode);

        // a transfer under way when the answer comes: a refusal leaves it, a yes resets it
        ReflectionHelpers.setField(app.activity, "readBlock", (byte) 7);
        ReflectionHelpers.setField(app.activity, "readRequest", (byte) 1);
        // A cancelled answer leaves readBlock at 7; once the adapter is on, RESULT_OK sets
        // readBlock to 50 and readRequest to 0.
        shadowOf(app.activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals((byte) 7, (byte) app.field("readBlock"));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app.activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertEquals((byte) 50, (byte) app.field("readBlock"));
        assertEquals((byte) 0, (byte) app.field("readRequest"));

        // With Bluetooth now on, the same long click starts no request.
        backKey(app.activity);
        app.longClick(R.id.bt0001);
        assertNull(shadowOf(app.activity).getNextStartedActivityForResult());
    }

    @Test
    public void startUpDialogsExplainAndRequestLocationThenStorageOnceEach() {
        AppDriver app = new AppDriver();
        // After three ticks a dialog explains the location need; its OK leads to a request for
        // ACCESS_FINE_LOCATION with code 1001 on the next tick, then a storage explanation, and
        // WRITE_EXTERNAL_STORAGE is the second permission asked.
        app.fastTicks(3);
        assertEquals(app.activity.getString(R.string.bt_list_scan11) + "\n" + app.activity.getString(R.string.bt_list_scan13),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        press(AlertDialog.BUTTON_POSITIVE);
        app.fastTicks(1);
        ShadowActivity.PermissionsRequest asked = shadowOf(app.activity).getLastRequestedPermission();
        assertEquals(1001, asked.requestCode);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
        assertEquals(app.activity.getString(R.string.bt_list_scan15),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        press(AlertDialog.BUTTON_POSITIVE);
        app.fastTicks(1);
        asked = shadowOf(app.activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[1]);
        // Forty more ticks show no new dialog, leaving two in all, one for each permission.
        app.fastTicks(40);
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }
}
