/*
 * Builds the transfer property mapping for all stored user search views. getAllViews loads every
 * view row inside a Hibernate transaction, and getViewsMapping turns each row into an
 * id-to-unique-name pair. getPropertiesMapping wraps that one mapping in a list for the
 * configuration provider.
 */
package com.valdador.plugin.gadgets.configurationTransfer;

import com.talrarex.database.UserSearchViewTable;
import com.valdador.plugin.framework.Plugin;
import com.valdador.pwfl.configuration.plugins.mapper.PluginConfigurationPropertiesMap;
import com.valdador.pwfl.configuration.plugins.mapper.PluginConfigurationPropertiesMapping;
import com.valdador.pwfl.transaction.support.TransactionWrapper;

import java.util.LinkedList;
import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ConfigurationPropertiesMapper {

    @Autowired
    private Plugin plugin;

    public List<PluginConfigurationPropertiesMapping> getPropertiesMapping() {
        List<PluginConfigurationPropertiesMapping> propertiesMapping = new LinkedList<>();
        propertiesMapping.add(getViewsMapping());
        return propertiesMapping;
    }

    /**
     * The property name is the key of the plugin module looked up as "fast-view" with "-view"
     * appended. Each entry maps the view's id, as a string, to its view name and user name joined
     * by the map's separator, so views with the same name owned by different users stay distinct.
     */
    private PluginConfigurationPropertiesMapping getViewsMapping() {
        List<PluginConfigurationPropertiesMap> mapping = new LinkedList<>();
        List<UserSearchViewTable> views = getAllViews();
        for (UserSearchViewTable view : views) {
            String uniqueName = view.getViewName() + PluginConfigurationPropertiesMap.PROPERTY_VALUE_SEPARATOR
                    + view.getUserName();
            mapping.add(new PluginConfigurationPropertiesMap(view.getId().toString(), uniqueName));
        }
        String propertyName = plugin.getModule("fast-view").getKey().toString() + "-view";
        return new PluginConfigurationPropertiesMapping(propertyName, mapping);
    }

    public List<UserSearchViewTable> getAllViews() {
        // The criteria has no restrictions, so every view row is returned regardless of user.
        return TransactionWrapper.get().doInHibernateTransaction(session -> {
            DetachedCriteria dc = DetachedCriteria.forClass(UserSearchViewTable.class);
            return (List<UserSearchViewTable>) dc.getExecutableCriteria(session).list();
        });
    }

}
