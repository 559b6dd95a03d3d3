/*
 * Declares operations that save a date under a service name, with or without an explicit date, and
 * read it back as a Date or a formatted string.
 */
package com.valdador.plugin.drosed.db.service;

import java.util.Date;

public abstract interface UpdateDateFromService {

	public abstract void saveOrUpdate(String paramString);

	public abstract void saveOrUpdate(String paramString, Date paramDate);

	public abstract String getFormaterDate(String paramString);

	public abstract Date getDate(String paramString);
}
