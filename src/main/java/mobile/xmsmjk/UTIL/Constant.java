/*
 * Loads the cloud server address into static fields and builds the update URLs from it.
 * getCloudConfig refreshes the stored address from the bundled default.properties when the saved
 * app version code differs or none is stored, then reads it back into CLOUD_IP and calls
 * resetWebUrl; until it runs, the URL fields stay empty.
 */
package mobile.xmsmjk.UTIL;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.InputStream;
import java.util.Properties;

public class Constant {
	 
	public static String CLOUD_IP = ""; //系列云IP	
	
	public static String VERSION_INFO = "";//版本信息
	public static String NEW_APP = "";//最新新客户端

	public static String URL_SET_ANDROID_COOKIE = "";
	public static String ANDROID_DEVICE_ID;
	
	
	public static SharedPreferences sharedPreferences=null;
	
	
	public static int getCloudConfig(Context context){


		//获取
		sharedPreferences= PreferenceManager.getDefaultSharedPreferences(context);
		
		String defaultCloudIp="";
		try {
			

			//取版本号
			String spKeyVerCode = "appVerCode";
			
			// A first launch has no stored code, so the empty-string default differs and forces
			// the reload just as an upgrade does.
			if(!String.valueOf(AppUtils.getVerCode(context)).equals(sharedPreferences.getString(spKeyVerCode, ""))
				|| sharedPreferences.getString("cloudIp", "").equals("")){

				Properties pts = new Properties();
				try (InputStream inputStream = context.getAssets().open("default.properties" )) {
					pts.load(inputStream);
				}
				// A missing cloudIp key throws here, and the catch leaves the existing preferences
				// unchanged.
				defaultCloudIp=pts.get("cloudIp").toString();

				
				//保存
				SharedPreferences.Editor editor=sharedPreferences.edit();
				// Clearing removes every key in the default preferences, not just these two.
				editor.clear();//清除全部设置
				editor.commit();
				
				editor.putString("cloudIp", defaultCloudIp);
				editor.putString(spKeyVerCode, String.valueOf(AppUtils.getVerCode(context)));
				editor.commit();//保存

				MyGlobal.ccModel.setCloudIp(defaultCloudIp);
				
			}

		} catch (Exception e1) {
			// 读取失败时沿用已保存的设置
		}

		 
		CLOUD_IP = "http://"+sharedPreferences.getString("cloudIp", "");
		
	
		resetWebUrl();
		
		return 0;
	}
	
	public static void resetWebUrl(){
		VERSION_INFO = CLOUD_IP + "/API/Version";
		NEW_APP = CLOUD_IP + "/xmsmjk.apk";
	}
}
