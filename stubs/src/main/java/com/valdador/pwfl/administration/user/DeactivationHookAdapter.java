// Stands in for the workflow server's DeactivationHookAdapter: a hook into user deactivation that does nothing unless overridden.
package com.valdador.pwfl.administration.user;

import java.util.List;
import java.util.Locale;

public abstract class DeactivationHookAdapter {

	/** Called when the deactivation window opens; a hook may offer extra transfers. */
	public void onWindowOpen(Locale locale, List<ExtraTransfer> extraTransfers) {
	}

	/** Called after the user has been deactivated. */
	public void userDeactivated(Deactivation deactivation) {
	}
}
