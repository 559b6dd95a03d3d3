package com.valdador.plugin.biofarm.db.dao;

import com.valdador.plugin.biofarm.db.tables.DBSAP_PSP;
import com.valdador.pwfl.support.HibernateEditableDao;

import org.springframework.stereotype.Repository;

/**
 * DBSAP_PSP table DAO.
 * 
 *
 */		 
@Repository("dbSAP_PSPDao")
public class DBSAP_PSPDaoImpl extends HibernateEditableDao<DBSAP_PSP, Long> implements DBSAP_PSPDao {

}
