/*
 * Splits a composite connection id into plugin, entry and config ids. Construction fails unless
 * exactly three parts come out.
 */
package com.valdador.plugin.datasource.jdbc.connection;

import javax.naming.directory.InvalidAttributeValueException;

public class ExternalConnectionIdHolder {

    private final String pluginId;
    private final String entryId;
    private final String configId;

    public ExternalConnectionIdHolder(String connectionId) throws InvalidAttributeValueException {
        // The limit of 3 keeps any further '&' inside the config id: "p&e&c&d" gives config id
        // "c&d". By contrast, "p&e" yields two parts and is rejected.
        String[] ids = connectionId.split("&", 3);
        if (ids.length != 3) {
            throw new InvalidAttributeValueException("Invalid entries id - " + connectionId);
        }
        this.pluginId = ids[0];
        this.entryId = ids[1];
        this.configId = ids[2];
    }

    public String getPluginId() {
        return pluginId;
    }

    public String getEntryId() {
        return entryId;
    }

    public String getConfigId() {
        return configId;
    }

}
