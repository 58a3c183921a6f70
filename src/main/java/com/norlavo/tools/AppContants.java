/*
 * Database file name and schema version, exposed as static constants.
 */
package com.norlavo.tools;

public class AppContants {
	public final static String DB_NAME = "FantasyFootball.db";
	public final static int DB_VERSION = 1;
}
