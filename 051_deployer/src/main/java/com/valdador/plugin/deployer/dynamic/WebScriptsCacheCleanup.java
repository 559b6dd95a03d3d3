package com.valdador.plugin.deployer.dynamic;

import com.valdador.plugin.deployer.dynamic.util.FelixUtils;
import com.valdador.plugin.deployer.dynamic.util.Wrapper;
import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.framework.util.ClassLoaderUtils;
import com.valdador.pwfl.util.SpringContext;

import java.util.regex.Pattern;

import org.apache.commons.io.FilenameUtils;
import org.springframework.core.io.Resource;
import org.springframework.stereotype.Component;

@Component
public class WebScriptsCacheCleanup implements DynamicUpdateHandler {

    /**
     * Checked once at class load; when false, every call returns at once.
     */
    private static final boolean webScriptsPresent =
            ClassLoaderUtils.isPresent("com.valdador.pwfl.web.ui.WebScriptsCache");
    private static final Pattern replaceRevision = Pattern.compile("bundle://\\d+\\.\\d+");

    @Override
    public void resourceUpdated(Resource resource, Plugin plugin) throws Exception {
        if (!webScriptsPresent) {
            return;
        }
        String name = resource.getFilename();
        if (FilenameUtils.isExtension(name, "js")) {
            Wrapper webScriptsCache = retrieveCache();
            webScriptsCache.call("clear");
            rewriteResources(plugin);
        }
    }

    private void rewriteResources(Plugin plugin) throws Exception {
        long bundleId = FelixUtils.getBundleId(plugin);
        String revision = FelixUtils.getRevisionId(plugin);
        String bundleResourcePrefix = "bundle://" + bundleId + ".";
        String bundleRevisionReplace = "bundle://" + revision;
        Wrapper model = retrieveModel();
        for (Wrapper group : model.callCollection("getGroups")) {
            for (Wrapper wroResource : group.callCollection("getResources")) {
                String uri = (String) wroResource.call("getUri").get();
                if (uri.startsWith(bundleResourcePrefix)) {
                    String newUri = replaceRevision.matcher(uri).replaceAll(bundleRevisionReplace);
                    wroResource.call("setUri", newUri);
                }
            }
        }
    }

    private Wrapper retrieveModel() throws Exception {
        Object registry = getRootContextBean("com.valdador.pwfl.web.ui.WebScriptsRegistry");
        return new Wrapper(registry).call("create");
    }

    private Wrapper retrieveCache() throws Exception {
        Object cache = getRootContextBean("com.valdador.pwfl.web.ui.WebScriptsCache");
        return new Wrapper(cache);
    }

    private <T> T getRootContextBean(String className) throws Exception {
        // Loads the class by name through ClassLoaderUtils.loadSystemClass and fetches the bean of
        // that type from SpringContext; both casts are unchecked.
        Class<T> clazz = (Class<T>) ClassLoaderUtils.loadSystemClass(className);
        return (T) SpringContext.getBean(clazz);
    }

}
