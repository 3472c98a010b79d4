/*
 * Command handler that shows the staff commission view, looked up by its class name, then calls
 * initOperateGroup and show on the returned part. If the part fails to open, the exception's stack
 * trace is printed and null is returned.
 */
package com.veldanex.staff.handlers;

import com.veldanex.staff.view.StaffCommissionInfoView;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class StaffCommissionHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		IWorkbenchPage workbenchPage = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getActivePage();

		try {
			StaffCommissionInfoView commissionInfoView = (StaffCommissionInfoView) workbenchPage.showView(StaffCommissionInfoView.class.getName());
			commissionInfoView.initOperateGroup();
			commissionInfoView.show();
		} catch (PartInitException e) {
			e.printStackTrace();
		}

		return null;
	}

}
