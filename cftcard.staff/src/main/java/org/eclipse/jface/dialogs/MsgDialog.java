/*
 * Forwards information messages to JFace MessageDialog, which shows them in a modal box.
 */
package org.eclipse.jface.dialogs;

import org.eclipse.swt.widgets.Shell;

public class MsgDialog {

	/**
	 * Shows an information box.
	 */
	public static void openInformation(Shell parent, String title, String message) {
		MessageDialog.openInformation(parent, title, message);
	}
}
