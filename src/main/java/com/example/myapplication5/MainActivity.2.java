package com.example.myapplication5;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.Float_ECU2.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * This screen drives the ECU link. A 50 ms tick polls the Bluetooth socket, builds read and write
 * frames and feeds the decoded data to the map and setting views. The view listeners share its
 * fields without locking.
 */
public class MainActivity<LeDeviceListAdapter> extends AppCompatActivity {
    private static int permissionRequestCode = 1;
    private static String[] storagePermissions = {"android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};
    private byte btf4Flag;
    private SimpleAdapter fileAdapter;
    private LocationManager locationManager;
    private BluetoothSocket btSocket;
    private byte btf52Flag;
    private byte btf42Flag;
    private Button resetMaxButton;
    private byte bttf5Flag;
    private TextView accView1;
    private byte bttf4Flag;
    private float gpsSpeed;
    private int rxLength;
    private TextView accView2;
    private byte btg5Flag;
    private TextView accView3;
    private byte btg4Flag;
    public byte txMode;
    private TextView accView4;
    public byte readBlock;
    private TextView accView5;
    private int gpsIdleCount;
    private int listIndex;
    private TextView accView6;
    private int foundCount;
    private TextView accView7;
    private String fileDirectory;
    BluetoothDevice foundDevice;
    private TextView accView11;
    private TextView idleView1;
    private TextView accView12;
    private int entryCount;
    private TextView idleView2;
    private int map3CellCount;
    private int runStep;
    private TextView idleView3;
    private byte pageMode;
    private int runCounter;
    private TextView idleView4;
    private byte sendDivider;
    private byte sendPaused;
    private int scrollPosition;
    private View fileManagerView;
    private byte menuToggle;
    private int markerIndex;
    private TextView acc2View1;
    private byte mapInitStep;
    private byte idleTicks;
    private TextView acc2View2;
    private byte tableInitStep;
    private int timeoutCount;
    private TextView acc2View3;
    private byte extraButtonFlag;
    private TextView acc2View4;
    private int map4CellCount;
    private byte transferState;
    private Button scanButton;
    private TextView startView1;
    private TextView acc2View5;
    private byte rxIndicator;
    private int activeIndex;
    private TextView startView2;
    private TextView acc2View6;
    private TextView acc2View7;
    private TextView infoText;
    private TextView titleText;
    private Button connectButton;
    private TextView noteText;
    private TextView hintText;
    private TextView captionText;
    private TextView summaryText;
    private TextView detailText;
    private View bluetoothView;
    private TextView headerText;
    private TextView footerText;
    private TextView statusText;
    private TextView legendText;
    private int mapCellCount;
    private TextView unitText;
    private int anchorCell;
    private View webPageView;
    private TextView rangeText;
    private TextView levelText;
    private TextView countText;
    private TextView timeText;
    private int lastColumnOffset;
    private TextView markText;
    private View extraPageView;
    private TextView tipText;
    public byte txCommand;
    private TextView limitView1;
    private int lastRowOffset;
    public byte checksumIndex;
    private TextView limitView2;
    private long lastSendTime;
    public byte txLength;
    private TextView limitView3;
    private ImageButton prevButton;
    private TextView messageText;
    private byte sendPhase;
    private TextView versionText;
    public byte connectReset;
    private TextView limitView4;
    private ImageButton nextButton;
    private byte sendPhaseLimit;
    public int tickCount;
    private TextView limitView5;
    private byte silentTicks;
    private byte stopRequested;
    private int messageTimer;
    public int rxCount;
    private TextView limitView6;
    private byte linkLost;
    private WebView webView;
    public byte retryCount;
    private TextView limitView7;
    private byte reconnectState;
    private byte fileMode;
    private int startupTicks;
    private TextView limitView8;
    private byte deviceCount;
    private TextView tickView;
    public int cellWidth;
    private byte screenState;
    private Button dataButton;
    public int cellHeight;
    private byte btvf4Flag;
    public int columnOffset;
    private byte btvf5Flag;
    public byte selectedSetting;
    private TextView clockView;
    private byte listChanged;
    public byte statusByte;
    public byte linkState;
    public int rowOffset;
    private byte clockDivider;
    private int scanCountdown;
    public byte refreshDivider;
    public byte readRequest;
    private TextView rxStatusView;
    private int transferBusy;
    private int languageMode;
    public byte optionByte;
    public byte writeRequest;
    private int filteredCount;
    public byte rangeByte;
    public byte writeBlock;
    private String deviceAddress;
    private byte localeCheckTicks;
    public int lineCount;
    private String deviceName;
    private byte dragSelecting;
    public int selectedPage;
    private byte btf5Flag;
    public short mapColumns = 6;
    public short mapRows = 10;
    /**
     * The largest frame sent is a write: blockSize + 8 = 98 bytes.
     */
    private byte[] txBuffer = new byte[200];
    private byte[] rxBuffer = new byte[2048];
    private byte[] rxChunk = new byte[2048];
    /**
     * 50 blocks of blockSize 90 bytes fill this array exactly, 4500 bytes. The write loop relies
     * on that.
     */
    private byte[] ecuData = new byte[4500];
    public byte txHeader1 = 102;
    public byte txHeader2 = 116;
    public short errorCount = 0;
    /**
     * This must stay at 119 or less so the byte txLength (blockSize + 8) stays positive.
     */
    public byte blockSize = 90;
    /**
     * An answer is responseWords*2 + 7 bytes, which is 127 with the default of 60.
     */
    public short responseWords = 60;
    public byte sessionFlag = 0;
    public byte sessionStep = 0;
    private Handler handler = new Handler();
    /**
     * Only the first 51 slots are ever used, because deviceCount is capped at 50.
     */
    private String[] deviceAddresses = new String[100];
    private String[] deviceNames = new String[100];
    BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    private String[] menuTitles = new String[14];
    byte map3Rows = 15;
    byte map3Columns = 3;
    /**
     * There are 3 columns of 15 rows, plus one spare slot.
     */
    private TextView[] map3Cells = new TextView[3 * 15 + 1];
    private byte[] map3Selected = new byte[3 * 15 + 1];
    private int[] map3Corners;
    byte map4Rows;
    byte map4Columns;
    private TextView[] map4Cells;
    private TextView[] map4ColumnHeaders;
    private TextView[] map4RowHeaders;
    private byte[] map4Selected;
    private int[] map4Corners;
    private TextView[] map1Cells;
    private TextView[] map1Labels;
    private TextView[] map5Cells;
    private TextView[] map5Labels;
    private int[][] mapValues;
    private byte[] map5Selected;
    private byte[] map1Selected;
    private byte[] map2Selected;
    private TextView[] map1ColumnHeaders;
    private TextView[] map1RowHeaders;
    private byte[] map1RowSelected;
    private TextView[] map5ColumnHeaders;
    private TextView[] map5RowHeaders;
    private byte[] map5RowSelected;
    private int[] selectionCorners;
    private int[] map2Corners;
    private TextView[] map2ColumnHeaders;
    private TextView[] map2RowHeaders;
    private TextView[] map2Cells;
    private TextView[] map2Labels;
    private int fileCount;
    private int[] iconIds;
    private String iconKey;
    private String labelKey;
    private String curDirectory;

    /**
     * mapColumns and mapRows are already 6 and 10 here because field initializers run right after
     * super(). That gives 6*10+1 = 61 cell slots, and the 1-based header arrays get rows+1 and
     * columns+1 slots.
     */
    public MainActivity() {
        super();
        TextView[] views = new TextView[3 * 3 + 1];
        map3Corners = new int[4];
        map4Rows = 11;
        map4Columns = 1;
        map4Cells = new TextView[map4Rows * map4Columns + 1];
        map4ColumnHeaders = new TextView[map4Columns + 1];
        map4RowHeaders = new TextView[map4Rows + 1];
        map4Selected = new byte[map4Columns * map4Rows + 1];
        map4Corners = new int[4];
        short columns = mapColumns;
        short rows = mapRows;
        map1Cells = new TextView[columns * rows + 1];
        map1Labels = new TextView[columns * rows + 1];
        map5Cells = new TextView[columns * rows + 1];
        map5Labels = new TextView[columns * rows + 1];
        mapValues = new int[8][columns * rows + 1];
        columns = mapColumns;
        rows = mapRows;
        map5Selected = new byte[columns * rows + 1];
        map1Selected = new byte[columns * rows + 1];
        map2Selected = new byte[columns * rows + 1];
        map1ColumnHeaders = new TextView[columns + 1];
        map1RowHeaders = new TextView[rows + 1];
        map1RowSelected = new byte[rows + 1];
        map5ColumnHeaders = new TextView[columns + 1];
        map5RowHeaders = new TextView[rows + 1];
        map5RowSelected = new byte[rows + 1];
        selectionCorners = new int[4];
        map2Corners = new int[4];
        map2ColumnHeaders = new TextView[columns + 1];
        map2RowHeaders = new TextView[rows + 1];
        map2Cells = new TextView[columns * rows + 1];
        map2Labels = new TextView[columns * rows + 1];
        int[][] spareValues = new int[8][columns * rows + 1];
        fileCount = 0;
        new File("/tmp/new_file.sh");
        new File("/tmp/new_dir");
        iconIds = new int[]{R.drawable.directory, R.drawable.file_ico};
        iconKey = "image";
        labelKey = "name";
        curDirectory = "";
        lastDirectory = "";
        pendingName = "";
        pendingText = "";
        itemViews = new TextView[50];
        deviceList = new ArrayList<>();
        gpsStatus = " GPS_OFF ";
        speedSamples = new float[20];
        speedSampleCount = 1;
        scanErrorCount = 0;
        unnamedCount = 0;
        locationListener = new LocationListener() {
            @Override
            @SuppressLint({"SimpleDateFormat", "SetTextI18n"})
            public void onLocationChanged(Location location) {
                // Any fix resets the GPS idle counter, even one that arrives after locationManager
                // has been cleared.
                gpsIdleCount = 0;
                try {
                    if (locationManager == null) {
                        return;
                    }
                    SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
                    // The fix time is shown in a fixed UTC+8 zone, whatever the device's zone is.
                    format.setTimeZone(TimeZone.getTimeZone("GMT+08"));
                    String time = format.format(new Date(location.getTime()));
                    resetMaxButton.setText(getString(R.string.reset_max) + " GPS : " + time);
                    gpsSpeed = location.getSpeed();
                    // m/s to km/h
                    gpsSpeed = (float) (gpsSpeed * 3.6);
                    gpsStatus = " GPS_get ";
                } catch (Exception e) {
                    gpsSpeed = 0.0F;
                    gpsStatus = " GPS_Err ";
                }
            }

            @Override
            public void onProviderDisabled(String provider) {
                gpsStatus = " GPS_OFF ";
            }

            @Override
            public void onProviderEnabled(String provider) {
                gpsStatus = " GPS_Open ";
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                // These are the three provider status values of LocationProvider; others are
                // ignored.
                switch (status) {
                    case 0:
                    case 1:
                    case 2:
                        gpsStatus = " GPS_Chang " + status;
                        break;
                    default:
                        break;
                }
            }
        };
        menuClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMenu();
            }
        };
        backClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        };
        cancelClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        };
        // This long-press ends the session. The socket is closed, stopRequested pauses polling,
        // and all transfer state goes back to idle before the Bluetooth screen is shown.
        disconnectLongListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                silentTicks = 0;
                statusText.setText("");
                selectedSetting = 0;
                transferState = 0;
                // The status is set to 10 and linkState cleared before close(), so the tick loop
                // sees a stopped link even if close() throws.
                if (btSocket != null) {
                    stopRequested = 1;
                    setLinkStatus((byte) 10);
                    linkState = 0;
                    try {
                        btSocket.close();
                    } catch (IOException e) {
                        // socket already closed
                    }
                }
                connectReset = 1;
                linkState = 1;
                resetBluetooth();
                reconnectState = 0;
                txMode = 0;
                // A value of 50 in readBlock or writeBlock marks no transfer running. The write
                // start test and the poll loop both look for it.
                readBlock = 50;
                writeBlock = 50;
                selectedPage = 0;
                writeRequest = 0;
                readRequest = 0;
                sessionFlag = 0;
                sessionStep = 0;
                screenState = 1;
                setContentView(bluetoothView);
                vibrator.vibrate(50L);
                // Returning false leaves the event unconsumed, so a normal click may still follow
                // the long press.
                return false;
            }
        };
        // This does exactly what the disconnect long-press does.
        resetLongListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                silentTicks = 0;
                statusText.setText("");
                selectedSetting = 0;
                transferState = 0;
                if (btSocket != null) {
                    stopRequested = 1;
                    setLinkStatus((byte) 10);
                    linkState = 0;
                    try {
                        btSocket.close();
                    } catch (IOException e) {
                        // socket already closed
                    }
                }
                connectReset = 1;
                linkState = 1;
                resetBluetooth();
                reconnectState = 0;
                txMode = 0;
                readBlock = 50;
                writeBlock = 50;
                selectedPage = 0;
                writeRequest = 0;
                readRequest = 0;
                sessionFlag = 0;
                sessionStep = 0;
                screenState = 1;
                setContentView(bluetoothView);
                vibrator.vibrate(50L);
                return false;
            }
        };
        clearMap2Listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int i = 0; i < mapCellCount; i++) {
                    map2Selected[i] = 0;
                }
                refreshMap((byte) 2);
            }
        };
        clearMap1Listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int i = 0; i < mapCellCount; i++) {
                    map1Selected[i] = 0;
                }
                refreshMap((byte) 1);
                for (int i = 0; i < map3CellCount; i++) {
                    map3Selected[i] = 0;
                }
                refreshMap((byte) 3);
            }
        };
        clearMap5Listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int i = 0; i < mapCellCount; i++) {
                    map5Selected[i] = 0;
                }
                refreshMap((byte) 5);
            }
        };
        clearMap3Listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int i = 0; i < map3CellCount; i++) {
                    map3Selected[i] = 0;
                }
                refreshMap((byte) 3);
            }
        };
        clearMap4Listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int i = 0; i < map4CellCount; i++) {
                    map4Selected[i] = 0;
                }
                refreshMap((byte) 4);
            }
        };
        resetMap4Listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int i = 0; i < map4CellCount; i++) {
                    map4Selected[i] = 0;
                }
                refreshMap((byte) 4);
            }
        };
        resetMap3Listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int i = 0; i < map3CellCount; i++) {
                    map3Selected[i] = 0;
                }
                refreshMap((byte) 3);
            }
        };
        resetMap5Listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int i = 0; i < mapCellCount; i++) {
                    map5Selected[i] = 0;
                }
                refreshMap((byte) 5);
            }
        };
        resetMap1Listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int i = 0; i < mapCellCount; i++) {
                    map1Selected[i] = 0;
                }
                refreshMap((byte) 1);
            }
        };
        mapLongClickListener = new View.OnLongClickListener() {
            @Override
            @SuppressLint("ResourceAsColor")
            public boolean onLongClick(View view) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                int id = view.getId();
                // The ids 1000 to 5000 are the reset controls of maps 1 to 5. Each one writes its
                // default into every selected cell (50 for map 1, 0 for the others) and then
                // applies it.
                if (id == 1000) {
                    for (int i = 0; i < mapCellCount; i++) {
                        if (map1Selected[i] == 1) {
                            map1Cells[i].setText("50");
                        }
                    }
                    applyMapValue(1, 0);
                    dragSelecting = 0;
                } else if (id == 5000) {
                    for (int i = 0; i < mapCellCount; i++) {
                        if (map5Selected[i] == 1) {
                            map5Cells[i].setText("0");
                        }
                    }
                    applyMapValue(5, 0);
                    dragSelecting = 0;
                } else if (id == 2000) {
                    for (int i = 0; i < mapCellCount; i++) {
                        if (map2Selected[i] == 1) {
                            map2Cells[i].setText("0");
                        }
                    }
                    applyMapValue(2, 0);
                    dragSelecting = 0;
                } else if (id == 3000) {
                    for (int i = 0; i < map3CellCount; i++) {
                        if (map3Selected[i] == 1) {
                            map3Cells[i].setText("0");
                        }
                    }
                    applyMapValue(3, 0);
                    dragSelecting = 0;
                } else if (id == 4000) {
                    for (int i = 0; i < map4CellCount; i++) {
                        if (map4Selected[i] == 1) {
                            map4Cells[i].setText("0");
                        }
                    }
                    applyMapValue(4, 0);
                    dragSelecting = 0;
                } else if (id < 1150 && id >= 1100) {
                    // row header of map 1: select the whole row
                    int row = id - 1100;
                    for (int i = 1; i <= mapRows; i++) {
                        map1RowSelected[i] = 0;
                        map1RowHeaders[i].setBackgroundColor(Color.WHITE);
                        map1RowHeaders[i].setTextColor(Color.BLACK);
                    }
                    for (int i = 0; i < mapCellCount; i++) {
                        map1Selected[i] = 0;
                    }
                    refreshMap((byte) 1);
                    map1RowSelected[row] = 1;
                    map1RowHeaders[row].setBackgroundColor(Color.BLUE);
                    map1RowHeaders[row].setTextColor(Color.WHITE);
                }
                view.getId();
                vibrator.vibrate(75L);
                // The event is consumed, so no click follows.
                return true;
            }
        };
        buttonLongClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                int id = view.getId();
                switch (id) {
                    case R.id.bt1:
                    case R.id.bta1:
                    case R.id.bttf1:
                    case R.id.btvf1:
                    case R.id.btaf1:
                    case R.id.btb1:
                    case R.id.btc1:
                    case R.id.btd1:
                    case R.id.btf1:
                    case R.id.btf12:
                    case R.id.btg1:
                        // start a write only when idle and ECU identity data is present
                        if (writeRequest == 0 && transferBusy == 0 && readBlock == 50
                                && ecuData[0] + ecuData[1] + ecuData[2] + ecuData[3] + ecuData[4] + ecuData[5]
                                + ecuData[10] + ecuData[11] + ecuData[12] + ecuData[13] + ecuData[14]
                                + ecuData[15] > 0) {
                            writeRequest = 1;
                        }
                        break;
                    case R.id.lim_menu_page:
                        limitView6.setVisibility(View.VISIBLE);
                        break;
                    case R.id.menu_page:
                        // Every second long-press resets the timeout counters.
                        if (menuToggle == 0) {
                            menuToggle = 1;
                            break;
                        }
                        menuToggle = 0;
                        timeoutCount = 0;
                        idleTicks = 0;
                        break;
                    case R.id.bta4:
                        pageMode = 2;
                        break;
                    case R.id.bta5:
                        pageMode = 1;
                        break;
                    case R.id.btaf4:
                        pageMode = 10;
                        break;
                    case R.id.btaf5:
                        pageMode = 9;
                        break;
                    case R.id.btb4:
                        pageMode = 4;
                        break;
                    case R.id.btb5:
                        pageMode = 3;
                        break;
                    case R.id.btc4:
                        pageMode = 6;
                        break;
                    case R.id.btc5:
                        pageMode = 5;
                        break;
                    case R.id.btd4:
                        pageMode = 8;
                        break;
                    case R.id.btd5:
                        pageMode = 7;
                        break;
                    case R.id.btf4:
                        btf4Flag = 1;
                        break;
                    case R.id.btf42:
                        btf42Flag = 1;
                        break;
                    case R.id.btf5:
                        btf5Flag = 1;
                        break;
                    case R.id.btf52:
                        btf52Flag = 1;
                        break;
                    case R.id.btf6:
                    case R.id.btf62:
                    case R.id.btf7:
                    case R.id.btf72:
                    case R.id.btg6:
                    case R.id.btg7:
                        extraButtonFlag = 1;
                        break;
                    case R.id.btg4:
                        btg4Flag = 1;
                        break;
                    case R.id.btg5:
                        btg5Flag = 1;
                        break;
                    case R.id.bttf4:
                        bttf4Flag = 1;
                        break;
                    case R.id.bttf5:
                        bttf5Flag = 1;
                        break;
                    case R.id.btvf4:
                        btvf4Flag = 1;
                        break;
                    case R.id.btvf5:
                        btvf5Flag = 1;
                        break;
                    default:
                        break;
                }
                vibrator.vibrate(50L);
                return false;
            }
        };
        fileClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.open_f: {
                        // Files are only opened in file modes 1..4.
                        if (fileMode < 1 || fileMode > 4) {
                            return;
                        }
                        // Without write permission the request is sent and nothing else happens,
                        // so the user has to tap again once it is granted.
                        if (ContextCompat.checkSelfPermission(MainActivity.this,
                                "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(MainActivity.this, storagePermissions, permissionRequestCode);
                            return;
                        }
                        listFiles(fileDirectory);
                        fileAdapter.notifyDataSetChanged();
                        screenState = 2;
                        setContentView(fileManagerView);
                        break;
                    }
                    case R.id.open_web: {
                        webView.loadUrl("http://www.ecu-files.example/file.htm");
                        selectedSetting = 0;
                        screenState = 2;
                        setContentView(webPageView);
                        break;
                    }
                    case R.id.run_button: {
                        runCounter = 0;
                        runStep = 0;
                        return;
                    }
                    case R.id.save_f: {
                        if (fileMode < 1 || fileMode > 4) {
                            return;
                        }
                        if (ContextCompat.checkSelfPermission(MainActivity.this,
                                "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(MainActivity.this, storagePermissions, permissionRequestCode);
                            return;
                        }
                        // Saving needs ECU identity data, meaning the same positive sum of bytes
                        // 0..5 and 10..15 as the write test. Otherwise only a warning is shown.
                        if (ecuData[0] + ecuData[1] + ecuData[2] + ecuData[3] + ecuData[4] + ecuData[5]
                                + ecuData[10] + ecuData[11] + ecuData[12] + ecuData[13] + ecuData[14]
                                + ecuData[15] > 0) {
                            saveFile();
                            return;
                        }
                        Toast.makeText(MainActivity.this, getString(R.string.save_w1), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    default:
                        return;
                }
            }
        };
        buttonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleButton(view.getId());
            }
        };
        map1TouchListener = new View.OnTouchListener() {
            int originX;
            int originY;
            int[] location = new int[2];

            @Override
            @SuppressLint({"ResourceType", "SetTextI18n"})
            public boolean onTouch(View view, MotionEvent event) {
                int action = event.getAction();
                // Events other than down and move, such as up or cancel, change nothing.
                // dragSelecting stays set until the next press.
                if (action != MotionEvent.ACTION_DOWN) {
                    // Drag selection only runs after a press on a cell has set dragSelecting to 1.
                    if (action == MotionEvent.ACTION_MOVE && dragSelecting == 1) {
                        map1Cells[0].getLocationOnScreen(location);
                        int left = location[0] + cellWidth / 2;
                        int top = location[1] + cellHeight / 2;
                        map1Cells[mapCellCount - 1].getLocationOnScreen(location);
                        int right = location[0] + cellWidth / 2;
                        int bottom = location[1] + cellHeight / 2;
                        // keep the finger between the centres of the first and the last cell
                        int x = (int) Math.floor(event.getRawX());
                        if (x <= left) {
                            x = left;
                        } else if (x >= right) {
                            x = right;
                        }
                        // These are whole-cell steps from the anchor. Java division truncates
                        // toward zero, so a negative distance is pushed one further. For example,
                        // with a cell pitch of 50, dx = -10 gives 0 and then -1, and dx = -60
                        // gives -1 and then -2.
                        columnOffset = (x - originX) / cellWidth;
                        if (x - originX < 0) {
                            columnOffset--;
                        }
                        int y = (int) Math.floor(event.getRawY());
                        if (y <= top) {
                            y = top;
                        } else if (y >= bottom) {
                            y = bottom;
                        }
                        rowOffset = (y - originY) / cellHeight;
                        if (y - originY < 0) {
                            rowOffset--;
                        }
                        if (columnOffset != lastColumnOffset || rowOffset != lastRowOffset) {
                            // The selection is rebuilt from scratch only when the cell offset
                            // actually changes, not on every move event.
                            for (int i = 0; i < mapCellCount; i++) {
                                map1Selected[i] = 0;
                            }
                            // Cells are numbered column by column: index = column*mapRows + row,
                            // with mapRows 10. Moving one column changes the index by mapRows, and
                            // moving one row changes it by 1. The four corners of the drag
                            // rectangle follow from that.
                            selectionCorners[0] = anchorCell;
                            selectionCorners[1] = selectionCorners[0];
                            if (columnOffset != 0) {
                                selectionCorners[1] += columnOffset * mapRows;
                            }
                            selectionCorners[2] = selectionCorners[0];
                            if (rowOffset != 0) {
                                selectionCorners[2] += rowOffset;
                            }
                            selectionCorners[3] = selectionCorners[1];
                            if (rowOffset != 0) {
                                selectionCorners[3] += rowOffset;
                            }
                            // This sorts the four corner indices in ascending order. After
                            // sorting, corners[0] is the top-left and corners[3] the bottom-right,
                            // whichever direction the drag went.
                            for (int a = 0; a < 4; a++) {
                                for (int c = a + 1; c < 4; c++) {
                                    if (selectionCorners[a] > selectionCorners[c]) {
                                        int swap = selectionCorners[a];
                                        selectionCorners[a] = selectionCorners[c];
                                        selectionCorners[c] = swap;
                                    }
                                }
                            }
                            // A span shorter than mapRows means the rectangle is a single column,
                            // so it is one run of consecutive indices.
                            if (selectionCorners[3] - selectionCorners[0] < mapRows) {
                                for (int cell = selectionCorners[0]; cell <= selectionCorners[3]; cell++) {
                                    // Indices past the last cell are skipped. A drag that runs off
                                    // the grid still marks the cells that exist.
                                    if (cell < mapCellCount) {
                                        map1Cells[cell].setBackgroundColor(Color.BLUE);
                                        map1Cells[cell].setTextColor(Color.WHITE);
                                        map1Labels[cell].setTextColor(map1Cells[cell].getTextColors());
                                        map1Selected[cell] = 1;
                                    }
                                }
                            } else {
                                // In the multi-column case each pass marks one column's run
                                // first..last, then steps both ends by mapRows into the next
                                // column. For example, anchor 12 with +2 columns and +3 rows gives
                                // corners 12, 15, 32, 35, so the passes mark 12..15, 22..25 and
                                // 32..35.
                                int first = selectionCorners[0];
                                int last = selectionCorners[1];
                                for (int k = 0; k <= (selectionCorners[2] - selectionCorners[0]) / mapRows; k++) {
                                    for (int cell = first; cell <= last; cell++) {
                                        if (cell < mapCellCount) {
                                            map1Cells[cell].setBackgroundColor(Color.BLUE);
                                            map1Cells[cell].setTextColor(Color.WHITE);
                                            map1Labels[cell].setTextColor(map1Cells[cell].getTextColors());
                                            map1Selected[cell] = 1;
                                        }
                                    }
                                    first += mapRows;
                                    last += mapRows;
                                }
                            }
                            refreshMap((byte) 1);
                        }
                        lastColumnOffset = columnOffset;
                        lastRowOffset = rowOffset;
                    }
                } else {
                    dragSelecting = 0;
                    int id = view.getId();
                    // Map 1 cell views carry ids 1200 + cell index. Only a press on a cell starts
                    // a drag, and any other id just ends a drag.
                    if (id >= 1200 && id < 1500) {
                        for (int row = 1; row <= mapRows; row++) {
                            map1RowSelected[row] = 0;
                            map1RowHeaders[row].setBackgroundColor(Color.WHITE);
                            map1RowHeaders[row].setTextColor(Color.BLACK);
                        }
                        for (int i = 0; i < mapCellCount; i++) {
                            map1Selected[i] = 0;
                        }
                        refreshMap((byte) 1);
                        int cell = view.getId() - 1200;
                        map1Cells[cell].setBackgroundColor(Color.BLUE);
                        map1Cells[cell].setTextColor(Color.WHITE);
                        map1Labels[cell].setTextColor(map1Cells[cell].getTextColors());
                        anchorCell = cell;
                        map1Selected[anchorCell] = 1;
                        dragSelecting = 1;
                        selectionCorners[0] = 0;
                        selectionCorners[1] = 0;
                        selectionCorners[2] = 0;
                        selectionCorners[3] = 0;
                        // The cell pitch is the view size plus 2 px. All later offset maths
                        // divides by this pitch.
                        cellWidth = map1Cells[0].getWidth();
                        cellHeight = map1Cells[0].getHeight();
                        cellWidth += 2;
                        cellHeight += 2;
                        map1Cells[0].getLocationOnScreen(location);
                        int gridLeft = location[0];
                        int gridTop = location[1];
                        // screen position of the column and row the drag starts in
                        originX = ((int) Math.floor(event.getRawX()) - gridLeft) / cellWidth;
                        if (originX >= mapColumns - 1) {
                            originX = mapColumns - 1;
                        }
                        map1Cells[originX * mapRows].getLocationOnScreen(location);
                        originX = location[0];
                        originY = ((int) Math.floor(event.getRawY()) - gridTop) / cellHeight;
                        if (originY >= mapRows - 1) {
                            originY = mapRows - 1;
                        }
                        map1Cells[originY].getLocationOnScreen(location);
                        originY = location[1];
                    }
                    // The last offsets go back to 0 on every press, so the first move after a
                    // press is compared against no movement.
                    lastColumnOffset = 0;
                    lastRowOffset = 0;
                }
                return true;
            }
        };
        // Drag selection for map 5 works the same as for map 1, using ids 5200 + cell index and
        // the shared mapRows grid.
        map5TouchListener = new View.OnTouchListener() {
            int originX;
            int originY;
            int[] location = new int[2];

            @Override
            @SuppressLint({"ResourceType", "SetTextI18n"})
            public boolean onTouch(View view, MotionEvent event) {
                int action = event.getAction();
                if (action != MotionEvent.ACTION_DOWN) {
                    if (action == MotionEvent.ACTION_MOVE && dragSelecting == 1) {
                        map5Cells[0].getLocationOnScreen(location);
                        int left = location[0] + cellWidth / 2;
                        int top = location[1] + cellHeight / 2;
                        map5Cells[mapCellCount - 1].getLocationOnScreen(location);
                        int right = location[0] + cellWidth / 2;
                        int bottom = location[1] + cellHeight / 2;
                        int x = (int) Math.floor(event.getRawX());
                        if (x <= left) {
                            x = left;
                        } else if (x >= right) {
                            x = right;
                        }
                        columnOffset = (x - originX) / cellWidth;
                        if (x - originX < 0) {
                            columnOffset--;
                        }
                        int y = (int) Math.floor(event.getRawY());
                        if (y <= top) {
                            y = top;
                        } else if (y >= bottom) {
                            y = bottom;
                        }
                        rowOffset = (y - originY) / cellHeight;
                        if (y - originY < 0) {
                            rowOffset--;
                        }
                        if (columnOffset != lastColumnOffset || rowOffset != lastRowOffset) {
                            for (int i = 0; i < mapCellCount; i++) {
                                map5Selected[i] = 0;
                            }
                            selectionCorners[0] = anchorCell;
                            selectionCorners[1] = selectionCorners[0];
                            if (columnOffset != 0) {
                                selectionCorners[1] += columnOffset * mapRows;
                            }
                            selectionCorners[2] = selectionCorners[0];
                            if (rowOffset != 0) {
                                selectionCorners[2] += rowOffset;
                            }
                            selectionCorners[3] = selectionCorners[1];
                            if (rowOffset != 0) {
                                selectionCorners[3] += rowOffset;
                            }
                            for (int a = 0; a < 4; a++) {
                                for (int c = a + 1; c < 4; c++) {
                                    if (selectionCorners[a] > selectionCorners[c]) {
                                        int swap = selectionCorners[a];
                                        selectionCorners[a] = selectionCorners[c];
                                        selectionCorners[c] = swap;
                                    }
                                }
                            }
                            if (selectionCorners[3] - selectionCorners[0] < mapRows) {
                                for (int cell = selectionCorners[0]; cell <= selectionCorners[3]; cell++) {
                                    if (cell < mapCellCount) {
                                        map5Cells[cell].setBackgroundColor(Color.BLUE);
                                        map5Cells[cell].setTextColor(Color.WHITE);
                                        map5Labels[cell].setTextColor(map5Cells[cell].getTextColors());
                                        map5Selected[cell] = 1;
                                    }
                                }
                            } else {
                                int first = selectionCorners[0];
                                int last = selectionCorners[1];
                                for (int k = 0; k <= (selectionCorners[2] - selectionCorners[0]) / mapRows; k++) {
                                    for (int cell = first; cell <= last; cell++) {
                                        if (cell < mapCellCount) {
                                            map5Cells[cell].setBackgroundColor(Color.BLUE);
                                            map5Cells[cell].setTextColor(Color.WHITE);
                                            map5Labels[cell].setTextColor(map5Cells[cell].getTextColors());
                                            map5Selected[cell] = 1;
                                        }
                                    }
                                    first += mapRows;
                                    last += mapRows;
                                }
                            }
                            refreshMap((byte) 5);
                        }
                        lastColumnOffset = columnOffset;
                        lastRowOffset = rowOffset;
                    }
                } else {
                    dragSelecting = 0;
                    int id = view.getId();
                    if (id >= 5200 && id < 5500) {
                        for (int row = 1; row <= mapRows; row++) {
                            map5RowSelected[row] = 0;
                            map5RowHeaders[row].setBackgroundColor(Color.WHITE);
                            map5RowHeaders[row].setTextColor(Color.BLACK);
                        }
                        for (int i = 0; i < mapCellCount; i++) {
                            map5Selected[i] = 0;
                        }
                        refreshMap((byte) 5);
                        int cell = view.getId() - 5200;
                        map5Cells[cell].setBackgroundColor(Color.BLUE);
                        map5Cells[cell].setTextColor(Color.WHITE);
                        map5Labels[cell].setTextColor(map5Cells[cell].getTextColors());
                        anchorCell = cell;
                        map5Selected[anchorCell] = 1;
                        dragSelecting = 1;
                        selectionCorners[0] = 0;
                        selectionCorners[1] = 0;
                        selectionCorners[2] = 0;
                        selectionCorners[3] = 0;
                        cellWidth = map5Cells[0].getWidth();
                        cellHeight = map5Cells[0].getHeight();
                        cellWidth += 2;
                        cellHeight += 2;
                        map5Cells[0].getLocationOnScreen(location);
                        int gridLeft = location[0];
                        int gridTop = location[1];
                        originX = ((int) Math.floor(event.getRawX()) - gridLeft) / cellWidth;
                        if (originX >= mapColumns - 1) {
                            originX = mapColumns - 1;
                        }
                        map5Cells[originX * mapRows].getLocationOnScreen(location);
                        originX = location[0];
                        originY = ((int) Math.floor(event.getRawY()) - gridTop) / cellHeight;
                        if (originY >= mapRows - 1) {
                            originY = mapRows - 1;
                        }
                        map5Cells[originY].getLocationOnScreen(location);
                        originY = location[1];
                    }
                    lastColumnOffset = 0;
                    lastRowOffset = 0;
                }
                return true;
            }
        };
        // Drag selection for map 2 works the same as for map 1, using ids 2200 + cell index. It
        // keeps its own corner array, map2Corners.
        map2TouchListener = new View.OnTouchListener() {
            int originX;
            int originY;
            int[] location = new int[2];

            @Override
            @SuppressLint({"ResourceType", "SetTextI18n"})
            public boolean onTouch(View view, MotionEvent event) {
                int action = event.getAction();
                if (action != MotionEvent.ACTION_DOWN) {
                    if (action == MotionEvent.ACTION_MOVE && dragSelecting == 1) {
                        map2Cells[0].getLocationOnScreen(location);
                        int left = location[0] + cellWidth / 2;
                        int top = location[1] + cellHeight / 2;
                        map2Cells[mapCellCount - 1].getLocationOnScreen(location);
                        int right = location[0] + cellWidth / 2;
                        int bottom = location[1] + cellHeight / 2;
                        int x = (int) Math.floor(event.getRawX());
                        if (x <= left) {
                            x = left;
                        } else if (x >= right) {
                            x = right;
                        }
                        columnOffset = (x - originX) / cellWidth;
                        if (x - originX < 0) {
                            columnOffset--;
                        }
                        int y = (int) Math.floor(event.getRawY());
                        if (y <= top) {
                            y = top;
                        } else if (y >= bottom) {
                            y = bottom;
                        }
                        rowOffset = (y - originY) / cellHeight;
                        if (y - originY < 0) {
                            rowOffset--;
                        }
                        if (columnOffset != lastColumnOffset || rowOffset != lastRowOffset) {
                            for (int i = 0; i < mapCellCount; i++) {
                                map2Selected[i] = 0;
                            }
                            map2Corners[0] = anchorCell;
                            map2Corners[1] = map2Corners[0];
                            if (columnOffset != 0) {
                                map2Corners[1] += columnOffset * mapRows;
                            }
                            map2Corners[2] = map2Corners[0];
                            if (rowOffset != 0) {
                                map2Corners[2] += rowOffset;
                            }
                            map2Corners[3] = map2Corners[1];
                            if (rowOffset != 0) {
                                map2Corners[3] += rowOffset;
                            }
                            for (int a = 0; a < 4; a++) {
                                for (int c = a + 1; c < 4; c++) {
                                    if (map2Corners[a] > map2Corners[c]) {
                                        int swap = map2Corners[a];
                                        map2Corners[a] = map2Corners[c];
                                        map2Corners[c] = swap;
                                    }
                                }
                            }
                            if (map2Corners[3] - map2Corners[0] < mapRows) {
                                for (int cell = map2Corners[0]; cell <= map2Corners[3]; cell++) {
                                    if (cell < mapCellCount) {
                                        map2Cells[cell].setBackgroundColor(Color.BLUE);
                                        map2Cells[cell].setTextColor(Color.WHITE);
                                        map2Labels[cell].setTextColor(map2Cells[cell].getTextColors());
                                        map2Selected[cell] = 1;
                                    }
                                }
                            } else {
                                int first = map2Corners[0];
                                int last = map2Corners[1];
                                for (int k = 0; k <= (map2Corners[2] - map2Corners[0]) / mapRows; k++) {
                                    for (int cell = first; cell <= last; cell++) {
                                        if (cell < mapCellCount) {
                                            map2Cells[cell].setBackgroundColor(Color.BLUE);
                                            map2Cells[cell].setTextColor(Color.WHITE);
                                            map2Labels[cell].setTextColor(map2Cells[cell].getTextColors());
                                            map2Selected[cell] = 1;
                                        }
                                    }
                                    first += mapRows;
                                    last += mapRows;
                                }
                            }
                            refreshMap((byte) 2);
                        }
                        lastColumnOffset = columnOffset;
                        lastRowOffset = rowOffset;
                    }
                } else {
                    dragSelecting = 0;
                    int id = view.getId();
                    if (id >= 2200 && id < 2500) {
                        for (int i = 0; i < mapCellCount; i++) {
                            map2Selected[i] = 0;
                        }
                        refreshMap((byte) 2);
                        int cell = view.getId() - 2200;
                        map2Cells[cell].setBackgroundColor(Color.BLUE);
                        map2Cells[cell].setTextColor(Color.WHITE);
                        map2Labels[cell].setTextColor(map2Cells[cell].getTextColors());
                        anchorCell = cell;
                        map2Selected[anchorCell] = 1;
                        dragSelecting = 1;
                        map2Corners[0] = 0;
                        map2Corners[1] = 0;
                        map2Corners[2] = 0;
                        map2Corners[3] = 0;
                        cellWidth = map2Cells[0].getWidth();
                        cellHeight = map2Cells[0].getHeight();
                        cellWidth += 2;
                        cellHeight += 2;
                        map2Cells[0].getLocationOnScreen(location);
                        int gridLeft = location[0];
                        int gridTop = location[1];
                        originX = ((int) Math.floor(event.getRawX()) - gridLeft) / cellWidth;
                        if (originX >= mapColumns - 1) {
                            originX = mapColumns - 1;
                        }
                        map2Cells[originX * mapRows].getLocationOnScreen(location);
                        originX = location[0];
                        originY = ((int) Math.floor(event.getRawY()) - gridTop) / cellHeight;
                        if (originY >= mapRows - 1) {
                            originY = mapRows - 1;
                        }
                        map2Cells[originY].getLocationOnScreen(location);
                        originY = location[1];
                    }
                    lastColumnOffset = 0;
                    lastRowOffset = 0;
                }
                return true;
            }
        };
        // Drag selection for map 4 uses ids 4200 + cell index, with columns spaced by map4Rows.
        map4TouchListener = new View.OnTouchListener() {
            int originX;
            int originY;
            int[] location = new int[2];

            @Override
            @SuppressLint({"ResourceType", "SetTextI18n"})
            public boolean onTouch(View view, MotionEvent event) {
                int action = event.getAction();
                if (action != MotionEvent.ACTION_DOWN) {
                    if (action == MotionEvent.ACTION_MOVE && dragSelecting == 1) {
                        map4Cells[0].getLocationOnScreen(location);
                        int left = location[0] + cellWidth / 2;
                        int top = location[1] + cellHeight / 2;
                        map4Cells[map4CellCount - 1].getLocationOnScreen(location);
                        int right = location[0] + cellWidth / 2;
                        int bottom = location[1] + cellHeight / 2;
                        int x = (int) Math.floor(event.getRawX());
                        if (x <= left) {
                            x = left;
                        } else if (x >= right) {
                            x = right;
                        }
                        columnOffset = (x - originX) / cellWidth;
                        if (x - originX < 0) {
                            columnOffset--;
                        }
                        int y = (int) Math.floor(event.getRawY());
                        if (y <= top) {
                            y = top;
                        } else if (y >= bottom) {
                            y = bottom;
                        }
                        rowOffset = (y - originY) / cellHeight;
                        if (y - originY < 0) {
                            rowOffset--;
                        }
                        if (columnOffset != lastColumnOffset || rowOffset != lastRowOffset) {
                            for (int i = 0; i < map4CellCount; i++) {
                                map4Selected[i] = 0;
                            }
                            map4Corners[0] = anchorCell;
                            map4Corners[1] = map4Corners[0];
                            if (columnOffset != 0) {
                                map4Corners[1] += columnOffset * map4Rows;
                            }
                            map4Corners[2] = map4Corners[0];
                            if (rowOffset != 0) {
                                map4Corners[2] += rowOffset;
                            }
                            map4Corners[3] = map4Corners[1];
                            if (rowOffset != 0) {
                                map4Corners[3] += rowOffset;
                            }
                            for (int a = 0; a < 4; a++) {
                                for (int c = a + 1; c < 4; c++) {
                                    if (map4Corners[a] > map4Corners[c]) {
                                        int swap = map4Corners[a];
                                        map4Corners[a] = map4Corners[c];
                                        map4Corners[c] = swap;
                                    }
                                }
                            }
                            if (map4Corners[3] - map4Corners[0] < map3Rows) {
                                for (int cell = map4Corners[0]; cell <= map4Corners[3]; cell++) {
                                    if (cell < map3CellCount) {
                                        map4Cells[cell].setBackgroundColor(Color.BLUE);
                                        map4Cells[cell].setTextColor(Color.WHITE);
                                        map4Selected[cell] = 1;
                                    }
                                }
                            } else {
                                int first = map4Corners[0];
                                int last = map4Corners[1];
                                for (int k = 0; k <= (map4Corners[2] - map4Corners[0]) / map4Rows; k++) {
                                    for (int cell = first; cell <= last; cell++) {
                                        if (cell < map4CellCount) {
                                            map4Cells[cell].setBackgroundColor(Color.BLUE);
                                            map4Cells[cell].setTextColor(Color.WHITE);
                                            map4Selected[cell] = 1;
                                        }
                                    }
                                    first += map4Rows;
                                    last += map4Rows;
                                }
                            }
                            refreshMap((byte) 4);
                        }
                        lastColumnOffset = columnOffset;
                        lastRowOffset = rowOffset;
                    }
                } else {
                    dragSelecting = 0;
                    int id = view.getId();
                    if (id >= 4200 && id < 4500) {
                        for (int i = 0; i < map4Rows; i++) {
                            map4Selected[i] = 0;
                        }
                        refreshMap((byte) 4);
                        int cell = view.getId() - 4200;
                        map4Cells[cell].setBackgroundColor(Color.BLUE);
                        map4Cells[cell].setTextColor(Color.WHITE);
                        anchorCell = cell;
                        map4Selected[anchorCell] = 1;
                        dragSelecting = 1;
                        map4Corners[0] = 0;
                        map4Corners[1] = 0;
                        map4Corners[2] = 0;
                        map4Corners[3] = 0;
                        cellWidth = map4Cells[0].getWidth();
                        cellHeight = map4Cells[0].getHeight();
                        cellWidth += 2;
                        cellHeight += 2;
                        map4Cells[0].getLocationOnScreen(location);
                        int gridLeft = location[0];
                        int gridTop = location[1];
                        originX = ((int) Math.floor(event.getRawX()) - gridLeft) / cellWidth;
                        if (originX >= map3Columns - 1) {
                            originX = map3Columns - 1;
                        }
                        map4Cells[originX * map4Rows].getLocationOnScreen(location);
                        originX = location[0];
                        originY = ((int) Math.floor(event.getRawY()) - gridTop) / cellHeight;
                        if (originY >= map4Rows - 1) {
                            originY = map4Rows - 1;
                        }
                        map4Cells[originY].getLocationOnScreen(location);
                        originY = location[1];
                    }
                    lastColumnOffset = 0;
                    lastRowOffset = 0;
                }
                return true;
            }
        };
        // Drag selection for map 3 uses ids 3200 + cell index, with columns spaced by map3Rows
        // (15).
        map3TouchListener = new View.OnTouchListener() {
            int originX;
            int originY;
            int[] location = new int[2];

            @Override
            @SuppressLint({"ResourceType", "SetTextI18n"})
            public boolean onTouch(View view, MotionEvent event) {
                int action = event.getAction();
                if (action != MotionEvent.ACTION_DOWN) {
                    if (action == MotionEvent.ACTION_MOVE && dragSelecting == 1) {
                        map3Cells[0].getLocationOnScreen(location);
                        int left = location[0] + cellWidth / 2;
                        int top = location[1] + cellHeight / 2;
                        map3Cells[map3CellCount - 1].getLocationOnScreen(location);
                        int right = location[0] + cellWidth / 2;
                        int bottom = location[1] + cellHeight / 2;
                        int x = (int) Math.floor(event.getRawX());
                        if (x <= left) {
                            x = left;
                        } else if (x >= right) {
                            x = right;
                        }
                        columnOffset = (x - originX) / cellWidth;
                        if (x - originX < 0) {
                            columnOffset--;
                        }
                        int y = (int) Math.floor(event.getRawY());
                        if (y <= top) {
                            y = top;
                        } else if (y >= bottom) {
                            y = bottom;
                        }
                        rowOffset = (y - originY) / cellHeight;
                        if (y - originY < 0) {
                            rowOffset--;
                        }
                        if (columnOffset != lastColumnOffset || rowOffset != lastRowOffset) {
                            for (int i = 0; i < map3CellCount; i++) {
                                map3Selected[i] = 0;
                            }
                            map3Corners[0] = anchorCell;
                            map3Corners[1] = map3Corners[0];
                            if (columnOffset != 0) {
                                map3Corners[1] += columnOffset * map3Rows;
                            }
                            map3Corners[2] = map3Corners[0];
                            if (rowOffset != 0) {
                                map3Corners[2] += rowOffset;
                            }
                            map3Corners[3] = map3Corners[1];
                            if (rowOffset != 0) {
                                map3Corners[3] += rowOffset;
                            }
                            for (int a = 0; a < 4; a++) {
                                for (int c = a + 1; c < 4; c++) {
                                    if (map3Corners[a] > map3Corners[c]) {
                                        int swap = map3Corners[a];
                                        map3Corners[a] = map3Corners[c];
                                        map3Corners[c] = swap;
                                    }
                                }
                            }
                            if (map3Corners[3] - map3Corners[0] < map3Rows) {
                                for (int cell = map3Corners[0]; cell <= map3Corners[3]; cell++) {
                                    if (cell < map3CellCount) {
                                        map3Cells[cell].setBackgroundColor(Color.BLUE);
                                        map3Cells[cell].setTextColor(Color.WHITE);
                                        map3Selected[cell] = 1;
                                    }
                                }
                            } else {
                                int first = map3Corners[0];
                                int last = map3Corners[1];
                                for (int k = 0; k <= (map3Corners[2] - map3Corners[0]) / map3Rows; k++) {
                                    for (int cell = first; cell <= last; cell++) {
                                        if (cell < map3CellCount) {
                                            map3Cells[cell].setBackgroundColor(Color.BLUE);
                                            map3Cells[cell].setTextColor(Color.WHITE);
                                            map3Selected[cell] = 1;
                                        }
                                    }
                                    first += map3Rows;
                                    last += map3Rows;
                                }
                            }
                            refreshMap((byte) 3);
                        }
                        lastColumnOffset = columnOffset;
                        lastRowOffset = rowOffset;
                    }
                } else {
                    dragSelecting = 0;
                    int id = view.getId();
                    if (id >= 3200 && id < 3500) {
                        for (int i = 0; i < map3CellCount; i++) {
                            map3Selected[i] = 0;
                        }
                        refreshMap((byte) 3);
                        int cell = view.getId() - 3200;
                        map3Cells[cell].setBackgroundColor(Color.BLUE);
                        map3Cells[cell].setTextColor(Color.WHITE);
                        anchorCell = cell;
                        map3Selected[anchorCell] = 1;
                        dragSelecting = 1;
                        map3Corners[0] = 0;
                        map3Corners[1] = 0;
                        map3Corners[2] = 0;
                        map3Corners[3] = 0;
                        cellWidth = map3Cells[0].getWidth();
                        cellHeight = map3Cells[0].getHeight();
                        cellWidth += 2;
                        cellHeight += 2;
                        map3Cells[0].getLocationOnScreen(location);
                        int gridLeft = location[0];
                        int gridTop = location[1];
                        originX = ((int) Math.floor(event.getRawX()) - gridLeft) / cellWidth;
                        if (originX >= map3Columns - 1) {
                            originX = map3Columns - 1;
                        }
                        map3Cells[originX * map3Rows].getLocationOnScreen(location);
                        originX = location[0];
                        originY = ((int) Math.floor(event.getRawY()) - gridTop) / cellHeight;
                        if (originY >= map3Rows - 1) {
                            originY = map3Rows - 1;
                        }
                        map3Cells[originY].getLocationOnScreen(location);
                        originY = location[1];
                    }
                    lastColumnOffset = 0;
                    lastRowOffset = 0;
                }
                return true;
            }
        };
        limitClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetLimitViews();
                TextView selectedView;
                switch (view.getId()) {
                    case R.id.lim_v1:
                        selectedSetting = 0;
                        // Each setting byte is read as unsigned, 0..255, through & 0xff. Values
                        // above 200 are clamped to 200, which is stored as (byte)-56.
                        if ((ecuData[30] & 0xff) < 0) {
                            ecuData[30] = 0;
                        } else if ((ecuData[30] & 0xff) > 200) {
                            ecuData[30] = -56;
                        }
                        selectedSetting = 1;
                        selectedView = limitView1;
                        break;
                    case R.id.lim_v2:
                        selectedSetting = 0;
                        if ((ecuData[7] & 0xff) < 0) {
                            ecuData[7] = 0;
                        } else if ((ecuData[7] & 0xff) > 200) {
                            ecuData[7] = -56;
                        }
                        selectedSetting = 2;
                        selectedView = limitView2;
                        break;
                    case R.id.lim_v3:
                        selectedSetting = 0;
                        if ((ecuData[9] & 0xff) < 0) {
                            ecuData[9] = 0;
                        } else if ((ecuData[9] & 0xff) > 200) {
                            ecuData[9] = -56;
                        }
                        selectedSetting = 3;
                        selectedView = limitView3;
                        break;
                    case R.id.lim_v4:
                        selectedSetting = 0;
                        if ((ecuData[2] & 0xff) < 0) {
                            ecuData[2] = 0;
                        } else if ((ecuData[2] & 0xff) > 12) {
                            ecuData[2] = 0;
                        }
                        selectedSetting = 4;
                        selectedView = limitView4;
                        break;
                    case R.id.lim_v5:
                        selectedSetting = 0;
                        if ((ecuData[180] & 0xff) < 0) {
                            ecuData[180] = 50;
                        } else if ((ecuData[180] & 0xff) > 100) {
                            ecuData[180] = 50;
                        }
                        selectedSetting = 5;
                        selectedView = limitView5;
                        break;
                    case R.id.lim_v6:
                        selectedSetting = 0;
                        if ((ecuData[3] & 0xff) < 0) {
                            ecuData[3] = 0;
                        } else if ((ecuData[3] & 0xff) > 12) {
                            ecuData[3] = 0;
                        }
                        selectedSetting = 6;
                        selectedView = limitView6;
                        break;
                    case R.id.lim_v7:
                        selectedSetting = 0;
                        if ((ecuData[40] & 0xff) < 0) {
                            ecuData[40] = 0;
                        } else if ((ecuData[40] & 0xff) > 1) {
                            ecuData[40] = 0;
                        }
                        selectedSetting = 7;
                        selectedView = limitView7;
                        break;
                    case R.id.lim_v8:
                        selectedSetting = 0;
                        // Only the low nibble of byte 2044 is this setting. Values above 2 clear
                        // the nibble, and the high nibble is kept.
                        if ((ecuData[2044] & 0xf) < 0) {
                            ecuData[2044] &= 0xf0;
                        } else if ((ecuData[2044] & 0xf) > 2) {
                            ecuData[2044] &= 0xf0;
                        }
                        selectedSetting = 8;
                        selectedView = limitView8;
                        break;
                    default:
                        return;
                }
                selectedView.setBackgroundColor(Color.BLUE);
            }
        };
        accClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetAccViews();
                TextView selectedView;
                switch (view.getId()) {
                    case R.id.acc_v1:
                        selectedSetting = 0;
                        if ((ecuData[38] & 0xff) < 0) {
                            ecuData[38] = 0;
                        } else if ((ecuData[38] & 0xff) > 80) {
                            ecuData[38] = 80;
                        }
                        selectedSetting = 1;
                        selectedView = accView1;
                        break;
                    case R.id.acc_v11:
                        selectedSetting = 0;
                        if ((ecuData[29] & 0xff) < 0) {
                            ecuData[29] = 0;
                        } else if ((ecuData[29] & 0xff) > 18) {
                            ecuData[29] = 18;
                        }
                        selectedSetting = 11;
                        selectedView = accView11;
                        break;
                    case R.id.acc_v12:
                        selectedSetting = 0;
                        if ((ecuData[56] & 0xff) < 0) {
                            ecuData[56] = 0;
                        } else if ((ecuData[56] & 0xff) > 150) {
                            // 150 is stored as (byte)-106.
                            ecuData[56] = -106;
                        }
                        selectedSetting = 12;
                        selectedView = accView12;
                        break;
                    case R.id.acc_v2:
                        selectedSetting = 0;
                        if ((ecuData[2021] & 0xff) < 20) {
                            ecuData[2021] = 20;
                        } else if ((ecuData[2021] & 0xff) > 120) {
                            ecuData[2021] = 120;
                        }
                        selectedSetting = 2;
                        selectedView = accView2;
                        break;
                    case R.id.acc_v3:
                        selectedSetting = 0;
                        if ((ecuData[19] & 0xff) < 10) {
                            ecuData[19] = 10;
                        } else if ((ecuData[19] & 0xff) > 150) {
                            ecuData[19] = -106;
                        }
                        selectedSetting = 3;
                        selectedView = accView3;
                        break;
                    case R.id.acc_v4:
                        selectedSetting = 0;
                        if ((ecuData[20] & 0xff) < 0) {
                            ecuData[20] = 0;
                        } else if ((ecuData[20] & 0xff) > 100) {
                            ecuData[20] = 100;
                        }
                        selectedSetting = 4;
                        selectedView = accView4;
                        break;
                    case R.id.acc_v5:
                        selectedSetting = 0;
                        if ((ecuData[21] & 0xff) < 50) {
                            // Values outside 50..175 are replaced by 100, not clamped to the
                            // nearest limit.
                            ecuData[21] = 100;
                        } else if ((ecuData[21] & 0xff) > 175) {
                            ecuData[21] = 100;
                        }
                        selectedSetting = 5;
                        selectedView = accView5;
                        break;
                    case R.id.acc_v6:
                        selectedSetting = 0;
                        if ((ecuData[171] & 0xff) < 40) {
                            // Values outside 40..65 are replaced by 50.
                            ecuData[171] = 50;
                        } else if ((ecuData[171] & 0xff) > 65) {
                            ecuData[171] = 50;
                        }
                        selectedSetting = 6;
                        selectedView = accView6;
                        break;
                    case R.id.acc_v7:
                        selectedSetting = 0;
                        if ((ecuData[273] & 0xff) < 44) {
                            // Values outside 44..60 are replaced by 50.
                            ecuData[273] = 50;
                        } else if ((ecuData[273] & 0xff) > 60) {
                            ecuData[273] = 50;
                        }
                        selectedSetting = 7;
                        selectedView = accView7;
                        break;
                    default:
                        return;
                }
                selectedView.setBackgroundColor(Color.BLUE);
            }
        };
        acc2ClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetAcc2Views();
                TextView selectedView;
                switch (view.getId()) {
                    case R.id.acc_v1:
                        selectedSetting = 0;
                        if ((ecuData[77] & 0xf0) < 0) {
                            ecuData[77] &= 0xf0;
                        } else if ((ecuData[77] & 0xf0) > 16) {
                            ecuData[77] &= 0xf;
                            ecuData[77] = (byte) (0x10 | ecuData[77]);
                        }
                        selectedSetting = 1;
                        selectedView = acc2View1;
                        break;
                    case R.id.acc_v2:
                        selectedSetting = 0;
                        if ((ecuData[52] & 0xff) < 70) {
                            ecuData[52] = 70;
                        } else if ((ecuData[52] & 0xff) > 170) {
                            // 170 is stored as (byte)-86.
                            ecuData[52] = -86;
                        }
                        selectedSetting = 2;
                        selectedView = acc2View2;
                        break;
                    case R.id.acc_v3:
                        selectedSetting = 0;
                        if ((ecuData[54] & 0xff) < 0) {
                            ecuData[54] = 0;
                        } else if ((ecuData[54] & 0xff) > 250) {
                            // 250 is stored as (byte)-6.
                            ecuData[54] = -6;
                        }
                        selectedSetting = 3;
                        selectedView = acc2View3;
                        break;
                    case R.id.acc_v4:
                        selectedSetting = 0;
                        if ((ecuData[1619] & 0xff) < 10) {
                            // Values below 10 go to 0, not to 10.
                            ecuData[1619] = 0;
                        } else if ((ecuData[1619] & 0xff) > 100) {
                            ecuData[1619] = 100;
                        }
                        selectedSetting = 4;
                        selectedView = acc2View4;
                        break;
                    case R.id.acc_v5:
                        selectedSetting = 0;
                        selectedSetting = 5;
                        selectedView = acc2View5;
                        break;
                    case R.id.acc_v6:
                        selectedSetting = 0;
                        selectedSetting = 6;
                        selectedView = acc2View6;
                        break;
                    case R.id.acc_v7:
                        selectedSetting = 0;
                        selectedSetting = 7;
                        selectedView = acc2View7;
                        break;
                    default:
                        return;
                }
                selectedView.setBackgroundColor(Color.BLUE);
            }
        };
        new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetStartViews();
                TextView selectedView;
                switch (view.getId()) {
                    case R.id.start_v1:
                        selectedSetting = 0;
                        if ((ecuData[34] & 0xff) < 5) {
                            ecuData[34] = 5;
                        } else if ((ecuData[34] & 0xff) > 160) {
                            ecuData[34] = -96;
                        }
                        selectedSetting = 1;
                        selectedView = startView1;
                        break;
                    case R.id.start_v2:
                        selectedSetting = 0;
                        if ((ecuData[1984] & 0xff) < 65) {
                            ecuData[1984] = 65;
                        } else if ((ecuData[1984] & 0xff) > 135) {
                            ecuData[1984] = -121;
                        }
                        selectedSetting = 2;
                        selectedView = startView2;
                        break;
                    default:
                        return;
                }
                selectedView.setBackgroundColor(Color.BLUE);
            }
        };
        idleClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetIdleViews();
                TextView selectedView;
                switch (view.getId()) {
                    case R.id.idel_v1:
                        selectedSetting = 0;
                        if ((ecuData[47] & 0xff) / 16 < 0) {
                            ecuData[47] += 0;
                        } else if ((ecuData[47] & 0xff) / 16 > 5) {
                            ecuData[47] += 80;
                        }
                        selectedSetting = 1;
                        selectedView = idleView1;
                        break;
                    case R.id.idel_v2:
                        selectedSetting = 0;
                        if ((ecuData[1946] & 0xff) < 0) {
                            ecuData[1946] = 0;
                        } else if ((ecuData[1946] & 0xff) > 250) {
                            ecuData[1946] = -6;
                        }
                        selectedSetting = 2;
                        selectedView = idleView2;
                        break;
                    case R.id.idel_v3: {
                        selectedSetting = 0;
                        byte lowValue = ecuData[43];
                        byte highValue = ecuData[44];
                        selectedSetting = 3;
                        selectedView = idleView3;
                        break;
                    }
                    case R.id.idel_v4: {
                        selectedSetting = 0;
                        byte value = ecuData[45];
                        selectedSetting = 6;
                        selectedView = idleView4;
                        break;
                    }
                    case R.id.start_v1:
                        selectedSetting = 0;
                        if ((ecuData[34] & 0xff) < 5) {
                            ecuData[34] = 5;
                        } else if ((ecuData[34] & 0xff) > 160) {
                            // 160 is stored as (byte)-96.
                            ecuData[34] = -96;
                        }
                        selectedSetting = 4;
                        selectedView = startView1;
                        break;
                    case R.id.start_v2:
                        selectedSetting = 0;
                        if ((ecuData[1984] & 0xff) < 65) {
                            ecuData[1984] = 65;
                        } else if ((ecuData[1984] & 0xff) > 135) {
                            // 135 is stored as (byte)-121.
                            ecuData[1984] = -121;
                        }
                        selectedSetting = 5;
                        selectedView = startView2;
                        break;
                    default:
                        return;
                }
                selectedView.setBackgroundColor(Color.BLUE);
            }
        };
        controlClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.bt1:
                    case R.id.bta1:
                    case R.id.btaf1:
                    case R.id.btb1:
                    case R.id.btc1:
                    case R.id.btd1:
                    case R.id.btf1:
                    case R.id.btg1:
                    case R.id.bttf1:
                    case R.id.btvf1:
                        // A short tap starts a write without the idle test that the long-press
                        // uses. Only a request already pending blocks it.
                        if (writeRequest == 0 && ecuData[0] + ecuData[1] + ecuData[2] + ecuData[3] + ecuData[4]
                                + ecuData[5] + ecuData[10] + ecuData[11] + ecuData[12] + ecuData[13]
                                + ecuData[14] + ecuData[15] > 0) {
                            writeRequest = 1;
                        }
                        return;
                    case R.id.bt2:
                    case R.id.bta2:
                    case R.id.btaf2:
                    case R.id.btb2:
                    case R.id.btc2:
                    case R.id.btd2:
                    case R.id.btf2:
                    case R.id.btf22:
                    case R.id.btg2:
                    case R.id.bttf2:
                    case R.id.btvf2:
                        // A read request is raised once. The poll loop clears it.
                        if (readRequest == 0) {
                            readRequest = 1;
                        }
                        return;
                    case R.id.bt_button:
                        // Discovery is cancelled before the device list opens so connecting is not
                        // slowed by a running scan.
                        if (bluetoothAdapter.isEnabled()) {
                            if (bluetoothAdapter.isDiscovering()) {
                                bluetoothAdapter.cancelDiscovery();
                            }
                            showDeviceList();
                        }
                        return;
                    default:
                        return;
                }
            }
        };
        emptyClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {}
        };
        bluetoothReceiver = new BroadcastReceiver() {
            @Override
            @SuppressLint("SetTextI18n")
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action != null) {
                    // For each discovery hit, the device is listed unless its name contains one
                    // already listed. Devices without a name are listed under their address.
                    if ("android.bluetooth.device.action.FOUND".equals(action)) {
                        // The found counter is capped at 32700 so it never overflows.
                        if (foundCount < 32700) {
                            foundCount++;
                        }
                        // These are cleared on every event, so a failure part-way never leaves the
                        // previous device's values in use.
                        String rssi = null;
                        deviceAddress = null;
                        deviceName = null;
                        foundDevice = null;
                        try {
                            foundDevice = (BluetoothDevice) intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                            if (foundDevice.getName() != null) {
                                deviceAddress = foundDevice.getAddress();
                                deviceName = foundDevice.getName();
                                rssi = intent.getExtras().get("android.bluetooth.device.extra.RSSI").toString();
                            } else {
                                deviceAddress = foundDevice.getAddress();
                                deviceName = foundDevice.getAddress();
                                rssi = intent.getExtras().get("android.bluetooth.device.extra.RSSI").toString();
                                unnamedCount = unnamedCount + 1;
                            }
                            // skip devices that are already listed
                            if (deviceCount > 0) {
                                for (int i = 0; i < deviceCount; i++) {
                                    // This is a substring test, not equality: a name that contains
                                    // an earlier listed name counts as a duplicate. Setting i past
                                    // deviceCount ends the loop at the first match.
                                    if (deviceName.contains(deviceNames[i])) {
                                        i = deviceCount + 10;
                                        filteredCount = filteredCount + 1;
                                        deviceAddress = null;
                                        deviceName = null;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            scanErrorCount = scanErrorCount + 1;
                        }
                        if (deviceName != null) {
                            String suffix;
                            // Names containing FLOAT or BT are marked as an on-line ECU. Names
                            // containing ':' are unnamed devices shown by address and get a
                            // question mark.
                            if (deviceName.contains("FLOAT") || deviceName.contains("BT")) {
                                suffix = "  ( ECU on-line )\n <RSSI:";
                            } else if (deviceName.contains(":")) {
                                suffix = "\n ECU ?  <RSSI:";
                            } else {
                                suffix = "\n <RSSI:";
                            }
                            deviceList.add((deviceCount + 1) + ": " + deviceName + suffix + rssi + " >");
                            deviceAddresses[deviceCount] = deviceAddress;
                            deviceNames[deviceCount] = deviceName;
                            // deviceCount stops at 50. After that, each new device overwrites slot
                            // 50 of the address and name arrays while the shown list keeps
                            // growing.
                            if (deviceCount < 50) {
                                deviceCount++;
                            }
                            listChanged = 1;
                            showDeviceList();
                        }
                    } else if ("android.bluetooth.adapter.action.DISCOVERY_FINISHED".equals(action)) {
                        Toast toast = Toast.makeText(MainActivity.this,
                                getString(R.string.bt_list_tilt4), Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                    // The scan button shows found, filtered, error and unnamed counts after every
                    // broadcast.
                    scanButton.setText(getString(R.string.bt_list_scan)
                            + " C:" + foundCount + " G:" + filteredCount + " E:" + scanErrorCount
                            + " N:" + unnamedCount);
                }
            }
        };
        tickRunnable = new Runnable() {
            @Override
            @SuppressLint({"SetTextI18n", "ResourceType"})
            public void run() {
                // startupTicks stops at 100 so it never wraps.
                if (startupTicks < 100) {
                    startupTicks++;
                }
                int restart = 0;
                if (scanCountdown > 0) {
                    scanCountdown--;
                    // The scan ends when the countdown reaches 1, not 0. If nothing was found by
                    // then, the user is told, and any discovery still running is cancelled.
                    if (scanCountdown == 1) {
                        if (deviceCount == 0) {
                            Toast toast = Toast.makeText(MainActivity.this,
                                    getString(R.string.bt_list_tilt3), Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                        if (bluetoothAdapter.isEnabled() && bluetoothAdapter.isDiscovering()) {
                            bluetoothAdapter.cancelDiscovery();
                        }
                    }
                }
                if (messageTimer > 0) {
                    messageTimer--;
                    int remaining = messageTimer;
                }
                System.currentTimeMillis();
                long now = new Date().getTime();
                clockDivider++;
                // The clock text is refreshed every 21 ticks, about 1.05 s.
                if (clockDivider > 20) {
                    clockDivider = 0;
                    String time = new SimpleDateFormat("yyyy_MM_dd_HH:mm:ss").format(new Date(System.currentTimeMillis()));
                    clockView.setText(time);
                }
                tickCount++;
                refreshDivider++;
                tickView.setText("" + tickCount);
                // The next tick is posted before any of the work below. An exception later in this
                // run then does not stop the loop, and the cycle stays at 50 ms whatever the work
                // costs.
                handler.postDelayed(this, 50L);
                // initViews() runs once, on the tenth tick (about 0.5 s after start).
                // updateValues() runs on every tick after the twentieth.
                if (tickCount == 10) {
                    initViews();
                }
                if (tickCount > 20) {
                    updateValues();
                }
                // refreshDisplay() runs every 15 ticks, about 750 ms.
                if (refreshDivider >= 15) {
                    refreshDivider = 0;
                    refreshDisplay();
                }
                sendDivider++;
                // sendDivider goes from 0 to 1 and is reset right away, so this block runs on
                // every tick.
                if (sendDivider >= 1) {
                    sendDivider = 0;
                    long elapsed = now - lastSendTime;
                    // With sendPaused at 1, no polling happens and a connect attempt is made on
                    // every tick instead.
                    if (sendPaused != 1) {
                        // write requests need longer than reads
                        short interval;
                        if (txCommand == 117) {
                            interval = 70;
                        } else {
                            interval = 40;
                        }
                        // The timer ticks every 50 ms. A read interval of 40 ms therefore passes
                        // on every tick. A write interval of 70 ms usually skips one tick, so
                        // write packets go out about every 100 ms.
                        if (elapsed > interval) {
                            lastSendTime = now;
                            if (btSocket != null && stopRequested == 0) {
                                sendPhase++;
                                // sendPhase counts successful polls and wraps past sendPhaseLimit.
                                // A request is built only when it is 0, so one request goes out
                                // every sendPhaseLimit+1 polls, which is every poll when the limit
                                // is 0.
                                if (sendPhase > sendPhaseLimit) {
                                    sendPhase = 0;
                                }
                                rxCount = 0;
                                try {
                                    // While linkLost is set, nothing is read from the stream. Only
                                    // the silence and reconnect logic runs until reconnectState or
                                    // a new socket changes things.
                                    if (linkLost == 0) {
                                        // available() is used only to decide whether anything has
                                        // arrived. Only its low 8 bits are kept, and the real
                                        // amount taken is set by the bounded read below.
                                        rxCount = btSocket.getInputStream().available();
                                        rxCount = rxCount & 0xff;
                                    } else {
                                        rxCount = 0;
                                    }
                                    idleTicks++;
                                    // idleTicks counts polls since the last recognised frame.
                                    // After 7 of them, timeoutCount starts rising, capped at 1000.
                                    // Both a recognised frame and the menu long-press reset
                                    // idleTicks.
                                    if (idleTicks > 7 && timeoutCount < 1000) {
                                        timeoutCount++;
                                    }
                                    if (rxCount > 0) {
                                        silentTicks = 0;
                                        linkLost = 0;
                                        // The indicator cycles 0, 1, 2, 0 on each poll that sees
                                        // data, so a steady stream shows as a moving display.
                                        if (rxIndicator == 0) {
                                            rxIndicator = 1;
                                        } else if (rxIndicator == 1) {
                                            rxIndicator = 2;
                                        } else {
                                            rxIndicator = 0;
                                        }
                                        showRxIndicator(rxIndicator);
                                        // rxLength must stay within 0..rxBuffer.length-1 before it
                                        // is used as a copy offset. A stale or negative value
                                        // restarts accumulation from the start of the buffer.
                                        if (rxLength < 0 || rxLength >= rxBuffer.length) {
                                            rxLength = 0;
                                        }
                                        // The read is capped at the space left in rxBuffer, so the
                                        // copy loop below can never write past its end even when
                                        // several chunks arrive before a frame is recognised.
                                        rxCount = btSocket.getInputStream().read(rxChunk, 0,
                                                Math.min(rxChunk.length, rxBuffer.length - rxLength));
                                        if (rxCount < 0) {
                                            rxCount = 0;
                                        }
                                        for (int i = 0; i < rxCount; i++) {
                                            rxBuffer[rxLength + i] = rxChunk[i];
                                        }
                                        rxLength = rxLength + rxCount;
                                        rxCount = rxLength;
                                        // 1: echo of the sent packet followed by the answer, 2: answer only
                                        int frame;
                                        // The reply length tells the frame shape. With the default
                                        // responseWords of 60 the answer alone is 60*2+7 = 127
                                        // bytes. After a read request (txLength 8) an echoed frame
                                        // is 8+127 = 135 bytes, and after a write request
                                        // (txLength 98) it is 98+127 = 225 bytes. Any other length
                                        // leaves frame at 0, and the bytes keep piling up in
                                        // rxBuffer until the next request resets rxLength.
                                        if (rxCount == txLength + 7 + responseWords * 2) {
                                            frame = 1;
                                        } else {
                                            frame = 0;
                                        }
                                        // This test comes after the echo test. A buffer that is
                                        // exactly 127 bytes long is therefore always taken as a
                                        // bare answer, even if it could also be read as a partial
                                        // echoed frame.
                                        if (rxCount == responseWords * 2 + 7) {
                                            frame = 2;
                                        }
                                        if (frame > 0) {
                                            idleTicks = 0;
                                            if (frame == 1) {
                                                // This drops the echoed request by shifting the
                                                // answer down to index 0. For a 135-byte read frame,
                                                // bytes 8..134 move to 0..126 and rxCount becomes
                                                // 127. parseResponse() and the rxBuffer[7]/[8]
                                                // display both rely on the answer starting at index
                                                // 0.
                                                for (int i = 0; i < rxCount - txLength; i++) {
                                                    rxBuffer[i] = rxBuffer[txLength + i];
                                                }
                                                rxCount = rxCount - txLength;
                                            }
                                            // These are the first two answer bytes after the
                                            // 7-byte header, shown raw as signed values.
                                            dataButton.setText((int) rxBuffer[7] + " " + (int) rxBuffer[8]);
                                            rxStatusView.setText("read_byte:" + rxCount
                                                    + " error_count:" + (int) errorCount);
                                            parseResponse();
                                            // Decoded data is pushed to the screens in stages
                                            // after startup: maps from tick 41 (about 2 s) and
                                            // gauges from tick 51. This gives initViews() (tick
                                            // 10) time to finish first.
                                            if (tickCount > 50) {
                                                updateGauges();
                                            }
                                            if (tickCount > 40) {
                                                updateMaps();
                                                // buildMapTables() runs exactly once, on the third
                                                // recognised frame after tick 40. The first two
                                                // frames only advance the step, and from 3 on
                                                // nothing more happens.
                                                if (mapInitStep == 2) {
                                                    buildMapTables();
                                                    mapInitStep++;
                                                } else if (mapInitStep < 2) {
                                                    mapInitStep++;
                                                }
                                                // buildSettingTables() uses the same three-frame
                                                // delay and also runs only once.
                                                if (tableInitStep == 2) {
                                                    buildSettingTables();
                                                    tableInitStep++;
                                                } else if (tableInitStep < 2) {
                                                    tableInitStep++;
                                                }
                                            }
                                        } else {
                                            rxStatusView.setText("read_byte: err error_count:" + (int) errorCount);
                                        }
                                    } else {
                                        // Each poll with no data adds to silentTicks, up to 50,
                                        // which is about 2.5 s at one poll per tick. Past 40 polls
                                        // the link status shows 8, but the link still counts as
                                        // up.
                                        if (silentTicks < 50) {
                                            silentTicks++;
                                            linkLost = 0;
                                            if (silentTicks > 40) {
                                                setLinkStatus((byte) 8);
                                            }
                                        } else if (silentTicks == 50) {
                                            silentTicks++;
                                            linkLost = 1;
                                            reconnectState = 5;
                                        }
                                        // From the 46th silent poll on, the indicator is held at
                                        // state 2 and errorCount grows once per silent poll.
                                        if (silentTicks > 45) {
                                            rxIndicator = 2;
                                            showRxIndicator(rxIndicator);
                                            errorCount++;
                                        }
                                    }
                                } catch (IOException e) {
                                    // read failure is handled by the silence counter
                                }
                                if (linkLost == 0) {
                                    if (sendPhase == 0) {
                                        // A pending write starts only between transfers:
                                        // writeBlock 50 means no write is running, and setting it
                                        // to 0 begins with the first block. writeRequest is
                                        // cleared here so that one request produces one full pass.
                                        if (writeRequest == 1 && writeBlock == 50) {
                                            writeBlock = 0;
                                            writeRequest = 0;
                                        }
                                        // While writeBlock is below 50, every request is a write
                                        // of that block (command 117). Otherwise it is a read of
                                        // readBlock (command 118).
                                        if (writeBlock < 50) {
                                            txCommand = 117;
                                        } else {
                                            txCommand = 118;
                                        }
                                        if (txCommand == 118) {
                                            txLength = 8;
                                            txBuffer[4] = readBlock;
                                        } else if (txCommand == 117) {
                                            // A write frame is 7 header bytes, blockSize payload
                                            // bytes and 1 checksum byte: 7+90+1 = 98. txLength is
                                            // a byte, so blockSize must stay at 119 or less or the
                                            // length turns negative.
                                            txLength = (byte) (blockSize + 8);
                                            txBuffer[4] = writeBlock;
                                        }
                                        txBuffer[0] = txHeader1;
                                        txBuffer[1] = txHeader2;
                                        txBuffer[2] = txCommand;
                                        txBuffer[3] = txMode;
                                        txBuffer[5] = 0;
                                        txBuffer[6] = 0;
                                        if (txCommand == 117) {
                                            // The payload is block number writeBlock of ecuData.
                                            // With blockSize 90, block 49 reads
                                            // ecuData[4410..4499], the last bytes of the 4500-byte
                                            // array. A writeBlock above 49 would index past the
                                            // end.
                                            for (int i = 0; i < blockSize; i++) {
                                                txBuffer[i + 7] = ecuData[writeBlock * blockSize + i];
                                            }
                                        }
                                        // checksum of bytes 2 .. length-2 in the last byte
                                        txBuffer[txLength - 1] = 0;
                                        // The checksum is a wrapping 8-bit sum. For a read frame
                                        // it sums bytes 2..6 into byte 7. For example,
                                        // 118+0+50+0+0 = 168 is stored as (byte)168, which is -88.
                                        // The last byte is zeroed first because it is the
                                        // accumulator.
                                        for (checksumIndex = 2; checksumIndex < txLength - 1; checksumIndex++) {
                                            txBuffer[txLength - 1] = (byte) (txBuffer[txLength - 1] + txBuffer[checksumIndex]);
                                        }
                                        try {
                                            // reset() is only attempted. A stream without mark
                                            // support throws here, and that is ignored so the
                                            // write below still happens.
                                            btSocket.getInputStream().reset();
                                        } catch (IOException e) {
                                            // stream does not support reset
                                        }
                                        try {
                                            // rxLength is cleared before each request so the next
                                            // reply is collected from index 0. The echo and answer
                                            // length tests above depend on this.
                                            rxLength = 0;
                                            btSocket.getOutputStream().write(txBuffer, 0, txLength);
                                            retryCount = 0;
                                            setLinkStatus((byte) 1);
                                        } catch (IOException e) {
                                            // write failure is handled by the silence counter
                                        }
                                    }
                                } else if (reconnectState < 2) {
                                    // While the link is lost and reconnectState is below 2, each
                                    // tick counts a retry. After 25 retries (about 1.25 s) the
                                    // socket is closed, the transfer state goes back to idle
                                    // (blocks 50, no requests) and a fresh connect is tried if the
                                    // adapter is on.
                                    retryCount++;
                                    setLinkStatus((byte) 2);
                                    if (retryCount >= 25) {
                                        retryCount = 0;
                                        selectedSetting = 0;
                                        transferState = 0;
                                        if (btSocket != null) {
                                            try {
                                                linkState = 0;
                                                btSocket.close();
                                            } catch (IOException e) {
                                                // socket already closed
                                            }
                                        }
                                        connectReset = 1;
                                        linkState = 1;
                                        txMode = 0;
                                        readBlock = 50;
                                        writeBlock = 50;
                                        selectedPage = 0;
                                        writeRequest = 0;
                                        readRequest = 0;
                                        sessionFlag = 0;
                                        sessionStep = 0;
                                        if (bluetoothAdapter.isEnabled()) {
                                            connectBluetooth();
                                        }
                                    }
                                } else {
                                    // With reconnectState at 2 or more, no automatic reconnect is
                                    // tried. Only the status changes, to 9.
                                    setLinkStatus((byte) 9);
                                }
                            } else {
                                // This is reached with no socket or after a user stop
                                // (stopRequested 1). Polling is suspended and the status shows 4.
                                rxIndicator = 0;
                                showRxIndicator(rxIndicator);
                                setLinkStatus((byte) 4);
                            }
                        }
                    } else {
                        connectBluetooth();
                    }
                    // periodicUpdate() starts after tick 30 and then runs on every tick.
                    if (tickCount > 30) {
                        periodicUpdate();
                    }
                }
                // switch the UI language if the loaded titles do not match the chosen one
                if (localeCheckTicks < 12) {
                    localeCheckTicks++;
                    // The language check runs once, on the eighth tick (about 400 ms).
                    // menuTitles[1] must already be filled by then, otherwise contains() throws.
                    if (localeCheckTicks == 8) {
                        if (languageMode == 1 && !menuTitles[1].contains("\u4f9b\u6cb9\u8868")) {
                            setAppLocale(MainActivity.this, Locale.SIMPLIFIED_CHINESE);
                            restart = 1;
                        }
                        if (languageMode == 0 && !menuTitles[1].contains("Fuel")) {
                            setAppLocale(MainActivity.this, Locale.ENGLISH);
                            restart = 1;
                        }
                        // After switching the locale the activity restarts itself with CLEAR_TOP
                        // so the new resources are loaded. localeCheckTicks stops at 12, so this
                        // can happen at most once per instance.
                        if (restart == 1) {
                            Intent intent = new Intent(MainActivity.this, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    }
                }
            }
        };
        noopClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {}
        };
    }
}
