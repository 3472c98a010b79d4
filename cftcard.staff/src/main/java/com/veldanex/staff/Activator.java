/*
 * Starts the staff bundle by registering an IBundleInfoService under the property
 * name=cftcard.staff and switching the workbench preference useDepartment on. The registered
 * StaffBundleInfoService supplies a menu order and help entries, and has two setup callbacks that
 * act only while no cftcard.booking bundle is installed. start sets the shared instance that
 * getDefault returns, and stop clears it.
 */
package com.veldanex.staff;

import com.veldanex.server.service.BundleInfoAdapter;
import com.veldanex.server.service.CftFunctionService;
import com.veldanex.server.service.CftRoleService;
import com.veldanex.server.service.IBundleInfoService;
import com.veldanex.server.service.ServiceFactory;

import java.util.Hashtable;

import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.internal.WorkbenchPlugin;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator extends AbstractUIPlugin {

	// The plug-in ID
	public static final String PLUGIN_ID = "cftcard.staff";

	// The shared instance
	private static Activator plugin;

	/**
	 * Help entries returned by getHelpFileNodes. Each row holds a title and a bundle-relative HTML
	 * path, and two of the rows also carry a third value.
	 */
	private String[][] helpFileNodes = {
			{ "帮助文档内容--员工管理", "help/staff/staff.html", "110" },
			{ "员工管理--员工资料", "help/staff/staff_1.html" },
			{ "员工管理--员工角色", "help/staff/staff_2.html" },
			{ "员工管理--员工提成方案", "help/staff/staff_3.html" },
			{ "员工管理--员工提成记录查询", "help/staff/staff_4.html" },
			{ "员工管理--员工工资管理", "help/staff/staff_5.html" },
			{ "系统设置--公司部门", "help/system/preference/department.html", "20" } };

	/**
	 * The constructor
	 */
	public Activator() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.ui.plugin.AbstractUIPlugin#start(org.osgi.framework.BundleContext
	 * )
	 */
	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;

		registOSGIServer(context);

		// 使用公司部门
		WorkbenchPlugin.getDefault().getPreferenceStore()
				.setValue("useDepartment", true);
	}

	private void registOSGIServer(BundleContext context) {
		Hashtable<String, String> ht = new Hashtable<String, String>();
		// The single service property is name=cftcard.staff, the same string as PLUGIN_ID.
		ht.put("name", PLUGIN_ID);
		
		// Registered with name=PLUGIN_ID, that is cftcard.staff.
		context.registerService(IBundleInfoService.class,
				new StaffBundleInfoService(), ht);
	}

	class StaffBundleInfoService extends BundleInfoAdapter {

		public void enabledFunction() {
			// Platform.getBundle returns null when no bundle with that symbolic name is installed,
			// so the update for module index 10 runs only when cftcard.booking is absent.
			if (Platform
					.getBundle("cftcard.booking") == null) {
				CftFunctionService service = ServiceFactory.getInstance()
						.getCftFunctionService();
				service.updateDelStatusByModuleIndex(10, "0");
			}
		}

		public void buildSuperAdminRoleHaveAuth() {
			// This uses the same guard as enabledFunction, so the super-admin role update for
			// module index 10 is skipped whenever cftcard.booking is present.
			if (Platform
					.getBundle("cftcard.booking") == null) {
				CftRoleService service = ServiceFactory.getInstance()
						.getCftRoleService();
				service.addAuthFormSuperAdminRoleByModuleIndex(10);
			}
		}

		public int getMenuOrder() {
			return 110;
		}

		public String[][] getHelpFileNodes() {
			// Returns the field array itself rather than a copy, so any change a caller makes to
			// it shows up in later calls.
			return helpFileNodes;
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.ui.plugin.AbstractUIPlugin#stop(org.osgi.framework.BundleContext
	 * )
	 */
	@Override
	public void stop(BundleContext context) throws Exception {
		// The instance is cleared before super.stop, so getDefault returns null from this point
		// on, including while the plug-in is still stopping.
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance
	 * 
	 * @return the shared instance
	 */
	public static Activator getDefault() {
		return plugin;
	}

}
