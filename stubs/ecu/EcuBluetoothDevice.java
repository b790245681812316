package ecu;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.util.UUID;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothDevice;

/**
 * Part of the ECU stand-in: Robolectric's BluetoothDevice, whose insecure RFCOMM socket is handed
 * to the stand-in paired under the device's address (see EcuLink). Register it with
 * {@code @Config(shadows = EcuBluetoothDevice.class)}.
 */
@Implements(BluetoothDevice.class)
public class EcuBluetoothDevice extends ShadowBluetoothDevice {
    @RealObject
    private BluetoothDevice device;

    @Implementation
    protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) throws IOException {
        BluetoothSocket socket = createRfcommSocketToServiceRecord(uuid);
        EcuLink.attach(device.getAddress(), socket);
        return socket;
    }
}
