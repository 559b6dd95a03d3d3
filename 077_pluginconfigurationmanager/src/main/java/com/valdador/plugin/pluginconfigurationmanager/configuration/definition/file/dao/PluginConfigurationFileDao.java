/*
 * Looks up configuration file records with Hibernate criteria, either by readable file id or by
 * plugin id.
 */
package com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.dao;

import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.domain.PluginConfigurationFile;
import com.valdador.pwfl.support.HibernateEditableDao;

import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Repository;

@Repository
public class PluginConfigurationFileDao extends HibernateEditableDao<PluginConfigurationFile, Long> {
    public PluginConfigurationFile getByReadableFileId(String readableFileId) {
        DetachedCriteria criteria = DetachedCriteria.forClass(PluginConfigurationFile.class);
        // Restriction names are entity property names, not column names, so renaming those fields
        // breaks both queries.
        criteria.add(Restrictions.eq("readableFileId", readableFileId));
        return findOne(criteria);
    }

    public List<PluginConfigurationFile> getForPlugin(String pluginId) {
        DetachedCriteria criteria = DetachedCriteria.forClass(PluginConfigurationFile.class);
        criteria.add(Restrictions.eq("pluginId", pluginId));
        // Returns every file whose pluginId equals the argument.
        return findByCriteria(criteria);
    }
}
