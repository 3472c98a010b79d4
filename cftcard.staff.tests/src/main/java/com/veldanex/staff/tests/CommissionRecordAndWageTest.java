/*
 * Checks the staff commission record view and the staff wage view, both on their own and as tabs
 * of the staff window, against rows inserted directly into the staff, plan, product and commission
 * tables. The staff and commission helpers write those rows with fixed ids prefixed CW_, and the
 * assertions compare table rows as whole lines of text. Date ranges are tested at their edges:
 * records at 00:00:00 on the first day and at 23:59:59 on the last day count, while records one
 * second outside do not. Refused queries are checked through their messages and through the table
 * keeping its previous rows.
 */
package com.veldanex.staff.tests;

import static com.veldanex.staff.tests.RoleAndDepartmentTest.button;
import static com.veldanex.staff.tests.RoleAndDepartmentTest.rows;
import static com.veldanex.staff.tests.RoleAndDepartmentTest.sql;
import static com.veldanex.staff.tests.RoleAndDepartmentTest.tab;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.veldanex.server.common.DatePickerCombo;
import com.veldanex.staff.view.StaffCommissionInfoView;
import com.veldanex.staff.view.StaffWageInfoView;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.CMCombo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/** Jobs 6 and 7: staff commission records and staff wages. */
public class CommissionRecordAndWageTest {

	@Test
	public void commissionRecordsOfOneStaffMemberInTheRange() {
		// Two staff members, so that the staff filter has someone to exclude.
		staff("CW_S1", "C901", "提成测试甲", "1000");
		staff("CW_S2", "C902", "提成测试乙", "1000");
		sql("INSERT INTO CFT_COMMISSION_PLAN (ID, PLAN_NAME, RULE_TYPE) VALUES ('CW_P1', '提成测试方案', '2')");
		sql("INSERT INTO CFT_COMMONDITY (ID, NAME, PLAN_ID) VALUES ('CW_G1', '提成测试洗车', 'CW_P1')");
		// C1 and C2 fall on the first and last second of March and are listed. C3, one second
		// before, C4, one second after, and C5, of the other staff member, are not.
		commission("CW_C1", "CW_S1", "CW_P1", "10", "CW_G1", "1999-03-01 00:00:00");
		commission("CW_C2", "CW_S1", "CW_P1", "20", "CW_G1", "1999-03-31 23:59:59");
		commission("CW_C3", "CW_S1", "CW_P1", "40", "CW_G1", "1999-02-28 23:59:59");
		commission("CW_C4", "CW_S1", "CW_P1", "80", "CW_G1", "1999-04-01 00:00:00");
		commission("CW_C5", "CW_S2", "CW_P1", "160", "CW_G1", "1999-03-15 12:00:00");
		UI.execute("cftcard.staff.staffCommission");
		StaffCommissionInfoView view = (StaffCommissionInfoView) UI.view(StaffCommissionInfoView.class);
		CMCombo staffCombo = UI.get(view, "staffCombo");
		staffCombo.select(staffCombo.indexOf("提成测试甲"));
		UI.<DatePickerCombo>get(view, "startDate").setText("1999-03-01");
		UI.<DatePickerCombo>get(view, "endDate").setText("1999-03-31");
		UI.click(UI.get(view, "queryBtn"));
		// Each row shows staff name, plan name, amount with two decimals, product name and only
		// the date part of the time.
		assertEquals(asList("提成测试甲 提成测试方案 10.00 提成测试洗车 1999-03-01", "提成测试甲 提成测试方案 20.00 提成测试洗车 1999-03-31"),
				rows(UI.get(view, "table"), 2));
	}

	@Test
	public void allStaffWithGoneStaffOrPlanAndStaffAddedLater() {
		staff("CW_S3", "C903", "提成测试丙", "1000");
		staff("CW_S4", "C904", "提成测试丁", "1000");
		sql("INSERT INTO CFT_COMMISSION_PLAN (ID, PLAN_NAME, RULE_TYPE) VALUES ('CW_P2', '提成测试方案二', '2')");
		sql("INSERT INTO CFT_COMMISSION_PLAN (ID, PLAN_NAME, RULE_TYPE) VALUES ('CW_P3', '提成测试方案三', '2')");
		// None of these records has a product; the third also has no staff member, and its plan is
		// deleted right after the insert.
		commission("CW_C6", "CW_S3", "CW_P2", "1", null, "1999-05-01 09:00:00");
		commission("CW_C7", "CW_S4", "CW_P2", "2", null, "1999-05-01 10:00:00");
		commission("CW_C8", null, "CW_P3", "3", null, "1999-05-02 10:00:00");
		sql("DELETE FROM CFT_COMMISSION_PLAN WHERE ID = 'CW_P3'");
		List<String> rows = new ArrayList<String>();
		UI.run(() -> UI.execute("cftcard.staff.staffInfo"), w -> {
			Composite tab = tab(w, "员工提成记录");
			// Index 0 of the staff combo is 全部, as asserted below, so the records of all staff are
			// listed.
			UI.all(tab, CMCombo.class).get(0).select(0);
			UI.all(tab, DatePickerCombo.class).get(0).setText("1999-05-01");
			UI.all(tab, DatePickerCombo.class).get(1).setText("1999-05-02");
			UI.click(button(tab, "查询"));
			rows.addAll(rows(UI.all(tab, Table.class).get(0), 2));
		});
		// A missing product is shown as "-"; a missing staff member and a deleted plan are shown
		// as "--".
		assertEquals(asList("提成测试丙 提成测试方案二 1.00 - 1999-05-01", "提成测试丁 提成测试方案二 2.00 - 1999-05-01",
				"-- -- 3.00 - 1999-05-02"), rows);

		UI.execute("cftcard.staff.staffCommission");
		CMCombo staffCombo = UI.get(UI.view(StaffCommissionInfoView.class), "staffCombo");
		assertEquals("全部", staffCombo.getItem(0));
		staff("CW_S5", "C905", "提成测试戊", "1000");
		// The combo is filled when the command runs: a staff member added afterwards is missing
		// until the command runs again, after which the same combo holds the name past index 0.
		assertEquals(-1, staffCombo.indexOf("提成测试戊"));
		UI.execute("cftcard.staff.staffCommission");
		assertTrue(staffCombo.indexOf("提成测试戊") > 0);
	}

	@Test
	public void wagesOfThePreviousMonthByName() {
		// The first day of the previous month; last is the day before the first of the current
		// month, so it fits months of any length.
		LocalDate first = LocalDate.now().minusMonths(1).withDayOfMonth(1);
		LocalDate last = first.plusMonths(1).minusDays(1);
		staff("CW_W1", "W901", "工资测试甲", "3000");
		staff("CW_W2", "W902", "工资测试乙", "2000");
		commission("CW_C9", "CW_W1", null, "100", null, first + " 08:00:00");
		commission("CW_C10", "CW_W1", null, "50", null, last + " 20:00:00");
		UI.execute("cftcard.staff.staffWage");
		StaffWageInfoView view = (StaffWageInfoView) UI.view(StaffWageInfoView.class);
		// The wage view opens with the previous month as its range.
		assertEquals(first.toString(), UI.<DatePickerCombo>get(view, "startDateTime").getText());
		assertEquals(last.toString(), UI.<DatePickerCombo>get(view, "endDateTime").getText());
		UI.<Text>get(view, "queryNameTxt").setText("工资测试");
		UI.click(UI.get(view, "queryBtn"));
		// From column 1 on, each row shows number, name, base wage, record count, commission sum
		// and total. 3000.00 + 100 + 50 gives 3150.00, even though the records have no plan. A
		// staff member with no records shows 0 and 0, with a total equal to the base wage.
		assertEquals(asList("W901 工资测试甲 3000.00 2 150.00 3150.00", "W902 工资测试乙 2000.00 0 0 2000.00"),
				rows(UI.get(view, "table"), 1));
	}

	@Test
	public void wageSumOverTheRangeEdgesAndMalformedDatesInTheStaffWindow() {
		staff("CW_W3", "W903", "工资边界", "1000");
		// 5 and 7 fall on the range edges and count; 100 and 1000 lie one second outside it.
		commission("CW_C11", "CW_W3", null, "5", null, "1999-07-01 00:00:00");
		commission("CW_C12", "CW_W3", null, "7", null, "1999-07-31 23:59:59");
		commission("CW_C13", "CW_W3", null, "100", null, "1999-06-30 23:59:59");
		commission("CW_C14", "CW_W3", null, "1000", null, "1999-08-01 00:00:00");
		List<String> rows = new ArrayList<String>();
		UI.run(() -> UI.execute("cftcard.staff.staffInfo"), w -> {
			Composite tab = tab(w, "员工工资管理");
			// The tab's text fields are, in order, name, start date and end date.
			List<Text> texts = UI.all(tab, Text.class);
			Table table = UI.all(tab, Table.class).get(0);
			texts.get(0).setText("工资边界");
			texts.get(1).setText("1999-07-01");
			texts.get(2).setText("1999-07-31");
			UI.click(button(tab, "查询"));
			rows.addAll(rows(table, 1));
			// refused queries leave the last result in place
			texts.get(0).setText("没有这个员工");
			// A slash-separated date is refused with a message and the table keeps the earlier
			// rows, even though the name was changed as well.
			texts.get(1).setText("1999/07/01");
			UI.click(button(tab, "查询"));
			texts.get(1).setText("1999-07-01");
			texts.get(2).setText("1999/07/31");
			UI.click(button(tab, "查询"));
			rows.addAll(rows(table, 1));
		});
		// Both reads give the same row: base 1000.00, 2 records, 5 + 7 = 12.00, total 1012.00.
		assertEquals(asList("W903 工资边界 1000.00 2 12.00 1012.00", "W903 工资边界 1000.00 2 12.00 1012.00"), rows);
		assertEquals(asList("起始日期格式不正确", "终止日期格式不正确"), UI.messages);
	}

	private static void staff(String id, String no, String name, String baseWage) {
		sql("INSERT INTO CFT_STAFF_INFO (ID, NO, NAME, BASE_WAGE) VALUES (?, ?, ?, ?)", id, no, name, new BigDecimal(baseWage));
	}

	private static void commission(String id, String staffId, String planId, String amount, String productId, String time) {
		// Timestamp.valueOf accepts only the form yyyy-[m]m-[d]d hh:mm:ss[.f...] and throws
		// IllegalArgumentException for anything else.
		sql("INSERT INTO CFT_STAFF_COMMISSION (ID, STAFF_ID, PLAN_ID, COMMISSION, COMMONDITY_ID, TRANS_TIME) VALUES (?, ?, ?, ?, ?, ?)",
				id, staffId, planId, new BigDecimal(amount), productId, Timestamp.valueOf(time));
	}
}
