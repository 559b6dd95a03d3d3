// Stands in for the workflow server's UserGroup: a row of the host table grouptable.
package com.valdador.pwfl.administration.user;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.ManyToMany;
import jakarta.persistence.Table;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

@Entity
@Table(name = "grouptable")
public class UserGroup {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "objectid")
	private Long objectId;

	@Column(name = "groupid", nullable = false, unique = true)
	private String name;

	@Column(name = "description")
	private String description;

	@ManyToMany(mappedBy = "groups", fetch = FetchType.EAGER)
	@Fetch(FetchMode.SELECT)
	private Set<User> users = new HashSet<User>();

	public UserGroup() {
	}

	public UserGroup(String name) {
		this.name = name;
	}

	public Long getObjectId() {
		return objectId;
	}

	public void setObjectId(Long objectId) {
		this.objectId = objectId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/** Not in JSON: the way back to the users, who hold this group. */
	@JsonIgnore
	public Set<User> getUsers() {
		return users;
	}

	public void setUsers(Set<User> users) {
		this.users = users;
	}

	@Override
	public boolean equals(Object other) {
		return this == other || other instanceof UserGroup && objectId != null && objectId.equals(((UserGroup) other).objectId);
	}

	@Override
	public int hashCode() {
		return Objects.hash(UserGroup.class);
	}

	@Override
	public String toString() {
		return name;
	}
}
