package com.valdador.plugin.biofarm.db.dao;

import com.valdador.plugin.biofarm.db.tables.DBSAP_Vat;
import com.valdador.pwfl.support.HibernateEditableDao;

import org.springframework.stereotype.Repository;

/**
 * DBSAP_Vat table DAO.
 * 
 *
 */
 
@Repository("dbSAP_VatDao")
public class DBSAP_VatDaoImpl extends HibernateEditableDao<DBSAP_Vat, Long> implements DBSAP_VatDao {

}
