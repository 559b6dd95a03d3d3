// Stands in for the workflow server's extension point (setting Delegation.CustomClass) naming the users a user may be substituted by.
package com.talrarex.util.delegation;

import java.util.ArrayList;

public interface DelegationUsers {

	/** The users the user may be substituted by; null for any user. */
	ArrayList<String> getUsersList(String userName);
}
