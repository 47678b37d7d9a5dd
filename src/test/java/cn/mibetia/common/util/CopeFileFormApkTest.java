package cn.mibetia.common.util;

import static org.junit.Assert.assertEquals;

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
		String raw = older("raw.txt");
		CopeFileFormApk.CopyFileFromRaw(context,
				context.getResources().getIdentifier("sample", "raw", context.getPackageName()), raw);
		assertEquals("raw resource\n", read(raw));

		String asset = older("asset.txt");
		CopeFileFormApk.CopyFileFromAssets(context, "sample.txt", asset);
		assertEquals("asset file\n", read(asset));
	}
}
