/*
 * Hibernate lookup of a Migration by its type. Unlike the MailToCopy and MailToDelete
 * implementations, it extends the generic HibernateEditableDao.
 */
package com.valdador.plugin.efaktura.dao.migration;

import com.valdador.plugin.efaktura.model.migration.Migration;
import com.valdador.plugin.efaktura.util.MigrationType;
import com.valdador.pwfl.support.HibernateEditableDao;

import java.util.Optional;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Repository;

@Repository
public class MigrationDaoImpl extends HibernateEditableDao<Migration, Long> implements MigrationDao {

  @Override
  public Optional<Migration> findByType(MigrationType migrationType) {
    DetachedCriteria criteria = DetachedCriteria.forClass(Migration.class);
    criteria.add(Restrictions.eq("migrationType", migrationType));
    // If findOne yields null, ofNullable turns it into an empty Optional, so callers test presence
    // instead of null.
    return Optional.ofNullable((Migration) findOne(criteria));
  }
}
