/*
 * Holds one version record from the server: its code, update notes and whether the update is
 * forced. Only the version code can be read back.
 */
package mobile.xmsmjk.BEAN;

/** 服务器上的版本信息 */
public class VersionInfo {

	private String versionCode;//版本号
	private String versionInfo;//更新说明
	private boolean forcibleUpdating;//是否强制更新

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public void setVersionInfo(String versionInfo) {
		this.versionInfo = versionInfo;
	}

	public void setForcibleUpdating(boolean forcibleUpdating) {
		this.forcibleUpdating = forcibleUpdating;
	}
}
