package com.veldanex.server.service;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.eclipse.core.runtime.Platform;

/**
 * The one JDBC connection of the plug-in, to an embedded H2 database at the path of the system
 * property "cftcard.db", or at "cftcard" in the instance location when it is unset. A new database
 * gets the tables and seed rows of /schema.sql.
 */
public final class Database {

	private static Connection connection;

	private Database() {
	}

	public static synchronized Connection getConnection() {
		if (connection == null) {
			try {
				Class.forName("org.h2.Driver");
				String path = System.getProperty("cftcard.db");
				if (path == null) {
					path = Platform.getInstanceLocation().getURL().getPath() + "cftcard";
				}
				Connection conn = DriverManager.getConnection("jdbc:h2:" + path, "sa", "");
				try (ResultSet rs = conn.getMetaData().getTables(null, null, "CFT_FUNCTION", null)) {
					if (!rs.next()) {
						runSchema(conn);
					}
				}
				connection = conn;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		return connection;
	}

	/**
	 * Runs /schema.sql statement by statement (split on ';', lines starting with "--" dropped).
	 */
	private static void runSchema(Connection conn) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (InputStream in = Database.class.getResourceAsStream("/schema.sql")) {
			in.transferTo(bytes);
		}
		StringBuilder script = new StringBuilder();
		for (String line : bytes.toString(StandardCharsets.UTF_8).split("\n")) {
			if (!line.trim().startsWith("--")) {
				script.append(line).append('\n');
			}
		}
		try (Statement stmt = conn.createStatement()) {
			for (String sql : script.toString().split(";")) {
				if (!sql.trim().isEmpty()) {
					stmt.execute(sql);
				}
			}
		}
	}
}
