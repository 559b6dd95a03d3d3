// Stands in for the workflow server's OrganizationalUnit: a row of pm_organizationalunits.
package com.valdador.pwfl.administration.structure;

import java.util.Objects;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

@Entity
@Table(name = "pm_organizationalunits")
public class OrganizationalUnit {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "id")
	private Long id;

	@Column(name = "organizationalunitname")
	private String name;

	@Column(name = "organizationalunitsymbol", nullable = false, unique = true)
	private String symbol;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "higherorganizationalunitid")
	private OrganizationalUnit higherOrganizationalUnit;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "directorpositionid")
	private Position directorPosition;

	public OrganizationalUnit() {
	}

	public OrganizationalUnit(String name, String symbol) {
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

	public OrganizationalUnit getHigherOrganizationalUnit() {
		return higherOrganizationalUnit;
	}

	public void setHigherOrganizationalUnit(OrganizationalUnit higherOrganizationalUnit) {
		this.higherOrganizationalUnit = higherOrganizationalUnit;
	}

	public Position getDirectorPosition() {
		return directorPosition;
	}

	public void setDirectorPosition(Position directorPosition) {
		this.directorPosition = directorPosition;
	}

	@Override
	public boolean equals(Object other) {
		return this == other || other instanceof OrganizationalUnit && id != null && id.equals(((OrganizationalUnit) other).id);
	}

	@Override
	public int hashCode() {
		return Objects.hash(OrganizationalUnit.class);
	}

	@Override
	public String toString() {
		return symbol;
	}
}
