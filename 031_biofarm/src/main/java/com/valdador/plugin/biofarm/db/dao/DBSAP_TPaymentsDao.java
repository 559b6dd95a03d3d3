package com.valdador.plugin.biofarm.db.dao;

import com.valdador.plugin.biofarm.db.tables.DBSAP_TPayments;
import com.valdador.pwfl.support.EditableDao;

/**
 * DBSAP_TPayments table DAO
 * 
 *
 */
public interface DBSAP_TPaymentsDao extends EditableDao<DBSAP_TPayments, Long> {

}
