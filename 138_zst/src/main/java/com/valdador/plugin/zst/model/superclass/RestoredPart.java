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
 * Klasa bazowa dla modeli zawierających informacje o przywroceniu obiektu. Prócz informacji wyświetlanych w
 * <br> klasie nadrzędnej
 * zawiera danę która pozwalają na potem edycje informacji o przywróceniu
 */

@MappedSuperclass
public class RestoredPart<T> extends BaseModel implements IOperation<T> {

	/** Uzytkownik restorujący */
	private User restoredUser;
	
	/** Wlasciciel restorowanego obiektu */
	private User owner;
	
	/** Obiekt */
	private T object;

	/** Data rejestracji */
	private Date date;
	
	/**
	 * Same object mapping as Restored, so both kinds of restore record join on objectid.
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

	/**
	 * Unlike Restored, this class keeps no processId or comment field.
	 */
	@Override
	public Date getDate() {
		return date;
	}

	public void setDate(Date registrationDate) {
		this.date = registrationDate;
	}
	
	/**
	 * Eager many-to-one in restoreduserid: the user who performed the restore.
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

}
