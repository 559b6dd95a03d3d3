/*
 * Declares the lookups, update, delete and listing operations for Sklepy entities keyed by a Long
 * id, on top of the generic EditableDao contract that the Hibernate implementation extends.
 */
package com.valdador.plugin.lm.DirectDB.copyInitData.dao;

import com.valdador.plugin.lm.DirectDB.copyInitData.Sklepy;
import com.valdador.pwfl.support.EditableDao;

import java.util.List;

public interface SklepyDao extends EditableDao<Sklepy, Long>{
	  Sklepy getValueById(Long lId);

	  List<Sklepy> getSklepyByNr(int nr);
	  
	  Sklepy getSklepBySymbol(String sSymbol);
	  
	  Object getShopBySymbol(String sSymbol);

	  boolean deleteValueByNr(Long lId);

	  void updateSklepy(Sklepy sklepy);

	  List<Sklepy> getAllSklepy();
	  
	  List<Sklepy> getAllSklepyExcept(List<String> excluded);
	  
	  Sklepy getSklepyByNrCkd(int nr);
	  
	  List<Sklepy> getAllSklepyForCkd();
}
