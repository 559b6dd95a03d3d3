// Stands in for the workflow server's Authorization: rights on dotted resource paths ("System.Admin"), held by users and groups, kept in the host database.
package com.talrarex.util;

import com.talrarex.database.authorization.Right;
import com.valdador.pwfl.database.DataSourceFactory;
import com.valdador.pwfl.workflow.activity.ActivityDocument;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * A right held on a resource covers the resources below it: "system" covers "system.admin".
 * Resource paths match in any case. A user also has the rights of its groups.
 */
public class Authorization {

	/** checkRight's answer when the right is held. */
	public static final int GRANTED = 0;

	/** checkRight's answer when the right is not held. */
	public static final int DENIED = -1;

	private static boolean tableCreated;

	/**
	 * Whether the user (or, with {@code isGroup}, the group) of the given name holds the right.
	 * The fourth argument is false at every caller and plays no part here.
	 */
	public static int checkRight(String right, String name, boolean isGroup, boolean unused) {
		try (Connection connection = connection()) {
			Set<String> held = rightsOf(connection, name, isGroup);
			if (!isGroup) {
				for (String group : groupsOf(connection, name)) {
					held.addAll(rightsOf(connection, group, true));
				}
			}
			String resource = right.toLowerCase(Locale.ROOT);
			while (true) {
				if (held.contains(resource)) {
					return GRANTED;
				}
				int parent = resource.lastIndexOf('.');
				if (parent < 0) {
					return DENIED;
				}
				resource = resource.substring(0, parent);
			}
		} catch (SQLException e) {
			throw new IllegalStateException("Cannot read the rights of " + name, e);
		}
	}

	/** Whether the user may modify files of the document class. */
	public static boolean hasRightsToModifyFile(String userName, Long documentClassId) {
		return checkRight("System.archive.docclasses." + documentClassId + ".modify", userName, false, false) == GRANTED;
	}

	/** Whether the user may detach the attached document of the document class. */
	public static boolean hasRightsToDetachDocument(ActivityDocument activityDocument, String userName, Long documentClassId) {
		return checkRight("System.archive.docclasses." + documentClassId + ".detach", userName, false, false) == GRANTED;
	}

	private static Set<String> rightsOf(Connection connection, String name, boolean isGroup) throws SQLException {
		Set<String> rights = new HashSet<>();
		try (PreparedStatement statement = connection.prepareStatement(
				"SELECT resource FROM pm_rights WHERE name = ? AND isgroup = ?")) {
			statement.setString(1, name);
			statement.setBoolean(2, isGroup);
			try (ResultSet result = statement.executeQuery()) {
				while (result.next()) {
					rights.add(result.getString(1).toLowerCase(Locale.ROOT));
				}
			}
		}
		return rights;
	}

	private static Set<String> groupsOf(Connection connection, String userName) throws SQLException {
		Set<String> groups = new HashSet<>();
		try (PreparedStatement statement = connection.prepareStatement(
				"SELECT g.groupid FROM grouptable g JOIN usergroups ug ON ug.groupid = g.objectid "
						+ "JOIN usertable u ON u.objectid = ug.userid WHERE u.userid = ?")) {
			statement.setString(1, userName);
			try (ResultSet result = statement.executeQuery()) {
				while (result.next()) {
					groups.add(result.getString(1));
				}
			}
		}
		return groups;
	}

	/** A connection to the host database, whose rights table is created (the administrator holding "System") on first use. */
	private static synchronized Connection connection() throws SQLException {
		Connection connection = DataSourceFactory.getDataSource().getConnection();
		createTable(connection);
		return connection;
	}

	private static synchronized void createTable(Connection connection) throws SQLException {
		if (!tableCreated) {
			try (Statement statement = connection.createStatement()) {
				statement.execute("CREATE TABLE IF NOT EXISTS pm_rights (resource VARCHAR(1000) NOT NULL, "
						+ "name VARCHAR(255) NOT NULL, isgroup BOOLEAN NOT NULL, PRIMARY KEY (resource, name, isgroup))");
				statement.execute("MERGE INTO pm_rights (resource, name, isgroup) KEY (resource, name, isgroup) "
						+ "VALUES ('System', 'admin', FALSE)");
			}
			tableCreated = true;
		}
	}

	/**
	 * The rights the user (or, with {@code isGroup}, the group) holds itself, by resource path in
	 * lower case: each held resource as a full right, each resource above one as a sub right.
	 */
	public static Map<String, Right> getResourceRights(Connection connection, String name, boolean isGroup) throws SQLException {
		createTable(connection);
		Map<String, Right> rights = new HashMap<>();
		for (String resource : rightsOf(connection, name, isGroup)) {
			rights.put(resource, new Right(resource, Right.FULL));
		}
		for (String resource : new ArrayList<>(rights.keySet())) {
			for (int parent = resource.lastIndexOf('.'); parent > 0; parent = resource.lastIndexOf('.', parent - 1)) {
				rights.putIfAbsent(resource.substring(0, parent), new Right(resource.substring(0, parent), Right.SUB));
			}
		}
		return rights;
	}

	/**
	 * {@link #GRANTED} when the rights hold the resource or one above it as a full right, 1 when
	 * they hold only resources below it, else {@link #DENIED}.
	 */
	public static int checkRight(String right, Map<String, Right> rights) {
		String resource = right.toLowerCase(Locale.ROOT);
		for (String level = resource; level != null; level = level.lastIndexOf('.') < 0 ? null : level.substring(0, level.lastIndexOf('.'))) {
			Right held = rights.get(level);
			if (held != null && held.getType() == Right.FULL) {
				return GRANTED;
			}
		}
		Right held = rights.get(resource);
		return held != null && held.getType() == Right.SUB ? Right.SUB : DENIED;
	}
	/**
	 * Like {@link #checkRight(String, Map)} over the rights the user (with its groups') or the
	 * group holds: {@link #GRANTED}, 1 when only rights below the resource are held, else
	 * {@link #DENIED}. The last argument plays no part here.
	 */
	public static int checkRight(Connection connection, String right, String name, boolean isGroup, boolean unused) throws SQLException {
		Map<String, Right> rights = getResourceRights(connection, name, isGroup);
		if (!isGroup) {
			for (String group : groupsOf(connection, name)) {
				getResourceRights(connection, group, true).forEach((resource, held) -> rights.merge(resource, held,
						(one, other) -> one.getType() == Right.FULL ? one : other));
			}
		}
		return checkRight(right, rights);
	}

	/** {@link #checkRight(String, String, boolean, boolean)} for a user or group. */
	public static int CheckRight(String right, String name, boolean isGroup) {
		return checkRight(right, name, isGroup, false);
	}

	/** Gives the user (or group) the right on the resource. */
	public static void addRight(String resource, String name, boolean isGroup) {
		AddRight(resource, name, isGroup, false);
	}

	/** Gives the user (or group) the right on the resource; the last argument plays no part here. */
	public static void AddRight(String resource, String name, boolean isGroup, boolean unused) {
		try (Connection connection = connection(); PreparedStatement statement = connection.prepareStatement(
				"MERGE INTO pm_rights (resource, name, isgroup) KEY (resource, name, isgroup) VALUES (?, ?, ?)")) {
			statement.setString(1, resource);
			statement.setString(2, name);
			statement.setBoolean(3, isGroup);
			statement.executeUpdate();
		} catch (SQLException e) {
			throw new IllegalStateException("Cannot give " + name + " the right " + resource, e);
		}
	}

	/** Takes from the user (or group) its rights on the resource and on the resources below it. */
	public static void deleteRight(String resource, String name, boolean isGroup) {
		try (Connection connection = connection(); PreparedStatement statement = connection.prepareStatement(
				"DELETE FROM pm_rights WHERE name = ? AND isgroup = ? AND (LOWER(resource) = LOWER(?) OR LOWER(resource) LIKE LOWER(?))")) {
			statement.setString(1, name);
			statement.setBoolean(2, isGroup);
			statement.setString(3, resource);
			statement.setString(4, resource + ".%");
			statement.executeUpdate();
		} catch (SQLException e) {
			throw new IllegalStateException("Cannot take from " + name + " the rights on " + resource, e);
		}
	}

	/**
	 * Like {@link #checkRight(String, Map)} over the user's own rights and its groups' rights:
	 * {@link #GRANTED} when one of them holds the right, 1 when one holds only rights below it,
	 * else {@link #DENIED}.
	 */
	public static int checkRight(String right, Map<String, Right> rights, List<Map<String, Right>> groupsRights) {
		int result = checkRight(right, rights);
		for (Map<String, Right> groupRights : groupsRights == null ? new ArrayList<Map<String, Right>>() : groupsRights) {
			int groupResult = checkRight(right, groupRights);
			if (groupResult == GRANTED || result == DENIED) {
				result = groupResult;
			}
		}
		return result;
	}

	/** The names of the user's groups. */
	public static List<String> GetGroups(Connection connection, String userName) throws SQLException {
		return new ArrayList<>(groupsOf(connection, userName));
	}
	/** The names of the users (or, with {@code isGroup}, the groups) holding a right on the resource or below it. */
	public static java.util.Set<String> listRights(String resource, boolean isGroup) {
		java.util.Set<String> names = new java.util.TreeSet<>();
		for (String[] right : getRightsFrom(resource)) {
			if (Boolean.parseBoolean(right[2]) == isGroup) {
				names.add(right[1]);
			}
		}
		return names;
	}

	/** The rights held on the resource or below it: each as {resource, name, "true" for a group}, by name. */
	public static java.util.List<String[]> getRightsFrom(String resource) {
		java.util.List<String[]> rights = new ArrayList<>();
		try (Connection connection = connection(); PreparedStatement statement = connection.prepareStatement(
				"SELECT resource, name, isgroup FROM pm_rights WHERE LOWER(resource) = LOWER(?) OR LOWER(resource) LIKE LOWER(?) "
						+ "ORDER BY name, isgroup, resource")) {
			statement.setString(1, resource);
			statement.setString(2, resource + ".%");
			try (ResultSet result = statement.executeQuery()) {
				while (result.next()) {
					rights.add(new String[] { result.getString(1), result.getString(2), Boolean.toString(result.getBoolean(3)) });
				}
			}
		} catch (SQLException e) {
			throw new IllegalStateException("Cannot read the rights on " + resource, e);
		}
		return rights;
	}
}
