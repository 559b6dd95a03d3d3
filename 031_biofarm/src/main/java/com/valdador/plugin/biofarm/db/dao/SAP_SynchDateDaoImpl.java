package com.valdador.plugin.biofarm.db.dao;

import com.valdador.plugin.biofarm.db.tables.SAP_SynchDate;
import com.valdador.pwfl.support.HibernateEditableDao;

import org.springframework.stereotype.Repository;

/**
 * SAP_SynchDate table DAO.
 * 
 *
 */
@Repository("sap_SynchDate")
public class SAP_SynchDateDaoImpl extends HibernateEditableDao<SAP_SynchDate, Long> implements SAP_SynchDateDao {

}
