/*
 * Wraps the private "bmob_sp" SharedPreferences through one shared editor. Each write or removal
 * commits synchronously before returning, while reads go straight to the preferences. The
 * no-argument constructor leaves both fields null, so any method on such an instance throws
 * NullPointerException.
 */
package net.nortatec;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;

@TargetApi(9)
public class PreferenceStore {
	/**
	 * Fills 16 bytes from SecureRandom reduced modulo 127. Because the remainder keeps nextInt's
	 * sign, each value lies between -126 and 126.
	 */
	public static byte[] randomBytes() {
		byte[] key = new byte[16];
		SecureRandom random = new SecureRandom();
		for (int i = 0; i < key.length; i++) {
			key[i] = (byte) (random.nextInt() % 0x00000007F);
		}

		return key;
	}

	private SharedPreferences prefs = null;
	private SharedPreferences.Editor editor = null;

	private PreferenceStore(Context context, SharedPreferences preferences) {
		prefs = preferences;
		editor = prefs.edit();
	}

	public PreferenceStore(Context context) {
		this(context, context.getSharedPreferences("bmob_sp", Context.MODE_PRIVATE));
	}

	public PreferenceStore() {}

	public final void clear() {
		editor.clear();
		editor.commit();
	}

	public final void  remove(String key) {
		editor.remove(key);
		editor.commit();
	}

	public final void  putLong(String key, long value) {
        editor.putLong(key, value);
        editor.commit();
	}

	public final void  putString(String key, String value) {
		editor.putString(key, value);
		editor.commit();
	}

	public final void  putBoolean(String key, boolean value) {
        editor.putBoolean(key,value);
        editor.commit();
	}

	public final String  getString(String key, String defValue){
		return prefs.getString(key, defValue);
	}

	public final boolean getBoolean(String key, boolean defValue) {
		return prefs.getBoolean(key, defValue);
	}
}
