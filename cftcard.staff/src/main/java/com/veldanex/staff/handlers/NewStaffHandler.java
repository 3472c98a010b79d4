/*
 * Command handler that opens a StaffInfoDialog on the event's active shell, passing null and false
 * as its other two arguments, and returns null.
 */
package com.veldanex.staff.handlers;

import com.veldanex.staff.dialog.StaffInfoDialog;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.handlers.HandlerUtil;

public class NewStaffHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		StaffInfoDialog staffInfoDialog = new StaffInfoDialog(HandlerUtil.getActiveShell(event), null, false);
		staffInfoDialog.open();
		return null;
	}

}
