/*
 * Only getters are declared here; ConfigurationImporter changes a gadget by calling setters on the
 * Layout object and on the Property objects that these getters return.
 */
package com.valdador.plugin.dashboard;

import com.valdador.plugin.dashboard.gadget.GadgetPropertyValidator;
import com.valdador.plugin.dashboard.gadget.Layout;
import com.valdador.plugin.dashboard.gadget.Property;
import com.valdador.plugin.framework.Plugin;

import java.util.Map;

public interface Gadget {

    Long getId();

    String getKey();

    Dashboard getDashboard();

    String getName();

    String getDescription();

    String getThumbnail();

    String getUrl();

    Plugin getPlugin();

    Layout getLayout();

    boolean isAvailable();

    Class<GadgetPropertyValidator> getPropertyValidatorClass();

    Map<String, Property<?>> getProperties();

    Property<?> getProperty(String propertyName);

    <T extends Property<?>> T getProperty(String propertyName, Class<T> clazz);

    String getConfigurationScript();

    boolean isBorderHidden();
}
