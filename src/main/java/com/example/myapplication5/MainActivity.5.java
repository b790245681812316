package com.example.myapplication5;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.Float_ECU2.R;

import java.util.ArrayList;
import java.util.Set;

public class MainActivity<LeDeviceListAdapter> extends AppCompatActivity {
    private static int storageRequestCode = 1;
    private static String[] storagePermissions = {"android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};
    private TextView fuelTempLabel;
    private Set<BluetoothDevice> bondedDevices;
    private ListAdapter dtcListAdapter;
    private ListView dtcList;
    private ListView btList;
    private ListAdapter deviceListAdapter;
    private Button dtcButton;
    public byte modeFlag;
    public byte extraFlag;
    private int baseIndex;
    private TableLayout fuelTable;
    private int rowCount;
    private TableLayout bodyTable;
    private int colCount;
    private TextView fuelTps;
    private int digitUnits;
    private TextView afrCopy2;
    private int digitHundreds;
    private TextView fuelInj;
    private int screenWidth;
    private int digitOnes;
    private TextView fuelLabel;
    private ImageButton secondIconButton;
    private int screenHeight;
    private int colOffset;
    private ImageButton firstIconButton;
    private int cellWidth;
    private int cellHeight;
    private TextView auxLabel6;
    private ImageButton fourthIconButton;
    private byte upperGridFlag;
    private TextView afrCopy4;
    private byte lowerGridFlag;
    private TextView injView;
    private ImageButton thirdIconButton;
    private TextView fuelAltLabel;
    private TextView btListLabel;
    private TextView auxLabel1;
    private TextView auxLabel3;
    private TextView btaLabel1;
    private TextView btaLabel2;
    private TextView auxLabel4;
    private TextView afrCopy7;
    private TextView hexInputText;
    private TextView injCopy8;
    private TextView hexOutputText;
    private TextView btBdLabel1;
    private TextView btBdLabel2;
    private TextView auxLabel2;
    private TextView contentView;
    private int colCount2;
    private TextView fuelVoltLabel;
    private byte screenClass;
    private byte foundCount;
    private ImageButton fifthIconButton;
    public int row0Table;
    private byte pendingFlag;
    public byte locationState;
    private byte btListReady;
    public byte storageState;
    public byte locationAsked;
    private TextView auxLabel5;
    public byte storageAsked;
    private TextView afrCopy8;
    private String deviceAddress;
    public int dtcMask;
    private String deviceName;
    public int shownDtcMask;
    private TextView injCopy9;
    public short columnCount = 6;
    public short columnCount2 = 10;
    /**
     * The hex parser and the dump both work within this 4500-byte buffer, and the dump reads only
     * its first 4096 bytes.
     */
    private byte[] dataBuffer = new byte[4500];
    private String[] deviceAddresses = new String[100];
    BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    private TextView[] dutyHeaders = new TextView[3 + 1];
    private TextView[] bottomCellViews;
    private TextView[] fuelCells;
    private TextView[] fuelCellLabels;
    private TextView[] bodyCells;
    private TextView[] bodyCellLabels;
    private TextView[] firstHeaderCells;
    private TextView[] firstRowLabels;
    private TextView[] secondHeaderCells;
    private TextView[] secondRowLabels;
    private TextView[] thirdHeaderCells;
    private TextView[] thirdRowLabels;
    private ArrayList<String> deviceNames;

    @SuppressLint("SetTextI18n")
    private void applyScreenLayout() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        // Divides the width into columnCount + 2 slots. With 1080 px and 6 columns, each cell is
        // 135 px wide and headers are 141 px wide (1.05 times).
        cellWidth = screenWidth / (columnCount + 2);

        // Three height bands set cellHeight and the icon size in pixels. For example, 2340 px
        // falls in the last band: 2340 / 18 = 130 px per cell and 24 px icons.
        if (screenHeight <= 800) {
            cellHeight = screenHeight / 20;
            firstIconButton.getLayoutParams().height = 12;
            firstIconButton.getLayoutParams().width = 12;
            secondIconButton.getLayoutParams().height = 12;
            secondIconButton.getLayoutParams().width = 12;
            thirdIconButton.getLayoutParams().height = 12;
            thirdIconButton.getLayoutParams().width = 12;
            fourthIconButton.getLayoutParams().height = 12;
            fourthIconButton.getLayoutParams().width = 12;
            fifthIconButton.getLayoutParams().height = 12;
            fifthIconButton.getLayoutParams().width = 12;
            screenClass = 1;
        } else if (screenHeight <= 1500) {
            cellHeight = screenHeight / 19;
            firstIconButton.getLayoutParams().height = 20;
            firstIconButton.getLayoutParams().width = 20;
            secondIconButton.getLayoutParams().height = 20;
            secondIconButton.getLayoutParams().width = 20;
            thirdIconButton.getLayoutParams().height = 20;
            thirdIconButton.getLayoutParams().width = 20;
            fourthIconButton.getLayoutParams().height = 20;
            fourthIconButton.getLayoutParams().width = 20;
            fifthIconButton.getLayoutParams().height = 20;
            fifthIconButton.getLayoutParams().width = 20;
            screenClass = 2;
        } else {
            cellHeight = screenHeight / 18;
            firstIconButton.getLayoutParams().height = 24;
            firstIconButton.getLayoutParams().width = 24;
            secondIconButton.getLayoutParams().height = 24;
            secondIconButton.getLayoutParams().width = 24;
            thirdIconButton.getLayoutParams().height = 24;
            thirdIconButton.getLayoutParams().width = 24;
            fourthIconButton.getLayoutParams().height = 24;
            fourthIconButton.getLayoutParams().width = 24;
            fifthIconButton.getLayoutParams().height = 24;
            fifthIconButton.getLayoutParams().width = 24;
            screenClass = 3;
        }

        // The tables must be built before the lines below index their header and label arrays.
        buildFirstTable();
        buildSecondTable();
        buildTable();
        buildDutyTable();
        buildIgnitionTable();
        buildDisplayGrid();

        firstHeaderCells[0].setTextColor(Color.WHITE);
        firstHeaderCells[0].setBackgroundColor(Color.RED);
        secondHeaderCells[0].setTextColor(Color.WHITE);
        secondHeaderCells[0].setBackgroundColor(Color.RED);
        thirdHeaderCells[0].setTextColor(Color.WHITE);
        thirdHeaderCells[0].setBackgroundColor(Color.RED);

        dutyHeaders[0].setTextColor(Color.WHITE);
        dutyHeaders[0].setBackgroundColor(Color.RED);
        bottomCellViews[0].setTextColor(Color.WHITE);
        bottomCellViews[0].setBackgroundColor(Color.RED);

        upperGridFlag = 0;

        {
            // Header index 0 is the corner cell and keeps its own width. Only columns 1 to
            // columnCount are resized, so the header arrays need columnCount + 1 entries.
            for (int i = 0; i <= columnCount; i++) {
                if (i > 0) {
                    firstHeaderCells[i].getLayoutParams().width = (int) (cellWidth * 1.05);
                }
                switch (screenClass) {
                    case 1:
                        firstHeaderCells[i].getLayoutParams().height = 1 * (cellHeight);
                        break;
                    case 2:
                        firstHeaderCells[i].getLayoutParams().height = (int) (0.85 * cellHeight);
                        break;
                    case 3:
                        firstHeaderCells[i].getLayoutParams().height = (int) (0.85 * cellHeight);
                        break;
                }
            }
            // Row labels start at index 1, so these arrays need columnCount2 + 1 entries.
            for (int i = 1; i <= columnCount2; i++) {
                switch (screenClass) {
                    case 1:
                        firstRowLabels[i].getLayoutParams().height = (int) (1.05 * cellHeight);
                        break;
                    case 2:
                        firstRowLabels[i].getLayoutParams().height = (int) (1.1 * cellHeight);
                        break;
                    case 3:
                        firstRowLabels[i].getLayoutParams().height = (int) (1.1 * cellHeight);
                        break;
                }
            }

            upperGridFlag = 0;

            for (int i = 0; i <= columnCount; i++) {
                if (i > 0) {
                    secondHeaderCells[i].getLayoutParams().width = (int) (cellWidth * 1.05);
                }
                switch (screenClass) {
                    case 1:
                        secondHeaderCells[i].getLayoutParams().height = 1 * (cellHeight);
                        break;
                    case 2:
                        secondHeaderCells[i].getLayoutParams().height = (int) (0.85 * cellHeight);
                        break;
                    case 3:
                        secondHeaderCells[i].getLayoutParams().height = (int) (0.85 * cellHeight);
                        break;
                }
            }
            for (int i = 1; i <= columnCount2; i++) {
                switch (screenClass) {
                    case 1:
                        secondRowLabels[i].getLayoutParams().height = (int) (1.05 * cellHeight);
                        break;
                    case 2:
                        secondRowLabels[i].getLayoutParams().height = (int) (1.1 * cellHeight);
                        break;
                    case 3:
                        secondRowLabels[i].getLayoutParams().height = (int) (1.1 * cellHeight);
                        break;
                }
            }

            lowerGridFlag = 0;

            for (int i = 0; i <= columnCount; i++) {
                if (i > 0) {
                    thirdHeaderCells[i].getLayoutParams().width = (int) (cellWidth * 1.05);
                }
                switch (screenClass) {
                    case 1:
                        thirdHeaderCells[i].getLayoutParams().height = 1 * (cellHeight);
                        break;
                    case 2:
                        thirdHeaderCells[i].getLayoutParams().height = (int) (0.85 * cellHeight);
                        break;
                    case 3:
                        thirdHeaderCells[i].getLayoutParams().height = (int) (0.85 * cellHeight);
                        break;
                }
            }
            for (int i = 1; i <= columnCount2; i++) {
                switch (screenClass) {
                    case 1:
                        thirdRowLabels[i].getLayoutParams().height = (int) (1.05 * cellHeight);
                        break;
                    case 2:
                        thirdRowLabels[i].getLayoutParams().height = (int) (1.1 * cellHeight);
                        break;
                    case 3:
                        thirdRowLabels[i].getLayoutParams().height = (int) (1.1 * cellHeight);
                        break;
                }
            }
        }
        int i;
        // screenClass was just set to 1, 2 or 3 above, so the default size of 17 is never chosen
        // here.
        switch (screenClass) {
            case 1:
                i = 18;
                break;
            case 2:
                i = 19;
                break;
            case 3:
                i = 19;
                break;
            default:
                i = 17;
                break;
        }

        // setTextSize(int) takes the size in scaled pixels (sp).
        fuelLabel.setTextSize(i);
        fuelTempLabel.setTextSize(i);
        fuelVoltLabel.setTextSize(i);
        auxLabel2.setTextSize(i);
        fuelInj.setTextSize(i);
        afrCopy2.setTextSize(i);
        fuelTps.setTextSize(i);
        injCopy8.setTextSize(i);
        afrCopy7.setTextSize(i);
        auxLabel4.setTextSize(i);
        injCopy9.setTextSize(i);
        afrCopy8.setTextSize(i);
        auxLabel5.setTextSize(i);
        fuelAltLabel.setTextSize(i);
        injView.setTextSize(i);
        afrCopy4.setTextSize(i);
        auxLabel6.setTextSize(i);
    }

    /**
     * Step machine driven by repeated calls. The dialog buttons only set a state, and a later call
     * acts on it. locationState and storageState use 1 = user agreed, 2 = requested or granted, 5
     * = user declined. storageState 3 means onStorageAllowed has run.
     */
    private void requestStartupPermissions() {
        // Storage permission is requested only after location has reached state 2, so the two
        // system permission prompts are never raised in the same call.
        if (locationState == 2 && storageState == 1) {
            storageState = 2;
            requestPermissions(storagePermissions, storageRequestCode);
        }
        // A result of 0 from checkSelfPermission is PERMISSION_GRANTED. Reaching state 3 keeps
        // onStorageAllowed from running again.
        if (storageState == 2 && (ContextCompat.checkSelfPermission(this
                , "android.permission.WRITE_EXTERNAL_STORAGE") == 0)) {
            storageState = 3;
            onStorageAllowed();
        }

        if (locationState == 1) {
            locationState = 2;
            String[] permissions = {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_BACKGROUND_LOCATION", "android.permission.BLUETOOTH_PRIVILEGED", "android.permission.INTERNET"};
            requestPermissions(permissions, 1001);
        }

        // locationAsked and storageAsked make each explanation dialog appear at most once.
        if (locationAsked == 0) {
            locationAsked = 1;
            int locationPermission = ContextCompat.checkSelfPermission(MainActivity.this, android.Manifest.permission.ACCESS_FINE_LOCATION);
            if (locationPermission == 0) {
                // Location access granted
                locationState = 2;
            } else {
                // Location access denied: ask the user
                String permissionDeniedMessage = getString(R.string.bt_list_scan11) + "\n" + getString(R.string.bt_list_scan13);
                new AlertDialog.Builder(this)
                        .setCancelable(true)
                        .setTitle("")
                        .setMessage(permissionDeniedMessage)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                locationState = 1;
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                locationState = 5;
                            }
                        })
                        .show();
            }
        }
        // Waits until the location step has produced any state, including a refusal (5), before
        // asking about storage.
        if (storageAsked == 0 && locationState > 0) {
            storageAsked = 1;
            if (ContextCompat.checkSelfPermission(MainActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != 0) {
                String permissionDeniedMessage = "" + getString(R.string.bt_list_scan15);
                new AlertDialog.Builder(this)
                        .setCancelable(true)
                        .setTitle("")
                        .setMessage(permissionDeniedMessage)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                storageState = 1;
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                storageState = 5;
                            }
                        })
                        .show();
            } else {
                storageState = 2;
            }
        }
    }

    @SuppressLint({"HardwareIds", "SetTextI18n"})
    private void loadBondedDevices() {
        // When btListReady is 1, the existing names are rebound without querying the adapter
        // again, and the flag is reset.
        if (btListReady == 1) {
            btListReady = 0;
            deviceListAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, deviceNames);
            btList.setAdapter((ArrayAdapter<String>) deviceListAdapter);
        } else {
            foundCount = 0;
            deviceNames.clear();
            btList.setAdapter(null);
            btListLabel.setText(getString(R.string.bt_list_main) + " " + getString(R.string.bt_list_tilt1));

            // Any exception here is swallowed. This includes a null adapter on hardware without
            // Bluetooth. The list is then left empty.
            try {
                bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                deviceAddress = bluetoothAdapter.getAddress();
                bondedDevices = bluetoothAdapter.getBondedDevices();
                if (bondedDevices.size() > 0) {
                    for (BluetoothDevice device : bondedDevices) {
                        deviceAddress = device.getAddress();
                        deviceName = device.getName();
                        selectMode((byte) 5);
                        // foundCount + 1 is evaluated as an int before string concatenation, so
                        // the labels are numbered from 1 while deviceAddresses is indexed from 0.
                        deviceNames.add(foundCount + 1 + ": " + deviceName);
                        // deviceAddresses has 100 slots, so at most 100 bonded devices fit.
                        deviceAddresses[foundCount] = deviceAddress;
                        foundCount++;
                    }
                }
                deviceListAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, deviceNames);
                btList.setAdapter((ArrayAdapter<String>) deviceListAdapter);
            } catch (Exception var3) {
            }
        }
    }

    @SuppressLint({"HardwareIds", "SetTextI18n"})
    private void showDtcList() {
        int i = 0;
        // The list is rebuilt only when the mask has changed since the last call. A zero mask
        // clears it and shows "DTC:0".
        if (shownDtcMask != dtcMask) {
            ArrayList<String> listOfDtc = new ArrayList<>();
            dtcList.setAdapter(null);
            if (dtcMask == 0) {
                dtcButton.setText("DTC:0");
            } else {
                int dtcCount = 0;
                // Checks bits 0 to 15. Shift binds tighter than &, so each test is dtcMask & (1 <<
                // i). Bits 5 and 6 add the same text. Bits 8, 10, 13 and 15 are counted but add no
                // row, so the button count can exceed the list length. For mask 0x0003 the list
                // has two rows and the button shows "DTC:2".
                for (i = 0; i < 16; i++) {
                    if ((dtcMask & 1 << i) > 0) {
                        switch (i) {
                            case 0:
                                listOfDtc.add(getString(R.string.dtc_15));
                                break;
                            case 1:
                                listOfDtc.add(getString(R.string.dtc_13));
                                break;
                            case 2:
                                listOfDtc.add(getString(R.string.dtc_28));
                                break;
                            case 3:
                                listOfDtc.add(getString(R.string.dtc_22));
                                break;
                            case 4:
                                listOfDtc.add(getString(R.string.dtc_31));
                                break;
                            case 5:
                            case 6:
                                listOfDtc.add(getString(R.string.dtc_45));
                                break;
                            case 7:
                                listOfDtc.add(getString(R.string.dtc_39));
                                break;
                            case 9:
                                listOfDtc.add(getString(R.string.dtc_61));
                                break;
                            case 11:
                                listOfDtc.add(getString(R.string.dtc_12));
                                break;
                            case 12:
                                listOfDtc.add(getString(R.string.dtc_27));
                                break;
                            case 14:
                                listOfDtc.add(getString(R.string.dtc_34));
                                break;
                            default:
                                break;
                        }
                        dtcCount++;
                    }
                }
                dtcButton.setText("DTC:" + dtcCount);
            }
            dtcListAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, listOfDtc);
            dtcList.setAdapter((ArrayAdapter<String>) dtcListAdapter);
        }
        shownDtcMask = dtcMask;
    }

    @SuppressLint("SetTextI18n")
    private void parseHexText() {
        StringBuilder sb = new StringBuilder();
        String hexData = hexInputText.getText().toString();
        boolean nonStandardParameters = false;
        int i;
        int i2 = hexData.length();
        int s = 1;
        // Text of 12292 or 12294 chars is the encoded form: the 4 or 6 trailing chars are dropped
        // and the rest is XOR-decoded before parsing. Any other length is parsed as plain hex.
        if (i2 == 12292) {
            i2 -= 4;
            nonStandardParameters = true;
        }
        if (i2 == 12294) {
            i2 -= 6;
            nonStandardParameters = true;
        }
        int nn;
        // Each byte takes 3 chars (two hex digits and a separator). For 12288 chars, nn = 4096.
        nn = (i2 / 3);
        if (nonStandardParameters) {
            // Encoded text: each character is XORed with 10
            char[] xorRom = hexData.toCharArray();
            // Characters 0 to nn*3-2 are XORed with 10. The decoded text gets a leading space so
            // that both paths start the first byte at offset 1.
            for (i = 1; i < nn * 3; i++) {
                xorRom[i - 1] ^= 10;
                sb.append(xorRom[i - 1]);
            }
            hexData = " " + sb;
            hexOutputText.setText(hexData);
        }
        // Each byte is two hex digits followed by a separator
        for (i = 1; i < nn; i++) {
            // s starts at 1, so the char at offset 0 is skipped. For " 0A*1F", the first byte
            // reads "0A" from chars 1 and 2 and the next reads "1F" from chars 4 and 5. Short text
            // throws StringIndexOutOfBoundsException, and non-hex digits throw
            // NumberFormatException.
            String num16_str = hexData.substring(s, s + 2);
            int num10_val = Integer.parseInt(num16_str, 16);
            dataBuffer[i - 1] = (byte) num10_val;
            s += 3;
        }
        Toast.makeText(this, getString(R.string.open_ok), Toast.LENGTH_SHORT).show();
        populateValueTables();
    }

    private void formatHexDump() {
        StringBuilder sb = new StringBuilder();
        String[] nibbleCharacters = {
                "0123456789ABCDEF",
                "0123456789ABCDEF"};
        String hiText = "", loText = "";
        // Dumps the first 4096 of the 4500 buffer bytes. Each byte becomes two hex digits, each
        // XORed with 10, joined by "*". That gives 4096*2 + 4095 = 12287 chars before the trailing
        // "----  ".
        for (int b = 0; b < 4096; b++) {
            int a = (dataBuffer[b] & 0xFF);
            // Splits the byte into its nibbles. For 0xB7 (183), num1 = 11 and num2 = 7, giving 'B'
            // and '7' before the XOR.
            int num1 = a / 16;
            char temp1 = nibbleCharacters[1].charAt(num1);
            int num2 = a % 16;
            char temp2 = nibbleCharacters[1].charAt(num2);

            temp1 ^= 10;
            hiText = String.valueOf(temp1);
            temp2 ^= 10;
            loText = String.valueOf(temp2);
            if (b > 0) sb.append("*");
            sb.append(hiText);
            sb.append(loText);
        }
        sb.append("----  ");
        hexOutputText.setText(sb.toString());
    }

    private void alignCellViews() {
        int[] iArr = new int[2];
        // Covers columnCount * columnCount2 cells (6 * 10 = 60 by default). All four cell arrays
        // must hold at least that many entries.
        for (int i = 0; i < columnCount * columnCount2; i++) {
            fuelCellLabels[i].getLayoutParams().width = (int) (cellWidth * 0.7);
            fuelCellLabels[i].getLayoutParams().height = cellHeight;
            // The two gravity flags occupy different bits, so + gives the same value as |.
            fuelCellLabels[i].setGravity(Gravity.BOTTOM + Gravity.CENTER_HORIZONTAL);

            // Labels are placed over their cells after layout, because getLocationOnScreen reports
            // 0 before then. X is the cell's raw screen x. Y is the cell's offset from the top of
            // its table.
            fuelCells[i].getLocationOnScreen(iArr);
            int i2 = iArr[0];
            fuelCellLabels[i].setX(i2);
            int i3 = iArr[1];
            fuelTable.getLocationOnScreen(iArr);
            fuelCellLabels[i].setY(i3 - iArr[1]);
        }
        for (int i = 0; i < columnCount * columnCount2; i++) {
            bodyCellLabels[i].getLayoutParams().width = (int) (cellWidth * 0.7);
            bodyCellLabels[i].getLayoutParams().height = cellHeight;
            bodyCellLabels[i].setGravity(Gravity.BOTTOM + Gravity.CENTER_HORIZONTAL); // horizontal + bottom
            bodyCells[i].getLocationOnScreen(iArr);
            int i2 = iArr[0];
            bodyCellLabels[i].setX(i2);
            int i3 = iArr[1];
            bodyTable.getLocationOnScreen(iArr);
            bodyCellLabels[i].setY(i3 - iArr[1]);
        }
    }
}
