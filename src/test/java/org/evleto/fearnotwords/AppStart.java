package org.evleto.fearnotwords;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pay.PayServer;
import protocol.TransferClient;
import servers.FileTransferServer;
import voice.PronunciationServer;

/**
 * The app's start on its Robolectric host: the manifest's Application, then its launcher activity
 * created, started and resumed, with the stand-in servers on loopback; prints what the screen shows.
 * Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		startStandIns();
		for (String line : screenTexts(launch())) {
			System.out.println(line);
		}
	}

	/** Starts the stand-in servers and points the settings at them: plain-HTTP hosts go to their stand-in as proxy. */
	public static void startStandIns() throws IOException {
		final PayServer pay = new PayServer();
		final PronunciationServer voice = new PronunciationServer();
		FileTransferServer transfer = new FileTransferServer(new File("stubs/servers/files"), 8192);
		// This is set before launch so the transfer client sees the dispatcher address.
		System.setProperty(TransferClient.DISPATCHER, transfer.dispatcherAddress());
		// This replaces the JVM-wide proxy selector, and nothing here restores it, so it stays for
		// the rest of the run.
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				// Loopback is reached directly, so requests to the local servers do not loop
				// through a proxy.
				if (uri.getHost().equals("127.0.0.1") || uri.getHost().equals("localhost")) {
					return Collections.singletonList(Proxy.NO_PROXY);
				}
				// Requests to dict.youdao.com go to the pronunciation server; every other host
				// goes to the pay server.
				int port = uri.getHost().equals("dict.youdao.com") ? voice.port() : pay.port();
				return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", port)));
			}

			@Override
			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
	}

	public static Activity launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The manifest's launcher entry decides which activity starts.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		// setup() creates, starts and resumes the activity, and passing the intent lets
		// getIntent() match a real launch.
		return Robolectric.buildActivity(launcher, intent).setup().get();
	}

	public static List<String> screenTexts(Activity activity) {
		List<String> lines = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), lines);
		return lines;
	}

	private static void collect(View view, List<String> lines) {
		// Hidden views are skipped together with all their children.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			String text = ((TextView) view).getText().toString();
			// Buttons and clickable text appear in brackets, e.g. [OK].
			lines.add(view instanceof Button || view.isClickable() ? "[" + text + "]" : text);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), lines);
			}
		}
	}
}
