package com.example.myapplication5;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.Float_ECU2.R;

public class MainActivity<LeDeviceListAdapter> extends AppCompatActivity {

    private LocationManager locationManager;
    private float gpsSpeed;
    private int gpsMode;
    private int gpsPollCount;
    // digits of the value being formatted, from the leading one down
    private int leadDigit;
    private String bgDownload;
    private int secondDigit;
    private int thirdDigit;
    private int fourthDigit;
    private TextView panelOneFirstView;
    private int speedKmh;
    private TextView panelOneSecondView;
    private int maxSpeedKmh;
    private TextView panelOneThirdView;
    private int maxCycleCount;
    private TextView panelOneFourthView;
    private int cycleCount;
    private int runValue;
    private int improveHour;
    private int fourthValue;
    private TextView afrTrimView;
    private int fifthValue;
    private int dutyCycle;
    private int run9Value;
    private int angleValue;
    private int run8Temperature;
    private TextView panelThreeFirstView;
    private int checksum;
    private TextView panelThreeSecondView;
    private int afrValue;
    private int mapValue;
    private int run13Voltage;
    private int run14Voltage;
    private int run15Voltage;
    private int run11Voltage;
    private TextView auxiliaryView;
    private int run12Voltage;
    private int run16Voltage;
    private TextView secondaryView;
    private TextView panelTwoFirstView;
    private TextView FuelVal;
    private TextView panelTwoSecondView;
    private TextView panelTwoThirdView;
    private TextView panelTwoFourthView;
    private TextView panelTwoFifthView;
    private int BlockID;
    private TextView panelTwoSixthView;
    private TextView panelTwoSeventhView;
    private TextView panelTwoEighthView;
    public int stateCounter;
    private TextView Lab01;
    public byte flagW;
    public byte byteW0;
    public byte flagX;
    public int counterY;
    public int counterZ;
    /**
     * This is also scratch; each block below overwrites it before use.
     */
    public int tempValue = 0;
    private TextView[] firstMaxViews;
    private TextView[] secondMaxViews;
    private TextView[] thirdMaxViews;
    private TextView[] runLabels;
    private String gpsStatus;
    private float[] gpsSamples;

    /**
     * This also resets the two panel-three views, as resetPanelThreeColors does.
     */
    public void resetPanelOneColors() {
        panelOneFirstView.setBackgroundColor(Color.BLACK);
        panelOneFirstView.setTextColor(Color.WHITE);
        panelOneSecondView.setBackgroundColor(Color.BLACK);
        panelOneSecondView.setTextColor(Color.WHITE);
        panelOneThirdView.setBackgroundColor(Color.BLACK);
        panelOneThirdView.setTextColor(Color.WHITE);
        panelOneFourthView.setBackgroundColor(Color.BLACK);
        panelOneFourthView.setTextColor(Color.WHITE);
        panelThreeFirstView.setBackgroundColor(Color.BLACK);
        panelThreeFirstView.setTextColor(Color.WHITE);
        panelThreeSecondView.setBackgroundColor(Color.BLACK);
        panelThreeSecondView.setTextColor(Color.WHITE);
    }

    public void resetPanelTwoColors() {
        panelTwoFirstView.setBackgroundColor(Color.BLACK);
        panelTwoFirstView.setTextColor(Color.WHITE);
        panelTwoSecondView.setBackgroundColor(Color.BLACK);
        panelTwoSecondView.setTextColor(Color.WHITE);
        panelTwoThirdView.setBackgroundColor(Color.BLACK);
        panelTwoThirdView.setTextColor(Color.WHITE);
        panelTwoFourthView.setBackgroundColor(Color.BLACK);
        panelTwoFourthView.setTextColor(Color.WHITE);
         panelTwoFifthView.setBackgroundColor(Color.BLACK);
         panelTwoFifthView.setTextColor(Color.WHITE);
         panelTwoSixthView.setBackgroundColor(Color.BLACK);
         panelTwoSixthView.setTextColor(Color.WHITE);
         panelTwoSeventhView.setBackgroundColor(Color.BLACK);
         panelTwoSeventhView.setTextColor(Color.WHITE);
         panelTwoEighthView.setBackgroundColor(Color.BLACK);
         panelTwoEighthView.setTextColor(Color.WHITE);
    }

    public void resetPanelThreeColors() {
        panelThreeFirstView.setBackgroundColor(Color.BLACK);
        panelThreeFirstView.setTextColor(Color.WHITE);
        panelThreeSecondView.setBackgroundColor(Color.BLACK);
        panelThreeSecondView.setTextColor(Color.WHITE);
    }

    // refresh the GPS state and all value labels
    @SuppressLint("SetTextI18n")
    public void refreshDisplay() {
        // This runs on every refresh and calls setText, so it has to run on the main thread.
        // runLabels needs at least 20 entries, and each max array needs at least one.
        int intRun;
        // location manager
        try{
            if(locationManager !=null) {
                gpsPollCount++;
                // When the poll counter passes 30, the speed is zeroed, so the speed shown and the
                // maximum only move again once gpsSpeed is set to something new.
                if(gpsPollCount>30){    // go back to waiting for a fix after 30 polls
                    gpsStatus = " GPS_wait ";
                    gpsPollCount =0 ;
                    // The cap at 30000 keeps gpsMode within int range however long the wait lasts.
                    if(gpsMode<30000) gpsMode++;
                    gpsSpeed = 0 ;
                }
                // The cast truncates toward zero, so 12.9 becomes 12. The maximum is tracked only
                // while the location manager exists.
                speedKmh = (int)gpsSpeed ;
                if(maxSpeedKmh<speedKmh) maxSpeedKmh = speedKmh;
            }else{
                gpsStatus= " GPS_OFF ";
                speedKmh = 0 ;
                gpsSpeed = 0 ;
                gpsMode =0 ;
                // This needs gpsSamples to hold at least 10 entries. A shorter or null array
                // throws, and the catch below then sets GPS_Err2.
                for(byte j=0 ; j< 10; j++,j = (byte) j) gpsSamples[j] = 0.0f;
            }
        }catch(Exception e){
            // Any exception in the location block ends up here, but the labels below are still
            // refreshed.
            gpsStatus= " GPS_Err2 " ;
        }
        // Integer division drops the units and the literal "0" puts them back as zero, so 1234
        // shows "1230".
        runLabels[0].setText(getString(R.string.run1) + " " + cycleCount / 10 + "0");
        runLabels[1].setText(getString(R.string.run_r1) + " " + maxCycleCount / 10 + "0");
        firstMaxViews[0].setText("Max: " + maxCycleCount / 10 + "0");
        secondMaxViews[0].setText("Max: " + maxCycleCount / 10 + "0");
        thirdMaxViews[0].setText("Max: " + maxCycleCount / 10 + "0");

        // Only the top three of four digits are shown, so 1234 shows "123 %" and 456 shows "  45
        // %". From 10000 up, leadDigit is 10 or more.
        intRun = runValue;
        leadDigit = intRun / 1000;
        secondDigit = intRun % 1000 / 100;
        thirdDigit = intRun % 100 / 10;
        fourthDigit = intRun % 10;
        if (leadDigit == 0) {
            runLabels[2].setText(getString(R.string.run2) + "  " + secondDigit + thirdDigit + " %");
        } else {  runLabels[2].setText(getString(R.string.run2) + leadDigit + secondDigit + thirdDigit + " %");
        }

        // This label is built in three steps, each reading back the text set just before. Leading
        // zeros become two spaces so the width stays fixed: 7 shows "    7 kpa" and 45 shows "  45
        // kpa".
        intRun = dutyCycle;
        leadDigit = intRun / 100;
        secondDigit = intRun % 100 / 10;
        thirdDigit = intRun % 10;
        if (leadDigit == 0) {
            runLabels[3].setText(getString(R.string.run3) + "  ");
        } else {
            runLabels[3].setText(getString(R.string.run3) + leadDigit);
        }
        if (secondDigit == 0 && leadDigit == 0) {
            runLabels[3].setText(runLabels[3].getText() + "  ");
        } else {
            runLabels[3].setText(runLabels[3].getText() + "" + secondDigit);
        }
        runLabels[3].setText("" + runLabels[3].getText() +  thirdDigit + " kpa");

        // mapValue is stored in tenths: 123 shows " 12.3" and 45 shows "   4.5".
        intRun = this.mapValue;
        leadDigit = intRun / 100;
        secondDigit = intRun % 100 / 10;
        thirdDigit = intRun % 10;
        if (leadDigit == 0) {
            runLabels[5].setText(getString(R.string.run4) + "   " + secondDigit + "." + thirdDigit);
        } else {
            runLabels[5].setText(getString(R.string.run4) + " " + leadDigit + secondDigit + "." + thirdDigit);
        }

        // Values under 50 are multiplied and then divided by 10, so they keep their scale; values
        // of 50 and up lose one digit. For example, 49 shows "  0.49 ms", 50 shows "  0.05 ms",
        // and 1234 shows "  1.23 ms".
        tempValue = fourthValue;
        if (fourthValue < 50) tempValue = fourthValue * 10;
        tempValue = tempValue / 10;
        leadDigit = tempValue / 1000;
        secondDigit = tempValue % 1000 / 100;
        thirdDigit = tempValue % 100 / 10;
        fourthDigit = tempValue % 10;
        if(leadDigit==0) {
            runLabels[4].setText(getString(R.string.run5) + "  " + secondDigit + "." + thirdDigit + fourthDigit + " ms");
        } else {
            runLabels[4].setText(getString(R.string.run5) + leadDigit +  secondDigit + "." + thirdDigit + fourthDigit + " ms");
        }

        // This uses the same scaling as fourthValue, with one space of padding instead of two: 30
        // shows " 0.30 ms".
        tempValue = fifthValue;
        if (fifthValue < 50) tempValue = fifthValue * 10;
        tempValue = tempValue / 10;
        leadDigit = tempValue / 1000;
        secondDigit = tempValue % 1000 / 100;
        thirdDigit = tempValue % 100 / 10;
        fourthDigit = tempValue % 10;
        if(leadDigit==0) {
            runLabels[17].setText(getString(R.string.run17) + " " + secondDigit + "." + thirdDigit + fourthDigit + " ms");
        } else {
            runLabels[17].setText(getString(R.string.run17) + leadDigit +  secondDigit + "." + thirdDigit + fourthDigit + " ms");
        }
        runLabels[18].setText("SP: " + speedKmh + " km/h");
        runLabels[19].setText("Max: " + maxSpeedKmh + " km/h");

        // angle is stored with an offset of 1000
        tempValue = angleValue;
        // A zero angle is treated as 1000 so it shows "0.0". Otherwise it would take the negative
        // branch and show "-100.0". With the offset, 1125 shows " 12.5 '" and 975 shows "- 2.5 '".
        if(tempValue == 0) tempValue = 1000;
        if (tempValue>=1000){
                tempValue = tempValue - 1000 ;
                leadDigit = tempValue / 100 ;
                secondDigit = tempValue % 100 / 10 ;
                thirdDigit = tempValue % 10 ;
                if(leadDigit==0) {
                    runLabels[6].setText(getString(R.string.run6) + "   " + secondDigit + "." + thirdDigit + " '");
                } else runLabels[6].setText(getString(R.string.run6) + " " + leadDigit +  secondDigit + "." + thirdDigit + " '");
            }else {
                tempValue =  1000 - tempValue ;
                leadDigit = tempValue / 100 ;
                secondDigit = tempValue % 100 / 10 ;
                thirdDigit = tempValue % 10 ;
                if(leadDigit==0) {
                    runLabels[6].setText(getString(R.string.run6) + "- " + secondDigit + "." + thirdDigit + " '");
                } else runLabels[6].setText(getString(R.string.run6) + "-" + leadDigit +  secondDigit + "." + thirdDigit + " '");
            }
        runLabels[7].setText(getString(R.string.run9) + " " + run9Value);

        // temperatures are stored with an offset of 100
        tempValue = improveHour;
        // A zero temperature is treated as 100 so it shows 0 rather than -100. For example, 185
        // shows "   85 'c" and 95 shows " -  5 'c".
        if(tempValue == 0) tempValue = 100;
        String tempText;
        if(tempValue>=100){
            tempValue = tempValue - 100 ;
            leadDigit = tempValue / 100 ;
            secondDigit = tempValue % 100 / 10 ;
            thirdDigit = tempValue % 10 ;
            if(leadDigit==0) {
                tempText = getString(R.string.run7) + "   ";
            } else  tempText = getString(R.string.run7)  + " " + leadDigit;
        }else{
            tempValue =  100 - tempValue ;
            leadDigit = tempValue / 100 ;
            secondDigit = tempValue % 100 / 10 ;
            thirdDigit = tempValue % 10 ;
            if(leadDigit==0) {
                tempText = getString(R.string.run7) + " -";
            } else tempText = getString(R.string.run7)  + " -" + leadDigit;
        }
        if (secondDigit == 0 && leadDigit == 0) {
            tempText = tempText + "  ";
        } else {
            tempText = tempText + "" + secondDigit;
        }
        runLabels[8].setText(tempText + thirdDigit + " 'c");

        tempValue = run8Temperature;
        if(tempValue == 0) tempValue = 100;
        if(tempValue>=100){
            tempValue = tempValue - 100 ;
            leadDigit = tempValue / 100 ;
            secondDigit = tempValue % 100 / 10 ;
            thirdDigit = tempValue % 10 ;
            if(leadDigit==0) {
                tempText = getString(R.string.run8) + "   ";
            } else  tempText = getString(R.string.run8)  + " " + leadDigit;
        }else{
            tempValue =  100 - tempValue ;
            leadDigit = tempValue / 100 ;
            secondDigit = tempValue % 100 / 10 ;
            thirdDigit = tempValue % 10 ;
            if(leadDigit==0) {
                tempText = getString(R.string.run8) + " -";
            } else tempText = getString(R.string.run8)  + " -" + leadDigit;
        }
        if (secondDigit == 0 && leadDigit == 0) {
            tempText = tempText + "  ";
        } else {
            tempText = tempText + "" + secondDigit;
        }
        runLabels[9].setText(tempText + thirdDigit + " 'c");

        // Voltages are stored in hundredths: 1380 shows "13.80 v". From 1000 up, leadDigit has two
        // digits, as in 1234 shifting to "12.34 v".
        tempValue = run11Voltage ;
        leadDigit = tempValue / 100 ;
        secondDigit = tempValue % 100 / 10  ;
        thirdDigit = tempValue % 10 ;
        runLabels[10].setText(getString(R.string.run11) + " " + leadDigit + "." + secondDigit + thirdDigit + " v");
        tempValue = run12Voltage ;
        leadDigit = tempValue / 100 ;
        secondDigit = tempValue % 100 / 10  ;
        thirdDigit = tempValue % 10 ;
        runLabels[11].setText(getString(R.string.run12) + " " + leadDigit + "." + secondDigit + thirdDigit + " v");
        tempValue = run13Voltage ;
        leadDigit = tempValue / 100 ;
        secondDigit = tempValue % 100 / 10 ;
        thirdDigit = tempValue % 10 ;
        runLabels[12].setText(getString(R.string.run13) + " " + leadDigit  + "." + secondDigit + thirdDigit + " v");
        tempValue = run14Voltage ;
        leadDigit = tempValue / 100 ;
        secondDigit = tempValue % 100 / 10 ;
        thirdDigit = tempValue % 10 ;
        runLabels[13].setText( getString(R.string.run14) + " " + leadDigit + "." + secondDigit + thirdDigit + " v");

        // This value is shown in tenths, for example 123 as " 12.3 v". The same text is reused for
        // FuelVal below.
        tempValue = checksum ;
        leadDigit = tempValue / 100 ;
        secondDigit = tempValue % 100 / 10 ;
        thirdDigit = tempValue % 10 ;
        String pumpText;
        if(leadDigit==0) {
            pumpText = getString(R.string.run10) + "   " + secondDigit + "." +thirdDigit + " v";
        } else   pumpText = getString(R.string.run10) + " " + leadDigit + secondDigit + "." + thirdDigit + " v";
        runLabels[14].setText(pumpText);

        // This reads afrTrimView before it is updated further down, so FuelVal shows the trim from
        // the previous refresh; moving the trim block above this line would change that.
        FuelVal.setText( getString(R.string.fuel_volt_str)  + "_" + pumpText +" " + afrTrimView.getText());

        // trim is stored with an offset of 100
        if (afrValue>100) {
            afrTrimView.setText( getString(R.string.afr_str_trim) + " -" + (afrValue - 100)  );
        } else if(afrValue==0){
            afrTrimView.setText( getString(R.string.afr_str_trim) + "  0"  );
        }else if(afrValue<100) {
            afrTrimView.setText( getString(R.string.afr_str_trim) + " +" +  (100 - afrValue)  );
        }else{
            afrTrimView.setText( getString(R.string.afr_str_trim) + "  " + (afrValue - 100)  );
        }

        tempValue = run15Voltage ;
        leadDigit = tempValue / 100 ;
        secondDigit = tempValue % 100 / 10 ;
        thirdDigit = tempValue % 10 ;
        runLabels[15].setText(getString(R.string.run15) + " " + leadDigit + "." + secondDigit + thirdDigit + " v");
        tempValue = run16Voltage ;
        leadDigit = tempValue / 100 ;
        secondDigit = tempValue % 100 / 10  ;
        thirdDigit = tempValue % 10 ;
        runLabels[16].setText(getString(R.string.run16) + " " + leadDigit + "." + secondDigit + thirdDigit + " v");
    }

    // takes over a finished download and loads the file
    private class DownloadCompleteReceiver extends BroadcastReceiver {
        @SuppressLint("SetTextI18n")
        @Override
        public void onReceive(Context context, Intent intent) {
            // Other broadcasts and a null intent are ignored.
            if (intent != null && DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
                // If the id extra is missing, -1 is passed on to the download manager.
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                DownloadManager downloadManager = (DownloadManager) context.getSystemService(DOWNLOAD_SERVICE);
                downloadManager.getMimeTypeForDownloadedFile(downloadId);
                Uri fileUri = null;
                try {
                    fileUri = downloadManager.getUriForDownloadedFile(downloadId);
                } catch (SecurityException se) {
                    Lab01.setText(" E : " + se);
                }
                if (fileUri != null) {
                    BlockID = 50;
                    String pathDownload;
                    // The path is stored in bgDownload before loadFile() is called.
                    pathDownload = getPathFromUri(context, fileUri);
                    Lab01.setText(getString( R.string.download_path) + ":" + pathDownload );
                    bgDownload = pathDownload ;
                    loadFile();
                } else {
                    Lab01.setText(" Download ERROR" );
                }
            }
        }
    }

}
