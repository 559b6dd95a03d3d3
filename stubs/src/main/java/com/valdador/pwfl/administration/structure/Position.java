// Stands in for the workflow server's Position: a row of pm_positions, held by at most one user.
package com.valdador.pwfl.administration.structure;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.valdador.pwfl.administration.user.User;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.JoinTable;
import jakarta.persistence.ManyToMany;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

@Entity
@Table(name = "pm_positions")
public class Position {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "id")
	private Long id;

	@Column(name = "positionname")
	private String name;

	@Column(name = "positionsymbol", nullable = false, unique = true)
	private String symbol;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "userid")
	private User user;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "organizationalunitid")
	private OrganizationalUnit organizationalUnit;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "higherpositionid")
	private Position higherPosition;

	@ManyToMany(fetch = FetchType.EAGER)
	@Fetch(FetchMode.SELECT)
	@JoinTable(name = "pm_position_role", joinColumns = @JoinColumn(name = "positionid"), inverseJoinColumns = @JoinColumn(name = "roleid"))
	private Set<Role> roles = new HashSet<Role>();

	@OneToMany(mappedBy = "directorPosition", fetch = FetchType.EAGER)
	@Fetch(FetchMode.SELECT)
	private Set<OrganizationalUnit> directoredUnits = new HashSet<OrganizationalUnit>();

	public Position() {
	}

	public Position(String name, String symbol) {
		this.name = name;
		this.symbol = symbol;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSymbol() {
		return symbol;
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	/** Not in JSON: the way back to the user, who holds this. */
	@JsonIgnore
	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public OrganizationalUnit getOrganizationalUnit() {
		return organizationalUnit;
	}

	public void setOrganizationalUnit(OrganizationalUnit organizationalUnit) {
		this.organizationalUnit = organizationalUnit;
	}

	public Position getHigherPosition() {
		return higherPosition;
	}

	public void setHigherPosition(Position higherPosition) {
		this.higherPosition = higherPosition;
	}

	public Set<Role> getRoles() {
		return roles;
	}

	public void setRoles(Set<Role> roles) {
		this.roles = roles;
	}

	public Set<OrganizationalUnit> getDirectoredUnits() {
		return directoredUnits;
	}

	@Override
	public boolean equals(Object other) {
		return this == other || other instanceof Position && id != null && id.equals(((Position) other).id);
	}

	@Override
	public int hashCode() {
		return Objects.hash(Position.class);
	}

	@Override
	public String toString() {
		return symbol;
	}
}
