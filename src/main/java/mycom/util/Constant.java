/*
 * Holds one cookie store in a static field, null until assigned.
 */
package mycom.util;

import org.apache.http.client.CookieStore;

public class Constant {

	/** 服务器会话Cookies，由MyHttpConnection保存并在下次请求时带回 */
	public static CookieStore cookies;
}
