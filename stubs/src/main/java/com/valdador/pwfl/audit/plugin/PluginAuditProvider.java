// Stands in for the workflow server's audit API: a plugin's list of its audit entry types, by key with their shown names.
package com.valdador.pwfl.audit.plugin;

import java.util.Map;

public interface PluginAuditProvider {

	Map<String, String> getPluginAudits();
}
