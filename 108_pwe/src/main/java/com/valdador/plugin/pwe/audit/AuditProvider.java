/*
 * Supplies the platform with a map from each audit type's value to its translated text. The
 * translator service looks up each value as a message key.
 */
package com.valdador.plugin.pwe.audit;

import com.valdador.plugin.pwe.service.translator.TranslatorService;
import com.valdador.plugin.pwe.util.AuditType;
import com.valdador.pwfl.audit.plugin.PluginAuditProvider;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AuditProvider implements PluginAuditProvider {

	@Autowired
	private TranslatorService translatorService;
	
	@Override
	public Map<String, String> getPluginAudits() {
		Map<String, String> pluginAudits = new HashMap<String, String>();
		// The map gets one entry per enum constant, keyed by its value; if two constants share a
		// value, the later one overwrites the earlier.
		for (AuditType at : AuditType.values()) {
			pluginAudits.put(at.getValue(), translateAuditType(at));
		}
		return pluginAudits;
	}

    private String translateAuditType(AuditType at) {
        return translatorService.translateMessage(at.getValue());
    }

}
