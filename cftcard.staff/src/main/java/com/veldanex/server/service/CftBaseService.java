package com.veldanex.server.service;

import com.veldanex.server.po.CommissionPlan;
import com.veldanex.server.po.CommissionPlanRuleByLevel;
import com.veldanex.server.po.CommissionPlanRuleByPrice;
import com.veldanex.server.po.Commondity;
import com.veldanex.server.po.Department;
import com.veldanex.server.po.Function;
import com.veldanex.server.po.Operator;
import com.veldanex.server.po.StaffCommission;
import com.veldanex.server.po.StaffInfo;
import com.veldanex.server.po.StaffRole;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;

/**
 * Common base of the services: the mapping of every po class to its table, and the JDBC helpers
 * the services build their queries with.
 */
public abstract class CftBaseService {

	/** table of each po class; its String field id is the column ID */
	private static final Map<Class<?>, String> TABLES = new HashMap<Class<?>, String>();

	/** the other columns of each po class, as {column, field}; a po-typed field holds the id */
	private static final Map<Class<?>, String[][]> COLUMNS = new HashMap<Class<?>, String[][]>();

	static {
		map(StaffRole.class, "CFT_STAFF_ROLE", "ROLE_NAME:roleName", "ROLE_DESC:roleDesc");
		map(Department.class, "CFT_DEPARTMENT", "NAME:name", "CREATE_TIME:createTime");
		map(StaffInfo.class, "CFT_STAFF_INFO", "NO:no", "NAME:name", "SEX:sex", "STAFF_ID_NO:staffIdNo",
				"BIRTHDAY:birthday", "TELEPHONE:telephone", "MOBILE:mobile", "EMAIL:email", "ADDRESS:address",
				"ENTRY_DATE:entryDate", "STAFF_ROLE_ID:staffRole", "BASE_WAGE:baseWage",
				"DEPARTMENT_ID:department", "PWD:pwd", "IMAGE:image");
		map(CommissionPlan.class, "CFT_COMMISSION_PLAN", "PLAN_NAME:planName", "PLAN_DESC:planDesc",
				"RULE_TYPE:ruleType", "CREATE_DATE:createDate");
		map(CommissionPlanRuleByLevel.class, "CFT_COMMISSION_RULE_LEVEL", "PLAN_ID:commissionPlan",
				"STAFF_ROLE_ID:staffRole", "NO_COMMISSION_ACCOUNT:noCommissionAccount",
				"STANDARD_COMMISSION_ACCOUNT:standardCommissionAccount",
				"STANDARD_COMMISSION_PRICE:standardCommissionPrice", "OVER_COMMISSION_PRICE:overCommissionPrice");
		map(CommissionPlanRuleByPrice.class, "CFT_COMMISSION_RULE_PRICE", "PLAN_ID:commissionPlan", "RULE:rule");
		map(Commondity.class, "CFT_COMMONDITY", "NAME:name", "PLAN_ID:commissionPlan");
		map(StaffCommission.class, "CFT_STAFF_COMMISSION", "STAFF_ID:staffInfo", "PLAN_ID:commissionPlan",
				"COMMISSION:commission", "COMMONDITY_ID:commondityId", "TRANS_TIME:transTime");
		map(Operator.class, "CFT_OPERATOR", "USER_ID:userId", "PWD:pwd", "CREATE_TIME:createTime",
				"STAFF_ID:staffInfo");
		map(Function.class, "CFT_FUNCTION", "NAME:name", "FUNCTION_INDEX:index");
	}

	private static void map(Class<?> clazz, String table, String... columns) {
		TABLES.put(clazz, table);
		String[][] pairs = new String[columns.length][];
		for (int i = 0; i < columns.length; i++) {
			pairs[i] = columns[i].split(":");
		}
		COLUMNS.put(clazz, pairs);
	}

	/**
	 * The list query of the views, run with their query object (a Map of texts or an example po;
	 * null = no filter). Services that back a view override it.
	 */
	public List findPagerList(Object obj) {
		throw new UnsupportedOperationException(getClass().getName() + ".findPagerList");
	}

	/**
	 * Deletes the row of the po by its id.
	 */
	public void remove(Object po) {
		update("DELETE FROM " + TABLES.get(po.getClass()) + " WHERE ID = ?", field(po, "id"));
	}

	/**
	 * Loads the po of that class with that id, or null.
	 */
	public Object find(Class clazz, String id) {
		if (id == null) {
			return null;
		}
		List<?> list = list(clazz, "WHERE t.ID = ?", id);
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * Inserts the po when its id is empty (the new id is written into it), else updates its row.
	 */
	protected void save(Object po) {
		String table = TABLES.get(po.getClass());
		String[][] columns = COLUMNS.get(po.getClass());
		String id = (String) field(po, "id");
		boolean isNew = StringUtils.isEmpty(id);
		if (isNew) {
			id = UUID.randomUUID().toString().replace("-", "");
		}
		Object[] params = new Object[columns.length + 1];
		StringBuilder names = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		StringBuilder sets = new StringBuilder();
		for (int i = 0; i < columns.length; i++) {
			Object value = field(po, columns[i][1]);
			if (value != null && TABLES.containsKey(value.getClass())) {
				value = StringUtils.trimToNull((String) field(value, "id"));
			}
			params[i] = value;
			names.append(columns[i][0]).append(", ");
			marks.append("?, ");
			sets.append(i > 0 ? ", " : "").append(columns[i][0]).append(" = ?");
		}
		params[columns.length] = id;
		if (isNew) {
			update("INSERT INTO " + table + " (" + names + "ID) VALUES (" + marks + "?)", params);
			setField(po, "id", id);
		} else {
			update("UPDATE " + table + " SET " + sets + " WHERE ID = ?", params);
		}
	}

	/**
	 * Loads the po rows of "SELECT t.* FROM <table of clazz> t " + tail; po-typed fields are loaded
	 * by their id (null when that row is gone).
	 */
	protected <T> List<T> list(Class<T> clazz, String tail, Object... params) {
		List<String> ids = new ArrayList<String>();
		List<Object[]> rows = new ArrayList<Object[]>();
		String[][] columns = COLUMNS.get(clazz);
		try (PreparedStatement stmt = prepare("SELECT t.* FROM " + TABLES.get(clazz) + " t " + tail, params);
				ResultSet rs = stmt.executeQuery()) {
			while (rs.next()) {
				ids.add(rs.getString("ID"));
				Object[] row = new Object[columns.length];
				for (int i = 0; i < columns.length; i++) {
					row[i] = rs.getObject(columns[i][0]);
				}
				rows.add(row);
			}
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
		List<T> result = new ArrayList<T>();
		try {
			for (int r = 0; r < rows.size(); r++) {
				T po = clazz.getDeclaredConstructor().newInstance();
				setField(po, "id", ids.get(r));
				for (int i = 0; i < columns.length; i++) {
					Object value = rows.get(r)[i];
					Class<?> type = clazz.getDeclaredField(columns[i][1]).getType();
					if (TABLES.containsKey(type)) {
						value = find(type, (String) value);
					} else if (value instanceof Timestamp) {
						value = new Date(((Timestamp) value).getTime());
					} else if (value == null && type == int.class) {
						value = 0;
					}
					setField(po, columns[i][1], value);
				}
				result.add(po);
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
		return result;
	}

	/**
	 * Runs a query and returns its rows as arrays of column values.
	 */
	protected List<Object[]> rows(String sql, Object... params) {
		List<Object[]> rows = new ArrayList<Object[]>();
		try (PreparedStatement stmt = prepare(sql, params); ResultSet rs = stmt.executeQuery()) {
			int count = rs.getMetaData().getColumnCount();
			while (rs.next()) {
				Object[] row = new Object[count];
				for (int i = 0; i < count; i++) {
					row[i] = rs.getObject(i + 1);
				}
				rows.add(row);
			}
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
		return rows;
	}

	/**
	 * Runs an INSERT, UPDATE, DELETE or DDL statement.
	 */
	protected int update(String sql, Object... params) {
		try (PreparedStatement stmt = prepare(sql, params)) {
			return stmt.executeUpdate();
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The start of the day of a yyyy-MM-dd text plus the given number of days, for range queries.
	 */
	protected static Timestamp day(String text, int addDays) {
		try {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(text));
			calendar.add(Calendar.DATE, addDays);
			return new Timestamp(calendar.getTimeInMillis());
		} catch (ParseException e) {
			throw new RuntimeException(e);
		}
	}

	private static PreparedStatement prepare(String sql, Object... params) throws SQLException {
		PreparedStatement stmt = Database.getConnection().prepareStatement(sql);
		for (int i = 0; i < params.length; i++) {
			Object value = params[i];
			if (value instanceof Date && !(value instanceof Timestamp)) {
				value = new Timestamp(((Date) value).getTime());
			}
			stmt.setObject(i + 1, value);
		}
		return stmt;
	}

	private static Object field(Object po, String name) {
		try {
			Field field = po.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(po);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	private static void setField(Object po, String name, Object value) {
		try {
			Field field = po.getClass().getDeclaredField(name);
			field.setAccessible(true);
			field.set(po, value);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}
}
