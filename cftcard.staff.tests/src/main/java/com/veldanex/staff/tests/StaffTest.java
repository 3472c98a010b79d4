/*
 * Tests the staff list view, the staff dialog and the operator dialog through the running
 * workbench, against the database. A @BeforeClass method switches on the useDepartment preference
 * and stores one role, one department, an operator role and groups of staff whose names share
 * prefixes (SfT查, SfT改, SfT删, SfT操), so each test queries only its own rows by name. Tests press
 * the view's buttons, fill dialog fields with the class's role and department, and check the
 * expected messages first and then the stored StaffInfo read back through CftStaffInfoService.
 * Private helpers at the end build the fixtures and run parameterised SQL.
 */
package com.veldanex.staff.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.veldanex.server.po.Department;
import com.veldanex.server.po.Operator;
import com.veldanex.server.po.StaffInfo;
import com.veldanex.server.po.StaffRole;
import com.veldanex.server.service.CftStaffInfoService;
import com.veldanex.server.service.Database;
import com.veldanex.server.service.ServiceFactory;
import com.veldanex.staff.view.StaffInfoListView;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.CMCombo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.internal.WorkbenchPlugin;
import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 1 and 2: the staff window and the staff list, dialog and operator dialog. */
public class StaffTest {

	/**
	 * Stores the fixtures and reads staff back by name to check what the dialogs saved.
	 */
	private static final CftStaffInfoService staffService = ServiceFactory.getInstance().getCftStaffInfoService();
	/**
	 * Id of the CFT_ROLE row inserted in setup; the operator dialog test selects it and expects it
	 * in CFT_OPERATOR_ROLE.
	 */
	private static final String OPERATOR_ROLE = "SFT_ROLE";
	/**
	 * Set once in setup; staff() gives this role to every fixture and fill() picks it in the
	 * dialogs.
	 */
	private static StaffRole role;
	private static Department department;

	@BeforeClass
	public static void data() throws Exception {
		// the dialog's department combo and the tables' department column depend on it
		WorkbenchPlugin.getDefault().getPreferenceStore().setValue("useDepartment", true);
		role = new StaffRole();
		role.setRoleName("SfT技师");
		ServiceFactory.getInstance().getCftStaffRoleService().saveStaffRole(role);
		department = new Department();
		department.setName("SfT前厅");
		department.setCreateTime(new Date());
		ServiceFactory.getInstance().getDepartmentService().saveDepartment(department);
		sql("INSERT INTO CFT_ROLE (ID, NAME) VALUES (?, ?)", OPERATOR_ROLE, "SfT收银");
		// Three 查 staff at 1000, 2000 and 3000 give the wage range queries distinct results; only
		// 查甲 has the department, so the department column reads "SfT前厅", "-", "-".
		staff("8101", "SfT查甲", "1000", department);
		staff("8102", "SfT查乙", "2000", null);
		staff("8103", "SfT查丙", "3000", null);
		staff("8201", "SfT改甲", "1500", null);
		// A known password lets the modify test check that editing keeps it.
		sql("UPDATE CFT_STAFF_INFO SET PWD = ? WHERE NAME = ?", "8888", "SfT改甲");
		staff("8202", "SfT改乙", "1600", null);
		// 删甲 is linked to an operator and 删乙 to a commission row, so the delete test covers staff
		// referenced from both tables.
		operator("sftdel1", staff("8301", "SfT删甲", "1000", null));
		StaffInfo commissioned = staff("8302", "SfT删乙", "1000", null);
		sql("INSERT INTO CFT_COMMONDITY (ID, NAME, PLAN_ID) VALUES (?, ?, NULL)", "SFT_PRODUCT", "SfT洗剪吹");
		sql("INSERT INTO CFT_STAFF_COMMISSION (ID, STAFF_ID, PLAN_ID, COMMISSION, COMMONDITY_ID, TRANS_TIME)"
				+ " VALUES (?, ?, NULL, ?, ?, LOCALTIMESTAMP)", "SFT_COMMISSION", commissioned.getId(),
				new BigDecimal("5"), "SFT_PRODUCT");
		// 操甲 is already an operator, which the operator button must refuse; 操乙 and 操丙 are not.
		operator("sftop0", staff("8401", "SfT操甲", "1000", null));
		staff("8402", "SfT操乙", "1000", null);
		staff("8403", "SfT操丙", "1000", null);
	}

	@Test
	public void staffWindowShowsSixTabsAndTheStaffTabQueries() {
		List<String> tabs = new ArrayList<String>();
		List<List<String>> seen = new ArrayList<List<String>>();
		UI.run(() -> UI.execute("cftcard.staff.staffInfo"), w -> {
			// The window title comes first, then each tab text, giving the seven expected strings.
			tabs.add(w.getShell().getText());
			TabFolder folder = UI.all(w.getShell(), TabFolder.class).get(0);
			for (TabItem item : folder.getItems()) {
				tabs.add(item.getText());
			}
			// Tab index 0 is the staff tab; querying SfT查 fills column 3 with names and column 9
			// with departments.
			Composite staffTab = (Composite) folder.getItem(0).getControl();
			Table table = UI.all(staffTab, Table.class).get(0);
			UI.all(staffTab, Text.class).get(0).setText("SfT查");
			UI.click(button(staffTab, "查询"));
			seen.add(UI.column(table, 3));
			seen.add(UI.column(table, 9));
			seen.add(Arrays.asList(table.getColumn(9).getText()));
			w.close();
		});
		assertEquals(Arrays.asList("员工管理", "员工管理", "部门管理", "员工角色管理", "员工提成方案", "员工提成记录", "员工工资管理"), tabs);
		assertEquals(Arrays.asList("SfT查甲", "SfT查乙", "SfT查丙"), seen.get(0));
		assertEquals(Arrays.asList("SfT前厅", "-", "-"), seen.get(1));
		assertEquals(Arrays.asList("所在部门"), seen.get(2));
	}

	@Test
	public void newStaffStoresItsRoleAndDepartment() {
		UI.run(() -> UI.execute("cftcard.staff.newStaff"), w -> {
			fill(w, "8501", "SfT新", "2500.5");
			((CMCombo) UI.get(w, "sexCombo")).select(1);
			text(w, "telephoneText").setText("88886666");
			text(w, "emailText").setText("sft@mail.com");
			text(w, "pwdText").setText("1234");
			UI.press(w, "提交");
		});
		assertEquals(Arrays.asList(), UI.messages);
		List<StaffInfo> found = staffService.getStaffByName("SfT新");
		assertEquals(1, found.size());
		StaffInfo s = found.get(0);
		assertEquals("8501", s.getNo());
		assertEquals("2", s.getSex());
		// BigDecimal.equals compares scale, so "2500.5" coming back equal to 2500.50 shows the
		// wage is stored with two decimals.
		assertEquals(new BigDecimal("2500.50"), s.getBaseWage());
		assertEquals(role.getId(), s.getStaffRole().getId());
		assertEquals(department.getId(), s.getDepartment().getId());
		assertEquals("1234", s.getPwd());
		Table table = query("SfT新", "", "");
		assertEquals(Arrays.asList("SfT技师"), UI.column(table, 7));
		assertEquals(Arrays.asList("SfT前厅"), UI.column(table, 9));
	}

	@Test
	public void staffDialogRefusesEachBadInputAndStaysOpen() {
		// Holds one entry per submit, true while the shell is still open and not disposed.
		List<Boolean> open = new ArrayList<Boolean>();
		UI.run(() -> UI.click(UI.get(view(), "newBtn")), w -> {
			// Starting with an empty number, name and wage makes each later submit fail on the
			// next field in turn.
			fill(w, "", "", "");
			Runnable submit = () -> {
				UI.press(w, "提交");
				open.add(w.getShell() != null && !w.getShell().isDisposed());
			};
			submit.run();
			// "12345" has five digits and gets the same refusal as the empty number.
			text(w, "staffNoText").setText("12345");
			submit.run();
			text(w, "staffNoText").setText("8601");
			submit.run();
			text(w, "staffNameText").setText("SfT错");
			// A 17-character id number is refused; the 18-character one ending in X passes, so the
			// next refusal is the duplicate name SfT查甲.
			text(w, "staffIdNoText").setText("01010119900101123");
			submit.run();
			text(w, "staffIdNoText").setText("11010119900101123X");
			text(w, "staffNameText").setText("SfT查甲");
			submit.run();
			text(w, "staffNameText").setText("SfT错");
			text(w, "telephoneText").setText("8888a");
			submit.run();
			text(w, "telephoneText").setText("88886666");
			text(w, "mobileText").setText("138O0000000");
			submit.run();
			text(w, "mobileText").setText("13800000000");
			text(w, "emailText").setText("sft.mail.com");
			submit.run();
			text(w, "emailText").setText("sft@mail.com");
			// With the email valid, the wage is still the empty value fill set, giving the first
			// wage refusal; "12a" gives the second.
			submit.run();
			text(w, "baseWageText").setText("12a");
			submit.run();
			text(w, "baseWageText").setText("1200");
			// A nine-digit password is the last refusal, for eleven messages and eleven true
			// entries, and nothing named SfT错 is stored.
			text(w, "pwdText").setText("123456789");
			submit.run();
			UI.press(w, "取消");
		});
		assertEquals(Arrays.asList("请输入员工编号，数字类型、长度小于5位", "请输入员工编号，数字类型、长度小于5位", "请输入员工姓名",
				"身份证号码格式错误，请重新输入", "员工姓名已存在，请重新输入", "电话格式不正确，应为数字", "手机格式不正确，应为数字",
				"电子邮箱格式不正确，请重新输入", "基本工资格式不正确，应为数字", "基本工资格式不正确，应为数字", "终端密码应为长度小于8位的数字"),
				UI.messages);
		assertEquals(Arrays.asList(true, true, true, true, true, true, true, true, true, true, true), open);
		assertEquals(0, staffService.getStaffByName("SfT错").size());
	}

	@Test
	public void staffDialogTakesAnAreaCodeTelephoneAndADottedEmail() {
		UI.run(() -> UI.click(UI.get(view(), "newBtn")), w -> {
			fill(w, "8602", "SfT区号", "1000");
			// An 11-digit telephone with a leading zero and an email with a dot before the @ must
			// both be accepted, and the telephone is stored unchanged.
			text(w, "telephoneText").setText("01088886666");
			text(w, "emailText").setText("sft.li@mail.com");
			UI.press(w, "提交");
		});
		assertEquals(Arrays.asList(), UI.messages);
		assertEquals("01088886666", staffService.getStaffByName("SfT区号").get(0).getTelephone());
	}

	@Test
	public void listViewQueriesByNameAndWageRange() {
		Table table = query("SfT查", "", "");
		assertEquals(Arrays.asList("SfT查甲", "SfT查乙", "SfT查丙"), UI.column(table, 3));
		assertEquals("所在部门", table.getColumn(9).getText());
		assertEquals(Arrays.asList("SfT前厅", "-", "-"), UI.column(table, 9));
		// Both bounds are inclusive: 2000 to 3000 keeps 乙 at 2000 and 丙 at 3000, and an empty
		// start with 1999.99 keeps only 甲 at 1000; the table returned by the first query is read
		// again after each one.
		query("SfT查", "2000", "3000");
		assertEquals(Arrays.asList("SfT查乙", "SfT查丙"), UI.column(table, 3));
		query("SfT查", "", "1999.99");
		assertEquals(Arrays.asList("SfT查甲"), UI.column(table, 3));
	}

	@Test
	public void modifyRefusesAnotherStaffsNameThenStoresTheChange() {
		String id = staffService.getStaffByName("SfT改甲").get(0).getId();
		Table table = query("SfT改", "", "");
		UI.check(table, 3, "SfT改甲");
		List<String> titles = new ArrayList<String>();
		UI.run(() -> UI.click(UI.get(view(), "modifyBtn")), w -> {
			titles.add(w.getShell().getText());
			text(w, "staffNameText").setText("SfT改乙");
			// The first submit uses another staff member's name and is refused; the dialog stays
			// open, so the next submit with SfT改丁 and wage 1888 is stored.
			UI.press(w, "提交");
			text(w, "staffNameText").setText("SfT改丁");
			text(w, "baseWageText").setText("1888");
			UI.press(w, "提交");
		});
		assertEquals(Arrays.asList("SfT改甲 -- 修改员工资料"), titles);
		assertEquals(Arrays.asList("员工姓名已存在，请重新输入"), UI.messages);
		StaffInfo s = staffService.getStaffByName("SfT改丁").get(0);
		// The unchanged id shows the existing row was updated rather than a new one saved.
		assertEquals(id, s.getId());
		assertEquals(new BigDecimal("1888.00"), s.getBaseWage());
		assertEquals("the password is kept", "8888", s.getPwd());
		assertEquals(Arrays.asList("SfT改丁", "SfT改乙"), UI.column(table, 3));
		// Column 8 shows wages with two decimals: 1888.00 for the edited row and 1600.00 for 改乙.
		assertEquals(Arrays.asList("1888.00", "1600.00"), UI.column(table, 8));
	}

	@Test
	public void staffWithoutARoleOpensForEditingAndTakesTheChosenRole() throws Exception {
		staff("8203", "SfT无角色", "1000", null);
		// Clearing the role in SQL gives a staff member the modify dialog must open without a
		// role.
		sql("UPDATE CFT_STAFF_INFO SET STAFF_ROLE_ID = NULL WHERE NAME = ?", "SfT无角色");
		UI.check(query("SfT无角色", "", ""), 3, "SfT无角色");
		UI.run(() -> UI.click(UI.get(view(), "modifyBtn")), w -> {
			((CMCombo) UI.get(w, "staffRoleCombo")).selectValue(role.getId());
			UI.press(w, "提交");
		});
		assertEquals(role.getId(), staffService.getStaffByName("SfT无角色").get(0).getStaffRole().getId());
	}

	@Test
	public void doubleClickShowsTheStaffReadOnlyWithOnlyDone() {
		Table table = query("SfT查甲", "", "");
		table.setSelection(0);
		List<String> seen = new ArrayList<String>();
		UI.run(() -> table.notifyListeners(SWT.MouseDoubleClick, new Event()), w -> {
			seen.add(w.getShell().getText());
			for (Button b : UI.all(w.getShell(), Button.class)) {
				if (b.isEnabled()) {
					seen.add(b.getText());
				}
			}
			Text name = text(w, "staffNameText");
			// Name plus two booleans: "SfT查甲falsefalse" means the name is shown and both the name
			// and wage fields are disabled.
			seen.add(name.getText() + name.isEnabled() + text(w, "baseWageText").isEnabled());
			UI.press(w, "完成");
		});
		assertEquals(Arrays.asList("SfT查甲 -- 查看员工资料", "完成", "SfT查甲falsefalse"), seen);
		assertEquals(Arrays.asList(), UI.messages);
	}

	@Test
	public void deleteRemovesStaffNamedByAnOperatorAndACommission() {
		Table table = query("SfT删", "", "");
		// Both rows are checked so one delete removes staff linked to an operator and to a
		// commission.
		UI.check(table, 3, "SfT删甲", "SfT删乙");
		UI.run(() -> UI.click(UI.get(view(), "deleteBtn")));
		assertEquals(Arrays.asList("删除成功！"), UI.messages);
		assertEquals(0, staffService.getStaffByName("SfT删甲").size() + staffService.getStaffByName("SfT删乙").size());
		assertEquals(0, table.getItemCount());
	}

	@Test
	public void setAsOperatorRefusesNoneTwoAndAnExistingOperator() {
		Table table = query("SfT操", "", "");
		Button operatorBtn = UI.get(view(), "operatorBtn");
		// Clicks with no row, with two rows, then with the existing operator 操甲 must give the
		// three refusals in that order.
		UI.run(() -> {
			UI.check(table, 3);
			UI.click(operatorBtn);
			UI.check(table, 3, "SfT操乙", "SfT操丙");
			UI.click(operatorBtn);
			UI.check(table, 3, "SfT操甲");
			UI.click(operatorBtn);
		});
		assertEquals(Arrays.asList("请选择要员工数据!", "只能选择一条员工数据!", "该员工已被置为操作员"), UI.messages);
	}

	@Test
	public void operatorDialogChecksLoginAndPasswordThenStoresTheOperatorWithItsRole() throws Exception {
		Table table = query("SfT操乙", "", "");
		UI.check(table, 3, "SfT操乙");
		UI.run(() -> UI.click(UI.get(view(), "operatorBtn")), w -> {
			Text user = text(w, "userIdTxt");
			Text pwd = text(w, "pwdTxt");
			// Empty login, "sft1" (four characters), "sft_01" (underscore) and "admin" (expected
			// as a duplicate) are refused in turn; then the empty password, "pw1" and "pw#123"
			// fail the password rule, and "pass1" fails only for the missing role.
			UI.press(w, "提交");
			user.setText("sft1");
			UI.press(w, "提交");
			user.setText("sft_01");
			UI.press(w, "提交");
			user.setText("admin");
			UI.press(w, "提交");
			user.setText("sftop1");
			UI.press(w, "提交");
			pwd.setText("pw1");
			UI.press(w, "提交");
			pwd.setText("pw#123");
			UI.press(w, "提交");
			pwd.setText("pass1");
			UI.press(w, "提交");
			((CMCombo) UI.get(w, "roleCombo")).selectValue(OPERATOR_ROLE);
			UI.press(w, "提交");
		});
		String login = "登录名称不能小于五位，应为字母或数字格式";
		String password = "登录密码不能小于五位，应为字母或数字格式";
		assertEquals(Arrays.asList("请输入登录名", login, login, "登录名重复，请重新输入", password, password, password,
				"请选择要分配的操作员角色"), UI.messages);
		List<Operator> found = ServiceFactory.getInstance().getCftOperatorService().findOperatorByUserId("sftop1");
		assertEquals(1, found.size());
		// The operator keeps the entered password, links to SfT操乙's staff row and has exactly one
		// role row.
		assertEquals("pass1", found.get(0).getPwd());
		assertEquals(staffService.getStaffByName("SfT操乙").get(0).getId(), found.get(0).getStaffInfo().getId());
		assertEquals(Arrays.asList(OPERATOR_ROLE),
				strings("SELECT ROLE_ID FROM CFT_OPERATOR_ROLE WHERE OPERATOR_ID = ?", found.get(0).getId()));
	}

	@Test
	public void uploadedPhotoIsCopiedShownAndStored() throws Exception {
		// A 7x5, 24-bit PNG in a temporary directory gives an upload with a known byte size and
		// known dimensions.
		File photo = Files.createTempDirectory("sft").resolve("photo.png").toFile();
		ImageLoader loader = new ImageLoader();
		loader.data = new ImageData[] { new ImageData(7, 5, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF)) };
		loader.save(photo.getPath(), SWT.IMAGE_PNG);
		List<String> image = new ArrayList<String>();
		UI.run(() -> UI.click(UI.get(view(), "newBtn")), w -> {
			fill(w, "8701", "SfT照", "1000");
			// The first upload has no file path and is refused; the second, after the path is set,
			// succeeds.
			UI.press(w, "上传");
			text(w, "imageFileText").setText(photo.getPath());
			UI.press(w, "上传");
			image.add(UI.get(w, "staffImage"));
			Image shown = UI.get(w, "img");
			image.add(shown.getBounds().width + "x" + shown.getBounds().height);
			UI.press(w, "提交");
		});
		assertEquals(Arrays.asList("请选择图片文件", "图片上传成功!"), UI.messages);
		// The stored path is relative, /images/staff/ then digits then .png, and under the install
		// location it must name a copy with the same byte length.
		assertTrue(image.get(0), image.get(0).matches("/images/staff/\\d+\\.png"));
		File copy = new File(Platform.getInstallLocation().getURL().getPath(), image.get(0));
		assertEquals(photo.length(), copy.length());
		assertEquals("7x5", image.get(1));
		assertEquals(image.get(0), staffService.getStaffByName("SfT照").get(0).getImage());
	}

	private static StaffInfoListView view() {
		return (StaffInfoListView) UI.view(StaffInfoListView.class);
	}

	/** Types the query of the list view and presses 查询. */
	private static Table query(String name, String wageStart, String wageEnd) {
		// All three query fields are set on each call, so an empty string clears a bound left by
		// the previous query.
		StaffInfoListView view = view();
		((Text) UI.get(view, "queryNameTxt")).setText(name);
		((Text) UI.get(view, "wageStartTxt")).setText(wageStart);
		((Text) UI.get(view, "wageEndTxt")).setText(wageEnd);
		UI.click(UI.get(view, "queryBtn"));
		return UI.get(view, "table");
	}

	private static Button button(Composite root, String text) {
		for (Button b : UI.all(root, Button.class)) {
			if (text.equals(b.getText())) {
				return b;
			}
		}
		throw new IllegalArgumentException(text);
	}

	private static Text text(Window w, String field) {
		return UI.get(w, field);
	}

	/** Fills the staff dialog's required fields and picks this class's role and department. */
	private static void fill(Window w, String no, String name, String wage) {
		// Number, name and wage are set as given, so empty strings leave them blank for the
		// refusal test.
		text(w, "staffNoText").setText(no);
		text(w, "staffNameText").setText(name);
		text(w, "baseWageText").setText(wage);
		((CMCombo) UI.get(w, "staffRoleCombo")).selectValue(role.getId());
		((CMCombo) UI.get(w, "departmentCombo")).selectValue(department.getId());
	}

	private static StaffInfo staff(String no, String name, String wage, Department dept) {
		StaffInfo s = new StaffInfo();
		s.setNo(no);
		s.setName(name);
		// Every fixture gets sex "1" and the class's role; callers read getId() from the returned
		// object after the save.
		s.setSex("1");
		s.setStaffRole(role);
		s.setBaseWage(new BigDecimal(wage));
		s.setDepartment(dept);
		staffService.saveStaffInfo(s);
		return s;
	}

	/**
	 * Every fixture operator gets password "pass1" and the current time as its creation time.
	 */
	private static void operator(String userId, StaffInfo s) {
		Operator o = new Operator();
		o.setUserId(userId);
		o.setPwd("pass1");
		o.setCreateTime(new Date());
		o.setStaffInfo(s);
		ServiceFactory.getInstance().getCftOperatorService().saveOperator(o);
	}

	private static void sql(String sql, Object... params) throws Exception {
		try (PreparedStatement stmt = Database.getConnection().prepareStatement(sql)) {
			// Parameters bind 1-based, and the statement runs through executeUpdate, so only
			// INSERT, UPDATE or DELETE fit.
			for (int i = 0; i < params.length; i++) {
				stmt.setObject(i + 1, params[i]);
			}
			stmt.executeUpdate();
		}
	}

	private static List<String> strings(String sql, Object... params) throws Exception {
		List<String> values = new ArrayList<String>();
		try (PreparedStatement stmt = Database.getConnection().prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				stmt.setObject(i + 1, params[i]);
			}
			try (ResultSet rs = stmt.executeQuery()) {
				// Collects the first column of every row in result order; an empty result gives an
				// empty list.
				while (rs.next()) {
					values.add(rs.getString(1));
				}
			}
		}
		return values;
	}
}
