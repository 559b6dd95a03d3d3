/*
 * Service contract for Currency entities keyed by Long, adding a lookup by two strings: symbol and
 * full name.
 */
package com.valdador.plugin.jasfbgclient.costdocuments.services;

import com.valdador.plugin.jasfbgclient.costdocuments.model.Currency;
import com.valdador.pwfl.support.EditableService;

public abstract interface CurrencyService extends EditableService<Currency, Long>{
	
	public abstract Currency get(String paramString1, String paramString2);
	
}
