/*
 * Persists a named dashboard owned by one user, together with the gadgets placed on it and the
 * shares that expose it. The unique constraint on owner and name keeps dashboard names distinct
 * per owner. Deleting the owner cascades in the database. Gadgets and shares are mapped through
 * their own dashboard field and are saved and deleted with this entity. Dropping one from its set
 * deletes it on flush. The Dashboard view is served by getGadgets and getGadget over the same
 * gadget set.
 */
package com.valdador.plugin.dashboard.internal;

import com.valdador.plugin.dashboard.Dashboard;
import com.valdador.plugin.dashboard.Gadget;
import com.valdador.plugin.dashboard.internal.sharing.DashboardShare;
import com.valdador.pwfl.administration.user.User;

import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;
import javax.persistence.UniqueConstraint;

import org.hibernate.annotations.OnDelete;
import org.hibernate.annotations.OnDeleteAction;
import org.springframework.util.Assert;

@Entity
@Table(name = "pm_dashboard", uniqueConstraints = @UniqueConstraint(columnNames = { "owner_id", "name" }))
@SequenceGenerator(name = "dashboard", sequenceName = "pm_dashboard_id")
public class UserDashboard implements Dashboard {

	private Long id;
	private User owner;
	private String name;
	private String description;
	private Date creationDate;
	// Keeps insertion order for gadgets added in memory. Once loaded, the order comes from the
	// layoutorder column through OrderBy.
	private Set<DashboardGadget> dashboardGadgets = new LinkedHashSet<DashboardGadget>();
	private Set<DashboardShare> dashboardShares = new HashSet<DashboardShare>();

	@Override
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "dashboard")
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@Override
	@ManyToOne
	@JoinColumn(name = "owner_id", nullable = false)
	@OnDelete(action = OnDeleteAction.CASCADE)
	public User getOwner() {
		return owner;
	}

	public void setOwner(User owner) {
		this.owner = owner;
	}

	@Override
	@Column(length = 100, nullable = false)
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	@Column(name = "created", nullable = false)
	@Temporal(TemporalType.TIMESTAMP)
	public Date getCreationDate() {
		// Returns a copy so callers cannot change the stored timestamp. It is null until a date is
		// set.
		return creationDate != null ? new Date(creationDate.getTime()) : null;
	}

	public void setCreationDate(Date creationDate) {
		// Rejects null with IllegalArgumentException and stores a copy, so later changes to the
		// caller's Date do not reach this entity.
		Assert.notNull(creationDate, "creation date must not be null");
		this.creationDate = new Date(creationDate.getTime());
	}

	@OneToMany(mappedBy = "dashboard", cascade = CascadeType.ALL, orphanRemoval = true)
	@OrderBy("layoutorder ASC")
	@OnDelete(action = OnDeleteAction.CASCADE)
	public Set<DashboardGadget> getDashboardGadgets() {
		return dashboardGadgets;
	}

	public void setDashboardGadgets(Set<DashboardGadget> dashboardGadgets) {
		this.dashboardGadgets = dashboardGadgets;
	}

	@Transient
	@Override
	public Gadget[] getGadgets() {
		// Copies the gadgets into a new array in the set's iteration order. Changing the array
		// does not affect the set.
		return dashboardGadgets.toArray(new Gadget[dashboardGadgets.size()]);
	}

	@Override
	public DashboardGadget getGadget(Long id) {
		// Linear search by id. A missing id ends in an IllegalArgumentException naming the
		// dashboard, rather than a null return.
		for (DashboardGadget gadget : dashboardGadgets) {
			if (gadget.getId().equals(id)) {
				return gadget;
			}
		}
		throw new IllegalArgumentException("Dashboard [" + toString() + "] does not contians gadget with id " + id);
	}

	@OneToMany(mappedBy = "dashboard", cascade = CascadeType.ALL, orphanRemoval = true)
	@OnDelete(action = OnDeleteAction.CASCADE)
	public Set<DashboardShare> getDashboardShares() {
		return dashboardShares;
	}

	public void setDashboardShares(Set<DashboardShare> dashboardShares) {
		this.dashboardShares = dashboardShares;
	}

	@Override
	public String toString() {
		// Gives the name plus the owner's user name, e.g. "Sales (admin)". It is used in the
		// not-found message of getGadget.
		return name + " (" + owner.getUserName() + ")";
	}

}
