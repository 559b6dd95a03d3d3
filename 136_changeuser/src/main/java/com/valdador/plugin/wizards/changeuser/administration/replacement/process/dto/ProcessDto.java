/*
 * Carries a process definition id together with its display name. The name is translated for the
 * current request locale by building an XPDL package and process key and looking it up through
 * I18Nxpdl.
 */
package com.valdador.plugin.wizards.changeuser.administration.replacement.process.dto;

import com.talrarex.i18n.I18Nxpdl;
import com.talrarex.parser.wrapper.XpdlKey;
import com.valdador.pwfl.workflow.process.ProcessType;

import org.springframework.context.i18n.LocaleContextHolder;

import lombok.Data;

@Data
public class ProcessDto {

    private String processDefId;
    private String processName;

    public ProcessDto(ProcessType type) {
        processDefId = type.getProcessDefId();
        // The locale is read from Spring's thread-bound LocaleContextHolder, so it follows the
        // request being handled.
        I18Nxpdl translator = new I18Nxpdl(LocaleContextHolder.getLocale());
        processName = translator.getString(XpdlKey.forPackage(type.getPackageId())
                .forProcess(type.getProcessDefId())
                .getKey());
    }
}
