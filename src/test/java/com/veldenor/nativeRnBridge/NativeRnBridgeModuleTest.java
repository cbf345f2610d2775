/*
 * Robolectric tests call the NativeRnBridge module through JsSide, as JavaScript would, with
 * StubBackend standing in for the server that receives log uploads and serves downloads. setUp
 * starts both and takes the app's external files folder as root. orderLogs lays out each order's
 * three log files under that root. Each test then checks the backend's recorded uploads, the files
 * left on disk, the permissions requested, the started intents or whether a promise resolved or
 * rejected.
 */
package com.veldenor.nativeRnBridge;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.veldenor.JsSide;
import com.veldenor.activity.CoursewareActivity;

import example.backend.StubBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import static com.veldenor.JsSide.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** NativeRnBridge as JavaScript calls it: log upload, first-run permissions, courseware and files. */
@RunWith(RobolectricTestRunner.class)
public class NativeRnBridgeModuleTest {

    private static final String M = "NativeRnBridge";

    private StubBackend backend;
    private JsSide js;
    private File root;

    @Before
    public void setUp() throws Exception {
        backend = StubBackend.start();
        js = JsSide.start();
        // An empty type name gives the root of the app's external files folder, the base of every
        // log and zip path checked here.
        root = RuntimeEnvironment.getApplication().getExternalFilesDir("");
    }

    @After
    public void tearDown() {
        backend.close();
    }

    private List<File> orderLogs(String orderId) throws Exception {
        // Each order gets two SDK logs in a shared folder, named by prefix and order id, and one
        // operation log named by the id alone. Each file's content names its order.
        List<File> logs = Arrays.asList(new File(root, "ajdFile/agoraSdkLog/agorasdk_" + orderId + ".log"),
                new File(root, "ajdFile/agoraSdkLog/rtmSdk_" + orderId + ".log"),
                new File(root, "ajdFile/OperFile/" + orderId + ".log"));
        for (File log : logs) {
            log.getParentFile().mkdirs();
            Files.write(log.toPath(), ("log of " + orderId).getBytes(StandardCharsets.UTF_8));
        }
        return logs;
    }

    @Test
    public void uploadLogsSendsOneZipPerOrderAndDeletesTheLogsOnceStored() throws Exception {
        List<File> logs = new ArrayList<>(orderLogs("9001"));
        logs.addAll(orderLogs("9002"));

        // A single call carries both order ids, and one zip per order is expected.
        js.call(M, "uploadLogs", Arrays.asList("9001", "9002"));

        // Waits until both uploads have arrived, all six logs are deleted and both zips are
        // removed, since deletion must follow the backend storing them.
        await(() -> backend.uploads().size() == 2 && logs.stream().noneMatch(File::exists)
                && !new File(root, "ajdFile/order_9001_logs.zip").exists()
                && !new File(root, "ajdFile/order_9002_logs.zip").exists());
        for (StubBackend.Upload upload : backend.uploads()) {
            // The roomNo field carries the order id, which ties each upload to its expected zip
            // name and entries.
            String id = upload.fields.get("roomNo");
            assertEquals("/app/uploadMarkLog.jhtml", upload.path);
            assertEquals("Android", upload.fields.get("systemType"));
            assertEquals("logs", upload.fields.get("fileName"));
            assertEquals("order_" + id + "_logs.zip", upload.fileName);
            List<String> entries = new ArrayList<>();
            try (ZipFile zip = new ZipFile(upload.stored)) {
                for (ZipEntry e : Collections.list(zip.entries())) entries.add(e.getName());
            }
            // The zip's entry order is not fixed, so the names are sorted. Each log sits in a
            // folder named by the order id.
            Collections.sort(entries);
            assertEquals(Arrays.asList(id + "/" + id + ".log", id + "/agorasdk_" + id + ".log",
                    id + "/rtmSdk_" + id + ".log"), entries);
        }
        // The folder the order's logs were gathered in must not be left under ajdFile.
        assertFalse(new File(root, "ajdFile/9001").exists());
    }

    @Test
    public void uploadLogsKeepsEverythingWhenTheBackendRefuses() throws Exception {
        List<File> logs = orderLogs("9003");
        backend.refuseUploads("busy");

        js.call(M, "uploadLogs", Collections.singletonList("9003"));

        // After the refusal is counted, a further 300 ms lets any cleanup run before checking that
        // the logs and the zip are all kept.
        await(() -> backend.refusedCount() == 1);
        Thread.sleep(300);
        for (File log : logs) assertTrue(log.exists());
        assertTrue(new File(root, "ajdFile/order_9003_logs.zip").exists());
    }

    @Test
    public void checkPermissionAsksForAllThreeOncePerInstall() {
        // Two of the three permissions are already granted, yet the request still lists all three,
        // in this order, with request code 100.
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);

        js.call(M, "checkPermission");

        ShadowActivity.PermissionsRequest request = shadowOf(js.activity.get()).getLastRequestedPermission();
        assertEquals(100, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA}, request.requestedPermissions);

        // A second JsSide in the same app does not ask again, so the once-per-install mark
        // outlives the first JsSide.
        JsSide again = JsSide.start();
        again.call(M, "checkPermission");
        assertNull(shadowOf(again.activity.get()).getLastRequestedPermission());
    }

    @Test
    public void openImageListStartsCoursewareWithThePages() {
        List<String> pages = Arrays.asList("https://www.logs.example/files/1/p1.png", "https://www.logs.example/files/1/p2.png");

        js.call(M, "openImageList", pages);

        // The courseware screen is started from the application, with the page list passed as the
        // serializable "imageList" extra.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CoursewareActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(pages, started.getSerializableExtra("imageList"));
    }

    @Test
    public void downloadedFileOpensAndShares() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        byte[] content = "lesson notes".getBytes(StandardCharsets.UTF_8);
        Map<String, Object> params = new HashMap<>();
        // putFile stores the bytes on the stub backend and returns the address they are served at.
        params.put("filePath", backend.putFile("notes.pdf", content));
        params.put("fileName", "notes.pdf");

        // downFile resolves with the local path of the download, and its bytes must equal what the
        // backend served.
        JsSide.Settled down = js.callPromise(M, "downFile", params).await();
        assertArrayEquals(content, Files.readAllBytes(new File((String) down.value).toPath()));

        JsSide.Settled open = js.callPromise(M, "openFile", "notes.pdf");
        // openFile and shareFile take the downloaded file's name. The intent is read before
        // awaiting the promise, so it must be started during the call.
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertNull(open.await().rejectCode);

        JsSide.Settled share = js.callPromise(M, "shareFile", "notes.pdf");
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Sharing wraps an ACTION_SEND intent in a chooser.
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        assertNull(share.await().rejectCode);
    }

    @Test
    public void fileCallsRejectWithoutAKeyOrAFile() throws Exception {
        Map<String, Object> params = new HashMap<>();
        // Without a fileName, downFile rejects with "-1". A name with no local file makes openFile
        // and shareFile reject with "-1" too, and none of the three starts an activity.
        params.put("filePath", "https://www.logs.example/files/1/a.pdf");
        assertEquals("-1", js.callPromise(M, "downFile", params).await().rejectCode);
        assertEquals("-1", js.callPromise(M, "openFile", "missing.pdf").await().rejectCode);
        assertEquals("-1", js.callPromise(M, "shareFile", "missing.pdf").await().rejectCode);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
