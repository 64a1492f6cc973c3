/*
 * Bitmap cache on Android's LruCache whose maxSize counts bytes, because sizeOf charges each
 * bitmap its pixel memory.
 */
package net.nortatec;

import android.graphics.Bitmap;
import android.util.LruCache;

import app.buffer.BitmapCache;

public final class BitmapLruCache extends LruCache<String, Bitmap> implements BitmapCache {
    public BitmapLruCache(int maxSize){
    	super(maxSize);
    }
    @Override
    public final Bitmap getBitmap(String key){
        return this.get(key);
    }

    @Override
    public final void putBitmap(String key, Bitmap value){
        this.put(key,value);
    }

    @Override
    protected final int sizeOf(String key, Bitmap value){
        // Row bytes times height: a 100x50 ARGB_8888 bitmap has 400 row bytes, so it costs 20000.
        return value.getHeight() * value.getRowBytes();
    }
}
