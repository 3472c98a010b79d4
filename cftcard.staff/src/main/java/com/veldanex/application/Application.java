package com.veldanex.application;

import com.veldanex.server.common.Global;
import com.veldanex.server.service.IBundleInfoService;
import com.veldanex.server.service.ServiceFactory;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceReference;

/**
 * The start of the shop system, as far as this plug-in needs it: lets every registered
 * IBundleInfoService put its functions in use and grant them to the super administrator, logs in
 * the operator whose userId the setting cftcard.operator names (default admin), then runs the
 * workbench with the staff perspective.
 */
public class Application implements IApplication {

	public Object start(IApplicationContext context) throws Exception {
		BundleContext bundleContext = FrameworkUtil.getBundle(Application.class).getBundleContext();
		for (ServiceReference<IBundleInfoService> reference : bundleContext.getServiceReferences(IBundleInfoService.class, null)) {
			IBundleInfoService bundleInfoService = bundleContext.getService(reference);
			bundleInfoService.enabledFunction();
			bundleInfoService.buildSuperAdminRoleHaveAuth();
		}
		String userId = System.getProperty("cftcard.operator", "admin");
		Global.getInstance().setCurrentOperator(
				ServiceFactory.getInstance().getCftOperatorService().findOperatorByUserId(userId).get(0));

		Display display = PlatformUI.createDisplay();
		try {
			int code = PlatformUI.createAndRunWorkbench(display, new WorkbenchAdvisor() {
				public String getInitialWindowPerspectiveId() {
					return Perspective.ID;
				}
			});
			return code == PlatformUI.RETURN_RESTART ? EXIT_RESTART : EXIT_OK;
		} finally {
			display.dispose();
		}
	}

	public void stop() {
		if (PlatformUI.isWorkbenchRunning()) {
			final Display display = PlatformUI.getWorkbench().getDisplay();
			display.syncExec(() -> PlatformUI.getWorkbench().close());
		}
	}
}
