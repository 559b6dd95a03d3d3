package com.valdador.plugin.um.superclass;

/**
 * Interfejs modelu danych posiadającego identyfikator.
 */
public interface IBaseModel {

	/**
	 * zwraca wartość identyfikatora
	 */
	Long getId();

	/**
	 * ustawia nową wartość identyfikatora
	 */
	void setId(Long id);

}
