/*
 * Tells a QueueListener whether a card entered or left the remaining list.
 */
package org.evleto.fearnotwords.queue;

public enum ChangeKind {
	ADD,
	REMOVE
}
