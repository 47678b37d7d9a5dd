package cn.mibetia.common.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Date;

public final class LogUtil {

	/**
	 * The file in Environment.getExternalStorageDirectory() that lines are appended to while
	 * Common.debugToFile is true.
	 */
	public static final String LOG_FILE = "mibetia_common.log";

	/**
	 * Goes to android.util.Log.i while Common.debug is true, and to LOG_FILE while
	 * Common.debugToFile is true.
	 */
	public static void i(String tag, String msg) {
		if (Common.debug) {
			Log.i(tag, msg);
		}
		if (Common.debugToFile) {
			File file = new File(Environment.getExternalStorageDirectory(), LOG_FILE);
			try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8")) {
				writer.write(new Date() + " I/" + tag + ": " + msg + "\n");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
