package com.veldanex.server.common;

import com.veldanex.server.po.Department;
import com.veldanex.server.po.StaffInfo;
import com.veldanex.server.po.StaffRole;
import com.veldanex.server.service.ServiceFactory;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.ComboItem;

/**
 * The items of the combos; callers select by index into the same arrays.
 */
public class ComboItemList {

	private static final String[][] SEX = { { "1", "男" }, { "2", "女" } };

	private static final String[][] COMMISSION_RULE_TYPE = { { "", "全部" }, { "1", "根据员工角色和流水限额" },
			{ "2", "根据产品/服务价格区间" } };

	private static final String[][] PLAN_TYPE = { { "1", "定额" }, { "2", "比率" } };

	public static ComboItem[] getSex() {
		return items(SEX);
	}

	/**
	 * The text of the sex value, or "" when there is none.
	 */
	public static String getSexById(String value) {
		for (String[] sex : SEX) {
			if (sex[0].equals(value)) {
				return sex[1];
			}
		}
		return "";
	}

	/** {"", 全部} first: the query combo reads the empty value as no filter */
	public static ComboItem[] getCommissionRuleType() {
		return items(COMMISSION_RULE_TYPE);
	}

	/** index 0 fixed amount (type 1), index 1 ratio (type 2) */
	public static ComboItem[] getPlanType() {
		return items(PLAN_TYPE);
	}

	/** every staff role (id, role name) */
	@SuppressWarnings("unchecked")
	public static ComboItem[] getStaffRole() {
		List<ComboItem> items = new ArrayList<ComboItem>();
		for (StaffRole role : (List<StaffRole>) ServiceFactory.getInstance().getCftStaffRoleService()
				.findPagerList(null)) {
			items.add(new ComboItem(role.getId(), role.getRoleName()));
		}
		return items.toArray(new ComboItem[0]);
	}

	/** every department (id, name) */
	public static ComboItem[] getDepartmentItem() {
		List<ComboItem> items = new ArrayList<ComboItem>();
		for (Department department : ServiceFactory.getInstance().getDepartmentService().getAllDepartment(null)) {
			items.add(new ComboItem(department.getId(), department.getName()));
		}
		return items.toArray(new ComboItem[0]);
	}

	/** {"", 全部} then every staff member (id, name) */
	public static ComboItem[] getStaffInfo() {
		List<ComboItem> items = new ArrayList<ComboItem>();
		items.add(new ComboItem("", "全部"));
		for (StaffInfo staff : ServiceFactory.getInstance().getCftStaffInfoService().getStaffInfoList(null)) {
			items.add(new ComboItem(staff.getId(), staff.getName()));
		}
		return items.toArray(new ComboItem[0]);
	}

	/** every operator role (id, name) */
	public static ComboItem[] getOperatorRole() {
		List<ComboItem> items = new ArrayList<ComboItem>();
		for (Object[] role : ServiceFactory.getInstance().getCftRoleService().getRoleList()) {
			items.add(new ComboItem((String) role[0], (String) role[1]));
		}
		return items.toArray(new ComboItem[0]);
	}

	private static ComboItem[] items(String[][] values) {
		ComboItem[] items = new ComboItem[values.length];
		for (int i = 0; i < values.length; i++) {
			items[i] = new ComboItem(values[i][0], values[i][1]);
		}
		return items;
	}
}
