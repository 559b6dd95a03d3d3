/*
 * After a dynamic update, finds URL handler mappings in the plugin's context whose URL carries a
 * numeric segment after "/resources/". It registers the same handler again under a URL where that
 * number is replaced by the plugin's last update time in milliseconds. The original key is not
 * removed, so both URLs resolve, and because of the break only the first matching URL of each
 * mapping is handled.
 */
package com.valdador.plugin.deployer.dynamic;

import com.valdador.plugin.framework.Plugin;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.core.io.Resource;
import org.springframework.stereotype.Component;
import org.springframework.util.ReflectionUtils;
import org.springframework.web.servlet.handler.AbstractUrlHandlerMapping;

@Component
public class StaticResourcesMappingSync implements DynamicUpdateHandler {

    private final Pattern resourcesPattern = Pattern.compile(".*/resources/([0-9]+)/.*");

    @Override
    public void resourceUpdated(Resource resource, Plugin plugin) {
        Map<String, AbstractUrlHandlerMapping> mappings = plugin.getContext().getBeansOfType(AbstractUrlHandlerMapping.class);
        if (mappings.isEmpty()) {
            return;
        }
        for (AbstractUrlHandlerMapping mapping : mappings.values()) {
            Map<String, Object> handlerMap = mapping.getHandlerMap();
            for (String url : handlerMap.keySet()) {
                Matcher matcher = resourcesPattern.matcher(url);
                if (matcher.matches()) {
                    String timestamp = matcher.group(1);
                    String currentTimestamp = Long.toString(plugin.getLastUpdateDate().getTime());
                    String currentUrl = url.replace(timestamp, currentTimestamp);
                    registerHandler(mapping, currentUrl, handlerMap.get(url));
                    break;
                }
            }
        }
    }

    private void registerHandler(AbstractUrlHandlerMapping handlerMapping, String url, Object handler) {
        try {
            // registerHandler is protected in AbstractUrlHandlerMapping, so it is found through
            // the class hierarchy and made accessible before the call.
            Method registerHandlerMethod = ReflectionUtils.findMethod(handlerMapping.getClass(), "registerHandler", String.class, Object.class);
            registerHandlerMethod.setAccessible(true);
            registerHandlerMethod.invoke(handlerMapping, url, handler);
        } catch (Exception e) {
            throw new IllegalStateException("", e);
        }
    }

}
