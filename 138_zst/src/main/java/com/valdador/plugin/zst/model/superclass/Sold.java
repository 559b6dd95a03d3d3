package com.valdador.plugin.zst.model.superclass;

import com.valdador.plugin.zst.model.user.User;
import javax.persistence.ManyToOne;
import com.valdador.plugin.zst.model.IOperation;

import java.util.Date;

import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.MappedSuperclass;
import javax.persistence.OneToOne;

@MappedSuperclass
public class Sold<T> extends BaseModel implements IOperation<T> {

	/** Obiekt */
	private T object;

	/** Data */
	private Date date;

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

	public void setDate(Date date) {
		this.date = date;
	}

	private User seller;

	private User customer;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "sellerid")
	public User getSeller() {
		return seller;
	}

	public void setSeller(User seller) {
		this.seller = seller;
	}

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "customerid")
	public User getCustomer() {
		return customer;
	}

	public void setCustomer(User customer) {
		this.customer = customer;
	}

	private String firstName;

	private String lastName;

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

}
