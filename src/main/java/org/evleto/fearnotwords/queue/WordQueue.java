/*
 * Orders study cards so that skipped cards go to a remaining list, which is replayed whenever the
 * main list reaches a review marker. With no new cards the constructor falls back to the previous
 * words; if both are empty it runs onEmpty and leaves the queue unset. Otherwise a background
 * filler inserts markers and sets current, which stays null until it finishes, so next and skip
 * should wait for the callback. Each replay takes a random count between half and all of the
 * remaining cards, from its head, before the main list resumes.
 */
package org.evleto.fearnotwords.queue;

import java.util.ArrayList;
import java.util.Random;

public class WordQueue {
	public ArrayList<WordCard> words;
	public int index = 0;
	public WordCard current;

	private int remainingToTake = 0;
	private boolean finished = false;
	private ArrayList<WordCard> remaining;
	private QueueListener listener;
	private Runnable onEmpty;

	int spacing;

	public WordQueue(ArrayList<WordCard> newCards, ArrayList<WordCard> previousWords, Runnable callback,
			Runnable onEmpty) {

		this(newCards, previousWords, callback, onEmpty, 8);
	}

	public WordQueue(ArrayList<WordCard> newCards, ArrayList<WordCard> previousWords, Runnable callback,
			Runnable onEmpty, int repeatSpacing) {
		if(newCards.size() == 0) {
			if(previousWords.size() == 0) {
				onEmpty.run();
				return;
			} else {
				newCards = previousWords;
				previousWords = null;
			}
		}
		
		words = newCards;

		if (previousWords == null) {
			remaining = new ArrayList<WordCard>();
		} else {
			remaining = previousWords;
		}

		spacing = repeatSpacing;
		this.onEmpty = onEmpty;

		QueueFiller filler = new QueueFiller(this, callback);
		filler.startAsync();
	}

	private int randomBetween(int startNumber, int endNumber) {
		Random generator = new Random();
		return generator.nextInt(endNumber - startNumber + 1) + startNumber;
	}

	/**
	 * Passing false appends the current card to remaining before moving on, and the listener sees
	 * that as ADD.
	 */
	private WordCard advance(boolean known) {
		if (!known) {
			if (listener != null) {
				listener.onChange(ChangeKind.ADD, current);
			}
			remaining.add(current);
		}

		// Consider pulling from remaining
		if (remainingToTake > 0) {
			current = takeRemaining();

		} else {
			// Advance in queue
			index++;
			// If the main list ends while cards are still pending, a marker is appended so the
			// replay happens at this index; finished is set only when both lists are empty.
			if (index >= words.size()) {
				if (remaining.size() == 0) {
					finished = true;
					if (onEmpty != null) {
						onEmpty.run();
					}
				} else {
					words.add(WordCard.createReviewMarker());
				}
			}

			if (finished) {
				return null;

			} else {
				WordCard card = words.get(index);
				if (card.isReviewMarker()) {
					int remainingSize = remaining.size();
					if (remainingSize == 0) {
						// A marker with nothing pending is passed over by advancing again.
						return advance(true);
					} else if (remainingSize == 1) {
						current = takeRemaining();
						return current;
					} else {
						// Set how many will be taken from remaining
						remainingToTake = randomBetween(remainingSize / 2, remainingSize);
						current = takeRemaining();
					}
				} else {
					current = card;
				}
			}
		}

		return current;
	}
	
	private WordCard takeRemaining() {
		WordCard card = null;
		if (remaining.size() > 0) {
			card = remaining.get(0);
		}
		if(listener != null) {
			listener.onChange(ChangeKind.REMOVE, card);
		}
		remaining.remove(0);
		remainingToTake--;
		return card;
	}

	public WordCard next() {
		return advance(true);
	}

	public void removeWord(WordCard card) {
		if(card != null && remaining.contains(card)) {
			remaining.remove(card);
			// Keeps the pending replay count from exceeding what is left to take.
			remainingToTake = Math.min(remainingToTake, remaining.size());
			if(listener != null) {
				listener.onChange(ChangeKind.REMOVE, card);
			}
		}
	}

	public void insertWord(WordCard card, int position) {
		if(card != null) {
			if(position < 0) {
				remaining.add(card);
			} else {				
				remaining.add(position, card);
			}
			
			if(listener != null) {
				listener.onChange(ChangeKind.ADD, card);
			}
		}
	}

	public void setListener(QueueListener listener) {
		this.listener = listener;
	}

	public WordCard skip() {
		return advance(false);
	}

	public ArrayList<WordCard> getRemaining() {
		return remaining;
	}

	public int remainingCount() {
		return remaining.size();
	}

	@Override
	public String toString() {
		return words.toString();
	}
}
