package org.eclipse.swt.widgets;

import org.eclipse.jface.dialogs.Dialog;

public class CMDialog extends Dialog {

	public CMDialog(Shell parent) {
		super(parent);
	}

	/**
	 * Disables every child control of c, and their children.
	 */
	protected void disableChildren(Composite c) {
		for (Control child : c.getChildren()) {
			child.setEnabled(false);
			if (child instanceof Composite) {
				disableChildren((Composite) child);
			}
		}
	}
}
