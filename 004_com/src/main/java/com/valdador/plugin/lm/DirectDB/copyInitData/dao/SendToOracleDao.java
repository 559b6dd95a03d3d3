/*
 * Declares for SendToOracle entities the operations OracleHistoryDao declares for OracleHistory:
 * adding and deleting single entities, listing them all or filtered by category, currency,
 * operation and a date, counting matches, and listing distinct categories and currencies,
 * optionally for one date. Unlike OracleHistoryDao it has no count by process id.
 */
package com.valdador.plugin.lm.DirectDB.copyInitData.dao;

import com.valdador.plugin.lm.DirectDB.copyInitData.SendToOracle;
import com.valdador.plugin.lm.DirectDB.copyInitData.SendToOraclePrimaryKey;
import com.valdador.pwfl.support.EditableDao;

import java.util.Date;
import java.util.List;

public interface SendToOracleDao extends EditableDao<SendToOracle, SendToOraclePrimaryKey>{
    public void addToTable(SendToOracle sendToOracle);
    public boolean deleteValueByNr(SendToOracle sendToOracle);
    public List<SendToOracle> getAllSendToOracle();
    public List<SendToOracle> getAllSendToOracleByCategoryAndCurrency(final String sCategory, final String sCurrency, final String sOperation);
    public List<SendToOracle> getAllSendToOracleByCategoryAndCurrencyAndDate(final String sCategory, final String sCurrency, final String sOperation, final Date sSendDate);
    /**
     * The count methods return int row counts, so existence means a value above zero.
     */
    public int checkIfExistSendToOracleByCategoryAndOperation(final String sCategory, final String sOperation);
    public int checkIfExistSendToOracleByCategoryAndOperationAndDate(final String sCategory, final String sOperation, final Date dGenDate);
    public List<String> getAllCategorySendToOracle();
    public List<String> getAllCategorySendToOracleWithDate(final Date dGenDate);
    public List<String> getAllCurrencySendToOracle(final String category);
    public List<String> getAllCurrencySendToOracleWithDate(final String category, final Date dGenDate);
}
