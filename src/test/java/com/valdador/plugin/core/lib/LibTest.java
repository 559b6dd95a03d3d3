/*
 * Finds the library plugin's NodeService through its service reference and checks the files at the
 * two home-relative paths it reports. The Windows file must be non-empty. The Linux one is run
 * with --version and must print the expected version and exit with 0.
 */
package com.valdador.plugin.core.lib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdador.plugin.core.lib.service.NodeService;
import com.valdador.plugin.framework.service.ServiceDescriptor;
import com.valdador.pwfl.standin.StandIn;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/**
 * The library plugin's upgrade task puts node into the server's home, where its service tells
 * other plugins to find it.
 */
class LibTest {

    @Test
    void upgradeTaskPutsNodeIntoTheHomeWhereTheServiceFindsIt() throws Exception {
        NodeService nodes = (NodeService) StandIn.plugin("com.valdador.plugin-lib")
                .getServiceReference(new ServiceDescriptor(NodeService.class.getName(), null)).getService();
        Path home = Path.of(System.getProperty("plusworkflow.home"));
        // Files.size throws on a missing file, so absence fails before the size is compared.
        assertTrue(Files.size(home.resolve(nodes.getWindowsHomeDestinationPath())) > 0);
        Path node = home.resolve(nodes.getLinuxHomeDestinationPath());
        Process version = new ProcessBuilder(node.toString(), "--version").start();
        // Standard output is read to its end before waitFor, so the child cannot block on a full
        // output pipe.
        assertEquals("v24.11.1", new String(version.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim());
        assertEquals(0, version.waitFor());
    }
}
