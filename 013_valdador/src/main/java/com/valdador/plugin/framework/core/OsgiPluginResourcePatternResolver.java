/*
 * Resolves resource location patterns through the given plugin resource loader, marking each root
 * directory and each pattern match to resolve its URL as a jar.
 */
package com.valdador.plugin.framework.core;

import java.io.IOException;

import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.util.Assert;

/**
 * {@link org.springframework.core.io.support.ResourcePatternResolver} that
 * resolves resources using paths pattern.
 */
public class OsgiPluginResourcePatternResolver extends PathMatchingResourcePatternResolver {

    public OsgiPluginResourcePatternResolver(OsgiPluginResourceLoader resourceLoader) {
        super(resourceLoader);
    }

    @Override
    protected Resource[] findAllClassPathResources(String location) throws IOException {
        // Looks up only the single resource the loader returns for this location, rather than
        // searching every class path root; a null lookup gives an empty array.
        Resource entry = getResource(location);
        return entry != null ? new Resource[] { entry } : new Resource[0];
    }

    @Override
    protected Resource[] findPathMatchingResources(String locationPattern) throws IOException {
        Resource[] resources = super.findPathMatchingResources(locationPattern);

        // The cast assumes the superclass returns only OsgiPluginResource instances; any other
        // type throws ClassCastException.
        for (Resource resource : resources) {
            ((OsgiPluginResource) resource).setResolveUrlAsJar(true);
        }

        return resources;
    }

    @Override
    protected Resource resolveRootDirResource(Resource original) throws IOException {
        // Rejects a non-plugin root with IllegalArgumentException before the cast.
        Assert.isInstanceOf(OsgiPluginResource.class, original);
        ((OsgiPluginResource) original).setResolveUrlAsJar(true);
        return original;
    }

}
