// Stands in for the workflow server's action of the groups' administration: the list of user groups.
package com.talrarex.struts.action;

import com.valdador.pwfl.administration.user.UserGroup;
import com.valdador.pwfl.administration.user.UserGroupFinder;

import java.util.ArrayList;

import org.apache.struts.action.Action;

public class GroupAdminAction extends Action {

	/** Set by callers that show the list themselves. */
	public static boolean bExternal = false;

	/** The user groups, by name. */
	public ArrayList<UserGroup> GetGroupList() {
		ArrayList<UserGroup> groups = new ArrayList<UserGroup>(new UserGroupFinder().getAll());
		groups.sort((a, b) -> a.getName().compareToIgnoreCase(b.getName()));
		return groups;
	}
}
