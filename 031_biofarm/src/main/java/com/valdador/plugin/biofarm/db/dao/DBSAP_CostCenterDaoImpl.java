package com.valdador.plugin.biofarm.db.dao;

import com.valdador.plugin.biofarm.db.tables.DBSAP_CostCenter;
import com.valdador.pwfl.support.HibernateEditableDao;

import org.springframework.stereotype.Repository;

/**
 * DBSAP_CostCenter table DAO implementation.
 * 
 *
 */
@Repository( "dbSAP_CostCenterDao" )
public class DBSAP_CostCenterDaoImpl extends HibernateEditableDao<DBSAP_CostCenter, Long> implements DBSAP_CostCenterDao {

}
