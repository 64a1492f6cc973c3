package net.nortatec;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import network.NetworkConfig;

public final class ApkDownloader {
	NotificationManager notificationManager;
	Notification notification;
	PendingIntent pendingIntent;
	final Context context;
	final String url;
	final String title;
	private final UpdateHandler handler;

	/** 在有 Looper 的线程（主线程）上创建 */
	public ApkDownloader(Context context, String url, String title) {
		this.context = context;
		this.url = url;
		this.title = title;
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Created here so that messages from the worker thread run on the constructing thread's
		// Looper.
		handler = new UpdateHandler(this);
	}

	/** 开始下载，通知栏显示进度 */
	public void start() {
		notification = new Notification();
		notification.icon = android.R.drawable.stat_sys_download;
		notification.tickerText = title;
		notification.when = System.currentTimeMillis();
		// The notification must exist before updateProgress, which dereferences it.
		updateProgress(this, 0);
		new WorkerThread(this, url, title).start();
	}

	static void updateProgress(ApkDownloader owner, int percent) {
		owner.notification.setLatestEventInfo(owner.context, owner.title, percent + "%", null);
		owner.notificationManager.notify(0, owner.notification);
	}

	void download(String fileUrl) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(fileUrl).openConnection();
			conn.setConnectTimeout(NetworkConfig.timeout);
			conn.setReadTimeout(NetworkConfig.timeout);
			InputStream in = conn.getInputStream();
			long total = conn.getContentLength();
			OutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), Md5Util.md5(url) + ".apk"));
			byte[] buf = new byte[8192];
			long done = 0;
			int percent = 0;
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
				done += n;
				// Message 1 is sent only when a whole percent is gained. For example, 40,000 of
				// 2,000,000 bytes gives 2. An unknown length (-1) sends none.
				if (total > 0 && done * 100 / total > percent) {
					percent = (int) (done * 100 / total);
					handler.obtainMessage(1, percent, 0).sendToTarget();
				}
			}
			out.close();
			in.close();
			// Message 2 is sent only after both streams are closed.
			handler.sendEmptyMessage(2);
		} catch (IOException e) {
			// Message -1 carries the exception text under the key "error".
			Message message = handler.obtainMessage(-1);
			Bundle data = new Bundle();
			data.putString("error", e.getMessage());
			message.setData(data);
			message.sendToTarget();
		}
	}
}
