package com.valdador.plugin.biofarm.db.dao;

import com.valdador.plugin.biofarm.db.tables.DBSAP_ZIKZVendors;
import com.valdador.pwfl.support.EditableDao;

/**
 * DBSAP_ZIKZVendors table DAO.
 * 
 *
 */		
public interface DBSAP_ZIKZVendorsDao extends EditableDao<DBSAP_ZIKZVendors, Long>  {

}
