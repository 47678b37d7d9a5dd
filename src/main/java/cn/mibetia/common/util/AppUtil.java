/*
 * Static helpers over PackageManager and ActivityManager. They check whether a package is
 * installed, launch it, and test whether a package or an Activity is in the foreground task. They
 * also read package details from an APK file or from the installed-package list.
 */
package cn.mibetia.common.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.util.List;

public final class AppUtil {

	/**
	 * 判断apk是否安装
	 * 
	 * @param context
	 * @param packageName
	 * @return
	 */
	public static boolean isApkInstalled(Context context, String packageName) {
		if (StringUtil.isEmpty(packageName)) {
			return false;
		}
		PackageManager pm = context.getPackageManager();
		try {
			// getPackageInfo throws NameNotFoundException for a package that is not installed, and
			// the catch turns that into false.
			pm.getPackageInfo(packageName, 0);
			LogUtil.i("isApkInstalled", packageName + " found!");
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void launchApp(Context context, String packageName) {
		PackageManager packageManager = context.getPackageManager();
		Intent intent = packageManager.getLaunchIntentForPackage(packageName);
		// NEW_TASK lets the launch work from a non-Activity context such as the application
		// context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static boolean isTopActivity(Context context, String packageName) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the most recent task is requested, so the check looks at that task's top activity
		// alone.
		List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
		if (tasksInfo.size() > 0) {
			System.err.println("tasksInfo="
					+ tasksInfo.get(0).topActivity.getPackageName());
			System.err.println("packageName=" + packageName);
			if (packageName
					.equals(tasksInfo.get(0).topActivity.getPackageName())) {
				return true;
			}
		}
		return false;
	}

	public static boolean isTopActivity(Activity activity) {
		// 当前activity是否退出
		if (activity.isFinishing()) {
			// A finishing Activity is reported as not on top without querying the running tasks.
			return false;
		}

		String packageName = activity.getPackageName();
		ActivityManager activityManager = (ActivityManager) activity
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);

		if (tasksInfo.size() > 0
				&& packageName.equals(tasksInfo.get(0).topActivity
						.getPackageName())) {
			String current = activity.getClass().getSimpleName();
			LogUtil.i("isTopActivity", "current = " + current);
			String topAct = tasksInfo.get(0).topActivity.getClassName();
			// Keeps the text after the last dot so it can match getSimpleName; for example,
			// com.example.ui.MainActivity becomes MainActivity. Only simple names are compared, so
			// same-named classes in different packages of the app also match.
			String top = topAct.substring(topAct.lastIndexOf(".") + 1);
			LogUtil.i("isTopActivity", "top = " + top);
			if (current.equals(top)) {
				return true;
			}
			return false;
		}
		return false;
	}

	public static class ApkInfo {
		public String path;
		public String packageName;
		public String appName;
		public String appVersion;
		public Drawable appIcon;

		public ApkInfo(String path, String packageName, String appName,
				String appVersion, Drawable appIcon) {
			this.path = path;
			this.packageName = packageName;
			this.appName = appName;
			this.appVersion = appVersion;
			this.appIcon = appIcon;
		}
	}

	public static ApkInfo getApkInfo(Context context, String path) {
		PackageManager pm = context.getPackageManager();
		PackageInfo info = pm.getPackageArchiveInfo(path,
				PackageManager.GET_ACTIVITIES);
		if (null != info) {
			ApplicationInfo appInfo = info.applicationInfo;
			// An archive read with getPackageArchiveInfo has no installed location. Pointing
			// sourceDir and publicSourceDir at the file lets the label and icon below be loaded
			// from it.
			appInfo.sourceDir = path;
			appInfo.publicSourceDir = path;
			ApkInfo apkInfo = new ApkInfo(path, appInfo.packageName,
					pm.getApplicationLabel(appInfo).toString(),
					info.versionName, appInfo.loadIcon(pm));
			return apkInfo;
		}
		// Null means the file could not be parsed as a package archive.
		return null;
	}

	public static String getAppPackage(Context context, String packageName) {
		PackageManager packMan = context.getPackageManager();
		List<PackageInfo> pack = packMan.getInstalledPackages(0);
		// Returns the installed APK path of the package with this name, or null when no installed
		// package has that name.
		for (int i = 0; i < pack.size(); i++) {
			PackageInfo p = pack.get(i);
			String path = p.applicationInfo.sourceDir;
			if (packageName.equals(p.packageName)) {
				return path;
			}
		}
		return null;
	}
}
