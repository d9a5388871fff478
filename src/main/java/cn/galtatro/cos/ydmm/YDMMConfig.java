/*
 * Constants for the purchase SDK app credentials and for a lock file's folder, name and full path.
 */
package cn.galtatro.cos.ydmm;

public class YDMMConfig {
	public static final String APP_ID = "YOUR_APP_ID";
	public static final String APP_KEY = "YOUR_APP_KEY";
	
	public static final String LOCK_FILE="lock";
	public static final String LOCK_FOLDER="galtatro_cos";
	public static final String LOCK_FILE_PATH="/sdcard/galtatro_cos/lock";
}
