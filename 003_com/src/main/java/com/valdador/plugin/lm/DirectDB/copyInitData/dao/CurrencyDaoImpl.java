/*
 * Reads, updates and deletes Currency rows through a Hibernate session taken from the inherited
 * getSession(), with each public method running under Spring's @Transactional. Every method
 * follows one pattern: get the session, throw a HibernateException if it is null or closed, run
 * one Hibernate operation, then catch any HibernateException, log it and fall back to the method's
 * default. Callers therefore get null, or a no-op for update, instead of an exception when the
 * database work fails.
 */
package com.valdador.plugin.lm.DirectDB.copyInitData.dao;

import com.valdador.plugin.lm.DirectDB.copyInitData.Currency;
import com.valdador.pwfl.support.HibernateEditableDao;

import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository(value = "CurrencyDao")
public class CurrencyDaoImpl extends HibernateEditableDao<Currency, Long> implements CurrencyDao {
    /**
     * One log4j logger per instance, named after this class; caught failures are logged at error
     * level with their stack trace.
     */
    public Logger log = Logger.getLogger(CurrencyDaoImpl.class);
    
    @Override
    @Transactional
    public Currency getValueById(Long lId) throws HibernateException {
        log.debug("************************* getCurrencyById ********************");
        Session session = null;
        Currency currency = null;
        try {
            session = getSession();
            if (session != null && session.isOpen()) {
                // session.get returns null when no Currency has this primary key, so a null result
                // means either not found or a logged failure.
                currency = (Currency) session.get(Currency.class, lId);
            } else {
                throw new HibernateException("Sesja jest null lub zamknieta!");
            }
            
        } catch (HibernateException he) {
            log.error(he.getMessage(), he);
        }
        return currency;
    }
    
    @Override
    @Transactional
    public List<Currency> getCurrencyByNr(int nr) throws HibernateException {
        log.debug("************************* getCurrencyByNr ********************");
        Session session = null;
        List<Currency> result = null;
        try {
            session = getSession();
            if (session != null && session.isOpen()) {
                String sQuery = "from Currency ac where ac.nr = :iNr";
                // list() gives an empty list when no row has this nr; result stays null only when
                // the exception path was taken.
                result = session.createQuery(sQuery).setParameter("iNr", nr).list();
            } else {
                throw new HibernateException("Sesja jest null lub zamknieta!");
            }
        } catch (HibernateException he) {
            log.error(he.getMessage(), he);
        }
        return result;
    }
    
    @Override
    @Transactional
    public boolean deleteValueByNr(Long lId) throws HibernateException {
        log.debug("************************* deleteCurrencyById **Id = " + lId + " **************");
        boolean bResult = true;
        Session session = null;
        try {
            session = getSession();
            if (session != null && session.isOpen()) {
                // The entity is loaded first because session.delete takes an instance; bResult
                // becomes false only when no row has key lId.
                Currency currency = (Currency) session.get(Currency.class, lId);
                if (currency != null) {
                    session.delete(currency);
                } else {
                    bResult = false;
                }
            } else {
                throw new HibernateException("Sesja jest null lub zamknieta!");
            }
        } catch (HibernateException he) {
            log.error(he.getMessage(), he);
        }
        return bResult;
    }
    
    @Override
    @Transactional
    public void updateCurrency(Currency currency) throws HibernateException {
        log.debug("************************* updateCurrency ********************");
        Session session = null;
        try {
            session = getSession();
            if (session != null && session.isOpen()) {
                // update reattaches a detached Currency to this session; if the session already
                // holds another instance with the same id, Hibernate throws, and that exception is
                // only logged here.
                session.update(currency);
            } else {
                throw new HibernateException("Sesja jest null lub zamknieta!");
            }
        } catch (HibernateException he) {
            log.error(he.getMessage(), he);
        }
    }

    @Override
    @Transactional
    public List<Currency> getAllCurrency() {
        Session session = null;
        List<Currency> result = null;
        try {
            session = getSession();
            if (session != null && session.isOpen()) {
                String sQuery = " from Currency )";
                log.debug("Query: " + sQuery);
                result = session.createQuery("from Currency").list();
                // flush writes any changes pending in the session to the database inside this
                // transaction; if it fails, the error is logged and the list already read is still
                // returned.
                session.flush();
            } else {
                throw new HibernateException("Sesja jest null lub zamknieta!");
            }
        } catch (HibernateException he) {
            log.error(he.getMessage(), he);
        }
        return result;
    }
    
}
