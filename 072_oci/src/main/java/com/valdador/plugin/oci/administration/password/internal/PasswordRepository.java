/*
 * Hibernate DAO for Password entities keyed by Long. It inherits its editing operations from
 * HibernateEditableDao and makes its countByCriteria public as count.
 */
package com.valdador.plugin.oci.administration.password.internal;

import com.valdador.plugin.oci.administration.password.Password;
import com.valdador.pwfl.support.HibernateEditableDao;

import org.hibernate.criterion.DetachedCriteria;
import org.springframework.stereotype.Repository;

@Repository
public class PasswordRepository extends HibernateEditableDao<Password, Long> {

    public Long count(DetachedCriteria dc) {
        return countByCriteria(dc);
    }
}
