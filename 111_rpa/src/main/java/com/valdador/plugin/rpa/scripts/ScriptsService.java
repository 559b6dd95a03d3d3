/*
 * Service contract for listing, reading, creating, updating and deleting scripts by String id;
 * update and delete return the affected script.
 */
package com.valdador.plugin.rpa.scripts;

import com.valdador.plugin.rpa.scripts.dto.CreateScriptDto;
import com.valdador.plugin.rpa.scripts.dto.UpdateScriptDto;
import com.valdador.plugin.rpa.scripts.entities.Script;

import java.util.List;

public interface ScriptsService {
    List<Script> getScripts();

    Script getScript(String id);

    Script createScript(CreateScriptDto createScriptDto);

    Script updateScript(String id, UpdateScriptDto updateScriptDto);

    Script deleteScript(String id);
}
