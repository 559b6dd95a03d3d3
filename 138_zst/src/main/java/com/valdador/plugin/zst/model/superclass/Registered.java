/*
 * Records one registration of an object of type T: the registering user, the first owner, the date
 * and a process id. Mapping annotations sit on the getters, and getObject and getDate serve the
 * IOperation contract, so code can handle registrations like other operations.
 */
package com.valdador.plugin.zst.model.superclass;

import com.valdador.plugin.zst.model.IOperation;
import com.valdador.plugin.zst.model.user.User;

import java.util.Date;

import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.MappedSuperclass;
import javax.persistence.OneToOne;

/**
 * Klasa bazowa dla modeli zawierających informacje o rejstracji obiektu.
 *
 */

@MappedSuperclass
public class Registered<T> extends BaseModel implements IOperation<T>  {

	/** Uzytkownik rejestrujący */
	private User registrationUser;
	
	/** Pierwszy właściciel */
	private User firstOwner;

	/** Obiekt */
	private T object;

	/** Data rejestracji */
	private Date date;
	
	/** Id procesu */
	private String processId;
	
	
	/**
	 * Both user links load eagerly with the record, joined through the registrationuserid and
	 * firstownerid columns.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "registrationuserid")
	public User getRegistrationUser() {
		return registrationUser;
	}

	public void setRegistrationUser(User registrationUser) {
		this.registrationUser = registrationUser;
	}
	
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "firstownerid")
	public User getFirstOwner() {
		return firstOwner;
	}

	public void setFirstOwner(User firstOwner) {
		this.firstOwner = firstOwner;
	}

	/**
	 * The registered object is joined through the objectid column and fetched eagerly.
	 */
	@Override
	@OneToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "objectid")
	public T getObject() {
		return object;
	}

	public void setObject(T object) {
		this.object = object;
	}

	@Override
	public Date getDate() {
		return date;
	}

	/**
	 * The argument is stored in the shared date field that getDate returns.
	 */
	public void setDate(Date registrationDate) {
		this.date = registrationDate;
	}

	/**
	 * Unannotated, so the process id maps as a plain column named after the property.
	 */
	public String getProcessId() {
		return processId;
	}

	public void setProcessId(String processId) {
		this.processId = processId;
	}

}
