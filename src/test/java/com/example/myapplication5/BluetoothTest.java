/*
 * Tests the Bluetooth paths end to end: listing and scanning devices, connecting, reading and
 * writing the ECU image, losing the link and rejecting bad frames. Each test pairs an EcuStandIn
 * through EcuLink and drives the activity through AppDriver. It then checks the counters and
 * memory the EcuStandIn keeps and the activity's private fields. BreakableSocket shares one static
 * flag, which the test that installs it resets first.
 */
package com.example.myapplication5;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.widget.ListView;

import com.Float_ECU2.R;

import ecu.EcuBluetoothDevice;
import ecu.EcuLink;
import ecu.EcuStandIn;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = EcuBluetoothDevice.class)
public class BluetoothTest {
    /**
     * The number of image bytes compared between the app and the ECU, BLOCKS × BLOCK_SIZE.
     */
    static final int IMAGE = EcuStandIn.BLOCKS * EcuStandIn.BLOCK_SIZE;

    /** Robolectric's socket; once the link is broken, its input throws as Android's does. */
    @Implements(BluetoothSocket.class)
    public static class BreakableSocket extends ShadowBluetoothSocket {
        /**
         * Static, so it outlives a single test in the same class loader. The test that uses it
         * therefore clears it before connecting.
         */
        static boolean broken;

        @Implementation
        protected InputStream getInputStream() {
            // Once broken, both read and available throw, so the app fails whichever one it calls
            // first.
            return !broken ? super.getInputStream() : new InputStream() {
                @Override
                public int read() throws IOException {
                    throw new IOException("link broken");
                }

                @Override
                public int available() throws IOException {
                    throw new IOException("link broken");
                }
            };
        }
    }

    /** Pairs the stand-in, lists the paired devices on the Bluetooth screen and connects to it. */
    static AppDriver connected(EcuStandIn ecu) {
        AppDriver app = new AppDriver();
        // The 30 paced ticks give the new link time to poll, and framesAnswered > 0 proves at
        // least one frame got an answer.
        app.longClick(R.id.bt0001).click(R.id.bt_button).tapRow(R.id.list_bt, 0).ticks(30);
        assertTrue(ecu.framesAnswered > 0);
        return app;
    }

    static String status(AppDriver app, int... parts) {
        // Builds the expected prefix: status_str followed by each part's text in order. Callers
        // compare with startsWith because the live line carries more text after it.
        StringBuilder text = new StringBuilder(app.activity.getString(R.string.status_str));
        for (int part : parts) {
            text.append(app.activity.getString(part));
        }
        return text.toString();
    }

    @Test
    public void bluetoothScreenListsPairedDevices() {
        EcuLink.pair("FLOAT-ECU", "00:11:22:33:44:55");
        AppDriver app = new AppDriver();
        app.longClick(R.id.bt0001);
        assertNotNull(app.activity.findViewById(R.id.list_bt));
        app.click(R.id.bt_button);
        ListView list = app.view(R.id.list_bt);
        assertEquals(1, list.getAdapter().getCount());
        // A single paired device appears as its 1-based index, a colon and its name.
        assertEquals("1: FLOAT-ECU", list.getAdapter().getItem(0));
    }

    @Test
    public void scanListsFoundDevicesAndEndsAfterItsCountdown() {
        EcuLink.pair("FLOAT-ECU", "00:11:22:33:44:55");
        Application application = RuntimeEnvironment.getApplication();
        // The location grants are made before the activity is built, and the test then expects
        // discovery to be running after bt_button2.
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        AppDriver app = new AppDriver();
        app.longClick(R.id.bt0001).click(R.id.bt_button2);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        assertTrue(adapter.isDiscovering());
        BluetoothDevice found = ShadowBluetoothDevice.newInstance("00:11:22:33:44:66");
        shadowOf(found).setName("FLOAT-2");
        // EXTRA_RSSI is put as a short to match the type Android uses for that extra.
        application.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, found).putExtra(BluetoothDevice.EXTRA_RSSI, (short) -50));
        // One paced tick lets the found device reach the list adapter.
        app.ticks(1);
        ListView list = app.view(R.id.list_bt);
        assertEquals("1: FLOAT-2  ( ECU on-line )\n <RSSI:-50 >", list.getAdapter().getItem(0));
        // 500 fast ticks are 25 s of looper time. That is past the scan countdown, and no real
        // wait is needed.
        app.fastTicks(500);
        assertFalse(adapter.isDiscovering());
    }

    @Test
    public void connectReturnsToTheMainPageAndPolls() {
        EcuStandIn ecu = EcuLink.pair("FLOAT-ECU", "00:11:22:33:44:55");
        AppDriver app = connected(ecu);
        assertNotNull(app.activity.findViewById(R.id.list));
        assertTrue(app.text(R.id.menu_statu).startsWith(status(app, R.string.bt01)));
        // Taking the count first means an increase proves that polling goes on after the connect.
        int before = ecu.framesAnswered;
        app.ticks(20);
        assertTrue(ecu.framesAnswered > before);
    }

    @Test
    public void readThenWriteTheEcuImage() {
        EcuStandIn ecu = EcuLink.pair("FLOAT-ECU", "00:11:22:33:44:55");
        AppDriver app = connected(ecu);
        // bt2 starts the read, and the 240 paced ticks take about 10 s of real time.
        app.click(R.id.bt2).ticks(240);
        byte[] image = app.field("ecuData");
        assertArrayEquals(Arrays.copyOf(ecu.memory, IMAGE), Arrays.copyOf(image, IMAGE));

        // The field is the app's own array, so these edits are what the write that follows sends.
        image[300] = 77;
        image[2000] = 12;
        app.longClick(R.id.bt1).ticks(450);
        assertEquals(77, ecu.memory[300]);
        assertEquals(12, ecu.memory[2000]);
        // writeCount starts at 9 (the refused-write test leaves it there), so 10 means exactly one
        // completed write.
        assertEquals(10, ecu.writeCount);
        // Both block fields back at 50 show that no transfer is running.
        assertEquals((byte) 50, (byte) app.field("writeBlock"));
        assertEquals((byte) 50, (byte) app.field("readBlock"));
    }

    @Test
    public void writeIsRefusedWhileTheImageIsEmpty() {
        EcuStandIn ecu = EcuLink.pair("FLOAT-ECU", "00:11:22:33:44:55");
        AppDriver app = connected(ecu);
        // The image is still all zeros, so writeRequest stays 0, the block stays at 50 and the
        // ECU's count stays at 9.
        app.longClick(R.id.bt1).ticks(20);
        assertEquals((byte) 0, (byte) app.field("writeRequest"));
        assertEquals((byte) 50, (byte) app.field("writeBlock"));
        assertEquals(9, ecu.writeCount);
    }

    @Test
    public void silenceLosesTheLinkAndAReconnectPollsAgain() {
        EcuStandIn ecu = EcuLink.pair("FLOAT-ECU", "00:11:22:33:44:55");
        AppDriver app = connected(ecu);
        // The ECU stops answering. 45 paced ticks bring the bt03 status, and 10 more bring bt05.
        ecu.silent = true;
        app.ticks(45);
        assertTrue(app.text(R.id.menu_statu).startsWith(status(app, R.string.bt03)));
        app.ticks(10);
        assertTrue(app.text(R.id.menu_statu).startsWith(status(app, R.string.bt05)));

        ecu.silent = false;
        // Kept so the test can check that the reconnect opens a new socket instead of reusing the
        // lost one.
        Object lostSocket = app.field("btSocket");
        app.longClick(R.id.bt0001);
        // Opening the Bluetooth page sets stopRequested to 1.
        assertEquals((byte) 1, (byte) app.field("stopRequested"));
        assertNotNull(app.activity.findViewById(R.id.list_bt));
        int before = ecu.framesAnswered;
        app.click(R.id.bt_button).tapRow(R.id.list_bt, 0).ticks(30);
        assertNotSame(lostSocket, app.field("btSocket"));
        assertEquals((byte) 0, (byte) app.field("linkLost"));
        assertTrue(ecu.framesAnswered > before);
        assertTrue(app.text(R.id.menu_statu).startsWith(status(app, R.string.bt01)));
    }

    @Test
    @Config(shadows = {EcuBluetoothDevice.class, BreakableSocket.class})
    public void aBrokenSocketLosesTheLinkAsSilenceDoes() {
        // Cleared because the static flag may still be set from an earlier test.
        BreakableSocket.broken = false;
        EcuStandIn ecu = EcuLink.pair("FLOAT-ECU", "00:11:22:33:44:55");
        AppDriver app = connected(ecu);
        BreakableSocket.broken = true;
        // 55 ticks matches the 45 + 10 that silence needs to reach bt05.
        app.ticks(55);
        assertEquals((byte) 1, (byte) app.field("linkLost"));
        assertTrue(app.text(R.id.menu_statu).startsWith(status(app, R.string.bt05)));
    }

    @Test
    public void framesWithABadChecksumOrLengthChangeNothingAndTheBlockIsAskedAgain() {
        EcuStandIn ecu = EcuLink.pair("FLOAT-ECU", "00:11:22:33:44:55");
        AppDriver app = connected(ecu);
        // With every checksum bad, the read never gets past its first block. readRequest stays 1,
        // image[0] stays 0 and readFailCount climbs past 1 as the block is asked again.
        ecu.badChecksum = true;
        app.click(R.id.bt2).ticks(40);
        byte[] image = app.field("ecuData");
        assertEquals((byte) 50, (byte) app.field("readBlock"));
        assertEquals((byte) 1, (byte) app.field("readRequest"));
        assertEquals(0, image[0]);
        assertTrue((byte) app.field("readFailCount") > 1);

        ecu.badChecksum = false;
        // The request frame is 'f','t','v', step 0, block 50, two zero bytes, then 'v' + step +
        // block as its last byte.
        byte[] frame = ecu.answer(new byte[]{'f', 't', 'v', 0, 50, 0, 0, (byte) ('v' + 50)});
        byte[] rx = app.field("rxBuffer");
        System.arraycopy(frame, 0, rx, 0, frame.length);
        // One byte short of the answer, processPacket changes nothing and readBlock stays at 50.
        ReflectionHelpers.setField(app.activity, "rxCount", frame.length - 1);
        ReflectionHelpers.callInstanceMethod(app.activity, "processPacket");
        assertEquals((byte) 50, (byte) app.field("readBlock"));
        // With the full length the same frame is accepted and readBlock becomes 0.
        ReflectionHelpers.setField(app.activity, "rxCount", frame.length);
        ReflectionHelpers.callInstanceMethod(app.activity, "processPacket");
        assertEquals((byte) 0, (byte) app.field("readBlock"));
    }
}
