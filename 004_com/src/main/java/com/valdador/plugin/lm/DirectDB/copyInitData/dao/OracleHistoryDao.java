/*
 * Declares data access for OracleHistory entities: saving and deleting single entities, listing
 * them all or filtered by category, currency, operation and a date, counting matches, and listing
 * the distinct categories and currencies present, optionally for one date. OracleHistoryDaoImpl is
 * the Hibernate implementation in this package.
 */
package com.valdador.plugin.lm.DirectDB.copyInitData.dao;

import com.valdador.plugin.lm.DirectDB.copyInitData.OracleHistory;
import com.valdador.plugin.lm.DirectDB.copyInitData.OracleHistoryPrimaryKey;
import com.valdador.pwfl.support.EditableDao;

import java.util.Date;
import java.util.List;

public interface OracleHistoryDao extends EditableDao<OracleHistory, OracleHistoryPrimaryKey>{
    public void addToTable(OracleHistory oracleHistory);
    public boolean deleteValueByNr(OracleHistory oracleHistory);
    public List<OracleHistory> getAllOracleHistory();
    public List<OracleHistory> getAllOracleHistoryByCategoryAndCurrency(final String sCategory, final String sCurrency, final String sOperation);
    public List<OracleHistory> getAllOracleHistoryByCategoryAndCurrencyAndDate(final String sCategory, final String sCurrency, final String sOperation, final Date sSendDate);
    /**
     * Each checkIfExist method returns the number of matching rows rather than a boolean, so a
     * caller tests the value against zero.
     */
    public int checkIfExistOracleHistoryByCategoryAndOperation(final String sCategory, final String sOperation);
    public int checkIfExistOracleHistoryByProcessIdAndOperation(final String sProcessId, final String sOperation);
    public int checkIfExistOracleHistoryByCategoryAndOperationAndDate(final String sCategory, final String sOperation, final Date dGenDate);
    public List<String> getAllCategoryOracleHistory();
    public List<String> getAllCategoryOracleHistoryWithDate(final Date dGenDate);
    public List<String> getAllCurrencyOracleHistory(final String category);
    public List<String> getAllCurrencyOracleHistoryWithDate(final String category, final Date dGenDate);
}
