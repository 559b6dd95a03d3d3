// Stands in for the workflow server's helper that names package elements in the user's language.
package com.valdador.pwfl.i18n.xpdl;

import com.talrarex.i18n.I18Nxpdl;
import com.talrarex.parser.wrapper.XpdlKey;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.process.ProcessDefinition;

import org.springframework.context.i18n.LocaleContextHolder;

public final class PackageTranslationHelper {

	private PackageTranslationHelper() {
	}

	/** The process's name in the current language: its translation, else the name its definition gives. */
	public static String getProcessName(String packageId, String processDefId) {
		String key = XpdlKey.forPackage(packageId).forProcess(processDefId).getKey();
		String translation = new I18Nxpdl(LocaleContextHolder.getLocale()).getString(key);
		if (!key.equals(translation)) {
			return translation;
		}
		ProcessDefinition definition = ServiceFactory.getProcessService().getProcessDefinition(processDefId);
		return definition == null ? processDefId : definition.getName();
	}
}
