/*
 * Manages scripts on top of ScriptsDao, and every public method runs in a Spring transaction.
 * Reads go straight to the DAO, and listing sorts the results by name. Writes build or change a
 * Script from the request DTO before persisting it.
 */
package com.valdador.plugin.rpa.scripts;

import com.valdador.plugin.rpa.scripts.dto.CreateScriptDto;
import com.valdador.plugin.rpa.scripts.dto.UpdateScriptDto;
import com.valdador.plugin.rpa.scripts.entities.Script;

import java.util.Comparator;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class ScriptsServiceImpl implements ScriptsService {

    private final ScriptsDao scriptsDao;

    @Autowired
    public ScriptsServiceImpl(ScriptsDao scriptsDao) {
        this.scriptsDao = scriptsDao;
    }

    @Override
    @Transactional
    public List<Script> getScripts() {
        // The list from the DAO is sorted in place by name before it is returned.
        List<Script> scripts = this.scriptsDao.getAll();
        scripts.sort(Comparator.comparing(Script::getName));
        return scripts;
    }

    @Override
    @Transactional
    public Script getScript(String id) {
        return this.scriptsDao.get(id);
    }

    @Override
    @Transactional
    public Script createScript(CreateScriptDto createScriptDto) {
        Script script = new Script();
        script.setId(createScriptDto.getId());
        script.setName(createScriptDto.getName());
        script.setContent(createScriptDto.getContent());

        // The script is read back by the id that save yields, so the caller gets the stored state.
        String id = this.scriptsDao.save(script);
        return this.scriptsDao.get(id);
    }

    @Override
    @Transactional
    public Script updateScript(String id, UpdateScriptDto updateScriptDto) {
        Script script = this.scriptsDao.get(id);
        // Only name and content change; the id and any other fields keep their stored values.
        script.setName(updateScriptDto.getName());
        script.setContent(updateScriptDto.getContent());

        this.scriptsDao.update(script);
        return script;
    }

    @Override
    @Transactional
    public Script deleteScript(String id) {
        Script script = this.scriptsDao.get(id);
        // The loaded entity is still returned after it has been deleted.
        this.scriptsDao.delete(script);
        return script;
    }

}
