/*
 * Looks up one mapped value by key through Hibernate, in PlanKontWF by account code and in
 * Category by name. Each method takes the session from HibernateUtil and runs a parameterised HQL
 * query in its own transaction. It commits and returns the value's toString, and on
 * HibernateException it tries to roll back.
 */
package com.talrarex.util.extension.P0015.exportMethods;

import com.talrarex.database.hibernate.HibernateUtil;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class GetDataFromCastTable {
    
    public static Logger log = Logger.getLogger("GetDataFromCastTable");
	
    
    public static String getCodeForAccount(String sAccount){
		
        log.trace("********************* getCodeForAccount  ****************************");
		
        Object result = null;
        String sQuery="";
		
        Session session;
        Transaction transaction = null;
		
        try{
            session = HibernateUtil.getSession();
            // A null or closed session is turned into a HibernateException so it takes the same
            // catch path as a failed query.
            if (session == null || !session.isOpen()) {
                throw new HibernateException("Sesja jest null lub zamknieta!");
            }

            transaction = session.beginTransaction();
            sQuery = "select value from PlanKontWF where code = :sAccount ";
		  	log.debug("Query: "+sQuery);
            // The account is bound as a named parameter, not concatenated into the HQL.
            // uniqueResult gives the single value; more than one match throws a HibernateException
            // subclass, caught below.
            result = session.createQuery(sQuery).setParameter("sAccount",sAccount).uniqueResult();

            transaction.commit();
        }catch(HibernateException he){
            try{
                transaction.rollback();
            }catch(HibernateException he1){
                // Logs the first failure's message, with the rollback failure attached as the
                // cause.
                log.error(he.getMessage(), he1);
            }
        }
        return result.toString();
    }
    
    /**
     * Same steps as getCodeForAccount, keyed by Category.name.
     */
    public static String getCodeForCategory(String sCategory){
		
        log.trace("********************* getCodeForCategory  ****************************");
		
        Object result = null;
        String sQuery="";
		
        Session session;
        Transaction transaction = null;
		
        try{
            session = HibernateUtil.getSession();
            if (session == null || !session.isOpen()) {
                throw new HibernateException("Sesja jest null lub zamknieta!");
            }

            transaction = session.beginTransaction();
            sQuery = "select value from Category where name = :sCategory ";
		  	log.debug("Query: "+sQuery);
            result = session.createQuery(sQuery).setParameter("sCategory",sCategory).uniqueResult();

            transaction.commit();
        }catch(HibernateException he){
            try{
                transaction.rollback();
            }catch(HibernateException he1){
                log.error(he.getMessage(), he1);
            }
        }
        return result.toString();
    }
    
}
