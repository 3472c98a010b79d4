package com.veldanex.server.service;

/**
 * What a plug-in tells the host: it is registered as an OSGi service (property name = the bundle's
 * name); the host calls enabledFunction and buildSuperAdminRoleHaveAuth before the workbench opens.
 */
public interface IBundleInfoService {

	/** marks the plug-in's functions as in use */
	void enabledFunction();

	/** grants the plug-in's functions to the super administrator role */
	void buildSuperAdminRoleHaveAuth();

	/** the order of the plug-in's menu */
	int getMenuOrder();

	/** help nodes: {title, html path[, order]} */
	String[][] getHelpFileNodes();
}
