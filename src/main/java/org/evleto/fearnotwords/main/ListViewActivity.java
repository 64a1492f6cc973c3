/*
 * Shows a word table from a local SQLite database as an expandable list grouped by letter, and
 * lets the user hide either side of a row, hear or fetch a word's pronunciation, and select words
 * in bulk to remove or recite them. onCreate runs reset (views, launch extras, saved list state,
 * theme) and then loadDatabase, which either copies the database file in a thread or posts message
 * 3 to uiHandler. A first touch on the progress bar picks the displayed side and starts
 * WordGroupLoadTask on wordCursor; once listReady is set, a further touch turns on filterMode, and
 * only then do list taps and the two-finger drag into selection mode work. Selected rows are kept
 * in selectedKeys as "group:child" strings. The updating, deletePending and closeDbPending flags
 * keep the database open and the activity alive while a background update runs.
 */
package org.evleto.fearnotwords.main;

import org.evleto.fearnotwords.R;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.evleto.fearnotwords.audio.DownloadListener;
import org.evleto.fearnotwords.audio.TextColorizer;
import org.evleto.fearnotwords.audio.WordSoundDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ListViewActivity extends BaseSoundActivity implements View.OnClickListener,
		View.OnTouchListener, AbsListView.OnScrollListener, AdapterView.OnItemLongClickListener,
		ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener,
		ExpandableListView.OnGroupCollapseListener,
		ExpandableListView.OnGroupExpandListener, DownloadListener {
	WordGroupAdapter groupAdapter; // 分组数据加载器
	ArrayList<ArrayList<HashMap<String, String>>> groupedWords; // 按字母加载的单词
	ArrayList<HashMap<String, String>> groupData; // 组数据
	HashMap<Integer, Integer> removedCounts = new HashMap<Integer, Integer>(); // 组映射
	/**
	 * Keys are "group:child"; 1 means the left text is hidden, 2 the right, 3 both, and no entry
	 * means both are shown.
	 */
	HashMap<String, Integer> markStates; // 单词左/右文本的显示状态

	/**
	 * Incremented each time selection mode starts and passed as arg1 of the delayed message 9 sent
	 * when selection mode ends.
	 */
	int sessionId = 0; // 筛选会话计数
	int groupLayoutRes, childLayoutRes; // 各主题分组布局资源
	private int backgroundRes, buttonBgRes, progressDrawableRes; // 各主题背景资源,进度条样式,按键样式
	Random random; // 随机数的引用

	File wordDbFile; // 单词数据库文件
	SQLiteDatabase database; // 单词数据库
	Cursor wordCursor; // 单词数据游标

	/**
	 * updating is true only while updateWordRecords runs; closeDbPending is set by onDestroy so
	 * that updateWordRecords closes the database once its transaction ends.
	 */
	boolean updating = false, deletePending = false, closeDbPending = false;
	boolean selectionMode;
	/**
	 * Holds "group:child" keys in the order they were selected; collectSelectedWords keeps that
	 * order.
	 */
	ArrayList<String> selectedKeys = new ArrayList<String>();

	private LayoutAnimationController slideInAnimation; // 加载动画
	LayoutAnimationController slideOutAnimation; // 收起动画
	/**
	 * -1 means no two-finger gesture is being tracked.
	 */
	private float touchStartY = -1; // 第二根手指按下时的Y坐标
	private boolean loadStarted = false, filterMode = false;
	boolean listReady = false;

	private boolean childHintShown = false, longPressHintShown = false; // 提示显示状态
	LinearLayout listContainer; // 按钮容器
	Button deleteButton; // 剔除按钮

	private Button bottomButton, cancelButton, reciteButton, topButton;
	ProgressBar progressBar; // 载入进度条
	ExpandableListView wordList; // 可展开的列表
	TextView statusText; // 载入提示
	private TextView hintText; // 操作提示
	private RelativeLayout filterLayout; // 筛选菜单

	private SharedPreferences prefs; // 保存设置
	/**
	 * savedPosition stays -1 until restored from preferences or set by a scroll that comes to
	 * rest.
	 */
	int listType, savedPosition = -1; // 列表类型,保存的列表位置
	int loadedCount = 0;
	String tableName = "CET4"; // 当前对应的数据库表
	Handler uiHandler = new ListViewHandler(this); // 界面消息处理

	Set<String> expandedGroups = new HashSet<String>(); // 记录展开的分组
	/**
	 * touchZone is set by onTouch on ACTION_DOWN/UP and read by the click handlers that follow;
	 * onChildClick resets it to 0.
	 */
	int touchZone, sideMode = 1; // 触摸区:1-左区;2-右区;3-中区发音; 单词显示:1-左，2-右

	@Override
	public void onBackPressed() {
		playIfNormalMode();
		// In selection mode Back only leaves selection mode; the activity closes only when no
		// removal is running.
		if (selectionMode)
			performAction(-1); // 模拟取消事件
		else {
			if (!updating && !deletePending) {
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out); // 退出效果
				super.onBackPressed();
			} else
				showToast("正在努力滴'剔除'单词(┬＿┬)..请稍等片刻~", false); // 提示稍等片刻
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View view,
			int group, int child, long id) {
		// Child taps do nothing until the user has entered filter mode from the progress bar.
		if (!filterMode)
			return false;

		if (selectionMode) {
			if (!longPressHintShown) {
				longPressHintShown = true; // 已显示过了
				showToast("试试长按某个单词进行批量操作? (/ □ \\)~!", false); // 提示可以长按某个单词进行批量操作
			}
			playIfNormalMode();
			TextView markView = (TextView) view
					.findViewById(R.id.textMark);
			// The key check keeps selectedKeys free of duplicates while toggling the row's mark.
			if (selectedKeys.contains(group + ":" + child)) { // 同步选择显示
				selectedKeys.remove(group + ":" + child);
				markView.setText("□□□");
			} else {
				selectedKeys.add(group + ":" + child);
				markView.setText("■■■");
			}
		} else {
			if (!childHintShown) {
				childHintShown = true; // 只提示一次
				showToast("试试长按某个单词进行批量操作? (/ □ \\)~!", false); // 提示可以长按某个单词进行批量操作
			}
			switch (touchZone) {
			case 1: // 切换左侧文本显示
				TextView left = (TextView) view
						.findViewById(R.id.textViewLeft);
				if (left.getVisibility() == View.VISIBLE) {
					left.setVisibility(View.INVISIBLE);
					// Example: the right side is already hidden (state 2), so hiding the left
					// gives 3; with no prior entry it gives 1.
					if (markStates.get(group + ":" + child) != null
							&& markStates.get(group + ":" + child) == 2) // 右侧已隐藏
						markStates.put(group + ":" + child, 3);
					else
						markStates.put(group + ":" + child, 1);
				} else {
					left.setVisibility(View.VISIBLE);
					// Showing the left side again from state 3 leaves only the right hidden (2);
					// from state 1 it clears the entry.
					if (markStates.get(group + ":" + child) == 3)
						markStates.put(group + ":" + child, 2); // 仅保留右侧隐藏
					else
						markStates.remove(group + ":" + child);
				}
				break;
			case 2: // 切换右侧文本显示
				TextView right = (TextView) view
						.findViewById(R.id.textViewRight);
				// Mirrors the left case: hiding the right from state 1 gives 3, and showing it
				// from 3 gives 1.
				if (right.getVisibility() == View.VISIBLE) {
					right.setVisibility(View.INVISIBLE);
					if (markStates.get(group + ":" + child) != null
							&& markStates.get(group + ":" + child) == 1) // 左侧已隐藏
						markStates.put(group + ":" + child, 3);
					else
						markStates.put(group + ":" + child, 2);
				} else {
					right.setVisibility(View.VISIBLE);
					if (markStates.get(group + ":" + child) == 3)
						markStates.put(group + ":" + child, 1); // 仅保留左侧隐藏
					else
						markStates.remove(group + ":" + child);
				}
				break;
			case 3:
				String word = ""; // 取得点击项单词
				if (sideMode == 1)
					word = ((TextView) view
							.findViewById(R.id.textViewLeft)).getText().toString();
				else
					word = ((TextView) view
							.findViewById(R.id.textViewRight)).getText().toString();
				// When no local sound plays, the download is started with this activity as
				// listener, and onFinished later retries playback.
				if (!playWordSound(word)) { // 本地没有发音时联网下载
					showToast("正在联网获取单词发音...", false);
					new WordSoundDownloader(getFilesDir(), word, this);
				}
				break;
			default:
			}
			// Zone 3 skips the click effect because it plays or fetches the word's pronunciation
			// instead.
			if (touchZone != 3)
				playIfNormalMode();
			touchZone = 0; // 清除触摸区标记
		}
		return false;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bottom:
			int childPosition, groupPosition;
			// Word rows carry a "group:child" tag and group headers have none, so the last tagged
			// visible row gives the group. Example: tag "4:7" with 12 words in group 4 selects
			// child 11.
			for (int i = wordList.getChildCount() - 1; i > -1; i--) {
				// 从后往前查找显示单词的行
				if (wordList.getChildAt(i).getTag() == null)
					continue; // 只停留在显示单词的组
				groupPosition = Integer.valueOf(wordList.getChildAt(i).getTag()
						.toString().split(":")[0]);
				childPosition = groupedWords.get(groupPosition).size() - 1;
				wordList.setSelectedChild(groupPosition, childPosition, true);
				break;
			}
			break;
		case R.id.now:
			childPosition = 0;
			// Scans from the top for the first tagged row and jumps to child 0 of its group.
			for (int i = 0, len = wordList.getChildCount(); i < len; i++) {
				if (wordList.getChildAt(i).getTag() == null)
					continue; // 只停留在显示单词的组
				groupPosition = Integer.valueOf(wordList.getChildAt(i).getTag()
						.toString().split(":")[0]);
				wordList.setSelectedChild(groupPosition, childPosition, true);
				break;
			}
			break;
		case R.id.delete: // 剔除所选单词
			if (selectionMode) {
				// List type 1 (all words) never allows removal, and a removal still in progress
				// blocks a new one.
				if (listType == 1) { // 全部单词模式
					showToast("当前为'浏览全部单词'模式\n这个模式下你无法使用'剔除'和'复习'功能..",
							true);
					break; // 提示不能剔除和复习
				}
				if (updating || deletePending) { // 剔除进行中
					showToast("正在努力滴'剔除'上一次所选的单词(┬＿┬)..\n请稍等~", true);
					break;
				}
				// A large selection only gets a longer notice; the removal still proceeds.
				if (selectedKeys.size() > 200) { // 过多项时提示较长时间
					showToast("检测到需'剔除'的单词略多~\n操作将在后台自动进行,请耐心等待哦~",
							true);
				}
				performAction(0);
			}
			break;
		case R.id.cancel: // 取消
			if (selectionMode)
				performAction(-1);
			break;
		case R.id.recite:
			if (selectionMode) {
				// Recite is refused for list types 1 and 9, while a removal runs, and when nothing
				// is selected.
				if (listType == 1) {
					showToast("当前为'浏览全部单词'模式\n这个模式下你无法使用'复习'和'剔除'功能..",
							true);
					break; // 提示不能复习了
				}
				if (listType == 9) {
					// 提示不可复习
					showToast("当前为'浏览X-计划'模式\n这个模式下你无法使用'复习'功能..", true);
					break;
				}
				if (updating || deletePending) {
					showToast("正在忙着'剔除'单词呢(┬＿┬)..\n'剔除'完成后才可以使用'复习'哦~", false);
					break;
				}
				if (selectedKeys.isEmpty()) {
					showToast("还没选中单词呢!\n单击选中单词,长按批量选中/反选本组单词~", false);
					break;
				}
				// 启动复习操作
				performAction(1);
			}
			break;
		default:
		}
		// The click effect plays for every click, including refused ones.
		playIfNormalMode();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// reset must run first: it finds the views and sets wordDbFile, which loadDatabase and the
		// lines below use.
		reset(); // 数据重置
		loadDatabase(); // 加载单词数据库
		progressBar.bringToFront(); // 保持进度条显示
		hintText.bringToFront(); // 保持提示显示
		statusText.bringToFront(); // 保持载入文本显示

		listReady = false; // 加载尚未完成
		filterMode = false; // 非筛选模式
		childHintShown = false; // 子行提示未显示
		longPressHintShown = false; // 长按提示未显示
		closeDbPending = false;
		progressBar.setProgress(0);
		loadStarted = false;
		hintText.setVisibility(View.VISIBLE); // 显示效果提示
		statusText.setVisibility(View.VISIBLE); // 显示状态
		statusText.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.fade_in));
	}

	@Override
	protected void onDestroy() {
		// Saves the list position. If updateWordRecords is running, closeDbPending makes it close
		// the database after its transaction instead.
		saveSelection();
		if (!updating)
			database.close();
		else
			closeDbPending = true; // 操作完成后再释放
		System.gc();
		super.onDestroy();
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View view, int group,
			long id) {
		return false; // 以默认方式处理
	}

	@Override
	public void onGroupCollapse(int group) {
		if (filterMode)
			playIfNormalMode();
		// Group indices are stored as strings so the set can be saved with putStringSet.
		expandedGroups.remove(String.valueOf(group)); // 移除记录
		groupData.get(group).put("textViewTip", "点击展开");
	}

	@Override
	public void onGroupExpand(int group) {
		if (filterMode)
			playIfNormalMode();
		expandedGroups.add(String.valueOf(group)); // 保存方便读取
		groupData.get(group).put("textViewTip", "点击收起");
	}

	@Override
	public void onFinished(CharSequence word, boolean result) {
		// Runs when a pronunciation download ends; message 0 goes to uiHandler, then playback is
		// tried again whatever the result flag says.
		uiHandler.sendEmptyMessage(0); // 复位发音按键
		playWordSound(word.toString());
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View row, int position,
			long id) {
		// In selection mode, long-pressing a word row inverts the selection of every child in its
		// group. Example: group 2 has three words and "2:1" is selected; afterwards "2:0" and
		// "2:2" are selected and "2:1" is not.
		if (selectionMode) {
			// 首先同步长按的组选择状态
			int group = -1, childCount;
			// A long press on a group header has no tag, so nothing is toggled and only the marks
			// are refreshed.
			if (row.getTag() != null) {
				group = Integer.valueOf(row.getTag().toString().split(":")[0]);
				childCount = groupedWords.get(group).size() - 1;
				for (int i = childCount; i > -1; i--) {
					if (selectedKeys.contains(group + ":" + i))
						selectedKeys.remove(group + ":" + i);
					else
						selectedKeys.add(group + ":" + i);
				}
			}
			// 其次同步选择状态到界面上
			TextView markView;
			for (int i = wordList.getChildCount() - 1; i > -1; i--) {
				markView = (TextView) wordList.getChildAt(i)
						.findViewById(R.id.textMark); // 取勾选项
				// Group header rows have no tag and are skipped. A header may have no check view
				// at all, so markView can be null here, but it is never used in that case.
				if (wordList.getChildAt(i).getTag() == null)
					continue; // 只操作显示单词的组
				if (selectedKeys.contains(wordList.getChildAt(i).getTag()))
					markView.setText("■■■"); // 填充选定字符
				else
					markView.setText("□□□"); // 填充未选定字符
			}
		} else {
			// Outside selection mode a long press in the middle zone toggles the row's example
			// text and divider; any other zone starts selection mode through SelectionInitThread.
			switch (touchZone) {
			case 3:
				TextView wordText = null;
				if (sideMode == 1)
					wordText = (TextView) row
							.findViewById(R.id.textViewLeft);
				else
					wordText = (TextView) row
							.findViewById(R.id.textViewRight);
				TextView wordNote = (TextView) row
						.findViewById(R.id.textViewExample);
				if ((wordNote == null) || (wordText == null))
					return false;
				View noteDivider = row
						.findViewById(R.id.divider);
				if (wordNote.getVisibility() == View.GONE) {
					// Before the example is shown, highlightMatches gets the example text and the
					// displayed word.
					highlightMatches(wordNote, wordNote.getText(),
							wordText.getText());
					wordNote.setVisibility(View.VISIBLE); // 显示释义
					noteDivider.setVisibility(View.VISIBLE); // 显示分隔
				} else if (wordNote.getVisibility() == View.VISIBLE) {
					wordNote.setVisibility(View.GONE); // 隐藏释义
					noteDivider.setVisibility(View.GONE); // 隐藏分隔
				}
				break;
			default:
				// 进入批量选择
				new SelectionInitThread(this).start();
				break;
			}
		}
		playIfNormalMode();
		return true; // 长按不触发点击事件
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu key opens the query dialog instead of an options menu.
		dialogManager.showQueryDialog();
		return false; // 不显示菜单
	}

	@Override
	public void onScroll(AbsListView view, int first, int count, int total) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int state) {
		// Only when scrolling stops is the first visible row persisted, so preferences are not
		// written on every scroll frame.
		if (state == SCROLL_STATE_IDLE) {
			savedPosition = view.getFirstVisiblePosition(); // 保存状态
			saveSelection(); // 保存状态到配置文件
			new GcThread(this).start(); // 释放内存,加速读取
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (view.getId()) {
		case R.id.list:
			// Returning true consumes the event, so the list ignores touches until filter mode is
			// on.
			if (!filterMode)
				return true;
			// A second finger records its Y; a move of at least 70 px while it is down enters
			// selection mode once, since touchStartY is then cleared.
			if ((event.getAction() == MotionEvent.ACTION_MOVE)
					&& (touchStartY != -1) && (!selectionMode)
					&& ((Math.abs(touchStartY - event.getY()) >= 70))) {
				startSelectionMode();
				touchStartY = -1; // 不再读取Y坐标
			}

			if ((event.getAction() == MotionEvent.ACTION_UP)
					|| (event.getAction() == MotionEvent.ACTION_DOWN)) {
				// The zone depends on the tap's share of the width. Example: width 720 gives zone
				// 1 for x ≤ 240, zone 3 for 240 < x ≤ 480, and zone 2 beyond 480.
				float ratio = view.getWidth() / event.getX();
				if (ratio >= 3.0f)
					touchZone = 1; // 点左区
				else if (ratio >= 1.5f)
					touchZone = 3; // 点中区发音
				else
					touchZone = 2; // 点右区
			} else if (event.getAction() == MotionEvent.ACTION_POINTER_2_DOWN)
				touchStartY = event.getY(); // 开始双指滑动捕捉
			else if (event.getAction() == MotionEvent.ACTION_POINTER_2_UP)
				touchStartY = -1; // 不再处理双指滑动
			break;
		case R.id.progressBar:
			// Loading starts only once, on the first touch after the cursor exists; loadStarted
			// blocks a second WordGroupLoadTask.
			if ((!loadStarted) && (wordCursor != null)) {
				// A first touch in the left half chooses left mode (sideMode 1), which decides
				// which text column is read for sound, long press and recite.
				if (view.getWidth() / event.getX() >= 2.0f) {
					sideMode = 1; // 左视图
					statusText.setText("左模式\n正在加载单词数据库..");
				} else {
					sideMode = 2; // 右视图
					statusText.setText("右模式\n正在加载单词数据库..");
				}
				// A single-thread pool runs the load task; shutdown after submission still lets
				// the queued task finish and then releases the thread.
				ThreadPoolExecutor pool = new ThreadPoolExecutor(1, 1, 0,
						TimeUnit.MILLISECONDS,
						new LinkedBlockingQueue<Runnable>());
				new WordGroupLoadTask(this, this, wordCursor).executeOnExecutor(
						pool, new Integer[0]); // 加载数据
				pool.shutdown();
				loadStarted = true; // 已开始加载
			}
			// Filter mode needs a later touch after listReady is set; the touch that starts
			// loading cannot turn it on.
			if ((listReady) && (!filterMode)) {
				filterMode = true; // 启动按压效果
				hintText.setVisibility(View.INVISIBLE);
				statusText.setAnimation(null);
				statusText.setVisibility(View.INVISIBLE); // 隐藏提示
				filterLayout.bringToFront(); // 保持按钮显示层
				filterLayout.startAnimation(AnimationUtils.loadAnimation(this,
						android.R.anim.fade_in)); // 显示效果选择菜单
				showToast("双指上/下滑动进入筛选模式 ╰(￣▽￣)╮!", true);
			}
			break;
		default:
		}
		return false;
	}

	private void reset() {
		slideInAnimation = new LayoutAnimationController(AnimationUtils
				.loadAnimation(this, R.anim.slide_above), 0.3f);
		slideOutAnimation = new LayoutAnimationController(AnimationUtils
				.loadAnimation(this, R.anim.slide_below), 0.3f);
		// The reverse order makes the buttons slide out in the opposite order to how they slid in.
		slideOutAnimation.setOrder(LayoutAnimationController.ORDER_REVERSE);

		random = new Random();

		wordDbFile = new File(getFilesDir(), "words.db");
		markStates = new HashMap<String, Integer>();

		statusText = (TextView) findViewById(R.id.status);
		statusText.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.fade_in));
		hintText = (TextView) findViewById(R.id.textViewRemind);
		String[] reminds = getResources().getStringArray(R.array.remind);
		int position = new Random().nextInt(reminds.length);
		// Splits a random reminder into its leading ASCII run and the non-ASCII run after it,
		// shown on two lines. Example: "Fear not. 别怕" becomes "Fear not. " and "别怕".
		Pattern pattern = Pattern
				.compile("(\\p{ASCII}*)(\\P{ASCII}*)"); // 定义匹配模式
		Matcher matcher = pattern.matcher(reminds[position]); // 按模式切割
		matcher.find(); // 匹配中文英文
		hintText.setText(matcher.group(1) + "\n" + matcher.group(2)); // 显示提示语
		wordList = (ExpandableListView) findViewById(R.id.list);
		filterLayout = (RelativeLayout) findViewById(R.id.filter);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		progressBar.setOnTouchListener(this); // 点击进度条开始加载
		bottomButton = (Button) findViewById(R.id.bottom);
		deleteButton = (Button) findViewById(R.id.delete);
		cancelButton = (Button) findViewById(R.id.cancel);
		reciteButton = (Button) findViewById(R.id.recite);
		topButton = (Button) findViewById(R.id.now);
		bottomButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		reciteButton.setOnClickListener(this);
		topButton.setOnClickListener(this);
		listContainer = (LinearLayout) findViewById(R.id.buttons);
		prefs = this.getPreferences(MODE_PRIVATE);
		// Intent extras must be read first: tableName and listType form the preference keys used
		// by restoreSelection, and the theme chosen by applyTheme depends on them.
		readExtras(); // 读取启动参数
		restoreSelection(); // 读取选择状态
		applyTheme(); // 应用主题样式
		toastView.setBackgroundResource(backgroundRes);
	}

	void updateWordRecords(ArrayList<String> keys) {
		updating = true; // 更新中，防止未完成时关闭数据库
		// All updates share one transaction. If any update throws, setTransactionSuccessful is
		// skipped, so endTransaction rolls every update back and the exception is dropped.
		Date today = new Date(); // 复习模式时，获取当前时间
		Iterator<String> it = keys.iterator();
		database.beginTransaction();
		ContentValues values; // 更新k:v
		try {
			while (it.hasNext()) {
				values = new ContentValues();
				// List type 2 stamps the current time on each word, and the other types reset time
				// to 0.
				values.put("time", (listType == 2) ? today.getTime() : 0L);
				String body = shiftCharsDown(it.next());
				values.put("body", body);
				// The shifted key is both the new body and the match value, so the row's body
				// stays the same and only time changes.
				database.update("LIBRARY", values, "body=?",
						new String[] { values.getAsString("body") });
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
		}
		database.endTransaction();
		if (closeDbPending)
			database.close();
		updating = false; // 更新结束
		// Message 10 is sent even when the transaction was rolled back.
		uiHandler.sendEmptyMessage(10); // 通知界面更新完成
	}

	/**
	 * 判断两个时间是否为同一天
	 */
	@SuppressWarnings("deprecation")
	boolean isSameDay(long t, long t1) {
		// Compares year, month and day of the month in the device's default time zone. Example:
		// 23:59 and 00:01 on the next day give false.
		Date d = new Date(t), d1 = new Date(t1);
		return (d.getYear() == d1.getYear()) && (d.getMonth() == d1.getMonth())
				&& (d.getDate() == d1.getDate());
	}

	private void performAction(int action) {
		// Every action, including cancel, is ignored outside filter mode.
		if (!filterMode)
			return;
		switch (action) {
		case 1: // 复习组中选中项
			// Reusing the launching intent carries its extras, such as theme and tableName, over
			// to ReciteActivity; types other than 2 are overridden with 8.
			Intent intent = getIntent();
			intent.setClass(this, ReciteActivity.class);
			if (listType != 2)
				intent.putExtra("type", 8); // 非未背单词列表时
			intent.putStringArrayListExtra("words", collectSelectedWords());
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			finish();
			break;
		case 0: // 剔除
			deleteButton.setText("操作中...");

			// The removal runs off the UI thread; onBackPressed and the buttons check updating and
			// deletePending while it runs.
			new Thread(new WordDeleteTask(this)).start(); // 后台剔除
			break;
		case -1: // 消失，回归常态
			selectionMode = false;
			listContainer.setLayoutAnimation(slideOutAnimation);
			listContainer.startLayoutAnimation();
			// Message 9 carries the current sessionId and is sent from a separate thread through
			// DelayedMessageRunnable.
			Message message = Message.obtain(uiHandler, 9,
					sessionId, 0);
			new Thread(new DelayedMessageRunnable(this, message)).start(); // 后台发送退出选择消息
			selectedKeys.clear(); // 清空选中项
			break;
		default:
		}
	}

	private void readExtras() {
		Intent intent = getIntent();
		// Defaults are theme 1, sound on, list type 1 and music off. A missing tableName extra
		// replaces "CET4" with null.
		themeStyle = intent.getIntExtra("theme", 1);
		soundEnabled = intent.getBooleanExtra("soundEffect", true); // 音效开启
		listType = intent.getIntExtra("type", 1);
		tableName = intent.getStringExtra("tableName");
		musicEnabled = intent.getBooleanExtra("bgm", false);
		xPlanEnabled = intent.getBooleanExtra("x", false);
	}

	private void applyTheme() {
		// Only theme 2 uses the group1 layout and purple buttons; theme 5 uses the black child
		// layout and the second highlight color.
		switch (themeStyle) {
		case 1:
			progressDrawableRes = R.drawable.red_seekbar;
			childLayoutRes = R.layout.child_checkable_item1;
			backgroundRes = R.drawable.tile1;
			groupLayoutRes = R.layout.group2;
			buttonBgRes = R.drawable.red_button_states;
			break;
		case 2:
			progressDrawableRes = R.drawable.purple_seekbar;
			childLayoutRes = R.layout.child_checkable_item2;
			backgroundRes = R.drawable.tile2;
			groupLayoutRes = R.layout.group1;
			buttonBgRes = R.drawable.purple_button_states;
			break;
		case 3:
			progressDrawableRes = R.drawable.blue_seekbar;
			childLayoutRes = R.layout.child_checkable_item1;
			backgroundRes = R.drawable.tile3;
			groupLayoutRes = R.layout.group2;
			buttonBgRes = R.drawable.red_button_states;
			break;
		case 4:
			progressDrawableRes = R.drawable.green_seekbar;
			childLayoutRes = R.layout.child_checkable_item1;
			backgroundRes = R.drawable.tile4;
			groupLayoutRes = R.layout.group2;
			buttonBgRes = R.drawable.red_button_states;
			break;
		case 5:
			progressDrawableRes = R.drawable.black_seekbar;
			childLayoutRes = R.layout.child_black_list_item;
			backgroundRes = R.drawable.tile5;
			groupLayoutRes = R.layout.group3;
			buttonBgRes = R.drawable.red_button_states;
			break;
		default:
		}
		progressBar.setProgressDrawable(getResources().getDrawable(
				progressDrawableRes));
		bottomButton.setBackgroundResource(buttonBgRes);
		deleteButton.setBackgroundResource(buttonBgRes);
		cancelButton.setBackgroundResource(buttonBgRes);
		reciteButton.setBackgroundResource(buttonBgRes);
		topButton.setBackgroundResource(buttonBgRes);
		bottomButton.setPadding(20, 18, 20, 18);
		deleteButton.setPadding(20, 18, 20, 18);
		cancelButton.setPadding(20, 18, 20, 18);
		reciteButton.setPadding(20, 18, 20, 18);
		topButton.setPadding(20, 18, 20, 18);
		// A failure in TextColorizer only prints its stack trace, so the screen still opens with
		// the other theme resources applied.
		try {
			TextColorizer colorizer = TextColorizer.wrap(this);
			Resources res = getResources();
			if (themeStyle == 5)
				colorizer.setColor(res.getColor(R.color.highlight2), 2);
			else
				colorizer.setColor(res.getColor(R.color.highlight1), 2);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void setupLayout() {
		super.setContentView(R.layout.activity_list_view);
	}

	@Override
	protected void handleButtonClicked(int buttonId, int requestCode) {
	}

	private void loadDatabase() {
		// A missing words.db is copied by a thread; otherwise message 3 asks uiHandler to open the
		// existing file straight away.
		if (!wordDbFile.exists())
			copyDatabase();
		else
			uiHandler.sendEmptyMessage(3); // 立即加载数据库
	}

	final void copyDatabase() { // 启动数据库复制线程
		new ListDatabaseCopyThread(this).start();
	}

	private void restoreSelection() {
		boolean hasNoPosition = false;
		boolean hasNoExpandedGroups = false;
		Intent intent = getIntent();
		// Keys combine tableName, listType and the optional "X-Sort" extra. Example: "CET4", type
		// 2 and no category give "CET4_selection_2" and "CET4_expandedGroups_2".
		String category = intent.getStringExtra("X-Sort"); // 分类筛选条件
		// 读取保存的位置信息
		if (prefs.contains(tableName + "_selection_" + listType
				+ (category == null ? "" : category)))
			savedPosition = prefs.getInt(
					tableName + "_selection_" + listType
							+ (category == null ? "" : category), 0);
		else
			hasNoPosition = true;
		// 读取保存的组展开状态
		if (prefs.contains(tableName + "_expandedGroups_" + listType
				+ (category == null ? "" : category)))
			expandedGroups = new HashSet<String>(prefs.getStringSet(
					tableName + "_expandedGroups_" + listType
							+ (category == null ? "" : category),
					new HashSet<String>()));
		else
			hasNoExpandedGroups = true;
		// If either key is missing, both are written at once so later reads find them.
		if (hasNoPosition || hasNoExpandedGroups)
			saveSelection();
	}

	private void saveSelection() {
		Intent intent = getIntent();
		String category = intent.getStringExtra("X-Sort"); // 分类筛选条件
		// 保存当前选择位置及组展开信息
		prefs.edit()
				.putInt(
						tableName + "_selection_" + listType
								+ (category == null ? "" : category),
						savedPosition).apply();
		prefs.edit()
				.putStringSet(
						tableName + "_expandedGroups_" + listType
								+ (category == null ? "" : category),
						expandedGroups).apply();
	}

	private void startSelectionMode() {
		if (!filterMode) // 非筛选模式时不进入
			return;

		playIfNormalMode();
		// Each entry into selection mode gets a new sessionId before the buttons slide in and the
		// notice for the current list type is shown.
		sessionId++;
		selectionMode = true; // 进入批量选择
		listContainer.setVisibility(View.VISIBLE); // 显示复习,剔除按钮
		listContainer.setLayoutAnimation(slideInAnimation);
		listContainer.startLayoutAnimation(); // 运行加载效果
		if (listType != 1) { // 非全部单词模式时，提示可以进行剔除和复习操作
			if (listType == 2) // 浏览未背单词模式:剔除即转为已背单词
				showToast("当前为'浏览未背单词'模式\n可以使用'复习'对选中的单词进行背诵~\n也可以使用'剔除'将所选单词转为'已背'单词~",
						true);
			else if (listType == 9)
				showToast("当前为'浏览X-计划'模式\n可以使用'剔除'将所选单词从X-计划中剔除~", true);
			else
				showToast("当前为'浏览已背单词'模式\n可以使用'复习'对选中的单词进行复习~\n也可以使用'剔除'将所选单词转为'未背'单词~",
						true);
		} else
			// 全部单词模式时，提示不能进行剔除和复习操作
			showToast("当前为'浏览全部单词'模式\n这个模式下不能使用'剔除'和'复习功能' o(︶︿︶)o", true);
	}

	private ArrayList<String> collectSelectedWords() {
		ArrayList<String> words = new ArrayList<String>();
		Iterator<String> it = selectedKeys.iterator();
		StringBuffer sb = new StringBuffer();
		while (it.hasNext()) {
			sb.delete(0, sb.length());
			// Each key is split into group and child indices, and the word is read from the column
			// that matches sideMode, so the recite list shows the same side as the list.
			String[] pair = sb.append(it.next()).toString().split(":");
			int group = Integer.valueOf(pair[0]);
			int child = Integer.valueOf(pair[1]);
			words.add(groupedWords.get(group).get(child)
					.get((sideMode == 1) ? "textViewLeft" : "textViewRight")
					.toString());
		}
		return words;
	}
}
