package com.valdador.plugin.jpk.service;

import java.util.List;

import org.joda.time.LocalDate;

/**
 * 
 * Service wyszukujący procesy dane zmienne wedlug jednej czy tez wielo warunków
 *
 */
public interface InvoiceFinder {
	public List<String> findProcessIDForInvoice(LocalDate dateStart, LocalDate dateEnd, String nipInvoice,
			String processDefId, String idDataWystawienia, String idNIPInvoice);

	/**
	 * Returns the first matching process id, or an empty string when no process matches.
	 */
	public String findProcessIdByVaraible(String idVaraible, String value, String processDefId);
}
