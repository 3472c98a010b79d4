package com.veldanex.application;

import com.veldanex.staff.view.StaffInfoListView;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * The staff perspective: the staff list view beside a hidden editor area; the other views open
 * beside it from the menu.
 */
public class Perspective implements IPerspectiveFactory {

	public static final String ID = "cftcard.staff.perspective";

	public void createInitialLayout(IPageLayout layout) {
		layout.setEditorAreaVisible(false);
		layout.addView(StaffInfoListView.class.getName(), IPageLayout.LEFT, 0.95f, layout.getEditorArea());
	}
}
