package org.eclipse.swt.widgets;

import org.eclipse.swt.SWT;

public class CMComposite extends Composite {

	public CMComposite(Composite parent, int style, boolean flag) {
		// The views pass SWT.CENTER, the same bit as SWT.EMBEDDED, which would make the composite
		// a native embedding socket that shows none of its children (GTK); it is dropped.
		super(parent, style & ~SWT.EMBEDDED);
	}
}
