/*
 * Reads this package's versionCode from the package manager, giving -1 when the package manager
 * cannot find the package name.
 */
package mobile.xmsmjk.UTIL;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtils {

	/** 获取应用程序版本号，取不到时为-1 */
	public static int getVerCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return -1;
		}
	}
}
