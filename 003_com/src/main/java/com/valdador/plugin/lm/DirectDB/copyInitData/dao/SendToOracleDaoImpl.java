/*
 * Stores, removes and queries SendToOracle rows through Hibernate: it saves and deletes single
 * entities, lists all rows or rows filtered by category, currency, operation and generation date,
 * counts matches, and lists the distinct categories and currencies. Every method takes the session
 * from the inherited getSession(), turns a null or closed session into a HibernateException, and
 * then runs one Hibernate call or HQL query. All but the two currency-listing methods catch that
 * exception, log it and return null, nothing or their default value instead of passing it on. The
 * only state shared between methods is the static logger.
 */
package com.valdador.plugin.lm.DirectDB.copyInitData.dao;

import com.valdador.plugin.lm.DirectDB.copyInitData.SendToOracle;
import com.valdador.plugin.lm.DirectDB.copyInitData.SendToOraclePrimaryKey;
import com.valdador.pwfl.support.HibernateEditableDao;

import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

/**
 * Spring registers this bean under the name "SendToOracleDao", and the generic arguments bind the
 * inherited DAO support to the SendToOracle entity and its composite SendToOraclePrimaryKey
 * identifier.
 */
@Repository("SendToOracleDao")
public class SendToOracleDaoImpl extends HibernateEditableDao<SendToOracle, SendToOraclePrimaryKey> implements SendToOracleDao{
	
	/**
	 * Static, so every instance writes to the same logger; each method logs the message and the
	 * full stack trace here.
	 */
	public static Logger log = Logger.getLogger(SendToOracleDaoImpl.class);
	
	@Override
	@Transactional
	public void addToTable(SendToOracle sendToOracle) throws HibernateException{
		log.trace("************************* addToTable ********************");
		Session session = null;
		
		try{
			session = getSession();
			// The guard sends a null or closed session through the same catch block as a failed
			// save, so that case is also only logged.
			if (session == null || ! session.isOpen()) {
				throw new HibernateException("Sesja jest null lub zamknieta!");
			}
			
			// save schedules an insert for the entity; the row reaches the database when the
			// session is flushed or the transaction commits.
			session.save(sendToOracle);
		}catch (HibernateException he) {
			log.error(he.getMessage(), he);
		}
	}

	@Override
	@Transactional
	public boolean deleteValueByNr(SendToOracle sendToOracle) throws HibernateException {
		log.trace("************************* deleteValue **************");    
		// No path in this method changes the flag, so it returns true both after a delete and
		// after a logged exception.
		boolean bResult = true;
		Session session = null;
		try {

			session = getSession();
			if (session == null || ! session.isOpen()) {
				throw new HibernateException("Sesja jest null lub zamknieta!");
			}

			// delete removes the row whose identifier is set on the given object, so its composite
			// key fields must be filled in.
			session.delete(sendToOracle);
			} catch (HibernateException he) {
				log.error(he.getMessage(), he);
			}
		return bResult;
	  }

	@SuppressWarnings("unchecked")
	@Override
	@Transactional
	public List<SendToOracle> getAllSendToOracle()
			throws HibernateException {
		Session session = null;
		List<SendToOracle> result = null;

		try {
			session = getSession();
			if (session == null || ! session.isOpen()) {
				throw new HibernateException("Sesja jest null lub zamknieta!");
			}

			// HQL names the mapped entity, not a table, so this returns every SendToOracle row.
			result = session.createQuery("from SendToOracle").list();
			// flush writes any changes still pending in this session to the database before the
			// method returns.
			session.flush();
			
		} catch (HibernateException he) {
			log.error(he.getMessage(), he);
		}
		// The caller gets null rather than an empty list when the session guard or the query
		// threw.
		return result;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	@Transactional
	public List<SendToOracle> getAllSendToOracleByCategoryAndCurrency(String sCategory, String sCurrency, String sOperation) throws HibernateException{
		Session session = null;
		List<SendToOracle> result = null;
		
		try{
			session = getSession();
			if (session == null || ! session.isOpen()) {
				throw new HibernateException("Sesja jest null lub zamknieta!");
			}
			
			// Only the operation is compared without regard to case: "send" matches a stored
			// "SEND" because both sides are upper-cased, while category and currency must match
			// exactly.
			result = session.createQuery("from SendToOracle where sCategory = :category and sCurrency = :currency and upper(sOperation) = upper(:sOperation)")
					.setParameter("category", sCategory)
					.setParameter("currency", sCurrency)
					.setParameter("sOperation", sOperation).list();
			session.flush();
		}catch(HibernateException he){
			log.error(he.getMessage(), he);
		}
		return result;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	@Transactional
	public List<SendToOracle> getAllSendToOracleByCategoryAndCurrencyAndDate(String sCategory, String sCurrency, String sOperation, Date sSendDate) throws HibernateException{
		Session session = null;
		List<SendToOracle> result = null;
		
		try{
			session = getSession();
			if(session == null || ! session.isOpen()){
				throw new HibernateException("Sesja jest null lub zamknieta!");
			}
			// Same filter as the method above, narrowed to rows whose dGenerateDate equals the
			// given date.
			result = session.createQuery("from SendToOracle where sCategory = :category and sCurrency = :currency and upper(sOperation) = upper(:sOperation) and dGenerateDate = :generateDate")
					.setParameter("category", sCategory)
					.setParameter("currency", sCurrency)
					.setParameter("sOperation", sOperation)
					.setParameter("generateDate", sSendDate).list();
			session.flush();
			
		}catch(HibernateException he){
			log.error(he.getMessage(), he);
		}
		return result;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	@Transactional
	public int checkIfExistSendToOracleByCategoryAndOperation(String sCategory, String sOperation) throws HibernateException{
		Session session = null;
		Object result = null;
		
		try{
			session = getSession();
			if(session == null || ! session.isOpen()){
				throw new HibernateException("Sesja jest null lub zamknieta!");
			}
			// count(sProcessId) counts only rows where sProcessId is not null, for one category
			// and a case-insensitive operation, and uniqueResult returns that single number.
			result = session.createQuery("select count(sProcessId) from SendToOracle where sCategory = :category and upper(sOperation) = upper(:sOperation)")
					.setParameter("category", sCategory)
					.setParameter("sOperation", sOperation)
					.uniqueResult();
			session.flush();
			
		}catch(HibernateException he){
			log.error(he.getMessage(), he);
		}
		// The count is converted to an int through its text form, so a count of 3 becomes "3" and
		// then 3.
		String sTemp = String.valueOf(result);
		int iResult = Integer.valueOf(sTemp);
		
		return iResult;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	@Transactional
	public int checkIfExistSendToOracleByCategoryAndOperationAndDate(String sCategory, String sOperation, Date dGenDate) throws HibernateException{
		Session session = null;
		Object result = null;
		
		try{
			session = getSession();
			if(session == null || ! session.isOpen()){
				throw new HibernateException("Sesja jest null lub zamknieta!");
			}
			// Same count as the method above, limited to rows generated on the given date.
			result = session.createQuery("select count(sProcessId) from SendToOracle where sCategory = :category and upper(sOperation) = upper(:sOperation) and dGenerateDate = :generateDate")
					.setParameter("category", sCategory)
					.setParameter("sOperation", sOperation)
					.setParameter("generateDate", dGenDate)
					.uniqueResult();
			session.flush();
			
		}catch(HibernateException he){
			log.error(he.getMessage(), he);
		}
		String sTemp = String.valueOf(result);
		int iResult = Integer.valueOf(sTemp);
		
		return iResult;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	@Transactional
	public List<String> getAllCategorySendToOracle() throws HibernateException{
		Session session = null;
		List<String> result = null;
		
		try{
			session = getSession();
			if(session == null || !session.isOpen()){
				throw new HibernateException("Sesja jest null lub zamknieta!");
			}
			// distinct returns each category once, so rows with categories A, A and B give [A, B].
			result = session.createQuery("select distinct sCategory from SendToOracle").list();
			session.flush();
			
		}catch(HibernateException he){
			log.error(he.getMessage(), he);
		}
		return result;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	@Transactional
	public List<String> getAllCategorySendToOracleWithDate(Date dGenDate) throws HibernateException{
		Session session = null;
		List<String> result = null;
		
		try{
			session = getSession();
			if(session == null || !session.isOpen()){
				throw new HibernateException("Sesja jest null lub zamknieta!");
			}
			// Only categories of rows whose dGenerateDate equals the given date are listed, each
			// one once.
			result = session.createQuery("select distinct sCategory from SendToOracle where dGenerateDate = :generateDate").setParameter("generateDate", dGenDate).list();
			session.flush();
			
		}catch(HibernateException he){
			log.error(he.getMessage(), he);
		}
		return result;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	@Transactional
	public List<String> getAllCurrencySendToOracle(String category) throws HibernateException {
        Session session = null;
        List<String> result = null;
        try {
            session = getSession();
            if (session == null || !session.isOpen()) {
                throw new HibernateException("Sesja jest null lub zamknieta!");
            }
            // Lists each currency used within one category once.
            result = session.createQuery("select distinct sCurrency from SendToOracle where sCategory = :sCategory").setParameter("sCategory", category).list();
            session.flush();

        }
        catch (HibernateException he) {
            log.error(he.getMessage(), he);
            // Unlike the methods above, the exception is rethrown after logging, so callers see
            // the failure rather than a null list.
            throw he;
        }
        return result;
    }
	
	@SuppressWarnings("unchecked")
	@Override
	@Transactional
	public List<String> getAllCurrencySendToOracleWithDate(String category, Date dGenDate) throws HibernateException {
        Session session = null;
        List<String> result = null;
        try {
            session = getSession();
            if (session == null || !session.isOpen()) {
                throw new HibernateException("Sesja jest null lub zamknieta!");
            }
            // Distinct currencies for one category, limited to rows generated on the given date;
            // failures are rethrown as in the method above.
            result = session.createQuery("select distinct sCurrency from SendToOracle where sCategory = :sCategory and dGenerateDate = :generateDate").setParameter("sCategory", category).setParameter("generateDate", dGenDate).list();
            session.flush();

        }
        catch (HibernateException he) {
            log.error(he.getMessage(), he);
            throw he;
        }
        return result;
    }

}
