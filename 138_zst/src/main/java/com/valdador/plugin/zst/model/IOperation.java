/*
 * Generic contract for a record that refers to one object of type T and carries a date.
 */
package com.valdador.plugin.zst.model;

import java.util.Date;

public interface IOperation<T> {

	public T getObject();

	public Date getDate();

}
