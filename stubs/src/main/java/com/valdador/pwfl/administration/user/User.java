// Stands in for the workflow server's User: a row of the host table usertable.
package com.valdador.pwfl.administration.user;

import com.valdador.pwfl.administration.structure.Position;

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
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

@Entity
@Table(name = "usertable")
public class User {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "objectid")
	private Long objectId;

	@Column(name = "userid", nullable = false, unique = true)
	private String userName;

	@Column(name = "password")
	private String password;

	@Column(name = "firstname")
	private String firstName;

	@Column(name = "lastname")
	private String lastName;

	@Column(name = "email")
	private String email;

	@Column(name = "number")
	private String number;

	@Column(name = "language")
	private String language;

	@Column(name = "active")
	private Boolean active = Boolean.TRUE;

	@Column(name = "anonymous")
	private Boolean anonymous = Boolean.FALSE;

	@Column(name = "onlyssologin")
	private Boolean onlySsoLogin = Boolean.FALSE;

	@Column(name = "waitingforpasswordassign")
	private Boolean waitingForPasswordAssign = Boolean.FALSE;

	@ManyToMany(fetch = FetchType.EAGER)
	@Fetch(FetchMode.SELECT)
	@JoinTable(name = "usergroups", joinColumns = @JoinColumn(name = "userid"), inverseJoinColumns = @JoinColumn(name = "groupid"))
	private Set<UserGroup> groups = new HashSet<UserGroup>();

	@OneToMany(mappedBy = "user", fetch = FetchType.EAGER)
	@Fetch(FetchMode.SELECT)
	private Set<Position> positions = new HashSet<Position>();

	public User() {
	}

	public User(String userName, String password) {
		this.userName = userName;
		this.password = password;
	}

	public Long getObjectId() {
		return objectId;
	}

	public void setObjectId(Long objectId) {
		this.objectId = objectId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	/** First and last name separated by a space; missing parts are left out. */
	public String getFullName() {
		String first = firstName == null ? "" : firstName;
		String last = lastName == null ? "" : lastName;
		return (first + " " + last).trim();
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public Boolean isActive() {
		return active;
	}

	public void setActive(Boolean active) {
		this.active = active;
	}

	public Boolean getAnonymous() {
		return anonymous;
	}

	public void setAnonymous(Boolean anonymous) {
		this.anonymous = anonymous;
	}

	public Boolean getOnlySsoLogin() {
		return onlySsoLogin;
	}

	public void setOnlySsoLogin(Boolean onlySsoLogin) {
		this.onlySsoLogin = onlySsoLogin;
	}

	public Boolean getWaitingForPasswordAssign() {
		return waitingForPasswordAssign;
	}

	public void setWaitingForPasswordAssign(Boolean waitingForPasswordAssign) {
		this.waitingForPasswordAssign = waitingForPasswordAssign;
	}

	public Set<UserGroup> getGroups() {
		return groups;
	}

	public void setGroups(Set<UserGroup> groups) {
		this.groups = groups;
	}

	public Set<Position> getPositions() {
		return positions;
	}

	public void setPositions(Set<Position> positions) {
		this.positions = positions;
	}

	@Override
	public boolean equals(Object other) {
		return this == other || other instanceof User && objectId != null && objectId.equals(((User) other).objectId);
	}

	@Override
	public int hashCode() {
		return Objects.hash(User.class);
	}

	@Override
	public String toString() {
		return userName;
	}
}
