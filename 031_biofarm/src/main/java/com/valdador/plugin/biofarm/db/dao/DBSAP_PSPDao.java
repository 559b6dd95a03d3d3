package com.valdador.plugin.biofarm.db.dao;

import com.valdador.plugin.biofarm.db.tables.DBSAP_PSP;
import com.valdador.pwfl.support.EditableDao;

/**
 * DBSAP_PSP table DAO.
 * 
 *
 */		
public interface DBSAP_PSPDao extends EditableDao<DBSAP_PSP, Long> {

}
