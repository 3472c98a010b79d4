/*
 * Serves as the base for workbench views that list what cftBaseService.findPagerList(obj) returns
 * in a table. The workbench's call to createPartControl builds the widgets through the subclass
 * and wires the query, new, modify and delete buttons via CMViewActions. It then loads the first
 * list, and every wired button action afterwards reloads it through initData. Subclasses override
 * the hook methods and must set cftBaseService, tableViewer and composite in createComposite.
 */
package org.eclipse.ui.part;

import com.veldanex.server.service.CftBaseService;
import com.veldanex.server.service.ServiceFactory;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.CMTableColumn;
import org.eclipse.swt.widgets.CMViewActions;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Table;

/**
 * Base of the list views: a query/operate panel and a table filled by cftBaseService's list query
 * with obj.
 */
public abstract class CMViewPart extends ViewPart {

	protected ServiceFactory serviceFactory = ServiceFactory.getInstance();
	protected CftBaseService cftBaseService;
	protected Composite composite;
	protected Button queryBtn;
	protected Group operateGroup;
	protected Button newBtn, modifyBtn, deleteBtn;
	protected TableViewer tableViewer;
	protected Table table;
	protected CMTableColumn allCheckColumn;
	protected Object po;
	protected Object obj;
	protected boolean readOnlyFlag;

	protected abstract void createComposite(Composite parent);

	@Override
	public void createPartControl(Composite parent) {
		// The button fields are only filled by createComposite, so wiring must come after it; null
		// buttons get no listener.
		createComposite(parent);
		CMViewActions.wire(queryBtn, newBtn, modifyBtn, deleteBtn, tableViewer, this::initData, this::initNew,
				this::initModify, this::initDelete);
		initData();
	}

	@Override
	public void setFocus() {
		// Requires composite to have been set by createComposite, or this call fails on null.
		composite.setFocus();
	}

	protected void initQuery() {
	}

	protected void initNew() {
	}

	protected void initModify(Object[] checkedRows) {
	}

	/**
	 * Text that is not empty is shown in a delete notice before the list reloads; null shows
	 * nothing.
	 */
	protected String initDelete(Object[] checkedRows) {
		return null;
	}

	protected void initData() {
		// initQuery runs before the fetch, so any change it makes to obj is used by this query.
		initQuery();
		tableViewer.setInput(cftBaseService.findPagerList(obj));
	}

	public void show() {
		updateSynchInfo();
		initData();
	}

	public void initOperateGroup() {
		if (operateGroup != null) {
			// Read-only views hide the operate group; views without a group are left as they are.
			operateGroup.setVisible(!readOnlyFlag);
		}
	}

	public void updateSynchInfo() {
	}
}
