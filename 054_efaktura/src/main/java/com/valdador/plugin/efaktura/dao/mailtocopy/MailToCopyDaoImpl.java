/*
 * Hibernate-backed MailToCopy queries, registered with Spring as a repository. Each method builds
 * a fresh DetachedCriteria with equality filters on mapped properties. It then hands the criteria
 * to the inherited helpers, findByCriteria for lists and findOne for a single record.
 */
package com.valdador.plugin.efaktura.dao.mailtocopy;

import com.valdador.plugin.efaktura.dao.EfakturaHibernateEditableDao;
import com.valdador.plugin.efaktura.model.mailtocopy.MailToCopy;

import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Repository;

@Repository
public class MailToCopyDaoImpl extends EfakturaHibernateEditableDao<MailToCopy, Long> implements
    MailToCopyDao {

  @Override
  public List<MailToCopy> findAllByEmail(String email) {
    DetachedCriteria criteria = DetachedCriteria.forClass(MailToCopy.class);
    // "email" must match a mapped property of MailToCopy; renaming that field without updating
    // this string fails only when the query runs.
    criteria.add(Restrictions.eq("email", email));
    return findByCriteria(criteria);
  }

  @Override
  public MailToCopy findByEmailAndMessageUid(String email, String messageUid) {
    DetachedCriteria criteria = DetachedCriteria.forClass(MailToCopy.class);
    criteria.add(Restrictions.eq("email", email));
    criteria.add(Restrictions.eq("messageUid", messageUid));
    // Both restrictions are ANDed, so a row must match email and UID; findOne's result needs the
    // cast back to MailToCopy.
    return (MailToCopy) findOne(criteria);
  }
}
