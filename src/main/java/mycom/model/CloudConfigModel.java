/*
 * Holds a cloud server address and port as strings, with setters only.
 */
package mycom.model;

/** 云端服务器配置 */
public class CloudConfigModel {

	private String cloudIp;
	private String cloudPort;

	public void setCloudIp(String cloudIp) {
		this.cloudIp = cloudIp;
	}

	public void setCloudPort(String cloudPort) {
		this.cloudPort = cloudPort;
	}
}
