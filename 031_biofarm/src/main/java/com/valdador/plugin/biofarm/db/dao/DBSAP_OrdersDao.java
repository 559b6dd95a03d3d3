package com.valdador.plugin.biofarm.db.dao;

import com.valdador.plugin.biofarm.db.tables.DBSAP_Orders;
import com.valdador.pwfl.support.EditableDao;

/**
 * DBSAP_Orders table DAO.
 * 
 *
 */	
public interface DBSAP_OrdersDao  extends EditableDao<DBSAP_Orders, Long> {

}
