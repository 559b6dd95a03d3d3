/*
 * Maps one name and raw value of a gadget to a row of pm_dashboard_gadget_property. Ids come from
 * the pm_dashboard_gadget_property_id sequence, and each row has a required many-to-one link to
 * its DashboardGadget. The mapping annotations sit on the getters, so JPA reads and writes the
 * fields through these accessors.
 */
package com.valdador.plugin.dashboard.internal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * Stored value of one property of a dashboard gadget, as the property's raw value.
 */
@Entity
@Table(name = "pm_dashboard_gadget_property")
@SequenceGenerator(name = "dashboard_gadget_property", sequenceName = "pm_dashboard_gadget_property_id")
public class DashboardGadgetProperty {

	private Long id;
	private String name;
	private String value;
	private DashboardGadget gadget;

	/**
	 * No-argument constructor for JPA, which then fills the fields through the setters.
	 */
	public DashboardGadgetProperty() {
	}

	public DashboardGadgetProperty(String name, String value, DashboardGadget gadget) {
		this.name = name;
		this.value = value;
		this.gadget = gadget;
	}

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "dashboard_gadget_property")
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@Column(nullable = false)
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The column name is quoted because value is a reserved word in SQL. The column holds up to
	 * 4000 characters and, by the JPA default, accepts null.
	 */
	@Column(name = "\"value\"", length = 4000)
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * optional = false and a non-null join column together make the owning gadget required, both
	 * when saving and in the schema.
	 */
	@ManyToOne(optional = false)
	@JoinColumn(nullable = false)
	public DashboardGadget getGadget() {
		return gadget;
	}

	public void setGadget(DashboardGadget gadget) {
		this.gadget = gadget;
	}
}
