/*
 * Applies results from background threads to the activity's views by switching on msg.what. 1 and
 * 2 drive the reset-button countdown, and 3 reports database generation and then falls through to
 * 2. 11 and 12 end an upgrade, while 14, 15 and 16 report sound download progress, success and
 * failure. State is shared through activity fields such as resetInProgress, upgrading, downloading
 * and the frame counters.
 */
package org.evleto.fearnotwords.main;

import org.evleto.fearnotwords.R;
import android.os.Handler;
import android.os.Message;

class MainHandler extends Handler {
    final MainActivity activity;

    MainHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 11:
                activity.upgrading = false;
                activity.databaseUpdate = activity.getString(R.string.database_update_en);
                activity.prefs.edit().putString("databaseUpdate", activity.databaseUpdate).apply();
                // arg1 is read as milliseconds and arg2 as the migrated row count; for example,
                // arg1 1234 becomes 1.234 through %.4g.
                activity.loadingText.setText(String.format(
                        "升级完成!共耗时%.4g秒\n完美迁移%d条数据\n\n触摸关闭该窗口~",
                        (float) msg.arg1 / 1000, msg.arg2));
                // The panel only gets a touch listener that can close the dialog once the upgrade
                // has ended.
                activity.loadingPanel.setOnTouchListener(new
                        DismissOnTouchListener(this));
                break;
            case 12:
                activity.upgrading = false;
                activity.showToast("抱歉……数据库升级失败,详情请联系QQ交流群反映情况!谢谢!", true);
                activity.loadingDialog.dismiss();
                break;
            case 14:
                // The post-increment means only messages 0, 4, 8 and so on redraw the label, and
                // dotFrame cycles through the six dotPatterns. obj is the boxed percent.
                if (activity.progressMessages++ % 4 == 0) {
                    activity.downloadButton.setText(String.format("下载中 %s %d%%",
                            MainActivity.dotPatterns[activity.dotFrame++ % 6],
                            msg.obj));
                }
                // 100 is checked on every message, so the final label resets even when that
                // message skipped the redraw.
                if (((Integer) msg.obj) == 100) activity.downloadButton.setText("离线语音");
                break;
            case 15:
                activity.downloading.set(false);
                activity.downloadButton.setText("离线语音");
                activity.showToast("成功下载离线库o(∩_∩)o!", true);
                break;
            case 16:
                activity.downloading.set(false);
                activity.downloadButton.setText("离线语音");
                activity.showToast("下载离线库时遇到问题,错误:\n" +
                        msg.obj + "\n请联系QQ交流群反映情况!谢谢!", true);
                break;
            case 3:
                activity.showToast("数据库生成/升级/重置完成!", true);
                // 继续执行重置按钮的复原
            case 2:
                // Reached from case 2 and, by fall-through, from case 3. Clearing resetInProgress
                // also stops CountdownThread at its next check.
                activity.resetButton.setText("进度重置");
                activity.resetInProgress = false;
                break;
            case 1:
                // Drops late countdown ticks once the reset has ended or the button already shows
                // that generation has started.
                if (!activity.resetInProgress
                        || activity.resetButton.getText().equals("正在生成..")
                        ) {
                    break;
                }
                activity.resetButton.setText(msg.getData().getString("text"));
        }
    }
}
