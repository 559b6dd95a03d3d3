/*
 * Describes a gadget type: its key, texts, links, owning plugin, declared properties with their
 * validator class, a configuration build script and display options.
 */
package com.valdador.plugin.dashboard.gadget;

import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.framework.web.support.WebLink;

public interface GadgetDefinition {
    String getKey();
    String getName();
    String getDescription();
    WebLink getThumbnail();
    WebLink getUrl();
    Plugin getPlugin();
    Class<GadgetPropertyValidator> getPropertiesValidator();
    Property<?>[] getProperties();
    String getConfigurationBuildScript();
    String getThumbnailIcon();
    boolean isBorderHidden();
}
