package com.valdador.plugin.biofarm.db.dao;

import com.valdador.plugin.biofarm.db.tables.DBSAP_CostCenter;
import com.valdador.pwfl.support.EditableDao;

/**
 * DBSAP_CostCenter table DAO.
 * 
 *
 */		   
public interface DBSAP_CostCenterDao extends EditableDao<DBSAP_CostCenter, Long> {

}
