/*
 * Posts the word notification for the service's Handler. Message 3 opens the database file
 * read-only first; message 6 on its own reuses the open database, so 3 must have run once.
 */
package org.evleto.fearnotwords.main;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;

import org.evleto.fearnotwords.R;

class ServiceHandler implements Handler.Callback {

	final BackgroundService service;

	ServiceHandler(BackgroundService service) {
		this.service = service;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch(msg.what) {
		case 3:
			service.database = SQLiteDatabase.openDatabase(
					service.dbFile.getPath(), null,
					SQLiteDatabase.OPEN_READONLY);
			// falls through to show a word once the database is open
		case 6:
			try {
				// Picks a random row among words whose tables column contains taskName; with no
				// rows, nextInt(0) throws and the catch stops the service.
				service.cursor = service.database.query("LIBRARY", null, " tables LIKE ? ",
						new String[]{"%"+service.taskName+"%"}, null, null, null);
				if (service.cursor != null) {
					service.cursor.moveToPosition(BackgroundService.random.nextInt(service.cursor.getCount()));
					((NotificationManager) service.getSystemService(
							BackgroundService.NOTIFICATION_SERVICE)).cancel(1);
					// Notification id 1 is cancelled and reposted, the same id cancelNotification
					// removes. Tapping it opens targetClass, and FLAG_UPDATE_CURRENT updates the
					// pending intent with the current target.
					Intent intent = new Intent();
					intent.setClass(service, service.targetClass);
					((NotificationManager) service.getSystemService(
							BackgroundService.NOTIFICATION_SERVICE))
							.notify(
									1,
									new Notification.Builder(service)
											.setContentTitle(
													BackgroundService
															.decodeText(service.cursor.getString(service.cursor.getColumnIndex("body"))))
											.setContentText(
													BackgroundService
															.decodeText(service.cursor.getString(service.cursor
																	.getColumnIndex("meaning"))))
											.setSmallIcon(R.drawable.icon)
											.setSubText(
													BackgroundService
															.decodeText(service.cursor.getString(service.cursor
																	.getColumnIndex("example"))))
											.setContentIntent(
													PendingIntent.getActivity(
															service, 1, intent,
															PendingIntent.FLAG_UPDATE_CURRENT))
											.setOngoing(true).build());
				}
			} catch (Exception e) {
				e.printStackTrace();
				service.stopSelf();
			}
			break;
		}
		// Returning false lets the Handler run its own handleMessage as well.
		return false;
	}
	
}
