/*
 * Hibernate-backed Settings repository whose user lookups share one criteria: matching attached
 * flag and configuration id, and owned by the user or marked shared. Name and default lookups add
 * one more restriction and return a single row, while the configuration lookup drops the user and
 * attached filters.
 */
package com.valdador.plugin.pzmodule.dao.settings;

import com.valdador.plugin.pzmodule.model.settings.Settings;
import com.valdador.pwfl.support.HibernateEditableDao;

import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Repository;

@Repository
public class SettingsDaoImpl extends HibernateEditableDao<Settings, Long> implements SettingsDao {

    @Override
    public List<Settings> getUserSettings(Boolean attached, String user, String configurationId) {
        DetachedCriteria criteria = getUserSettingsCriteria(attached, user, configurationId);

        return findByCriteria(criteria);
    }

    @Override
    public Settings getUserSettingsByName(Boolean attached, String user, String configurationId, String settingsName) {
        DetachedCriteria criteria = getUserSettingsCriteria(attached, user, configurationId);

        // The name match ignores case, so a lookup for "Monthly" also finds "monthly".
        criteria.add(Restrictions.eq("name", settingsName).ignoreCase());

        return findOne(criteria);
    }

    @Override
    public Settings getDefaultUserSettings(Boolean attached, String user, String configurationId) {
        DetachedCriteria criteria = getUserSettingsCriteria(attached, user, configurationId);

        // Shared settings of other owners also pass the user filter, so the default found here may
        // belong to another user.
        criteria.add(Restrictions.eq("isDefault", true));

        return findOne(criteria);
    }

    @Override
    public List<Settings> getConfigurationSettings(String configurationId) {
        // Returns every settings row of the configuration regardless of owner, sharing or attached
        // flag.
        DetachedCriteria criteria = getConfigurationSettingsCriteria(configurationId);

        return findByCriteria(criteria);
    }

    private DetachedCriteria getUserSettingsCriteria(Boolean attached, String user, String configurationId) {
        DetachedCriteria criteria = DetachedCriteria.forClass(Settings.class);

        criteria.add(Restrictions.eq("attached", attached));

        // The OR makes a row visible when the user owns it or when it is shared, whoever owns it.
        criteria.add(Restrictions.or(Restrictions.eq("ownerId", user), Restrictions.eq("shared", true)));

        criteria.add(Restrictions.eq("configurationId", configurationId));

        return criteria;
    }

    private DetachedCriteria getConfigurationSettingsCriteria(String configurationId) {
        DetachedCriteria criteria = DetachedCriteria.forClass(Settings.class);

        criteria.add(Restrictions.eq("configurationId", configurationId));

        return criteria;
    }

}
