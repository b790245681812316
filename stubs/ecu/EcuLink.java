/*
 * pair sets up the adapter with one bonded device and replaces the static target, so only the last
 * paired address gets answers; attach, reached from EcuBluetoothDevice, polls the socket every 10
 * ms on the main looper and stops for good at the first IOException.
 */
package ecu;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;

import org.robolectric.shadows.ShadowBluetoothDevice;

/**
 * Part of the ECU stand-in: joins EcuStandIn to the app through Robolectric's Bluetooth. It
 * switches the adapter on, pairs a device, and when the app opens that device's socket, moves
 * bytes between the socket and the stand-in every 10 ms on the main looper, so each answer is
 * there before the app's next 50 ms tick.
 */
public final class EcuLink {
    private static String pairedAddress;
    private static EcuStandIn paired;
    /** The socket the app opened last, for tests that look at the link. */
    public static BluetoothSocket lastSocket;

    private EcuLink() {
    }

    /** Switches Bluetooth on and pairs a device with this name and address that the stand-in answers for. */
    public static EcuStandIn pair(String name, String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(name);
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        pairedAddress = address;
        paired = new EcuStandIn();
        return paired;
    }

    static void attach(String address, BluetoothSocket socket) {
        lastSocket = socket;
        if (!address.equals(pairedAddress)) {
            return;
        }
        EcuStandIn ecu = paired;
        InputStream fromApp = shadowOf(socket).getOutputStreamSink();
        OutputStream toApp = shadowOf(socket).getInputStreamFeeder();
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    int count = fromApp.available();
                    if (count > 0) {
                        byte[] data = new byte[count];
                        count = fromApp.read(data);
                        byte[] answers = ecu.receive(data, count);
                        // the app's end holds 1024 bytes; a full pipe drops the answer, as a full UART would
                        if (answers.length > 0 && socket.getInputStream().available() + answers.length <= 1024) {
                            toApp.write(answers);
                        }
                    }
                } catch (IOException closed) {
                    return;
                }
                handler.postDelayed(this, 10);
            }
        }, 10);
    }
}
