package com.valdador.plugin.efaktura.web.support.util;

/**
 * Adds one typed payload to a Result; it stays null until set.
 */
public class DatumResult<T> extends Result {

	/** The data. */
	private T datum;

	/**
	 * Gets the data.
	 *
	 * @return the data
	 */
	public T getDatum() {
		return datum;
	}

	/**
	 * Sets the data.
	 *
	 * @param data the new data
	 */
	public void setDatum(T data) {
		this.datum = data;
	}
}
