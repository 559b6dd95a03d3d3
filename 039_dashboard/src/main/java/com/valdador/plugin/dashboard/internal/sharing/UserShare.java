package com.valdador.plugin.dashboard.internal.sharing;

import com.valdador.plugin.dashboard.internal.UserDashboard;
import com.valdador.pwfl.administration.user.User;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import org.hibernate.annotations.OnDelete;
import org.hibernate.annotations.OnDeleteAction;
import org.springframework.util.Assert;

@Entity
@DiscriminatorValue(DashboardShare.SHARE_USER)
public class UserShare extends DashboardShare {

	private User user;

	/**
	 * For JPA only; the public constructor requires a user.
	 */
	protected UserShare() {
	}

	public UserShare(User user, UserDashboard dashboard) {
		super(dashboard);
		Assert.notNull(user, "User must not be null");
		this.user = user;
	}

	/**
	 * user_id stays empty on rows of the other share types. Deleting a user removes its share rows
	 * in the database.
	 */
	@ManyToOne
	@JoinColumn(name = "user_id")
	@OnDelete(action = OnDeleteAction.CASCADE)
	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}
}
