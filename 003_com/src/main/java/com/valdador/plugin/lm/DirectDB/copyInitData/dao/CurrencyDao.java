/*
 * Data-access contract for Currency rows keyed by Long, extending the generic EditableDao with
 * lookups by id and nr, a full listing, update and delete.
 */
package com.valdador.plugin.lm.DirectDB.copyInitData.dao;

import com.valdador.plugin.lm.DirectDB.copyInitData.Currency;
import com.valdador.pwfl.support.EditableDao;

import java.util.List;

public interface CurrencyDao extends EditableDao<Currency, Long>{
	
	
	public Currency getValueById(Long lId);

	public List<Currency> getCurrencyByNr(int nr);

	public boolean deleteValueByNr(Long nr);

	public void updateCurrency(Currency vat);
	
	public List<Currency> getAllCurrency();

}
