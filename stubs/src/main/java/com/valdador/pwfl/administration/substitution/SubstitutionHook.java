// Stands in for the workflow server's SubstitutionHook: what plugins may decide when substitutions are made.
package com.valdador.pwfl.administration.substitution;

import com.valdador.pwfl.administration.user.User;

import java.util.List;

public interface SubstitutionHook {

	/** Whether the user may create the substitution. */
	boolean confirmCreateSubstitution(String userName, Substitution substitution);

	void substitutionAdded(String userName, Substitution substitution);

	/** The users the user may choose as substitutes for the substituted user. */
	List<User> getSubstitutes(String userName, String substitutedUserName);
}
