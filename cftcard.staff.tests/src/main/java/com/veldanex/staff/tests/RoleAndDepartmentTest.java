/*
 * Drives the staff role and department screens through the running workbench and checks each
 * outcome both on screen and in the database. Tests open windows by command id, fill dialogs
 * through fill, and confirm rows with value queries on CFT_STAFF_ROLE and CFT_DEPARTMENT. The
 * department switch test writes the useDepartment workbench preference and resets it to false in a
 * finally block. The package-visible helpers near the end wrap SQLException in RuntimeException,
 * so lambdas can call sql and value without declaring it.
 */
package com.veldanex.staff.tests;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.veldanex.server.po.Department;
import com.veldanex.server.service.CftDepartmentService;
import com.veldanex.server.service.Database;
import com.veldanex.server.service.ServiceFactory;
import com.veldanex.staff.view.CommissionPlanView;
import com.veldanex.staff.view.StaffRoleListView;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.ui.internal.WorkbenchPlugin;
import org.junit.Test;

/** Jobs 3 and 4: staff roles, departments and the 启用公司部门 switch. */
public class RoleAndDepartmentTest {

	/**
	 * Used to create department fixtures and, after a delete, to check by id whether a department
	 * still exists.
	 */
	private static final CftDepartmentService departments = ServiceFactory.getInstance().getDepartmentService();

	@Test
	public void staffRolesFromTheMenu() {
		// Inserted directly so the table must list a role from SQL alongside the one the dialog
		// adds.
		sql("INSERT INTO CFT_STAFF_ROLE (ID, ROLE_NAME, ROLE_DESC) VALUES ('RD_R2', '角色测试乙', '')");
		UI.execute("cftcard.staff.staffRole");
		StaffRoleListView view = (StaffRoleListView) UI.view(StaffRoleListView.class);
		Table table = UI.get(view, "table");
		UI.run(() -> UI.click(UI.get(view, "newBtn")), w -> fill(w, "角色测试甲", "店长"));
		assertEquals("店长", value("SELECT ROLE_DESC FROM CFT_STAFF_ROLE WHERE ROLE_NAME = '角色测试甲'"));
		assertTrue(UI.column(table, 2).containsAll(asList("角色测试甲", "角色测试乙")));

		// Filtering by the full name leaves 角色测试乙 out, so the name column holds only 角色测试甲.
		UI.<Text>get(view, "queryNameTxt").setText("角色测试甲");
		UI.click(UI.get(view, "queryBtn"));
		assertEquals(asList("角色测试甲"), UI.column(table, 2));

		UI.check(table, 2, "角色测试甲");
		UI.run(() -> UI.click(UI.get(view, "modifyBtn")), w -> fill(w, "角色测试甲", "副店长"));
		assertEquals("副店长", value("SELECT ROLE_DESC FROM CFT_STAFF_ROLE WHERE ROLE_NAME = '角色测试甲'"));
		assertEquals(asList("副店长"), UI.column(table, 3));

		table.setSelection(0);
		// The double-click on the selected first row is expected to show a read-only view titled
		// with the role name, with both texts disabled and 完成 as its only button.
		UI.run(() -> table.notifyListeners(SWT.MouseDoubleClick, new Event()), w -> {
			assertEquals("角色测试甲 -- 查看员工角色", w.getShell().getText());
			assertEquals("副店长", UI.nth(w, Text.class, 1).getText());
			assertFalse(UI.nth(w, Text.class, 0).isEnabled() || UI.nth(w, Text.class, 1).isEnabled());
			assertEquals(asList("完成"), texts(UI.all(w.getShell(), Button.class)));
		});

		UI.check(table, 2, "角色测试甲");
		UI.run(() -> UI.click(UI.get(view, "deleteBtn")));
		assertEquals(asList("删除成功！"), UI.messages);
		// The delete is confirmed three ways: the expected message, no row left in CFT_STAFF_ROLE,
		// and an empty filtered table.
		assertEquals("0", value("SELECT COUNT(*) FROM CFT_STAFF_ROLE WHERE ROLE_NAME = '角色测试甲'"));
		assertEquals(Collections.emptyList(), UI.column(table, 2));
	}

	@Test
	public void roleAddedInTheStaffWindowFillsTheStaffAndRuleCombos() {
		UI.run(() -> UI.execute("cftcard.staff.staffInfo"), w -> {
			Composite tab = tab(w, "员工角色管理");
			UI.click(button(tab, "新增"));
			assertTrue(UI.column(UI.all(tab, Table.class).get(0), 2).contains("角色测试丙"));
		}, w -> fill(w, "角色测试丙", "收银"));
		assertEquals("收银", value("SELECT ROLE_DESC FROM CFT_STAFF_ROLE WHERE ROLE_NAME = '角色测试丙'"));

		List<String> staffRoles = new ArrayList<String>(), ruleRoles = new ArrayList<String>();
		UI.run(() -> UI.execute("cftcard.staff.newStaff"), w -> staffRoles.addAll(asList(UI.<Combo>get(w, "staffRoleCombo").getItems())));
		// A plan row is inserted directly so the commission view has a plan to check before its
		// rule dialog is opened.
		sql("INSERT INTO CFT_COMMISSION_PLAN (ID, PLAN_NAME, PLAN_DESC, RULE_TYPE, CREATE_DATE) VALUES ('RD_P1', '角色测试方案', '', '1', '2000-01-01')");
		UI.execute("cftcard.staff.commission");
		CommissionPlanView plans = (CommissionPlanView) UI.view(CommissionPlanView.class);
		UI.check(UI.get(plans, "table"), 2, "角色测试方案");
		UI.click(UI.get(plans, "addBtn"));
		UI.run(() -> UI.click(UI.get(plans, "byLevelAddBtn")), w -> ruleRoles.addAll(asList(UI.<Combo>get(w, "staffRoleCombo").getItems())));
		// The role added from the staff window must appear both in the new-staff combo and in the
		// commission rule combo.
		assertTrue(staffRoles.contains("角色测试丙"));
		assertTrue(ruleRoles.contains("角色测试丙"));
	}

	@Test
	public void departmentsFromTheSettingCommandAndTheStaffWindow() {
		UI.run(() -> UI.execute("cftcard.staff.departmentSetting"), w -> {
			Table table = UI.nth(w, Table.class, 0);
			UI.press(w, "新增");
			assertTrue(UI.column(table, 2).contains("部门测试甲"));
			UI.check(table, 2, "部门测试甲");
			UI.press(w, "修改");
			assertTrue(UI.column(table, 2).contains("部门测试乙"));
			assertFalse(UI.column(table, 2).contains("部门测试甲"));
		}, w -> fill(w, "部门测试甲", null), w -> fill(w, "部门测试乙", null));
		// No row named 部门测试甲 and one named 部门测试乙 show that the modify renamed the row rather than
		// adding another.
		assertEquals("0", value("SELECT COUNT(*) FROM CFT_DEPARTMENT WHERE NAME = '部门测试甲'"));
		assertEquals("1", value("SELECT COUNT(*) FROM CFT_DEPARTMENT WHERE NAME = '部门测试乙'"));

		// 部门测试丁 exists while the query text is 测试乙, so the single result shows the query matches
		// part of a name and still excludes the other department.
		department("部门测试丁", new Date());
		UI.run(() -> UI.execute("cftcard.staff.staffInfo"), w -> {
			Composite tab = tab(w, "部门管理");
			Table table = UI.all(tab, Table.class).get(0);
			UI.all(tab, Text.class).get(0).setText("测试乙");
			UI.click(button(tab, "查询"));
			assertEquals(asList("部门测试乙"), UI.column(table, 2));
			UI.check(table, 2, "部门测试乙");
			UI.click(button(tab, "删除"));
			assertEquals(Collections.emptyList(), UI.column(table, 2));
		});
		assertEquals(asList("删除成功"), UI.messages);
		assertEquals("0", value("SELECT COUNT(*) FROM CFT_DEPARTMENT WHERE NAME = '部门测试乙'"));
	}

	@Test
	public void departmentSwitchIsStoredOnOkAndShowsTheDepartmentComboAndColumn() {
		IPreferenceStore store = WorkbenchPlugin.getDefault().getPreferenceStore();
		department("开关测试部门", new Date());
		try {
			UI.run(() -> UI.execute("cftcard.staff.departmentSetting"), w -> {
				// The switch is ticked and confirmed through the dialog's OK button, so the
				// preference is checked as stored on OK.
				button(w.getShell(), "启用公司部门").setSelection(true);
				ok(w);
			});
			assertTrue(store.getBoolean("useDepartment"));
			// Both markers appear only when the new-staff dialog offers the department and the
			// staff table has the 所在部门 column; after switching off, the list must be empty.
			assertEquals(asList("开关测试部门", "所在部门"), departmentComboAndColumn());

			// The same switch is reached through the preference page id, so both entry points must
			// write the same store key.
			UI.run(() -> PreferencesUtil.createPreferenceDialogOn(null, "com.veldanex.staff.preferences.DepartmentPage", null,
					null).open(), w -> {
						button(w.getShell(), "启用公司部门").setSelection(false);
						ok(w);
					});
			assertFalse(store.getBoolean("useDepartment"));
			assertEquals(asList(), departmentComboAndColumn());
		} finally {
			// Resetting in finally keeps a failed assertion from leaving the department combo and
			// column switched on for later tests.
			store.setValue("useDepartment", false);
		}
	}

	@Test
	public void refusalsOfTheRoleDialogAndTheThreeDepartmentTables() {
		UI.execute("cftcard.staff.staffRole");
		StaffRoleListView view = (StaffRoleListView) UI.view(StaffRoleListView.class);
		// The row count is taken before submitting an empty name, to prove the refusal stores
		// nothing.
		String roles = value("SELECT COUNT(*) FROM CFT_STAFF_ROLE");
		UI.run(() -> UI.click(UI.get(view, "newBtn")), w -> UI.press(w, "提交"));
		assertEquals(asList("请输入角色名称"), UI.messages);
		assertEquals(roles, value("SELECT COUNT(*) FROM CFT_STAFF_ROLE"));

		Department used = department("部门已用", new Date());
		// A staff row referencing this department puts it in use, which the delete must refuse.
		sql("INSERT INTO CFT_STAFF_INFO (ID, NO, NAME, BASE_WAGE, DEPARTMENT_ID) VALUES ('RD_S1', 'D901', '部门测试员工', 1000, ?)",
				used.getId());
		// Each of the three screens must produce these same refusals in this order: no checked
		// row, two checked rows, then deleting the used department.
		List<String> refusals = asList("请选择要修改的部门数据!", "只能选择一条部门数据进行修改!", "部门已用 -- 已经使用，不能删除!");
		// Each screen gets a fresh unused department because refuse deletes the one it is given.
		Department unused1 = department("部门未用一", new Date(0));
		UI.run(() -> UI.execute("cftcard.staff.departmentSetting"), w -> refuse(w.getShell(), unused1, used));
		assertEquals(refusals, UI.messages);
		Department unused2 = department("部门未用二", new Date(0));
		UI.run(() -> UI.execute("cftcard.staff.staffInfo"), w -> refuse(tab(w, "部门管理"), unused2, used));
		assertEquals(refusals, UI.messages);
		Department unused3 = department("部门未用三", new Date(0));
		UI.run(() -> PreferencesUtil.createPreferenceDialogOn(null, "com.veldanex.staff.preferences.DepartmentPage", null, null)
				.open(), w -> refuse(w.getShell(), unused3, used));
		assertEquals(refusals, UI.messages);
	}

	/** Modify with no and with two checked rows, then delete of an unused and the used department. */
	private static void refuse(Composite root, Department unused, Department used) {
		Table table = UI.all(root, Table.class).get(0);
		UI.check(table, 2);
		UI.click(button(root, "修改"));
		// With both rows checked, modify is refused; checked again, delete removes the unused row
		// and refuses the used one.
		UI.check(table, 2, unused.getName(), used.getName());
		UI.click(button(root, "修改"));
		UI.check(table, 2, unused.getName(), used.getName());
		UI.click(button(root, "删除"));
		// The service and the table must agree on the partial delete: the unused department is
		// gone and the used one kept.
		assertNull(departments.getDepartmentById(unused.getId()));
		assertNotNull(departments.getDepartmentById(used.getId()));
		assertFalse(UI.column(table, 2).contains(unused.getName()));
		assertTrue(UI.column(table, 2).contains(used.getName()));
	}

	/** The staff dialog's department items and the staff window's department column header, if any. */
	private static List<String> departmentComboAndColumn() {
		List<String> found = new ArrayList<String>();
		UI.run(() -> UI.execute("cftcard.staff.newStaff"), w -> {
			Combo combo = UI.get(w, "departmentCombo");
			// A null combo, meaning the dialog has no department combo, counts as absent.
			if (combo != null && asList(combo.getItems()).contains("开关测试部门")) {
				found.add("开关测试部门");
			}
		});
		UI.run(() -> UI.execute("cftcard.staff.staffInfo"), w -> {
			// Only the first table of the staff tab is searched; no matching header adds nothing.
			for (TableColumn column : UI.all(tab(w, "员工管理"), Table.class).get(0).getColumns()) {
				if ("所在部门".equals(column.getText())) {
					found.add("所在部门");
				}
			}
		});
		return found;
	}

	/** Fills the first text (and the second, when given) of a role or department dialog and submits it. */
	private static void fill(Window w, String first, String second) {
		UI.nth(w, Text.class, 0).setText(first);
		// Department dialogs pass null because only the first text is filled for them.
		if (second != null) {
			UI.nth(w, Text.class, 1).setText(second);
		}
		UI.press(w, "提交");
	}

	/**
	 * The saved object itself is returned; callers read getId() from it after the save.
	 */
	private static Department department(String name, Date createTime) {
		Department department = new Department();
		department.setName(name);
		department.setCreateTime(createTime);
		departments.saveDepartment(department);
		return department;
	}

	// Helpers shared with CommissionRecordAndWageTest.


	/** The page of the staff window's tab with that text. */
	static Composite tab(Window w, String text) {
		// Only the shell's first TabFolder is searched; an unknown text throws
		// IllegalArgumentException carrying that text.
		for (TabItem item : UI.all(w.getShell(), TabFolder.class).get(0).getItems()) {
			if (text.equals(item.getText())) {
				return (Composite) item.getControl();
			}
		}
		throw new IllegalArgumentException(text);
	}

	static Button button(Composite root, String text) {
		// Returns the first button with exactly this label; none matching throws
		// IllegalArgumentException.
		for (Button button : UI.all(root, Button.class)) {
			if (text.equals(button.getText())) {
				return button;
			}
		}
		throw new IllegalArgumentException(text);
	}

	/** Presses the dialog's own OK button, whatever its label. */
	static void ok(Window w) {
		for (Button button : UI.all(w.getShell(), Button.class)) {
			// JFace dialogs store each button's id as its data, so matching OK_ID finds OK by id
			// rather than by label.
			if (Integer.valueOf(IDialogConstants.OK_ID).equals(button.getData())) {
				UI.click(button);
				return;
			}
		}
		throw new IllegalArgumentException("no OK button");
	}

	static List<String> texts(List<Button> buttons) {
		List<String> texts = new ArrayList<String>();
		for (Button button : buttons) {
			texts.add(button.getText());
		}
		return texts;
	}

	/** Each row of the table from that column on, its cells joined by spaces. */
	static List<String> rows(Table table, int first) {
		List<String> rows = new ArrayList<String>();
		// Example: with first = 2 and cells "a" and "b" in columns 2 and 3, the row is "a b"; a
		// space precedes every cell after the first.
		for (int r = 0; r < table.getItemCount(); r++) {
			StringBuilder row = new StringBuilder();
			for (int c = first; c < table.getColumnCount(); c++) {
				row.append(c > first ? " " : "").append(table.getItem(r).getText(c));
			}
			rows.add(row.toString());
		}
		return rows;
	}

	/** Runs an INSERT, UPDATE or DELETE as the other modules would. */
	static void sql(String sql, Object... params) {
		// The statement closes through try-with-resources; a SQLException is rethrown unchecked.
		try (PreparedStatement stmt = prepare(sql, params)) {
			stmt.executeUpdate();
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/** The first column of the first row of a query, or null. */
	static String value(String sql, Object... params) {
		try (PreparedStatement stmt = prepare(sql, params); ResultSet rs = stmt.executeQuery()) {
			// Only the first row is read, and an empty result gives null; the result set closes
			// before its statement.
			return rs.next() ? rs.getString(1) : null;
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	private static PreparedStatement prepare(String sql, Object... params) throws SQLException {
		PreparedStatement stmt = Database.getConnection().prepareStatement(sql);
		// JDBC parameters are 1-based, so params[0] binds to the first placeholder.
		for (int i = 0; i < params.length; i++) {
			stmt.setObject(i + 1, params[i]);
		}
		return stmt;
	}
}
