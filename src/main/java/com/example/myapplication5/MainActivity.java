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

/**
 * Single activity that keeps every view, listener, Bluetooth, location and file-list reference as
 * a field. LeDeviceListAdapter here is only a type parameter name, so it does not refer to any
 * class with that name.
 */
public class MainActivity<LeDeviceListAdapter> extends AppCompatActivity {
    // Serial Port Profile UUID
    static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    // Storage permissions requested at runtime
    private static int permissionRequestCode = 1;
    /**
     * Passed to the runtime permission request together with permissionRequestCode. Android hands
     * that same code back in the permission result callback, which lets the result be matched to
     * this request. Because the field is static and not final, a change to it applies to every
     * instance.
     */
    private static String[] storagePermissions = {"android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};
    private TextView textView1;
    private TextView textView2;
    private ImageButton imageButton1;
    private byte byteValue1;
    /**
     * Adapter for the file list. SimpleAdapter takes a List of Map<String, ?>, which is the shape
     * of fileItems below.
     */
    private SimpleAdapter fileAdapter;
    private LocationManager locationManager;
    private TextView textView3;
    private TextView textView4;
    private ImageButton imageButton2;
    /**
     * Holds one Bluetooth connection at a time. BluetoothSocket connect, read and write calls
     * block, so they belong off the UI thread.
     */
    private BluetoothSocket socket;
    private byte byteValue2;
    private ListView listView1;
    private String text1;
    private TextView textView5;
    private TextView textView6;
    private ImageButton imageButton3;
    private Set<BluetoothDevice> bondedDevices;
    private byte byteValue3;
    private ListAdapter listAdapter1;
    private Button button1;
    private byte byteValue4;
    private TextView textView7;
    private TextView textView8;
    private ImageButton imageButton4;
    private ImageButton imageButton5;
    private byte byteValue5;
    private ListView listView2;
    private TextView textView9;
    private TextView textView10;
    private TextView textView11;
    private ImageButton imageButton6;
    private ImageButton imageButton7;
    private ListView listView3;
    private byte byteValue6;
    private TextView textView12;
    private TextView textView13;
    private float floatValue;
    private int intValue1;
    private TextView textView14;
    private TextView textView15;
    private ImageButton imageButton8;
    private ImageButton imageButton9;
    private ListAdapter listAdapter2;
    private byte byteValue7;
    private TextView textView16;
    private TextView textView17;
    private TextView textView18;
    private ImageButton imageButton10;
    private ImageButton imageButton11;
    private ListView listView4;
    private byte byteValue8;
    private Button button2;
    private ImageButton imageButton12;
    public byte byteValue9;
    private TextView textView19;
    private TextView textView20;
    private ImageButton imageButton13;
    private ImageButton imageButton14;
    private ListAdapter listAdapter3;
    private String text2;
    private ImageButton imageButton15;
    private int intValue2;
    public byte byteValue10;
    private TextView textView21;
    private TextView textView22;
    private ImageButton imageButton16;
    private ImageButton imageButton17;
    private FrameLayout frameLayout1;
    private String text3;
    private ImageButton imageButton18;
    private int intValue3;
    private int intValue4;
    private TextView textView23;
    private TextView textView24;
    private TextView textView25;
    private ImageButton imageButton19;
    private TableLayout tableLayout1;
    private FrameLayout frameLayout2;
    private String text4;
    private ImageButton imageButton20;
    private int intValue5;
    private int intValue6;
    private TextView textView26;
    private TextView textView27;
    private TextView textView28;
    private ImageButton imageButton21;
    private TableLayout tableLayout2;
    private FrameLayout frameLayout3;
    private String text5;
    private ImageButton imageButton22;
    /**
     * Package-private, unlike most fields here, so other classes in the same package can read or
     * replace it directly.
     */
    BluetoothDevice bluetoothDevice;
    private int intValue7;
    private TextView textView29;
    private TextView textView30;
    private TextView textView31;
    private ImageButton imageButton23;
    private TableLayout tableLayout3;
    private TextView textView32;
    private ImageButton imageButton24;
    private int intValue8;
    private TextView textView33;
    private TextView textView34;
    private TextView textView35;
    private ImageButton imageButton25;
    private TableLayout tableLayout4;
    private TextView textView36;
    private ImageButton imageButton26;
    private int intValue9;
    private TextView textView37;
    private TextView textView38;
    private TextView textView39;
    private ImageButton imageButton27;
    private int intValue10;
    private int intValue11;
    private ImageButton imageButton28;
    private int intValue12;
    private TextView textView40;
    private TextView textView41;
    private TextView textView42;
    private ImageButton imageButton29;
    private byte byteValue11;
    private ImageButton imageButton30;
    private int intValue13;
    private TextView textView43;
    private TextView textView44;
    private TextView textView45;
    private ImageButton imageButton31;
    private byte byteValue12;
    private ImageButton imageButton32;
    private int intValue14;
    private TextView textView46;
    private TextView textView47;
    private TextView textView48;
    private ImageButton imageButton33;
    private int intValue15;
    private byte byteValue13;
    private ImageButton imageButton34;
    private int intValue16;
    private TextView textView49;
    private TextView textView50;
    private TextView textView51;
    private ImageButton imageButton35;
    private int intValue17;
    private View view1;
    private ImageButton imageButton36;
    private int intValue18;
    private TextView textView52;
    private TextView textView53;
    private TextView textView54;
    private ImageButton imageButton37;
    private int intValue19;
    private View view2;
    private byte byteValue14;
    private int intValue20;
    private TextView textView55;
    private TextView textView56;
    private TextView textView57;
    private ImageButton imageButton38;
    private TableLayout tableLayout5;
    private int intValue21;
    private View view3;
    private byte byteValue15;
    private int intValue22;
    private TextView textView58;
    private TextView textView59;
    private TextView textView60;
    private ImageButton imageButton39;
    private ImageButton imageButton40;
    private byte byteValue16;
    private View view4;
    private byte byteValue17;
    private int intValue23;
    private TextView textView61;
    private TextView textView62;
    private TextView textView63;
    private ImageButton imageButton41;
    private byte byteValue18;
    private View view5;
    private int intValue24;
    private int intValue25;
    private TextView textView64;
    private TextView textView65;
    private TextView textView66;
    private ImageButton imageButton42;
    private byte byteValue19;
    private View view6;
    private Button button3;
    private int intValue26;
    private TextView textView67;
    private TextView textView68;
    private TextView textView69;
    private ImageButton imageButton43;
    private int intValue27;
    private byte byteValue20;
    private View view7;
    private Button button4;
    private int intValue28;
    private TextView textView70;
    private TextView textView71;
    private TextView textView72;
    private ImageButton imageButton44;
    private byte byteValue21;
    private View view8;
    private TextView textView73;
    private int intValue29;
    private TextView textView74;
    private TextView textView75;
    private TextView textView76;
    private ImageButton imageButton45;
    private View view9;
    private TextView textView77;
    private int intValue30;
    private TextView textView78;
    private TextView textView79;
    private TextView textView80;
    private Button button5;
    private int intValue31;
    private View view10;
    private TextView textView81;
    private int intValue32;
    private TextView textView82;
    private TextView textView83;
    private TextView textView84;
    private Button button6;
    private TextView textView85;
    private View view11;
    private TextView textView86;
    private int intValue33;
    private TextView textView87;
    private TextView textView88;
    private TextView textView89;
    private Button button7;
    private TextView textView90;
    private View view12;
    private TextView textView91;
    private int intValue34;
    private TextView textView92;
    private TextView textView93;
    private TextView textView94;
    private Button button8;
    private TableLayout tableLayout6;
    private TextView textView95;
    private View view13;
    private TextView textView96;
    private int intValue35;
    private TextView textView97;
    private TextView textView98;
    private TextView textView99;
    private Button button9;
    private TextView textView100;
    private View view14;
    private TextView textView101;
    private int intValue36;
    private TextView textView102;
    private TextView textView103;
    private TextView textView104;
    private TextView textView105;
    private TextView textView106;
    private View view15;
    private TextView textView107;
    private int intValue37;
    private TextView textView108;
    private TextView textView109;
    private TextView textView110;
    private TextView textView111;
    private int intValue38;
    private TextView textView112;
    private View view16;
    private TextView textView113;
    private TextView textView114;
    private TextView textView115;
    private TextView textView116;
    private TextView textView117;
    private int intValue39;
    private TextView textView118;
    private View view17;
    private TextView textView119;
    private TextView textView120;
    private TextView textView121;
    private TextView textView122;
    private TextView textView123;
    private int intValue40;
    private TextView textView124;
    private View view18;
    private TextView textView125;
    public byte byteValue22;
    private TextView textView126;
    private TextView textView127;
    private ImageButton imageButton46;
    private TextView textView128;
    private int intValue41;
    private TextView textView129;
    private View view19;
    private TextView textView130;
    public byte byteValue23;
    private TextView textView131;
    private ImageButton imageButton47;
    private ImageButton imageButton48;
    private TextView textView132;
    private TextView textView133;
    private long longValue;
    private TextView textView134;
    public byte byteValue24;
    private TextView textView135;
    private ImageButton imageButton49;
    private ImageButton imageButton50;
    private TextView textView136;
    private TextView textView137;
    private byte byteValue25;
    private TextView textView138;
    public byte byteValue26;
    private TextView textView139;
    private ImageButton imageButton51;
    private ImageButton imageButton52;
    private TextView textView140;
    private TextView textView141;
    private byte byteValue27;
    private TextView textView142;
    public int intValue42;
    private TextView textView143;
    private ImageButton imageButton53;
    private ImageButton imageButton54;
    private TextView textView144;
    private byte byteValue28;
    private byte byteValue29;
    private int intValue43;
    public int intValue44;
    private TextView textView145;
    private ImageButton imageButton55;
    private ImageButton imageButton56;
    private TextView textView146;
    private byte byteValue30;
    private byte byteValue31;
    private WebView webView;
    public byte byteValue32;
    private TextView textView147;
    private ImageButton imageButton57;
    private ImageButton imageButton58;
    private TextView textView148;
    private byte byteValue33;
    private byte byteValue34;
    private int intValue45;
    private TextView textView149;
    private TextView textView150;
    private ImageButton imageButton59;
    private TextView textView151;
    private byte byteValue35;
    private TextView textView152;
    private byte byteValue36;
    private TextView textView153;
    public int intValue46;
    private ImageButton imageButton60;
    private ImageButton imageButton61;
    private TextView textView154;
    private byte byteValue37;
    private TextView textView155;
    private byte byteValue38;
    private Button button10;
    public int intValue47;
    private byte byteValue39;
    private ImageButton imageButton62;
    private TextView textView156;
    private TextView textView157;
    public byte byteValue40;
    private Button button11;
    public int intValue48;
    private byte byteValue41;
    private ImageButton imageButton63;
    public byte byteValue42;
    private TextView textView158;
    private byte byteValue43;
    public byte byteValue44;
    public byte byteValue45;
    public int intValue49;
    private TextView textView159;
    private ImageButton imageButton64;
    private byte byteValue46;
    private int intValue50;
    public byte byteValue47;
    public byte byteValue48;
    private TextView textView160;
    private TextView textView161;
    private ImageButton imageButton65;
    private TextView textView162;
    /**
     * Each map is one row in the shape SimpleAdapter expects: keys name the fields that the
     * adapter binds to views.
     */
    private List<Map<String, Object>> fileItems;
    private int intValue51;
    private int intValue52;
    public byte byteValue49;
    public byte byteValue50;
    private TextView textView163;
    private TextView textView164;
    private ImageButton imageButton66;
    private TextView textView165;
    private List<String> fileNames;
    private int intValue53;
    private int intValue54;
    public byte byteValue51;
    public byte byteValue52;
    private TextView textView166;
    private TextView textView167;
    private ImageButton imageButton67;
    private String text6;
    private List<String> filePaths;
    private byte byteValue53;
    private byte byteValue54;
    public int intValue55;
    private TextView textView168;
    private TextView textView169;
    private ImageButton imageButton68;
    private String text7;
    private byte byteValue55;
    private File[] files;
    private ImageView imageView1;
    public int intValue56;
    private TextView textView170;
    private TextView textView171;
    private ImageButton imageButton69;
    private byte byteValue56;
    /**
     * One row map of the same shape as the entries in fileItems.
     */
    private Map<String, Object> currentItem;
    private ImageView imageView2;
    /**
     * Public, non-final shorts preset to 6 and 10. Other classes can reassign them.
     */
    public short columnCount = 6;
    public short col_fcellcnt = 10;
    /**
     * Fixed-size byte buffers of 200, 2048, 2048 and 4500 bytes, allocated once per activity
     * instance and reused. A write past a buffer's length throws instead of growing it.
     */
    private byte[] buffer1 = new byte[200];
    private byte[] buffer2 = new byte[2048];
    private byte[] buffer3 = new byte[2048];
    private byte[] buffer4 = new byte[4500];
    /**
     * Public, non-final bytes with preset values. Any class that can reach the activity can
     * overwrite them, so code reading them cannot assume the initial value still holds.
     */
    public byte byteValue57 = 102;
    public byte byteValue58 = 116;
    public short shortValue = 0;
    public byte byteValue59 = 90;
    /**
     * Public, non-final packet size, preset to 60. Like the bytes above, other classes can change
     * it at any time.
     */
    public short packetSize = 60;
    public byte byteValue60 = 0;
    public byte byteValue61 = 0;
    public int intValue57 = 0;
    /**
     * A Handler built with no Looper binds to the Looper of the constructing thread. Activity
     * fields are initialized on the main thread, so Runnables posted here run on the UI thread and
     * may touch views.
     */
    private Handler handler = new Handler();
    /**
     * Paired arrays: the name at index i belongs to the address at index i in deviceAddresses.
     * Both hold at most 100 devices, and writing a 101st entry throws
     * ArrayIndexOutOfBoundsException.
     */
    private String[] deviceNames = new String[100];
    private String[] deviceAddresses = new String[100];
    /**
     * Runs when the activity object is constructed, before onCreate. getDefaultAdapter returns
     * null on hardware without Bluetooth, so every use of this field has to allow for null.
     */
    BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    /**
     * Holds up to 14 strings. Every element starts as null until it is assigned.
     */
    private String[] stringArray = new String[14];
    /**
     * Grid dimensions, 15 columns by 3 rows. The arrays below repeat these numbers as literals
     * instead of reading the fields, so a change here must be copied into their sizes by hand. As
     * bytes, each dimension can be at most 127.
     */
    byte gridColumns = 15;
    byte gridRows = 3;
    /**
     * Cell grid storage for gridRows by gridColumns. Each array has one slot more than its count:
     * 3 * 15 + 1 = 46 cells, 3 + 1 = 4 row labels and 15 + 1 = 16 column labels, so an index equal
     * to the count still fits. The sizes come from literals, so changing gridRows or gridColumns
     * alone does not resize these arrays.
     */
    private TextView[] cellViews = new TextView[3 * 15 + 1];
    private TextView[] rowLabels = new TextView[3 + 1];
    private TextView[] columnLabels = new TextView[15 + 1];
    /**
     * One byte per grid cell, the same length of 46 as cellViews, so every index that is valid for
     * a cell view is also valid here.
     */
    private byte[] cellValues = new byte[3 * 15 + 1];
    private int[] intArray1;
    byte byteValue62;
    byte byteValue63;
    private TextView[] textViewArray1;
    private TextView[] textViewArray2;
    private TextView[] textViewArray3;
    private byte[] byteArray1;
    private int[] intArray2;
    private TextView[] textViewArray4;
    private TextView[] textViewArray5;
    private TextView[] textViewArray6;
    private TextView[] textViewArray7;
    private int[][] intMatrix;
    private byte[] byteArray2;
    private byte[] byteArray3;
    private byte[] byteArray4;
    private TextView[] textViewArray8;
    private TextView[] textViewArray9;
    private byte[] byteArray5;
    private TextView[] textViewArray10;
    private TextView[] textViewArray11;
    private byte[] byteArray6;
    private int[] intArray3;
    private int[] intArray4;
    private TextView[] textViewArray12;
    private TextView[] textViewArray13;
    private TextView[] textViewArray14;
    private TextView[] textViewArray15;
    private int intValue58;
    private int[] intArray5;
    private String text8;
    private String text9;
    private String text10;
    private String text11;
    private String text12;
    private String text13;
    private TextView[] textViewArray16;
    private ArrayList<String> stringList;
    private String text14;
    private float[] floatArray;
    private byte byteValue64;
    private int intValue59;
    private int intValue60;
    /**
     * Public listener, so code outside the activity can read or replace it. A listener passed to
     * LocationManager stays registered until removeUpdates is called with that same instance.
     */
    public LocationListener locationListener;
    private View.OnClickListener clickListener1;
    private View.OnClickListener clickListener2;
    private View.OnClickListener clickListener3;
    private View.OnLongClickListener longClickListener1;
    private View.OnLongClickListener longClickListener2;
    private View.OnClickListener clickListener4;
    private View.OnClickListener clickListener5;
    private View.OnClickListener clickListener6;
    private View.OnClickListener clickListener7;
    private View.OnClickListener clickListener8;
    private View.OnClickListener clickListener9;
    private View.OnClickListener clickListener10;
    private View.OnClickListener clickListener11;
    private View.OnClickListener clickListener12;
    private View.OnLongClickListener longClickListener3;
    private View.OnLongClickListener longClickListener4;
    private View.OnClickListener clickListener13;
    private View.OnClickListener clickListener14;
    private View.OnTouchListener touchListener1;
    private View.OnTouchListener touchListener2;
    private View.OnTouchListener touchListener3;
    private View.OnTouchListener touchListener4;
    private View.OnTouchListener touchListener5;
    private View.OnClickListener clickListener15;
    private View.OnClickListener clickListener16;
    private View.OnClickListener clickListener17;
    private View.OnClickListener clickListener18;
    private View.OnClickListener clickListener19;
    private View.OnClickListener clickListener20;
    /**
     * A receiver registered with a Context has to be unregistered from that same Context before
     * the activity is destroyed, or Android reports it as leaked.
     */
    private BroadcastReceiver bluetoothReceiver;
    /**
     * Because this field is final, its single instance is never replaced. Handler.removeCallbacks
     * matches a Runnable by identity, so passing this same object cancels any pending post of it.
     */
    private final Runnable refreshTask;
    private View.OnClickListener clickListener21;
}
