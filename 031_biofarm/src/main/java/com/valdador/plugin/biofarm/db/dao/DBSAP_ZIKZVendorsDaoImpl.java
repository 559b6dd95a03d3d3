package com.valdador.plugin.biofarm.db.dao;

import com.valdador.plugin.biofarm.db.tables.DBSAP_ZIKZVendors;
import com.valdador.pwfl.support.HibernateEditableDao;

import org.springframework.stereotype.Repository;

/**
 * DBSAP_ZIKZVendors table DAO.
 * 
 *
 */	
@Repository("dbSAP_ZIKZVendorsDao")
public class DBSAP_ZIKZVendorsDaoImpl  extends HibernateEditableDao<DBSAP_ZIKZVendors, Long> implements DBSAP_ZIKZVendorsDao {

}
