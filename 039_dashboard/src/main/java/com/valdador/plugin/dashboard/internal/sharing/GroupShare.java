/*
 * Share row of type GROUP that ties a dashboard to one user group, which the constructor requires
 * to be non-null.
 */
package com.valdador.plugin.dashboard.internal.sharing;

import com.valdador.plugin.dashboard.internal.UserDashboard;
import com.valdador.pwfl.administration.user.UserGroup;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import org.hibernate.annotations.OnDelete;
import org.hibernate.annotations.OnDeleteAction;
import org.springframework.util.Assert;

@Entity
@DiscriminatorValue(DashboardShare.SHARE_GROUP)
public class GroupShare extends DashboardShare {

	private UserGroup group;
	
	protected GroupShare() {			
	}
	
	public GroupShare(UserGroup group, UserDashboard dashboard) {
		super(dashboard);
		Assert.notNull(group, "Group must not be null");
		this.group = group;
	}
	
	/**
	 * With a Hibernate-generated schema the group_id foreign key gets ON DELETE CASCADE, so
	 * removing a group removes its share rows in the database.
	 */
	@ManyToOne
	@JoinColumn(name="group_id")
	@OnDelete(action=OnDeleteAction.CASCADE)
	public UserGroup getGroup() {
		return group;
	}

	public void setGroup(UserGroup group) {
		this.group = group;
	}
}
