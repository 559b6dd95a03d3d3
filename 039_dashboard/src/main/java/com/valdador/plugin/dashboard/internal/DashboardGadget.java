/*
 * JPA entity for one gadget placed on a UserDashboard, holding its key, its embedded layout and
 * the property values saved for it. Those saved values live in persistedProperties, keyed by
 * property name. processProperty copies them into the in-memory properties that AbstractGadget
 * builds from the definition. A new gadget is initialized at once in its constructor, while a
 * loaded one keeps the no-arg constructor and stays unavailable until something calls initialize
 * with its definition.
 */
package com.valdador.plugin.dashboard.internal;

import com.valdador.plugin.dashboard.gadget.GadgetDefinition;
import com.valdador.plugin.dashboard.gadget.Layout;
import com.valdador.plugin.dashboard.gadget.Property;

import java.util.HashMap;
import java.util.Map;

import javax.persistence.AttributeOverride;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.MapKey;
import javax.persistence.OneToMany;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.hibernate.annotations.OnDelete;
import org.hibernate.annotations.OnDeleteAction;

/**
 * Gadget displayed on user's dashboard.
 * 
 */
@Entity
@Table(name = "pm_dashboard_gadget")
@SequenceGenerator(name = "dashboard_gadget", sequenceName = "pm_dashboard_gadget_id")
public class DashboardGadget extends AbstractGadget {

	private Long id;
	private String key;

	private UserDashboard dashboard;

	/**
	 * Starts as a fresh Layout, so a newly created gadget has a non-null layout before one is set.
	 */
	private Layout layout = new Layout();
	
	private Map<String, DashboardGadgetProperty> persistedProperties = new HashMap<>();

	protected DashboardGadget() {
		// Hibernate
	}

	/**
	 * The key is taken from the definition before initialize, because the key is a mapped column
	 * of its own, separate from the definition.
	 */
	public DashboardGadget(GadgetDefinition definition) {
		this.key = definition.getKey();
		// Here persistedProperties is still the empty map from its initializer, so every property
		// keeps the definition's default value.
		initialize(definition);
	}

	@Override
	protected void processProperty(Property<?> property) {
		// A property with no saved row keeps the value it had after copy(); a saved row overwrites
		// it with the stored raw value.
		DashboardGadgetProperty persistedProperty = persistedProperties.get(property.getName());
		if (persistedProperty != null) {
			property.setRawValue(persistedProperty.getValue());
		}
	}

	@Override
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "dashboard_gadget")
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@Override
	@Column(nullable = false, name = "\"key\"")
	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	@Override
	@ManyToOne(optional = false)
	@JoinColumn(nullable = false)
	public UserDashboard getDashboard() {
		return dashboard;
	}

	public void setDashboard(UserDashboard dashboard) {
		this.dashboard = dashboard;
	}

	@Override
	@Embedded
	@AttributeOverride(name = "order", column = @Column(name = "layoutorder"))
	public Layout getLayout() {
		return layout;
	}
	
	public void setLayout(Layout layout) {
		this.layout = layout;
	}


	/**
	 * Gadget's properties
	 * 
	 * @return Gadget's properties
	 */
	@OneToMany(mappedBy = "gadget", fetch = FetchType.EAGER, cascade = CascadeType.ALL, orphanRemoval = true)
	@MapKey(name = "name")
	@OnDelete(action = OnDeleteAction.CASCADE)
	public Map<String, DashboardGadgetProperty> getPersistedProperties() {
		// Eager fetch with cascade ALL and orphanRemoval: rows put into this map are saved with
		// the gadget, and rows removed from it are deleted. The database-level cascade also
		// deletes them when the gadget row is deleted.
		return persistedProperties;
	}
	
	public void setPersistedProperties(Map<String, DashboardGadgetProperty> persistedProperties) {
		this.persistedProperties = persistedProperties;
	}

}
