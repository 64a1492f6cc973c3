/*
 * Replaces activity.wordsDbFile with a fresh copy of the words.db asset. It then stores the
 * database_update_en string as databaseUpdate, both on the activity and in prefs, and sends
 * message 3 so the handler reports completion. The copy runs while holding the lock on the
 * wordsDbFile object, so any code synchronized on that same object waits until it finishes. On
 * IOException it prints an error and ends the process with System.exit(0).
 */
package org.evleto.fearnotwords.main;

import org.evleto.fearnotwords.R;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

class DatabaseGenerateThread extends Thread {
    final MainActivity activity;

    DatabaseGenerateThread(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        synchronized (activity.wordsDbFile) {
// Copy the database from assets
            RandomAccessFile raf;
            AssetManager assetManager = activity.getAssets();
            InputStream is;
            byte[] buffer;
            long pos;
            try {
                activity.wordsDbFile.delete();
                activity.wordsDbFile.createNewFile();
                raf = new RandomAccessFile(activity.wordsDbFile, "rw");
                is = assetManager.open("words.db");
                buffer = new byte[is.available()];
                // The file was just deleted and recreated, so its length is 0 and the skip and
                // seek leave both streams at their start.
                pos = raf.length();
                is.skip(pos);
                raf.seek(pos);
                int i = is.read(buffer);
                while (i != -1) {
                    raf.write(buffer, 0, i);
                    pos += i;
                    i = is.read(buffer);
                }
                is.close();
                raf.close();
                activity.databaseUpdate =
                        activity.getString(R.string.database_update_en);
                activity.prefs.edit().putString("databaseUpdate",
                        activity.databaseUpdate).apply();
                activity.handler.sendEmptyMessage(3);
            } catch (IOException e) {
                System.err.println("fail to generate!");
                System.exit(0);
            }
        }
    }
}
