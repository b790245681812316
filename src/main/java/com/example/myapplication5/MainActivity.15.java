package com.example.myapplication5;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.Float_ECU2.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

public class MainActivity<LeDeviceListAdapter> extends AppCompatActivity {

    private static int permissionRequestCode = 1;

    private int sdkInt, scanCounter, scanMatches, scanTimeLeft;
    public int pageIndex;
    private int downloadAttempts, languageIndex;
    private int blacklistHits;
    private int deviceCount;
    private int firstValue, secondValue, fourthValue, eighthValue;

    private View initialView, idleView, startView, limitView, accView, afrView, fuelView, ignView, bluetoothView, fileSaveView,
            fileManView, dtcView, fuelTempView, fuelVoltView, infoView, runDataView,
            instructionsView, detailPanel, webLayoutView;
    private TextView webLabel, infoLabel, btListLabel, specialLabel, timerLabel,
            extraLabel;
    private ListView menuList, btList;
    public byte actionState, boostFlag, modeFlag, statusFlag, optionFlag;
    public byte menuState, connectedFlag, linkFlag;
    private byte selectedDeviceIndex, connectStep, modeCode, closingFlag, deviceSelected,
            navLevel, currentPage, foundCount,
            editStep, tableType, ignEditStep, apiLevelTier, scanReady;

    private Handler uiHandler = new Handler();
    private final Runnable refreshTask;

    private WebView webView;
    private String downloadDir;

    BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    private BluetoothSocket socket;
    private ArrayList<String> deviceList;
    private BroadcastReceiver bluetoothReceiver;

    private View.OnClickListener primaryClickListener, secondaryClickListener;

    private String[] deviceNames = new String[100];

    private Button scanButton, primaryButton, secondaryButton;

    private String[] labels = new String[14];
    private ListAdapter menuAdapter;


    @SuppressLint({"ClickableViewAccessibility", "SetTextI18n", "ResourceAsColor"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Maps the SDK level to apiLevelTier: below 21 gives 1, 21 through 28 gives 2, exactly 29
        // gives 3, and 30 or above gives 4. For example, SDK 26 gives tier 2.
        sdkInt = Build.VERSION.SDK_INT;
        byte tier;
        if (sdkInt < 21) tier = 1;
        else if (sdkInt >= 21 && sdkInt <= 28) tier = 2;

        else if (sdkInt == 29) tier = 3;
        else tier = 4;
        apiLevelTier = tier;

        SharedPreferences sp;
        // Index 0 forces English and 1 forces Simplified Chinese. Any other stored value leaves
        // the locale unchanged. The dialog in menu case 11 writes this same "Language" key with
        // the same 0/1 meaning.
        sp = getSharedPreferences("Language", MODE_PRIVATE);
        languageIndex = sp.getInt("Language", 0);
        Locale myLocale = getLocale(this);
        switch (languageIndex) {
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
        // findViews().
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
        webLayoutView = inflater.inflate(R.layout.web, null);
        detailPanel = inflater.inflate(R.layout.fuel_2, null);

        setContentView(initialView);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        //----------- 在onCreate()中设置保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        findViews();


        infoLabel.setText(getString(R.string.info_1) + "v" + "4.3");

        modeCode = 8;
        // The order of labels fixes each menu row's position. ArrayAdapter reports the position as
        // the item id, and the menu click switch branches on that id.
        labels[0] = getString(R.string.menu_str_0);
        labels[1] = getString(R.string.menu_str_1);
        labels[2] = getString(R.string.menu_str_12);
        labels[3] = getString(R.string.menu_str_122);
        labels[4] = getString(R.string.menu_str_2);
        labels[5] = getString(R.string.menu_str_3);
        labels[6] = getString(R.string.menu_str_5);
        labels[7] = getString(R.string.menu_str_6);
        labels[8] = getString(R.string.menu_str_15);
        labels[9] = getString(R.string.menu_str_7);
        labels[10] = getString(R.string.menu_str_9);
        labels[11] = getString(R.string.menu_str_10);
        labels[12] = getString(R.string.menu_str_11);
        labels[13] = getString(R.string.menu_str_13);
        menuAdapter = new ArrayAdapter<>(this, R.layout.list_item1, labels);
        menuList.setAdapter(menuAdapter);


        primaryButton.setOnClickListener(primaryClickListener);
        secondaryButton.setOnClickListener(secondaryClickListener);

        sendCommand((byte) 7);

        actionState = 0;

        boostFlag = 0;
        statusFlag = 0;
        modeFlag = 0;
        timerLabel = (TextView) findViewById(R.id.timer_label);
        // Removing pending callbacks first keeps only one refreshTask chain scheduled. The first
        // run comes 100 ms later.
        uiHandler.removeCallbacks(refreshTask);
        uiHandler.postDelayed(refreshTask, 100);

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
                // When the adapter is off, a tap does nothing. When scanReady is not 1, only the
                // bt_list_scan3 toast is shown.
                if (bluetoothAdapter.isEnabled()) {
                    requestLocationPermission();
                    if (scanReady == 1) {
                        deviceCount = 0;
                        scanButton.setText(getString(R.string.bt_list_scan) + " " + deviceCount);
                        btList.setAdapter(null);
                        foundCount = 0;
                        deviceList.clear();
                        btListLabel.setText(getString(R.string.bt_list_main) + " " + getString(R.string.bt_list_tilt2));
                        // Any running discovery is cancelled before startDiscovery, so the new
                        // scan starts fresh after the counters and lists are cleared.
                        if (bluetoothAdapter.isDiscovering()) {
                            bluetoothAdapter.cancelDiscovery();
                        }
                        scanTimeLeft = 500;

                        blacklistHits = 0;

                        scanCounter = 0;

                        scanMatches = 0;

                        // Clears all 100 name slots. The byte counter stays below 127, so it
                        // cannot wrap.
                        for (byte i = 0; (int) i < 100; ++i) {
                            deviceNames[i] = "";
                        }


                        bluetoothAdapter.startDiscovery();

                        Toast toastDisconnect = Toast.makeText(MainActivity.this, getString(R.string.bt_list_scan2), Toast.LENGTH_LONG);
                        toastDisconnect.setGravity(Gravity.CENTER, 0, 0);
                        toastDisconnect.show();

                    } else {
                        Toast toastDisconnect = Toast.makeText(MainActivity.this, getString(R.string.bt_list_scan3), Toast.LENGTH_LONG);
                        toastDisconnect.setGravity(Gravity.CENTER, 0, 0);
                        toastDisconnect.show();
                    }

                }


            }
        });

        webView = (WebView) webLayoutView.findViewById(R.id.webview);
        webLabel = (TextView) webLayoutView.findViewById(R.id.web_label);

        WebSettings webSettings = webView.getSettings();

        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptEnabled(true);//启用支持javascript

        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        DownloadCompleteReceiver receiver = new DownloadCompleteReceiver();
        IntentFilter downloadFilter = new IntentFilter();
        downloadFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        registerReceiver(receiver, downloadFilter);


        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                webLabel.setText(" Load Finished ");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Returning true for every URL stops the WebView from navigating on its own. A
                // download starts only for URLs ending in ".htx" while downloadAttempts is above
                // 40.
                if (downloadAttempts > 40
                        && (url.endsWith(".htx"))
                ) {//点击下载链接时
                    // Resetting to 0 means the next download needs the count to pass 40 again.
                    downloadAttempts = 0;
                    webLabel.setText("start download NOW");
                    startDownload(url, downloadDir, "txt");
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
                // tableType and currentPage are reset before the switch, so pages that don't set
                // them, such as instructions and the language dialog, leave both at 0.
                tableType = 0;
                currentPage = 0;

                switch ((int) id) {
                    case 0://data stream
                        menuState = 0;
                        tableType = 1;
                        // Every page opened from the menu sets navLevel to 1, so Back returns to
                        // initialView.
                        navLevel = 1;
                        // currentPage is the menu position plus one. For example, the IGN row at
                        // position 4 gives page 5. The saved files case sets 1 instead.
                        currentPage = ((byte) (id + 1));
                        setContentView(runDataView);
                        editStep = 0;
                        break;
                    case 1://fuel
                        menuState = 0;
                        tableType = 1;
                        navLevel = 1;
                        currentPage = (byte) (id + 1);
                        setContentView(fuelView);
                        editStep = 0;
                        break;

                    case 2://Fuel Temp
                        menuState = 0;
                        tableType = 3;
                        navLevel = 1;
                        currentPage = (byte) (id + 1);
                        setContentView(fuelTempView);
                        editStep = 0;
                        break;

                    case 3://Fuel volt
                        menuState = 0;
                        tableType = 4;
                        navLevel = 1;
                        currentPage = (byte) (id + 1);
                        setContentView(fuelVoltView);
                        editStep = 0;
                        break;
                    case 4://IGN
                        menuState = 0;
                        tableType = 2;
                        navLevel = 1;
                        currentPage = (byte) (id + 1);
                        setContentView(ignView);
                        ignEditStep = 0;
                        break;
                    case 5://idle
                        menuState = 0;
                        resetPanelOneColors();
                        navLevel = 1;
                        currentPage = (byte) (id + 1);
                        setContentView(idleView);
                        break;

                    case 6://acc
                        menuState = 0;
                        styleFirstBanner();
                        navLevel = 1;
                        currentPage = (byte) (id + 1);
                        setContentView(accView);
                        break;

                    case 7://limit
                        menuState = 0;
                        resetPanelTwoColors();
                        navLevel = 1;
                        specialLabel.setVisibility(View.INVISIBLE);
                        currentPage = (byte) (id + 1);
                        setContentView(limitView);
                        break;

                    case 8://afr
                        menuState = 0;
                        styleSecondBanner();
                        navLevel = 1;
                        currentPage = (byte) (id + 1);
                        setContentView(afrView);
                        break;

                    case 9://dtc
                        menuState = 0;
                        navLevel = 1;
                        currentPage = (byte) (id + 1);
                        setContentView(dtcView);
                        break;


                    case 10: //saved files
                        menuState = 0;
                        navLevel = 1;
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

                                // The open link is shut before the restart. closingFlag and
                                // connectedFlag are updated and command 10 is sent before
                                // socket.close(). A failing close is ignored.
                                if (socket != null) {
                                    closingFlag = 1;
                                    sendCommand((byte) 10);
                                    connectedFlag = 0;
                                    try {
                                        socket.close();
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

                        menuState = 0;
                        navLevel = 1;
                        currentPage = (byte) (id + 1);
                        setContentView(infoView);
                        break;

                    case 13://instructions
                        menuState = 0;
                        navLevel = 1;
                        setContentView(instructionsView);
                        break;

                    case 14://fuel 2


                        menuState = 0;
                        tableType = 5;

                        navLevel = 1;
                        currentPage = (byte) (id + 1);
                        setContentView(detailPanel);

                        editStep = 0;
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

                navLevel = 0;
                setContentView(initialView);

                // The list id is the row position cast to byte. It stays within the 100
                // deviceNames slots, well below the byte limit. The connect sequence restarts at
                // step 0.
                selectedDeviceIndex = (byte) id;
                connectStep = 0;
                deviceSelected = 1;


            }
        });

    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
        // 监听返回
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // navLevel 2 steps back to the saved-files list, level 1 returns to the main menu and
            // clears currentPage, and level 0 asks whether to exit.
            if (navLevel == 2) {
                navLevel = 1;
                setContentView(fileSaveView);
            } else if (navLevel == 1) {
                setContentView(initialView);
                currentPage = 0;
                navLevel = 0;
            } else {
                return showExitDialog();
            }
        }
        return false;
    }


    @Override
    protected void onDestroy() {
        unregisterReceiver(bluetoothReceiver);
        super.onDestroy();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == permissionRequestCode) {
            // Only the first result is checked. An empty array, as delivered when the request is
            // cancelled, counts as not granted.
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_DENIED) {
                onPermissionGranted();
            }
        }
    }

}
