/*
 * Finds SYS_NUMDOK rows with HQL on the current Hibernate session, alongside the generic editing
 * methods inherited from EditableServiceImpl that work through the injected DAO. Each finder
 * builds a query, logs its text, runs it, and returns the first row of the result or null when
 * nothing matches. The class-level transactional annotation wraps each call in a transaction,
 * which gives getCurrentSession a session to return.
 */
package com.valdador.plugin.symfonia.intergration.services;

import com.valdador.plugin.symfonia.intergration.entity.SYS_NUMDOK;
import com.valdador.pwfl.util.EditableServiceImpl;

import java.util.List;

import org.hibernate.Query;
import org.hibernate.SessionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("dbSYS_numdok")
@Transactional
public class SYS_NUMDOKImpl
  extends EditableServiceImpl<SYS_NUMDOK, Long, SYS_NUMDOK_DAO>
  implements SYS_NUMDOK_Service
{
  private static final Logger log = LoggerFactory.getLogger(SYS_NUMDOKImpl.class);
  
  @Autowired
  private SessionFactory sessionFactory;
  
  @Autowired
  public void setDao(SYS_NUMDOK_DAO dao)
  {
    // The dao field belongs to the superclass, so this setter injection is what lets the inherited
    // methods work.
    this.dao = dao;
  }
  

  @Override
  public SYS_NUMDOK getMaxNumDoc()
  {
    // The subquery takes the highest numerDoc over the whole table, whatever the document type or
    // year. Several rows can share that maximum, and with no ORDER BY the first of them is an
    // arbitrary pick.
    Query query = sessionFactory.getCurrentSession().createQuery("FROM SYS_NUMDOK s WHERE  s.numerDoc=(SELECT max(numerDoc) FROM SYS_NUMDOK)");
    log.debug("execute query:\t" + query.getQueryString());
    List<SYS_NUMDOK> result = query.list();
    // On an empty table MAX yields null, the equality matches nothing, and the method returns
    // null.
    if (result.isEmpty()) {
      log.debug("Finded: \t" + null);
      return null;
    }
    log.debug("Finded: \t" + result.get(0).toString());
    return result.get(0);
  }


  @Override
  public SYS_NUMDOK getEntitybyDokID(Integer dokID) {
    Query query = sessionFactory.getCurrentSession().createQuery("FROM SYS_NUMDOK s WHERE  s.dokID=:dokid");
    // A null dokID binds as "= null", which matches no row, so the method returns null.
    query.setParameter("dokid", dokID);
    log.debug("execute query:\t" + query.getQueryString());
    List<SYS_NUMDOK> result = query.list();
    if (result.isEmpty()) {
      log.debug("Finded: \t" + null);
      return null;
    }
    log.debug("Finded: \t" + result.get(0).toString());
    return result.get(0);
  }

  @Override
  public SYS_NUMDOK getMaxDokId() {
    Query query = sessionFactory.getCurrentSession().createQuery("FROM SYS_NUMDOK s WHERE  s.dokID=(SELECT max(dokID) FROM SYS_NUMDOK)");
    log.debug("execute query:\t" + query.getQueryString());
    List<SYS_NUMDOK> result = query.list();
    if (result.isEmpty()) {
      log.debug("Finded: \t" + null);
      return null;
    }
    log.debug("Finded: \t" + result.get(0).toString());
    return result.get(0);
  }

  @Override
  public SYS_NUMDOK getEntityByProcessId(String processId) {
    Query query = sessionFactory.getCurrentSession().createQuery("FROM SYS_NUMDOK s WHERE s.processID=:process ");
    query.setParameter("process", processId);
    log.debug("execute query:\t" + query.getQueryString());
    List<SYS_NUMDOK> result = query.list();
    if (result.isEmpty()) {
      log.debug("Finded: \t" + null);
      return null;
    }
    log.debug("Finded: \t" + result.get(0).toString());
    return result.get(0);
  }

  @Override
  public SYS_NUMDOK getMaxNumDocBySkrotAndRok(String skrotDokumentu, Short rokId)
  {
    // The outer query and the subquery filter on the same pair, so the maximum is taken per pair.
    // For example, rows with numerDoc 5 and 7 for ("FV", 1) and 9 for ("FV", 2) return the row
    // with 7 when called with ("FV", 1).
    Query query = sessionFactory.getCurrentSession().createQuery("FROM SYS_NUMDOK s WHERE s.skrotDokumentu = :skrotDokumentu AND s.rokId = :rokId AND s.numerDoc = (   SELECT MAX(s2.numerDoc) FROM SYS_NUMDOK s2    WHERE s2.skrotDokumentu = :skrotDokumentu AND s2.rokId = :rokId)");
    
    // Each named parameter appears twice in the query, and one setParameter call binds both
    // places.
    query.setParameter("skrotDokumentu", skrotDokumentu);
    query.setParameter("rokId", rokId);
    log.debug("execute query:\t" + query.getQueryString());
    List<SYS_NUMDOK> result = query.list();
    if (result.isEmpty()) {
      log.debug("Finded: \t" + null);
      return null;
    }
    log.debug("Finded: \t" + result.get(0).toString());
    return result.get(0);
  }
}
