/*
 * Implements ProjektDao with Hibernate as the Spring repository "ProjektDao": single rows are read
 * by primary key, lists by the nr field or by a LIKE match on the projekt field, and single rows
 * are deleted or updated. Each method gets the inherited session, treats a null or closed one as a
 * HibernateException, and catches and logs every HibernateException, so failures show up as null,
 * true or a silent return rather than an exception.
 */
package com.valdador.plugin.lm.DirectDB.copyInitData.dao;

import com.valdador.plugin.lm.DirectDB.copyInitData.Projekt;
import com.valdador.pwfl.support.HibernateEditableDao;

import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository("ProjektDao")
public class ProjektDaoImpl extends HibernateEditableDao<Projekt, Long> implements ProjektDao{
    
    public Logger log = Logger.getLogger(ProjektDaoImpl.class);
    
    /**
     * Returns null when no Projekt has this id or when the lookup failed.
     */
    @Override
    @Transactional
    public Projekt getValueById(final Long lId) throws HibernateException 
    {
        log.debug("************************* getProjektById ********************");
        Session session=null;
        Projekt projekt = null;
        try {
            session = getSession();
            if(session == null || !session.isOpen()) throw new HibernateException("Sesja jest null lub zamknieta!");
            projekt = (Projekt)session.get(Projekt.class, lId);
        } catch (HibernateException he) {
            log.error(he.getMessage(),he);
        }
        return (projekt);
    }
    
    /**
     * Lists all Projekt rows whose nr equals the argument; an empty list when none match and null
     * after a failure.
     */
    @Override
    @Transactional
    public List<Projekt> getProjektByNr(final int nr) throws HibernateException 
    {
        log.debug("************************* getProjektByNr ********************");
        Session session=null;
        List<Projekt> result = null;
        try	{
            session = getSession();
            if(session == null || !session.isOpen()) throw new HibernateException("Sesja jest null lub zamknieta!");
            String sQuery = "from Projekt ac where ac.nr = :iNr";
            result = session.createQuery(sQuery)
                .setParameter("iNr", nr).list();
        }	catch (HibernateException he)	{
            log.error(he.getMessage(),he);
        }
        return (result);
    }
    
    /**
     * Returns false only when the id has no row; a deleted row and a logged exception both yield
     * true.
     */
    @Override
    @Transactional
    public boolean deleteValueByNr(final Long lId) throws HibernateException 
    {
        log.debug("************************* deleteProjektByNr **Id = " + lId + " **************");
        boolean bResult = true;
        Session session=null;
        try {
            session = getSession();
            if(session == null || !session.isOpen()) throw new HibernateException("Sesja jest null lub zamknieta!");
            Projekt projekt = (Projekt)session.get(Projekt.class, lId);
            if (projekt != null)
            {
                session.delete(projekt);
            }
            else { bResult = false; }
        }	catch (HibernateException he)	{
            log.error(he.getMessage(),he);
        }
        return (bResult);
    }
    
    /**
     * Expects an instance whose id identifies an existing row; the changes are written when the
     * session flushes or the transaction commits.
     */
    @Override
    @Transactional
    public void updateProjekt(Projekt projekt) throws HibernateException 
    {
        log.debug("************************* updateProjekt ********************");
        Session session=null;
        try	{
            session = getSession();
            if(session == null || !session.isOpen()) throw new HibernateException("Sesja jest null lub zamknieta!");
            session.update(projekt);
        }	catch (HibernateException he)	{
            log.error(he.getMessage(),he);
        }
    }
    
    /**
     * The argument is bound unchanged as the LIKE pattern, so wildcards must come from the caller:
     * "AB%" returns every projekt starting with AB, while "AB" matches only the exact value AB.
     */
    @Override
    @Transactional
    public List<Projekt> getProjekty(final String sValue) throws HibernateException 
    {
        log.debug("************************* getProjekty ********************");
        Session session=null;
        List<Projekt> result = null;
        try	{
            session = getSession();
            if(session == null || !session.isOpen()) throw new HibernateException("Sesja jest null lub zamknieta!");
            result = session.createQuery("from Projekt d where d.projekt like :value ")
                .setParameter("value", sValue).list();
        }	catch (HibernateException he)	{
            log.error(he.getMessage(),he);
        }
        
        return (result);
    }
}
