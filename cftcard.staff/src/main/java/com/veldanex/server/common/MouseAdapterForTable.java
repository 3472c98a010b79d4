package com.veldanex.server.common;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.TableItem;

/**
 * A left click on a row outside column 0 flips that row's check box (column 0's own check box
 * toggles itself).
 */
public class MouseAdapterForTable extends MouseAdapter {

	private TableViewer viewer;

	public MouseAdapterForTable(TableViewer viewer) {
		this.viewer = viewer;
	}

	@Override
	public void mouseDown(MouseEvent e) {
		if (e.button != 1) {
			return;
		}
		ViewerCell cell = viewer.getCell(new Point(e.x, e.y));
		if (cell == null || cell.getColumnIndex() == 0) {
			return;
		}
		TableItem item = (TableItem) cell.getItem();
		item.setChecked(!item.getChecked());
	}
}
