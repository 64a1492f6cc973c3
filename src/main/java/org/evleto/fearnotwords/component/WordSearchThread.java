/*
 * Runs one word search off the UI thread and fills the host's bodies and meanings lists with up to
 * 50 matches. The query text is split on spaces, and each token becomes one LIKE condition on the
 * host's words database. Tokens the word pattern recognizes search the body column with wildcard
 * padding; all other tokens search inside meaning. Message 1 is sent to the host's result handler
 * on empty input, on a missing database and after errors too.
 */
package org.evleto.fearnotwords.component;

import android.database.Cursor;

import java.util.regex.Matcher;

class WordSearchThread extends Thread {

	private CharSequence text = null;

	final WordQueryDialog host;
	
	public WordSearchThread(WordQueryDialog host, CharSequence text) {
		super();
		this.host = host;
		this.text = text;
	}

	/**
	 * Builds length minus one underscores, and LIKE matches each underscore as exactly one
	 * character; for example 3 gives "__" and 1 gives an empty string.
	 */
	private String placeholder(int length) {
		String ret;
		switch (length) {
		case 1:
			ret = "";
			break;
		case 2:
			ret = "_";
			break;
		case 3:
			ret = "__";
			break;
		case 4:
			ret = "___";
			break;
		case 5:
			ret = "____";
			break;
		default:
			StringBuilder builder = new StringBuilder();
			for (int index = 0; index < length - 1; index++) {
				builder.append('_');
			}
			ret = builder.toString();
		}
		return ret;
	}

	@Override
	public void run() {
		try {
			// Empty text clears both lists and notifies without touching the database.
			if (this.text.length() == 0) {
				host.bodies.clear();
				host.meanings.clear();
				host.rebuildListItems();
				host.resultHandler.sendEmptyMessage(1);
				return;
			}
			if (host.wordsDb != null) {
				StringBuilder builder = new StringBuilder();
				String[] args = this.text.toString().split(" ");
				for (int index = 0; index < args.length; index++) {
					if (host.nonAlnumPattern.matcher(args[index].toString()).find()) {
						builder.append("meaning LIKE ? AND ");
						args[index] = String.format("%%%s%%",
								WordQueryDialog.shiftBackward(args[index]));
						continue;
					} else {
						Matcher matcher = host.wordPattern.matcher(args[index]
								.toString());
						if (matcher.find()) {
							builder.append("body LIKE ? AND ");
							// An empty leading count leaves any prefix open with %; a number n
							// puts n minus one single-character wildcards before the word, and 0
							// is treated like empty.
							if ("".equals(matcher.group(1))) {
								args[index] = String.format(
										"%%%s",
										WordQueryDialog.shiftBackward(matcher.group(2)));
							} else {
								int replicate = Integer.valueOf(matcher
										.group(1));
								if (replicate > 0) {
									args[index] = String.format("%s%s",
											placeholder(replicate),
											WordQueryDialog.shiftBackward(matcher.group(2)));
								} else {
									args[index] = String.format("%%%s",
											WordQueryDialog.shiftBackward(matcher.group(2)));
								}
							}
							// The trailing count works the same way on the end of the token.
							if ("".equals(matcher.group(3))) {
								args[index] = String.format("%s%%",
										args[index]);
							} else {
								int replicate = Integer.valueOf(matcher
										.group(3));
								if (replicate > 0) {
									args[index] = String.format("%s%s",
											args[index],
											placeholder(replicate));
								} else {
									args[index] = String.format("%s%%",
											args[index]);
								}
							}
							continue;
						} else {
							builder.append("meaning LIKE ? AND ");
							args[index] = String.format("%%%s%%",
									WordQueryDialog.shiftBackward(args[index]));
							continue;
						}
					}
				}
				// Closes the trailing AND so the clause stays valid; results are capped at 50 and
				// ordered by id.
				builder.append("id != 0");
				Cursor cursor = host.wordsDb.query("LIBRARY", null,
						builder.toString(), args, null, null, "id", "50");
				int bodyIndex = cursor.getColumnIndex("body");
				int meaningIndex = cursor.getColumnIndex("meaning");

				// The lists are replaced under the bodies lock, and stored text is shifted forward
				// before it is shown.
				synchronized (host.bodies) {
					host.bodies.clear();
					host.meanings.clear();
					while (cursor.moveToNext()) {
						host.bodies.add(WordQueryDialog.shiftForward(cursor.getString(bodyIndex)));
						CharSequence meaning = WordQueryDialog.shiftForward(cursor
								.getString(meaningIndex));
						host.meanings.add(host.stripTrailingNewline(meaning));
					}
				}
				cursor.close();
				host.rebuildListItems();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		host.resultHandler.sendEmptyMessage(1);
	}
}
