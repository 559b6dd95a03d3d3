/*
 * Contract for mapping a JavaScriptActions entity, with its boxReady, select, deselect, attach and
 * detach values, to a dto.
 */
package com.valdador.plugin.pzmodule.web.support.dto.configuration.builder;

import com.valdador.plugin.pzmodule.api.dto.configuration.JavaScriptActionsDto;
import com.valdador.plugin.pzmodule.model.configuration.JavaScriptActions;

public interface JavaScriptActionsDtoBuilder {

	JavaScriptActionsDto build(JavaScriptActions entity);

}
