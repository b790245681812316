/*
 * Tests the saved-files page: saving the image as .htx text, listing and opening folders, taking a
 * file from a web link through DownloadManager, and asking for storage permission. Each test
 * starts the app with savedFilesPage, puts EcuStandIn memory into the app's image with readImage,
 * then acts. It checks the file on disk, the latest toast and the bytes back in the app's image
 * array. Two shadows patch Robolectric's DownloadManager and Environment, and DownloadRow answers
 * the download provider's query.
 */
package com.example.myapplication5;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;

import com.Float_ECU2.R;

import ecu.EcuStandIn;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {FilesTest.DownloadHost.class, FilesTest.StorageHost.class})
public class FilesTest {
    // The test expects the web view's last loaded URL to be this one.
    static final String PAGE = "http://www.ecu-files.example/file.htm";

    /** Robolectric's DownloadManager; its cursor lacks the media_type column Android has. */
    @Implements(DownloadManager.class)
    public static class DownloadHost extends ShadowDownloadManager {
        @Implementation
        protected String getMimeTypeForDownloadedFile(long id) {
            // The same MIME type is returned for every download id.
            return "application/octet-stream";
        }
    }

    /** Robolectric's storage folder; Android joins a public folder name to it even with a leading "/". */
    @Implements(Environment.class)
    public static class StorageHost extends ShadowEnvironment {
        @Implementation
        protected static File getExternalStoragePublicDirectory(String type) {
            // new File(parent, child) joins even when the type begins with "/", so the result
            // always lies inside the external storage directory.
            return new File(Environment.getExternalStorageDirectory(), type);
        }
    }

    /** The download provider's row for a finished download: its file in the _data column. */
    static class DownloadRow extends BaseCursor {
        /**
         * Returned for every column the app reads.
         */
        final String path;

        DownloadRow(String path) {
            this.path = path;
        }

        @Override
        public boolean moveToFirst() {
            // There is always one row, so the app's first move finds it.
            return true;
        }

        @Override
        public int getColumnIndex(String column) {
            // Only _data has an index; any other column gets -1.
            return "_data".equals(column) ? 0 : -1;
        }

        @Override
        public String getString(int column) {
            // The column index is ignored.
            return path;
        }

        /**
         * Nothing is held, so there is nothing to release.
         */
        @Override
        public void close() {
        }
    }

    /** Starts the app (location granted, storage if asked) and opens menu row 10, saved files. */
    static AppDriver savedFilesPage(boolean storage) {
        // Both grants happen before the activity is built, so its start-up checks already see
        // them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        if (storage) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        // Five fast ticks run before menu row 10 is tapped.
        return new AppDriver().fastTicks(5).tapRow(R.id.list, 10);
    }

    /** The stand-in ECU's image, put into the app as a read leaves it. */
    static byte[] readImage(AppDriver app) {
        byte[] image = app.field("ecuData");
        // Copies image.length bytes, so the EcuStandIn memory must be at least as long as ecuData.
        // populateValueTables is then called as a finished read would.
        System.arraycopy(new EcuStandIn().memory, 0, image, 0, image.length);
        image[4095] = (byte) 0xB7;
        ReflectionHelpers.callInstanceMethod(app.activity, "populateValueTables");
        return image;
    }

    static File folder() {
        return new File(Environment.getExternalStorageDirectory(), "Float_ECU");
    }

    /** The .htx text for 4096 image bytes: hex digits XOR 0x0A, '*' between bytes, "----  " at the end. */
    static String htx(byte[] image) {
        StringBuilder text = new StringBuilder();
        // Only the hex digits are XORed with 10; '*' is kept. For example, byte 0x3A gives "3A",
        // and '3' (0x33) becomes '9' (0x39) while 'A' (0x41) becomes 'K' (0x4B), so it is written
        // as "9K".
        for (int i = 0; i < 4096; i++) {
            for (char c : String.format(i > 0 ? "*%02X" : "%02X", image[i] & 0xFF).toCharArray()) {
                text.append(c == '*' ? c : (char) (c ^ 10));
            }
        }
        // The length is 4096 × 2 digits + 4095 stars + 6 = 12293 characters.
        return text.append("----  ").toString();
    }

    static List<Object> rows(AppDriver app) {
        ListView list = app.view(R.id.list_view);
        List<Object> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each adapter item is a map whose "name" entry is the row's text.
            names.add(((Map<?, ?>) list.getAdapter().getItem(i)).get("name"));
        }
        return names;
    }

    static void back(AppDriver app) {
        // Only an ACTION_UP back key is sent. The app must then be back on the page with save_f,
        // and screenState must be 1.
        app.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertNotNull(app.activity.findViewById(R.id.save_f));
        assertEquals((byte) 1, (byte) app.field("screenState"));
    }

    static String toast(AppDriver app, int id) {
        // Returns the string resource text, which tests compare with the text of the latest toast.
        return app.activity.getString(id);
    }

    @Test
    public void saveWritesTheImageAsHtxNamedWithTheDate() throws Exception {
        AppDriver app = savedFilesPage(true);
        byte[] image = readImage(app);
        ((EditText) app.view(R.id.edt_inputRoomNumber)).setText("bike");
        app.click(R.id.save_f);
        assertEquals(toast(app, R.string.save_w2), ShadowToast.getTextOfLatestToast());
        String[] names = folder().list();
        assertEquals(1, names.length);
        // One file, named from the typed text, an @, 8 digits, an underscore, 4 digits and .htx.
        assertTrue(names[0], names[0].matches("bike@\\d{8}_\\d{4}\\.htx"));
        String text = new String(Files.readAllBytes(new File(folder(), names[0]).toPath()), StandardCharsets.US_ASCII);
        assertEquals(12293, text.length());
        // The last byte, 0xB7, was set in readImage. 'B' XOR 10 is 'H' and '7' XOR 10 is '=', so
        // the file ends "*H=" followed by the terminator.
        assertTrue(text.endsWith("*H=----  "));
        assertEquals(htx(image), text);
    }

    @Test
    public void openListsTheFolderAndLoadsATappedFile() throws Exception {
        AppDriver app = savedFilesPage(true);
        byte[] image = readImage(app);
        byte[] saved = image.clone();
        ((EditText) app.view(R.id.edt_inputRoomNumber)).setText("bike");
        app.click(R.id.save_f);
        // The listing expected for the folder: "/", "..", then the one saved file.
        List<Object> listed = Arrays.asList("/", "..", folder().list()[0]);
        // Zeroing the image makes the later load show in the bytes.
        Arrays.fill(image, (byte) 0);

        app.click(R.id.open_f);
        assertEquals((byte) 2, (byte) app.field("screenState"));
        assertEquals(listed, rows(app));
        // Row 1 is "..", and it lists the parent, where only Float_ECU is found.
        app.tapRow(R.id.list_view, 1);
        assertEquals(Arrays.asList("/", "..", "Float_ECU"), rows(app));
        // Row 0 then row 2 brings back the folder's own listing.
        app.tapRow(R.id.list_view, 0).tapRow(R.id.list_view, 2);
        assertEquals(listed, rows(app));
        // Row 2 is now the saved file. Tapping it loads the file and toasts open_ok.
        app.tapRow(R.id.list_view, 2);
        assertEquals(toast(app, R.string.open_ok), ShadowToast.getTextOfLatestToast());
        assertArrayEquals(Arrays.copyOf(saved, 4096), Arrays.copyOf(image, 4096));
        back(app);
    }

    @Test
    public void openWorksWhenTheLocationQuestionWasDismissed() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // Only storage is granted, so start-up shows a location question, which the test cancels
        // before opening the page.
        AppDriver app = new AppDriver().fastTicks(3);
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        app.fastTicks(3).tapRow(R.id.list, 10).click(R.id.open_f);
        // The folder has no files yet, so only the two navigation rows appear.
        assertEquals(Arrays.asList("/", ".."), rows(app));
    }

    @Test
    public void webPageHandsAnHtxLinkToTheDownloadManagerAndOpensTheFinishedFile() throws Exception {
        AppDriver app = savedFilesPage(true);
        byte[] image = readImage(app);
        byte[] served = image.clone();
        Arrays.fill(image, (byte) 0);
        app.click(R.id.open_web);
        assertEquals((byte) 2, (byte) app.field("screenState"));
        WebView web = app.view(R.id.webview);
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Extracting the shadow lets the test count and inspect the app's download requests.
        DownloadHost downloads = Shadow.extract(app.activity.getSystemService(Context.DOWNLOAD_SERVICE));
        String link = "http://www.ecu-files.example/bike.htx";
        // the link waits until the app has run 40 ticks, and only .htx links are fetched
        assertTrue(client.shouldOverrideUrlLoading(web, link));
        // 20 more ticks pass the wait, but a .htm link is still not fetched.
        app.fastTicks(20);
        assertTrue(client.shouldOverrideUrlLoading(web, "http://www.ecu-files.example/more.htm"));
        assertEquals(0, downloads.getRequestCount());
        assertTrue(client.shouldOverrideUrlLoading(web, link));
        assertTrue(client.shouldOverrideUrlLoading(web, link));
        // The two taps on the same .htx link give a single request.
        assertEquals(1, downloads.getRequestCount());
        DownloadManager.Request request = downloads.getRequest(0);
        assertEquals(Uri.parse(link), shadowOf(request).getUri());

        // the system finishes the download and reports it
        File file = new File(shadowOf(request).getDestination().getPath());
        // The download is always written to tempE.htx.
        assertEquals("tempE.htx", file.getName());
        // The test writes the file itself, in the app's .htx format, as the system would after
        // fetching it.
        Files.write(file.toPath(), htx(served).getBytes(StandardCharsets.US_ASCII));
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        DownloadManager manager = (DownloadManager) app.activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // Queries for download id 0's URI get DownloadRow, so the app finds the file path in
        // _data.
        shadowOf(app.activity.getContentResolver()).setCursor(manager.getUriForDownloadedFile(0),
                new DownloadRow(file.getPath()));
        app.activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        // Runs the completion receiver, which loads the file.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(toast(app, R.string.open_ok), ShadowToast.getTextOfLatestToast());
        // The label shows the download_path text, a colon and the file path.
        assertEquals(toast(app, R.string.download_path) + ":" + file.getPath(), app.text(R.id.web_label));
        assertArrayEquals(Arrays.copyOf(served, 4096), Arrays.copyOf(image, 4096));
        back(app);
    }

    @Test
    public void saveAsksForStorageAndRefusesAnEmptyNameOrImage() {
        AppDriver app = savedFilesPage(false);
        byte[] image = readImage(app);
        ((EditText) app.view(R.id.edt_inputRoomNumber)).setText("bike");
        app.click(R.id.save_f);
        // Without the storage grant, save asks for permission and writes nothing.
        ShadowActivity.PermissionsRequest asked = shadowOf(app.activity).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        assertFalse(folder().exists());

        // the user allows it in the system's prompt
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // Delivering the grant to the activity sets fileDirectory to the folder, and a second save
        // then writes the file.
        app.activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(folder().getPath(), app.field("fileDirectory"));
        app.click(R.id.save_f);
        assertEquals(1, folder().list().length);

        ((EditText) app.view(R.id.edt_inputRoomNumber)).setText("");
        app.click(R.id.save_f);
        // An empty name is refused with save_w4.
        assertEquals(toast(app, R.string.save_w4), ShadowToast.getTextOfLatestToast());
        ((EditText) app.view(R.id.edt_inputRoomNumber)).setText("empty");
        Arrays.fill(image, (byte) 0);
        image[0] = (byte) 0xC8; // the identity bytes sum as signed bytes: -56
        app.click(R.id.save_f);
        // The near-empty image is refused with save_w1, and the folder still holds one file.
        assertEquals(toast(app, R.string.save_w1), ShadowToast.getTextOfLatestToast());
        assertEquals(1, folder().list().length);
    }

    /** Writes text to a file and loads it as the download receiver does. */
    static String open(AppDriver app, String text) throws Exception {
        // Writes under a fixed name in the app folder, so each call replaces the previous file.
        File file = new File(folder(), "test.htx");
        Files.write(file.toPath(), text.getBytes(StandardCharsets.US_ASCII));
        ReflectionHelpers.setField(app.activity, "downloadPath", file.getPath());
        ReflectionHelpers.callInstanceMethod(app.activity, "loadFile");
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void openTakesOnlyTheFourFileLengths() throws Exception {
        AppDriver app = savedFilesPage(true);
        byte[] image = readImage(app);
        byte[] saved = image.clone();
        StringBuilder plain = new StringBuilder();
        // The plain format is " XX" per byte, 3 × 4096 = 12288 characters, so its first 6144
        // characters hold 2048 bytes.
        for (int i = 0; i < 4096; i++) {
            plain.append(String.format(" %02X", saved[i] & 0xFF));
        }

        Arrays.fill(image, (byte) 0);
        // 12291 is the .htx text without its two trailing spaces, and it is accepted.
        assertEquals(toast(app, R.string.open_ok), open(app, htx(saved).substring(0, 12291)));
        assertArrayEquals(Arrays.copyOf(saved, 4096), Arrays.copyOf(image, 4096));
        Arrays.fill(image, (byte) 0);
        open(app, plain.toString());
        assertArrayEquals(Arrays.copyOf(saved, 4096), Arrays.copyOf(image, 4096));
        Arrays.fill(image, (byte) 0);
        open(app, plain.substring(0, 6144));
        assertArrayEquals(Arrays.copyOf(saved, 2048), Arrays.copyOf(image, 2048));
        // A half-length file fills only the first 2048 bytes, and the rest stays zero.
        assertEquals(0, image[4095]);

        byte[] before = image.clone();
        // 12294 and 6143 characters are refused with open_not_format, and an empty file with
        // open_err.
        assertEquals(toast(app, R.string.open_not_format), open(app, htx(saved) + " "));
        assertEquals(toast(app, R.string.open_not_format), open(app, plain.substring(0, 6143)));
        assertEquals(toast(app, R.string.open_err), open(app, ""));
        // None of the refused files changed the image.
        assertArrayEquals(before, image);
    }
}
