package net.nortatec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import app.common.AppConfig;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;
import servers.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class ApkDownloaderTest {
    @Rule public TemporaryFolder dir = new TemporaryFolder();
    private UpdateServer server;
    /**
     * The installer check compares the saved file byte for byte with this array.
     */
    private final byte[] apk = new byte[100000];
    private Activity activity;
    private ShadowNotificationManager notifications;
    private final List<String> progress = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Files.write(new File(dir.getRoot(), "app.apk").toPath(), apk);
        server = new UpdateServer(dir.getRoot());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        notifications = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @After
    public void tearDown() {
        server.stop();
        // Silent mode is static and would carry into later tests if it were not reset.
        AppConfig.setSilentDownload(false);
    }

    /** runs main-thread messages until the download reports its end (message 2 or -1) */
    private void download(String name) throws Exception {
        new ApkDownloader(activity, server.url(name), "更新").start();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // One main-thread task runs at a time, so each progress text can be read before the next
        // one replaces it.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end;) {
            if (looper.isIdle()) {
                Thread.sleep(5);
                continue;
            }
            looper.runOneTask();
            // A toast means failure and a removed notification means the end; either stops the
            // loop.
            if (notifications.getNotification(0) == null || ShadowToast.getLatestToast() != null) return;
            String text = shadowOf(notifications.getNotification(0)).getContentText().toString();
            // A text without a trailing % is not progress, so the download has finished.
            if (!text.endsWith("%")) return;
            progress.add(text);
        }
    }

    @Test
    public void downloadsWithProgressThenOpensInstaller() throws Exception {
        download("app.apk");
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The intent's data path must point at the complete downloaded file.
        assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
        assertTrue(progress.toString(), progress.contains("100%"));
        // Once the installer starts, the progress notification is cancelled.
        assertNull(notifications.getNotification(0));
    }

    @Test
    public void silentModeNotifiesInsteadOfInstalling() throws Exception {
        AppConfig.setSilentDownload(true);
        download("app.apk");
        assertNull(shadowOf(activity).getNextStartedActivity());
        // In silent mode, notification 0 is replaced by a completion notice and no activity is
        // started.
        assertEquals("下载完成，点击安装", notifications.getNotification(0).tickerText.toString());
    }

    @Test
    public void failedDownloadShowsErrorAndDropsProgress() throws Exception {
        download("missing.apk");
        // The error toast names the file that could not be fetched.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("missing.apk"));
        assertNull(notifications.getNotification(0));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
