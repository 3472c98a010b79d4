/*
 * Push button that always gets a fresh GridData, which the sized constructor then gives width and
 * height hints.
 */
package org.eclipse.swt.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;

/**
 * A push button whose layout data is always a GridData.
 */
public class CMButton extends Button {

	public CMButton(Composite parent, int style) {
		super(parent, style | SWT.PUSH);
		setLayoutData(new GridData());
	}

	public CMButton(Composite parent, int style, String text) {
		this(parent, style);
		setText(text);
	}

	public CMButton(Composite parent, int style, String text, int width, int height) {
		this(parent, style, text);
		// The cast holds because this(parent, style) set a GridData.
		GridData gridData = (GridData) getLayoutData();
		gridData.widthHint = width;
		gridData.heightHint = height;
	}
}
