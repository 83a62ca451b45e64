/*
 * Robolectric tests for the static Utils helpers, run against the app's launcher activity. Each
 * test calls Utils, then checks what the Android shadows recorded and which script lines went back
 * to the game. scripts() reads those lines from the bridge stub's log. Robolectric clears that log
 * between tests, so a test can assert on the whole list. Upload results arrive on another thread,
 * so those tests wait in awaitScripts while a local OssServer receives the files.
 */
package com.cocos.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.*;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.cocos.lib.CocosJavascriptJavaBridge;

import oss.OssServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.*;

import java.io.*;
import java.nio.file.*;
import java.security.MessageDigest;
import java.util.*;
import java.util.function.Predicate;
import java.util.regex.*;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UtilsTest {

    private AppActivity activity;

    @Before
    public void launch() throws Exception {
        // The activity class comes from the manifest's launcher entry. The cast below fails if
        // that entry is not an AppActivity.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.cocos.game");
        Class<?> started = Class.forName(intent.getComponent().getClassName());
        // setup() runs the activity from create through resume, so AppActivity.onCreate has
        // already filled Utils.acThis and Utils.cm when each test starts.
        activity = (AppActivity) Robolectric.buildActivity(started.asSubclass(Activity.class), intent).setup().get();
    }

    static List<String> scripts() {
        return ShadowLog.getLogsForTag(CocosJavascriptJavaBridge.TAG).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /** Waits for the script lines that the OSS SDK's thread sends. */
    static List<String> awaitScripts(Predicate<List<String>> done) throws InterruptedException {
        // Checks every 50 ms for up to 60 seconds. On timeout it still returns what has arrived,
        // so the caller's assertion shows those lines.
        for (long deadline = System.currentTimeMillis() + 60_000; !done.test(scripts()) && System.currentTimeMillis() < deadline; ) {
            Thread.sleep(50);
        }
        return scripts();
    }

    static File tempFile(String suffix, byte[] content) throws IOException {
        File file = File.createTempFile("test", suffix);
        Files.write(file.toPath(), content);
        return file;
    }

    @Test
    public void startSetsActivityAndClipboard() {
        assertSame(activity, Utils.acThis);
        assertSame(activity.getSystemService(ClipboardManager.class), Utils.cm);
    }

    @Test
    public void clipboardCopiesAndPastes() {
        // An empty clipboard reads as an empty string, not null.
        assertEquals("", Utils.getPastStr());
        assertTrue(Utils.copyStr("first"));
        assertEquals("first", Utils.getPastStr());
        assertTrue(Utils.copyStr("second"));
        assertEquals("second", Utils.getPastStr());
        // A clip holding a URI instead of text also reads as empty.
        Utils.cm.setPrimaryClip(ClipData.newRawUri("Label", Uri.parse("https://a.b/c")));
        assertEquals("", Utils.getPastStr());
    }

    @Test
    public void md5OfFilesAndBytes() throws Exception {
        byte[] content = new byte[3000];
        new Random(1).nextBytes(content);
        String path = tempFile(".bin", content).getPath();
        // The expected value is built separately with MessageDigest and HexFormat, so Utils must
        // give the lowercase hex MD5 of the whole file.
        assertEquals(HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(content)), Utils.getFileMD5(path));
        // A missing file gives null instead of an exception.
        assertNull(Utils.getFileMD5(path + ".missing"));
        // 0x0a becomes 0a and -1 becomes ff: two lowercase digits per byte, with the leading zero
        // kept.
        assertEquals("0aff", Utils.bytesToHexString(new byte[]{0x0a, -1}));
        assertNull(Utils.bytesToHexString(null));
        assertNull(Utils.bytesToHexString(new byte[0]));
    }

    @Test
    public void deniedPermissionsAreRequestedTogether() {
        // With INTERNET granted, only CAMERA and RECORD_AUDIO are still denied. They must come in
        // one request, in their given order, with code 100.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        Utils.checkPermission(new String[]{Manifest.permission.CAMERA, Manifest.permission.INTERNET, Manifest.permission.RECORD_AUDIO});
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, request.requestedPermissions);
        assertEquals(100, request.requestCode);
    }

    @Test
    public void localVersion() {
        assertEquals("2", Utils.getLocalVersion());
    }

    @Test
    public void emulatorCheckFollowsGetprop() throws Exception {
        // Each write replaces the whole file that GETPROP_FILE names, so every check sees only the
        // properties written just before it.
        Path props = Path.of(System.getenv("GETPROP_FILE"));
        Files.writeString(props, "ro.product.cpu.abi=x86\n");
        assertTrue(Utils.isAdopt());
        Files.writeString(props, "ro.product.cpu.abi=arm64-v8a\n");
        assertTrue(Utils.isTrulyDevice());
        // An arm64 ABI alone counts as a device. Adding ro.radio.use-ppp=yes, or use-ppp=no with
        // init.svc.console=running, makes isAdopt true again.
        Files.writeString(props, "ro.product.cpu.abi=arm64-v8a\nro.radio.use-ppp=yes\n");
        assertTrue(Utils.isAdopt());
        Files.writeString(props, "ro.product.cpu.abi=arm64-v8a\nro.radio.use-ppp=no\ninit.svc.console=running\n");
        assertTrue(Utils.isAdopt());
    }

    @Test
    public void openImagePicksAndHandsBackPath() {
        Utils.openImage();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // Code 2 is the one AppActivity.onActivityResult waits for.
        assertEquals(2, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        assertEquals("image/*", pick.intent.getType());
        // openImage reports true at once, before any picture is chosen.
        assertEquals(List.of("window.openImageEnd(true);"), scripts());

        Uri image = Uri.parse("content://picks/1");
        // The shadow resolver returns this cursor for the picked URI. Only the calls AppActivity
        // makes are overridden, and every column gives the path.
        shadowOf(activity.getContentResolver()).setCursor(image, new BaseCursor() {
            public boolean moveToFirst() { return true; }
            public String getString(int column) { return "/sdcard/DCIM/cat.png"; }
            public void close() { }
        });
        Intent picked = new Intent().setData(image);
        shadowOf(activity).callOnActivityResult(2, Activity.RESULT_CANCELED, picked);
        // A cancelled pick sends nothing, so the list stays at one line.
        assertEquals(1, scripts().size());
        shadowOf(activity).callOnActivityResult(2, Activity.RESULT_OK, picked);
        assertEquals("window.openImageEnd(true,'/sdcard/DCIM/cat.png');", scripts().get(1));
    }

    @Test
    public void saveToImageRewritesAsPngInGallery() throws Exception {
        File file = tempFile(".png", new byte[0]);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 3x2 JPEG saved under a .png name, so the check below shows whether saveToImage
            // re-encoded it in place.
            Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Utils.saveToImage(file.getPath());
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), bounds);
        assertEquals(List.of("image/png", 3, 2), List.of(bounds.outMimeType, bounds.outWidth, bounds.outHeight));
        assertEquals(List.of("window.saveToImageEnd(true);"), scripts());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getUri());
        Intent scan = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(file), scan.getData());

        // One byte cannot decode as an image, so the result is false and the file keeps its single
        // byte.
        File text = tempFile(".png", new byte[1]);
        Utils.saveToImage(text.getPath());
        assertEquals("window.saveToImageEnd(false);", scripts().get(1));
        assertEquals(1, text.length());
    }

    @Test
    public void uploadPutsImageOnOss() throws Exception {
        Path root = Files.createTempDirectory("oss");
        byte[] content = new byte[5000];
        new Random(1).nextBytes(content);
        try (OssServer server = new OssServer(root)) {
            Utils.upLoadFile(tempFile(".png", content).getPath(), server.endpoint(), "ak", "sk", "bucket", "dir");
            // Waits until a line starting with window.upLadoEnd(false appears. After a successful
            // upload, that line carries the object URL.
            List<String> lines = awaitScripts(all -> all.stream().anyMatch(line -> line.startsWith("window.upLadoEnd(false")));
            // The object name must be Android, then digits, then .png under dir. The group
            // captures that name to find the stored copy.
            Matcher done = Pattern.compile(Pattern.quote("window.upLadoEnd(false,'https://bucket." + server.endpoint() + "/dir/")
                    + "(Android\\d+\\.png)'\\);").matcher(lines.get(lines.size() - 1));
            assertTrue(lines.toString(), done.matches());
            assertArrayEquals(content, Files.readAllBytes(root.resolve("bucket/dir/" + done.group(1))));
            // Just before it, a line with true and 1.0 must appear.
            assertEquals("window.upLadoEnd(true,1.0);", lines.get(lines.size() - 2));
        }
    }

    @Test
    public void uploadFailsForOtherTypesAndNoServer() throws Exception {
        Path root = Files.createTempDirectory("oss");
        String endpoint;
        try (OssServer server = new OssServer(root)) {
            endpoint = server.endpoint();
            Utils.upLoadFile(tempFile(".txt", new byte[10]).getPath(), endpoint, "ak", "sk", "bucket", "dir");
            // A .txt file is turned down at once, without waiting, and nothing reaches the server.
            assertEquals(List.of("window.upLadoEnd(false);"), scripts());
        }
        assertEquals(0, root.toFile().list().length);
        // The server is closed by now, so this .png upload fails on the network and its false line
        // arrives later.
        Utils.upLoadFile(tempFile(".png", new byte[10]).getPath(), endpoint, "ak", "sk", "bucket", "dir");
        assertEquals(List.of("window.upLadoEnd(false);", "window.upLadoEnd(false);"), awaitScripts(all -> all.size() > 1));
    }
}
