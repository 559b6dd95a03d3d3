/*
 * Records the restoration of an object of type T: the user who restored it, its owner, the date, a
 * process id and a free-text comment. Like Registered, it maps through annotated getters, and
 * getObject and getDate fulfil IOperation.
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
 * Klasa bazowa dla modeli zawierających informacje o przywroceniu obiektu.
 *
 */

@MappedSuperclass
public class Restored<T> extends BaseModel implements IOperation<T> {

	/** Uzytkownik restorujący */
	private User restoredUser;
	
	/** Wlasciciel restorowanego obiektu */
	private User owner;

	/** Obiekt */
	private T object;

	/** Data rejestracji */
	private Date date;
	
	/** Id procesu */
	private String processId;
	
	/** Komentarz */
	private String comment;
	
	/**
	 * The restored object is joined through the objectid column and loaded eagerly with the
	 * record.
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
	 * The argument lands in the shared date field read by getDate, whatever its parameter name
	 * says.
	 */
	public void setDate(Date registrationDate) {
		this.date = registrationDate;
	}
	
	/**
	 * Eager many-to-one links: the restoring user via restoreduserid and the owner via ownerid.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "restoreduserid")
	public User getRestoredUser() {
		return restoredUser;
	}

	public void setRestoredUser(User resotredUser) {
		this.restoredUser = resotredUser;
	}

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "ownerid")
	public User getOwner() {
		return owner;
	}

	public void setOwner(User owner) {
		this.owner = owner;
	}

	public String getProcessId() {
		return processId;
	}

	public void setProcessId(String processId) {
		this.processId = processId;
	}

	/**
	 * The comment and process id carry no annotations, so each maps as a basic column.
	 */
	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

}
