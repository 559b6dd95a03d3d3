/*
 * Declares lookup, update, delete and listing operations for VAT entities keyed by a Long id,
 * including a lookup by code.
 */
package com.valdador.plugin.lm.DirectDB.copyInitData.dao;

import com.valdador.plugin.lm.DirectDB.copyInitData.VAT;
import com.valdador.pwfl.support.EditableDao;

import java.util.List;

public interface VATDao extends EditableDao<VAT, Long>{
	  VAT getValueById(Long lId);

	  List<VAT> getVATByNr(int nr);

	  boolean deleteValueByNr(Long lId);

	  void updateVAT(VAT vat);

	  List<VAT> getAllVAT();

	  VAT getVATValueByCode(String sCode);
}
