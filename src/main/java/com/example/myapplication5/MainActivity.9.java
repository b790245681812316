package com.example.myapplication5;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.Float_ECU2.R;

/**
 * Activity that formats live engine values into a set of mirrored readouts and packs edited table
 * cells into dataBuffer at fixed byte offsets.
 */
public class MainActivity<LeDeviceListAdapter> extends AppCompatActivity {
    private TextView ignView4;
    private TextView etcView7;
    private TextView injView4;
    private TextView dutyView7;
    private TextView etcView4;
    private TextView fuelTempLabel;
    private TextView dutyView4;
    private TextView idleRpm;
    private TextView idleTps;
    private TextView idleAfr;
    private TextView idleIgn;
    private int firstDigit;
    private TextView idleInj;
    private int secondDigit;
    private TextView idleEtc;
    private TextView fuelRpm;
    private int thirdDigit;
    private TextView dutyText;
    private TextView fuelTps;
    private int fourthDigit;
    private TextView fuelAfr;
    private TextView accRpm;
    private TextView fuelIgn;
    private TextView accTps;
    private TextView fuelInj;
    private TextView accAfr;
    private TextView fuelEtc;
    private int firstValue;
    private TextView accIgn;
    private TextView fuelDuty;
    private TextView rpmView2;
    private TextView accInj;
    private TextView fuelLabel;
    private TextView tpsView2;
    private TextView accEtc;
    private int fourthValue;
    private TextView afrView2;
    private TextView auxReading;
    private TextView rpmView6;
    private int fifthValue;
    private TextView ignView2;
    private TextView tpsView6;
    private int dutyCycle;
    private TextView injView2;
    private TextView afrView6;
    private TextView etcView2;
    private TextView ignView6;
    private TextView dutyView2;
    private TextView injView6;
    private TextView etcView6;
    private TextView dutyView6;
    private TextView fuelAltLabel;
    private TextView rpmView3;
    private TextView rpmView9;
    private TextView rpmView8;
    private TextView tpsView3;
    private TextView tpsView9;
    private TextView tpsView8;
    private TextView afrView3;
    private TextView afrView9;
    private TextView afrView8;
    private TextView ignView3;
    private TextView ignView9;
    private TextView ignView8;
    private TextView injView3;
    private TextView injView9;
    private TextView injView8;
    private TextView etcView3;
    private TextView etcView9;
    private TextView dutyView8;
    private TextView dutyView3;
    private TextView accDuty;
    private TextView ignitionLabel;
    private TextView headerText;
    private int itemIndex;
    private TextView statusText;
    private View detailPanel;
    private TextView infoText;
    private TextView rpmText;
    private TextView tpsText;
    private ImageButton imageButton;
    private TextView afrText;
    private TextView ignText;
    private TextView injText;
    private TextView etcText;
    private TextView idleDuty;
    public int pageIndex;
    private byte modeFlag;
    private TextView rpmView7;
    private TextView tpsView7;
    private TextView rpmView4;
    private TextView afrView7;
    private TextView tpsView4;
    private TextView ignView7;
    private TextView afrView4;
    private TextView injView7;
    /**
     * encodeTable uses this as the number of filled rows in the 13x35 tables (6 rows).
     */
    public short columnCount = 6;
    /**
     * encodeTable uses this as the number of filled columns in the 13x35 tables, so 6 x 10 = 60
     * cells are read from each label array.
     */
    public short columnCount2 = 10;
    /**
     * Regions written by encodeTable: 96..152 (table 3), from 211 (table 4), 290..744 (tables
     * 0/1), 758..792 (axis row), 793..1247 (table 2), 2048..2502 (table 5).
     */
    private byte[] dataBuffer = new byte[4500];
    public int currentValue = 0;
    byte tableWidth = 15;
    /**
     * 3 rows of 15 plus one spare; encodeTable reads only indices 0..44.
     */
    private TextView[] cellViews = new TextView[3 * tableWidth + 1];
    byte gridColumns;
    byte gridRows;
    private TextView[] gridCells;
    private TextView[] cellViewsD;
    private TextView[] adjustedLabelsA;
    private TextView[] adjustedLabelsB;
    private View.OnTouchListener touchListener;

    /**
     * Formats currentValue for the field picked by readout, then copies the same text to every
     * mirror view. currentValue is overwritten with the scaled or unsigned value. The incoming i
     * is never read, only used as scratch.
     */
    @SuppressLint("SetTextI18n")
    private void refreshReadout(byte readout, int i)
    {
        switch (readout) {
            case 1:
                // Divides by ten and appends a literal 0, so the last digit is dropped rather than
                // rounded: 1234 shows "1230 ".
                currentValue/=10;
                rpmText.setText(currentValue + "0 ");
                idleRpm.setText(rpmText.getText());
                rpmView2.setText(rpmText.getText());
                rpmView3.setText(rpmText.getText());
                rpmView4.setText(rpmText.getText());
                fuelRpm.setText(rpmText.getText());
                rpmView6.setText(rpmText.getText());
                rpmView7.setText(rpmText.getText());
                rpmView8.setText(rpmText.getText());
                rpmView9.setText(rpmText.getText());
                accRpm.setText(rpmText.getText());

                break;
            case 2:
                // Only the top three digits are shown and the units digit is dropped: 456 gives "
                // 45 %", 1000 gives "100 %".
                firstDigit = currentValue / 1000;
                secondDigit = (currentValue % 1000) / 100;
                thirdDigit = (currentValue % 100) / 10;
                fourthDigit = currentValue % 10;

                // Two spaces take the place of a zero hundreds digit so the text keeps its width.
                if(firstDigit==0)
                    tpsText.setText(getString(R.string.tps_str)+"  "+secondDigit+thirdDigit+" %");
                else
                    tpsText.setText(getString(R.string.tps_str)+firstDigit+secondDigit+thirdDigit+" %");

                idleTps.setText(tpsText.getText());
                tpsView2.setText(tpsText.getText());
                tpsView3.setText(tpsText.getText());
                tpsView4.setText(tpsText.getText());
                fuelTps.setText(tpsText.getText());
                tpsView6.setText(tpsText.getText());
                tpsView7.setText(tpsText.getText());
                tpsView8.setText(tpsText.getText());
                tpsView9.setText(tpsText.getText());
                accTps.setText(tpsText.getText());
                break;
            case 3:
                // One decimal place: 147 shows " 14.7" and 95 shows "   9.5".
                firstDigit = currentValue / 100;
                secondDigit = (currentValue % 100) / 10;
                thirdDigit = (currentValue % 10);

                if(firstDigit==0)
                    afrText.setText(getString(R.string.afr_str)+"   " + secondDigit + "." + thirdDigit);
                else
                    afrText.setText(getString(R.string.afr_str)+" " + firstDigit + secondDigit + "." + thirdDigit);

                idleAfr.setText(afrText.getText());
                afrView2.setText(afrText.getText());
                afrView3.setText(afrText.getText());
                afrView4.setText(afrText.getText());
                fuelAfr.setText(afrText.getText());
                afrView6.setText(afrText.getText());
                afrView7.setText(afrText.getText());
                afrView8.setText(afrText.getText());
                afrView9.setText(afrText.getText());
                accAfr.setText(afrText.getText());

                break;
            case 4:
                // The value carries an offset of 1000 so it can be negative. 1125 shows " 12.5 '"
                // and 985 shows "- 1.5 '". currentValue keeps only the magnitude.
                if(currentValue>=1000)
                {
                    i = currentValue - 1000;
                    currentValue = i;
                    firstDigit = i / 100;
                    secondDigit = (i % 100) / 10;
                    thirdDigit = (i % 10);
                    if (firstDigit==0) {
                        ignText.setText(getString(R.string.ign_str)+"   " + secondDigit + "." + thirdDigit + " '");
                    }
                    else {
                        ignText.setText(getString(R.string.ign_str) + " " + firstDigit + secondDigit + "." + thirdDigit + " '");
                    }
                }
                else
                {

                    i = 1000 - currentValue;
                    currentValue = i;

                    firstDigit = i / 100;
                    secondDigit = (i % 100) / 10;
                    thirdDigit = (i % 10);


                    if(firstDigit==0)
                        ignText.setText(getString(R.string.ign_str)+"- " + secondDigit + "." + thirdDigit + " '");
                    else
                        ignText.setText(getString(R.string.ign_str)+"-"+firstDigit + secondDigit + "." + thirdDigit + " '");
                }
                idleIgn.setText(ignText.getText());
                ignView2.setText(ignText.getText());
                ignView3.setText(ignText.getText());
                ignView4.setText(ignText.getText());
                fuelIgn.setText(ignText.getText());
                ignView6.setText(ignText.getText());
                ignView7.setText(ignText.getText());
                ignView8.setText(ignText.getText());
                ignView9.setText(ignText.getText());
                accIgn.setText(ignText.getText());
                break;

            case 5:

                // Values under 50 are multiplied by ten so the division below leaves them
                // unchanged: 42 becomes 420 and then 42 again ("  0.42ms"), and 1234 becomes 123
                // ("  1.23ms").
                if(currentValue<50)
                    currentValue = (currentValue*10);
                i = currentValue /10;
                currentValue = i;

                firstDigit = i / 1000;
                secondDigit = (i % 1000) / 100;
                thirdDigit = (i % 100) / 10;
                fourthDigit = (i % 10);


                if(firstDigit==0)
                    injText.setText(getString(R.string.inj_str)+"  "+secondDigit + "." + thirdDigit + fourthDigit + "ms");
                else
                    injText.setText(getString(R.string.inj_str)+""+firstDigit+secondDigit + "." + thirdDigit + fourthDigit + "ms");

                idleInj.setText(injText.getText());
                injView2.setText(injText.getText());
                injView3.setText(injText.getText());
                injView4.setText(injText.getText());
                fuelInj.setText(injText.getText());
                injView6.setText(injText.getText());
                injView7.setText(injText.getText());
                injView8.setText(injText.getText());
                injView9.setText(injText.getText());
                accInj.setText(injText.getText());
                // share of the available injection window, used to colour the readouts
                int toRet = 0;
                // The guard keeps firstValue/6 at 1 or more, so the division below never divides
                // by zero. With firstValue 6000 the window is 20000, and a fourthValue of 18000
                // gives 90.
                if(firstValue >= 6)
                {
                    toRet = 20000000/(firstValue/6);
                    toRet =((fourthValue * 100) / toRet);
                }

                // The colour is left unchanged at exactly 89, so a value near the threshold does
                // not flip between red and yellow on every update. injView6 is coloured only by
                // case 52.
                if(toRet >=90) {
                    injText.setTextColor(Color.RED);
                    idleInj.setTextColor(injText.getTextColors());
                    injView2.setTextColor(injText.getTextColors());
                    injView3.setTextColor(injText.getTextColors());
                    injView4.setTextColor(injText.getTextColors());
                    fuelInj.setTextColor(injText.getTextColors());
                    injView7.setTextColor(injText.getTextColors());
                    injView8.setTextColor(injText.getTextColors());
                    injView9.setTextColor(injText.getTextColors());
                    accInj.setTextColor(injText.getTextColors());
                } else if(toRet <= 88) {
                    injText.setTextColor(Color.YELLOW);
                    idleInj.setTextColor(injText.getTextColors());
                    injView2.setTextColor(injText.getTextColors());
                    injView3.setTextColor(injText.getTextColors());
                    injView4.setTextColor(injText.getTextColors());
                    fuelInj.setTextColor(injText.getTextColors());
                    injView7.setTextColor(injText.getTextColors());
                    injView8.setTextColor(injText.getTextColors());
                    injView9.setTextColor(injText.getTextColors());
                    accInj.setTextColor(injText.getTextColors());
                }

                // duty
                firstDigit = dutyCycle /100;
                secondDigit = (dutyCycle % 100) / 10;
                thirdDigit = (dutyCycle % 10);

                // Leading zeros are blanked: 5 shows "    5 kpa". A zero tens digit is blanked
                // only when the hundreds digit is also zero, so 101 shows "101 kpa".
                if(firstDigit==0)
                    dutyText.setText(getString(R.string.duty_str)+"  ");
                else
                    dutyText.setText(getString(R.string.duty_str)+firstDigit);

                if(secondDigit==0 && firstDigit==0)
                    dutyText.setText(dutyText.getText()+"  ");
                else
                    dutyText.setText(dutyText.getText()+""+secondDigit);

                dutyText.setText(dutyText.getText()+""+thirdDigit+" kpa");

               idleDuty.setText(dutyText.getText());
               dutyView2.setText(dutyText.getText());
               dutyView3.setText(dutyText.getText());
               dutyView4.setText(dutyText.getText());
               fuelDuty.setText(dutyText.getText());
               dutyView6.setText(dutyText.getText());
               dutyView7.setText(dutyText.getText());
               dutyView8.setText(dutyText.getText());
               accDuty.setText(dutyText.getText());

                break;

            case 6:
                // The value carries an offset of 100: 185 shows "   85 'c" and 40 shows " -60 'c".
                // currentValue keeps only the magnitude.
                if(currentValue>=100)
                {
                    i =currentValue - 100;
                    currentValue = i;

                    firstDigit = i / 100;
                    secondDigit = (i % 100) / 10;
                    thirdDigit = (i % 10);

                    if(firstDigit!=0)
                        etcText.setText(getString(R.string.etc_str)+" "+ firstDigit);
                    else
                        etcText.setText(getString(R.string.etc_str)+"   ");
                }
                else
                {
                    i =100 - currentValue;
                    currentValue = i;

                    firstDigit = i / 100;
                    secondDigit = (i % 100) / 10;
                    thirdDigit = (i % 10);

                    if(firstDigit!=0)
                        etcText.setText(getString(R.string.etc_str)+" -"+ firstDigit);
                    else
                        etcText.setText(getString(R.string.etc_str)+" -");
                }

                // Same rule as the duty text: a zero tens digit is kept when a hundreds digit is
                // printed.
                if(secondDigit==0 && firstDigit==0)
                    etcText.setText(etcText.getText()+"  ");
                else
                    etcText.setText(etcText.getText()+""+secondDigit);

                etcText.setText(etcText.getText()+""+thirdDigit + " \'c");

                idleEtc.setText(etcText.getText());
                etcView2.setText(etcText.getText());
                etcView3.setText(etcText.getText());
                etcView4.setText(etcText.getText());
                fuelEtc.setText(etcText.getText());
                etcView6.setText(etcText.getText());
                etcView7.setText(etcText.getText());
                etcView9.setText(etcText.getText());
                accEtc.setText(etcText.getText());
                // These labels reuse dutyText and dutyView6 as last set by case 5, so they show
                // the duty from the most recent case 5 refresh.
                fuelLabel.setText(getString(R.string.fuel_str)+"_"+etcText.getText()+"_"+auxReading.getText());
                fuelAltLabel.setText(getString(R.string.fuel_str2)+"_"+etcText.getText()+"_"+dutyView6.getText());
                fuelTempLabel.setText(getString(R.string.fuel_temp_str)+"_"+etcText.getText()+" "+auxReading.getText());
                ignitionLabel.setText(getString(R.string.ignition_str)+"_"+etcText.getText()+"_"+dutyText.getText());

                break;

            // Same scaling as case 5, but only injView6 is updated, and it is coloured from
            // fifthValue.
            case 52:
            {
                if(currentValue<50)
                    currentValue = (currentValue*10);
                i = currentValue /10;
                currentValue = i;

                firstDigit = i / 1000;
                secondDigit = (i % 1000) / 100;
                thirdDigit = (i % 100) / 10;
                fourthDigit = (i % 10);

                if(firstDigit==0)
                    injView6.setText(getString(R.string.inj_str2)+"  "+secondDigit + "." + thirdDigit + fourthDigit + "ms");
                else
                    injView6.setText(getString(R.string.inj_str2)+""+firstDigit+secondDigit + "." + thirdDigit + fourthDigit + "ms");

                // share of the available injection window, used to colour the readout
                int load = 0;
                if(firstValue >= 6)
                {
                    load = 20000000/(firstValue/6);
                    load =((fifthValue * 100) / load);
                }

                if(load >=90)
                    injView6.setTextColor(Color.RED);
                else if(load <= 88)
                    injView6.setTextColor(Color.YELLOW);

                break;
            }

        }
    }

    /**
     * Packs the cells of the table picked by tableId into dataBuffer. extra is not read, and other
     * tableId values write nothing. Each cell's text must parse as an int, or Integer.parseInt
     * throws NumberFormatException.
     */
    private void encodeTable(int tableId,int extra) {

        int cellIndex=0;
        byte cell;
    if(tableId==3)
    {
        int offset = 0;
        // 3 rows of 19 bytes; columns 15..18 repeat the row's last cell (index 14, 29 or 44).
        for (short row = 0; row < 3; row++) {
            for (short col = 0; col < 19; col++) {
                if (col < tableWidth) {
                    // Stored with an offset of +100 and cast to a byte: -20 becomes 80, and 50
                    // becomes 150, held as -106 and read back as 150 when masked with 0xFF. Inputs
                    // outside -100..155 wrap.
                    cell = (byte) (Integer.parseInt(cellViews[cellIndex].getText().toString()) + 100);
                    dataBuffer[96 + offset] = cell;
                    cellIndex++;
                    cellIndex = (short) cellIndex;

                } else {
                    // pad the rest of the row with its last cell
                    if (row == 0) {
                        cell = (byte) (Integer.parseInt(cellViews[14].getText().toString()) + 100);
                        dataBuffer[96 + offset] = cell;
                    } else if (row == 1) {
                        cell = (byte) (Integer.parseInt(cellViews[29].getText().toString()) + 100);
                        dataBuffer[96 + offset] = cell;
                    } else if (row == 2) {
                        cell = (byte) (Integer.parseInt(cellViews[44].getText().toString()) + 100);
                        dataBuffer[96 + offset] = cell;
                    }
                }
                offset++;
                offset = (short) offset;
            }
        }
    }else if(tableId==2)
    {
        int offset = 0;

            // 13 rows x 35 bytes, cell (r, c) at offset r*35+c. Only rows 0..columnCount and
            // columns 0..columnCount2 are written; the rest keep earlier buffer contents.
            for (short row = 0; row < 13; row++) {
                for (short col = 0; col < 35; col++) {
                    if (col < (columnCount2)) {
                        if (row < columnCount) {
                            // Read row-major in sequence, so the array must hold at least
                            // columnCount*columnCount2 entries.
                            cell = (byte) (Integer.parseInt(adjustedLabelsB[cellIndex].getText().toString()) + 100);
                            dataBuffer[793 + offset] = cell;
                            cellIndex++;
                            cellIndex = (short) cellIndex;
                        } else if (row < (columnCount + 1)) {
                            // The row just past the filled rows repeats the last filled row: with
                            // 6 x 10 that is indices 50..59.
                            cell = (byte) (Integer.parseInt(adjustedLabelsB[((columnCount - 1) * (columnCount2)) + col].getText().toString()) + 100);
                            dataBuffer[793 + offset] = cell;
                        }
                    } else if(col < (columnCount2+1)){
                        if (row < columnCount) {
                            // The column just past the filled columns repeats the row's last cell,
                            // which is cellIndex-1 after the row's increments.
                            cell = (byte) (Integer.parseInt(adjustedLabelsB[cellIndex - 1].getText().toString()) + 100);
                            dataBuffer[793 + offset] = cell;
                        } else if (row == columnCount) {
                            // Copies the byte 35 back, the same column one row up: row 6 column 10
                            // (offset 220) takes offset 185.
                            dataBuffer[793 + offset] = dataBuffer[793 + offset - 35];
                        }
                    }
                    offset++;
                    offset = (short) offset;
                }
            }

            // axis row after the used columns: starts at 0xAC and rises by 2
            dataBuffer[758+columnCount2] = -84;

            // With columnCount2 at 10, bytes 768..792 hold 172, 174 ... 220. The row is shared by
            // tables 0, 1, 2 and 5, so each of them rewrites it.
            for(int colR = columnCount2+1;colR<35;colR++)
            {
                dataBuffer[colR+758] = (byte)((dataBuffer[(colR+758)-1]&0xFF)+2);
            }
    }else if(tableId==5)
    {
            int offset = 0;

            // Same layout as table 2, but from adjustedLabelsA at offset 2048.
            for (short row = 0; row < 13; row++) {
                for (short col = 0; col < 35; col++) {
                    if (col < (columnCount2)) {
                        if (row < columnCount) {
                            cell = (byte) (Integer.parseInt(adjustedLabelsA[cellIndex].getText().toString()) + 100);
                            dataBuffer[2048 + offset] = cell;
                            cellIndex++;
                            cellIndex = (short) cellIndex;
                        } else if (row < (columnCount + 1)) {
                            cell = (byte) (Integer.parseInt(adjustedLabelsA[((columnCount - 1) * (columnCount2)) + col].getText().toString()) + 100);
                            dataBuffer[2048 + offset] = cell;
                        }
                    } else if(col < (columnCount2+1)){
                        if (row < columnCount) {
                            cell = (byte) (Integer.parseInt(adjustedLabelsA[cellIndex - 1].getText().toString()) + 100);
                            dataBuffer[2048 + offset] = cell;
                        } else if (row == columnCount) {
                            dataBuffer[2048 + offset] = dataBuffer[2048 + offset - 35];
                        }
                    }
                    offset++;
                    offset = (short) offset;
                }
            }

        // axis row after the used columns: starts at 0xAC and rises by 2
        dataBuffer[758+columnCount2] = -84;

        for(int colR = columnCount2+1;colR<35;colR++)
        {
            dataBuffer[colR+758] = (byte)((dataBuffer[(colR+758)-1]&0xFF)+2);
        }

    }else if(tableId==0 || tableId==1)
    {
        int offset = 0;

        // Same layout as table 2, but at offset 290 and without the +100 offset.
        for (short row = 0; row < 13; row++) {
            for (short col = 0; col < 35; col++) {
                if (col < (columnCount2)) {
                    if (row < columnCount) {
                        // Stored without an offset, so only inputs in -128..127 keep their value.
                        cell = (byte) (Integer.parseInt(cellViewsD[cellIndex].getText().toString()));
                        dataBuffer[290 + offset] = cell;
                        cellIndex++;
                        cellIndex = (short) cellIndex;
                    } else if (row < (columnCount + 1)) {
                        cell = (byte) (Integer.parseInt(cellViewsD[((columnCount - 1) * (columnCount2)) + col].getText().toString()));
                        dataBuffer[290 + offset] = cell;
                    }
                } else if(col < (columnCount2+1)){
                    if (row < columnCount) {
                        cell = (byte) (Integer.parseInt(cellViewsD[cellIndex - 1].getText().toString()));
                        dataBuffer[290 + offset] = cell;
                    } else if (row == columnCount) {
                        dataBuffer[290 + offset] = dataBuffer[290 + offset - 35];
                    }
                }
                offset++;
                offset = (short) offset;
            }
        }

            // axis row after the used columns: starts at 0xAC and rises by 2
            dataBuffer[758+columnCount2] = -84;

            for(int colR = columnCount2+1;colR<35;colR++)
            {
                dataBuffer[colR+758] = (byte)((dataBuffer[(colR+758)-1]&0xFF)+2);
            }

    }else if(tableId==4)
    {
        int offset = 0;

        // gridRows x gridColumns bytes, row-major from offset 211. Keep the product at 79 or less
        // so it ends before offset 290, which tables 0 and 1 use.
        for(short row=0;row<gridRows;row++)
        {
            for(short col=0;col<gridColumns;col++)
            {
                cell = (byte)(Integer.parseInt(gridCells[cellIndex].getText().toString())+100);
                dataBuffer[211+offset]=cell;
                cellIndex++;
                cellIndex = (short)cellIndex;
                offset++;
                offset = (short)offset;
            }
        }

        }
    }
}
