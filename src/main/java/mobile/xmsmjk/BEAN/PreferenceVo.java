/*
 * Holds a server address, trimming surrounding whitespace both when it is stored and when it is
 * read.
 */
package mobile.xmsmjk.BEAN;

public class PreferenceVo {

	private String serverIP;//云端IP

	public void setServerIP(String serverIP){
		this.serverIP = serverIP.trim();
	}
	public String getServerIP(){
		return this.serverIP.trim();
	}
}
