/*
 * Maps a default dashboard assignment to the pm_dashboard_default table. Each row links a required
 * UserDashboard to either a user or a user group, depending on which constructor is used. The
 * separate unique constraints on user_id and group_id allow at most one row per user and one per
 * group. JPA reads the mappings from the getters, so mapping annotations belong on those methods.
 */
package com.valdador.plugin.dashboard.internal;

import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserGroup;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

import org.hibernate.annotations.OnDelete;
import org.hibernate.annotations.OnDeleteAction;

@Entity
@Table(name = "pm_dashboard_default", uniqueConstraints = {
		@UniqueConstraint(columnNames = "user_id"),
		@UniqueConstraint(columnNames = "group_id") })
@SequenceGenerator(name = "dashboard_default", sequenceName = "pm_dashboard_default_id")
public class PrimaryDashboard {

	private Long id;
	private User user;
	private UserGroup group;
	private UserDashboard dashboard;

	public PrimaryDashboard() {
	}

	// Leaves group null, so this row is a user's default. The other constructor leaves user null
	// instead.
	public PrimaryDashboard(User user, UserDashboard dashboard) {
		this.user = user;
		this.dashboard = dashboard;
	}

	public PrimaryDashboard(UserGroup group, UserDashboard dashboard) {
		this.group = group;
		this.dashboard = dashboard;
	}

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "dashboard_default")
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@ManyToOne
	@JoinColumn(name = "user_id")
	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	// Hibernate's OnDelete asks for ON DELETE CASCADE in the schema, so deleting the group or the
	// dashboard removes this row in the database. user_id has no such rule.
	@ManyToOne
	@JoinColumn(name = "group_id")
	@OnDelete(action = OnDeleteAction.CASCADE)
	public UserGroup getGroup() {
		return group;
	}

	public void setGroup(UserGroup group) {
		this.group = group;
	}

	@ManyToOne(optional = false)
	@OnDelete(action = OnDeleteAction.CASCADE)
	public UserDashboard getDashboard() {
		return dashboard;
	}

	public void setDashboard(UserDashboard dashboard) {
		this.dashboard = dashboard;
	}

}
