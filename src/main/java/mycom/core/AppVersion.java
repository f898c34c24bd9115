/*
 * Returns the package version code as text, "-1" when it cannot be read.
 */
package mycom.core;

import android.content.Context;

import mobile.xmsmjk.UTIL.AppUtils;

public class AppVersion {

	/** 获取应用程序版本号 */
	public static String getVerCode(Context context) {
		return String.valueOf(AppUtils.getVerCode(context));
	}
}
