/*
 * Command handler that opens a DepartmentSettingDialog parented on the shell taken from the
 * execution event, and returns null as its result.
 */
package com.veldanex.staff.handlers;

import com.veldanex.staff.dialog.DepartmentSettingDialog;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.handlers.HandlerUtil;

public class DepartmentSettingHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		new DepartmentSettingDialog(HandlerUtil.getActiveShell(event)).open();
		return null;
	}
}
