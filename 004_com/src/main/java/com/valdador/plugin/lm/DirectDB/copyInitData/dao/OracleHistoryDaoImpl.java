/*
 * Implements OracleHistoryDao with Hibernate queries on the OracleHistory entity, registered as
 * the Spring repository bean "OracleHistoryDao". Every method follows one pattern: take the
 * session from the inherited getSession, turn a null or closed session into a HibernateException,
 * run a save, delete or HQL query, and catch any HibernateException, logging it instead of passing
 * it on. Failures therefore show up as a null list or a normal return, except in the count
 * methods, whose int conversion fails on a missing result. Each method is @Transactional, so its
 * work joins the caller's transaction or starts a new one.
 */
package com.valdador.plugin.lm.DirectDB.copyInitData.dao;

import com.valdador.plugin.lm.DirectDB.copyInitData.OracleHistory;
import com.valdador.plugin.lm.DirectDB.copyInitData.OracleHistoryPrimaryKey;
import com.valdador.pwfl.support.HibernateEditableDao;

import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository("OracleHistoryDao")
public class OracleHistoryDaoImpl extends HibernateEditableDao<OracleHistory, OracleHistoryPrimaryKey> implements OracleHistoryDao
{
    public static Logger log = Logger.getLogger(OracleHistoryDaoImpl.class);
  
    
    /**
     * Persists a new OracleHistory with session.save; the SQL insert may wait until the session
     * flushes or the transaction commits. Errors are logged, not rethrown, so the method returns
     * normally either way.
     */
    @Transactional
    public void addToTable(OracleHistory oracleHistory) throws HibernateException{
	log.trace("************************* addToTable ********************");
        Session session=null;
        try	{
            session = getSession();
            // The throw lands in the catch just below, so a missing or closed session is only
            // logged; every method here uses this same guard.
            if(session == null || !session.isOpen()) throw new HibernateException("Sesja jest null lub zamknieta!");
            session.save(oracleHistory);
        }	catch (HibernateException he)	{
            log.error(he.getMessage(),he);
        }
    }
    
    /**
     * Removes the given entity with session.delete, so the instance must carry the key of an
     * existing row. bResult is never reassigned, so the method returns true whether or not the
     * delete succeeded.
     */
    @Transactional
    public boolean deleteValueByNr(OracleHistory oracleHistory) throws HibernateException {
        log.trace("************************* deleteValue **************");
        boolean bResult = true;
        Session session=null;
        try	{
            session = getSession();
            if(session == null || !session.isOpen()) throw new HibernateException("Sesja jest null lub zamknieta!");
            session.delete(oracleHistory);
        }	catch (HibernateException he)	{
            log.error(he.getMessage(),he);
        }
        return (bResult);
    }
    
    /**
     * Loads every OracleHistory row with an unfiltered query; the result is null, not an empty
     * list, when the session check or the query failed.
     */
    @Override
    @Transactional
    public List<OracleHistory> getAllOracleHistory() throws HibernateException 
    {
        Session session=null;
        List<OracleHistory> result = null;
        try	
        {
            session = getSession();
            if(session == null || !session.isOpen()) throw new HibernateException("Sesja jest null lub zamknieta!");
            result = session.createQuery("from OracleHistory").list();
            // Writes any pending changes held by the session to the database; the list already
            // read is not affected.
            session.flush();
        }	
        catch (HibernateException he)	
        {
            log.error(he.getMessage(),he);
        }
        return (result);
    }
    
    /**
     * Category and currency must match exactly, while upper() on both sides makes the operation
     * case-insensitive: an argument "send" matches a stored "Send" or "SEND". A null argument
     * matches no rows, because SQL equality with NULL is never true.
     */
    @Transactional
    public List<OracleHistory> getAllOracleHistoryByCategoryAndCurrency(final String sCategory, final String sCurrency, final String sOperation) throws HibernateException 
    {
	Session session = null;
	List<OracleHistory> result = null;
	try
	{
	    session = getSession();
	    if(session == null || !session.isOpen()) throw new HibernateException("Sesja jest null lub zamknieta!");

	    result = session.createQuery("from OracleHistory where sCategory = :category and sCurrency = :currency and upper(sOperation) = upper(:sOperation)")
				.setParameter("category", sCategory).setParameter("currency",sCurrency).setParameter("sOperation", sOperation).list();
	    session.flush();
	}
	catch (HibernateException he)
	{
	    log.error(he.getMessage(),he);
	}
	return(result);
    }
    
    /**
     * Adds an exact equality test of dGenerateDate against sSendDate to the filter of
     * getAllOracleHistoryByCategoryAndCurrency; it is not a range, so only rows holding that exact
     * stored value qualify.
     */
    @Transactional
    public List<OracleHistory> getAllOracleHistoryByCategoryAndCurrencyAndDate(final String sCategory, final String sCurrency, final String sOperation, final Date sSendDate) throws HibernateException 
    {
	Session session = null;
	List<OracleHistory> result = null;
	try
	{
	    session = getSession();
	    if(session == null || !session.isOpen()) throw new HibernateException("Sesja jest null lub zamknieta!");

	    result = session.createQuery("from OracleHistory where sCategory = :category and sCurrency = :currency and upper(sOperation) = upper(:sOperation) and dGenerateDate = :generateDate")
				.setParameter("category", sCategory).setParameter("currency",sCurrency).setParameter("sOperation", sOperation).setParameter("generateDate", sSendDate).list();
	    session.flush();
	}
	catch (HibernateException he)
	{
	    log.error(he.getMessage(),he);
	}
	return(result);
    }
    
    /**
     * Counts rows for a category and a case-insensitive operation; count(sProcessId) leaves out
     * rows whose sProcessId is null, as SQL count on a column does.
     */
    @Override
    @Transactional
    public int checkIfExistOracleHistoryByCategoryAndOperation(final String sCategory, final String sOperation) throws HibernateException {
	
        Session session = null;
	Object result = null;
        
        try	{
            session = getSession();
            if(session == null || !session.isOpen()) throw new HibernateException("Sesja jest null lub zamknieta!");
            result = session.createQuery("select count(sProcessId) from OracleHistory where sCategory = :category and upper(sOperation) = upper(:sOperation)")
				.setParameter("category", sCategory).setParameter("sOperation", sOperation).uniqueResult();
            session.flush();
        }	catch (HibernateException he)	{
            log.error(he.getMessage(),he);
        }

        // uniqueResult returns the count as an Object; its string form is parsed to int, so a Long
        // 3 becomes "3" and then 3. If the query failed, result is still null, String.valueOf
        // yields "null" and Integer.valueOf throws NumberFormatException, which unlike
        // HibernateException reaches the caller.
        String sTemp = String.valueOf(result);
	int iResult = Integer.valueOf(sTemp); 

	return (iResult);
    }
    
    @Override
    @Transactional
    public int checkIfExistOracleHistoryByProcessIdAndOperation(final String sProcessId, final String sOperation) throws HibernateException {
	
        Session session = null;
	Object result = null;
        
        try	{
            session = getSession();
            if(session == null || !session.isOpen()) throw new HibernateException("Sesja jest null lub zamknieta!");
            // Compares sOperation with plain equality, without the upper() used by the other
            // operation filters, so the case of the argument counts unless the database collation
            // ignores it.
            result = session.createQuery("select count(sProcessId) from OracleHistory where sProcessId = :processId and sOperation =:operation ")
				.setParameter("processId", sProcessId).setParameter("operation", sOperation).uniqueResult();
            session.flush();
        }	catch (HibernateException he)	{
            log.error(he.getMessage(),he);
        }

        // Same conversion as in checkIfExistOracleHistoryByCategoryAndOperation, with the same
        // NumberFormatException when the query failed.
        String sTemp = String.valueOf(result);
	int iResult = Integer.valueOf(sTemp); 

	return (iResult);
    }
    
    /**
     * Narrows checkIfExistOracleHistoryByCategoryAndOperation to rows whose dGenerateDate equals
     * dGenDate exactly.
     */
    @Override
    @Transactional
    public int checkIfExistOracleHistoryByCategoryAndOperationAndDate(final String sCategory, final String sOperation, final Date dGenDate) throws HibernateException {
	
        Session session = null;
	Object result = null;
        
        try	{
            session = getSession();
            if(session == null || !session.isOpen()) throw new HibernateException("Sesja jest null lub zamknieta!");
            result = session.createQuery("select count(sProcessId) from OracleHistory where sCategory = :category and upper(sOperation) = upper(:sOperation) and dGenerateDate = :generateDate")
				.setParameter("category", sCategory).setParameter("sOperation", sOperation).setParameter("generateDate",dGenDate).uniqueResult();
            session.flush();
        }	catch (HibernateException he)	{
            log.error(he.getMessage(),he);
        }

        String sTemp = String.valueOf(result);
	int iResult = Integer.valueOf(sTemp); 

	return (iResult);
    }
    
    /**
     * Lists each category once; distinct removes repeats, and without an order by clause the order
     * is whatever the database returns.
     */
    @Override
    @Transactional
    public List<String> getAllCategoryOracleHistory() throws HibernateException 
    {
        Session session=null;
        List<String> result = null;
        try	
        {
            session = getSession();
            if(session == null || !session.isOpen()) throw new HibernateException("Sesja jest null lub zamknieta!");
            result = session.createQuery("select distinct sCategory from OracleHistory").list();
            session.flush();
        }	
        catch (HibernateException he)	
        {
            log.error(he.getMessage(),he);
        }
        return (result);
    }
    
    /**
     * Only categories that occur in rows with exactly this dGenerateDate.
     */
    @Override
    @Transactional
    public List<String> getAllCategoryOracleHistoryWithDate(final Date dGenDate) throws HibernateException 
    {
        Session session=null;
        List<String> result = null;
        try	
        {
            session = getSession();
            if(session == null || !session.isOpen()) throw new HibernateException("Sesja jest null lub zamknieta!");
            result = session.createQuery("select distinct sCategory from OracleHistory where dGenerateDate = :generateDate")
		    .setParameter("generateDate", dGenDate).list();
            session.flush();
        }	
        catch (HibernateException he)	
        {
            log.error(he.getMessage(),he);
        }
        return (result);
    }
    
    /**
     * Distinct currencies within one category: rows with category A and currencies EUR, EUR, PLN
     * give the two values EUR and PLN.
     */
    @Override
    @Transactional
    public List<String> getAllCurrencyOracleHistory(final String category) throws HibernateException 
    {
        Session session=null;
        List<String> result = null;
        try	
        {
            session = getSession();
            if(session == null || !session.isOpen()) throw new HibernateException("Sesja jest null lub zamknieta!");
            result = session.createQuery("select distinct sCurrency from OracleHistory where sCategory = :sCategory")
		    .setParameter("sCategory", category).list();
            session.flush();
        }	
        catch (HibernateException he)	
        {
            log.error(he.getMessage(),he);
        }
        return (result);
    }
    
    /**
     * Like getAllCurrencyOracleHistory, restricted to one exact dGenerateDate.
     */
    @Override
    @Transactional
    public List<String> getAllCurrencyOracleHistoryWithDate(final String category, final Date dGenDate) throws HibernateException 
    {
        Session session=null;
        List<String> result = null;
        try	
        {
            session = getSession();
            if(session == null || !session.isOpen()) throw new HibernateException("Sesja jest null lub zamknieta!");
            result = session.createQuery("select distinct sCurrency from OracleHistory where sCategory = :sCategory and dGenerateDate = :generateDate")
		    .setParameter("sCategory", category).setParameter("generateDate", dGenDate).list();
            session.flush();
        }	
        catch (HibernateException he)	
        {
            log.error(he.getMessage(),he);
        }
        return (result);
    }
}
