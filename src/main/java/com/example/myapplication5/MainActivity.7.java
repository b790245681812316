package com.example.myapplication5;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.Float_ECU2.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * This activity shows value tables decoded from dataBuffer, browses files under the app's public
 * folder, and switches GPS updates on and off.
 */
public class MainActivity<LeDeviceListAdapter> extends AppCompatActivity {
    private static int permissionRequestCode = 1;
    private static String[] storagePermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private int firstValue;
    private int secondValue;
    private int thirdValue;
    private int fourthValue;
    private int fifthValue;
    private int sixthValue;
    private int seventhValue;
    private int eighthValue;
    /**
     * There are 10 columns per table row and 6 rows (columnCount), which gives 60 cells per table.
     */
    public short columnCount2 = 10;
    public short columnCount = 6;
    public int pageIndex;
    public LocationListener gpsListener;
    private byte gpsActive;
    /**
     * The highest index read by the tables is 2048 + 175 + 9 = 2232, within the 4500 bytes.
     */
    private byte[] dataBuffer = new byte[4500];
    byte cellColumnCount = 15;
    byte cellRowCount = 3;
    /**
     * The size is computed from cellRowCount and cellColumnCount while fields are initialized in
     * declaration order, so both must stay declared above this line. Here it is 3 * 15 + 1 = 46
     * views. If they moved below, the array would get length 1.
     */
    private TextView[] cellViews = new TextView[cellRowCount * cellColumnCount + 1];
    private byte locationPermissionFlag, criteriaMode;
    byte aColumnCount, aRowCount;
    private SimpleAdapter fileAdapter;
    private ListView fileListView;
    private byte apiLevelTier;

    /**
     * This only checks WRITE_EXTERNAL_STORAGE but requests both storage permissions. When that
     * permission is missing, the directory is not set up on this call.
     */
    private void setupStorageDirectory() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, storagePermissions, permissionRequestCode);
        } else {
            File dir10 = Environment.getExternalStoragePublicDirectory(File.separator
                    + getString(R.string.fd_name_str));
            // Tiers 1 to 4 create the directory and list it. Any other tier only records
            // downloadDir and returns, skipping the labels and path fields below. Tier 2 does not
            // call notifyDataSetChanged.
            switch (apiLevelTier) {
                case 1:
                    dir10.mkdirs();
                    // resetFileList replaces the lists, so bindFileListAdapter must run after it
                    // and before populateFileList fills the new lists.
                    resetFileList();
                    bindFileListAdapter();
                    populateFileList(dir10.toString());
                    fileAdapter.notifyDataSetChanged();
                    newDirLabel.setText(dir10.toString());
                    break;
                case 2:
                    dir10.mkdirs();
                    newDirLabel.setText(dir10.toString());
                    resetFileList();
                    bindFileListAdapter();
                    populateFileList(dir10.toString());
                    break;
                case 3:
                case 4:
                    dir10.mkdirs();
                    newDirLabel.setText(dir10.toString());
                    resetFileList();
                    bindFileListAdapter();
                    populateFileList(dir10.toString());
                    fileAdapter.notifyDataSetChanged();
                    break;
                default:
                    downloadDir = dir10.toString();
                    return;
            }
            auxLabel3.setText(dir10.toString());
            selectedPath = downloadPath = currentDirPath = dir10.toString();
            downloadDir = dir10.toString();
        }
    }

    private View detailPanel, fileManView;
    private String iconKey, labelKey;
    private List<Map<String, Object>> fileEntries;
    private List<String> fileNames, filePaths;
    private TextView auxViewA, auxLabel2, auxLabel3, auxViewB, btvLabel2, labelTextView, newDirLabel;

    /**
     * This fills each value table from dataBuffer and its axis labels, then runs that table's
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
        dataBuffer[53] = -106;
        updateDisplay((short) 0x36, (short) 0, (short) 0);
        updateDisplay((short) 0x653, (short) 0, (short) 0);
        updateDisplay((short) 0x56D, (short) 0, (short) 0);
        updateDisplay((short) 0x56E, (short) 0, (short) 0);
        updateDisplay((short) 0x56F, (short) 0, (short) 0);

        int g1 = 0;
        int g2 = 0;
        int g3;
        for (int g = 0; g < this.columnCount; ++g) {
            for (g3 = 0; g3 < this.columnCount2; ++g3) {
                // Rows sit 35 bytes apart, but only the first columnCount2 (10) bytes of each are
                // shown. The indexes run from 290 to 9 + 5 * 35 + 290 = 474. g2 reaches 59, so
                // cellViewsD needs at least 60 views.
                int cellValue = this.dataBuffer[g3 + g1 + 290] & 255;
                String h14 = cellValue + "";
                this.cellViewsD[g2].setText(h14);
                ++g2;
            }
            g1 += 35;
        }

        for (g3 = 0; g3 < this.columnCount; ++g3) {
            // These are axis labels. Slot 0 of each label array is left alone, so column labels
            // come from bytes 745.. and row labels from bytes 758... Row bytes are scaled by 100,
            // so a stored 30 shows "3000".
            String var6 = (this.dataBuffer[g3 + 745] & 255) + "";
            (this.colViewsF[g3 + 1]).setText(var6);
        }

        for (g3 = 0; g3 < this.columnCount2; ++g3) {
            String var7 = (this.dataBuffer[g3 + 758] & 255) * 100 + "";
            (this.firstRowLabels[g3 + 1]).setText(var7);
        }

        this.applyColors((byte) 1);
        this.encodeTable(0, 0);
        g1 = 0;
        g2 = 0;

        for (g3 = 0; g3 < this.columnCount; ++g3) {
            int g4;
            for (g4 = 0; g4 < this.columnCount2; ++g4) {
                int booster = this.dataBuffer[g4 + g1 + 2048] & 255;
                // Bytes below 100 are clamped to 100 before subtracting, so this table never shows
                // a negative value. A stored 90 shows 0 and 150 shows 50, so the range is 0..155.
                int indicatorValue = booster < 100 ? 100 : booster;
                String k = indicatorValue - 100 + "";
                this.adjustedLabelsA[g2].setText(k);
                ++g2;
            }

            g1 += 35;
        }

        for (g3 = 0; g3 < this.columnCount; ++g3) {
            String var10 = (this.dataBuffer[g3 + 745] & 255) + "";
            (this.colViewsG[g3 + 1]).setText(var10);
        }

        for (g3 = 0; g3 < this.columnCount2; ++g3) {
            String var11 = (this.dataBuffer[g3 + 758] & 255) * 100 + "";
            (this.labelCellViews[g3 + 1]).setText(var11);
        }

        this.applyColors((byte) 5);
        this.encodeTable(5, 0);
        g1 = 0;
        g2 = 0;

        for (g3 = 0; g3 < this.columnCount; ++g3) {
            for (int g4 = 0; g4 < this.columnCount2; ++g4) {
                // Unlike the table above, there is no clamp here, so raw bytes 0..255 display as
                // -100..155.
                int offsetValue = (this.dataBuffer[g4 + g1 + 793] & 255) - 100;
                String hubDisplay = offsetValue + "";
                this.adjustedLabelsB[g2].setText(hubDisplay);
                ++g2;
            }

            g1 += 35;
        }

        for (g3 = 0; g3 < this.columnCount; ++g3) {
            String engineLoad = (this.dataBuffer[g3 + 745] & 255) + "";
            (this.colViewsH[g3 + 1]).setText(engineLoad);
        }

        for (g3 = 0; g3 < this.columnCount2; ++g3) {
            String coolant = (this.dataBuffer[g3 + 758] & 255) * 100 + "";
            (this.rowLabels[g3 + 1]).setText(coolant);
        }

        this.applyColors((byte) 2);
        this.encodeTable(2, 0);
        g1 = 0;
        g2 = 0;

        for (g3 = 0; g3 < this.cellRowCount; ++g3) {
            for (int g4 = 0; g4 < this.cellColumnCount; ++g4) {
                // Three rows of 15 cells with a 19-byte stride read indexes 96 to 14 + 38 + 96 =
                // 148. g2 stops at 44, so the last slot of cellViews (index 45) is never written
                // here.
                int v1 = (this.dataBuffer[g4 + g1 + 96] & 255) - 100;
                String v123 = v1 + "";
                this.cellViews[g2].setText(v123);
                ++g2;
            }

            g1 += 19;
        }

        this.applyColors((byte) 3);
        this.encodeTable(3, 0);
        g2 = 0;
        for (g3 = 0; g3 < this.aColumnCount; ++g3) {
            for (g1 = 0; g1 < this.aRowCount; ++g1) {
                // The byte read depends only on g1. Every outer pass therefore shows the same
                // aRowCount bytes starting at index 211. The loop writes aColumnCount * aRowCount
                // cells and writes nothing if either count is 0.
                int index = (this.dataBuffer[g1 + 211] & 255) - 100;
                String v2 = index + "";
                this.aCells[g2].setText(v2);
                ++g2;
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

    private LocationManager locationManager;
    private String locationProvider;
    private int gpsMode;


    private void toggleGpsUpdates() {
        if (gpsActive == 0) {
            // The permission request is asynchronous, so execution continues without waiting. If
            // permission is still missing, requestLocationUpdates can throw, and the catch below
            // leaves gpsActive at 0.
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
            criteriaMode = 0;
            if (gpsMode == 0) {
                criteria.setAccuracy(Criteria.ACCURACY_FINE);
                criteria.setAltitudeRequired(false);
                criteria.setBearingRequired(false);
                criteria.setCostAllowed(true);
                criteria.setSpeedRequired(true);
            } else {
                criteriaMode = 0;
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
            locationManager.getLastKnownLocation(locationProvider);
            try {
                // A minimum time and distance of 0 ask for every update the provider delivers.
                locationManager.requestLocationUpdates(locationProvider, (long) 0, 0, gpsListener);
                Toast.makeText(MainActivity.this, getString(R.string.check_gps2), Toast.LENGTH_LONG).show();
                gpsActive = 1;
            } catch (Exception e1) {
                gpsActive = 0;
                Toast.makeText(MainActivity.this, getString(R.string.check_gps3), Toast.LENGTH_LONG).show();
            }
        } else {
            // If no manager is held, turning off does nothing and gpsActive is left as it is.
            if (locationManager != null) {
                gpsActive = 0;
                locationManager.removeUpdates(gpsListener);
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
        switch (apiLevelTier) {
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

    private View.OnTouchListener touchListener;
    private TextView[] labelCellViews, adjustedLabelsA, adjustedLabelsB, rowLabels, firstRowLabels, colViewsH, colViewsF, colViewsG;
    private String selectedPath, currentDirPath, downloadPath, downloadDir;
    private TextView[] cellViewsD, aCells;
}
