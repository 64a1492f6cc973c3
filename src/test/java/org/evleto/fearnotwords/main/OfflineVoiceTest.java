package org.evleto.fearnotwords.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import protocol.FileTransferTest;
import protocol.TransferClient;
import servers.FileTransferServer;

@RunWith(RobolectricTestRunner.class)
public class OfflineVoiceTest {

	@Test
	public void offlineVoiceButtonDownloadsTheSoundsThatPronunciationPlays() throws Exception {
		// The request queue keeps the first context it gets, and each Robolectric test has a new
		// application, so it is cleared first.
		FileTransferTest.forgetQueue();
		FileTransferServer server = new FileTransferServer(new File("stubs/servers/files"), 8192);
		System.setProperty(TransferClient.DISPATCHER, server.dispatcherAddress());
		try {
			MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			activity.downloadButton.performClick();
			assertTrue(activity.downloading.get());
			// Polls for up to 10 seconds. Idling the main looper lets the callbacks posted by the
			// download run, and those are what clear downloading.
			for (long end = System.currentTimeMillis() + 10000; activity.downloading.get(); Thread.sleep(20)) {
				assertTrue("timed out", System.currentTimeMillis() < end);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertEquals("离线语音", activity.downloadButton.getText().toString());
			assertEquals(new File("stubs/servers/files/sounds.db").length(),
					new File(activity.getSoundDir(), "sounds.db").length());
			assertTrue(activity.playWordSound("apple"));
			assertTrue(new File(activity.getSoundDir(), "apple").length() > 44);
		} finally {
			// Runs even on failure, so later tests do not reach this server.
			server.stop();
			System.clearProperty(TransferClient.DISPATCHER);
		}
	}
}
