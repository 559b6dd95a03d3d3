package com.valdador.plugin.biofarm.db.dao;

import com.valdador.plugin.biofarm.db.tables.DBSAP_TPayments;
import com.valdador.pwfl.support.HibernateEditableDao;

import org.springframework.stereotype.Repository;

/**
 * DBSAP_TPayments table DAO.
 * 
 *
 */
@Repository("dbSAP_TPaymentsDao")
public class DBSAP_TPaymentsDaoImpl extends HibernateEditableDao<DBSAP_TPayments, Long> implements DBSAP_TPaymentsDao {

}
