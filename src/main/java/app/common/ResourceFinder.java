/*
 * Resolves resource ids by name and type within the application's own package, for ids, layouts
 * and strings. A single instance is created lazily and reused. A failed lookup logs and returns 0
 * rather than throwing.
 */
package app.common;

import android.content.Context;
import android.content.res.Resources;

import net.nortatec.Logger;

public class ResourceFinder {

	private final static String TAG = ResourceFinder.class.getName();
	private final String packageName;
	private Resources resources;
	private static ResourceFinder instance = null;

	private ResourceFinder(Context context) {
		this.resources = context.getResources();
		this.packageName = context.getPackageName();
	}

	private int getResourceId(final String name, final String type) {
		final int id = resources.getIdentifier(name, type, packageName);
		if (id == 0) {
			Logger.logDebug(String.format("getRes(%s/ %s)", type, name));
			Logger.logErrorWithTag(TAG, "Error getting resource. Make sure you have copied all resources (res/) from SDK to your project. ");
		}
		return id;
	}

	public final int getId(String idName) {
		return getResourceId(idName, "id");
	}

	public final int getLayoutId(String layoutName) {
		return getResourceId(layoutName, "layout");
	}

	public final int getStringId(String stringName) {
		return getResourceId(stringName, "string");
	}

	public static synchronized ResourceFinder getInstance(Context context) {
		if (instance == null) {
			// Keeping the application context instead of the caller's avoids holding an activity
			// in the singleton. Later calls ignore their context argument.
			instance = new ResourceFinder(context.getApplicationContext());
		}
		return instance;
	}
}
