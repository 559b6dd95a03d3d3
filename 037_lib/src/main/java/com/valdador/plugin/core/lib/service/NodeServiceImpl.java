/*
 * Implements NodeService by returning the destination path constants of AddNodeToHomeDirectory, so
 * callers resolve the same relative paths that the upgrade task copies the node binaries to.
 */
package com.valdador.plugin.core.lib.service;

import com.valdador.plugin.core.lib.upgrader.AddNodeToHomeDirectory;
import com.valdador.plugin.framework.service.Provides;

import org.springframework.stereotype.Service;

@Provides(NodeService.class)
@Service
public class NodeServiceImpl implements NodeService {

    public String getWindowsHomeDestinationPath() {
        return AddNodeToHomeDirectory.WINDOWS_HOME_DESTINATION_PATH;
    }

    public String getLinuxHomeDestinationPath() {
        return AddNodeToHomeDirectory.LINUX_HOME_DESTINATION_PATH;
    }
}
