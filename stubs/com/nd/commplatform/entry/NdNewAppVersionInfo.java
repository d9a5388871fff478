package com.nd.commplatform.entry;

/** Stand-in for the 91 SDK's new version info (see com.nd.commplatform.NdCommplatform). */
public class NdNewAppVersionInfo {
	private String appName;
	private String newVersion;

	public String getAppName() {
		return appName;
	}

	public String getNewVersion() {
		return newVersion;
	}
}
