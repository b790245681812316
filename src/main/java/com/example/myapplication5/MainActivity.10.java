package com.example.myapplication5;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity<LeDeviceListAdapter> extends AppCompatActivity {
    private TextView statusText;
    private TextView infoText;
    /**
     * Selects the listing branch. Only 1 to 4 are handled, and any other value leaves the lists
     * empty after clearing.
     */
    private byte apiLevelTier;
    private TextView pathText;
    private List<Map<String, Object>> fileEntries;
    private List<String> fileNames;
    private List<String> filePaths;
    private File[] currentFiles;
    private Map<String, Object> currentItem;
    private int[] iconIds;
    private String iconKey;
    private String labelKey;

    /**
     * Rebuilds the browser rows for path. fileEntries holds each row's label and icon, and
     * filePaths holds the target of the row at the same index.
     */
    private void populateFileList(String path) {//加载文件列表
        fileEntries.clear();//先清空
        filePaths.clear();
        if(apiLevelTier ==4){
            int i;
            String root_dir = Environment.getExternalStorageDirectory()+"/Float_ECU/";
            // The path is rebuilt from its "/" pieces starting at index 1, which drops the empty
            // piece before a leading slash. For example, "/sdcard/Download" splits to ["",
            // "sdcard", "Download"] and becomes "/sdcard/Download/".
            String[] file_path=path.split("/");
            for(i=0;i<file_path.length;i++){
            }
            String currentpath="";
            String updir = "";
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
                updir = folder.getParent();
                filePaths.add(1,updir);//返回上一层路径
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
        }else if(apiLevelTier ==3){

            int i;
            String root_dir = Environment.getExternalStorageDirectory()+ "/Float_ECU/";
            String[] file_path=path.split("/");
            for(i=0;i<file_path.length;i++){
            }
            String currentpath="";
            String updir = "";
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
                updir = folder.getParent();
                filePaths.add(1,updir);//返回上一层路径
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
            if(apiLevelTier ==1 ||apiLevelTier ==2){
                int i;
                String root_dir = Environment.getExternalStorageDirectory()+ "/Float_ECU/";
                String[] file_path=path.split("/");
                for(i=0;i<file_path.length;i++){
                }
                String currentpath="";
                String updir = "";
                if ((file_path.length) == 0) {
                    currentpath = Environment.getExternalStorageDirectory()+ "/";
                }else{
                    for (i=1;i< file_path.length;i++) {
                        currentpath =currentpath+"/"+file_path[i];
                    }
                    currentpath+="/";
                }
                // mode 1 keeps the given path, other modes use the rebuilt one
                if(apiLevelTier !=1){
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
                    updir = folder.getParent();
                    filePaths.add(1,updir);//返回上一层路径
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
}
