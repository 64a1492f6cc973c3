package net.nortatec;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Base64;

public final class CommonUtils {
	/** file content as text for a request body (Base64) */
	public static String encodeBytes(byte[] data) {
		// NO_WRAP keeps the Base64 text on one line, with no inserted line breaks.
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	/** value of a manifest application meta-data, or null */
	public static String getMetaData(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			return info.metaData == null ? null : info.metaData.getString(key);
		} catch (PackageManager.NameNotFoundException e) {
			// A package name the manager cannot find also yields null.
			return null;
		}
	}
}
