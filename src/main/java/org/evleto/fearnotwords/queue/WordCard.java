/*
 * A vocabulary entry holding a word, phonetic, meaning and example sentence, plus a random
 * priority used for ordering and a time value. A card whose word ends in ReviewNode acts as a
 * queue marker. All markers are equal to one another, while other cards are equal when both word
 * and meaning match.
 */
package org.evleto.fearnotwords.queue;

import java.io.Serializable;
import java.util.Random;

public class WordCard implements Serializable, Comparable {
	public final String word;
	public final String phonetic;
	public final String meaning;
	public final String sentence;
	public int priority = 0;
	public long time;

	public WordCard(String word, String phonetic, String meaning, String sentence) {
		this(word, phonetic, meaning, sentence, 0, true);
	}

	public WordCard(String word, String phonetic, String meaning, String sentence, long newTime, boolean assignRandomPriority) {
		time = newTime;
		this.word = word;
		this.phonetic = phonetic;
		this.meaning = meaning;
		this.sentence = sentence;

		Random generator = new Random();
		priority = generator.nextInt();
	}

	public static WordCard createReviewMarker() {
		return new WordCard("ReviewNode", null, null, null);
	}

	/**
	 * Compares explicitly instead of subtracting, since subtracting priorities drawn from the full
	 * int range could overflow and flip the sign.
	 */
	public int compareByPriority(WordCard other) {
		if (this.priority > other.priority) {
			return 1;
		} else if (this.priority < other.priority) {
			return -1;
		} else {
			return 0;
		}
	}

	public boolean isReviewMarker() {
		return word.endsWith("ReviewNode");
	}

	@Override
	public int compareTo(Object another) {
		return compareByPriority((WordCard) another);
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof WordCard) {
			WordCard other = (WordCard) o;
			if (this.isReviewMarker()) {
				return other.isReviewMarker();
			} else if (word.equals(other.word) && meaning.equals(other.meaning)) {
				return true;
			}

		}

		return false;
	}

	@Override
	public String toString() {
		return "[ " + word + " - " + meaning + " ]";
	}
}
