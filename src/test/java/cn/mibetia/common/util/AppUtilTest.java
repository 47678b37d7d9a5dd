/*
 * Checks AppUtil's package and activity queries against a Robolectric package manager in which
 * setUp installs one other package with a known sourceDir. The launch test registers a launcher
 * activity for that package and reads the started intent back from the shadow application. The
 * top-activity tests replace the shadow ActivityManager's task list with a single task whose top
 * activity each case picks. getApkInfo is tried on a framework resources APK at a fixed host path
 * and on an empty file.
 */
package cn.mibetia.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class AppUtilTest {

	private static final String OTHER = "com.example.other";

	private Application context;
	private ShadowPackageManager packages;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		packages = shadowOf(context.getPackageManager());
		PackageInfo info = new PackageInfo();
		info.packageName = OTHER;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = OTHER;
		// The value getAppPackage is expected to return for OTHER.
		info.applicationInfo.sourceDir = "/data/app/other.apk";
		packages.installPackage(info);
	}

	/**
	 * Replaces the whole task list, so the given activity is the only top activity reported.
	 */
	private void topTask(String packageName, String className) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(packageName, className);
		shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(task));
	}

	@Test
	public void isApkInstalled() {
		assertTrue(AppUtil.isApkInstalled(context, OTHER));
		assertFalse(AppUtil.isApkInstalled(context, "com.example.unknown"));
		// An empty package name is expected to count as not installed.
		assertFalse(AppUtil.isApkInstalled(context, ""));
	}

	@Test
	public void launchAppStartsLaunchIntentInNewTask() {
		ComponentName main = new ComponentName(OTHER, OTHER + ".Main");
		packages.addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		// Without an ACTION_MAIN and CATEGORY_LAUNCHER filter, the package manager has no launch
		// activity to resolve for OTHER.
		packages.addIntentFilterForActivity(main, filter);
		AppUtil.launchApp(context, OTHER);
		Intent started = shadowOf(context).getNextStartedActivity();
		assertEquals(main, started.getComponent());
		// Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from an application context,
		// which is what launchApp gets here.
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void isTopActivity() {
		topTask(OTHER, OTHER + ".Main");
		assertTrue(AppUtil.isTopActivity(context, OTHER));
		// The only task belongs to OTHER, so the app's own package is not on top.
		assertFalse(AppUtil.isTopActivity(context, context.getPackageName()));

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The task list still names OTHER, so the activity form is expected to report false.
		assertFalse(AppUtil.isTopActivity(activity));
		topTask(context.getPackageName(), "android.app.Activity");
		assertTrue(AppUtil.isTopActivity(activity));
		// Same package but a different class must give false, so the activity form compares the
		// class name too.
		topTask(context.getPackageName(), "android.app.Other");
		assertFalse(AppUtil.isTopActivity(activity));
		topTask(context.getPackageName(), "android.app.Activity");
		// Once finished, the activity is expected not to count as on top, even though the top task
		// still names its class.
		activity.finish();
		assertFalse(AppUtil.isTopActivity(activity));
	}

	@Test
	public void getApkInfo() throws Exception {
		AppUtil.ApkInfo info = AppUtil.getApkInfo(context, "/usr/share/android-framework-res/framework-res.apk");
		assertEquals("android", info.packageName);
		assertEquals("Android System", info.appName);
		assertNotNull(info.appVersion);
		assertNotNull(info.appIcon);

		File notApk = new File(context.getFilesDir(), "not.apk");
		new FileOutputStream(notApk).close();
		// An empty file cannot be parsed as an APK, so null is expected.
		assertNull(AppUtil.getApkInfo(context, notApk.getPath()));
	}

	@Test
	public void getAppPackage() {
		assertEquals("/data/app/other.apk", AppUtil.getAppPackage(context, OTHER));
		// An unknown package gives null rather than an exception.
		assertNull(AppUtil.getAppPackage(context, "com.example.unknown"));
	}
}
