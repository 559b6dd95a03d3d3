package com.valdador.plugin.biofarm.db.dao;

import com.valdador.plugin.biofarm.db.tables.DBSAP_Vat;
import com.valdador.pwfl.support.EditableDao;

/**
 * DBSAP_Vat table DAO.
 * 
 *
 */
public interface DBSAP_VatDao extends EditableDao<DBSAP_Vat, Long> {

}
