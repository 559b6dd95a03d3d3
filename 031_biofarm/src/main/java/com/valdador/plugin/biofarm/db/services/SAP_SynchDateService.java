package com.valdador.plugin.biofarm.db.services;

import java.util.Date;

/**
 * Tracks a last-sync date for each function name, readable as a Date or as formatted text.
 */
public interface SAP_SynchDateService {
	public Date getDate(String functionName);
	public String getFormaterDate(String functionName);
	public void saveOrUpdate(String functionName);
	public void saveOrUpdate(String functionName, Date date);
}
