/*
 * Static helpers for a small text file on external storage and for two device checks.
 * writeUTFToSDCard builds its folder and file under the storage root and overwrites the file,
 * whereas readUTFFromSDCard and deleteFile take a full path; each of these three does nothing when
 * storage is not mounted. The other two ask the connectivity and activity services whether a
 * network is up and whether a named process is in the foreground.
 */
package cn.galtatro.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;

import org.apache.http.util.EncodingUtils;

public class Utils {

	/**
	 * Returns true once the bytes are written, even if close then throws; unmounted storage or an
	 * exception before the write yields false, with the exception printed.
	 */
	public static Boolean writeUTFToSDCard(String filename, String content,
			String path) {
		Boolean flag = false;
		FileOutputStream outputStream;
		String sd_State = Environment.getExternalStorageState();
		Log.d("------------GaltaTro.cos-------------", "1");
		if (sd_State.equals(Environment.MEDIA_MOUNTED)) {
			Log.d("------------GaltaTro.cos-------------", "2");
			try {
				File sdcardDir = Environment.getExternalStorageDirectory();
				File destDir = new File(sdcardDir.getAbsolutePath()
						+ File.separator + path);
				Log.d("------------GaltaTro.cos-------------", "3");
				if (!destDir.exists()) {
					Log.d("------------GaltaTro.cos-------------", "4 "
							+ destDir);
					// mkdir creates only the last folder, so path must sit one level below an
					// existing directory; its result is not checked, and a failure surfaces as an
					// exception when the file is created or opened.
					destDir.mkdir();
				}
				File myFile = new File(destDir + File.separator + filename);
				Log.d("------------GaltaTro.cos-------------", "5 " + filename);
				if (!myFile.exists()) {
					myFile.createNewFile();
				}
				Log.d("------------GaltaTro.cos-------------", "6");
				outputStream = new FileOutputStream(myFile);
				outputStream.write(content.getBytes());
				Log.d("------------GaltaTro.cos-------------", "7  写入文件成功:"
						+ filename);
				flag = true;
				outputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return flag;
	}

	public static void deleteFile(String filename) {
		String sd_State = Environment.getExternalStorageState();
		if (sd_State.equals(Environment.MEDIA_MOUNTED)) {
			File delFile = new File(filename);
			if (delFile.exists()) {
				delFile.delete();
				Log.d("------------GaltaTro.cos----------delFile:---",
						delFile.getAbsolutePath());
			}

		}
	}

	public static String readUTFFromSDCard(String filename) {
		String result = "";
		String sd_State = Environment.getExternalStorageState();
		if (sd_State.equals(Environment.MEDIA_MOUNTED)) {
			try {
				FileInputStream fin = new FileInputStream(filename);
				// The available() count is taken as the whole file size and one read fills the
				// buffer; an empty file gives an empty string, and any failure leaves the result
				// empty.
				int length = fin.available();
				byte[] buffer = new byte[length];
				fin.read(buffer);
				result = EncodingUtils.getString(buffer, "UTF-8");
				fin.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Log.d("------------GaltaTro.cos-----------result:--", result);
		return result;
	}

	/* 判断网络可用性 */
	public static boolean isNetAvailable(Activity activity) {
		boolean result = false;
		ConnectivityManager cm = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A null info means there is no active network.
		if ((info != null) && (info.isAvailable())) {
			result = true;
		}
		return result;

	}

	public static boolean isAppOnForeground(ActivityManager activityManager,
			String packageName) {
		boolean result = false;
		List<RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		if (appProcesses == null) {
			return result;
		}
		// The loop does not stop at a match, so the result is true if any process with exactly
		// this name is marked foreground.
		for (RunningAppProcessInfo appProcess : appProcesses) {
			// The name of the process that this object is associated with.
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				result = true;
			}
		}
		return result;
	}
}
