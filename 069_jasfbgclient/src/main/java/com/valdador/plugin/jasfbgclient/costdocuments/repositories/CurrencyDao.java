/*
 * Data-access contract for Currency entities keyed by Long, adding a lookup by two strings.
 */
package com.valdador.plugin.jasfbgclient.costdocuments.repositories;

import com.valdador.plugin.jasfbgclient.costdocuments.model.Currency;
import com.valdador.pwfl.support.EditableDao;

public interface CurrencyDao
	extends EditableDao<Currency, Long>
{
	public Currency get(String currency, String fullName);
}
