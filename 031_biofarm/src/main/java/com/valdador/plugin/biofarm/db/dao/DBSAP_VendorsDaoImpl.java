package com.valdador.plugin.biofarm.db.dao;

import com.valdador.plugin.biofarm.db.tables.DBSAP_Vendors;
import com.valdador.pwfl.support.HibernateEditableDao;

import org.springframework.stereotype.Repository;

/**
 * DBSAP_Vendors table DAO.
 * 
 *
 */	 	
@Repository("dbSAP_VendorsDao")
public class DBSAP_VendorsDaoImpl extends HibernateEditableDao<DBSAP_Vendors, Long> implements DBSAP_VendorsDao {

}
