/*
 * Drives the commission plan view, its new-plan wizard, the by-level and by-price rule dialogs and
 * the staff window's plan tab through their widgets, then checks the result both on screen and
 * directly in the CFT_COMMISSION_* tables. Each test seeds its own rows, either through the
 * service layer (plan, rule, role) or with raw SQL through sql, using names with a CPT prefix so
 * that a search by name isolates them. Before each test the view is opened again and its plan
 * table is cached in the two fields the helpers share. Price intervals are compared as the stored
 * rule string of start-end-type-value# segments, where type index 0 in the dialog is stored as 1
 * and index 1 as 2.
 */
package com.veldanex.staff.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.veldanex.server.po.CommissionPlan;
import com.veldanex.server.po.CommissionPlanRuleByLevel;
import com.veldanex.server.po.CommissionPlanRuleByPrice;
import com.veldanex.server.po.StaffRole;
import com.veldanex.server.service.Database;
import com.veldanex.server.service.ServiceFactory;
import com.veldanex.staff.view.CommissionPlanView;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.CMCombo;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.Before;
import org.junit.Test;

/** Job 5: commission plans (员工提成方案), the new-plan wizard and the detailed rules. */
public class CommissionPlanTest {

	/**
	 * The plan view, fetched again before each test; the helpers view, search and detail read
	 * their controls from it.
	 */
	private CommissionPlanView view;
	/**
	 * The plan table of that view: column 2 holds plan names and column 3 the rule type text.
	 */
	private Table table;

	@Before
	public void openView() {
		// Executing the command before fetching the view gives every test the view the command
		// shows, with its plan table read fresh.
		UI.execute("cftcard.staff.commission");
		view = (CommissionPlanView) UI.view(CommissionPlanView.class);
		table = UI.get(view, "table");
	}

	@Test
	public void queryByNameAndRuleType() {
		// One plan of type "1" and one of type "2": query index 2 returns only B and index 0
		// returns both, so index n of the query combo selects type n and 0 selects any type.
		plan("CPT查询A", "1");
		plan("CPT查询B", "2");
		search("CPT查询", 2);
		assertEquals(Arrays.asList("CPT查询B"), UI.column(table, 2));
		// Rule type "2" is shown in column 3 as 根据产品/服务价格区间.
		assertEquals("根据产品/服务价格区间", table.getItem(0).getText(3));
		search("CPT查询", 0);
		assertEquals(Arrays.asList("CPT查询A", "CPT查询B"), UI.column(table, 2));
	}

	@Test
	public void newPlanByLevelKeepsPlanAndRulesOnFinish() {
		// Both roles are created first so they can be picked in the by-level dialog and then found
		// by name in column 2 of the rule table.
		StaffRole boss = role("CPT向导店长");
		StaffRole tech = role("CPT向导技师");
		search("CPT向导级别", 0);
		// The lambdas after the wizard's own fill the dialogs its buttons open: two levelRule
		// fills for the two adds, then an edit that changes only standardPriceText to 12.
		UI.run(() -> UI.click(view("newBtn")), w -> {
			WizardDialog d = (WizardDialog) w;
			namePage(d, "CPT向导级别", 1);
			UI.press(d, IDialogConstants.NEXT_LABEL);
			IWizardPage page = d.getCurrentPage();
			Table rules = UI.get(page, "byLevelTable");
			UI.click(UI.get(page, "byLevelAddBtn"));
			UI.click(UI.get(page, "byLevelAddBtn"));
			assertEquals(Arrays.asList("CPT向导店长", "CPT向导技师"), UI.column(rules, 2));
			// Checking 店长 alone before the edit makes the edit act on that rule; checking 技师 alone
			// before the delete removes only that one.
			UI.check(rules, 2, "CPT向导店长");
			UI.click(UI.get(page, "byLevelEditBtn"));
			UI.check(rules, 2, "CPT向导技师");
			UI.click(UI.get(page, "byLevelDelBtn"));
			assertEquals(Arrays.asList("CPT向导店长"), UI.column(rules, 2));
			UI.press(d, IDialogConstants.FINISH_LABEL);
		}, levelRule(boss, "100", "1000", "10", "2"), levelRule(tech, "50", "500", "5", "1"),
				w -> submit(w, "standardPriceText", "12"));
		// The only message is the confirmation of the rule deleted inside the wizard.
		assertEquals(Arrays.asList("删除成功！"), UI.messages);
		String id = planId("CPT向导级别");
		assertEquals(Arrays.asList("1"), sql("SELECT RULE_TYPE FROM CFT_COMMISSION_PLAN WHERE ID = ?", id));
		// The surviving rule keeps its add values except the standard price, which the edit
		// changed from 10 to 12; prices read back with two decimals, giving 12.00 and 2.00.
		assertEquals(Arrays.asList(boss.getId() + " 100 1000 12.00 2.00"), sql("SELECT STAFF_ROLE_ID || ' ' || "
				+ "NO_COMMISSION_ACCOUNT || ' ' || STANDARD_COMMISSION_ACCOUNT || ' ' || STANDARD_COMMISSION_PRICE || ' ' || "
				+ "OVER_COMMISSION_PRICE FROM CFT_COMMISSION_RULE_LEVEL WHERE PLAN_ID = ?", id));
		assertEquals(Arrays.asList("CPT向导级别"), UI.column(table, 2));
	}

	@Test
	public void newPlanByPriceIsRemovedWithItsRulesOnCancel() {
		// A one-element array lets the lambda hand out the plan id, since locals captured by a
		// lambda must be effectively final; the id is needed after Cancel to show the intervals
		// are gone.
		final String[] id = new String[1];
		UI.run(() -> UI.click(view("newBtn")), w -> {
			WizardDialog d = (WizardDialog) w;
			namePage(d, "CPT向导价格", 2);
			UI.press(d, IDialogConstants.NEXT_LABEL);
			IWizardPage page = d.getCurrentPage();
			Table rules = UI.get(page, "byPriceTable");
			UI.click(UI.get(page, "byPriceAddBtn"));
			UI.click(UI.get(page, "byPriceAddBtn"));
			// Rows are ordered by interval start, so 20 is listed before 100 although 100 was
			// added first.
			assertEquals(Arrays.asList("20", "100"), UI.column(rules, 2));
			UI.check(rules, 2, "100");
			UI.click(UI.get(page, "byPriceEditBtn"));
			UI.check(rules, 2, "20");
			UI.click(UI.get(page, "byPriceDelBtn"));
			// The plan row already exists after Next, so its id can be read while the wizard is
			// still open.
			id[0] = planId("CPT向导价格");
			// The 100-* interval was added with type index 1 (stored as 2) and value 0.5, then
			// edited to 0.8; the 20-100 interval was deleted.
			assertEquals(Arrays.asList("100-*-2-0.8#"), priceRule(id[0]));
			assertEquals(Arrays.asList("100"), UI.column(rules, 2));
			UI.press(d, IDialogConstants.CANCEL_LABEL);
		}, interval("100", "*", 1, "0.5"), interval("20", "100", 0, "5"), w -> submit(w, "valueTxt", "0.8"));
		assertEquals(Arrays.asList("删除成功！"), UI.messages);
		// Cancel removes the plan row together with its stored intervals.
		assertEquals(Collections.emptyList(), sql("SELECT ID FROM CFT_COMMISSION_PLAN WHERE PLAN_NAME = ?", "CPT向导价格"));
		assertEquals(Collections.emptyList(), priceRule(id[0]));
	}

	@Test
	public void wizardNamePageRefusesEmptyAndExistingName() {
		plan("CPT向导重名", "1");
		UI.run(() -> UI.click(view("newBtn")), w -> {
			WizardDialog d = (WizardDialog) w;
			namePage(d, "CPT向导重名", 1);
			// An existing name gives this error and keeps Next disabled; a blank name then gives
			// the empty-name error, with Next still disabled.
			assertEquals("方案名已经存在，请重新输入", d.getCurrentPage().getErrorMessage());
			assertFalse(button(d, IDialogConstants.NEXT_LABEL).isEnabled());
			UI.<Text>get(d.getCurrentPage(), "nameText").setText(" ");
			assertEquals("方案名称不能为空", d.getCurrentPage().getErrorMessage());
			assertFalse(button(d, IDialogConstants.NEXT_LABEL).isEnabled());
			UI.press(d, IDialogConstants.CANCEL_LABEL);
		});
		assertEquals(Collections.emptyList(), UI.messages);
		// Only the pre-made plan matches the prefix, and no plan with a blank name was stored.
		assertEquals(1, sql("SELECT ID FROM CFT_COMMISSION_PLAN WHERE PLAN_NAME LIKE 'CPT向导重名%'").size());
		assertEquals(Collections.emptyList(), sql("SELECT ID FROM CFT_COMMISSION_PLAN WHERE TRIM(PLAN_NAME) = ''"));
	}

	/** Typing the name stores nothing yet; Finish on the first page stores the plan. */
	@Test
	public void wizardStoresThePlanOnFinishNotWhileTyping() {
		UI.run(() -> UI.click(view("newBtn")), w -> {
			namePage((WizardDialog) w, "CPT向导首页", 2);
			// Nothing with this name is stored while the first page is being filled in.
			assertEquals(Collections.emptyList(), sql("SELECT ID FROM CFT_COMMISSION_PLAN WHERE PLAN_NAME LIKE 'CPT向导首页%'"));
			UI.press(w, IDialogConstants.FINISH_LABEL);
		});
		assertEquals(Arrays.asList("2"), sql("SELECT RULE_TYPE FROM CFT_COMMISSION_PLAN WHERE PLAN_NAME = ?", "CPT向导首页"));
	}

	@Test
	public void modifyPlan() {
		CommissionPlan p = plan("CPT修改", "1");
		search("CPT修改", 0);
		UI.check(table, 2, "CPT修改");
		UI.run(() -> UI.click(view("modifyBtn")), w -> {
			// The title is the plan name followed by " -- 修改提成方案".
			assertEquals("CPT修改 -- 修改提成方案", w.getShell().getText());
			UI.<Text>get(w, "planDescTxt").setText("说明");
			// This is a plain select, with no Selection event, and index 2 is still stored as rule
			// type "2".
			UI.<Combo>get(w, "ruleTypeCombo").select(2);
			submit(w, "planNameTxt", "CPT修改后");
		});
		// Name, description and type are read from the row with the original id, so the plan is
		// updated in place and not created again.
		assertEquals(Arrays.asList("CPT修改后 说明 2"),
				sql("SELECT PLAN_NAME || ' ' || PLAN_DESC || ' ' || RULE_TYPE FROM CFT_COMMISSION_PLAN WHERE ID = ?", p.getId()));
		assertEquals(Arrays.asList("CPT修改后"), UI.column(table, 2));
		assertEquals("根据产品/服务价格区间", table.getItem(0).getText(3));
	}

	@Test
	public void viewPlanByDoubleClickAndMenu() {
		CommissionPlan p = plan("CPT查看", "2");
		// The description is set after the first save and saved again, so the read-only window has
		// a value to show.
		p.setPlanDesc("只读");
		ServiceFactory.getInstance().getCommissionPlanService().saveCommissionPlan(p);
		search("CPT查看", 0);
		table.setSelection(0);
		// The same check is passed twice, one for each way of opening the window: a double click
		// on the name cell and the first item of the table's context menu.
		Consumer<Window> readOnly = w -> {
			assertEquals("CPT查看 -- 查看提成方案", w.getShell().getText());
			Text desc = UI.get(w, "planDescTxt");
			assertEquals("只读", desc.getText());
			assertFalse(desc.isEnabled());
			assertEquals("根据产品/服务价格区间", UI.<Combo>get(w, "ruleTypeCombo").getText());
			// A read-only window has no 提交 button and is closed with 完成.
			assertTrue(buttons(w.getShell(), "提交").isEmpty());
			UI.press(w, "完成");
		};
		UI.run(() -> {
			table.notifyListeners(SWT.MouseDoubleClick, cellEvent(0));
			table.getMenu().getItem(0).notifyListeners(SWT.Selection, new Event());
		}, readOnly, readOnly);
		assertEquals(Collections.emptyList(), UI.messages);
	}

	@Test
	public void deleteUnusedPlan() {
		CommissionPlan p = plan("CPT删除", "2");
		// A plan with one interval and no product referring to it is deleted together with its
		// interval row, with no message.
		rule(p, "0-*-1-5#");
		search("CPT删除", 0);
		UI.check(table, 2, "CPT删除");
		UI.run(() -> UI.click(view("deleteBtn")));
		assertEquals(Collections.emptyList(), UI.messages);
		assertEquals(Collections.emptyList(), sql("SELECT ID FROM CFT_COMMISSION_PLAN WHERE ID = ?", p.getId()));
		assertEquals(Collections.emptyList(), priceRule(p.getId()));
		assertEquals(0, table.getItemCount());
	}

	/** Refusals of the plan table: modify with an empty name, delete of a used plan, the detail button. */
	@Test
	public void planRefusals() {
		CommissionPlan used = plan("CPT拒绝已用", "1");
		plan("CPT拒绝无类型", null);
		// A product row whose PLAN_ID points at the plan marks it as used, which makes the delete
		// refuse.
		sql("INSERT INTO CFT_COMMONDITY (ID, NAME, PLAN_ID) VALUES (?, ?, ?)", "CPTPRODUCT", "CPT产品", used.getId());
		search("CPT拒绝", 0);
		UI.check(table, 2, "CPT拒绝已用");
		UI.run(() -> UI.click(view("modifyBtn")), w -> {
			// A blank name is refused on submit with 请输入方案名, and the dialog is then cancelled.
			submit(w, "planNameTxt", " ");
			UI.press(w, "取消");
		});
		assertEquals(Arrays.asList("请输入方案名"), UI.messages);
		UI.check(table, 2, "CPT拒绝已用");
		UI.run(() -> UI.click(view("deleteBtn")));
		assertEquals(Arrays.asList("该员工提成方案已被使用，不能删除！"), UI.messages);
		assertEquals(Arrays.asList("CPT拒绝已用"), sql("SELECT PLAN_NAME FROM CFT_COMMISSION_PLAN WHERE ID = ?", used.getId()));
		// 设置详细提成规则 (addBtn) is pressed with no plan checked, with two plans checked, and with the
		// plan of null rule type checked, giving the three refusals in that order.
		UI.run(() -> {
			UI.check(table, 2);
			UI.click(view("addBtn"));
			UI.check(table, 2, "CPT拒绝已用", "CPT拒绝无类型");
			UI.click(view("addBtn"));
			UI.check(table, 2, "CPT拒绝无类型");
			UI.click(view("addBtn"));
		});
		assertEquals(Arrays.asList("请选择一个提成方案！", "只能选择一个提成方案！", "该提成方案还没有设置提成类型！"), UI.messages);
	}

	@Test
	public void levelRulesAddEditDelete() {
		StaffRole role = role("CPT级别领班");
		CommissionPlan p = plan("CPT级别规则", "1");
		// Opening the detail of a type "1" plan enables the by-level add button.
		detail("CPT级别规则");
		assertTrue(view("byLevelAddBtn").isEnabled());
		Table rules = UI.get(view, "byLevelTable");
		UI.run(() -> UI.click(view("byLevelAddBtn")), levelRule(role, "100", "1000.5", "10", "2"));
		assertEquals(Arrays.asList("CPT级别领班"), UI.column(rules, 2));
		UI.check(rules, 2, "CPT级别领班");
		UI.run(() -> UI.click(view("byLevelEditBtn")), w -> submit(w, "overPriceText", "3"));
		// The two accounts come back as entered, so 1000.5 keeps its single decimal, while both
		// prices have two decimals; the edit changed only the over price, to 3.
		assertEquals(Arrays.asList("100 1000.5 10.00 3.00"), sql("SELECT NO_COMMISSION_ACCOUNT || ' ' || "
				+ "STANDARD_COMMISSION_ACCOUNT || ' ' || STANDARD_COMMISSION_PRICE || ' ' || OVER_COMMISSION_PRICE "
				+ "FROM CFT_COMMISSION_RULE_LEVEL WHERE PLAN_ID = ?", p.getId()));
		// Column 6 of the by-level table shows the over price.
		assertEquals("3.00", rules.getItem(0).getText(6));
		UI.check(rules, 2, "CPT级别领班");
		UI.run(() -> UI.click(view("byLevelDelBtn")));
		assertEquals(Arrays.asList("删除成功！"), UI.messages);
		assertEquals(Collections.emptyList(), sql("SELECT ID FROM CFT_COMMISSION_RULE_LEVEL WHERE PLAN_ID = ?", p.getId()));
		assertEquals(0, rules.getItemCount());
	}

	@Test
	public void priceIntervalsAddEditDeleteKeptOrderedByStart() {
		CommissionPlan p = plan("CPT价格规则", "2");
		detail("CPT价格规则");
		assertTrue(view("byPriceAddBtn").isEnabled());
		Table rules = UI.get(view, "byPriceTable");
		UI.run(() -> {
			UI.click(view("byPriceAddBtn"));
			UI.click(view("byPriceAddBtn"));
		}, interval("100", "*", 1, "0.5"), interval("20", "100", 0, "5"));
		// Both intervals are stored in one rule string sorted by start: 20-100 with index 0
		// becomes type 1, and 100-* with index 1 becomes type 2.
		assertEquals(Arrays.asList("20-100-1-5#100-*-2-0.5#"), priceRule(p.getId()));
		// Column 4 names the type: 1 is 按定额计算 and 2 is 按比率计算.
		assertEquals(Arrays.asList("按定额计算", "按比率计算"), UI.column(rules, 4));
		UI.check(rules, 2, "20");
		UI.run(() -> UI.click(view("byPriceEditBtn")), w -> {
			UI.<Text>get(w, "areaStartTxt").setText("300");
			submit(w, "areaEndTxt", "400");
		});
		// Editing 20-100 into 300-400 moves it behind 100-*, both in the stored string and in the
		// table.
		assertEquals(Arrays.asList("100-*-2-0.5#300-400-1-5#"), priceRule(p.getId()));
		assertEquals(Arrays.asList("100", "300"), UI.column(rules, 2));
		UI.check(rules, 2, "100");
		UI.run(() -> UI.click(view("byPriceDelBtn")));
		assertEquals(Arrays.asList("删除成功！"), UI.messages);
		assertEquals(Arrays.asList("300-400-1-5#"), priceRule(p.getId()));
		assertEquals(Arrays.asList("300"), UI.column(rules, 2));
	}

	/** The eleventh interval (row text "10-...") is deleted in the view, the staff window's tab and the wizard. */
	@Test
	public void eleventhIntervalIsDeleted() {
		// Builds ten intervals, from 0-10-1-0# up to 90-100-1-9#; for example i=3 appends
		// "30-40-1-3#".
		StringBuilder rules = new StringBuilder();
		for (int i = 0; i < 10; i++) {
			rules.append(i * 10).append('-').append(i * 10 + 10).append("-1-").append(i).append('#');
		}
		// The eleventh interval starts at 100, right after the tenth ends, and column 2 shows it
		// as "100".
		String ten = rules.toString(), eleven = "100-110-1-10#";
		CommissionPlan inView = plan("CPT十一视图", "2");
		rule(inView, ten + eleven);
		detail("CPT十一视图");
		UI.check(UI.get(view, "byPriceTable"), 2, "100");
		UI.run(() -> UI.click(view("byPriceDelBtn")));
		assertEquals(Arrays.asList("删除成功！"), UI.messages);
		// Only the eleventh interval is removed; the first ten remain exactly as built.
		assertEquals(Arrays.asList(ten), priceRule(inView.getId()));

		CommissionPlan inTab = plan("CPT十一窗口", "2");
		rule(inTab, ten + eleven);
		UI.run(() -> UI.execute("cftcard.staff.staffInfo"), w -> {
			Composite tab = null;
			// Picks the tab titled 员工提成方案; if several matched, the last one would win.
			for (TabItem item : UI.all(w.getShell(), TabFolder.class).get(0).getItems()) {
				tab = "员工提成方案".equals(item.getText()) ? (Composite) item.getControl() : tab;
			}
			List<Table> tables = UI.all(tab, Table.class);
			// In this tab the first table holds plans and the third (index 2) holds price
			// intervals, and the third 删除 button deletes intervals.
			UI.check(tables.get(0), 2, "CPT十一窗口");
			UI.click(buttons(tab, "设置详细提成规则").get(0));
			UI.check(tables.get(2), 2, "100");
			UI.click(buttons(tab, "删除").get(2));
			w.close();
		});
		assertEquals(Arrays.asList("删除成功！"), UI.messages);
		assertEquals(Arrays.asList(ten), priceRule(inTab.getId()));

		UI.run(() -> UI.click(view("newBtn")), w -> {
			WizardDialog d = (WizardDialog) w;
			namePage(d, "CPT十一向导", 2);
			UI.press(d, IDialogConstants.NEXT_LABEL);
			// After Next the plan exists, so the ten intervals are inserted for it directly and
			// the eleventh is then added through the page's own dialog.
			String id = planId("CPT十一向导");
			CommissionPlan p = new CommissionPlan();
			p.setId(id);
			rule(p, ten);
			IWizardPage page = d.getCurrentPage();
			UI.click(UI.get(page, "byPriceAddBtn"));
			UI.check(UI.get(page, "byPriceTable"), 2, "100");
			UI.click(UI.get(page, "byPriceDelBtn"));
			// After the delete the stored string is again exactly the ten intervals.
			assertEquals(Arrays.asList(ten), priceRule(id));
			UI.press(d, IDialogConstants.CANCEL_LABEL);
		}, interval("100", "110", 0, "10"));
		assertEquals(Arrays.asList("删除成功！"), UI.messages);
	}

	@Test
	public void rowClickPreviewsRules() {
		StaffRole role = role("CPT预览角色");
		CommissionPlan level = plan("CPT预览A", "1");
		CommissionPlanRuleByLevel r = new CommissionPlanRuleByLevel();
		r.setCommissionPlan(level);
		r.setStaffRole(role);
		r.setNoCommissionAccount("1");
		r.setStandardCommissionAccount("2");
		r.setStandardCommissionPrice(new BigDecimal("3"));
		r.setOverCommissionPrice(new BigDecimal("4"));
		ServiceFactory.getInstance().getCommissionPlanRuleService().saveCommissionRule(r);
		rule(plan("CPT预览B", "2"), "0-*-2-0.1#");
		search("CPT预览", 0);
		Table byLevel = UI.get(view, "byLevelTable"), byPrice = UI.get(view, "byPriceTable");
		UI.run(() -> clickRow(0));
		assertEquals(Arrays.asList("CPT预览角色"), UI.column(byLevel, 2));
		assertEquals(0, byPrice.getItemCount());
		// A row click shows the plan's rules but leaves the add button disabled; only 设置详细提成规则
		// enables it.
		assertFalse(view("byLevelAddBtn").isEnabled());
		// The clicked row also becomes checked.
		assertTrue(table.getItem(0).getChecked());
		UI.run(() -> clickRow(1));
		assertEquals(0, byLevel.getItemCount());
		// Plan B's single interval starts at 0, and its type 2 is shown as 按比率计算.
		assertEquals(Arrays.asList("0"), UI.column(byPrice, 2));
		assertEquals("按比率计算", byPrice.getItem(0).getText(4));
		assertEquals(Collections.emptyList(), UI.messages);
	}

	/**
	 * 设置详细提成规则 on a by-level plan, then on a by-price plan and back, enables only the matching group; a by-price
	 * plan without intervals shows none of the previous plan's.
	 */
	@Test
	public void detailEnablesOnlyTheMatchingRuleGroup() {
		plan("CPT分组级别", "1");
		plan("CPT分组价格", "2");
		rule(plan("CPT分组有区间", "2"), "0-*-1-5#");
		detail("CPT分组级别");
		// Opening a plan with intervals just before one without them shows whether the earlier
		// rows are cleared.
		detail("CPT分组有区间");
		detail("CPT分组价格");
		assertEquals(0, UI.<Table>get(view, "byPriceTable").getItemCount());
		// After a by-price detail only the price add button is enabled; after going back to
		// by-level, its edit button is enabled and the price delete button is not.
		assertEquals(Arrays.asList(false, true), enabled(view("byLevelAddBtn"), view("byPriceAddBtn")));
		detail("CPT分组级别");
		assertEquals(Arrays.asList(true, false), enabled(view("byLevelEditBtn"), view("byPriceDelBtn")));
	}

	/**
	 * The staff window's tab: its groups lie inside the window, its wizard is parented to the window, the by-price
	 * dialog shows its value row, and 设置详细提成规则 enables only the matching group and shows no other plan's intervals.
	 */
	@Test
	public void staffWindowTabHostsTheWizardAndTheRuleGroups() {
		plan("CPT窗口级别", "1");
		plan("CPT窗口无区间", "2");
		UI.run(() -> UI.execute("cftcard.staff.staffInfo"), w -> {
			TabFolder folder = UI.all(w.getShell(), TabFolder.class).get(0);
			// Index 3 is the commission plan tab of the staff window.
			folder.setSelection(3);
			Composite tab = (Composite) folder.getItem(3).getControl();
			// Each group must end inside both the tab and the window.
			UI.all(tab, Group.class).forEach(CommissionPlanTest::assertInside);
			// The wizard opened here is handled by the second lambda and creates CPT窗口价格, so that
			// plan exists by the time it is checked below.
			UI.click(buttons(tab, "新增方案").get(0));
			Table plans = UI.all(tab, Table.class).get(0);
			// For each label, index 0 is the by-level group's button and index 1 is the by-price
			// group's, which is how the enabled checks read them.
			List<Button> add = buttons(tab, "新增"), detail = buttons(tab, "设置详细提成规则");
			UI.check(plans, 2, "CPT窗口级别");
			UI.click(detail.get(0));
			UI.check(plans, 2, "CPT窗口价格");
			UI.click(detail.get(0));
			assertEquals(Arrays.asList(false, true), enabled(add.get(0), add.get(1)));
			UI.check(plans, 2, "CPT窗口无区间");
			UI.click(detail.get(0));
			// The third table, of price intervals, is empty for a plan without intervals, even
			// though CPT窗口价格's interval was shown just before.
			assertEquals(0, UI.all(tab, Table.class).get(2).getItemCount());
			UI.check(plans, 2, "CPT窗口级别");
			UI.click(detail.get(0));
			assertEquals(Arrays.asList(true, false), enabled(add.get(0), add.get(1)));
			w.close();
		}, w -> {
			// The wizard's shell has the staff window, titled 员工管理, as its parent.
			assertEquals("员工管理", w.getShell().getParent().getShell().getText());
			WizardDialog d = (WizardDialog) w;
			namePage(d, "CPT窗口价格", 2);
			UI.press(d, IDialogConstants.NEXT_LABEL);
			UI.click(UI.get(d.getCurrentPage(), "byPriceAddBtn"));
			UI.press(d, IDialogConstants.FINISH_LABEL);
		}, w -> {
			// The value field must end inside its dialog, so the by-price value row is visible.
			assertInside(UI.get(w, "valueTxt"));
			// Type index 0 is stored as type 1, so the interval is saved as 0-*-1-5#.
			interval("0", "*", 0, "5").accept(w);
		});
		assertEquals(Arrays.asList("0-*-1-5#"), priceRule(planId("CPT窗口价格")));
	}

	/** Every check of CommissionRuleByLevelDialog, then edit and delete without the right checked rules. */
	@Test
	public void levelRuleRefusals() {
		StaffRole role = role("CPT级别拒绝");
		CommissionPlan p = plan("CPT级别拒绝", "1");
		detail("CPT级别拒绝");
		UI.run(() -> UI.click(view("byLevelAddBtn")), w -> {
			// The empty submit fails first on 不计算提成流水限额; each later submit fills the field that
			// just failed and fails on the next one. So 1.5 is accepted, while -1, ".5" and "5."
			// are each refused.
			UI.press(w, "提交");
			UI.<Text>get(w, "noAccountText").setText("1.5");
			submit(w, "standardAccountText", "-1");
			UI.<Text>get(w, "standardAccountText").setText("10");
			submit(w, "standardPriceText", ".5");
			UI.<Text>get(w, "standardPriceText").setText("5");
			submit(w, "overPriceText", "5.");
			UI.press(w, "取消");
		});
		assertEquals(Arrays.asList("'不计算提成流水限额'不允许为空，或填写格式不正确", "'标准提成流水限额'不允许为空，或填写格式不正确",
				"'标准提成金额'不允许为空，或填写格式不正确", "'超出部分提成金额'不允许为空，或填写格式不正确"), UI.messages);
		// None of the refused submits stored a rule.
		assertEquals(Collections.emptyList(), sql("SELECT ID FROM CFT_COMMISSION_RULE_LEVEL WHERE PLAN_ID = ?", p.getId()));
		Table rules = UI.get(view, "byLevelTable");
		// Both rules use the same role, so checking that role name in column 2 checks both rows.
		UI.run(() -> UI.click(view("byLevelAddBtn")), levelRule(role, "1", "2", "3", "4"));
		UI.run(() -> UI.click(view("byLevelAddBtn")), levelRule(role, "5", "6", "7", "8"));
		UI.run(() -> {
			// Edit and delete are pressed with nothing checked, then edit is pressed with both
			// rows checked.
			UI.check(rules, 2);
			UI.click(view("byLevelEditBtn"));
			UI.click(view("byLevelDelBtn"));
			UI.check(rules, 2, "CPT级别拒绝");
			UI.click(view("byLevelEditBtn"));
		});
		assertEquals(Arrays.asList("请选择一个规则！", "请选择一个提成方案规则！", "一次只能操作一个规则！"), UI.messages);
		// Both rules remain stored.
		assertEquals(2, sql("SELECT ID FROM CFT_COMMISSION_RULE_LEVEL WHERE PLAN_ID = ?", p.getId()).size());
	}

	/** Every check of CommissionRuleByPriceDialog, then edit and delete without the right checked intervals. */
	@Test
	public void priceIntervalRefusals() {
		CommissionPlan p = plan("CPT价格拒绝", "2");
		rule(p, "0-10-1-1#10-*-1-2#");
		detail("CPT价格拒绝");
		UI.run(() -> UI.click(view("byPriceAddBtn")), w -> {
			// "01" is refused as a start, and "1e3" as an end. An end of 10, equal to the start,
			// is refused. With end "*", a fixed value of 0.5 is refused, and after switching to
			// type index 1 a rate of 1.5 is refused.
			submit(w, "areaStartTxt", "01");
			UI.<Text>get(w, "areaStartTxt").setText("10");
			submit(w, "areaEndTxt", "1e3");
			submit(w, "areaEndTxt", "10");
			UI.<Text>get(w, "areaEndTxt").setText("*");
			submit(w, "valueTxt", "0.5");
			select(UI.get(w, "typeCombo"), 1);
			submit(w, "valueTxt", "1.5");
			UI.press(w, "取消");
		});
		assertEquals(Arrays.asList("请输入打折区间的起始点，必须为整数", "请输入打折区间的结束点，必须为整数或者*，*代表无限",
				"请输入打折区间的结束点，结束点必须大于起始点", "请输入商铺打折定额，必须为整数",
				"请输入商铺打折比例，打折比率为0-1之间的数值(最多两位小数)，1为不打折"), UI.messages);
		// The refused submits changed nothing in the stored string.
		assertEquals(Arrays.asList("0-10-1-1#10-*-1-2#"), priceRule(p.getId()));
		Table rules = UI.get(view, "byPriceTable");
		UI.run(() -> {
			UI.check(rules, 2);
			UI.click(view("byPriceEditBtn"));
			UI.click(view("byPriceDelBtn"));
			// Both intervals are checked for the only-one edit refusal.
			UI.check(rules, 2, "0", "10");
			UI.click(view("byPriceEditBtn"));
		});
		assertEquals(Arrays.asList("请选择一个提成方案规则！", "请选择一个提成方案规则！", "只能选择一个提成方案规则！"), UI.messages);
		assertEquals(Arrays.asList("0-10-1-1#10-*-1-2#"), priceRule(p.getId()));
	}

	// ---- helpers ----

	private Control view(String field) {
		return UI.get(view, field);
	}

	/** Queries by name with the rule-type combo at that index. */
	private void search(String name, int ruleType) {
		// Index 0 of the rule-type combo matches plans of every type.
		UI.<Text>get(view, "queryNameTxt").setText(name);
		UI.<Combo>get(view, "queryruleTypeCombo").select(ruleType);
		UI.click(view("queryBtn"));
	}

	/** Shows the single plan of that name, checks it and presses 设置详细提成规则. */
	private void detail(String name) {
		// Searches by the full name and checks that row; asserting no messages makes any refusal
		// from the button fail the test here.
		search(name, 0);
		UI.check(table, 2, name);
		UI.run(() -> UI.click(view("addBtn")));
		assertEquals(Collections.emptyList(), UI.messages);
	}

	private void clickRow(int row) {
		// The selection is set before MouseDown so the listener finds that row selected.
		table.setSelection(row);
		table.notifyListeners(SWT.MouseDown, cellEvent(row));
	}

	/** A left-button event inside the plan name cell of the row. */
	private Event cellEvent(int row) {
		// Column 2 is the plan name. The event points at the cell's centre, so a cell at x=120
		// with width 80 gives x=160.
		Rectangle cell = table.getItem(row).getBounds(2);
		Event event = new Event();
		event.button = 1;
		event.x = cell.x + cell.width / 2;
		event.y = cell.y + cell.height / 2;
		return event;
	}

	private static void namePage(WizardDialog d, String name, int ruleType) {
		IWizardPage page = d.getCurrentPage();
		UI.<Text>get(page, "nameText").setText(name);
		// The combo index is the rule type, as in the search combo: 1 for by level, 2 for by
		// price.
		select(UI.get(page, "ruleTypeCombo"), ruleType);
	}

	private static void select(Combo combo, int index) {
		combo.select(index);
		// In SWT, Combo.select raises no Selection event, so one is sent by hand for the listeners
		// that react to a choice.
		combo.notifyListeners(SWT.Selection, new Event());
	}

	private static void submit(Window w, String field, String text) {
		UI.<Text>get(w, field).setText(text);
		UI.press(w, "提交");
	}

	private static Consumer<Window> levelRule(StaffRole role, String noAccount, String account, String price,
			String over) {
		return w -> {
			UI.<CMCombo>get(w, "staffRoleCombo").selectValue(role.getId());
			UI.<Text>get(w, "noAccountText").setText(noAccount);
			UI.<Text>get(w, "standardAccountText").setText(account);
			UI.<Text>get(w, "standardPriceText").setText(price);
			submit(w, "overPriceText", over);
		};
	}

	/**
	 * The type is the combo index; the stored rule string holds index + 1.
	 */
	private static Consumer<Window> interval(String start, String end, int type, String value) {
		return w -> {
			UI.<Text>get(w, "areaStartTxt").setText(start);
			UI.<Text>get(w, "areaEndTxt").setText(end);
			select(UI.get(w, "typeCombo"), type);
			submit(w, "valueTxt", value);
		};
	}

	private static List<Boolean> enabled(Control... controls) {
		// Collects the states so that one assertEquals can compare several buttons at once.
		List<Boolean> states = new ArrayList<Boolean>();
		for (Control c : controls) {
			states.add(c.isEnabled());
		}
		return states;
	}

	/** The control's bottom edge lies inside its parent and inside its window. */
	private static void assertInside(Control c) {
		for (Composite p : Arrays.asList(c.getParent(), c.getShell())) {
			// Bounds are relative to the control's parent, so they are mapped into p's coordinates
			// before the bottom edge is compared with p's client height; y 300 with height 25
			// needs a client height of at least 325.
			Rectangle r = c.getDisplay().map(c.getParent(), p, c.getBounds());
			assertTrue(c + " ends at " + (r.y + r.height) + " in " + p, r.y + r.height <= p.getClientArea().height);
		}
	}

	private static Button button(Window w, String text) {
		// get(0) throws when no button with that text exists.
		return buttons(w.getShell(), text).get(0);
	}

	private static List<Button> buttons(Composite root, String text) {
		List<Button> found = new ArrayList<Button>();
		for (Button b : UI.all(root, Button.class)) {
			// Only an exact text match is kept.
			if (text.equals(b.getText())) {
				found.add(b);
			}
		}
		return found;
	}

	private static CommissionPlan plan(String name, String ruleType) {
		CommissionPlan p = new CommissionPlan();
		p.setPlanName(name);
		p.setRuleType(ruleType);
		// A fixed create date keeps the rows independent of the clock.
		p.setCreateDate("2020-01-01");
		// Callers read getId() on the returned plan after this save.
		ServiceFactory.getInstance().getCommissionPlanService().saveCommissionPlan(p);
		return p;
	}

	private static void rule(CommissionPlan plan, String rule) {
		// Saves one price rule row holding the plan's whole interval string.
		CommissionPlanRuleByPrice r = new CommissionPlanRuleByPrice();
		r.setCommissionPlan(plan);
		r.setRule(rule);
		ServiceFactory.getInstance().getCommissionPlanRuleService().saveCommissionRule(r);
	}

	private static StaffRole role(String name) {
		StaffRole r = new StaffRole();
		r.setRoleName(name);
		ServiceFactory.getInstance().getCftStaffRoleService().saveStaffRole(r);
		return r;
	}

	private static String planId(String name) {
		// get(0) throws IndexOutOfBoundsException when no plan has that name.
		return sql("SELECT ID FROM CFT_COMMISSION_PLAN WHERE PLAN_NAME = ?", name).get(0);
	}

	private static List<String> priceRule(String planId) {
		// In these tests each plan has at most one rule row, so the list has one string or none.
		return sql("SELECT RULE FROM CFT_COMMISSION_RULE_PRICE WHERE PLAN_ID = ?", planId);
	}

	/** The first column of a query's rows, or runs an update. */
	private static List<String> sql(String query, Object... params) {
		List<String> rows = new ArrayList<String>();
		try (PreparedStatement st = Database.getConnection().prepareStatement(query)) {
			// Parameters are bound in order, starting from JDBC index 1.
			for (int i = 0; i < params.length; i++) {
				st.setObject(i + 1, params[i]);
			}
			// Only queries that begin with uppercase SELECT are read; anything else runs as an
			// update and returns an empty list.
			if (!query.startsWith("SELECT")) {
				st.executeUpdate();
				return rows;
			}
			try (ResultSet rs = st.executeQuery()) {
				while (rs.next()) {
					rows.add(rs.getString(1));
				}
			}
		} catch (Exception e) {
			// Checked SQL exceptions are turned into unchecked ones so the helper can be used
			// inside lambdas.
			throw new RuntimeException(e);
		}
		return rows;
	}
}
