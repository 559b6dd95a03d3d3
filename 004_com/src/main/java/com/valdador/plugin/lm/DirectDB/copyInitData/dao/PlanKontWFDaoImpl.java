/*
 * Implements PlanKontWFDao with Hibernate as the Spring repository "PlanKontWFDao", reading
 * PlanKontWF rows by primary key, by the nr field or by the code field, and inserting, updating
 * and deleting single rows. Each method takes the session from the inherited getSession, turns a
 * null or closed session into a HibernateException, and catches and logs any HibernateException
 * instead of rethrowing it. Failures therefore surface as null results, a true or 0 return, or a
 * silent no-op, depending on the method. Every method except addToTable is marked @Transactional.
 */
package com.valdador.plugin.lm.DirectDB.copyInitData.dao;

import com.valdador.plugin.lm.DirectDB.copyInitData.PlanKontWF;
import com.valdador.pwfl.support.HibernateEditableDao;

import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository("PlanKontWFDao")
public class PlanKontWFDaoImpl extends HibernateEditableDao<PlanKontWF, Long>implements PlanKontWFDao {

    public Logger log = Logger.getLogger(PlanKontWFDaoImpl.class);
     
    /**
     * session.get returns null when no row has this id, so null means either not found or a logged
     * failure.
     */
    @Override
    @Transactional
    public PlanKontWF getValueById(final Long lId) throws HibernateException 
    {
        log.debug("************************* getPlanKontWFById ********************");
        Session session=null;
        PlanKontWF planKontWF = null;
        try {
            session = getSession();
            if(session == null || !session.isOpen()) throw new HibernateException("Sesja jest null lub zamknieta!");
            planKontWF = (PlanKontWF)session.get(PlanKontWF.class, lId);
        } catch (HibernateException he) {
            log.error(he.getMessage(),he);
        }
        return (planKontWF);
    }
    
    /**
     * Returns every row whose nr equals the argument, possibly several; empty when none match and
     * null after a failure.
     */
    @Override
    @Transactional
    public List<PlanKontWF> getPlanKontWFByNr(final int nr) throws HibernateException 
    {
        log.debug("************************* getPlanKontWFByNr ********************");
        Session session=null;
        List<PlanKontWF> result = null;
        try	{
            session = getSession();
            if(session == null || !session.isOpen()) throw new HibernateException("Sesja jest null lub zamknieta!");
            String sQuery = "from PlanKontWF ac where ac.nr = :iNr";
            result = session.createQuery(sQuery)
                    .setParameter("iNr", nr).list();

                            
        }	catch (HibernateException he)	{
            log.error(he.getMessage(),he);
        }
        return (result);
    }
        
    /**
     * Looks up the row whose code equals sSymbol. uniqueResult gives null for no match, and when
     * two or more rows share the code it throws NonUniqueResultException, a HibernateException
     * subclass, which is caught here so the method returns null then too.
     */
    @Override
    @Transactional
    public PlanKontWF getPlanKontWFBySymbol(final String sSymbol) throws HibernateException 
    {
        log.debug("************************* getPlanKontWFBySymbol ********************");
        Session session=null;
        PlanKontWF result = null;
        try	{
            session = getSession();
            if(session == null || !session.isOpen()) throw new HibernateException("Sesja jest null lub zamknieta!");
            String sQuery = "from PlanKontWF ac where ac.code = :sSymbol";
            result = (PlanKontWF) session.createQuery(sQuery)
                    .setParameter("sSymbol", sSymbol).uniqueResult();
                            
        }	catch (HibernateException he)	{
            log.error(he.getMessage(),he);
        }
        return (result);
    }
    
    /**
     * Runs the same code lookup as getPlanKontWFBySymbol but never returns null: the result is the
     * PlanKontWF found, or an empty String when nothing matched or the lookup failed, so callers
     * must check the type before casting.
     */
    @Override
    @Transactional
    public Object getKontoWFBySymbol(final String sSymbol) throws HibernateException 
    {
        log.debug("************************* getKontoWFBySymbol ********************");
        Session session=null;
        Object result = null;
        try	{
            session = getSession();
            if(session == null || !session.isOpen()) throw new HibernateException("Sesja jest null lub zamknieta!");
            String sQuery = "from PlanKontWF ac where ac.code = :sSymbol";
            result = session.createQuery(sQuery)
                    .setParameter("sSymbol", sSymbol).uniqueResult();
                            
        }	catch (HibernateException he)	{
            log.error(he.getMessage(),he);
        }
        if (result == null) result = "";
        return (result);
    }

    /**
     * Loads every PlanKontWF row; null if the session check or the query failed.
     */
    @Override
    @Transactional
    public List<PlanKontWF> getAllPlanKontWF() {
        Session session = null;
        List<PlanKontWF> result = null;
        try {
            session = getSession();
                if(session == null || !session.isOpen()) throw new HibernateException("Sesja jest null lub zamknieta!");
                String sQuery = " from PlanKontWF )";
                log.debug("Query: " + sQuery);
                result = session.createQuery("from PlanKontWF").list();
                session.flush();
        } catch (HibernateException he) {
            log.error(he.getMessage(),he);
        }
        return (result);
    }
    
    /**
     * The row is loaded first because session.delete takes an entity instance. Returns false only
     * when no row has the id; it stays true both after a delete and after a logged exception.
     */
    @Override
    @Transactional
    public boolean deleteValueByNr(final Long lId) throws HibernateException 
    {
        log.debug("************************* deletePlanKontWFById **Id = " + lId + " **************");
        boolean bResult = true;
        Session session=null;
        try {
            session = getSession();
            if(session == null || !session.isOpen()) throw new HibernateException("Sesja jest null lub zamknieta!");
            PlanKontWF planKontWF = (PlanKontWF)session.get(PlanKontWF.class, lId);
            if (planKontWF != null)
            {
                session.delete(planKontWF);
            }
            else { bResult = false; }
        }	catch (HibernateException he)	{
            log.error(he.getMessage(),he);
        }
        return (bResult);
    }
    
    /**
     * Expects an instance whose id identifies an existing row; its state is written when the
     * session flushes or the transaction commits.
     */
    @Override
    @Transactional
    public void updatePlanKontWF(PlanKontWF planKontWF) throws HibernateException {

        log.debug("************************* updatePlanKontWF ********************");
        Session session=null;
        try	{
            session = getSession();
            if(session == null || !session.isOpen()) throw new HibernateException("Sesja jest null lub zamknieta!");
            session.update(planKontWF);
        }	catch (HibernateException he)	{
            log.error(he.getMessage(),he);
        }		                       
    }

    /**
     * save gives the entity its identifier, so getId right after it reads the key of the new row;
     * on a HibernateException the method returns 0 instead.
     */
    @Override
    public long addToTable(PlanKontWF planKontWF) {
        log.debug("************************* addToTablePlanKontWF ********************");
        Session session = null;
        long lIdTemp = 0L;
        try {
            session = getSession();
            if(session == null || !session.isOpen()) throw new HibernateException("Sesja jest null lub zamknieta!");
            session.save(planKontWF);
            long lId = planKontWF.getId();
            return lId;
        }	catch (HibernateException he)	{
            log.error(he.getMessage(),he);
            return lIdTemp;
        }
    }
    
}
