package com.example.myapplication5;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import com.Float_ECU2.R;
import java.util.ArrayList;

    public class MainActivity<LeDeviceListAdapter> extends AppCompatActivity {


        private TextView absView;

        private TextView afrLimitView;
        private ImageButton actionButton2, actionButton3;
        private int[] iconIds;
        private byte statusFlag;
        private int baseIndex;
        private final Runnable refreshTask;
        private ArrayList<String> itemList;
        private TextView statusText;
        private TextView auxViewB;
        private TextView auxViewC;
        private TextView auxLabel4;
        private TextView labelFive;
        private TextView labelSix;

        private TextView btaLabel1;
        private TextView btaLabel2;

        private TextView[] cellLabels;
        private TextView btvLabel1;
        private TextView btvLabel2;
        private TextView btvLabel3;
        private TextView btvLabel10;
        private TextView btvLabel6;
        private TextView btvLabel8;
        private TextView rpmSummaryView;
        private TextView idelV1Text;

        private TextView idelV2Text;
        private TextView idelV3Text;
        private TextView idelV4Text;
        private View detailPanel;
        private View.OnTouchListener touchListener;
        private View.OnClickListener clickListener;
        private byte[] dataBuffer = new byte[4500];
        private TextView accV1Label;
        private TextView accV2Label;
        private TextView accV3Label;
        private TextView accV4Label;
        private TextView accV5Label;
        private TextView accV6Label;
        private TextView accV7Label;
        private TextView accV1Text;
        private TextView accV2Text;
        private TextView accV4Text;
        private TextView accV6Text;
        private TextView accV11Text;
        private TextView accV12Text;
        private TextView partDegText;
        private TextView partFuelText;
        private TextView startV1Text;
        private TextView startV2Text;



        // Shows the parameter stored at the given buffer offset; some offsets also copy
        // their value into the dependent cells of the buffer.
        @SuppressLint("SetTextI18n")
    private void updateDisplay(short valueA, short valueB, short valueC) {
        // valueA is the buffer offset of the parameter that changed. Offsets with no case below
        // leave every label unchanged.
        switch (valueA) {
            case 2:
                // Masking with 255 reads the byte as unsigned 0..255. Values above 12 leave the
                // label showing its previous text.
                short oxygenType = (short) (this.dataBuffer[2] & 255);
                if (oxygenType == 0) {
                    this.btvLabel6.setText(getString(R.string.lim_str_4) + " " + getString(R.string.oxg_type_1));
                    return;
                } else if (oxygenType == 1) {
                    this.btvLabel6.setText(getString(R.string.lim_str_4) + " " + getString(R.string.oxg_type_2));
                    return;
                } else if (oxygenType == 2) {
                    this.btvLabel6.setText(getString(R.string.lim_str_4) + " " + getString(R.string.oxg_type_3));
                    return;
                } else if (oxygenType == 3) {
                    this.btvLabel6.setText(getString(R.string.lim_str_4) + " " + getString(R.string.oxg_type_4));
                    return;
                } else if (oxygenType == 4) {
                    this.btvLabel6.setText(getString(R.string.lim_str_4) + " " + getString(R.string.oxg_type_5));
                    return;
                } else if (oxygenType == 5) {
                    this.btvLabel6.setText(getString(R.string.lim_str_4) + " " + getString(R.string.oxg_type_6));
                    return;
                } else if (oxygenType == 6) {
                    this.btvLabel6.setText(getString(R.string.lim_str_4) + " " + getString(R.string.oxg_type_7));
                    return;
                } else if (oxygenType == 7) {
                    this.btvLabel6.setText(getString(R.string.lim_str_4) + " " + getString(R.string.oxg_type_8));
                    return;
                } else if (oxygenType == 8) {
                    this.btvLabel6.setText(getString(R.string.lim_str_4) + " " + getString(R.string.oxg_type_9));
                    return;
                } else if (oxygenType == 9) {
                    this.btvLabel6.setText(getString(R.string.lim_str_4) + " " + getString(R.string.oxg_type_10));
                    return;
                } else if (oxygenType == 10) {
                    this.btvLabel6.setText(getString(R.string.lim_str_4) + " " + getString(R.string.oxg_type_11));
                    return;
                } else if (oxygenType == 11) {
                    this.btvLabel6.setText(getString(R.string.lim_str_4) + " " + getString(R.string.oxg_type_12));
                    return;
                } else if (oxygenType == 12) {
                    this.btvLabel6.setText(getString(R.string.lim_str_4) + " " + getString(R.string.oxg_type_13));
                    return;
                } else {
                    return;
                }
            case 3:
                // This byte is read without masking, so stored values 128..255 arrive negative.
                // Like values above 12, they fall to the final branch and leave the label as it
                // was.
                short coilType = (short) this.dataBuffer[3];
                if (coilType == 0) {
                    this.btvLabel8.setText(getString(R.string.lim_str_6) + " " + getString(R.string.coil_0));
                    return;
                } else if (coilType == 1) {
                    this.btvLabel8.setText(getString(R.string.lim_str_6) + " " + getString(R.string.coil_1));
                    return;
                } else if (coilType == 2) {
                    this.btvLabel8.setText(getString(R.string.lim_str_6) + " " + getString(R.string.coil_2));
                    return;
                } else if (coilType == 3) {
                    this.btvLabel8.setText(getString(R.string.lim_str_6) + " " + getString(R.string.coil_3));
                    return;
                } else if (coilType == 4) {
                    this.btvLabel8.setText(getString(R.string.lim_str_6) + " " + getString(R.string.coil_4));
                    return;
                } else if (coilType == 5) {
                    this.btvLabel8.setText(getString(R.string.lim_str_6) + " " + getString(R.string.coil_5));
                    return;
                } else if (coilType == 6) {
                    this.btvLabel8.setText(getString(R.string.lim_str_6) + " " + getString(R.string.coil_6));
                    return;
                } else if (coilType == 7) {
                    this.btvLabel8.setText(getString(R.string.lim_str_6) + " " + getString(R.string.coil_7));
                    return;
                } else if (coilType == 8) {
                    this.btvLabel8.setText(getString(R.string.lim_str_6) + " " + getString(R.string.coil_8));
                    return;
                } else if (coilType == 9) {
                    this.btvLabel8.setText(getString(R.string.lim_str_6) + " " + getString(R.string.coil_9));
                    return;
                } else if (coilType == 10) {
                    this.btvLabel8.setText(getString(R.string.lim_str_6) + " " + getString(R.string.coil_10));
                    return;
                } else if (coilType == 11) {
                    this.btvLabel8.setText(getString(R.string.lim_str_6) + " " + getString(R.string.coil_11));
                    return;
                } else if (coilType == 12) {
                    this.btvLabel8.setText(getString(R.string.lim_str_6) + " " + getString(R.string.coil_12));
                    return;
                } else {
                    return;
                }
            case 7:
                short tempLimit = (short) (this.dataBuffer[7] & 255);
                // Offset 8 always tracks offset 7 minus one, for example 90 gives 89. The
                // subtraction wraps in byte arithmetic, so 0 stores 0xFF.
                this.dataBuffer[8] = (byte) (this.dataBuffer[7] - 1);
                this.btvLabel2.setText(getString(R.string.lim_str_2) + " " + ((int) tempLimit) + " 'c");
                return;
            case 9:
                // The raw byte is in hundreds of rpm. The largest product, 255 * 100 = 25500,
                // still fits in a short. Raw 5 (500) shows OFF and raw 6 shows 600 rpm.
                short limitRpm = (short) ((this.dataBuffer[9] & 255) * 100);
                if (limitRpm > 500) {
                    this.btvLabel3.setText(getString(R.string.lim_str_3) + " " + ((int) limitRpm) + " rpm");
                    return;
                }
                this.btvLabel3.setText(getString(R.string.lim_str_3) + " OFF");
                return;
            case 2003:
                // This case reads its base value from offset 2021, not 2003. First, offsets
                // 2014..2020 are set equal to the base.
                for (int i = 11; i < 18; i++) {
                    this.dataBuffer[2003 + i] = this.dataBuffer[2021];
                }
                // Offsets 2003..2008 get base + 30, and offsets 2013 down to 2009 step up by 5.
                // With base 20, 2003..2008 hold 50, 2009..2013 hold 45 down to 25, and 2014..2020
                // hold 20. The additions wrap past 255, so base 240 + 30 stores 14.
                for (int i = 0; i <= 5; i++) {
                    this.dataBuffer[2003 + i] = (byte) (this.dataBuffer[2021] + 30);
                }
                this.dataBuffer[2013] = (byte) (this.dataBuffer[2021] + 5);
                this.dataBuffer[2012] = (byte) (this.dataBuffer[2021] + 10);
                this.dataBuffer[2011] = (byte) (this.dataBuffer[2021] + 15);
                this.dataBuffer[2010] = (byte) (this.dataBuffer[2021] + 20);
                this.dataBuffer[2009] = (byte) (this.dataBuffer[2021] + 25);
                short accRpm = (short) ((this.dataBuffer[2021] & 255) * 100);
                this.accV2Text.setText(getString(R.string.acc_str_2) + " " + ((int) accRpm) + " rpm");
                // falls through: the rpm summary is refreshed as well
            case 19:
                // Raw 10 (1000 rpm) still counts as OFF. Raw 11 shows 1100 rpm.
                short partRpm = (short) ((this.dataBuffer[19] & 255) * 100);
                if (partRpm <= 1000) {
                    this.rpmSummaryView.setText(getString(R.string.part_rpm) + " OFF");
                    return;
                }
                this.rpmSummaryView.setText(getString(R.string.part_rpm) + " " + ((int) partRpm) + " rpm");
                return;
            case 20:
                // A nonzero value is displayed negated, so raw 5 shows "-5 deg". Zero shows the
                // "no degrees" text instead.
                short partDeg = (short) (this.dataBuffer[20] & 255);
                if (partDeg > 0) {
                    this.partDegText.setText(getString(R.string.part_deg) + " " + ((short) (0 - partDeg)) + " deg");
                    return;
                }
                this.partDegText.setText(getString(R.string.part_deg) + " " + getString(R.string.part_no_deg));
                return;
            case 21:
                // The stored value is biased by 100. Raw 110 shows "+10 %", 90 shows "-10 %", and
                // 100 shows "0 %" with no sign.
                short partFuel = (short) ((this.dataBuffer[21] & 255) - 100);
                if (partFuel > 0) {
                    this.partFuelText.setText(getString(R.string.part_fuel) + " +" + ((int) partFuel) + " %");
                    return;
                }
                this.partFuelText.setText(getString(R.string.part_fuel) + " " + ((int) partFuel) + " %");
                return;
            case 29:
                short accMode = (short) (this.dataBuffer[29] & 255);
                if (accMode == 0) {
                    this.accV11Text.setText(getString(R.string.acc_str_10) + " OFF");
                    return;
                }
                this.accV11Text.setText(getString(R.string.acc_str_10) + " " + accMode);
                return;
            case 30:
                short rpmLimit = (short) ((this.dataBuffer[30] & 255) * 100);
                // Each time offset 30 is shown, offsets 89 and 31 are overwritten with 200, which
                // is -56 as a signed byte.
                this.dataBuffer[89] = -56;
                this.dataBuffer[31] = -56;
                // Raw 30 (3000 rpm) shows OFF. Raw 31 shows 3100 rpm.
                if (rpmLimit > 3000) {
                    this.btvLabel1.setText(getString(R.string.lim_str_1) + " " + ((int) rpmLimit) + " rpm");
                    return;
                }
                this.btvLabel1.setText(getString(R.string.lim_str_1) + " OFF");
                return;
            case 34:
                short startTime = (short) ((this.dataBuffer[34] & 255) * 100);
                this.startV1Text.setText(getString(R.string.start_str_1) + " " + ((int) startTime) + " us");
                return;
            case 38:
                short accTime = (short) ((this.dataBuffer[38] & 255) * 100);
                this.accV1Text.setText(getString(R.string.acc_str_1) + " " + ((int) accTime) + " us");
                return;
            case 40:
                short absMode = (short) (this.dataBuffer[40] & 255);
                if (absMode == 1) {
                    this.absView.setText(getString(R.string.lim_str_7) + " NON ABS");
                    return;
                }
                this.absView.setText(getString(R.string.lim_str_7) + " ABS");
                return;
            case 44:
                // Offsets 43 and 44 form a big-endian 16-bit value, so 0x01, 0x2C gives 300. The
                // cast to short shows values above 32767 as negative.
                int highByte = this.dataBuffer[43] & 255;
                int lowByte = this.dataBuffer[44] & 255;
                short idleValue = (short) (lowByte + (highByte * 256));
                this.idelV3Text.setText(getString(R.string.idel_str_3) + " " + idleValue);
                return;
            case 45:
                short idleStep = (short) (this.dataBuffer[45] & 255);
                this.idelV4Text.setText(getString(R.string.idel_str_4) + " " + ((int) idleStep));
                return;
            case 47:
                short idleMode = (short) (this.dataBuffer[47] & 255);
                // Only the upper nibble counts here, so 0x35 shows ON_3 and 0x0F shows OFF.
                if (idleMode / 16 == 0) {
                    this.idelV1Text.setText(getString(R.string.idel_str_1) + " OFF");
                    return;
                }
                this.idelV1Text.setText(getString(R.string.idel_str_1) + " ON_" + (idleMode / 16));
                return;
            case 52:
                // The stored value is biased by 50, so raw 0 shows -50 'c and raw 100 shows 50 'c.
                short afrTemp = (short) ((this.dataBuffer[52] & 255) - 50);
                this.accV2Label.setText(getString(R.string.afr_str1_2) + "  " + ((int) afrTemp) + " 'c");
                return;
            case 54:
                short afrDelay = (short) (this.dataBuffer[54] & 255);
                this.accV3Label.setText(getString(R.string.afr_str1_3) + "  " + ((int) afrDelay) + " 'sec");
                return;
            case 56:
                // The raw byte is in 10 ms units, so 25 shows 250 ms.
                short accDelay = (short) ((this.dataBuffer[56] & 255) * 10);
                this.accV12Text.setText(getString(R.string.acc_str_11) + " " + ((int) accDelay) + " ms");
                return;
            case 77:
                // Any bit set in the upper nibble means OFF. The lower nibble is ignored.
                short afrFlags = (short) ((this.dataBuffer[77] & 255) & 240);
                if (afrFlags > 0) {
                    this.accV1Label.setText(getString(R.string.afr_str1_1) + " OFF");
                    return;
                }
                this.accV1Label.setText(getString(R.string.afr_str1_1) + " ON");
                return;
            case 171:
                short accFuel = (short) ((this.dataBuffer[171] & 255) - 50);
                if (accFuel > 0) {
                    this.accV6Text.setText(getString(R.string.acc_str_3) + " +" + ((int) accFuel) + " %");
                    return;
                }
                this.accV6Text.setText(getString(R.string.acc_str_3) + " " + ((int) accFuel) + " %");
                return;
            case 180:
                // The value is biased by 50 and given in tenths. Raw 65 shows "+1.5", 35 shows
                // "-1.5", and 50 shows "0.0" without a plus sign.
                double afrOffset = ((short) (this.dataBuffer[180] & 255) - 50.0) / 10.0;
                if (afrOffset > 0.0) {
                    this.afrLimitView.setText(getString(R.string.lim_str_5) + " +" + afrOffset + " afr");
                    return;
                }
                this.afrLimitView.setText(getString(R.string.lim_str_5) + "  " + afrOffset + " afr");
                return;
            case 273:
                // The stored value is biased by 44, so raw 44 shows 0.
                short accTemp = (short) ((this.dataBuffer[273] & 255) - 44);
                this.accV4Text.setText(getString(R.string.acc_str_4) + "  " + accTemp);
                return;
            case 1389:
                // Offset 1389 is copied into offsets 1390..1394.
                for (int i = 1; i <= 5; i++) {
                    this.dataBuffer[1389 + i] = this.dataBuffer[1389];
                }
                short afrValue5 = (short) (this.dataBuffer[1389] & 255);
                // Raw 90..200 is shown as one decimal place, so 147 shows "14.7". Anything outside
                // that range shows OFF.
                if (afrValue5 >= 90 && afrValue5 <= 200) {
                    this.accV5Label.setText(getString(R.string.afr_str1_5) + "  " + (afrValue5 / 10) + "." + (afrValue5 % 10));
                    return;
                }
                this.accV5Label.setText(getString(R.string.afr_str1_5) + " OFF");
                return;
            case 1390:
                // This case reads its value from offset 1412. It fills 1413..1480, then
                // 1395..1411, and leaves 1412 itself unchanged.
                for (int i = 24; i <= 91; i++) {
                    this.dataBuffer[1389 + i] = this.dataBuffer[1412];
                }
                for (int i = 6; i <= 22; i++) {
                    this.dataBuffer[1389 + i] = this.dataBuffer[1412];
                }
                short afrValue6 = (short) (this.dataBuffer[1412] & 255);
                if (afrValue6 >= 90 && afrValue6 <= 200) {
                    this.accV6Label.setText(getString(R.string.afr_str1_6) + "  " + (afrValue6 / 10) + "." + (afrValue6 % 10));
                    return;
                }
                this.accV6Label.setText(getString(R.string.afr_str1_6) + " OFF");
                return;
            case 1391:
                // Offset 1481 is the source, and it is copied into 1482..1618.
                for (int i = 93; i <= 229; i++) {
                    this.dataBuffer[1389 + i] = this.dataBuffer[1481];
                }
                short afrValue7 = (short) (this.dataBuffer[1481] & 255);
                if (afrValue7 >= 90 && afrValue7 <= 200) {
                    this.accV7Label.setText(getString(R.string.afr_str1_7) + "  " + (afrValue7 / 10) + "." + (afrValue7 % 10));
                    return;
                }
                this.accV7Label.setText(getString(R.string.afr_str1_7) + " OFF");
                return;
            case 1619:
                // Offsets 1620..1623 get the same value as offset 1619.
                for (int i = 1; i <= 4; i++) {
                    this.dataBuffer[1619 + i] = this.dataBuffer[1619];
                }
                // Offsets 1624..1641 get the value minus 2. A source of 0 or 1 wraps to 254 or 255
                // unsigned.
                for (int i = 5; i <= 22; i++) {
                    this.dataBuffer[1619 + i] = (byte) (this.dataBuffer[1619] - 2);
                }
                short afrValue4 = (short) (this.dataBuffer[1619] & 255);
                this.accV4Label.setText(getString(R.string.afr_str1_4) + "  " + afrValue4);
                return;
            case 1946:
                // This case reads its base value from offset 1964, not 1946. Offsets 1957..1963
                // are set equal to the base.
                for (int i = 11; i < 18; i++) {
                    this.dataBuffer[1946 + i] = this.dataBuffer[1964];
                }
                // Offsets 1946..1951 get base + 20, and 1956 down to 1952 step up by 3, from +3 to
                // +15. Byte additions wrap past 255.
                for (int i = 0; i <= 5; i++) {
                    this.dataBuffer[1946 + i] = (byte) (this.dataBuffer[1964] + 20);
                }
                this.dataBuffer[1956] = (byte) (this.dataBuffer[1964] + 3);
                this.dataBuffer[1955] = (byte) (this.dataBuffer[1964] + 6);
                this.dataBuffer[1954] = (byte) (this.dataBuffer[1964] + 9);
                this.dataBuffer[1953] = (byte) (this.dataBuffer[1964] + 12);
                this.dataBuffer[1952] = (byte) (this.dataBuffer[1964] + 15);
                // Idle rpm is raw * 10 + 500, so raw 30 shows 800 rpm and raw 255 shows 3050 rpm.
                short idleRpm = (short) ((this.dataBuffer[1964] & 255) * 10 + 500);
                this.idelV2Text.setText(getString(R.string.idel_str_2) + " " + ((int) idleRpm) + " rpm");
                return;
            case 1984:
                // Offsets 1985..2002 take the same value as offset 1984.
                for (int i = 1; i < 19; i++) {
                    this.dataBuffer[1984 + i] = this.dataBuffer[1984];
                }
                // The value is biased by 100, so raw 100 shows 0.
                short startFuel = (short) ((this.dataBuffer[1984] & 255) - 100);
                this.startV2Text.setText(getString(R.string.start_str_2) + " " + startFuel);
                return;
            case 2044:
                // Only the lower nibble selects the type, so 0x11 counts as type 1. Values other
                // than 1 or 2 show NON.
                short absType = (short) (this.dataBuffer[2044] & 15);
                if (absType == 1) {
                    this.btvLabel10.setText(getString(R.string.lim_str_8) + " GDR155-ABS");
                    return;
                } else if (absType == 2) {
                    this.btvLabel10.setText(getString(R.string.lim_str_8) + " GDR155-R");
                    return;
                } else {
                    this.btvLabel10.setText(getString(R.string.lim_str_8) + " NON");
                    return;
                }
            default:
                return;
        }
    }
}
