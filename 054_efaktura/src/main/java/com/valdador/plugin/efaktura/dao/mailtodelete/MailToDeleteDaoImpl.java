/*
 * Hibernate-backed MailToDelete queries, registered with Spring as a repository. Each method
 * builds a fresh DetachedCriteria with equality filters on mapped properties. It then passes the
 * criteria to the inherited helpers, findByCriteria for lists and findOne for one record.
 */
package com.valdador.plugin.efaktura.dao.mailtodelete;

import com.valdador.plugin.efaktura.dao.EfakturaHibernateEditableDao;
import com.valdador.plugin.efaktura.model.mailtodelete.MailToDelete;

import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Repository;

@Repository
public class MailToDeleteDaoImpl extends EfakturaHibernateEditableDao<MailToDelete, Long> implements
    MailToDeleteDao {

  @Override
  public List<MailToDelete> findAllByEmail(String email) {
    DetachedCriteria criteria = DetachedCriteria.forClass(MailToDelete.class);
    // "email" names a mapped property of MailToDelete; renaming that field without changing this
    // string fails only when the query executes.
    criteria.add(Restrictions.eq("email", email));
    return findByCriteria(criteria);
  }

  @Override
  public MailToDelete findByEmailAndMessageUid(String email, String messageUid) {
    DetachedCriteria criteria = DetachedCriteria.forClass(MailToDelete.class);
    criteria.add(Restrictions.eq("email", email));
    criteria.add(Restrictions.eq("messageUid", messageUid));
    // The two restrictions combine with AND, so email and UID must both match; findOne's result is
    // cast back to MailToDelete.
    return (MailToDelete) findOne(criteria);
  }
}
