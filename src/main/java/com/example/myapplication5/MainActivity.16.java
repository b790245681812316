package com.example.myapplication5;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity<LeDeviceListAdapter> extends AppCompatActivity {

    int cellWidth;
    int cellHeight;
    private FrameLayout firstResultFrame;
    private FrameLayout secondResultFrame;

    private TableLayout fuelTable, bodyTable, dutyGridTable, ignitionGridTable, displayGridTable;
    private TextView[] cellViewsD, cellLabelsD;
    private TextView[] colViewsF, colViewsG, labelCellViews;
    private TextView[] firstRowLabels, cellLabelsE, secondResultLabels;

    private TextView accV1Label, accV2Label, accV3Label, accV4Label, accV5Label, accV6Label, accV7Label;
    private TextView btaLabel1, btaLabel2, btcLabel1;
    private TextView auxLabel1, auxLabel2, auxLabel3, auxLabel4, auxLabel5;

    private TextView accV1Text,  accV2Text,  accV3Text,  accV4Text,  accV5Text,  accV6Text, accV7Text,
            accV11Text, accV12Text;
    public short mapColumnCount = 6, mapRowCount = 10; //cols and rows of the fuel and body tables
    public byte activeMode;
    private byte textSizeMode;//1, 2 or 3 selects the text size of the grid cells
    public byte boostFlag, statusFlag;

    private int baseIndex;
    byte aRowCount;//row count of the ignition table
    byte aColumnCount;//col count of the ignition table
    private TextView[] aCells;
    private TextView[] bottomCellViews, cellViewsC;
    private TextView[] displayCells;
    private int aCellLimit, displayWidth, displayHeight;
    private int aRowLimit;//row count of the ignition table once built
    private int count2;//cell count of the last built fuel or body grid
    byte dutyRowCount = 15, dutyColumnCount = 3;//row count and col count for table duty
    /**
     * These arrays take their sizes from dutyColumnCount and dutyRowCount when the activity is
     * created, so the counts must stay declared above them. Changing the counts later does not
     * resize the arrays. The sizes are 3 * 15 + 1 = 46 cells, 4 headers and 16 row labels.
     */
    private TextView[] cellViews = new TextView[dutyColumnCount * dutyRowCount + 1];
    private TextView[] dutyHeaders = new TextView[dutyColumnCount + 1];
    private TextView[] dutyRowLabels = new TextView[dutyRowCount + 1];

    private View.OnClickListener ignitionRowClick;
    private View.OnClickListener dutyRowClick;
    private View.OnClickListener secondRowClick;
    private View.OnClickListener firstRowClick;
    private View.OnLongClickListener headerLongClick;
    private View.OnTouchListener firstCellTouch;
    private View.OnTouchListener secondCellTouch;
    private View.OnTouchListener ignitionCellTouch;
    private View.OnTouchListener dutyCellTouch;

    @SuppressLint("ClickableViewAccessibility")
    public void buildFirstTable() {

        int count2 = 0;//cell index
        int row = 0, r = 1;

        // The loop runs mapRowCount + 1 times because pass 0 builds the column header row. Data
        // rows count row from 0, and labels count r from 1.
        for (int i = 0; i <= mapRowCount; i++) {
            TableRow tableRow = new TableRow(getApplicationContext());
            if (i == 0) {
                for (int j = 0; j <= mapColumnCount; j++) {
                    colViewsF[j] = new TextView(getApplicationContext());
                    // Column headers step by 10 from 25, giving 25, 35, ... 75 for six columns.
                    // Column 0 is the blank corner cell.
                    if (j > 0) colViewsF[j].setText(Integer.toString((j - 1) * 10 + 25));
                    colViewsF[j].setTextColor(Color.BLACK);
                    colViewsF[j].setBackgroundColor(Color.WHITE);
                    colViewsF[j].setTextSize(13);
                    colViewsF[j].setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                    colViewsF[j].setId(j + 1000);
                    // Only the header row gets an explicit size, in pixels. TableLayout sizes each
                    // column to its widest cell, so this width sets the minimum for the whole
                    // column. cellWidth and cellHeight must be set before building.
                    colViewsF[j].setWidth(cellWidth);
                    colViewsF[j].setHeight(cellHeight);
                    TableRow.LayoutParams lp4 = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
                    lp4.setMargins(1, 1, 1, 1);
                    colViewsF[j].setLayoutParams(lp4);
                    tableRow.addView(colViewsF[j]);
                    colViewsF[j].setClickable(true);
                    // Listeners are read from the fields at build time. firstCellTouch,
                    // headerLongClick and firstRowClick must already be assigned, since later
                    // assignments don't reach views built here.
                    if (j > 0) colViewsF[j].setOnTouchListener(firstCellTouch);
                }

                // Only the corner cell gets the long-press listener and the smaller size. The
                // other header cells take touches instead.
                colViewsF[0].setTextSize(11);
                colViewsF[0].setOnLongClickListener(headerLongClick);
            } else {

                for (int j = 0; j <= mapColumnCount; j++) {
                    if (j == 0) {//row header column

                        // firstRowLabels is indexed from 1, so slot 0 stays null and the array
                        // needs mapRowCount + 1 entries.
                        firstRowLabels[r] = new TextView(getApplicationContext());
                        // Row labels run 2000, 3000, ... 11000 for r = 1 to 10.
                        firstRowLabels[r].setText(Integer.toString(r * 1000 + 1000));
                        firstRowLabels[r].setTextColor(Color.BLACK);
                        firstRowLabels[r].setBackgroundColor(Color.WHITE);
                        firstRowLabels[r].setTextSize(12);
                        firstRowLabels[r].setGravity(Gravity.CENTER);
                        firstRowLabels[r].setId(r + 1100);
                        TableRow.LayoutParams lp4 = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
                        lp4.setMargins(1, 1, 1, 1);
                        firstRowLabels[r].setLayoutParams(lp4);
                        tableRow.addView(firstRowLabels[r]);
                        firstRowLabels[r].setOnLongClickListener(headerLongClick);
                        firstRowLabels[r].setOnClickListener(firstRowClick);


                    } else {//values in main grid are initiated from here with zeros

                        // Cells are stored column by column: index = row + (column - 1) *
                        // mapRowCount. With 10 rows, data row 2 in column 3 lands at 2 + 2 * 10 =
                        // 22. A 6 by 10 grid fills 0 to 59, so cellViewsD needs at least
                        // mapColumnCount * mapRowCount slots.
                        count2 = row + (j - 1) * mapRowCount;
                        cellViewsD[count2] = new TextView(getApplicationContext());
                        cellViewsD[count2].setText("0");
                        cellViewsD[count2].setTextColor(Color.BLUE);
                        cellViewsD[count2].setBackgroundColor(Color.WHITE);
                        // Any textSizeMode other than 1, 2 or 3 leaves the TextView at its default
                        // text size.
                        switch (textSizeMode) {
                            case 1:
                                cellViewsD[count2].setTextSize(14);
                                break;
                            case 2:
                                cellViewsD[count2].setTextSize(15);
                                break;
                            case 3:
                                cellViewsD[count2].setTextSize(16);
                                break;
                        }
                        cellViewsD[count2].setGravity(Gravity.RIGHT | Gravity.TOP);
                        // Ids run from 1200 up to 1200 + cells - 1. They stay clear of the row
                        // label ids (1101 on) while mapRowCount is below 100, and of the result
                        // label ids (1500 on) while the grid has at most 300 cells.
                        cellViewsD[count2].setId(count2 + 1200);
                        TableRow.LayoutParams lp3 = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
                        lp3.setMargins(1, 1, 1, 1);
                        cellViewsD[count2].setLayoutParams(lp3);
                        tableRow.addView(cellViewsD[count2]);
                        cellViewsD[count2].setClickable(true);
                        cellViewsD[count2].setOnTouchListener(firstCellTouch);
                    }
                }
                row++;
                r++;
            }

            fuelTable.addView(tableRow);
        }

        // After the loop, row equals mapRowCount, so this records the cell count, 6 * 10 = 60. The
        // local count2 above shadows this field and ends at the last index, 59.
        this.count2 = row * mapColumnCount;
        //now we present first result frame layout with textviews in it
        for (int i = 0; i < mapColumnCount * mapRowCount; i++) {
            cellLabelsD[i] = new TextView(getApplicationContext());
            cellLabelsD[i].setText("");
            // Copies the blue colour of the matching grid cell. This loop only works after the
            // grid loop above has created every cellViewsD entry.
            cellLabelsD[i].setTextColor(cellViewsD[i].getTextColors());
            cellLabelsD[i].setTextSize(11);
            cellLabelsD[i].setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            cellLabelsD[i].setId(i + 1500);
            firstResultFrame.addView(cellLabelsD[i]);

        }

    }
    @SuppressLint("ClickableViewAccessibility")
    public void buildSecondTable() {

        int count2 = 0;//cell index
        int row = 0, r = 1;

        for (int i = 0; i <= mapRowCount; i++) {
            TableRow tableRow = new TableRow(getApplicationContext());
            if (i == 0) {
                for (int j = 0; j <= mapColumnCount; j++) {
                    colViewsG[j] = new TextView(getApplicationContext());
                    if (j > 0) colViewsG[j].setText(Integer.toString((j - 1) * 10 + 25));
                    colViewsG[j].setTextColor(Color.BLACK);
                    colViewsG[j].setBackgroundColor(Color.WHITE);
                    colViewsG[j].setTextSize(13);
                    colViewsG[j].setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                    colViewsG[j].setId(j + 5000);
                    colViewsG[j].setWidth(cellWidth);
                    colViewsG[j].setHeight(cellHeight);
                    TableRow.LayoutParams lp4 = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
                    lp4.setMargins(1, 1, 1, 1);
                    colViewsG[j].setLayoutParams(lp4);
                    tableRow.addView(colViewsG[j]);
                    colViewsG[j].setClickable(true);
                    if (j > 0) colViewsG[j].setOnTouchListener(secondCellTouch);
                }

                colViewsG[0].setTextSize(11);
                colViewsG[0].setOnLongClickListener(headerLongClick);
            } else {
                for (int j = 0; j <= mapColumnCount; j++) {
                    if (j == 0) {//row header column

                        labelCellViews[r] = new TextView(getApplicationContext());
                        labelCellViews[r].setText(Integer.toString(r * 1000 + 1000));
                        labelCellViews[r].setTextColor(Color.BLACK);
                        labelCellViews[r].setBackgroundColor(Color.WHITE);
                        labelCellViews[r].setTextSize(12);
                        labelCellViews[r].setGravity(Gravity.CENTER);
                        labelCellViews[r].setId(r + 5100);
                        TableRow.LayoutParams lp4 = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
                        lp4.setMargins(1, 1, 1, 1);
                        labelCellViews[r].setLayoutParams(lp4);
                        tableRow.addView(labelCellViews[r]);
                        labelCellViews[r].setOnLongClickListener(headerLongClick);
                        labelCellViews[r].setOnClickListener(secondRowClick);


                    } else {//values in main grid are initiated from here with zeros

                        // Same column-major layout as the first table: index = row + (column - 1)
                        // * mapRowCount.
                        count2 = row + (j - 1) * mapRowCount;
                        cellLabelsE[count2] = new TextView(getApplicationContext());
                        cellLabelsE[count2].setText("0");
                        cellLabelsE[count2].setTextColor(Color.BLUE);
                        cellLabelsE[count2].setBackgroundColor(Color.WHITE);
                        switch (textSizeMode) {
                            case 1:
                                cellLabelsE[count2].setTextSize(14);
                                break;
                            case 2:
                                cellLabelsE[count2].setTextSize(15);
                                break;
                            case 3:
                                cellLabelsE[count2].setTextSize(16);
                                break;
                        }
                        cellLabelsE[count2].setGravity(Gravity.RIGHT | Gravity.TOP);
                        // Ids use 5000 for headers, 5100 for row labels, 5200 for cells and 5500
                        // for result labels. This follows the first table's spacing, with the same
                        // limits of under 100 rows and at most 300 cells.
                        cellLabelsE[count2].setId(count2 + 5200);
                        TableRow.LayoutParams lp3 = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
                        lp3.setMargins(1, 1, 1, 1);
                        cellLabelsE[count2].setLayoutParams(lp3);
                        tableRow.addView(cellLabelsE[count2]);
                        cellLabelsE[count2].setClickable(true);
                        cellLabelsE[count2].setOnTouchListener(secondCellTouch);
                    }
                }
                row++;
                r++;
            }

            bodyTable.addView(tableRow);
        }

        // Records the cell count, as in the first table.
        this.count2 = row * mapColumnCount;
        //now we present second result frame layout with textviews in it
        for (int i = 0; i < mapColumnCount * mapRowCount; i++) {

            secondResultLabels[i] = new TextView(getApplicationContext());
            secondResultLabels[i].setText("");
            // Needs cellLabelsE filled first, as in the first table.
            secondResultLabels[i].setTextColor(cellLabelsE[i].getTextColors());
            secondResultLabels[i].setTextSize(11);
            secondResultLabels[i].setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            secondResultLabels[i].setId(i + 5500);
            secondResultFrame.addView(secondResultLabels[i]);

        }

    }
    @SuppressLint("ClickableViewAccessibility")
    public void buildDutyTable() {
        int count2 = 0;//cell index
        int row2 = 0, r = 1;
        for (int i = 0; i <= dutyRowCount; i++) {
            TableRow tableRow = new TableRow(getApplicationContext());
            if (i == 0) {// header row
                for (int j = 0; j <= dutyColumnCount; j++) {
                    dutyHeaders[j] = new TextView(getApplicationContext());
                    dutyHeaders[j].setTextColor(Color.BLACK);
                    dutyHeaders[j].setBackgroundColor(Color.WHITE);
                    dutyHeaders[j].setTextSize(13);
                    dutyHeaders[j].setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                    dutyHeaders[j].setId(j + 3000);


                    // Only columns 0 to 3 get text and a width; any further duty column gets a
                    // blank header of default width.
                    switch (j) {
                        case 0:
                            dutyHeaders[j].setText("");
                            // Widths are truncated multiples of cellWidth. With cellWidth 100, the
                            // label column is 130 and each data column is 150.
                            dutyHeaders[j].setWidth((int) (cellWidth * 1.3));
                            break;
                        case 1:
                            dutyHeaders[j].setText("TPS<20%");
                            dutyHeaders[j].setWidth((int) (cellWidth * 1.5));
                            break;
                        case 2:
                            dutyHeaders[j].setText(">50%<");
                            dutyHeaders[j].setWidth((int) (cellWidth * 1.5));
                            break;
                        case 3:
                            dutyHeaders[j].setText(">80%");
                            dutyHeaders[j].setWidth((int) (cellWidth * 1.5));
                            break;

                    }

                    dutyHeaders[j].setHeight((int) (cellHeight * 0.8));
                    TableRow.LayoutParams lp4 = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
                    lp4.setMargins(1, 1, 1, 1);
                    dutyHeaders[j].setLayoutParams(lp4);
                    tableRow.addView(dutyHeaders[j]);
                    dutyHeaders[j].setClickable(true);
                    if (j > 0) dutyHeaders[j].setOnTouchListener(dutyCellTouch);
                }
                dutyHeaders[0].setOnLongClickListener(headerLongClick);
            } else {
                for (int j = 0; j <= dutyColumnCount; j++) {
                    if (j == 0) {//row header column
                        dutyRowLabels[r] = new TextView(getApplicationContext());

                        // Row labels count down by 10: r = 1 gives 140 and r = 15 gives 0.
                        String valuesArray = (150 - r * 10) + " 'c";
                        dutyRowLabels[r].setText(valuesArray);
                        dutyRowLabels[r].setTextColor(Color.BLACK);
                        dutyRowLabels[r].setBackgroundColor(Color.WHITE);
                        dutyRowLabels[r].setTextSize(14);
                        dutyRowLabels[r].setGravity(Gravity.RIGHT);
                        dutyRowLabels[r].setId(r + 3100);
                        TableRow.LayoutParams lp4 = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
                        lp4.setMargins(1, 1, 1, 1);
                        dutyRowLabels[r].setLayoutParams(lp4);
                        tableRow.addView(dutyRowLabels[r]);
                        dutyRowLabels[r].setHeight((int) (cellHeight * 0.65));
                        dutyRowLabels[r].setOnClickListener(dutyRowClick);

                    } else { //creating the columns and rows of cells
                        // Index = row2 + (column - 1) * dutyRowCount. With 15 rows and 3 columns
                        // this fills 0 to 44, so the last slot of cellViews is never filled here.
                        count2 = row2 + (j - 1) * dutyRowCount;
                        cellViews[count2] = new TextView(getApplicationContext());

                        cellViews[count2].setText("0");
                        cellViews[count2].setTextColor(Color.BLUE);
                        cellViews[count2].setBackgroundColor(Color.WHITE);
                        switch (textSizeMode) {
                            case 1:
                                cellViews[count2].setTextSize(14);
                                break;
                            case 2:
                                cellViews[count2].setTextSize(15);
                                break;
                            case 3:
                                cellViews[count2].setTextSize(16);
                                break;
                        }
                        cellViews[count2].setGravity(Gravity.RIGHT | Gravity.TOP);
                        // Duty ids use 3000 for headers, 3100 for row labels and 3200 for cells.
                        // The labels stay below 3200 while dutyRowCount is under 100.
                        cellViews[count2].setId(count2 + 3200);
                        TableRow.LayoutParams lp3 = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
                        lp3.setMargins(1, 1, 1, 1);
                        cellViews[count2].setLayoutParams(lp3);
                        tableRow.addView(cellViews[count2]);
                        cellViews[count2].setClickable(true);
                        cellViews[count2].setOnTouchListener(dutyCellTouch);

                    }
                }

                row2++;
                r++;
            }
            dutyGridTable.addView(tableRow);
        }

        // After the loop, row2 equals dutyRowCount, so this is the cell count, 15 * 3 = 45.
        aCellLimit = row2 * dutyColumnCount;

    }
    @SuppressLint({"ClickableViewAccessibility", "SetTextI18n", "RtlHardcoded"})
    public void buildIgnitionTable() {
        int count2 = 0;//cell index
        int row = 0, r = 1;

        // aRowCount and aColumnCount must be set before this runs. bottomCellViews needs
        // aColumnCount + 1 slots, cellViewsC needs aRowCount + 1 (slot 0 unused), and aCells needs
        // aRowCount * aColumnCount.
        for (int i = 0; i <= aRowCount; i++) {
            TableRow tableRow = new TableRow(getApplicationContext());
            if (i == 0) {
                for (int j = 0; j <= aColumnCount; j++) {
                    bottomCellViews[j] = new TextView(getApplicationContext());
                    bottomCellViews[j].setTextColor(Color.BLACK);
                    bottomCellViews[j].setBackgroundColor(Color.WHITE);
                    bottomCellViews[j].setTextSize(13);
                    bottomCellViews[j].setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                    bottomCellViews[j].setId(j + 4000);
                    switch (j) {
                        case 0:
                            bottomCellViews[j].setText("");
                            bottomCellViews[j].setWidth((int) (cellWidth * 1.3));
                            break;
                        case 1:
                            bottomCellViews[j].setText("%");
                            bottomCellViews[j].setWidth((int) (cellWidth * 1.5));
                            break;
                        case 2:
                            bottomCellViews[j].setText(">50%<");
                            bottomCellViews[j].setWidth((int) (cellWidth * 1.5));
                            break;
                        case 3:
                            bottomCellViews[j].setText(">80%");
                            bottomCellViews[j].setWidth((int) (cellWidth * 1.5));
                            break;

                    }
                    bottomCellViews[j].setHeight((int) (cellHeight * 0.8));
                    TableRow.LayoutParams lp4 = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
                    lp4.setMargins(1, 1, 1, 1);
                    bottomCellViews[j].setLayoutParams(lp4);
                    tableRow.addView(bottomCellViews[j]);
                    bottomCellViews[j].setClickable(true);
                    if (j > 0) bottomCellViews[j].setOnTouchListener(ignitionCellTouch);
                }
                bottomCellViews[0].setOnLongClickListener(headerLongClick);
            } else {
                for (int j = 0; j <= aColumnCount; j++) {
                    if (j == 0) {//row header column
                        cellViewsC[r] = new TextView(getApplicationContext());
                        // Labels step by half a unit from 10.0: r = 1 gives "10.0 'v " and r = 4
                        // gives "11.5 'v ". The double always prints with one decimal here.
                        cellViewsC[r].setText((9.5 + r * .5) + " 'v ");
                        cellViewsC[r].setTextColor(Color.BLACK);
                        cellViewsC[r].setBackgroundColor(Color.WHITE);
                        cellViewsC[r].setTextSize(14);
                        cellViewsC[r].setGravity(Gravity.RIGHT);
                        cellViewsC[r].setId(r + 4100);
                        TableRow.LayoutParams lp4 = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
                        lp4.setMargins(1, 1, 1, 1);
                        cellViewsC[r].setLayoutParams(lp4);
                        tableRow.addView(cellViewsC[r]);
                        cellViewsC[r].setHeight((int) (cellHeight * 0.9));
                        cellViewsC[r].setOnClickListener(ignitionRowClick);

                    } else { //creating the columns and rows of cells
                        // Column-major like the other grids, stepping by aRowCount.
                        count2 = row + (j - 1) * aRowCount;
                        aCells[count2] = new TextView(getApplicationContext());

                        aCells[count2].setText("0");
                        aCells[count2].setTextColor(Color.BLUE);
                        aCells[count2].setBackgroundColor(Color.WHITE);
                        switch (textSizeMode) {
                            case 1:
                                aCells[count2].setTextSize(14);
                                break;
                            case 2:
                                aCells[count2].setTextSize(15);
                                break;
                            case 3:
                                aCells[count2].setTextSize(16);
                                break;
                        }
                        aCells[count2].setGravity(Gravity.RIGHT | Gravity.TOP);
                        // Ids use 4000 for headers, 4100 for row labels and 4200 for cells. The
                        // labels stay below 4200 while aRowCount is under 100.
                        aCells[count2].setId(count2 + 4200);
                        TableRow.LayoutParams lp3 = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
                        lp3.setMargins(1, 1, 1, 1);
                        aCells[count2].setLayoutParams(lp3);
                        tableRow.addView(aCells[count2]);
                        aCells[count2].setClickable(true);
                        aCells[count2].setOnTouchListener(ignitionCellTouch);

                    }
                }

                row++;
                r++;
            }
            ignitionGridTable.addView(tableRow);
        }

        // Unlike the other builders, this records the row count, not the cell count.
        aRowLimit = aRowCount;//row count

    }
    @SuppressLint("ClickableViewAccessibility")
    public void buildDisplayGrid() {
        // Twenty cells, 10 rows by 2 columns, are indexed row by row (f0 = row * 2 + column),
        // unlike the column-major tables. displayCells needs 20 slots.
        int f0 = 0;
        for (int i = 0; i <= 9; i++) {
            TableRow tableRow = new TableRow(getApplicationContext());
            for (int j = 0; j <= 1; j++) {
                displayCells[f0] = new TextView(getApplicationContext());
                displayCells[f0].setText("");
                displayCells[f0].setTextColor(Color.GREEN);
                displayCells[f0].setBackgroundColor(Color.DKGRAY);
                switch (textSizeMode) {
                    case 1:
                        displayCells[f0].setTextSize(21);
                        break;
                    case 2:
                        displayCells[f0].setTextSize(23);
                        break;
                    case 3:
                        displayCells[f0].setTextSize(25);
                        break;
                }
                // Integer division: a 1080 by 2340 display gives cells 540 wide and 167 high.
                // displayWidth and displayHeight must be set before this runs.
                displayCells[f0].setWidth(displayWidth / 2);
                displayCells[f0].setHeight(displayHeight / 14);
                displayCells[f0].setGravity(Gravity.LEFT | Gravity.TOP);
                TableRow.LayoutParams lp = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
                lp.setMargins(1, 1, 1, 1);
                displayCells[f0].setLayoutParams(lp);
                tableRow.addView(displayCells[f0]);
                f0++;
            }
            displayGridTable.addView(tableRow);

        }

    }
    /**
     * Gives the first banner's value views white text on black, including accV11Text and
     * accV12Text along with 1 to 7.
     */
    public void styleFirstBanner(){
        accV1Text.setBackgroundColor(Color.BLACK);
        accV2Text.setBackgroundColor(Color.BLACK);
        accV3Text.setBackgroundColor(Color.BLACK);
        accV4Text.setBackgroundColor(Color.BLACK);
        accV5Text.setBackgroundColor(Color.BLACK);
        accV6Text.setBackgroundColor(Color.BLACK);
        accV7Text.setBackgroundColor(Color.BLACK);
        accV11Text.setBackgroundColor(Color.BLACK);
        accV12Text.setBackgroundColor(Color.BLACK);
        accV1Text.setTextColor(Color.WHITE);
        accV2Text.setTextColor(Color.WHITE);
        accV3Text.setTextColor(Color.WHITE);
        accV4Text.setTextColor(Color.WHITE);
        accV5Text.setTextColor(Color.WHITE);
        accV6Text.setTextColor(Color.WHITE);
        accV7Text.setTextColor(Color.WHITE);
        accV11Text.setTextColor(Color.WHITE);
        accV12Text.setTextColor(Color.WHITE);

    }
    /**
     * Applies the same styling to the seven label views.
     */
    public void styleSecondBanner(){
        accV1Label.setBackgroundColor(Color.BLACK);
        accV2Label.setBackgroundColor(Color.BLACK);
        accV3Label.setBackgroundColor(Color.BLACK);
        accV4Label.setBackgroundColor(Color.BLACK);
        accV5Label.setBackgroundColor(Color.BLACK);
        accV6Label.setBackgroundColor(Color.BLACK);
        accV7Label.setBackgroundColor(Color.BLACK);
        accV1Label.setTextColor(Color.WHITE);
        accV2Label.setTextColor(Color.WHITE);
        accV3Label.setTextColor(Color.WHITE);
        accV4Label.setTextColor(Color.WHITE);
        accV5Label.setTextColor(Color.WHITE);
        accV6Label.setTextColor(Color.WHITE);
        accV7Label.setTextColor(Color.WHITE);
    }
}
