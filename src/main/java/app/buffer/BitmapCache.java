package app.buffer;

import android.graphics.Bitmap;

/**
 * 图片缓存
 * 
 */
public interface BitmapCache {
	/**
	 * Returns what putBitmap last stored under this key.
	 */
	Bitmap getBitmap(String key);

	void putBitmap(String key, Bitmap value);
}
