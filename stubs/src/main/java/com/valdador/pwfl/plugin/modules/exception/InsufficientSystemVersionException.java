// Stand-in for the workflow server's error: the server is older than a plugin requires.
package com.valdador.pwfl.plugin.modules.exception;

import com.valdador.plugin.framework.PluginsException;

public class InsufficientSystemVersionException extends PluginsException {

    public InsufficientSystemVersionException(String systemVersion, String requiredVersion) {
        super("System version [" + systemVersion + "] is lower than required [" + requiredVersion + "]");
    }
}
