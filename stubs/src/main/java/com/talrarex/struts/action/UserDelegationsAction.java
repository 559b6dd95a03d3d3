// Stands in for the workflow server's action listing substitutions (delegations).
package com.talrarex.struts.action;

import com.valdador.pwfl.administration.substitution.Substitution;
import com.valdador.pwfl.administration.substitution.SubstitutionService;
import com.valdador.pwfl.util.ServiceFactory;

import java.util.ArrayList;
import java.util.List;

import org.apache.struts.action.Action;

public class UserDelegationsAction extends Action {

	/**
	 * The substitutions the user sees: in admin mode every one, else those where the user is
	 * substituted or the substitute; with a substituted user named, only that user's; a page of
	 * them (start, limit; 0 for all).
	 */
	public static List<Substitution> findSubstitutions(String userName, boolean adminMode, String substitutedUserName, int start, int limit) {
		List<Substitution> found = new ArrayList<Substitution>();
		for (Substitution substitution : ServiceFactory.lookup(SubstitutionService.class).getSubstitutions()) {
			boolean own = userName.equals(substitution.getSubstituted().getUserName()) || userName.equals(substitution.getSubstitute().getUserName());
			boolean named = substitutedUserName == null || substitutedUserName.equals(substitution.getSubstituted().getUserName());
			if ((adminMode || own) && named) {
				found.add(substitution);
			}
		}
		int from = Math.min(Math.max(start, 0), found.size());
		return new ArrayList<Substitution>(found.subList(from, limit > 0 ? Math.min(from + limit, found.size()) : found.size()));
	}
}
