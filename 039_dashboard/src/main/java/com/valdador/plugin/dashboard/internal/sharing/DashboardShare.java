/*
 * Persists a grant that lets a dashboard be seen by others. Every share type lives in the single
 * pm_dashboard_share table, told apart by the string in its type column, and each row points at
 * exactly one dashboard. JPA reads and writes the fields through the getters, where the mapping
 * annotations sit.
 */
package com.valdador.plugin.dashboard.internal.sharing;

import com.valdador.plugin.dashboard.internal.UserDashboard;

import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.springframework.util.Assert;

@Entity
@Table(name="pm_dashboard_share")
@SequenceGenerator(name="dashboard_share_seq", sequenceName="pm_dashboard_share_id_seq")
@Inheritance(strategy=InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name="type", discriminatorType=DiscriminatorType.STRING)
public abstract class DashboardShare {
	public static final String SHARE_ALL = "ALL";
	public static final String SHARE_USER = "USER";
	public static final String SHARE_GROUP = "GROUP";	
	
	private Long id;
	private UserDashboard dashboard;
	
	public DashboardShare() {
	}
	
	/**
	 * Rejects a null dashboard with IllegalArgumentException, matching the non-null join column.
	 */
	public DashboardShare(UserDashboard dashboard) {
		Assert.notNull(dashboard, "Dashboard must not be null");
		this.dashboard = dashboard;
	}
	
	@Id
	@GeneratedValue(strategy=GenerationType.AUTO, generator="dashboard_share_seq")
	public Long getId() {
		return id;
	}
	
	public void setId(Long id) {
		this.id = id;
	}
	
	@ManyToOne
	@JoinColumn(nullable=false)
	public UserDashboard getDashboard() {
		return dashboard;
	}
	
	public void setDashboard(UserDashboard dashboard) {		
		this.dashboard = dashboard;
	}
}
