package org.evleto.fearnotwords.main;

import org.evleto.fearnotwords.R;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.evleto.fearnotwords.audio.DownloadListener;
import org.evleto.fearnotwords.audio.TextColorizer;
import org.evleto.fearnotwords.audio.WordSoundDownloader;
import org.evleto.fearnotwords.queue.ChangeKind;
import org.evleto.fearnotwords.queue.QueueListener;
import org.evleto.fearnotwords.queue.WordCard;
import org.evleto.fearnotwords.queue.WordQueue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 背诵界面: 左侧为跳过的单词,中间为当前单词,右侧为认识的单词(TernateView 三栏)
 */
public class ReciteActivity extends BaseSoundActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, QueueListener, DownloadListener {
	/**
	 * Messages used here: 0 resets the sound button, 3 loads the database, 4 is the one-second
	 * tick, and 5 refreshes lists.
	 */
	Handler handler = new ReciteHandler(this); // 界面消息处理
	File wordsFile; // 单词数据库文件
	SQLiteDatabase libraryDb; // 单词数据库
	Cursor wordCursor; // 单词数据游标
	int recitationType; // 背诵类型:2/8 所选单词,3 乱序,6 顺序
	String tableName = "CET4"; // 当前任务
	int rememberedCount, totalWords, updateCount;
	int bodyColumn, phonationColumn, meaningColumn, exampleColumn; // 数据列
	boolean allRemembered, ready, finished, loadFailed;
	boolean batchRunning; // 批量操作进行中
	private boolean wordsLoaded = false;

	ArrayList<WordCard> restoredWords; // 上次留下的跳过单词
	ArrayList<WordCard> pendingWords; // 新加载的单词
	WordQueue wordQueue; // 背诵队列
	WordCard currentWord; // 当前单词

	ArrayList<HashMap<String, CharSequence>> skippedItems = new ArrayList<HashMap<String, CharSequence>>();
	ArrayList<HashMap<String, CharSequence>> learnedItems = new ArrayList<HashMap<String, CharSequence>>();
	ArrayList<HashMap<String, CharSequence>> markedItems = new ArrayList<HashMap<String, CharSequence>>(); // 批量操作所选行
	ReciteListAdapter skippedAdapter, learnedAdapter;
	ListView skippedList, learnedList;

	ProgressBar progressBar; // 载入进度条
	TextView loadingView, statusView; // 载入提示,计时
	TextView bodyView, phonationView, meaningView, exampleView;
	Button soundButton;
	private Button skipButton, passButton, markButton, resetButton;
	private View loadingLayout;
	private int textColor;

	long elapsedTotal, elapsedRest; // 计时(秒)
	StringBuilder elapsedText = new StringBuilder();
	/**
	 * Reposts itself every second until removed in onDestroy; two posts would make two tickers.
	 */
	private final Runnable ticker = new Runnable() { // 每秒发送计时消息
		public void run() {
			handler.sendEmptyMessage(4);
			handler.postDelayed(this, 1000);
		}
	};

	static final String[] ITEM_KEYS = { "textViewBody", "textViewSound",
			"textViewMeaning", "textViewExample" };

	static void onWordsLoaded(ReciteActivity activity, boolean loaded) {
		activity.wordsLoaded = loaded;
	}

	/**
	 * 列表行按主题着色,批量操作所选的行加上底色
	 */
	static void styleItemView(ReciteActivity activity, View view) {
		// Rows are matched to selections by word text only, so every row with the same word is
		// highlighted.
		CharSequence body = ((TextView) view.findViewById(R.id.textViewBody))
				.getText();
		boolean marked = false;
		for (HashMap<String, CharSequence> item : activity.markedItems)
			marked |= body.toString().equals(item.get("textViewBody"));
		view.setBackgroundColor(marked ? 0x44FFFFFF : Color.TRANSPARENT);
		for (int id : new int[] { R.id.textViewBody, R.id.textViewSound,
				R.id.textViewMeaning, R.id.textViewExample })
			((TextView) view.findViewById(id)).setTextColor(activity.textColor);
	}

	/**
	 * Keys must equal ITEM_KEYS. Lists compare these maps by content, so a freshly built map finds
	 * the matching row in remove and containsAll.
	 */
	static HashMap<String, CharSequence> toItem(WordCard card) {
		HashMap<String, CharSequence> item = new HashMap<String, CharSequence>();
		item.put("textViewBody", card.word);
		item.put("textViewMeaning", card.meaning);
		item.put("textViewSound", card.phonetic);
		item.put("textViewExample", card.sentence);
		return item;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		themeStyle = intent.getIntExtra("theme", 1);
		soundEnabled = intent.getBooleanExtra("soundEffect", true);
		recitationType = intent.getIntExtra("type", 3);
		tableName = intent.getStringExtra("tableName");
		musicEnabled = intent.getBooleanExtra("bgm", false);

		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		loadingView = (TextView) findViewById(R.id.loadingView);
		loadingLayout = findViewById(R.id.loadingLayout);
		statusView = (TextView) findViewById(R.id.statusView);
		bodyView = (TextView) findViewById(R.id.bodyView);
		phonationView = (TextView) findViewById(R.id.phonationView);
		meaningView = (TextView) findViewById(R.id.meaningView);
		exampleView = (TextView) findViewById(R.id.exampleView);
		soundButton = (Button) findViewById(R.id.soundButton);
		skipButton = (Button) findViewById(R.id.skipButton);
		passButton = (Button) findViewById(R.id.passButton);
		markButton = (Button) findViewById(R.id.markButton);
		resetButton = (Button) findViewById(R.id.resetButton);
		skippedList = (ListView) findViewById(R.id.skippedList);
		learnedList = (ListView) findViewById(R.id.learnedList);
		loadingLayout.setOnClickListener(this); // 触摸以继续
		soundButton.setOnClickListener(this);
		skipButton.setOnClickListener(this);
		passButton.setOnClickListener(this);
		markButton.setOnClickListener(this);
		resetButton.setOnClickListener(this);
		applyTheme();

		int[] to = { R.id.textViewBody, R.id.textViewSound,
				R.id.textViewMeaning, R.id.textViewExample };
		skippedAdapter = new ReciteListAdapter(this, this, skippedItems,
				R.layout.list_item_recite, ITEM_KEYS, to);
		learnedAdapter = new ReciteListAdapter(this, this, learnedItems,
				R.layout.list_item_recite, ITEM_KEYS, to);
		skippedList.setAdapter(skippedAdapter);
		learnedList.setAdapter(learnedAdapter);
		skippedList.setOnItemClickListener(this);
		learnedList.setOnItemClickListener(this);

		// Read before CopyWordsThread starts, which uses restoredWords.
		restoredWords = readRestoredWords();
		new CopyWordsThread(this).start(); // 上次跳过的单词放回跳过列表
		wordsFile = new File(getFilesDir(), "words.db");
		if (!wordsFile.exists())
			new WordsDbCopier(this).start(); // 复制数据库后发送消息3
		else
			handler.sendEmptyMessage(3); // 立即加载数据库
	}

	@Override
	protected void onDestroy() {
		// Stops the ticker, so no tick messages are posted after the activity is gone.
		handler.removeCallbacks(ticker);
		// 加载完成时保存剩下的跳过单词,下次打开时恢复
		if (wordsLoaded && !loadFailed)
			saveRestoredWords(wordQueue.getRemaining());
		if (libraryDb != null)
			libraryDb.close();
		super.onDestroy();
	}

	private File restoredFile() {
		// One file per table, so each task keeps its own skipped words.
		return new File(getFilesDir(), "restored_" + tableName);
	}

	@SuppressWarnings("unchecked")
	private ArrayList<WordCard> readRestoredWords() {
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(
					restoredFile()));
			ArrayList<WordCard> words = (ArrayList<WordCard>) in.readObject();
			in.close();
			return words;
		} catch (Exception e) { // 没有保存过
			// A missing, unreadable or incompatible file yields an empty list.
			return new ArrayList<WordCard>();
		}
	}

	private void saveRestoredWords(ArrayList<WordCard> words) {
		try {
			ObjectOutputStream out = new ObjectOutputStream(
					new FileOutputStream(restoredFile()));
			// Written as a plain ArrayList, matching the cast in readRestoredWords.
			out.writeObject(new ArrayList<WordCard>(words));
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void applyTheme() {
		int progressDrawableRes, backgroundRes, buttonBgRes = R.drawable.red_button_states;
		// Theme values other than 2 to 5 fall back to the red theme; only theme 2 changes the
		// button background.
		switch (themeStyle) {
		case 2:
			progressDrawableRes = R.drawable.purple_seekbar;
			backgroundRes = R.drawable.tile2;
			buttonBgRes = R.drawable.purple_button_states;
			break;
		case 3:
			progressDrawableRes = R.drawable.blue_seekbar;
			backgroundRes = R.drawable.tile3;
			break;
		case 4:
			progressDrawableRes = R.drawable.green_seekbar;
			backgroundRes = R.drawable.tile4;
			break;
		case 5:
			progressDrawableRes = R.drawable.black_seekbar;
			backgroundRes = R.drawable.tile5;
			break;
		default:
			progressDrawableRes = R.drawable.red_seekbar;
			backgroundRes = R.drawable.tile1;
		}
		Resources res = getResources();
		progressBar.setProgressDrawable(res.getDrawable(progressDrawableRes));
		findViewById(R.id.ternateView).setBackgroundResource(backgroundRes);
		loadingLayout.setBackgroundResource(backgroundRes);
		for (Button button : new Button[] { soundButton, skipButton,
				passButton, markButton, resetButton })
			button.setBackgroundResource(buttonBgRes);
		// Theme 5, the night theme, uses highlight2.
		textColor = res.getColor(themeStyle == 5 ? R.color.highlight2
				: R.color.highlight1);
		try {
			TextColorizer.wrap(this).setColor(textColor, 2);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示当前单词; batchDone 为批量操作结束
	 */
	void updateWordView(boolean batchDone) {
		if (batchDone)
			batchRunning = false;
		if (currentWord == null)
			return;
		bodyView.setText(currentWord.word);
		phonationView.setText(currentWord.phonetic);
		meaningView.setText(currentWord.meaning);
		exampleView.setText(currentWord.sentence);
		exampleView.scrollTo(0, 0);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.loadingLayout:
			// ready is cleared on the first tap, so a second tap cannot post the ticker twice.
			if (!ready)
				return; // 尚未准备就绪
			ready = false;
			loadingLayout.setVisibility(View.GONE);
			updateWordView(false);
			// arg1 picks the lists: 2 is both, 1 follows a change to learnedItems, and 0 follows a
			// change to skippedItems.
			handler.sendMessage(Message.obtain(handler, 5, 2, 0)); // 刷新两个列表
			handler.postDelayed(ticker, 1000); // 开始计时
			break;
		case R.id.passButton: // 认识: 记为已背,进入已背列表
			if (currentWord == null)
				return;
			// Takes the word before currentWord advances below.
			new UpdateTimeThread(this, currentWord.word).start();
			learnedItems.add(toItem(currentWord));
			handler.sendMessage(Message.obtain(handler, 5, 1, 0));
			// May return null once the queue is empty; the null checks above then ignore pass and
			// skip.
			currentWord = wordQueue.next();
			updateWordView(false);
			break;
		case R.id.skipButton: // 不认识: 进入跳过列表,稍后复习
			if (currentWord == null)
				return;
			currentWord = wordQueue.skip();
			updateWordView(false);
			break;
		case R.id.soundButton:
			// When no local sound is found, it is downloaded; onFinished later resets the button
			// and plays the word.
			if (currentWord != null && !playWordSound(currentWord.word)) { // 本地没有发音时联网下载
				soundButton.setText("获取中..");
				new WordSoundDownloader(getFilesDir(), currentWord.word, this);
			}
			// Returns before playIfNormalMode, so this button plays no click sound.
			return;
		case R.id.markButton: // 所选跳过单词标为已背
			// All selected rows must be in the skipped list. batchRunning is cleared by
			// updateWordView(true).
			if (!batchRunning && !markedItems.isEmpty()
					&& skippedItems.containsAll(markedItems)) {
				batchRunning = true;
				new MarkAllTimeThread(this).start();
			}
			break;
		case R.id.resetButton: // 所选已背单词重新背诵
			if (!batchRunning && !markedItems.isEmpty()
					&& learnedItems.containsAll(markedItems)) {
				batchRunning = true;
				new ResetTimeThread(this).start();
			}
			break;
		default:
		}
		playIfNormalMode();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Selection is frozen while a batch operation runs.
		if (batchRunning)
			return;
		HashMap<String, CharSequence> item = (HashMap<String, CharSequence>) parent
				.getItemAtPosition(position);
		// 所选行只属于一个列表
		if (!(parent == skippedList ? skippedItems : learnedItems)
				.containsAll(markedItems))
			markedItems.clear();
		// A second click on a selected row deselects it.
		if (!markedItems.remove(item))
			markedItems.add(item);
		skippedAdapter.notifyDataSetChanged();
		learnedAdapter.notifyDataSetChanged();
		playIfNormalMode();
	}

	/**
	 * 队列剩余单词变化时同步跳过列表
	 */
	@Override
	public void onChange(ChangeKind change, WordCard card) {
		if (card == null)
			return;
		// A null card changes nothing. Removal builds an equal map and drops only the first
		// matching row.
		if (change == ChangeKind.ADD)
			skippedItems.add(toItem(card));
		else
			skippedItems.remove(toItem(card));
		handler.sendMessage(Message.obtain(handler, 5, 0, 0));
	}

	@Override
	public void onFinished(CharSequence word, boolean result) {
		handler.sendEmptyMessage(0); // 复位发音按键
		playWordSound(word.toString());
	}

	@Override
	protected void setupLayout() {
		super.setContentView(R.layout.activity_recite);
	}

	@Override
	protected void handleButtonClicked(int buttonId, int requestCode) {
	}
}
