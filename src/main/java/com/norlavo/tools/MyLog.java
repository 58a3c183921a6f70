/*
 * Static logging calls by tag and message at error, info and debug levels; each body is empty, so
 * every call produces no output.
 */
package com.norlavo.tools;

public class MyLog {
     public static void e(String logTag, String logMessage) 
	 { 
	     
	 }
     public static void i(String logTag, String logMessage) 
	 { 
	     
	 }
     public static void d(String logTag, String logMessage) 
	 { 
	     
	 }
}
