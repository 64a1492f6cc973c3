/*
 * Callback told each time a card is added to or removed from a queue's remaining list.
 */
package org.evleto.fearnotwords.queue;

public interface QueueListener {
	void onChange(ChangeKind change, WordCard card);
}
