/*
 * Counts down a reset confirmation. Once a second it sends message 1 with text for 3, then 2, then
 * 1 seconds, and stops early if activity.resetInProgress turns false. If the reset is still
 * pending after the three ticks, it sends message 2, which restores the reset button.
 */
package org.evleto.fearnotwords.main;

import android.os.Bundle;
import android.os.Message;

class CountdownThread extends Thread {
    final MainActivity activity;

    CountdownThread(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            for (int i = 0; i < 3; i++) {
                Message msg = Message.obtain();
                msg.what = 1;
                Bundle data = new Bundle();
                if (!activity.resetInProgress) break;
                data.putString
                        ("text", (3 - i) + "秒内点击以确认");
                msg.setData(data);
                activity.handler.sendMessage(msg);
                Thread.sleep(1000);
            }
            if (activity.resetInProgress) activity.handler.sendEmptyMessage
                    (2);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
