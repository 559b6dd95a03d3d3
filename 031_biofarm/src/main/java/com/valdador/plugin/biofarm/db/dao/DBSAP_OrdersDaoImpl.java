package com.valdador.plugin.biofarm.db.dao;

import com.valdador.plugin.biofarm.db.tables.DBSAP_Orders;
import com.valdador.pwfl.support.HibernateEditableDao;

import org.springframework.stereotype.Repository;

/**
 * DBSAP_Orders table DAO implementation.
 * 
 *
 */	
@Repository("dbSAP_OrdersDao")
public class DBSAP_OrdersDaoImpl extends HibernateEditableDao<DBSAP_Orders, Long> implements DBSAP_OrdersDao {

}
