package com.example.myapplication5;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TableLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.Toast;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.Float_ECU2.R;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.text.method.ScrollingMovementMethod;
import android.Manifest;
import android.location.Criteria;
import android.os.Build;
import android.os.Environment;
import android.widget.AdapterView;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import android.app.DownloadManager;
import java.util.HashMap;
import android.content.res.Resources;
import android.os.LocaleList;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;


/**
 * Single activity that keeps every view, listener, Bluetooth, location and file-list reference as
 * a field.
 */
public class MainActivity extends AppCompatActivity {
    // Serial Port Profile UUID
    /**
     * Standard Bluetooth Serial Port Profile service UUID.
     */
    static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    // Storage permissions requested at runtime
    private static int permissionRequestCode = 1;
    /**
     * Passed to the runtime permission request together with permissionRequestCode. Android hands
     * that same code back in the permission result callback, which lets the result be matched to
     * this request.
     */
    private static String[] storagePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private TextView accIgnition;
    private TextView fuelTempEtc;
    private ImageButton accButton5;
    private byte map1DecreaseHeld;
    /**
     * Adapter for the file list. SimpleAdapter takes a List of Map<String, ?>, which is the shape
     * of fileEntries below.
     */
    private SimpleAdapter fileAdapter;
    private LocationManager locationManager;
    private TextView accInjection;
    private TextView fuelTempDuty;
    private ImageButton fuelButton1;
    /**
     * Holds one Bluetooth connection at a time. BluetoothSocket connect, read and write calls
     * block, so they belong off the UI thread.
     */
    private BluetoothSocket btSocket;
    private byte map5IncreaseHeld;
    private ListView fileListView;
    private String selectedPath;
    private TextView accEtc;
    private TextView fuelTempMenuPage;
    private ImageButton fuelButton2;
    private Set<BluetoothDevice> bondedDevices;
    private byte map5DecreaseHeld;
    private ListAdapter dtcListAdapter;
    private Button runButton;
    private byte map3IncreaseHeld;
    private TextView idleStatus;
    private TextView accDuty;
    private ImageButton fuelTempButton1;
    private ImageButton fuelButton4;
    private byte gpsActive;
    private ListView dtcList;
    private TextView runStatus;
    private TextView idleMenuPage;
    private TextView accV1Text;
    private ImageButton fuelTempButton2;
    private ImageButton fuelButton5;
    private ListView btList;
    private byte map3DecreaseHeld;
    private TextView dtcStatus;
    private TextView runPoint3;
    private float gpsSpeed;
    private int rxLength;
    private TextView idleRpm;
    private TextView accV2Text;
    private ImageButton fuelTempButton4;
    private ImageButton fuelButton6;
    private ListAdapter deviceListAdapter;
    private byte map2IncreaseHeld;
    private TextView dtcPoint3;
    private TextView idleTps;
    private TextView accV3Text;
    private ImageButton fuelTempButton5;
    private ImageButton fuelButton7;
    private ListView menuList;
    private byte map2DecreaseHeld;
    private Button dtcButton;
    private ImageButton mainNavButton;
    public byte txMode;
    private TextView idleAfr;
    private TextView accV4Text;
    private ImageButton fuelTempButton6;
    private ImageButton fuel2Button1;
    private ListAdapter menuAdapter;
    private String currentDirPath;
    private ImageButton idleNavButton;
    private int gpsMode;
    public byte readBlock;
    private TextView idleIgn;
    private TextView accV5Text;
    private ImageButton fuelTempButton7;
    private ImageButton fuel2Button2;
    private FrameLayout fuelFrame;
    private String locationProvider;
    private ImageButton startNavButton;
    private int gpsIdleCount;
    // digits of the value being formatted, from the leading one down
    private int firstDigit;
    private TextView idleInj;
    private TextView accV6Text;
    private TextView fuelStatus;
    private ImageButton fuel2Button4;
    private TableLayout fuelTable;
    private FrameLayout fuel2Frame;
    private String downloadPath;
    private ImageButton limitNavButton;
    private int foundCount;
    private int secondDigit;
    private TextView idleEtc;
    private TextView accV7Text;
    private TextView fuelRpm;
    private ImageButton fuel2Button5;
    private TableLayout fuel2Table;
    private FrameLayout ignFrame;
    private String fileDirectory;
    private ImageButton accNavButton;
    BluetoothDevice foundDevice;
    private int thirdDigit;
    private TextView idleDuty;
    private TextView accV11Text;
    private TextView fuelTps;
    private ImageButton fuel2Button6;
    private TableLayout ignTable;
    private TextView newDirLabel;
    private ImageButton ignNavButton;
    private int fourthDigit;
    private TextView idleV1Text;
    private TextView accV12Text;
    private TextView fuelAfr;
    private ImageButton fuel2Button7;
    private TableLayout runTable;
    private TextView fileNameInput;
    private ImageButton fuelTempNavButton;
    private int speedKmh;
    private TextView idleV2Text;
    private TextView afrPageRpm;
    private TextView fuelIgn;
    private ImageButton afrPageButton1;
    private int map3CellCount;
    private int maxSpeedKmh;
    private ImageButton runNavButton;
    private TextView idleV3Text;
    private TextView afrPageTps;
    private TextView fuelInj;
    private ImageButton afrPageButton2;
    private byte heldAdjustButton;
    private ImageButton fuelNavButton;
    private int maxRpm;
    private TextView idleV4Text;
    private TextView afrPageAfr;
    private TextView fuelEtc;
    private ImageButton afrPageButton4;
    private byte sendDivider;
    private ImageButton fuelVoltNavButton;
    private int engineRpm;
    private TextView startStatus;
    private TextView afrPageIgn;
    private TextView fuelDuty;
    private ImageButton afrPageButton5;
    private int displayWidth;
    private byte connectPending;
    private ImageButton fuel2NavButton;
    private int tps;
    private TextView startRpm;
    private TextView afrPageInj;
    private TextView fuelMenuPage;
    private ImageButton fuelPointButton;
    private int displayHeight;
    private View initialView;
    private ImageButton afrNavButton;
    private int engineTemp;
    private TextView startTps;
    private TextView afrPageEtc;
    private TextView fuel2Status;
    private ImageButton fuel2PointButton;
    /**
     * Width of one table cell in pixels. alignIgnCellLabels sizes each overlay label from it, so it
     * must be set before that runs.
     */
    private int cellWidth;
    private View fileManView;
    private byte currentPage;
    private int injectionTime;
    private TextView startAfr;
    private TextView afrTrimText;
    private TextView fuel2Rpm;
    private ImageButton ignButton1;
    private TableLayout fuelTempTable;
    /**
     * Height of one table cell in pixels. Each overlay label takes this height unchanged.
     */
    private int cellHeight;
    private View fileSaveView;
    private byte showTimeoutCount;
    private int injection2Time;
    private TextView startIgn;
    private TextView afrPageV1Text;
    private TextView fuel2Tps;
    private ImageButton ignButton2;
    private ImageButton fuelTempPointButton;
    private byte mapInitStep;
    private View idleView;
    private int idleTicks;
    private int mapKpa;
    private TextView startInj;
    private TextView afrPageV2Text;
    private TextView fuel2Afr;
    private ImageButton ignButton4;
    private byte tableInitStep;
    private View dtcView;
    private int timeoutCount;
    private int run9Value;
    private TextView startEtc;
    private TextView afrPageV3Text;
    private TextView fuel2Ign;
    private ImageButton ignButton5;
    /**
     * Zero makes updateCellLabels record a sample. Any other value makes it clear every cell
     * instead.
     */
    private byte fillButtonHeld;
    private View fuelTempView;
    private Button btButton;
    private int ignitionAngle;
    private TextView startDuty;
    private TextView afrPageV4Text;
    private TextView fuel2Inj;
    private ImageButton ignButton6;
    private int map4CellCount;
    private byte shownMap;
    private View fuelVoltView;
    private Button scanButton;
    private int airTemp;
    private TextView startV1Text;
    private TextView afrPageV5Text;
    private TextView fuel2Etc;
    private ImageButton ignButton7;
    private byte rxIndicator;
    private View runDataView;
    private TextView infoStatus;
    private int pumpVoltage;
    private TextView startV2Text;
    private TextView afrPageV6Text;
    private TextView fuel2Duty;
    private ImageButton ignPointButton;
    private View startView;
    private TextView infoPoint;
    private int afrTrim;
    private TextView limitMenuPage;
    private TextView afrPageV7Text;
    private TextView fuel2MenuPage;
    private Button openFileButton;
    /**
     * The next sample to record, in tenths. The display divides by 10, so 123 is shown as "12.3".
     */
    private int measuredAfr;
    private View limitView;
    private TextView btListLabel;
    private int run13Voltage;
    private TextView limitStatus;
    private TextView fuelVoltStatus;
    private TextView ignStatus;
    private Button openWebButton;
    private TextView limitPoint;
    private View accView;
    private TextView mainRpmLabel;
    private int run14Voltage;
    private TextView limitRpm;
    private TextView fuelVoltRpm;
    private TextView ignRpm;
    private Button saveFileButton;
    private TextView idlePoint;
    private View fuelView;
    private TextView idleRpmLabel;
    private int run15Voltage;
    private TextView limitTps;
    private TextView fuelVoltTps;
    private TextView ignTps;
    private Button actionButton;
    private TableLayout fuelVoltTable;
    private TextView mainPoint;
    private View ignView;
    private TextView startRpmLabel;
    private int run11Voltage;
    private TextView limitAfr;
    private TextView fuelVoltAfr;
    private TextView ignAfr;
    private Button fileManActionButton;
    private TextView accPoint;
    private View bluetoothView;
    private TextView limitRpmLabel;
    private int run12Voltage;
    private TextView limitIgn;
    private TextView fuelVoltIgn;
    private TextView ignIgnition;
    private TextView openedFileText;
    private TextView fuelPoint;
    private View infoView;
    private TextView accRpmLabel;
    private int mapCellCount;
    private TextView limitInj;
    private TextView fuelVoltInj;
    private TextView ignInj;
    private TextView hexOutputText;
    private int anchorCell;
    private TextView ignPoint;
    private View instructionsView;
    private TextView ignRpmLabel;
    private TextView limitEtc;
    private TextView fuelVoltEtc;
    private TextView ignDuty;
    private TextView pathView;
    private int run16Voltage;
    private TextView startPoint;
    private View webPageView;
    private TextView fuelTempRpmLabel;
    private TextView limitDuty;
    private TextView fuelVoltDuty;
    private TextView ignMenuPage;
    private TextView savePathLabel;
    private int lastColumnOffset;
    private TextView mainMenuPage;
    private View fuel2View;
    private TextView runRpmLabel;
    public byte txCommand;
    private TextView limitV1Text;
    private TextView fuelVoltMenuPage;
    private ImageButton mainButton1;
    private TextView infoVersion;
    private int lastRowOffset;
    private TextView blockCountText;
    private View afrView;
    private TextView fuelRpmLabel;
    public byte checksumIndex;
    private TextView limitV2Text;
    private ImageButton fuelVoltButton1;
    private ImageButton mainButton2;
    private TextView fuelVoltColor;
    private TextView tickView;
    private long lastSendTime;
    private TextView fuelVoltRpmLabel;
    public byte txLength;
    private TextView limitV3Text;
    private ImageButton fuelVoltButton2;
    private ImageButton idleButton1;
    private TextView fuelTempColor;
    private TextView mainRpm;
    private byte sendPhase;
    private TextView fuel2RpmLabel;
    public byte connectReset;
    private TextView limitV4Text;
    private ImageButton fuelVoltButton4;
    private ImageButton idleButton2;
    private TextView fuel2Point;
    private TextView mainTps;
    private byte sendPhaseLimit;
    private TextView afrRpmLabel;
    public int tickCount;
    private TextView limitV5Text;
    private ImageButton fuelVoltButton5;
    private ImageButton idleButton4;
    private TextView mainAfr;
    private byte silentTicks;
    private byte stopRequested;
    private int messageTimer;
    public int rxCount;
    private TextView limitV6Text;
    private ImageButton fuelVoltButton6;
    private ImageButton idleButton5;
    private TextView mainIgn;
    private byte linkLost;
    private byte textSizeMode;
    private WebView webView;
    public byte retryCount;
    private TextView limitV7Text;
    private ImageButton fuelVoltButton7;
    private ImageButton startButton1;
    private TextView afrPageStatus;
    private byte reconnectState;
    /**
     * Selects the listing branch. Only 1 to 4 are handled, and any other value leaves the lists
     * empty after clearing.
     */
    private byte fileMode;
    private int startupTicks;
    private TextView limitV8Text;
    private TextView afrPagePoint;
    private ImageButton fuelVoltPointButton;
    private TextView mainInj;
    private byte deviceCount;
    private TextView readBlockText;
    private byte selectedDeviceIndex;
    private TextView ecuVersion;
    public int touchCellWidth;
    private ImageButton startButton2;
    private ImageButton startButton4;
    private TextView btStatus;
    private byte screenState;
    private TextView ecuWriteCount;
    private byte locationPermissionFlag;
    private Button beginButton;
    public int touchCellHeight;
    private byte map4DecreaseHeld;
    private ImageButton startButton5;
    private TextView mainEtc;
    private TextView mainDuty;
    public byte locationState;
    private Button stopButton;
    public int columnOffset;
    private byte map4IncreaseHeld;
    private ImageButton limitButton1;
    public byte selectedSetting;
    private TextView timeInfo;
    private byte listChanged;
    public byte storageState;
    public byte linkState;
    public int rowOffset;
    private TextView fuelTempStatus;
    private ImageButton limitButton2;
    private byte clockDivider;
    private int scanCountdown;
    public byte refreshDivider;
    public byte readRequest;
    private TextView readByteLabel;
    private TextView fuelTempRpm;
    private ImageButton limitButton4;
    private TextView webLabel;
    /**
     * Each map is one row in the shape SimpleAdapter expects: keys name the fields that the
     * adapter binds to views.
     */
    private List<Map<String, Object>> fileEntries;
    private int transferBusy;
    private int languageMode;
    public byte locationAsked;
    public byte writeRequest;
    private TextView accStatus;
    private TextView fuelTempTps;
    private ImageButton limitButton5;
    private TextView mainStatus;
    private List<String> fileNames;
    private int filteredCount;
    private int eepSaveCount;
    public byte storageAsked;
    public byte writeBlock;
    private TextView accRpm;
    private TextView fuelTempAfr;
    private ImageButton accButton1;
    private String deviceAddress;
    private List<String> filePaths;
    private byte localeCheckTicks;
    private byte eepDoneTicks;
    public int dtcMask;
    private TextView accTps;
    private TextView fuelTempIgn;
    private ImageButton accButton2;
    private String deviceName;
    private byte dragSelecting;
    private File[] currentFiles;
    private ImageView mainImage;
    public int shownDtcMask;
    private TextView accAfr;
    private TextView fuelTempInj;
    private ImageButton accButton4;
    private byte map1IncreaseHeld;
    /**
     * One row map of the same shape as the entries in fileEntries.
     */
    private Map<String, Object> currentItem;
    private ImageView runImage;
    /**
     * The fuel, fuel 2 and IGN tables have mapColumns TPS columns by mapRows rpm rows, 6 * 10 = 60
     * cells, the bound of every per-cell loop. All per-cell arrays and every column dimension of
     * mapValues need at least that many entries; changing either value without resizing them
     * throws ArrayIndexOutOfBoundsException. In the ECU image each column is one 35-byte row.
     */
    public short mapColumns = 6;
    /**
     * Cells are stored column by column, so this is the row stride for map1Cells, map5Cells and
     * map2Cells. Interpolation divides by it, so it must stay non-zero, and the tail loops of
     * encodeTable stop at index 34, so it must stay at 34 or less.
     */
    public short mapRows = 10;
    /**
     * Fixed-size byte buffers, allocated once per activity instance and reused. A write past a
     * buffer's length throws instead of growing it. The largest frame sent is a write: blockSize
     * + 8 = 98 bytes.
     */
    private byte[] txBuffer = new byte[200];
    private byte[] rxBuffer = new byte[2048];
    private byte[] rxChunk = new byte[2048];
    /**
     * The ECU's memory image, edited in place. 50 blocks of blockSize 90 bytes fill it exactly,
     * 4500 bytes, and the write loop relies on that. encodeTable writes 96..152 (table 3), from 211
     * (table 4), 290..744 (tables 0/1), 758..792 (axis row), 793..1247 (table 2) and 2048..2502
     * (table 5). The hex parser and the dump work within it, and the dump reads only its first
     * 4096 bytes.
     */
    private byte[] ecuData = new byte[4500];
    public byte txHeader1 = 102;
    public byte txHeader2 = 116;
    public short errorCount = 0;
    /**
     * Bytes per table row. It must stay at 119 or less so the byte txLength (blockSize + 8) stays
     * positive.
     */
    public byte blockSize = 90;
    /**
     * Payload word count. It fixes the accepted answer length at 2*60 + 7 = 127 bytes.
     */
    public short responseWords = 60;
    public byte readFailCount = 0;
    public byte writeFailCount = 0;
    /**
     * This is also scratch; each block below overwrites it before use.
     */
    public int currentValue = 0;
    /**
     * A Handler built with no Looper binds to the Looper of the constructing thread. Activity
     * fields are initialized on the main thread, so Runnables posted here run on the UI thread and
     * may touch views.
     */
    private Handler handler = new Handler();
    /**
     * Paired arrays: the name at index i belongs to the address at index i in deviceNames. Only
     * the first 51 slots are ever used, because deviceCount is capped at 50.
     */
    private String[] deviceAddresses = new String[100];
    private String[] deviceNames = new String[100];
    /**
     * Runs when the activity object is constructed, before onCreate. getDefaultAdapter returns
     * null on hardware without Bluetooth, so every use of this field has to allow for null.
     */
    BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    /**
     * Holds up to 14 strings. Every element starts as null until it is assigned.
     */
    private String[] menuTitles = new String[14];
    /**
     * The fuel-temp grid: map3Columns TPS bands by map3Rows temperatures. The counts stay declared
     * above the arrays sized from them, because a field initializer reads only fields declared
     * before it. As bytes, each count can be at most 127.
     */
    byte map3Rows = 15;
    byte map3Columns = 3;
    /**
     * Cells are indexed column by column with a stride of map3Rows: 3 * 15 + 1 = 46 slots, one
     * spare; encodeTable reads only indices 0..44. map3Cells and map3Selected share the index, so
     * map3CellCount must not exceed 46.
     */
    private TextView[] map3Cells = new TextView[map3Columns * map3Rows + 1];
    /**
     * Sized one above the count so entries are used from index 1; index 0 stays unused, like every
     * label array read in positionMarkers.
     */
    private TextView[] map3ColumnHeaders = new TextView[map3Columns + 1];
    private TextView[] map3RowHeaders = new TextView[map3Rows + 1];
    /**
     * One byte per grid cell, the same length of 46 as map3Cells, so every index that is valid for
     * a cell view is also valid here.
     */
    private byte[] map3Selected = new byte[map3Columns * map3Rows + 1];
    private int[] map3Corners;
    byte map4Rows;
    byte map4Columns;
    private TextView[] map4Cells;
    private TextView[] map4ColumnHeaders;
    private TextView[] map4RowHeaders;
    private byte[] map4Selected;
    private int[] map4Corners;
    private TextView[] map1Cells;
    /**
     * One entry per cell, indexed 0..59. Both arrays always receive the same text.
     */
    private TextView[] map1Labels;
    private TextView[] map5Cells;
    private TextView[] map5Labels;
    /**
     * Indexed [row][cell]. Rows 0-4 hold the last five samples, row 5 is the next write slot, row
     * 6 is the sample count, and row 7 is the averaged value shown. At least 8 rows and 60 columns
     * are needed.
     */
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
    /**
     * Parallel arrays. map2Labels[i] is placed over map2Cells[i], and it also shows "ign"
     * whenever cell i has a shown value.
     */
    private TextView[] map2Cells;
    private TextView[] map2Labels;
    /**
     * The cell the next sample belongs to. It must be 0..59.
     */
    private int selectedCellIndex;
    private int[] iconIds;
    private String iconKey;
    private String labelKey;
    private String infoPart1;
    private String infoPart2;
    private String infoPart3;
    private String info3Value;
    private TextView[] runDataCells;
    private ArrayList<String> deviceList;
    private String gpsStatus;
    private float[] speedSamples;
    private byte speedSampleCount;
    private int scanErrorCount;
    private int unnamedCount;
    /**
     * Public listener, so code outside the activity can read or replace it. A listener passed to
     * LocationManager stays registered until removeUpdates is called with that same instance.
     */
    public LocationListener locationListener;
    private View.OnClickListener gpsClickListener;
    private View.OnClickListener backClickListener;
    private View.OnClickListener rpmLabelBackListener;
    private View.OnLongClickListener disconnectLongListener;
    private View.OnLongClickListener rpmLabelDisconnectListener;
    private View.OnClickListener clearMap2Listener;
    private View.OnClickListener clearMap1Listener;
    private View.OnClickListener clearMap5Listener;
    private View.OnClickListener clearMap3Listener;
    private View.OnClickListener clearMap4Listener;
    private View.OnClickListener resetMap4Listener;
    private View.OnClickListener resetMap3Listener;
    private View.OnClickListener resetMap5Listener;
    private View.OnClickListener resetMap1Listener;
    private View.OnLongClickListener mapLongClickListener;
    private View.OnLongClickListener buttonLongClickListener;
    private View.OnClickListener fileClickListener;
    private View.OnClickListener buttonClickListener;
    private View.OnTouchListener map1TouchListener;
    private View.OnTouchListener map5TouchListener;
    private View.OnTouchListener map2TouchListener;
    private View.OnTouchListener map4TouchListener;
    private View.OnTouchListener map3TouchListener;
    private View.OnClickListener limitClickListener;
    private View.OnClickListener accClickListener;
    private View.OnClickListener afrClickListener;
    private View.OnClickListener idleClickListener;
    private View.OnClickListener controlClickListener;
    private View.OnClickListener emptyClickListener;
    /**
     * A receiver registered with a Context has to be unregistered from that same Context before
     * the activity is destroyed, or Android reports it as leaked.
     */
    private BroadcastReceiver bluetoothReceiver;
    private BroadcastReceiver downloadReceiver;
    /**
     * Because this field is final, its single instance is never replaced. Handler.removeCallbacks
     * matches a Runnable by identity, so passing this same object cancels any pending post of it.
     */
    private final Runnable tickRunnable;
    private View.OnClickListener noopClickListener;

    /**
     * mapColumns and mapRows are already 6 and 10 here because field initializers run right after
     * super(). That gives 6*10+1 = 61 cell slots, and the 1-based header arrays get rows+1 and
     * columns+1 slots.
     */
    public MainActivity() {
        super();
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
        selectedCellIndex = 0;
        iconIds = new int[]{R.drawable.directory, R.drawable.file_ico};
        iconKey = "image";
        labelKey = "name";
        infoPart1 = "";
        infoPart2 = "";
        infoPart3 = "";
        info3Value = "";
        runDataCells = new TextView[50];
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
                    runButton.setText(getString(R.string.reset_max) + " GPS : " + time);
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
        gpsClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleGpsUpdates();
            }
        };
        backClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        };
        rpmLabelBackListener = new View.OnClickListener() {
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
                openedFileText.setText("");
                selectedSetting = 0;
                shownMap = 0;
                // The status is set to 10 and linkState cleared before close(), so the tick loop
                // sees a stopped link even if close() throws.
                if (btSocket != null) {
                    stopRequested = 1;
                    updateStatusText((byte) 10);
                    linkState = 0;
                    try {
                        btSocket.close();
                    } catch (IOException e) {
                        // socket already closed
                    }
                }
                connectReset = 1;
                linkState = 1;
                requestBluetoothEnable();
                reconnectState = 0;
                txMode = 0;
                // A value of 50 in readBlock or writeBlock marks no transfer running. The write
                // start test and the poll loop both look for it.
                readBlock = 50;
                writeBlock = 50;
                shownDtcMask = 0;
                writeRequest = 0;
                readRequest = 0;
                readFailCount = 0;
                writeFailCount = 0;
                screenState = 1;
                setContentView(bluetoothView);
                vibrator.vibrate(50L);
                // Returning false leaves the event unconsumed, so a normal click may still follow
                // the long press.
                return false;
            }
        };
        // This does exactly what the disconnect long-press does.
        rpmLabelDisconnectListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                silentTicks = 0;
                openedFileText.setText("");
                selectedSetting = 0;
                shownMap = 0;
                if (btSocket != null) {
                    stopRequested = 1;
                    updateStatusText((byte) 10);
                    linkState = 0;
                    try {
                        btSocket.close();
                    } catch (IOException e) {
                        // socket already closed
                    }
                }
                connectReset = 1;
                linkState = 1;
                requestBluetoothEnable();
                reconnectState = 0;
                txMode = 0;
                readBlock = 50;
                writeBlock = 50;
                shownDtcMask = 0;
                writeRequest = 0;
                readRequest = 0;
                readFailCount = 0;
                writeFailCount = 0;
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
                applyColors((byte) 2);
            }
        };
        clearMap1Listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int i = 0; i < mapCellCount; i++) {
                    map1Selected[i] = 0;
                }
                applyColors((byte) 1);
                for (int i = 0; i < map3CellCount; i++) {
                    map3Selected[i] = 0;
                }
                applyColors((byte) 3);
            }
        };
        clearMap5Listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int i = 0; i < mapCellCount; i++) {
                    map5Selected[i] = 0;
                }
                applyColors((byte) 5);
            }
        };
        clearMap3Listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int i = 0; i < map3CellCount; i++) {
                    map3Selected[i] = 0;
                }
                applyColors((byte) 3);
            }
        };
        clearMap4Listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int i = 0; i < map4CellCount; i++) {
                    map4Selected[i] = 0;
                }
                applyColors((byte) 4);
            }
        };
        resetMap4Listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int i = 0; i < map4CellCount; i++) {
                    map4Selected[i] = 0;
                }
                applyColors((byte) 4);
            }
        };
        resetMap3Listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int i = 0; i < map3CellCount; i++) {
                    map3Selected[i] = 0;
                }
                applyColors((byte) 3);
            }
        };
        resetMap5Listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int i = 0; i < mapCellCount; i++) {
                    map5Selected[i] = 0;
                }
                applyColors((byte) 5);
            }
        };
        resetMap1Listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int i = 0; i < mapCellCount; i++) {
                    map1Selected[i] = 0;
                }
                applyColors((byte) 1);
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
                    encodeTable(1, 0);
                    dragSelecting = 0;
                } else if (id == 5000) {
                    for (int i = 0; i < mapCellCount; i++) {
                        if (map5Selected[i] == 1) {
                            map5Cells[i].setText("0");
                        }
                    }
                    encodeTable(5, 0);
                    dragSelecting = 0;
                } else if (id == 2000) {
                    for (int i = 0; i < mapCellCount; i++) {
                        if (map2Selected[i] == 1) {
                            map2Cells[i].setText("0");
                        }
                    }
                    encodeTable(2, 0);
                    dragSelecting = 0;
                } else if (id == 3000) {
                    for (int i = 0; i < map3CellCount; i++) {
                        if (map3Selected[i] == 1) {
                            map3Cells[i].setText("0");
                        }
                    }
                    encodeTable(3, 0);
                    dragSelecting = 0;
                } else if (id == 4000) {
                    for (int i = 0; i < map4CellCount; i++) {
                        if (map4Selected[i] == 1) {
                            map4Cells[i].setText("0");
                        }
                    }
                    encodeTable(4, 0);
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
                    applyColors((byte) 1);
                    map1RowSelected[row] = 1;
                    map1RowHeaders[row].setBackgroundColor(Color.BLUE);
                    map1RowHeaders[row].setTextColor(Color.WHITE);
                }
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
                        limitV6Text.setVisibility(View.VISIBLE);
                        break;
                    case R.id.menu_page:
                        // Every second long-press resets the timeout counters.
                        if (showTimeoutCount == 0) {
                            showTimeoutCount = 1;
                            break;
                        }
                        showTimeoutCount = 0;
                        timeoutCount = 0;
                        idleTicks = 0;
                        break;
                    case R.id.bta4:
                        heldAdjustButton = 2;
                        break;
                    case R.id.bta5:
                        heldAdjustButton = 1;
                        break;
                    case R.id.btaf4:
                        heldAdjustButton = 10;
                        break;
                    case R.id.btaf5:
                        heldAdjustButton = 9;
                        break;
                    case R.id.btb4:
                        heldAdjustButton = 4;
                        break;
                    case R.id.btb5:
                        heldAdjustButton = 3;
                        break;
                    case R.id.btc4:
                        heldAdjustButton = 6;
                        break;
                    case R.id.btc5:
                        heldAdjustButton = 5;
                        break;
                    case R.id.btd4:
                        heldAdjustButton = 8;
                        break;
                    case R.id.btd5:
                        heldAdjustButton = 7;
                        break;
                    case R.id.btf4:
                        map1DecreaseHeld = 1;
                        break;
                    case R.id.btf42:
                        map5DecreaseHeld = 1;
                        break;
                    case R.id.btf5:
                        map1IncreaseHeld = 1;
                        break;
                    case R.id.btf52:
                        map5IncreaseHeld = 1;
                        break;
                    case R.id.btf6:
                    case R.id.btf62:
                    case R.id.btf7:
                    case R.id.btf72:
                    case R.id.btg6:
                    case R.id.btg7:
                        fillButtonHeld = 1;
                        break;
                    case R.id.btg4:
                        map2DecreaseHeld = 1;
                        break;
                    case R.id.btg5:
                        map2IncreaseHeld = 1;
                        break;
                    case R.id.bttf4:
                        map3DecreaseHeld = 1;
                        break;
                    case R.id.bttf5:
                        map3IncreaseHeld = 1;
                        break;
                    case R.id.btvf4:
                        map4DecreaseHeld = 1;
                        break;
                    case R.id.btvf5:
                        map4IncreaseHeld = 1;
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
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(MainActivity.this, storagePermissions, permissionRequestCode);
                            return;
                        }
                        populateFileList(fileDirectory);
                        fileAdapter.notifyDataSetChanged();
                        screenState = 2;
                        setContentView(fileManView);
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
                        maxRpm = 0;
                        maxSpeedKmh = 0;
                        return;
                    }
                    case R.id.save_f: {
                        if (fileMode < 1 || fileMode > 4) {
                            return;
                        }
                        if (ContextCompat.checkSelfPermission(MainActivity.this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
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
                handleButtonAction(view.getId());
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
                        int left = location[0] + touchCellWidth / 2;
                        int top = location[1] + touchCellHeight / 2;
                        map1Cells[mapCellCount - 1].getLocationOnScreen(location);
                        int right = location[0] + touchCellWidth / 2;
                        int bottom = location[1] + touchCellHeight / 2;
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
                        columnOffset = (x - originX) / touchCellWidth;
                        if (x - originX < 0) {
                            columnOffset--;
                        }
                        int y = (int) Math.floor(event.getRawY());
                        if (y <= top) {
                            y = top;
                        } else if (y >= bottom) {
                            y = bottom;
                        }
                        rowOffset = (y - originY) / touchCellHeight;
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
                            applyColors((byte) 1);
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
                        applyColors((byte) 1);
                        int cell = id - 1200;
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
                        touchCellWidth = map1Cells[0].getWidth();
                        touchCellHeight = map1Cells[0].getHeight();
                        touchCellWidth += 2;
                        touchCellHeight += 2;
                        map1Cells[0].getLocationOnScreen(location);
                        int gridLeft = location[0];
                        int gridTop = location[1];
                        // screen position of the column and row the drag starts in
                        originX = ((int) Math.floor(event.getRawX()) - gridLeft) / touchCellWidth;
                        if (originX >= mapColumns - 1) {
                            originX = mapColumns - 1;
                        }
                        map1Cells[originX * mapRows].getLocationOnScreen(location);
                        originX = location[0];
                        originY = ((int) Math.floor(event.getRawY()) - gridTop) / touchCellHeight;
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
                        int left = location[0] + touchCellWidth / 2;
                        int top = location[1] + touchCellHeight / 2;
                        map5Cells[mapCellCount - 1].getLocationOnScreen(location);
                        int right = location[0] + touchCellWidth / 2;
                        int bottom = location[1] + touchCellHeight / 2;
                        int x = (int) Math.floor(event.getRawX());
                        if (x <= left) {
                            x = left;
                        } else if (x >= right) {
                            x = right;
                        }
                        columnOffset = (x - originX) / touchCellWidth;
                        if (x - originX < 0) {
                            columnOffset--;
                        }
                        int y = (int) Math.floor(event.getRawY());
                        if (y <= top) {
                            y = top;
                        } else if (y >= bottom) {
                            y = bottom;
                        }
                        rowOffset = (y - originY) / touchCellHeight;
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
                            applyColors((byte) 5);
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
                        applyColors((byte) 5);
                        int cell = id - 5200;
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
                        touchCellWidth = map5Cells[0].getWidth();
                        touchCellHeight = map5Cells[0].getHeight();
                        touchCellWidth += 2;
                        touchCellHeight += 2;
                        map5Cells[0].getLocationOnScreen(location);
                        int gridLeft = location[0];
                        int gridTop = location[1];
                        originX = ((int) Math.floor(event.getRawX()) - gridLeft) / touchCellWidth;
                        if (originX >= mapColumns - 1) {
                            originX = mapColumns - 1;
                        }
                        map5Cells[originX * mapRows].getLocationOnScreen(location);
                        originX = location[0];
                        originY = ((int) Math.floor(event.getRawY()) - gridTop) / touchCellHeight;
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
                        int left = location[0] + touchCellWidth / 2;
                        int top = location[1] + touchCellHeight / 2;
                        map2Cells[mapCellCount - 1].getLocationOnScreen(location);
                        int right = location[0] + touchCellWidth / 2;
                        int bottom = location[1] + touchCellHeight / 2;
                        int x = (int) Math.floor(event.getRawX());
                        if (x <= left) {
                            x = left;
                        } else if (x >= right) {
                            x = right;
                        }
                        columnOffset = (x - originX) / touchCellWidth;
                        if (x - originX < 0) {
                            columnOffset--;
                        }
                        int y = (int) Math.floor(event.getRawY());
                        if (y <= top) {
                            y = top;
                        } else if (y >= bottom) {
                            y = bottom;
                        }
                        rowOffset = (y - originY) / touchCellHeight;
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
                            applyColors((byte) 2);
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
                        applyColors((byte) 2);
                        int cell = id - 2200;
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
                        touchCellWidth = map2Cells[0].getWidth();
                        touchCellHeight = map2Cells[0].getHeight();
                        touchCellWidth += 2;
                        touchCellHeight += 2;
                        map2Cells[0].getLocationOnScreen(location);
                        int gridLeft = location[0];
                        int gridTop = location[1];
                        originX = ((int) Math.floor(event.getRawX()) - gridLeft) / touchCellWidth;
                        if (originX >= mapColumns - 1) {
                            originX = mapColumns - 1;
                        }
                        map2Cells[originX * mapRows].getLocationOnScreen(location);
                        originX = location[0];
                        originY = ((int) Math.floor(event.getRawY()) - gridTop) / touchCellHeight;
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
                        int left = location[0] + touchCellWidth / 2;
                        int top = location[1] + touchCellHeight / 2;
                        map4Cells[map4CellCount - 1].getLocationOnScreen(location);
                        int right = location[0] + touchCellWidth / 2;
                        int bottom = location[1] + touchCellHeight / 2;
                        int x = (int) Math.floor(event.getRawX());
                        if (x <= left) {
                            x = left;
                        } else if (x >= right) {
                            x = right;
                        }
                        columnOffset = (x - originX) / touchCellWidth;
                        if (x - originX < 0) {
                            columnOffset--;
                        }
                        int y = (int) Math.floor(event.getRawY());
                        if (y <= top) {
                            y = top;
                        } else if (y >= bottom) {
                            y = bottom;
                        }
                        rowOffset = (y - originY) / touchCellHeight;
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
                            applyColors((byte) 4);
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
                        applyColors((byte) 4);
                        int cell = id - 4200;
                        map4Cells[cell].setBackgroundColor(Color.BLUE);
                        map4Cells[cell].setTextColor(Color.WHITE);
                        anchorCell = cell;
                        map4Selected[anchorCell] = 1;
                        dragSelecting = 1;
                        map4Corners[0] = 0;
                        map4Corners[1] = 0;
                        map4Corners[2] = 0;
                        map4Corners[3] = 0;
                        touchCellWidth = map4Cells[0].getWidth();
                        touchCellHeight = map4Cells[0].getHeight();
                        touchCellWidth += 2;
                        touchCellHeight += 2;
                        map4Cells[0].getLocationOnScreen(location);
                        int gridLeft = location[0];
                        int gridTop = location[1];
                        originX = ((int) Math.floor(event.getRawX()) - gridLeft) / touchCellWidth;
                        if (originX >= map3Columns - 1) {
                            originX = map3Columns - 1;
                        }
                        map4Cells[originX * map4Rows].getLocationOnScreen(location);
                        originX = location[0];
                        originY = ((int) Math.floor(event.getRawY()) - gridTop) / touchCellHeight;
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
                        int left = location[0] + touchCellWidth / 2;
                        int top = location[1] + touchCellHeight / 2;
                        map3Cells[map3CellCount - 1].getLocationOnScreen(location);
                        int right = location[0] + touchCellWidth / 2;
                        int bottom = location[1] + touchCellHeight / 2;
                        int x = (int) Math.floor(event.getRawX());
                        if (x <= left) {
                            x = left;
                        } else if (x >= right) {
                            x = right;
                        }
                        columnOffset = (x - originX) / touchCellWidth;
                        if (x - originX < 0) {
                            columnOffset--;
                        }
                        int y = (int) Math.floor(event.getRawY());
                        if (y <= top) {
                            y = top;
                        } else if (y >= bottom) {
                            y = bottom;
                        }
                        rowOffset = (y - originY) / touchCellHeight;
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
                            applyColors((byte) 3);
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
                        applyColors((byte) 3);
                        int cell = id - 3200;
                        map3Cells[cell].setBackgroundColor(Color.BLUE);
                        map3Cells[cell].setTextColor(Color.WHITE);
                        anchorCell = cell;
                        map3Selected[anchorCell] = 1;
                        dragSelecting = 1;
                        map3Corners[0] = 0;
                        map3Corners[1] = 0;
                        map3Corners[2] = 0;
                        map3Corners[3] = 0;
                        touchCellWidth = map3Cells[0].getWidth();
                        touchCellHeight = map3Cells[0].getHeight();
                        touchCellWidth += 2;
                        touchCellHeight += 2;
                        map3Cells[0].getLocationOnScreen(location);
                        int gridLeft = location[0];
                        int gridTop = location[1];
                        originX = ((int) Math.floor(event.getRawX()) - gridLeft) / touchCellWidth;
                        if (originX >= map3Columns - 1) {
                            originX = map3Columns - 1;
                        }
                        map3Cells[originX * map3Rows].getLocationOnScreen(location);
                        originX = location[0];
                        originY = ((int) Math.floor(event.getRawY()) - gridTop) / touchCellHeight;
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
                resetLimitColors();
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
                        selectedView = limitV1Text;
                        break;
                    case R.id.lim_v2:
                        selectedSetting = 0;
                        if ((ecuData[7] & 0xff) < 0) {
                            ecuData[7] = 0;
                        } else if ((ecuData[7] & 0xff) > 200) {
                            ecuData[7] = -56;
                        }
                        selectedSetting = 2;
                        selectedView = limitV2Text;
                        break;
                    case R.id.lim_v3:
                        selectedSetting = 0;
                        if ((ecuData[9] & 0xff) < 0) {
                            ecuData[9] = 0;
                        } else if ((ecuData[9] & 0xff) > 200) {
                            ecuData[9] = -56;
                        }
                        selectedSetting = 3;
                        selectedView = limitV3Text;
                        break;
                    case R.id.lim_v4:
                        selectedSetting = 0;
                        if ((ecuData[2] & 0xff) < 0) {
                            ecuData[2] = 0;
                        } else if ((ecuData[2] & 0xff) > 12) {
                            ecuData[2] = 0;
                        }
                        selectedSetting = 4;
                        selectedView = limitV4Text;
                        break;
                    case R.id.lim_v5:
                        selectedSetting = 0;
                        if ((ecuData[180] & 0xff) < 0) {
                            ecuData[180] = 50;
                        } else if ((ecuData[180] & 0xff) > 100) {
                            ecuData[180] = 50;
                        }
                        selectedSetting = 5;
                        selectedView = limitV5Text;
                        break;
                    case R.id.lim_v6:
                        selectedSetting = 0;
                        if ((ecuData[3] & 0xff) < 0) {
                            ecuData[3] = 0;
                        } else if ((ecuData[3] & 0xff) > 12) {
                            ecuData[3] = 0;
                        }
                        selectedSetting = 6;
                        selectedView = limitV6Text;
                        break;
                    case R.id.lim_v7:
                        selectedSetting = 0;
                        if ((ecuData[40] & 0xff) < 0) {
                            ecuData[40] = 0;
                        } else if ((ecuData[40] & 0xff) > 1) {
                            ecuData[40] = 0;
                        }
                        selectedSetting = 7;
                        selectedView = limitV7Text;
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
                        selectedView = limitV8Text;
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
                resetAccColors();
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
                        selectedView = accV1Text;
                        break;
                    case R.id.acc_v11:
                        selectedSetting = 0;
                        if ((ecuData[29] & 0xff) < 0) {
                            ecuData[29] = 0;
                        } else if ((ecuData[29] & 0xff) > 18) {
                            ecuData[29] = 18;
                        }
                        selectedSetting = 11;
                        selectedView = accV11Text;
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
                        selectedView = accV12Text;
                        break;
                    case R.id.acc_v2:
                        selectedSetting = 0;
                        if ((ecuData[2021] & 0xff) < 20) {
                            ecuData[2021] = 20;
                        } else if ((ecuData[2021] & 0xff) > 120) {
                            ecuData[2021] = 120;
                        }
                        selectedSetting = 2;
                        selectedView = accV2Text;
                        break;
                    case R.id.acc_v3:
                        selectedSetting = 0;
                        if ((ecuData[19] & 0xff) < 10) {
                            ecuData[19] = 10;
                        } else if ((ecuData[19] & 0xff) > 150) {
                            ecuData[19] = -106;
                        }
                        selectedSetting = 3;
                        selectedView = accV3Text;
                        break;
                    case R.id.acc_v4:
                        selectedSetting = 0;
                        if ((ecuData[20] & 0xff) < 0) {
                            ecuData[20] = 0;
                        } else if ((ecuData[20] & 0xff) > 100) {
                            ecuData[20] = 100;
                        }
                        selectedSetting = 4;
                        selectedView = accV4Text;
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
                        selectedView = accV5Text;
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
                        selectedView = accV6Text;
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
                        selectedView = accV7Text;
                        break;
                    default:
                        return;
                }
                selectedView.setBackgroundColor(Color.BLUE);
            }
        };
        afrClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetAfrColors();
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
                        selectedView = afrPageV1Text;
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
                        selectedView = afrPageV2Text;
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
                        selectedView = afrPageV3Text;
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
                        selectedView = afrPageV4Text;
                        break;
                    case R.id.acc_v5:
                        selectedSetting = 0;
                        selectedSetting = 5;
                        selectedView = afrPageV5Text;
                        break;
                    case R.id.acc_v6:
                        selectedSetting = 0;
                        selectedSetting = 6;
                        selectedView = afrPageV6Text;
                        break;
                    case R.id.acc_v7:
                        selectedSetting = 0;
                        selectedSetting = 7;
                        selectedView = afrPageV7Text;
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
                resetStartColors();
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
                        selectedView = startV1Text;
                        break;
                    case R.id.start_v2:
                        selectedSetting = 0;
                        if ((ecuData[1984] & 0xff) < 65) {
                            ecuData[1984] = 65;
                        } else if ((ecuData[1984] & 0xff) > 135) {
                            ecuData[1984] = -121;
                        }
                        selectedSetting = 2;
                        selectedView = startV2Text;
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
                resetIdleColors();
                TextView selectedView;
                switch (view.getId()) {
                    case R.id.idel_v1:
                        selectedSetting = 0;
                        if ((ecuData[47] & 0xff) / 16 < 0) {
                            ecuData[47] += 0;
                        } else if ((ecuData[47] & 0xff) / 16 > 5) {
                            ecuData[47] = (byte) ((ecuData[47] & 0x0f) + 80);
                        }
                        selectedSetting = 1;
                        selectedView = idleV1Text;
                        break;
                    case R.id.idel_v2:
                        selectedSetting = 0;
                        if ((ecuData[1946] & 0xff) < 0) {
                            ecuData[1946] = 0;
                        } else if ((ecuData[1946] & 0xff) > 250) {
                            ecuData[1946] = -6;
                        }
                        selectedSetting = 2;
                        selectedView = idleV2Text;
                        break;
                    case R.id.idel_v3: {
                        selectedSetting = 0;
                        selectedSetting = 3;
                        selectedView = idleV3Text;
                        break;
                    }
                    case R.id.idel_v4: {
                        selectedSetting = 0;
                        selectedSetting = 6;
                        selectedView = idleV4Text;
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
                        selectedView = startV1Text;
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
                        selectedView = startV2Text;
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
                            loadBondedDevices();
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
                    if (BluetoothDevice.ACTION_FOUND.equals(action)) {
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
                            foundDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                            if (foundDevice.getName() != null) {
                                deviceAddress = foundDevice.getAddress();
                                deviceName = foundDevice.getName();
                                rssi = intent.getExtras().get(BluetoothDevice.EXTRA_RSSI).toString();
                            } else {
                                deviceAddress = foundDevice.getAddress();
                                deviceName = foundDevice.getAddress();
                                rssi = intent.getExtras().get(BluetoothDevice.EXTRA_RSSI).toString();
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
                            loadBondedDevices();
                        }
                    } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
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
                }
                long now = new Date().getTime();
                clockDivider++;
                // The clock text is refreshed every 21 ticks, about 1.05 s.
                if (clockDivider > 20) {
                    clockDivider = 0;
                    String time = new SimpleDateFormat("yyyy_MM_dd_HH:mm:ss").format(new Date(System.currentTimeMillis()));
                    timeInfo.setText(time);
                }
                tickCount++;
                refreshDivider++;
                tickView.setText("" + tickCount);
                // The next tick is posted before any of the work below. An exception later in this
                // run then does not stop the loop, and the cycle stays at 50 ms whatever the work
                // costs.
                handler.postDelayed(this, 50L);
                // applyScreenLayout() runs once, on the tenth tick (about 0.5 s after start).
                // requestStartupPermissions() runs on every tick after the twentieth.
                if (tickCount == 10) {
                    applyScreenLayout();
                }
                if (tickCount > 20) {
                    requestStartupPermissions();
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
                    // With connectPending at 1, no polling happens and a connect attempt is made on
                    // every tick instead.
                    if (connectPending != 1) {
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
                                        // arrived. It is capped at 255, and the real amount taken
                                        // is set by the bounded read below. A broken socket throws
                                        // here and counts as a silent poll.
                                        try {
                                            rxCount = btSocket.getInputStream().available();
                                        } catch (IOException e) {
                                            rxCount = 0;
                                        }
                                        rxCount = Math.min(rxCount, 0xff);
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
                                        setPanelColors(rxIndicator);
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
                                                // 127. processPacket() and the rxBuffer[7]/[8]
                                                // display both rely on the answer starting at index
                                                // 0.
                                                for (int i = 0; i < rxCount - txLength; i++) {
                                                    rxBuffer[i] = rxBuffer[txLength + i];
                                                }
                                                rxCount = rxCount - txLength;
                                            }
                                            // These are the first two answer bytes after the
                                            // 7-byte header, shown raw as signed values.
                                            beginButton.setText(rxBuffer[7] + " " + rxBuffer[8]);
                                            readByteLabel.setText("read_byte:" + rxCount
                                                    + " error_count:" + errorCount);
                                            processPacket();
                                            // Decoded data is pushed to the screens in stages
                                            // after startup: maps from tick 41 (about 2 s) and
                                            // gauges from tick 51. This gives applyScreenLayout() (tick
                                            // 10) time to finish first.
                                            if (tickCount > 50) {
                                                positionMarkers();
                                            }
                                            if (tickCount > 40) {
                                                updateCellLabels();
                                                // alignFuelCellLabels() runs exactly once, on the third
                                                // recognised frame after tick 40. The first two
                                                // frames only advance the step, and from 3 on
                                                // nothing more happens.
                                                if (mapInitStep == 2) {
                                                    alignFuelCellLabels();
                                                    mapInitStep++;
                                                } else if (mapInitStep < 2) {
                                                    mapInitStep++;
                                                }
                                                // alignIgnCellLabels() uses the same three-frame
                                                // delay and also runs only once.
                                                if (tableInitStep == 2) {
                                                    alignIgnCellLabels();
                                                    tableInitStep++;
                                                } else if (tableInitStep < 2) {
                                                    tableInitStep++;
                                                }
                                            }
                                        } else {
                                            readByteLabel.setText("read_byte: err error_count:" + errorCount);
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
                                                updateStatusText((byte) 8);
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
                                            setPanelColors(rxIndicator);
                                            errorCount++;
                                        }
                                    }
                                } catch (IOException e) {
                                    // a broken socket is counted as silence from the next poll on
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
                                            updateStatusText((byte) 1);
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
                                    updateStatusText((byte) 2);
                                    if (retryCount >= 25) {
                                        retryCount = 0;
                                        selectedSetting = 0;
                                        shownMap = 0;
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
                                        shownDtcMask = 0;
                                        writeRequest = 0;
                                        readRequest = 0;
                                        readFailCount = 0;
                                        writeFailCount = 0;
                                        if (bluetoothAdapter.isEnabled()) {
                                            connectDevice();
                                        }
                                    }
                                } else {
                                    // With reconnectState at 2 or more, no automatic reconnect is
                                    // tried. Only the status changes, to 9.
                                    updateStatusText((byte) 9);
                                }
                            } else {
                                // This is reached with no socket or after a user stop
                                // (stopRequested 1). Polling is suspended and the status shows 4.
                                rxIndicator = 0;
                                setPanelColors(rxIndicator);
                                updateStatusText((byte) 4);
                            }
                        }
                    } else {
                        connectDevice();
                    }
                    // repeatHeldButtons() starts after tick 30 and then runs on every tick.
                    if (tickCount > 30) {
                        repeatHeldButtons();
                    }
                }
                // switch the UI language if the loaded titles do not match the chosen one
                if (localeCheckTicks < 12) {
                    localeCheckTicks++;
                    // The language check runs once, on the eighth tick (about 400 ms).
                    // menuTitles[1] must already be filled by then, otherwise contains() throws.
                    if (localeCheckTicks == 8) {
                        if (languageMode == 1 && !menuTitles[1].contains("\u4f9b\u6cb9\u8868")) {
                            applyLocale(MainActivity.this, Locale.SIMPLIFIED_CHINESE);
                            restart = 1;
                        }
                        if (languageMode == 0 && !menuTitles[1].contains("Fuel")) {
                            applyLocale(MainActivity.this, Locale.ENGLISH);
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




    /**
     * Replays the held adjust button, then repeats the step of each map whose + or - button is
     * held.
     */
    private void repeatHeldButtons()
    {
        // Values outside 1..10 press nothing.
        switch (heldAdjustButton) {
            case 1: // for bta5
                onButtonPressed(R.id.bta5);
                break;
            case 2: // for bta4
                onButtonPressed(R.id.bta4);
                break;
            case 3: // for btb5
                onButtonPressed(R.id.btb5);
                break;
            case 4: // for btb4
                onButtonPressed(R.id.btb4);
                break;
            case 5: // for btc5
                onButtonPressed(R.id.btc5);
                break;
            case 6: // for btc4
                onButtonPressed(R.id.btc4);
                break;
            case 7: // for btd5
                onButtonPressed(R.id.btd5);
                break;
            case 8: // for btd4
                onButtonPressed(R.id.btd4);
                break;
            case 9: // for btaf5
                onButtonPressed(R.id.btaf5);
                break;
            case 10: // for btaf4
                onButtonPressed(R.id.btaf4);
                break;


        }
        // In each pair the increase flag wins when both are 1; when neither is 1 that map is left
        // as it is.
        if(map5IncreaseHeld==1)
            adjustCell(5,1);
        else if(map5DecreaseHeld==1)
            adjustCell(5,0);

        if(map1IncreaseHeld==1)
            adjustCell(1,1);
        else if(map1DecreaseHeld==1)
            adjustCell(1,0);

        if(map4IncreaseHeld==1)
            adjustCell(4,1);
        else if(map4DecreaseHeld==1)
            adjustCell(4,0);

        if(map3IncreaseHeld==1)
            adjustCell(3,1);
        else if(map3DecreaseHeld==1)
            adjustCell(3,0);

        if(map2IncreaseHeld==1)
            adjustCell(2,1);
        else if(map2DecreaseHeld==1)
            adjustCell(2,0);
    }

    @SuppressLint("SetTextI18n")
    private void positionMarkers() {
        int column = 0, row = 0, x = 0, y = 0;
        int[] pos = new int[2];
        int value;

        // Position on Fuel Table
        // Column
        for (int i = 1; i <= mapColumns; i++) {

            value = Integer.parseInt(map1ColumnHeaders[i].getText().toString());
            // The reading is divided by 10 before comparing with labels, e.g. 253 becomes 25.
            int tpsPercent = tps / 10;
            if (tpsPercent >= value) {
                column = i - 1;
                map1ColumnHeaders[i].getLocationOnScreen(pos);
                x = pos[0] + ((map1ColumnHeaders[i].getWidth() / 2) - (fuelPointButton.getWidth() / 2));

                // The last column gets no interpolation, so any reading past its label stays on
                // that column's centre.
                if(i<mapColumns) {
                    int nextValue = Integer.parseInt(map1ColumnHeaders[i + 1].getText().toString());
                    int interval = nextValue - value;
                    int offsetPx = 0, pastLabel = tpsPercent - value;

                    // Snaps the zero-based column to the nearer label. Example: labels 20 and 30
                    // with reading 26 give pastLabel 6, above 5, so column = i.
                    if (pastLabel > (interval / 2))
                        column = i;

                    // Interpolates inside the cell using the first label's width for every column.
                    // Example: interval 10, pastLabel 5, width 60 gives 50 % then 30 px. Adjacent
                    // labels must differ or the division fails.
                    offsetPx = ((((pastLabel) * 100) / interval) * map1ColumnHeaders[1].getWidth()) / 100;
                    x += offsetPx;
                }
            }

        }

        value = Integer.parseInt(map1ColumnHeaders[1].getText().toString());

        // A reading at or below the first label pins the marker to the first column's centre;
        // column is left at 0.
        if (tps / 10 <= value) {

            map1ColumnHeaders[1].getLocationOnScreen(pos);
            x = pos[0];
            x += (map1ColumnHeaders[1].getWidth() / 2) - (fuelPointButton.getWidth() / 2);

        }

        // Row
        if (Integer.parseInt(map1RowHeaders[1].getText().toString()) > 0) {
            for (int i = 1; i <= mapRows; i++) {
                value = Integer.parseInt(map1RowHeaders[i].getText().toString());
                if (engineRpm >= value) {
                    row = i - 1;
                    map1RowHeaders[i].getLocationOnScreen(pos);
                    y = pos[1];
                    fuelTable.getLocationOnScreen(pos);

                    // y is made relative to the table's top, while x stays in screen coordinates.
                    y -= pos[1];
                    y += (map1RowHeaders[i].getHeight() / 2) - (fuelPointButton.getHeight() / 2);

                    if(i<mapRows) {
                        int nextValue = Integer.parseInt(map1RowHeaders[i + 1].getText().toString());
                        int interval = nextValue - value;
                        int offsetPx = 0, pastLabel = engineRpm - value;

                        if (pastLabel > (interval / 2))
                            row = i;

                        offsetPx = ((((pastLabel) * 100) / interval) * map1RowHeaders[1].getHeight()) / 100;
                        y += offsetPx;
                    }
                }

            }

        }



        value = Integer.parseInt(map1RowHeaders[1].getText().toString());

        if (engineRpm <= value) {

            map1RowHeaders[1].getLocationOnScreen(pos);
            y = pos[1];
            fuelTable.getLocationOnScreen(pos);

            y -= pos[1];
            // A positive value at or below the first row centres on that row, using the column
            // label's height; zero or below lifts the marker by its own height above the first
            // row.
            if (engineRpm > 0)
                y += (map1ColumnHeaders[1].getHeight() / 2) - (fuelPointButton.getHeight() / 2);
            else
                y -= fuelPointButton.getHeight();

        }

        fuelPointButton.setX(x);
        fuelPointButton.setY(y);

        fuelPointButton.bringToFront();
        // Column-major cell index with mapRows rows per column. Example: column 2, row 3
        // gives 23. With 6 columns and 10 rows it stays within 0..59.
        selectedCellIndex = (column * mapRows) + row;






        // The fuel 2 and IGN tables repeat the fuel search but do not snap indices and leave
        // selectedCellIndex unchanged.
        if(shownMap==5) {

            //put on the fuel 2 table
            // Column
            for (int i = 1; i <= mapColumns; i++) {

                value = Integer.parseInt(map5ColumnHeaders[i].getText().toString());
                if (tps / 10 >= value) {

                    map5ColumnHeaders[i].getLocationOnScreen(pos);
                    x = pos[0] + ((map5ColumnHeaders[i].getWidth() / 2) - (fuel2PointButton.getWidth() / 2));

                    if(i<mapColumns) {
                        int nextValue = Integer.parseInt(map5ColumnHeaders[i + 1].getText().toString());
                        int interval = nextValue - value;
                        int offsetPx = 0, pastLabel = (tps / 10) - value;

                        offsetPx = ((((pastLabel) * 100) / interval) * map5ColumnHeaders[1].getWidth()) / 100;
                        x += offsetPx;
                    }
                }

            }

            value = Integer.parseInt(map5ColumnHeaders[1].getText().toString());

            if (tps / 10 <= value) {

                map5ColumnHeaders[1].getLocationOnScreen(pos);
                x = pos[0] + ((map5ColumnHeaders[1].getWidth() / 2) - (fuel2PointButton.getWidth() / 2));

            }

            // Row
            for (int i = 1; i <= mapRows; i++) {
                value = Integer.parseInt(map5RowHeaders[i].getText().toString());
                if (engineRpm >= value) {

                    map5RowHeaders[i].getLocationOnScreen(pos);
                    y = pos[1];
                    fuel2Table.getLocationOnScreen(pos);

                    y -= pos[1];
                    y += (map5RowHeaders[i].getHeight() / 2) - (fuel2PointButton.getHeight() / 2);
                    if(i<mapRows) {
                        int nextValue = Integer.parseInt(map5RowHeaders[i + 1].getText().toString());
                        int interval = nextValue - value;
                        int offsetPx = 0, pastLabel = engineRpm - value;

                        offsetPx = ((((pastLabel) * 100) / interval) * map5RowHeaders[1].getHeight()) / 100;
                        y += offsetPx;
                    }
                }

            }

            value = Integer.parseInt(map5RowHeaders[1].getText().toString());

            if (engineRpm <= value) {

                map5RowHeaders[1].getLocationOnScreen(pos);
                y = pos[1];
                fuel2Table.getLocationOnScreen(pos);

                y -= pos[1];
                if (engineRpm > 0)
                    y += (map5ColumnHeaders[1].getHeight() / 2) - (fuel2PointButton.getHeight() / 2);
                else
                    y -= fuel2PointButton.getHeight();

            }

            fuel2PointButton.setX(x);
            fuel2PointButton.setY(y);
            fuel2PointButton.bringToFront();
        }
        else if(shownMap==2) {
            //put on the IGN table
            // Column
            for (int i = 1; i <= mapColumns; i++) {

                value = Integer.parseInt(map2ColumnHeaders[i].getText().toString());
                if (tps / 10 >= value) {
                    map2ColumnHeaders[i].getLocationOnScreen(pos);
                    x = pos[0] + ((map2ColumnHeaders[i].getWidth() / 2) - (ignPointButton.getWidth() / 2));
                    if(i<mapColumns) {
                        int nextValue = Integer.parseInt(map2ColumnHeaders[i + 1].getText().toString());
                        int interval = nextValue - value;
                        int offsetPx = 0, pastLabel = (tps / 10) - value;

                        offsetPx = ((((pastLabel) * 100) / interval) * map2ColumnHeaders[1].getWidth()) / 100;
                        x += offsetPx;
                    }
                }

            }

            value = Integer.parseInt(map2ColumnHeaders[1].getText().toString());

            if (tps / 10 <= value) {

                map2ColumnHeaders[1].getLocationOnScreen(pos);
                x = pos[0];
                x += (map2ColumnHeaders[1].getWidth() / 2) - (ignPointButton.getWidth() / 2);

            }

            // Row
            for (int i = 1; i <= mapRows; i++) {
                value = Integer.parseInt(map2RowHeaders[i].getText().toString());
                if (engineRpm >= value) {
                    map2RowHeaders[i].getLocationOnScreen(pos);
                    y = pos[1];
                    ignTable.getLocationOnScreen(pos);

                    y -= pos[1];
                    y += (map2RowHeaders[i].getHeight() / 2) - (ignPointButton.getHeight() / 2);
                    if(i<mapRows) {
                        int nextValue = Integer.parseInt(map2RowHeaders[i + 1].getText().toString());
                        int interval = nextValue - value;
                        int offsetPx = 0, pastLabel = engineRpm - value;

                        offsetPx = ((((pastLabel) * 100) / interval) * map2RowHeaders[1].getHeight()) / 100;
                        y += offsetPx;
                    }
                }

            }

            value = Integer.parseInt(map2RowHeaders[1].getText().toString());

            if (engineRpm <= value) {
                map2RowHeaders[1].getLocationOnScreen(pos);
                y = pos[1];
                ignTable.getLocationOnScreen(pos);

                y -= pos[1];
                if (engineRpm > 0)
                    y += (map2ColumnHeaders[1].getHeight() / 2) - (ignPointButton.getHeight() / 2);
                else
                    y -= ignPointButton.getHeight();

            }

            ignPointButton.setX(x);
            ignPointButton.setY(y);
            ignPointButton.bringToFront();
        }
        else if(shownMap==3) {
            //put on the fuel-temp grid
            // Column

            for (int i = 1; i <= map3Columns; i++) {
                // The fuel-temp grid columns use fixed breakpoints 20, 50 and 80 instead of label text.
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
                int tpsPercent = tps / 10;
                if (tpsPercent >= value) {

                    map3ColumnHeaders[i].getLocationOnScreen(pos);
                    x = pos[0] + ((map3ColumnHeaders[i].getWidth() / 2) - (fuelTempPointButton.getWidth() / 2));
                    if(i<map3Columns) {
                        int interval,offsetPx = 0;

                        switch(i){
                            case 1:
                                interval=50;
                                break;
                            default:
                                interval=80;
                                break;

                        }

                        int pastLabel = tpsPercent - value;
                        // The interval becomes the distance to the next breakpoint, 30 in both
                        // cases. Example: a reading of 35 gives 15 * 100 / 30 = 50 %, so the
                        // marker sits half a column to the right.
                        interval-=value;
                        offsetPx = ((((pastLabel) * 100) / interval) * map3ColumnHeaders[1].getWidth()) / 100;
                        x += offsetPx;
                    }
                }

            }

            if (tps / 10 <= 20) {

                map3ColumnHeaders[1].getLocationOnScreen(pos);
                x = pos[0] + ((map3ColumnHeaders[1].getWidth() / 2) - (fuelTempPointButton.getWidth() / 2));

            }

            // Row
            if(engineTemp>=240) {
                map3RowHeaders[1].getLocationOnScreen(pos);
                y = pos[1];
                fuelTempTable.getLocationOnScreen(pos);

                y -= pos[1];
                y += (map3RowHeaders[1].getHeight() / 2) - (fuelTempPointButton.getHeight() / 2);

            }
            else if (engineTemp>100) {

                for (int i = 1; i <= map3Rows; i++) {
                    // Row i stands for 250 - 10*i: row 1 is 240 and row 15 is 100.
                    value = 250 - (i*10);
                    if (engineTemp >= value) {

                        map3RowHeaders[i].getLocationOnScreen(pos);
                        y = pos[1];
                        fuelTempTable.getLocationOnScreen(pos);

                        y -= pos[1];
                        y += (map3RowHeaders[1].getHeight() / 2) - (fuelTempPointButton.getHeight() / 2);

                        int offsetPx;
                        int modValue = engineTemp % 10;

                        int interval = 10;

                        offsetPx = (((((modValue) * 100) / interval) * map3RowHeaders[1].getHeight()) / 100);
                        // The marker moves up by the remainder's share of a row. Example: 187
                        // matches row 7 (180), and the remainder 7 lifts it by 70 % of a row
                        // height.
                        y -= offsetPx;
                        // Setting i past map3Rows ends the loop after the first match.
                        i=50;
                    }
                }

            }
            else if(engineTemp<=100){
                map3RowHeaders[map3Rows].getLocationOnScreen(pos);
                y = pos[1];
                fuelTempTable.getLocationOnScreen(pos);

                y -= pos[1];
                y += (map3RowHeaders[1].getHeight() / 2) - (fuelTempPointButton.getHeight() / 2);

            }



            fuelTempPointButton.setX(x);
            fuelTempPointButton.setY(y);
            fuelTempPointButton.bringToFront();
        }
        else if(shownMap==4) {
            map4ColumnHeaders[1].getLocationOnScreen(pos);
            x = pos[0];
            // The fuel-volt marker sits a quarter of the first cell's width in from its left edge.
            x += (map4ColumnHeaders[1].getWidth() / 4) - (fuelVoltPointButton.getWidth() / 2);

            // Gauge rows rise downward; 150 and above pins the marker to the last row.
            if(pumpVoltage>=150) {
                map4RowHeaders[map4Rows].getLocationOnScreen(pos);
                y = pos[1];
                fuelVoltTable.getLocationOnScreen(pos);

                y -= pos[1];
                y += (map4RowHeaders[1].getHeight() / 2) - (fuelVoltPointButton.getHeight() / 2);

            }
            else if (pumpVoltage>100) {

                // To reach values 145..149, map4Rows must be at least 11; if no row matches,
                // y keeps the value set for the fuel marker.
                for (int i = 1; i <= map4Rows; i++) {
                    value = 95 + (i*5);
                    if (pumpVoltage < value) {
                        // Steps back to the row whose threshold is at or below pumpVoltage. Since
                        // pumpVoltage > 100 never matches at i = 1, the index stays at 1 or more.
                        i-=1;
                        map4RowHeaders[i].getLocationOnScreen(pos);
                        y = pos[1];
                        fuelVoltTable.getLocationOnScreen(pos);

                        y -= pos[1];
                        y += (map4RowHeaders[1].getHeight() / 2) - (fuelVoltPointButton.getHeight() / 2);

                        int offsetPx;
                        int modValue = pumpVoltage % 5;

                        int interval = 5;

                        offsetPx = (((((modValue) * 100) / interval) * map4RowHeaders[1].getHeight()) / 100);
                        // The marker moves down by the remainder's share of a row. Example: 112
                        // stops at i = 4 (115), falls back to row 3, and the remainder 2 adds 40 %
                        // of a row height.
                        y += offsetPx;
                        i=50;
                    }
                }

            }
            else {

                map4RowHeaders[1].getLocationOnScreen(pos);
                y = pos[1];
                fuelVoltTable.getLocationOnScreen(pos);

                y -= pos[1];
                y += (map4RowHeaders[1].getHeight() / 2) - (fuelVoltPointButton.getHeight() / 2);

            }

            fuelVoltPointButton.setX(x);
            fuelVoltPointButton.setY(y);
            fuelVoltPointButton.bringToFront();
        }

    }

    /**
     * Validates a received frame by length and checksum, then stores its words. It also advances
     * the table-read counters and picks the next request step.
     */
    private void processPacket() {
        // Only a frame of exactly responseWords*2+7 bytes is handled (60*2+7 = 127 with the
        // defaults); any other length returns before any state changes.
        if (rxCount != (responseWords * 2) + 7) return;

        // silentTicks and reconnectState are cleared for any correctly sized frame, even one that
        // later fails the checksum.
        silentTicks = 0;
        // readFailCount rises on every correctly sized 'v' frame and is reset only after a frame
        // passes the checksum and advances the floor. A non-zero value therefore counts
        // consecutive failed 'v' frames. The cap of 100 keeps the byte from wrapping negative.
        if (txCommand == 'v') {
            byte count = readFailCount;
            if (count < 100) {
                readFailCount = (byte) (count + 1);
            }
        }
        if (txCommand == 'u') {
            byte count = writeFailCount;
            if (count < 100) {
                writeFailCount = (byte) (count + 1);
            }
        }
        reconnectState = 0;
        int index = 5;
        int sum = 0;
        while (true) {
            int length = rxCount;
            // Bytes are summed two per pass, so the span from 5 to length-3 must hold an even
            // count. For 127 bytes it is 120 bytes (5..124), and the loop exits at index 125,
            // where the checksum starts.
            if (index < length - 2) {
                int next = index + 1;
                sum = sum + (rxBuffer[index] & 0xFF);
                index = next + 1;
                sum += rxBuffer[next] & 0xFF;
            } else {
                // Checksum: bytes 5..length-3 plus byte 0, against the trailing big-endian 16-bit value
                int computedSum = (sum + (rxBuffer[0] & 0xFF)) % 65536;
                byte[] frame = rxBuffer;
                int receivedSum = ((frame[length - 2] & 255) * 256) + (frame[length - 1] & 255);
                stopButton.setText(receivedSum + " " + computedSum);
                if (computedSum == receivedSum) {
                    // The (short) cast makes each word signed 16-bit: bytes FF FF give -256 + 255
                    // = -1, and 80 00 gives -32768. Every word below is built the same way.
                    this.currentValue = (short) ((frame[17] & 255) * 256);
                    this.currentValue += (frame[18] & 255);
                    this.run9Value = this.currentValue;
                    this.currentValue = ((short) (256 * (frame[5] & 255))) + (frame[6] & 255);
                    this.engineRpm = this.currentValue;
                    // maxRpm holds the largest engineRpm since resetMaxima. Because the
                    // word is signed, negative readings never raise it above 0.
                    int previous = this.maxRpm;
                    if (previous < this.engineRpm) {
                        this.maxRpm = this.engineRpm;
                    }
                    refreshReadout((byte) 1, this.currentValue);
                    this.currentValue = (short) ((frame[7] & 0xff) * 256);
                    this.currentValue += (frame[8] & 0xff);
                    this.tps = this.currentValue;
                    refreshReadout((byte) 2, this.currentValue);
                    this.currentValue = (short) ((frame[15] & 0xff) * 256);
                    this.currentValue += (frame[16] & 0xff);
                    this.measuredAfr = this.currentValue;
                    refreshReadout((byte) 3, this.currentValue);
                    this.currentValue = (short) ((frame[21] & 0xff) * 256);
                    this.currentValue += (frame[22] & 0xff);
                    this.ignitionAngle = this.currentValue;
                    refreshReadout((byte) 4, this.currentValue);
                    this.currentValue = (short) ((frame[9] & 0xff) * 256);
                    this.currentValue += (frame[10] & 0xff);
                    this.mapKpa = this.currentValue;
                    this.currentValue = ((short) (256 * (frame[19] & 0xff))) + (frame[20] & 0xff);
                    this.injectionTime = this.currentValue;
                    refreshReadout((byte) 5, this.currentValue);
                    this.currentValue = (short) ((frame[23] & 0xff) * 256);
                    this.currentValue += (frame[24] & 0xff);
                    this.injection2Time = this.currentValue;
                    refreshReadout((byte) 0x34, this.currentValue);
                    this.currentValue = (short) ((frame[11] & 0xff) * 256);
                    this.currentValue += (frame[12] & 0xff);
                    this.engineTemp = this.currentValue;
                    refreshReadout((byte) 6, this.currentValue);
                    this.currentValue = (short) ((frame[13] & 0xff) * 256);
                    this.currentValue += (frame[14] & 0xff);
                    this.airTemp = this.currentValue;
                    // Page words in bytes 25..34 are parsed only once writeBlock has reached 50, so
                    // they are skipped while writeBlock is still counting.
                    if (this.writeBlock == 50) {
                        switch (this.txMode) {
                            case 0:
                                this.currentValue = (short) ((frame[25] & 0xff) * 256);
                                this.currentValue += (frame[26] & 0xff);
                                this.afrTrim = this.currentValue;
                                this.currentValue = (short) ((frame[27] & 0xff) * 256);
                                this.currentValue += (frame[28] & 0xff);
                                this.pumpVoltage = this.currentValue;
                                this.currentValue = ((short) (256 * (frame[29] & 0xff))) + (frame[30] & 0xff);
                                this.run13Voltage = this.currentValue;
                                this.currentValue = ((short) (256 * (frame[31] & 0xff))) + (frame[32] & 0xff);
                                this.run14Voltage = this.currentValue;
                                this.currentValue = ((short) (256 * (frame[33] & 0xff))) + (frame[34] & 0xff);
                                this.run11Voltage = this.currentValue;
                                break;
                            case 1:
                                this.currentValue = (short) ((frame[25] & 0xff) * 256);
                                this.currentValue += (frame[26] & 0xff);
                                this.run12Voltage = this.currentValue;
                                this.currentValue = (short) ((frame[27] & 0xff) * 256);
                                this.currentValue += (frame[28] & 0xff);
                                this.run15Voltage = this.currentValue;
                                break;
                            case 2:
                                this.currentValue = (short) ((frame[27] & 0xff) * 256);
                                this.currentValue += (frame[28] & 0xff);
                                break;
                            case 3:
                                // Info texts, dtcMask and the DTC list update only while readRequest
                                // and writeRequest are both 0. In txMode 5, transferBusy and run16Voltage
                                // are stored either way.
                                if (this.readRequest == 0 && this.writeRequest == 0) {
                                    this.currentValue = (short) ((frame[25] & 0xff) * 256);
                                    this.currentValue += (frame[26] & 0xff);
                                    this.info3Value = "" + this.currentValue;
                                    ecuWriteCount.setText(getString(R.string.info_3) + info3Value);
                                }
                                break;
                            case 4:
                                this.currentValue = (short) ((frame[33] & 0xff) * 256);
                                this.currentValue += (frame[34] & 0xff);
                                // The string parts are kept so that txMode 5 can join them with
                                // commas into one line.
                                this.infoPart1 = "0" + this.currentValue;
                                this.eepSaveCount = this.currentValue;
                                break;
                            case 5:
                                this.currentValue = (short) ((frame[25] & 0xff) * 256);
                                this.currentValue += (frame[26] & 0xff);
                                this.infoPart2 = "0" + this.currentValue;
                                this.currentValue = (short) ((frame[27] & 0xff) * 256);
                                this.currentValue += (frame[28] & 0xff);
                                this.infoPart3 = "" + this.currentValue;
                                if (this.readRequest == 0 && this.writeRequest == 0) {
                                    ecuVersion.setText(getString(R.string.info_2) + infoPart1 + "," + infoPart2 + "," + infoPart3);
                                    this.currentValue = (short) ((frame[33] & 0xff) * 256);
                                    this.currentValue += (frame[34] & 0xff);
                                    this.dtcMask = this.currentValue;
                                    showDtcList();
                                }
                                this.currentValue = ((short) (256 * (frame[29] & 0xff))) + (frame[30] & 0xff);
                                this.transferBusy = this.currentValue;
                                this.currentValue = ((short) (256 * (frame[31] & 0xff))) + (frame[32] & 0xff);
                                this.run16Voltage = this.currentValue;
                                break;
                            case 8:
                                // Idle offset is sent biased by 100
                                this.currentValue = (short) ((frame[27] & 0xff) * 256);
                                this.currentValue += (frame[28] & 0xff);
                                // The offset is biased by 100: raw 103 shows "+3", raw 100 shows
                                // "0", raw 97 shows "-3".
                                if (this.currentValue > 100) {
                                    this.currentValue -= 100;
                                    idleMenuPage.setText(getString(R.string.idel_str) + " / " + getString(R.string.idel_str_auto) + "+" + this.currentValue);
                                } else if (this.currentValue >= 100) {
                                    idleMenuPage.setText(getString(R.string.idel_str) + " / " + getString(R.string.idel_str_auto) + "0");
                                } else {
                                    this.currentValue = 100 - this.currentValue;
                                    idleMenuPage.setText(getString(R.string.idel_str) + " / " + getString(R.string.idel_str_auto) + "-" + this.currentValue);
                                }
                                break;
                        }
                    }
                    // This shows 50 once the floor sequence has completed.
                    readBlockText.setText(Integer.toString(this.readBlock));
                    if (this.readBlock <= 22) {
                        // Copy this floor's row of table data from the payload at offset 35
                        short offset = 0;
                        while (true) {
                            byte size = this.blockSize;
                            if (offset < size) {
                                // A row is 90 bytes taken from payload offsets 35..124, which ends
                                // exactly where the checksum begins. If blockSize or responseWords
                                // change, 35 + blockSize must stay at or below rxCount - 2. Rows
                                // 0..22 fill 23*90 = 2070 bytes of ecuData.
                                ecuData[(this.readBlock * size) + offset] = rxBuffer[offset + 35];
                                offset = (short) (offset + 1);
                            } else {
                                // The tables are rebuilt only after the last row, 22, has been
                                // stored.
                                if (this.readBlock == 22) {
                                    populateValueTables();
                                    break;
                                }
                                break;
                            }
                        }
                    }
                    // The row for the current floor has already been copied above, so advancing
                    // here points at the next row. Past 22 the floor parks at 50, and further 'v'
                    // frames keep it at 50.
                    if (this.txCommand == 'v') {
                        byte floor = (byte) (this.readBlock + 1);
                        this.readBlock = floor;
                        this.readFailCount = (byte) 0;
                        if (floor > 22) {
                            this.readBlock = (byte) 50;
                        }
                    }
                    // This block runs before the 'u' block below, so a readRequest of 2 set there only
                    // takes effect on the next valid frame. It then moves to floor 7 and flag 3.
                    // The rows copied at floors 7 and 8 on the following 'v' frames reach floor 9,
                    // which rebuilds the tables and parks the floor at 50.
                    byte mode = this.readRequest;
                    if (mode == 1) {
                        if (this.readBlock == 50) {
                            this.readBlock = (byte) 0;
                            this.readRequest = (byte) 0;
                        }
                    } else if (mode == 2) {
                        this.readBlock = (byte) 7;
                        this.readRequest = (byte) 3;
                    } else if (mode == 3) {
                        byte floor = this.readBlock;
                        if (floor == 9) {
                            populateValueTables();
                            this.readBlock = (byte) 50;
                            this.readRequest = (byte) 0;
                        }
                    }
                    // Each answered 'u' request advances writeBlock. Past 22 it is parked at 50, and
                    // readRequest 2 starts the floor 7..8 reread.
                    if (this.txCommand == 'u') {
                        byte sand = (byte) (this.writeBlock + 1);
                        this.writeBlock = sand;
                        this.writeFailCount = (byte) 0;
                        if (sand > 22) {
                            this.writeBlock = (byte) 50;
                            this.readRequest = (byte) 2;
                        }
                    }
                    // Choose the next request step for the active screen
                    byte nextStep = (byte) (this.txMode + 1);
                    this.txMode = nextStep;
                    switch (this.currentPage) {
                        case 0:
                            if (nextStep > 5) {
                                this.txMode = (byte) 0;
                                break;
                            } else if (nextStep == 1) {
                                this.txMode = (byte) 4;
                                break;
                            }
                            break;
                        case 1:
                            if (nextStep > 5) {
                                this.txMode = (byte) 0;
                                break;
                            } else if (nextStep == 2) {
                                this.txMode = (byte) 4;
                                break;
                            }
                            break;
                        case 2:
                            if (nextStep > 5) {
                                this.txMode = (byte) 0;
                                break;
                            } else if (nextStep == 1) {
                                this.txMode = (byte) 4;
                                break;
                            }
                            break;
                        case 3:
                            if (nextStep > 5) {
                                this.txMode = (byte) 0;
                                break;
                            } else if (nextStep == 1) {
                                this.txMode = (byte) 4;
                                break;
                            }
                            break;
                        case 4:
                            if (nextStep > 5) {
                                this.txMode = (byte) 0;
                                break;
                            } else if (nextStep == 1) {
                                this.txMode = (byte) 4;
                                break;
                            }
                            break;
                        case 5:
                            if (nextStep > 5) {
                                this.txMode = (byte) 0;
                                break;
                            } else if (nextStep == 1) {
                                this.txMode = (byte) 4;
                                break;
                            }
                            break;
                        case 6:
                            if (nextStep == 1) {
                                this.txMode = (byte) 5;
                                break;
                            } else if (nextStep == 6) {
                                this.txMode = (byte) 8;
                                break;
                            } else if (nextStep >= 9) {
                                this.txMode = (byte) 0;
                                break;
                            }
                            break;
                        case 7:
                            if (nextStep > 5) {
                                this.txMode = (byte) 0;
                                break;
                            } else if (nextStep == 1) {
                                this.txMode = (byte) 4;
                                break;
                            }
                            break;
                        case 8:
                            if (nextStep > 5) {
                                this.txMode = (byte) 0;
                                break;
                            } else if (nextStep == 1) {
                                this.txMode = (byte) 4;
                                break;
                            }
                            break;
                        case 9:
                            if (nextStep > 5) {
                                this.txMode = (byte) 0;
                                break;
                            } else if (nextStep == 1) {
                                this.txMode = (byte) 4;
                                break;
                            }
                            break;
                        case 13:
                            if (nextStep > 5) {
                                this.txMode = (byte) 2;
                                break;
                            }
                            break;
                        case 15:
                            if (nextStep > 5) {
                                this.txMode = (byte) 0;
                                break;
                            } else if (nextStep == 1) {
                                this.txMode = (byte) 4;
                                break;
                            }
                            break;
                        default:
                            if (nextStep > 5) {
                                this.txMode = (byte) 0;
                                break;
                            }
                            break;
                    }
                    blockCountText.setText("eep_sand:" + this.writeBlock + "\neep_floor" + this.readBlock);
                    return;
                }
                return;
            }
        }
    }

    /**
     * Clears the running maximum in maxRpm along with maxSpeedKmh.
     */
    private void resetMaxima() {
        this.maxRpm = 0;
        this.maxSpeedKmh = 0;
    }

    /**
     * Connects to deviceAddresses[selectedDeviceIndex] over an insecure RFCOMM socket, then restores the
     * view for the current screen.
     */
    private void connectDevice() {
        this.stopRequested = 0;
        BluetoothDevice remoteDevice = bluetoothAdapter.getRemoteDevice(deviceAddresses[selectedDeviceIndex]);
        try {
            this.btSocket = remoteDevice.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            this.btSocket.connect();
            this.connectPending = 0;
            this.linkLost = 0;
        } catch (IOException e) {
            this.linkLost = 1;
            // Failures 1-3 raise reconnectState to 3. The fourth consecutive failure clears
            // connectPending. reconnectState is cleared again in processPacket when a correctly sized
            // frame arrives.
            if (this.reconnectState < 3) {
                this.reconnectState = (byte) (this.reconnectState + 1);
            } else {
                this.connectPending = 0;
            }
            e.printStackTrace();
        }
        // The screen's view is restored whether or not the connect succeeded. Screens other than 0
        // mark screenState, and a screen id with no case leaves the content view unchanged.
        switch (this.currentPage) {
            case 0:
                setContentView(this.initialView);
                return;
            case 1:
                this.screenState = 1;
                setContentView(this.runDataView);
                return;
            case 2:
                this.screenState = 1;
                this.shownMap = 1;
                setContentView(this.fuelView);
                return;
            case 3:
                this.screenState = 1;
                this.shownMap = 3;
                setContentView(this.fuelTempView);
                return;
            case 4:
                this.screenState = 1;
                this.shownMap = 4;
                setContentView(this.fuelVoltView);
                return;
            case 5:
                this.screenState = 1;
                this.shownMap = 2;
                setContentView(this.ignView);
                return;
            case 6:
                this.screenState = 1;
                setContentView(this.idleView);
                return;
            case 7:
                this.screenState = 1;
                setContentView(this.accView);
                return;
            case 8:
                this.screenState = 1;
                setContentView(this.limitView);
                return;
            case 9:
                this.screenState = 1;
                setContentView(this.afrView);
                return;
            case 15:
                this.screenState = 1;
                this.shownMap = 5;
                setContentView(this.fuel2View);
                return;
            default:
                return;
        }
    }

    @SuppressLint("SetTextI18n")
    private void applyScreenLayout() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        displayWidth = metrics.widthPixels;
        displayHeight = metrics.heightPixels;
        // Divides the width into mapColumns + 2 slots. With 1080 px and 6 columns, each cell is
        // 135 px wide and headers are 141 px wide (1.05 times).
        cellWidth = displayWidth / (mapColumns + 2);

        // Three height bands set cellHeight and the icon size in pixels. For example, 2340 px
        // falls in the last band: 2340 / 18 = 130 px per cell and 24 px icons.
        if (displayHeight <= 800) {
            cellHeight = displayHeight / 20;
            fuel2PointButton.getLayoutParams().height = 12;
            fuel2PointButton.getLayoutParams().width = 12;
            fuelPointButton.getLayoutParams().height = 12;
            fuelPointButton.getLayoutParams().width = 12;
            ignPointButton.getLayoutParams().height = 12;
            ignPointButton.getLayoutParams().width = 12;
            fuelTempPointButton.getLayoutParams().height = 12;
            fuelTempPointButton.getLayoutParams().width = 12;
            fuelVoltPointButton.getLayoutParams().height = 12;
            fuelVoltPointButton.getLayoutParams().width = 12;
            textSizeMode = 1;
        } else if (displayHeight <= 1500) {
            cellHeight = displayHeight / 19;
            fuel2PointButton.getLayoutParams().height = 20;
            fuel2PointButton.getLayoutParams().width = 20;
            fuelPointButton.getLayoutParams().height = 20;
            fuelPointButton.getLayoutParams().width = 20;
            ignPointButton.getLayoutParams().height = 20;
            ignPointButton.getLayoutParams().width = 20;
            fuelTempPointButton.getLayoutParams().height = 20;
            fuelTempPointButton.getLayoutParams().width = 20;
            fuelVoltPointButton.getLayoutParams().height = 20;
            fuelVoltPointButton.getLayoutParams().width = 20;
            textSizeMode = 2;
        } else {
            cellHeight = displayHeight / 18;
            fuel2PointButton.getLayoutParams().height = 24;
            fuel2PointButton.getLayoutParams().width = 24;
            fuelPointButton.getLayoutParams().height = 24;
            fuelPointButton.getLayoutParams().width = 24;
            ignPointButton.getLayoutParams().height = 24;
            ignPointButton.getLayoutParams().width = 24;
            fuelTempPointButton.getLayoutParams().height = 24;
            fuelTempPointButton.getLayoutParams().width = 24;
            fuelVoltPointButton.getLayoutParams().height = 24;
            fuelVoltPointButton.getLayoutParams().width = 24;
            textSizeMode = 3;
        }

        // The tables must be built before the lines below index their header and label arrays.
        buildFuelTable();
        buildFuel2Table();
        buildIgnTable();
        buildFuelTempTable();
        buildFuelVoltTable();
        buildRunDataGrid();

        map1ColumnHeaders[0].setTextColor(Color.WHITE);
        map1ColumnHeaders[0].setBackgroundColor(Color.RED);
        map5ColumnHeaders[0].setTextColor(Color.WHITE);
        map5ColumnHeaders[0].setBackgroundColor(Color.RED);
        map2ColumnHeaders[0].setTextColor(Color.WHITE);
        map2ColumnHeaders[0].setBackgroundColor(Color.RED);

        map3ColumnHeaders[0].setTextColor(Color.WHITE);
        map3ColumnHeaders[0].setBackgroundColor(Color.RED);
        map4ColumnHeaders[0].setTextColor(Color.WHITE);
        map4ColumnHeaders[0].setBackgroundColor(Color.RED);

        mapInitStep = 0;

        {
            // Header index 0 is the corner cell and keeps its own width. Only columns 1 to
            // mapColumns are resized, so the header arrays need mapColumns + 1 entries.
            for (int i = 0; i <= mapColumns; i++) {
                if (i > 0) {
                    map1ColumnHeaders[i].getLayoutParams().width = (int) (cellWidth * 1.05);
                }
                switch (textSizeMode) {
                    case 1:
                        map1ColumnHeaders[i].getLayoutParams().height = cellHeight;
                        break;
                    case 2:
                        map1ColumnHeaders[i].getLayoutParams().height = (int) (0.85 * cellHeight);
                        break;
                    case 3:
                        map1ColumnHeaders[i].getLayoutParams().height = (int) (0.85 * cellHeight);
                        break;
                }
            }
            // Row labels start at index 1, so these arrays need mapRows + 1 entries.
            for (int i = 1; i <= mapRows; i++) {
                switch (textSizeMode) {
                    case 1:
                        map1RowHeaders[i].getLayoutParams().height = (int) (1.05 * cellHeight);
                        break;
                    case 2:
                        map1RowHeaders[i].getLayoutParams().height = (int) (1.1 * cellHeight);
                        break;
                    case 3:
                        map1RowHeaders[i].getLayoutParams().height = (int) (1.1 * cellHeight);
                        break;
                }
            }

            mapInitStep = 0;

            for (int i = 0; i <= mapColumns; i++) {
                if (i > 0) {
                    map5ColumnHeaders[i].getLayoutParams().width = (int) (cellWidth * 1.05);
                }
                switch (textSizeMode) {
                    case 1:
                        map5ColumnHeaders[i].getLayoutParams().height = cellHeight;
                        break;
                    case 2:
                        map5ColumnHeaders[i].getLayoutParams().height = (int) (0.85 * cellHeight);
                        break;
                    case 3:
                        map5ColumnHeaders[i].getLayoutParams().height = (int) (0.85 * cellHeight);
                        break;
                }
            }
            for (int i = 1; i <= mapRows; i++) {
                switch (textSizeMode) {
                    case 1:
                        map5RowHeaders[i].getLayoutParams().height = (int) (1.05 * cellHeight);
                        break;
                    case 2:
                        map5RowHeaders[i].getLayoutParams().height = (int) (1.1 * cellHeight);
                        break;
                    case 3:
                        map5RowHeaders[i].getLayoutParams().height = (int) (1.1 * cellHeight);
                        break;
                }
            }

            tableInitStep = 0;

            for (int i = 0; i <= mapColumns; i++) {
                if (i > 0) {
                    map2ColumnHeaders[i].getLayoutParams().width = (int) (cellWidth * 1.05);
                }
                switch (textSizeMode) {
                    case 1:
                        map2ColumnHeaders[i].getLayoutParams().height = cellHeight;
                        break;
                    case 2:
                        map2ColumnHeaders[i].getLayoutParams().height = (int) (0.85 * cellHeight);
                        break;
                    case 3:
                        map2ColumnHeaders[i].getLayoutParams().height = (int) (0.85 * cellHeight);
                        break;
                }
            }
            for (int i = 1; i <= mapRows; i++) {
                switch (textSizeMode) {
                    case 1:
                        map2RowHeaders[i].getLayoutParams().height = (int) (1.05 * cellHeight);
                        break;
                    case 2:
                        map2RowHeaders[i].getLayoutParams().height = (int) (1.1 * cellHeight);
                        break;
                    case 3:
                        map2RowHeaders[i].getLayoutParams().height = (int) (1.1 * cellHeight);
                        break;
                }
            }
        }
        int i;
        // textSizeMode was just set to 1, 2 or 3 above, so the default size of 17 is never chosen
        // here.
        switch (textSizeMode) {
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
        fuelMenuPage.setTextSize(i);
        fuelTempMenuPage.setTextSize(i);
        fuelVoltMenuPage.setTextSize(i);
        ignMenuPage.setTextSize(i);
        fuelInj.setTextSize(i);
        fuelAfr.setTextSize(i);
        fuelTps.setTextSize(i);
        fuelVoltInj.setTextSize(i);
        fuelVoltAfr.setTextSize(i);
        fuelVoltTps.setTextSize(i);
        fuelTempInj.setTextSize(i);
        fuelTempAfr.setTextSize(i);
        fuelTempTps.setTextSize(i);
        fuel2MenuPage.setTextSize(i);
        fuel2Inj.setTextSize(i);
        fuel2Afr.setTextSize(i);
        fuel2Tps.setTextSize(i);
    }

    /**
     * State machine driven by repeated calls. The dialog buttons only set a state, and a later call
     * acts on it. locationState and storageState use 1 = user agreed, 2 = requested or granted, 5
     * = user declined. storageState 3 means setupStorageDirectory has run.
     */
    private void requestStartupPermissions() {
        // Storage permission is requested only after location has reached state 2, so the two
        // system permission prompts are never raised in the same call.
        if (locationState == 2 && storageState == 1) {
            storageState = 2;
            requestPermissions(storagePermissions, permissionRequestCode);
        }
        // Reaching state 3 keeps setupStorageDirectory from running again.
        if (storageState == 2 && (ContextCompat.checkSelfPermission(this
                , Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            storageState = 3;
            setupStorageDirectory();
        }

        if (locationState == 1) {
            locationState = 2;
            String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.BLUETOOTH_PRIVILEGED, Manifest.permission.INTERNET};
            requestPermissions(permissions, 1001);
        }

        // locationAsked and storageAsked make each explanation dialog appear at most once.
        if (locationAsked == 0) {
            locationAsked = 1;
            int locationPermission = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION);
            if (locationPermission == PackageManager.PERMISSION_GRANTED) {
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
                        // dismissing the dialog refuses, as "No" does, so storage is still asked for
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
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
            if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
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
        // When listChanged is 1, the existing names are rebound without querying the adapter
        // again, and the flag is reset.
        if (listChanged == 1) {
            listChanged = 0;
            deviceListAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, deviceList);
            btList.setAdapter(deviceListAdapter);
        } else {
            deviceCount = 0;
            deviceList.clear();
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
                        updateStatusText((byte) 5);
                        // deviceCount + 1 is evaluated as an int before string concatenation, so
                        // the labels are numbered from 1 while deviceAddresses is indexed from 0.
                        deviceList.add(deviceCount + 1 + ": " + deviceName);
                        // deviceAddresses has 100 slots, so at most 100 bonded devices fit.
                        deviceAddresses[deviceCount] = deviceAddress;
                        deviceCount++;
                    }
                }
                deviceListAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, deviceList);
                btList.setAdapter(deviceListAdapter);
            } catch (Exception e) {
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
            dtcList.setAdapter(dtcListAdapter);
        }
        shownDtcMask = dtcMask;
    }

    @SuppressLint("SetTextI18n")
    private void parseHexText() {
        StringBuilder sb = new StringBuilder();
        String hexData = openedFileText.getText().toString();
        boolean isEncoded = false;
        int i;
        int textLength = hexData.length();
        int charPos = 1;
        // Text of 12292 or 12294 chars is the encoded form: the 4 or 6 trailing chars are dropped
        // and the rest is XOR-decoded before parsing. Any other length is parsed as plain hex.
        if (textLength == 12292) {
            textLength -= 4;
            isEncoded = true;
        }
        if (textLength == 12294) {
            textLength -= 6;
            isEncoded = true;
        }
        int byteCount;
        // Each byte takes 3 chars (two hex digits and a separator). For 12288 chars, byteCount = 4096.
        byteCount = (textLength / 3);
        if (isEncoded) {
            // Encoded text: each character is XORed with 10
            char[] encodedChars = hexData.toCharArray();
            // Characters 0 to byteCount*3-2 are XORed with 10. The decoded text gets a leading space so
            // that both paths start the first byte at offset 1.
            for (i = 1; i < byteCount * 3; i++) {
                encodedChars[i - 1] ^= 10;
                sb.append(encodedChars[i - 1]);
            }
            hexData = " " + sb;
            hexOutputText.setText(hexData);
        }
        // Each byte is two hex digits followed by a separator
        for (i = 1; i <= byteCount; i++) {
            // charPos starts at 1, so the char at offset 0 is skipped. For " 0A*1F", the first byte
            // reads "0A" from chars 1 and 2 and the next reads "1F" from chars 4 and 5. Short text
            // throws StringIndexOutOfBoundsException, and non-hex digits throw
            // NumberFormatException.
            ecuData[i - 1] = (byte) Integer.parseInt(hexData.substring(charPos, charPos + 2), 16);
            charPos += 3;
        }
        Toast.makeText(this, getString(R.string.open_ok), Toast.LENGTH_SHORT).show();
        populateValueTables();
    }

    private void formatHexDump() {
        StringBuilder sb = new StringBuilder();
        String hexDigits = "0123456789ABCDEF";
        // Dumps the first 4096 of the 4500 buffer bytes. Each byte becomes two hex digits, each
        // XORed with 10, joined by "*". That gives 4096*2 + 4095 = 12287 chars before the trailing
        // "----  ".
        for (int b = 0; b < 4096; b++) {
            int value = (ecuData[b] & 0xFF);
            // Splits the byte into its nibbles. For 0xB7 (183), the high nibble is 11 and the low
            // nibble 7, giving 'B' and '7' before the XOR.
            char highDigit = hexDigits.charAt(value / 16);
            char lowDigit = hexDigits.charAt(value % 16);

            highDigit ^= 10;
            lowDigit ^= 10;
            if (b > 0) sb.append("*");
            sb.append(highDigit);
            sb.append(lowDigit);
        }
        sb.append("----  ");
        hexOutputText.setText(sb.toString());
    }

    private void alignFuelCellLabels() {
        int[] location = new int[2];
        // Covers mapColumns * mapRows cells (6 * 10 = 60 by default). All four cell arrays
        // must hold at least that many entries.
        for (int i = 0; i < mapColumns * mapRows; i++) {
            map1Labels[i].getLayoutParams().width = (int) (cellWidth * 0.7);
            map1Labels[i].getLayoutParams().height = cellHeight;
            map1Labels[i].setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

            // Labels are placed over their cells after layout, because getLocationOnScreen reports
            // 0 before then. X is the cell's raw screen x. Y is the cell's offset from the top of
            // its table.
            map1Cells[i].getLocationOnScreen(location);
            map1Labels[i].setX(location[0]);
            int cellY = location[1];
            fuelTable.getLocationOnScreen(location);
            map1Labels[i].setY(cellY - location[1]);
        }
        for (int i = 0; i < mapColumns * mapRows; i++) {
            map5Labels[i].getLayoutParams().width = (int) (cellWidth * 0.7);
            map5Labels[i].getLayoutParams().height = cellHeight;
            map5Labels[i].setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            map5Cells[i].getLocationOnScreen(location);
            map5Labels[i].setX(location[0]);
            int cellY = location[1];
            fuel2Table.getLocationOnScreen(location);
            map5Labels[i].setY(cellY - location[1]);
        }
    }

    // 标志为0时记录当前格子的采样值并刷新显示，否则清空所有格子
    private void updateCellLabels() {

        // The sample goes into the slot named by row 5 before that slot advances. The first sample
        // after a reset therefore lands in row 0. Row 5 must already be 0..4 on entry, since it is
        // used as a row index into the sample rows.
        if (fillButtonHeld == 0)
        {
            // 在当前写入位置记录新的采样值
            mapValues[mapValues[5][selectedCellIndex]][selectedCellIndex] = measuredAfr;

            // 样本数最多为5
            if (mapValues[6][selectedCellIndex] < 5) {
                // The count rises before the division below, so the divisor is always 1..5 and
                // never zero on this path. Once it reaches 5 it stays there, and new samples
                // overwrite the oldest slot.
                mapValues[6][selectedCellIndex]++;
            }

            // 求和
            mapValues[7][selectedCellIndex] = mapValues[0][selectedCellIndex] + mapValues[1][selectedCellIndex] + mapValues[2][selectedCellIndex] + mapValues[3][selectedCellIndex] + mapValues[4][selectedCellIndex];

            // 按样本数取平均值
            mapValues[7][selectedCellIndex] /= mapValues[6][selectedCellIndex];

            // 移动写入位置
            mapValues[5][selectedCellIndex]++;
            // Wraps the write slot back to 0 after 4, making rows 0-4 a five-entry ring. Without
            // this, the next call would write into row 5 and corrupt the slot index itself.
            if (mapValues[5][selectedCellIndex] >= 5) {
                mapValues[5][selectedCellIndex] = 0;
            }
            // 遍历所有格子并更新显示
            for (int col = 0; col < mapColumns * mapRows; col++) {
                // Only averages above 50 are shown. At 50 or below, the cell and its overlay are
                // blanked rather than showing a small value. The threshold also keeps the value
                // positive, so the % below never yields a negative digit.
                if (mapValues[7][col] > 50) {
                    // The value is shown as tenths with one decimal place. For example, 123
                    // becomes "12" + "." + "3" = "12.3", and 57 becomes "5.7".
                    map1Labels[col].setText(mapValues[7][col] / 10 + "." + mapValues[7][col] % 10);
                    // The mirror label is kept identical to the main cell label.
                    map5Labels[col].setText(mapValues[7][col] / 10 + "." + mapValues[7][col] % 10);
                    // The overlay marker appears only for cells that show a value and is cleared
                    // in the else branch. Marker and value therefore always appear and disappear
                    // together.
                    map2Labels[col].setText("ign");
                } else {
                    // All three labels are cleared together, so no cell keeps stale text from an
                    // earlier, higher average.
                    map1Labels[col].setText("");
                    map5Labels[col].setText("");
                    map2Labels[col].setText("");
                }
            }
        }
        else
        {
            // 清空所有格子的数据和显示
            for (int col = 0; col < mapColumns * mapRows; col++) {
                // The write slot (row 5) and sample count (row 6) are zeroed along with the
                // samples. The next recorded sample then starts at slot 0 with a count of 1, and
                // no old samples count toward the average.
                mapValues[0][col] = 0;
                mapValues[1][col] = 0;
                mapValues[2][col] = 0;
                mapValues[3][col] = 0;
                mapValues[4][col] = 0;
                mapValues[5][col] = 0;
                mapValues[6][col] = 0;
                mapValues[7][col] = 0;
                // Labels are blanked here directly, because the display loop in the other branch
                // does not run on a reset.
                map1Labels[col].setText("");
                map5Labels[col].setText("");
                map2Labels[col].setText("");
            }
            // Runs only after every cell and label has been cleared.
            resetMaxima();
        }


    }

    // 调整数字格子的位置和大小
    private void alignIgnCellLabels() {
        // A single buffer, reused for both screen-position lookups in each pass.
        int[] location = new int[2];
        for (int col = 0; col < mapColumns* mapRows; col++) {
            // 获取格子的布局参数
            ViewGroup.LayoutParams params = map2Labels[col].getLayoutParams();
            // The int cast truncates. For example, a cellWidth of 101 gives a label width of 70.
            params.width = (int) (cellWidth * 0.7); // 70%的宽度
            // The label takes the full cell height so that BOTTOM gravity puts the text at the
            // cell's lower edge.
            params.height = cellHeight; // 保持字体高度与单元格高度一致
            // 设置文本对齐方式为底部居中
            map2Labels[col].setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            // 获取对应单元格的位置
            map2Cells[col].getLocationOnScreen(location); // 获取相对于屏幕的位置
            // The anchor's coordinates must be copied out here, because the next
            // getLocationOnScreen call overwrites the same buffer.
            int adjustedX = location[0];
            int adjustedY = location[1];
            // getLocationOnScreen gives meaningful values only after layout has run. Calling this
            // method before the views are laid out positions every label from zeros.
            ignTable.getLocationOnScreen(location); // 获取相对于屏幕的位置
            // 设置数字格子的位置
            map2Labels[col].setX(adjustedX);
            // Subtracting the table's screen Y turns the anchor's screen Y into an offset from the
            // top of ignTable.
            map2Labels[col].setY(adjustedY-location[1]);
        }
    }

    /**
     * This only silences a lint warning. It has no effect at runtime.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private  void bindViews() {

        // Every page view used below must be inflated before this method runs, or the first lookup
        // on a null view throws NullPointerException.
        mainImage = initialView.findViewById(R.id.main_image);
        mainImage.setOnClickListener(gpsClickListener);

        runImage = runDataView.findViewById(R.id.run_image);
        runImage.setOnClickListener(gpsClickListener);// 为ImageView设置点击监听器

        ImageView gpsImage = runDataView.findViewById(R.id.btgps);
        gpsImage.setOnClickListener(gpsClickListener);// 为ImageView设置点击监听器


        // 获取ImageButton并为其设置点击监听器
        mainNavButton = initialView.findViewById(R.id.bt0001);
        // findViewById on a page view searches only that view's subtree. The same id therefore
        // returns a different button on each page.
        idleNavButton = idleView.findViewById(R.id.bt0001);
        startNavButton = startView.findViewById(R.id.bt0001);
        limitNavButton = limitView.findViewById(R.id.bt0001);
        accNavButton = accView.findViewById(R.id.bt0001);
        ignNavButton = ignView.findViewById(R.id.bt0001);
        fuelTempNavButton = fuelTempView.findViewById(R.id.bt0001);
        runNavButton = runDataView.findViewById(R.id.bt0001);
        fuelNavButton =  fuelView.findViewById(R.id.bt0001);
        fuelVoltNavButton = fuelVoltView.findViewById(R.id.bt0001);
        fuel2NavButton = fuel2View.findViewById(R.id.bt0001);
        afrNavButton = afrView.findViewById(R.id.bt0001);

        // 为按钮设置长点击监听器
        mainNavButton.setOnLongClickListener(disconnectLongListener);
        // All navigation buttons share one long-click listener. It has to tell the pages apart by
        // the View it is given.
        idleNavButton.setOnLongClickListener(disconnectLongListener);
        startNavButton.setOnLongClickListener(disconnectLongListener);
        limitNavButton.setOnLongClickListener(disconnectLongListener);
        accNavButton.setOnLongClickListener(disconnectLongListener);
        ignNavButton.setOnLongClickListener(disconnectLongListener);
        fuelTempNavButton.setOnLongClickListener(disconnectLongListener);
        runNavButton.setOnLongClickListener(disconnectLongListener);
        fuelNavButton.setOnLongClickListener(disconnectLongListener);
        fuelVoltNavButton.setOnLongClickListener(disconnectLongListener);
        fuel2NavButton.setOnLongClickListener(disconnectLongListener);
        afrNavButton.setOnLongClickListener(disconnectLongListener);


        // 为按钮设置点击监听器
        mainNavButton.setOnClickListener(backClickListener);
        // All navigation buttons also share one click listener.
        idleNavButton.setOnClickListener(backClickListener);
        startNavButton.setOnClickListener(backClickListener);
        limitNavButton.setOnClickListener(backClickListener);
        accNavButton.setOnClickListener(backClickListener);
        ignNavButton.setOnClickListener(backClickListener);
        fuelTempNavButton.setOnClickListener(backClickListener);
        runNavButton.setOnClickListener(backClickListener);
        fuelNavButton.setOnClickListener(backClickListener);
        fuelVoltNavButton.setOnClickListener(backClickListener);
        fuel2NavButton.setOnClickListener(backClickListener);
        afrNavButton.setOnClickListener(backClickListener);


        // 在这里为不同的视图绑定数据或设置其他属性
        mainRpmLabel = initialView.findViewById(R.id.menu_rpm_lab);
        // Each page has its own label found under the shared id menu_rpm_lab.
        idleRpmLabel = idleView.findViewById(R.id.menu_rpm_lab);
        startRpmLabel = startView.findViewById(R.id.menu_rpm_lab);
        limitRpmLabel = limitView.findViewById(R.id.menu_rpm_lab);
        accRpmLabel = accView.findViewById(R.id.menu_rpm_lab);
        ignRpmLabel = ignView.findViewById(R.id.menu_rpm_lab);
        fuelTempRpmLabel = fuelTempView.findViewById(R.id.menu_rpm_lab);
        runRpmLabel = runDataView.findViewById(R.id.menu_rpm_lab);
        fuelRpmLabel = fuelView.findViewById(R.id.menu_rpm_lab);
        fuelVoltRpmLabel = fuelVoltView.findViewById(R.id.menu_rpm_lab);
        fuel2RpmLabel = fuel2View.findViewById(R.id.menu_rpm_lab);
        afrRpmLabel = afrView.findViewById(R.id.menu_rpm_lab);


        // All RPM labels share one long-click listener and one click listener, so handlers must
        // work from the View they receive.
        mainRpmLabel.setOnLongClickListener(rpmLabelDisconnectListener);
        idleRpmLabel.setOnLongClickListener(rpmLabelDisconnectListener);
        startRpmLabel.setOnLongClickListener(rpmLabelDisconnectListener);
        limitRpmLabel.setOnLongClickListener(rpmLabelDisconnectListener);
        accRpmLabel.setOnLongClickListener(rpmLabelDisconnectListener);
        ignRpmLabel.setOnLongClickListener(rpmLabelDisconnectListener);
        fuelTempRpmLabel.setOnLongClickListener(rpmLabelDisconnectListener);
        runRpmLabel.setOnLongClickListener(rpmLabelDisconnectListener);
        fuelRpmLabel.setOnLongClickListener(rpmLabelDisconnectListener);
        fuelVoltRpmLabel.setOnLongClickListener(rpmLabelDisconnectListener);
        fuel2RpmLabel.setOnLongClickListener(rpmLabelDisconnectListener);
        afrRpmLabel.setOnLongClickListener(rpmLabelDisconnectListener);


        mainRpmLabel.setOnClickListener(rpmLabelBackListener);
        idleRpmLabel.setOnClickListener(rpmLabelBackListener);
        startRpmLabel.setOnClickListener(rpmLabelBackListener);
        limitRpmLabel.setOnClickListener(rpmLabelBackListener);
        accRpmLabel.setOnClickListener(rpmLabelBackListener);
        ignRpmLabel.setOnClickListener(rpmLabelBackListener);
        fuelTempRpmLabel.setOnClickListener(rpmLabelBackListener);
        runRpmLabel.setOnClickListener(rpmLabelBackListener);
        fuelRpmLabel.setOnClickListener(rpmLabelBackListener);
        fuelVoltRpmLabel.setOnClickListener(rpmLabelBackListener);
        fuel2RpmLabel.setOnClickListener(rpmLabelBackListener);
        afrRpmLabel.setOnClickListener(rpmLabelBackListener);


        // These lookups search infoView only.
        infoStatus = infoView.findViewById(R.id.info_statu);
        infoPoint = infoView.findViewById(R.id.point_in);

        runButton = runDataView.findViewById(R.id.run_button);

        // fileClickListener is also used by the file buttons further down. It must distinguish
        // the run button by the View it receives.
        runButton.setOnClickListener(fileClickListener);

        // The run data table.
        runTable = runDataView.findViewById(R.id.tab_01_run); // 表格数据
        runStatus = runDataView.findViewById(R.id.run_statu);
        runPoint3 = runDataView.findViewById(R.id.point3_run);

        // ignTable is also the reference view for positioning the overlay labels in
        // alignIgnCellLabels.
        ignTable = ignView.findViewById(R.id.tab_01d); // 表格数据
        ignFrame = ignView.findViewById(R.id.frame_d);


        fuelTable = fuelView.findViewById(R.id.tab_01c); // 表格数据
        fuel2Table = fuel2View.findViewById(R.id.tab_01c2);

        fuelFrame = fuelView.findViewById(R.id.frame_f);
        fuel2Frame = fuel2View.findViewById(R.id.frame_f2);
        fuelTempTable = fuelTempView.findViewById(R.id.tab_temp); // 表格数据

        FrameLayout tempframe = fuelTempView.findViewById(R.id.frame_f_temp);
        fuelVoltTable = fuelVoltView.findViewById(R.id.tab_volt); // 表格数据
        FrameLayout voltframe = fuelVoltView.findViewById(R.id.frame_f_volt);
        // The click listener is set on the whole table, not on individual cells.
        fuelVoltTable.setOnClickListener(clearMap4Listener);

        infoVersion = infoView.findViewById(R.id.info_ver);
        ecuVersion = infoView.findViewById(R.id.ecu_ver);
        ecuWriteCount = infoView.findViewById(R.id.ecu_wr_count);
        timeInfo = infoView.findViewById(R.id.time_info);

        mainMenuPage = initialView.findViewById(R.id.menu_page);
        blockCountText = initialView.findViewById(R.id.list_cnt);
        // The main page's label shares buttonLongClickListener with many page buttons.
        mainMenuPage.setOnLongClickListener(buttonLongClickListener);


        dtcList = dtcView.findViewById(R.id.list_dtc);
        dtcButton = dtcView.findViewById(R.id.dtc_button);
        dtcStatus = dtcView.findViewById(R.id.dtc_statu);
        dtcPoint3 = dtcView.findViewById(R.id.point3_dtc);

        scanButton = bluetoothView.findViewById(R.id.bt_button2);
        btList = bluetoothView.findViewById(R.id.list_bt);
        btListLabel = bluetoothView.findViewById(R.id.bt_top);
        btButton = bluetoothView.findViewById(R.id.bt_button);
        // controlClickListener is shared with the second button of every page.
        btButton.setOnClickListener(controlClickListener);


        menuList = initialView.findViewById(R.id.list);

        idleMenuPage = idleView.findViewById(R.id.menu_page);
        idleRpm = idleView.findViewById(R.id.idel_rpm);
        idleStatus = idleView.findViewById(R.id.idel_statu);
        idleTps = idleView.findViewById(R.id.idel_tps);
        idleAfr = idleView.findViewById(R.id.idel_afr);
        idleIgn = idleView.findViewById(R.id.idel_ign);
        idleInj = idleView.findViewById(R.id.idel_inj);
        idleEtc = idleView.findViewById(R.id.idel_etc);
        idleDuty = idleView.findViewById(R.id.idel_duty);
        idleV1Text = idleView.findViewById(R.id.idel_v1);
        idleV2Text = idleView.findViewById(R.id.idel_v2);
        idleV3Text = idleView.findViewById(R.id.idel_v3);
        idleV4Text = idleView.findViewById(R.id.idel_v4);
        // All idle value fields share one listener, which must identify the field from the View it
        // is given.
        idleV1Text.setOnClickListener(idleClickListener);
        idleV2Text.setOnClickListener(idleClickListener);
        idleV3Text.setOnClickListener(idleClickListener);
        idleV4Text.setOnClickListener(idleClickListener);

        // The same layout pattern repeats on every page: button 1 gets a long click, button 2 the
        // shared action click, and buttons 4 and 5 the side click plus a long click. Button 3 is
        // only looked up.
        idleButton1 = idleView.findViewById(R.id.bta1);
        idleButton2 = idleView.findViewById(R.id.bta2);
        ImageButton idleButton3 = idleView.findViewById(R.id.bta3);
        idleButton4 = idleView.findViewById(R.id.bta4);
        idleButton5 = idleView.findViewById(R.id.bta5);
        idleButton1.setOnLongClickListener(buttonLongClickListener);
        idleButton2.setOnClickListener(controlClickListener);
        idleButton4.setOnClickListener(buttonClickListener);
        idleButton5.setOnClickListener(buttonClickListener);
        idleButton4.setOnLongClickListener(buttonLongClickListener);
        idleButton5.setOnLongClickListener(buttonLongClickListener);

        startRpm = startView.findViewById(R.id.start_rpm);
        startStatus = startView.findViewById(R.id.start_statu);
        startTps = startView.findViewById(R.id.start_tps);
        startAfr = startView.findViewById(R.id.start_afr);
        startIgn = startView.findViewById(R.id.start_ign);
        startInj = startView.findViewById(R.id.start_inj);
        startEtc = startView.findViewById(R.id.start_etc);
        startDuty = startView.findViewById(R.id.start_duty);
        startV1Text = idleView.findViewById(R.id.start_v1);
        startV2Text = idleView.findViewById(R.id.start_v2);
        // These two fields share the idle value listener with the idle page fields.
        startV1Text.setOnClickListener(idleClickListener);
        startV2Text.setOnClickListener(idleClickListener);


        startButton1 = startView.findViewById(R.id.btb1);
        startButton2 = startView.findViewById(R.id.btb2);
        ImageButton startButton3 = startView.findViewById(R.id.btb3);
        startButton4 = startView.findViewById(R.id.btb4);
        startButton5 = startView.findViewById(R.id.btb5);
        startButton1.setOnLongClickListener(buttonLongClickListener);
        startButton2.setOnClickListener(controlClickListener);
        startButton4.setOnClickListener(buttonClickListener);
        startButton5.setOnClickListener(buttonClickListener);
        startButton4.setOnLongClickListener(buttonLongClickListener);
        startButton5.setOnLongClickListener(buttonLongClickListener);

        limitMenuPage = limitView.findViewById(R.id.lim_menu_page);
        limitRpm = limitView.findViewById(R.id.lim_rpm);
        limitStatus = limitView.findViewById(R.id.lim_statu);
        limitTps = limitView.findViewById(R.id.lim_tps);
        limitAfr = limitView.findViewById(R.id.lim_afr);
        limitIgn = limitView.findViewById(R.id.lim_ign);
        limitInj = limitView.findViewById(R.id.lim_inj);
        limitEtc = limitView.findViewById(R.id.lim_etc);
        limitDuty = limitView.findViewById(R.id.lim_duty);

        limitV1Text = limitView.findViewById(R.id.lim_v1);
        limitV2Text = limitView.findViewById(R.id.lim_v2);
        limitV3Text = limitView.findViewById(R.id.lim_v3);
        limitV4Text = limitView.findViewById(R.id.lim_v4);
        limitV5Text = limitView.findViewById(R.id.lim_v5);
        limitV6Text = limitView.findViewById(R.id.lim_v6);
        limitV7Text = limitView.findViewById(R.id.lim_v7);
        limitV8Text = limitView.findViewById(R.id.lim_v8);


        // All eight limit value fields share limitClickListener.
        limitV1Text.setOnClickListener(limitClickListener);
        limitV2Text.setOnClickListener(limitClickListener);
        limitV3Text.setOnClickListener(limitClickListener);
        limitV4Text.setOnClickListener(limitClickListener);
        limitV5Text.setOnClickListener(limitClickListener);
        limitV6Text.setOnClickListener(limitClickListener);
        limitV7Text.setOnClickListener(limitClickListener);
        limitV8Text.setOnClickListener(limitClickListener);


        limitButton1 = limitView.findViewById(R.id.btc1);
        limitButton2 = limitView.findViewById(R.id.btc2);
        ImageButton limitButton3 = limitView.findViewById(R.id.btc3);
        limitButton4 = limitView.findViewById(R.id.btc4);
        limitButton5 = limitView.findViewById(R.id.btc5);
        limitButton1.setOnLongClickListener(buttonLongClickListener);
        limitButton2.setOnClickListener(controlClickListener);
        limitButton4.setOnClickListener(buttonClickListener);
        limitButton5.setOnClickListener(buttonClickListener);
        limitButton4.setOnLongClickListener(buttonLongClickListener);
        limitButton5.setOnLongClickListener(buttonLongClickListener);

        limitMenuPage.setOnLongClickListener(buttonLongClickListener);


        accRpm = accView.findViewById(R.id.acc_rpm);
        accStatus = accView.findViewById(R.id.acc_statu);
        accTps = accView.findViewById(R.id.acc_tps);
        accAfr = accView.findViewById(R.id.acc_afr);
        accIgnition = accView.findViewById(R.id.acc_ign);
        accInjection = accView.findViewById(R.id.acc_inj);
        accEtc = accView.findViewById(R.id.acc_etc);
        accDuty = accView.findViewById(R.id.acc_duty);
        accV1Text = accView.findViewById(R.id.acc_v1);
        accV2Text = accView.findViewById(R.id.acc_v2);
        accV3Text = accView.findViewById(R.id.acc_v3);
        accV4Text = accView.findViewById(R.id.acc_v4);
        accV5Text = accView.findViewById(R.id.acc_v5);
        accV6Text = accView.findViewById(R.id.acc_v6);
        accV7Text = accView.findViewById(R.id.acc_v7);
        accV11Text = accView.findViewById(R.id.acc_v11);
        accV12Text = accView.findViewById(R.id.acc_v12);
        // All nine acc value fields share accClickListener.
        accV1Text.setOnClickListener(accClickListener);
        accV2Text.setOnClickListener(accClickListener);
        accV3Text.setOnClickListener(accClickListener);
        accV4Text.setOnClickListener(accClickListener);
        accV5Text.setOnClickListener(accClickListener);
        accV6Text.setOnClickListener(accClickListener);
        accV7Text.setOnClickListener(accClickListener);
        accV11Text.setOnClickListener(accClickListener);
        accV12Text.setOnClickListener(accClickListener);

        accButton1 = accView.findViewById(R.id.btd1);
        accButton2 = accView.findViewById(R.id.btd2);
        ImageButton accButton3 = accView.findViewById(R.id.btd3);
        accButton4 = accView.findViewById(R.id.btd4);
        accButton5 = accView.findViewById(R.id.btd5);
        accButton1.setOnLongClickListener(buttonLongClickListener);
        accButton2.setOnClickListener(controlClickListener);
        accButton4.setOnClickListener(buttonClickListener);
        accButton5.setOnClickListener(buttonClickListener);
        accButton4.setOnLongClickListener(buttonLongClickListener);
        accButton5.setOnLongClickListener(buttonLongClickListener);


        // afrView reuses the acc_* ids. Because the lookup is scoped to afrView, these fields are
        // separate from the acc page fields even though the ids match.
        afrPageRpm = afrView.findViewById(R.id.acc_rpm);
        afrPageStatus = afrView.findViewById(R.id.acc_statu);
        afrPageTps = afrView.findViewById(R.id.acc_tps);
        afrPageAfr = afrView.findViewById(R.id.acc_afr);
        afrPageIgn = afrView.findViewById(R.id.acc_ign);
        afrPageInj = afrView.findViewById(R.id.acc_inj);
        afrPageEtc = afrView.findViewById(R.id.acc_etc);
        afrTrimText = afrView.findViewById(R.id.acc_duty);
        afrPageV1Text = afrView.findViewById(R.id.acc_v1);
        afrPageV2Text = afrView.findViewById(R.id.acc_v2);
        afrPageV3Text = afrView.findViewById(R.id.acc_v3);
        afrPageV4Text = afrView.findViewById(R.id.acc_v4);
        afrPageV5Text = afrView.findViewById(R.id.acc_v5);
        afrPageV6Text = afrView.findViewById(R.id.acc_v6);
        afrPageV7Text = afrView.findViewById(R.id.acc_v7);

        // The afr page fields share afrClickListener, not the acc page listener, despite
        // having the same ids.
        afrPageV1Text.setOnClickListener(afrClickListener);
        afrPageV2Text.setOnClickListener(afrClickListener);
        afrPageV3Text.setOnClickListener(afrClickListener);
        afrPageV4Text.setOnClickListener(afrClickListener);
        afrPageV5Text.setOnClickListener(afrClickListener);
        afrPageV6Text.setOnClickListener(afrClickListener);
        afrPageV7Text.setOnClickListener(afrClickListener);


        afrPageButton1 = afrView.findViewById(R.id.btaf1);
        afrPageButton2 = afrView.findViewById(R.id.btaf2);
        ImageButton afrPageButton3 = afrView.findViewById(R.id.btaf3);
        afrPageButton4 = afrView.findViewById(R.id.btaf4);
        afrPageButton5 = afrView.findViewById(R.id.btaf5);
        afrPageButton1.setOnLongClickListener(buttonLongClickListener);
        afrPageButton2.setOnClickListener(controlClickListener);
        afrPageButton4.setOnClickListener(buttonClickListener);
        afrPageButton5.setOnClickListener(buttonClickListener);
        afrPageButton4.setOnLongClickListener(buttonLongClickListener);
        afrPageButton5.setOnLongClickListener(buttonLongClickListener);


        fuelVoltRpm = fuelVoltView.findViewById(R.id.fuel_volt_rpm);
        fuelVoltStatus = fuelVoltView.findViewById(R.id.fuel_volt_statu);
        fuelVoltTps = fuelVoltView.findViewById(R.id.fuel_volt_tps);
        fuelVoltAfr = fuelVoltView.findViewById(R.id.fuel_volt_afr);
        fuelVoltIgn = fuelVoltView.findViewById(R.id.fuel_volt_ign);
        fuelVoltInj = fuelVoltView.findViewById(R.id.fuel_volt_inj);
        fuelVoltEtc = fuelVoltView.findViewById(R.id.fuel_volt_etc);
        fuelVoltDuty = fuelVoltView.findViewById(R.id.fuel_volt_duty);
        fuelVoltMenuPage = fuelVoltView.findViewById(R.id.fuel_volt_menu_page);
        fuelVoltColor = fuelVoltView.findViewById(R.id.color_volt);
        fuelVoltPointButton = fuelVoltView.findViewById(R.id.f_volt_point);


        // The volt page has six navigation buttons instead of five. Buttons 6 and 7 receive only
        // the side click listener.
        fuelVoltButton1 = fuelVoltView.findViewById(R.id.btvf1);
        fuelVoltButton2 = fuelVoltView.findViewById(R.id.btvf2);
        fuelVoltButton4 = fuelVoltView.findViewById(R.id.btvf4);
        fuelVoltButton5 = fuelVoltView.findViewById(R.id.btvf5);
        fuelVoltButton6 = fuelVoltView.findViewById(R.id.btvf6);
        fuelVoltButton7 = fuelVoltView.findViewById(R.id.btvf7);
        fuelVoltButton1.setOnLongClickListener(buttonLongClickListener);
        fuelVoltButton2.setOnClickListener(controlClickListener);
        fuelVoltButton4.setOnClickListener(buttonClickListener);
        fuelVoltButton5.setOnClickListener(buttonClickListener);
        fuelVoltButton4.setOnLongClickListener(buttonLongClickListener);
        fuelVoltButton5.setOnLongClickListener(buttonLongClickListener);
        fuelVoltButton6.setOnClickListener(buttonClickListener);
        fuelVoltButton7.setOnClickListener(buttonClickListener);


        fuelTempRpm = fuelTempView.findViewById(R.id.fuel_temp_rpm);
        fuelTempStatus = fuelTempView.findViewById(R.id.fuel_temp_statu);
        fuelTempTps = fuelTempView.findViewById(R.id.fuel_temp_tps);
        fuelTempAfr = fuelTempView.findViewById(R.id.fuel_temp_afr);
        fuelTempIgn = fuelTempView.findViewById(R.id.fuel_temp_ign);
        fuelTempInj = fuelTempView.findViewById(R.id.fuel_temp_inj);
        fuelTempEtc = fuelTempView.findViewById(R.id.fuel_temp_etc);
        fuelTempDuty = fuelTempView.findViewById(R.id.fuel_temp_duty);
        fuelTempMenuPage = fuelTempView.findViewById(R.id.fuel_temp_menu_page);
        fuelTempColor = fuelTempView.findViewById(R.id.color_temp);
        fuelTempPointButton = fuelTempView.findViewById(R.id.f_temp_point);

        // The temp page follows the same six-button pattern as the volt page.
        fuelTempButton1 = fuelTempView.findViewById(R.id.bttf1);
        fuelTempButton2 = fuelTempView.findViewById(R.id.bttf2);
        fuelTempButton4 = fuelTempView.findViewById(R.id.bttf4);
        fuelTempButton5 = fuelTempView.findViewById(R.id.bttf5);
        fuelTempButton6 = fuelTempView.findViewById(R.id.bttf6);
        fuelTempButton7 = fuelTempView.findViewById(R.id.bttf7);
        fuelTempButton1.setOnLongClickListener(buttonLongClickListener);
        fuelTempButton2.setOnClickListener(controlClickListener);
        fuelTempButton4.setOnClickListener(buttonClickListener);
        fuelTempButton5.setOnClickListener(buttonClickListener);
        fuelTempButton4.setOnLongClickListener(buttonLongClickListener);
        fuelTempButton5.setOnLongClickListener(buttonLongClickListener);
        fuelTempButton6.setOnClickListener(buttonClickListener);
        fuelTempButton7.setOnClickListener(buttonClickListener);


        // The click listener is set on the whole temp table.
        fuelTempTable.setOnClickListener(clearMap3Listener);


        fuelRpm = fuelView.findViewById(R.id.fuel_rpm);
        fuelStatus = fuelView.findViewById(R.id.fuel_statu);
        fuelTps = fuelView.findViewById(R.id.fuel_tps);
        fuelAfr = fuelView.findViewById(R.id.fuel_afr);
        fuelIgn = fuelView.findViewById(R.id.fuel_ign);
        fuelInj = fuelView.findViewById(R.id.fuel_inj);
        fuelEtc = fuelView.findViewById(R.id.fuel_etc);
        fuelDuty = fuelView.findViewById(R.id.fuel_duty);
        fuelMenuPage = fuelView.findViewById(R.id.fuel_menu_page);
        fuelButton1 = fuelView.findViewById(R.id.btf1);
        fuelButton2 = fuelView.findViewById(R.id.btf2);
        fuelButton4 = fuelView.findViewById(R.id.btf4);
        fuelButton5 = fuelView.findViewById(R.id.btf5);
        fuelButton6 = fuelView.findViewById(R.id.btf6);
        fuelButton7 = fuelView.findViewById(R.id.btf7);
        fuelPointButton = fuelView.findViewById(R.id.f_point);
        fuelButton1.setOnLongClickListener(buttonLongClickListener);
        fuelButton2.setOnClickListener(controlClickListener);
        fuelButton4.setOnClickListener(buttonClickListener);
        fuelButton5.setOnClickListener(buttonClickListener);
        fuelButton4.setOnLongClickListener(buttonLongClickListener);
        fuelButton5.setOnLongClickListener(buttonLongClickListener);
        fuelButton6.setOnClickListener(buttonClickListener);
        fuelButton7.setOnClickListener(buttonClickListener);
        // On the fuel page, buttons 6 and 7 also receive a long click.
        fuelButton6.setOnLongClickListener(buttonLongClickListener);
        fuelButton7.setOnLongClickListener(buttonLongClickListener);


        fuelTable.setOnClickListener(clearMap1Listener);


        // fuel2View reuses the fuel_* ids. The lookups are scoped to fuel2View, so these fields
        // are separate from the fuel page fields.
        fuel2Rpm = fuel2View.findViewById(R.id.fuel_rpm);
        fuel2Status = fuel2View.findViewById(R.id.fuel_statu);
        fuel2Tps = fuel2View.findViewById(R.id.fuel_tps);
        fuel2Afr = fuel2View.findViewById(R.id.fuel_afr);
        fuel2Ign = fuel2View.findViewById(R.id.fuel_ign);
        fuel2Inj = fuel2View.findViewById(R.id.fuel_inj);
        fuel2Etc = fuel2View.findViewById(R.id.fuel_etc);
        fuel2Duty = fuel2View.findViewById(R.id.fuel_duty);
        fuel2MenuPage = fuel2View.findViewById(R.id.fuel_menu_page);

        fuel2Button1 = fuel2View.findViewById(R.id.btf12);
        fuel2Button2 = fuel2View.findViewById(R.id.btf22);
        fuel2Button4 = fuel2View.findViewById(R.id.btf42);
        fuel2Button5 = fuel2View.findViewById(R.id.btf52);
        fuel2Button6 = fuel2View.findViewById(R.id.btf62);
        fuel2Button7 = fuel2View.findViewById(R.id.btf72);
        fuel2PointButton = fuel2View.findViewById(R.id.f_point2);
        fuel2Button1.setOnLongClickListener(buttonLongClickListener);
        fuel2Button2.setOnClickListener(controlClickListener);
        fuel2Button4.setOnClickListener(buttonClickListener);
        fuel2Button5.setOnClickListener(buttonClickListener);
        fuel2Button4.setOnLongClickListener(buttonLongClickListener);
        fuel2Button5.setOnLongClickListener(buttonLongClickListener);
        fuel2Button6.setOnClickListener(buttonClickListener);
        fuel2Button7.setOnClickListener(buttonClickListener);
        fuel2Button6.setOnLongClickListener(buttonLongClickListener);
        fuel2Button7.setOnLongClickListener(buttonLongClickListener);


        // fuel2Table has its own listener, separate from fuelTable's.
        fuel2Table.setOnClickListener(clearMap5Listener);

        ignRpm = ignView.findViewById(R.id.ign_rpm);
        ignStatus = ignView.findViewById(R.id.ign_statu);
        ignTps = ignView.findViewById(R.id.ign_tps);
        ignAfr = ignView.findViewById(R.id.ign_afr);
        ignIgnition = ignView.findViewById(R.id.ign_ign);
        ignInj = ignView.findViewById(R.id.ign_inj);
        TextView ignEtc = ignView.findViewById(R.id.ign_etc);
        ignDuty = ignView.findViewById(R.id.ign_duty);
        ignMenuPage = ignView.findViewById(R.id.ign_menu_page);
        ignButton1 = ignView.findViewById(R.id.btg1);
        ignButton2 = ignView.findViewById(R.id.btg2);
        ignButton4 = ignView.findViewById(R.id.btg4);
        ignButton5 = ignView.findViewById(R.id.btg5);
        ignButton6 = ignView.findViewById(R.id.btg6);
        ignButton7 = ignView.findViewById(R.id.btg7);
        ignPointButton = ignView.findViewById(R.id.d_point);
        ignButton1.setOnLongClickListener(buttonLongClickListener);
        ignButton2.setOnClickListener(controlClickListener);
        ignButton4.setOnClickListener(buttonClickListener);
        ignButton5.setOnClickListener(buttonClickListener);
        ignButton4.setOnLongClickListener(buttonLongClickListener);
        ignButton5.setOnLongClickListener(buttonLongClickListener);
        ignButton6.setOnClickListener(buttonClickListener);
        ignButton7.setOnClickListener(buttonClickListener);
        ignButton6.setOnLongClickListener(buttonLongClickListener);
        ignButton7.setOnLongClickListener(buttonLongClickListener);

        // The click listener is set on the whole ignition table.
        ignTable.setOnClickListener(clearMap2Listener);


        btStatus = bluetoothView.findViewById(R.id.bt_statu);
        // The fields below all belong to the file save page.
        fileNameInput = fileSaveView.findViewById(R.id.edt_inputRoomNumber);
        savePathLabel = fileSaveView.findViewById(R.id.save_path);
        pathView = fileSaveView.findViewById(R.id.f_open_path_lab);
        openedFileText = fileSaveView.findViewById(R.id.f_open_lab);
        // Lets the text be dragged to scroll when it is taller than the view.
        openedFileText.setMovementMethod(ScrollingMovementMethod.getInstance());


        hexOutputText = fileSaveView.findViewById(R.id.f_save_lab);
        // The output text scrolls the same way.
        hexOutputText.setMovementMethod(ScrollingMovementMethod.getInstance());
        openFileButton = fileSaveView.findViewById(R.id.open_f);
        openWebButton = fileSaveView.findViewById(R.id.open_web);
        saveFileButton = fileSaveView.findViewById(R.id.save_f);
        actionButton = fileSaveView.findViewById(R.id.op);


        // These four file buttons share fileClickListener with the run button.
        actionButton.setOnClickListener(fileClickListener);
        openFileButton.setOnClickListener(fileClickListener);
        openWebButton.setOnClickListener(fileClickListener);
        saveFileButton.setOnClickListener(fileClickListener);


        fileManActionButton = fileManView.findViewById(R.id.op2);
        // The file manager's action button uses the same shared listener.
        fileManActionButton.setOnClickListener(fileClickListener);
        newDirLabel = fileManView.findViewById(R.id.new_dir);


        limitPoint = limitView.findViewById(R.id.point1);
        idlePoint = idleView.findViewById(R.id.point2);
        mainPoint = initialView.findViewById(R.id.point3);
        accPoint = accView.findViewById(R.id.point4);
        fuelPoint = fuelView.findViewById(R.id.point5);
        // The same id, point5, is used as fuelPoint, but it is looked up in fuel2View, so this is
        // a different label.
        fuel2Point = fuel2View.findViewById(R.id.point5);
        ignPoint = ignView.findViewById(R.id.point6);
        startPoint = startView.findViewById(R.id.point7);
        // The afr page reuses point4 from the acc page's layout, looked up in afrView.
        afrPagePoint = afrView.findViewById(R.id.point4);

        mainButton1 = initialView.findViewById(R.id.bt1);
        mainButton2 = initialView.findViewById(R.id.bt2);
        ImageButton mainButton3 = initialView.findViewById(R.id.bt3);
        ImageButton mainButton4 = initialView.findViewById(R.id.bt4);
        ImageButton mainButton5 = initialView.findViewById(R.id.bt5);
        // Of the main page buttons, only 1 and 2 get listeners.
        mainButton1.setOnLongClickListener(buttonLongClickListener);
        mainButton2.setOnClickListener(controlClickListener);


        mainStatus = initialView.findViewById(R.id.menu_statu);
        mainRpm = initialView.findViewById(R.id.menu_rpm);
        mainTps = initialView.findViewById(R.id.menu_tps);
        mainAfr = initialView.findViewById(R.id.menu_afr);
        mainIgn = initialView.findViewById(R.id.menu_ign);
        mainInj = initialView.findViewById(R.id.menu_inj);
        mainEtc = initialView.findViewById(R.id.menu_etc);
        mainDuty = initialView.findViewById(R.id.menu_duty);


        // These lookups go through the activity, so they search the content view set with
        // setContentView rather than any page view. That call must have happened before this
        // method runs.
        readByteLabel = findViewById(R.id.textView1);
        beginButton = findViewById(R.id.button1);
        readBlockText = findViewById(R.id.textView);

        stopButton = findViewById(R.id.button_stop);

    }

    /**
     * This only checks WRITE_EXTERNAL_STORAGE but requests both storage permissions. When that
     * permission is missing, the directory is not set up on this call.
     */
    private void setupStorageDirectory() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, storagePermissions, permissionRequestCode);
        } else {
            File appDir = Environment.getExternalStoragePublicDirectory(File.separator
                    + getString(R.string.fd_name_str));
            // Tiers 1 to 4 create the directory and list it. Any other tier only records
            // fileDirectory and returns, skipping the labels and path fields below. Tier 2 does not
            // call notifyDataSetChanged.
            switch (fileMode) {
                case 1:
                    appDir.mkdirs();
                    // resetFileList replaces the lists, so bindFileListAdapter must run after it
                    // and before populateFileList fills the new lists.
                    resetFileList();
                    bindFileListAdapter();
                    populateFileList(appDir.toString());
                    fileAdapter.notifyDataSetChanged();
                    newDirLabel.setText(appDir.toString());
                    break;
                case 2:
                    appDir.mkdirs();
                    newDirLabel.setText(appDir.toString());
                    resetFileList();
                    bindFileListAdapter();
                    populateFileList(appDir.toString());
                    break;
                case 3:
                case 4:
                    appDir.mkdirs();
                    newDirLabel.setText(appDir.toString());
                    resetFileList();
                    bindFileListAdapter();
                    populateFileList(appDir.toString());
                    fileAdapter.notifyDataSetChanged();
                    break;
                default:
                    fileDirectory = appDir.toString();
                    return;
            }
            savePathLabel.setText(appDir.toString());
            selectedPath = downloadPath = currentDirPath = appDir.toString();
            fileDirectory = appDir.toString();
        }
    }

    /**
     * This fills each value table from ecuData and its axis labels, then runs that table's
     * applyColors and encodeTable pair. Each table is filled before its pair runs.
     */
    @SuppressLint("SetTextI18n")
    private void populateValueTables() {
        updateDisplay((short) 0x2C, (short) 0, (short) 0);
        updateDisplay((short) 0x2D, (short) 0, (short) 0);
        updateDisplay((short) 0x2F, (short) 0, (short) 0);
        updateDisplay((short) 0x79A, (short) 0, (short) 0);
        updateDisplay((short) 0x22, (short) 0, (short) 0);
        updateDisplay((short) 0x7C0, (short) 0, (short) 0);
        updateDisplay((short) 0x1E, (short) 0, (short) 0);
        updateDisplay((short) 0x7, (short) 0, (short) 0);
        updateDisplay((short) 0x9, (short) 0, (short) 0);
        updateDisplay((short) 0x2, (short) 0, (short) 0);
        updateDisplay((short) 0xB4, (short) 0, (short) 0);
        updateDisplay((short) 0x3, (short) 0, (short) 0);
        updateDisplay((short) 0x28, (short) 0, (short) 0);
        updateDisplay((short) 0x7FC, (short) 0, (short) 0);
        updateDisplay((short) 0x26, (short) 0, (short) 0);
        updateDisplay((short) 0x7D3, (short) 0, (short) 0);
        updateDisplay((short) 0x13, (short) 0, (short) 0);
        updateDisplay((short) 0x14, (short) 0, (short) 0);
        updateDisplay((short) 0x15, (short) 0, (short) 0);
        updateDisplay((short) 0xAB, (short) 0, (short) 0);
        updateDisplay((short) 0x111, (short) 0, (short) 0);
        updateDisplay((short) 0x1D, (short) 0, (short) 0);
        updateDisplay((short) 0x38, (short) 0, (short) 0);
        updateDisplay((short) 0x4D, (short) 0, (short) 0);
        updateDisplay((short) 0x34, (short) 0, (short) 0);
        // This store sits between the 0x34 and 0x36 updateDisplay calls, so only the calls after
        // it see the new value. -106 is the signed byte that reads back as 150 through & 255.
        ecuData[53] = -106;
        updateDisplay((short) 0x36, (short) 0, (short) 0);
        updateDisplay((short) 0x653, (short) 0, (short) 0);
        updateDisplay((short) 0x56D, (short) 0, (short) 0);
        updateDisplay((short) 0x56E, (short) 0, (short) 0);
        updateDisplay((short) 0x56F, (short) 0, (short) 0);

        int offset = 0;
        int cellIndex = 0;
        int i;
        for (int column = 0; column < this.mapColumns; ++column) {
            for (i = 0; i < this.mapRows; ++i) {
                // Rows sit 35 bytes apart, but only the first mapRows (10) bytes of each are
                // shown. The indexes run from 290 to 9 + 5 * 35 + 290 = 474. cellIndex reaches 59, so
                // map1Cells needs at least 60 views.
                this.map1Cells[cellIndex].setText((this.ecuData[i + offset + 290] & 255) + "");
                ++cellIndex;
            }
            offset += 35;
        }

        for (i = 0; i < this.mapColumns; ++i) {
            // These are axis labels. Slot 0 of each label array is left alone, so column labels
            // come from bytes 745.. and row labels from bytes 758... Row bytes are scaled by 100,
            // so a stored 30 shows "3000".
            this.map1ColumnHeaders[i + 1].setText((this.ecuData[i + 745] & 255) + "");
        }

        for (i = 0; i < this.mapRows; ++i) {
            this.map1RowHeaders[i + 1].setText((this.ecuData[i + 758] & 255) * 100 + "");
        }

        this.applyColors((byte) 1);
        this.encodeTable(0, 0);
        offset = 0;
        cellIndex = 0;

        for (i = 0; i < this.mapColumns; ++i) {
            int row;
            for (row = 0; row < this.mapRows; ++row) {
                int storedByte = this.ecuData[row + offset + 2048] & 255;
                // Bytes below 100 are clamped to 100 before subtracting, so this table never shows
                // a negative value. A stored 90 shows 0 and 150 shows 50, so the range is 0..155.
                int clampedByte = storedByte < 100 ? 100 : storedByte;
                this.map5Cells[cellIndex].setText(clampedByte - 100 + "");
                ++cellIndex;
            }

            offset += 35;
        }

        for (i = 0; i < this.mapColumns; ++i) {
            this.map5ColumnHeaders[i + 1].setText((this.ecuData[i + 745] & 255) + "");
        }

        for (i = 0; i < this.mapRows; ++i) {
            this.map5RowHeaders[i + 1].setText((this.ecuData[i + 758] & 255) * 100 + "");
        }

        this.applyColors((byte) 5);
        this.encodeTable(5, 0);
        offset = 0;
        cellIndex = 0;

        for (i = 0; i < this.mapColumns; ++i) {
            for (int row = 0; row < this.mapRows; ++row) {
                // Unlike the table above, there is no clamp here, so raw bytes 0..255 display as
                // -100..155.
                this.map2Cells[cellIndex].setText((this.ecuData[row + offset + 793] & 255) - 100 + "");
                ++cellIndex;
            }

            offset += 35;
        }

        for (i = 0; i < this.mapColumns; ++i) {
            this.map2ColumnHeaders[i + 1].setText((this.ecuData[i + 745] & 255) + "");
        }

        for (i = 0; i < this.mapRows; ++i) {
            this.map2RowHeaders[i + 1].setText((this.ecuData[i + 758] & 255) * 100 + "");
        }

        this.applyColors((byte) 2);
        this.encodeTable(2, 0);
        offset = 0;
        cellIndex = 0;

        for (i = 0; i < this.map3Columns; ++i) {
            for (int row = 0; row < this.map3Rows; ++row) {
                // Three rows of 15 cells with a 19-byte stride read indexes 96 to 14 + 38 + 96 =
                // 148. cellIndex stops at 44, so the last slot of map3Cells (index 45) is never written
                // here.
                this.map3Cells[cellIndex].setText((this.ecuData[row + offset + 96] & 255) - 100 + "");
                ++cellIndex;
            }

            offset += 19;
        }

        this.applyColors((byte) 3);
        this.encodeTable(3, 0);
        cellIndex = 0;
        for (i = 0; i < this.map4Columns; ++i) {
            for (offset = 0; offset < this.map4Rows; ++offset) {
                // The byte read depends only on offset. Every outer pass therefore shows the same
                // map4Rows bytes starting at index 211. The loop writes map4Columns * map4Rows
                // cells and writes nothing if either count is 0.
                this.map4Cells[cellIndex].setText((this.ecuData[offset + 211] & 255) - 100 + "");
                ++cellIndex;
            }
        }

        this.applyColors((byte) 4);
        this.encodeTable(4, 0);
    }


    /**
     * locationPermissionFlag becomes 1 only when no request is needed. After a request it stays 0
     * here, because the answer arrives asynchronously.
     */
    private void requestLocationPermission() {
        locationPermissionFlag = 0;
        // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0 only when both
        // location permissions are granted. For example, fine granted and coarse denied gives 0 +
        // -1 = -1, which triggers the request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) + checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            int REQUEST_CODE_COARSE_LOCATION = 1001;
            Toast.makeText(MainActivity.this, getString(R.string.bt_list_scan4), Toast.LENGTH_LONG).show();
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.BLUETOOTH_PRIVILEGED}, REQUEST_CODE_COARSE_LOCATION);
        } else locationPermissionFlag = 1;
    }

    private void toggleGpsUpdates() {
        if (gpsActive == 0) {
            // The permission request is asynchronous, so execution continues without waiting. If
            // permission is still missing, the location calls throw, and the catch below leaves
            // gpsActive at 0.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                int REQUEST_CODE_COARSE_LOCATION = 1001;
                Toast.makeText(MainActivity.this, getString(R.string.bt_list_scan10), Toast.LENGTH_LONG).show();
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.INTERNET}, REQUEST_CODE_COARSE_LOCATION);
            }
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // Passing true returns only enabled providers, so a disabled GPS takes the branch that
            // returns.
            List<String> providerList = locationManager.getProviders(true);
            if (providerList.contains(LocationManager.GPS_PROVIDER)) {
                locationProvider = LocationManager.GPS_PROVIDER;
                Toast.makeText(MainActivity.this, "GPS ON", Toast.LENGTH_LONG).show();
                gpsMode = 0;
            } else {
                Toast.makeText(MainActivity.this, getString(R.string.check_gps), Toast.LENGTH_LONG).show();
                locationManager = null;
                return;
            }
            Criteria criteria = new Criteria();
            speedSampleCount = 0;
            if (gpsMode == 0) {
                criteria.setAccuracy(Criteria.ACCURACY_FINE);
                criteria.setAltitudeRequired(false);
                criteria.setBearingRequired(false);
                criteria.setCostAllowed(true);
                criteria.setSpeedRequired(true);
            } else {
                speedSampleCount = 0;
                criteria.setAccuracy(Criteria.ACCURACY_COARSE);
                criteria.setAltitudeRequired(false);
                criteria.setBearingRequired(false);
                criteria.setCostAllowed(true);
                criteria.setSpeedRequired(false);
            }
            criteria.setPowerRequirement(Criteria.POWER_LOW);
            // getBestProvider looks only at enabled providers and can pick one other than the GPS
            // provider chosen above.
            locationProvider = locationManager.getBestProvider(criteria, true);
            try {
                locationManager.getLastKnownLocation(locationProvider);
                // A minimum time and distance of 0 ask for every update the provider delivers.
                locationManager.requestLocationUpdates(locationProvider, 0L, 0, locationListener);
                Toast.makeText(MainActivity.this, getString(R.string.check_gps2), Toast.LENGTH_LONG).show();
                gpsActive = 1;
            } catch (Exception e) {
                gpsActive = 0;
                Toast.makeText(MainActivity.this, getString(R.string.check_gps3), Toast.LENGTH_LONG).show();
            }
        } else {
            // If no manager is held, turning off does nothing and gpsActive is left as it is.
            if (locationManager != null) {
                gpsActive = 0;
                locationManager.removeUpdates(locationListener);
                locationManager = null;
            }
        }
    }

    /**
     * This creates new lists before listing "/". Any adapter bound to the previous lists no longer
     * sees changes.
     */
    private void resetFileList() {
        fileEntries = new ArrayList<>();
        fileNames = new ArrayList<>();
        filePaths = new ArrayList<>();
        populateFileList("/");
    }

    /**
     * The adapter wraps the current fileEntries list instance, so it must be rebuilt after every
     * resetFileList. Otherwise it would keep showing the old list. For tiers other than 1 to 4 no
     * adapter or click listener is installed.
     */
    private void bindFileListAdapter() {
        switch (fileMode) {
            case 1:
                fileAdapter = new SimpleAdapter(this, fileEntries, R.layout.simple_adapter,
                        new String[]{iconKey, labelKey}, new int[]{R.id.image, R.id.text});
                fileListView = fileManView.findViewById(R.id.list_view);
                fileListView.setAdapter(fileAdapter);
                fileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onItemClick(AdapterView<?> av, View v, int i, long l) {
                        // filePaths.get(i) assumes the i-th path matches the i-th row of
                        // fileEntries shown by the adapter. Both lists must be filled in the same
                        // order.
                        String path = filePaths.get(i);
                        downloadPath = path;
                        newDirLabel.setText(path);
                        selectedPath = filePaths.get(i);
                        if (path.equals("/")) {
                            selectedPath = filePaths.get(i);
                            currentDirPath = selectedPath;
                            populateFileList("/");
                        } else if (path.equals("..")) {
                            selectedPath = filePaths.get(i);
                            currentDirPath = selectedPath;
                            populateFileList(new File(selectedPath).getParent());
                        } else {
                            File file = new File(path);
                            // downloadPath and selectedPath were already set above, so they keep
                            // the unreadable path after this return.
                            if (!file.canRead()) {
                                Toast.makeText(MainActivity.this, R.string.can_not_read, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // A readable file that is not a directory is handed to loadFile. The
                            // early return skips notifyDataSetChanged because the list is
                            // unchanged.
                            if (!file.isDirectory()) {
                                newDirLabel.setText(downloadPath);
                                loadFile();
                                return;
                            }
                            selectedPath = filePaths.get(i);
                            currentDirPath = selectedPath;
                            populateFileList(filePaths.get(i));
                        }
                        // populateFileList refilled the same list the adapter holds, so the view
                        // must be told to redraw.
                        fileAdapter.notifyDataSetChanged();
                    }
                });
                break;
            case 2:
                fileAdapter = new SimpleAdapter(this, fileEntries, R.layout.simple_adapter,
                        new String[]{iconKey, labelKey}, new int[]{R.id.image, R.id.text});
                fileListView = fileManView.findViewById(R.id.list_view);
                fileListView.setAdapter(fileAdapter);
                fileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onItemClick(AdapterView<?> av, View v, int i, long l) {
                        String path = filePaths.get(i);
                        downloadPath = path;
                        newDirLabel.setText(path);
                        selectedPath = filePaths.get(i);
                        if (path.equals("/")) {
                            selectedPath = filePaths.get(i);
                            currentDirPath = selectedPath;
                            populateFileList("/");
                        } else if (path.equals("..")) {
                            selectedPath = filePaths.get(i);
                            currentDirPath = selectedPath;
                            populateFileList(new File(selectedPath).getParent());
                        } else {
                            File file = new File(path);
                            if (!file.canRead()) {
                                Toast.makeText(MainActivity.this, R.string.can_not_read, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if (!file.isDirectory()) {
                                newDirLabel.setText(downloadPath);
                                loadFile();
                                return;
                            }
                            selectedPath = filePaths.get(i);
                            currentDirPath = selectedPath;
                            populateFileList(filePaths.get(i));
                        }
                        fileAdapter.notifyDataSetChanged();
                    }
                });
                break;
            case 3:
                fileAdapter = new SimpleAdapter(this, fileEntries, R.layout.simple_adapter,
                        new String[]{iconKey, labelKey}, new int[]{R.id.image, R.id.text});
                fileListView = fileManView.findViewById(R.id.list_view);
                fileListView.setAdapter(fileAdapter);
                fileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onItemClick(AdapterView<?> av, View v, int i, long l) {
                        String path = filePaths.get(i);
                        downloadPath = path;
                        newDirLabel.setText(path);
                        selectedPath = filePaths.get(i);
                        if (path.equals("/")) {
                            selectedPath = filePaths.get(i);
                            currentDirPath = selectedPath;
                            populateFileList("/");
                        } else if (path.equals("..")) {
                            selectedPath = filePaths.get(i);
                            currentDirPath = selectedPath;
                            populateFileList(new File(selectedPath).getParent());
                        } else {
                            File file = new File(path);
                            if (!file.canRead()) {
                                Toast.makeText(MainActivity.this, R.string.can_not_read, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if (!file.isDirectory()) {
                                newDirLabel.setText(downloadPath);
                                loadFile();
                                return;
                            }
                            selectedPath = filePaths.get(i);
                            currentDirPath = selectedPath;
                            populateFileList(filePaths.get(i));
                        }
                        fileAdapter.notifyDataSetChanged();
                    }
                });
                break;
            case 4:
                fileAdapter = new SimpleAdapter(this, fileEntries, R.layout.simple_adapter,
                        new String[]{iconKey, labelKey}, new int[]{R.id.image, R.id.text});
                fileListView = fileManView.findViewById(R.id.list_view);
                fileListView.setAdapter(fileAdapter);
                fileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onItemClick(AdapterView<?> av, View v, int i, long l) {
                        String path = filePaths.get(i);
                        downloadPath = path;
                        newDirLabel.setText(path);
                        selectedPath = filePaths.get(i);
                        if (path.equals("/")) {
                            selectedPath = filePaths.get(i);
                            currentDirPath = selectedPath;
                            populateFileList("/");
                        } else if (path.equals("..")) {
                            selectedPath = filePaths.get(i);
                            currentDirPath = selectedPath;
                            populateFileList(new File(selectedPath).getParent());
                        } else {
                            File file = new File(path);
                            if (!file.canRead()) {
                                Toast.makeText(MainActivity.this, R.string.can_not_read, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if (!file.isDirectory()) {
                                newDirLabel.setText(downloadPath);
                                loadFile();
                                return;
                            }
                            selectedPath = filePaths.get(i);
                            currentDirPath = selectedPath;
                            populateFileList(filePaths.get(i));
                        }
                        fileAdapter.notifyDataSetChanged();
                    }
                });
                break;
        }
    }

    private boolean showExitDialog() { // 显示退出确认对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(this);// 点击确定后结束应用程序
        builder.setTitle("Exit") // 设置标题
                .setMessage("Do you want to exit?") // 设置对话框的说明文字
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {  // 注册确定按钮的监听器
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (btSocket != null) {
                            // stopRequested and linkState are set before the socket is closed.
                            // Both stay unchanged when there is no socket.
                            stopRequested=1;
                            // 断开套接字连接
                            try {
                                linkState=0;
                                // An IOException from close is ignored, and the activity still
                                // finishes.
                                btSocket.close();
                            } catch (IOException e) {
                            }
                        }
                        finish(); // 结束Activity
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() { // 注册取消按钮的监听器
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // 取消时不做处理
                        }
                }).show();// 显示对话框
        // show() does not wait for the user, so this returns true before either button is pressed.
        return true;
    }

    private void loadFile() { // 从 downloadPath 载入文件
        // The fields are cleared first, so a load that fails leaves them blank rather than showing
        // the previous file.
        openedFileText.setText("");
        pathView.setText("");
        try (FileReader fr = new FileReader(downloadPath)) {
            BufferedReader br=new BufferedReader(fr);
            String text = "";
            String line;
            line = br.readLine();
            // An empty file makes readLine return null, and the NullPointerException here falls
            // into the catch below and shows open_err.
            int length = line.length();
            // Only the first line's length is checked. A file that is accepted is then read in
            // full, whatever its later lines hold.
            if((length!=6144)&&(length!=12288)&&(length!=12291)&&(length!=12293)) {
                Toast.makeText(MainActivity.this, this.getString(R.string.open_not_format), Toast.LENGTH_SHORT).show();
            }
            else {
                while (line != null) {
                    text += line+"\n";
                    line = br.readLine();
                }
                // Files of 12291 or 12293 characters are shown as read. The other lengths are
                // trimmed and given a leading space.
                if ((length == 12291)||(length == 12293)) {
                    openedFileText.setText(text);
                } else {
                    openedFileText.setText(" " + text.trim());
                }
                hexOutputText.setText(text);
                parseHexText();
                pathView.setText(downloadPath);
            }
        } catch (Exception e) {
            Toast.makeText(MainActivity.this, this.getString(R.string.open_err), Toast.LENGTH_SHORT).show();
        }
    }

    private void saveFile() {
        String filename;
        int messageId = R.string.save_w3;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        filename = fileNameInput.getText().toString();
        // An empty name saves nothing and shows save_w4.
        if(filename.length()>0) {
            File dir = Environment.getExternalStoragePublicDirectory(File.separator+getString(R.string.fd_name_str));
            File file = new File(dir, filename);

            try {
                dir.mkdirs();
                // This pattern replaces the one given at construction. The hour field kk runs from
                // 1 to 24, so midnight is written as 24.
                formatter.applyPattern("yyyyMMdd_kkmm");
                // The name is the user's text, then "@", then the timestamp and ".htx". A second
                // save within the same minute overwrites the first.
                try (FileOutputStream f = new FileOutputStream(file + "@" + formatter.format(new Date()) + ".htx", false)) {
                    // The dump is rebuilt into hexOutputText before its text is read for writing.
                    formatHexDump();
                    String sss1 = hexOutputText.getText().toString();
                    f.write(sss1.getBytes());
                }
                // If the write throws an IOException, this is skipped and the toast still shows
                // save_w3.
                messageId=R.string.save_w2;
            } catch (IOException e) {
            }
        } else {
            messageId = R.string.save_w4;
        }
        Toast.makeText(MainActivity.this, getString(messageId), Toast.LENGTH_SHORT).show();
    }

    public static String getPathFromUri(Context context, Uri uri) { // 根据Uri 获取文件绝对路径
        if (null == uri) {
            return null;
        }
        String data = null;
        String scheme = uri.getScheme();
        // A missing scheme is treated like "file". Any scheme other than file or content returns
        // null.
        if (scheme == null || "file".equals(scheme)) {
            data = uri.getPath();
        } else if ("content".equals(scheme)) {
            // Returns null when the provider has no row or no "_data" column.
            Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex("_data");
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return data;
    }

    public static Locale getLocale(Context context) { // 获取当前 Locale 对象
        Configuration config = context.getResources().getConfiguration();  
        // From Android N on, the first locale in the list is used. Older versions only have the
        // single config.locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {  
            return config.getLocales().get(0);  
        } else {  
            return config.locale;  
        }  
    }

    // 按单元格数值着色：蓝 -> 绿 -> 红
    @SuppressLint("ResourceAsColor")
    private void applyColors(byte tableId) {
        // All five branches share one ramp: nTemp below 256 fades blue into green, 256 to 512 adds
        // red up to yellow, and above 512 green falls toward red. For example, a table 4 cell
        // reading 40 gives nTemp 320, so R 64, G 255, B 0.
        if (tableId == 4) {
            for (int i = 0; i < map4CellCount; i++) {
                // Only cells whose flag is 0 are recoloured. Flagged cells keep the colours they
                // already have.
                if(map4Selected[i]==0) {
                    // parseInt throws NumberFormatException on empty or non-numeric cell text, and
                    // nothing here catches it.
                    int nTemp = 8 * Integer.parseInt(map4Cells[i].getText().toString());
                    short R, G, B;
                    if (nTemp < 256) {
                        R = 0;
                    } else if (nTemp > (256 + 256)) {
                        R = 255;
                    } else {
                        // At nTemp exactly 512 this gives 256, which the clamp below brings back
                        // to 255.
                        R = (short) (nTemp - 256);
                    }
                    if (nTemp < (256 + 256)) {
                        G = 255;
                    } else {
                        G = (short) (255 - (nTemp - (256 + 256)));
                    }
                    if (nTemp < 256) {
                        B = (short) (256 - 1 - nTemp);
                    } else {
                        B = 0;
                    }
                    // These clamps matter: G goes negative once nTemp passes 767 (800 gives -33),
                    // B passes 255 when nTemp is negative, and R reaches 256 at nTemp 512.
                    if (R > 255) {
                        R = 255;
                    } else if (R < 0) {
                        R = 0;
                    }
                    if (G > 255) {
                        G = 255;
                    } else if (G < 0) {
                        G = 0;
                    }
                    if (B > 255) {
                        B = 255;
                    } else if (B < 0) {
                        B = 0;
                    }
                    map4Cells[i].setBackgroundColor(Color.rgb(R, G, B));
                    // White text is used only on a dark red background. G drops below 140 once
                    // nTemp exceeds 627, for example a table 4 value of 79 (nTemp 632).
                    if ((R == 255) && (G < 140)) {
                        map4Cells[i].setTextColor(Color.WHITE);
                    } else {
                        map4Cells[i].setTextColor(Color.BLUE);
                    }
                }
            }
        } else if (tableId == 3) {
            // map3Cells and map3Selected hold 46 entries (3 * 15 + 1), so map3CellCount must not
            // exceed 46.
            for (int i = 0; i < map3CellCount; i++) {
                if(map3Selected[i]==0) {
                    int nTemp = 8 * Integer.parseInt(map3Cells[i].getText().toString());
                    short R, G, B;
                    if (nTemp < 256) {
                        R = 0;
                    } else if (nTemp > (256 + 256)) {
                        R = 255;
                    } else {
                        R = (short) (nTemp - 256);
                    }
                    if (nTemp < (256 + 256)) {
                        G = 255;
                    } else {
                        G = (short) (255 - (nTemp - (256 + 256)));
                    }
                    if (nTemp < 256) {
                        B = (short) (256 - 1 - nTemp);
                    } else {
                        B = 0;
                    }
                    if (R > 255) {
                        R = 255;
                    } else if (R < 0) {
                        R = 0;
                    }
                    if (G > 255) {
                        G = 255;
                    } else if (G < 0) {
                        G = 0;
                    }
                    if (B > 255) {
                        B = 255;
                    } else if (B < 0) {
                        B = 0;
                    }
                    map3Cells[i].setBackgroundColor(Color.rgb(R, G, B));
                    if ((R == 255) && (G < 140)) {
                        map3Cells[i].setTextColor(Color.WHITE);
                    } else {
                        map3Cells[i].setTextColor(Color.BLUE);
                    }
                }
            }
        } else if (tableId == 2) {
            for (int i = 0; i < mapCellCount; i++) {
                if(map2Selected[i]==0) {
                    // Table 2 is offset by 20 before scaling, so -20 maps to pure blue and about
                    // 23 reaches the red side.
                    int nTemp = 12 * (Integer.parseInt(map2Cells[i].getText().toString()) + 20);
                    short R, G, B;
                    if (nTemp < 256) {
                        R = 0;
                    } else if (nTemp > (256 + 256)) {
                        R = 255;
                    } else {
                        R = (short) (nTemp - 256);
                    }
                    if (nTemp < (256 + 256)) {
                        G = 255;
                    } else {
                        G = (short) (255 - (nTemp - (256 + 256)));
                    }
                    if (nTemp < 256) {
                        B = (short) (256 - 1 - nTemp);
                    } else {
                        B = 0;
                    }
                    if (R > 255) {
                        R = 255;
                    } else if (R < 0) {
                        R = 0;
                    }
                    if (G > 255) {
                        G = 255;
                    } else if (G < 0) {
                        G = 0;
                    }
                    if (B > 255) {
                        B = 255;
                    } else if (B < 0) {
                        B = 0;
                    }
                    map2Cells[i].setBackgroundColor(Color.rgb(R, G, B));
                    if ((R == 255) && (G < 140)) {
                        map2Cells[i].setTextColor(Color.WHITE);
                        // The matching label in map2Labels takes the same text colour, so
                        // map2Labels needs at least mapCellCount entries.
                        map2Labels[i].setTextColor(map2Cells[i].getTextColors());
                    } else {
                        map2Cells[i].setTextColor(Color.BLUE);
                        map2Labels[i].setTextColor(map2Cells[i].getTextColors());
                    }
                }
            }
        } else if (tableId == 1) {
            // Tables 1, 2 and 5 all loop to mapCellCount, so each of their view, label and flag arrays
            // must hold at least mapCellCount entries.
            for (int i = 0; i < mapCellCount; i++) {
                if(map1Selected[i]==0) {
                    int nTemp = 6 * Integer.parseInt(map1Cells[i].getText().toString());
                    short R, G, B;
                    if (nTemp < 256) {
                        R = 0;
                    } else if (nTemp > (256 + 256)) {
                        R = 255;
                    } else {
                        R = (short) (nTemp - 256);
                    }
                    if (nTemp < (256 + 256)) {
                        G = 255;
                    } else {
                        G = (short) (255 - (nTemp - (256 + 256)));
                    }
                    if (nTemp < 256) {
                        B = (short) (256 - 1 - nTemp);
                    } else {
                        B = 0;
                    }
                    if (R > 255) {
                        R = 255;
                    } else if (R < 0) {
                        R = 0;
                    }
                    if (G > 255) {
                        G = 255;
                    } else if (G < 0) {
                        G = 0;
                    }
                    if (B > 255) {
                        B = 255;
                    } else if (B < 0) {
                        B = 0;
                    }
                    map1Cells[i].setBackgroundColor(Color.rgb(R, G, B));
                    if ((R == 255) && (G < 140)) {
                        map1Cells[i].setTextColor(Color.WHITE);
                        map1Labels[i].setTextColor(map1Cells[i].getTextColors());
                    } else {
                        map1Cells[i].setTextColor(Color.BLUE);
                        map1Labels[i].setTextColor(map1Cells[i].getTextColors());
                    }
                }
            }
        }  else if (tableId == 5) {
            for (int i = 0; i < mapCellCount; i++) {
                if(map5Selected[i]==0) {
                    int nTemp = 6 * Integer.parseInt(map5Cells[i].getText().toString());
                    short R, G, B;
                    if (nTemp < 256) {
                        R = 0;
                    } else if (nTemp > (256 + 256)) {
                        R = 255;
                    } else {
                        R = (short) (nTemp - 256);
                    }
                    if (nTemp < (256 + 256)) {
                        G = 255;
                    } else {
                        G = (short) (255 - (nTemp - (256 + 256)));
                    }
                    if (nTemp < 256) {
                        B = (short) (256 - 1 - nTemp);
                    } else {
                        B = 0;
                    }
                    if (R > 255) {
                        R = 255;
                    } else if (R < 0) {
                        R = 0;
                    }
                    if (G > 255) {
                        G = 255;
                    } else if (G < 0) {
                        G = 0;
                    }
                    if (B > 255) {
                        B = 255;
                    } else if (B < 0) {
                        B = 0;
                    }
                    map5Cells[i].setBackgroundColor(Color.rgb(R, G, B));
                    if ((R == 255) && (G < 140)) {
                        map5Cells[i].setTextColor(Color.WHITE);
                        map5Labels[i].setTextColor(map5Cells[i].getTextColors());
                    } else {
                        map5Cells[i].setTextColor(Color.BLUE);
                        map5Labels[i].setTextColor(map5Cells[i].getTextColors());
                    }
                }
            }
        }
    }

    /**
     * Formats currentValue for the field picked by readout, then copies the same text to every
     * mirror view. currentValue is overwritten with the scaled or unsigned value. The incoming value of
     * scratch is never read.
     */
    @SuppressLint("SetTextI18n")
    private void refreshReadout(byte readout, int scratch)
    {
        switch (readout) {
            case 1:
                // Divides by ten and appends a literal 0, so the last digit is dropped rather than
                // rounded: 1234 shows "1230 ".
                currentValue/=10;
                mainRpm.setText(currentValue + "0 ");
                idleRpm.setText(mainRpm.getText());
                startRpm.setText(mainRpm.getText());
                limitRpm.setText(mainRpm.getText());
                accRpm.setText(mainRpm.getText());
                fuelRpm.setText(mainRpm.getText());
                fuel2Rpm.setText(mainRpm.getText());
                fuelTempRpm.setText(mainRpm.getText());
                ignRpm.setText(mainRpm.getText());
                fuelVoltRpm.setText(mainRpm.getText());
                afrPageRpm.setText(mainRpm.getText());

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
                    mainTps.setText(getString(R.string.tps_str)+"  "+secondDigit+thirdDigit+" %");
                else
                    mainTps.setText(getString(R.string.tps_str)+firstDigit+secondDigit+thirdDigit+" %");

                idleTps.setText(mainTps.getText());
                startTps.setText(mainTps.getText());
                limitTps.setText(mainTps.getText());
                accTps.setText(mainTps.getText());
                fuelTps.setText(mainTps.getText());
                fuel2Tps.setText(mainTps.getText());
                fuelTempTps.setText(mainTps.getText());
                ignTps.setText(mainTps.getText());
                fuelVoltTps.setText(mainTps.getText());
                afrPageTps.setText(mainTps.getText());
                break;
            case 3:
                // One decimal place: 147 shows " 14.7" and 95 shows "   9.5".
                firstDigit = currentValue / 100;
                secondDigit = (currentValue % 100) / 10;
                thirdDigit = (currentValue % 10);

                if(firstDigit==0)
                    mainAfr.setText(getString(R.string.afr_str)+"   " + secondDigit + "." + thirdDigit);
                else
                    mainAfr.setText(getString(R.string.afr_str)+" " + firstDigit + secondDigit + "." + thirdDigit);

                idleAfr.setText(mainAfr.getText());
                startAfr.setText(mainAfr.getText());
                limitAfr.setText(mainAfr.getText());
                accAfr.setText(mainAfr.getText());
                fuelAfr.setText(mainAfr.getText());
                fuel2Afr.setText(mainAfr.getText());
                fuelTempAfr.setText(mainAfr.getText());
                ignAfr.setText(mainAfr.getText());
                fuelVoltAfr.setText(mainAfr.getText());
                afrPageAfr.setText(mainAfr.getText());

                break;
            case 4:
                // The value carries an offset of 1000 so it can be negative. 1125 shows " 12.5 '"
                // and 985 shows "- 1.5 '". currentValue keeps only the magnitude.
                if(currentValue>=1000)
                {
                    scratch = currentValue - 1000;
                    currentValue = scratch;
                    firstDigit = scratch / 100;
                    secondDigit = (scratch % 100) / 10;
                    thirdDigit = (scratch % 10);
                    if (firstDigit==0) {
                        mainIgn.setText(getString(R.string.ign_str)+"   " + secondDigit + "." + thirdDigit + " '");
                    }
                    else {
                        mainIgn.setText(getString(R.string.ign_str) + " " + firstDigit + secondDigit + "." + thirdDigit + " '");
                    }
                }
                else
                {

                    scratch = 1000 - currentValue;
                    currentValue = scratch;

                    firstDigit = scratch / 100;
                    secondDigit = (scratch % 100) / 10;
                    thirdDigit = (scratch % 10);


                    if(firstDigit==0)
                        mainIgn.setText(getString(R.string.ign_str)+"- " + secondDigit + "." + thirdDigit + " '");
                    else
                        mainIgn.setText(getString(R.string.ign_str)+"-"+firstDigit + secondDigit + "." + thirdDigit + " '");
                }
                idleIgn.setText(mainIgn.getText());
                startIgn.setText(mainIgn.getText());
                limitIgn.setText(mainIgn.getText());
                accIgnition.setText(mainIgn.getText());
                fuelIgn.setText(mainIgn.getText());
                fuel2Ign.setText(mainIgn.getText());
                fuelTempIgn.setText(mainIgn.getText());
                ignIgnition.setText(mainIgn.getText());
                fuelVoltIgn.setText(mainIgn.getText());
                afrPageIgn.setText(mainIgn.getText());
                break;

            case 5:

                // Values under 50 are multiplied by ten so the division below leaves them
                // unchanged: 42 becomes 420 and then 42 again ("  0.42ms"), and 1234 becomes 123
                // ("  1.23ms").
                if(currentValue<50)
                    currentValue = (currentValue*10);
                scratch = currentValue /10;
                currentValue = scratch;

                firstDigit = scratch / 1000;
                secondDigit = (scratch % 1000) / 100;
                thirdDigit = (scratch % 100) / 10;
                fourthDigit = (scratch % 10);


                if(firstDigit==0)
                    mainInj.setText(getString(R.string.inj_str)+"  "+secondDigit + "." + thirdDigit + fourthDigit + "ms");
                else
                    mainInj.setText(getString(R.string.inj_str)+""+firstDigit+secondDigit + "." + thirdDigit + fourthDigit + "ms");

                idleInj.setText(mainInj.getText());
                startInj.setText(mainInj.getText());
                limitInj.setText(mainInj.getText());
                accInjection.setText(mainInj.getText());
                fuelInj.setText(mainInj.getText());
                fuel2Inj.setText(mainInj.getText());
                fuelTempInj.setText(mainInj.getText());
                ignInj.setText(mainInj.getText());
                fuelVoltInj.setText(mainInj.getText());
                afrPageInj.setText(mainInj.getText());
                // share of the available injection window, used to colour the readouts
                int injectorDuty = 0;
                // The guard keeps engineRpm/6 at 1 or more, so the division below never divides
                // by zero. With engineRpm 6000 the window is 20000, and an injectionTime of 18000
                // gives 90.
                if(engineRpm >= 6)
                {
                    injectorDuty = 20000000/(engineRpm/6);
                    injectorDuty =((injectionTime * 100) / injectorDuty);
                }

                // The colour is left unchanged at exactly 89, so a value near the threshold does
                // not flip between red and yellow on every update. fuel2Inj is coloured only by
                // case 52.
                if(injectorDuty >=90) {
                    mainInj.setTextColor(Color.RED);
                    idleInj.setTextColor(mainInj.getTextColors());
                    startInj.setTextColor(mainInj.getTextColors());
                    limitInj.setTextColor(mainInj.getTextColors());
                    accInjection.setTextColor(mainInj.getTextColors());
                    fuelInj.setTextColor(mainInj.getTextColors());
                    fuelTempInj.setTextColor(mainInj.getTextColors());
                    ignInj.setTextColor(mainInj.getTextColors());
                    fuelVoltInj.setTextColor(mainInj.getTextColors());
                    afrPageInj.setTextColor(mainInj.getTextColors());
                } else if(injectorDuty <= 88) {
                    mainInj.setTextColor(Color.YELLOW);
                    idleInj.setTextColor(mainInj.getTextColors());
                    startInj.setTextColor(mainInj.getTextColors());
                    limitInj.setTextColor(mainInj.getTextColors());
                    accInjection.setTextColor(mainInj.getTextColors());
                    fuelInj.setTextColor(mainInj.getTextColors());
                    fuelTempInj.setTextColor(mainInj.getTextColors());
                    ignInj.setTextColor(mainInj.getTextColors());
                    fuelVoltInj.setTextColor(mainInj.getTextColors());
                    afrPageInj.setTextColor(mainInj.getTextColors());
                }

                // manifold pressure (kPa)
                firstDigit = mapKpa /100;
                secondDigit = (mapKpa % 100) / 10;
                thirdDigit = (mapKpa % 10);

                // Leading zeros are blanked: 5 shows "    5 kpa". A zero tens digit is blanked
                // only when the hundreds digit is also zero, so 101 shows "101 kpa".
                if(firstDigit==0)
                    idleDuty.setText(getString(R.string.duty_str)+"  ");
                else
                    idleDuty.setText(getString(R.string.duty_str)+firstDigit);

                if(secondDigit==0 && firstDigit==0)
                    idleDuty.setText(idleDuty.getText()+"  ");
                else
                    idleDuty.setText(idleDuty.getText()+""+secondDigit);

                idleDuty.setText(idleDuty.getText()+""+thirdDigit+" kpa");

               mainDuty.setText(idleDuty.getText());
               startDuty.setText(idleDuty.getText());
               limitDuty.setText(idleDuty.getText());
               accDuty.setText(idleDuty.getText());
               fuelDuty.setText(idleDuty.getText());
               fuel2Duty.setText(idleDuty.getText());
               fuelTempDuty.setText(idleDuty.getText());
               ignDuty.setText(idleDuty.getText());
               fuelVoltDuty.setText(idleDuty.getText());

                break;

            case 6:
                // The value carries an offset of 100: 185 shows "   85 'c" and 40 shows " -60 'c".
                // currentValue keeps only the magnitude.
                if(currentValue>=100)
                {
                    scratch =currentValue - 100;
                    currentValue = scratch;

                    firstDigit = scratch / 100;
                    secondDigit = (scratch % 100) / 10;
                    thirdDigit = (scratch % 10);

                    if(firstDigit!=0)
                        mainEtc.setText(getString(R.string.etc_str)+" "+ firstDigit);
                    else
                        mainEtc.setText(getString(R.string.etc_str)+"   ");
                }
                else
                {
                    scratch =100 - currentValue;
                    currentValue = scratch;

                    firstDigit = scratch / 100;
                    secondDigit = (scratch % 100) / 10;
                    thirdDigit = (scratch % 10);

                    if(firstDigit!=0)
                        mainEtc.setText(getString(R.string.etc_str)+" -"+ firstDigit);
                    else
                        mainEtc.setText(getString(R.string.etc_str)+" -");
                }

                // Same rule as the MAP text: a zero tens digit is kept when a hundreds digit is
                // printed.
                if(secondDigit==0 && firstDigit==0)
                    mainEtc.setText(mainEtc.getText()+"  ");
                else
                    mainEtc.setText(mainEtc.getText()+""+secondDigit);

                mainEtc.setText(mainEtc.getText()+""+thirdDigit + " \'c");

                idleEtc.setText(mainEtc.getText());
                startEtc.setText(mainEtc.getText());
                limitEtc.setText(mainEtc.getText());
                accEtc.setText(mainEtc.getText());
                fuelEtc.setText(mainEtc.getText());
                fuel2Etc.setText(mainEtc.getText());
                fuelTempEtc.setText(mainEtc.getText());
                fuelVoltEtc.setText(mainEtc.getText());
                afrPageEtc.setText(mainEtc.getText());
                // fuel2MenuPage and ignMenuPage reuse fuel2Duty and idleDuty as last set by case 5;
                // fuelMenuPage and fuelTempMenuPage show the AFR trim from afrTrimText.
                fuelMenuPage.setText(getString(R.string.fuel_str)+"_"+mainEtc.getText()+"_"+afrTrimText.getText());
                fuel2MenuPage.setText(getString(R.string.fuel_str2)+"_"+mainEtc.getText()+"_"+fuel2Duty.getText());
                fuelTempMenuPage.setText(getString(R.string.fuel_temp_str)+"_"+mainEtc.getText()+" "+afrTrimText.getText());
                ignMenuPage.setText(getString(R.string.ignition_str)+"_"+mainEtc.getText()+"_"+idleDuty.getText());

                break;

            // Same scaling as case 5, but only fuel2Inj is updated, and it is coloured from
            // injection2Time.
            case 52:
            {
                if(currentValue<50)
                    currentValue = (currentValue*10);
                scratch = currentValue /10;
                currentValue = scratch;

                firstDigit = scratch / 1000;
                secondDigit = (scratch % 1000) / 100;
                thirdDigit = (scratch % 100) / 10;
                fourthDigit = (scratch % 10);

                if(firstDigit==0)
                    fuel2Inj.setText(getString(R.string.inj_str2)+"  "+secondDigit + "." + thirdDigit + fourthDigit + "ms");
                else
                    fuel2Inj.setText(getString(R.string.inj_str2)+""+firstDigit+secondDigit + "." + thirdDigit + fourthDigit + "ms");

                // share of the available injection window, used to colour the readout
                int injector2Duty = 0;
                if(engineRpm >= 6)
                {
                    injector2Duty = 20000000/(engineRpm/6);
                    injector2Duty =((injection2Time * 100) / injector2Duty);
                }

                if(injector2Duty >=90)
                    fuel2Inj.setTextColor(Color.RED);
                else if(injector2Duty <= 88)
                    fuel2Inj.setTextColor(Color.YELLOW);

                break;
            }

        }
    }

    /**
     * Packs the cells of the table picked by tableId into ecuData. extra is not read, and other
     * tableId values write nothing. Each cell's text must parse as an int, or Integer.parseInt
     * throws NumberFormatException.
     */
    private void encodeTable(int tableId,int extra) {

        int cellIndex=0;
    if(tableId==3)
    {
        int offset = 0;
        // 3 rows of 19 bytes; columns 15..18 repeat the row's last cell (index 14, 29 or 44).
        for (short row = 0; row < map3Columns; row++) {
            for (short col = 0; col < 19; col++) {
                if (col < map3Rows) {
                    // Stored with an offset of +100 and cast to a byte: -20 becomes 80, and 50
                    // becomes 150, held as -106 and read back as 150 when masked with 0xFF. Inputs
                    // outside -100..155 wrap.
                    ecuData[96 + offset] = (byte) (Integer.parseInt(map3Cells[cellIndex].getText().toString()) + 100);
                    cellIndex++;

                } else {
                    // pad the rest of the row with its last cell
                    if (row == 0) {
                        ecuData[96 + offset] = (byte) (Integer.parseInt(map3Cells[14].getText().toString()) + 100);
                    } else if (row == 1) {
                        ecuData[96 + offset] = (byte) (Integer.parseInt(map3Cells[29].getText().toString()) + 100);
                    } else if (row == 2) {
                        ecuData[96 + offset] = (byte) (Integer.parseInt(map3Cells[44].getText().toString()) + 100);
                    }
                }
                offset++;
            }
        }
    }else if(tableId==2)
    {
        int offset = 0;

            // 13 rows x 35 bytes, cell (r, c) at offset r*35+c. Only rows 0..mapColumns and
            // columns 0..mapRows are written; the rest keep earlier buffer contents.
            for (short row = 0; row < 13; row++) {
                for (short col = 0; col < 35; col++) {
                    if (col < (mapRows)) {
                        if (row < mapColumns) {
                            // Read row-major in sequence, so the array must hold at least
                            // mapColumns*mapRows entries.
                            ecuData[793 + offset] = (byte) (Integer.parseInt(map2Cells[cellIndex].getText().toString()) + 100);
                            cellIndex++;
                        } else if (row < (mapColumns + 1)) {
                            // The row just past the filled rows repeats the last filled row: with
                            // 6 x 10 that is indices 50..59.
                            ecuData[793 + offset] = (byte) (Integer.parseInt(map2Cells[((mapColumns - 1) * (mapRows)) + col].getText().toString()) + 100);
                        }
                    } else if(col < (mapRows+1)){
                        if (row < mapColumns) {
                            // The column just past the filled columns repeats the row's last cell,
                            // which is cellIndex-1 after the row's increments.
                            ecuData[793 + offset] = (byte) (Integer.parseInt(map2Cells[cellIndex - 1].getText().toString()) + 100);
                        } else if (row == mapColumns) {
                            // Copies the byte 35 back, the same column one row up: row 6 column 10
                            // (offset 220) takes offset 185.
                            ecuData[793 + offset] = ecuData[793 + offset - 35];
                        }
                    }
                    offset++;
                }
            }

            // axis row after the used columns: starts at 0xAC and rises by 2
            ecuData[758+mapRows] = (byte) 0xAC;

            // With mapRows at 10, bytes 768..792 hold 172, 174 ... 220. The row is shared by
            // tables 0, 1, 2 and 5, so each of them rewrites it.
            for(int colR = mapRows+1;colR<35;colR++)
            {
                ecuData[colR+758] = (byte)((ecuData[(colR+758)-1]&0xFF)+2);
            }
    }else if(tableId==5)
    {
            int offset = 0;

            // Same layout as table 2, but from map5Cells at offset 2048.
            for (short row = 0; row < 13; row++) {
                for (short col = 0; col < 35; col++) {
                    if (col < (mapRows)) {
                        if (row < mapColumns) {
                            ecuData[2048 + offset] = (byte) (Integer.parseInt(map5Cells[cellIndex].getText().toString()) + 100);
                            cellIndex++;
                        } else if (row < (mapColumns + 1)) {
                            ecuData[2048 + offset] = (byte) (Integer.parseInt(map5Cells[((mapColumns - 1) * (mapRows)) + col].getText().toString()) + 100);
                        }
                    } else if(col < (mapRows+1)){
                        if (row < mapColumns) {
                            ecuData[2048 + offset] = (byte) (Integer.parseInt(map5Cells[cellIndex - 1].getText().toString()) + 100);
                        } else if (row == mapColumns) {
                            ecuData[2048 + offset] = ecuData[2048 + offset - 35];
                        }
                    }
                    offset++;
                }
            }

        // axis row after the used columns: starts at 0xAC and rises by 2
        ecuData[758+mapRows] = (byte) 0xAC;

        for(int colR = mapRows+1;colR<35;colR++)
        {
            ecuData[colR+758] = (byte)((ecuData[(colR+758)-1]&0xFF)+2);
        }

    }else if(tableId==0 || tableId==1)
    {
        int offset = 0;

        // Same layout as table 2, but at offset 290 and without the +100 offset.
        for (short row = 0; row < 13; row++) {
            for (short col = 0; col < 35; col++) {
                if (col < (mapRows)) {
                    if (row < mapColumns) {
                        // Stored without an offset, so only inputs in -128..127 keep their value.
                        ecuData[290 + offset] = (byte) (Integer.parseInt(map1Cells[cellIndex].getText().toString()));
                        cellIndex++;
                    } else if (row < (mapColumns + 1)) {
                        ecuData[290 + offset] = (byte) (Integer.parseInt(map1Cells[((mapColumns - 1) * (mapRows)) + col].getText().toString()));
                    }
                } else if(col < (mapRows+1)){
                    if (row < mapColumns) {
                        ecuData[290 + offset] = (byte) (Integer.parseInt(map1Cells[cellIndex - 1].getText().toString()));
                    } else if (row == mapColumns) {
                        ecuData[290 + offset] = ecuData[290 + offset - 35];
                    }
                }
                offset++;
            }
        }

            // axis row after the used columns: starts at 0xAC and rises by 2
            ecuData[758+mapRows] = (byte) 0xAC;

            for(int colR = mapRows+1;colR<35;colR++)
            {
                ecuData[colR+758] = (byte)((ecuData[(colR+758)-1]&0xFF)+2);
            }

    }else if(tableId==4)
    {
        int offset = 0;

        // map4Columns x map4Rows bytes, row-major from offset 211. Keep the product at 79 or less
        // so it ends before offset 290, which tables 0 and 1 use.
        for(short row=0;row<map4Columns;row++)
        {
            for(short col=0;col<map4Rows;col++)
            {
                ecuData[211+offset] = (byte)(Integer.parseInt(map4Cells[cellIndex].getText().toString())+100);
                cellIndex++;
                cellIndex = (short)cellIndex;
                offset++;
                offset = (short)offset;
            }
        }

        }
    }

    /**
     * Rebuilds the browser rows for path. fileEntries holds each row's label and icon, and
     * filePaths holds the target of the row at the same index.
     */
    private void populateFileList(String path) {//加载文件列表
        fileEntries.clear();//先清空
        filePaths.clear();
        if(fileMode ==4){
            int i;
            // The path is rebuilt from its "/" pieces starting at index 1, which drops the empty
            // piece before a leading slash. For example, "/sdcard/Download" splits to ["",
            // "sdcard", "Download"] and becomes "/sdcard/Download/".
            String[] file_path=path.split("/");
            String currentpath="";
            // Only a path made of slashes, such as "/", splits to no pieces, and it then maps to
            // the external storage root instead of the filesystem root. An empty path gives one
            // empty piece and becomes "/".
            if ((file_path.length) == 0) {
                currentpath = Environment.getExternalStorageDirectory()+ "/";
            }else{
                for (i=1;i< file_path.length;i++) {
                    currentpath =currentpath+"/"+file_path[i];
                }
                currentpath+="/";
            }
            if (!currentpath.equals("/")) {
                // Each row needs its own map; reusing one would make every row show the last label
                // and icon put into it.
                currentItem = new HashMap<String, Object>();//必须在循环内创建对象！！
                fileNames.add( "/");
                // Rows 0 and 1 are always "/" and "..", so filePaths and fileEntries stay
                // index-aligned with the lists cleared above.
                filePaths.add(0,"/");

                currentItem.put(iconKey, iconIds[0]);
                currentItem.put(labelKey,  "/");
                fileEntries.add(currentItem);

                currentItem = new HashMap<String, Object>();
                fileNames.add("..");

                File folder = new File(currentpath);
                // File drops the trailing slash, so "/sdcard/Download/" yields "/sdcard" as the
                // ".." target.
                filePaths.add(1, folder.getParent());//返回上一层路径
                currentItem.put(iconKey, iconIds[0]);//图片
                currentItem.put(labelKey,  "..");
                fileEntries.add(currentItem);
            }

            File folder = new File(currentpath);
            // listFiles returns null when the path is not a readable directory. The list then
            // holds only the navigation rows, or nothing at "/".
            currentFiles = folder.listFiles();
            if (currentFiles != null) {
                for (i = 0; i < currentFiles.length; i++) {
                    currentItem = new HashMap<String, Object>();
                    fileNames.add( currentFiles[i].getName());
                    filePaths.add( currentFiles[i].getPath());
                    // Directories share iconIds[0] with the "/" and ".." rows, and plain files get
                    // iconIds[1].
                    if(currentFiles[i].isDirectory()){
                        currentItem.put(this.iconKey, iconIds[0]);
                    }else{
                        currentItem.put(iconKey, iconIds[1]);
                    }
                    currentItem.put(labelKey, currentFiles[i].getName());
                    fileEntries.add(currentItem);
                }
            }
        }else if(fileMode ==3){

            int i;
            String[] file_path=path.split("/");
            String currentpath="";
            if ((file_path.length) == 0) {
                currentpath = Environment.getExternalStorageDirectory()+ "/";
            }else{
                for (i=1;i< file_path.length;i++) {
                    currentpath =currentpath+"/"+file_path[i];
                }
                currentpath+="/";
            }
            if (!currentpath.equals("/")) {
                currentItem = new HashMap<String, Object>();//必须在循环内创建对象！！
                fileNames.add( "/");
                filePaths.add(0,"/");

                currentItem.put(iconKey, iconIds[0]);
                currentItem.put(labelKey,  "/");
                fileEntries.add(currentItem);

                currentItem = new HashMap<String, Object>();
                fileNames.add("..");

                File folder = new File(currentpath);
                filePaths.add(1, folder.getParent());//返回上一层路径
                currentItem.put(iconKey, iconIds[0]);
                currentItem.put(labelKey,  "..");
                fileEntries.add(currentItem);
            }

            File folder = new File(currentpath);
            currentFiles = folder.listFiles();
            if (currentFiles != null) {
                for (i = 0; i < currentFiles.length; i++) {
                    currentItem = new HashMap<String, Object>();
                    fileNames.add( currentFiles[i].getName());
                    filePaths.add( currentFiles[i].getPath());
                    if(currentFiles[i].isDirectory()){
                        currentItem.put(iconKey, iconIds[0]);
                    }else{
                        currentItem.put(iconKey, iconIds[1]);
                    }

                    currentItem.put(labelKey, currentFiles[i].getName());
                    fileEntries.add(currentItem);
                }
            }
        }else{
            if(fileMode ==1 ||fileMode ==2){
                int i;
                String[] file_path=path.split("/");
                String currentpath="";
                if ((file_path.length) == 0) {
                    currentpath = Environment.getExternalStorageDirectory()+ "/";
                }else{
                    for (i=1;i< file_path.length;i++) {
                        currentpath =currentpath+"/"+file_path[i];
                    }
                    currentpath+="/";
                }
                // mode 1 keeps the given path, other modes use the rebuilt one
                if(fileMode !=1){
                    path = currentpath;
                }
                // In tier 1 this test sees the raw path, so "/" lists the filesystem root with no
                // navigation rows.
                if (!path.equals("/")) {
                    currentItem = new HashMap<String, Object>();//必须在循环内创建对象！！
                    fileNames.add( "/");
                    filePaths.add(0,"/");

                    currentItem.put(iconKey, iconIds[0]);
                    currentItem.put(labelKey,  "/");
                    fileEntries.add(currentItem);

                    currentItem = new HashMap<String, Object>();
                    fileNames.add("..");

                    File folder = new File(path);
                    filePaths.add(1, folder.getParent());//返回上一层路径
                    currentItem.put(iconKey, iconIds[0]);
                    currentItem.put(labelKey,  "..");
                    fileEntries.add(currentItem);
                }

                File folder = new File(path);
                currentFiles = folder.listFiles();
                if (currentFiles != null) {
                    for (i = 0; i < currentFiles.length; i++) {
                        currentItem = new HashMap<String, Object>();
                        fileNames.add( currentFiles[i].getName());
                        filePaths.add( currentFiles[i].getPath());
                        if(currentFiles[i].isDirectory()){
                            currentItem.put(this.iconKey, iconIds[0]);
                        }else{
                            currentItem.put(iconKey, iconIds[1]);
                        }
                        currentItem.put(labelKey, currentFiles[i].getName());
                        fileEntries.add(currentItem);
                    }
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private void startDownload(String url,String dir_download,String fileName) {
        //创建请求
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.allowScanningByMediaScanner();//表示允许多媒体文件被扫描到
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);//下载过程和下载完成后通知栏有通知消息
        request.setAllowedOverMetered(true);
        request.setVisibleInDownloadsUi(true);
        request.setAllowedOverRoaming(true);

        //设置允许使用的网络类型，这里是移动网络和wifi都可以
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE |
                DownloadManager.Request.NETWORK_WIFI);
        // The download always lands in the public Downloads directory under this fixed name.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "tempE.htx");
        //获取DownloadManager，将下载请求放入队列
        DownloadManager dm=(DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        // enqueue returns at once, and the system service performs the transfer and posts the
        // completion notification.
        dm.enqueue(request);
    }



        // Shows the parameter stored at the given buffer offset; some offsets also copy
        // their value into the dependent cells of the buffer.
        @SuppressLint("SetTextI18n")
    private void updateDisplay(short offset, short valueB, short valueC) {
        // offset is the buffer offset of the parameter that changed. Offsets with no case below
        // leave every label unchanged.
        switch (offset) {
            case 2:
                // Masking with 255 reads the byte as unsigned 0..255. Values above 12 leave the
                // label showing its previous text.
                short oxygenType = (short) (this.ecuData[2] & 255);
                if (oxygenType == 0) {
                    this.limitV4Text.setText(getString(R.string.lim_str_4) + " " + getString(R.string.oxg_type_1));
                    return;
                } else if (oxygenType == 1) {
                    this.limitV4Text.setText(getString(R.string.lim_str_4) + " " + getString(R.string.oxg_type_2));
                    return;
                } else if (oxygenType == 2) {
                    this.limitV4Text.setText(getString(R.string.lim_str_4) + " " + getString(R.string.oxg_type_3));
                    return;
                } else if (oxygenType == 3) {
                    this.limitV4Text.setText(getString(R.string.lim_str_4) + " " + getString(R.string.oxg_type_4));
                    return;
                } else if (oxygenType == 4) {
                    this.limitV4Text.setText(getString(R.string.lim_str_4) + " " + getString(R.string.oxg_type_5));
                    return;
                } else if (oxygenType == 5) {
                    this.limitV4Text.setText(getString(R.string.lim_str_4) + " " + getString(R.string.oxg_type_6));
                    return;
                } else if (oxygenType == 6) {
                    this.limitV4Text.setText(getString(R.string.lim_str_4) + " " + getString(R.string.oxg_type_7));
                    return;
                } else if (oxygenType == 7) {
                    this.limitV4Text.setText(getString(R.string.lim_str_4) + " " + getString(R.string.oxg_type_8));
                    return;
                } else if (oxygenType == 8) {
                    this.limitV4Text.setText(getString(R.string.lim_str_4) + " " + getString(R.string.oxg_type_9));
                    return;
                } else if (oxygenType == 9) {
                    this.limitV4Text.setText(getString(R.string.lim_str_4) + " " + getString(R.string.oxg_type_10));
                    return;
                } else if (oxygenType == 10) {
                    this.limitV4Text.setText(getString(R.string.lim_str_4) + " " + getString(R.string.oxg_type_11));
                    return;
                } else if (oxygenType == 11) {
                    this.limitV4Text.setText(getString(R.string.lim_str_4) + " " + getString(R.string.oxg_type_12));
                    return;
                } else if (oxygenType == 12) {
                    this.limitV4Text.setText(getString(R.string.lim_str_4) + " " + getString(R.string.oxg_type_13));
                    return;
                } else {
                    return;
                }
            case 3:
                // This byte is read without masking, so stored values 128..255 arrive negative.
                // Like values above 12, they fall to the final branch and leave the label as it
                // was.
                short coilType = this.ecuData[3];
                if (coilType == 0) {
                    this.limitV6Text.setText(getString(R.string.lim_str_6) + " " + getString(R.string.coil_0));
                    return;
                } else if (coilType == 1) {
                    this.limitV6Text.setText(getString(R.string.lim_str_6) + " " + getString(R.string.coil_1));
                    return;
                } else if (coilType == 2) {
                    this.limitV6Text.setText(getString(R.string.lim_str_6) + " " + getString(R.string.coil_2));
                    return;
                } else if (coilType == 3) {
                    this.limitV6Text.setText(getString(R.string.lim_str_6) + " " + getString(R.string.coil_3));
                    return;
                } else if (coilType == 4) {
                    this.limitV6Text.setText(getString(R.string.lim_str_6) + " " + getString(R.string.coil_4));
                    return;
                } else if (coilType == 5) {
                    this.limitV6Text.setText(getString(R.string.lim_str_6) + " " + getString(R.string.coil_5));
                    return;
                } else if (coilType == 6) {
                    this.limitV6Text.setText(getString(R.string.lim_str_6) + " " + getString(R.string.coil_6));
                    return;
                } else if (coilType == 7) {
                    this.limitV6Text.setText(getString(R.string.lim_str_6) + " " + getString(R.string.coil_7));
                    return;
                } else if (coilType == 8) {
                    this.limitV6Text.setText(getString(R.string.lim_str_6) + " " + getString(R.string.coil_8));
                    return;
                } else if (coilType == 9) {
                    this.limitV6Text.setText(getString(R.string.lim_str_6) + " " + getString(R.string.coil_9));
                    return;
                } else if (coilType == 10) {
                    this.limitV6Text.setText(getString(R.string.lim_str_6) + " " + getString(R.string.coil_10));
                    return;
                } else if (coilType == 11) {
                    this.limitV6Text.setText(getString(R.string.lim_str_6) + " " + getString(R.string.coil_11));
                    return;
                } else if (coilType == 12) {
                    this.limitV6Text.setText(getString(R.string.lim_str_6) + " " + getString(R.string.coil_12));
                    return;
                } else {
                    return;
                }
            case 7:
                short tempLimit = (short) (this.ecuData[7] & 255);
                // Offset 8 always tracks offset 7 minus one, for example 90 gives 89. The
                // subtraction wraps in byte arithmetic, so 0 stores 0xFF.
                this.ecuData[8] = (byte) (this.ecuData[7] - 1);
                this.limitV2Text.setText(getString(R.string.lim_str_2) + " " + tempLimit + " 'c");
                return;
            case 9:
                // The raw byte is in hundreds of rpm. The largest product, 255 * 100 = 25500,
                // still fits in a short. Raw 5 (500) shows OFF and raw 6 shows 600 rpm.
                short overheatRpm = (short) ((this.ecuData[9] & 255) * 100);
                if (overheatRpm > 500) {
                    this.limitV3Text.setText(getString(R.string.lim_str_3) + " " + overheatRpm + " rpm");
                    return;
                }
                this.limitV3Text.setText(getString(R.string.lim_str_3) + " OFF");
                return;
            case 2003:
                // This case reads its base value from offset 2021, not 2003. First, offsets
                // 2014..2020 are set equal to the base.
                for (int i = 11; i < 18; i++) {
                    this.ecuData[2003 + i] = this.ecuData[2021];
                }
                // Offsets 2003..2008 get base + 30, and offsets 2013 down to 2009 step up by 5.
                // With base 20, 2003..2008 hold 50, 2009..2013 hold 45 down to 25, and 2014..2020
                // hold 20. The additions wrap past 255, so base 240 + 30 stores 14.
                for (int i = 0; i <= 5; i++) {
                    this.ecuData[2003 + i] = (byte) (this.ecuData[2021] + 30);
                }
                this.ecuData[2013] = (byte) (this.ecuData[2021] + 5);
                this.ecuData[2012] = (byte) (this.ecuData[2021] + 10);
                this.ecuData[2011] = (byte) (this.ecuData[2021] + 15);
                this.ecuData[2010] = (byte) (this.ecuData[2021] + 20);
                this.ecuData[2009] = (byte) (this.ecuData[2021] + 25);
                short accRpmSetting = (short) ((this.ecuData[2021] & 255) * 100);
                this.accV2Text.setText(getString(R.string.acc_str_2) + " " + accRpmSetting + " rpm");
                // falls through: the rpm summary is refreshed as well
            case 19:
                // Raw 10 (1000 rpm) still counts as OFF. Raw 11 shows 1100 rpm.
                short partRpm = (short) ((this.ecuData[19] & 255) * 100);
                if (partRpm <= 1000) {
                    this.accV3Text.setText(getString(R.string.part_rpm) + " OFF");
                    return;
                }
                this.accV3Text.setText(getString(R.string.part_rpm) + " " + partRpm + " rpm");
                return;
            case 20:
                // A nonzero value is displayed negated, so raw 5 shows "-5 deg". Zero shows the
                // "no degrees" text instead.
                short partDeg = (short) (this.ecuData[20] & 255);
                if (partDeg > 0) {
                    this.accV4Text.setText(getString(R.string.part_deg) + " " + ((short) (0 - partDeg)) + " deg");
                    return;
                }
                this.accV4Text.setText(getString(R.string.part_deg) + " " + getString(R.string.part_no_deg));
                return;
            case 21:
                // The stored value is biased by 100. Raw 110 shows "+10 %", 90 shows "-10 %", and
                // 100 shows "0 %" with no sign.
                short partFuel = (short) ((this.ecuData[21] & 255) - 100);
                if (partFuel > 0) {
                    this.accV5Text.setText(getString(R.string.part_fuel) + " +" + partFuel + " %");
                    return;
                }
                this.accV5Text.setText(getString(R.string.part_fuel) + " " + partFuel + " %");
                return;
            case 29:
                short accMode = (short) (this.ecuData[29] & 255);
                if (accMode == 0) {
                    this.accV11Text.setText(getString(R.string.acc_str_10) + " OFF");
                    return;
                }
                this.accV11Text.setText(getString(R.string.acc_str_10) + " " + accMode);
                return;
            case 30:
                short rpmLimit = (short) ((this.ecuData[30] & 255) * 100);
                // Each time offset 30 is shown, offsets 89 and 31 are overwritten with 200, which
                // is -56 as a signed byte.
                this.ecuData[89] = -56;
                this.ecuData[31] = -56;
                // Raw 30 (3000 rpm) shows OFF. Raw 31 shows 3100 rpm.
                if (rpmLimit > 3000) {
                    this.limitV1Text.setText(getString(R.string.lim_str_1) + " " + rpmLimit + " rpm");
                    return;
                }
                this.limitV1Text.setText(getString(R.string.lim_str_1) + " OFF");
                return;
            case 34:
                short startTime = (short) ((this.ecuData[34] & 255) * 100);
                this.startV1Text.setText(getString(R.string.start_str_1) + " " + startTime + " us");
                return;
            case 38:
                short accTime = (short) ((this.ecuData[38] & 255) * 100);
                this.accV1Text.setText(getString(R.string.acc_str_1) + " " + accTime + " us");
                return;
            case 40:
                short absMode = (short) (this.ecuData[40] & 255);
                if (absMode == 1) {
                    this.limitV7Text.setText(getString(R.string.lim_str_7) + " NON ABS");
                    return;
                }
                this.limitV7Text.setText(getString(R.string.lim_str_7) + " ABS");
                return;
            case 44:
                // Offsets 43 and 44 form a big-endian 16-bit value, so 0x01, 0x2C gives 300. The
                // cast to short shows values above 32767 as negative.
                int highByte = this.ecuData[43] & 255;
                int lowByte = this.ecuData[44] & 255;
                short idleValue = (short) (lowByte + (highByte * 256));
                this.idleV3Text.setText(getString(R.string.idel_str_3) + " " + idleValue);
                return;
            case 45:
                short idleStep = (short) (this.ecuData[45] & 255);
                this.idleV4Text.setText(getString(R.string.idel_str_4) + " " + idleStep);
                return;
            case 47:
                short idleMode = (short) (this.ecuData[47] & 255);
                // Only the upper nibble counts here, so 0x35 shows ON_3 and 0x0F shows OFF.
                if (idleMode / 16 == 0) {
                    this.idleV1Text.setText(getString(R.string.idel_str_1) + " OFF");
                    return;
                }
                this.idleV1Text.setText(getString(R.string.idel_str_1) + " ON_" + (idleMode / 16));
                return;
            case 52:
                // The stored value is biased by 50, so raw 0 shows -50 'c and raw 100 shows 50 'c.
                short afrTemp = (short) ((this.ecuData[52] & 255) - 50);
                this.afrPageV2Text.setText(getString(R.string.afr_str1_2) + "  " + afrTemp + " 'c");
                return;
            case 54:
                short afrDelay = (short) (this.ecuData[54] & 255);
                this.afrPageV3Text.setText(getString(R.string.afr_str1_3) + "  " + afrDelay + " 'sec");
                return;
            case 56:
                // The raw byte is in 10 ms units, so 25 shows 250 ms.
                short accDelay = (short) ((this.ecuData[56] & 255) * 10);
                this.accV12Text.setText(getString(R.string.acc_str_11) + " " + accDelay + " ms");
                return;
            case 77:
                // Any bit set in the upper nibble means OFF. The lower nibble is ignored.
                short afrFlags = (short) ((this.ecuData[77] & 255) & 240);
                if (afrFlags > 0) {
                    this.afrPageV1Text.setText(getString(R.string.afr_str1_1) + " OFF");
                    return;
                }
                this.afrPageV1Text.setText(getString(R.string.afr_str1_1) + " ON");
                return;
            case 171:
                short accFuel = (short) ((this.ecuData[171] & 255) - 50);
                if (accFuel > 0) {
                    this.accV6Text.setText(getString(R.string.acc_str_3) + " +" + accFuel + " %");
                    return;
                }
                this.accV6Text.setText(getString(R.string.acc_str_3) + " " + accFuel + " %");
                return;
            case 180:
                // The value is biased by 50 and given in tenths. Raw 65 shows "+1.5", 35 shows
                // "-1.5", and 50 shows "0.0" without a plus sign.
                double afrOffset = ((this.ecuData[180] & 255) - 50.0) / 10.0;
                if (afrOffset > 0.0) {
                    this.limitV5Text.setText(getString(R.string.lim_str_5) + " +" + afrOffset + " afr");
                    return;
                }
                this.limitV5Text.setText(getString(R.string.lim_str_5) + "  " + afrOffset + " afr");
                return;
            case 273:
                // The stored value is biased by 44, so raw 44 shows 0.
                short accTemp = (short) ((this.ecuData[273] & 255) - 44);
                this.accV7Text.setText(getString(R.string.acc_str_4) + "  " + accTemp);
                return;
            case 1389:
                // Offset 1389 is copied into offsets 1390..1394.
                for (int i = 1; i <= 5; i++) {
                    this.ecuData[1389 + i] = this.ecuData[1389];
                }
                short afrValue5 = (short) (this.ecuData[1389] & 255);
                // Raw 90..200 is shown as one decimal place, so 147 shows "14.7". Anything outside
                // that range shows OFF.
                if (afrValue5 >= 90 && afrValue5 <= 200) {
                    this.afrPageV5Text.setText(getString(R.string.afr_str1_5) + "  " + (afrValue5 / 10) + "." + (afrValue5 % 10));
                    return;
                }
                this.afrPageV5Text.setText(getString(R.string.afr_str1_5) + " OFF");
                return;
            case 1390:
                // This case reads its value from offset 1412. It fills 1413..1480, then
                // 1395..1411, and leaves 1412 itself unchanged.
                for (int i = 24; i <= 91; i++) {
                    this.ecuData[1389 + i] = this.ecuData[1412];
                }
                for (int i = 6; i <= 22; i++) {
                    this.ecuData[1389 + i] = this.ecuData[1412];
                }
                short afrValue6 = (short) (this.ecuData[1412] & 255);
                if (afrValue6 >= 90 && afrValue6 <= 200) {
                    this.afrPageV6Text.setText(getString(R.string.afr_str1_6) + "  " + (afrValue6 / 10) + "." + (afrValue6 % 10));
                    return;
                }
                this.afrPageV6Text.setText(getString(R.string.afr_str1_6) + " OFF");
                return;
            case 1391:
                // Offset 1481 is the source, and it is copied into 1482..1618.
                for (int i = 93; i <= 229; i++) {
                    this.ecuData[1389 + i] = this.ecuData[1481];
                }
                short afrValue7 = (short) (this.ecuData[1481] & 255);
                if (afrValue7 >= 90 && afrValue7 <= 200) {
                    this.afrPageV7Text.setText(getString(R.string.afr_str1_7) + "  " + (afrValue7 / 10) + "." + (afrValue7 % 10));
                    return;
                }
                this.afrPageV7Text.setText(getString(R.string.afr_str1_7) + " OFF");
                return;
            case 1619:
                // Offsets 1620..1623 get the same value as offset 1619.
                for (int i = 1; i <= 4; i++) {
                    this.ecuData[1619 + i] = this.ecuData[1619];
                }
                // Offsets 1624..1641 get the value minus 2. A source of 0 or 1 wraps to 254 or 255
                // unsigned.
                for (int i = 5; i <= 22; i++) {
                    this.ecuData[1619 + i] = (byte) (this.ecuData[1619] - 2);
                }
                short afrValue4 = (short) (this.ecuData[1619] & 255);
                this.afrPageV4Text.setText(getString(R.string.afr_str1_4) + "  " + afrValue4);
                return;
            case 1946:
                // This case reads its base value from offset 1964, not 1946. Offsets 1957..1963
                // are set equal to the base.
                for (int i = 11; i < 18; i++) {
                    this.ecuData[1946 + i] = this.ecuData[1964];
                }
                // Offsets 1946..1951 get base + 20, and 1956 down to 1952 step up by 3, from +3 to
                // +15. Byte additions wrap past 255.
                for (int i = 0; i <= 5; i++) {
                    this.ecuData[1946 + i] = (byte) (this.ecuData[1964] + 20);
                }
                this.ecuData[1956] = (byte) (this.ecuData[1964] + 3);
                this.ecuData[1955] = (byte) (this.ecuData[1964] + 6);
                this.ecuData[1954] = (byte) (this.ecuData[1964] + 9);
                this.ecuData[1953] = (byte) (this.ecuData[1964] + 12);
                this.ecuData[1952] = (byte) (this.ecuData[1964] + 15);
                // Idle rpm is raw * 10 + 500, so raw 30 shows 800 rpm and raw 255 shows 3050 rpm.
                short idleRpmSetting = (short) ((this.ecuData[1964] & 255) * 10 + 500);
                this.idleV2Text.setText(getString(R.string.idel_str_2) + " " + idleRpmSetting + " rpm");
                return;
            case 1984:
                // Offsets 1985..2002 take the same value as offset 1984.
                for (int i = 1; i < 19; i++) {
                    this.ecuData[1984 + i] = this.ecuData[1984];
                }
                // The value is biased by 100, so raw 100 shows 0.
                short startFuel = (short) ((this.ecuData[1984] & 255) - 100);
                this.startV2Text.setText(getString(R.string.start_str_2) + " " + startFuel);
                return;
            case 2044:
                // Only the lower nibble selects the type, so 0x11 counts as type 1. Values other
                // than 1 or 2 show NON.
                short absType = (short) (this.ecuData[2044] & 15);
                if (absType == 1) {
                    this.limitV8Text.setText(getString(R.string.lim_str_8) + " GDR155-ABS");
                    return;
                } else if (absType == 2) {
                    this.limitV8Text.setText(getString(R.string.lim_str_8) + " GDR155-R");
                    return;
                } else {
                    this.limitV8Text.setText(getString(R.string.lim_str_8) + " NON");
                    return;
                }
            default:
                return;
        }
    }

    @SuppressLint("SetTextI18n")
    private void updateStatusText(byte statusCode) {
        String statusText;
        switch (statusCode) {
            case 1:
                // While readBlock is below 50 it is shown times 5, so 12 reads 60.
                if (readBlock < 50) {
                    statusText = getString(R.string.status_str) + getString(R.string.bt01) + getString(R.string.bt07) + (readBlock * 5);
                } else {
                    if (writeBlock >= 50) {
                        // The error levels are checked only after both progress values reach 50,
                        // and R takes priority over S.
                        if (readFailCount > 95) {
                            statusText = getString(R.string.status_str) + getString(R.string.bt01) + getString(R.string.R_error_str);
                        } else if (writeFailCount > 95) {
                            statusText = getString(R.string.status_str) + getString(R.string.bt01) + getString(R.string.S_error_str);
                        } else {
                            statusText = getString(R.string.status_str) + getString(R.string.bt01);
                        }
                    } else {
                        statusText = getString(R.string.status_str) + getString(R.string.bt01) + getString(R.string.bt08) + (writeBlock * 5);

                    }
                }
                break;
            case 2:
                statusText = getString(R.string.status_str)+ getString(R.string.bt09) + retryCount;
                break;
            case 3:
                statusText = getString(R.string.status_str) + getString(R.string.bt10) + retryCount;
                break;
            case 4:
                statusText = getString(R.string.status_str) + getString(R.string.bt02);
                break;
            case 5:
                statusText = getString(R.string.status_str) + getString(R.string.bt01);
                break;
            case 6:
                statusText = getString(R.string.status_str)+ "該裝置不支援藍芽";
                break;
            case 7:
                statusText = getString(R.string.status_str) + "";
                break;
            case 8:
                statusText = getString(R.string.status_str)+ getString(R.string.bt03)+ silentTicks + getString(R.string.bt04)+ retryCount;
                break;
            case 9:
                statusText = getString(R.string.status_str) + getString(R.string.bt05);
                break;
            case 10:
                statusText = getString(R.string.status_str)+ getString(R.string.bt06);
                break;
            default:
                // 未知的狀態碼不改變目前的文字
                statusText = null;
                break;
        }
        // With an unknown code the previous text is kept, so the suffixes below are added to the
        // text left from the last call.
        if (statusText != null) {
            afrPageStatus.setText(statusText);
        }
        if (dtcMask > 0) {
            afrPageStatus.setText(afrPageStatus.getText() + " - " + getString(R.string.dtc_statu_now));
        }

        if (transferBusy > 0) {
            // eepDoneTicks is re-armed on every call while saving. Once transferBusy reaches 0,
            // "100 %" is shown for the next 10 calls.
            eepDoneTicks = 10;
            // This is the save progress as a whole percentage of 2070, truncated by integer
            // division. For example, 1035 gives 50 and 2069 gives 99.
            int x = eepSaveCount;
            int y = 2070;
            int z = (x * 100) / y;
            afrPageStatus.setText(afrPageStatus.getText() + " " + getString(R.string.save_eep_statu_now) + " " + z + " %");

        } else if (eepDoneTicks > 0) {
            eepDoneTicks--;
            afrPageStatus.setText(afrPageStatus.getText() + " " + getString(R.string.save_eep_statu_now) + " " + 100 + " %");
        }
        if(showTimeoutCount==1){
            afrPageStatus.setText(afrPageStatus.getText() + " L: " + timeoutCount);

        }
        afrPageStatus.setText(afrPageStatus.getText() + gpsStatus + gpsMode);
        // Every page's status view mirrors afrPageStatus, so each page shows the same line.
        idleStatus.setText(afrPageStatus.getText());
        startStatus.setText(afrPageStatus.getText());
        limitStatus.setText(afrPageStatus.getText());
        accStatus.setText(afrPageStatus.getText());
        fuelStatus.setText(afrPageStatus.getText());
        fuel2Status.setText(afrPageStatus.getText());
        btStatus.setText(afrPageStatus.getText());
        ignStatus.setText(afrPageStatus.getText());
        mainStatus.setText(afrPageStatus.getText());
        dtcStatus.setText(afrPageStatus.getText());
        runStatus.setText(afrPageStatus.getText());
        infoStatus.setText(afrPageStatus.getText());
        fuelVoltStatus.setText(afrPageStatus.getText());
        fuelTempStatus.setText(afrPageStatus.getText());

    }

    @SuppressLint("SetTextI18n")
    private void adjustCell(int table, int direction) {
        switch (table) {
            case 1: //U.U
                if (direction == 1) { //執行加
                    // Columns are 1-based, and column i is stored at ecuData[758 + i - 1].
                    // map1RowSelected, map1RowHeaders and map2RowHeaders therefore need at least
                    // mapRows + 1 entries.
                    for (int i = 1; i <= mapRows; i++) {
                        if (map1RowSelected[i] == 1) {
                            // The cap grows with the column. For i = 3 the byte can rise to 156,
                            // and the label then shows 15600.
                            if ((ecuData[758+i-1] & 0xFF) < (150 + (i * 2))) {
                                ecuData[758+i-1]++;
                                // The last column skips the ripple. Otherwise, each following byte
                                // is pushed up so it stays at least 2 above the one before it.
                                if(i < mapRows){ //後面的值至少比前一個大 2
                                    for(int a=i;a<= mapRows;a++){
                                        if((ecuData[758+a] & 0xFF)<((ecuData[758+a-1] & 0xFF)+2)){
                                            ecuData[758+a] = (byte) ((ecuData[758+a-1] & 0xFF)+2);
                                        }
                                    }

                                }
                            }
                        }
                    }

                    // In the increase path the byte after the last column is always reset to 0xAC
                    // (172), and the tail below counts up from it. With mapRows 10, the tail
                    // ends at 172 + 2 * 24 = 220, which still fits in an unsigned byte.
                    ecuData[758+mapRows] = (byte) 0xAC;
                    for (int i=mapRows +1;i<35;i++){
                         ecuData[758+i] = (byte) ((ecuData[758+i-1] & 0xFF)+2);
                    }
                    for (int i = 1; i <= mapRows; i++) {
                        // The label shows the stored byte times 100, so a byte of 35 reads 3500.
                        map1RowHeaders[i].setText("" + ((ecuData[758 +i-1] & 0xFF) * 100));
                        map2RowHeaders[i].setText(map1RowHeaders[i].getText());
                    }
                    for (int i = 0; i < mapCellCount; i++) {
                        if (map1Selected[i] == 1) {
                            // The label text must parse as an integer, or parseInt throws
                            // NumberFormatException. Values step by 1 within 0..160.
                            if (Integer.parseInt(map1Cells[i].getText().toString()) < 160) {
                                map1Cells[i].setText("" + (Integer.parseInt(map1Cells[i].getText().toString()) + 1));
                            }
                        }
                    }
                } else if (direction == 0) { //執行減
                    for (int i = 1; i <= mapRows; i++) {
                        if (map1RowSelected[i] == 1) {
                            // The floor is exclusive and grows with the column. For i = 1 the
                            // value must be above 5; for i = 4 it must be above 11.
                            if ((ecuData[758+i-1] & 0xFF) > ((i * 2) + 3)) {
                                ecuData[758+i-1]--;
                                // This walks backwards from the changed column, pulling each
                                // earlier byte down to at most the next byte - 2. Bytes already at
                                // 5 or below are left as they are.
                                for(int a=1;a<= i;a++){ //前面的值至多比後面的小 2
                                    if ((ecuData[758+i-a] & 0xFF) > ((ecuData[758+i-a+1] & 0xFF)-2)&&((ecuData[758+i-a] & 0xFF)>5)){
                                        ecuData[758+i-a] = (byte) ((ecuData[758+i-a+1] & 0xFF)-2);
                                    }
                                }
                            }
                        }
                    }
                    // Starting at mapRows rather than mapRows + 1, the byte after the last
                    // column is derived here as the previous byte + 2 instead of being fixed.
                    for (int i = mapRows; i < 35; i++) {
                        ecuData[758+i] = (byte) ((ecuData[758+i-1] & 0xFF)+2);
                    }
                    for (int i = 1; i <= mapRows; i++) {
                        map1RowHeaders[i].setText("" + ((ecuData[i + 758 - 1] & 0xFF) * 100));
                        map2RowHeaders[i].setText(map1RowHeaders[i].getText());
                    }

                    for (int i = 0; i < mapCellCount; i++) {
                        if (map1Selected[i] == 1) {
                            if (Integer.parseInt(map1Cells[i].getText().toString()) > 0) {
                                map1Cells[i].setText("" + (Integer.parseInt(map1Cells[i].getText().toString()) - 1));

                            }
                        }
                    }
                }else{
                    // Any direction other than 0 or 1 returns before encodeTable, so nothing
                    // is re-encoded.
                    return;
                }
                encodeTable(0,0);
                break;
            case 2:
                if (direction == 1) { //執行加
                    for (int i = 0; i < mapCellCount; i++) {
                        if (map2Selected[i] == 1) {
                            // Range here is -20..40.
                            if (Integer.parseInt(map2Cells[i].getText().toString()) < 40) {
                                map2Cells[i].setText("" + (Integer.parseInt(map2Cells[i].getText().toString()) + 1));
                            }
                        }
                    }
                } else if (direction == 0) { //執行減
                    for (int i = 0; i < mapCellCount; i++) {
                        if (map2Selected[i] == 1) {
                            if (Integer.parseInt(map2Cells[i].getText().toString()) > -20) {
                                map2Cells[i].setText("" + (Integer.parseInt(map2Cells[i].getText().toString()) - 1));
                            }
                        }
                    }
                }else{
                    return;
                }
                encodeTable(2,0);
                break;
            case 3:
                if (direction == 1) { //執行加
                    for (int i = 0; i < map3CellCount; i++) {
                        if (map3Selected[i] == 1) {
                            // Range here is -50..150.
                            if (Integer.parseInt(map3Cells[i].getText().toString()) < 150) {
                                map3Cells[i].setText("" + (Integer.parseInt(map3Cells[i].getText().toString()) + 1));
                            }
                        }
                    }
                } else if (direction == 0) { //執行減
                    for (int i = 0; i < map3CellCount; i++) {
                        if (map3Selected[i] == 1) {
                            if (Integer.parseInt(map3Cells[i].getText().toString()) > -50) {
                                map3Cells[i].setText("" + (Integer.parseInt(map3Cells[i].getText().toString()) - 1));
                            }
                        }
                    }
                }else{
                    return;
                }
                encodeTable(3,0);
                break;
            case 4:
                if (direction == 1) { //執行加
                    for (int i = 0; i < map4CellCount; i++) {
                        if (map4Selected[i] == 1) {
                            // Range here is -90..150.
                            if (Integer.parseInt(map4Cells[i].getText().toString()) < 150) {
                                map4Cells[i].setText("" + (Integer.parseInt(map4Cells[i].getText().toString()) + 1));
                            }
                        }
                    }
                } else if (direction == 0) { //執行減
                    for (int i = 0; i < map4CellCount; i++) {
                        if (map4Selected[i] == 1) {
                            if (Integer.parseInt(map4Cells[i].getText().toString()) > -90) {
                                map4Cells[i].setText("" + (Integer.parseInt(map4Cells[i].getText().toString()) - 1));
                            }
                        }
                    }
                }else{
                    return;
                }
                encodeTable(4,0);
                break;

            case 5:
                if (direction == 1) { //執行加
                    for (int i = 0; i < mapCellCount; i++) {
                        if (map5Selected[i] == 1) {
                            // Range here is 0..150.
                            if (Integer.parseInt(map5Cells[i].getText().toString()) < 150) {
                                map5Cells[i].setText("" + (Integer.parseInt(map5Cells[i].getText().toString()) + 1));
                            }
                        }
                    }
                } else if (direction == 0) { //執行減
                    for (int i = 0; i < mapCellCount; i++) {
                        if (map5Selected[i] == 1) {
                            if (Integer.parseInt(map5Cells[i].getText().toString()) > 0) {
                                map5Cells[i].setText("" + (Integer.parseInt(map5Cells[i].getText().toString()) - 1));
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

    private void setPanelColors(byte rxPhase) {
        int color;
        // Any value other than 1 or 2, including negatives, falls through to red.
        switch (rxPhase) {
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
        limitPoint.setBackgroundColor(color);
        // The text colour equals the background colour, so each indicator reads as a solid block
        // of colour and its text cannot be seen.
        limitPoint.setTextColor(color);        // 設置文字顏色
        idlePoint.setBackgroundColor(color);
        idlePoint.setTextColor(color);        // 設置文字顏色
        mainPoint.setBackgroundColor(color);
        mainPoint.setTextColor(color);        // 設置文字顏色
        accPoint.setBackgroundColor(color);
        accPoint.setTextColor(color);        // 設置文字顏色
        fuelPoint.setBackgroundColor(color);
        fuelPoint.setTextColor(color);        // 設置文字顏色
        fuel2Point.setBackgroundColor(color);
        fuel2Point.setTextColor(color);        // 設置文字顏色
        ignPoint.setBackgroundColor(color);
        ignPoint.setTextColor(color);        // 設置文字顏色
        startPoint.setBackgroundColor(color);
        startPoint.setTextColor(color);        // 設置文字顏色
        runPoint3.setBackgroundColor(color);
        runPoint3.setTextColor(color);        // 設置文字顏色
        dtcPoint3.setBackgroundColor(color);
        dtcPoint3.setTextColor(color);        // 設置文字顏色
        infoPoint.setBackgroundColor(color);
        infoPoint.setTextColor(color);        // 設置文字顏色
        fuelVoltColor.setBackgroundColor(color);
        fuelVoltColor.setTextColor(color);        // 設置文字顏色
        fuelTempColor.setBackgroundColor(color);
        fuelTempColor.setTextColor(color);        // 設置文字顏色
        afrPagePoint.setBackgroundColor(color);
        afrPagePoint.setTextColor(color);        // 設置文字顏色
    }

    /**
     * Bytes are stored signed, so most checks mask with 0xff to compare them as 0 to 255. Every
     * upper bound is below 256, so an increment never wraps. For a selectedSetting with no branch, a
     * button does nothing.
     */
    public void onButtonPressed(int buttonId) {
        short newValue;
        int tableStart, tableEnd;

        switch (buttonId) {

            case R.id.bta4:

                if (selectedSetting == 1) {
                    // The high nibble of byte 47 is a step from 0 to 5 that moves by 16 at a time,
                    // so the low nibble is kept. For example, 0x23 becomes 0x13. Within that range
                    // the byte stays below 96, so the signed division by 16 yields the nibble.
                    if((ecuData[47]/16)>0) {
                        ecuData[47]-=16;
                        updateDisplay((short) 47, (short)ecuData[47],(short)0);
                    }
                } else if (selectedSetting == 2) {

                    // Byte 1964 is kept between 4 and 251: down only from 5 or more, up in bta5
                    // only from 250 or less. The refresh goes through index 1946, not the edited
                    // index.
                    if ((ecuData[1964] & 0xff) >= 5) {
                        ecuData[1964] -= 1;
                        updateDisplay((short) 1946, (short) 0, (short) 0);

                    }
                } else if (selectedSetting == 3) {
                    // Bytes 43 (high) and 44 (low) form one big-endian 16-bit value. The checks
                    // here and in bta5 keep it between 4 and 496. For example, 300 steps to 299
                    // and is stored as 1 and 43 (1*256 + 43). The new value is never negative, so
                    // / and % split it cleanly.
                    short idleValue=(short)((ecuData[43]&0xff)*256+(ecuData[44]&0xff));
                    if (idleValue >=5) {
                        newValue = (short) (idleValue - 1);
                        ecuData[43] = (byte) (newValue / 256);
                        ecuData[44] = (byte) (newValue % 256);
                        updateDisplay((short) 44, newValue, (short) 0);
                    }
                } else if (selectedSetting == 4) {
                    short startTime=(short)(ecuData[34]&0xff);

                    if (startTime >5) {
                        startTime-=1;
                    }
                    // The byte is written back and refreshed even when it already sits at the
                    // floor of 5. The % 256 leaves a value from 0 to 255 unchanged.
                    ecuData[34] = (byte) (startTime % 256);
                    updateDisplay((short) 34, (short) 0, (short) 0);
                } else if (selectedSetting == 5) {
                    if ((ecuData[1984] & 0xff) >65) {
                        ecuData[1984]-=1;
                        updateDisplay((short) 1984, (short) 0, (short) 0);
                    }
                } else if (selectedSetting == 6) {
                    short idleStep=(short)(ecuData[45]&0xff);
                    if (idleStep >0) {
                        newValue = (short) (idleStep - 1);
                        ecuData[45]=(byte)newValue;
                        // Byte 46 always mirrors byte 45 after either step. Down passes the new
                        // value to updateDisplay, while up in bta5 passes 0.
                        ecuData[46]=ecuData[45];

                        updateDisplay((short) 45, newValue, (short) 0);
                    }
                }

                break;


            case R.id.bta5:

                if (selectedSetting == 1) {
                    if((ecuData[47]/16)<5) {
                        ecuData[47]+=16;
                        updateDisplay((short) 47, (short)ecuData[47],(short)0);
                    }
                } else if (selectedSetting == 2) {
                        if ((ecuData[1964] & 0xff) <= 250) {
                            ecuData[1964] += 1;
                            updateDisplay((short) 1946, (short) 0, (short) 0);
                        }
                } else if (selectedSetting == 3) {
                    short idleValue=(short)((ecuData[43]&0xff)*256+(ecuData[44]&0xff));
                    if (idleValue <=495) {
                        newValue = (short) (idleValue + 1);
                        ecuData[43] = (byte) (newValue / 256);
                        ecuData[44] = (byte) (newValue % 256);
                        updateDisplay((short) 44, newValue, (short) 0);
                    }
                } else if (selectedSetting == 4) {
                    short startTime=(short)(ecuData[34]&0xff);
                    if (startTime <160) {
                        startTime+=1;
                    }
                    ecuData[34] = (byte) (startTime % 256);
                    updateDisplay((short) 34, (short) 0, (short) 0);
                } else if (selectedSetting == 5) {
                    if ((ecuData[1984] & 0xff) <135) {
                        ecuData[1984]+=1;
                        updateDisplay((short) 1984, (short) 0, (short) 0);
                    }
                } else if (selectedSetting == 6) {
                    if ((ecuData[45] & 0xff) < 95) {
                        ecuData[45] += 1;
                        ecuData[46]=ecuData[45];

                        updateDisplay((short) 45, (short) 0, (short) 0);
                    }
                }
                break;
            case R.id.btaf4:

                if (selectedSetting == 1) {
                    // Down clears the whole high nibble. Up, in btaf5, sets only 0x10 and only
                    // when the high nibble is zero. So the high nibble toggles between 0 and 1 and
                    // the low nibble is preserved.
                    if((ecuData[77]&0xf0)>0) {
                        ecuData[77]&=0x0f;
                    }
                    updateDisplay((short) 77, (short)0,(short)0);
                } else if (selectedSetting == 2) {
                    if((ecuData[52]&0xff)>70) {
                        ecuData[52]-=1;
                    }
                    updateDisplay((short) 52, (short) 0, (short) 0);
                } else if (selectedSetting == 3) {
                    if((ecuData[54]&0xff)>0) {
                        ecuData[54]-=1;
                    }
                    updateDisplay((short) 54, (short) 0, (short) 0);
                } else if (selectedSetting == 4) {
                    if((ecuData[1619]&0xff)>10) {
                        ecuData[1619]-=1;
                    }
                    updateDisplay((short) 1619, (short) 0, (short) 0);
                } else if (selectedSetting == 5) {
                    // Bytes 1389, 1412 and 1481 follow one cycle: 0 is the lowest setting, then
                    // 116 to 165, then 201 on top. Going down, 116 becomes 115 and the next check
                    // turns that into 0 in the same press. A value of 201 or more is reset to 165
                    // and then also lowered by the following check, so 201 lands on 164. Values
                    // 166 to 200 drop to 165.
                    if((ecuData[1389]&0xff)>=201) ecuData[1389]=(byte)(165);
                    if((ecuData[1389]&0xff)>115) ecuData[1389]-=1;
                    if((ecuData[1389]&0xff)==115)  ecuData[1389]=0;
                    updateDisplay((short) 1389, (short)0,(short)0);

                } else if (selectedSetting == 6) {
                    if((ecuData[1412]&0xff)>=201) ecuData[1412]=(byte)(165);
                    if((ecuData[1412]&0xff)>115) ecuData[1412]-=1;
                    if((ecuData[1412]&0xff)==115)  ecuData[1412]=0;
                    // The refresh goes through index 1390 here and 1391 in state 7, while the
                    // edited bytes are 1412 and 1481.
                    updateDisplay((short) 1390, (short)0,(short)0);

                } else if (selectedSetting == 7) {
                    if((ecuData[1481]&0xff)>=201) ecuData[1481]=(byte)(165);
                    if((ecuData[1481]&0xff)>115) ecuData[1481]-=1;
                    if((ecuData[1481]&0xff)==115)  ecuData[1481]=0;
                    updateDisplay((short) 1391, (short)0,(short)0);

                }

                break;
            case R.id.btaf5:

                if (selectedSetting == 1) {
                    if((ecuData[77]&0xf0)==0) {
                        ecuData[77]|=0x10;
                    }
                    updateDisplay((short) 77, (short)0,(short)0);
                } else if (selectedSetting == 2) {
                    if((ecuData[52]&0xff)<170) {
                        ecuData[52]+=1;
                    }
                    updateDisplay((short) 52, (short) 0, (short) 0);
                } else if (selectedSetting == 3) {
                    if((ecuData[54]&0xff)<250) {
                        ecuData[54]+=1;
                    }
                    updateDisplay((short) 54, (short) 0, (short) 0);
                } else if (selectedSetting == 4) {
                    if((ecuData[1619]&0xff)<100) {
                        ecuData[1619]+=1;
                    }
                    updateDisplay((short) 1619, (short) 0, (short) 0);
                } else if (selectedSetting == 5) {
                    // Going up, anything under 90, including 0, is first set to 115 and then
                    // raised to 116 in the same press. 165 becomes 166 and is then moved to 201.
                    // Values 167 and above are left alone, and 90 to 114 step up by one.
                    if((ecuData[1389]&0xff)<90) ecuData[1389]=(byte)(115);
                    if((ecuData[1389]&0xff)<166) ecuData[1389]+=1;
                    if((ecuData[1389]&0xff)==166) ecuData[1389]=(byte)(201);
                    updateDisplay((short) 1389, (short)0,(short)0);

                } else if (selectedSetting == 6) {
                    if((ecuData[1412]&0xff)<90) ecuData[1412]=(byte)(115);
                    if((ecuData[1412]&0xff)<166) ecuData[1412]+=1;
                    if((ecuData[1412]&0xff)==166) ecuData[1412]=(byte)(201);
                    updateDisplay((short) 1390, (short)0,(short)0);

                } else if (selectedSetting == 7) {
                    if((ecuData[1481]&0xff)<90) ecuData[1481]=(byte)(115);
                    if((ecuData[1481]&0xff)<166) ecuData[1481]+=1;
                    if((ecuData[1481]&0xff)==166) ecuData[1481]=(byte)(201);
                    updateDisplay((short) 1391, (short)0,(short)0);

                }

                break;
            case R.id.btc4:

                if (selectedSetting == 1) {
                    if((ecuData[30]&0xff)>30) {
                        ecuData[30]-=1;
                    }
                    updateDisplay((short) 30, (short)0,(short)0);
                } else if (selectedSetting == 2) {
                    if ((ecuData[7]&0xff)>1) { ecuData[7]-=1;}
                    updateDisplay((short)7,(short)0,(short)0);
                } else if (selectedSetting == 3) {
                    if ((ecuData[9]&0xff)>5) { ecuData[9]-=1;}
                    updateDisplay((short)9,(short)0,(short)0);
                } else if (selectedSetting == 4)
                {
                    // Byte 2 runs from 0 to 12 but skips 8 and 9. Going down, 10 becomes 9 and
                    // then 7. Going up in btc5, 7 becomes 8 and then 10.
                    if ((ecuData[2]&0xff)>0) { ecuData[2]-=1;
                            if(ecuData[2]==9) ecuData[2]=7;
                    }
                    updateDisplay((short)2,(short)0,(short)0);
                } else if (selectedSetting == 5) {
                    if((ecuData[180]&0xff)>0) ecuData[180]-=1;
                    updateDisplay((short) 180, (short)0,(short)0);
                } else if (selectedSetting == 6) {
                    // Byte 3 is compared as a signed byte. Within the 0 to 12 range used here,
                    // that matches the masked checks elsewhere.
                    if (ecuData[3]>0) { ecuData[3]-=1;}
                    updateDisplay((short)3,(short)0,(short)0);
                } else if (selectedSetting == 7) {
                    // Byte 40 is a two-state flag: this button writes 0 and btc5 writes 1.
                    ecuData[40]=0x00;

                    updateDisplay((short) 40, (short) 0, (short) 0);
                } else if (selectedSetting == 8) {
                    // Only the low nibble of byte 2044 is stepped, within 0 to 2, so the ±1 never
                    // carries into the high nibble.
                    if((ecuData[2044]&0x0f)>0) ecuData[2044]-=1;
                    updateDisplay((short) 2044, (short)0,(short)0);
                }

                break;
            case R.id.btc5:

                if (selectedSetting == 1) {
                    if((ecuData[30]&0xff)<200) {
                        ecuData[30]+=1;
                    }
                    updateDisplay((short) 30, (short)0,(short)0);
                } else if (selectedSetting == 2) {
                    if((ecuData[7]&0xff)<200) {
                        ecuData[7]+=1;
                    }
                    updateDisplay((short) 7, (short)0,(short)0);
                } else if (selectedSetting == 3) {
                    if((ecuData[9]&0xff)<200) {
                        ecuData[9]+=1;
                    }
                    updateDisplay((short) 9, (short)0,(short)0);
                } else if (selectedSetting == 4) {
                    if ((ecuData[2]&0xff)<12) {
                        ecuData[2]+=1;
                            if(ecuData[2]==8) ecuData[2]=10;
                    }
                    updateDisplay((short)2,(short)0,(short)0);
                } else if (selectedSetting == 5) {
                    if((ecuData[180]&0xff)<100) ecuData[180]+=1;
                    updateDisplay((short) 180, (short)0,(short)0);
                } else if (selectedSetting == 6) {
                    if (ecuData[3]<12) { ecuData[3]+=1;}
                    updateDisplay((short)3,(short)0,(short)0);
                } else if (selectedSetting == 7) {
                    ecuData[40]=0x01;

                    updateDisplay((short) 40, (short) 0, (short) 0);
                } else if (selectedSetting == 8) {
                    if((ecuData[2044]&0x0f)<2) ecuData[2044]+=1;
                    updateDisplay((short) 2044, (short)0,(short)0);
                }

                break;
            case R.id.btd4:

                if (selectedSetting == 1) {
                    if((ecuData[38]&0xff)>0) {
                      ecuData[38]-=1;
                    }
                    updateDisplay((short) 38, (short)0,(short)0);
                } else if (selectedSetting == 2) {
                    // This edits byte 2021, kept between 15 and 120, but refreshes through index
                    // 2003.
                    if ((ecuData[2021]&0xff)>15) { ecuData[2021]-=1;}
                    updateDisplay((short) 2003,(short)0,(short)0);
                } else if (selectedSetting == 3) {
                    if ((ecuData[19]&0xff)>10) { ecuData[19]-=1;}
                    updateDisplay((short) 19,(short)0,(short)0);
                } else if (selectedSetting == 4) {
                    if ((ecuData[20]&0xff)>0) { ecuData[20]-=1;}
                    updateDisplay((short) 20,(short)0,(short)0);
                } else if (selectedSetting == 5) {
                    if ((ecuData[21]&0xff)>25) { ecuData[21]-=1;}
                    updateDisplay((short) 21,(short)0,(short)0);
                } else if (selectedSetting == 6) {
                    if ((ecuData[171]&0xff)>40) { ecuData[171]-=1;}
                    updateDisplay((short) 171,(short)0,(short)0);
                } else if (selectedSetting == 7) {
                    if ((ecuData[273] & 0xff) > 44) {
                        ecuData[273]-=1;
                    }
                    updateDisplay((short)273,(short)0,(short)0);
                } else if (selectedSetting == 11) {
                    if ((ecuData[29] & 0xff) > 0) {
                        ecuData[29]-=1;
                    }
                    updateDisplay((short) 29,(short)0,(short)0);
                } else if (selectedSetting == 12) {
                    if ((ecuData[56] & 0xff) > 5) {
                        ecuData[56]-=1;
                    }
                    updateDisplay((short) 56,(short)0,(short)0);
                }

                break;
            case R.id.btd5:

                if (selectedSetting == 1) {
                    if((ecuData[38]&0xff)<80) {
                        ecuData[38]++;
                    }
                    updateDisplay((short) 38, (short)0,(short)0);
                } else if (selectedSetting == 2) {
                    if((ecuData[2021]&0xff)<120) {
                        ecuData[2021]+=1;
                    }
                    updateDisplay((short) 2003,(short)0,(short)0);
                } else if (selectedSetting == 3) {
                    if ((ecuData[19] & 0xff) < 150) {
                        ecuData[19]+=1;
                    }
                    updateDisplay((short) 19,(short)0,(short)0);
                } else if (selectedSetting == 4) {
                    if ((ecuData[20] & 0xff) < 100) {
                        ecuData[20]+=1;
                    }
                    updateDisplay((short) 20,(short)0,(short)0);
                } else if (selectedSetting == 5) {
                    if ((ecuData[21] & 0xff) < 175) {
                        ecuData[21]+=1;
                    }
                    updateDisplay((short) 21,(short)0,(short)0);
                } else if (selectedSetting == 6) {
                    if ((ecuData[171] & 0xff) < 65) {
                        ecuData[171]+=1;
                    }
                    updateDisplay((short) 171,(short)0,(short)0);
                } else if (selectedSetting == 7) {
                    if ((ecuData[273] & 0xff) < 60) {
                        ecuData[273]+=1;
                    }
                    updateDisplay((short)273,(short)0,(short)0);
                } else if (selectedSetting == 11) {
                    if ((ecuData[29] & 0xff) < 18) {
                        ecuData[29]+=1;
                    }
                    updateDisplay((short) 29,(short)0,(short)0);
                } else if (selectedSetting == 12) {
                    if ((ecuData[56] & 0xff) < 150) {
                        ecuData[56]+=1;
                    }
                    updateDisplay((short) 56,(short)0,(short)0);
                }

                break;
            case R.id.btf4:
                // The 4 and 5 buttons of each group call adjustCell with the same table number
                // and a second argument of 0 or 1.
                adjustCell(1,0);
                break;

            case R.id.btf42:
                adjustCell(5,0);
                break;

            case R.id.btf5:
                adjustCell(1,1);
                break;

            case R.id.btf52:
                adjustCell(5,1);
                break;

            case R.id.btf6:

                // Interpolate down each column between the first and last selected rows
                if ((selectionCorners[2] - selectionCorners[0]) / mapRows > 1) {

                    // The selection holds flat row-major indices. Index 0 is the first cell, index
                    // 2 the last cell, and index 1 is used as the right end of the first row. The
                    // guard needs the first and last cells at least two rows apart (integer
                    // division), so at least one row lies between them. counter is the number of
                    // further columns, giving one pass per column.
                    tableStart = selectionCorners[0];
                    tableEnd = selectionCorners[2];

                    int counter = selectionCorners[1] - selectionCorners[0];

                    for (int i = 0; i <= counter; i++) {

                        // Integer.parseInt throws NumberFormatException on empty or non-numeric
                        // text. If that happens, cells already written for earlier columns in this
                        // press stay changed and encodeTable is not reached.
                        int startValue = Integer.parseInt(map1Cells[tableStart].getText().toString());
                        int endValue = Integer.parseInt(map1Cells[tableEnd].getText().toString());

                        // Calculate base value
                        double base = (startValue - endValue);
                        // The row gap is integer division of a whole-row offset. tableStart and
                        // tableEnd move together, so the gap is the same for every column. Worked:
                        // with stride 10, cells 2 and 32 holding 100 and 40 give a gap of 3 and a
                        // base of 20, so cells 12 and 22 get 80 and 60.
                        base = base / (((tableEnd - tableStart) / mapRows));
                        int j = 1;

                        // Loop to set values
                        for (int cell = tableStart + mapRows; cell < tableEnd; cell += mapRows) {
                            // The cast truncates toward zero, so 100 - 6.67 becomes 93, not 94.
                            int interpolated = (int) (startValue - (base * j));

                            // Cells at or past mapCellCount are skipped but still counted in j, so the
                            // slope of the remaining cells is unaffected.
                            if (cell < mapCellCount) {
                                map1Cells[cell].setText(interpolated + "");
                            }
                            j++;
                        }
                        // Increment tableStart and tableEnd
                        tableStart++;
                        tableEnd++;

                        // Check if tableStart or tableEnd exceed mapCellCount
                        if (tableStart >= mapCellCount ) {
                            break; // Exit the loop if any exceeds mapCellCount
                        }
                        if (tableEnd >= mapCellCount) {
                            break; // Exit the loop if any exceeds mapCellCount
                        }

                    }

                    encodeTable(0,0);
                }
                break;

            case R.id.btf62:

                // This is the same column fill as btf6, applied to map5Cells and followed by
                // encodeTable(5,0).
                if ((selectionCorners[2] - selectionCorners[0]) / mapRows > 1) {

                    tableStart = selectionCorners[0];
                    tableEnd = selectionCorners[2];

                    int counter = selectionCorners[1] - selectionCorners[0];

                    for (int i = 0; i <= counter; i++) {

                        int startValue = Integer.parseInt(map5Cells[tableStart].getText().toString());
                        int endValue = Integer.parseInt(map5Cells[tableEnd].getText().toString());

                        // Calculate base value
                        double base = (startValue - endValue);
                        base = base / (((tableEnd - tableStart) / mapRows));
                        int j = 1;

                        // Loop to set values
                        for (int cell = tableStart + mapRows; cell < tableEnd; cell += mapRows) {
                            int interpolated = (int) (startValue - (base * j));

                            if (cell < mapCellCount) {
                                map5Cells[cell].setText(interpolated + "");
                            }
                            j++;
                        }
                        // Increment tableStart and tableEnd
                        tableStart++;
                        tableEnd++;

                        // Check if tableStart or tableEnd exceed mapCellCount
                        if (tableStart >= mapCellCount ) {
                            break; // Exit the loop if any exceeds mapCellCount
                        }
                        if (tableEnd >= mapCellCount) {
                            break; // Exit the loop if any exceeds mapCellCount
                        }

                    }

                    encodeTable(5,0);
                }
                break;

            case R.id.btf7:
                // Interpolate along each row between the selected end cells
                if ((selectionCorners[2] - selectionCorners[0]) >= 2) {


                    // If the first row's end equals its start, the end cell is index 2, but only
                    // while it lies within one stride. A wider span collapses the end onto the
                    // start. The double division then yields infinity or NaN without an exception,
                    // and the inner loop writes nothing.
                    if (selectionCorners[0] == selectionCorners[1]) {
                        tableStart = selectionCorners[0];
                        tableEnd = selectionCorners[2];

                        if ((tableEnd - tableStart) > mapRows) {
                            tableEnd = tableStart;
                        }
                    } else {
                        tableStart = selectionCorners[0];
                        tableEnd = selectionCorners[1];
                    }

                    // counter is the number of rows below the first, so each pass fills one row
                    // and then both ends move down one stride. Worked: with stride 10 and
                    // selection 11, 15, 35, rows 11-15, 21-25 and 31-35 are filled. Ends of 10 and
                    // 50 give a base of -10, so cells 12 to 14 become 20, 30 and 40.
                    int counter = (selectionCorners[2] - selectionCorners[0]) / mapRows;

                    for (int i = 0; i <= counter; i++) {

                        int startValue = Integer.parseInt(map1Cells[tableStart].getText().toString());
                        int endValue = Integer.parseInt(map1Cells[tableEnd].getText().toString());
                        // The cast makes this a double division, so a zero span gives infinity or
                        // NaN rather than an exception.
                        double base = (double) (startValue - endValue) / (tableEnd - tableStart);
                        int j = 1;

                        for (int cell = tableStart + 1; cell < tableEnd; cell++) {
                            int interpolated = (int) (startValue - (base * j));

                            if (cell < mapCellCount) {
                                map1Cells[cell].setText(interpolated + "");
                            }
                            j++;
                        }

                        tableStart += mapRows;
                        tableEnd += mapRows;
                        if (tableStart >= mapCellCount) break;
                        if (tableEnd >= mapCellCount) break;
                    }

                    encodeTable(0,0);
                }
                break;

            case R.id.btf72:
                // This is the same row fill as btf7, applied to map5Cells and followed by
                // encodeTable(5,0).
                if ((selectionCorners[2] - selectionCorners[0]) >= 2) {


                    if (selectionCorners[0] == selectionCorners[1]) {
                        tableStart = selectionCorners[0];
                        tableEnd = selectionCorners[2];

                        if ((tableEnd - tableStart) > mapRows) {
                            tableEnd = tableStart;
                        }
                    } else {
                        tableStart = selectionCorners[0];
                        tableEnd = selectionCorners[1];
                    }

                    int counter = (selectionCorners[2] - selectionCorners[0]) / mapRows;

                    for (int i = 0; i <= counter; i++) {

                        int startValue = Integer.parseInt(map5Cells[tableStart].getText().toString());
                        int endValue = Integer.parseInt(map5Cells[tableEnd].getText().toString());
                        double base = (double) (startValue - endValue) / (tableEnd - tableStart);
                        int j = 1;

                        for (int cell = tableStart + 1; cell < tableEnd; cell++) {
                            int interpolated = (int) (startValue - (base * j));

                            if (cell < mapCellCount) {
                                map5Cells[cell].setText(interpolated + "");
                            }
                            j++;
                        }

                        tableStart += mapRows;
                        tableEnd += mapRows;
                        if (tableStart >= mapCellCount) break;
                        if (tableEnd >= mapCellCount) break;
                    }

                    encodeTable(5,0);
                }
                break;

            case R.id.btg4:

                adjustCell(2,0);
                break;

            case R.id.btg5:
                adjustCell(2,1);
                break;
            case R.id.btg6:
                // This is the same column fill as btf6, driven by map2Corners over
                // map2Cells and followed by encodeTable(2,0).
                if ((map2Corners[2] - map2Corners[0]) / mapRows > 1) {

                    tableStart = map2Corners[0];
                    tableEnd = map2Corners[2];

                    int counter = map2Corners[1] - map2Corners[0];

                    for (int i = 0; i <= counter; i++) {

                        int startValue = Integer.parseInt(map2Cells[tableStart].getText().toString());
                        int endValue = Integer.parseInt(map2Cells[tableEnd].getText().toString());

                        // Calculate base value
                        double base = (startValue - endValue);
                        base = base / (((tableEnd - tableStart) / mapRows));
                        int j = 1;

                        // Loop to set values
                        for (int cell = tableStart + mapRows; cell < tableEnd; cell += mapRows) {
                            int interpolated = (int) (startValue - (base * j));

                            if (cell < mapCellCount) {
                                map2Cells[cell].setText(interpolated + "");
                            }
                            j++;
                        }

                        tableStart++;
                        tableEnd++;
                        if (tableStart >= mapCellCount ) break;
                        if (tableEnd >= mapCellCount) break;

                    }

                    encodeTable(2,0);
                }
                break;
            case R.id.btg7:

                // This is the same row fill as btf7, driven by map2Corners over
                // map2Cells.
                if ((map2Corners[2] - map2Corners[0]) >= 2) {


                    if (map2Corners[0] == map2Corners[1]) {
                        tableStart = map2Corners[0];
                        tableEnd = map2Corners[2];

                        if ((tableEnd - tableStart) > mapRows) {
                            tableEnd = tableStart;
                        }
                    } else {
                        tableStart = map2Corners[0];
                        tableEnd = map2Corners[1];
                    }

                    int counter = (map2Corners[2] - map2Corners[0]) / mapRows;

                    for (int i = 0; i <= counter; i++) {

                        int startValue = Integer.parseInt(map2Cells[tableStart].getText().toString());
                        int endValue = Integer.parseInt(map2Cells[tableEnd].getText().toString());
                        double base = (double) (startValue - endValue) / (tableEnd - tableStart);
                        int j = 1;

                        for (int cell = tableStart + 1; cell < tableEnd; cell++) {
                            int interpolated = (int) (startValue - (base * j));

                            if (cell < mapCellCount) {
                                map2Cells[cell].setText(interpolated + "");
                            }
                            j++;
                        }

                        tableStart += mapRows;
                        tableEnd += mapRows;
                        if (tableStart >= mapCellCount) break;
                        if (tableEnd >= mapCellCount) break;
                    }

                    encodeTable(2,0);
                }
                break;

            case R.id.bttf4:
                adjustCell(3,0);
                break;

            case R.id.bttf5:
                adjustCell(3,1);
                break;

            case R.id.bttf6:
                // This is the same column fill as btf6, applied to map3Cells with stride
                // map3Rows (15) and bounded by map3CellCount.
                if ((map3Corners[2] - map3Corners[0]) / map3Rows > 1) {

                    tableStart = map3Corners[0];
                    tableEnd = map3Corners[2];

                    int counter = map3Corners[1] - map3Corners[0];

                    for (int i = 0; i <= counter; i++) {

                        int startValue = Integer.parseInt(map3Cells[tableStart].getText().toString());
                        int endValue = Integer.parseInt(map3Cells[tableEnd].getText().toString());

                        // Calculate base value
                        double base = (startValue - endValue);
                        base = base / (((tableEnd - tableStart) / map3Rows));
                        int j = 1;

                        // Loop to set values
                        for (int cell = tableStart + map3Rows; cell < tableEnd; cell += map3Rows) {
                            int interpolated = (int) (startValue - (base * j));

                            if (cell < map3CellCount) {
                                map3Cells[cell].setText(interpolated + "");
                            }
                            j++;
                        }

                        // Increment tableStart and tableEnd
                        tableStart++;
                        tableEnd++;
                        if (tableStart >= map3CellCount ) {
                            break; // Exit the loop if any exceeds map3CellCount
                        }
                        if (tableEnd >= map3CellCount) {
                            break; // Exit the loop if any exceeds map3CellCount
                        }

                    }
                          encodeTable(3,0);
                }
                break;

            case R.id.bttf7:
                // This is the same row fill as btf7, applied to map3Cells with stride map3Rows
                // and bounded by map3CellCount.
                if ((map3Corners[2] - map3Corners[0]) >= 2) {

                    if (map3Corners[0] == map3Corners[1]) {
                        tableStart = map3Corners[0];
                        tableEnd = map3Corners[2];

                        if ((tableEnd - tableStart) > map3Rows) {
                            tableEnd = tableStart;
                        }
                    } else {
                        tableStart = map3Corners[0];
                        tableEnd = map3Corners[1];
                    }

                    int counter = (map3Corners[2] - map3Corners[0]) / map3Rows;

                    for (int i = 0; i <= counter; i++) {

                        int startValue = Integer.parseInt(map3Cells[tableStart].getText().toString());
                        int endValue = Integer.parseInt(map3Cells[tableEnd].getText().toString());
                        double base = (double) (startValue - endValue) / (tableEnd - tableStart);
                        int j = 1;

                        for (int cell = tableStart + 1; cell < tableEnd; cell++) {
                            int interpolated = (int) (startValue - (base * j));

                            if (cell < map3CellCount) {
                                map3Cells[cell].setText(interpolated + "");
                            }
                            j++;
                        }

                        tableStart += map3Rows;
                        tableEnd += map3Rows;
                        if (tableStart >= map3CellCount) break;
                        if (tableEnd >= map3CellCount) break;

                    }

                    encodeTable(3,0);
                }
                break;

            case R.id.btvf4:
                adjustCell(4,0);
                break;

            case R.id.btvf5:
                adjustCell(4,1);
                break;

            case R.id.btvf7:
                if ((map4Corners[2] - map4Corners[0]) >= 2) {
                    // Determine starting and ending indexes
                    if (map4Corners[0] == map4Corners[1]) {
                        tableStart = map4Corners[0];
                        tableEnd = map4Corners[2];
                        if ((tableEnd - tableStart) > map4Rows) {
                            tableEnd = tableStart;
                        }
                    } else {
                        tableStart = map4Corners[0];
                        tableEnd = map4Corners[1];
                    }

                    // map4Rows is the row stride for map4Cells and must be non-zero here, since this
                    // integer division throws ArithmeticException on zero. Writes and the loop
                    // exit are bounded by map4CellCount.
                    int counter = (map4Corners[2] - map4Corners[0]) / map4Rows;

                    for (int i = 0; i <= counter; i++) {
                        // Retrieve values from views
                        int startValue = Integer.parseInt(map4Cells[tableStart].getText().toString());
                        int endValue = Integer.parseInt(map4Cells[tableEnd].getText().toString());

                        // Calculate base increment
                        double base = (double) (startValue - endValue) / (tableEnd - tableStart);

                        // Set intermediate values
                        int j = 1;
                        for (int cell = tableStart + 1; cell < tableEnd; cell++) {
                            int interpolated = (int) (startValue - (base * j));
                            if (cell < map4CellCount) {
                                map4Cells[cell].setText(interpolated + "");
                            }
                            j++;
                        }
                        // Increment tableStart and tableEnd
                        tableStart += map4Rows;
                        tableEnd += map4Rows;

                        // Check if tableStart or tableEnd exceed map4CellCount
                        if (tableStart >= map4CellCount ) {
                            break; // Exit the loop if any exceeds map4CellCount
                        }
                        if (tableEnd >= map4CellCount) {
                            break; // Exit the loop if any exceeds map4CellCount
                        }
                    }

                    encodeTable(4,0);
                }
                break;

        }

    }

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
        updateStatusText((byte) 6);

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
                    // fillButtonHeld is shared by all six of these buttons, so setting it
                    // swallows the next click on whichever one comes first.
                    if (fillButtonHeld == 0) {
                        onButtonPressed(buttonId);
                    } else {
                        fillButtonHeld = 0;
                    }
                    break;
                case R.id.btg6:
                case R.id.btg7:
                    if (fillButtonHeld == 0) {
                        onButtonPressed(buttonId);
                    } else {
                        fillButtonHeld = 0;
                    }
                    break;
                case R.id.bttf4:
                    if (map3DecreaseHeld == 0) {
                        onButtonPressed(buttonId);
                    }
                    applyColors((byte) 3);
                    map3DecreaseHeld = 0;
                    break;
                case R.id.bttf5:
                    if (map3IncreaseHeld == 0) {
                        onButtonPressed(buttonId);
                    }
                    applyColors((byte) 3);
                    map3IncreaseHeld = 0;
                    break;
                // These three have no flag and always act.
                case R.id.bttf6:
                case R.id.bttf7:
                case R.id.btvf7:
                    onButtonPressed(buttonId);
                    break;
                case R.id.btvf4:
                    if (map4DecreaseHeld == 0)
                        onButtonPressed(buttonId);
                    applyColors((byte) 4);
                    map4DecreaseHeld = 0;
                    break;
                case R.id.btvf5:
                    if (map4IncreaseHeld == 0)
                        onButtonPressed(buttonId);
                    applyColors((byte) 4);
                    map4IncreaseHeld = 0;
                    break;
                case R.id.btf4:
                    if (map1DecreaseHeld == 0) {
                        onButtonPressed(buttonId);
                    }
                    applyColors((byte) 1);
                    map1DecreaseHeld = 0;
                    break;
                case R.id.btf42:
                    if (map5DecreaseHeld == 0) {
                        onButtonPressed(buttonId);
                    }
                    applyColors((byte) 5);
                    map5DecreaseHeld = 0;
                    break;
                case R.id.btf5:
                    if (map1IncreaseHeld == 0) {
                    onButtonPressed(buttonId);
                }
                    applyColors((byte) 1);
                    map1IncreaseHeld = 0;
                    break;
                case R.id.btf52:
                    if (map5IncreaseHeld == 0) {
                        onButtonPressed(buttonId);
                    }
                    applyColors((byte) 5);
                    map5IncreaseHeld = 0;
                    break;
                case R.id.btg4:
                    if (map2DecreaseHeld == 0) {
                        onButtonPressed(buttonId);
                    }
                    applyColors((byte) 2);
                    map2DecreaseHeld = 0;
                    break;
                case R.id.btg5:
                    if (map2IncreaseHeld == 0) {
                        onButtonPressed(buttonId);
                    }
                    applyColors((byte) 2);
                    map2IncreaseHeld = 0;
                    break;
                // heldAdjustButton is shared by all ten adjust buttons; one set flag swallows only
                // the first click among them.
                case R.id.btaf4:
                    if (heldAdjustButton == 0) {
                        onButtonPressed(buttonId);
                    }
                    heldAdjustButton = 0;
                    break;
                case R.id.btaf5:
                    if (heldAdjustButton == 0) {
                        onButtonPressed(buttonId);
                    }
                    heldAdjustButton = 0;
                    break;
                case R.id.bta4:
                    if (heldAdjustButton == 0) {
                        onButtonPressed(buttonId);
                    }
                    heldAdjustButton = 0;
                    break;
                case R.id.bta5:
                    if (heldAdjustButton == 0) {
                        onButtonPressed(buttonId);
                    }
                    heldAdjustButton = 0;
                    break;
                case R.id.btb4:
                    if (heldAdjustButton == 0) {
                        onButtonPressed(buttonId);
                    }
                    heldAdjustButton = 0;
                    break;
                case R.id.btb5:
                    if (heldAdjustButton == 0) {
                        onButtonPressed(buttonId);
                    }
                    heldAdjustButton = 0;
                    break;
                case R.id.btc4:
                    if (heldAdjustButton == 0) {
                        onButtonPressed(buttonId);
                    }
                    heldAdjustButton = 0;
                    break;
                case R.id.btc5:
                    if (heldAdjustButton == 0) {
                        onButtonPressed(buttonId);
                    }
                    heldAdjustButton = 0;
                    break;
                case R.id.btd4:
                    if (heldAdjustButton == 0) {
                        onButtonPressed(buttonId);
                    }
                    heldAdjustButton = 0;
                    break;
                case R.id.btd5:
                    if (heldAdjustButton == 0) {
                        onButtonPressed(buttonId);
                    }
                    heldAdjustButton = 0;
                    break;
                        }
                    }

    @Override
    public void onBackPressed() {// back button disabled
    }

    @SuppressLint("SetTextI18n")
    public void buildIgnTable() {

        // dataRow is the zero-based data row and labelRow the one-based label row; both advance once
        // per data row, so dataRow is always labelRow - 1.
        int dataRow = 0, labelRow = 1;
        for (int i = 0; i <= mapRows; i++) {
            TableRow row = new TableRow(getApplicationContext());

            if (i == 0) {//first row
                for (int j = 0; j <= mapColumns; j++) {

                    map2ColumnHeaders[j] = new TextView(getApplicationContext());
                    if (j > 0) {
                        // Column headings step by 10 from 25: j = 1 gives 25, j = 6 gives 75. The
                        // corner cell (j = 0) stays blank.
                        map2ColumnHeaders[j].setText("" + ((j - 1) * 10 + 25));
                    }
                    map2ColumnHeaders[j].setTextColor(Color.BLACK);
                    map2ColumnHeaders[j].setBackgroundColor(Color.WHITE);
                    map2ColumnHeaders[j].setTextSize(13);
                    map2ColumnHeaders[j].setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                    // View ids by range with the default counts: headers 2000 to 2006, row labels
                    // 2101 to 2110, cells 2200 to 2259, overlays 2500 to 2559. Larger counts would
                    // make these ranges collide.
                    map2ColumnHeaders[j].setId(j + 2000);
                    map2ColumnHeaders[j].setWidth(cellWidth);
                    map2ColumnHeaders[j].setHeight(cellHeight);
                    LinearLayout.LayoutParams params = new TableRow.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT);
                    params.setMargins(1, 1, 1, 1);
                    map2ColumnHeaders[j].setLayoutParams(params);
                    row.addView(map2ColumnHeaders[j]);
                    if (j > 0) {
                        map2ColumnHeaders[j].setClickable(true);
                    }
                }
                map2ColumnHeaders[0].setOnLongClickListener(mapLongClickListener);

                // Zoom levels 1 to 3 all end with the corner label at size 11; any other value
                // keeps size 13.
                switch (textSizeMode) {
                    case 1:
                        map2ColumnHeaders[0].setTextSize(11);
                    case 2:
                        map2ColumnHeaders[0].setTextSize(11);
                    case 3:
                        map2ColumnHeaders[0].setTextSize(11);
                }
            } else {//other rows
                for (int column = 0; column <= mapColumns; column++) {
                    if (column == 0) {//first cell in row
                        map2RowHeaders[labelRow] = new TextView(getApplicationContext());
                        // Row labels step by 1000 from 2000: labelRow = 1 gives 2000, labelRow = 10 gives 11000.
                        map2RowHeaders[labelRow].setText("" + (labelRow * 1000 + 1000));
                        map2RowHeaders[labelRow].setTextColor(Color.BLACK);
                        map2RowHeaders[labelRow].setBackgroundColor(Color.WHITE);
                        map2RowHeaders[labelRow].setTextSize(12);
                        map2RowHeaders[labelRow].setGravity(Gravity.CENTER | Gravity.CENTER_VERTICAL);
                        map2RowHeaders[labelRow].setId(labelRow + 2100);
                        LinearLayout.LayoutParams params = new TableRow.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT);
                        params.setMargins(1, 1, 1, 1);
                        map2RowHeaders[labelRow].setLayoutParams(params);
                        row.addView(map2RowHeaders[labelRow]);
                    } else {
                        // cells are stored column by column
                        int index = dataRow + (column - 1) * mapRows;
                        map2Cells[index] = new TextView(getApplicationContext());
                        map2Cells[index].setText("0");
                        map2Cells[index].setTextColor(Color.BLUE);
                        map2Cells[index].setBackgroundColor(Color.WHITE);

                        // Zoom values other than 1 to 3 leave the platform's default text size.
                        switch (textSizeMode) {
                            case 1:
                                map2Cells[index].setTextSize(14);

                                break;
                            case 2:
                                map2Cells[index].setTextSize(15);
                                break;
                            case 3:
                                map2Cells[index].setTextSize(16);
                                break;
                        }
                        map2Cells[index].setGravity(Gravity.RIGHT | Gravity.TOP);
                        map2Cells[index].setId(index + 2200);
                        LinearLayout.LayoutParams params = new TableRow.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT);
                        params.setMargins(1, 1, 1, 1);
                        map2Cells[index].setLayoutParams(params);
                        row.addView(map2Cells[index]);
                        map2Cells[index].setClickable(true);
                        map2Cells[index].setOnTouchListener(map2TouchListener);
                    }
                }
                dataRow++;
                labelRow++;
            }
            ignTable.addView(row);
        }
        // one overlay label per table cell
        for (int i = 0; i < (mapColumns * mapRows); i++) {
            map2Labels[i] = new TextView(getApplicationContext());
            map2Labels[i].setText("");
            map2Labels[i].setTextColor(map2Labels[i].getTextColors());
            map2Labels[i].setTextSize(11);
            map2Labels[i].setGravity(Gravity.BOTTOM | Gravity.CENTER);
            map2Labels[i].setId(i + 2500);
            ignFrame.addView(map2Labels[i]);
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
                        reconnectState = 0;
                        txMode = 0;
                        // readBlock and writeBlock restart at 50, the other counters and flags at 0.
                        readBlock = 50;
                        writeBlock = 50;
                        shownDtcMask = 0;
                        writeRequest = 0;
                        readRequest = 0;
                        readFailCount = 0;
                        writeFailCount = 0;
                    }
                }
        }
    }

    @SuppressLint({"ClickableViewAccessibility", "SetTextI18n", "ResourceAsColor"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Maps the SDK level to fileMode: below 21 gives 1, 21 through 28 gives 2, exactly 29
        // gives 3, and 30 or above gives 4. For example, SDK 26 gives tier 2.
        int sdk = Build.VERSION.SDK_INT;
        byte tier;
        if (sdk < 21) tier = 1;
        else if (sdk >= 21 && sdk <= 28) tier = 2;

        else if (sdk == 29) tier = 3;
        else tier = 4;
        fileMode = tier;

        SharedPreferences sp;
        // Index 0 forces English and 1 forces Simplified Chinese. Any other stored value leaves
        // the locale unchanged. The dialog in menu case 11 writes this same "Language" key with
        // the same 0/1 meaning.
        sp = getSharedPreferences("Language", MODE_PRIVATE);
        languageMode = sp.getInt("Language", 0);
        Locale myLocale = getLocale(this);
        switch (languageMode) {
            case 0:
                myLocale = Locale.ENGLISH;
                applyLocale(this, myLocale);
                break;
            case 1:
                myLocale = Locale.SIMPLIFIED_CHINESE;
                applyLocale(this, myLocale);
                break;
        }

        // Every screen is inflated once here and swapped in with setContentView, so each view
        // keeps its state between visits. This must happen after applyLocale and before
        // bindViews().
        LayoutInflater inflater = getLayoutInflater();
        initialView = inflater.inflate(R.layout.activity_main, null);
        idleView = inflater.inflate(R.layout.idel, null);
        startView = inflater.inflate(R.layout.start, null);
        limitView = inflater.inflate(R.layout.limit, null);
        accView = inflater.inflate(R.layout.acc, null);
        afrView = inflater.inflate(R.layout.afr, null);
        fuelView = inflater.inflate(R.layout.fuel, null);
        ignView = inflater.inflate(R.layout.ign, null);
        bluetoothView = inflater.inflate(R.layout.bluetooth, null);
        fileSaveView = inflater.inflate(R.layout.file_save, null);
        fileManView = inflater.inflate(R.layout.file_man, null);
        dtcView = inflater.inflate(R.layout.dtc_tab, null);
        infoView = inflater.inflate(R.layout.info, null);
        fuelTempView = inflater.inflate(R.layout.fuel_temp, null);
        fuelVoltView = inflater.inflate(R.layout.fuel_volt, null);
        runDataView = inflater.inflate(R.layout.run_data, null);
        instructionsView = inflater.inflate(R.layout.instructions, null);
        webPageView = inflater.inflate(R.layout.web, null);
        fuel2View = inflater.inflate(R.layout.fuel_2, null);

        setContentView(initialView);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        //----------- 在onCreate()中设置保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        bindViews();


        infoVersion.setText(getString(R.string.info_1) + "v" + "4.3");

        sendPhaseLimit = 8;
        // The order of labels fixes each menu row's position. ArrayAdapter reports the position as
        // the item id, and the menu click switch branches on that id.
        menuTitles[0] = getString(R.string.menu_str_0);
        menuTitles[1] = getString(R.string.menu_str_1);
        menuTitles[2] = getString(R.string.menu_str_12);
        menuTitles[3] = getString(R.string.menu_str_122);
        menuTitles[4] = getString(R.string.menu_str_2);
        menuTitles[5] = getString(R.string.menu_str_3);
        menuTitles[6] = getString(R.string.menu_str_5);
        menuTitles[7] = getString(R.string.menu_str_6);
        menuTitles[8] = getString(R.string.menu_str_15);
        menuTitles[9] = getString(R.string.menu_str_7);
        menuTitles[10] = getString(R.string.menu_str_9);
        menuTitles[11] = getString(R.string.menu_str_10);
        menuTitles[12] = getString(R.string.menu_str_11);
        menuTitles[13] = getString(R.string.menu_str_13);
        menuAdapter = new ArrayAdapter<>(this, R.layout.list_item1, menuTitles);
        menuList.setAdapter(menuAdapter);


        beginButton.setOnClickListener(emptyClickListener);
        stopButton.setOnClickListener(noopClickListener);

        updateStatusText((byte) 7);

        selectedSetting = 0;

        locationState = 0;
        storageState = 0;
        locationAsked = 0;
        tickView = findViewById(R.id.timer_label);
        // Removing pending callbacks first keeps only one tickRunnable chain scheduled. The first
        // run comes 100 ms later.
        handler.removeCallbacks(tickRunnable);
        handler.postDelayed(tickRunnable, 100);

        // The same receiver is registered for two filters. The single unregisterReceiver call in
        // onDestroy removes both registrations.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
        registerReceiver(bluetoothReceiver, intentFilter);
        IntentFilter discoveryFinishedFilter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        registerReceiver(bluetoothReceiver, discoveryFinishedFilter);


        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the adapter is off, a tap does nothing. When locationPermissionFlag is not 1, only the
                // bt_list_scan3 toast is shown.
                if (bluetoothAdapter.isEnabled()) {
                    requestLocationPermission();
                    if (locationPermissionFlag == 1) {
                        foundCount = 0;
                        scanButton.setText(getString(R.string.bt_list_scan) + " " + foundCount);
                        btList.setAdapter(null);
                        deviceCount = 0;
                        deviceList.clear();
                        btListLabel.setText(getString(R.string.bt_list_main) + " " + getString(R.string.bt_list_tilt2));
                        // Any running discovery is cancelled before startDiscovery, so the new
                        // scan starts fresh after the counters and lists are cleared.
                        if (bluetoothAdapter.isDiscovering()) {
                            bluetoothAdapter.cancelDiscovery();
                        }
                        scanCountdown = 500;

                        filteredCount = 0;

                        scanErrorCount = 0;

                        unnamedCount = 0;

                        // Clears all 100 name slots. The byte counter stays below 127, so it
                        // cannot wrap.
                        for (byte i = 0; i < deviceNames.length; ++i) {
                            deviceNames[i] = "";
                        }


                        bluetoothAdapter.startDiscovery();

                        Toast toast = Toast.makeText(MainActivity.this, getString(R.string.bt_list_scan2), Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();

                    } else {
                        Toast toast = Toast.makeText(MainActivity.this, getString(R.string.bt_list_scan3), Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }

                }


            }
        });

        webView = webPageView.findViewById(R.id.webview);
        webLabel = webPageView.findViewById(R.id.web_label);

        WebSettings webSettings = webView.getSettings();

        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptEnabled(true);//启用支持javascript

        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        downloadReceiver = new DownloadCompleteReceiver();
        IntentFilter downloadFilter = new IntentFilter();
        downloadFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        registerReceiver(downloadReceiver, downloadFilter);


        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                webLabel.setText(" Load Finished ");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Returning true for every URL stops the WebView from navigating on its own. A
                // download starts only for URLs ending in ".htx" while startupTicks is above
                // 40.
                if (startupTicks > 40
                        && (url.endsWith(".htx"))
                ) {//点击下载链接时
                    // Resetting to 0 means the next download needs the count to pass 40 again.
                    startupTicks = 0;
                    webLabel.setText("start download NOW");
                    startDownload(url, fileDirectory, "txt");
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }
        });


        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // shownMap and currentPage are reset before the switch, so pages that don't set
                // them, such as instructions and the language dialog, leave both at 0.
                shownMap = 0;
                currentPage = 0;

                switch ((int) id) {
                    case 0://data stream
                        showTimeoutCount = 0;
                        shownMap = 1;
                        // Every page opened from the menu sets screenState to 1, so Back returns to
                        // initialView.
                        screenState = 1;
                        // currentPage is the menu position plus one. For example, the IGN row at
                        // position 4 gives page 5. The saved files case sets 1 instead.
                        currentPage = ((byte) (id + 1));
                        setContentView(runDataView);
                        mapInitStep = 0;
                        break;
                    case 1://fuel
                        showTimeoutCount = 0;
                        shownMap = 1;
                        screenState = 1;
                        currentPage = (byte) (id + 1);
                        setContentView(fuelView);
                        mapInitStep = 0;
                        break;

                    case 2://Fuel Temp
                        showTimeoutCount = 0;
                        shownMap = 3;
                        screenState = 1;
                        currentPage = (byte) (id + 1);
                        setContentView(fuelTempView);
                        mapInitStep = 0;
                        break;

                    case 3://Fuel volt
                        showTimeoutCount = 0;
                        shownMap = 4;
                        screenState = 1;
                        currentPage = (byte) (id + 1);
                        setContentView(fuelVoltView);
                        mapInitStep = 0;
                        break;
                    case 4://IGN
                        showTimeoutCount = 0;
                        shownMap = 2;
                        screenState = 1;
                        currentPage = (byte) (id + 1);
                        setContentView(ignView);
                        tableInitStep = 0;
                        break;
                    case 5://idle
                        showTimeoutCount = 0;
                        resetIdleColors();
                        screenState = 1;
                        currentPage = (byte) (id + 1);
                        setContentView(idleView);
                        break;

                    case 6://acc
                        showTimeoutCount = 0;
                        resetAccColors();
                        screenState = 1;
                        currentPage = (byte) (id + 1);
                        setContentView(accView);
                        break;

                    case 7://limit
                        showTimeoutCount = 0;
                        resetLimitColors();
                        screenState = 1;
                        limitV6Text.setVisibility(View.INVISIBLE);
                        currentPage = (byte) (id + 1);
                        setContentView(limitView);
                        break;

                    case 8://afr
                        showTimeoutCount = 0;
                        resetAfrColors();
                        screenState = 1;
                        currentPage = (byte) (id + 1);
                        setContentView(afrView);
                        break;

                    case 9://dtc
                        showTimeoutCount = 0;
                        screenState = 1;
                        currentPage = (byte) (id + 1);
                        setContentView(dtcView);
                        break;


                    case 10: //saved files
                        showTimeoutCount = 0;
                        screenState = 1;
                        currentPage = 1;
                        setContentView(fileSaveView);
                        break;
                    case 11: //language

                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                        SharedPreferences sp = getSharedPreferences("Language", MODE_PRIVATE);
                        int checkedItem = sp.getInt("Language", 0);
                        String[] items = {"English", "中文"};
                        builder.setSingleChoiceItems(items, checkedItem, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // The open link is shut before the restart. stopRequested and
                                // linkState are updated and command 10 is sent before
                                // socket.close(). A failing close is ignored.
                                if (btSocket != null) {
                                    stopRequested = 1;
                                    updateStatusText((byte) 10);
                                    linkState = 0;
                                    try {
                                        btSocket.close();
                                    } catch (IOException e) {
                                    }
                                }


                                SharedPreferences.Editor editor = MainActivity.this.getSharedPreferences("Language", MODE_PRIVATE).edit();
                                editor.putInt("Language", which);
                                // apply() writes the choice asynchronously. onCreate reads the
                                // same key again after the restart below.
                                editor.apply();
                                dialog.dismiss();
                                Locale myLocale;
                                if (which == 1) {//中文
                                    myLocale = Locale.SIMPLIFIED_CHINESE;
                                } else {//英文
                                    myLocale = Locale.ENGLISH;
                                }
                                applyLocale(MainActivity.this, myLocale);

                                // With FLAG_ACTIVITY_CLEAR_TOP and a standard launch mode, this
                                // instance is finished and a new one is created. onCreate then
                                // inflates every view under the new locale.
                                Intent intent = new Intent(MainActivity.this, MainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }
                        });
                        AlertDialog dialog = builder.create();
                        dialog.show();
                        break;

                    case 12://INFO

                        showTimeoutCount = 0;
                        screenState = 1;
                        currentPage = (byte) (id + 1);
                        setContentView(infoView);
                        break;

                    case 13://instructions
                        showTimeoutCount = 0;
                        screenState = 1;
                        setContentView(instructionsView);
                        break;

                    case 14://fuel 2


                        showTimeoutCount = 0;
                        shownMap = 5;

                        screenState = 1;
                        currentPage = (byte) (id + 1);
                        setContentView(fuel2View);

                        mapInitStep = 0;
                        break;

                }
            }
        });


        btList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (bluetoothAdapter.isEnabled()) {
                    // Discovery is stopped before a device is used, because an ongoing Bluetooth
                    // scan slows connection attempts.
                    if (bluetoothAdapter.isDiscovering()) {
                        bluetoothAdapter.cancelDiscovery();
                    }
                }

                screenState = 0;
                setContentView(initialView);

                // The list id is the row position cast to byte. It stays within the 100
                // deviceNames slots, well below the byte limit. The connect sequence restarts at
                // step 0.
                selectedDeviceIndex = (byte) id;
                reconnectState = 0;
                connectPending = 1;


            }
        });

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
        // 监听返回
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return goBack();
        }
        return false;
    }

    /** One step back, for the back key, the nav button and the RPM label. */
    private boolean goBack() {
        // screenState 2 steps back to the saved-files list, level 1 returns to the main menu and
        // clears currentPage, and level 0 asks whether to exit.
        if (screenState == 2) {
            screenState = 1;
            setContentView(fileSaveView);
        } else if (screenState == 1) {
            setContentView(initialView);
            currentPage = 0;
            screenState = 0;
        } else {
            return showExitDialog();
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(bluetoothReceiver);
        unregisterReceiver(downloadReceiver);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == permissionRequestCode) {
            // Only the first result is checked. An empty array, as delivered when the request is
            // cancelled, counts as not granted.
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_DENIED) {
                setupStorageDirectory();
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public void buildFuelTable() {

        int cellIndex = 0;//cell index
        int row = 0, r = 1;

        // The loop runs mapRows + 1 times because pass 0 builds the column header row. Data
        // rows count row from 0, and labels count r from 1.
        for (int i = 0; i <= mapRows; i++) {
            TableRow tableRow = new TableRow(getApplicationContext());
            if (i == 0) {
                for (int j = 0; j <= mapColumns; j++) {
                    map1ColumnHeaders[j] = new TextView(getApplicationContext());
                    // Column headers step by 10 from 25, giving 25, 35, ... 75 for six columns.
                    // Column 0 is the blank corner cell.
                    if (j > 0) map1ColumnHeaders[j].setText(Integer.toString((j - 1) * 10 + 25));
                    map1ColumnHeaders[j].setTextColor(Color.BLACK);
                    map1ColumnHeaders[j].setBackgroundColor(Color.WHITE);
                    map1ColumnHeaders[j].setTextSize(13);
                    map1ColumnHeaders[j].setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                    map1ColumnHeaders[j].setId(j + 1000);
                    // Only the header row gets an explicit size, in pixels. TableLayout sizes each
                    // column to its widest cell, so this width sets the minimum for the whole
                    // column. cellWidth and cellHeight must be set before building.
                    map1ColumnHeaders[j].setWidth(cellWidth);
                    map1ColumnHeaders[j].setHeight(cellHeight);
                    TableRow.LayoutParams headerParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
                    headerParams.setMargins(1, 1, 1, 1);
                    map1ColumnHeaders[j].setLayoutParams(headerParams);
                    tableRow.addView(map1ColumnHeaders[j]);
                    map1ColumnHeaders[j].setClickable(true);
                    // Listeners are read from the fields at build time. map1TouchListener,
                    // mapLongClickListener and resetMap1Listener must already be assigned, since later
                    // assignments don't reach views built here.
                    if (j > 0) map1ColumnHeaders[j].setOnTouchListener(map1TouchListener);
                }

                // Only the corner cell gets the long-press listener and the smaller size. The
                // other header cells take touches instead.
                map1ColumnHeaders[0].setTextSize(11);
                map1ColumnHeaders[0].setOnLongClickListener(mapLongClickListener);
            } else {

                for (int j = 0; j <= mapColumns; j++) {
                    if (j == 0) {//row header column

                        // map1RowHeaders is indexed from 1, so slot 0 stays null and the array
                        // needs mapRows + 1 entries.
                        map1RowHeaders[r] = new TextView(getApplicationContext());
                        // Row labels run 2000, 3000, ... 11000 for r = 1 to 10.
                        map1RowHeaders[r].setText(Integer.toString(r * 1000 + 1000));
                        map1RowHeaders[r].setTextColor(Color.BLACK);
                        map1RowHeaders[r].setBackgroundColor(Color.WHITE);
                        map1RowHeaders[r].setTextSize(12);
                        map1RowHeaders[r].setGravity(Gravity.CENTER);
                        map1RowHeaders[r].setId(r + 1100);
                        TableRow.LayoutParams headerParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
                        headerParams.setMargins(1, 1, 1, 1);
                        map1RowHeaders[r].setLayoutParams(headerParams);
                        tableRow.addView(map1RowHeaders[r]);
                        map1RowHeaders[r].setOnLongClickListener(mapLongClickListener);
                        map1RowHeaders[r].setOnClickListener(resetMap1Listener);


                    } else {//values in main grid are initiated from here with zeros

                        // Cells are stored column by column: index = row + (column - 1) *
                        // mapRows. With 10 rows, data row 2 in column 3 lands at 2 + 2 * 10 =
                        // 22. A 6 by 10 grid fills 0 to 59, so map1Cells needs at least
                        // mapColumns * mapRows slots.
                        cellIndex = row + (j - 1) * mapRows;
                        map1Cells[cellIndex] = new TextView(getApplicationContext());
                        map1Cells[cellIndex].setText("0");
                        map1Cells[cellIndex].setTextColor(Color.BLUE);
                        map1Cells[cellIndex].setBackgroundColor(Color.WHITE);
                        // Any textSizeMode other than 1, 2 or 3 leaves the TextView at its default
                        // text size.
                        switch (textSizeMode) {
                            case 1:
                                map1Cells[cellIndex].setTextSize(14);
                                break;
                            case 2:
                                map1Cells[cellIndex].setTextSize(15);
                                break;
                            case 3:
                                map1Cells[cellIndex].setTextSize(16);
                                break;
                        }
                        map1Cells[cellIndex].setGravity(Gravity.RIGHT | Gravity.TOP);
                        // Ids run from 1200 up to 1200 + cells - 1. They stay clear of the row
                        // label ids (1101 on) while mapRows is below 100, and of the result
                        // label ids (1500 on) while the grid has at most 300 cells.
                        map1Cells[cellIndex].setId(cellIndex + 1200);
                        TableRow.LayoutParams cellParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
                        cellParams.setMargins(1, 1, 1, 1);
                        map1Cells[cellIndex].setLayoutParams(cellParams);
                        tableRow.addView(map1Cells[cellIndex]);
                        map1Cells[cellIndex].setClickable(true);
                        map1Cells[cellIndex].setOnTouchListener(map1TouchListener);
                    }
                }
                row++;
                r++;
            }

            fuelTable.addView(tableRow);
        }

        // After the loop, row equals mapRows, so this records the cell count, 6 * 10 = 60.
        this.mapCellCount = row * mapColumns;
        //now we present first result frame layout with textviews in it
        for (int i = 0; i < mapColumns * mapRows; i++) {
            map1Labels[i] = new TextView(getApplicationContext());
            map1Labels[i].setText("");
            // Copies the blue colour of the matching grid cell. This loop only works after the
            // grid loop above has created every map1Cells entry.
            map1Labels[i].setTextColor(map1Cells[i].getTextColors());
            map1Labels[i].setTextSize(11);
            map1Labels[i].setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            map1Labels[i].setId(i + 1500);
            fuelFrame.addView(map1Labels[i]);

        }

    }

    @SuppressLint("ClickableViewAccessibility")
    public void buildFuel2Table() {

        int cellIndex = 0;//cell index
        int row = 0, r = 1;

        for (int i = 0; i <= mapRows; i++) {
            TableRow tableRow = new TableRow(getApplicationContext());
            if (i == 0) {
                for (int j = 0; j <= mapColumns; j++) {
                    map5ColumnHeaders[j] = new TextView(getApplicationContext());
                    if (j > 0) map5ColumnHeaders[j].setText(Integer.toString((j - 1) * 10 + 25));
                    map5ColumnHeaders[j].setTextColor(Color.BLACK);
                    map5ColumnHeaders[j].setBackgroundColor(Color.WHITE);
                    map5ColumnHeaders[j].setTextSize(13);
                    map5ColumnHeaders[j].setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                    map5ColumnHeaders[j].setId(j + 5000);
                    map5ColumnHeaders[j].setWidth(cellWidth);
                    map5ColumnHeaders[j].setHeight(cellHeight);
                    TableRow.LayoutParams headerParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
                    headerParams.setMargins(1, 1, 1, 1);
                    map5ColumnHeaders[j].setLayoutParams(headerParams);
                    tableRow.addView(map5ColumnHeaders[j]);
                    map5ColumnHeaders[j].setClickable(true);
                    if (j > 0) map5ColumnHeaders[j].setOnTouchListener(map5TouchListener);
                }

                map5ColumnHeaders[0].setTextSize(11);
                map5ColumnHeaders[0].setOnLongClickListener(mapLongClickListener);
            } else {
                for (int j = 0; j <= mapColumns; j++) {
                    if (j == 0) {//row header column

                        map5RowHeaders[r] = new TextView(getApplicationContext());
                        map5RowHeaders[r].setText(Integer.toString(r * 1000 + 1000));
                        map5RowHeaders[r].setTextColor(Color.BLACK);
                        map5RowHeaders[r].setBackgroundColor(Color.WHITE);
                        map5RowHeaders[r].setTextSize(12);
                        map5RowHeaders[r].setGravity(Gravity.CENTER);
                        map5RowHeaders[r].setId(r + 5100);
                        TableRow.LayoutParams headerParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
                        headerParams.setMargins(1, 1, 1, 1);
                        map5RowHeaders[r].setLayoutParams(headerParams);
                        tableRow.addView(map5RowHeaders[r]);
                        map5RowHeaders[r].setOnLongClickListener(mapLongClickListener);
                        map5RowHeaders[r].setOnClickListener(resetMap5Listener);


                    } else {//values in main grid are initiated from here with zeros

                        // Same column-major layout as the first table: index = row + (column - 1)
                        // * mapRows.
                        cellIndex = row + (j - 1) * mapRows;
                        map5Cells[cellIndex] = new TextView(getApplicationContext());
                        map5Cells[cellIndex].setText("0");
                        map5Cells[cellIndex].setTextColor(Color.BLUE);
                        map5Cells[cellIndex].setBackgroundColor(Color.WHITE);
                        switch (textSizeMode) {
                            case 1:
                                map5Cells[cellIndex].setTextSize(14);
                                break;
                            case 2:
                                map5Cells[cellIndex].setTextSize(15);
                                break;
                            case 3:
                                map5Cells[cellIndex].setTextSize(16);
                                break;
                        }
                        map5Cells[cellIndex].setGravity(Gravity.RIGHT | Gravity.TOP);
                        // Ids use 5000 for headers, 5100 for row labels, 5200 for cells and 5500
                        // for result labels. This follows the first table's spacing, with the same
                        // limits of under 100 rows and at most 300 cells.
                        map5Cells[cellIndex].setId(cellIndex + 5200);
                        TableRow.LayoutParams cellParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
                        cellParams.setMargins(1, 1, 1, 1);
                        map5Cells[cellIndex].setLayoutParams(cellParams);
                        tableRow.addView(map5Cells[cellIndex]);
                        map5Cells[cellIndex].setClickable(true);
                        map5Cells[cellIndex].setOnTouchListener(map5TouchListener);
                    }
                }
                row++;
                r++;
            }

            fuel2Table.addView(tableRow);
        }

        // Records the cell count, as in the first table.
        this.mapCellCount = row * mapColumns;
        //now we present second result frame layout with textviews in it
        for (int i = 0; i < mapColumns * mapRows; i++) {

            map5Labels[i] = new TextView(getApplicationContext());
            map5Labels[i].setText("");
            // Needs map5Cells filled first, as in the first table.
            map5Labels[i].setTextColor(map5Cells[i].getTextColors());
            map5Labels[i].setTextSize(11);
            map5Labels[i].setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            map5Labels[i].setId(i + 5500);
            fuel2Frame.addView(map5Labels[i]);

        }

    }

    @SuppressLint("ClickableViewAccessibility")
    public void buildFuelTempTable() {
        int cellIndex = 0;//cell index
        int row = 0, r = 1;
        for (int i = 0; i <= map3Rows; i++) {
            TableRow tableRow = new TableRow(getApplicationContext());
            if (i == 0) {// header row
                for (int j = 0; j <= map3Columns; j++) {
                    map3ColumnHeaders[j] = new TextView(getApplicationContext());
                    map3ColumnHeaders[j].setTextColor(Color.BLACK);
                    map3ColumnHeaders[j].setBackgroundColor(Color.WHITE);
                    map3ColumnHeaders[j].setTextSize(13);
                    map3ColumnHeaders[j].setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                    map3ColumnHeaders[j].setId(j + 3000);


                    // Only columns 0 to 3 get text and a width; any further column gets a
                    // blank header of default width.
                    switch (j) {
                        case 0:
                            map3ColumnHeaders[j].setText("");
                            // Widths are truncated multiples of cellWidth. With cellWidth 100, the
                            // label column is 130 and each data column is 150.
                            map3ColumnHeaders[j].setWidth((int) (cellWidth * 1.3));
                            break;
                        case 1:
                            map3ColumnHeaders[j].setText("TPS<20%");
                            map3ColumnHeaders[j].setWidth((int) (cellWidth * 1.5));
                            break;
                        case 2:
                            map3ColumnHeaders[j].setText(">50%<");
                            map3ColumnHeaders[j].setWidth((int) (cellWidth * 1.5));
                            break;
                        case 3:
                            map3ColumnHeaders[j].setText(">80%");
                            map3ColumnHeaders[j].setWidth((int) (cellWidth * 1.5));
                            break;

                    }

                    map3ColumnHeaders[j].setHeight((int) (cellHeight * 0.8));
                    TableRow.LayoutParams headerParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
                    headerParams.setMargins(1, 1, 1, 1);
                    map3ColumnHeaders[j].setLayoutParams(headerParams);
                    tableRow.addView(map3ColumnHeaders[j]);
                    map3ColumnHeaders[j].setClickable(true);
                    if (j > 0) map3ColumnHeaders[j].setOnTouchListener(map3TouchListener);
                }
                map3ColumnHeaders[0].setOnLongClickListener(mapLongClickListener);
            } else {
                for (int j = 0; j <= map3Columns; j++) {
                    if (j == 0) {//row header column
                        map3RowHeaders[r] = new TextView(getApplicationContext());

                        // Row labels count down by 10: r = 1 gives 140 and r = 15 gives 0.
                        String valuesArray = (150 - r * 10) + " 'c";
                        map3RowHeaders[r].setText(valuesArray);
                        map3RowHeaders[r].setTextColor(Color.BLACK);
                        map3RowHeaders[r].setBackgroundColor(Color.WHITE);
                        map3RowHeaders[r].setTextSize(14);
                        map3RowHeaders[r].setGravity(Gravity.RIGHT);
                        map3RowHeaders[r].setId(r + 3100);
                        TableRow.LayoutParams headerParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
                        headerParams.setMargins(1, 1, 1, 1);
                        map3RowHeaders[r].setLayoutParams(headerParams);
                        tableRow.addView(map3RowHeaders[r]);
                        map3RowHeaders[r].setHeight((int) (cellHeight * 0.65));
                        map3RowHeaders[r].setOnClickListener(resetMap3Listener);

                    } else { //creating the columns and rows of cells
                        // Index = row + (column - 1) * map3Rows. With 15 rows and 3 columns
                        // this fills 0 to 44, so the last slot of map3Cells is never filled here.
                        cellIndex = row + (j - 1) * map3Rows;
                        map3Cells[cellIndex] = new TextView(getApplicationContext());

                        map3Cells[cellIndex].setText("0");
                        map3Cells[cellIndex].setTextColor(Color.BLUE);
                        map3Cells[cellIndex].setBackgroundColor(Color.WHITE);
                        switch (textSizeMode) {
                            case 1:
                                map3Cells[cellIndex].setTextSize(14);
                                break;
                            case 2:
                                map3Cells[cellIndex].setTextSize(15);
                                break;
                            case 3:
                                map3Cells[cellIndex].setTextSize(16);
                                break;
                        }
                        map3Cells[cellIndex].setGravity(Gravity.RIGHT | Gravity.TOP);
                        // Fuel-temp ids use 3000 for headers, 3100 for row labels and 3200 for cells.
                        // The labels stay below 3200 while map3Rows is under 100.
                        map3Cells[cellIndex].setId(cellIndex + 3200);
                        TableRow.LayoutParams cellParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
                        cellParams.setMargins(1, 1, 1, 1);
                        map3Cells[cellIndex].setLayoutParams(cellParams);
                        tableRow.addView(map3Cells[cellIndex]);
                        map3Cells[cellIndex].setClickable(true);
                        map3Cells[cellIndex].setOnTouchListener(map3TouchListener);

                    }
                }

                row++;
                r++;
            }
            fuelTempTable.addView(tableRow);
        }

        // After the loop, row equals map3Rows, so this is the cell count, 15 * 3 = 45.
        map3CellCount = row * map3Columns;

    }

    @SuppressLint({"ClickableViewAccessibility", "SetTextI18n", "RtlHardcoded"})
    public void buildFuelVoltTable() {
        int cellIndex = 0;//cell index
        int row = 0, r = 1;

        // map4Rows and map4Columns must be set before this runs. map4ColumnHeaders needs
        // map4Columns + 1 slots, map4RowHeaders needs map4Rows + 1 (slot 0 unused), and map4Cells needs
        // map4Rows * map4Columns.
        for (int i = 0; i <= map4Rows; i++) {
            TableRow tableRow = new TableRow(getApplicationContext());
            if (i == 0) {
                for (int j = 0; j <= map4Columns; j++) {
                    map4ColumnHeaders[j] = new TextView(getApplicationContext());
                    map4ColumnHeaders[j].setTextColor(Color.BLACK);
                    map4ColumnHeaders[j].setBackgroundColor(Color.WHITE);
                    map4ColumnHeaders[j].setTextSize(13);
                    map4ColumnHeaders[j].setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                    map4ColumnHeaders[j].setId(j + 4000);
                    switch (j) {
                        case 0:
                            map4ColumnHeaders[j].setText("");
                            map4ColumnHeaders[j].setWidth((int) (cellWidth * 1.3));
                            break;
                        case 1:
                            map4ColumnHeaders[j].setText("%");
                            map4ColumnHeaders[j].setWidth((int) (cellWidth * 1.5));
                            break;
                        case 2:
                            map4ColumnHeaders[j].setText(">50%<");
                            map4ColumnHeaders[j].setWidth((int) (cellWidth * 1.5));
                            break;
                        case 3:
                            map4ColumnHeaders[j].setText(">80%");
                            map4ColumnHeaders[j].setWidth((int) (cellWidth * 1.5));
                            break;

                    }
                    map4ColumnHeaders[j].setHeight((int) (cellHeight * 0.8));
                    TableRow.LayoutParams headerParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
                    headerParams.setMargins(1, 1, 1, 1);
                    map4ColumnHeaders[j].setLayoutParams(headerParams);
                    tableRow.addView(map4ColumnHeaders[j]);
                    map4ColumnHeaders[j].setClickable(true);
                    if (j > 0) map4ColumnHeaders[j].setOnTouchListener(map4TouchListener);
                }
                map4ColumnHeaders[0].setOnLongClickListener(mapLongClickListener);
            } else {
                for (int j = 0; j <= map4Columns; j++) {
                    if (j == 0) {//row header column
                        map4RowHeaders[r] = new TextView(getApplicationContext());
                        // Labels step by half a unit from 10.0: r = 1 gives "10.0 'v " and r = 4
                        // gives "11.5 'v ". The double always prints with one decimal here.
                        map4RowHeaders[r].setText((9.5 + r * .5) + " 'v ");
                        map4RowHeaders[r].setTextColor(Color.BLACK);
                        map4RowHeaders[r].setBackgroundColor(Color.WHITE);
                        map4RowHeaders[r].setTextSize(14);
                        map4RowHeaders[r].setGravity(Gravity.RIGHT);
                        map4RowHeaders[r].setId(r + 4100);
                        TableRow.LayoutParams headerParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
                        headerParams.setMargins(1, 1, 1, 1);
                        map4RowHeaders[r].setLayoutParams(headerParams);
                        tableRow.addView(map4RowHeaders[r]);
                        map4RowHeaders[r].setHeight((int) (cellHeight * 0.9));
                        map4RowHeaders[r].setOnClickListener(resetMap4Listener);

                    } else { //creating the columns and rows of cells
                        // Column-major like the other grids, stepping by map4Rows.
                        cellIndex = row + (j - 1) * map4Rows;
                        map4Cells[cellIndex] = new TextView(getApplicationContext());

                        map4Cells[cellIndex].setText("0");
                        map4Cells[cellIndex].setTextColor(Color.BLUE);
                        map4Cells[cellIndex].setBackgroundColor(Color.WHITE);
                        switch (textSizeMode) {
                            case 1:
                                map4Cells[cellIndex].setTextSize(14);
                                break;
                            case 2:
                                map4Cells[cellIndex].setTextSize(15);
                                break;
                            case 3:
                                map4Cells[cellIndex].setTextSize(16);
                                break;
                        }
                        map4Cells[cellIndex].setGravity(Gravity.RIGHT | Gravity.TOP);
                        // Ids use 4000 for headers, 4100 for row labels and 4200 for cells. The
                        // labels stay below 4200 while map4Rows is under 100.
                        map4Cells[cellIndex].setId(cellIndex + 4200);
                        TableRow.LayoutParams cellParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
                        cellParams.setMargins(1, 1, 1, 1);
                        map4Cells[cellIndex].setLayoutParams(cellParams);
                        tableRow.addView(map4Cells[cellIndex]);
                        map4Cells[cellIndex].setClickable(true);
                        map4Cells[cellIndex].setOnTouchListener(map4TouchListener);

                    }
                }

                row++;
                r++;
            }
            fuelVoltTable.addView(tableRow);
        }

        // Unlike the other builders, this records the row count, not the cell count.
        map4CellCount = map4Rows;//row count

    }

    @SuppressLint("ClickableViewAccessibility")
    public void buildRunDataGrid() {
        // Twenty cells, 10 rows by 2 columns, are indexed row by row (cellIndex = row * 2 + column),
        // unlike the column-major tables. runDataCells needs 20 slots.
        int cellIndex = 0;
        for (int i = 0; i <= 9; i++) {
            TableRow tableRow = new TableRow(getApplicationContext());
            for (int j = 0; j <= 1; j++) {
                runDataCells[cellIndex] = new TextView(getApplicationContext());
                runDataCells[cellIndex].setText("");
                runDataCells[cellIndex].setTextColor(Color.GREEN);
                runDataCells[cellIndex].setBackgroundColor(Color.DKGRAY);
                switch (textSizeMode) {
                    case 1:
                        runDataCells[cellIndex].setTextSize(21);
                        break;
                    case 2:
                        runDataCells[cellIndex].setTextSize(23);
                        break;
                    case 3:
                        runDataCells[cellIndex].setTextSize(25);
                        break;
                }
                // Integer division: a 1080 by 2340 display gives cells 540 wide and 167 high.
                // displayWidth and displayHeight must be set before this runs.
                runDataCells[cellIndex].setWidth(displayWidth / 2);
                runDataCells[cellIndex].setHeight(displayHeight / 14);
                runDataCells[cellIndex].setGravity(Gravity.LEFT | Gravity.TOP);
                TableRow.LayoutParams lp = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
                lp.setMargins(1, 1, 1, 1);
                runDataCells[cellIndex].setLayoutParams(lp);
                tableRow.addView(runDataCells[cellIndex]);
                cellIndex++;
            }
            runTable.addView(tableRow);

        }

    }

    /**
     * Gives the first banner's value views white text on black, including accV11Text and
     * accV12Text along with 1 to 7.
     */
    public void resetAccColors(){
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
    public void resetAfrColors(){
        afrPageV1Text.setBackgroundColor(Color.BLACK);
        afrPageV2Text.setBackgroundColor(Color.BLACK);
        afrPageV3Text.setBackgroundColor(Color.BLACK);
        afrPageV4Text.setBackgroundColor(Color.BLACK);
        afrPageV5Text.setBackgroundColor(Color.BLACK);
        afrPageV6Text.setBackgroundColor(Color.BLACK);
        afrPageV7Text.setBackgroundColor(Color.BLACK);
        afrPageV1Text.setTextColor(Color.WHITE);
        afrPageV2Text.setTextColor(Color.WHITE);
        afrPageV3Text.setTextColor(Color.WHITE);
        afrPageV4Text.setTextColor(Color.WHITE);
        afrPageV5Text.setTextColor(Color.WHITE);
        afrPageV6Text.setTextColor(Color.WHITE);
        afrPageV7Text.setTextColor(Color.WHITE);
    }

    /**
     * This also resets the two start views, as resetStartColors does.
     */
    public void resetIdleColors() {
        idleV1Text.setBackgroundColor(Color.BLACK);
        idleV1Text.setTextColor(Color.WHITE);
        idleV2Text.setBackgroundColor(Color.BLACK);
        idleV2Text.setTextColor(Color.WHITE);
        idleV3Text.setBackgroundColor(Color.BLACK);
        idleV3Text.setTextColor(Color.WHITE);
        idleV4Text.setBackgroundColor(Color.BLACK);
        idleV4Text.setTextColor(Color.WHITE);
        startV1Text.setBackgroundColor(Color.BLACK);
        startV1Text.setTextColor(Color.WHITE);
        startV2Text.setBackgroundColor(Color.BLACK);
        startV2Text.setTextColor(Color.WHITE);
    }

    public void resetLimitColors() {
        limitV1Text.setBackgroundColor(Color.BLACK);
        limitV1Text.setTextColor(Color.WHITE);
        limitV2Text.setBackgroundColor(Color.BLACK);
        limitV2Text.setTextColor(Color.WHITE);
        limitV3Text.setBackgroundColor(Color.BLACK);
        limitV3Text.setTextColor(Color.WHITE);
        limitV4Text.setBackgroundColor(Color.BLACK);
        limitV4Text.setTextColor(Color.WHITE);
         limitV5Text.setBackgroundColor(Color.BLACK);
         limitV5Text.setTextColor(Color.WHITE);
         limitV6Text.setBackgroundColor(Color.BLACK);
         limitV6Text.setTextColor(Color.WHITE);
         limitV7Text.setBackgroundColor(Color.BLACK);
         limitV7Text.setTextColor(Color.WHITE);
         limitV8Text.setBackgroundColor(Color.BLACK);
         limitV8Text.setTextColor(Color.WHITE);
    }

    public void resetStartColors() {
        startV1Text.setBackgroundColor(Color.BLACK);
        startV1Text.setTextColor(Color.WHITE);
        startV2Text.setBackgroundColor(Color.BLACK);
        startV2Text.setTextColor(Color.WHITE);
    }

    // refresh the GPS state and all value labels
    @SuppressLint("SetTextI18n")
    public void refreshDisplay() {
        // This runs on every refresh and calls setText, so it has to run on the main thread.
        // runDataCells needs at least 20 entries, and each max array needs at least one.
        int value;
        // location manager
        try{
            if(locationManager !=null) {
                gpsIdleCount++;
                // When the poll counter passes 30, the speed is zeroed, so the speed shown and the
                // maximum only move again once gpsSpeed is set to something new.
                if(gpsIdleCount>30){    // go back to waiting for a fix after 30 polls
                    gpsStatus = " GPS_wait ";
                    gpsIdleCount =0 ;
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
                // This needs speedSamples to hold at least 10 entries. A shorter or null array
                // throws, and the catch below then sets GPS_Err2.
                for(byte j=0 ; j< 10; j++) speedSamples[j] = 0.0f;
            }
        }catch(Exception e){
            // Any exception in the location block ends up here, but the labels below are still
            // refreshed.
            gpsStatus= " GPS_Err2 " ;
        }
        // Integer division drops the units and the literal "0" puts them back as zero, so 1234
        // shows "1230".
        runDataCells[0].setText(getString(R.string.run1) + " " + engineRpm / 10 + "0");
        runDataCells[1].setText(getString(R.string.run_r1) + " " + maxRpm / 10 + "0");
        map1ColumnHeaders[0].setText("Max: " + maxRpm / 10 + "0");
        map5ColumnHeaders[0].setText("Max: " + maxRpm / 10 + "0");
        map2ColumnHeaders[0].setText("Max: " + maxRpm / 10 + "0");

        // Only the top three of four digits are shown, so 1234 shows "123 %" and 456 shows "  45
        // %". From 10000 up, firstDigit is 10 or more.
        value = tps;
        firstDigit = value / 1000;
        secondDigit = value % 1000 / 100;
        thirdDigit = value % 100 / 10;
        fourthDigit = value % 10;
        if (firstDigit == 0) {
            runDataCells[2].setText(getString(R.string.run2) + "  " + secondDigit + thirdDigit + " %");
        } else {  runDataCells[2].setText(getString(R.string.run2) + firstDigit + secondDigit + thirdDigit + " %");
        }

        // This label is built in three steps, each reading back the text set just before. Leading
        // zeros become two spaces so the width stays fixed: 7 shows "    7 kpa" and 45 shows "  45
        // kpa".
        value = mapKpa;
        firstDigit = value / 100;
        secondDigit = value % 100 / 10;
        thirdDigit = value % 10;
        if (firstDigit == 0) {
            runDataCells[3].setText(getString(R.string.run3) + "  ");
        } else {
            runDataCells[3].setText(getString(R.string.run3) + firstDigit);
        }
        if (secondDigit == 0 && firstDigit == 0) {
            runDataCells[3].setText(runDataCells[3].getText() + "  ");
        } else {
            runDataCells[3].setText(runDataCells[3].getText() + "" + secondDigit);
        }
        runDataCells[3].setText("" + runDataCells[3].getText() +  thirdDigit + " kpa");

        // measuredAfr is stored in tenths: 123 shows " 12.3" and 45 shows "   4.5".
        value = this.measuredAfr;
        firstDigit = value / 100;
        secondDigit = value % 100 / 10;
        thirdDigit = value % 10;
        if (firstDigit == 0) {
            runDataCells[5].setText(getString(R.string.run4) + "   " + secondDigit + "." + thirdDigit);
        } else {
            runDataCells[5].setText(getString(R.string.run4) + " " + firstDigit + secondDigit + "." + thirdDigit);
        }

        // Values under 50 are multiplied and then divided by 10, so they keep their scale; values
        // of 50 and up lose one digit. For example, 49 shows "  0.49 ms", 50 shows "  0.05 ms",
        // and 1234 shows "  1.23 ms".
        currentValue = injectionTime;
        if (injectionTime < 50) currentValue = injectionTime * 10;
        currentValue = currentValue / 10;
        firstDigit = currentValue / 1000;
        secondDigit = currentValue % 1000 / 100;
        thirdDigit = currentValue % 100 / 10;
        fourthDigit = currentValue % 10;
        if(firstDigit==0) {
            runDataCells[4].setText(getString(R.string.run5) + "  " + secondDigit + "." + thirdDigit + fourthDigit + " ms");
        } else {
            runDataCells[4].setText(getString(R.string.run5) + firstDigit +  secondDigit + "." + thirdDigit + fourthDigit + " ms");
        }

        // This uses the same scaling as injectionTime, with one space of padding instead of two: 30
        // shows " 0.30 ms".
        currentValue = injection2Time;
        if (injection2Time < 50) currentValue = injection2Time * 10;
        currentValue = currentValue / 10;
        firstDigit = currentValue / 1000;
        secondDigit = currentValue % 1000 / 100;
        thirdDigit = currentValue % 100 / 10;
        fourthDigit = currentValue % 10;
        if(firstDigit==0) {
            runDataCells[17].setText(getString(R.string.run17) + " " + secondDigit + "." + thirdDigit + fourthDigit + " ms");
        } else {
            runDataCells[17].setText(getString(R.string.run17) + firstDigit +  secondDigit + "." + thirdDigit + fourthDigit + " ms");
        }
        runDataCells[18].setText("SP: " + speedKmh + " km/h");
        runDataCells[19].setText("Max: " + maxSpeedKmh + " km/h");

        // angle is stored with an offset of 1000
        currentValue = ignitionAngle;
        // A zero angle is treated as 1000 so it shows "0.0". Otherwise it would take the negative
        // branch and show "-100.0". With the offset, 1125 shows " 12.5 '" and 975 shows "- 2.5 '".
        if(currentValue == 0) currentValue = 1000;
        if (currentValue>=1000){
                currentValue = currentValue - 1000 ;
                firstDigit = currentValue / 100 ;
                secondDigit = currentValue % 100 / 10 ;
                thirdDigit = currentValue % 10 ;
                if(firstDigit==0) {
                    runDataCells[6].setText(getString(R.string.run6) + "   " + secondDigit + "." + thirdDigit + " '");
                } else runDataCells[6].setText(getString(R.string.run6) + " " + firstDigit +  secondDigit + "." + thirdDigit + " '");
            }else {
                currentValue =  1000 - currentValue ;
                firstDigit = currentValue / 100 ;
                secondDigit = currentValue % 100 / 10 ;
                thirdDigit = currentValue % 10 ;
                if(firstDigit==0) {
                    runDataCells[6].setText(getString(R.string.run6) + "- " + secondDigit + "." + thirdDigit + " '");
                } else runDataCells[6].setText(getString(R.string.run6) + "-" + firstDigit +  secondDigit + "." + thirdDigit + " '");
            }
        runDataCells[7].setText(getString(R.string.run9) + " " + run9Value);

        // temperatures are stored with an offset of 100
        currentValue = engineTemp;
        // A zero temperature is treated as 100 so it shows 0 rather than -100. For example, 185
        // shows "   85 'c" and 95 shows " -  5 'c".
        if(currentValue == 0) currentValue = 100;
        String tempText;
        if(currentValue>=100){
            currentValue = currentValue - 100 ;
            firstDigit = currentValue / 100 ;
            secondDigit = currentValue % 100 / 10 ;
            thirdDigit = currentValue % 10 ;
            if(firstDigit==0) {
                tempText = getString(R.string.run7) + "   ";
            } else  tempText = getString(R.string.run7)  + " " + firstDigit;
        }else{
            currentValue =  100 - currentValue ;
            firstDigit = currentValue / 100 ;
            secondDigit = currentValue % 100 / 10 ;
            thirdDigit = currentValue % 10 ;
            if(firstDigit==0) {
                tempText = getString(R.string.run7) + " -";
            } else tempText = getString(R.string.run7)  + " -" + firstDigit;
        }
        if (secondDigit == 0 && firstDigit == 0) {
            tempText = tempText + "  ";
        } else {
            tempText = tempText + "" + secondDigit;
        }
        runDataCells[8].setText(tempText + thirdDigit + " 'c");

        currentValue = airTemp;
        if(currentValue == 0) currentValue = 100;
        if(currentValue>=100){
            currentValue = currentValue - 100 ;
            firstDigit = currentValue / 100 ;
            secondDigit = currentValue % 100 / 10 ;
            thirdDigit = currentValue % 10 ;
            if(firstDigit==0) {
                tempText = getString(R.string.run8) + "   ";
            } else  tempText = getString(R.string.run8)  + " " + firstDigit;
        }else{
            currentValue =  100 - currentValue ;
            firstDigit = currentValue / 100 ;
            secondDigit = currentValue % 100 / 10 ;
            thirdDigit = currentValue % 10 ;
            if(firstDigit==0) {
                tempText = getString(R.string.run8) + " -";
            } else tempText = getString(R.string.run8)  + " -" + firstDigit;
        }
        if (secondDigit == 0 && firstDigit == 0) {
            tempText = tempText + "  ";
        } else {
            tempText = tempText + "" + secondDigit;
        }
        runDataCells[9].setText(tempText + thirdDigit + " 'c");

        // Voltages are stored in hundredths: 1380 shows "13.80 v". From 1000 up, firstDigit has two
        // digits, as in 1234 shifting to "12.34 v".
        currentValue = run11Voltage ;
        firstDigit = currentValue / 100 ;
        secondDigit = currentValue % 100 / 10  ;
        thirdDigit = currentValue % 10 ;
        runDataCells[10].setText(getString(R.string.run11) + " " + firstDigit + "." + secondDigit + thirdDigit + " v");
        currentValue = run12Voltage ;
        firstDigit = currentValue / 100 ;
        secondDigit = currentValue % 100 / 10  ;
        thirdDigit = currentValue % 10 ;
        runDataCells[11].setText(getString(R.string.run12) + " " + firstDigit + "." + secondDigit + thirdDigit + " v");
        currentValue = run13Voltage ;
        firstDigit = currentValue / 100 ;
        secondDigit = currentValue % 100 / 10 ;
        thirdDigit = currentValue % 10 ;
        runDataCells[12].setText(getString(R.string.run13) + " " + firstDigit  + "." + secondDigit + thirdDigit + " v");
        currentValue = run14Voltage ;
        firstDigit = currentValue / 100 ;
        secondDigit = currentValue % 100 / 10 ;
        thirdDigit = currentValue % 10 ;
        runDataCells[13].setText( getString(R.string.run14) + " " + firstDigit + "." + secondDigit + thirdDigit + " v");

        // This value is shown in tenths, for example 123 as " 12.3 v". The same text is reused for
        // fuelVoltMenuPage below.
        currentValue = pumpVoltage ;
        firstDigit = currentValue / 100 ;
        secondDigit = currentValue % 100 / 10 ;
        thirdDigit = currentValue % 10 ;
        String pumpText;
        if(firstDigit==0) {
            pumpText = getString(R.string.run10) + "   " + secondDigit + "." +thirdDigit + " v";
        } else   pumpText = getString(R.string.run10) + " " + firstDigit + secondDigit + "." + thirdDigit + " v";
        runDataCells[14].setText(pumpText);

        // This reads afrTrimText before it is updated further down, so fuelVoltMenuPage shows the trim from
        // the previous refresh; moving the trim block above this line would change that.
        fuelVoltMenuPage.setText( getString(R.string.fuel_volt_str)  + "_" + pumpText +" " + afrTrimText.getText());

        // trim is stored with an offset of 100
        if (afrTrim>100) {
            afrTrimText.setText( getString(R.string.afr_str_trim) + " -" + (afrTrim - 100)  );
        } else if(afrTrim==0){
            afrTrimText.setText( getString(R.string.afr_str_trim) + "  0"  );
        }else if(afrTrim<100) {
            afrTrimText.setText( getString(R.string.afr_str_trim) + " +" +  (100 - afrTrim)  );
        }else{
            afrTrimText.setText( getString(R.string.afr_str_trim) + "  " + (afrTrim - 100)  );
        }

        currentValue = run15Voltage ;
        firstDigit = currentValue / 100 ;
        secondDigit = currentValue % 100 / 10 ;
        thirdDigit = currentValue % 10 ;
        runDataCells[15].setText(getString(R.string.run15) + " " + firstDigit + "." + secondDigit + thirdDigit + " v");
        currentValue = run16Voltage ;
        firstDigit = currentValue / 100 ;
        secondDigit = currentValue % 100 / 10  ;
        thirdDigit = currentValue % 10 ;
        runDataCells[16].setText(getString(R.string.run16) + " " + firstDigit + "." + secondDigit + thirdDigit + " v");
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
                    webLabel.setText(" E : " + se);
                }
                if (fileUri != null) {
                    messageTimer = 50;
                    String pathDownload;
                    // The path is stored in downloadPath before loadFile() is called.
                    pathDownload = getPathFromUri(context, fileUri);
                    webLabel.setText(getString( R.string.download_path) + ":" + pathDownload );
                    downloadPath = pathDownload ;
                    loadFile();
                } else {
                    webLabel.setText(" Download ERROR" );
                }
            }
        }
    }
}
