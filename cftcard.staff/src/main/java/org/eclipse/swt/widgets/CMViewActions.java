package org.eclipse.swt.widgets;

import java.util.function.Consumer;
import java.util.function.Function;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.dialogs.MsgDialog;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;

/**
 * The button wiring shared by CMViewPart and CMViewComposite. Null buttons are skipped; modify and
 * delete get the checked rows of the table, whose viewer is then a CheckboxTableViewer.
 */
public class CMViewActions {

	public static void wire(Button queryBtn, Button newBtn, Button modifyBtn, Button deleteBtn, TableViewer viewer,
			Runnable initData, Runnable initNew, Consumer<Object[]> initModify, Function<Object[], String> initDelete) {
		onClick(queryBtn, initData);
		onClick(newBtn, () -> {
			initNew.run();
			initData.run();
		});
		onClick(modifyBtn, () -> {
			initModify.accept(((CheckboxTableViewer) viewer).getCheckedElements());
			initData.run();
		});
		onClick(deleteBtn, () -> {
			String message = initDelete.apply(((CheckboxTableViewer) viewer).getCheckedElements());
			if (StringUtils.isNotEmpty(message)) {
				MsgDialog.openInformation(null, "删除提示", message);
			}
			initData.run();
		});
	}

	private static void onClick(Button button, Runnable action) {
		if (button != null) {
			button.addListener(SWT.Selection, e -> action.run());
		}
	}
}
