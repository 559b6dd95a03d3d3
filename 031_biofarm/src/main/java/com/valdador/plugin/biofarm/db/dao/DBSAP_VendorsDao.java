package com.valdador.plugin.biofarm.db.dao;

import com.valdador.plugin.biofarm.db.tables.DBSAP_Vendors;
import com.valdador.pwfl.support.EditableDao;

/**
 * DBSAP_Vendors table DAO.
 * 
 *
 */		
public interface DBSAP_VendorsDao  extends EditableDao<DBSAP_Vendors, Long>  {

}
