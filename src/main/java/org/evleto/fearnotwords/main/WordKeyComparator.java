/*
 * Orders group:child keys in descending numeric order, first by group and then by child.
 * WordDeleteTask uses it to remove items from the back forward.
 */
package org.evleto.fearnotwords.main;

import java.util.Comparator;

class WordKeyComparator implements Comparator<String> {

	final ListViewActivity activity;

	WordKeyComparator(ListViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public int compare(String o1, String o2) {
		int returnValue = -1;

		String[] array1 = o1.split(":");
		String[] array2 = o2.split(":");

		// Parts are compared as integers, so 10:0 comes before 9:0, whereas a descending text
		// compare would put 9:0 first. Equal keys return 0.
		int groupLeft = Integer.valueOf(array1[0]);
		int groupRight = Integer.valueOf(array2[0]);

		if (groupLeft > groupRight) {
			returnValue = -1;
		} else if (groupLeft < groupRight) {
			returnValue = 1;
		} else {
			int childLeft = Integer.valueOf(array1[1]);
			int childRight = Integer.valueOf(array2[1]);
			if (childLeft == childRight) {
				returnValue = 0;
			} else if (childLeft > childRight) {
				returnValue = -1;
			} else {
				returnValue = 1;
			}
		}

		return returnValue;
	}
	
}
