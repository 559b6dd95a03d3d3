/*
 * Implements the per-user documentation configuration lookups as Hibernate criteria queries on the
 * inherited editable DAO. Every query filters on the userId property; the single-result lookups
 * also filter on the default flag or the documentation type.
 */
package com.valdador.plugin.pwe.dao.documentationconfig;

import com.valdador.plugin.pwe.model.documentationconfig.DocumentationConfig;
import com.valdador.pwfl.support.HibernateEditableDao;

import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Repository;

@Repository
public class DocumentationConfigDaoImpl extends HibernateEditableDao<DocumentationConfig, Long> implements DocumentationConfigDao {

    @Override
    public DocumentationConfig getDefaultForUser(String user) {
        DetachedCriteria criteria = DetachedCriteria.forClass(DocumentationConfig.class);
        criteria.add(Restrictions.eq("userId", user));
        // Matches only rows flagged as default for this user; the single result comes from the
        // inherited findOne.
        criteria.add(Restrictions.eq("isDefault", Boolean.TRUE));

        return findOne(criteria);
    }

    @Override
    public DocumentationConfig getForUser(String user, String documentationType) {
        DetachedCriteria criteria = DetachedCriteria.forClass(DocumentationConfig.class);
        criteria.add(Restrictions.eq("userId", user));
        criteria.add(Restrictions.eq("documentationType", documentationType));

        return findOne(criteria);
    }

    @Override
    public List<DocumentationConfig> getAllForUser(String user) {
        DetachedCriteria criteria = DetachedCriteria.forClass(DocumentationConfig.class);
        criteria.add(Restrictions.eq("userId", user));
        // Returns every configuration for the user, with no ordering applied.
        return findByCriteria(criteria);
    }
}
