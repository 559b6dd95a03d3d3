/*
 * Share row whose type column holds ALL, carrying only the dashboard it exposes and no user or
 * group target.
 */
package com.valdador.plugin.dashboard.internal.sharing;

import com.valdador.plugin.dashboard.internal.UserDashboard;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

@Entity
@DiscriminatorValue(DashboardShare.SHARE_ALL)
public class EveryoneShare extends DashboardShare {
	
	protected EveryoneShare() {		
	}
	
	public EveryoneShare(UserDashboard dashboard) {
		super(dashboard);
	}
}
