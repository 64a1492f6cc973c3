package org.evleto.fearnotwords.main;

import org.evleto.fearnotwords.R;
import org.evleto.fearnotwords.audio.MusicPlayer;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 主界面: 任务选择, 背诵与列表入口, 设置, 进度重置, 词库生成与升级.
 */
public class MainActivity extends BaseSoundActivity implements View.OnClickListener {
	/**
	 * Preferences keep only the index into this array, so reordering or removing entries changes
	 * which table a saved task selects.
	 */
	static final String[] TASKS = { "NMET", "CET4", "CET6", "IETSL", "GRE",
			"KAOYAN", "Z4", "Z8", "ZHONKAO" }; // prefs "task" 0..8 对应的标签
	/**
	 * Theme values run from 1 to 5 and are read as THEMES[theme - 1].
	 */
	static final String[] THEMES = { "红", "紫", "蓝", "绿", "夜间" }; // 主题1..5
	static String[] dotPatterns = { ".", "..", "...", "....", ".....", "......" };

	Handler handler = new MainHandler(this); // 界面消息处理
	volatile boolean upgrading = false; // 升级数据库中
	volatile boolean resetInProgress = false; // 重置确认中/生成中
	String databaseUpdate; // 已安装词库的版本
	SharedPreferences prefs; // 设置, 文件 main.MainActivity
	TextView loadingText;
	View loadingPanel;
	Dialog loadingDialog, aboutDialog, versionDialog;
	int progressMessages = 0, dotFrame = 0; // 下载进度标签的节流与动画帧
	Button downloadButton, resetButton;
	AtomicBoolean downloading = new AtomicBoolean(false);
	File wordsDbFile; // 单词数据库文件
	String tableName; // 当前任务标签

	private int task, theme;
	private boolean bgm, notification;
	private Button taskButton, styleButton, soundButton, bgmButton, xButton,
			notificationButton;

	@Override
	protected void setupLayout() {
		super.setContentView(R.layout.activity_main);
	}

	@Override
	protected void handleButtonClicked(int buttonId, int requestCode) {
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		dialogManager.showQueryDialog(); // 菜单键打开查词
		return false; // 不显示菜单
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = getPreferences(MODE_PRIVATE);
		wordsDbFile = new File(getFilesDir(), "words.db");
		databaseUpdate = prefs.getString("databaseUpdate", null);
		// Default 4 selects "GRE". A stored value outside 0..8 throws at the array lookup below.
		task = prefs.getInt("task", 4);
		tableName = TASKS[task];
		// Must stay within 1..5, because showSettings indexes THEMES[theme - 1].
		theme = themeStyle = prefs.getInt("theme", 1);
		soundEnabled = prefs.getBoolean("soundEffect", true);
		musicEnabled = bgm = prefs.getBoolean("bgm", false);
		xPlanEnabled = prefs.getBoolean("x", false);
		notification = prefs.getBoolean("notification", false);

		int[] ids = { R.id.buttonRandomRecite, R.id.buttonOrderRecite,
				R.id.buttonAll, R.id.buttonNew, R.id.buttonRandomView,
				R.id.buttonTimeOrder, R.id.buttonAlphaOrder, R.id.buttonViewXTime,
				R.id.buttonViewXAlpha, R.id.buttonOffline, R.id.buttonReset,
				R.id.buttonVersion, R.id.buttonAbout,
				R.id.buttonDonate, R.id.buttonTask, R.id.buttonStyle,
				R.id.buttonSoundEffect, R.id.buttonBGM, R.id.buttonX,
				R.id.buttonNotification };
		for (int id : ids)
			findViewById(id).setOnClickListener(this);
		downloadButton = (Button) findViewById(R.id.buttonOffline);
		resetButton = (Button) findViewById(R.id.buttonReset);
		taskButton = (Button) findViewById(R.id.buttonTask);
		styleButton = (Button) findViewById(R.id.buttonStyle);
		soundButton = (Button) findViewById(R.id.buttonSoundEffect);
		bgmButton = (Button) findViewById(R.id.buttonBGM);
		xButton = (Button) findViewById(R.id.buttonX);
		notificationButton = (Button) findViewById(R.id.buttonNotification);
		showSettings();
		initDialogs();

		startService(new Intent(this, BackgroundService.class)); // 通知栏模块
		// resetInProgress stays true during generation, which blocks checkDatabaseUpdate and
		// further reset clicks.
		if (!wordsDbFile.exists()) { // 首次启动: 从资源生成词库
			resetInProgress = true;
			resetButton.setText("正在生成..");
			new DatabaseGenerateThread(this).start();
		} else if (!getString(R.string.database_update_en).equals(databaseUpdate))
			versionDialog.show(); // 关闭后升级词库
	}

	private void initDialogs() {
		loadingDialog = new Dialog(this, R.style.Theme_Transparent_Dialog);
		loadingDialog.setContentView(R.layout.dialog_loading);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setOnKeyListener(new KeyBlockListener(this));
		loadingPanel = loadingDialog.findViewById(R.id.loadingPanel);
		loadingText = (TextView) loadingDialog.findViewById(R.id.loadingText);

		versionDialog = new Dialog(this, R.style.Theme_Transparent_Dialog);
		View view = getLayoutInflater().inflate(R.layout.dialog_version, null);
		view.setOnTouchListener(new TouchDismissListener(this));
		versionDialog.setContentView(view);
		versionDialog.setOnDismissListener(new UpgradeOnDismissListener(this));

		aboutDialog = new Dialog(this, R.style.Theme_Transparent_Dialog);
		view = getLayoutInflater().inflate(R.layout.dialog_main_about, null);
		view.setOnTouchListener(new PopupDismissListener(this));
		aboutDialog.setContentView(view);
	}

	/**
	 * 已安装词库的版本与当前版本不同时升级, 保留已背记录; 旧版未记录版本时按任务表迁移(0), 否则按id(1).
	 */
	void checkDatabaseUpdate() {
		// Skipped while a reset or generation is running, because that thread rewrites the file
		// and records the version itself.
		if (!resetInProgress
				&& !getString(R.string.database_update_en).equals(databaseUpdate))
			new DatabaseSyncTask(this).execute(databaseUpdate == null ? 0 : 1);
	}

	void beforeDialogDismiss() {
		playIfNormalMode();
	}

	private void showSettings() {
		taskButton.setText("当前任务: " + tableName);
		styleButton.setText("主题: " + THEMES[theme - 1]);
		soundButton.setText(soundEnabled ? "音效: 开" : "音效: 关");
		bgmButton.setText(bgm ? "背景音乐: 开" : "背景音乐: 关");
		xButton.setText(xPlanEnabled ? "X计划: 开" : "X计划: 关");
		notificationButton.setText(notification ? "通知栏: 开" : "通知栏: 关");
	}

	// 通知栏模块按设置显示或取消单词通知
	private void updateNotification() {
		startService(new Intent(this, BackgroundService.class));
		// setPackage limits delivery to this app's receivers.
		sendBroadcast(new Intent(notification ? "org.evleto.fearnotwords.START_NOTIFICATION"
				: "org.evleto.fearnotwords.STOP_NOTIFICATION").setPackage(getPackageName()));
	}

	/**
	 * Extra keys must match those the started screen reads, e.g. ReciteActivity reads "type" with
	 * a default of 3.
	 */
	private void startScreen(Class<?> screen, int type, String sort) {
		Intent intent = new Intent(this, screen);
		intent.putExtra("theme", theme);
		intent.putExtra("soundEffect", soundEnabled);
		intent.putExtra("type", type);
		intent.putExtra("tableName", tableName);
		intent.putExtra("bgm", bgm);
		intent.putExtra("x", xPlanEnabled);
		if (sort != null)
			intent.putExtra("X-Sort", sort);
		startActivity(intent);
	}

	@Override
	public void onClick(View view) {
		playIfNormalMode();
		switch (view.getId()) {
		// Type codes: 3 is random and 6 is ordered recitation; the list views use 1 to 5 and 9.
		case R.id.buttonRandomRecite:
			startScreen(ReciteActivity.class, 3, null);
			break;
		case R.id.buttonOrderRecite:
			startScreen(ReciteActivity.class, 6, null);
			break;
		case R.id.buttonAll:
			startScreen(ListViewActivity.class, 1, null);
			break;
		case R.id.buttonNew:
			startScreen(ListViewActivity.class, 2, null);
			break;
		case R.id.buttonRandomView:
			startScreen(ListViewActivity.class, 3, null);
			break;
		case R.id.buttonTimeOrder:
			startScreen(ListViewActivity.class, 4, null);
			break;
		case R.id.buttonAlphaOrder:
			startScreen(ListViewActivity.class, 5, null);
			break;
		case R.id.buttonViewXTime:
			startScreen(ListViewActivity.class, 9, "time desc");
			break;
		case R.id.buttonViewXAlpha:
			startScreen(ListViewActivity.class, 9, "body");
			break;
		case R.id.buttonOffline: // 下载离线语音库, 完成后移为sounds.db
			// compareAndSet lets only one download start; clicks are ignored until downloading is
			// set back to false.
			if (downloading.compareAndSet(false, true))
				protocol.TransferClient.download(this, "sounds.db", new SoundDownloadListener(this));
			break;
		case R.id.buttonReset: // 第一次点击开始3秒确认, 确认期内再点击则重新生成词库
			// The button text serves as state: once it reads "正在生成..", further clicks start no
			// second generation thread.
			if (!resetInProgress) {
				resetInProgress = true;
				new CountdownThread(this).start();
			} else if (!"正在生成..".contentEquals(resetButton.getText())) {
				resetButton.setText("正在生成..");
				new DatabaseGenerateThread(this).start();
			}
			break;
		case R.id.buttonVersion:
			versionDialog.show();
			break;
		case R.id.buttonAbout:
			aboutDialog.show();
			break;
		case R.id.buttonDonate:
			dialogManager.showDonateDialog();
			break;
		case R.id.buttonTask:
			// Wraps around after the last task, e.g. from 8 back to 0.
			task = (task + 1) % TASKS.length;
			tableName = TASKS[task];
			prefs.edit().putInt("task", task).apply();
			updateNotification();
			break;
		case R.id.buttonStyle:
			// Cycles from 1 to 5. For example, 2 % 5 + 1 = 3, and 5 % 5 + 1 = 1 wraps back to the
			// first theme.
			theme = themeStyle = theme % THEMES.length + 1;
			prefs.edit().putInt("theme", theme).apply();
			break;
		case R.id.buttonSoundEffect:
			soundEnabled = !soundEnabled;
			prefs.edit().putBoolean("soundEffect", soundEnabled).apply();
			break;
		case R.id.buttonBGM:
			musicEnabled = bgm = !bgm;
			prefs.edit().putBoolean("bgm", bgm).apply();
			if (bgm)
				MusicPlayer.getInstance(this).resumePlayback();
			else
				MusicPlayer.getInstance(this).stopPlayback();
			break;
		case R.id.buttonX:
			xPlanEnabled = !xPlanEnabled;
			prefs.edit().putBoolean("x", xPlanEnabled).apply();
			break;
		case R.id.buttonNotification:
			notification = !notification;
			prefs.edit().putBoolean("notification", notification).apply();
			updateNotification();
			break;
		}
		// Runs after every click, so the labels show the values just toggled.
		showSettings();
	}
}
