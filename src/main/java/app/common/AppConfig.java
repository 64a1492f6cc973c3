/*
 * Holds process-wide settings in static fields. These are a channel string read lazily through
 * CommonUtils.getMetaData, plus flags for logging, debug mode, caching and silent download that
 * callers set and read directly. By default logging and caching are on, and debug and silent
 * download are off.
 */
package app.common;

import android.content.Context;
import android.text.TextUtils;

import net.nortatec.CommonUtils;

public final class AppConfig {
	private static String channel;
	private static  boolean logEnabled  = true;
	private static  boolean debugMode   = false;
	private static  boolean cacheEnabled = true;
	private static  boolean silentDownload = false;
	public static String getChannel(Context context){
		// The lookup runs again on every call while the cached value is null or empty, so an
		// absent value is never remembered. Once it is non-empty it is returned without touching
		// the context.
		if (TextUtils.isEmpty(channel)){
			channel = CommonUtils.getMetaData(context,"BMOB_CHANNEL");
		}
		return channel;
	}
	public static void setLogEnabled(boolean enabled) {
		logEnabled = enabled;
	}
	public static boolean isLogEnabled(){
		return logEnabled;
	}
	public static void setDebugMode(boolean enabled) {
		debugMode = enabled;
	}

	public static boolean isDebugMode(){
		return debugMode;
	}

	public static void setCacheEnabled(boolean enabled){
		cacheEnabled = enabled;
	}
	public static boolean isCacheEnabled(){
		return cacheEnabled;
	}
	
	public static void setSilentDownload(boolean enabled){
		silentDownload = enabled;
	}
	
	public static boolean isSilentDownload(){
		return silentDownload;
	}
	
}
