package com.valdador.plugin.framework.defaultView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The default view providers of the active plugins, by plugin key.
 */
public class DefaultViewProviderRegistry {

    private final Map<String, DefaultViewProvider> providers = new ConcurrentHashMap<>();

    public void registerProvider(String pluginKey, DefaultViewProvider provider) {
        providers.put(pluginKey, provider);
    }

    public void unregisterProvider(String pluginKey) {
        providers.remove(pluginKey);
    }

    /**
     * The views all providers offer the user, by order.
     */
    public List<DefaultView> getDefaultViewsForUser(String userId) {
        List<DefaultView> views = new ArrayList<>();
        providers.values().forEach(provider -> views.addAll(provider.getDefaultViewsForUser(userId)));
        views.sort(Comparator.comparingInt(DefaultView::getOrder));
        return views;
    }
}
