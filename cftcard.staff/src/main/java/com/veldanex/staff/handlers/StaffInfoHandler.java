/*
 * Command handler that opens a SatffManageDialog parented on the active workbench window's shell
 * rather than the event's shell, then returns null as the result.
 */
package com.veldanex.staff.handlers;

import com.veldanex.staff.dialog.SatffManageDialog;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.PlatformUI;

public class StaffInfoHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		SatffManageDialog manageDialog = new SatffManageDialog(PlatformUI
				.getWorkbench().getActiveWorkbenchWindow().getShell());
		manageDialog.open();
		return null;
	}

}
