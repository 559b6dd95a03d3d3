package com.valdador.plugin.biofarm.db.dao;

import com.valdador.plugin.biofarm.db.tables.SAP_SynchDate;
import com.valdador.pwfl.support.EditableDao;

/**
 * SAP_SynchDate table DAO.
 * 
 *
 */
public interface SAP_SynchDateDao extends EditableDao<SAP_SynchDate, Long> {

}
