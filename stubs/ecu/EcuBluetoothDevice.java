/*
 * Hands each insecure RFCOMM socket to EcuLink; the uuid is ignored here, while Android resolves
 * it to a service record when connecting.
 */
package ecu;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.util.UUID;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;

/**
 * Part of the ECU stand-in: Robolectric's BluetoothDevice, whose insecure RFCOMM socket is handed
 * to the stand-in paired under the device's address (see EcuLink). It refuses, as Android does,
 * while Bluetooth is off. Register it with
 * {@code @Config(shadows = EcuBluetoothDevice.class)}.
 */
@Implements(BluetoothDevice.class)
public class EcuBluetoothDevice extends ShadowBluetoothDevice {
    @RealObject
    private BluetoothDevice device;

    @Implementation
    protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) throws IOException {
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            throw new IOException("Bluetooth is off");
        }
        // a new socket each time, as Android gives; Robolectric's own method hands out one cached socket
        BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
        EcuLink.attach(device.getAddress(), socket);
        return socket;
    }
}
