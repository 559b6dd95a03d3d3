/*
 * After any dynamic update, empties the view cache of each caching view resolver and the template
 * cache of each FreeMarkerConfig in the plugin's context. Edited templates are then loaded again
 * on the next render instead of being served from memory.
 */
package com.valdador.plugin.deployer.dynamic;

import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.framework.PluginContext;

import java.util.Map;

import org.springframework.core.io.Resource;
import org.springframework.stereotype.Component;
import org.springframework.web.servlet.view.AbstractCachingViewResolver;
import org.springframework.web.servlet.view.freemarker.FreeMarkerConfig;

@Component
public class ViewResolversCacheCleanup implements DynamicUpdateHandler {

    @Override
    public void resourceUpdated(Resource resource, Plugin plugin) {
        PluginContext context = plugin.getContext();

        Map<String, AbstractCachingViewResolver> cachingViewResolvers = context.getBeansOfType(AbstractCachingViewResolver.class);
        for (AbstractCachingViewResolver cachingViewResolver : cachingViewResolvers.values()) {
            cachingViewResolver.clearCache();
        }
        Map<String, FreeMarkerConfig> freeMarkerConfigs = context.getBeansOfType(FreeMarkerConfig.class);
        for (FreeMarkerConfig freeMarkerConfig : freeMarkerConfigs.values()) {
            freeMarkerConfig.getConfiguration().clearTemplateCache();
        }
    }

}
