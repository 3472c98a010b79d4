/*
 * Serves as the base for tab panels whose table lists what cftBaseService.findPagerList(obj)
 * returns. createPartControl builds the widgets through the subclass, wires the buttons through
 * CMViewActions, then loads the table. Each wired button action ends by reloading the rows through
 * initData. Subclasses override the hooks and must set cftBaseService and tableViewer before
 * initData first runs.
 */
package org.eclipse.swt.widgets;

import com.veldanex.server.service.CftBaseService;
import com.veldanex.server.service.ServiceFactory;

import org.eclipse.jface.viewers.TableViewer;

/**
 * Base of the tabs of the staff window: a query/operate panel and a table filled by
 * cftBaseService's list query with obj. Subclasses call createPartControl() themselves.
 */
public abstract class CMViewComposite {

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

	private Composite container;

	/**
	 * Only the container is kept here, so every widget field stays null until createPartControl
	 * runs.
	 */
	public CMViewComposite(Composite container) {
		this.container = container;
	}

	protected abstract void createComposite(Composite parent);

	public void createPartControl() {
		createComposite(container);
		// Wiring has to follow createComposite, because the button fields are only set there and
		// null buttons are skipped.
		CMViewActions.wire(queryBtn, newBtn, modifyBtn, deleteBtn, tableViewer, this::initData, this::initNew,
				this::initModify, this::initDelete);
		initData();
	}

	protected void initQuery() {
	}

	protected void initNew() {
	}

	protected void initModify(Object[] checkedRows) {
	}

	/**
	 * Returning text that is not empty shows it in a delete notice before the reload; null shows
	 * nothing.
	 */
	protected String initDelete(Object[] checkedRows) {
		return null;
	}

	protected void initData() {
		// initQuery runs before the fetch, so any change it makes to obj applies to this load.
		initQuery();
		tableViewer.setInput(cftBaseService.findPagerList(obj));
	}

	public void show() {
		updateSynchInfo();
		initData();
	}

	public void initOperateGroup() {
		if (operateGroup != null) {
			// A read-only panel hides its operate group; nothing happens when no group was built.
			operateGroup.setVisible(!readOnlyFlag);
		}
	}

	public void updateSynchInfo() {
	}
}
