/*
 * Builds an SWT group and sets its title text when constructed.
 */
package org.eclipse.swt.widgets;

public class CMGroup extends Group {

	public CMGroup(Composite parent, int style, String text) {
		super(parent, style);
		setText(text);
	}
}
