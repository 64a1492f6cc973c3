package org.evleto.fearnotwords;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.evleto.fearnotwords.main.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void startShowsTheMainScreen() throws Exception {
		Activity activity = AppStart.launch();
		assertTrue(activity instanceof MainActivity);
		List<String> texts = AppStart.screenTexts(activity);
		assertTrue(texts.toString(), texts.contains("[乱序背诵]"));
		assertTrue(texts.toString(), texts.contains("[全部单词]"));
		assertTrue(texts.toString(), texts.contains("[离线语音]"));
		assertTrue(texts.toString(), texts.contains("[进度重置]"));
	}
}
