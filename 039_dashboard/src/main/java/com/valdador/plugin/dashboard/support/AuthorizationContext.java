/*
 * Builds one user's effective resource rights at construction by loading the user's own rights and
 * folding in the rights of each of the user's groups. The merged map is keyed by resource level,
 * and when a level appears more than once the stronger right by type wins.
 */
package com.valdador.plugin.dashboard.support;

import com.talrarex.database.authorization.Right;
import com.talrarex.util.Authorization;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserGroup;
import com.valdador.pwfl.database.DBUtils;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;

import org.springframework.util.Assert;

class AuthorizationContext {
	private User user;
	private Map<String, Right> rights;

	public AuthorizationContext(User user) {
		Assert.notNull(user, "User must not be null");
		this.user = user;
		// Rights are read eagerly, so creating a context always opens a database connection.
		this.rights = loadRights();
	}

	public Map<String, Right> getRights() {
		return rights;
	}

	private Map<String, Right> loadRights() {
		Connection connection = null;

		try {
			connection = DBUtils.connectToDB();
			return loadRights(connection);
		} catch (Exception e) {
			// Checked failures such as SQLException leave as unchecked RuntimeException; the
			// finally block still closes the connection.
			throw new RuntimeException(e);
		} finally {
			DBUtils.closeConnection(connection);
		}
	}

	private Map<String, Right> loadRights(Connection connection) throws SQLException {
		Map<String, Right> userRights = Authorization.getResourceRights(connection, user.getUserName(), false);
		for (UserGroup group : user.getGroups()) {
			Map<String, Right> groupRights = Authorization.getResourceRights(connection, group.getName(), true);
			merge(userRights, groupRights);
		}
		return userRights;
	}
	
	private void merge(Map<String, Right> merged, Map<String, Right> data) {
		for (String level : data.keySet()) {
			if (!merged.containsKey(level)) {
				merged.put(level, data.get(level));
			} else {
				Right right = max(merged.get(level), data.get(level));
				merged.put(level, right);
			}
		}
	}
	
	// Right type 0 takes precedence over type 1, which takes precedence over any other type
	private Right max(Right lhs, Right rhs) {
		byte lhsType = lhs.getType();
		byte rhsType = rhs.getType();
		
		if (lhsType == 0) {
			return lhs;
		}
		if (rhsType == 0) {	
			return rhs;
		}
		if (lhsType == 1) {
			return lhs;
		}
		if (rhsType == 1) {	
			return rhs;
		}	
		// Neither side is type 0 or 1, so the value already in the merged map stays; for example
		// types 2 and 3 keep the 2.
		return lhs;
	}
}
