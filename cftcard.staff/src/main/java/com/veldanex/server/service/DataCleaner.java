package com.veldanex.server.service;

/**
 * Drops foreign keys, so rows that other rows name can be deleted.
 */
public class DataCleaner extends CftBaseService {

	/**
	 * Drops every foreign-key constraint that references the table.
	 */
	public void cleanFKS(String table) {
		for (Object[] fk : rows("SELECT fk.TABLE_SCHEMA, fk.TABLE_NAME, fk.CONSTRAINT_NAME"
				+ " FROM INFORMATION_SCHEMA.REFERENTIAL_CONSTRAINTS rc"
				+ " JOIN INFORMATION_SCHEMA.TABLE_CONSTRAINTS fk ON fk.CONSTRAINT_SCHEMA = rc.CONSTRAINT_SCHEMA"
				+ " AND fk.CONSTRAINT_NAME = rc.CONSTRAINT_NAME"
				+ " JOIN INFORMATION_SCHEMA.TABLE_CONSTRAINTS pk ON pk.CONSTRAINT_SCHEMA = rc.UNIQUE_CONSTRAINT_SCHEMA"
				+ " AND pk.CONSTRAINT_NAME = rc.UNIQUE_CONSTRAINT_NAME"
				+ " WHERE pk.TABLE_NAME = ?", table)) {
			update("ALTER TABLE \"" + fk[0] + "\".\"" + fk[1] + "\" DROP CONSTRAINT \"" + fk[2] + "\"");
		}
	}
}
