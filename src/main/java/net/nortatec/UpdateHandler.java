/*
 * Handler, bound to the looper of the thread that creates it, that reacts to an ApkDownloader's
 * messages. what 1 passes arg1 to ApkDownloader.updateProgress. 2 marks the download finished. -1
 * shows the bundle's "error" string as a toast and cancels notification 0. On finish, it either
 * opens the installer for the downloaded package at once or, in silent mode, posts an
 * auto-cancelling notification that opens it when tapped.
 */
package net.nortatec;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import app.common.AppConfig;
import app.common.ResourceFinder;

import java.io.File;

final class UpdateHandler extends Handler {
	private ApkDownloader owner;

	UpdateHandler(ApkDownloader owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message message) {
		// Messages are skipped while the handling thread is interrupted, though
		// super.handleMessage still runs.
		if (!Thread.currentThread().isInterrupted()) {
			switch (message.what) {
			case 1: {
				ApkDownloader.updateProgress(owner, message.arg1);
				break;
			}
			case 2: {
				if (!AppConfig.isSilentDownload()){
				owner.notificationManager.cancel(0);
				// 安装文件
				Intent i = new Intent(Intent.ACTION_VIEW);
				// The package file is looked up as the MD5 hex of owner.url plus ".apk" in the
				// external storage root.
				i.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), Md5Util.md5(owner.url) + ".apk")),
						 "application/vnd.android.package-archive");
				owner.context.startActivity(i);
				}else {
					// Silent mode assigns owner.notificationManager here before notifying on id 0.
					owner.notificationManager = (NotificationManager) owner.context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
					// 安装文件
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), Md5Util.md5(owner.url) + ".apk")),
					 "application/vnd.android.package-archive");
			        owner.pendingIntent = PendingIntent.getActivity(owner.context, 0, i,0);
					owner.notification = new Notification();
					//设置任务栏中下载进程图标
					owner.notification.icon = android.R.drawable.stat_sys_download_done;
					owner.notification.tickerText= owner.context.getString(ResourceFinder.getInstance(owner.context).getStringId("bmob_common_silent_download_finish"));
					owner.notification.when = System.currentTimeMillis();
					owner.notification.flags |= Notification.FLAG_AUTO_CANCEL;

					owner.notification.setLatestEventInfo(owner.context,owner.title, owner.context.getString(ResourceFinder.getInstance(owner.context).getStringId("bmob_common_silent_download_finish")), owner.pendingIntent);
					owner.notificationManager.notify(0, owner.notification);
					}
				break;
			}
			case -1: {
				String error = message.getData().getString("error");
				Toast.makeText(owner.context, error, Toast.LENGTH_SHORT).show();
				owner.notificationManager.cancel(0);
				break;
			}
			default:
				break;
			}
		}
		super.handleMessage(message);
	}

}
