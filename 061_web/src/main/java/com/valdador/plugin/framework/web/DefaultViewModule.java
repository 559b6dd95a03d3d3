/*
 * Turns one default-view module definition into either a fixed default view or a registered
 * provider, depending on whether the definition element carries a label attribute. initModule
 * reads the definition once and fills either label and url, or providerClass. getObject builds a
 * DefaultView only from the first kind. enable and disable add and remove a provider only for the
 * second kind, keyed by the plugin key in the shared DefaultViewProviderRegistry.
 */
package com.valdador.plugin.framework.web;

import com.valdador.plugin.framework.PluginsException;
import com.valdador.plugin.framework.defaultView.DefaultView;
import com.valdador.plugin.framework.defaultView.DefaultViewProvider;
import com.valdador.plugin.framework.defaultView.DefaultViewProviderRegistry;
import com.valdador.plugin.framework.support.LocalizedMessage;
import com.valdador.plugin.framework.support.module.ModuleHelper;
import com.valdador.plugin.framework.support.module.ModuleSupport;
import com.valdador.plugin.framework.web.support.ScopedWebLink;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.Assert;

public class DefaultViewModule extends ModuleSupport<DefaultView> {

    public static final String MODULE_TYPE = "default-view";
    /**
     * Every DefaultView built here gets this same order, so plugin default views don't differ by
     * order among themselves.
     */
    private static final int PLUGIN_DEFAULT_VIEW_ORDER = 100;

    @Autowired
    private DefaultViewProviderRegistry providerRegistry;
    private LocalizedMessage label;
    private ScopedWebLink url;
    private String providerClass;
    private DefaultViewProvider defaultViewProvider;

    @Override
    protected void initModule() throws PluginsException {
        // A definition with a label attribute is treated as a fixed view, and its provider
        // attribute is then not read.
        if (isStandardDefaultViewDefinition()) {
            label = ModuleHelper.getLocalizedMessage("label", getPlugin(), getDefinition());
            url = ScopedWebLink.parse(getDefinition(), getPlugin());
            // Fails module initialisation with an IllegalArgumentException when the definition
            // gives no parsable link.
            Assert.notNull(url, "Link element is required");
        } else {
            // Only the class name is stored here; the class is loaded on enable, through the
            // plugin's own class loader.
            providerClass = getDefinition().getElement().getAttribute("provider");
        }
    }

    private boolean isStandardDefaultViewDefinition() {
        return getDefinition().getElement().hasAttribute("label");
    }

    @Override
    public DefaultView getObject() {
        // Provider-style definitions never set label or url, so they yield no DefaultView here.
        if (label == null && url == null) {
            return null;
        }
        // The id is the plugin key plus a suffix: plugin key "reports" gives
        // "reports_defaultView".
        return new DefaultView(getPlugin().getKey() + "_defaultView", label.getMessage(), url.getPath(),
                PLUGIN_DEFAULT_VIEW_ORDER);
    }

    @Override
    public void enable() throws PluginsException {
        if (providerClass != null) {
            registerDefaultViewProvider();
        }
    }

    private void registerDefaultViewProvider() {
        try {
            @SuppressWarnings("unchecked")
            Class<DefaultViewProvider> clazz = (Class<DefaultViewProvider>)getPlugin().getClassLoader().loadClass(providerClass);
            // Creating the provider through the plugin context's bean factory lets it receive that
            // plugin's autowired beans.
            defaultViewProvider = getPlugin().getContext().getAutowireCapableBeanFactory().createBean(clazz);
            // The registry holds one provider per plugin key, so this same key is what disable
            // removes.
            providerRegistry.registerProvider(getPlugin().getKey(), defaultViewProvider);
        } catch (ClassNotFoundException e) {
            throw new PluginsException("DefaultViewProvider class [" + providerClass + "] not found");
        }
    }

    @Override
    public void disable() throws PluginsException {
        // Unregisters only if enable created a provider, so a fixed-view module never touches the
        // registry.
        if (defaultViewProvider != null) {
            providerRegistry.unregisterProvider(getPlugin().getKey());
        }
    }

    public DefaultViewProvider getDefaultViewProvider() {
        return defaultViewProvider;
    }

}
