package com.example.myapplication5;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.LocaleList;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import com.Float_ECU2.R;
import java.util.Locale;

/**
 * Activity that composes one status line shared by every page, edits the selected table cells
 * within fixed ranges and colours the indicator views.
 */
public class MainActivity<LeDeviceListAdapter> extends AppCompatActivity {
    private TextView idleStatus;
    private TextView runStatus;
    private TextView dtcStatus;
    private TextView runPoint3;
    private TextView dtcPoint3;
    private int gpsMode;
    public byte firstProgress;
    private TextView fuelStatus;
    private int cellCountB;
    private TextView mapPageStatus;
    private TextView tuningPageStatus;
    private byte lDisplayFlag;
    private int lDisplayValue;
    private int aCellLimit;
    private TextView comparePageStatus;
    private TextView historyLight;
    private TextView idleDataStatus;
    private TextView labelTwo;
    private TextView bttfLabel;
    private TextView statusLight;
    private TextView tableLight;
    private TextView mapLight;
    private TextView loadLight;
    private TextView ignitionLight;
    private int loadCount;
    private TextView idleLight;
    private TextView systemLight;
    private TextView setValueView;
    private TextView infoView;
    private TextView detailView;
    private int pageMode;
    private TextView hintView;
    private View detailPanel;
    private TextView noteView;
    private TextView rpmLight;
    private TextView titleView;
    private ImageButton menuButton;
    private ImageButton actionButton;
    private TextView labelView;
    private TextView rpmSummaryView;
    private byte modeFlag;
    private TextView settingsLight;
    private byte statusCount;
    public byte statusValue;
    private TextView tuningLight;
    private TextView statusView;
    public int pageIndex;
    private TextView rpmPageStatus;
    private TextView ignitionPageStatus;
    private int idleTimeout;
    private TextView historyPageStatus;
    private TextView colorPageStatus;
    private int eepSaveCount;
    public byte secondProgress;
    private byte eepDoneTicks;
    public int dtcCount; // 故障碼數
    /**
     * This is the number of editable columns in the case 1 table. The code below stays in range
     * only while it is 34 or less, since the tail loops stop at index 34.
     */
    public short columnCount = 10;
    /**
     * A fixed 4500-byte buffer. The table edited by adjustCell case 1 occupies offsets 758 to 792.
     */
    private byte[] dataBuffer = new byte[4500];
    public byte rErrorLevel = 0;
    public byte sErrorLevel = 0;
    /**
     * 3 * 15 + 1 = 46 slots; cellViews and cellSelections share the same index, so cellCountB must
     * not exceed 46.
     */
    private TextView[] cellViews = new TextView[3 * 15 + 1];
    private byte[] cellSelections = new byte[3 * 15 + 1];
    private TextView[] aCells;
    private byte[] aCellSelections;
    private TextView[] adjustedLabelsA;
    private TextView[] cellViewsD;
    private TextView[] cellLabelsD;
    private byte[] cellLabelSelections;
    private byte[] adjustedASelections;
    private byte[] adjustedBSelections;
    private TextView[] firstRowLabels;
    private byte[] columnSelections;
    private TextView[] rowLabels;
    private TextView[] adjustedLabelsB;
    private String gpsStatus;
    private View.OnTouchListener touchListener;

    @SuppressLint("SetTextI18n")
    private void updateStatusText(byte statusCode) {
        String mergedText;
        switch (statusCode) {
            case 1:
                // While firstProgress is below 50 it is shown times 5, so 12 reads 60.
                if (firstProgress < 50) {
                    mergedText = getString(R.string.status_str) + getString(R.string.bt01) + getString(R.string.bt07) + (firstProgress * 5);
                } else {
                    if (secondProgress >= 50) {
                        // The error levels are checked only after both progress values reach 50,
                        // and R takes priority over S.
                        if (rErrorLevel > 95) {
                            mergedText = getString(R.string.status_str) + getString(R.string.bt01) + getString(R.string.R_error_str);
                        } else if (sErrorLevel > 95) {
                            mergedText = getString(R.string.status_str) + getString(R.string.bt01) + getString(R.string.S_error_str);
                        } else {
                            mergedText = getString(R.string.status_str) + getString(R.string.bt01);
                        }
                    } else {
                        mergedText = getString(R.string.status_str) + getString(R.string.bt01) + getString(R.string.bt08) + (secondProgress * 5);

                    }
                }
                break;
            case 2:
                mergedText = getString(R.string.status_str)+ getString(R.string.bt09) + statusValue;
                break;
            case 3:
                mergedText = getString(R.string.status_str) + getString(R.string.bt10) + statusValue;
                break;
            case 4:
                mergedText = getString(R.string.status_str) + getString(R.string.bt02);
                break;
            case 5:
                mergedText = getString(R.string.status_str) + getString(R.string.bt01);
                break;
            case 6:
                mergedText = getString(R.string.status_str)+ "該裝置不支援藍芽";
                break;
            case 7:
                mergedText = getString(R.string.status_str) + "";
                break;
            case 8:
                mergedText = getString(R.string.status_str)+ getString(R.string.bt03)+ statusCount + getString(R.string.bt04)+ statusValue;
                break;
            case 9:
                mergedText = getString(R.string.status_str) + getString(R.string.bt05);
                break;
            case 10:
                mergedText = getString(R.string.status_str)+ getString(R.string.bt06);
                break;
            default:
                // 未知的狀態碼不改變目前的文字
                mergedText = null;
                break;
        }
        // With an unknown code the previous text is kept, so the suffixes below are added to the
        // text left from the last call.
        if (mergedText != null) {
            statusView.setText(mergedText);
        }
        if (dtcCount > 0) {
            statusView.setText(statusView.getText() + " - " + getString(R.string.dtc_statu_now));
        }

        if (idleTimeout > 0) {
            // eepDoneTicks is re-armed on every call while saving. Once idleTimeout reaches 0,
            // "100 %" is shown for the next 10 calls.
            eepDoneTicks = 10;
            // This is the save progress as a whole percentage of 2070, truncated by integer
            // division. For example, 1035 gives 50 and 2069 gives 99.
            int x = eepSaveCount;
            int y = 2070;
            int z = (x * 100) / y;
            statusView.setText(statusView.getText() + " " + getString(R.string.save_eep_statu_now) + " " + z + " %");

        } else if (eepDoneTicks > 0) {
            eepDoneTicks--;
            statusView.setText(statusView.getText() + " " + getString(R.string.save_eep_statu_now) + " " + 100 + " %");
        }
        if(lDisplayFlag==1){
            statusView.setText(statusView.getText() + " L: " + lDisplayValue);

        }
        statusView.setText(statusView.getText() + gpsStatus + gpsMode);
        // Every page's status view mirrors statusView, so each page shows the same line.
        idleStatus.setText(statusView.getText());
        mapPageStatus.setText(statusView.getText());
        idleDataStatus.setText(statusView.getText());
        historyPageStatus.setText(statusView.getText());
        fuelStatus.setText(statusView.getText());
        tuningPageStatus.setText(statusView.getText());
        rpmPageStatus.setText(statusView.getText());
        bttfLabel.setText(statusView.getText());
        colorPageStatus.setText(statusView.getText());
        dtcStatus.setText(statusView.getText());
        runStatus.setText(statusView.getText());
        comparePageStatus.setText(statusView.getText());
        labelTwo.setText(statusView.getText());
        ignitionPageStatus.setText(statusView.getText());

    }

    @SuppressLint("SetTextI18n")
    private void adjustCell(int identifier, int changeDirection) {
        switch (identifier) {
            case 1: //U.U
                if (changeDirection == 1) { //執行加
                    // Columns are 1-based, and column i is stored at dataBuffer[758 + i - 1].
                    // columnSelections, firstRowLabels and rowLabels therefore need at least
                    // columnCount + 1 entries.
                    for (int i = 1; i <= columnCount; i++) {
                        if (columnSelections[i] == 1) {
                            // The cap grows with the column. For i = 3 the byte can rise to 156,
                            // and the label then shows 15600.
                            if ((dataBuffer[758+i-1] & 0xFF) < (150 + (i * 2))) {
                                dataBuffer[758+i-1]++;
                                // The last column skips the ripple. Otherwise, each following byte
                                // is pushed up so it stays at least 2 above the one before it.
                                if(i < columnCount){ //後面的值至少比前一個大 2
                                    for(int a=i;a<= columnCount;a++){
                                        if((dataBuffer[758+a] & 0xFF)<((dataBuffer[758+a-1] & 0xFF)+2)){
                                            dataBuffer[758+a] = (byte) ((dataBuffer[758+a-1] & 0xFF)+2);
                                        }
                                    }

                                }
                            }
                        }
                    }

                    // In the increase path the byte after the last column is always reset to 0xAC
                    // (172), and the tail below counts up from it. With columnCount 10, the tail
                    // ends at 172 + 2 * 24 = 220, which still fits in an unsigned byte.
                    dataBuffer[758+columnCount] = (byte) 0xAC;
                    for (int i=columnCount +1;i<35;i++){
                         dataBuffer[758+i] = (byte) ((dataBuffer[758+i-1] & 0xFF)+2);
                    }
                    for (int i = 1; i <= columnCount; i++) {
                        // The label shows the stored byte times 100, so a byte of 35 reads 3500.
                        firstRowLabels[i].setText("" + ((dataBuffer[758 +i-1] & 0xFF) * 100));
                        rowLabels[i].setText(firstRowLabels[i].getText());
                    }
                    for (int i = 0; i < loadCount; i++) {
                        if (adjustedASelections[i] == 1) {
                            // The label text must parse as an integer, or parseInt throws
                            // NumberFormatException. Values step by 1 within 0..160.
                            if (Integer.parseInt(adjustedLabelsA[i].getText().toString()) < 160) {
                                adjustedLabelsA[i].setText("" + (Integer.parseInt(adjustedLabelsA[i].getText().toString()) + 1));
                            }
                        }
                    }
                } else if (changeDirection == 0) { //執行減
                    for (int i = 1; i <= columnCount; i++) {
                        if (columnSelections[i] == 1) {
                            // The floor is exclusive and grows with the column. For i = 1 the
                            // value must be above 5; for i = 4 it must be above 11.
                            if ((dataBuffer[758+i-1] & 0xFF) > ((i * 2) + 3)) {
                                dataBuffer[758+i-1]--;
                                // This walks backwards from the changed column, pulling each
                                // earlier byte down to at most the next byte - 2. Bytes already at
                                // 5 or below are left as they are.
                                for(int a=1;a<= i;a++){ //前面的值至多比後面的小 2
                                    if ((dataBuffer[758+i-a] & 0xFF) > ((dataBuffer[758+i-a+1] & 0xFF)-2)&&((dataBuffer[758+i-a] & 0xFF)>5)){
                                        dataBuffer[758+i-a] = (byte) ((dataBuffer[758+i-a+1] & 0xFF)-2);
                                    }
                                }
                            }
                        }
                    }
                    // Starting at columnCount rather than columnCount + 1, the byte after the last
                    // column is derived here as the previous byte + 2 instead of being fixed.
                    for (int i = columnCount; i < 35; i++) {
                        dataBuffer[758+i] = (byte) ((dataBuffer[758+i-1] & 0xFF)+2);
                    }
                    for (int i = 1; i <= columnCount; i++) {
                        firstRowLabels[i].setText("" + ((dataBuffer[i + 758 - 1] & 0xFF) * 100));
                        rowLabels[i].setText(firstRowLabels[i].getText());
                    }

                    for (int i = 0; i < loadCount; i++) {
                        if (adjustedASelections[i] == 1) {
                            if (Integer.parseInt(adjustedLabelsA[i].getText().toString()) > 0) {
                                adjustedLabelsA[i].setText("" + (Integer.parseInt(adjustedLabelsA[i].getText().toString()) - 1));

                            }
                        }
                    }
                }else{
                    // Any changeDirection other than 0 or 1 returns before encodeTable, so nothing
                    // is re-encoded.
                    return;
                }
                encodeTable(0,0);
                break;
            case 2:
                if (changeDirection == 1) { //執行加
                    for (int i = 0; i < loadCount; i++) {
                        if (adjustedBSelections[i] == 1) {
                            // Range here is -20..40.
                            if (Integer.parseInt(adjustedLabelsB[i].getText().toString()) < 40) {
                                adjustedLabelsB[i].setText("" + (Integer.parseInt(adjustedLabelsB[i].getText().toString()) + 1));
                            }
                        }
                    }
                } else if (changeDirection == 0) { //執行減
                    for (int i = 0; i < loadCount; i++) {
                        if (adjustedBSelections[i] == 1) {
                            if (Integer.parseInt(adjustedLabelsB[i].getText().toString()) > -20) {
                                adjustedLabelsB[i].setText("" + (Integer.parseInt(adjustedLabelsB[i].getText().toString()) - 1));
                            }
                        }
                    }
                }else{
                    return;
                }
                encodeTable(2,0);
                break;
            case 3:
                if (changeDirection == 1) { //執行加
                    for (int i = 0; i < cellCountB; i++) {
                        if (cellSelections[i] == 1) {
                            // Range here is -50..150.
                            if (Integer.parseInt(cellViews[i].getText().toString()) < 150) {
                                cellViews[i].setText("" + (Integer.parseInt(cellViews[i].getText().toString()) + 1));
                            }
                        }
                    }
                } else if (changeDirection == 0) { //執行減
                    for (int i = 0; i < cellCountB; i++) {
                        if (cellSelections[i] == 1) {
                            if (Integer.parseInt(cellViews[i].getText().toString()) > -50) {
                                cellViews[i].setText("" + (Integer.parseInt(cellViews[i].getText().toString()) - 1));
                            }
                        }
                    }
                }else{
                    return;
                }
                encodeTable(3,0);
                break;
            case 4:
                if (changeDirection == 1) { //執行加
                    for (int i = 0; i < aCellLimit; i++) {
                        if (aCellSelections[i] == 1) {
                            // Range here is -90..150.
                            if (Integer.parseInt(aCells[i].getText().toString()) < 150) {
                                aCells[i].setText("" + (Integer.parseInt(aCells[i].getText().toString()) + 1));
                            }
                        }
                    }
                } else if (changeDirection == 0) { //執行減
                    for (int i = 0; i < aCellLimit; i++) {
                        if (aCellSelections[i] == 1) {
                            if (Integer.parseInt(aCells[i].getText().toString()) > -90) {
                                aCells[i].setText("" + (Integer.parseInt(aCells[i].getText().toString()) - 1));
                            }
                        }
                    }
                }else{
                    return;
                }
                encodeTable(4,0);
                break;

            case 5:
                if (changeDirection == 1) { //執行加
                    for (int i = 0; i < loadCount; i++) {
                        if (cellLabelSelections[i] == 1) {
                            // Range here is 0..150.
                            if (Integer.parseInt(cellLabelsD[i].getText().toString()) < 150) {
                                cellLabelsD[i].setText("" + (Integer.parseInt(cellLabelsD[i].getText().toString()) + 1));
                            }
                        }
                    }
                } else if (changeDirection == 0) { //執行減
                    for (int i = 0; i < loadCount; i++) {
                        if (cellLabelSelections[i] == 1) {
                            if (Integer.parseInt(cellLabelsD[i].getText().toString()) > 0) {
                                cellLabelsD[i].setText("" + (Integer.parseInt(cellLabelsD[i].getText().toString()) - 1));
                            }
                        }
                    }
                }else{
                    return;
                }
                encodeTable(5,0);
                break;
        }
    }
    private static void applyLocale(Context context, Locale locale) {
        Resources resources = context.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();

        // updateConfiguration below changes the Resources of the passed context on every API
        // level. The branches differ only in how the locale is set on the configuration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // API 24+
            configuration.setLocale(locale);
            LocaleList localeList = new LocaleList(locale);
            configuration.setLocales(localeList);
            context.createConfigurationContext(configuration);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) { // API 17+
            configuration.setLocale(locale);
        } else { // Below API 17
            configuration.locale = locale;
        }

        resources.updateConfiguration(configuration, displayMetrics);
    }
    private void setPanelColors(byte displayStatus) {
        int color;
        // Any value other than 1 or 2, including negatives, falls through to red.
        switch (displayStatus) {
            case 1:
                color = Color.GREEN;
                break;
            case 2:
                color = Color.YELLOW;
                break;
            case 0:
            default:
                color = Color.RED;
                break;
        }
        statusLight.setBackgroundColor(color);
        // The text colour equals the background colour, so each indicator reads as a solid block
        // of colour and its text cannot be seen.
        statusLight.setTextColor(color);        // 設置文字顏色
        tableLight.setBackgroundColor(color);
        tableLight.setTextColor(color);        // 設置文字顏色
        mapLight.setBackgroundColor(color);
        mapLight.setTextColor(color);        // 設置文字顏色
        loadLight.setBackgroundColor(color);
        loadLight.setTextColor(color);        // 設置文字顏色
        ignitionLight.setBackgroundColor(color);
        ignitionLight.setTextColor(color);        // 設置文字顏色
        settingsLight.setBackgroundColor(color);
        settingsLight.setTextColor(color);        // 設置文字顏色
        idleLight.setBackgroundColor(color);
        idleLight.setTextColor(color);        // 設置文字顏色
        systemLight.setBackgroundColor(color);
        systemLight.setTextColor(color);        // 設置文字顏色
        runPoint3.setBackgroundColor(color);
        runPoint3.setTextColor(color);        // 設置文字顏色
        dtcPoint3.setBackgroundColor(color);
        dtcPoint3.setTextColor(color);        // 設置文字顏色
        historyLight.setBackgroundColor(color);
        historyLight.setTextColor(color);        // 設置文字顏色
        rpmLight.setBackgroundColor(color);
        rpmLight.setTextColor(color);        // 設置文字顏色
        rpmSummaryView.setBackgroundColor(color);
        rpmSummaryView.setTextColor(color);        // 設置文字顏色
        tuningLight.setBackgroundColor(color);
        tuningLight.setTextColor(color);        // 設置文字顏色
    }
}
