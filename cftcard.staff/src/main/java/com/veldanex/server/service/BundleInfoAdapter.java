package com.veldanex.server.service;

/**
 * IBundleInfoService that does nothing; plug-ins override what they need.
 */
public abstract class BundleInfoAdapter implements IBundleInfoService {

	public void enabledFunction() {
	}

	public void buildSuperAdminRoleHaveAuth() {
	}

	public int getMenuOrder() {
		return 0;
	}

	public String[][] getHelpFileNodes() {
		return null;
	}
}
