/*
 * Picks the executor that carries out one configured save action.
 */
package com.valdador.plugin.pzmodule.resolver.recordsaver;

import com.valdador.plugin.pzmodule.api.dto.configuration.SaveActionDto;
import com.valdador.plugin.pzmodule.executor.save.record.SaveActionExecutor;

public interface SaveActionExecutorResolver {

	SaveActionExecutor resolve(SaveActionDto saveAction);

}
