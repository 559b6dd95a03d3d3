/*
 * After any dynamic update, clears the cache of each ReloadableResourceBundleMessageSource in the
 * plugin's context so changed message files are read again on the next lookup. The resource
 * argument is not consulted, and other MessageSource types are left alone.
 */
package com.valdador.plugin.deployer.dynamic;

import com.valdador.plugin.framework.Plugin;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.MessageSource;
import org.springframework.context.support.ReloadableResourceBundleMessageSource;
import org.springframework.core.io.Resource;
import org.springframework.stereotype.Component;

@Component
public class MessageSourceCacheCleanup implements DynamicUpdateHandler {

    private final Logger logger = LoggerFactory.getLogger(getClass());

    @Override
    public void resourceUpdated(Resource resource, Plugin plugin) {
        Map<String, MessageSource> messageSources = plugin.getContext().getBeansOfType(MessageSource.class);
        for (MessageSource messageSource : messageSources.values()) {
            if (messageSource instanceof ReloadableResourceBundleMessageSource) {
                logger.debug("Clearing message source ({}) cache: {}", ReloadableResourceBundleMessageSource.class.getName(), messageSource);
                ((ReloadableResourceBundleMessageSource) messageSource).clearCache();
            }
        }
    }

}
