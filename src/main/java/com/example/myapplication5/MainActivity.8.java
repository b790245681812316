package com.example.myapplication5;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.Float_ECU2.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MainActivity<LeDeviceListAdapter> extends AppCompatActivity {
    private TextView auxLabel1;
    private TextView btgLabel1;
    private TextView[] cellViews = new TextView[3 * 15 + 1];
    private TextView[] cellViewsD;
    private TextView[] cellLabelsD;
    private TextView[] cellLabelsF;
    private TextView[] cellLabelsE;
    private ImageButton confirmButton;
    private TextView contentView;
    private TextView hexOutputText;
    private TextView pathView;
    private TextView editRoomNumber;
    public  int      pageIndex;
    private int      intY;
    private int      cellCountB;
    private int      aCellLimit;
    private int      count2;
    private byte[]   cellViewFlags=new byte[3 * 15 + 1];
    private byte[]   adjustedFlagsA;
    private byte[]   cellFlagsD;
    private byte[]   adjustedFlagsB;
    private byte[]   aCellFlags;
    public  byte     connectionState;
    private byte     displayMode;
    private String downloadPath;
    private byte      exitFlag;
    private int  checksum;
    private int  digitUnits;
    private int  digitOnes;
    private int  eighthValue;
    private  TextView[] adjustedLabelsA;
    private TextView [] adjustedLabelsB;
    private TextView [] aCells;
    private BluetoothSocket socket;

    private boolean showExitDialog() { // 显示退出确认对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(this);// 点击确定后结束应用程序
        builder.setTitle("Exit") // 设置标题
                .setMessage("Do you want to exit?") // 设置对话框的说明文字
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {  // 注册确定按钮的监听器
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (socket != null) {
                            // exitFlag and connectionState are set before the socket is closed.
                            // Both stay unchanged when there is no socket.
                            exitFlag=1;
                            // 断开套接字连接
                            try {
                                connectionState=0;
                                // An IOException from close is ignored, and the activity still
                                // finishes.
                                socket.close();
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
        contentView.setText("");
        pathView.setText("");
        try {
            Environment.getExternalStorageDirectory();
            FileReader     fr=new FileReader(downloadPath);
            BufferedReader br=new BufferedReader(fr);
            String res = "";
            String tempString;
            tempString = br.readLine();
            // An empty file makes readLine return null, and the NullPointerException here falls
            // into the catch below and shows open_err.
            int length = tempString.length();
            // Only the first line's length is checked. A file that is accepted is then read in
            // full, whatever its later lines hold.
            if((length!=6144)&&(length!=12288)&&(length!=12291)&&(length!=12293)) {
                Toast.makeText(MainActivity.this, this.getString(R.string.open_not_format), Toast.LENGTH_SHORT).show();
            }
            else {
                while (tempString != null) {
                    res += tempString+"\n";
                    tempString = br.readLine();
                }
                // Files of 12291 or 12293 characters are shown as read. The other lengths are
                // trimmed and given a leading space.
                if ((length == 12291)||(length == 12293)) {
                    contentView.setText(res);
                } else {
                    contentView.setText(" " + res.trim());
                }
                hexOutputText.setText(res);
                parseHexText();
                pathView.setText(downloadPath);
            }
        } catch (Exception e) {
            Toast.makeText(MainActivity.this, this.getString(R.string.open_err), Toast.LENGTH_SHORT).show();
        }
    }

    private void saveFile() {
        String filename;
        int nResourceID = R.string.save_w3;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        filename = editRoomNumber.getText().toString();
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
                FileOutputStream f = new FileOutputStream(file + "@" + formatter.format(new Date()) + ".htx", false);
                // The dump is rebuilt into hexOutputText before its text is read for writing.
                formatHexDump();
                String sss1 = hexOutputText.getText().toString();
                f.write(sss1.getBytes());
                f.close();
                // If the write throws an IOException, this is skipped and the toast still shows
                // save_w3.
                nResourceID=R.string.save_w2;
            } catch (java.io.IOException e) {
            }
        } else {
            nResourceID = R.string.save_w4;
        }
        Toast.makeText(MainActivity.this, getString(nResourceID), Toast.LENGTH_SHORT).show();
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
    private void applyColors(byte byteFormat) {
        // All five branches share one ramp: nTemp below 256 fades blue into green, 256 to 512 adds
        // red up to yellow, and above 512 green falls toward red. For example, a format 4 cell
        // reading 40 gives nTemp 320, so R 64, G 255, B 0.
        if (byteFormat == 4) {
            for (int i = 0; i < aCellLimit; i++) {
                // Only cells whose flag is 0 are recoloured. Flagged cells keep the colours they
                // already have.
                if(aCellFlags[i]==0) {
                    // parseInt throws NumberFormatException on empty or non-numeric cell text, and
                    // nothing here catches it.
                    int nTemp = 8 * Integer.parseInt(aCells[i].getText().toString());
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
                    aCells[i].setBackgroundColor(Color.rgb(R, G, B));
                    // White text is used only on a dark red background. G drops below 140 once
                    // nTemp exceeds 627, for example a format 4 value of 79 (nTemp 632).
                    if ((R == 255) && (G < 140)) {
                        aCells[i].setTextColor(Color.WHITE);
                    } else {
                        aCells[i].setTextColor(Color.BLUE);
                    }
                }
            }
        } else if (byteFormat == 3) {
            // cellViews and cellViewFlags hold 46 entries (3 * 15 + 1), so cellCountB must not
            // exceed 46.
            for (int i = 0; i < cellCountB; i++) {
                if(cellViewFlags[i]==0) {
                    int nTemp = 8 * Integer.parseInt(cellViews[i].getText().toString());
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
                    cellViews[i].setBackgroundColor(Color.rgb(R, G, B));
                    if ((R == 255) && (G < 140)) {
                        cellViews[i].setTextColor(Color.WHITE);
                    } else {
                        cellViews[i].setTextColor(Color.BLUE);
                    }
                }
            }
        } else if (byteFormat == 2) {
            for (int i = 0; i < count2; i++) {
                if(adjustedFlagsB[i]==0) {
                    // Format 2 is offset by 20 before scaling, so -20 maps to pure blue and about
                    // 23 reaches the red side.
                    int nTemp = 12 * (Integer.parseInt(adjustedLabelsB[i].getText().toString()) + 20);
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
                    adjustedLabelsB[i].setBackgroundColor(Color.rgb(R, G, B));
                    if ((R == 255) && (G < 140)) {
                        adjustedLabelsB[i].setTextColor(Color.WHITE);
                        // The matching label in cellLabelsF takes the same text colour, so
                        // cellLabelsF needs at least count2 entries.
                        cellLabelsF[i].setTextColor(adjustedLabelsB[i].getTextColors());
                    } else {
                        adjustedLabelsB[i].setTextColor(Color.BLUE);
                        cellLabelsF[i].setTextColor(adjustedLabelsB[i].getTextColors());
                    }
                }
            }
        } else if (byteFormat == 1) {
            // Formats 1, 2 and 5 all loop to count2, so each of their view, label and flag arrays
            // must hold at least count2 entries.
            for (int i = 0; i < count2; i++) {
                if(cellFlagsD[i]==0) {
                    int nTemp = 6 * Integer.parseInt(cellViewsD[i].getText().toString());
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
                    cellViewsD[i].setBackgroundColor(Color.rgb(R, G, B));
                    if ((R == 255) && (G < 140)) {
                        cellViewsD[i].setTextColor(Color.WHITE);
                        cellLabelsD[i].setTextColor(cellViewsD[i].getTextColors());
                    } else {
                        cellViewsD[i].setTextColor(Color.BLUE);
                        cellLabelsD[i].setTextColor(cellViewsD[i].getTextColors());
                    }
                }
            }
        }  else if (byteFormat == 5) {
            for (int i = 0; i < count2; i++) {
                if(adjustedFlagsA[i]==0) {
                    int nTemp = 6 * Integer.parseInt(adjustedLabelsA[i].getText().toString());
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
                    adjustedLabelsA[i].setBackgroundColor(Color.rgb(R, G, B));
                    if ((R == 255) && (G < 140)) {
                        adjustedLabelsA[i].setTextColor(Color.WHITE);
                        cellLabelsE[i].setTextColor(adjustedLabelsA[i].getTextColors());
                    } else {
                        adjustedLabelsA[i].setTextColor(Color.BLUE);
                        cellLabelsE[i].setTextColor(adjustedLabelsA[i].getTextColors());
                    }
                }
            }
        }
    }
}
