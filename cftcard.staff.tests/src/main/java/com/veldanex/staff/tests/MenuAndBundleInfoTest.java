/*
 * Checks the staff module's bundle info service and how it shapes the menus, against the live
 * database and workbench. The first test clears every function grant with raw SQL. It then calls
 * the service, found through OSGi, to put functions in use and grant them to the current super
 * administrator. The second test reads the 员工管理 menu bar entries, adds a clerk whose role holds
 * only functions 33 and 37, and reads the visibility state that the staffRole.visible source
 * provider reports for that clerk. Both tests change shared database rows, and the second swaps
 * the current operator and restores it in a finally block.
 */
package com.veldanex.staff.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.veldanex.server.common.Global;
import com.veldanex.server.po.Operator;
import com.veldanex.server.service.Database;
import com.veldanex.server.service.IBundleInfoService;
import com.veldanex.server.service.ServiceFactory;

import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.ISourceProvider;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.services.ISourceProviderService;
import org.junit.Test;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceReference;

/** Jobs 8 and 9: the bundle info service the start calls, and the menu entries it opens up. */
public class MenuAndBundleInfoTest {

	/**
	 * Runs the statements in order on one Statement, which is closed at the end; a failing
	 * statement throws and leaves the later ones unrun.
	 */
	private static void sql(String... statements) throws Exception {
		try (Statement stmt = Database.getConnection().createStatement()) {
			for (String statement : statements) {
				stmt.execute(statement);
			}
		}
	}

	private static IBundleInfoService bundleInfoService() throws Exception {
		BundleContext context = FrameworkUtil.getBundle(MenuAndBundleInfoTest.class).getBundleContext();
		// The LDAP filter selects services registered with name=cftcard.staff, and the next
		// assertion requires exactly one, so a missing or doubled registration fails here instead
		// of yielding an arbitrary service.
		Collection<ServiceReference<IBundleInfoService>> references = context
				.getServiceReferences(IBundleInfoService.class, "(name=cftcard.staff)");
		assertEquals(1, references.size());
		return context.getService(references.iterator().next());
	}

	@Test
	public void bundleInfoServicePutsModule10InUseForTheSuperAdministrator() throws Exception {
		// Marking every function deleted and dropping every role link gives a known empty start,
		// so the empty map proves nothing grants the administrator a function yet.
		sql("UPDATE CFT_FUNCTION SET DEL_STATUS = '1'", "DELETE FROM CFT_ROLE_FUNCTION");
		String admin = Global.getInstance().getCurrentOperator().getId();
		assertTrue(ServiceFactory.findFunctionsMapByOperId(admin).isEmpty());

		IBundleInfoService service = bundleInfoService();
		service.enabledFunction();
		assertTrue("in use but not yet granted", ServiceFactory.findFunctionsMapByOperId(admin).isEmpty());
		service.buildSuperAdminRoleHaveAuth();
		// The second call checks that granting again gives the same result; the TreeMap sorts the
		// keys so the expected text does not depend on map order.
		service.buildSuperAdminRoleHaveAuth();
		assertEquals("[32, 33, 34, 36, 37]", new TreeMap<Integer, Object>(ServiceFactory.findFunctionsMapByOperId(admin)).keySet().toString());

		assertEquals(110, service.getMenuOrder());
		// node[1] doubles as the failure message and must resolve to an entry of the cftcard.staff
		// bundle.
		for (String[] node : service.getHelpFileNodes()) {
			assertNotNull(node[1], Platform.getBundle("cftcard.staff").getEntry(node[1]));
		}
	}

	@Test
	public void menuShowsOnlyTheEntriesOfTheOperatorsFunctions() throws Exception {
		assertEquals("[员工管理, 新增员工, 员工角色, 员工提成方案, 员工提成记录, 员工工资]", staffMenuEntries().toString());

		sql("INSERT INTO CFT_ROLE (ID, NAME) VALUES ('CLERK', '店员')",
				"INSERT INTO CFT_ROLE_FUNCTION (ROLE_ID, FUNCTION_ID) SELECT 'CLERK', ID FROM CFT_FUNCTION WHERE FUNCTION_INDEX IN (33, 37)",
				"INSERT INTO CFT_OPERATOR (ID, USER_ID, PWD) VALUES ('CLERK1', 'clerk1', 'clerk1')",
				"INSERT INTO CFT_OPERATOR_ROLE (OPERATOR_ID, ROLE_ID) VALUES ('CLERK1', 'CLERK')");
		Operator admin = Global.getInstance().getCurrentOperator();
		Operator clerk = ServiceFactory.getInstance().getCftOperatorService().findOperatorByUserId("clerk1").get(0);
		ISourceProvider provider = PlatformUI.getWorkbench().getService(ISourceProviderService.class)
				.getSourceProvider("staffRole.visible");
		try {
			// The clerk's role holds functions 33 and 37 only; the expected state shows staffRole
			// and staffWage enabled and the other three "DISENABLED".
			Global.getInstance().setCurrentOperator(clerk);
			Map<?, ?> state = provider.getCurrentState();
			assertEquals("ENABLED", state.get("staffRole.visible"));
			assertEquals("ENABLED", state.get("staffWage.visible"));
			assertEquals("DISENABLED", state.get("staffInfo.visible"));
			assertEquals("DISENABLED", state.get("commissionPlan.visible"));
			assertEquals("DISENABLED", state.get("staffCommission.visible"));
		} finally {
			Global.getInstance().setCurrentOperator(admin);
		}
	}

	/** The visible entries of the main menu's 员工管理, as the menu shows them. */
	private static List<String> staffMenuEntries() {
		List<String> entries = new ArrayList<String>();
		for (MenuItem top : PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getMenuBar().getItems()) {
			if ("员工管理".equals(top.getText())) {
				Menu menu = top.getMenu();
				// Show is sent before the items are read so any show listener that adjusts them
				// runs first; Hide follows to undo it.
				menu.notifyListeners(SWT.Show, new Event());
				for (MenuItem item : menu.getItems()) {
					entries.add(item.getText());
				}
				menu.notifyListeners(SWT.Hide, new Event());
			}
		}
		return entries;
	}
}
