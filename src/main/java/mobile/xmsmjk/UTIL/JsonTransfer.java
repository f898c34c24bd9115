/*
 * Turns a version-check JSON reply into a VersionInfo using the keys Code, UpdateMsg and
 * ForcibleUpdating; malformed text or any missing key returns null, so callers must null-check.
 */
package mobile.xmsmjk.UTIL;

import mobile.xmsmjk.BEAN.VersionInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonTransfer {
	
	public VersionInfo JsonToVersion(String str){
		VersionInfo version;
		//将json解析出来
		try{
			JSONObject jsonObject=new JSONObject(str);
			version=new VersionInfo();
			version.setVersionCode(jsonObject.getString("Code"));
			version.setVersionInfo(jsonObject.getString("UpdateMsg"));
			version.setForcibleUpdating(jsonObject.getBoolean("ForcibleUpdating"));
		}catch(JSONException e){
			e.printStackTrace();
			version=null;
		}
		return version;
	}

}
