/*
 * Looks up a configuration entity by its configurationId string through a Hibernate criteria
 * query. It also exposes a flush of the current session; the remaining DAO behaviour is inherited
 * from HibernateEditableDao.
 */
package com.valdador.plugin.pzmodule.dao.configuration;

import com.valdador.plugin.pzmodule.model.configuration.Configuration;
import com.valdador.pwfl.support.HibernateEditableDao;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Repository;

@Repository
public class ConfigurationDaoImpl extends HibernateEditableDao<Configuration, Long> implements ConfigurationDao {

    @Override
    public Configuration getByConfigurationId(String configurationId) {
        DetachedCriteria criteria = DetachedCriteria.forClass(Configuration.class);

        // Exact, case-sensitive match on the configurationId property, not on the numeric entity
        // id.
        criteria.add(Restrictions.eq("configurationId", configurationId));

        return findOne(criteria);
    }

    @Override
    public void flush() {
        // Writes pending changes of the current session to the database without committing the
        // transaction.
        getSession().flush();
    }

}
