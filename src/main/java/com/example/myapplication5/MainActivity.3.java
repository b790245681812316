package com.example.myapplication5;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Activity that places marker buttons over five tables (fuel, stabilizer, body, duty grid, gauge)
 * from readingValue, firstValue, colCount and checksum.
 */
public class MainActivity<LeDeviceListAdapter> extends AppCompatActivity
{

    private TableLayout fuelTable,stabilizerTable,bodyTable,dutyGridTable,gaugeTable;
    private TextView headerText;
    private TextView statusText;
    private TextView infoText;
    private View detailPanel;

    public short columnCount=6;
    public short columnCount2=10;
    private byte dataBuffer[]=new byte[200];

    private byte rxBuffer[] = new byte[2048];
    /**
     * These counts must stay declared above the arrays sized from them, because Java does not
     * allow a field initializer to refer to a field declared later.
     */
    byte dutyRowCount=15;
    byte dutyColumnCount=3;

    /**
     * Sized one above the count so entries are used from index 1; index 0 stays unused, like every
     * label array read in positionMarkers.
     */
    private TextView dutyHeaders[]=new TextView[dutyColumnCount+1];
    private TextView dutyRowLabels[]=new TextView[dutyRowCount+1];
    byte gaugeRowCount;
    private int colCount,baseIndex,firstValue,readingValue,checksum;
    private byte mode4OffFlag,mode4OnFlag;
    private TextView gaugeColumnCells[],gaugeRowLabels[];
    private TextView fuelColumnLabels[],fuelRowLabels[],stabilizerColumnLabels[],stabilizerRowLabels[],bodyColumnLabels[];
    private TextView bodyRowLabels[];
    private int selectedCellIndex;
    private View.OnTouchListener touchListener;

    private byte selectedButton;
    private byte activeTable;
    private byte btf5Flag;
    private byte btf52Flag,btf42Flag,btf4Flag,bttf5Flag,bttf4Flag;
    private byte btg5Flag, btg4Flag;
    private ImageButton gaugeMarker,fuelMarker,stabilizerMarker,bodyMarker,dutyMarker;




    /**
     * Replays the remembered button press, then restores each on/off toggle group from its flag
     * pair.
     */
    private void applyButtonStates()
    {
        // Values outside 1..10 press nothing.
        switch (selectedButton) {
            case 1: // for bta5
                onButtonPressed(com.Float_ECU2.R.id.bta5);
                break;
            case 2: // for bta4
                onButtonPressed(com.Float_ECU2.R.id.bta4);
                break;
            case 3: // for btb5
                onButtonPressed(com.Float_ECU2.R.id.btb5);
                break;
            case 4: // for btb4
                onButtonPressed(com.Float_ECU2.R.id.btb4);
                break;
            case 5: // for btc5
                onButtonPressed(com.Float_ECU2.R.id.btc5);
                break;
            case 6: // for btc4
                onButtonPressed(com.Float_ECU2.R.id.btc4);
                break;
            case 7: // for btd5
                onButtonPressed(com.Float_ECU2.R.id.btd5);
                break;
            case 8: // for btd4
                onButtonPressed(com.Float_ECU2.R.id.btd4);
                break;
            case 9: // for btaf5
                onButtonPressed(com.Float_ECU2.R.id.btaf5);
                break;
            case 10: // for btaf4
                onButtonPressed(com.Float_ECU2.R.id.btaf4);
                break;


        }
        // In each pair the first flag wins when both are 1; when neither is 1 that group's toggle
        // state is left as it is.
        if(btf52Flag==1)
            setToggleState(5,1);
        else if(btf42Flag==1)
            setToggleState(5,0);

        if(btf5Flag==1)
            setToggleState(1,1);
        else if(btf4Flag==1)
            setToggleState(1,0);

        if(mode4OnFlag==1)
            setToggleState(4,1);
        else if(mode4OffFlag==1)
            setToggleState(4,0);

        if(bttf5Flag==1)
            setToggleState(3,1);
        else if(bttf4Flag==1)
            setToggleState(3,0);

        if(btg5Flag==1)
            setToggleState(2,1);
        else if(btg4Flag==1)
            setToggleState(2,0);
    }


    @SuppressLint("SetTextI18n")
    private void positionMarkers() {
        int column = 0, row = 0, x = 0, y = 0;
        int[] pos = new int[2];
        int value;

        // Position on Fuel Table
        // Column
        for (int i = 1; i <= columnCount; i++) {

            value = Integer.parseInt(fuelColumnLabels[i].getText().toString());
            // The reading is divided by 10 before comparing with labels, e.g. 253 becomes 25.
            int readVC = readingValue / 10;
            if (readVC >= value) {
                column = i - 1;
                fuelColumnLabels[i].getLocationOnScreen(pos);
                x = pos[0] + ((fuelColumnLabels[i].getWidth() / 2) - (fuelMarker.getWidth() / 2));

                // The last column gets no interpolation, so any reading past its label stays on
                // that column's centre.
                if(i<columnCount) {
                    int nextValue = Integer.parseInt(fuelColumnLabels[i + 1].getText().toString());
                    int interval = nextValue - value;
                    int adder = 0, adderValue = readVC - value;

                    // Snaps the zero-based column to the nearer label. Example: labels 20 and 30
                    // with reading 26 give adderValue 6, above 5, so column = i.
                    if (adderValue > (interval / 2))
                        column = i;

                    // Interpolates inside the cell using the first label's width for every column.
                    // Example: interval 10, adderValue 5, width 60 gives 50 % then 30 px. Adjacent
                    // labels must differ or the division fails.
                    adder = ((((adderValue) * 100) / interval) * fuelColumnLabels[1].getWidth()) / 100;
                    x += adder;
                }
            }

        }

        value = Integer.parseInt(fuelColumnLabels[1].getText().toString());

        // A reading at or below the first label pins the marker to the first column's centre;
        // column is left at 0.
        if (readingValue / 10 <= value) {

            fuelColumnLabels[1].getLocationOnScreen(pos);
            x = pos[0];
            x += (fuelColumnLabels[1].getWidth() / 2) - (fuelMarker.getWidth() / 2);

        }

        // Row
        if (Integer.parseInt(fuelRowLabels[1].getText().toString()) > 0) {
            for (int i = 1; i <= columnCount2; i++) {
                value = Integer.parseInt(fuelRowLabels[i].getText().toString());
                if (firstValue >= value) {
                    row = i - 1;
                    fuelRowLabels[i].getLocationOnScreen(pos);
                    y = pos[1];
                    fuelTable.getLocationOnScreen(pos);

                    // y is made relative to the table's top, while x stays in screen coordinates.
                    y -= pos[1];
                    y += (fuelRowLabels[i].getHeight() / 2) - (fuelMarker.getHeight() / 2);

                    if(i<columnCount2) {
                        int nextValue = Integer.parseInt(fuelRowLabels[i + 1].getText().toString());
                        int interval = nextValue - value;
                        int adder = 0, adderValue = firstValue - value;

                        if (adderValue > (interval / 2))
                            row = i;

                        adder = ((((adderValue) * 100) / interval) * fuelRowLabels[1].getHeight()) / 100;
                        y += adder;
                    }
                }

            }

        }



        value = Integer.parseInt(fuelRowLabels[1].getText().toString());

        if (firstValue <= value) {

            fuelRowLabels[1].getLocationOnScreen(pos);
            y = pos[1];
            fuelTable.getLocationOnScreen(pos);

            y -= pos[1];
            // A positive value at or below the first row centres on that row, using the column
            // label's height; zero or below lifts the marker by its own height above the first
            // row.
            if (firstValue > 0)
                y += (fuelColumnLabels[1].getHeight() / 2) - (fuelMarker.getHeight() / 2);
            else
                y -= fuelMarker.getHeight();

        }

        fuelMarker.setX(x);
        fuelMarker.setY(y);

        fuelMarker.bringToFront();
        // Column-major cell index with columnCount2 rows per column. Example: column 2, row 3
        // gives 23. With 6 columns and 10 rows it stays within 0..59.
        selectedCellIndex = (column * columnCount2) + row;






        // The stabilizer and body tables repeat the fuel search but do not snap indices and leave
        // selectedCellIndex unchanged.
        if(activeTable==5) {

            //put on Side stabilizer Table
            // Column
            for (int i = 1; i <= columnCount; i++) {

                value = Integer.parseInt(stabilizerColumnLabels[i].getText().toString());
                if (readingValue / 10 >= value) {

                    stabilizerColumnLabels[i].getLocationOnScreen(pos);
                    x = pos[0] + ((stabilizerColumnLabels[i].getWidth() / 2) - (stabilizerMarker.getWidth() / 2));

                    if(i<columnCount) {
                        int nextValue = Integer.parseInt(stabilizerColumnLabels[i + 1].getText().toString());
                        int interval = nextValue - value;
                        int adder = 0, adderValue = (readingValue / 10) - value;

                        adder = ((((adderValue) * 100) / interval) * stabilizerColumnLabels[1].getWidth()) / 100;
                        x += adder;
                    }
                }

            }

            value = Integer.parseInt(stabilizerColumnLabels[1].getText().toString());

            if (readingValue / 10 <= value) {

                stabilizerColumnLabels[1].getLocationOnScreen(pos);
                x = pos[0] + ((stabilizerColumnLabels[1].getWidth() / 2) - (stabilizerMarker.getWidth() / 2));

            }

            // Row
            for (int i = 1; i <= columnCount2; i++) {
                value = Integer.parseInt(stabilizerRowLabels[i].getText().toString());
                if (firstValue >= value) {

                    stabilizerRowLabels[i].getLocationOnScreen(pos);
                    y = pos[1];
                    stabilizerTable.getLocationOnScreen(pos);

                    y -= pos[1];
                    y += (stabilizerRowLabels[i].getHeight() / 2) - (stabilizerMarker.getHeight() / 2);
                    if(i<columnCount2) {
                        int nextValue = Integer.parseInt(stabilizerRowLabels[i + 1].getText().toString());
                        int interval = nextValue - value;
                        int adder = 0, adderValue = firstValue - value;

                        adder = ((((adderValue) * 100) / interval) * stabilizerRowLabels[1].getHeight()) / 100;
                        y += adder;
                    }
                }

            }

            value = Integer.parseInt(stabilizerRowLabels[1].getText().toString());

            if (firstValue <= value) {

                stabilizerRowLabels[1].getLocationOnScreen(pos);
                y = pos[1];
                stabilizerTable.getLocationOnScreen(pos);

                y -= pos[1];
                if (firstValue > 0)
                    y += (stabilizerColumnLabels[1].getHeight() / 2) - (stabilizerMarker.getHeight() / 2);
                else
                    y -= stabilizerMarker.getHeight();

            }

            stabilizerMarker.setX(x);
            stabilizerMarker.setY(y);
            stabilizerMarker.bringToFront();
        }
        else if(activeTable==2) {
            //put on Side Body Table
            // Column
            for (int i = 1; i <= columnCount; i++) {

                value = Integer.parseInt(bodyColumnLabels[i].getText().toString());
                if (readingValue / 10 >= value) {
                    bodyColumnLabels[i].getLocationOnScreen(pos);
                    x = pos[0] + ((bodyColumnLabels[i].getWidth() / 2) - (bodyMarker.getWidth() / 2));
                    if(i<columnCount) {
                        int nextValue = Integer.parseInt(bodyColumnLabels[i + 1].getText().toString());
                        int interval = nextValue - value;
                        int adder = 0, adderValue = (readingValue / 10) - value;

                        adder = ((((adderValue) * 100) / interval) * bodyColumnLabels[1].getWidth()) / 100;
                        x += adder;
                    }
                }

            }

            value = Integer.parseInt(bodyColumnLabels[1].getText().toString());

            if (readingValue / 10 <= value) {

                bodyColumnLabels[1].getLocationOnScreen(pos);
                x = pos[0];
                x += (bodyColumnLabels[1].getWidth() / 2) - (bodyMarker.getWidth() / 2);

            }

            // Row
            for (int i = 1; i <= columnCount2; i++) {
                value = Integer.parseInt(bodyRowLabels[i].getText().toString());
                if (firstValue >= value) {
                    bodyRowLabels[i].getLocationOnScreen(pos);
                    y = pos[1];
                    bodyTable.getLocationOnScreen(pos);

                    y -= pos[1];
                    y += (bodyRowLabels[i].getHeight() / 2) - (bodyMarker.getHeight() / 2);
                    if(i<columnCount2) {
                        int nextValue = Integer.parseInt(bodyRowLabels[i + 1].getText().toString());
                        int interval = nextValue - value;
                        int adder = 0, adderValue = firstValue - value;

                        adder = ((((adderValue) * 100) / interval) * bodyRowLabels[1].getHeight()) / 100;
                        y += adder;
                    }
                }

            }

            value = Integer.parseInt(bodyRowLabels[1].getText().toString());

            if (firstValue <= value) {
                bodyRowLabels[1].getLocationOnScreen(pos);
                y = pos[1];
                bodyTable.getLocationOnScreen(pos);

                y -= pos[1];
                if (firstValue > 0)
                    y += (bodyColumnLabels[1].getHeight() / 2) - (bodyMarker.getHeight() / 2);
                else
                    y -= bodyMarker.getHeight();

            }

            bodyMarker.setX(x);
            bodyMarker.setY(y);
            bodyMarker.bringToFront();
        }
        else if(activeTable==3) {
            //put on Side Duty Grid
            // Column

            for (int i = 1; i <= dutyColumnCount; i++) {
                // The duty grid columns use fixed breakpoints 20, 50 and 80 instead of label text.
                switch(i){
                    case 1:
                        value=20;
                        break;
                    case 2:
                        value=50;
                        break;
                    case 3:
                        value=80;
                        break;

                }
                int readVC = readingValue / 10;
                if (readVC >= value) {

                    dutyHeaders[i].getLocationOnScreen(pos);
                    x = pos[0] + ((dutyHeaders[i].getWidth() / 2) - (dutyMarker.getWidth() / 2));
                    if(i<dutyColumnCount) {
                        int interval,adder = 0;

                        switch(i){
                            case 1:
                                interval=50;
                                break;
                            default:
                                interval=80;
                                break;

                        }

                        int adderValue = readVC - value;
                        // The interval becomes the distance to the next breakpoint, 30 in both
                        // cases. Example: a reading of 35 gives 15 * 100 / 30 = 50 %, so the
                        // marker sits half a column to the right.
                        interval-=value;
                        adder = ((((adderValue) * 100) / interval) * dutyHeaders[1].getWidth()) / 100;
                        x += adder;
                    }
                }

            }

            if (readingValue / 10 <= 20) {

                dutyHeaders[1].getLocationOnScreen(pos);
                x = pos[0] + ((dutyHeaders[1].getWidth() / 2) - (dutyMarker.getWidth() / 2));

            }

            // Row
            if(colCount>=240) {
                dutyRowLabels[1].getLocationOnScreen(pos);
                y = pos[1];
                dutyGridTable.getLocationOnScreen(pos);

                y -= pos[1];
                y += (dutyRowLabels[1].getHeight() / 2) - (dutyMarker.getHeight() / 2);

            }
            else if (colCount>100) {

                for (int i = 1; i <= dutyRowCount; i++) {
                    // Row i stands for 250 - 10*i: row 1 is 240 and row 15 is 100.
                    value = 250 - (i*10);
                    if (colCount >= value) {

                        dutyRowLabels[i].getLocationOnScreen(pos);
                        y = pos[1];
                        dutyGridTable.getLocationOnScreen(pos);

                        y -= pos[1];
                        y += (dutyRowLabels[1].getHeight() / 2) - (dutyMarker.getHeight() / 2);

                        int adder;
                        int modValue = colCount % 10;

                        int interval = 10;

                        adder = (((((modValue) * 100) / interval) * dutyRowLabels[1].getHeight()) / 100);
                        // The marker moves up by the remainder's share of a row. Example: 187
                        // matches row 7 (180), and the remainder 7 lifts it by 70 % of a row
                        // height.
                        y -= adder;
                        // Setting i past dutyRowCount ends the loop after the first match.
                        i=50;
                    }
                }

            }
            else if(colCount<=100){
                dutyRowLabels[dutyRowCount].getLocationOnScreen(pos);
                y = pos[1];
                dutyGridTable.getLocationOnScreen(pos);

                y -= pos[1];
                y += (dutyRowLabels[1].getHeight() / 2) - (dutyMarker.getHeight() / 2);

            }



            dutyMarker.setX(x);
            dutyMarker.setY(y);
            dutyMarker.bringToFront();
        }
        else if(activeTable==4) {
            gaugeColumnCells[1].getLocationOnScreen(pos);
            x = pos[0];
            // The gauge marker sits a quarter of the first cell's width in from its left edge.
            x += (gaugeColumnCells[1].getWidth() / 4) - (gaugeMarker.getWidth() / 2);

            // Gauge rows rise downward; 150 and above pins the marker to the last row.
            if(checksum>=150) {
                gaugeRowLabels[gaugeRowCount].getLocationOnScreen(pos);
                y = pos[1];
                gaugeTable.getLocationOnScreen(pos);

                y -= pos[1];
                y += (gaugeRowLabels[1].getHeight() / 2) - (gaugeMarker.getHeight() / 2);

            }
            else if (checksum>100) {

                // To reach values 145..149, gaugeRowCount must be at least 11; if no row matches,
                // y keeps the value set for the fuel marker.
                for (int i = 1; i <= gaugeRowCount; i++) {
                    value = 95 + (i*5);
                    if (checksum < value) {
                        // Steps back to the row whose threshold is at or below checksum. Since
                        // checksum > 100 never matches at i = 1, the index stays at 1 or more.
                        i-=1;
                        gaugeRowLabels[i].getLocationOnScreen(pos);
                        y = pos[1];
                        gaugeTable.getLocationOnScreen(pos);

                        y -= pos[1];
                        y += (gaugeRowLabels[1].getHeight() / 2) - (gaugeMarker.getHeight() / 2);

                        int adder;
                        int modValue = checksum % 5;

                        int interval = 5;

                        adder = (((((modValue) * 100) / interval) * gaugeRowLabels[1].getHeight()) / 100);
                        // The marker moves down by the remainder's share of a row. Example: 112
                        // stops at i = 4 (115), falls back to row 3, and the remainder 2 adds 40 %
                        // of a row height.
                        y += adder;
                        i=50;
                    }
                }

            }
            else {

                gaugeRowLabels[1].getLocationOnScreen(pos);
                y = pos[1];
                gaugeTable.getLocationOnScreen(pos);

                y -= pos[1];
                y += (gaugeRowLabels[1].getHeight() / 2) - (gaugeMarker.getHeight() / 2);

            }

            gaugeMarker.setX(x);
            gaugeMarker.setY(y);
            gaugeMarker.bringToFront();
        }

    }


}
