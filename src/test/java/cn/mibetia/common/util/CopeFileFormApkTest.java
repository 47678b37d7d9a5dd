/*
 * Checks that CopeFileFormApk copies the raw resource and the asset named sample into files under
 * the app's files directory. It should return true on success and false when the target's parent
 * directory does not exist. Each target is first filled with longer text, so the copy must replace
 * the old content rather than write over part of it.
 */
package cn.mibetia.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CopeFileFormApkTest {

	/**
	 * The text is longer than either sample, so any bytes the copy failed to truncate would show
	 * up in read.
	 */
	private String older(String name) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
		FileOutputStream fos = new FileOutputStream(file);
		fos.write("an older and much longer file than the copy".getBytes(StandardCharsets.UTF_8));
		fos.close();
		return file.getPath();
	}

	private static String read(String path) throws Exception {
		return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void copiesRawResourceAndAsset() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Looks the raw resource up by name at run time; getIdentifier gives 0 when nothing
		// matches.
		int sample = context.getResources().getIdentifier("sample", "raw", context.getPackageName());
		String raw = older("raw.txt");
		assertTrue(CopeFileFormApk.CopyFileFromRaw(context, sample, raw));
		assertEquals("raw resource\n", read(raw));

		String asset = older("asset.txt");
		assertTrue(CopeFileFormApk.CopyFileFromAssets(context, "sample.txt", asset));
		assertEquals("asset file\n", read(asset));
	}

	@Test
	public void reportsFailedCopy() {
		Context context = RuntimeEnvironment.getApplication();
		// The missing directory is never created, so the target cannot be opened and both copies
		// should return false.
		String missing = new File(context.getFilesDir(), "missing/copy.txt").getPath();
		int sample = context.getResources().getIdentifier("sample", "raw", context.getPackageName());
		assertFalse(CopeFileFormApk.CopyFileFromRaw(context, sample, missing));
		assertFalse(CopeFileFormApk.CopyFileFromAssets(context, "sample.txt", missing));
	}
}
