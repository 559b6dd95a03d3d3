// Stands in for the workflow server's CoreTools: small lookups over the server's users.
package com.talrarex.util;

import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserService;
import com.valdador.pwfl.util.ServiceFactory;

public final class CoreTools {

	private CoreTools() {
	}

	/** The user's first and last name; the user id itself for an unknown user or one with no name. */
	public static String GetRealUserName(String userId) {
		User user = userId == null ? null : ServiceFactory.lookup(UserService.class).getUser(userId);
		return user == null || user.getFullName().isEmpty() ? userId : user.getFullName();
	}

	/** The value with each date marker in it (<CURRENT_DATE>, <CURRENT_DATETIME-7>, ...) replaced by its date as text; null stays null. */
	public static String replaceDateMarker(String value) {
		for (DateMarker marker = DateMarker.getDateMarkers(value); marker != null; marker = DateMarker.getDateMarkers(value)) {
			value = value.replace(marker.getOriginalValue(), marker.getFormatedValue());
		}
		return value;
	}
}
