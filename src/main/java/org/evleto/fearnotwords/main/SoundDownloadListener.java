/*
 * Relays download events to activity.handler. An error text goes out as 16, a completed path is
 * renamed to sounds.db under getSoundDir() before 15 is sent, and progress goes out as 14.
 */
package org.evleto.fearnotwords.main;

import android.os.Message;

import java.io.File;

class SoundDownloadListener implements com.bmob.a.a.d_2 {
    final MainActivity activity;

    SoundDownloadListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(int code, String msg) {
        // The text rides in obj; case 16 shows it in the failure toast and clears downloading.
        Message message = activity.handler.obtainMessage
                (16, msg);
        activity.handler.sendMessage(message);
    }

    @Override
    public void a(String path) {
        new File(path).renameTo(new File(activity.getSoundDir(), "sounds.db"));
        activity.handler.sendEmptyMessage(15);
    }

    @Override
    public void a(String path, int progress) {
        // case 14 reads obj as the Integer percent shown on downloadButton.
        activity.handler.sendMessage(activity.handler.obtainMessage
                (14, progress));
    }
}
