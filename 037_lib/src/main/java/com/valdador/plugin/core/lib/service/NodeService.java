/*
 * Exposes the home-relative destination paths for the Windows and Linux node binaries.
 */
package com.valdador.plugin.core.lib.service;

public interface NodeService {

    String getWindowsHomeDestinationPath();

    String getLinuxHomeDestinationPath();
}
