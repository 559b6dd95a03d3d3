/*
 * Downloads a store plugin and installs it into the running plugin framework. install checks full
 * access first. It then asks the update server for the plugin, sending the host's fulfilled
 * requirements and every installed plugin as id and version pairs. The downloaded stream is
 * written to a temporary jar and handed to plugin control to install and start. The jar is deleted
 * afterwards.
 */
package com.valdador.plugin.suncodestore.catalog;

import com.valdador.autoupdate.server.client.UpdateServerClient;
import com.valdador.autoupdate.server.client.api.StoreCriteria.ClientCapabilities;
import com.valdador.autoupdate.server.client.api.StorePlugin;
import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.framework.PluginControl;
import com.valdador.plugin.framework.PluginFramework;
import com.valdador.plugin.framework.Reference;
import com.valdador.plugin.suncodestore.Access;
import com.valdador.pwfl.util.Exceptions;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.SneakyThrows;
import lombok.Value;
import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import static java.lang.invoke.MethodHandles.lookup;
import static java.nio.file.StandardCopyOption.REPLACE_EXISTING;
import static lombok.AccessLevel.PRIVATE;
import static lombok.AccessLevel.PUBLIC;
import static org.slf4j.LoggerFactory.getLogger;
import static org.springframework.beans.factory.config.ConfigurableBeanFactory.SCOPE_PROTOTYPE;

@Scope(SCOPE_PROTOTYPE)
@Component
@AllArgsConstructor(access = PUBLIC, onConstructor = @__(@Autowired))
class Installer {

    private static final Logger log = getLogger(lookup().lookupClass());

    private final PluginControl pluginControl;
    private final PluginFramework pluginFramework;
    private final UpdateServerClient updateServerClient;

    InstallationResult install(CatalogPlugin catalogPlugin) {
        // The access check runs before logging or any network call, so a refused user triggers no
        // download and gets HTTP 403.
        Access.verifyFullAccess();
        log.info("Installing plugin {}", catalogPlugin.getKey());
        StorePlugin storePlugin = updateServerClient.store().download(catalogPlugin.getPluginId(), clientCapabilities());
        // Installation happens inside the download callback, and the InstallationResult it returns
        // is what install returns.
        return storePlugin.download(in -> {
            File file = download(in);
            try {
                Plugin plugin = pluginControl.install(file);
                // a failed start is not an installation error; the result reports whether the plugin is active
                Exceptions.safe(plugin::start);
                return plugin.isActive() ? InstallationResult.installedAndStarted() : InstallationResult.installedNotStarted();
            } finally {
                // Runs in finally, so the temporary jar is removed even when pluginControl.install
                // throws.
                FileUtils.deleteQuietly(file);
            }
        });
    }

    private ClientCapabilities clientCapabilities() {
        return ClientCapabilities.builder()
                .host(pluginFramework.getHost().fulfilledRequirements().stream()
                        .map(Installer::component)
                        .collect(Collectors.toList()))
                .plugins(pluginFramework.getPlugins().stream()
                        .map(Plugin::getReference)
                        .map(Installer::component)
                        .collect(Collectors.toList()))
                .build();
    }

    private static ClientCapabilities.Component component(Reference reference) {
        return new ClientCapabilities.Component(reference.getId(), reference.getVersion().toString());
    }

    @SneakyThrows
    private File download(InputStream stream) {
        Path tmp = Files.createTempFile("plugin-store", ".jar");
        // REPLACE_EXISTING is needed because createTempFile has already created an empty file, and
        // without it Files.copy would throw FileAlreadyExistsException. SneakyThrows lets
        // IOException escape unchecked.
        Files.copy(stream, tmp, REPLACE_EXISTING);
        return tmp.toFile();
    }

    /**
     * The private constructor leaves the two factories as the only way to build a result. started
     * is false when the plugin installed but is not active after the start attempt.
     */
    @Value
    @AllArgsConstructor(access = PRIVATE)
    public static class InstallationResult {

        public static InstallationResult installedAndStarted() {
            return new InstallationResult(true);
        }

        public static InstallationResult installedNotStarted() {
            return new InstallationResult(false);
        }

        boolean started;

    }

}
