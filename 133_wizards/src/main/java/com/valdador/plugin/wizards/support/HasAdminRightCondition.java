/*
 * A condition met only when the user logged into the current session holds the admin right, as
 * reported by the shared cache.
 */
package com.valdador.plugin.wizards.support;

import com.valdador.plugin.framework.support.ConditionSupport;
import com.valdador.pwfl.web.util.SessionUtils;

public class HasAdminRightCondition extends ConditionSupport{

	@Override
	public boolean isFulfilled() {
		final String username = SessionUtils.getLoggedUserName();
		return AdminRightCache.hasAdminRight(username);
	}
}
