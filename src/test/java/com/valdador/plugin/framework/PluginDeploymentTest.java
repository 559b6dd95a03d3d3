package com.valdador.plugin.framework;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdador.plugin.framework.config.InvalidPluginDescriptorException;
import com.valdador.plugin.framework.core.OsgiPlugin;
import com.valdador.plugin.framework.core.support.PluginDeployer;
import com.valdador.plugin.framework.license.LicenseState;
import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.standin.StandInServer;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class PluginDeploymentTest {

    static final String PART = "077_pluginconfigurationmanager";
    static final String KEY = "com.valdador.plugin-plugin-configuration-manager";

    @Test
    void startDeploysAndActivatesBundledPlugin() throws Exception {
        OsgiPlugin plugin = StandIn.plugin(KEY);
        // The plugin's startup error message is the assertion message, so a failure shows why the
        // plugin did not become active.
        assertEquals(Plugin.PluginState.ACTIVE, plugin.getState(), plugin.getSystemStartupErrorMessage());
        assertTrue(plugin.getContext().isActive());
        // no license is installed and no trial was started
        assertEquals(LicenseState.TRIAL_EXPIRED, plugin.getRequirements().licenseState());
        assertTrue(!plugin.hasValidLicense());
    }

    @Test
    void invalidDescriptorIsRefusedWithItsErrors() throws Exception {
        // The descriptor has an empty key and name, module key "a" used twice, and a web-mvc key
        // containing a colon. Each fault yields one error, listed in that order.
        Path bad = StandIn.copy(StandIn.archive(PART), StandIn.BUNDLED.resolveSibling("test-archives/bad.jar"), "1.0.0",
                "<p key=\"\" name=\"\"><i18n key=\"a\"/><i18n key=\"a\"/><web-mvc key=\"b:c\"/></p>");
        PluginFramework framework = StandIn.server().getFramework();
        // Counted before the attempt, so the last check proves the refused archive added no
        // plugin.
        int installed = framework.getPlugins().size();
        InvalidPluginDescriptorException e = assertThrows(InvalidPluginDescriptorException.class,
                () -> framework.installPlugin(bad.toFile()));
        assertEquals("[Plugin key is empty, Plugin name is empty, Module key [a] is used more than once, "
                + "Module [web-mvc] has an invalid key [b:c]]", e.getValidationStatus().getErrors().toString());
        assertEquals(installed, framework.getPlugins().size());
    }

    @Test
    void onlyHigherVersionUpdatesInstalledPlugin() throws Exception {
        Path bundled = StandIn.BUNDLED.resolveSibling("test-archives/update");
        Path archive = StandIn.copy(StandIn.archive(PART), bundled.resolve("plugin.jar"), "1.0.0", null);
        // The separate server named "update" keeps these version changes away from the shared
        // server. try-with-resources closes it before the finally block removes the archive.
        try (StandInServer server = StandIn.start("update", bundled)) {
            PluginDeployer deployer = server.getRootContext().getBean(PluginDeployer.class);
            // The archive is overwritten in place with 1.0.1 and redeployed, which must update the
            // installed 1.0.0 and leave it active.
            StandIn.copy(StandIn.archive(PART), archive, "1.0.1", null);
            deployer.deploy();
            Plugin plugin = server.getFramework().getPlugin(KEY);
            assertEquals("1.0.1", plugin.getVersion());
            assertEquals(Plugin.PluginState.ACTIVE, plugin.getState());
            // A lower version, 1.0.0, must leave 1.0.1 installed.
            StandIn.copy(StandIn.archive(PART), archive, "1.0.0", null);
            deployer.deploy();
            assertEquals("1.0.1", plugin.getVersion());
            // The update time is kept, so redeploying the same version 1.0.1 can be shown to
            // change nothing.
            long updated = plugin.getLastUpdateDate().getTime();
            StandIn.copy(StandIn.archive(PART), archive, "1.0.1", null);
            deployer.deploy();
            assertEquals(updated, plugin.getLastUpdateDate().getTime());
        } finally {
            Files.deleteIfExists(archive);
        }
    }
}
