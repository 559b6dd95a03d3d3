/*
 * Supplies the platform with this plugin's audit types, mapping each AuditType's string value to a
 * translated label. getPluginAudits walks every enum constant and asks the injected
 * TranslatorService for text keyed by that same value.
 */
package com.valdador.plugin.efaktura.audit;

import com.valdador.plugin.efaktura.i18n.TranslatorService;
import com.valdador.plugin.efaktura.util.AuditType;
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
        Map<String, String> pluginAudits = new HashMap<>();
        for (AuditType auditType : AuditType.values()) {
            // If two constants shared a value string, the later put would overwrite the earlier
            // entry.
            pluginAudits.put(auditType.getValue(), translateAuditType(auditType));
        }
        return pluginAudits;
    }

    private String translateAuditType(AuditType auditType) {
        return translatorService.translateMessage(auditType.getValue());
    }
}
