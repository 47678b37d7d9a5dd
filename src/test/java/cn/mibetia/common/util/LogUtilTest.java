/*
 * Checks that LogUtil.i appends to LOG_FILE on external storage only while Common.debugToFile is
 * true, and that the line holds the tag and message.
 */
package cn.mibetia.common.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogUtilTest {

	@Test
	public void debugToFileSwitchesTheLogFile() throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), LogUtil.LOG_FILE);
		// Deleting first makes the exists check meaningful when a file is left from an earlier
		// run.
		file.delete();
		LogUtil.i("tag", "not written");
		assertFalse(file.exists());

		Common.debugToFile = true;
		try {
			LogUtil.i("tag", "日志行");
		} finally {
			// Reset in finally so a failing call leaves no file logging on for later tests.
			Common.debugToFile = false;
		}
		String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		assertTrue(text, text.contains("tag: 日志行"));
	}
}
