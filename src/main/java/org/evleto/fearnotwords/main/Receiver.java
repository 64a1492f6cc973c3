/*
 * Forwards the three notification actions to the BackgroundService it was built with. An instance
 * made with the no-argument constructor has no service and ignores them.
 */
package org.evleto.fearnotwords.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Receiver extends BroadcastReceiver {

	private BackgroundService service;

	public Receiver() {

	}

	public Receiver(BackgroundService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		switch (action) {
		case "org.evleto.fearnotwords.START_NOTIFICATION":
			if (service != null) {
				service.startNotification();
			}
			break;
		case "org.evleto.fearnotwords.SET_TARGET":
			if (service != null) {
				service.setTargetClass(intent.getSerializableExtra("class"));
			}
			break;
		case "org.evleto.fearnotwords.STOP_NOTIFICATION":
			if (service != null) {
				service.cancelNotification();
			}
			break;
		// Any other action starts BackgroundService, whose onCreate registers its own bound
		// Receiver for the three actions.
		default:
			context.startService(new Intent(context, BackgroundService.class));
			System.out.println("别怕背单词通知栏模块准备就绪~");
			break;
		}
	}

}
