/*
 * Spring configuration that wires the core plugin framework. It imports the service, both
 * operation implementations and the migration runner. It also chooses storage by profile: JPA
 * storage outside the "test" profile, in-memory storage inside it. The reconciler is picked from
 * the host's "distributedPluginFramework" feature.
 */
package com.valdador.plugin.framework.core;

import com.valdador.plugin.framework.Host;
import com.valdador.plugin.framework.cluster.NodeId;
import com.valdador.plugin.framework.config.FrameworkConfiguration;
import com.valdador.plugin.framework.config.PluginDescriptorReader;
import com.valdador.plugin.framework.core.migrations.MigrationRunner;
import com.valdador.plugin.framework.core.storage.InMemoryNodeStatusStorage;
import com.valdador.plugin.framework.core.storage.InMemoryPluginStorage;
import com.valdador.plugin.framework.core.storage.JpaNodeStatusStorage;
import com.valdador.plugin.framework.core.storage.JpaPluginStorage;
import com.valdador.plugin.framework.core.support.ThrowingReconciler;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.context.annotation.Profile;

@Configuration
@Import({
        PluginService.class,
        LocalPluginOperations.class,
        DistributedPluginOperations.class,
        PluginFrameworkCoreContext.PersistenceContext.class,
        PluginFrameworkCoreContext.TestPersistenceContext.class,
        MigrationRunner.class
})
public class PluginFrameworkCoreContext {

    @Bean
    public FileSystemPluginRepository fileSystemPluginRepository(FrameworkConfiguration configuration,
                                                                 PluginDescriptorReader descriptorReader) {
        // Archives live in a "plugin-repository" directory under the framework home directory.
        return new FileSystemPluginRepository(configuration.getHomeDirectory().toPath().resolve("plugin-repository"), descriptorReader);
    }

    @Bean
    public Reconciler reconciler(Host host,
                                 OsgiPluginFramework pluginFramework,
                                 PluginStorage pluginStorage,
                                 PluginRepository pluginRepository,
                                 NodeStatusStorage nodeStatusStorage) {
        // PluginService checks the same feature name, so with it off, PluginService reads plugin
        // state from the local framework and does not ask this reconciler for statuses.
        return host.hasFeature("distributedPluginFramework")
                ? new ReconcilerImpl(pluginStorage, pluginFramework, pluginRepository, nodeStatusStorage)
                : new ThrowingReconciler();
    }

    @Bean
    public NodeId nodeId(Host host) {
        // A host without a node id gets NodeId.ONLY_NODE. This is the entry PluginService fills
        // with the live local status.
        return host.nodeId().orElse(NodeId.ONLY_NODE);
    }

    // The "!test" and "test" profiles exclude each other, so only one storage pair is registered
    // at a time.
    @Configuration
    @Profile("!test")
    @Import({
            JpaPluginStorage.class,
            JpaNodeStatusStorage.class
    })
    static class PersistenceContext {
    }

    @Configuration
    @Profile("test")
    @Import({
            InMemoryPluginStorage.class,
            InMemoryNodeStatusStorage.class
    })
    static class TestPersistenceContext {
    }
}
