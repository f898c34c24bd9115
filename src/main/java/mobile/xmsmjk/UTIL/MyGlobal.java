/*
 * Application subclass that keeps process-wide state in static fields: the cloud config model
 * updated by Constant.getCloudConfig, a cookie store and a main-active flag.
 */
package mobile.xmsmjk.UTIL;

import android.app.Application;

import mycom.model.CloudConfigModel;

import org.apache.http.client.CookieStore;

/**
 * 在Application中保存Cookies
 *
 */
public class MyGlobal extends Application{

	public static CloudConfigModel ccModel=new CloudConfigModel();
	
	/**
	 * Static, so setCookie on any instance changes the store every instance sees.
	 */
	private static CookieStore cookies;

	public CookieStore getCookie() {
		return cookies;
	}

	public void setCookie(CookieStore cookies) {
		MyGlobal.cookies = cookies;
	}
	private static boolean mainactive;

	public static boolean isMainactive(){
		return mainactive;
	}
	public static void setMainactive(boolean active){
		mainactive= active;
	}
}
