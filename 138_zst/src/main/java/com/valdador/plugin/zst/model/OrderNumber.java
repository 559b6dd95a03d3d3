package com.valdador.plugin.zst.model;

import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * Zarezerwowany numer zamówienia; istnienie wiersza oznacza, że numer jest zajęty.
 */
@Entity
public class OrderNumber {

	/** Numer */
	private Long id;

	@Id
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

}
