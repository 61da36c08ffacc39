/*
 * Runs each app job end to end under Robolectric. Every test gets a fresh MainActivity and a local
 * WebAppServer serving a temporary folder, calls the page's "client" bridge by reflection, and
 * supplies camera output and media rows itself. Results are checked through started intents,
 * toasts, dialogs, files and evaluated JavaScript. Downloads and uploads run off the main thread,
 * so waitFor advances the main looper and sleeps until a condition holds. Static state lasts
 * across tests: AppContext.SAVEPATH_DOWNFILE and the selector's Constant.imageList.
 */
package com.calnolia.mobile.webprj;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.*;

import com.alibaba.fastjson.JSON;
import com.calnolia.mobile.webprj.app.AppContext;
import com.calnolia.mobile.webprj.http.*;
import com.calnolia.mobile.webprj.imageselector.ISListActivity;
import com.calnolia.mobile.webprj.imageselector.bean.Image;
import com.calnolia.mobile.webprj.imageselector.common.Constant;
import com.calnolia.mobile.webprj.imageselector.config.ISListConfig;
import com.calnolia.mobile.webprj.utils.*;
import com.tencent.smtt.sdk.WebView;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.*;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;
import java.util.function.BooleanSupplier;

import webapp.WebAppServer;

/** Each job from its start, as the app joins its parts; the test plays the device, the page and the camera. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    /**
     * A new temporary folder for each test holds served files and gallery images, and is deleted
     * afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private WebAppServer server;
    private File served;
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private ShadowWebView web;

    @Before
    public void setUp() throws IOException {
        // One device keeps one external storage; AppContext.SAVEPATH_DOWNFILE was fixed under the first test's.
        ShadowEnvironment.setExternalStorageDirectory(new File(AppContext.SAVEPATH_DOWNFILE).getParentFile().getParentFile().toPath());
        // The server serves this folder, so a file written to served/docs/x is what the app's
        // download of docs/x fetches.
        served = tmp.newFolder("served");
        server = new WebAppServer(served);
        // setup runs create, start and resume, so the page is loaded and the bridge registered
        // before each test body runs.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // The wrapper's first child is the platform WebView, whose shadow records loaded URLs,
        // evaluated scripts and their callbacks.
        web = shadowOf((android.webkit.WebView) ((WebView) main.findViewById(R.id.web_view)).getChildAt(0));
    }

    @After
    public void tearDown() {
        controller.destroy();
        server.stop();
    }

    /**
     * Calls the first public method with the given name, whatever its parameters, so the arguments
     * must fit that method; an unknown name throws NoSuchMethodException.
     */
    private Object client(String method, Object... args) throws Exception {
        Object client = web.getJavascriptInterface("client");
        for (java.lang.reflect.Method m : client.getClass().getMethods()) {
            if (m.getName().equals(method)) return m.invoke(client, args);
        }
        throw new NoSuchMethodException(method);
    }

    private static void idle() {
        // Runs what is queued on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Each of up to 1000 rounds moves the main looper 100 ms ahead and sleeps 10 ms so worker
        // threads can progress; the final assert fails if the condition never held, after about 10
        // s of real time.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private static void waitForToast(String text) throws InterruptedException {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private String waitForPicCallBack() throws InterruptedException {
        // The regex keeps what lies between the first "(" and the last ")", so
        // takePicCallBack("x") yields the quoted literal "x", which JSON.parse turns into x.
        waitFor(() -> String.valueOf(web.getLastEvaluatedJavascript()).startsWith("javascript:takePicCallBack("));
        // The page gets the answer as one string literal, read here as the page reads it.
        return (String) JSON.parse(web.getLastEvaluatedJavascript().replaceAll(".*?\\((.*)\\)", "$1"));
    }

    private static File write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        return Files.write(file.toPath(), text.getBytes()).toFile();
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()));
    }

    @Test
    public void launchOpensMainOnceBothPermissionsAreGranted() {
        // The first permission is always granted; the second is denied (-1) in the first round and
        // granted (0) in the second.
        for (int grant : new int[]{-1, 0}) {
            Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            ShadowActivity.PermissionsRequest asked = shadowOf(welcome).getLastRequestedPermission();
            welcome.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, grant});
            // Two virtual seconds let the delayed start of the next screen run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Intent next = shadowOf(welcome).getNextStartedActivity();
            assertTrue(welcome.isFinishing());
            // Denied: the app's settings screen, where the permissions can be granted.
            assertEquals(grant == 0 ? MainActivity.class.getName() : "package:" + welcome.getPackageName(), grant == 0 ? next.getComponent().getClassName() : next.getDataString());
        }
    }

    @Test
    public void mainLoadsTheWebAppAndAnswersTheVersion() throws Exception {
        assertEquals("http://www.webprj.example:8001", web.getLastLoadedUrl());
        assertEquals("1.0", client("getAppVersion"));
    }

    @Test
    public void backKeyExitsOnSecondPressOnTheIndexPage() throws Exception {
        // The page marks itself closable, which shows up as isCanGoBack.
        client("isClose", true);
        assertTrue(main.isCanGoBack);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // Each back press asks the page for its current view; the callback values below are the
        // page's answers, as JSON strings.
        assertEquals("javascript:callBack()", web.getLastEvaluatedJavascript());
        web.getLastEvaluatedJavascriptCallback().onReceiveValue("\"detail\"");
        assertNull(ShadowToast.getTextOfLatestToast());
        // The first "index" answer only warns; a second back press answered with "index" finishes
        // the activity.
        web.getLastEvaluatedJavascriptCallback().onReceiveValue("\"index\"");
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        web.getLastEvaluatedJavascriptCallback().onReceiveValue("\"index\"");
        assertTrue(main.isFinishing());
    }

    @Test
    public void exitMobileAppFinishesAndClearsTheCache() throws Exception {
        client("exitMobileApp");
        assertTrue(main.isFinishing());
        assertTrue(web.wasClearCacheCalled());
    }

    private Intent download(String name) throws Exception {
        // The URL path under docs maps onto served/docs, and the name is the local file name.
        client("downFile", "http://www.webprj.example:8001/docs/" + name, name);
        // The download runs in the background; the viewer intent it starts marks its end.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void downFileSavesAndOpensThroughTheFileProvider() throws Exception {
        write(new File(served, "docs/report.pdf"), "%PDF-1.4 report");
        Intent view = download("report.pdf");
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The URI comes from the app's FileProvider, so the viewer gets a content URI rather than
        // a file path.
        assertEquals("com.calnolia.mobile.webprj.provider", view.getData().getAuthority());
        assertEquals("%PDF-1.4 report", read(new File(AppContext.SAVEPATH_DOWNFILE, "report.pdf")));

        write(new File(served, "docs/app.apk"), "apk");
        assertEquals("application/vnd.android.package-archive", download("app.apk").getType());

        // A local copy of the server's size is opened without downloading.
        write(new File(served, "docs/same.txt"), "server");
        // "server" and "local!" are both 6 bytes, so the sizes match while the contents differ;
        // reading "local!" back shows nothing was fetched.
        write(new File(AppContext.SAVEPATH_DOWNFILE, "same.txt"), "local!");
        assertEquals("text/plain", download("same.txt").getType());
        assertEquals("local!", read(new File(AppContext.SAVEPATH_DOWNFILE, "same.txt")));
    }

    @Test
    public void downFileErrors() throws Exception {
        // An empty name fails before any request, so the toast is checked without waiting.
        client("downFile", "http://www.webprj.example:8001/x", "");
        assertEquals("文件地址错误！", ShadowToast.getTextOfLatestToast());
        client("downFile", "http://www.webprj.example:8001/docs/missing.pdf", "missing.pdf");
        // The missing file is reported from the background, so the test waits for the toast.
        waitForToast("文件不存在");
        write(new File(served, "docs/data.xyz"), "?");
        client("downFile", "http://www.webprj.example:8001/docs/data.xyz", "data.xyz");
        // No app handles this file, so opening it fails with a toast.
        waitForToast("无法打开,找不到相应的程序!");
        client("downFile", "http://www.webprj.example:8001/docs/missing.pdf", "abcdefghijklmnopqrstuvwxyz0123456789.pdf");
        // The 36-character base name is cut to its first 29 characters, and ".pdf" is kept.
        assertEquals("abcdefghijklmnopqrstuvwxyz012.pdf", main.downFileName);
    }

    private Dialog takePictures() throws Exception {
        client("takePictures");
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void takePicturesShowsOneDialogAtATime() throws Exception {
        Dialog dialog = takePictures();
        assertTrue(dialog.isShowing());
        takePictures();
        // A second request while the dialog is showing does not add another.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        dialog.findViewById(R.id.pic_cancel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cameraPhotoIsUploadedAndHandedToThePage() throws Exception {
        takePictures().findViewById(R.id.pic_photo).performClick();
        Intent camera = shadowOf(main).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera gets a content URI to write to, not a file path.
        assertEquals("content", ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());
        // The photo is written under the name the app chose, where the camera would write it.
        write(new File(AppContext.SAVEPATH_DOWNFILE, main.fileName), "jpeg bytes");
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
        // The load dialog stays up while the upload runs.
        assertTrue(main.loadDialog.isShowing());
        assertTrue(waitForPicCallBack().contains("\"fileName\":\"" + main.fileName + "\""));
        assertEquals("jpeg bytes", read(new File(served, "upload/" + main.fileName)));
        assertEquals("附件上传成功!", ShadowToast.getTextOfLatestToast());

        server.stop();
        // With the server stopped, the upload of the same shot fails.
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
        waitForToast("图片上传失败");
        // A new server replaces the stopped one, so tearDown has a running server to stop.
        server = new WebAppServer(served);
    }

    /** The device's media store: a row per image, its path and when it was added. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * SQLiteDatabase.create(null) gives an in-memory database that lasts as long as this
         * provider.
         */
        private final SQLiteDatabase db = SQLiteDatabase.create(null);

        @Override
        public boolean onCreate() {
            // _data and date_added are the columns behind MediaStore.Images.Media.DATA and
            // DATE_ADDED, so the selector's query and sort work unchanged.
            db.execSQL("CREATE TABLE images (_data TEXT, date_added INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The URI is ignored: every query reads the one table and passes through the caller's
            // projection and newest-first order.
            return db.query("images", projection, selection, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            db.insert("images", null, values);
            return uri;
        }

        public String getType(Uri uri) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** Three images in the media store, the newest last: two in DCIM/a, one in DCIM/b; their names hold a quote. */
    private String[] images() throws IOException {
        // Registered under the "media" authority, so MediaStore URIs resolve to this provider.
        ContentProvider media = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        String[] paths = new String[3];
        for (int i = 0; i < 3; i++) {
            paths[i] = write(new File(tmp.getRoot(), "DCIM/" + (i < 2 ? "a" : "b") + "/img'" + i + ".jpg"), "image " + i).getPath();
            ContentValues row = new ContentValues();
            row.put("_data", paths[i]);
            // date_added equals the index, so paths[2] is the newest and is listed first.
            row.put("date_added", i);
            media.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        }
        return paths;
    }

    private static View cell(ISListActivity list, int position, int id) {
        GridView grid = list.findViewById(R.id.gvImage);
        // A fresh view with no recycled one, so it shows the current selection; clicks on it run
        // the same listener as the grid's own cell.
        return grid.getAdapter().getView(position, null, grid).findViewById(id);
    }

    private static int drawn(View icon) {
        // The resource id the icon's drawable was made from, which tells checked from unchecked.
        return shadowOf(((ImageView) icon).getDrawable()).getCreatedFromResId();
    }

    /** Checks the images from the first given on, newest first, in the album's selector and confirms. */
    private void album(int first) throws Exception {
        takePictures().findViewById(R.id.from_local).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        // The selector is built from the very intent the main screen started, so it gets the app's
        // own config.
        ISListActivity list = Robolectric.buildActivity(ISListActivity.class, open).setup().get();
        for (int i = first; i < 3; i++) {
            cell(list, i, R.id.ivCheck).performClick();
        }
        list.findViewById(R.id.btnConfirm).performClick();
        // The selector's result is handed to the main screen as if the selector had returned to
        // it.
        shadowOf(main).receiveResult(open, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    @Test
    public void albumUploadsEveryChosenImage() throws Exception {
        String[] paths = images();
        album(0);
        // One callback carries a record for each of the three uploads.
        assertEquals(3, JSON.parseArray(waitForPicCallBack()).size());
        assertEquals(3, new File(served, "upload").list().length);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());

        // The media store still lists a file that is gone: the toast says the upload failed.
        new File(paths[0]).delete();
        // Positions 1 and 2 are paths[1] and paths[0], so the deleted file is among the picks.
        album(1);
        waitForToast("上传失败");
    }

    private static ISListActivity selector(ISListConfig config) {
        // Only the config extra is given, as ISNav.toListActivity would send it.
        return Robolectric.buildActivity(ISListActivity.class, new Intent().putExtra("config", config)).setup().get();
    }

    @Test
    public void imageSelectorFoldersChecksPreviewAndBack() throws Exception {
        String[] paths = images();
        // A stale pick in the shared list: rememberSelected is false by default, so the selector
        // clears it and the button reads 0/2.
        Constant.imageList.add(paths[0]);
        ISListActivity list = selector(new ISListConfig.Builder().multiSelect(true).maxNum(2).build());
        TextView confirm = list.findViewById(R.id.btnConfirm);
        assertEquals("确定(0/2)", confirm.getText().toString());
        GridView grid = list.findViewById(R.id.gvImage);
        // Newest first: paths[2] is index 0 of the all-images folder.
        assertEquals(paths[2], ((Image) grid.getAdapter().getItem(0)).path);
        Spinner folders = list.findViewById(R.id.spFolder);
        // The folders are all, b, a, since b holds the newest image; index 2 is a, with paths[0]
        // and paths[1].
        folders.setSelection(2);
        idle();
        assertEquals(2, grid.getAdapter().getCount());
        cell(list, 0, R.id.ivCheck).performClick();
        cell(list, 1, R.id.ivCheck).performClick();
        folders.setSelection(0);
        idle();
        // Two chosen out of a maximum of two: a third pick is refused with the toast and stays
        // unchecked.
        cell(list, 0, R.id.ivCheck).performClick();
        assertEquals("最多选择2张图片", ShadowToast.getTextOfLatestToast());
        assertEquals("确定(2/2)", confirm.getText().toString());
        assertEquals(R.drawable.ic_uncheck, drawn(cell(list, 0, R.id.ivCheck)));

        // The preview's check and the grid's stay in step.
        grid.performItemClick(null, 1, 1);
        ViewPager pager = list.findViewById(R.id.viewPager);
        idle();
        View check = pager.getChildAt(0).findViewById(R.id.ivPhotoCheaked);
        assertEquals(R.drawable.ic_checked, drawn(check));
        // Unchecking in the preview also unchecks the grid cell and lowers the count.
        check.performClick();
        assertEquals(R.drawable.ic_uncheck, drawn(cell(list, 1, R.id.ivCheck)));
        assertEquals("确定(1/2)", confirm.getText().toString());

        // The first back closes the preview; the second cancels the selector.
        list.findViewById(R.id.ivBack).performClick();
        assertEquals(View.GONE, pager.getVisibility());
        list.findViewById(R.id.ivBack).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(list).getResultCode());
        assertTrue(list.isFinishing());
    }

    @Test
    public void imageSelectorSingleSelectAndCamera() throws Exception {
        String[] paths = images();
        ISListConfig config = new ISListConfig.Builder().needCamera(true).build();
        ISListActivity list = selector(config);
        ((GridView) list.findViewById(R.id.gvImage)).performItemClick(null, 1, 1);
        assertEquals(Arrays.asList(paths[2]), shadowOf(list).getResultIntent().getStringArrayListExtra("result"));

        list = selector(config);
        ((GridView) list.findViewById(R.id.gvImage)).performItemClick(null, 0, 0);
        Intent camera = shadowOf(list).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The photo is written through the granted content URI, as a camera app would write it.
        try (OutputStream out = list.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write("photo".getBytes());
        }
        shadowOf(list).receiveResult(camera, Activity.RESULT_OK, null);
        // The returned path names the file behind that URI.
        assertEquals("photo", read(new File(shadowOf(list).getResultIntent().getStringArrayListExtra("result").get(0))));
    }

    @Test
    public void loadDialogAndToastEvents() {
        // Each assert follows its post with no looper idle, so the event is handled during post.
        EventUtil.postEmptyEvent(EventType.SHOW_LOAD_DIALOG);
        assertTrue(main.loadDialog.isShowing());
        EventUtil.postEmptyEvent(EventType.HIDE_LOAD_DIALOG);
        assertFalse(main.loadDialog.isShowing());
        EventUtil.postDataEvent(EventType.SHOW_TOAST, "你好");
        assertEquals("你好", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadProgressAndCloseHttp() throws Exception {
        // Port 0 picks a free port; this socket never answers, so the second download hangs until
        // closeHttp.
        try (ServerSocket silent = new ServerSocket(0)) {
            HttpBaseUtil http = new HttpBaseUtil();
            Exception[] error = new Exception[1];
            long[] stored = new long[1];
            HttpFileCallBack callBack = new HttpFileCallBack() {
                public void onError(Exception e) { error[0] = e; }
                public void onSuccess(File file) { }
                // per below 1 records progress only before the download completes.
                public void inProgress(long progress, long total, float per, long speed) { if (per < 1) stored[0] = progress; }
            };
            // Midway, the progress holds the bytes so far.
            write(new File(served, "big"), new String(new char[9000]));
            http.doDownloadFile(tmp.getRoot() + "/", "big", "http://www.webprj.example:8001/big", callBack);
            waitFor(() -> stored[0] > 0);
            http.doDownloadFile(tmp.getRoot() + "/", "never", "http://localhost:" + silent.getLocalPort() + "/f", callBack);
            // closeHttp stops the hanging request, which must then reach onError.
            http.closeHttp();
            waitFor(() -> error[0] != null);
        }
    }
}
