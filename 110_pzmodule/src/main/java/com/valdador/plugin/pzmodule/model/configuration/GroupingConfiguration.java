/*
 * Embeddable grouping settings whose columns sit in the table of the entity that embeds them. The
 * settings come in two mirrored halves, attached and not attached. Each half has two Boolean
 * flags, a list of Groupers and a list of GroupSums. Every list is kept in its own join table,
 * which links the owner's id to the child's id. Because of this the same child types can fill two
 * separate lists without a discriminator column.
 */
package com.valdador.plugin.pzmodule.model.configuration;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Embeddable;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.JoinTable;
import jakarta.persistence.OneToMany;

import java.io.Serializable;
import java.util.List;

@Embeddable
public class GroupingConfiguration implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Boolean wrappers rather than primitives, so an unset flag stays null in the column instead
	 * of becoming false.
	 */
	@jakarta.persistence.Column(name = "start_collapsed_att")
	private Boolean attachedStartCollapsed;

	@jakarta.persistence.Column(name = "menu_enabled_att")
	private Boolean attachedMenuEnabled;

	/**
	 * Mirrors the two attached flags above for the not attached case, each in its own column.
	 */
	@jakarta.persistence.Column(name = "start_collapsed_natt")
	private Boolean notAttachedStartCollapsed;

	@jakarta.persistence.Column(name = "menu_enabled_natt")
	private Boolean notAttachedMenuEnabled;

	/**
	 * configuration_id in the join table refers to the owning entity's key and grouper_id to the
	 * Grouper row. Cascade ALL saves and deletes the Groupers with the owner.
	 */
	@OneToMany(cascade = CascadeType.ALL)
	@JoinTable(name = "pm_pzmodule_grouper_att", joinColumns = @JoinColumn(name = "configuration_id"), inverseJoinColumns = @JoinColumn(name = "grouper_id"))
	private List<Grouper> attachedGroupers;

	/**
	 * Separate join table, so one owner's attached and not attached Groupers never mix.
	 */
	@OneToMany(cascade = CascadeType.ALL)
	@JoinTable(name = "pm_pzmodule_grouper_natt", joinColumns = @JoinColumn(name = "configuration_id"), inverseJoinColumns = @JoinColumn(name = "grouper_id"))
	private List<Grouper> notAttachedGroupers;

	/**
	 * Same join-table pattern for group sums, with group_sum_id as the child key.
	 */
	@OneToMany(cascade = CascadeType.ALL)
	@JoinTable(name = "pm_pzmodule_group_sum_att", joinColumns = @JoinColumn(name = "configuration_id"), inverseJoinColumns = @JoinColumn(name = "group_sum_id"))
	private List<GroupSum> attachedGroupSums;

	/**
	 * Separate join table from the attached sums, so the two sum lists stay apart.
	 */
	@OneToMany(cascade = CascadeType.ALL)
	@JoinTable(name = "pm_pzmodule_group_sum_natt", joinColumns = @JoinColumn(name = "configuration_id"), inverseJoinColumns = @JoinColumn(name = "group_sum_id"))
	private List<GroupSum> notAttachedGroupSums;

	public Boolean getAttachedStartCollapsed() {
		return attachedStartCollapsed;
	}

	public void setAttachedStartCollapsed(Boolean attachedStartCollapsed) {
		this.attachedStartCollapsed = attachedStartCollapsed;
	}

	public Boolean getAttachedMenuEnabled() {
		return attachedMenuEnabled;
	}

	public void setAttachedMenuEnabled(Boolean attachedMenuEnabled) {
		this.attachedMenuEnabled = attachedMenuEnabled;
	}

	public Boolean getNotAttachedStartCollapsed() {
		return notAttachedStartCollapsed;
	}

	public void setNotAttachedStartCollapsed(Boolean notAttachedStartCollapsed) {
		this.notAttachedStartCollapsed = notAttachedStartCollapsed;
	}

	public Boolean getNotAttachedMenuEnabled() {
		return notAttachedMenuEnabled;
	}

	public void setNotAttachedMenuEnabled(Boolean notAttachedMenuEnabled) {
		this.notAttachedMenuEnabled = notAttachedMenuEnabled;
	}

	public List<Grouper> getAttachedGroupers() {
		return attachedGroupers;
	}

	/**
	 * Keeps the caller's list reference as it is, so later changes to that list show up here.
	 */
	public void setAttachedGroupers(List<Grouper> attachedGroupers) {
		this.attachedGroupers = attachedGroupers;
	}

	public List<Grouper> getNotAttachedGroupers() {
		return notAttachedGroupers;
	}

	public void setNotAttachedGroupers(List<Grouper> notAttachedGroupers) {
		this.notAttachedGroupers = notAttachedGroupers;
	}

	public List<GroupSum> getAttachedGroupSums() {
		return attachedGroupSums;
	}

	public void setAttachedGroupSums(List<GroupSum> attachedGroupSums) {
		this.attachedGroupSums = attachedGroupSums;
	}

	public List<GroupSum> getNotAttachedGroupSums() {
		return notAttachedGroupSums;
	}

	public void setNotAttachedGroupSums(List<GroupSum> notAttachedGroupSums) {
		this.notAttachedGroupSums = notAttachedGroupSums;
	}

}
