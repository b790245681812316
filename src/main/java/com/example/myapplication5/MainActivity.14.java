package com.example.myapplication5;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.Float_ECU2.R;

public class MainActivity<LeDeviceListAdapter> extends AppCompatActivity {
    private byte btf4Flag;
    private byte btf52Flag;
    private byte btf42Flag;
    private byte bttf5Flag;
    private byte bttf4Flag;
    private byte btg5Flag;
    private byte btg4Flag;
    public byte byteH;
    public byte byteI;
    private FrameLayout cellOverlayFrame;
    private TableLayout gaugeTableC;
    private byte adjustButtonFlag;
    private int cellWidth, cellHeight;
    private byte repeatButtonFlag;
    private TextView btcLabel1;
    private TextView auxLabel2, auxLabel3;
    private int buttonIndex;
    private byte zoomLevel;
    private byte btEnableFlag;
    private byte btvf4Flag;
    private byte btvf5Flag;
    public byte byteV0, byteW0, byteX0;
    public int counterZ;
    private byte btf5Flag;
    public short columnCount = 6;
    public short columnCount2 = 10;
    public byte byteA0 = 0, byteB0 = 0;
    BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    private TextView[] colViewsH;
    private TextView[] rowLabels;
    private TextView[] adjustedLabelsB;
    private TextView[] cellLabelsF;
    private View.OnLongClickListener headerLongClick;
    private View.OnTouchListener touchListener;

    /**
     * Asks the user to turn Bluetooth on only when an adapter exists and is off; on a device
     * without Bluetooth the default adapter is null and no request is made.
     */
    public void requestBluetoothEnable() {
        if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {
            // bluetooth is turned off, ask the user to turn it on
            Intent turnOnIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // Request code 0 is the one onActivityResult handles; the answer arrives later,
            // asynchronously.
            startActivityForResult(turnOnIntent, 0);
        }
        // Runs straight away whether or not the request was shown, so mode 6 is applied before the
        // user has answered.
        applyMode((byte) 6);

    }

    /**
     * A nonzero per-button flag swallows exactly one click and is then cleared, so the following
     * click acts again. Where applyColors follows, it runs even on a swallowed click.
     */
    public void handleButtonAction(int buttonId) {
        switch (buttonId) {
                case R.id.btf6:
                case R.id.btf62:
                case R.id.btf7:
                case R.id.btf72:
                    // repeatButtonFlag is shared by all six of these buttons, so setting it
                    // swallows the next click on whichever one comes first.
                    if (repeatButtonFlag == 0) {
                        onButtonPressed(buttonId);
                    } else {
                        repeatButtonFlag = 0;
                    }
                    break;
                case R.id.btg6:
                case R.id.btg7:
                    if (repeatButtonFlag == 0) {
                        onButtonPressed(buttonId);
                    } else {
                        repeatButtonFlag = 0;
                    }
                    break;
                case R.id.bttf4:
                    if (bttf4Flag == 0) {
                        onButtonPressed(buttonId);
                    }
                    applyColors((byte) 3);
                    bttf4Flag = 0;
                    break;
                case R.id.bttf5:
                    if (bttf5Flag == 0) {
                        onButtonPressed(buttonId);
                    }
                    applyColors((byte) 3);
                    bttf5Flag = 0;
                    break;
                // These three have no flag and always act.
                case R.id.bttf6:
                case R.id.bttf7:
                case R.id.btvf7:
                    onButtonPressed(buttonId);
                    break;
                case R.id.btvf4:
                    if (btvf4Flag == 0)
                        onButtonPressed(buttonId);
                    applyColors((byte) 4);
                    btvf4Flag = 0;
                    break;
                case R.id.btvf5:
                    if (btvf5Flag == 0)
                        onButtonPressed(buttonId);
                    applyColors((byte) 4);
                    btvf5Flag = 0;
                    break;
                case R.id.btf4:
                    if (btf4Flag == 0) {
                        onButtonPressed(buttonId);
                    }
                    applyColors((byte) 1);
                    btf4Flag = 0;
                    break;
                case R.id.btf42:
                    if (btf42Flag == 0) {
                        onButtonPressed(buttonId);
                    }
                    applyColors((byte) 5);
                    btf42Flag = 0;
                    break;
                case R.id.btf5:
                    if (btf5Flag == 0) {
                    onButtonPressed(buttonId);
                }
                    applyColors((byte) 1);
                    btf5Flag = 0;
                    break;
                case R.id.btf52:
                    if (btf52Flag == 0) {
                        onButtonPressed(buttonId);
                    }
                    applyColors((byte) 5);
                    btf52Flag = 0;
                    break;
                case R.id.btg4:
                    if (btg4Flag == 0) {
                        onButtonPressed(buttonId);
                    }
                    applyColors((byte) 2);
                    btg4Flag = 0;
                    break;
                case R.id.btg5:
                    if (btg5Flag == 0) {
                        onButtonPressed(buttonId);
                    }
                    applyColors((byte) 2);
                    btg5Flag = 0;
                    break;
                // adjustButtonFlag is shared by all ten adjust buttons; one set flag swallows only
                // the first click among them.
                case R.id.btaf4:
                    if (adjustButtonFlag == 0) {
                        onButtonPressed(buttonId);
                    }
                    adjustButtonFlag = 0;
                    break;
                case R.id.btaf5:
                    if (adjustButtonFlag == 0) {
                        onButtonPressed(buttonId);
                    }
                    adjustButtonFlag = 0;
                    break;
                case R.id.bta4:
                    if (adjustButtonFlag == 0) {
                        onButtonPressed(buttonId);
                    }
                    adjustButtonFlag = 0;
                    break;
                case R.id.bta5:
                    if (adjustButtonFlag == 0) {
                        onButtonPressed(buttonId);
                    }
                    adjustButtonFlag = 0;
                    break;
                case R.id.btb4:
                    if (adjustButtonFlag == 0) {
                        onButtonPressed(buttonId);
                    }
                    adjustButtonFlag = 0;
                    break;
                case R.id.btb5:
                    if (adjustButtonFlag == 0) {
                        onButtonPressed(buttonId);
                    }
                    adjustButtonFlag = 0;
                    break;
                case R.id.btc4:
                    if (adjustButtonFlag == 0) {
                        onButtonPressed(buttonId);
                    }
                    adjustButtonFlag = 0;
                    break;
                case R.id.btc5:
                    if (adjustButtonFlag == 0) {
                        onButtonPressed(buttonId);
                    }
                    adjustButtonFlag = 0;
                    break;
                case R.id.btd4:
                    if (adjustButtonFlag == 0) {
                        onButtonPressed(buttonId);
                    }
                    adjustButtonFlag = 0;
                    break;
                case R.id.btd5:
                    if (adjustButtonFlag == 0) {
                        onButtonPressed(buttonId);
                    }
                    adjustButtonFlag = 0;
                    break;
                        }
                    }

    @Override
    public void onBackPressed() {// back button disabled
    }


    @SuppressLint("SetTextI18n")
    public void buildTable() {

        // h is the zero-based data row and p the one-based label row; both advance once per data
        // row, so h is always p - 1.
        int h = 0, p = 1, itemId;
        for (int i = 0; i <= columnCount2; i++) {
            TableRow row = new TableRow(getApplicationContext());

            if (i == 0) {//first row
                for (int j = 0; j <= columnCount; j++) {

                    colViewsH[j] = new TextView(getApplicationContext());
                    if (j > 0) {
                        // Column headings step by 10 from 25: j = 1 gives 25, j = 6 gives 75. The
                        // corner cell (j = 0) stays blank.
                        colViewsH[j].setText("" + ((j - 1) * 10 + 25));
                    }
                    colViewsH[j].setTextColor(Color.BLACK);
                    colViewsH[j].setBackgroundColor(Color.WHITE);
                    colViewsH[j].setTextSize(13);
                    colViewsH[j].setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                    // View ids by range with the default counts: headers 2000 to 2006, row labels
                    // 2101 to 2110, cells 2200 to 2259, overlays 2500 to 2559. Larger counts would
                    // make these ranges collide.
                    itemId = j + 2000;
                    colViewsH[j].setId(itemId);
                    colViewsH[j].setWidth(cellWidth);
                    colViewsH[j].setHeight(cellHeight);
                    LinearLayout.LayoutParams params = new TableRow.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT);
                    params.setMargins(1, 1, 1, 1);
                    colViewsH[j].setLayoutParams(params);
                    row.addView(colViewsH[j]);
                    if (j > 0) {
                        colViewsH[j].setClickable(true);
                    }
                }
                colViewsH[0].setOnLongClickListener(headerLongClick);

                // Zoom levels 1 to 3 all end with the corner label at size 11; any other value
                // keeps size 13.
                switch (zoomLevel) {
                    case 1:
                        colViewsH[0].setTextSize(11);
                    case 2:
                        colViewsH[0].setTextSize(11);
                    case 3:
                        colViewsH[0].setTextSize(11);
                }
            } else {//other rows
                for (int t = 0; t <= columnCount; t++) {
                    if (t == 0) {//first cell in row
                        rowLabels[p] = new TextView(getApplicationContext());
                        // Row labels step by 1000 from 2000: p = 1 gives 2000, p = 10 gives 11000.
                        rowLabels[p].setText("" + (p * 1000 + 1000));
                        rowLabels[p].setTextColor(Color.BLACK);
                        rowLabels[p].setBackgroundColor(Color.WHITE);
                        rowLabels[p].setTextSize(12);
                        rowLabels[p].setGravity(Gravity.CENTER | Gravity.CENTER_VERTICAL);
                        itemId = p + 2100;
                        rowLabels[p].setId(itemId);
                        LinearLayout.LayoutParams params = new TableRow.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT);
                        params.setMargins(1, 1, 1, 1);
                        rowLabels[p].setLayoutParams(params);
                        row.addView(rowLabels[p]);
                    } else {
                        // cells are stored column by column
                        int index = h + (t - 1) * columnCount2;
                        adjustedLabelsB[index] = new TextView(getApplicationContext());
                        adjustedLabelsB[index].setText("0");
                        adjustedLabelsB[index].setTextColor(Color.BLUE);
                        adjustedLabelsB[index].setBackgroundColor(Color.WHITE);

                        // Zoom values other than 1 to 3 leave the platform's default text size.
                        switch (zoomLevel) {
                            case 1:
                                adjustedLabelsB[index].setTextSize(14);

                                break;
                            case 2:
                                adjustedLabelsB[index].setTextSize(15);
                                break;
                            case 3:
                                adjustedLabelsB[index].setTextSize(16);
                                break;
                        }
                        adjustedLabelsB[index].setGravity(Gravity.RIGHT | Gravity.TOP);
                        itemId = index + 2200;
                        adjustedLabelsB[index].setId(itemId);
                        LinearLayout.LayoutParams params = new TableRow.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT);
                        params.setMargins(1, 1, 1, 1);
                        adjustedLabelsB[index].setLayoutParams(params);
                        row.addView(adjustedLabelsB[index]);
                        adjustedLabelsB[index].setClickable(true);
                        adjustedLabelsB[index].setOnTouchListener(touchListener);
                    }
                }
                h++;
                p++;
            }
            gaugeTableC.addView(row);
        }
        // one overlay label per table cell
        for (int g = 0; g < (columnCount * columnCount2); g++) {
            cellLabelsF[g] = new TextView(getApplicationContext());
            cellLabelsF[g].setText("");
            cellLabelsF[g].setTextColor(cellLabelsF[g].getTextColors());
            cellLabelsF[g].setTextSize(11);
            cellLabelsF[g].setGravity(Gravity.BOTTOM | Gravity.CENTER);
            itemId = g + 2500;
            cellLabelsF[g].setId(itemId);
            cellOverlayFrame.addView(cellLabelsF[g]);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0, from requestBluetoothEnable, is handled; other codes are ignored.
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK) {
                    // Re-checks the adapter so state resets only once Bluetooth is really on; a
                    // refusal leaves every value as it was.
                    if (bluetoothAdapter.isEnabled()) {
                        btEnableFlag = 0;
                        byteH = 0;
                        // byteI and byteX0 restart at 50, the other counters and flags at 0.
                        byteI = 50;
                        byteX0 = 50;
                        counterZ = 0;
                        byteW0 = 0;
                        byteV0 = 0;
                        byteA0 = 0;
                        byteB0 = 0;
                    }
                }
        }
    }
}
