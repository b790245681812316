/*
 * Runs the app as a user would and leaves evidence to look at. It pairs a named device, opens the
 * Bluetooth page, lists the paired devices, taps the first row and then lets 60 paced ticks of
 * polling pass. Afterwards it prints the status line and renders the whole window into a PNG file.
 */
package com.example.myapplication5;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.Float_ECU2.R;

import ecu.EcuBluetoothDevice;
import ecu.EcuLink;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: launches MainActivity under Robolectric as Android would (onCreate, then the 50 ms
 * tick) with the ECU stand-in paired, connects to it from the Bluetooth screen as a user would,
 * prints the status line and writes a picture of the screen to target/screen.png.
 * Run it with: mvn -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = EcuBluetoothDevice.class)
public class AppLauncher {
    @Test
    public void start() throws Exception {
        EcuLink.pair("FLOAT-ECU", "00:11:22:33:44:55");
        AppDriver app = new AppDriver();
        // Long-clicking bt0001 opens the Bluetooth page, bt_button lists the paired devices, and
        // row 0 is the only one paired. The 60 ticks take about 2.5 s of real time.
        app.longClick(R.id.bt0001).click(R.id.bt_button).tapRow(R.id.list_bt, 0).ticks(60);
        MainActivity activity = app.activity;
        View screen = activity.getWindow().getDecorView();
        TextView status = screen.findViewById(R.id.menu_statu);
        // The status view is looked up on the current page and may be absent, so null is printed
        // as a note instead of throwing.
        System.out.println("status line: " + (status == null ? "(no status view on this page)" : status.getText()));
        // Measuring and laying out the decor view at exactly 1080 by 1920 makes it draw at the
        // bitmap's size. The NATIVE graphics mode makes draw produce real pixels.
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative, so it resolves against the working directory, and the target
        // folder must already exist.
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png.getAbsolutePath());
    }
}
