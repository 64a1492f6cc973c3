/*
 * Every method ignores its arguments and returns -1, so logging calls elsewhere write nothing.
 */
package net.nortatec;

public final class Logger {
     private static String tag = "bmob.v3";
     private static boolean debugEnabled = false;
     public static int logDebug(String message){
    	 return -1;
     }
     public static int logDebugWithTag(String tag, String message){
    	 return -1;
     }
     
     public static int logError(String message){
    	 return -1;
     }
     
     public static int logErrorWithTag(String tag, String message){
    	 return -1;
     }
}
