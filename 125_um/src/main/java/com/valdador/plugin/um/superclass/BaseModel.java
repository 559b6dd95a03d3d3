package com.valdador.plugin.um.superclass;

import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

/**
 * Klasa dziedziczona po {@link IBaseModel}. Powinna byę rozszerzana przez
 * klasy traktowane jako modele danych, ktore mają posiadad ID i być traktowane
 * bardziej jako obiekty z bazy danych niż zwykłe beany zachowywane gdzieś np w
 * sesji.
 */
@MappedSuperclass
public class BaseModel implements IBaseModel {

	private Long id;

	/**
	 * zwraca wartość identyfikatora
	 */
	@Override
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "pm_modules_um_idgen")
	public Long getId() {
		return id;
	}

	/**
	 * Ustawia identyfikator
	 */
	@Override
	public void setId(Long id) {
		this.id = id;
	}

}
