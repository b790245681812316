package com.example.myapplication5;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.Float_ECU2.R;

/**
 * This screen edits bytes of dataBuffer and several grids of numeric cells. Each minus/plus button
 * pair steps one byte within fixed bounds and refreshes it through updateDisplay. The 6 and 7
 * buttons fill selected cells by linear interpolation and then call encodeTable.
 */
public class MainActivity  <LeDeviceListAdapter> extends AppCompatActivity {

    private int cellCountB;
    private int aCellLimit;
    private TextView btaLabel1;
    private TextView btaLabel2;
    private TextView labelTwo;
    private TextView reportLabel;
    private TextView labelD3;
    private Button actionButton;
    private TableLayout gaugeTable;
    private int count2;
    private TextView auxLabel3;
    private int baseIndex;
    private TextView auxLabel4;
    private View detailPanel;
    private TextView columnLabel;
    private TextView encodeLabel;
    private ImageButton confirmButton;
    private ImageButton actionButton2;
    public int pageIndex;
    private byte statusByte;
    private ImageButton optionButton;
    public byte actionState;
    /**
     * This is the row stride for cellViewsD, altCellViews and adjustedLabelsB. Interpolation
     * divides by it, so it must stay non-zero.
     */
    public short columnCount2=10;
    /**
     * The buffer is edited in place. The highest index touched here is 2044, inside its 4500
     * bytes.
     */
    private byte[] dataBuffer =new byte[4500];
    byte columnCountB=15;
    /**
     * This holds three rows of columnCountB (15) cells plus one, 46 in all, indexed row-major with
     * a stride of columnCountB.
     */
    private TextView[] cellViews = new TextView[3 * 15 + 1];
    private int[] cellSelection;
    byte aRowCount;
    private TextView[] aCells;
    private int[] aSelection;
    private TextView[] cellViewsD;
    private TextView[] altCellViews;
    private int[] cellSelectionD;
    private int[] labelSelectionB;
    private TextView[] adjustedLabelsB;
    private View.OnTouchListener touchListener;

    /**
     * Bytes are stored signed, so most checks mask with 0xff to compare them as 0 to 255. Every
     * upper bound is below 256, so an increment never wraps. For an actionState with no branch, a
     * button does nothing.
     */
    public void onButtonPressed(int resID) {
        int targetIndex;
        short newValue;
        int tableStart, tableEnd;

        switch (resID) {

            case R.id.bta4:

                if (actionState == 1) {
                    // The high nibble of byte 47 is a step from 0 to 5 that moves by 16 at a time,
                    // so the low nibble is kept. For example, 0x23 becomes 0x13. Within that range
                    // the byte stays below 96, so the signed division by 16 yields the nibble.
                    if((dataBuffer[47]/16)>0) {
                        dataBuffer[47]-=16;
                        updateDisplay((short) 47, (short)dataBuffer[47],(short)0);
                    }
                } else if (actionState == 2) {

                    // Byte 1964 is kept between 4 and 251: down only from 5 or more, up in bta5
                    // only from 250 or less. The refresh goes through index 1946, not the edited
                    // index.
                    if ((dataBuffer[1964] & 0xff) >= 5) {
                        dataBuffer[1964] -= 1;
                        targetIndex=1946;
                        updateDisplay((short) targetIndex, (short) 0, (short) 0);

                    }
                } else if (actionState == 3) {
                    // Bytes 43 (high) and 44 (low) form one big-endian 16-bit value. The checks
                    // here and in bta5 keep it between 4 and 496. For example, 300 steps to 299
                    // and is stored as 1 and 43 (1*256 + 43). The new value is never negative, so
                    // / and % split it cleanly.
                    short tempFloatS=(short)(((short)dataBuffer[43]&0xff)*256+((short)dataBuffer[44]&0xff));
                    if (tempFloatS >=5) {
                        newValue = (short) (tempFloatS - 1);
                        dataBuffer[43] = (byte) (newValue / 256);
                        dataBuffer[44] = (byte) (newValue % 256);
                        updateDisplay((short) 44, (short) newValue, (short) 0);
                    }
                } else if (actionState == 4) {
                    short tempFloatS=(short)(dataBuffer[34]&0xff);

                    if (tempFloatS >5) {
                        tempFloatS-=1;
                    }
                    // The byte is written back and refreshed even when it already sits at the
                    // floor of 5. The % 256 leaves a value from 0 to 255 unchanged.
                    dataBuffer[34] = (byte) (tempFloatS % 256);
                    updateDisplay((short) 34, (short) 0, (short) 0);
                } else if (actionState == 5) {
                    if ((dataBuffer[1984] & 0xff) >65) {
                        dataBuffer[1984]-=1;
                        updateDisplay((short) 1984, (short) 0, (short) 0);
                    }
                } else if (actionState == 6) {
                    short tempFloatS=(short)(dataBuffer[45]&0xff);
                    if (tempFloatS >0) {
                        newValue = (short) (tempFloatS - 1);
                        dataBuffer[45]=(byte)newValue;
                        // Byte 46 always mirrors byte 45 after either step. Down passes the new
                        // value to updateDisplay, while up in bta5 passes 0.
                        dataBuffer[46]=(byte)dataBuffer[45];

                        updateDisplay((short) 45, newValue, (short) 0);
                    }
                }

                break;


            case R.id.bta5:

                if (actionState == 1) {
                    if((dataBuffer[47]/16)<5) {
                        dataBuffer[47]+=16;
                        updateDisplay((short) 47, (short)dataBuffer[47],(short)0);
                    }
                } else if (actionState == 2) {
                        if ((dataBuffer[1964] & 0xff) <= 250) {
                            dataBuffer[1964] += 1;
                            targetIndex=1946;
                            updateDisplay((short) targetIndex, (short) 0, (short) 0);
                        }
                } else if (actionState == 3) {
                    short tempFloatS=(short)(((short)dataBuffer[43]&0xff)*256+((short)dataBuffer[44]&0xff));
                    if (tempFloatS <=495) {
                        newValue = (short) (tempFloatS + 1);
                        dataBuffer[43] = (byte) (newValue / 256);
                        dataBuffer[44] = (byte) (newValue % 256);
                        updateDisplay((short) 44, (short) newValue, (short) 0);
                    }
                } else if (actionState == 4) {
                    short tempFloatS=(short)(dataBuffer[34]&0xff);
                    if (tempFloatS <160) {
                        tempFloatS+=1;
                    }
                    dataBuffer[34] = (byte) (tempFloatS % 256);
                    updateDisplay((short) 34, (short) 0, (short) 0);
                } else if (actionState == 5) {
                    if ((dataBuffer[1984] & 0xff) <135) {
                        dataBuffer[1984]+=1;
                        updateDisplay((short) 1984, (short) 0, (short) 0);
                    }
                } else if (actionState == 6) {
                    if ((dataBuffer[45] & 0xff) < 95) {
                        dataBuffer[45] += 1;
                        dataBuffer[46]=(byte)dataBuffer[45];

                        updateDisplay((short) 45, (short) 0, (short) 0);
                    }
                }
                break;
            case R.id.btaf4:

                if (actionState == 1) {
                    // Down clears the whole high nibble. Up, in btaf5, sets only 0x10 and only
                    // when the high nibble is zero. So the high nibble toggles between 0 and 1 and
                    // the low nibble is preserved.
                    if((dataBuffer[77]&0xf0)>0) {
                        dataBuffer[77]&=0x0f;
                    }
                    updateDisplay((short) 77, (short)0,(short)0);
                } else if (actionState == 2) {
                    if((dataBuffer[52]&0xff)>70) {
                        dataBuffer[52]-=1;
                    }
                    updateDisplay((short) 52, (short) 0, (short) 0);
                } else if (actionState == 3) {
                    if((dataBuffer[54]&0xff)>0) {
                        dataBuffer[54]-=1;
                    }
                    targetIndex=54;
                    updateDisplay((short) targetIndex, (short) 0, (short) 0);
                } else if (actionState == 4) {
                    if((dataBuffer[1619]&0xff)>10) {
                        dataBuffer[1619]-=1;
                    }
                    targetIndex=1619;
                    updateDisplay((short) targetIndex, (short) 0, (short) 0);
                } else if (actionState == 5) {
                    // Bytes 1389, 1412 and 1481 follow one cycle: 0 is the lowest setting, then
                    // 116 to 165, then 201 on top. Going down, 116 becomes 115 and the next check
                    // turns that into 0 in the same press. A value of 201 or more is reset to 165
                    // and then also lowered by the following check, so 201 lands on 164. Values
                    // 166 to 200 drop to 165.
                    if((dataBuffer[1389]&0xff)>=201) dataBuffer[1389]=(byte)(165);
                    if((dataBuffer[1389]&0xff)>115) dataBuffer[1389]-=1;
                    if((dataBuffer[1389]&0xff)==115)  dataBuffer[1389]=0;
                    updateDisplay((short) 1389, (short)0,(short)0);

                } else if (actionState == 6) {
                    if((dataBuffer[1412]&0xff)>=201) dataBuffer[1412]=(byte)(165);
                    if((dataBuffer[1412]&0xff)>115) dataBuffer[1412]-=1;
                    if((dataBuffer[1412]&0xff)==115)  dataBuffer[1412]=0;
                    // The refresh goes through index 1390 here and 1391 in state 7, while the
                    // edited bytes are 1412 and 1481.
                    targetIndex=1390;
                    updateDisplay((short) targetIndex, (short)0,(short)0);

                } else if (actionState == 7) {
                    if((dataBuffer[1481]&0xff)>=201) dataBuffer[1481]=(byte)(165);
                    if((dataBuffer[1481]&0xff)>115) dataBuffer[1481]-=1;
                    if((dataBuffer[1481]&0xff)==115)  dataBuffer[1481]=0;
                    targetIndex=1391;
                    updateDisplay((short) targetIndex, (short)0,(short)0);

                }

                break;
            case R.id.btaf5:

                if (actionState == 1) {
                    if((dataBuffer[77]&0xf0)==0) {
                        dataBuffer[77]|=0x10;
                    }
                    updateDisplay((short) 77, (short)0,(short)0);
                } else if (actionState == 2) {
                    if((dataBuffer[52]&0xff)<170) {
                        dataBuffer[52]+=1;
                    }
                    updateDisplay((short) 52, (short) 0, (short) 0);
                } else if (actionState == 3) {
                    if((dataBuffer[54]&0xff)<250) {
                        dataBuffer[54]+=1;
                    }
                    targetIndex=54;
                    updateDisplay((short) targetIndex, (short) 0, (short) 0);
                } else if (actionState == 4) {
                    if((dataBuffer[1619]&0xff)<100) {
                        dataBuffer[1619]+=1;
                    }
                    targetIndex=1619;
                    updateDisplay((short) targetIndex, (short) 0, (short) 0);
                } else if (actionState == 5) {
                    // Going up, anything under 90, including 0, is first set to 115 and then
                    // raised to 116 in the same press. 165 becomes 166 and is then moved to 201.
                    // Values 167 and above are left alone, and 90 to 114 step up by one.
                    if((dataBuffer[1389]&0xff)<90) dataBuffer[1389]=(byte)(115);
                    if((dataBuffer[1389]&0xff)<166) dataBuffer[1389]+=1;
                    if((dataBuffer[1389]&0xff)==166) dataBuffer[1389]=(byte)(201);
                    updateDisplay((short) 1389, (short)0,(short)0);

                } else if (actionState == 6) {
                    if((dataBuffer[1412]&0xff)<90) dataBuffer[1412]=(byte)(115);
                    if((dataBuffer[1412]&0xff)<166) dataBuffer[1412]+=1;
                    if((dataBuffer[1412]&0xff)==166) dataBuffer[1412]=(byte)(201);
                    targetIndex=1390;
                    updateDisplay((short) targetIndex, (short)0,(short)0);

                } else if (actionState == 7) {
                    if((dataBuffer[1481]&0xff)<90) dataBuffer[1481]=(byte)(115);
                    if((dataBuffer[1481]&0xff)<166) dataBuffer[1481]+=1;
                    if((dataBuffer[1481]&0xff)==166) dataBuffer[1481]=(byte)(201);
                    targetIndex=1391;
                    updateDisplay((short) targetIndex, (short)0,(short)0);

                }

                break;
            case R.id.btc4:

                if (actionState == 1) {
                    if((dataBuffer[30]&0xff)>30) {
                        dataBuffer[30]-=1;
                    }
                    updateDisplay((short) 30, (short)0,(short)0);
                } else if (actionState == 2) {
                    if ((dataBuffer[7]&0xff)>1) { dataBuffer[7]-=1;}
                    updateDisplay((short)7,(short)0,(short)0);
                } else if (actionState == 3) {
                    if ((dataBuffer[9]&0xff)>5) { dataBuffer[9]-=1;}
                    updateDisplay((short)9,(short)0,(short)0);
                } else if (actionState == 4)
                {
                    // Byte 2 runs from 0 to 12 but skips 8 and 9. Going down, 10 becomes 9 and
                    // then 7. Going up in btc5, 7 becomes 8 and then 10.
                    if ((dataBuffer[2]&0xff)>0) { dataBuffer[2]-=1;
                            if(dataBuffer[2]==9) dataBuffer[2]=7;
                    }
                    updateDisplay((short)2,(short)0,(short)0);
                } else if (actionState == 5) {
                    if((dataBuffer[180]&0xff)>0) dataBuffer[180]-=1;
                    targetIndex=180;
                    updateDisplay((short) targetIndex, (short)0,(short)0);
                } else if (actionState == 6) {
                    // Byte 3 is compared as a signed byte. Within the 0 to 12 range used here,
                    // that matches the masked checks elsewhere.
                    if (dataBuffer[3]>0) { dataBuffer[3]-=1;}
                    updateDisplay((short)3,(short)0,(short)0);
                } else if (actionState == 7) {
                    // Byte 40 is a two-state flag: this button writes 0 and btc5 writes 1.
                    dataBuffer[40]=(byte)0x00;
                    targetIndex=40;

                    updateDisplay((short) targetIndex, (short) 0, (short) 0);
                } else if (actionState == 8) {
                    // Only the low nibble of byte 2044 is stepped, within 0 to 2, so the ±1 never
                    // carries into the high nibble.
                    if((dataBuffer[2044]&0x0f)>0) dataBuffer[2044]-=1;
                    targetIndex=2044;
                    updateDisplay((short) targetIndex, (short)0,(short)0);
                }

                break;
            case R.id.btc5:

                if (actionState == 1) {
                    if((dataBuffer[30]&0xff)<200) {
                        dataBuffer[30]+=1;
                    }
                    updateDisplay((short) 30, (short)0,(short)0);
                } else if (actionState == 2) {
                    if((dataBuffer[7]&0xff)<200) {
                        dataBuffer[7]+=1;
                    }
                    updateDisplay((short) 7, (short)0,(short)0);
                } else if (actionState == 3) {
                    if((dataBuffer[9]&0xff)<200) {
                        dataBuffer[9]+=1;
                    }
                    updateDisplay((short) 9, (short)0,(short)0);
                } else if (actionState == 4) {
                    if ((dataBuffer[2]&0xff)<12) {
                        dataBuffer[2]+=1;
                            if(dataBuffer[2]==8) dataBuffer[2]=10;
                    }
                    updateDisplay((short)2,(short)0,(short)0);
                } else if (actionState == 5) {
                    if((dataBuffer[180]&0xff)<100) dataBuffer[180]+=1;
                    targetIndex=180;
                    updateDisplay((short) targetIndex, (short)0,(short)0);
                } else if (actionState == 6) {
                    if (dataBuffer[3]<12) { dataBuffer[3]+=1;}
                    updateDisplay((short)3,(short)0,(short)0);
                } else if (actionState == 7) {
                    dataBuffer[40]=(byte)0x01;
                    targetIndex=40;

                    updateDisplay((short) targetIndex, (short) 0, (short) 0);
                } else if (actionState == 8) {
                    if((dataBuffer[2044]&0x0f)<2) dataBuffer[2044]+=1;
                    targetIndex=2044;
                    updateDisplay((short) targetIndex, (short)0,(short)0);
                }

                break;
            case R.id.btd4:

                if (actionState == 1) {
                    if((dataBuffer[38]&0xff)>0) {
                      dataBuffer[38]-=1;
                    }
                    targetIndex=38;
                    updateDisplay((short) targetIndex, (short)0,(short)0);
                } else if (actionState == 2) {
                    // This edits byte 2021, kept between 15 and 120, but refreshes through index
                    // 2003.
                    if ((dataBuffer[2021]&0xff)>15) { dataBuffer[2021]-=1;}
                    targetIndex=2003;
                    updateDisplay((short)targetIndex,(short)0,(short)0);
                } else if (actionState == 3) {
                    if ((dataBuffer[19]&0xff)>10) { dataBuffer[19]-=1;}
                    targetIndex=19;
                    updateDisplay((short)targetIndex,(short)0,(short)0);
                } else if (actionState == 4) {
                    if ((dataBuffer[20]&0xff)>0) { dataBuffer[20]-=1;}
                    targetIndex=20;
                    updateDisplay((short)targetIndex,(short)0,(short)0);
                } else if (actionState == 5) {
                    if ((dataBuffer[21]&0xff)>25) { dataBuffer[21]-=1;}
                    targetIndex=21;
                    updateDisplay((short)targetIndex,(short)0,(short)0);
                } else if (actionState == 6) {
                    if ((dataBuffer[171]&0xff)>40) { dataBuffer[171]-=1;}
                    targetIndex=171;
                    updateDisplay((short)targetIndex,(short)0,(short)0);
                } else if (actionState == 7) {
                    if ((dataBuffer[273] & 0xff) > 44) {
                        dataBuffer[273]-=1;
                    }
                    updateDisplay((short)273,(short)0,(short)0);
                } else if (actionState == 11) {
                    if ((dataBuffer[29] & 0xff) > 0) {
                        dataBuffer[29]-=1;
                    }
                    targetIndex=29;
                    updateDisplay((short)targetIndex,(short)0,(short)0);
                } else if (actionState == 12) {
                    if ((dataBuffer[56] & 0xff) > 5) {
                        dataBuffer[56]-=1;
                    }
                    targetIndex=56;
                    updateDisplay((short)targetIndex,(short)0,(short)0);
                }

                break;
            case R.id.btd5:

                if (actionState == 1) {
                    if((dataBuffer[38]&0xff)<80) {
                        dataBuffer[38]++;
                    }
                    targetIndex=38;
                    updateDisplay((short) targetIndex, (short)0,(short)0);
                } else if (actionState == 2) {
                    if((dataBuffer[2021]&0xff)<120) {
                        dataBuffer[2021]+=1;
                    }
                    targetIndex=2003;
                    updateDisplay((short)targetIndex,(short)0,(short)0);
                } else if (actionState == 3) {
                    if ((dataBuffer[19] & 0xff) < 150) {
                        dataBuffer[19]+=1;
                    }
                    targetIndex=19;
                    updateDisplay((short)targetIndex,(short)0,(short)0);
                } else if (actionState == 4) {
                    if ((dataBuffer[20] & 0xff) < 100) {
                        dataBuffer[20]+=1;
                    }
                    targetIndex=20;
                    updateDisplay((short)targetIndex,(short)0,(short)0);
                } else if (actionState == 5) {
                    if ((dataBuffer[21] & 0xff) < 175) {
                        dataBuffer[21]+=1;
                    }
                    targetIndex=21;
                    updateDisplay((short)targetIndex,(short)0,(short)0);
                } else if (actionState == 6) {
                    if ((dataBuffer[171] & 0xff) < 65) {
                        dataBuffer[171]+=1;
                    }
                    targetIndex=171;
                    updateDisplay((short)targetIndex,(short)0,(short)0);
                } else if (actionState == 7) {
                    if ((dataBuffer[273] & 0xff) < 60) {
                        dataBuffer[273]+=1;
                    }
                    updateDisplay((short)273,(short)0,(short)0);
                } else if (actionState == 11) {
                    if ((dataBuffer[29] & 0xff) < 18) {
                        dataBuffer[29]+=1;
                    }
                    targetIndex=29;
                    updateDisplay((short)targetIndex,(short)0,(short)0);
                } else if (actionState == 12) {
                    if ((dataBuffer[56] & 0xff) < 150) {
                        dataBuffer[56]+=1;
                    }
                    targetIndex=56;
                    updateDisplay((short)targetIndex,(short)0,(short)0);
                }

                break;
            case R.id.btf4:
                // The 4 and 5 buttons of each group call selectTable with the same table number
                // and a second argument of 0 or 1.
                selectTable(1,0);
                break;

            case R.id.btf42:
                selectTable(5,0);
                break;

            case R.id.btf5:
                selectTable(1,1);
                break;

            case R.id.btf52:
                selectTable(5,1);
                break;

            case R.id.btf6:

                // Interpolate down each column between the first and last selected rows
                if ((cellSelectionD[2] - cellSelectionD[0]) / columnCount2 > 1) {

                    // The selection holds flat row-major indices. Index 0 is the first cell, index
                    // 2 the last cell, and index 1 is used as the right end of the first row. The
                    // guard needs the first and last cells at least two rows apart (integer
                    // division), so at least one row lies between them. counter is the number of
                    // further columns, giving one pass per column.
                    tableStart = cellSelectionD[0];
                    tableEnd = cellSelectionD[2];

                    int counter = cellSelectionD[1] - cellSelectionD[0];

                    for (int i = 0; i <= counter; i++) {

                        // Integer.parseInt throws NumberFormatException on empty or non-numeric
                        // text. If that happens, cells already written for earlier columns in this
                        // press stay changed and encodeTable is not reached.
                        int startValue = Integer.parseInt(cellViewsD[tableStart].getText().toString());
                        int endValue = Integer.parseInt(cellViewsD[tableEnd].getText().toString());

                        // Calculate base value
                        double base = (startValue - endValue);
                        // The row gap is integer division of a whole-row offset. tableStart and
                        // tableEnd move together, so the gap is the same for every column. Worked:
                        // with stride 10, cells 2 and 32 holding 100 and 40 give a gap of 3 and a
                        // base of 20, so cells 12 and 22 get 80 and 60.
                        base = base / (((tableEnd - tableStart) / columnCount2));
                        int j = 1;

                        // Loop to set values
                        for (int p1 = tableStart + columnCount2; p1 < tableEnd; p1 += columnCount2) {
                            // The cast truncates toward zero, so 100 - 6.67 becomes 93, not 94.
                            int buttonNumber = (int) (startValue - (base * j));

                            // Cells at or past count2 are skipped but still counted in j, so the
                            // slope of the remaining cells is unaffected.
                            if (p1 < count2) {
                                cellViewsD[p1].setText(buttonNumber + "");
                            }
                            j++;
                        }
                        // Increment tableStart and tableEnd
                        tableStart++;
                        tableEnd++;

                        // Check if tableStart or tableEnd exceed count2
                        if (tableStart >= count2 ) {
                            break; // Exit the loop if any exceeds count2
                        }
                        if (tableEnd >= count2) {
                            break; // Exit the loop if any exceeds count2
                        }

                    }

                    encodeTable(0,0);
                }
                break;

            case R.id.btf62:

                // This is the same column fill as btf6, applied to altCellViews and followed by
                // encodeTable(5,0).
                if ((cellSelectionD[2] - cellSelectionD[0]) / columnCount2 > 1) {

                    tableStart = cellSelectionD[0];
                    tableEnd = cellSelectionD[2];

                    int counter = cellSelectionD[1] - cellSelectionD[0];

                    for (int i = 0; i <= counter; i++) {

                        int startValue = Integer.parseInt(altCellViews[tableStart].getText().toString());
                        int endValue = Integer.parseInt(altCellViews[tableEnd].getText().toString());

                        // Calculate base value
                        double base = (startValue - endValue);
                        base = base / (((tableEnd - tableStart) / columnCount2));
                        int j = 1;

                        // Loop to set values
                        for (int p1 = tableStart + columnCount2; p1 < tableEnd; p1 += columnCount2) {
                            int buttonNumber = (int) (startValue - (base * j));

                            if (p1 < count2) {
                                altCellViews[p1].setText(buttonNumber + "");
                            }
                            j++;
                        }
                        // Increment tableStart and tableEnd
                        tableStart++;
                        tableEnd++;

                        // Check if tableStart or tableEnd exceed count2
                        if (tableStart >= count2 ) {
                            break; // Exit the loop if any exceeds count2
                        }
                        if (tableEnd >= count2) {
                            break; // Exit the loop if any exceeds count2
                        }

                    }

                    encodeTable(5,0);
                }
                break;

            case R.id.btf7:
                // Interpolate along each row between the selected end cells
                if ((cellSelectionD[2] - cellSelectionD[0]) >= 2) {


                    // If the first row's end equals its start, the end cell is index 2, but only
                    // while it lies within one stride. A wider span collapses the end onto the
                    // start. The double division then yields infinity or NaN without an exception,
                    // and the inner loop writes nothing.
                    if (cellSelectionD[0] == cellSelectionD[1]) {
                        tableStart = cellSelectionD[0];
                        tableEnd = cellSelectionD[2];

                        if ((tableEnd - tableStart) > columnCount2) {
                            tableEnd = tableStart;
                        }
                    } else {
                        tableStart = cellSelectionD[0];
                        tableEnd = cellSelectionD[1];
                    }

                    // counter is the number of rows below the first, so each pass fills one row
                    // and then both ends move down one stride. Worked: with stride 10 and
                    // selection 11, 15, 35, rows 11-15, 21-25 and 31-35 are filled. Ends of 10 and
                    // 50 give a base of -10, so cells 12 to 14 become 20, 30 and 40.
                    int counter = (cellSelectionD[2] - cellSelectionD[0]) / columnCount2;

                    for (int i = 0; i <= counter; i++) {

                        int startValue = Integer.parseInt(cellViewsD[tableStart].getText().toString());
                        int endValue = Integer.parseInt(cellViewsD[tableEnd].getText().toString());
                        // The cast makes this a double division, so a zero span gives infinity or
                        // NaN rather than an exception.
                        double base = (double) (startValue - endValue) / (tableEnd - tableStart);
                        int j = 1;

                        for (int p1 = tableStart + 1; p1 < tableEnd; p1++) {
                            int buttonNumber = (int) (startValue - (base * j));

                            if (p1 < count2) {
                                cellViewsD[p1].setText(buttonNumber + "");
                            }
                            j++;
                        }

                        tableStart += columnCount2;
                        tableEnd += columnCount2;
                        if (tableStart >= count2) break;
                        if (tableEnd >= count2) break;
                    }

                    encodeTable(0,0);
                }
                break;

            case R.id.btf72:
                // This is the same row fill as btf7, applied to altCellViews and followed by
                // encodeTable(5,0).
                if ((cellSelectionD[2] - cellSelectionD[0]) >= 2) {


                    if (cellSelectionD[0] == cellSelectionD[1]) {
                        tableStart = cellSelectionD[0];
                        tableEnd = cellSelectionD[2];

                        if ((tableEnd - tableStart) > columnCount2) {
                            tableEnd = tableStart;
                        }
                    } else {
                        tableStart = cellSelectionD[0];
                        tableEnd = cellSelectionD[1];
                    }

                    int counter = (cellSelectionD[2] - cellSelectionD[0]) / columnCount2;

                    for (int i = 0; i <= counter; i++) {

                        int startValue = Integer.parseInt(altCellViews[tableStart].getText().toString());
                        int endValue = Integer.parseInt(altCellViews[tableEnd].getText().toString());
                        double base = (double) (startValue - endValue) / (tableEnd - tableStart);
                        int j = 1;

                        for (int p1 = tableStart + 1; p1 < tableEnd; p1++) {
                            int buttonNumber = (int) (startValue - (base * j));

                            if (p1 < count2) {
                                altCellViews[p1].setText(buttonNumber + "");
                            }
                            j++;
                        }

                        tableStart += columnCount2;
                        tableEnd += columnCount2;
                        if (tableStart >= count2) break;
                        if (tableEnd >= count2) break;
                    }

                    encodeTable(5,0);
                }
                break;

            case R.id.btg4:

                selectTable(2,0);
                break;

            case R.id.btg5:
                selectTable(2,1);
                break;
            case R.id.btg6:
                // This is the same column fill as btf6, driven by labelSelectionB over
                // adjustedLabelsB and followed by encodeTable(2,0).
                if ((labelSelectionB[2] - labelSelectionB[0]) / columnCount2 > 1) {

                    tableStart = labelSelectionB[0];
                    tableEnd = labelSelectionB[2];

                    int counter = labelSelectionB[1] - labelSelectionB[0];

                    for (int i = 0; i <= counter; i++) {

                        int startValue = Integer.parseInt(adjustedLabelsB[tableStart].getText().toString());
                        int endValue = Integer.parseInt(adjustedLabelsB[tableEnd].getText().toString());

                        // Calculate base value
                        double base = (startValue - endValue);
                        base = base / (((tableEnd - tableStart) / columnCount2));
                        int j = 1;

                        // Loop to set values
                        for (int p1 = tableStart + columnCount2; p1 < tableEnd; p1 += columnCount2) {
                            int buttonNumber = (int) (startValue - (base * j));

                            if (p1 < count2) {
                                adjustedLabelsB[p1].setText(buttonNumber + "");
                            }
                            j++;
                        }

                        tableStart++;
                        tableEnd++;
                        if (tableStart >= count2 ) break;
                        if (tableEnd >= count2) break;

                    }

                    encodeTable(2,0);
                }
                break;
            case R.id.btg7:

                // This is the same row fill as btf7, driven by labelSelectionB over
                // adjustedLabelsB.
                if ((labelSelectionB[2] - labelSelectionB[0]) >= 2) {


                    if (labelSelectionB[0] == labelSelectionB[1]) {
                        tableStart = labelSelectionB[0];
                        tableEnd = labelSelectionB[2];

                        if ((tableEnd - tableStart) > columnCount2) {
                            tableEnd = tableStart;
                        }
                    } else {
                        tableStart = labelSelectionB[0];
                        tableEnd = labelSelectionB[1];
                    }

                    int counter = (labelSelectionB[2] - labelSelectionB[0]) / columnCount2;

                    for (int i = 0; i <= counter; i++) {

                        int startValue = Integer.parseInt(adjustedLabelsB[tableStart].getText().toString());
                        int endValue = Integer.parseInt(adjustedLabelsB[tableEnd].getText().toString());
                        double base = (double) (startValue - endValue) / (tableEnd - tableStart);
                        int j = 1;

                        for (int p1 = tableStart + 1; p1 < tableEnd; p1++) {
                            int buttonNumber = (int) (startValue - (base * j));

                            if (p1 < count2) {
                                adjustedLabelsB[p1].setText(buttonNumber + "");
                            }
                            j++;
                        }

                        tableStart += columnCount2;
                        tableEnd += columnCount2;
                        if (tableStart >= count2) break;
                        if (tableEnd >= count2) break;
                    }

                    encodeTable(2,0);
                }
                break;

            case R.id.bttf4:
                selectTable(3,0);
                break;

            case R.id.bttf5:
                selectTable(3,1);
                break;

            case R.id.bttf6:
                // This is the same column fill as btf6, applied to cellViews with stride
                // columnCountB (15) and bounded by cellCountB.
                if ((cellSelection[2] - cellSelection[0]) / columnCountB > 1) {

                    tableStart = cellSelection[0];
                    tableEnd = cellSelection[2];

                    int counter = cellSelection[1] - cellSelection[0];

                    for (int i = 0; i <= counter; i++) {

                        int startValue = Integer.parseInt(cellViews[tableStart].getText().toString());
                        int endValue = Integer.parseInt(cellViews[tableEnd].getText().toString());

                        // Calculate base value
                        double base = (startValue - endValue);
                        base = base / (((tableEnd - tableStart) / columnCountB));
                        int j = 1;

                        // Loop to set values
                        for (int p1 = tableStart + columnCountB; p1 < tableEnd; p1 += columnCountB) {
                            int buttonNumber = (int) (startValue - (base * j));

                            if (p1 < cellCountB) {
                                cellViews[p1].setText(buttonNumber + "");
                            }
                            j++;
                        }

                        // Increment tableStart and tableEnd
                        tableStart++;
                        tableEnd++;
                        if (tableStart >= cellCountB ) {
                            break; // Exit the loop if any exceeds cellCountB
                        }
                        if (tableEnd >= cellCountB) {
                            break; // Exit the loop if any exceeds cellCountB
                        }

                    }
                          encodeTable(3,0);
                }
                break;

            case R.id.bttf7:
                // This is the same row fill as btf7, applied to cellViews with stride columnCountB
                // and bounded by cellCountB.
                if ((cellSelection[2] - cellSelection[0]) >= 2) {

                    if (cellSelection[0] == cellSelection[1]) {
                        tableStart = cellSelection[0];
                        tableEnd = cellSelection[2];

                        if ((tableEnd - tableStart) > columnCountB) {
                            tableEnd = tableStart;
                        }
                    } else {
                        tableStart = cellSelection[0];
                        tableEnd = cellSelection[1];
                    }

                    int counter = (cellSelection[2] - cellSelection[0]) / columnCountB;

                    for (int i = 0; i <= counter; i++) {

                        int startValue = Integer.parseInt(cellViews[tableStart].getText().toString());
                        int endValue = Integer.parseInt(cellViews[tableEnd].getText().toString());
                        double base = (double) (startValue - endValue) / (tableEnd - tableStart);
                        int j = 1;

                        for (int p1 = tableStart + 1; p1 < tableEnd; p1++) {
                            int buttonNumber = (int) (startValue - (base * j));

                            if (p1 < cellCountB) {
                                cellViews[p1].setText(buttonNumber + "");
                            }
                            j++;
                        }

                        tableStart += columnCountB;
                        tableEnd += columnCountB;
                        if (tableStart >= cellCountB) break;
                        if (tableEnd >= cellCountB) break;

                    }

                    encodeTable(3,0);
                }
                break;

            case R.id.btvf4:
                selectTable(4,0);
                break;

            case R.id.btvf5:
                selectTable(4,1);
                break;

            case R.id.btvf7:
                if ((aSelection[2] - aSelection[0]) >= 2) {
                    // Determine starting and ending indexes
                    if (aSelection[0] == aSelection[1]) {
                        tableStart = aSelection[0];
                        tableEnd = aSelection[2];
                        if ((tableEnd - tableStart) > aRowCount) {
                            tableEnd = tableStart;
                        }
                    } else {
                        tableStart = aSelection[0];
                        tableEnd = aSelection[1];
                    }

                    // aRowCount is the row stride for aCells and must be non-zero here, since this
                    // integer division throws ArithmeticException on zero. Writes and the loop
                    // exit are bounded by aCellLimit.
                    int counter = (aSelection[2] - aSelection[0]) / aRowCount;

                    for (int i = 0; i <= counter; i++) {
                        // Retrieve values from views
                        int startValue = Integer.parseInt(aCells[tableStart].getText().toString());
                        int endValue = Integer.parseInt(aCells[tableEnd].getText().toString());

                        // Calculate base increment
                        double base = (double) (startValue - endValue) / (tableEnd - tableStart);

                        // Set intermediate values
                        int j = 1;
                        for (int p1 = tableStart + 1; p1 < tableEnd; p1++) {
                            int buttonNumber = (int) (startValue - (base * j));
                            if (p1 < aCellLimit) {
                                aCells[p1].setText(buttonNumber + "");
                            }
                            j++;
                        }
                        // Increment tableStart and tableEnd
                        tableStart += aRowCount;
                        tableEnd += aRowCount;

                        // Check if tableStart or tableEnd exceed aCellLimit
                        if (tableStart >= aCellLimit ) {
                            break; // Exit the loop if any exceeds aCellLimit
                        }
                        if (tableEnd >= aCellLimit) {
                            break; // Exit the loop if any exceeds aCellLimit
                        }
                    }

                    encodeTable(4,0);
                }
                break;

        }

    }

}
